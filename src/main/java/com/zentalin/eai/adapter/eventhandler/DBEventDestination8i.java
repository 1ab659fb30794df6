/*
 * Takes JMS event messages, turns each one into text, and writes it to a database through JDBC,
 * committing after every event. initialize must run first: it builds a DBConnection, loads the
 * query settings that DBConfigHandler8i exposes as constants, connects, and turns auto-commit off.
 * send passes the text to divideEventDescription, which fills the shared m_hashData map. Events
 * with log code EAI_170 go to upsertLiverChecker; every other accepted code gets a USER_EVENT
 * insert followed by logSummary, which uses checkExist to decide whether to update or insert an
 * hourly summary row. Messages that fail to parse are logged and dropped, while database failures
 * leave send as an Exception for the caller, which can use rollback and isConnectionBad.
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * 이벤트 로그를 처리하는  객체
 * EventHandler에서 데이타를 받아서 분석한 후에 각각의 쿼리를 수행한다.
 * 이벤트에 대한 데이타 결과를 리턴하기위해서 LogInformation 객체에 이벤트에 대한 로그정보를 설정한다.
 */
public class DBEventDestination8i extends DBDestination {

    /**
     * Number of events counted by send between two elapsed-time log lines; rows are still
     * committed one event at a time, not in batches of this size.
     */
    private final int USER_EVENT_BATCH_SIZE = 100;

    private ConfigHandler 	m_configHandler = ConfigHandler.getInstance();
    private LogHandler 		m_logHandler = null;
    private Adapter 	    m_adapter = null;
    
	private Connection 		m_connection;
    /**
     * Holds the fields parsed from the current event under fixed keys such as InterFaceID, Hour
     * and ResponseTime; divideEventDescription writes it, send and the summary methods read it,
     * and logSummary clears it when it finishes.
     */
    private HashMap 		m_hashData = new HashMap();
    private String 			m_eventDescription = "";
	private DBConnection 	m_dbConnection;
	private Properties 		m_destinationProperty;
	private DBConfigHandler8i m_dbConfigHandler;
	private LogInformation 	m_logInfo = null;
	/**
	 * Formats the JMS timestamp of each message into the text stored as both the date and the
	 * generated time of the USER_EVENT row.
	 */
	SimpleDateFormat 		m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String 			m_enCodingValue = null;
    /**
     * Start time in milliseconds of the current run of events, taken when counter is zero.
     */
    private long 			time = 0L;
    /**
     * Events that reached the insert step since the last elapsed-time log; reset to zero once it
     * reaches USER_EVENT_BATCH_SIZE.
     */
    private int 			counter = 0;

    public DBEventDestination8i() {}

    /**
     * DB연결에 필요한 정보를 설정해서 실제 오라클에 연결하고, 또한 각 이벤트별로 처리하는데 필요한
     * 쿼리를 가지고 있는 설정 파일을 로드한다. 그리고 AutoCommit을 False로 설정한다.
     * @param properties 특정 Source/Destination에 대한 정보
     * @param adapterObject Adapter
     * @exception Exception 초기화 과정에서 발생한 각종 예외들
     */
    public void initialize(Properties properties, Object adapterObject) throws Exception {
        try {
            m_adapter = (Adapter)adapterObject;
    		m_logHandler = m_adapter.getLogHandler();
            m_dbConfigHandler = new DBConfigHandler8i();
            m_destinationProperty = properties;

            // DBConnection receives this object as well as the properties; the connection itself
            // is opened by the connect call below, after the query file is loaded.
            m_dbConnection        = new DBConnection(m_destinationProperty, this);

            // The queries used later are read as static constants of DBConfigHandler8i, so this
            // load has to succeed before send runs.
            m_dbConfigHandler.loadConfigFile(m_destinationProperty.getProperty("QUERY_CONFIG_PATH"));
            
            /*
             * 일 이벤트 처리의 경우 DB에 연결
             */
            m_dbConnection.connect();
            m_logHandler.logMessage(3, "NORMAL", "", "Success Create DB Connection");

        	m_connection = m_dbConnection.getDBConnection();
            // With auto-commit off, each event's insert and summary update commit together in send.
            m_connection.setAutoCommit(false);
        
            // Charset name used only to decode the body of BytesMessage events in send.
            m_enCodingValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");            
    		m_logInfo = new LogInformation();
        }catch (Exception e) {
            // Every failure during setup, including a failed connect or a missing query file, is
            // logged and rethrown as a plain Exception that carries only the original message.
            m_logHandler.logMessage(3, "ERROR", "","Fail to Create DB Connection");
            throw new Exception("Fail to Create DB Connection :: " + e.getMessage());
        }
    }


