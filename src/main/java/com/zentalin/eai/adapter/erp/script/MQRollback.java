/*
 * Rolls back the Adapter passed to the single-argument execute, returning "0000" on success and
 * "1011" when the cast or the rollback throws; the two-argument form returns null.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

public class MQRollback extends ERPDBScriptLanguage{
	
	public String execute(Object obj1){
    	String returnValue;
    	try{
				((Adapter)obj1).rollback();
			returnValue = "0000";	//0000
    	}catch(Exception e){
			e.printStackTrace();
			returnValue = "1011";	//1011
    	}
		return returnValue;
	}
	
	public String execute(Object obj1, Object obj2){
		return null;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
}
