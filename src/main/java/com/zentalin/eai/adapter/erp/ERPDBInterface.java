/*
 * Abstract base for handlers taking an ERPDataInfo; both constructors do nothing.
 */
package com.zentalin.eai.adapter.erp;

public abstract class ERPDBInterface 
{
	public ERPDBInterface ()
	{
		
	}	
	
	public ERPDBInterface (ERPDBConnection dbConn)
	{
		
	}
	
	public abstract void handleDataInfo(ERPDataInfo rawDataInfo) throws Exception ;
}
