/*
 * Routes adapter log lines to log4j. One of the two init methods names the loggers and configures
 * them, either from an XML file that exists on disk or from rolling file appenders sized by
 * ConfigHandler's common properties. Most logMessage overloads fill in defaults and call the
 * thirteen-argument one, which builds a ';;'-separated line. That method sends ERROR-type lines to
 * the failure logger and, for severe ones, to the controller's monitor handler, and it raises
 * events through EventHandler for other fatal lines. Level numbers 0 to 4 map to fatal, error,
 * warn, info and debug; other numbers log nothing. An init must run first, because the loggers
 * start out null.
 */
package com.zentalin.eai.adapter.common;

import com.zentalin.eai.adapter.Controller;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.jms.Message;
import javax.jms.Session;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

public class LogHandler
{
	private String m_strAdapterID = null;
	private String m_linkName = null;
	private Controller m_controller = null;

	/**
	 * The single-adapter init makes m_loggerErr the same object as this logger; the link init
	 * gives it a separate one.
	 */
	private Logger m_logger = null;
	private Logger m_loggerErr = null;	

	private String m_logConfigFile = null;
	private ConfigHandler m_configHandler = null;
    EventHandler m_eventHandler = null;

	/**
	 * Watchdog interval in milliseconds for the XML config, used only when a file is watched for
	 * the first time.
	 */
	private long m_logChecktime = 30000;
	private String baseDirectory = null;

	// XML log config files that already have a watchdog thread.
	private static final Set s_watchedConfigFiles = new HashSet();

	/**
	 * Used by the main logMessage to format both the send and the process time columns.
	 */
	private SimpleDateFormat m_dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss:SSS");

	/**
	 * Reads the XML log config file. Only the first reader of a file starts its watchdog thread,
	 * which rechecks it every m_logChecktime ms; later readers configure from it once.
	 */
	private void configureFromXml()
	{
		// The set is static, so this lock spans all LogHandler instances; add returns false for a
		// path already watched, so the same path never gets a second watchdog thread.
		synchronized (s_watchedConfigFiles)
		{
			if (s_watchedConfigFiles.add(m_logConfigFile))
				DOMConfigurator.configureAndWatch(m_logConfigFile, m_logChecktime);
			else
				DOMConfigurator.configure(m_logConfigFile);
		}
	}

	public LogHandler()
	{
		m_configHandler = ConfigHandler.getInstance();
        m_eventHandler = new EventHandler(m_configHandler);
	}

    /**
     * The init methods always start the event handler, but this starts it only when the common
     * properties set at least one of EVENT_QUEUE, DATA_QUEUE or MONITOR_QUEUE; any failure
     * propagates unchanged.
     */
    public void initEvent() throws Exception
    {
        try
        {
            Properties properties = new Properties();
            properties = m_configHandler.getCommonProperty();

            String eventQueue = properties.getProperty("EVENT_QUEUE");
            String dataQueue = properties.getProperty("DATA_QUEUE");
            String monitorQueue = properties.getProperty("MONITOR_QUEUE");

            if(eventQueue != null || dataQueue != null || monitorQueue != null)
                m_eventHandler.init();
		}
		catch (Exception e)
		{
			throw e;
		}
    }

	/**
	 * Without the link name there is no separate failure logger: failure lines go to the main
	 * logger.
	 */
	public void init(String property, String strAdapterID) throws Exception
	{
		try
		{	
			m_eventHandler.init();
			// The logger is named by the full adapter ID, while m_strAdapterID keeps only the text
			// before the first dot; for example "ADP01.main" gives logger "ADP01.main" and file
			// ADP01.log.
			m_logger = Logger.getLogger(strAdapterID);
			m_loggerErr = m_logger;
			m_logConfigFile = property;

			StringTokenizer tokenizer = new StringTokenizer(strAdapterID, ".");
			m_strAdapterID = tokenizer.nextToken();
			
			File file = null;

			if (property != null)
			{
				file = new File(property);
			}

			// The XML file is used only when a path is given and that file exists; otherwise
			// appenders are built from the common properties.
			if (property != null && file.exists() )
			{
				configureFromXml();
			}
			else 
			{
			    RollingFileAppender rollingFileAppender = null;
                
				try
				{	
					baseDirectory   = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
					// Writes to EAI_BASE_DIRECTORY/log/<first ID token>.log, appending to any
					// existing file, one "date :: message" per line.
					rollingFileAppender = new RollingFileAppender( new PatternLayout("%d :: %m%n"), baseDirectory + File.separator 
						+ "log" + File.separator + m_strAdapterID + ".log");
					rollingFileAppender.setAppend(true);

					String sizeString = m_configHandler.getCommonProperty().getProperty("LOG_MAXFILESIZE"); //ex. 100KB
					String indexString = m_configHandler.getCommonProperty().getProperty("LOG_MAXBACKUPINDEX"); //ex. 5
					String levelString =  m_configHandler.getCommonProperty().getProperty("LOG_LEVEL");
					
					// Defaults when unset are 500KB per file, 5 backups and level WARN; a
					// non-numeric LOG_MAXBACKUPINDEX throws NumberFormatException, which the outer
					// catch turns into an init failure.
					if(sizeString == null)
						rollingFileAppender.setMaxFileSize("500KB");
					else 
						rollingFileAppender.setMaxFileSize(sizeString);

					if(indexString == null)
						rollingFileAppender.setMaxBackupIndex(5);
					else
						rollingFileAppender.setMaxBackupIndex(Integer.parseInt(indexString));

                    m_logger.addAppender(rollingFileAppender);

					if(levelString == null)
						m_logger.setLevel(Level.WARN);
					else
						m_logger.setLevel(Level.toLevel(levelString));
                }
				catch (Exception e)
				{
					throw e;
				}
			}
		}
		catch(Exception e)
		{
			// Every failure, including an adapter ID with no tokens, is rethrown as a plain
			// Exception that carries only the original message text.
			throw new Exception("LogHandler fail to initialize..." + e.getMessage());
		}
	}

