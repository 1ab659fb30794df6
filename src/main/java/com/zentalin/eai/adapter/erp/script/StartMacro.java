/*
 * Logs the macro name taken from the first script argument and returns null from the
 * single-argument execute; the two-argument execute returns "0000".
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 매크로실행시작 구현
 * 
 */
public class StartMacro extends ERPDBScriptLanguage{
	
	public String execute(Object obj){
		String retStr = null;
		try{
			ArrayList argsList = super.getExecuteList();
			String macroName = (String)argsList.get(0);
			System.out.println("### START MACRO :: " + macroName + " ###");
		}catch(Exception e){
			// A missing argument is only printed, and the result stays null.
			e.printStackTrace();
		}
		return retStr;
	}
	
	public String execute(Object obj1, Object obj2){
		return "0000";
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
}
