/*
 * Supplies two fixed SQL strings for the EAI_INTERFACE_PARAMETERS table: a select by DB service
 * name and a single-row delete by ROWID.
 */
package com.zentalin.eai.adapter.db.query;

public class DBInternalQuery {
	
	/**
	 * desc : eai_interface_parameters 해당 테이블 데이터 select
	 */
	
	public String selectFromInterfaceTB() {
		StringBuffer buffer = new StringBuffer();
		// Column positions are ROWID, interface ID, service name, creation time as
		// YYYYMMDD:HH24:MI:SS text, then PARAMETER01 to PARAMETER10.
		buffer.append("SELECT ROWID,");
		buffer.append("INTERFACE_ID,DBSERVICE_NAME,TO_CHAR ( CREATION_DATE,'YYYYMMDD:HH24:MI:SS' ),");
		buffer.append("PARAMETER01,");
		buffer.append("PARAMETER02,");
		buffer.append("PARAMETER03,");
		buffer.append("PARAMETER04,");
		buffer.append("PARAMETER05,");
		buffer.append("PARAMETER06,");
		buffer.append("PARAMETER07,");
		buffer.append("PARAMETER08,");
		buffer.append("PARAMETER09,");
		buffer.append("PARAMETER10 ");
		buffer.append("FROM EAI_INTERFACE_PARAMETERS WHERE DBSERVICE_NAME = ? ORDER BY CREATION_DATE, INTERFACE_SEQ");
		return buffer.toString();
	}
	
	/**
	 * desc : eai_interface_parameters 테이블 데이터 삭제
	 */
	
	public String deleteFromInterfaceTB() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DELETE ");
		buffer.append("EAI_INTERFACE_PARAMETERS ");
		// Trailing spaces on the bound ROWID are trimmed before matching.
		buffer.append("WHERE ROWID = RTRIM(?)");
		return buffer.toString();
	}
	
}
