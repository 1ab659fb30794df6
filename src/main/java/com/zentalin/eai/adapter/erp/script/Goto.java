package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**<p>Title: GOTO</p>
 * <p>Description: GOTO 매크로는 매크로의 수행을 레이블이 존재하는 라인으로 이동시킨다.</p>
 * 
 *
 */
public class Goto extends ERPDBScriptLanguage {

	// label name
	private String m_labelName = null;
	
	/**
	 * Execute Method (Interface Type 이 FILE, DB, SQL 일 경우 )
	 * 
	 */
	public String execute(Object connectionInstance) {
		String strReturn = "0000";
		
		try {
			ArrayList vtTemp = super.getExecuteList();	
			// No jump happens here. The first argument is only stored and read back through
			// getLabelName. A missing argument returns "1001".
			m_labelName = (String)vtTemp.get(0);
		} catch(Exception e) {
			e.printStackTrace();
			strReturn = "1001";
		}
		return strReturn;
	}
	
	/**
	 * Execute Method (Interface Type 이 MSG 일 경우)
	 *
	 */
	public String execute(Object commitInstance, Object bufferInfo) {
		// The MSG form does nothing and returns null.
		return null;
	}
	
	/**
	 * Source Strings Parsing.
	 */
	public void setTokens(StringTokenizer stk) {
		super.setTokens(stk);
	}
	
	/**
	 * Get Label Name
	 */
	public String getLabelName() {
		return m_labelName;
	}
}
