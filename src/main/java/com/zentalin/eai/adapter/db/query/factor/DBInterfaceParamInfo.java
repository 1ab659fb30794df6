/*
 * Mutable holder for one parameter row: interface ID, DB service name, row identifier, creation
 * date, a raw data string, start and end indexes, and a Vector of parameter strings. The
 * constructor creates the Vector, and setParameters(Vector) assigns the caller's object in its
 * place.
 */
package com.zentalin.eai.adapter.db.query.factor;

import java.util.Vector;

public class DBInterfaceParamInfo {
	/* 인터페이스 아이디 */
	private String m_interfaceid = null;
	private String m_dbServiceName = null;
	private String m_rowNumber = null;
	private String m_createDate = null;
	private String m_dbData = null;
	
	private Vector m_parameters = null;
	private int m_startIndex = 0;
	private int m_endIndex = 0;
	public DBInterfaceParamInfo() {
		m_parameters = new Vector();
	
	}
	
	public String getDBData() {
		return m_dbData;
	}

	public void setDBData(String m_dbData) {
		this.m_dbData = m_dbData;
	}

	public String getDBServiceName() {
		return m_dbServiceName;
	}

	public void setDBServiceName(String dbServiceName) {
		m_dbServiceName = dbServiceName;
	}

	public String getInterfaceid() {
		return m_interfaceid;
	}
	public void setInterfaceid(String interfaceid) {
		this.m_interfaceid = interfaceid;
	}
	public Vector getParameters() {
		return m_parameters;
	}
	public void setParameters(Vector parameters) {
		this.m_parameters = parameters;
	}
	public String getParameters(int index) {
		// The element is cast to String, so a non-String element placed through
		// setParameters(Vector) throws ClassCastException here, and an index past the end throws
		// ArrayIndexOutOfBoundsException.
		return (String)m_parameters.get(index);
	}
	public void setParameters(int index,String parameter) {
		// Vector.add(index, ...) inserts and shifts later elements right, so filling indexes 0, 1,
		// 2 in order appends; an index beyond the current size throws.
		this.m_parameters.add(index,parameter);
	}

	public String getRowNumber() {
		return m_rowNumber;
	}
	public void setRowNumber(String m_rowNumber) {
		this.m_rowNumber = m_rowNumber;
	}
	public int getEndIndex() {
		return m_endIndex;
	}
	public void setEndIndex( int end_index ) {
		this.m_endIndex = end_index;
	}
	public int getStartIndex() {
		return m_startIndex;
	}
	public void setStartIndex( int start_index ) {
		this.m_startIndex = start_index;
	}

	public String getCreateDate() {
		return m_createDate;
	}
	public void setCreateDate(String m_createDate) {
		this.m_createDate = m_createDate;
	}
}
