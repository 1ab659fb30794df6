package com.zentalin.eai.adapter.db.handler;

import com.zentalin.eai.adapter.db.conn.DBConnection;

import java.sql.ResultSet;

/**
 * Runs SQL through a DBConnection. A String and an Object overload exist for executeQuery and
 * executeUpdate, and a null third argument selects the String overload, the more specific one.
 */
public interface DBInterfaceQueryExecutor {
	/**
	 * Select 문의 수행을 위한 메소드 이다.
	 * 
	 * @param dbConn
	 *            db연결 정보
	 * @param sql
	 *            실행시킬 Sql
	 * @param inputfile
	 *            : columns 값들은 구분자로 나눠진다.
	 * @return ResultSet 처리된 결과
	 * @exception Exception
	 * @see com.zentalin.eai.adapter.db.conn.DBConnection
	 */
	ResultSet executeQuery(DBConnection dbConn, String sql, String inputfile)
			throws Exception;

	/**
	 * Select 문의 수행을 위한 메소드 이다.
	 * 
	 * @param dbConn
	 *            db연결 정보
	 * @param sql
	 *            실행시킬 묶음 Query
	 * @param objFile
	 *            조건절 애 들어갈 정보
	 * @return ResultSet 처리된 결과
	 * @exception Exception
	 * @see com.zentalin.eai.adapter.db.conn.DBConnection
	 */
	ResultSet executeQuery(DBConnection dbConn, String sql, Object objFile)
			throws Exception;

	/**
	 * Insert / Delete / Update 문의 수행을 위한 메소드 이다.
	 * 
	 * @param dbConn
	 *            db연결 정보
	 * @param sql
	 *            실행시킬 Sql
	 * @param objFile
	 *            조건절에 들어갈 정보
	 * @return int 성공:1 실패:그외
	 * @exception Exception
	 * @see com.zentalin.eai.adapter.db.conn.DBConnection
	 */
	int executeUpdate(DBConnection dbConn, String sql, String objFile)
			throws Exception;

	/**
	 * Insert / Delete / Update 문의 수행을 위한 메소드 이다.
	 * 
	 * @param dbConn
	 *            db연결 정보
	 * @param sql
	 *            실행시킬 Sql
	 * @param objFile
	 *            조건절에 들어갈 정보
	 * @return int 성공:1 실패:그외
	 * @exception Exception
	 * @see com.zentalin.eai.adapter.db.conn.DBConnection
	 */
	int executeUpdate(DBConnection dbConn, String sql, Object objFile)
			throws Exception;

	/**
	 * Dsql의 수행을 위한 메소드이다.
	 * 
	 * @param dbConn
	 *            db연결 정보
	 * @param sql
	 *            실행시킬 Sql
	 * @param objFile
	 *            메시지 처리된 입력 데이터 화일
	 * @return int 성공:1 실패:그외
	 * @exception Exception
	 * @see com.zentalin.eai.adapter.db.conn.DBConnection
	 */
	int executeDslq(DBConnection dbConn, String sql, Object objFile)
			throws Exception;

	/**
	 * Called when the executor is closed.
	 */
	void onClose();
}
