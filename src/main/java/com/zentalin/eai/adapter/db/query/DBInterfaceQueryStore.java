/*
 * Holds parsed DBInterfaceQuery objects in a HashMap that the constructor creates, keyed by
 * caller-chosen strings. getInterfaceQuery returns null for an unknown key, and setInterfaceQuery
 * with an existing key replaces the stored query.
 */
package com.zentalin.eai.adapter.db.query;

import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;

import java.util.HashMap;

public class DBInterfaceQueryStore {
	
	private HashMap m_interfaceQuery = null;
	
	public DBInterfaceQueryStore(){
		m_interfaceQuery = new HashMap();
	}
	
	public DBInterfaceQuery getInterfaceQuery( String key ) {
		if( m_interfaceQuery.containsKey(key)) 
			return (DBInterfaceQuery)m_interfaceQuery.get(key);
		else 
			return null;
	}
	
	public void setInterfaceQuery( String key, DBInterfaceQuery query ) {
			m_interfaceQuery.put(key,query);
	}
	
	public boolean containsKey( String key ) {
		boolean b = false;
		if( m_interfaceQuery.containsKey(key))
			b = true;
		return b;
	}
}
