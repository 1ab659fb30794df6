/*
 * Runs the three SQL statements of the SMS alert path against the database given by
 * setDBConnection, which must be set before any query. Each public method takes its own connection
 * and closes it in a finally block, so no connection is held between calls. The rows from
 * getReceiverInfo are the shape insertResult expects, and the message supplies the ADAPTER_NAME,
 * HOST_NAME and SMS_CODE properties both statements bind.
 */
package com.zentalin.eai.adapter.sms;

import com.zentalin.eai.adapter.common.IConfigConstant;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.eventhandler.DBConnection;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * Database side of SMSDestination: the receivers of an alert (EAI_SMS_RECEIVER, by the message's
 * ADAPTER_NAME), the system name of this host (EAI_SMS_SYSTEM) and one result row per alert
 * (EAI_SMS_RESULT).
 */
public class SMSDBHandler {

	/**
	 * With the second parameter "Y" only rows with OPERATION_YN 'Y' match; with "N" both 'Y' and
	 * 'N' rows match, and any other flag never does.
	 */
	static final String SELECT_RECEIVER_INFO = "SELECT RECEIVER_NM, HAND_PHONE FROM EAI_SMS_RECEIVER WHERE ADAPTER_NAME = ? AND OPERATION_YN IN ('Y', ?) ORDER BY RECEIVER_NM";
	static final String SELECT_SYSTEM_NAME = "SELECT SYSTEM_NAME FROM EAI_SMS_SYSTEM WHERE HOST_NAME = ?";
	/**
	 * CREATION_DATE comes from the database clock through SYSDATE, so only seven values are bound.
	 */
	static final String INSERT_RESULT = "INSERT INTO EAI_SMS_RESULT (SMS_CODE, HOST_NAME, ADAPTER_NAME, RECEIVER_NM, HAND_PHONE, SMS_DESC, SEND_STATUS, CREATION_DATE) VALUES (?,?,?,?,?,?,?,SYSDATE)";

	private LogHandler m_logHandler;
	private DBConnection m_dbConnection;

	/**
	 * Only the log handler is kept; the destination itself is not stored.
	 */
	public SMSDBHandler(SMSDestination destination) {
		m_logHandler = destination.getLogHandler();
	}

	public void setDBConnection(DBConnection dbConnection) {
		m_dbConnection = dbConnection;
	}

	/**
	 * Rows [RECEIVER_NM, HAND_PHONE] of the message's adapter, or null when there are none. With
	 * operationOnly, only receivers whose OPERATION_YN is 'Y'.
	 */
	public String[][] getReceiverInfo(Message msg, boolean operationOnly) throws Exception {
		Connection conn = m_dbConnection.getDBConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(SELECT_RECEIVER_INFO);
			pstmt.setString(1, msg.getStringProperty("ADAPTER_NAME"));
			// operationOnly true binds "Y", giving IN ('Y','Y'); false binds "N", giving IN
			// ('Y','N').
			pstmt.setString(2, operationOnly ? "Y" : "N");
			ResultSet rs = pstmt.executeQuery();
			Vector rows = new Vector();
			while (rs.next()) {
				// The column names come from IConfigConstant, so those constants must match the
				// names selected in SELECT_RECEIVER_INFO.
				rows.add(new String[] { rs.getString(IConfigConstant.RECEIVER_NAME), rs.getString(IConfigConstant.HAND_PHONE) });
			}
			pstmt.close();
			m_logHandler.logMessage(1, "", "", "Receivers of " + msg.getStringProperty("ADAPTER_NAME") + " :: " + rows.size());
			// An empty result gives null rather than an empty array, so callers test for null.
			return rows.isEmpty() ? null : (String[][])rows.toArray(new String[rows.size()][]);
		} finally {
			conn.close();
		}
	}

	public String getSystemName() throws Exception {
		Connection conn = m_dbConnection.getDBConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(SELECT_SYSTEM_NAME);
			// Matches on the host name as InetAddress resolves it; only the first row is read, and
			// null comes back when no row exists.
			pstmt.setString(1, InetAddress.getLocalHost().getHostName());
			ResultSet rs = pstmt.executeQuery();
			String systemName = rs.next() ? rs.getString(IConfigConstant.SYSTEM_NAME) : null;
			pstmt.close();
			return systemName;
		} finally {
			conn.close();
		}
	}

	/**
	 * One row per alert: the receivers' names and phones joined by ';' and the FTP send status.
	 */
	public void insertResult(Message msg, String[][] receiver) throws Exception {
		// Receivers [["A","P1"],["B","P2"]] give names "A;B" and phones "P1;P2"; an empty array
		// gives two empty strings, and receiver must not be null.
		StringBuffer names = new StringBuffer();
		StringBuffer phones = new StringBuffer();
		for (int i = 0; i < receiver.length; i++) {
			if (i > 0) {
				names.append(IConfigConstant.DIVISION);
				phones.append(IConfigConstant.DIVISION);
			}
			names.append(receiver[i][0]);
			phones.append(receiver[i][1]);
		}
		Connection conn = m_dbConnection.getDBConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(INSERT_RESULT);
			pstmt.setString(1, msg.getStringProperty(IConfigConstant.SMS_CODE));
			pstmt.setString(2, msg.getStringProperty("HOST_NAME"));
			pstmt.setString(3, msg.getStringProperty("ADAPTER_NAME"));
			pstmt.setString(4, names.toString());
			pstmt.setString(5, phones.toString());
			// The message must be a TextMessage; its body is stored as SMS_DESC.
			pstmt.setString(6, ((TextMessage)msg).getText());
			// Reads the static SMSFTPSend.STATUS at the moment of the insert, so the row gets
			// whatever value was last stored there.
			pstmt.setString(7, SMSFTPSend.STATUS);
			pstmt.executeUpdate();
			pstmt.close();
			m_logHandler.logMessage(1, "", "", "Inserted SMS result :: " + SMSFTPSend.STATUS);
		} finally {
			conn.close();
		}
	}
}
