/*
 * Turns JMS event messages into database rows. Each message is parsed by divideEventDescription
 * into the shared m_hashData map, and send then picks a path. For a live-check code,
 * upsertLiverChecker writes a server-info row. For any other accepted code, send inserts a
 * user-event row and logSummary inserts or updates a per-hour summary row for the send date or the
 * day before, depending on the send hour. initialize must run first to open the connection. SQL
 * failures go through checkReconnectDB, and then either a retry loop, a skip file or a thrown
 * exception.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.jms.JMSCustomStringTokenizer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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

public class DBEventDestination extends DBDestination
{
	/**
	 * Number of events counted between two elapsed-time log lines in send; the statements still
	 * run one at a time, not as a JDBC batch.
	 */
	private final int USER_EVENT_BATCH_SIZE = 100;

	private ConfigHandler 	m_configHandler = ConfigHandler.getInstance();

	private LogHandler m_logHandler = null;

	private Adapter m_adapter = null;

	private Connection m_connection;

	/**
	 * Parse results keyed by field name. divideEventDescription fills it, checkExist and
	 * logSummary read it, and logSummary clears it in its finally block, so it only holds one
	 * event at a time.
	 */
	private HashMap m_hashData = new HashMap();

	/**
	 * Raw text of the event being handled, kept so the error paths and the skip file can record
	 * it.
	 */
	private String m_eventDescription = "";

	private DBConnection m_dbConnection;

	private Properties m_destinationProperty;

	private DBConfigHandler m_dbConfigHandler;
	
	/**
     * 로그정보
     */
	private LogInformation m_logInfo = null;

	SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Charset name read from the common configuration, used only to decode BytesMessage bodies.
	 */
	private String m_enCodingValue = null;

	/**
	 * Start time and running count behind the periodic elapsed-time log in send; counter goes back
	 * to zero once it reaches USER_EVENT_BATCH_SIZE.
	 */
	private long time = 0L;
	private int counter = 0;

	/**
	 * Builds the DBConnection, loads the query configuration named by QUERY_CONFIG_PATH and
	 * connects. Any failure is logged and rethrown as a plain Exception carrying the cause's
	 * message.
	 */
	public void initialize(Properties destinationProperty, Object adapter)
			throws Exception
	{
		try
		{
			m_adapter 		= (Adapter) adapter;
			m_logHandler 	= m_adapter.getLogHandler();
			m_dbConfigHandler = new DBConfigHandler();
			m_destinationProperty 	= destinationProperty;
			m_dbConnection 			= new DBConnection( m_destinationProperty, this );
			m_dbConfigHandler.loadConfigFile(m_destinationProperty.getProperty(
					"QUERY_CONFIG_PATH"));
			m_dbConnection.connect();
			m_logHandler.logMessage( 3, "NORMAL", "", "Success Create DB Connection" );
			m_connection = m_dbConnection.getDBConnection();
			// Auto-commit is on, so each executeUpdate in send, logSummary and upsertLiverChecker
			// takes effect by itself.
			m_connection.setAutoCommit(true);

			m_enCodingValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");

			m_logInfo = new LogInformation();

		}
		catch (Exception e)
		{
			m_logHandler.logMessage(3, "ERROR", "", "Fail to Create DB Connection");
			throw new Exception("Fail to Create DB Connection :: " + e.getMessage());
		}
	}

	/**
	 * Decodes the message body, parses it, and handles it by code. EAI_170 goes to
	 * upsertLiverChecker. Codes the parser rejects, or too few fields, are logged and dropped
	 * without throwing. Everything else becomes one user-event insert plus one summary write.
	 */
	public void send(Object obj) throws Exception
	{
		Message message = (Message) obj;
		String recvMessage = null;

		if (message instanceof TextMessage)
		{
			TextMessage msg = (TextMessage) message;
	        recvMessage = msg.getText();
	    }
		else if (message instanceof BytesMessage)
		{
			BytesMessage msg = (BytesMessage) message;
	        // The body length is cast to int, so the whole body is read into one array of that
	        // size.
	        byte[] buff = new byte[(int)msg.getBodyLength()];
	        msg.readBytes(buff);
	        recvMessage = new String(buff,m_enCodingValue);
	    }

		m_eventDescription = recvMessage;

		try
		{

			// The EAI_170 check must come after parsing, because SendRCV only exists once
			// divideEventDescription has filled the map.
			divideEventDescription(recvMessage);

			if ( ((String)m_hashData.get("SendRCV")).equals("L") )
			{
				upsertLiverChecker(recvMessage);
				return;
			}

		}
		catch ( Exception e )
		{
			m_logHandler.logMessage(1, "NORMAL", "", "Message Skip :: "+e.getMessage());
			m_logHandler.logMessage(4, "NORMAL", "", "Message Skip :: "+recvMessage);
			return;
		}

		// The first event after a reset records the start time; at counter 100 the elapsed time is
		// logged and counter returns to 0.
		if ( counter == 0 )
		{
			time = System.currentTimeMillis();
			m_logHandler.logMessage(1, "NORMAL", "", "DB insert Start Time : "+time);
		}
		counter++;

		m_logHandler.logMessage(3, "NORMAL", "",
				"[EVENTHandler :: Parsed Data] :: "+recvMessage.substring(0, Math.min(100, recvMessage.length())));

		PreparedStatement pstmt = null;
		try
		{
			// Binds 18 parameters. Positions 1 to 11 hold fixed values (severity 2000, type
			// "Information", "[N/A]" placeholders) mixed with the parsed host, application and
			// module. Positions 12 to 18 hold the parsed key and timing fields.
			pstmt = m_connection.prepareStatement(DBConfigHandler.INSERT_USER_EVENT);

			int severiry 	= 2000;
			String eventType= "Information";
			long jmsTime 	= message.getJMSTimestamp();
			String insertTime = m_dateFormat.format(new Date(jmsTime));
			String hostName = (String) m_hashData.get("ServiceName");
			String appName 	= (String) m_hashData.get("ApplicationName");
			String category = (String) m_hashData.get("LogModule");
			String description = recvMessage;
			String area 	= "[N/A]";
			// The file-name column gets the same formatted JMS timestamp as the insert time.
			String fileName = insertTime;
			String functionValue = "[N/A]";
			String line 	= "[N/A]";

			pstmt.setInt(1, severiry);
			pstmt.setString(2, eventType);
			pstmt.setString(3, insertTime);
			pstmt.setString(4, hostName);
			pstmt.setString(5, appName);
			pstmt.setString(6, category);
			pstmt.setString(7, description);
			pstmt.setString(8, area);
			pstmt.setString(9, fileName);
			pstmt.setString(10, functionValue);
			pstmt.setString(11, line);

			String InterFaceID 		= (String) m_hashData.get("InterFaceID");
			String TCcode 			= (String) m_hashData.get("TCcode");
			String SystemID 		= (String) m_hashData.get("SystemID");
			String LogModule 		= (String) m_hashData.get("LogModule");
			String SendTime 		= (String) m_hashData.get("SendTime");
			String ProcessTime 		= (String) m_hashData.get("ProcessTime");
			String ResponseTime 	= (String) m_hashData.get("ResponseTime");

			pstmt.setString(12, InterFaceID);
			pstmt.setString(13, TCcode);
			pstmt.setString(14, SystemID);
			pstmt.setString(15, LogModule);
			pstmt.setString(16, SendTime);
			pstmt.setString(17, ProcessTime);
			pstmt.setString(18, ResponseTime);

			pstmt.executeUpdate();

			// Runs after the insert succeeds, on the same connection. A summary failure other than
			// code 12899 escapes as an Exception into the generic catch below.
			logSummary();

			if ( counter >= USER_EVENT_BATCH_SIZE )
			{
				long current = System.currentTimeMillis();

				m_logHandler.logMessage(1, "EVENTHANDLER", "NORMAL", "",
						"EventHandler DB BatchUpdate/Commit Elapsed Time : "+(current - time)
						+" millsec. "+" Counter :: "+counter);

				m_logHandler.logMessage(1, "EVENTHANDLER", "NORMAL", "",
						"[EVENTHandler :: Parsed Data] :: "+recvMessage);

				counter = 0;
			}

			m_logHandler.logMessage(4, "EVENTHANDLER", "NORMAL", "",
					"[EVENTHandler :: Parsed Data] :: "+recvMessage);
            
            // Records the event for getLogInfo callers, using the local receipt time instead of
            // the JMS timestamp.
            m_logInfo.setLogInfo(InterFaceID, SendTime, TCcode, "", (String) m_hashData.get("LogCode"),
							recvMessage, new Date(), "", 0, m_adapter.getAdapterName());
		}
		catch ( SQLException err )
		{
			try
			{
				// A true result means the connection was rebuilt, so the insert is not retried
				// here. Execution falls to the log-and-sleep lines and then to the throw after
				// this block.
				if ( !checkReconnectDB() )
				{
					// Error codes that checkNonSkip accepts are retried on the same statement,
					// sleeping SLEEP_TIMEOUT between tries, until the insert succeeds.
					if ( m_dbConfigHandler.checkNonSkip(err.getErrorCode()+"") )
					{
						while ( true )
						{
							try
							{
								pstmt.executeUpdate();
								break;
							}
							catch ( Exception e )
							{
								m_logHandler.logMessage(1, "EVENTHANDLER", "ERROR", e.getMessage(),
										"[Error :: Description] :: "+m_eventDescription);
								Thread.sleep(DBConfigHandler.SLEEP_TIMEOUT);
							}
						}
						// The map still holds this event here, because logSummary, which clears
						// it, was never reached before the insert failed.
						logSummary();
						return;
					}
					else
					{
						// Any other error code appends the error message and the event to the skip
						// file, then returns normally, so the caller sees the event as handled. A
						// failed write reaches the throw below.
						String baseDirectory = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
						String filePath = baseDirectory + File.separator + "log"
								+ File.separator + DBConfigHandler.SKIP_FILE_NAME;
						try
						{
							// skipFile Write Code
							BufferedWriter writer = new BufferedWriter(new FileWriter(filePath,true));
							try
							{
								writer.write(err.getMessage());
								writer.write(m_eventDescription + "\n");
							}
							finally
							{
								writer.close();
							}
						}
						catch (IOException ioe)
						{
							m_logHandler.logMessage(getClass().getName(), ioe);
							throw ioe;
						}
						m_logHandler.logMessage(1, "EVENTHANDLER", "ERROR", err.getMessage(),
								"Write to skipFile :: "+m_eventDescription);
						return;
					}
				}
				m_logHandler.logMessage(1, "EVENTHANDLER", "ERROR", err.getMessage(),
						"[Error :: Description] :: "+m_eventDescription);
				Thread.sleep(DBConfigHandler.SLEEP_TIMEOUT);
			}
			catch (Exception e)
			{
			}
			// Reached after a reconnect, a failed skip-file write or a failed summary after a
			// retry, since the catch above swallows everything.
			throw new Exception( "USER_EVENT : MESSAGE_PROCESS_ERROR" + err.getMessage() );

		}
		catch ( Exception err )
		{
			// Non-SQL failures, including a summary error, trigger only a reconnect check before
			// being rethrown with the message kept.
			checkReconnectDB();

			m_logHandler.logMessage(1, "EVENTHANDLER", "ERROR", err.getMessage(),
					"[Error :: Description] :: "+m_eventDescription);

			throw new Exception( err.getMessage() );
		}
		finally
		{
			try
			{
				if ( pstmt != null )
				{
					pstmt.close();
				}
			}
			catch ( SQLException err1 )
			{
				// A close failure replaces whatever send was returning or throwing, with the
				// vendor error code put in front of the message.
				throw new Exception( err1.getErrorCode() + err1.getMessage() );
			}
		}

	}

	/**
	 * Writes one summary row per interface, code, direction, system and day. checkExist chooses
	 * between update and insert; the hour chooses between the today and yesterday forms of each
	 * query.
	 */
	private void logSummary() throws Exception
	{
		PreparedStatement pstmt = null;
		try
		{
			boolean isExist = checkExist();
			if ( isExist )
			{
				// Hours 07 to 23 use the send date (Date); hours 00 to 06 use the previous day
				// (Yesterday). For example, "05" parses to 5, which is not above 6, so it takes
				// the yesterday branch.
				if ( Integer.parseInt((String) m_hashData.get("Hour")) > 6 ) // 당일 업무
				{
					pstmt = m_connection.prepareStatement(DBConfigHandler.UPDATE_TODAY);

					// The hour string fills parameters 1 to 17 here and 1 to 7 in the yesterday
					// form. The response time and the row keys follow at the next positions.
					for ( int i = 1; i < 18; i ++ )
					{
						pstmt.setString(i, (String)m_hashData.get("Hour"));
					}

					pstmt.setDouble(18, Double.parseDouble(((String) m_hashData.get("ResponseTime"))));
					pstmt.setString(19, (String)m_hashData.get("InterFaceID"));
					pstmt.setString(20, (String)m_hashData.get("TCcode"));
					pstmt.setString(21, (String)m_hashData.get("Date"));
					pstmt.setString(22, (String)m_hashData.get("SystemID"));
					pstmt.setString(23, (String)m_hashData.get("SendRCV"));
				}
				else // 전일 업무
				{
					pstmt = m_connection.prepareStatement(DBConfigHandler.UPDATE_YESTERDAY);

					for ( int i = 1; i < 8; i ++ )
					{
						pstmt.setString(i, (String)m_hashData.get("Hour"));
					}

					pstmt.setDouble(8, Double.parseDouble(((String) m_hashData.get("ResponseTime"))));
					pstmt.setString(9, (String)m_hashData.get("InterFaceID"));
					pstmt.setString(10, (String)m_hashData.get("TCcode"));
					pstmt.setString(11, (String)m_hashData.get("Yesterday"));
					pstmt.setString(12, (String)m_hashData.get("SystemID"));
					pstmt.setString(13, (String)m_hashData.get("SendRCV"));
				}
			}
			else
			{
				if ( Integer.parseInt((String) m_hashData.get("Hour")) > 6 ) // 당일 업무
				{
					pstmt = m_connection.prepareStatement(DBConfigHandler.INSERT_TODAY);

					pstmt.setString(1, (String)m_hashData.get("InterFaceID"));
					pstmt.setString(2, (String)m_hashData.get("TCcode"));
					pstmt.setString(3, (String)m_hashData.get("SendRCV"));
					pstmt.setString(4, (String)m_hashData.get("SystemID"));
					pstmt.setString(5, (String)m_hashData.get("Date"));
					pstmt.setString(6, (String)m_hashData.get("ApplicationName"));
					pstmt.setString(7, (String)m_hashData.get("ServiceName"));
					pstmt.setString(8, (String)m_hashData.get("MultiRecvCnt"));
					pstmt.setString(26, (String)m_hashData.get("ProcessChainCode"));
					pstmt.setDouble(27, Double.parseDouble(((String)m_hashData.get("ResponseTime"))));

					for ( int i = 9; i < 26; i ++ )
					{
						pstmt.setString(i, (String)m_hashData.get("Hour"));
					}
				}
				else // 전일 업무
				{
					pstmt = m_connection.prepareStatement(DBConfigHandler.INSERT_YESTERDAY);

					pstmt.setString(1, (String)m_hashData.get("InterFaceID"));
					pstmt.setString(2, (String)m_hashData.get("TCcode"));
					pstmt.setString(3, (String)m_hashData.get("SendRCV"));
					pstmt.setString(4, (String)m_hashData.get("SystemID"));
					pstmt.setString(5, (String)m_hashData.get("Yesterday"));
					pstmt.setString(6, (String)m_hashData.get("ApplicationName"));
					pstmt.setString(7, (String)m_hashData.get("ServiceName"));
					pstmt.setString(8, (String)m_hashData.get("MultiRecvCnt"));
					pstmt.setString(16, (String)m_hashData.get("ProcessChainCode"));
					pstmt.setDouble(17, Double.parseDouble(((String)m_hashData.get("ResponseTime"))));

					for ( int i = 9; i < 16; i ++ )
					{
						pstmt.setString(i, (String)m_hashData.get("Hour"));
					}
				}
			}
			pstmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			// Error code 12899 is logged and the event's summary is skipped without failing send;
			// any other code is rethrown as SUMMARY ERROR.
			if ( ex.getErrorCode() == 12899 )
			{
				m_logHandler.logMessage( 1, "EVENTHANDLER", "ERROR", ex.getErrorCode()+
						" :: SKIP EVENT :: "+m_eventDescription);
			}
			else
			{
				m_logHandler.logMessage( 1, "EVENTHANDLER", "ERROR", ex.getErrorCode()+
						" :: "+m_eventDescription);
				throw new Exception("SUMMARY ERROR. "+ex.getMessage());
			}
		}
		finally
		{
			try
			{
				// Clearing comes first, so the map is emptied even when pstmt is still null
				// because parsing or preparing failed.
				m_hashData.clear();
				pstmt.close();
			}
			catch ( Exception ex ) {}
		}
	}

	/**
	 * Counts matching summary rows with the same hour rule as logSummary. Any exception, including
	 * an empty result set, is logged and gives false, which sends logSummary down the insert path.
	 */
	private boolean checkExist()
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			if ( Integer.parseInt((String) m_hashData.get("Hour")) > 6 ) // 당일 업무
			{
				pstmt = m_connection.prepareStatement(DBConfigHandler.CHECK_EXIST_TODAY);
				pstmt.setString(1, (String)m_hashData.get("InterFaceID"));
				pstmt.setString(2, (String)m_hashData.get("TCcode"));
				pstmt.setString(3, (String)m_hashData.get("SendRCV"));
				pstmt.setString(4, (String)m_hashData.get("SystemID"));
				pstmt.setString(5, (String)m_hashData.get("Date"));
			}
			else
			{
				pstmt = m_connection.prepareStatement(DBConfigHandler.CHECK_EXIST_YESTEDAY);
				pstmt.setString(1, (String)m_hashData.get("InterFaceID"));
				pstmt.setString(2, (String)m_hashData.get("TCcode"));
				pstmt.setString(3, (String)m_hashData.get("SendRCV"));
				pstmt.setString(4, (String)m_hashData.get("SystemID"));
				// The yesterday check binds the send Date three times, not the Yesterday value.
				String date = (String)m_hashData.get("Date");
				pstmt.setString(5, date);
				pstmt.setString(6, date);
				pstmt.setString(7, date);
			}

			rs = pstmt.executeQuery();
			// The result of next() is not checked; with no row, getInt throws and the catch
			// returns false.
			rs.next();
			if (rs.getInt(1) == 0)
			{
				return false;
			}
			else
			{
				return true;
			}

		}
		catch (Exception ex)
		{
			m_logHandler.logMessage(getClass().getName(), ex);
			return false;
		}
		finally
		{
			try
			{
				pstmt.close();
				rs.close();
			}
			catch ( Exception ex ) {}
		}
	}

	/**
	 * Needs at least 9 tokens after splitting on ";;". In order they are: interface ID,
	 * "[app,service]", log code, send time, process time, system ID, one ignored token,
	 * description, data, and an optional tenth token for response time. Only EAI_110, EAI_126 and
	 * EAI_109 (S), EAI_108 (R) and EAI_170 (L) are accepted; other codes throw.
	 */
	public void divideEventDescription(String recvMessage) throws Exception
	{
		JMSCustomStringTokenizer st = new JMSCustomStringTokenizer(recvMessage,";;");

		int len = st.countTokens();
		if ( len >= 9 ) // 로그에 키 정보 있음.
		{
			m_hashData.put("InterFaceID", st.nextElement());
			// The delimiters are the characters '[', ',' and ']', so "[app,svc]" yields app and
			// then svc.
			StringTokenizer stnode = new StringTokenizer((String)st.nextElement(),"[,]");
			m_hashData.put("ApplicationName", stnode.nextElement());
			m_hashData.put("ServiceName", stnode.nextElement());
			String tempData = (String)st.nextElement();
			m_hashData.put("LogCode", tempData);
			if ( tempData.equalsIgnoreCase("EAI_110") ||
				 tempData.equalsIgnoreCase("EAI_126") ||
				 tempData.equalsIgnoreCase("EAI_109") )
			{
				m_hashData.put("SendRCV","S");
			}
			else if ( tempData.equalsIgnoreCase("EAI_108") )
			{
				m_hashData.put("SendRCV","R");
			}
			else if ( tempData.equalsIgnoreCase("EAI_170") )
			{
				m_hashData.put("SendRCV","L");
			}
			else
			{
				throw new Exception("IT'S USELESS CODE :: "+tempData);
			}
			String SendTime = (String)st.nextElement();
			m_hashData.put("SendTime", SendTime);

			// Send time is read by fixed offsets: year from characters 0 to 3, month 5 to 6, day 8
			// to 9, hour 11 to 12. A shorter string throws StringIndexOutOfBoundsException.
			String sYear = SendTime.substring(0,4);
			String sMonth = SendTime.substring(5,7);
			String sDay = SendTime.substring(8,10);
			String sHour = SendTime.substring(11,13);

			m_hashData.put("Date",(sYear+sMonth+sDay));
			m_hashData.put("Hour", sHour);
			// hours 00 to 06 count to the row of the day before
			m_hashData.put("Yesterday", new SimpleDateFormat("yyyyMMdd").format(new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth) - 1, Integer.parseInt(sDay) - 1).getTime()));

			m_hashData.put("ProcessTime", st.nextElement());
			String tempNode = (String)st.nextElement();
			// System ID is cut to its first 8 characters, so "ABCDEFGHIJ" becomes "ABCDEFGH".
			if ( tempNode.length() > 8 )
			{
				m_hashData.put("SystemID", tempNode.substring(0,8));
			}
			else
			{
				m_hashData.put("SystemID", tempNode);
			}
			st.nextElement();
			// LogModule is set to the log code from the third token.
			m_hashData.put("LogModule", tempData);
			m_hashData.put("Description", st.nextElement());
			m_hashData.put("Data", st.nextElement());
		}
		else
		{
			throw new Exception("LOG FIELD NUMBER IS WRONG : "+recvMessage);
		}

		// TCcode is the first 8 characters of the data token, or the whole token if it is shorter.
		String data = (String)m_hashData.get("Data");
		if ( data.length() > 8 )
		{
			m_hashData.put("TCcode", data.substring(0,8));
		}
		else
		{
			m_hashData.put("TCcode", data);
		}
		m_hashData.put("MultiRecvCnt", "1");
		m_hashData.put("ProcessChainCode", "ZZZ");

		// Response times above 100000 are capped to "99999.999". A value that does not parse
		// becomes "0", and so does a message with only 9 tokens.
		if ( len >= 10 )
		{
			data = (String)st.nextElement();
			try
			{
				if(Double.parseDouble(data) > 100000)
				{
					data = "99999.999";
				}
			}
			catch (Exception ee)
			{
				data = "0";
			}

			m_hashData.put("ResponseTime", data);
		}
		else
		{
			m_hashData.put("ResponseTime", "0");
		}
	}

	private void upsertLiverChecker( String recvMessage ) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String data = (String)m_hashData.get("Data");
		// The delimiter set is just '|', and empty tokens are skipped. The data is the live check
		// message (header||SERVER_INFO||ip||port||...): the fourth non-empty token must be an integer.
		StringTokenizer st = new StringTokenizer(data,"||");

		try
		{
			st.nextToken();
			st.nextToken();
			st.nextToken();
			// A fourth token that is missing or not an integer throws here, and the catch below
			// turns that into a log entry only.
			int psn = Integer.parseInt(st.nextToken());
			pstmt = m_connection.prepareStatement(DBConfigHandler.CHECK_SERV_INFO);
			pstmt.setString(1, (String)m_hashData.get("ApplicationName"));
			pstmt.setString(2, (String)m_hashData.get("ServiceName"));

			rs = pstmt.executeQuery();
			rs.next();
			int count = rs.getInt(1);
			pstmt.close();
			// A count of zero inserts the server row; otherwise the existing row gets "HostName",
			// the parsed number and the send time.
			if (count == 0)
			{
				pstmt = m_connection.prepareStatement(DBConfigHandler.INSERT_SERV_INFO);
				pstmt.setString(1, (String)m_hashData.get("ApplicationName"));
				pstmt.setString(2, (String)m_hashData.get("ServiceName"));
				pstmt.setString(3, "HostName");
				pstmt.setInt(4, psn);
				pstmt.setString(5, (String)m_hashData.get("SendTime"));
			}
			else
			{
				pstmt = m_connection.prepareStatement(DBConfigHandler.UPDATE_SERV_INFO);
				pstmt.setString(1, "HostName");
				pstmt.setInt(2, psn);
				pstmt.setString(3, (String)m_hashData.get("SendTime"));
				pstmt.setString(4, (String)m_hashData.get("ApplicationName"));
				pstmt.setString(5, (String)m_hashData.get("ServiceName"));
			}

			pstmt.executeUpdate();
		}
		catch ( Exception e )
		{
			// Every failure here is logged and swallowed, so a live-check message never fails send
			// unless closing the statement or result set throws.
			m_logHandler.logMessage(getClass().getName(), e);
		}
		finally
		{
			try
			{
				if ( pstmt != null )
				{
					pstmt.close();
				}
				if ( rs != null )
				{
					rs.close();
				}
			}
			catch ( SQLException err1 )
			{
				throw new Exception( err1.getErrorCode() + err1.getMessage() );
			}
		}
	}

	/**
	 * Commits only when a connection exists; nothing in this class turns auto-commit off.
	 */
	public void commit() throws Exception
	{
		if (m_connection != null)
		{
			m_connection.commit();
		}
	}

	/**
	 * Rollback failures are logged and swallowed, so callers never see them.
	 */
	public void rollback()
	{
		try
		{
			if (m_connection != null)
			{
				m_connection.rollback();
				m_logHandler.logMessage(3,"","", "DB rollback Success .. ");
			}
		}
		catch (Exception ex)
		{
			m_logHandler.logMessage(getClass().getName(), ex);
		}
	}
	/**
	 * Probes the connection with a trivial dual query. Any SQLException is printed to standard
	 * output and reported as a bad connection.
	 */
	public boolean isConnectionBad()
	{
		try
		{
			Statement stmt = m_connection.createStatement();
			stmt.executeQuery("select sysdate from dual");
			stmt.close();
			return false;
		}
		catch ( SQLException ex )
		{
			System.out.println(ex.getMessage());
			return true;
		}
	}
    
	public LogInformation getLogInfo() {
		return m_logInfo;
	}

	/**
	 * Close errors are ignored so that DBConnection.shutdown always runs.
	 */
	public void onClose() {
		try {
			m_connection.close();
		}
		catch( Exception e ) { }
		m_dbConnection.shutdown();
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}
	
	/**
	 * Returns true only when DBConnection reports a bad connection and shutdown and connect both
	 * complete. Exceptions are logged and give false.
	 */
	private boolean checkReconnectDB() throws Exception
    {
        try
        {
            if ( m_dbConnection.isConnectionBad() )
            {
                m_dbConnection.shutdown();

                m_dbConnection.connect();

                // m_connection is swapped only when isM_bStarted reports true; otherwise the old
                // reference stays in place.
                if (m_dbConnection.isM_bStarted())
                {
                    m_connection = m_dbConnection.getDBConnection();
                }

                return true;
            }

            return false;
        }
        catch (Exception ex)
        {
            m_logHandler.logMessage(getClass().getName(), ex);
        }

        return false;
    }
}