    /**
     * 이벤트를 처리한다. 들어온 메시지를 분석해서 Liver Checker 로그이면 서비스 정보를 갱신하고,
     * 그 외에는 USER_EVENT 테이블에 입력한 후에 요약 정보를 갱신한다.
     * 분석할 수 없는 메시지는 로그를 남기고 건너뛴다.
     * @param object 이벤트를 담고 있는 JMS 메시지
     * @exception Exception 이벤트를 처리하는 도중에 발생한 각종 예외들
     */
    public void send(Object object) throws Exception {
        
        // Only text and bytes messages yield a body; any other message type leaves parsedData
        // null, so the parse below fails and the message is skipped.
        Message msg = (Message) object;
        String parsedData = null;
        
		if (msg instanceof TextMessage) {
            parsedData = ((TextMessage) msg).getText();
		} else if (msg instanceof BytesMessage) {
			BytesMessage bmsg = (BytesMessage) msg;
            // The whole body is read in one call into an array sized by its length, then decoded
            // with the configured charset.
            int size = (int) bmsg.getBodyLength();
            byte chbuf[] = new byte[size];
            bmsg.readBytes(chbuf);
            parsedData = new String(chbuf, m_enCodingValue);
		}
		
        // Kept in a field so the SQL error handler below can log the full text of the failing
        // event.
        m_eventDescription = parsedData;
		
        try {
            // Any parse failure, such as too few fields, an unknown log code or a malformed send
            // time, ends in the catch below: the message is logged at two levels and send returns
            // normally, so the event is dropped without touching the database.
            divideEventDescription(parsedData);
            
		    // SendRCV is L only for log code EAI_170; those events update the service status table
		    // and never reach the USER_EVENT insert or the summary.
		    if (((String)m_hashData.get("SendRCV")).equals("L")) {
	            upsertLiverChecker(parsedData);
	        	return;
		    }
		    
        } catch(Exception e) {	            
			m_logHandler.logMessage(1, "NORMAL", "", "Message Skip :: " + e.getMessage());
			m_logHandler.logMessage(4, "NORMAL", "", "Message Skip :: " + parsedData);
            return;
        }
    
	   	// Timing starts on the first event after a reset; counter rises before the insert, so
	   	// events whose insert fails are counted too.
	   	if(counter == 0) {
	        time = System.currentTimeMillis();
	        m_logHandler.logMessage(1, "NORMAL", "", "DB insert Start Time : " + time);
	   	}
        counter++;

        // Short texts are logged whole; for longer ones this log gets the text after its first 100
        // characters, and the full text goes to the level 4 log below.
        if(parsedData.length() < 100) 
        	m_logHandler.logMessage(3, "NORMAL", "", "[EVENTHandler :: Parsed Data.substring(100)] :: " + parsedData);
        else 
        	m_logHandler.logMessage(3, "NORMAL", "", "[EVENTHandler :: Parsed Data.substring(100)] :: " + parsedData.substring(100));
                        
        m_logHandler.logMessage(4, "NORMAL", "", "[EVENTHandler :: Parsed Data] :: " + parsedData);
                
        PreparedStatement statement = null;

	        try {
	            // One statement per event, closed in the finally block whether the insert succeeds
	            // or not.
	            statement = m_connection.prepareStatement(DBConfigHandler8i.INSERT_USER_EVENT);
	            
	            // user_event
	            int EVENTID = 2000;
	            String EVENTTYPE = "Information";
	            long JMSTimeStamp = msg.getJMSTimestamp(); 
	            String Date = m_dateFormat.format(new Date(JMSTimeStamp));
	            String USERNAME = (String)m_hashData.get("ServiceName");
	            String HOSTNAME = (String)m_hashData.get("ApplicationName");
	            String SOURCE = (String)m_hashData.get("LogModule");
	            String DESCRIPTION = parsedData;
	            String SERVERID = "[N/A]";
	            String TIMEGENERATE = Date;
	            String SERVERNAME = "[N/A]";
	            String BATCHNO = "[N/A]";
	            
	            String INTERFACEID = (String)m_hashData.get("InterFaceID");
	            String OUTBOUNDTC = (String)m_hashData.get("TCcode");
	            String SYSTEMID = (String)m_hashData.get("SystemID");
	            String LOGMODULE = (String)m_hashData.get("LogModule");
	            // Both times must follow the layout YYYY-MM-DD hh:mm:ss.mmm with at least 23
	            // characters; the substrings keep only the digits, so that layout becomes
	            // YYYYMMDDhhmmssmmm, 17 characters. A shorter value throws a
	            // StringIndexOutOfBoundsException here, outside the SQLException handler, so it
	            // propagates out of send as it is.
	            String RECEIVETIME = (String)m_hashData.get("SendTime");
	            // time change
	            StringBuffer strbuf = new StringBuffer(7);
	            strbuf.append(RECEIVETIME.substring(0,4));                // YEAR
	            strbuf.append(RECEIVETIME.substring(5,7));                // MONTH
	            strbuf.append(RECEIVETIME.substring(8,10));               // DATE
	            strbuf.append(RECEIVETIME.substring(11,13));              // HOUR
	            strbuf.append(RECEIVETIME.substring(14,16));              // MINUTES
	            strbuf.append(RECEIVETIME.substring(17,19));              // SECOND
	            strbuf.append(RECEIVETIME.substring(20,23));              // MILLI SECOND
	            
	            RECEIVETIME = strbuf.toString();
	            // ProcessTime is not checked by divideEventDescription, so this is the first place
	            // its layout is relied on.
	            String SENDTIME = (String)m_hashData.get("ProcessTime");
	            // time change
	            strbuf = new StringBuffer(7);
	            strbuf.append(SENDTIME.substring(0,4));                // YEAR
	            strbuf.append(SENDTIME.substring(5,7));                // MONTH
	            strbuf.append(SENDTIME.substring(8,10));               // DATE
	            strbuf.append(SENDTIME.substring(11,13));              // HOUR
	            strbuf.append(SENDTIME.substring(14,16));              // MINUTES
	            strbuf.append(SENDTIME.substring(17,19));              // SECOND
	            strbuf.append(SENDTIME.substring(20,23));              // MILLI SECOND
	            
	            SENDTIME = strbuf.toString(); 
	            // Already capped at 99999.999, or set to "0", by divideEventDescription.
	            String RESPONSETIME = (String)m_hashData.get("ResponseTime");
	            // Positions 1 to 18 must match the placeholder order of INSERT_USER_EVENT in the
	            // loaded query file.
	            statement.setInt(1, EVENTID);
	            statement.setString(2, EVENTTYPE);
	            statement.setString(3, Date);
	            statement.setString(4, USERNAME);
	            statement.setString(5, HOSTNAME);
	            statement.setString(6, SOURCE);
	            statement.setString(7, DESCRIPTION);
	            statement.setString(8, SERVERID);
	            statement.setString(9, TIMEGENERATE);
	            statement.setString(10, SERVERNAME);
	            statement.setString(11, BATCHNO);
	            	            
	            statement.setString(12, INTERFACEID);
	            statement.setString(13, OUTBOUNDTC);
	            statement.setString(14, SYSTEMID);
	            statement.setString(15, LOGMODULE);
	            statement.setString(16, RECEIVETIME);
	            statement.setString(17, SENDTIME);
	            statement.setString(18, RESPONSETIME);
            	            
	            statement.executeUpdate();            
	            
	            // The shared LogInformation returned by getLogInfo now describes this event, with
	            // the 17-digit receive time.
	            m_logInfo.setLogInfo(INTERFACEID, RECEIVETIME, OUTBOUNDTC); 
	            // If logSummary throws for a SQL error other than code 1401, its Exception is not
	            // a SQLException and is not caught below, so the commit is skipped and the row
	            // written above stays pending on the connection until a rollback or a later
	            // commit.
	            logSummary();
	            commit();
	            	            
	        	// Example: with the batch size of 100, the hundredth counted event logs the
	        	// milliseconds since the first one and resets counter, so the next event restarts
	        	// the clock.
	        	if(counter >= USER_EVENT_BATCH_SIZE) {
	            	long end = System.currentTimeMillis();
	                m_logHandler.logMessage(1, "NORMAL", "", new StringBuffer("EventHandler DB BatchUpdate/Commit Elapsed Time : ").append(end - time).append(" millsec. ").append(" Counter :: ").append(counter).toString());
	            	counter = 0;
	        	}
	        	
	        } catch(SQLException e) {
	        	// On a SQL failure the event text is logged and the thread pauses for
	        	// SLEEP_TIMEOUT milliseconds before rethrowing; no rollback happens here.
	        	try {
	        		m_logHandler.logMessage(1, "ERROR", e.getMessage(), "[Error :: Description] :: " + m_eventDescription);
	           		Thread.sleep(DBConfigHandler8i.SLEEP_TIMEOUT);
	        		
	        	}catch(Exception ex) {
	        		m_logHandler.logMessage(getClass().getName(), ex);
	        		m_logHandler.logMessage(1, "ERROR", ex.getMessage(), "[Error :: Description] :: " + m_eventDescription);
	        	}
                // Only the SQL state survives in the rethrown message; the vendor message is in
                // the log line above.
                throw new Exception("USER_EVENT : MESSAGE_PROCESS_ERROR :: " + e.getSQLState());
	        } finally {	
	        	try	{                               
		            if(statement != null) {
		                statement.close();
		            }
	            }catch(SQLException ex) {
	    	    	// An exception thrown while closing replaces any exception already leaving the
	    	    	// try block.
	    	    	throw new Exception(ex.getErrorCode() + " :: " + ex.getSQLState());
	            }
	        }
    }

