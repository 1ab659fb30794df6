package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

/**
 * <p>Title: DelLog</p>
 * 
 *
 */
public class DelLog extends ERPDBScriptLanguage {
	/**
	 * Execute Method (Interface Type 이 SQL, FILE )
	 *
	 */
	public String execute(Object connectionInstance, Object bufferInfo) {
		// Both execute forms return null. DELLOG takes part only in token parsing through the base
		// class.
		return null;
	}

	/**
	 * Execute Method (Interface Type 이 MSG 일 경우 )
	 *
	 */
	public String execute(Object commitInstance) {
		return null;
	}

	/**
	 * Source Strings Parsing.
	 */
	public void setTokens(StringTokenizer stk) {
		super.setTokens(stk);
	}
}
