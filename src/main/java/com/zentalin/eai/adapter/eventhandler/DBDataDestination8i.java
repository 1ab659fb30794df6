/*
 * Stores each received JMS message as one event row over a JDBC connection left in auto-commit
 * mode, so each insert or update is committed by the driver as it completes and send never commits
 * itself. send reads routing properties and the payload, rewrites the received time as a run of
 * digits and takes a key from a sequence query. It then either inserts the text directly or
 * inserts the row and afterwards fills a CLOB. SQL failures become an Exception after a pause,
 * with no reconnect, skip file or rollback. A counter and start time in fields span send calls to
 * time each 100 messages.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

import oracle.sql.CLOB;

/**
 * DB Destination Implements
 *
 */
public class DBDataDestination8i extends DBDestination {
	/**
	 * Number of send calls per elapsed-time log line, and the length at which the level-3 payload
	 * log switches form.
	 */
	private final int USER_EVENT_BATCH_SIZE = 100;

	private ConfigHandler	m_configHandler = ConfigHandler.getInstance();

	private LogHandler		m_logHandler = null;
	private Adapter			m_adapter = null;

	/**
	 * Connection obtained once in initialize; nothing in this class replaces it after a failure.
	 */
	private Connection		m_connection;
	private DBConnection	m_dbConnection;
	
	private Properties			m_destinationProperty;
	private DBConfigHandler8i		m_dbConfigHandler;

	private LogInformation	m_logInfo = null;
	
	// includes milliseconds so the fallback timestamp can be cut down to 23 characters
	SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private String m_enCodingValue = null;

	private long	time = 0;
	private int		counter = 0;

	/**
	 * initialize DB Connection
	 *
	 * @param				destinationProperty : Descriptor of Destination
	 * @param				adapter : DB DB Adapter
	 * @exception			Exception : Has error
	 */
	public void initialize(Properties destinationProperty, Object adapter) throws Exception {
		try {
			m_adapter = (Adapter)adapter;
			m_logHandler = m_adapter.getLogHandler();

			m_dbConfigHandler = new DBConfigHandler8i();
		
			m_destinationProperty = destinationProperty;

			m_dbConnection = new DBConnection(m_destinationProperty, this);
			
			m_dbConfigHandler.loadConfigFile(m_destinationProperty.getProperty("QUERY_CONFIG_PATH"));
	
			m_dbConnection.connect();
			
			m_logHandler.logMessage(3, "NORMAL", "", "Success Create DB Connection");

			// Auto-commit is turned on just below, so each statement in send is committed on its
			// own; on the CLOB path a failure after the first insert leaves that row stored.
			m_connection = m_dbConnection.getDBConnection();

			//oracle autocommit mode.
			m_connection.setAutoCommit(true);

			// Charset name used by send to turn byte payloads into text.
			m_enCodingValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");

			m_logInfo = new LogInformation();			

		} catch (Exception exception) {
			m_logHandler.logMessage(3, "ERROR", "", "Fail to Create DB Connection");
			throw new Exception("Fail to Create DB Connection :: " + exception.getMessage());
		}
	}

