/*
 * Describes one interface record: its ID, its name, its total length and the tables it contains,
 * stored in a HashMap by string key. The layout parser keys the tables by their LINKAGE_SQL_SEQ
 * text.
 */
package com.zentalin.eai.adapter.db.query.factor;

import java.util.HashMap;

public class DBInterfaceLayout {
	/* 인터페이스 아이디 */
	private String m_interfaceid = null;
	/* 인터페이스 이름 */
	private String m_interfaceName = null;
	/* 인터페이스 레코드의 전체 길이 */
	private int m_interfaceLength = 0;
	/* 테이블구조. 하나의 레코드에 여러개의 테이블을 포함하고 있다. */
	private HashMap m_tableInfo = null;
	
	public DBInterfaceLayout(){
		m_tableInfo = new HashMap();
	}
	
	public String getInterfaceid() {
		return m_interfaceid;
	}
	public void setInterfaceID(String interfaceid) {
		this.m_interfaceid = interfaceid;
	}
	public int getInterfaceLength() {
		return m_interfaceLength;
	}
	public void setInterfaceLength(int interface_length) {
		this.m_interfaceLength = interface_length;
	}
	public String getInterfaceName() {
		return m_interfaceName;
	}
	public void setInterfaceName(String interface_name) {
		this.m_interfaceName = interface_name;
	}
	/**
	 * Keys are strings, so a table parsed with LINKAGE_SQL_SEQ="1" is found with "1", not with its
	 * int sql seq; an unknown key gives null.
	 */
	public DBInterfaceTableInfo getTableInfo(String key) {
		return (DBInterfaceTableInfo)m_tableInfo.get(key);
	}
	public void setTableInfo(String key, DBInterfaceTableInfo table_info) {
		this.m_tableInfo.put(key,table_info);
	}
}