	/**
	 * Gives each link its own pair of loggers, named linkName for normal lines and linkName +
	 * "Err" for failures; for example link "L1" under adapter "ADP01.x" writes log/ADP01/L1.log
	 * and log/ADP01/L1.err. The controller and link name are stored before anything can fail.
	 */
	public void init(String logConFileName, String strAdapterID, String linkName, Controller controller) throws Exception
	{
		m_controller = controller;
		m_linkName = linkName;

		try
		{	
			m_eventHandler.init();
			m_logger = Logger.getLogger(linkName);    //for normal
			m_loggerErr = Logger.getLogger(linkName + "Err"); //for failure
			m_logConfigFile = logConFileName;

			StringTokenizer tokenizer = new StringTokenizer(strAdapterID, ".");
			m_strAdapterID = tokenizer.nextToken();
			
			File file = null;

			if (logConFileName != null)
			{
				file = new File(logConFileName);
			}

			if (logConFileName != null && file.exists() )
			{
				configureFromXml();
			}
			else 
			{
			    RollingFileAppender rollingFileAppender = null;
			    String sizeString;
			    String indexString;
                
				try
				{	
					// for normal
					baseDirectory   = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
					File dir = new File(baseDirectory + File.separator + "log" + File.separator + m_strAdapterID);
					// mkdir creates only the adapter folder, so EAI_BASE_DIRECTORY/log must
					// already exist; a folder that already exists is left as it is.
					dir.mkdir();
					
					rollingFileAppender = new RollingFileAppender( new PatternLayout("%d :: %m%n"), baseDirectory + File.separator 
						+ "log" + File.separator + m_strAdapterID + File.separator + linkName + ".log");
					rollingFileAppender.setAppend(true);
				
				  	sizeString = m_configHandler.getCommonProperty().getProperty("LOG_MAXFILESIZE"); //ex. 100KB
					indexString = m_configHandler.getCommonProperty().getProperty("LOG_MAXBACKUPINDEX"); //ex. 5
					String levelString =  m_configHandler.getCommonProperty().getProperty("LOG_LEVEL");
					
					// Defaults here are 1MB and 5 backups; the size and index read above are
					// reused for the .err appender below.
					if(sizeString == null)
						rollingFileAppender.setMaxFileSize("1MB");
					else 
						rollingFileAppender.setMaxFileSize(sizeString);

					if(indexString == null)
						rollingFileAppender.setMaxBackupIndex(5);
					else
						rollingFileAppender.setMaxBackupIndex(Integer.parseInt(indexString));

                    m_logger.addAppender(rollingFileAppender);

					if(levelString == null)
						m_logger.setLevel(Level.WARN);
					else
						m_logger.setLevel(Level.toLevel(levelString));
                }
				catch (Exception e)
				{
					throw e;
				}

				// The failure appender mirrors the normal one but writes linkName.err and sets the
				// failure logger to ALL, so every failure line is kept whatever LOG_LEVEL says.
				try
				{	
					// for failure
					baseDirectory   = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
					File dir = new File(baseDirectory + File.separator + "log" + File.separator + m_strAdapterID);
					dir.mkdir();
					
					rollingFileAppender = new RollingFileAppender( new PatternLayout("%d :: %m%n"), baseDirectory + File.separator 
						+ "log" + File.separator + m_strAdapterID + File.separator + linkName + ".err");
					rollingFileAppender.setAppend(true);
				
					if(sizeString == null)
						rollingFileAppender.setMaxFileSize("1MB");
					else 
						rollingFileAppender.setMaxFileSize(sizeString);

					if(indexString == null)
						rollingFileAppender.setMaxBackupIndex(5);
					else
						rollingFileAppender.setMaxBackupIndex(Integer.parseInt(indexString));

                    m_loggerErr.addAppender(rollingFileAppender);

					m_loggerErr.setLevel(Level.ALL);
                }
				catch (Exception e)
				{
					throw e;
				}
			}
		}
		catch(Exception e)
		{
			throw new Exception("LogHandler fail to initialize..." + e.getMessage());
		}
	}

