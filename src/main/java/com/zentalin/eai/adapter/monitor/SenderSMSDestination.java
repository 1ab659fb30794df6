/*
 * Acts as a Connector that takes JMS alert messages and writes them to the controller's log rather
 * than passing them on. initialize(Properties, Object) must run first: it takes the log handler
 * from the Adapter or ServiceBroker controller and reads the ENCODING_VALUE setting used to decode
 * message bodies. send(Object) then logs each alert's body as an ERROR entry with code EAI_800 and
 * records it in m_logInfo. The other Connector methods do nothing and return null or false.
 */
package com.zentalin.eai.adapter.monitor;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.jms.JMSDataHandler;

import java.util.Date;
import java.util.Properties;

import javax.jms.Message;

public class SenderSMSDestination implements Connector {
	
	/**
	 * Typed as Controller but set only from an Adapter or ServiceBroker.
	 */
	private Controller m_adapter;
	private LogHandler m_logHandler;
	private LogInformation m_logInfo;
	private ConfigHandler m_configHandler = ConfigHandler.getInstance();

	/**
	 * Character encoding passed to JMSDataHandler when extracting the body; null if the common
	 * property is unset.
	 */
	private String m_enCodingValue = null;
	
	public SenderSMSDestination(){};
	
	/**
	 * Does nothing; the two-argument form is the one that sets the log handler send needs.
	 */
	public void initialize(Properties properties) throws Exception {}
	
	public void initialize(Properties properties, Object controller)throws Exception {

		if(controller instanceof Adapter) {
			m_adapter = (Adapter)controller;
		} else if(controller instanceof ServiceBroker) {
			m_adapter = (ServiceBroker)controller;
		}
		
		m_logHandler = m_adapter.getLogHandler();
		m_enCodingValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
		m_logInfo = new LogInformation();
	}
	
	public void send(Object message) throws Exception {
		
		// The argument must be a javax.jms Message; the cast runs before the try, so a wrong type
		// throws to the caller instead of being logged.
		Message alert = (Message)message;
		String interfaceID = null;
		String timestamp = null;
		String msgBody = null;
		Date logTime = null;
		
		try{
			logTime = new Date();
			interfaceID = alert.getStringProperty("INTERFACEID");  
			timestamp = alert.getStringProperty("Timestamp");
			msgBody = JMSDataHandler.getDataBody(alert, m_enCodingValue);
			// m_logInfo holds only the latest alert, readable through getLogInfo.
			m_logInfo.setLogInfo(interfaceID, timestamp, msgBody, "TC_DATA_TYPE_BYTE", logTime);
			// The alert body is logged at ERROR level with its interface ID and timestamp.
			m_logHandler.logMessage(
								1,
		            			interfaceID,
		            			"ERROR",
		            			"EAI_800",
		            			msgBody
		            			,null,
		            			timestamp,
		            			logTime,
		            			null);
			
		}
		catch(Exception e){
			// A failure to read or decode the alert is logged, not thrown.
			m_logHandler.logMessage(1,
					interfaceID,"NORMAL",
					"EAI_800",
					"SMS MESSAGE FROM EAISENDER SEND FAIL :: "+e.getMessage());				
		}
				
	}

	public void send(Object message, byte[] offset, String command)
			throws IllegalStateException, Exception {
	}

	public void send(Object message, String interfaceId, String timestamp,
			long timeout) throws Exception {
	}

	public void send(String interfaceId, String timeout, boolean flag)
			throws Exception {
	}
	
	public void send(String message, String interfaceId, String timeout)
			throws Exception {
	}
	
	public void send(Object message, String interfaceId) throws Exception {}
	
	public ReceivedDataStructure receive(long timeout) throws Exception {
		return null;
	}
	
	public Object receive(long timeout, boolean ha) throws Exception {
		return null;
	}
	
	public void commit() throws Exception { }
	
	public void rollback() { }

	public void transactAction(boolean flag, String interfaceID, Object inputMessage)
			throws Exception {
	}
	
	public void setName(String connectorName){}
	
	public String getName() {
		return null;
	}
	
	public void checkResendStart(Object status)throws Exception {}

	public LogInformation getLogInfo() {
		return m_logInfo;
	}

	public void onClose() {}
	
	public void reconnect() { }
	
	/**
	 * This and getConnFlag both return false, so this connector never reports itself as connected.
	 */
	public boolean isConnected()  { return false; }
	
	public LogHandler getLogHandler(){ return null;}

	public void startTask() throws Exception { }
	
	public void startTask(Object message) throws Exception {}
	
	public Controller getController() { return null; }
	
	public boolean getConnFlag() { return false; }

	public void LQClose() {	}
	
}
