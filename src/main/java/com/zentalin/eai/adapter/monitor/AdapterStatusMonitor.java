/*
 * Publishes the health of every adapter or service broker owned by a handler to a JMS topic, as
 * text messages with string properties. The class is itself the JMS destination: init opens the
 * topic connection through the inherited initialize, and the send methods build messages on the
 * inherited topic session. sendStatus() walks the handler's controllers and calls
 * sendStatus(Controller) for each, which picks NORMAL or ERROR through checkAdapterStatus or
 * checkBrokerStatus. sendStatus(Controller, Map) instead reports one error built from fields the
 * caller supplies. init must succeed before any send, and AdapterStatusMonitorHandler tracks this
 * with the start flag.
 */
package com.zentalin.eai.adapter.monitor;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.Handler;
import com.zentalin.eai.adapter.ServiceBrokerHandler;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.exception.LQException;
import com.zentalin.eai.adapter.jms.JMSDestination;
import com.zentalin.eai.adapter.jms.JMSSource;
import com.zentalin.eai.adapter.sock.ChannelDestination;
import com.zentalin.eai.adapter.sock.ChannelSource;

import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * <p>Adapter실행 상태를 주기적으로 JMS로 전송하는 Connector 클래스</p>
 */
public class AdapterStatusMonitor extends JMSDestination {
	
	/**
	 * Connection settings handed to the inherited initialize on every init call.
	 */
	private Properties m_monitorProperties;
	/**
	 * Set to true by the handler after the first init; this class only stores and returns it.
	 */
	private boolean m_monitorStartFlag;
	/**
	 * Result of the last health check, kept as a field, so a controller that is neither Adapter
	 * nor ServiceBroker is reported with the previous controller's result.
	 */
	private boolean m_linkStatus;
	
	/**
	 * Logging context named MON, passed to initialize so the connector logs through the owning
	 * handler's log handler.
	 */
	private Adapter m_adapter;
	private ConfigHandler m_configHandler = null;
	private Handler m_handler = null;
	/**
	 * Local host address sent as IP_NUMBERS on every message; it stays null if the lookup fails.
	 */
	String ip  = null;
	
