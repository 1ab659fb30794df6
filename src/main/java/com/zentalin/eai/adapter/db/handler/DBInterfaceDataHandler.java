package com.zentalin.eai.adapter.db.handler;

import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceLayout;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBSQLStatment;

import java.util.Vector;

/**
 * Data access for the interface table plus per-interface query and layout lookup. It works on the
 * DBConnection given through setDBConnection.
 */
public interface DBInterfaceDataHandler {
	/**
	 * Interface테이블의 정보를 가져오기위한 METHOD이다.
	 */
	Vector getInterfaceTBInfo(String interfaceId) throws Exception;

	/**
	 * Interface테이블에서 삭제하기위한 METHOD이다.
	 */
	int deleteInterfaceTBInfo(String interfaceId) throws Exception;

	/**
	 * SQL Statement와 입력 데이터를 받아 처리하고 그 결과를 String으로 반환하는 METHOD이다.
	 */
	String handleData(DBSQLStatment statement, Object obj) throws Exception;

	DBInterfaceQuery getInterfaceQuery(String interfaceId) throws Exception;

	DBInterfaceLayout getInterfaceLayout(String interfaceId) throws Exception;

	void setDBConnection(DBConnection dbConn);

	DBConnection getDBConnection();

	void onClose();
}
