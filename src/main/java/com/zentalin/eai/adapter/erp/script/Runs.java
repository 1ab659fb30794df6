/*
 * A script command with no behaviour of its own: both execute forms return null and setTokens
 * defers to the superclass.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

public class Runs extends ERPDBScriptLanguage{
	
		public String execute(Object obj){
			return null;
		}
		
		public String execute(Object obj1, Object obj2){
			return null;
		}
		
		public void setTokens(StringTokenizer st){
			super.setTokens(st);
		}
}
