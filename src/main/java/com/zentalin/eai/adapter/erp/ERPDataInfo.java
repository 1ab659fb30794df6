/*
 * Abstract message record holding an ID and DB data text, which the interfaces read and overwrite
 * with query results.
 */
package com.zentalin.eai.adapter.erp;

public abstract class ERPDataInfo{
	public abstract void setID(String id);

	public abstract void setDBData(String data);

	public abstract String getID();

	public abstract String getDBData();
}
