/*
 * Writes each received JMS message as one row of an event table over a JDBC connection that
 * initialize opens with auto-commit off. send pulls routing properties and the payload text out of
 * the message and takes a key from a sequence query. Short payloads are inserted directly; long
 * ones are inserted first and then written into a CLOB column, and each message is committed on
 * its own. On SQL errors it tries to reconnect, then either appends the message to a skip file and
 * returns, or retries, rolls back and rethrows. A counter and start time kept in fields span send
 * calls and time each run of 100 messages.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
public class DBDataDestination extends DBDestination {
	/**
	 * Serves two roles: the number of send calls between elapsed-time log lines, and the character
	 * count at which the level-3 payload log is cut.
	 */
	private final int USER_EVENT_BATCH_SIZE = 100;

	private ConfigHandler	m_configHandler = ConfigHandler.getInstance();

	private LogHandler		m_logHandler = null;
	private Adapter			m_adapter = null;

	/**
	 * Working connection used by send, commit and rollback; checkReconnectDB replaces it after a
	 * successful reconnect, so it must always be read from this field.
	 */
	private Connection		m_connection;
	private DBConnection	m_dbConnection;
	
	private Properties			m_destinationProperty;
	private DBConfigHandler		m_dbConfigHandler;

	private LogInformation	m_logInfo = null;
	
	SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private String m_enCodingValue = null;

	/**
	 * Start time and message count of the current timing window; send resets the count to zero
	 * after 100 messages, and the next call restarts the clock.
	 */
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
		// The query config must be loaded and the connection opened before auto-commit is turned
		// off; any failure in these steps surfaces as one Exception carrying the cause's message.
		try {
			m_adapter = (Adapter)adapter;
			m_logHandler = m_adapter.getLogHandler();

			m_dbConfigHandler = new DBConfigHandler();
		
			m_destinationProperty = destinationProperty;

			m_dbConnection = new DBConnection(m_destinationProperty, this);
			
			m_dbConfigHandler.loadConfigFile(m_destinationProperty.getProperty("QUERY_CONFIG_PATH"));
	
			m_dbConnection.connect();
			
			m_logHandler.logMessage(3, "NORMAL", "", "Success Create DB Connection");

			// Auto-commit is switched off just below, so send must call commit itself for each
			// message, and rollback can undo a failed one.
			m_connection = m_dbConnection.getDBConnection();

			//manual commit mode.
			m_connection.setAutoCommit(false);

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
		// Opens a new timing window on the first message after a reset; the counter grows on every
		// call, failed ones included.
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

		// SRC_PC is kept two ways: this copy is cut to its first 10 characters for bind 6 (e.g.
		// "ABCDEFGHIJKL" becomes "ABCDEFGHIJ"), while src_pc_for_insert below keeps the full value
		// for bind 2.
		if (src_pc.length() > 10)
			src_pc = src_pc.substring(0,10);

		// The INTERFACEID property is what this code calls timestamp; it is logged, bound as
		// parameter 4 and written to the skip file.
		String timestamp = recivedMessage.getStringProperty("INTERFACEID");
		if (timestamp == null)
			timestamp = "[N/A]";

		String receivedTimeStamp = recivedMessage.getStringProperty("Timestamp");
		if (receivedTimeStamp == null)	
			receivedTimeStamp = m_dateFormat.format(new Date());
		
		//for bigdata 
		String data		= null;
		String dataDescription = null;
		// The payload is chosen in this order: a COMPLETE property means a TextMessage read as is;
		// otherwise TC_DATA_TYPE selects a length-limited byte read, a text read, or a read of the
		// whole byte body.
		String tc_data_type = recivedMessage.getStringProperty("TC_DATA_TYPE");

		//message가 하나로 county 되었을때의 처리
		if (recivedMessage.getStringProperty("COMPLETE") !=null)
			data = ((TextMessage)recivedMessage).getText();
		//Big Data일때의 처리
		else {
			//message child segmentation처리
			//recivedMessage의 크기와 데이터의 크기가 틀리므로 실제 크기를 받아 키워야 하는 여부를 결정.
			if (tc_data_type != null && tc_data_type.equalsIgnoreCase("TC_DATA_TYPE_BYTE")  ){
				// DataLength must parse as an int, or a NumberFormatException leaves send before
				// the try block, so no rollback runs; negative or too-large values are clamped,
				// e.g. DataLength 500 with a 300-byte body reads 300 bytes.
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
	
		//그리고 byte length와 character length를 구해와서 Long Raw일때는 여기서 참조된다.
		int dataLength = 0; 
		// For byte payloads the routing length is raised: any text longer than 1000 characters
		// counts as 2000, which forces the CLOB path below (1500 characters gives 2000, which is
		// not under 2000). Text payloads use their real length.
		if (tc_data_type != null && tc_data_type.equalsIgnoreCase("TC_DATA_TYPE_BYTE")  ){
			dataLength = data.length();
			if(dataLength > 1000)dataLength = 2000;
		}else{
			dataLength = data.length();
		}
	
		//Data have also been parsed .
		// make sure cut 8 bytes
		String decription = data ;
				
		// The description is the first 8 characters, or the whole payload when it is shorter.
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
		
		// At level 3, payloads of 100 or more characters are logged only by their first 100
		// characters; the level-4 line below always gets the full text.
		if (dataLength < USER_EVENT_BATCH_SIZE)
			m_logHandler.logMessage(3, timestamp, "NORMAL", "", "[DATAHandler :: Parsed Data]", data, receivedTimeStamp);
		else
			m_logHandler.logMessage(3, timestamp, "NORMAL", "", "[DATAHandler :: Parsed Data.substring(0,100)]", data.substring(0,USER_EVENT_BATCH_SIZE), receivedTimeStamp);

		m_logHandler.logMessage(4, timestamp, "NORMAL", "", "[DATAHandler :: Parsed Data] ", data, receivedTimeStamp);

		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		//////// Insert SBW_EVENT table.
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		try {
			// Fetches the next key from the sequence query; it is bound as parameter 1 and later
			// used to find the same row again for the CLOB write.
			userEventInstStmt = m_connection.prepareStatement(DBConfigHandler.SELECT_SQ_EAISENDDAT);

			ResultSet rs = userEventInstStmt.executeQuery();

			rs.next();
			long lValue = rs.getLong(1);
			userEventInstStmt.close();
			rs.close();

			// Short payloads go in one insert with the text as parameter 9; longer ones are
			// inserted without it and then filled through a CLOB.
			if (dataLength < 2000) {
				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler.INSERT_SBW_EVENT1);

				userEventInstStmt.setLong	(1, lValue);
				userEventInstStmt.setString	(2, src_pc_for_insert);
				userEventInstStmt.setString	(3, adapter_name);
				userEventInstStmt.setString	(4, timestamp);
				userEventInstStmt.setString	(5, decription);
				userEventInstStmt.setString	(6, src_pc);
				userEventInstStmt.setString	(7, receivedTimeStamp);
				userEventInstStmt.setString	(8, seq_id);
				userEventInstStmt.setString	(9, data);
				userEventInstStmt.executeUpdate();
				userEventInstStmt.close();
				// Log info is set only after the insert succeeds, so getLogInfo reflects the last
				// stored message.
				m_logInfo.setLogInfo(timestamp, receivedTimeStamp, decription);
				commit();
			} else {
				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler.INSERT_SBW_EVENT);

				userEventInstStmt.setLong	(1, lValue);
				userEventInstStmt.setString	(2, src_pc_for_insert);
				userEventInstStmt.setString	(3, adapter_name);
				userEventInstStmt.setString	(4, timestamp);
				userEventInstStmt.setString	(5, decription);
				userEventInstStmt.setString	(6, src_pc);
				userEventInstStmt.setString	(7, receivedTimeStamp);
				userEventInstStmt.setString	(8, seq_id);
				userEventInstStmt.executeUpdate();

				userEventInstStmt.close();

				// Reads back the CLOB of the row just inserted, found by the same key, then writes
				// the payload into it from position 1 and stores it with UPDATE_SBW_EVENT, whose
				// parameter 2 is the key.
				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler.SELECT_SBW_EVENT);
				userEventInstStmt.setLong	(1, lValue);
				ResultSet rslt = userEventInstStmt.executeQuery();
				rslt.next();
				CLOB	clob = (CLOB)rslt.getClob(1);

				userEventInstStmt.close();
				rslt.close();

				userEventInstStmt = m_connection.prepareStatement(DBConfigHandler.UPDATE_SBW_EVENT);
				userEventInstStmt.setLong(2, lValue);

				clob.putString(1,data);

				userEventInstStmt.setClob(1,clob);
				userEventInstStmt.executeUpdate();
				m_logInfo.setLogInfo(timestamp, receivedTimeStamp, decription);

				commit();
			}

			// After 100 calls, logs the elapsed time since the window opened and resets the
			// counter.
			if (counter >= USER_EVENT_BATCH_SIZE) {
				long time2 = System.currentTimeMillis();
				m_logHandler.logMessage(1, "NORMAL", "", "DataHandler DB BatchUpdate/Commit Elapsed Time : " + (time2 - time) + " millsec. " + " Counter :: " + counter);
				m_logHandler.logMessage(1, "EVENTHANDLER", "NORMAL", "", "[DATAHandler :: Parsed Data] :: " + data);
				counter = 0;
			}

			m_logHandler.logMessage(4, "EVENTHANDLER", "NORMAL", "", "[DATAHandler :: Parsed Data] :: " + data);
		} catch (SQLException e) {
			try{
				// A true result means the connection was found bad and reopened; the skip and
				// retry handling is then bypassed, and the message is rolled back and rethrown.
				if (!checkReconnectDB()) {
					// checkNonSkip decides by the SQL error code: a false result sends the message
					// to the skip file, and a true one sends it to the retry loop.
					if (m_dbConfigHandler.checkNonSkip(e.getErrorCode() + "") == false) {
						// skippable error: write the message to the skip file and drop it
						String baseHome = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
						String fileStringDir	= baseHome + File.separator + "log" + File.separator + DBConfigHandler.SKIP_FILE_NAME;
						
						try {
							// Appends the SQL error text followed by
							// interfaceId;;receivedTime;;data and a newline; write failures are
							// ignored, and send then returns normally after the log line.
							BufferedWriter out = new BufferedWriter(new FileWriter(fileStringDir, true));
							out.write(e.getMessage());
							out.write(timestamp + ";;" + receivedTimeStamp + ";;" + data + "\n");
							out.close();
						}  catch (IOException ex) {
						}
						
						m_logHandler.logMessage(1, "DATAHANDLER", "ERROR", e.getMessage(), "Write to skipFile :: " + timestamp + ";;" + receivedTimeStamp + ";;" + data);
						return;
					} else {
						// non-skippable error: retry until the statement succeeds
						while (true) {
							// Re-runs the last prepared statement every SLEEP_TIMEOUT until it
							// succeeds. If that statement is closed, the error is rethrown and
							// caught by the enclosing catch. After the loop ends, control still
							// goes on to the log, sleep, rollback and rethrow below.
							try {
								userEventInstStmt.executeUpdate();
								break;
							} catch (Exception ee1)	{
								if (userEventInstStmt.isClosed()) throw ee1;
								m_logHandler.logMessage(1, "DATAHANDLER", "ERROR", e.getMessage(), "[Error :: " + "Description] :: " + data);
								Thread.sleep(DBConfigHandler.SLEEP_TIMEOUT);
							}
						}
					}
				}

				m_logHandler.logMessage(1, "DATAHANDLER", "ERROR", e.getMessage(), "[Error :: " + "Description] :: " + data);
				Thread.sleep(DBConfigHandler.SLEEP_TIMEOUT);
			} catch (Exception exceptionInfo) {
			}
			// Errors inside the handling above are swallowed, so every path that reaches here
			// rolls back and rethrows with the original SQL message.
			rollback();
			throw new Exception("DATA_EVENT : MESSAGE_PROCESS_ERROR" + e.getMessage());
		} catch (Exception e) {
			// Non-SQL failures inside the try, such as the CLOB cast, also attempt a reconnect,
			// then roll back and rethrow with only the message text.
			checkReconnectDB();
			rollback();
			throw new Exception(e.getMessage());
		} finally {
			try {
				// Closes whatever statement was prepared last; under JDBC, closing an already
				// closed statement has no effect.
				if (userEventInstStmt != null) userEventInstStmt.close();
			} catch(SQLException exception) {
				throw new Exception(exception.getErrorCode() + "" + exception.getMessage());
			}
		}
	}

	/**
	 * Commit in case of DB Destination
	 *
	 */
	public void commit() throws Exception {
		// Commits the whole current transaction; send calls it once per stored message.
		if (m_connection != null) m_connection.commit();
	}

	/**
	 * Rollback in case of DB Destination
	 *
	 */
	public void rollback() {
		// Rollback errors are swallowed, so callers in error paths always reach their own rethrow.
		try {
			if(m_connection!=null) {
				m_connection.rollback();
				m_logHandler.logMessage(3, "", "", "DB rollback Success .. ");
			}
		} catch (Exception exceptionInfo) {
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
	
	/**
	 * Returns false when the connection is healthy or the reconnect throws. Otherwise it shuts
	 * down and reconnects, and swaps in the new connection with auto-commit off only if the
	 * reconnect reports started. It returns true in either case.
	 */
	private boolean checkReconnectDB() throws Exception {  
		try {
			boolean needCheck = m_dbConnection.isConnectionBad();
		    
		    if (!needCheck)
		    	return false;
		    
		    m_dbConnection.shutdown();	            
		    m_dbConnection.connect();            

            if (m_dbConnection.isM_bStarted()) {
                m_connection = m_dbConnection.getDBConnection(); 
                m_connection.setAutoCommit(false);
            }
            
			return true;
		} catch (Exception exceptionInfo) {
			m_logHandler.logMessage(this.getClass().getName(), exceptionInfo);
			return false;
		}
	}
	
	/**
	 * Closes the JDBC connection, ignoring errors, then shuts down the DBConnection that supplied
	 * it.
	 */
	public void onClose() {
		try {
			m_connection.close();
		} catch (Exception e) {}
		
		m_dbConnection.shutdown();
	}
}
