/*
 * Describes one table of a record layout: its name, its linked SQL sequence, every column in a
 * HashMap keyed by SEQ text, and two ordered lists that the layout parser fills with applied
 * columns and with key columns. The same DBInterfaceColumnInfo object can sit in the map and in
 * both lists at once, so a change made through one view shows in the others.
 */
package com.zentalin.eai.adapter.db.query.factor;

import java.util.ArrayList;
import java.util.HashMap;

public class DBInterfaceTableInfo {
	/* 해당 테이블의 이름 */
	private String m_name = null;
	/* 연결된 sql 순서 */
	private int m_sql_seq = 0;
	/* layout의 정보를 담고 있는 도메인객체 */
	private HashMap m_columnInfo = null;
	/* layout의 정보중 필요한 정보만 담는 list */
	private ArrayList m_appliedColumnList = null;
	/* key column을 따로 모아 놓는 list */
	private ArrayList m_keyColumnList = null;
	
	public DBInterfaceTableInfo(){
		m_columnInfo = new HashMap();
		m_appliedColumnList = new ArrayList();
		m_keyColumnList = new ArrayList();
	}
	
	public String getName() {
		return m_name;
	}
	public void setName( String m_name ) {
		this.m_name = m_name;
	}
	public int getSqlSeq() {
		return m_sql_seq;
	}
	public void setSqlSeq( int m_sqlSeq ) {
		this.m_sql_seq = m_sqlSeq;
	}
	public ArrayList getKeyColumnList() {
		return m_keyColumnList;
	}
	public void setKeyColumnList( ArrayList column_info ) {
		this.m_keyColumnList = column_info;
	}
	/**
	 * ArrayList.add(index, ...) inserts rather than replaces; the index must be from 0 to the
	 * current size, or IndexOutOfBoundsException is thrown.
	 */
	public void setKeyColumnList( int index, DBInterfaceColumnInfo column_info ) {
		this.m_keyColumnList.add(index, column_info);
	}
	public ArrayList getApplyColumnList() {
		return m_appliedColumnList;
	}
	public void setApplyColumnList( ArrayList applied_info) {
		this.m_appliedColumnList = applied_info;
	}
	public void setApplyColumnList( int index, DBInterfaceColumnInfo column_info) {
		this.m_appliedColumnList.add(index,column_info);
	}
	
	public DBInterfaceColumnInfo getColumnInfo( String key) {
		return (DBInterfaceColumnInfo)m_columnInfo.get(key);
	}
	public HashMap getColumnInfo() {
		return m_columnInfo;
	}
	public void setColumnInfo ( HashMap m_columnInfo ) {
		this.m_columnInfo = m_columnInfo;
	}
	public void setColumnInfo ( String key,DBInterfaceColumnInfo column_info ) {
		this.m_columnInfo.put(key,column_info);
	}
}
