/*
 * A script command whose two execute methods both return null, with no token handling.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

public class Toq extends ERPDBScriptLanguage{

	public String execute(Object obj){
		return null;
	}
	
	public String execute(Object obj1, Object obj2){
		return null;
	}
}
