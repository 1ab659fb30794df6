/*
 * Polls the JMS_MESSAGES table on a background thread and reports each destination's message count
 * and oldest-message time. Each report goes as a JMS text message to the connector named by
 * DESTINATION_NAME. initialize wires the database connection, the monitor JMS session, the
 * destination and the queue config, then starts the loop, which calls receive until onClose. When
 * SMS_ENABLE is TRUE, a non-empty queue that is not skipped and whose delay exceeds its configured
 * limit also triggers the destination's four-argument send. m_QueueList carries the previous
 * poll's queues, so a queue that has emptied out of the table is reported once more with count 0.
 */
package com.zentalin.eai.adapter.qmon;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.jms.JMSDestination;

import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.Message;

import org.jboss.mq.SpyMessage;

public class DBQMonSource implements Connector {

	private Adapter					m_adapter;
	private LogHandler				m_logHandler;
	
	protected Properties 			m_sourceProperty;
	private Properties				m_monitorProperties;
	
	private Connector				destination;
	private DBConnection			m_dbConnection;
	
	private JMSDestination 			jms = new JMSDestination();
	
	private QmonConfigHandler 		m_qmonConfigHandler;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");	
	private ConfigHandler	m_configHandler = ConfigHandler.getInstance();
	private volatile boolean		m_closed = false;
	Connection m_connection = null;
	/**
	 * Compared case-insensitively with TRUE in receive, so "true" also enables alerts.
	 */
	String smsEnable = "FALSE";
	/**
	 * Maps a queue name to the Message reported for it in the last completed poll.
	 */
	HashMap m_QueueList = new HashMap();	
	
	/** 초기화 */
	public void initialize(Properties properties) throws Exception {
	}
	/** 초기화 */
	public void initialize(Properties sourceProperties,Object adapter) throws Exception {
		try {
			this.m_sourceProperty = sourceProperties;
			m_adapter = (Adapter) adapter;
			m_logHandler = m_adapter.getLogHandler();
			m_dbConnection = new DBConnection(m_sourceProperty,"10000",this);
			smsEnable = m_sourceProperty.getProperty("SMS_ENABLE", "FALSE");
			
			m_monitorProperties = m_configHandler.getMonitorProperty();
			
			// This JMS session creates every snapshot message. It is also handed to the
			// destination when an alert is sent.
			jms.initialize(m_monitorProperties, adapter);
			
			destination = m_adapter.getDestination(m_sourceProperty.getProperty("DESTINATION_NAME"));
			
			m_qmonConfigHandler = new QmonConfigHandler();
			m_qmonConfigHandler.loadConfigFile(m_sourceProperty.getProperty("QUEUE_CONFIG_PATH"));
			
		} catch (Exception e) {
			// Any setup failure, including a missing DESTINATION_NAME or config file, surfaces
			// only as a ConfigSetException carrying the message.
			throw new ConfigSetException(e.getMessage());
		}
		
		// A thread polls until onClose, sleeping TIME_INTERVAL ms between polls, and this method
		// returns.
		// A missing or non-numeric TIME_INTERVAL throws NumberFormatException after
		// the connect.
		try {
			m_dbConnection.connect();
			System.out.println("SOURCE INIT SUCCESS");
			long millisec = Long.parseLong(m_sourceProperty.getProperty("TIME_INTERVAL"));
			
			// Reset so that initializing again after onClose starts a new polling loop.
			m_closed = false;
			new Thread(() -> { try {
			while(!m_closed){
				// While the connection flag is false, the poll is skipped but the sleep still
				// happens.
				if(m_dbConnection.getConnFlag()){
					try {
						// A failed poll is logged and the loop continues. An exception outside
						// this try, such as an interrupted sleep, ends the thread through the
						// outer catch.
						receive(0);
					} catch (Exception ex) {
						m_logHandler.logMessage("DBQMonSource Error", ex);
					}
				}	
				Thread.sleep(millisec);
			}
			} catch (Exception e) { m_logHandler.logMessage("DBQMonSource Error", e); } }).start();
			                  
		} catch (CreateConnException e) {
			throw e;
		}catch (ConfigSetException e) {
			throw e;
		}
	}
 
