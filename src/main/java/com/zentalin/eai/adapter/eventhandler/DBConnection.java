/*
 * Manages an Oracle connection cache and keeps it reconnecting after failures. connect builds the
 * data source and cache through createPooledConnection; on SQLException it enters reconnectDB,
 * which retries with a sleep between attempts and returns only after one succeeds. Callers take
 * connections from getDBConnection and close them; isConnectionBad probes the database with a
 * trivial query. As a JMS ExceptionListener, onException shuts the cache down and runs connect
 * again. m_bRconnectFlag marks a retry loop as running so a second one is not started.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class DBConnection  implements ExceptionListener
{
	private OracleConnectionPoolDataSource l_ocpds = null;
	private OracleConnectionCacheImpl m_occImpl = null;
	private Driver m_drv = null;
	/**
	 * The minimum and maximum cache limits are both 1.
	 */
	public static final int DEFAULT_MIN_CON = 1;
	public static final int DEFAULT_MAX_CON = 1;
	private LogHandler m_logHandler = null;
	Properties m_connProperty = null;
	boolean m_bStarted = false;

	/**
	 * True while reconnectDB is looping; it can also be set from outside through
	 * setM_bRconnectFlag.
	 */
	boolean m_bRconnectFlag = false;

	public DBConnection(Properties connProperty,Connector connector){
		m_connProperty = connProperty;
		m_logHandler = connector.getLogHandler();
	}

	public void connect(){
		try {
			createPooledConnection();
			m_bStarted = true;
		}catch(SQLException se) {
			m_logHandler.logMessage(1, "ERROR",
					"", "DB initial connection error ....");

                        m_logHandler.logMessage("DBconnection Error",se);

                        // 자동재접속
                        reconnectDB();

			// Also set on the failure path, because reconnectDB either returned after a successful
			// rebuild or returned at once since a loop was already flagged.
			m_bStarted = true;
		}

		return ;
	}

	/**
	 * Delegates to the cache, so it needs a prior successful createPooledConnection.
	 */
	public int getActiveSize()
	{
		return m_occImpl.getActiveSize();
	}

	public int getCacheSize()
	{
		return m_occImpl.getCacheSize();
	}

	/**
	 * Registers the driver named by the JDBC_DRIVER property once per instance. On every call it
	 * builds a fresh data source and cache from JDBC_URL, JDBC_USER_NAME and JDBC_PASSWORD,
	 * replacing the earlier cache reference. SQLException is rethrown as
	 * FAILED_TO_INITIALIZE_DATABASE, which drives the retries. Any other exception, such as a
	 * missing driver class, is only logged, and the method returns normally.
	 */
	private void createPooledConnection() throws SQLException
	{
		m_logHandler.logMessage(1, null, "NORMAL",
				"EAI_102","Creating Connection with DB Server , URL : "
						+ m_connProperty.getProperty("JDBC_URL")
						+ " USER : "
						+ m_connProperty.getProperty("JDBC_USER_NAME")
						+ " PASSWORD : ****",
				null, null, null);
		try {
			// registering oracle driver to the driver manager
			// this will be useful for retriving the pooled connection
			if (m_drv == null) {
				Driver drv = (Driver)Class.forName(m_connProperty.getProperty("JDBC_DRIVER")).newInstance();
				DriverManager.registerDriver(drv);
				m_drv = drv;
			}
			l_ocpds = new OracleConnectionPoolDataSource();
			l_ocpds
					.setURL(m_connProperty.getProperty("JDBC_URL"));
			l_ocpds.setUser(m_connProperty
					.getProperty("JDBC_USER_NAME"));
			l_ocpds.setPassword(m_connProperty
					.getProperty("JDBC_PASSWORD"));

			m_occImpl = new OracleConnectionCacheImpl(l_ocpds);
			m_occImpl.setMinLimit(DEFAULT_MIN_CON);
			m_occImpl.setMaxLimit(DEFAULT_MAX_CON);
			m_logHandler.logMessage(1, null,
					"NORMAL", "EAI_102", "Started Successfully.",
					null, null, null);
		}catch(SQLException se){
			m_logHandler.logMessage(1,"ERROR",
					"",se.getMessage());
			throw new SQLException("FAILED_TO_INITIALIZE_DATABASE");

		}  catch(Exception e) {
			m_logHandler.logMessage(1, "ERROR","",e.getMessage());
		}
		return;
	}

	/**
	 * Any failure, including a NullPointerException when no cache exists, becomes an Exception
	 * whose message is ORACLE_CONNECTION_CREATION_ERROR followed directly by the cause's message.
	 */
	public Connection getDBConnection() throws Exception
	{
		Connection conn = null;
		try{
			conn =  m_occImpl.getConnection();
		}catch (Exception e)
		{
			m_logHandler.logMessage(1,"ERROR","",e.getMessage());
			throw new Exception("ORACLE_CONNECTION_CREATION_ERROR"+e.getMessage());
		}
		return conn;
	 }

	public void shutdown()
	{
		m_logHandler.logMessage(1, "NORMAL",
			"EAI_103","Shutting Down DBConnectionHandler for ...");

		m_logHandler.logMessage(1, "NORMAL", "",
			"Closing DB Connections ...");
		try
		{
			// Close errors are ignored, so the started flag is still cleared and completion is
			// logged.
			if( m_occImpl != null )
				m_occImpl.close();
		}
		catch( Exception e1 )
		{
		}
		m_bStarted = false;
		m_logHandler.logMessage(1, "NORMAL", "",
			"DB Connections closed successfully." );
		}

	/**
	 * Runs connect on the JMS callback thread, which may block in reconnectDB until the database
	 * answers.
	 */
	public void onException( JMSException ex )
	{
		m_logHandler.logMessage(1, "ERROR", "",
			"ConnectionHandler :: ONEXCEPTION_INVOKED" );
		this.shutdown();

		try
		{
			m_logHandler.logMessage(1, "NORMAL", "",
			"Starting up ..." );
			connect();
		}
		catch( Exception e1 )
		{
		}

		return;
	}

	/**
	 * Blocks the calling thread until createPooledConnection succeeds, with no attempt limit;
	 * tryCnt numbers the attempts in the log starting at 1. If the flag is already set, the method
	 * returns immediately without connecting. An interrupted sleep is ignored and the next attempt
	 * follows.
	 */
	private void reconnectDB()
	{

		int tryCnt = 1;

		if( !m_bRconnectFlag )
		{

			while( true )
			{
				m_bRconnectFlag = true;

				try
				{
					m_logHandler.logMessage(1, "NORMAL", "",
						new StringBuffer().append("[").append(tryCnt).append("] : Trying to reconnect to DB ... ").toString() );
					createPooledConnection();

					m_bRconnectFlag = false;
					break;
				}
				catch (SQLException e1)
				{
					m_logHandler.logMessage(1, "ERROR", "", e1.getMessage() );
					tryCnt++;
				}

				try
				{
					m_logHandler.logMessage(1, "NORMAL", "",
						new StringBuffer().append("Sleeping for ").append(DBConfigHandler.SLEEP_TIMEOUT).append(" seconds before reconnecting to DB...").toString() );

					Thread.sleep(DBConfigHandler.SLEEP_TIMEOUT );
				}
				catch (Exception e2){}
			}
		}

	}

	/**
	 * Returns true if getting a connection or running the probe query fails for any reason, and
	 * false otherwise. The connection is closed in finally whether or not the probe worked.
	 */
	public boolean isConnectionBad()
	{
		Statement stmt = null;
		Connection conn = null;
		boolean retVal = false;
		try {
			 conn = this.getDBConnection();
			 stmt = conn.createStatement();
			 stmt.executeQuery("select sysdate from dual");
			 stmt.close();
			 retVal = false;

		 }catch (SQLException se){
			 m_logHandler.logMessage(1,"ERROR","",new
			 StringBuffer().append("Database connection failure.")
			 .append(se.getErrorCode()).toString());

			 retVal  = true;
		 }catch (Exception e) {
			 retVal = true;
		 }finally {
	        try {
				 if (conn != null)
						 conn.close();
				if (stmt != null)
				 stmt.close();
			} catch (Exception e){}
		}
		return retVal;
	}

	public boolean isM_bRconnectFlag()
	{
		return m_bRconnectFlag;
	}

	public void setM_bRconnectFlag( boolean rconnectFlag )
	{
		m_bRconnectFlag = rconnectFlag;
	}

	public boolean isM_bStarted()
	{
		return m_bStarted;
	}

}