    //-----------------------------------------------------------------------
    // event description
    //-----------------------------------------------------------------------

    /**
     * 일이벤트에 대한 SUMMARY TABLE을 이용해서 전체 통계를 만드는 메소드.
     * @exception Exception 이벤트 처리중 발생한 각종 예외들
     */
    private void logSummary() throws Exception {
        
        PreparedStatement statement = null;                
        
        try {
            
            // An existing row for the key is updated; otherwise a new one is inserted. The key is
            // interface ID, TC code, SendRCV, system ID and a day, which is the event's own Date
            // for hours 07 to 23 and Yesterday for hours 00 to 06.
            if(checkExist()) {
                
                // Example: Hour "07" parses to 7, which is greater than 6, so the today statements
                // are used; Hour "06" gives 6 and selects the yesterday ones.
                if(Integer.parseInt((String)m_hashData.get("Hour")) > 6) {

                    statement = m_connection.prepareStatement(DBConfigHandler8i.UPDATE_TODAY);
                    
                    // Hour fills placeholders 1 to 17 here and 1 to 7 in the yesterday form, so
                    // any change to the placeholder count of either query must be matched in these
                    // loop bounds and in the positions that follow.
                    for(int i = 1; i < 18; i ++)
                    	statement.setString(i, (String)m_hashData.get("Hour"));                    
                    statement.setDouble(18, Double.parseDouble((String)m_hashData.get("ResponseTime")));
                    statement.setString(19, (String)m_hashData.get("InterFaceID"));
                    statement.setString(20, (String)m_hashData.get("TCcode"));
                    statement.setString(21, (String)m_hashData.get("Date"));
                    statement.setString(22, (String)m_hashData.get("SystemID"));
                    statement.setString(23, (String)m_hashData.get("SendRCV"));                                     
	            }else {
                    
                    statement = m_connection.prepareStatement(DBConfigHandler8i.UPDATE_YESTERDAY);
					
                    for(int i = 1; i < 8; i ++)
                    	statement.setString(i, (String)m_hashData.get("Hour"));
	                statement.setDouble(8, Double.parseDouble((String)m_hashData.get("ResponseTime")));
                    statement.setString(9, (String)m_hashData.get("InterFaceID"));                    
                    statement.setString(10, (String)m_hashData.get("TCcode"));
                    statement.setString(11, (String)m_hashData.get("Yesterday"));
                    statement.setString(12, (String)m_hashData.get("SystemID"));
                    statement.setString(13, (String)m_hashData.get("SendRCV"));
	            }
            }else {
                
                // Insert path: positions 1 to 8 are the key fields plus application, service and a
                // receive count, followed by the Hour placeholders, the process chain code and the
                // response time.
                if(Integer.parseInt((String)m_hashData.get("Hour")) > 6) {
                    
                    statement = m_connection.prepareStatement(DBConfigHandler8i.INSERT_TODAY);

                    statement.setString(1, (String)m_hashData.get("InterFaceID"));
                    statement.setString(2, (String)m_hashData.get("TCcode"));
                    statement.setString(3, (String)m_hashData.get("SendRCV"));
                    statement.setString(4, (String)m_hashData.get("SystemID"));
                    statement.setString(5, (String)m_hashData.get("Date"));
                    statement.setString(6, (String)m_hashData.get("ApplicationName"));
                    statement.setString(7, (String)m_hashData.get("ServiceName"));
                    statement.setString(8, (String)m_hashData.get("MultiRecvCnt"));
                    // Positions are bound out of order; 26 and 27 come after the 17 Hour
                    // placeholders 9 to 25 that the loop below sets.
                    statement.setString(26, (String)m_hashData.get("ProcessChainCode"));
    	            statement.setDouble(27, Double.parseDouble((String)m_hashData.get("ResponseTime")));
                    
                    for(int i = 9; i < 26; i ++)
                    	statement.setString(i, (String)m_hashData.get("Hour"));                    
	            }else {
                    
                    statement = m_connection.prepareStatement(DBConfigHandler8i.INSERT_YESTERDAY);

                    statement.setString(1, (String)m_hashData.get("InterFaceID"));
                    statement.setString(2, (String)m_hashData.get("TCcode"));
                    statement.setString(3, (String)m_hashData.get("SendRCV"));
                    statement.setString(4, (String)m_hashData.get("SystemID"));
                    statement.setString(5, (String)m_hashData.get("Yesterday"));
                    statement.setString(6, (String)m_hashData.get("ApplicationName"));
                    statement.setString(7, (String)m_hashData.get("ServiceName"));
                    statement.setString(8, (String)m_hashData.get("MultiRecvCnt"));
                    // Same layout as the today insert but with 7 Hour placeholders, 9 to 15, so
                    // the chain code and response time move to 16 and 17.
                    statement.setString(16, (String)m_hashData.get("ProcessChainCode"));
                    statement.setDouble(17, Double.parseDouble((String)m_hashData.get("ResponseTime")));
                                        
                    for(int i = 9; i < 16; i ++)
                    	statement.setString(i, (String)m_hashData.get("Hour"));                    
	            }                                
            }

            // Each branch above prepares exactly one of the four statements, so one of them is
            // executed here.
            statement.executeUpdate();

        } catch(SQLException e) {
            // An error code of 1401 is only logged with the interface ID and the method returns
            // normally, so send still commits the USER_EVENT row without a summary change; every
            // other SQL error is logged with the whole field map and rethrown.
            if(e.getErrorCode() == 1401)
                 m_logHandler.logMessage(0, "UserEventHandler", e.getErrorCode() + " :: " + (String)m_hashData.get("InterFaceID"), null);
            else { 
                System.out.println(e.getSQLState());
                m_logHandler.logMessage(0, "UserEventHandler", "Error : " + m_hashData, null);
                m_logHandler.logMessage(getClass().getName(), e);
                throw new Exception("SUMMARY ERROR.  :: " + e.getSQLState());
            }
        } finally { 
    	    try	{        
        		// Clearing here runs on success and on failure, so no field from this event
        		// carries over into the next one; a failed close is ignored by the empty catch.
        		m_hashData.clear();
                statement.close();
	        }catch(Exception ex) {
	        }
        }        
    }