	public AdapterStatusMonitor(Properties prop, Object handler) {
		m_monitorStartFlag = false;
		m_linkStatus = false;
		m_monitorProperties = prop;
		// Only AdapterHandler and ServiceBrokerHandler are accepted, and the type chosen here also
		// decides which controller map sendStatus() reads.
		if(handler instanceof AdapterHandler) {
			m_handler = (AdapterHandler)handler;
		} else if(handler instanceof ServiceBrokerHandler) {
			m_handler = (ServiceBrokerHandler)handler;
		}		
		// 공통 로그 정보 설정 객체 생성
		m_adapter = new Adapter("MON");
		m_adapter.setLogHandler(m_handler.getLogHandler());
		// ConfigHandler 생성
		m_configHandler = ConfigHandler.getInstance();
		// 로컬 IP 주소 설정
		try {
			// Resolved once at construction; a failed lookup is ignored.
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch(Exception e) {
		}
	}
	
	/**
	* JMS Connector 초기화 수행, JMS Topic 접속 수행
	*/
	public void init() throws Exception {
		// Every exception from the connection setup reaches the caller unchanged; the separate
		// catches only rethrow.
		try {
			super.initialize(m_monitorProperties, m_adapter);
		}catch (ConfigSetException ce){
			throw ce;
		}catch (CreateConnException cre){
			throw cre;
		}catch (LQException lqe){
			throw lqe;
		}catch (Exception e){
			throw e;
		}
	}
	
	/**
	* Destination연결 상태 확인
	* @return	정상 접속인 경우 true, 비정상 접속 상태이면 false
	*/
	public boolean getConnFlag() {
		// Delegates to JMSDestination; the handler sends only while this is true.
		return super.getConnFlag();
	}
	
	/**
	* Destination재연결 진행 상태 확인
	* @return	재연결 진행 중이면 true, 재연결 중단 상태면 false
	*/
	public boolean getReconnFlag() {
		// True while the inherited connector is reconnecting, in which case the handler does not
		// call init again.
		return super.getReconnFlag();
	}
	
	/**
	 * <p>해당 Adapter/ServiceBroker의 Connector 정보를 모니터링 메시지로 전송</p>
	 */
	@SuppressWarnings("unchecked")
	public void sendStatus()throws Exception {
		
		Map monitorTargets = null;
		Object target = null;
		
		// An AdapterHandler supplies its adapters and a ServiceBrokerHandler its broker
		// repository's service brokers; only values that are Controllers get a message, one each.
		if(m_handler instanceof AdapterHandler) {
			monitorTargets = ((AdapterHandler)m_handler).getAdapters();
		} else if (m_handler instanceof ServiceBrokerHandler) {
			monitorTargets = ((ServiceBrokerHandler)m_handler).getBrokerRepository().getServiceBrokers();
		}
		
		for(Iterator iter = monitorTargets.values().iterator(); iter.hasNext(); ) {
			target = iter.next();
			// A failure while sending for one controller propagates and ends the loop, so the
			// remaining controllers get no message that round.
			if(target instanceof Controller) {
				this.sendStatus((Controller)target);
			}
			
		}
				
	}
	
	/**
	 * <p>JNDI로 접속한 JMS Topic Connecion에 상태 정보 메시지 전송<p>
	 * <p>AdapterStatusMonitorHandler의 일정 주기 마다 각 Adapter별 Connector의 상태 정보 전송<p>
	 */
	public void sendStatus(Controller controller)throws Exception {
		
		Date logTime = new Date();
		try{
			// JMS Send To Manager
			Message message = (Message)this.getJMSConnection().getTopicSession().createTextMessage();
			
			// The configuration file name is reported as ADAPTER_NAME and the adapter name as
			// LINK_NAME.
			String ADAPTER_NAME = controller.getConfigFileName(); 
			String LINK_NAME = controller.getAdapterName();
			// SRC_PC from the common properties overrides the local host name reported as
			// HOST_NAME.
			String HOST_NAME = m_configHandler.getCommonProperty().getProperty("SRC_PC", InetAddress.getLocalHost().getHostName());
			String Timestamp = TimeStamp.getTime(logTime);
			String INTERFACESOURCETYPE = "MONITOR";
			String INTERFACETARGETTYPE = "MONITOR";
			String INTERFACEID = "MONI-0000-00";
			// Live-check messages carry a fixed interface ID, fixed types and zero sequence
			// values; only host, names, time, IP and status vary.
			String SequenceNumber = "0";
			String SEQTimestamp = "0";
			
			String MONITOR_TYPE = "LIVE_CHECK";
			String ADAPTER_STATUS = null;
			String ADAPTER_MSG = null;
			String IP_NUMBERS = ip;
			
			//Adapter별 모든 Connector의 status를 확인하는 부분
			if(controller instanceof Adapter) {
				// Adapters are judged by their source and destination tables, brokers by the
				// instance map of their service repository.
				m_linkStatus =this.checkAdapterStatus(((Adapter)controller).getSources(), ((Adapter)controller).getDestinations());
			} else if((controller instanceof ServiceBroker)) {
				m_linkStatus = this.checkBrokerStatus(((ServiceBroker)controller).getServiceRepository().getInstancemap());
			}
			
			message.setStringProperty("HOST_NAME", HOST_NAME);
			message.setStringProperty("ADAPTER_NAME", ADAPTER_NAME);
			message.setStringProperty("LINK_NAME", LINK_NAME);
			message.setStringProperty("Timestamp", Timestamp);
			message.setStringProperty("INTERFACE_SOURCE_TYPE", INTERFACESOURCETYPE);
			message.setStringProperty("INTERFACE_TARGET_TYPE", INTERFACETARGETTYPE);
			message.setStringProperty("INTERFACEID", INTERFACEID);
			message.setStringProperty("SequenceNumber", SequenceNumber);
			message.setStringProperty("SEQ_TIMESTAMP", SEQTimestamp);
			message.setStringProperty("MONITOR_TYPE", MONITOR_TYPE);
			message.setStringProperty("IP_NUMBERS", IP_NUMBERS);
			
			// Example: host h1, config cfg and link lk give the text "h1 [cfg.lk] IS NORMAL" with
			// ADAPTER_STATUS NORMAL, or "h1 [cfg.lk] IS ABNORMAL" with ERROR.
			if(m_linkStatus == true){
				ADAPTER_STATUS = "NORMAL";
				ADAPTER_MSG = HOST_NAME + " [" + ADAPTER_NAME +"." + LINK_NAME + "]" + " IS NORMAL";
				message.setStringProperty("ADAPTER_STATUS", ADAPTER_STATUS);
			}
			else {
				ADAPTER_STATUS = "ERROR";
				ADAPTER_MSG = HOST_NAME + " [" + ADAPTER_NAME +"." + LINK_NAME + "]"  + " IS ABNORMAL";
				message.setStringProperty("ADAPTER_STATUS", ADAPTER_STATUS);
			}
			
			((TextMessage)message).setText(ADAPTER_MSG);
			// Sent through the inherited JMSDestination send onto the topic opened by init.
			super.send(message);
			
		} catch(Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * <p>JNDI로 접속한 JMS Topic Connecion에 상태 정보 메시지 전송<p>
	 * <p>ERROR 발생 시 Source || Destination에서 전송하는 에러 정보를 확인, 해당 에러 메시지 전송<p>
	 * 
	 * @param controller
	 * @param args
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void sendStatus(Controller controller, Map args)throws Exception {
		
		String SOURCE_PC = null;
		String MON_TIMESTAMP = null;
		String SEQ_TIMESTAMP = null;
		String SEQ_NO = null;
		String ERROR_CODE = null;
		String MON_TYPE = null;
		String ADAPTER_NAME = null;
		String SRC_TYPE = null;
		String DEST_TYPE = null;
		String LINK_NAME = null;
		String INTERFACEID = null;
		String ERROR_MSG = null;
		
		// Values come from the caller's map; a missing key leaves that property null, and a
		// missing LOG_MESSAGE shows as the word null in the text.
		try{
				//JNDI로 접속한 JMS Manager에 상태 메시지 전송
				Message message = (Message)this.getJMSConnection().getTopicSession().createTextMessage();
				
				ADAPTER_NAME = controller.getConfigFileName();
				LINK_NAME = controller.getAdapterName();
				SOURCE_PC = m_configHandler.getCommonProperty().getProperty("SRC_PC", InetAddress.getLocalHost().getHostName());
				MON_TIMESTAMP = (String) args.get("EAI_SEND_TIMESTAMP");
				SEQ_TIMESTAMP = (String) args.get("EAI_RECEIVE_TIMESTAMP");
				SEQ_NO = (String) args.get("TRANSACTION_CODE");
				INTERFACEID = (String) args.get("EAI_INTERFACE_ID");
				MON_TYPE = "ERROR_CHECK";
				SRC_TYPE = "MONITOR";
				DEST_TYPE = "MONITOR";
				ERROR_CODE = (String) args.get("ERROR_RETURN_VALUE");
				
				// Example: LOG_MESSAGE "timeout", config cfg, link lk and ERROR_RETURN_VALUE E01
				// give "timeout [cfg.lk] E01".
				ERROR_MSG = (String) args.get("LOG_MESSAGE") + " [" + ADAPTER_NAME + "." + LINK_NAME + "] " + ERROR_CODE;
				
				message.setStringProperty("HOST_NAME", SOURCE_PC);
				message.setStringProperty("ADAPTER_NAME", ADAPTER_NAME);
				message.setStringProperty("LINK_NAME", LINK_NAME);
				// The error's send timestamp goes in Timestamp, while SequenceNumber and
				// SEQ_TIMESTAMP stay 0 and the receive timestamp and transaction code get
				// properties of their own.
				message.setStringProperty("Timestamp", MON_TIMESTAMP);
				message.setStringProperty("INTERFACE_SOURCE_TYPE", SRC_TYPE);
				message.setStringProperty("INTERFACE_TARGET_TYPE", DEST_TYPE);
				message.setStringProperty("INTERFACEID", INTERFACEID);
				message.setStringProperty("SequenceNumber", "0");
				message.setStringProperty("SEQ_TIMESTAMP", "0");
				message.setStringProperty("EAI_RECEIVE_TIMESTAMP",SEQ_TIMESTAMP);	
				message.setStringProperty("TRANSACTION_CODE", SEQ_NO);
				message.setStringProperty("ERROR_RETURN_VALUE", ERROR_CODE);
				
				message.setStringProperty("MONITOR_TYPE", MON_TYPE);
				// Error reports always carry ADAPTER_STATUS ERROR and MONITOR_TYPE ERROR_CHECK.
				message.setStringProperty("ADAPTER_STATUS", "ERROR");
				message.setStringProperty("IP_NUMBERS", ip);
				
				((TextMessage)message).setText(ERROR_MSG);
				super.send(message);
			
				
		}
		catch(Exception e){
			throw e;
		}
	}	
	
	
	/**
	 * <p>Source의 Connector와 Destination의 Connector의 상태가
	 * 모두 정상이면 True를 반환</p>
	 * @param src Source Connector Table
	 * @param dest Destination Connector Table
	 * 
	 * @return Boolean
	 */
	public boolean checkAdapterStatus(Hashtable src, Hashtable dest) {
		
		Enumeration keys;
		Connector srcConn = null;
		String ConnClass = null;
		boolean result = false;
		// Both results start at 1, meaning healthy, and only a disconnected connector or the
		// channel-server mode below sets them to 0.
		int srcResult = 1;		
		int destResult = 1;
		
		try{
			keys = src.keys();
			while (keys.hasMoreElements()) {
				srcConn = (Connector)src.get((String)keys.nextElement());  
				ConnClass = srcConn.getClass().getName();
				
				// When CHANNEL_SERVER_START is TRUE in any case, both results reset to 0 at each
				// source entry, so health then needs the last source and last destination
				// enumerated to be recognised, connected connectors; with an empty source table
				// the reset never runs.
				String startMode = m_configHandler.getCommonProperty("CHANNEL_SERVER_START");
				if(startMode != null && startMode.equalsIgnoreCase("TRUE")) {
					srcResult = 0;
					destResult = 0;
				}
				
				// Class names are matched exactly, so subclasses and other connector types leave
				// the result unchanged; the first disconnected connector ends the loop.
				if( ConnClass.equalsIgnoreCase("com.zentalin.eai.adapter.jms.JMSSource") ){
					if(((JMSSource)srcConn).getConnFlag() == false){
						srcResult = 0;
						break;
					}
					else
						srcResult = 1;
				}	
				if( ConnClass.equalsIgnoreCase("com.zentalin.eai.adapter.sock.ChannelSource") ){
					if(((ChannelSource)srcConn).getConnFlag() == false){
						srcResult = 0;
						break;
					}
					else {
						srcResult = 1;
					}
				}				
			}

			
			// The destination table is checked the same way against JMSDestination and
			// ChannelDestination.
			keys = dest.keys();
			while (keys.hasMoreElements()) {
				srcConn = (Connector)dest.get((String)keys.nextElement());  
				ConnClass = srcConn.getClass().getName();
				
				if(ConnClass.equalsIgnoreCase("com.zentalin.eai.adapter.jms.JMSDestination") ){
					if(((JMSDestination)srcConn).getConnFlag() == false){
						destResult = 0;
						break;
					}
					else
						destResult = 1;
				}
				if( ConnClass.equalsIgnoreCase("com.zentalin.eai.adapter.sock.ChannelDestination") ){
					if(((ChannelDestination)srcConn).getConnFlag() == false){
						destResult = 0;
						break;
					}
					else {
						destResult = 1;
					}
				}						
			}
			
			// Example: all sources connected and one destination down give destResult 0 and false;
			// two empty tables with the mode off give true.
			if( (destResult == 0) || (srcResult == 0) )
				result = false;
			else
				result = true;
		
		} catch (Exception e) {
			// Any exception, such as a key that is not a String, prints a prefix and returns
			// false.
			System.out.print("AdapterStatusMonitor::");
		}
		
		return result;
	}
	
	/**
	 * <p>ServiceRepository의 Connector정보를 반환 받아 상태 정보를 확인</p>
	 * @param instances ServiceRepository Instance Map
	 * 
	 * @return Boolean
	 */
	public boolean checkBrokerStatus(HashMap instances) {
		// Starts healthy, so an empty map or one with no Connector values returns true; the first
		// Connector whose getConnFlag is false makes it false.
		boolean status = true;
		
		Iterator iter = null;
		Object target = null;
		Connector conn = null;
		
		// An exception stops the scan and returns the status found so far.
		try{
			iter = instances.values().iterator();
			while(iter.hasNext()) {
				target = iter.next();
				if(target instanceof Connector) {
					conn = (Connector)target;
					if(conn.getConnFlag() == false) {
						status = false;
						break;
					}
				}
			}
		} catch (Exception e) {			
		}		
		return status;
	}
	
	/**
	 * 현재 상태 정보 질의를 위한 AdapterStatusMonitor 전송 여부
	 * @param flag
	 */
	public void setStartFlag(boolean flag){
		// The handler sets this to true after the first init.
		m_monitorStartFlag = flag;
	}
	
	/**
	 * 현재 상태 정보 질의를 위한 AdapterStatusMonitor 전송 여부 확인
	 * @return	현재 AdapterStatusMonitor에서 전송 중이면 true
     */	 
	public boolean getStartFlag() {
		return m_monitorStartFlag;
	}
	
	/**
	* Adapter Monitor Connector 종료 처리	
	*/
	public void onClose() {
		// Closes the inherited JMS connection; the handler's onClose calls this.
		super.onClose();
	}
	
}
