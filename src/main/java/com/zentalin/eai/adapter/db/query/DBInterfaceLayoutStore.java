/*
 * Keeps parsed DBInterfaceLayout objects in a HashMap under caller-chosen string keys; the map is
 * created once in the constructor. A lookup of an unknown key returns null, and storing under an
 * existing key replaces the earlier layout.
 */
package com.zentalin.eai.adapter.db.query;

import com.zentalin.eai.adapter.db.query.factor.DBInterfaceLayout;

import java.util.HashMap;

public class DBInterfaceLayoutStore {
	private HashMap m_interfaceLayouts = null;
	
	public DBInterfaceLayoutStore(){
		m_interfaceLayouts = new HashMap();
	}
	
	public DBInterfaceLayout getInterfaceLayout( String key ) {
		if( m_interfaceLayouts.containsKey(key)) 
			return (DBInterfaceLayout)m_interfaceLayouts.get(key);
		else 
			return null;
	}
	
	public void setInterfaceLayout( String key, DBInterfaceLayout layout ) {
		m_interfaceLayouts.put(key,layout);
	}
	
	public boolean containsKey( String key ) {
		boolean b = false;
		if( m_interfaceLayouts.containsKey(key))
			b = true;
		return b;
	}
}
