/*
 * Picks the destination connection and queue names for a message from its interface ID. initialize
 * must run first: it keeps the controller and, when that is a ServiceBroker, its shared info, then
 * builds and loads a ConfigurationHandler. startTask reads INTERFACEID from the shared EAI header,
 * matches part of it against the loaded Targets in file order, falls back to the LeftQueue when
 * none match, and writes the resulting map into the shared specific info.
 */
package com.zentalin.eai.adapter.divider;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.broker.entities.ServiceSharedInfo;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class QueueDividerService implements Connector {
	private Controller m_controller= null;
	private Properties m_properties = null;
	private LogHandler m_logHandler = null;
	private ConfigurationHandler m_config = null;
	private ServiceSharedInfo m_serviceSharedInfo = null;

	public QueueDividerService() {
	}
	
	public void initialize(Properties property) throws Exception {
	}

	public void initialize(Properties property, Object adapter) throws Exception {
		// With an Adapter, m_serviceSharedInfo stays null, so startTask throws
		// NullPointerException; with any other type m_controller stays null on a first call and
		// the next getLogHandler call throws.
		if(adapter instanceof Adapter){
			m_controller = (Adapter)adapter;		
		}else if(adapter instanceof ServiceBroker){
			m_controller = (ServiceBroker)adapter;
			m_serviceSharedInfo = ((ServiceBroker)m_controller).getSharedInfo();
		}
		m_properties 	= property;
		m_logHandler 	= m_controller.getLogHandler();
		// m_logHandler is set first because the ConfigurationHandler constructor reads it back
		// through getLogHandler on this object.
		m_config 		= new ConfigurationHandler(m_properties, this);
		// Load errors are logged and passed on, so initialize fails.
		m_config.loadConfiguration();
	}

	public void send(Object msg) throws Exception {
		
	}

	public void send(Object msg, String logPosition) throws Exception {
		
	}

	public void send(String logMsg, String txId, boolean isCommit) throws Exception {
	}

	public void send(String destinationName, String tableName, String logMsg) throws Exception {
		
	}

	public void send(Object msg, String interfaceId, String queueName, long txId) throws Exception {
		
	}

	public void send(Object msg, byte[] digest, String dirName) throws Exception {
		
	}

	public ReceivedDataStructure receive(long txId) throws Exception {
		return null;
	}

	public void commit() throws Exception {
		
	}

	public void rollback() {
		
	}

	public void setName(String name) {
		
	}

	public String getName() {
		return null;
	}

	public void checkResendStart(Object msg) throws Exception {
		
	}

	public LogInformation getLogInfo() {
		return null;
	}

	public void onClose() {
		
	}

	public void reconnect() {
		
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public void startTask() throws Exception {
		String interfaceID = m_serviceSharedInfo.getEaiHeaderInfo().getProperty("INTERFACEID");
		m_logHandler.logMessage(4, "", "NORMAL", "", "Interface ID is :: " + interfaceID);
		m_serviceSharedInfo.getSpecificInfo().setInfo(getDesFromConfig(interfaceID));
	}

	public void startTask(Object msg) throws Exception {
		
	}

	/**
	 * Returns a map with NAME set to the connection number and QUEUE_NAME to the queue array. For
	 * example, with a Target whose MapPoint is "0,3" and a Condition mapping "ABC" to Q1 and Q2,
	 * the ID "ABC123" gives key "ABC" and the result NAME = that Target's connection number,
	 * QUEUE_NAME = [Q1, Q2].
	 */
	private HashMap getDesFromConfig(String interfaceID) throws Exception{
		m_logHandler.logMessage(3, interfaceID, "NORMAL", "", "Trying to find out the queue name of " + interfaceID);
		HashMap hs = new HashMap();
		String key = "";
		String[] targetQueue = null;
		ConditionInfo ci = null;
		
		ArrayList config = m_config.getM_arrayConditionInfo();
		int size = config.size();
		// The first Target whose key matches wins, so Target order in the file sets priority.
		for(int i=0; i < size; i++){
			ci = (ConditionInfo)config.get(i);
			try{
				// An ID shorter than endPoint or a null ID throws here and is replaced by a plain
				// Exception with a fixed message.
				key = interfaceID.substring(ci.getStartPoint(), ci.getEndPoint());
			}catch(Exception e){
				m_logHandler.logMessage(2, interfaceID, "ERROR", "", "Error during substring InterfaceID..");
				throw new Exception("Error during substring InterfaceID..");
			}
			
			// get Connection Name 
			String conn = ci.getM_targetConnectionNumber();
			
			targetQueue = (String[])ci.getM_condition().get(key);
			
			if(targetQueue != null){
				// Reading targetQueue[0] needs at least one QueueName under the matched Condition.
				m_logHandler.logMessage(2, interfaceID, "NORMAL", "", "Target ConnectionName :: " + conn + ", QueueName :: " + targetQueue[0] + ", QueueCount :: " + targetQueue.length);
				hs.put("NAME", conn);
				hs.put("QUEUE_NAME", targetQueue);
				return hs;
			}
		}
		
		// 조건에 맞는 대상이 없으면 LeftQueue 사용
		String conn = m_config.getM_leftConnectionNumber();
		targetQueue = m_config.getM_leftQueueName();
		m_logHandler.logMessage(2, interfaceID, "NORMAL", "", "Target ConnectionName :: " + conn + ", QueueName :: " + targetQueue[0] + ", QueueCount :: " + targetQueue.length);
		hs.put("NAME", conn);
		hs.put("QUEUE_NAME", targetQueue);
		return hs;
	}
	
	public Controller getController() {
		return null;
	}

	public Object receive(long txId, boolean block) throws Exception {
		return null;
	}

	public void transactAction(boolean tranStatus, String queueName, Object msg) throws Exception {
		
	}

	public boolean isConnected() {
		return false;
	}

	public boolean getConnFlag()
	{
	    return true;
	}
	
	public void LQClose(){
		
	}

}
