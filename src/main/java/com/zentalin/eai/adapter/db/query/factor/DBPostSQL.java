/*
 * Holds one follow-up statement attached to a DBPrimarySQL: its normalized query text, type,
 * parameter range and interface ID, read through the DBSQLStatment getters. The SQL parser decides
 * whether it fills the positive or the negative slot; that choice is not stored here.
 */
package com.zentalin.eai.adapter.db.query.factor;

public class DBPostSQL implements DBSQLStatment {
	/* 쿼리문 */
	private String m_query = null;
	/* param의 범위 */
	private String m_paramRange = null;
	/* type */
	private String m_type = null;
	/* 인터페이스 아이디 */
	private String m_interfaceid = null;

	public DBPostSQL() {
	}
	
	public String getQuery() {
		return m_query;
	}
	public void setQuery( String query ) {
		this.m_query = query;
	}
	public void setParamRange( String paramRange ){
		this.m_paramRange = paramRange;
	}
	public String getParamRange() {
		return m_paramRange;
	}
	public void setType(String type){
		m_type = type;
	}
	public String getType() {
		return m_type;
	}

	public String getInterfaceid() {
		return m_interfaceid;
	}

	public void setInterfaceid(String interfaceid) {
		this.m_interfaceid = interfaceid;
	}
}
