/*
 * Records queue-monitor snapshots in a database and publishes delay alerts to a JMS topic.
 * initialize opens the database connection through DBConnection, and the snapshot send and the
 * alert send both need it. Each snapshot message's link name, count and delay time become one
 * inserted row. The four-argument send builds a text alert on the ALERT.TOPIC topic, and its label
 * comes from getSMSmessage, which caches database lookups in m_hashTable. A Timer started in the
 * constructor runs delete through DBQDeleteHandler. After a database error, checkReconnectDB may
 * replace m_connection, which every statement here is prepared on.
 */
package com.zentalin.eai.adapter.qmon;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.eventhandler.DBConnection;
import com.zentalin.eai.adapter.jms.JMSConnection;
import com.zentalin.eai.adapter.jms.JMSDestination;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;

import javax.jms.TextMessage;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class DBQMonDestination extends DefaultQMonDestination{

	/**
	 * These fields hide the parent's m_adapter and m_logHandler, so the parent's copies stay null
	 * here and getLogHandler is overridden to return this class's handler.
	 */
	private Adapter m_adapter = null;
	private LogHandler m_logHandler = null;
	private DBConnection m_dbConnection;
	private Connection m_connection = null;
	private Properties m_destinationProperty;
	private ConfigHandler	m_configHandler = ConfigHandler.getInstance();
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * 1000 * 60 * 60 * 12 = 43,200,000 ms, so delete repeats every 12 hours.
	 */
	long					period =  ( 1000 * 60 * 60 * 12 );
	Timer					timer = new Timer();
	/**
	 * Cache of alert labels keyed by adapter name concatenated with queue name. Only getSMSmessage
	 * fills it, and entries are never removed.
	 */
	Hashtable m_hashTable = new Hashtable();	
	
	public DBQMonDestination(){
		// The first delete comes 20,000 ms after construction. initialize must have set
		// m_connection by then, or that run's exception is dropped by DBQDeleteHandler.
		timer.schedule(new DBQDeleteHandler(this), 20000, period);	
	}
	
	/**
	 * Connects before returning, so m_connection is set for the send and delete methods. Any
	 * failure is logged and rethrown as a plain Exception that keeps only the cause's message.
	 */
	public void initialize(Properties destinationProperty, Object adapter) throws Exception{
		try{
			m_adapter = (Adapter)adapter;
			m_logHandler = m_adapter.getLogHandler();
			this.m_destinationProperty = destinationProperty;
			m_dbConnection = new DBConnection(m_destinationProperty,this);
			m_dbConnection.connect();
			m_connection = m_dbConnection.getDBConnection();
			m_logHandler.logMessage(3, "NORMAL", "", "Success Create DB Connection");
		}catch(Exception e){
			m_logHandler.logMessage(1, "ERROR", "", "Fail to Create DB Connection");
			throw new Exception("Fail to Create DB Connection :: " + e.getMessage());
		}
	}

	public void send(Object message) throws Exception{
		
	}
	
	/**
	 * Inserts one snapshot row with link name, count, delay time and adapter name, in that order.
	 * The queueName argument is ignored because the name comes from LINK_NAME. A failure in
	 * prepareStatement is logged, checks the connection for reconnect, and then propagates.
	 */
	public void send(Object message, String queueName) throws Exception {
		PreparedStatement pstmt;
		try{
			pstmt = m_connection.prepareStatement(QMonConstants.SQL_INSER_QUEUE);
		}catch(SQLException pe){
			m_logHandler.logMessage(1, "ERROR", "", QMonConstants.DESC_DB_INSERT_FAIL+" :: "+pe.getMessage());
			checkReconnectDB();
			throw pe;
		}
		// The formatted time is used only in the log line below. The row's time column comes from
		// DELAY_TIME.
		Date today = new Date();
		String date = dateFormat.format(today);
		String QueueName = null;
		m_logHandler.logMessage(3, "NORMAL", "", "\n Current Time :: " + date);
		try{
			Message m = (Message) message;
			QueueName = m.getStringProperty(QMonConstants.LINK_NAME);
			// The count is read as an int property and widened to long for setLong.
			long cnt = m.getIntProperty(QMonConstants.QUEUE_COUNT);
			String bandate = m.getStringProperty(QMonConstants.DELAY_TIME);
			if(bandate == null){
				// A message without DELAY_TIME is stored with the current time, so its delay reads
				// as zero.
				bandate = dateFormat.format(new Date());
			}
			m_logHandler.logMessage(1, "QMONITOR", "NORMAL", "" , "Queue Name :: " + QueueName + " Queue Count :: " + cnt + " Delay Time :: " + bandate );
			
			pstmt.setString(1,QueueName);
			pstmt.setLong(2,cnt);
			pstmt.setString(3,bandate);
			pstmt.setString(4,m_adapter.getAdapterName());
			pstmt.executeUpdate();
			
			m_logHandler.logMessage(3, "NORMAL", "", QMonConstants.DESC_DB_INSERT_SUCCESS);
		}catch(SQLException se){
			m_logHandler.logMessage(1, "ERROR", "", QMonConstants.DESC_DB_INSERT_FAIL+" :: "+se.getMessage());
			// SQLState 23000 is an integrity-constraint violation, such as a duplicate row. That
			// snapshot is skipped without a reconnect check. Neither this branch nor the other
			// SQLException branch rethrows, so the caller sees success.
			if("23000".equals(se.getSQLState())){
				m_logHandler.logMessage(1, "ERROR", "", " SQLState 23000 (ORA-00001: 무결성 제약 조건) SKIP " + QueueName);
				
			}else{
				checkReconnectDB();
			}
			
		}catch(Exception e){
			m_logHandler.logMessage(1, "ERROR", "", QMonConstants.DESC_DB_INSERT_FAIL+" :: "+e.getMessage());	
			checkReconnectDB();
			// Non-SQL failures, such as the cast to Message, do propagate, but only the original
			// message is kept.
			throw new Exception(e.getMessage());
		}finally{			
			pstmt.close();
		}
		
	}
		
	public void delete() throws Exception{
		// prepareStatement sits outside the try, so its failure propagates to the caller. A
		// failing executeUpdate is only logged.
		PreparedStatement pstmt = m_connection.prepareStatement(QMonConstants.SQL_DELETE_QUEUE);
		try{
			pstmt.executeUpdate();
		}catch(Exception e){
			m_logHandler.logMessage(1, "ERROR", "", QMonConstants.DESC_DB_DELETE_FAIL);
		}finally{
			pstmt.close();
		}
	}
	
	public LogHandler getLogHandler(){
		return m_logHandler;	
	}
	
	/**
	 * Does nothing while the DBConnection's reconnect flag is set. Otherwise, a bad connection is
	 * shut down and reconnected, and m_connection is replaced only if the connection reports it
	 * started. Errors here are logged and never thrown.
	 */
	private void checkReconnectDB() throws Exception{		
		if (!m_dbConnection.isM_bRconnectFlag()) {
			try {				
				if (m_dbConnection.isConnectionBad()) {
					m_dbConnection.shutdown();
					m_dbConnection.connect();

					if (m_dbConnection.isM_bStarted()) {
						m_connection = m_dbConnection.getDBConnection();
					}					
				}
			} catch (Exception e) {
				m_logHandler.logMessage(this.getClass().getName(), e);
			}
		}
		
	}
	
	/**
	 * Publishes one alert text message to ALERT.TOPIC on the topic session of the given
	 * JMSDestination. Errors are logged, not thrown, and only the publisher is closed afterward.
	 * The session belongs to the JMS connection.
	 */
	public void send(Object destination, String queueName, String queueCount, long topVarTime) throws Exception{
		JMSDestination jms = (JMSDestination)destination;
		TopicPublisher				m_publisher = null;
		TopicSession  				m_session = null;
		
		try{
			// SRC_PC comes from the common configuration and defaults to this machine's host name.
			// That value fills both HOST_NAME and SRC_PC.
			String m_srcPC = m_configHandler.getCommonProperty().getProperty("SRC_PC" , InetAddress.getLocalHost().getHostName());
			String m_adapterName = m_adapter.getAdapterName();
			
			String jmsDestinationName 		= "ALERT.TOPIC";
			
			Topic topic 					= null;
			TextMessage msg	 				= null;

			JMSConnection jm = jms.getJMSConnection();
			
			m_session = jm.getTopicSession();
			topic = jm.getTopicSession().createTopic(jmsDestinationName);
			m_publisher = jm.getTopicSession().createPublisher(topic);
				
			msg = m_session.createTextMessage();
			
			String timestamp = timeFormat.format(new Date());
			long seq_timestamp = TimeStamp.getLongTime(new Date());
			// Example: label "L", adapter "A", queue "Q", count "5", topVarTime 720000 gives "[L]A의 Q큐
			// 5건,12분지연". topVarTime (ms) is shown in whole minutes.
			String smsMessage = "[" +getSMSmessage(m_adapterName, queueName)+"]"+m_adapterName+"의 "+queueName+"큐 "+queueCount+"건,"+(topVarTime / 60000)+"분지연";
			String tcDataType = "TC_DATA_TYPE_TEXT";
			
			msg.setStringProperty("ADAPTER_NAME", 									m_adapterName);
			msg.setStringProperty("LINK_NAME", 										queueName);
			msg.setStringProperty("NAME", 											queueName);
			msg.setStringProperty("INTERFACE_SOURCE_TYPE", 							"MONITOR");
			msg.setStringProperty("INTERFACE_TARGET_TYPE", 							"MONITOR");
			msg.setStringProperty("HOST_NAME", 										m_srcPC);
			msg.setStringProperty("SRC_PC" , 										m_srcPC);
			msg.setStringProperty("INTERFACEID",									"MONI-0000-00");
			msg.setStringProperty("USE_SOURCE_FILE_NAME",							"");
			msg.setStringProperty("TC_DATA_TYPE",									tcDataType);
			// DataLength is the alert text's length in characters, not in bytes.
			msg.setStringProperty("DataLength",										""+smsMessage.length());
			msg.setStringProperty("Timestamp",										timestamp);
			msg.setStringProperty("SEQ_TIMESTAMP", 									""+seq_timestamp);
			msg.setStringProperty("SequenceNumber", 								"0");
			msg.setStringProperty("MESSAGE_ENCRYPTION", 							"FALSE");
			msg.setStringProperty("SMS_CODE",										"QUEUE");
			msg.setText(smsMessage);
			
			m_publisher.publish(msg);
			
			m_logHandler.logMessage(1, "QMONITOR", "NORMAL", "", "Send Message to ALERT.TOPIC :: " + smsMessage);
			
		}catch(Exception e){
			m_logHandler.logMessage(1, "QMONITOR", "ERROR", "", "Error occur during Send Message to ALERT.TOPIC :: "+ e.getMessage());
		}finally{
			try {
				if(m_publisher != null)
					m_publisher.close();
			} catch (Exception ignore) {}
		}
	}
	/**
	 * Returns the label for a queue, at most 35 characters. The lookup query binds only queueName,
	 * but the cache key also includes the adapter name.
	 */
	private String getSMSmessage(String adapterName, String queueName) {
					
		if(m_hashTable.containsKey(adapterName+queueName)){
			return (String)m_hashTable.get(adapterName+queueName);
		}else{		
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			
			try{
				pstmt = m_connection.prepareStatement(QMonConstants.SQL_GET_QUEUENAME);
				m_logHandler.logMessage(3, "QMONITOR", "NORMAL", "" , "Get SMS Message for Link Name :: " + adapterName + " Queue Name :: " + queueName);
				pstmt.setString(1,queueName);
				rs = pstmt.executeQuery();
				if(rs.next()){
					String tmpString = rs.getString(1);
					
					if(tmpString != null){
						// A 50-character value is cut to its first 35 characters before caching.
						if(tmpString.length() > 35)
							tmpString = tmpString.substring(0, 35);
						m_hashTable.put(adapterName+queueName, tmpString);
						return tmpString;

					}else{						
						// A null column value returns "" and is not cached, so the next call
						// queries again.
						return "";
					}
				}
				
				// Reached only when the query returns no row. The label is then "" and nothing is
				// cached.
				m_logHandler.logMessage(3, "NORMAL", "", QMonConstants.DESC_DB_SELECT_SUCCESS);
				
			}catch(Exception e){
				m_logHandler.logMessage(1, "ERROR", "", QMonConstants.DESC_DB_SELECT_FAIL+" :: "+e.getMessage());
				return "";
			}finally{
				try {
					if(pstmt != null)
						pstmt.close();
					if(rs != null)
						rs.close();
				} catch (Exception ignore) {}
			}
			return "";			
		}
	}
	
}
