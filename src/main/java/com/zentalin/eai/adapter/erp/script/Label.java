/*
 * Checks whether the given object's text equals the first script argument, ignoring case, and
 * returns "0000" on a match and "1000" otherwise.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 레이블 설정
 * 
 */
public class Label extends ERPDBScriptLanguage{
	
	public String execute(Object obj){
		String retStr;
		try{
			ArrayList argsList = super.getExecuteList();
			String condition = (String)argsList.get(0);
			if(condition.equalsIgnoreCase(obj.toString())){
				retStr = "0000";
			}else{
				retStr = "1000";
			}
		}catch(Exception e){
			// A missing argument or a null obj lands here, so an error reads the same as a
			// mismatch.
			e.printStackTrace();
			retStr = "1000";
		}
		return retStr;
	}
	
	public String execute(Object obj1, Object obj2){
		return null;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
}
