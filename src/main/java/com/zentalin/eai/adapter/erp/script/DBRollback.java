package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBConnection;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

/**
 * <p>Title: DBRollback</p>
 * 
 *
 */
public class DBRollback extends ERPDBScriptLanguage{	
	/**
	 * Execute Method (Interface Type 이 FILE, DB, SQL 일 경우 )
	 * 
	 */
	public String execute(Object connectionInstance){
		String strReturn = null;
		try{			
			((ERPDBConnection)connectionInstance).getDBConn().rollback();
			// "0000" means the rollback succeeded.
			strReturn = "0000";
		}catch(Exception e){
			e.printStackTrace();
			// A rollback failure is printed, not thrown. The caller sees only "1013".
			strReturn = "1013";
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
	public void setTokens(StringTokenizer stk){
		super.setTokens(stk);
	}
}
