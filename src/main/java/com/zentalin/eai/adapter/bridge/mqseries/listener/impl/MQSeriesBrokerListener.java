/*
 * Handles each received MQ message in four stages. It parses the message with the connector's
 * handler and registers its data, interface id and header properties in the broker's shared info.
 * It then runs the broker's service for this connector and, when the target type is FILE,
 * post-processes the source file. The connection is committed only after all stages; a failure in
 * the first three stages logs, rolls back and rethrows, while a failure in the last is only logged
 * before the commit.
 */
package com.zentalin.eai.adapter.bridge.mqseries.listener.impl;

import com.ibm.mq.MQMessage;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.bridge.mqseries.MQSource;
import com.zentalin.eai.adapter.bridge.mqseries.conn.MQSeriesConnection;
import com.zentalin.eai.adapter.bridge.mqseries.handler.MQSeriesReceiveDataHandler;
import com.zentalin.eai.adapter.bridge.mqseries.info.MQSeriesRecvDataInfo;
import com.zentalin.eai.adapter.bridge.mqseries.listener.CubeListener;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;

import java.io.File;
import java.util.Properties;

public class MQSeriesBrokerListener implements CubeListener {

	private MQSeriesConnection m_connection = null;
	
	private MQSeriesReceiveDataHandler m_handler = null;
	
	private Connector m_source = null;
	
	private ConfigHandler m_configHandler = ConfigHandler.getInstance();
	
	private ServiceBroker m_broker = null;
	
	private LogHandler m_logHandler = null;

	/**
	 * Takes the connector, its data handler and its broker from the connection; the handler is set
	 * only when the connector is an MQSource.
	 */
	public MQSeriesBrokerListener(MQSeriesConnection connection) {

		super();
		
		m_connection = connection;
		
		m_source = connection.getConnector();
		
		if(m_source instanceof MQSource) {
			m_handler = ((MQSource)m_source).getHandler();
		}
		
		m_broker = (ServiceBroker)m_source.getController();
		
		m_logHandler = m_broker.getLogHandler();
	}