	/**
	 * Message insert into DB
	 *
	 * @param				message : User data, Object type
	 * @exception			Exception : Has error
	 */
	public void send(Object message) throws Exception {
		// Opens a timing window on the first message after a reset; failed calls also advance the
		// counter.
		if (counter == 0) {
			time = System.currentTimeMillis();
			m_logHandler.logMessage(1, "NORMAL", "", "DB insert Start Time : " + time);
		}
		counter++;

		PreparedStatement userEventInstStmt	= null;
		Message recivedMessage = (Message)message;

		//parsing userdata from Message
		String src_pc = recivedMessage.getStringProperty("SRC_PC");
		if (src_pc == null)
			src_pc = "[N/A]";

		// Bind 6 gets at most the first 10 characters of SRC_PC, while src_pc_for_insert keeps the
		// full value for bind 2.
		if (src_pc.length() > 10)
			src_pc = src_pc.substring(0,10);

		String timestamp = recivedMessage.getStringProperty("INTERFACEID");
		if (timestamp == null)
			timestamp = "[N/A]";

		String receivedTimeStamp = recivedMessage.getStringProperty("Timestamp");
		if (receivedTimeStamp == null)	
			receivedTimeStamp = m_dateFormat.format(new Date());
		
		// Builds the 17-digit form yyyyMMddHHmmssSSS from the fixed positions of a yyyy-MM-dd
		// HH:mm:ss.SSS string. A Timestamp property shorter than 23 characters throws
		// StringIndexOutOfBoundsException here, before the try block. The capacity of 7 is only a
		// starting size.
		StringBuffer buff	= new StringBuffer(7);
		buff.append(receivedTimeStamp.substring(0,4));
		buff.append(receivedTimeStamp.substring(5,7));
		buff.append(receivedTimeStamp.substring(8,10));
		buff.append(receivedTimeStamp.substring(11,13));
		buff.append(receivedTimeStamp.substring(14,16));
		buff.append(receivedTimeStamp.substring(17,19));
		buff.append(receivedTimeStamp.substring(20,23));    

		String receivedTimeStamp_insert = buff.toString();
		
		//for bigdata 
		String data		= null;
		String dataDescription = null;
		// A COMPLETE property means a TextMessage read as is; otherwise TC_DATA_TYPE selects a
		// length-limited byte read, a text read, or a read of the whole byte body.
		String tc_data_type = recivedMessage.getStringProperty("TC_DATA_TYPE");

		//message가 하나로 county 되었을때의 처리
		if (recivedMessage.getStringProperty("COMPLETE") !=null)
			data = ((TextMessage)recivedMessage).getText();
		//Big Data일때의 처리
		else {
			//message child segmentation처리
			//recivedMessage의 크기와 데이터의 크기가 틀리므로 실제 크기를 받아 키워야 하는 여부를 결정.
			if (tc_data_type != null && tc_data_type.equalsIgnoreCase("TC_DATA_TYPE_BYTE")  ){
				// DataLength must parse as an int, or send fails before the try block; negative or
				// too-large values fall back to the body length, e.g. 500 with a 300-byte body
				// reads 300.
				String dataLength_string = recivedMessage.getStringProperty("DataLength");
				long dataLength = Integer.parseInt(dataLength_string);
				long bodyLength = ((BytesMessage)recivedMessage).getBodyLength();
				if (dataLength < 0 || dataLength > bodyLength)
					dataLength = bodyLength;
				byte[] b_data = new byte[(int)dataLength];
				((BytesMessage)recivedMessage).readBytes(b_data);
	
				if(b_data != null )
					data = new String(b_data,m_enCodingValue);
				else
					data = "NULL";
	
			} else if (tc_data_type != null && tc_data_type.equalsIgnoreCase("TC_DATA_TYPE_TEXT")){
				data = ((TextMessage)recivedMessage).getText();
			} else{//Default Type이 BYTE 일때는 DATA영역일때는 TC_DATA_TYPE_BYTE를 붙여야 하여 에러 방지 차원에서.
				//recivedMessage에 있는 크기만큼 problem case
				byte[] b_data = new byte[(int)((BytesMessage)recivedMessage).getBodyLength()];
				((BytesMessage)recivedMessage).readBytes(b_data);
	
				//byte arrary to string
				if(b_data != null )
					data = new String(b_data,m_enCodingValue);
				else
					data = "NULL";
			}//endif
		}//endif
	
		// The real character count decides the route: under 2000 goes inline as parameter 9, and
		// 2000 or more goes through the CLOB.
		int dataLength = data.length(); 
	
		//Data have also been parsed .
		// make sure cut 8 bytes
		String decription = "ZZZZZZZZ" ;
				
		// Payloads shorter than 8 characters keep the placeholder description ZZZZZZZZ; longer
		// ones use their first 8 characters.
		if(dataLength >= 8)
			decription = data.substring(0,8);
	
		String adapter_name = recivedMessage.getStringProperty("ADAPTER_NAME");
		if (adapter_name == null)
			adapter_name = "[N/A]";

		String src_pc_for_insert = recivedMessage.getStringProperty("SRC_PC");
		if (src_pc_for_insert == null)
			src_pc_for_insert = "[N/A]";

		//parsing userdata from Message - END

		String seq_id = "[N/A]";
		
		// Short payloads are logged whole; at 100 or more characters the logged text is
		// data.substring(100), the part after the first 100 characters.
		if (dataLength < USER_EVENT_BATCH_SIZE)
			m_logHandler.logMessage(3, "NORMAL", "", "[DATAHandler :: Parsed Data.substring(" + USER_EVENT_BATCH_SIZE + ")] :: " + data);
		else
			m_logHandler.logMessage(3, "NORMAL", "", "[DATAHandler :: Parsed Data.substring(" + USER_EVENT_BATCH_SIZE + ")] :: " + data.substring(USER_EVENT_BATCH_SIZE));

		m_logHandler.logMessage(4, "NORMAL", "", "[DATAHandler :: Parsed Data] :: " + data);
		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		//////// Insert SBW_EVENT table.
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		try {
			// Takes the next key from the sequence query; it is bound as parameter 1 and used
			// again to find the row for the CLOB write.
			userEventInstStmt = m_connection.prepareStatement(DBConfigHandler8i.SELECT_SQ_EAISENDDAT);

			ResultSet rs = userEventInstStmt.executeQuery();

			rs.next();
			long lValue = rs.getLong(1);
			userEventInstStmt.close();
			rs.close();

			// Bind 7 carries the 17-digit received time, and the same value goes into the log info
			// once the row is stored.
			if (dataLength < 2000) {
				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler8i.INSERT_SBW_EVENT1);

				userEventInstStmt.setLong	(1, lValue);
				userEventInstStmt.setString	(2, src_pc_for_insert);
				userEventInstStmt.setString	(3, adapter_name);
				userEventInstStmt.setString	(4, timestamp);
				userEventInstStmt.setString	(5, decription);
				userEventInstStmt.setString	(6, src_pc);
				userEventInstStmt.setString	(7, receivedTimeStamp_insert);
				userEventInstStmt.setString	(8, seq_id);
				userEventInstStmt.setString	(9, data);
				userEventInstStmt.executeUpdate();
				userEventInstStmt.close();
				m_logInfo.setLogInfo(timestamp, receivedTimeStamp_insert, decription);
			} else {
				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler8i.INSERT_SBW_EVENT);

				userEventInstStmt.setLong	(1, lValue);
				userEventInstStmt.setString	(2, src_pc_for_insert);
				userEventInstStmt.setString	(3, adapter_name);
				userEventInstStmt.setString	(4, timestamp);
				userEventInstStmt.setString	(5, decription);
				userEventInstStmt.setString	(6, src_pc);
				userEventInstStmt.setString	(7, receivedTimeStamp_insert);
				userEventInstStmt.setString	(8, seq_id);
				userEventInstStmt.executeUpdate();

				userEventInstStmt.close();

				// Reads back the CLOB of the row just inserted by its key, writes the payload from
				// position 1, and stores it with UPDATE_SBW_EVENT, whose parameter 2 is the key.
				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler8i.SELECT_SBW_EVENT);
				userEventInstStmt.setLong	(1, lValue);
				ResultSet rslt = userEventInstStmt.executeQuery();
				rslt.next();
				CLOB	clob = (CLOB)rslt.getClob(1);

