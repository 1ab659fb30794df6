package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

/**
 * <p>Title: Dis</p>
 * 
 *
 */
public class Dis extends ERPDBScriptLanguage{	
	/**
	 * Execute Method (Interface Type 이 FILE, DB, SQL 일 경우 )
	 * 
	 */
	public String execute(Object connectionInstance){
		// Both execute forms return null. DIS takes part only in token parsing through the base
		// class.
		return null;
	}

	/**
	 * Execute Method (Interface Type 이 MSG 일 경우)
	 *
	 */
	public String execute(Object commitInstance, Object bufferInfo) {
		return null;
	}

	
	/**
	 * Source Strings Parsing.
	 */
	public void setTokens(StringTokenizer stk){
		super.setTokens(stk);
	}
}
