/*
 * A script command whose single-argument execute always returns "0000" while the two-argument form
 * returns null; tokens pass straight to the superclass.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

public class MEnd extends ERPDBScriptLanguage{
	
	public String execute(Object obj){
		return "0000";
	}
	
	public String execute(Object obj1, Object obj2){
		return null;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
	
}