				userEventInstStmt.close();
				rslt.close();

				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler8i.UPDATE_SBW_EVENT);
				userEventInstStmt.setLong(2, lValue);

				clob.putString(1,data);

				userEventInstStmt.setClob(1,clob);
				userEventInstStmt.executeUpdate();
				m_logInfo.setLogInfo(timestamp, receivedTimeStamp_insert, decription);
			} //if (dataLength < 2000)

			// After 100 calls, logs the elapsed time of the window and resets the counter.
			if (counter >= USER_EVENT_BATCH_SIZE) {
				long time2 = System.currentTimeMillis();
				m_logHandler.logMessage(1, "NORMAL", "", "DataHandler DB BatchUpdate/Commit Elapsed Time : " + (time2 - time) + " millsec. " + " Counter :: " + counter);
				counter = 0;
			}
		} catch (SQLException e) {
			// The inner throw is caught by its own catch, so after the SLEEP_TIMEOUT pause the
			// caller always gets the SQL state in the message rather than the SQL error text.
			try {
				Thread.sleep(DBConfigHandler8i.SLEEP_TIMEOUT);
				throw new Exception(e.getMessage());
			} catch (Exception ex) {
				throw new Exception("DATA_EVENT : MESSAGE_PROCESS_ERROR" + " :: " + e.getSQLState());
			}
		} catch (Exception e) {
			// Other failures are rethrown as a plain Exception with only their message.
			throw new Exception(e.getMessage());
		} finally {
			try {
				// Closes the statement prepared last; under JDBC, closing an already closed
				// statement has no effect.
				if (userEventInstStmt != null) userEventInstStmt.close();
			} catch(SQLException exception) {
				throw new Exception(exception.getErrorCode() + "" + " :: " + exception.getSQLState());
			}
		}
	}

	/**
	 * Commit in case of DB Destination
	 *
	 */
	public void commit() throws Exception {
		// send does not call this; with auto-commit on, each statement is committed as it
		// completes.
		if (m_connection != null) m_connection.commit();
	}

	/**
	 * Rollback in case of DB Destination
	 *
	 */
	public void rollback() {
		// Unlike the commit path, rollback failures are logged through the handler and not
		// rethrown.
		try {
			if(m_connection!=null) {
				m_connection.rollback();
				m_logHandler.logMessage(3, "", "", "DB rollback Success .. ");
			}
		} catch (Exception exceptionInfo) {
			m_logHandler.logMessage(this.getClass().getName(), exceptionInfo);
		}
	}

	/**
	 * return Log Information
	 *
	 * @return				m_logInfo : Log Information
	 */
	public LogInformation getLogInfo() {
		return m_logInfo;
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}
}