	public void send(Object message) throws Exception {
	
	}
	public void send(Object message, String queueName) throws Exception {
		
	}
	public void send(String localPath, String fileName, boolean isFinished) throws Exception {
	
	}
	public void send(String remotePath, String fileName,String correctFileName) throws Exception {
		
	}
	public void send(Object message, byte[] data, String fileName) throws Exception {	
	
	}
	public void send(Object destination, String queueName, String queueCount, long topVarTime) throws Exception{

	}
	
	
	/**
	 * Always returns null. Its work is the sends made while scanning the result rows.
	 */
	public ReceivedDataStructure receive(long receiveTime) throws Exception{
		ReceivedDataStructure receivedData = null;
		Statement m_DBConn 		= null;
		ResultSet rsQER 		= null;
		
		// SUBSTR(DESTINATION,7) drops the first 6 characters of the stored destination to give the
		// queue name. T2.COUNT is the number of messages in that destination, T2.MESSAGEID its
		// lowest (oldest) message, whose blob gives the delay.
		String m_QERSQL = "SELECT T1.MESSAGEID ,SUBSTR(T1.DESTINATION,7) ,T1.MESSAGEBLOB , T2.COUNT  " +
						"FROM JMS_MESSAGES T1, " +
						"(SELECT  MIN(MESSAGEID) MESSAGEID, COUNT(DESTINATION) COUNT, DESTINATION from JMS_MESSAGES GROUP BY DESTINATION) T2  " +
						"WHERE T1.MESSAGEID = T2.MESSAGEID and T1.DESTINATION = T2.DESTINATION ";

		String m_desti = null;
		int m_cnt = 0;
		long m_curtime = 0l;
		
		HashMap tempHm = new HashMap();
				
		String AdapterName = m_adapter.getAdapterName();
		
		try{
			// Throws when the database is disconnected, and the catch below logs the error and
			// runs the reconnect check.
			connectionCheck();
			m_connection = m_dbConnection.getDBConn();
			
			m_DBConn = m_connection.createStatement();		
			rsQER = m_DBConn.executeQuery(m_QERSQL);
			
			ObjectInputStream ois = null;
			
			while(rsQER.next()){
				m_desti = rsQER.getString(2);		//큐이름 
				m_cnt = rsQER.getInt(4);			//현재 카운트 
				// The message blob is deserialized as a JBoss MQ SpyMessage so that its
				// SEQ_TIMESTAMP, epoch milliseconds, can be read.
				ois = new ObjectInputStream(rsQER.getBinaryStream(3));
				SpyMessage msg = SpyMessage.readMessage(ois);
				
				m_curtime = msg.getLongProperty("SEQ_TIMESTAMP");										
				
				Message message = jms.getJMSConnection().getTopicSession().createTextMessage();
				message.setStringProperty(QMonConstants.LINK_NAME, m_desti);
				message.setIntProperty(QMonConstants.QUEUE_COUNT, m_cnt);				
				message.setStringProperty(QMonConstants.DELAY_TIME, dateFormat.format(new Date(m_curtime)));
				
				// Both destination classes shown take the queue name from LINK_NAME, so null is
				// passed as the queue argument.
				destination.send(message,null);
				destination.commit();

				/*************** SMS Send *************************************/
				
				if(m_cnt > 0 && smsEnable.equalsIgnoreCase("TRUE")){
					String bandate = message.getStringProperty(QMonConstants.DELAY_TIME);
					if(bandate != null){
						// The delay is now minus the oldest message's time, taken after a round
						// trip through the seconds-only format. For example, oldest 10:00:00 and
						// now 10:12:00 gives 720,000 ms.
						Date bandateDate = dateFormat.parse(bandate);
						long topVarTime = new Date().getTime() - bandateDate.getTime();
						
						// The skip key has the form "adapterName;queueName". The limit from
						// checkDelayTime is compared directly with the delay in milliseconds.
						if(!m_qmonConfigHandler.checkSkip(AdapterName+";"+m_desti)){
							if(topVarTime > m_qmonConfigHandler.checkDelayTime(AdapterName, m_desti)){
								destination.send(jms, m_desti, m_cnt+"",topVarTime);
							}							
						}else{
							m_logHandler.logMessage(1, "QMONITOR", "NORMAL", "", "SMS Send Skip Queue "+ m_desti);
						}						
					}					
				}		
				if(ois != null)
					ois.close();
				
				// Removing each queue seen in this poll leaves m_QueueList holding only queues
				// that are missing now.
				if(m_QueueList.containsKey(m_desti)){
					m_QueueList.remove(m_desti);
				}
				
				tempHm.put(m_desti, message);
			}
			// queues that disappeared since the last poll are reported with count 0
			if(m_QueueList.size() > 0){
				Iterator it = m_QueueList.keySet().iterator();
				String queueName = null;
				Message reMessage = null;
				while(it.hasNext()){
					queueName = (String)it.next();
					reMessage = (Message)m_QueueList.get(queueName);					
					// The Message stored in the previous poll is reused with its count forced to
					// 0. Its DELAY_TIME stays as before, and no alert is checked for it.
					reMessage.setIntProperty(QMonConstants.QUEUE_COUNT, 0);					
					destination.send(reMessage,null);
				}				
			}
			
			// Swapped only after a full scan. If an error occurs, the old map keeps any queues not
			// yet removed.
			m_QueueList = tempHm;
			
		}catch(Exception e){
			m_logHandler.logMessage(1, "ERROR", "", "", e.getMessage());
			m_logHandler.logMessage("DBQMonSource Error", e);
			checkReconnectDB();
		}finally{
			if(m_DBConn != null){
				m_DBConn.close();
			}
			if(rsQER != null){
				rsQER.close();
			}						
		}
			
		return receivedData;
	}
	