	public void onMessage(MQMessage msg) throws Exception {
		
		MQSeriesRecvDataInfo recvInfo = null;
		Properties headerProp = null;
		String strData = null;
		String interfaceid = null;
		String targetType = null;
		String parentDir = null;
		String fileName = null;
		
		try {
			// Parsing yields the interface id, data text and header properties used by every later
			// stage.
			recvInfo = m_handler.handleData(msg);
			
			m_logHandler.logMessage(
					4, 
					recvInfo.getInterfaceid(), 
					"NORMAL", 
					"EAI_512",
					"MQSERIES BRIDGE PARSE MESSAGE SUCCESSFULLY", 
					null, 
					null, 
					null);
		}
		catch(Exception e) {
			
			m_logHandler.logMessage(
					this.getClass().getName(),
					e);
			
			String rollbackInterfaceId = null;
			
			// When parsing fails before a result exists, the handler's log info supplies the id to
			// roll back.
			if(recvInfo == null) {
				rollbackInterfaceId = m_handler.getLogInfo().getID();
			}
			else {
				rollbackInterfaceId = recvInfo.getInterfaceid();
			}
			
			m_logHandler.logMessage(
					1, 
					rollbackInterfaceId, 
					"ERROR", 
					"EAI_612",
					"MQSERIES BRIDGE PARSE MESSAGE ERROR" + " :: " + e.getMessage(), 
					null, 
					null, 
					null);
			
			m_connection.rollback(rollbackInterfaceId);
			
			throw e;
		}
		
		try {
			
			// 실제 서비스에 전달할 데이터를 Broker의 공간과 서비스 쓰레드에 있는 sharedinfo 변수에 저장한다.
			strData = recvInfo.getData();
			
			interfaceid = recvInfo.getInterfaceid();
			
			headerProp = recvInfo.getHeaderPropties();
			
			// A missing INTERFACE_TARGET_TYPE property makes the comparison below throw, and this
			// stage's handler turns that into a rollback.
			targetType = headerProp.getProperty("INTERFACE_TARGET_TYPE");
			
			// FILE 타입이면 데이터는 파일 경로이다.
			if(targetType.equalsIgnoreCase("FILE")) {
                File file = new File(strData);
                // For a path that does not exist, parentDir and fileName stay null and are passed
                // on as null to post-processing.
                if(file.exists()) {
                    parentDir = file.getParent();
                    fileName = file.getName();
                }
			}
			
			m_broker.getSharedInfo().setTextdata(strData);
			
			// Keeps a data type already set in the shared info and defaults to TEXT_TYPE only when
			// none is set.
			if(m_broker.getSharedInfo().getDataType() == null) {
				m_broker.getSharedInfo().setDataType("TEXT_TYPE");
			}
			
			m_broker.getSharedInfo().setInterfaceID(interfaceid);
			
			m_broker.getSharedInfo().setEaiHeaderInfo(headerProp);
			
			m_logHandler.logMessage(
					4, 
					recvInfo.getInterfaceid(), 
					"NORMAL", 
					"EAI_512",
					"MQSERIES BRIDGE REGISTER MESSAGE SUCCESSFULLY", 
					null, 
					null, 
					null);
		}
		catch(Exception e) {
			
			m_logHandler.logMessage(
					this.getClass().getName(), 
					e);
			
			m_logHandler.logMessage(
					1, 
					recvInfo.getInterfaceid(), 
					"ERROR", 
					"EAI_612",
					"MQSERIES BRIDGE REGISTER MESSAGE ERROR" + " :: " + e.getMessage(), 
					null, 
					null, 
					null);
			
			m_connection.rollback(interfaceid);
			
			throw e;
		}
		
		try {
			// 서비스 요청 (-1: a later service failed, rolled back as an exception is)
			if (m_broker.executeService(m_source.getName()) != 0) {
				throw new Exception("SERVICE EXECUTE FAIL");
			}
			
			m_logHandler.logMessage(
					1, 
					interfaceid, 
					"NORMAL", 
					"EAI_509", 
					"MQSERIES BRIDGE HANDLED MESSAGE SUCCESSFULLY", 
					null, 
					null, 
					null);
		}
		catch(Exception e) {
			
			m_logHandler.logMessage(
					this.getClass().getName(), 
					e);
			
			m_logHandler.logMessage(
					1, 
					recvInfo.getInterfaceid(), 
					"ERROR", 
					"EAI_609",
					"MQSERIES BRIDGE HANDLE MESSAGE ERROR" + " :: " + e.getMessage(), 
					null, 
					null, 
					null);
			
			try {
			// 파일처리.
				if(targetType.equalsIgnoreCase("FILE")) {
					m_handler.postProcessSendFile(parentDir, fileName);
					
					m_logHandler.logMessage(
							4, 
							interfaceid, 
							"NORMAL", 
							"EAI_513",
							"MQSERIES BRIDGE POST PROCESSING FILE SUCCESSFULLY", 
							null, 
							null, 
							null);
				}
			}
			catch(Exception ex) {
				
				m_logHandler.logMessage(
						this.getClass().getName(), 
						ex);
				
				m_logHandler.logMessage(
						1, 
						recvInfo.getInterfaceid(), 
						"ERROR", 
						"EAI_613",
						"MQSERIES BRIDGE POST PROCESSING FILE ERROR" + " :: " + ex.getMessage(), 
						null, 
						null, 
						null);
			}
			finally {
				// 파일처리 끝.
				m_connection.rollback(interfaceid);
			}
			
			throw e;
		}
		
		// Post-processing errors here are only logged, so the message is still committed after a
		// successful service run.
		try {
			// 파일처리.
			if(targetType.equalsIgnoreCase("FILE")) {
				m_handler.postProcessSendFile(parentDir, fileName);
				m_logHandler.logMessage(
						4, 
						interfaceid, 
						"NORMAL", 
						"EAI_513",
						"MQSERIES BRIDGE POST PROCESSING FILE SUCCESSFULLY", 
						null, 
						null, 
						null);
			}
		}
		catch(Exception e) {
			
			m_logHandler.logMessage(
					this.getClass().getName(), 
					e);
			
			m_logHandler.logMessage(
					1, 
					recvInfo.getInterfaceid(), 
					"ERROR", 
					"EAI_613",
					"MQSERIES BRIDGE POST PROCESSING FILE ERROR" + " :: " + e.getMessage(), 
					null, 
					null, 
					null);
		}
		// 파일처리 끝.
		
		m_connection.commit(interfaceid);
	}
}
