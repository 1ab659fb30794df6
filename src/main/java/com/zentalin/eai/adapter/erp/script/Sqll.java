/*
 * A Sql subclass with execute overloads typed ERPBufferInfo and ERPDBConnection: the one-argument
 * form returns null and the two-argument form returns "0000".
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPBufferInfo;
import com.zentalin.eai.adapter.erp.ERPDBConnection;

import java.util.StringTokenizer;

public class Sqll extends Sql{
	
	public String execute(ERPBufferInfo obj1){
		return null;
	}

	public String execute(ERPBufferInfo obj1, ERPDBConnection obj2){
		return "0000";
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
}