    /**
     * 이벤트에 해당하는 요약 정보가 요약 테이블에 이미 존재하는지를 체크한다.
     * 조회 중에 예외가 발생하면 존재하지 않는 것으로 본다.
     * @return boolean 요약 정보의 존재 유무 boolean 값
     */
    private boolean checkExist() {
    
        PreparedStatement preparedStatement = null;
        ResultSet resultSet		= null;
        
        try {
            
            // Same hour split as in logSummary: hours above 6 check the event's own day, and the
            // rest use the yesterday query with Date bound three times.
            if(Integer.parseInt( (String)m_hashData.get("Hour") ) > 6) {
                
                preparedStatement = m_connection.prepareStatement(DBConfigHandler8i.CHECK_EXIST_TODAY);
                
                preparedStatement.setString(1, (String)m_hashData.get("InterFaceID"));
                preparedStatement.setString(2, (String)m_hashData.get("TCcode"));
                preparedStatement.setString(3, (String)m_hashData.get("SendRCV"));
                preparedStatement.setString(4, (String)m_hashData.get("SystemID"));
                preparedStatement.setString(5, (String)m_hashData.get("Date"));
            }else {

                preparedStatement = m_connection.prepareStatement(DBConfigHandler8i.CHECK_EXIST_YESTEDAY);
                
                preparedStatement.setString(1, (String)m_hashData.get("InterFaceID"));
                preparedStatement.setString(2, (String)m_hashData.get("TCcode"));
                preparedStatement.setString(3, (String)m_hashData.get("SendRCV"));
                preparedStatement.setString(4, (String)m_hashData.get("SystemID"));
                preparedStatement.setString(5, (String)m_hashData.get("Date"));                
                preparedStatement.setString(6, (String)m_hashData.get("Date"));
                preparedStatement.setString(7, (String)m_hashData.get("Date"));                
            }     
            
            resultSet = preparedStatement.executeQuery();                        
            // The query is read as a count; a nonzero first column means a summary row already
            // exists.
            resultSet.next();
            
            if(resultSet.getInt(1) != 0)
                return true;
                       
        } catch(Exception e) { 
            // Any failure here, SQL or otherwise, is logged and yields false, so logSummary then
            // takes the insert path.
            m_logHandler.logMessage(getClass().getName(), e);
        } finally { 
		    try	{
                preparedStatement.close();
                resultSet.close();
            }catch(Exception ex) {
            }
        }
        return false;
    }


