/*
 * Connector that drives a destination database. initialize creates a query-config handler and a
 * DBConnection from the supplied properties, loads the query configuration named by the
 * QUERY_CONFIG_PATH property, creates the log information, and only then opens the connection. The
 * destination name is stored through setName and read back through getName. The log getters return
 * whatever these fields hold at the time of the call.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.util.Properties;

/**
 * Connector 구현클래스입니다. Destination DB를 조작하는 역할을 합니다.
 */
public class DBDestination implements Connector
{
    private DBConnection m_dbConnection;
    private String m_destinationName;
    private Properties m_destinationProperty;
    private DBConfigHandler m_dbConfigHandler;
    /**
     * Stays null until initialize reaches its fourth step, so getLogInfo returns null before a
     * successful initialize.
     */
    private LogInformation m_logInfo = null;
    private LogHandler m_logHandler = null;
    /**
     * Destination 정보를 받아 메모리에 적재하는 역할을 합니다.
     *
     * @param destinationProperties Destination 정보
     * @throws Exception
     */
    public void initialize(Properties destinationProperties) throws Exception
    {
        // Fields assigned before a failing step keep their values after the exception.
        try
        {
            m_dbConfigHandler = new DBConfigHandler();
            // Keeps a reference to the caller's Properties object rather than a copy, so later
            // changes the caller makes to it are visible here.
            m_destinationProperty = destinationProperties;
            // Passes this connector to the connection so the connection can refer back to its
            // owner.
            m_dbConnection = new DBConnection(m_destinationProperty, this);
            m_dbConfigHandler.loadConfigFile(m_destinationProperty.getProperty("QUERY_CONFIG_PATH"));
            m_logInfo = new LogInformation();
            // Runs last, so if loading the query config fails, no connection is ever opened.
            m_dbConnection.connect();
        }
        catch(Exception e)
        {
            // Only the message is carried over: the original exception type, cause and stack trace
            // are dropped, and callers receive a plain Exception.
            throw new Exception(e.getMessage());
        }
    }

    public void send(Object sendData, byte[] schemaValue, String topicName) throws Exception
    {
    }

    public void send(String sendData, String schemaValue, boolean isUniversal) {}

    public void send(String schemaName, String xsdPath, String tableName) {}

    /**
     * Connector에게 Destination Name을 등록해주는 부분입니다.
     *
     * @param destinationName Destination 이름
     */
    public void setName(String destinationName)
    {
        // Stored as given with no null check; getName returns null until this is called.
        m_destinationName = destinationName;
    }

    /**
     * Connector에게 Destination Name을 제공해주는 부분입니다.
     *
     * @return Destination 이름
     */
    public String getName()
    {
        return m_destinationName;
    }

	@Override
	public void send(Object str1, String str2, String str3, long timeout)
			throws Exception {
	}

	@Override
	public void startTask() {
		
	}

	@Override
	public Controller getController() {
		return null;
	}

	@Override
	public Object receive(long timeout, boolean isMetadata) throws Exception {
		return null;
	}
	
	public void LQClose(){}

	@Override
	public void onClose() {}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean getConnFlag() {
		return false;
	}

	@Override
	public void reconnect() {}

	@Override
	public void transactAction(boolean flag, String source, Object event)
			throws Exception {}

	@Override
	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	@Override
	public LogInformation getLogInfo() {
		return m_logInfo;
	}

	@Override
	public void initialize(Properties p, Object connectorInfo) throws Exception {}

	@Override
	public ReceivedDataStructure receive(long timeoutMillis) throws Exception {
		return null;
	}

	@Override
	public void send(Object data) throws Exception {}

	@Override
	public void send(Object data, String mode) throws Exception {}

	@Override
	public void commit() throws Exception {}

	@Override
	public void rollback() {}

	@Override
	public void checkResendStart(Object o) {}

	@Override
	public void startTask(Object data_str) {}
}
