/*
 * Commits the Adapter passed to the single-argument execute, returning "0000" on success and
 * "1010" when the cast or the commit throws; the two-argument form returns null.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

public class MQCommit extends ERPDBScriptLanguage{
	
	public String execute(Object obj1, Object obj2){
		return null;
	}
	
	public String execute(Object obj) {
		String returnValue;
		try {
				((Adapter)obj).commit();
				returnValue = "0000";
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = "1010";	//1010
		} 
		return returnValue;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
}