    /**
     * Each shorter overload passes null for the arguments it lacks, and 0 for subCode, which the
     * main method treats as absent.
     */
    public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime, String strProgId)
    {
        logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, processTime, strProgId, null);
    }
    public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime, String strProgId, Message mqMessage)
    {
        logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, processTime, strProgId, mqMessage, null);
    }
    public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime, String strProgId, Message mqMessage, Session session)
    {
        logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, processTime, strProgId, 0, mqMessage, session, null);
    }
    public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime, String strProgId, Message mqMessage, Session session, String sender)
    {
        logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, processTime, strProgId, 0, mqMessage, session, sender);
    }
    public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime, String strProgId, int subCode, Message mqMessage, Session session)
    {
        logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, processTime, strProgId, subCode, mqMessage, session, null);
    }
    /**
     * Builds the line as fields joined by ';;': interface ID padded to 12, [adapter,link], message
     * code padded to 7, send time, process time, sender padded to 8, type, description, then tc
     * cut to 100 characters, program ID and any non-zero subCode. For example interface "IF01"
     * with code "E1" starts "IF01        ;;[ADP01,L1];;E1     ;;".
     */
    public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime, String strProgId, int subCode, Message mqMessage, Session session, String sender)
	{
        // A missing process time means now, and a missing send time falls back to that same
        // formatted time, so both columns then match.
        if (processTime == null)
            processTime = new Date();

        String monitorSendTime = sendTime;
        if (monitorSendTime == null)
            monitorSendTime = m_dateFormat.format (processTime);

        String monitorProcessTime = m_dateFormat.format (processTime);

        StringBuffer sbLog  = new StringBuffer();

        if (interfaceID == null)
            interfaceID = "[N/A]";
        // Overwrites the field itself, so getAdapterID returns "[N/A]" after such a call.
        if (m_strAdapterID == null)
            m_strAdapterID = "[N/A]";
        // When no sender is passed it comes from SRC_PC in the common properties, and "[N/A]" is
        // used if that is unset too.
        if (sender == null)
            sender = m_configHandler.getCommonProperty().getProperty("SRC_PC");

        if (sender == null)
            sender = "[N/A]";

        // After the single-adapter init no link name is set, so this reads like "[ADP01,null]".
        String links = "[" + m_strAdapterID + "," + m_linkName + "]";

        sbLog.append(rightBlank(interfaceID, 12))
             .append(";;")
             .append(links)
             .append(";;")
             .append(rightBlank(MessageCode, 7))
             .append(";;")
             .append(monitorSendTime)
             .append(";;")
             .append(monitorProcessTime)
             .append(";;")
             .append(rightBlank(sender, 8))
             .append(";;")
             .append(MessageType)
             .append(";;");

        String logText = sbLog.toString() + Description + ";;";

        // The separator after the description is written even when tc is null, so description "D"
        // with program ID "P" ends as "D;;;;P".
        if (tc != null)
        {
            if(tc.length() > 100) {
                tc = tc.substring(0,100);
            }
            logText += tc;
        }
        if (strProgId != null)
            logText = logText + ";;" + strProgId;
        if (subCode != 0)
            logText = logText + ";;" + subCode;

        // Only the exact, case-sensitive type "ERROR" goes to the failure logger, falling back to
        // the main logger when no failure logger was set up.
        if (MessageType.equals("ERROR"))
        {
            if (m_loggerErr == null)
               m_loggerErr = m_logger;

            if(level == 0)
                m_loggerErr.fatal(logText);
            else if(level == 1)
                m_loggerErr.error(logText);
            else if(level == 2)
                m_loggerErr.warn(logText);
            else if(level == 3)
                m_loggerErr.info(logText);
            else if(level == 4)
                m_loggerErr.debug(logText);

              // Monitor alerts go out only at fatal or error level, when ENABLE_MONITOR is TRUE in
              // any case, a controller is set (link init only) and the interface ID is exactly 12
              // characters; a failed send is ignored so logging carries on.
              if (level <= 1)
              {
                if (m_configHandler.getCommonProperty().getProperty("ENABLE_MONITOR", "FALSE").toUpperCase().equalsIgnoreCase("TRUE"))
                {
                    if (m_controller == null)
                    {
                    }
                    else if (interfaceID.equals("[N/A]"))
                    {
                    }
                    else if (interfaceID.length() != 12)
                    {
                    }
                    else
                    {
                        Map map = new HashMap();
                        String tc_value = null;
                        // tc has already been cut to 100 characters; the monitor gets its first 8
                        // only when it is longer than 8, otherwise an empty string.
                        if (tc != null && tc.length() > 8)
                            tc_value = tc.substring(0,8);
                        else
                            tc_value = "";

                        map.put("TRANSACTION_CODE", tc_value);
                        map.put("EAI_SEND_TIMESTAMP", monitorSendTime);
                        map.put("EAI_RECEIVE_TIMESTAMP",monitorProcessTime);
                        map.put("EAI_INTERFACE_ID",interfaceID);
                        map.put("ERROR_RETURN_VALUE",MessageCode);
                        map.put("LOG_MESSAGE",Description);

                        try
                        {
                            m_controller.getHandler().getMonitorHandler().sendAdapterError(m_controller, map);
                        }
                        catch (Exception exception) { }
                    }
                }
             }
        }
        else if(level == 0)
        {
            m_logger.fatal(logText);

            // A fatal line of any other type is also raised as an event through the given JMS
            // session, and a given message is raised as data tagged with the [adapter,link] text;
            // errors from either are dropped.
            if (session != null)
			{
                try
				{
					m_eventHandler.raiseEvent(session, logText, interfaceID);

                    if (mqMessage != null)
                        m_eventHandler.raiseData(session, mqMessage, links);
				}
                catch(Exception exception)
				{
				}
            }
        }
        else if(level == 1)
            m_logger.error(logText);
        else if(level == 2)
            m_logger.warn(logText);
        else if(level == 3)
            m_logger.info(logText);
        else if(level == 4)
            m_logger.debug(logText);
    }

	/**
	 * Pads with spaces on the right up to length, taking them from a 29-space constant, and
	 * returns longer strings whole; for example ("E1", 7) gives "E1" plus five spaces.
	 */
	private String rightBlank(String message, int length)
	{
		if (message.length() > length)
			return message;
		else if (message.length() < length)
			return message + "                             ".substring(0, length - message.length() );
		else
			return message;
	}

	public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime, Date processTime)
	{
		logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, processTime, null);
	}

	public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description, String tc, String sendTime)
	{
		logMessage(level, interfaceID, MessageType, MessageCode, Description, tc, sendTime, null);
	}

	public void logMessage(int level, String interfaceID, String MessageType, String MessageCode, String Description)
	{
		logMessage(level, interfaceID, MessageType, MessageCode, Description, null, null, null);
	}

	public void logMessage(int level, String MessageType, String MessageCode, String Description)
	{
		logMessage(level, null, MessageType, MessageCode, Description, null, null, null);
	}

	/**
	 * Writes the raw message to the main logger without the ';;' layout, monitor alerts or events.
	 */
	public void logMessage(int level, String message)
	{
		if(level == 0)
			m_logger.fatal(message);
		else if(level == 1)
			m_logger.error(message);
		else if(level == 2)
			m_logger.warn(message);
		else if(level == 3)
			m_logger.info(message);
		else if(level == 4)
			m_logger.debug(message);
	}

	public void logMessage(int level, String message, Throwable throwable)
	{
		// Goes to the failure logger.
		if(level == 0)
			m_loggerErr.fatal(message, throwable);
		else if(level == 1)
			m_loggerErr.error(message, throwable);
		else if(level == 2)
			m_loggerErr.warn(message, throwable);
		else if(level == 3)
			m_loggerErr.info(message, throwable);
		else if(level == 4)
			m_loggerErr.debug(message, throwable);
	}

	/**
	 * Logs at info on the failure logger whatever the throwable is.
	 */
	public void logMessage(Object message,Throwable throwable)
	{
		m_loggerErr.info(message, throwable);
	}

	public String getLogConfigFileName()
	{
		return m_logConfigFile;
	}

	public String getAdapterID()
	{
		return m_strAdapterID;
	}

	public long getLogChecktime()
	{
		return m_logChecktime;
	}

	public void setLogConFileName(String property)
	{
		m_logConfigFile = property;
	}

	public void setAdapterID(String strAdapterID)
	{
		m_strAdapterID = strAdapterID;
	}

	/**
	 * Used only by the next configureFromXml call for a path not yet watched.
	 */
	public void setLogChecktime(long logChecktime)
	{
		m_logChecktime = logChecktime;
	}

	/**
	 * log4j's shutdown closes the appenders of the whole logger hierarchy, so this ends logging
	 * for every LogHandler in the JVM, not just this one.
	 */
	public void close()
	{
		Logger.shutdown();
	}
}
