/*
 * Holds one main statement as read by the SQL parser: query text, type, SEQ, parameter range,
 * execution result type and interface ID, plus up to two follow-up statements. m_isPostSQL records
 * whether POST_SQL was TRUE, and the parser fills the follow-up slots only when that flag is set
 * and a child supplies them.
 */
package com.zentalin.eai.adapter.db.query.factor;

public class DBPrimarySQL implements DBSQLStatment {
	/* 쿼리 type */
	private String m_type = null;
	private boolean m_isPostSQL = false;
	/* 쿼리문 */
	private String m_query = null;
	/* 쿼리문 순서 */
	private String m_seq = null;
	/* post sql. post sql 해당 구문이 TRUE일때 실행 */
	private DBPostSQL m_positivePostSQL = null;
	/* post sql. post sql 해당 구문이 TRUE아닐때 실행 */
	private DBPostSQL m_negativePostSQL = null;
	/* param의 범위 */
	private String m_paramRange = null;
	/* 실행 결과 타입 */
	private String m_executionResult = null;
	/* 인터페이스 아이디 */
	private String m_interfaceid = null;
	
	public boolean getIsPostSQL() {
		return m_isPostSQL;
	}
	public void setIsPostSQL( boolean postSQL) {
		this.m_isPostSQL = postSQL;
	}
	public String getQuery() {
		return m_query;
	}
	public void setQuery(String query) {
		this.m_query = query;
	}
	public String getType(){
		return m_type;
	}
	public void setType(String type){
		m_type = type;
	}
	/**
	 * This slot also receives follow-ups whose P_SQL_RESULT is absent or is anything but TRUE, so
	 * it is the default slot.
	 */
	public DBPostSQL getNegativePostSQL() {
		return m_negativePostSQL;
	}
	public void setNegativePostSQL(DBPostSQL post_sql) {
		this.m_negativePostSQL = post_sql;
	}
	public DBPostSQL getPositivePostSQL() {
		return m_positivePostSQL;
	}
	public void setPositivePostSQL(DBPostSQL post_sql) {
		this.m_positivePostSQL = post_sql;
	}

	/**
	 * SEQ is kept as text and doubles as the key in DBInterfaceQuery's map.
	 */
	public String getSeq() {
		return m_seq;
	}

	public void setSeq(String seq) {
		this.m_seq = seq;	
	}
	public void setParamRange( String paramRange ){
		this.m_paramRange = paramRange;
	}
	public String getParamRange() {
		return m_paramRange;
	}
	public String getExecResult() {
		return m_executionResult;
	}
	public void setExecResult( String execResult ) {
		m_executionResult = execResult;
	}
	public String getInterfaceid() {
		return m_interfaceid;
	}
	public void setInterfaceid(String interfaceid) {
		this.m_interfaceid = interfaceid;
	}
}
