/*
 * Holds one JDBC connection built from the driver, URL, user and password properties, and logs
 * each connect attempt through the connector's log handler. connect opens the connection and sets
 * the connect flag, and isConnectionBad tests it with a real query. reconnectDB closes the
 * connection and starts a daemon thread that calls connect again after each connection interval
 * until the connect flag turns true. Two volatile flags coordinate callers with that retry thread,
 * and the reconnect flag keeps a second retry thread from starting while one is running.
 */
package com.zentalin.eai.adapter.db.conn;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class DBConnection {
	/**
	 * DBCONN 클래스에서 사용되는 변수들이다. 필요에 따라서 protected나 public으로 변경할 수 있다.
	 */
	private Properties m_erpProperty;
	private DBConnInfo m_connInfo;
	/**
	 * Volatile so that a connection opened by the retry thread is seen by other threads that call
	 * getDBConn.
	 */
	private volatile Connection m_dbConn = null;
	private LogHandler m_logHandler = null;

	private volatile boolean m_connectFlag;
	private volatile boolean m_reconnectFlag = false;
	private Thread m_reconnector;
	/**
	 * Wait in milliseconds between failed retries; it stays 10000 unless the constructor is given
	 * a value.
	 */
	private long m_connInterval = 10000;
	private Connector m_connector;

	//------------------------------------------------------------------------
	/*
	 * 생성자
	 */
	public DBConnection(Properties erpProperty, String connectInterval,
			Connector connector) {
		m_erpProperty = erpProperty;
		// A null interval keeps the 10000 ms default, and a non-numeric string makes
		// Long.parseLong throw NumberFormatException.
		if (connectInterval != null)
			m_connInterval = Long.parseLong(connectInterval); // milli sec
		m_connInfo = new DBConnInfo(m_erpProperty);
		m_connectFlag = false;
		m_connector = connector;
		// The connector must not be null, and every method of this class logs through the handler
		// taken from it.
		m_logHandler = m_connector.getLogHandler();
	}

	// ------------------------------------------------------------------------
	/*
	 * DBMS와 연결해주는 METHOD이다.
	 */
	public void connect() throws Exception {
		try {
			// Loads the driver class named in the properties so DriverManager can find it; an
			// unknown name throws ClassNotFoundException into the catch below.
			Class.forName(m_connInfo.getDriver());

			m_logHandler.logMessage(1,
					"ERPDBCONNECTION", "NORMAL", "EAI_185",
					"EAI ERP Adapter Create DB Connection :: "
							+ m_connInfo.getUrl() + "," + m_connInfo.getUserName(),
					null, null, null);

			m_dbConn = DriverManager.getConnection(m_connInfo.getUrl(),
					m_connInfo.getUserName(), m_connInfo.getPassword());

			// The flag is set only after getConnection returns, so the retry loop ends only once a
			// connection really exists.
			setConnFlag(true);
			m_logHandler.logMessage(1,
					"ERPDBCONNECTION", "NORMAL", "EAI_186",
					"EAI ERP Adapter Create DB Connection is success", null,
					null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(1,
					"ERPDBCONNECTION", "ERROR", "EAI_286",
					"EAI ERP Adapter Create DB Connection is fail :: "
							+ e.getMessage(), null, null, null);
			// Rethrown after logging so that the retry loop in ReconnectToDB sees the failure and
			// sleeps before trying again.
			throw e;
		}
	}

	/**
	 * 데이터 베이스와 접속이 원할 하지 않을 경우 이 메소드가 수행된다.
	 * 
	 */
	public void reconnectDB() {
		// If a retry thread is already running, this method only writes a log line; otherwise it
		// closes the old connection, clears the connect flag and starts a new retry thread.
		try {
			// try to reconnect to DB
			if (getReConnFlag())
				m_logHandler.logMessage(1,
						"ERPDBCONNECTION", "NORMAL", "EAI_999",
						"ERP ADAPTER IS CONNECTING TO DB", null, null, null);
			else {
				if (m_dbConn != null) {
					// 기존 연결끊기
					try {
						m_dbConn.close();
					} catch (Exception ee) {
						m_logHandler
								.logMessage(1,
										"ERPDBCONNECTION", "NORMAL",
										"EAI_999",
										"ERP ADAPTER CLOSING THE DB CONNECTION IS FAIL",
										null, null, null);
					}
				}
				// Cleared before the thread starts because the retry loop runs only while this
				// flag is false; if it stayed true, the loop would end at once.
				setConnFlag(false);
				m_reconnector = new Thread(new ReconnectToDB());
				// Set before start, so a second call to reconnectDB during the retries only logs
				// and does not start another thread.
				setReConnFlag(true);
				// A daemon thread does not keep the JVM alive at shutdown.
				m_reconnector.setDaemon(true);
				m_reconnector.start();
			}
		} catch (Exception e) {
			m_logHandler.logMessage(1,
					"ERPDBCONNECTION", "NORMAL", "EAI_999",
					"ERP ADAPTER COULD NOT TRY RECONNECT TO ERP DB", null,
					null, null);
		}
	}

	// ------------------------------------------------------------------------
	/*
	 * DB 연결
	 */
	public Connection getDBConn() {
		return m_dbConn;
	}

	// ------------------------------------------------------------------------
	/**
	 * DB 연결상태 설정
	 */
	public synchronized void setConnFlag(boolean connectFlag) {
		this.m_connectFlag = connectFlag;
	}

	/**
	 * DB 연결상태 리턴
	 * 
	 * @returns <code>true</code> DB와 Adpater 연결시 <code>false</code>
	 *          이외
	 */
	public boolean getConnFlag() {
		return m_connectFlag;
	}

	public synchronized void setReConnFlag(boolean reconnectFlag) {
		this.m_reconnectFlag = reconnectFlag;
	}

	/**
	 * Connection 상태 알아오기
	 * 
	 * @ 실제 Query를 만들어서 수행해 본다.
	 * @return java.lang.boolean
	 */
	public boolean isConnectionBad() {
		Statement s = null;
		Connection c = null;
		try {
			c = getDBConn();
			s = c.createStatement();

			// Any exception counts as a bad connection, including the NullPointerException from
			// createStatement when no connection has been opened yet.
			s.executeQuery("select sysdate from dual");
			s.close();

			return false;
		} catch (SQLException ex) {
			m_logHandler.logMessage(1,
					"ERROR", "", "Database connection failure."
							+ ex.getErrorCode());
			return true;
		} catch (Exception ex) {
			return true;
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * DB 상태 알아오기
	 * 
	 * @returns <code>true</code> DB가 reconnect 상태일때
	 *          <code>false</code> 이외
	 */
	public boolean getReConnFlag() {
		return m_reconnectFlag;
	}

	// ------------------------------------------------------------------------
	/**
	 * DB 재접속 runnable
	 */
	class ReconnectToDB implements Runnable {
		/*
		 * 생성자
		 */
		public ReconnectToDB() {
		}

		@Override
		public void run() {
			reconnect();
		}

		public void reconnect() {
			// Reads the volatile connect flag, which connect sets to true only on success; with
			// the default 10000 ms interval, attempts run about every 10 seconds plus the connect
			// time until one succeeds.
			while (!m_connectFlag) {
				try {
					m_logHandler.logMessage(1,
							"ERPDBCONNECTION", "NORMAL", "EAI_187",
							"EAI ERP Adapter Recreate DB Connection"
									+ m_connInfo.getUrl() + ","
									+ m_connInfo.getUserName(), null, null,
							null);
					connect();
					// Cleared only after a success, so a later call to reconnectDB can start a new
					// retry thread.
					setReConnFlag(false);
				} catch (Exception e) {
					try {
						// If the sleep is interrupted, the exception is logged and the loop tries
						// again at once.
						Thread.sleep(m_connInterval);
					} catch (Exception ee) {
						m_logHandler.logMessage(getClass().getName(), ee);
					}
				}
			}
		}
	}
}