    /**
     * 전달받은 String을 Parsing 해서 커멘드에 따라서 주어진 데이터를 입력된 쿼리에 따라서 처리할 수 있도록
     * 각종 데이타를 만들어 내는 작업을 하는 메소드.
     * @param eventDescription 어떠한 포멧에 의해서 만들어진 DESCRIPTION 부분 문자열
     * @exception Exception 필드 개수가 부족하거나 처리할 수 없는 로그 코드인 경우 발생
     */
    public void divideEventDescription(String eventDescription) throws Exception {
        
        // StringTokenizer treats each character of ";;" as a delimiter, so fields are split on ';'
        // and runs of ';' produce no empty tokens; an empty field therefore shifts every later
        // field one place to the left.
        StringTokenizer st = new StringTokenizer(eventDescription, ";;");
	      
	    // The count is taken before any token is consumed. Nine tokens are read below before the
	    // response time, so ResponseTime is read only when at least ten tokens were counted, and
	    // is "0" otherwise.
	    int tokenCount = st.countTokens();         

	    // Fewer than 9 tokens throws at the end, which send reports as a skipped message.
	    if(st.countTokens() >= 9) {               
	        m_hashData.put("InterFaceID", st.nextElement());
         
	        // The second field holds the service and application names split on any of '[', ',' or
	        // ']'; for example "[SVC,APP]" gives ServiceName SVC and ApplicationName APP. A field
	        // with only one part throws here, and the message is skipped.
	        StringTokenizer serviceSt = new StringTokenizer((String)st.nextElement(), "[,]");
         
	        m_hashData.put("ServiceName", serviceSt.nextElement());
	        m_hashData.put("ApplicationName", serviceSt.nextElement());
         
	        String LogCode = (String)st.nextElement();
	        m_hashData.put("LogCode", LogCode);
         
	        // Only five codes are accepted, matched ignoring case: EAI_110, EAI_126 and EAI_109
	        // map to S, EAI_108 to R and EAI_170 to L. Any other code throws, and the message is
	        // skipped.
	        if(LogCode.equalsIgnoreCase("EAI_110") || LogCode.equalsIgnoreCase("EAI_126") || LogCode.equalsIgnoreCase("EAI_109")) 
	            m_hashData.put("SendRCV", "S");
	        else if(LogCode.equalsIgnoreCase("EAI_108"))
	            m_hashData.put("SendRCV", "R");
	        else if(LogCode.equalsIgnoreCase("EAI_170"))
	            m_hashData.put("SendRCV", "L");
	        else 
	            throw new Exception("IT'S USELESS CODE :: " + LogCode);
         
         
	        String SendTime = (String)st.nextElement();
	        m_hashData.put("SendTime", SendTime); 
         
	        // SendTime needs at least 13 characters for these fixed positions; Date becomes the 8
	        // digits yyyyMMdd, and Hour the two hour digits that logSummary and checkExist parse
	        // as an integer.
	        String year = SendTime.substring(0, 4);
	        String mon = SendTime.substring(5, 7); 
	        String day = SendTime.substring(8, 10); 
	        String hour = SendTime.substring(11, 13);
         
	        m_hashData.put("Date", new StringBuffer().append(year).append(mon).append(day).toString());
	        // For Yesterday, GregorianCalendar is lenient by default, so day minus one rolls back
	        // across month and year ends: day 01 of month 03 becomes day 0, which resolves to the
	        // last day of February of that year.
	        m_hashData.put("Hour", hour);
	        // hours 00 to 06 count to the row of the day before
	        m_hashData.put("Yesterday", new SimpleDateFormat("yyyyMMdd").format(new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(mon) - 1, Integer.parseInt(day) - 1).getTime()));
         
         
	        // Stored as received; send reformats it later.
	        m_hashData.put("ProcessTime", st.nextElement());
         
	        String SystemID = (String)st.nextElement(); 
         
	        // System IDs longer than 8 characters are cut to the first 8, for example ABCDEFGHIJ
	        // becomes ABCDEFGH; TC codes below get the same limit.
	        if(SystemID.length() > 8) 
	            m_hashData.put("SystemID", SystemID.substring(0, 8));
	        else 
	            m_hashData.put("SystemID", SystemID);
         
	        // The seventh field is read and discarded; LogModule is filled from the log code
	        // instead.
	        st.nextElement();
         
	        m_hashData.put("LogModule", LogCode);
             
            m_hashData.put("Description", st.nextElement());
            
            m_hashData.put("Data", st.nextElement());
            
            String Data = (String)m_hashData.get("Data");
                        
            // TCcode is the first 8 characters of the Data field; for EAI_170 events,
            // upsertLiverChecker splits the full Data value itself.
            if(Data.length() > 8) 
                m_hashData.put("TCcode", Data.substring(0, 8));
            else
                m_hashData.put("TCcode", Data);
             
            // Every event gets a receive count of "1" and chain code "ZZZ"; both are bound only by
            // the summary inserts.
            m_hashData.put("MultiRecvCnt", "1");
            m_hashData.put("ProcessChainCode", "ZZZ");
            
            // 응답 시간 필드가 있는 경우에만 사용하고 최대값을 제한한다
            if(tokenCount>9) {
            	String ResponseTime = (String) st.nextElement();
            	// Example: "150000" exceeds 100000 and is stored as "99999.999", while "100000" is
            	// kept; a value that is not a number throws, and the message is skipped.
            	if(Double.parseDouble(ResponseTime) > 100000)
            		ResponseTime= "99999.999";
            	m_hashData.put("ResponseTime", ResponseTime);
            } else 
            	m_hashData.put("ResponseTime", "0");
            
	    }
	    else {
	        throw new Exception("LOG FIELD NUMBER IS WRONG : " + eventDescription);
	    }
    }

    /**
     * Writes the status row for an application and service pair from an EAI_170 event: the Data
     * field is split on '|', its third part is the status and its fourth the business count. A
     * count query picks INSERT_SERV_INFO when no row exists and UPDATE_SERV_INFO otherwise, and
     * the change is committed at once. Every exception, including a short or non-numeric Data
     * field, is only logged, so send returns normally for these events.
     */
    private void upsertLiverChecker(String eventDescription) throws Exception {

        PreparedStatement preparedStatement 	= null;
        ResultSet resultSet 					= null;

        String Data = (String)m_hashData.get("Data");
	    // Like the other tokenizers, "||" splits on each '|', so empty parts are skipped rather
	    // than counted.
	    StringTokenizer st = new StringTokenizer(Data, "||");
    
	    try {
    	            
	        // The first two parts are not used.
	        st.nextToken();
	        st.nextToken();         
	        String Status = st.nextToken();
	        int BusinessCount = Integer.parseInt(st.nextToken());      	           	        
                         
            preparedStatement = m_connection.prepareStatement(DBConfigHandler8i.CHECK_SERV_INFO);            
            preparedStatement.setString(1, (String)m_hashData.get("ApplicationName"));            
            preparedStatement.setString(2, (String)m_hashData.get("ServiceName"));
            
            resultSet = preparedStatement.executeQuery();                        
            resultSet.next();
            // The result set and the count statement are closed here because preparedStatement is
            // reassigned below, and the finally block closes only the last statement.
            int checkCount = resultSet.getInt(1);
            resultSet.close();
            preparedStatement.close();
            
            if(checkCount == 0) {                
                preparedStatement = m_connection.prepareStatement(DBConfigHandler8i.INSERT_SERV_INFO);
                preparedStatement.setString(1, (String)m_hashData.get("ApplicationName"));
                preparedStatement.setString(2, (String)m_hashData.get("ServiceName"));
                preparedStatement.setString(3, Status);
                preparedStatement.setInt(4, BusinessCount);
                preparedStatement.setString(5, (String)m_hashData.get("SendTime"));
            } else {                
                preparedStatement = m_connection.prepareStatement(DBConfigHandler8i.UPDATE_SERV_INFO);                
                preparedStatement.setString(1, Status);
                preparedStatement.setInt(2, BusinessCount);
                preparedStatement.setString(3, (String)m_hashData.get("SendTime"));            
                preparedStatement.setString(4, (String)m_hashData.get("ApplicationName"));
                preparedStatement.setString(5, (String)m_hashData.get("ServiceName"));                
            }
            
            preparedStatement.executeUpdate();
            // Committed on its own; this path never calls logSummary, so m_hashData keeps this
            // event's fields until the next parse overwrites them.
            commit();
	    }catch(Exception e) {
    		// Errors are logged only; the row change is neither committed nor rolled back here.
    		m_logHandler.logMessage(getClass().getName(), e);
	    }
        finally { 
		    try	{        
                if(preparedStatement != null)
		            preparedStatement.close();
                if(resultSet != null)
                    resultSet.close();
	        }catch(SQLException ex) {
	    	    throw new Exception(ex.getErrorCode() + " :: " + ex.getSQLState());
	        }
        }
    }

    /**
     * commit을 수행하는 메소드
     * @exception Exception Commit이 Exception이 발생한 경우
     */
    public void commit() throws Exception {
        // Does nothing until initialize has set the connection.
        if(m_connection != null) {
            m_connection.commit();
        }
    }

    /**
     * rollback을 수행하는 메소드
     */
    public void rollback() {
        // Rollback failures are logged and not thrown.
        try {
            if(m_connection != null) {
                m_connection.rollback();
                m_logHandler.logMessage(3, "", "", "DB rollback Success .. ");
            }
        } catch (Exception e) {
            m_logHandler.logMessage(this.getClass().getName(), e);
        }
    }

    /**
     * 간단한 쿼리를 수행해서 DB Connection이 끊어졌는지를 판별하는 메소드 sysdate를 가져오는 쿼리를
     * 수행해서 SQLException이 발생한 경우에는 끊어진 것으로 판단
     * @return boolean Connection 에러의 유무
     */
    public boolean isConnectionBad() {
        
        Statement  statement = null;
        
        // Runs a sysdate query against dual; only a SQLException counts as a broken connection.
        try {
                statement = m_connection.createStatement();
                String sql = "select sysdate from dual";
                statement.executeQuery(sql);
                statement.close();
                return false;
        }catch (SQLException e) {
                return true;
        }
    }

    /**
     * Returns the same LogInformation object each time; each successful USER_EVENT insert
     * overwrites its contents.
     */
    public LogInformation getLogInfo() {
   		return m_logInfo;
   	}

    public LogHandler getLogHandler() {
        return m_logHandler;
    }

}
