/*
 * Holds the parsed statements of one interface: a HashMap of DBPrimarySQL keyed by SEQ text, a
 * statement count, and an interface type string.
 */
package com.zentalin.eai.adapter.db.query.factor;

import java.util.HashMap;

public class DBInterfaceQuery {
	
	private String m_interfaceID = null;
	
	private String m_interfaceType = null;
	/* m_primarySQL 의 개수. */
	private int m_primarySQLCount = 0; 
	private HashMap m_primarySQL = null;
	
	public DBInterfaceQuery() {
		m_primarySQL = new HashMap();
	}
	
	public String getInterfaceID() {
		return m_interfaceID;
	}
	public void setInterfaceID(String m_interfaceID) {
		this.m_interfaceID = m_interfaceID;
	}
	public DBPrimarySQL getPrimarySQL( String key ) {
		return (DBPrimarySQL)m_primarySQL.get(key);
	}
	public void setPrimarySQL( String key , DBPrimarySQL primarySQL ) {
		m_primarySQL.put(key, primarySQL);
	}
	
	public void setPrimarySQLCount(int count) {
		m_primarySQLCount = count;
	}
	
	public int getPrimarySQLCount() {
		return m_primarySQLCount;
	}

	public String getInterfaceType() {
		return m_interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		m_interfaceType = interfaceType;
	}
}
