/*
 * Common read-only view shared by primary and follow-up statements.
 */
package com.zentalin.eai.adapter.db.query.factor;

public interface DBSQLStatment {
	public String getQuery();
	public String getType();
	public String getParamRange();
	public String getInterfaceid();
}