	private void checkReconnectDB() throws Exception
	{
		// Does nothing while a reconnect is flagged. Otherwise, a bad connection is reconnected,
		// and m_connection is refreshed if the connection flag is then set. Errors are logged, not
		// thrown.
		if ( !m_dbConnection.getReConnFlag() )
		{
			try
			{    			
				if ( m_dbConnection.isConnectionBad() )
				{
					m_dbConnection.reconnectDB();					
					
					if ( m_dbConnection.getConnFlag() )
					{
						m_connection = m_dbConnection.getDBConn();
					}
				}
			}catch(Exception e)
			{
				m_logHandler.logMessage(this.getClass().getName(), e);
			}
		}
	}

	/**
	 * Throws whenever the connection flag is false, so the current poll stops. A reconnect is
	 * started first unless one is already flagged.
	 */
	public void connectionCheck() throws Exception{	
		if ( !m_dbConnection.getConnFlag() ){

			if(m_dbConnection.getReConnFlag()){
				throw new Exception("DB Connection was disconnect and trying to reconnect DB");
			}			
			m_dbConnection.reconnectDB();
			throw new Exception("DB Connection was disconnect and trying to reconnect DB");					
		}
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
	public void checkResendStart(Object id) {
	}
	public LogInformation getLogInfo() {
		return null;
	}
	public void onClose() {
		// The flag is volatile so the polling thread sees it. The loop stops after its current
		// sleep and poll.
		m_closed = true;
	}
	public void reconnect() {
	}
	public void LQClose() {
	}
	public LogHandler getLogHandler() {
		return m_logHandler;
	}
	public void startTask() {
	}
	public void startTask(Object object) {
	}
	public Controller getController() {
		return null;
	}
	public Object receive(long timeout, boolean blocking) throws Exception {
		return null;
	}
	public void transactAction(boolean online, String clovercfg, Object object) throws Exception {
	}
	public boolean isConnected() {
		return false;
	}
	public boolean getConnFlag() {
		return true;
	}
	
}
