/*
 * Opens an MQSeries connection in receive mode "R" and builds a receive data handler, both during
 * initialize. receive and startTask do nothing here; the handler is reachable through getHandler.
 * Commit and rollback go to the connection, and their no-argument forms use the current source
 * name as the id. Most other Connector members have empty bodies.
 */
package com.zentalin.eai.adapter.bridge.mqseries;

import com.ibm.mq.MQException;
import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.bridge.mqseries.conn.MQSeriesConnection;
import com.zentalin.eai.adapter.bridge.mqseries.handler.MQSeriesReceiveDataHandler;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.ConfigSetException;

import java.util.Properties;

/**
 * MQSeries bridge source connector.
 **/
 
public class MQSource implements Connector {
	
	/**
	 * Controller from initialize's obj, returned by getController.
	 */
	private Controller m_adapter = null;
	private String m_sourceName = null;
	private ConfigHandler m_configHandler = null;
	private Properties m_mqProp = null;
	private MQSeriesConnection m_mqConn = null;
	private MQSeriesReceiveDataHandler m_handler = null;
	/**
	 * Receive mode for connect, where MQDestination passes "S".
	 */
	private final String m_mode = "R";
	private String m_encodeValue = null;
	private LogHandler m_logHandler = null;
	private String m_eaiBaseDir = null;


	public MQSource() {
		m_adapter = null;
		m_sourceName = null;
		// Only the config handler is set here; everything else waits for initialize.
		m_configHandler = ConfigHandler.getInstance();
		m_mqProp = null;
		m_mqConn = null;
		m_handler = null;
		m_encodeValue = null;
		m_logHandler = null;
		m_eaiBaseDir = null;
	}

	/**
	 * implementation of initialize method in Connector Interface. 
	 * @param mqProp(Properties)		- MQSeries Configuration Settings(BRIDGE)
	 * @param obj(Object)			- this object can be adapter or servicebroker
	 * @throws Exception
	 */
	public void initialize(Properties mqProp, Object obj) throws Exception {
		// obj needs to be an Adapter or a ServiceBroker, or m_adapter stays null and getLogHandler
		// fails on the next line.
		if (obj instanceof Adapter) {
			m_adapter = (Adapter) obj;
		} else if (obj instanceof ServiceBroker) {
			m_adapter = (ServiceBroker) obj;
		}
		m_logHandler = m_adapter.getLogHandler();
		m_mqProp = mqProp;		
		// Only SOURCE_NAME is read, so a missing key leaves the name null until setName.
		m_sourceName = m_mqProp.getProperty("SOURCE_NAME");
		
		//encoding value 
		m_encodeValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
		//EAI Base Directory
		m_eaiBaseDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");

		//MQSeries Connection...
		m_mqConn = new MQSeriesConnection(m_mqProp, this, m_eaiBaseDir);
	    //Initialize handler
		if(m_mqProp.containsKey("HEADER_TYPE")) {
			// HEADER_TYPE from the bridge settings selects the two-argument receive handler.
			m_handler = new MQSeriesReceiveDataHandler(m_encodeValue, m_mqProp.getProperty("HEADER_TYPE"));
		} else {
			m_handler = new MQSeriesReceiveDataHandler(m_encodeValue);
		}
		// Each failure type is logged with its stack trace and as an EAI_602 error under the
		// source name, then rethrown unchanged.
		try{
			m_mqConn.connect(m_mode);
		} catch(ConfigSetException csexcp) {
			//log message
			m_logHandler.logMessage(this.getClass().getName(), csexcp);
			m_logHandler.logMessage(1, 
					                        m_sourceName,
                                      	    "ERROR",
																                           "EAI_602",    //CONFIGSETEXCEPTION ERROR MESSAGE
											"MQSERIES BRIDGE CONNECT FAIL :: CONFIGSETEXCEPTION :: "+csexcp.getMessage(),
											null,
											null,
											null);
			throw csexcp;
		} catch(MQException mqexcp) {
			//log message
			m_logHandler.logMessage(this.getClass().getName(), mqexcp);
			m_logHandler.logMessage(1, 
					                        m_sourceName,
                                      	    "ERROR",
																                           "EAI_602",    //MQEXCEPTION ERROR MESSAGE
											"MQSERIES BRIDGE CONNECT FAIL :: MQEXCEPTION :: "+mqexcp.getMessage(),
											null,
											null,
											null);
			throw mqexcp;
		} catch(Exception excp) {
			//log message
			m_logHandler.logMessage(this.getClass().getName(), excp);
			m_logHandler.logMessage(1, 
					                        m_sourceName,
                                      	    "ERROR",
																                           "EAI_602",    //EXCEPTION ERROR MESSAGE
											"MQSERIES BRIDGE CONNECT FAIL :: EXCEPTION :: "+excp.getMessage(),
											null,
											null,
											null);
			throw excp;
		}
		
	}
	
