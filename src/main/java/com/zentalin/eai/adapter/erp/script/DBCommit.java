package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPDBConnection;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.StringTokenizer;

/**
 * <p>Title: DBCommit</p>
 * 
 *
 */
public class DBCommit extends ERPDBScriptLanguage{	
	/**
	 * Execute Method (Interface Type 이 FILE, DB, SQL 일 경우 )
	 * 
	 */
	public String execute(Object connectionInstance){
		String strReturn = null;
		try{			
			
			((ERPDBConnection)connectionInstance).getDBConn().commit();
			// "0000" means the commit succeeded.
			strReturn = "0000";
			
		}catch(Exception e){
			e.printStackTrace();
			// When the commit fails, the transaction is rolled back so no work stays pending, and
			// "1012" is returned. A rollback failure is only printed.
			try {
				((ERPDBConnection)connectionInstance).getDBConn().rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}			
			strReturn = "1012";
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
