/*
 * Stores adapter status events that arrive as JMS messages in a database table, and watches that
 * table for adapters that stop reporting. send writes or updates one status row per host, adapter
 * and link. It relays any status other than NORMAL to ALERT.TOPIC, and for ERROR_CHECK messages it
 * also writes or updates an error row; checkExist and checkErrorExist decide between insert and
 * update. A Timer started in initialize calls checkAdapterStatus, which compares each row's last
 * time with a gap and publishes "EAI Down" alerts through sendMessage. initialize must run before
 * send, because it opens the database and JMS connections and creates the topic, and onClose stops
 * the timer and releases the database.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.jms.JMSConnection;
import com.zentalin.eai.adapter.jms.JMSDestination;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class DBStatusDestination extends DBDestination {

	/**
	 * Number of send calls between elapsed-time log entries; it only controls logging, and each
	 * row is written at once because auto-commit is on.
	 */
	private final int USER_EVENT_BATCH_SIZE = 100;

	/**
	 * Supplies the monitor properties that initialize hands to the JMS destination.
	 */
	private ConfigHandler m_configHandler = ConfigHandler.getInstance();
	private LogHandler m_logHandler = null;
	private Adapter m_adapter = null;

	/**
	 * m_connection is taken from this wrapper and replaced by checkReconnectDB after a reconnect,
	 * so the statements in later calls use the new connection.
	 */
	private DBConnection m_dbConnection;
	private Connection m_connection;

	private Properties m_destinationProperty;
	/**
	 * Format expected for the last-time column read in checkAdapterStatus; rows whose value does
	 * not parse are skipped.
	 */
	SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");

	private Properties m_monitorProperties;

	private JMSDestination jms = new JMSDestination();
	private JMSConnection m_jmsConnection = null;

	/**
	 * Milliseconds a row may go without a new last time before it is reported as down; initialize
	 * overwrites this with STATUS_TIME_GAP, which defaults to 200000.
	 */
	private long stautTimeGap = 100000;
	private int delay = 0;
	private int period = 60 * 1000; // 1Min.
	private Timer timer = new Timer();

	/**
	 * Maps host+adapter+link (concatenated with no separator) to the last time seen when the row
	 * was recorded or alerted, so one outage gives one alert until that row's time changes.
	 */
	private Hashtable m_hashAdapterSms = null;
	/**
	 * Set to true while checkAdapterStatus runs; the timer task skips a tick while it is true.
	 */
	boolean isCheckedRun = false;
	/**
	 * On the first check every row is only recorded in the hashtable, so no down alert is sent for
	 * data found at startup.
	 */
	private boolean isFirstRun = true;
	/**
	 * time and counter measure how long one batch of USER_EVENT_BATCH_SIZE send calls takes.
	 */
	private long time = 0;
	private int counter = 0;

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private Topic topic = null;
	/**
	 * These two fields are shared by send and checkExist: checkExist can overwrite both, and send
	 * then writes the overwritten values.
	 */
	String m_description = null;
	String m_adapterStatus = null;

	public void initialize(Properties destinationProperty, Object parent) throws Exception {
		try {
			m_adapter = (Adapter)parent;
			m_logHandler = m_adapter.getLogHandler();

			// The JMS side is set up before the database, and the topic is created last, after the
			// timer has been scheduled.
			m_monitorProperties = this.m_configHandler.getMonitorProperty();
			jms.initialize(m_monitorProperties, parent);
			m_jmsConnection = jms.getJMSConnection();

			m_destinationProperty = destinationProperty;

			m_dbConnection = new DBConnection(m_destinationProperty, this);
			m_dbConnection.connect();
			m_logHandler.logMessage(3, "NORMAL", "", "Success Create DB Connection");

			m_connection = m_dbConnection.getDBConnection();
			// Auto-commit means each executeUpdate in send is committed on its own, with no
			// explicit commit.
			m_connection.setAutoCommit(true);

			m_hashAdapterSms = new Hashtable();
			
			// Both values are parsed with Integer.parseInt, so a non-numeric property throws and
			// reaches the catch below, which cancels the timer.
			period = Integer.parseInt(m_destinationProperty.getProperty("TIME_INTERVAL", "60000"));
			stautTimeGap = Integer.parseInt(m_destinationProperty.getProperty("STATUS_TIME_GAP", "200000"));
			
			// With delay 0 the first check runs immediately on the timer thread, then every period
			// milliseconds (60000 by default, one minute).
			timer.schedule(new TimerTask() {
				public void run() {
					if (isCheckedRun == false)
						checkAdapterStatus();
				}
			}, delay, period);

			topic = m_jmsConnection.getTopicSession().createTopic("ALERT.TOPIC");
		} catch (Exception ex) {
			// Stops a timer that may already have been scheduled, so no checks run against a
			// half-initialized destination.
			timer.cancel();
			m_logHandler.logMessage(3, "STATUSHANDLER", "ERROR", "", "Fail to Create DB Connection");
			throw new Exception("Fail to Create DB Connection :: " + ex.getMessage());
		}
	}

	public void send(Object data) throws Exception {
		// The batch clock starts on the first message after each reset of counter.
		if (counter == 0) {
			time = System.currentTimeMillis();
			m_logHandler.logMessage(1, "STATUSHANDLER", "NORMAL", "", "DB insert Start Time : " + time);
		}
		counter++;

		String sql = null, hostName = null, adapterName = null, linkName = null, transactionCode = null, eaiInterfaceID = null;
		String sendTimestamp = null, receiveTimestamp = null, returnValue = null;

		Message message = (Message)data;
		PreparedStatement stmtService = null;
		PreparedStatement stmtServiceError = null;
				
		try {
			hostName = message.getStringProperty("HOST_NAME");
			adapterName = message.getStringProperty("ADAPTER_NAME");
			linkName = message.getStringProperty("LINK_NAME");
			m_adapterStatus = message.getStringProperty("ADAPTER_STATUS");
			m_description = ((TextMessage)message).getText();
            String ipNumbers = message.getStringProperty("IP_NUMBERS");
			
            // Host names are cut to 10 characters, for example "host-server-01" becomes
            // "host-serve"; checkExist cuts them the same way so that its lookup matches the
            // stored row.
            if(hostName.length() > 10)
            	hostName = hostName.substring(0, 10);
            
			// A null status skips the relay. Any other non-NORMAL value is copied, with all its
			// properties and text, to ALERT.TOPIC and tagged SMS_CODE ADAPTER_ERROR.
			if (m_adapterStatus != null && !m_adapterStatus.equalsIgnoreCase("NORMAL")) {
				TopicPublisher publisher = null;
				try {
					TopicSession sendSession = null;
					sendSession = m_jmsConnection.getTopicSession();
					publisher = m_jmsConnection.getTopicSession().createPublisher(topic);

					Message sendMsg = sendSession.createTextMessage();
					Enumeration enumProperty = message.getPropertyNames();
					String key = null;
					while(enumProperty.hasMoreElements()){
						key = (String)enumProperty.nextElement();
						sendMsg.setStringProperty(key, message.getStringProperty(key));
					}

					sendMsg.setStringProperty("SMS_CODE", "ADAPTER_ERROR");
					((TextMessage)sendMsg).setText(((TextMessage)message).getText());

					publisher.publish(sendMsg);

				} catch (Exception e) {
					m_logHandler.logMessage(getClass().getName(), e);
				} finally {
					try {
						publisher.close();
					} catch (Exception e) {}
				}
			}

			// The description is limited to 256 characters before it is bound into the status row.
			if (m_description != null && m_description.length() > 256)
				m_description = m_description.substring(0, 256);

			// Besides choosing insert or update, this call may replace m_adapterStatus and
			// m_description with a duplicate-IP error, which the update then stores.
			boolean isExist = checkExist(message);
			if(!isExist){
				sql = DBConfigHandler.INSERT_SERV_STATUS_INFO;

				// Bind order must match the placeholders of INSERT_SERV_STATUS_INFO: host,
				// adapter, link, status, IP, description.
				stmtService = m_connection.prepareStatement(sql);
				stmtService.setString(1, hostName);
				stmtService.setString(2, adapterName);
				stmtService.setString(3, linkName);
				stmtService.setString(4, m_adapterStatus);
				stmtService.setString(5, ipNumbers);
				stmtService.setString(6, m_description);

				m_logHandler.logMessage(3, "STATUSHANDLER", "NORMAL", "",
						new StringBuffer().append("INSERT SERVICE").append("::[ ")
						.append("HOST_NAME :: ").append(hostName)
						.append(" ADAPTER_NAME :: ").append(adapterName)
						.append(" MONITOR_LINK_NAME :: ").append(linkName)
						.toString());
			}
			else{
				sql = DBConfigHandler.UPDATE_SERV_STATUS_INFO;

				// In UPDATE_SERV_STATUS_INFO the values being set come first and the host, adapter
				// and link that identify the row come last.
				stmtService = m_connection.prepareStatement(sql);
				stmtService.setString(1, m_adapterStatus);
				stmtService.setString(2, ipNumbers);
				stmtService.setString(3, m_description);
				stmtService.setString(4, hostName);
				stmtService.setString(5, adapterName);
				stmtService.setString(6, linkName);

				m_logHandler.logMessage(3, "STATUSHANDLER", "NORMAL", "",
						new StringBuffer().append("UPDATE SERVICE").append("::[ ")
						.append("HOST_NAME :: ").append(hostName)
						.append(" ADAPTER_NAME :: ").append(adapterName)
						.append(" MONITOR_LINK_NAME :: ").append(linkName)
						.toString());
			}
				
			stmtService.executeUpdate();
			
			String typeName = message.getStringProperty("MONITOR_TYPE");

			// Error rows are written only for ERROR_CHECK monitor messages; the check is
			// case-sensitive.
			if(typeName != null && typeName.equals("ERROR_CHECK")){
				try {
					transactionCode = message.getStringProperty("TRANSACTION_CODE");
					sendTimestamp = message.getStringProperty("Timestamp");
					receiveTimestamp = message.getStringProperty("EAI_RECEIVE_TIMESTAMP");
					returnValue = message.getStringProperty("ERROR_RETURN_VALUE");
					eaiInterfaceID = message.getStringProperty("INTERFACEID");
					// Known HTTP_ codes are mapped to numeric strings by getReturnCode before
					// being stored.
					if (returnValue != null)
						returnValue = getReturnCode(returnValue);

					// A missing or empty transaction code becomes "NULL", and the test below then
					// skips the error row entirely; a code that is literally "null" in any case is
					// skipped too.
					if (transactionCode == null || transactionCode.equals(""))
						transactionCode = "NULL";

					if (!transactionCode.equalsIgnoreCase("NULL")) {
						// checkErrorExist applies the same "NULL" rule and keys on link,
						// transaction code and send timestamp, matching the last three values
						// bound in the update.
						boolean isErrorExist = checkErrorExist(message);
						if (!isErrorExist) {
							sql = DBConfigHandler.INSERT_SERV_ERROR_INFO;

							stmtServiceError = m_connection.prepareStatement(sql);
							stmtServiceError.setString(1, linkName);
							stmtServiceError.setString(2, transactionCode);
							stmtServiceError.setString(3, sendTimestamp);
							stmtServiceError.setString(4, receiveTimestamp);
							stmtServiceError.setString(5, hostName);
							stmtServiceError.setString(6, eaiInterfaceID);
							stmtServiceError.setString(7, returnValue);
							stmtServiceError.setString(8, adapterName);

							m_logHandler.logMessage(3, "STATUSHANDLER", "NORMAL", "",
									new StringBuffer().append("INSERT SERVICE ").append("::[ ")
									.append("LOCAL_QUEUE_NAME :: ").append(linkName)
									.append(" TRANSACTION_CODE :: ").append(transactionCode)
									.append(" EAI_SEND_TIMESTAMP :: ").append(sendTimestamp)
									.append(" EAI_RECEIVE_TIMESTAMP :: ").append(receiveTimestamp)
									.append(" EAI_SYSTEM_ID :: ").append(hostName)
									.append(" EAI_INTERFACE_ID :: ").append(eaiInterfaceID)
									.append(" ERROR_RETURN_VALUE :: ").append(returnValue)
									.append(" CREATED_OBJECT_ID :: ").append(adapterName)
									.toString());
						}
						else{
							sql = DBConfigHandler.UPDATE_SERV_ERROR_INFO;

							stmtServiceError = m_connection.prepareStatement(sql);
							stmtServiceError.setString(1, receiveTimestamp);
							stmtServiceError.setString(2, hostName);
							stmtServiceError.setString(3, eaiInterfaceID);
							stmtServiceError.setString(4, returnValue);
							stmtServiceError.setString(5, adapterName);
							stmtServiceError.setString(6, linkName);
							stmtServiceError.setString(7, transactionCode);
							stmtServiceError.setString(8, sendTimestamp);

							m_logHandler.logMessage(3, "STATUSHANDLER", "NORMAL", "",
									new StringBuffer().append("UPDATE SERVICE ").append("::[ ")
									.append("LOCAL_QUEUE_NAME :: ").append(linkName)
									.append(" TRANSACTION_CODE :: ").append(transactionCode)
									.append(" EAI_SEND_TIMESTAMP :: ").append(sendTimestamp)
									.append(" EAI_RECEIVE_TIMESTAMP :: ").append(receiveTimestamp)
									.append(" EAI_SYSTEM_ID :: ").append(hostName)
									.append(" EAI_INTERFACE_ID :: ").append(eaiInterfaceID)
									.append(" ERROR_RETURN_VALUE :: ").append(returnValue)
									.append(" CREATED_OBJECT_ID :: ").append(adapterName)
									.toString());
						}

						stmtServiceError.executeUpdate();
					}
				} 
				catch (SQLException se) {
					// SQL failures on the error row are logged here and not rethrown, so the
					// status row written above still counts as a successful send.
					m_logHandler.logMessage(1,	"STATUSHANDLER", "ERROR", "",
							new StringBuffer().append("INSERT SERVICE ERROR").append("::[ ")
							.append("LOCAL_QUEUE_NAME :: ").append(linkName)
							.append(" TRANSACTION_CODE :: ").append(transactionCode)
							.append(" EAI_SEND_TIMESTAMP :: ").append(sendTimestamp)
							.append(" EAI_RECEIVE_TIMESTAMP :: ").append(receiveTimestamp)
							.append(" EAI_SYSTEM_ID :: ").append(hostName)
							.append(" EAI_INTERFACE_ID :: ").append(eaiInterfaceID)
							.append(" ERROR_RETURN_VALUE :: ").append(returnValue)
							.append(" Error Message :: ").append(se.getMessage())
							.toString());
				}
			}
			
			// 데이터 전송 카운트 체크
			if(counter >= USER_EVENT_BATCH_SIZE) {
				// Example: if the first of 100 messages arrived at t=1000 ms and the hundredth at
				// t=4000 ms, 3000 ms is logged and counter goes back to 0.
				long timeTemp = System.currentTimeMillis();
				m_logHandler.logMessage(1, "STATUSHANDLER", "NORMAL", "",
						new StringBuffer()
						.append("EventHandler DB BatchUpdate/Commit Elapsed Time : ")
						.append(timeTemp - time)
						.append(" millsec. ")
						.append(" Counter :: ")
						.append(counter)
						.toString());
				
				m_logHandler.logMessage(4, "STATUSHANDLER", "NORMAL", "",
						new StringBuffer().append("[EVENTHandler :: Parsed Data] :: ")
						.append(message)
						.toString());

				counter = 0;
			}
		} catch (SQLException se) {
			m_logHandler.logMessage(1,	"STATUSHANDLER", "ERROR", "",
					new StringBuffer().append(se.getMessage())
					.append(" DATA ::  HOST_NAME :: ")
					.append(hostName)
					.append(" ADAPTER_NAME :: ")
					.append(adapterName)
					.append(" MONITOR_LINK_NAME :: ")
					.append(linkName)
					.toString());

			// Before rethrowing, the connection is checked and reopened if bad, so the next send
			// can succeed; the rethrown message carries the SQL error code.
			checkReconnectDB();
			m_logHandler.logMessage("DBStatusDestination Error", se);
			throw new Exception(new StringBuffer().append("")
					.append(se.getErrorCode())
					.append(" ")
					.append(se.getMessage()).toString());
		} catch (Exception e) {
			// Other failures, such as JMS property errors or a null host name, take the same
			// reconnect check and are rethrown.
			checkReconnectDB();
			m_logHandler.logMessage("DBStatusDestination Error", e);
			throw new Exception(new StringBuffer().append("")
					.append(e.getMessage()).toString());
		} finally {
			try {
				if (stmtService != null)
					stmtService.close();
				if (stmtServiceError != null)
					stmtServiceError.close();
			} catch (Exception e) {}
		}

	}

	/**
	 * Returns true only when the count query finds at least one error row. Any failure returns
	 * false after a reconnect attempt, which makes send try an insert.
	 */
	private boolean checkErrorExist(Message message){
		PreparedStatement stmtCheck = null;
		ResultSet rs = null;

		try {
			String linkName = message.getStringProperty("LINK_NAME");
			String transactionCode = message.getStringProperty("TRANSACTION_CODE");
			String sendTimestamp = message.getStringProperty("Timestamp");

			if (transactionCode == null || transactionCode.equals(""))
				transactionCode = "NULL";

			stmtCheck = m_connection.prepareStatement(DBConfigHandler.CHECK_SERV_ERROR_INFO);
			stmtCheck.setString(1, linkName);
			stmtCheck.setString(2, transactionCode);
			stmtCheck.setString(3, sendTimestamp);

			rs = stmtCheck.executeQuery();
			// The count query is expected to return exactly one row; its first column is the
			// count.
			rs.next();

			if (rs.getInt(1) != 0)
				return true;
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			try {
				checkReconnectDB();
			} catch (Exception ex) {
			}

			return false;
		} finally {
			try {
				stmtCheck.close();
				rs.close();
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * Returns true when a status row exists for the truncated host, adapter and link, and false
	 * when none exists or the query fails.
	 */
	private boolean checkExist(Message message){
		PreparedStatement stmtCheck = null;
		ResultSet rs = null;

		try {
			String hostName = message.getStringProperty("HOST_NAME");
			String adapterName = message.getStringProperty("ADAPTER_NAME");
			String linkName = message.getStringProperty("LINK_NAME");
            String ipNumbers = message.getStringProperty("IP_NUMBERS");

            if(hostName.length() > 10)
            	hostName = hostName.substring(0, 10);
            
			stmtCheck = m_connection.prepareStatement(DBConfigHandler.CHECK_SERV_STATUS_INFO);
			stmtCheck.setString(1, hostName);
			stmtCheck.setString(2, adapterName);
			stmtCheck.setString(3, linkName);

			rs = stmtCheck.executeQuery();
			// Column 1 of CHECK_SERV_STATUS_INFO is the stored IP list, compared
			// case-insensitively with the message's IP_NUMBERS.
			if(rs.next()){
                String dbIpNumbers = rs.getString(1);

                // When both IP lists are present and differ, the status becomes ERROR, an alert is
                // published, and true is still returned so that send updates the row with the
                // error.
                if(dbIpNumbers != null && ipNumbers != null && !dbIpNumbers.equalsIgnoreCase(ipNumbers)){
                    String msg = new StringBuffer().append("EAI Adapter duplicate IP:").append(ipNumbers)
                                        .append(", ConfigFileName:").append(adapterName).toString();
                    
                    m_description = msg;
                    m_adapterStatus = "ERROR";
                    sendMessage(hostName, adapterName, linkName, msg);
                    return true;
                }
				
				return true;
			}
		} catch (Exception e) {
			try {
				checkReconnectDB();
			} catch (Exception ex) {
			}

			return false;
		} finally {
			try {
				stmtCheck.close();
				rs.close();
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * Runs on the timer thread and reads every status row: columns 1 to 4 are host, adapter, link
	 * and last time.
	 */
	final void checkAdapterStatus() {
		isCheckedRun = true;

		PreparedStatement stmtCheck = null;
		ResultSet rs = null;
		String hostName = null, adapterName = null, linkName = null, lastTime = null;

		long current = System.currentTimeMillis();
		try {
			stmtCheck = m_connection.prepareStatement(DBConfigHandler.SELECT_SERV_STATUS_INFO);
			rs = stmtCheck.executeQuery();

			while (rs.next()) {
				hostName = rs.getString(1);
				adapterName = rs.getString(2);
				linkName = rs.getString(3);
				lastTime = rs.getString(4);

				if (isFirstRun) {
					m_hashAdapterSms.put(new StringBuffer().append(hostName).append(adapterName).append(linkName).toString(), lastTime);
				} else {
					long beforeSec = 0;
					try {
						// Example: with the default gap of 200000 ms, a last time 250 s old gives
						// beforeSec 250000, which is over the gap, so an alert is sent if none is
						// recorded for that row.
						beforeSec = current - m_dateFormat.parse(lastTime).getTime();
					} catch (Exception ex) {
						continue;
					}

					String check = (String)m_hashAdapterSms.get(new StringBuffer().append(hostName).append(adapterName).append(linkName).toString());
					if (beforeSec > stautTimeGap && check == null) {
						// The row is recorded only when publishing succeeds, so a failed alert is
						// tried again on the next tick.
						if (sendMessage(hostName, adapterName, linkName, new StringBuffer().append("EAI Down in ").append(hostName).append(", Check it [").append(adapterName).append(";").append(linkName).append("]").toString()))
							m_hashAdapterSms.put(new StringBuffer().append(hostName).append(adapterName).append(linkName).toString(), lastTime);
					} else if (check != null && !check.equals(lastTime))
						m_hashAdapterSms.remove(new StringBuffer().append(hostName).append(adapterName).append(linkName).toString()); // 수신중이면 체크에서 삭제
				}
			}
		} catch (Exception e) {
			try {
				checkReconnectDB();
			} catch (Exception ex) {}

			// lastTime holds the row being read when the failure happened, which helps find the
			// offending data.
			m_logHandler.logMessage(new StringBuffer().append("Error lastTime :: ").append(lastTime).toString(), e);
			m_logHandler.logMessage(1, "ERROR", "", e.getMessage());
		} finally {
			try {
				stmtCheck.close();
				rs.close();
			} catch (Exception e) {}
		}

		// Both flags are reset even after a failure, so later ticks run normally and a failed
		// first pass does not stop alerts.
		isCheckedRun = false;
		isFirstRun = false;
	}

	/**
	 * Publishes a monitor text message to ALERT.TOPIC tagged SMS_CODE ADAPTER_STATUS, and returns
	 * false only if building or publishing it throws.
	 */
	private boolean sendMessage(String hostName, String adapterName, String linkName, String message){
		Object detectMsg = null;
		TopicPublisher publisher = null;
		try {
			TopicSession sendSession = null;
			
			sendSession = m_jmsConnection.getTopicSession();
			publisher = m_jmsConnection.getTopicSession().createPublisher(topic);

			detectMsg = sendSession.createTextMessage();
			
			// Timestamp carries only the current hour and minute, while SEQ_TIMESTAMP carries the
			// value from TimeStamp.getLongTime.
			String zeroStr = timeFormat.format(new Date());
			long time = TimeStamp.getLongTime(new Date());
			String dataType = "TC_DATA_TYPE_TEXT";

			((Message)detectMsg).setStringProperty("ADAPTER_NAME", adapterName);
			((Message)detectMsg).setStringProperty("LINK_NAME", linkName);
			((Message)detectMsg).setStringProperty("INTERFACE_SOURCE_TYPE", "MONITOR");
			((Message)detectMsg).setStringProperty("INTERFACE_TARGET_TYPE", "MONITOR");
			((Message)detectMsg).setStringProperty("HOST_NAME", hostName);
			((Message)detectMsg).setStringProperty("SRC_PC", hostName);
			((Message)detectMsg).setStringProperty("INTERFACEID", "MONI-0000-00");
			((Message)detectMsg).setStringProperty("USE_SOURCE_FILE_NAME", "");
			((Message)detectMsg).setStringProperty("TC_DATA_TYPE", dataType);
			((Message)detectMsg).setStringProperty("DataLength", new StringBuffer().append("").append(message.length()).toString());
			((Message)detectMsg).setStringProperty("Timestamp", zeroStr);
			((Message)detectMsg).setStringProperty("SEQ_TIMESTAMP", new StringBuffer().append("").append(time).toString());
			((Message)detectMsg).setStringProperty("SequenceNumber", "0");
			((Message)detectMsg).setStringProperty("MESSAGE_ENCRYPTION", "FALSE");

			((Message)detectMsg).setStringProperty("SMS_CODE", "ADAPTER_STATUS");
			((TextMessage)detectMsg).setText(message);

			publisher.publish((Message)detectMsg);
			
			m_logHandler.logMessage(1, "NORMAL", "", new StringBuffer().append("Send Message to ALERT.TOPIC :: ").append(message).toString());
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			return false;
		} finally {
			try {
				publisher.close();
			} catch (Exception e) {}
		}

		return true;
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	/**
	 * Acts only when DBConnection is not already reconnecting and reports the connection as bad.
	 * Errors are logged and not rethrown, so callers continue either way.
	 */
	private void checkReconnectDB() throws Exception {
		if (!m_dbConnection.isM_bRconnectFlag()) {
			try {
				if (m_dbConnection.isConnectionBad()) {
					m_dbConnection.shutdown();
					m_dbConnection.connect();

					// m_connection is replaced only when the wrapper reports it has started;
					// otherwise the old reference stays in place.
					if (m_dbConnection.isM_bStarted())
						m_connection = m_dbConnection.getDBConnection();
				}
			} catch (Exception e) {
				m_logHandler.logMessage(getClass().getName(), e);
			}
		}
	}

	/**
	 * Cancelling the timer first stops further status checks before the connection is closed.
	 */
	public void onClose() {
		timer.cancel();
		try {
			if(m_connection != null)
				m_connection.close();
		} catch (Exception e) {}

		if (m_dbConnection != null)
			m_dbConnection.shutdown();
	}

	/**
	 * Converts known HTTP_ codes into the numeric codes that are stored, for example "HTTP_212"
	 * and "HTTP_223" become "500" and "HTTP_225" becomes "600"; any other value is returned
	 * unchanged.
	 */
	private String getReturnCode(String returnValue){
		String ret = "";

		if(returnValue.equalsIgnoreCase("HTTP_212") || returnValue.equalsIgnoreCase("HTTP_223")) {
			ret = "500";
		}
		else if(returnValue.equalsIgnoreCase("HTTP_222")) {
			ret = "222";
		}
		else if(returnValue.equalsIgnoreCase("HTTP_225")) {
			ret = "600";
		}
		else if(returnValue.equalsIgnoreCase("HTTP_231")) {
			ret = "601";
		}
		else if(returnValue.equalsIgnoreCase("HTTP_230")){
			ret = "404";
		}
		else{
			ret = returnValue;
		}

		return ret;
	}

}
