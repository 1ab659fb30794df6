/*
 * Shared names for this package: the message property keys set by DefaultQMonSource.receive, log
 * descriptions, and Oracle SQL for storing and looking up queue-depth records.
 */
package com.zentalin.eai.adapter.qmon;

public class QMonConstants
{
	/**
	 * LINK_NAME and QUEUE_COUNT name the string and int properties on each alert; the fields are
	 * static but not final, so any class in the package can reassign them.
	 */
	static String LINK_NAME       = "LINKNAME";
    static String QUEUE_COUNT     = "QUEUECOUNT";
    static String DELAY_TIME      = "DELAYTIME";
    // Log
    static String DESC_DISCONNECT_TPS       = "Disconnect from TPS : ";
    static String DESC_BROWSE_SUCCESS       = "Queue Browse Success !";
    static String DESC_RECONNECT_SUCCESS    = "Reconnect to the Queue Successfully!!";
    static String DESC_DB_CONNECTION_SUCCESS= "DB Connection Successfully!";
    static String DESC_DB_CONNECTION_FAIL   = "DB Connection fail!";
    static String DESC_DB_INSERT_FAIL       = "DB Insert fail!";
    static String DESC_DB_INSERT_SUCCESS    = "DB Insert Successfully!";
    static String DESC_DB_DELETE_FAIL       = "DB Delete fail!";
    static String DESC_DB_SELECT_SUCCESS    = "DB Select Successfully!";
    static String DESC_DB_SELECT_FAIL       = "DB Select fail!";
    // Query
    static String SQL_INSER_QUEUE           = "INSERT INTO TB_S60_QMON010 (LOCAL_QUEUE_NAME, DATA_COUNT, GENERATION_DATE, DATA_END_TIMESTAMP, CREATED_OBJECT_ID) VALUES(?,?,SYSDATE, to_timestamp(?, 'YYYY/MM/DD HH24:MI:SS'), ?) ";
    /**
     * Removes rows whose GENERATION_DATE is more than two days before the database's current time,
     * and names an index through an optimizer hint.
     */
    static String SQL_DELETE_QUEUE          = "DELETE /*+ index(TB_S60_QMON010 IX_S60QMON010_N1)*/ FROM TB_S60_QMON010 WHERE GENERATION_DATE < SYSDATE - 2";
    static String SQL_GET_CHAIN_HOSTNAME    = "SELECT RECV_SERVICE_SECTION,RECV_PROCESS_CHAIN,RECV_SERVER_NAME FROM TB_S60_IFTD020 WHERE CONNECTION_SERVER = ? AND QUEUE_NAME = ?";
    static String SQL_GET_QUEUENAME         = "SELECT QUEUE_DESCRIPTION FROM TB_S60_QNAM010 WHERE LOCAL_QUEUE_NAME = ?";

}
