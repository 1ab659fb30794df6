/*
 * Opens an IBM MQ client connection to one queue on one queue manager, as sender or receiver, and
 * keeps it for commit, backout and close. connect checks the properties and sets the JVM-wide
 * MQEnvironment client fields under a lock on that class. It then creates the queue manager, opens
 * the queue, marks the connection up and, for auto-launched sources, attaches a receiver with a
 * listener chosen by the controller type. reconnectToMQSeries closes everything and starts at most
 * one Reconnect thread, which keeps calling connect with the saved mode until the connection flag
 * turns true. The connection and reconnect flags are shared with that thread through synchronized
 * accessors.
 */
package com.zentalin.eai.adapter.bridge.mqseries.conn;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.bridge.mqseries.MQSource;
import com.zentalin.eai.adapter.bridge.mqseries.listener.impl.MQSeriesAdapterListener;
import com.zentalin.eai.adapter.bridge.mqseries.listener.impl.MQSeriesBrokerListener;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.ConfigSetException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class MQSeriesConnection {

	private Connector m_connector = null;

	private Properties m_mqProp = null;

	private MQQueueManager m_queueManager = null;
	private MQQueue m_queue = null;
	/**
	 * Exists only after a connect with TYPE SOURCE and RUN_TYPE AUTO_LAUNCH; close shuts it and
	 * clears the reference.
	 */
	private MQSeriesReceiver m_receiver = null;
	/**
	 * Saved so the Reconnect thread can call connect again with the same mode.
	 */
	private String m_mode = null;

	/**
	 * Set true by connect once the queue is open; the Reconnect loop runs while it is false, and
	 * close does not reset it.
	 */
	private boolean m_connFlag = false;
	/**
	 * True while a reconnect is in progress; reconnectToMQSeries tests and sets it under this
	 * object's lock so only one Reconnect thread starts.
	 */
	private boolean m_reconnFlag = false;

	private ConfigHandler m_configHandler = ConfigHandler.getInstance();
	private LogHandler m_logHandler = null;

	/**
	 * Base directory whose log subdirectory receives the MQ trace file.
	 */
	private String m_baseDir = null;

	/**
	 * Current trace file stream, kept so the next setMQEnv call can close it once tracing has
	 * moved to a new file.
	 */
	private FileOutputStream m_traceStream = null;

	/**
	 * Constructor of MQSeriesConnection<br>
	 * This constructor has 3 parameters.<br>
	 *
	 * @param p_mqProp :
	 *            MQSeries Property object.
	 * @param p_connector :
	 *            Connector object.
	 * @param p_baseDir :
	 *            EAI base directory string.
	 */
	public MQSeriesConnection(Properties p_mqProp, Connector p_connector, String p_baseDir) {
		// The log handler is taken from the connector once, here; setLogHandler can replace it
		// later.
		m_mqProp = p_mqProp;
		m_connector = p_connector;
		m_logHandler = m_connector.getLogHandler();
		m_baseDir = p_baseDir;
	}

	/**
	 * connect() method. This method makes connection to MQSeries system.
	 *
	 * @param p_mode running mode, S for sender or R for receiver
	 */
	public void connect(String p_mode) throws Exception {
		// Stays -1 if the mode is neither S nor R, and that value is passed unchanged to the
		// MQQueue constructor.
		int mqOpenOptionNum = -1;
		m_mode = p_mode;
		System.out.println("###### CONNECT TRY ######");
		m_logHandler.logMessage(1, m_connector.getName(), "NORMAL", "EAI_502",
				"MQSERIES BRIDGE CREATE CONNECTION TO MQSERIES", null, null, null);

		// The required-key checks run before any MQ object is created, so a missing key fails with
		// ConfigSetException and leaves nothing to clean up.
		if (!m_mqProp.containsKey("QUEUEMANAGER_NAME")) {
			throw new ConfigSetException("MQBRIDGE MUST HAVE QUEUEMANAGER_NAME IN CONFIG FILE");
		}
		String queueManagerName = m_mqProp.getProperty("QUEUEMANAGER_NAME");
		if (!m_mqProp.containsKey("QUEUE_NAME")) {
			throw new ConfigSetException("MQBRIDGE MUST HAVE QUEUE_NAME IN CONFIG FILE");
		}
		String queueName = m_mqProp.getProperty("QUEUE_NAME");
		// running mode check
		if (p_mode == null) {
			throw new ConfigSetException("MQBRIDGE MUST HAVE RUNNING MODE IN CONFIG FILE");
		} else if (p_mode.equalsIgnoreCase("S")) { // S : sender mode, open for output
			mqOpenOptionNum = 16;
		} else if (p_mode.equalsIgnoreCase("R")) { // R : receiver mode, open for input as queue default
			mqOpenOptionNum = 1;
			// receive timeout setup
			if (!m_mqProp.containsKey("RECEIVE_TIMEOUT")) {
				throw new ConfigSetException("MQBRIDGE MUST HAVE RECEIVE_TIMEOUT IN CONFIG FILE");
			}
			// A non-numeric value makes parseInt throw NumberFormatException out of connect before
			// the queue manager exists; 60000 passes silently, 60001 logs the warning.
			String rcvTimeout = m_mqProp.getProperty("RECEIVE_TIMEOUT");
			// warn when the timeout is unset or more than 60,000 msec
			if ((rcvTimeout == null) || (Integer.parseInt(rcvTimeout) > 60000)) {
				m_logHandler.logMessage(1, m_connector.getName(), "NORMAL", "EAI_625",
						"YOU SHOULD WAIT MQSERIES SHUTDOWN UNLIMITED OR MORE THAN 60 SEC", null, null, null);
			}
		}

		// creates queue manager
		try {
			// MQEnvironment fields are static and read when MQQueueManager is constructed, so
			// doing both under one lock stops another connection from changing host, port or
			// channel in between.
			synchronized (MQEnvironment.class) {
				setMQEnv();
				m_queueManager = new MQQueueManager(queueManagerName);
			}
			m_logHandler.logMessage(4, m_connector.getName(), "NORMAL", "EAI_504",
					"MQSERIES BRIDGE CREATE QUEUEMANAGER SUCCESS", null, null, null);
		} catch (ConfigSetException config_e) {
			m_logHandler.logMessage(getClass().getName(), config_e);
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_604",
					new StringBuffer().append("MQSERIES BRIDGE CREATE QUEUEMANAGER FAIL :: ")
					.append("CONFIGSETEXCEPTION :: ").append(config_e.getMessage()).toString(),
					null, null, null);
			throw config_e;
		} catch (MQException mq_e) {
			m_logHandler.logMessage(getClass().getName(), mq_e);
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_604",
					new StringBuffer().append("MQSERIES BRIDGE CREATE QUEUEMANAGER FAIL :: ")
					.append("MQEXCEPTION :: ").append(mq_e.getMessage()).toString(), null, null, null);
			throw mq_e;
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_604",
					new StringBuffer().append("MQSERIES BRIDGE CREATE QUEUEMANAGER FAIL :: ")
					.append("EXCEPTION :: ").append(e.getMessage()).toString(), null, null, null);
			throw e;
		}
		// creates queue
		try {
			// The queue is opened with the queue manager's own name as the target queue manager,
			// and with no dynamic queue name or alternate user id.
			m_queue = new MQQueue(m_queueManager, queueName, mqOpenOptionNum, queueManagerName, null, null);
			m_logHandler.logMessage(4, m_connector.getName(), "NORMAL", "EAI_505",
					"MQSERIES BRIDGE CREATE QUEUE SUCCESS", null, null, null);
		} catch (MQException mq_e) {
			m_logHandler.logMessage(getClass().getName(), mq_e);
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_605",
					new StringBuffer().append("MQSERIES BRIDGE CREATE QUEUE FAIL :: ")
					.append("MQEXCEPTION :: ").append(mq_e.getMessage()).toString(), null, null, null);
			// The queue manager is released before rethrowing, so a failed connect leaves no
			// manager open and the connection flag still false.
			try {
				m_queueManager.disconnect();
				m_queueManager.close();
			} catch (Exception close_e) {
				m_logHandler.logMessage(getClass().getName(), close_e);
			}
			throw mq_e;
		}

		// setConnection Flag true
		setConnectionFlag(true);

		// creates listener only on Source and autolaunch mode
		String type = m_mqProp.getProperty("TYPE");
		String runType = m_mqProp.getProperty("RUN_TYPE");
		// Both property checks ignore case; any other combination opens the queue without a
		// receiver.
		if ((type != null) && (type.equalsIgnoreCase("SOURCE")) && (runType != null) && (runType.equalsIgnoreCase("AUTO_LAUNCH"))) {
			m_receiver = new MQSeriesReceiver(this, m_queue);
			try {
				// The connector is cast to MQSource; a controller that is neither Adapter nor
				// ServiceBroker leaves the receiver without a listener. A failure here is rethrown
				// after the connection flag has already been set true.
				if (((MQSource)m_connector).getController() instanceof Adapter) {
					m_receiver.setCubeListener(new MQSeriesAdapterListener());
				} else if (((MQSource)m_connector).getController() instanceof ServiceBroker) {
					m_receiver.setCubeListener(new MQSeriesBrokerListener(this));
				}
				m_logHandler.logMessage(4, m_connector.getName(), "NORMAL", "EAI_506",
						"MQSERIES BRIDGE CREATE MESSAGE LISTENER SUCCESS", null, null, null);
			} catch (Exception e) {
				m_logHandler.logMessage(getClass().getName(), e);
				m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_606",
						new StringBuffer().append("MQSERIES BRIDGE CREATE MESSAGE LISTENER FAIL :: ")
						.append(e.getMessage()).toString(),	null, null, null);
				throw e;
			}
		}

		System.out.println("###### CONNECT SUCCESS ######");
		System.out.println("CONNECTOR NAME :: " + m_connector.getName());
		// Absent HOST_NAME, PORT or CHANNEL values appear as null in the logged text.
		m_logHandler.logMessage(1, m_connector.getName(), "NORMAL", "EAI_501",
				new StringBuffer().append("MQSERIES BRIDGE STARTUP SUCCESSFULLY[")
				.append((String)m_mqProp.get("HOST_NAME")).append(",")
				.append((String)m_mqProp.get("PORT")).append(",")
				.append((String)m_mqProp.get("CHANNEL")).append(",")
				.append(queueManagerName).append(",")
				.append(queueName).append("]").toString(),
				null, null, null);
	}

	/**
	 * This method sets MQEnvironment at MQSeries.
	 */
	private MQEnvironment setMQEnv() throws Exception {
		try {
			// Create a new environment
			new MQEnvironment();
			// The password is copied only when USER_NAME is set, and may itself be null.
			if (((String)m_mqProp.get("USER_NAME")) != null) {
				MQEnvironment.userID = (String)m_mqProp.get("USER_NAME");
				MQEnvironment.password = (String)m_mqProp.get("USER_PASSWD");
			}
			// Prepare the client connection properties
			MQEnvironment.hostname = (String)m_mqProp.get("HOST_NAME");
			// A missing or non-numeric PORT throws here; like any failure in this method, the
			// catch below turns it into ConfigSetException, which connect logs and rethrows.
			MQEnvironment.port = Integer.parseInt((String)m_mqProp.get("PORT"));
			MQEnvironment.channel = (String)m_mqProp.get("CHANNEL");
			MQEnvironment.properties.put("transport", "MQSeries");
			// trace setup
			if(m_mqProp.containsKey("TRACE_LEVEL") && m_mqProp.containsKey("TRACE_FILE")) {
			    int trace_level = Integer.parseInt(m_mqProp.getProperty("TRACE_LEVEL"));
			    String logFileName = new StringBuffer().append(m_baseDir).append(File.separator)
									.append("log").append(File.separator)
									.append(m_mqProp.getProperty("TRACE_FILE"))
									.toString();
			    FileOutputStream traceStream = new FileOutputStream(logFileName);
			    MQEnvironment.enableTracing(trace_level, traceStream);
			    // The new stream is installed before the old one is closed, so the field never
			    // holds a closed stream while tracing uses another.
			    FileOutputStream oldStream = m_traceStream;
			    m_traceStream = traceStream;
			    if (oldStream != null) {
			        oldStream.close();
			    }
			} else if (m_mqProp.containsKey("TRACE_LEVEL") && !m_mqProp.containsKey("TRACE_FILE")){
				int trace_level = Integer.parseInt(m_mqProp.getProperty("TRACE_LEVEL"));
				MQEnvironment.enableTracing(trace_level);
			}
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			throw new ConfigSetException("MQENVIRONMENT SETUP FAIL");
		}
		// The return value is always null; callers rely only on the changes to MQEnvironment.
		return null;
	}

	/**
	 * getConnector method. <br>
	 * This method returns the Connector this MQSeries connection belongs to.
	 *
	 * @return :
	 *            connected Connector.
	 */
	public Connector getConnector() {
		return m_connector;
	}

	/**
	 * getQueue method. <br>
	 * MQSeriesConnection is connected by MQSeries Queue object. So this method gets Queue from MQSeries connection
	 *
	 * @return :
	 *            MQQueue.
	 */
	public MQQueue getQueue() {
		return m_queue;
	}

	/**
	 * getQueueManager method. <br>
	 * MQSeriesConnection is connected by MQSeries QueueManager object. So this method gets QueueManager from MQSeries connection
	 *
	 * @return :
	 *            MQQueueManager.
	 */
	public MQQueueManager getQueueManager() {
		return m_queueManager;
	}

	/**
	 * close() method. This method closes connection to MQSeries system.
	 */
	public void close() {
		// Steps run in order: receiver, queue, then queue manager. A failure closing the queue is
		// logged and the queue manager is still closed; any other failure skips the rest and is
		// only logged. The connection flag is not changed here.
		try {
			if (m_receiver != null) {
				// The receiver is shut down before the queue it reads is closed.
				m_receiver.onClose();
				m_receiver = null;
			}
			if (m_queue != null) {
				try {
					m_queue.close();
				} catch (Exception queue_e) {
					m_logHandler.logMessage(getClass().getName(), queue_e);
				}
			}
			if (m_queueManager != null) {
				// The session with the queue manager is ended before its object is closed.
				m_queueManager.disconnect();
				m_queueManager.close();
			}
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(4, m_connector.getName(), "ERROR", "EAI_203",
					new StringBuffer().append("CloseConnException: Error while closing connection::")
					.append(e.getMessage()).toString(), null, null, null);
		}
	}

	/**
	 * getConnectionFlag method.<br>
	 *
	 * @return :
	 *            connection Flag(boolean)
	 */
	public synchronized boolean getConnectionFlag() {
		return m_connFlag;
	}

	/**
	 * setConnectionFlag method.<br>
	 *
	 * @param p_connFlag :
	 *            Status of the connection.
	 */
	public synchronized void setConnectionFlag(boolean p_connFlag) {
		m_connFlag = p_connFlag;
	}

	/**
	 * getReconnectFlag method.<br>
	 *
	 * @return :
	 *            Status of the Reconnection.
	 */
	public synchronized boolean getReconnectFlag() {
		return m_reconnFlag;
	}

	/**
	 * setReconnectFlag method.<br>
	 *
	 * @param p_reconnFlag :
	 *            Status of the Reconnection.
	 */
	public synchronized void setReconnectFlag(boolean p_reconnFlag) {
		m_reconnFlag = p_reconnFlag;
	}

	/**
	 * getMQProperties method.<br>
	 *
	 * @return MQSeries properties
	 */
	public Properties getMQProperties() {
		return m_mqProp;
	}

	/**
	 * getMQProperty method.<br>
	 *
	 * @return MQSeries property
	 */
	public String getMQProperty(String p_key) {
		return m_mqProp.getProperty(p_key);
	}

	/**
	 * reconnectToMQSeries method.<br>
	 * This method is supported to reconnect to MQSeries after connection is closed. <br>
	 * After this method runs, application can connect to MQSeries when MQSeries is started
	 */
	public void reconnectToMQSeries() {
		try {
			// close leaves the connection flag untouched, so the caller must set it false first;
			// otherwise the new thread finds it true, skips its loop and reports success at once.
			close(); // first close connection
			boolean startReconnect = false;
			// This is a test-and-set under the lock: of two concurrent callers only one sees false
			// and starts a thread, and the other logs EAI_101.
			synchronized (this) {
				if (!m_reconnFlag) {
					m_reconnFlag = true;
					startReconnect = true;
				}
			}
			if (startReconnect) {
				new Reconnect(this).start(); // creates reconnection thread
				System.out.println("START RECONNECT THREAD");
			} else {
				m_logHandler.logMessage(4, m_connector.getName(), "ERROR", "EAI_101",
						"RECONNECT PROCESS AREADY STARTED", null, null, null);
			}
		} catch (Exception e) {
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_602",
					new StringBuffer().append("MQSERIES BRIDGE CONNECT FAIL::").append(e.getMessage()).toString(),
					null, null, null);
		}
	}

	/**
	 * Reconnect thread, retries connecting until the connection succeeds.
	 */
	private static class Reconnect extends Thread {
		/**
		 * The thread reads the outer instance's private fields directly, so a later setLogHandler
		 * also changes this thread's logging.
		 */
		private final MQSeriesConnection connection;
		public Reconnect(MQSeriesConnection p_connection) {
			connection = p_connection;
		}

		public void run() {
			connectToMQSeries();
		}

		public void connectToMQSeries() {
			int reconnect_interval = 10000;
			// The interval is in milliseconds, default 10000; RECONNECT_INTERVAL 5000 retries
			// every five seconds. A non-numeric value reaches the outer catch, which clears the
			// reconnect flag and logs EAI_202 without any attempt.
			String reconnectTime = connection.m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL");
			try {
				if (reconnectTime != null) {
					reconnect_interval = Integer.parseInt(reconnectTime);
				}
				while(!connection.getConnectionFlag()) {
					System.out.println("###### RECONNECT TRY ######");
					connection.setReconnectFlag(true);
					connection.m_logHandler.logMessage(1, connection.m_connector.getName(), "NORMAL", "EAI_102",
							"[RECONNECT TRY] Creating Connection with JMS Server", null, null, null);
					try {
						// A failed connect has already logged and released what it opened, so the
						// loop only waits and tries again.
						connection.connect(connection.m_mode);
						connection.setConnectionFlag(true);
						connection.setReconnectFlag(false);
					} catch (Exception e) {
						// An interrupt during the sleep leaves the loop through the outer catch,
						// which clears the reconnect flag and logs EAI_202.
						Thread.sleep(reconnect_interval);
					}
				}
				System.out.println("###### RECONNECT SUCCESS ######");
				connection.setReconnectFlag(false);
			} catch (Exception e) {
				connection.setReconnectFlag(false);
				connection.m_logHandler.logMessage(this.getClass().getName(), e);
				connection.m_logHandler.logMessage(1, connection.m_connector.getName(), "ERROR", "EAI_202",
						new StringBuffer().append("CreateConnException: Could not connect to server::")
						.append(e.getMessage()).toString(), null, null, null);
			}
		}
	}

	/**
	 * Commits the queue manager's unit of work; a failure is logged and rethrown to the caller.
	 */
	public void commit()  throws Exception {
		try {
			m_queueManager.commit();
			m_logHandler.logMessage(1, m_connector.getName(), "NORMAL", "EAI_510",
					"MQSERIES BRIDGE COMMIT SUCCESSFULLY", null, null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_610",
					new StringBuffer().append("MQSERIES BRIDGE COMMIT ERROR :: ")
					.append(e.getMessage()).toString(), null, null, null);
			throw e;
		}
	}

	/**
	 * Works like commit() but logs under the given connection name instead of the connector's
	 * name.
	 */
	public void commit(String p_connName)  throws Exception {
		try {
			m_queueManager.commit();
			m_logHandler.logMessage(1, p_connName, "NORMAL", "EAI_510",
					"MQSERIES BRIDGE COMMIT SUCCESSFULLY", null, null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(1, p_connName, "ERROR", "EAI_610",
					new StringBuffer().append("MQSERIES BRIDGE COMMIT ERROR :: ")
					.append(e.getMessage()).toString(), null, null, null);
			throw e;
		}
	}

	/**
	 * Backs out the unit of work; unlike commit, a failure is only logged, so the caller cannot
	 * tell a failed backout from a successful one.
	 */
	public void rollback() {
		try {
			m_queueManager.backout();
			m_logHandler.logMessage(1, m_connector.getName(), "NORMAL", "EAI_511",
					"MQSERIES BRIDGE ROLLBACK SUCCESSFULLY", null, null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(1, m_connector.getName(), "ERROR", "EAI_610",
					new StringBuffer().append("MQSERIES BRIDGE COMMIT ERROR :: ")
					.append(e.getMessage()).toString(), null, null, null);
		}
	}

	/**
	 * Works like rollback() but logs under the given name.
	 */
	public void rollback(String p_connName) {
		try {
			m_queueManager.backout();
			m_logHandler.logMessage(1, p_connName, "NORMAL", "EAI_511",
					"MQSERIES BRIDGE ROLLBACK SUCCESSFULLY", null, null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(1, p_connName, "ERROR", "EAI_610",
					new StringBuffer().append("MQSERIES BRIDGE COMMIT ERROR :: ")
					.append(e.getMessage()).toString(), null, null, null);
		}
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	/**
	 * Replaces the handler used by every later log call in this class, including those of the
	 * Reconnect thread.
	 */
	public void setLogHandler(LogHandler p_logHandler) {
		m_logHandler = p_logHandler;
	}

}
