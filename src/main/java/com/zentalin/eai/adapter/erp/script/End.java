package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

/**
 * <p>Title: End</p>
 * 
 *
 */
public class End extends ERPDBScriptLanguage {
	/**
	 * Execute Method (Interface Type 이 OS SQL )
	 *
	 */
	public String execute(Object connectionInstance) {
		// Both execute forms return null. END takes part only in token parsing through the base
		// class.
		return null;
	}

	/**
	 * Execute Method (Interface Type 이 FILE, MSG)
	 *
	 */
	public String execute(Object commitInstance, Object bufferInfo) {
		return null;
	}

	/**
	 * Source Strings Parsing.
	 */
	public void setTokens(StringTokenizer stk) {
		super.setTokens(stk);
	}
}
