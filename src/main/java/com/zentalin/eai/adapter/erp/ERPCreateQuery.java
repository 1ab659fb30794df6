/*
 * Abstract contract: build a query from ERPBufferInfo, split SQL into a Vector, fetch named
 * scripts.
 */
package com.zentalin.eai.adapter.erp;

import java.util.HashMap;
import java.util.Vector;

public abstract class ERPCreateQuery 
{
	public abstract String makeQuery (ERPBufferInfo bufferInfo) ;
	
	public abstract Vector makeExecutionList(String sqlString) ;
	
	public abstract HashMap getScript(String scriptName) ;
}
