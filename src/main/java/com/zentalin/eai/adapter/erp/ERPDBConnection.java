/*
 * Opens and keeps one JDBC connection with auto-commit off. connect loads the driver, opens the
 * connection and sets the connected flag. reconnectDB closes the current connection, clears that
 * flag and starts a daemon thread that calls connect every m_connInterval milliseconds until it
 * succeeds. The reconnect flag is set before that thread starts and is cleared only after a
 * successful connect, so a reconnectDB call made while a retry is running only logs.
 */
package com.zentalin.eai.adapter.erp;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;


public class ERPDBConnection
{	
	private Properties m_erpProperty = null;
	private ERPDBConnInfo m_connInfo = null;
	private Connection m_dbConn = null;
	private LogHandler m_logHandler = null;
	private boolean m_connectFlag = false;
	private boolean m_reconnectFlag = false;
	private Thread m_reconnector = null;
	/**
	 * Pause between reconnect attempts in milliseconds, passed to Thread.sleep; the default 10000
	 * is ten seconds.
	 */
	private long m_connInterval = 10000;
	
	
 	
	public ERPDBConnection (Properties prop, String connInterval, Connector m_connector)
	{
		m_erpProperty = prop;
		
		if(connInterval != null)
		{
			// A non-numeric value throws NumberFormatException out of the constructor; null keeps
			// the default.
			m_connInterval = Long.parseLong(connInterval);
		}
		
		m_connInfo = new ERPDBConnInfo(m_erpProperty);
		
		m_connectFlag = false;
		
		m_logHandler = m_connector.getLogHandler();
	}
	
		
	public void connect() throws Exception 
	{
		try
		{
			Class.forName(m_connInfo.getDriver());
			m_logHandler.logMessage(1,"ERPDBCONNECTION", "NORMAL", "EAI_185", "EAI ERP Adapter Create DB Connection :: "
			+m_connInfo.getUrl() + ","
			+m_connInfo.getUserName() , null, null, null);
			
			m_dbConn = DriverManager.getConnection(m_connInfo.getUrl(), m_connInfo.getUserName(), m_connInfo.getPassword());
			// Auto-commit is turned off before the flag is set, so work on this connection is
			// saved only when a caller commits.
			m_dbConn.setAutoCommit(false);
			setConnFlag(true);
			
			m_logHandler.logMessage(1,"ERPDBCONNECTION", "NORMAL", "EAI_186", "EAI ERP Adapter Create DB Connection is success" , null, null, null);
			
		}
		catch (Exception e)
		{
			m_logHandler.logMessage(1,"ERPDBCONNECTION", "ERROR", "EAI_286", "EAI ERP Adapter Create DB Connection is fail :: "
			+ e.getMessage(), null, null, null);
			
			// Rethrown so the retry loop in ReconnectToDB sees the failure and sleeps before
			// trying again.
			throw e;
		}
	}
	
	
	public void reconnectDB()
	{
		try
		{
			if (getReConnFlag() == true )
			{
				m_logHandler.logMessage(1,"ERPDBCONNECTION", "NORMAL", "EAI_999", "ERP ADAPTER IS CONNECTING TO DB", null, null, null);
			}
			else 
			{
				if (m_dbConn != null )
				{	
					try
					{
						m_dbConn.close();	
					}
					catch (Exception e)
					{
						m_logHandler.logMessage(1,"ERPDBCONNECTION", "NORMAL", "EAI_999", "ERP ADAPTER CLOSING THE DB CONNECTION IS FAIL", null, null, null);								
					}
				}
				
				setConnFlag(false);
				// background thread retries until the connection is back
				m_reconnector = new Thread(new ReconnectToDB());
				setReConnFlag(true);
				m_reconnector.setDaemon(true);	
				m_reconnector.start();
			}
		}
		catch (Exception e)
		{
			m_logHandler.logMessage(1,"ERPDBCONNECTION", "NORMAL", "EAI_999", "ERP ADAPTER COULD NOT TRY RECONNECT TO ERP DB", null, null, null);
		}
		
	}
	
		
	public Connection getDBConn()
	{
		return m_dbConn;
	}
	
 	
	public synchronized void setConnFlag (boolean flag)
	{
		m_connectFlag = flag;
	}
	
 	
	public boolean getConnFlag()
	{
		return m_connectFlag;
	}
	
 	
	public synchronized void setReConnFlag (boolean flag)
	{
		m_reconnectFlag = flag;
	}
	
 	
	public boolean getReConnFlag()
	{
		return m_reconnectFlag;
	}
	
	
 	
	class ReconnectToDB implements Runnable
	{
 	
		public ReconnectToDB ()
		{
		
		}
		
 	
		public void run () 
		{
			reconnect();
		}
		
 	
		public void reconnect ()
		{
			// connect sets m_connectFlag on success, which ends this loop; a failed attempt waits
			// m_connInterval before the next.
			while (m_connectFlag != true)
			{
				try
				{
					m_logHandler.logMessage(1,"ERPDBCONNECTION", "NORMAL", "EAI_187", "EAI ERP Adapter Recreate DB Connection" + m_connInfo.getUrl() + ","
						+m_connInfo.getUserName() , null, null, null);
					
					connect();
					
					setReConnFlag(false);
				}
				catch (Exception e)
				{
					try
					{
						Thread.sleep(m_connInterval);
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}	
				}
			}
		}
	}

}