   //Receive Method
	public ReceivedDataStructure receive(long timer) throws Exception {
		// Always null in this class.
		return null;
	}

	public void startTask() throws Exception {
		//DO NOTHING.
	}
	
	public Controller getController() {
		return m_adapter;
	}

	/**
	 * getr MQSeriesReceiveHandler 
	 * @return MQSeries Receive Data Handler
	 */
	public MQSeriesReceiveDataHandler getHandler() {
		// Null until initialize has run.
		return m_handler;
	}

	/**
	 * Implementation of onClose method in Connector Interface.
	 */
	public void onClose() {
		//close MQSeries connection...
		m_mqConn.close();
	}
	
   /**
	* Useless..Method.
	*/
	public void LQClose() {
	}

	public void send(Object data) throws Exception {
		//nothing..	
	}
	
	/*
	 * MQSeries 재접속시도	
	 */
	public void reconnect() {
		m_mqConn.reconnectToMQSeries();
	}
	
	public void send(Object data, String interfaceId) throws Exception {
		//nothing..
	}

	//MQSource 객체 이름
	public String getName() {
		return m_sourceName;
	}

	//데이터 타입 오버로딩 TC DATA TYPE(String) 
	public void send(String interfaceId, String data, boolean b) throws Exception {
		//nothing..
	}

	//TC DATA TYPE Overloading 
	public void send(String interfaceId, String directory, String fileName) throws Exception {
		//nothing..
	}

	//커넥션 플래그 리턴
	public boolean getConnFlag() {
		return m_mqConn.getConnectionFlag();
	}

	public boolean isConnected() {
		// Same value as getConnFlag.
		return m_mqConn.getConnectionFlag();
	}
	
	public void commit(String interfaceId) throws Exception {
		// Failures are logged and rethrown.
		try {
			m_mqConn.commit(interfaceId);
		}catch (Exception excp) {
			m_logHandler.logMessage(this.getClass().getName(), excp);
			throw excp;
		}
	}
	
	public void rollback(String interfaceId) {
		// Failures are logged and swallowed, so rollback never throws.
		try {
			m_mqConn.rollback(interfaceId);
		} catch (Exception excp) {
			m_logHandler.logMessage(this.getClass().getName(), excp);
		}
	}
	
	public void commit() throws Exception {
		// Uses whatever name is current, so a setName call changes the id used by later
		// no-argument commits and rollbacks.
		commit(m_sourceName);
	}
	
	public void rollback() {
		rollback(m_sourceName);
	}
	
	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public void setName(String name) {
		// Replaces the name read from SOURCE_NAME.
		m_sourceName = name;
	}

	public void checkResendStart(Object arg0) throws Exception {
	}
	
	public LogInformation getLogInfo() {
		return null;
	}


	public void startTask(Object arg0) throws Exception {
	}	
	public Object receive(long arg0, boolean arg1) throws Exception {
		return null;
	}
	
	public void initialize(java.util.Properties arg0) throws Exception {
	}
	public void send(Object arg0, String arg1, String arg2, long arg3) throws Exception {
	}
	public void send(Object xml, byte[] filedata, String data) throws Exception {
	}

	public void transactAction(boolean arg0, String arg1, Object arg2) throws Exception {
	}	
}
