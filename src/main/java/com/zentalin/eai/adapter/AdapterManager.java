package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.common.ConfigManager;
import com.zentalin.eai.adapter.exception.ConnectionException;
import com.zentalin.eai.adapter.exception.ConfigurationException;
import com.zentalin.eai.adapter.exception.ProtocolException;
import com.zentalin.eai.adapter.exception.IfdNotFoundException;
import com.zentalin.eai.adapter.exception.NoDataSentException;
import com.zentalin.eai.adapter.exception.PostProcessingException;
import com.zentalin.eai.adapter.exception.SendException;
import com.zentalin.eai.adapter.exception.FileReadException;
import com.zentalin.eai.adapter.exception.LocalQueueInsertException;
import com.zentalin.eai.adapter.exception.FileProcessingException;
import com.zentalin.eai.adapter.exception.AuthenticationException;
import com.zentalin.eai.adapter.exception.AdapterInitException;
import com.zentalin.eai.adapter.monitor.MonitorTask;

import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.Vector;

import javax.jms.Message;

/**
 * <p>
 * Creates the destination and source sessions listed in the adapter
 * configuration, keeps them by name and forwards send, receive, commit and
 * rollback requests to them.
 * </p>
 * <p>
 * Sessions are created by reflection from their class names and must extend
 * <code>AdapterDestination</code>.
 * </p>
 * <p>
 * Incoming data is handed to the listener set with
 * <code>setDataListener</code>.
 * 
 * @see com.zentalin.eai.adapter.IAdapterDataListener
 * </p>
 */
public class AdapterManager extends Thread {

	private ConfigManager config;

	private Hashtable destinations;

	private Hashtable sources;

	/**
	 * Sessions that returned data from receive(), keyed by session name, until commit or rollback.
	 */
	private Hashtable activeDestinations;

	/**
	 * Sessions used by transactional sends, keyed by DESTINATION_NAME, until commit or rollback.
	 */
	private Hashtable pendingSessions;

	private String adapterName;

	/**
	 * A daemon timer, so scheduled monitor tasks do not keep the JVM alive.
	 */
	private java.util.Timer timer = new java.util.Timer(true);

	private MonitorTask monitor;

	private Properties p;

	private boolean backgroundConnection = false;

	private long reconnectInterval = 3000;

	private PipedWriter statusWriter = null;

	private IAdapterDataListener dataListener;

	/**
	 * initialize property file name
	 * 
	 * @param adapterName
	 */
	public AdapterManager(String adapterName) {
		this.adapterName = adapterName;
		this.config = ConfigManager.getInstance();
		this.destinations = new Hashtable();
		this.sources = new Hashtable();
		this.activeDestinations = new Hashtable();
		this.pendingSessions = new Hashtable();
		p = config.getProperties();
	}

	/**
	 * to start connect as separate thread
	 */
	public void run() {
		try {
			connect();
		} catch (Exception e) {
			// When connect throws, the thread disconnects all sessions after printing the stack trace.
			System.out.print("Adapter[90]:");
			e.printStackTrace();
			disconnectAll();
		}
	}

	/**
	 * open all Destination and Source sessions from the adapter configuration
	 * and keep them by name.
	 * <p>
	 * With BACK_GROUND_CONN=TRUE a session that fails to open is disconnected
	 * and its reconnect is started; otherwise the failure is reported as
	 * "ERROR" through the status pipe or rethrown.
	 * </p>
	 * 
	 * @throws Exception
	 */
	public void connect() throws Exception {
		String si = null;
		try {
			if (p.getProperty("BACK_GROUND_CONN", "FALSE").equalsIgnoreCase(
					"TRUE"))
				backgroundConnection = true;

			// The value is passed to Thread.sleep, so it is in milliseconds; the default is 3000
			// ms. A non-numeric value throws NumberFormatException, which is handled by the outer
			// catch.
			si = p.getProperty("RECONNECT_INTERVAL");
			if (si != null) {
				reconnectInterval = Long.parseLong(si);
			}

			// connect to destination
			System.out.println("START DESTINATION CONNECTION");
			Vector destinationVec = getDestinationProperties();
			for (int i = 0; i < destinationVec.size(); i++) {
				Properties pp = (Properties) destinationVec.elementAt(i);
				String destination_class_name = pp.getProperty("DESTINATION_CLASS_NAME");
				String destination_name = pp.getProperty("DESTINATION_NAME");
				String run_type = pp.getProperty("RUN_TYPE", "AUTO_LAUNCH");
				AdapterDestination aa = (AdapterDestination)createDestinationSession(destination_class_name);
				aa.setName(destination_name);
				boolean running = true;
				// Every branch clears running, so initialize is tried once per session; later
				// attempts are left to startReconnect(). In background mode the session is stored
				// even when initialize failed.
				while (running) {
					try {
						aa.initialize(pp, this);
						running = false;
					} catch (AdapterInitException ex) {
						System.out.println(ex.getMessage());
						// Unlike the other failure branches, this one does not sleep for
						// reconnectInterval before moving on to the next session.
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
						} else
							throw ex;
					} catch (ConnectionException ex) {
						ex.printStackTrace();
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					} catch (ProtocolException ex) {
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					} catch (Exception ex) {
						ex.printStackTrace();
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					}
				} // while
				// Sessions built from the destination properties go into the sources table,
				// because sendTransactional, sendViaDestination and sendMessage look up outgoing
				// sessions there.
				addSource(destination_name, aa);
			}
			System.out.println("START SOURCE CONNECTION");

			Vector vc2 = getSourceProperties();
			for (int i = 0; i < vc2.size(); i++) {
				Properties pp = (Properties) vc2.elementAt(i);
				String source_class_name = pp.getProperty("SOURCE_CLASS_NAME");
				String source_name = pp.getProperty("SOURCE_NAME");
				AdapterDestination aa = createSourceSession(source_class_name);
				aa.setName(source_name);
				boolean running = true;
				while (running) {
					try {
						aa.initialize(pp, this);
						running = false;
					} catch (AdapterInitException ex) {
						System.out.println(ex.getMessage());
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					} catch (ConnectionException ex) {
						ex.printStackTrace();
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					} catch (ProtocolException ex) {
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					} catch (Exception ex) {
						ex.printStackTrace();
						if (backgroundConnection) {
							aa.disconnect();
							aa.startReconnect();
							running = false;
							Thread.sleep(reconnectInterval);
						} else
							throw ex;
					}
				} // while
				// Sessions built from the source properties go into the destinations table, which
				// receive() and getDestination() read from.
				addDestination(source_name, aa);
			}

			// ENABLE_MONITOR=TRUE schedules the monitor task at its own interval
			if (p.containsKey("ENABLE_MONITOR"))  {
				String si2 = p.getProperty("ENABLE_MONITOR").toUpperCase();
				// default
				long interval = 30 * 1000;
				if (si2.equalsIgnoreCase("TRUE")) {
					monitor = new MonitorTask(config.getMonitorConfig(), this);
					monitor.setActive(true);
					interval = monitor.getInterval();
					// The first run happens immediately (delay 0), then repeats every interval
					// milliseconds on the daemon timer.
					timer.schedule(monitor, 0L, interval);			
				}
			}
			if (!backgroundConnection) {
				if (this.statusWriter != null) {
					statusWriter.write("NORMAL");
					statusWriter.flush();
					// The pipe is closed after this write.
					statusWriter.close();
				}
			}
		} catch (AdapterInitException ex) {
			System.out.println(ex.getMessage());
			// In background mode every failure reaches the caller. Otherwise it is reported as
			// "ERROR" when a status pipe is set, and rethrown only when none is set.
			if (backgroundConnection)
				throw ex;
			else if (this.statusWriter != null) {
				statusWriter.write("ERROR");
				statusWriter.flush();
				statusWriter.close();
			}
			else
				throw ex;
		} catch (ConnectionException ex) {
			ex.printStackTrace();
			if (backgroundConnection)
				throw ex;
			else if (this.statusWriter != null) {
				statusWriter.write("ERROR");
				statusWriter.flush();
				statusWriter.close();
			}
			else
				throw ex;
		} catch (ProtocolException ex) {
			if (backgroundConnection)
				throw ex;
			else if (this.statusWriter != null) {
				statusWriter.write("ERROR");
				statusWriter.flush();
				statusWriter.close();
			}
			else
				throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (backgroundConnection)
				throw ex;
			else if (this.statusWriter != null) {
				statusWriter.write("ERROR");
				statusWriter.flush();
				statusWriter.close();
			}
			else
				throw ex;
		}
	}

	/**
	 * receive data from the only session in the destinations table and keep
	 * that session for the following commit or rollback.
	 * 
	 * @param timeout
	 * @return received data
	 * @throws Exception
	 */
	public ReceivedDataStructure receive(long timeout) throws Exception {
		try {
			// Exactly one session must be in the destinations table; with zero or several, the
			// call fails.
			if (destinations.size() != 1) {
				throw new Exception("So many Sources");
			}
			String name = (String) destinations.keys().nextElement();
			AdapterDestination dest = (AdapterDestination) destinations.get(name);
			ReceivedDataStructure data = dest.receive(timeout);
			// The session is recorded only after receive returns, so commit() and rollback() act
			// on it rather than on pendingSessions.
			activeDestinations.put(name, dest);
			return data;
		} catch (Exception e) {
			// Every failure, including a failure from the session's own receive, reaches the
			// caller only as this fixed message.
			throw new Exception("Allocated Invalid Value in Adapter receive()");
		}
	}

	/**
	 * send data for the IFD ID without a transaction.
	 * <p>
	 * The Retry argument is not used.
	 * </p>
	 */
	public void send(String ifdId, String datastring, int Retry) throws Exception {
		try {
			sendTransactional(ifdId, datastring, false);
		}
		catch (ConfigurationException e) {
			throw e;
		} catch (IfdNotFoundException e) {
			throw e;
		} catch (SendException e) {
			throw e;
		} catch (FileProcessingException e) {
			throw e;
		} catch (NoDataSentException e) {
			throw e;
		} catch (AuthenticationException e) {
			throw e;
		} catch (LocalQueueInsertException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (Exception e) {
			throw new SendException(e.getMessage());
		}
	}

	/**
	 * initilize a adapter with reflection
	 * 
	 * @param className
	 * @return Adapterdestination
	 * @throws Exception
	 */
	public AdapterDestination createDestinationSession(String className)
			throws Exception {
		Class cls = null;
		AdapterDestination newInstance = null;

		try {
			cls = Class.forName(className);
			newInstance = (AdapterDestination) cls.newInstance();
		} catch (Exception e) {
			System.out.print("Adapter[287]:");
			e.printStackTrace();
			// Any reflection failure becomes an AdapterInitException, including a missing class or
			// one that does not extend AdapterDestination.
			throw new AdapterInitException(e.getMessage());
		}
		return newInstance;
	}

	/**
	 * @param className
	 * @return new session, or null if it could not be created
	 */
	public AdapterDestination createSourceSession(String className) {
		Class cls = null;
		AdapterDestination newInstance = null;

		try {
			cls = Class.forName(className);
			newInstance = (AdapterDestination) cls.newInstance();
		} catch (Exception e) {
			System.out.print("Adapter[309]:");
			e.printStackTrace();
		}
		return newInstance;
	}

	/**
	 * put the session in the sources table by name
	 * 
	 * @param sources_name
	 * @param adpt
	 */
	private void addSource(String sources_name, AdapterDestination adpt) {
		sources.put(sources_name, adpt);
	}

	/**
	 * put the session in the destinations table by name
	 * 
	 * @param destination_name
	 * @param adpt
	 */
	private void addDestination(String destination_name, AdapterDestination adpt) {
		destinations.put(destination_name, adpt);

	}

	/**
	 * @param adapter_name
	 * @return session from the sources table
	 */
	public AdapterDestination getSource(String adapter_name) {
		return (AdapterDestination) sources.get(adapter_name);
	}

	/**
	 * @param destination_name
	 * @return session from the destinations table
	 */
	public AdapterDestination getDestination(String destination_name) {
		return (AdapterDestination) destinations.get(destination_name);
	}

	/**
	 * @return Vector containing Destination properties
	 * @throws Exception
	 */
	public Vector getDestinationProperties() throws Exception {
	    return config.getAdapterConfig(adapterName).getDestinationProperties();
	}

	/**
	 * @return Vector containing Source properties
	 * @throws Exception
	 */
	public Vector getSourceProperties() throws Exception {
		return config.getAdapterConfig(adapterName).getSourceProperties();
	}

	/**
	 * transaction commit
	 */
	public void commit() throws Exception {
		String ifd = null;
		AdapterDestination out = null;

		try
		{
			// Sessions that received data take precedence: pendingSessions is committed only when
			// activeDestinations is empty. With both empty, the call fails.
			if(activeDestinations.size() > 0)
			{
				Enumeration enum1 = activeDestinations.keys();
				while (enum1.hasMoreElements()) {
					ifd = (String)enum1.nextElement();
					if(activeDestinations.containsKey(ifd)) {
						out = (AdapterDestination)activeDestinations.get(ifd);
						out.commit();
						// An entry is removed only after its commit succeeds, so when one commit
						// throws, that session and the ones not yet reached stay in the table.
						activeDestinations.remove(ifd);
					}
				}
			}
			else if(pendingSessions.size() > 0)
			{
				Enumeration enum1 = pendingSessions.keys();
				while (enum1.hasMoreElements()) {
					ifd = (String)enum1.nextElement();
					if(pendingSessions.containsKey(ifd)) {
						out = (AdapterDestination)pendingSessions.get(ifd);
						out.commit();
						pendingSessions.remove(ifd);
					}
				}
			}
			else
			{
				throw new Exception("THERE ARE NO SESSIONS FOR COMMIT");
			}
		}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * transaction rollback
	 */
	public void rollback() throws Exception {
		String ifd = null;
		AdapterDestination out = null;

		try
		{
			// Same precedence as commit(): received sessions first, then sessions with
			// transactional sends.
			if(activeDestinations.size() > 0)
			{
				Enumeration enum1 = activeDestinations.keys();
				while (enum1.hasMoreElements()) {
					ifd = (String)enum1.nextElement();
					if(activeDestinations.containsKey(ifd)) {
						out = (AdapterDestination)activeDestinations.get(ifd);
						out.rollback();
						activeDestinations.remove(ifd);
					}
				}
			}
			else if(pendingSessions.size() > 0)
			{
				Enumeration enum1 = pendingSessions.keys();
				while (enum1.hasMoreElements()) {
					ifd = (String)enum1.nextElement();
					if(pendingSessions.containsKey(ifd)) {
						out = (AdapterDestination)pendingSessions.get(ifd);
						out.rollback();
						pendingSessions.remove(ifd);
					}
				}
			}
			else
			{
				throw new Exception("THERE ARE NO SESSIONS FOR ROLLBACK");
			}
		}
		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * send data through the session named by the DESTINATION_NAME property
	 * of the IFD ID. With a transaction the session is kept for commit or
	 * rollback.
	 * 
	 * @param ifdId
	 * @param datastring
	 * @param TransactionFlag
	 */
	public void sendTransactional(String ifdId, String datastring,
			boolean TransactionFlag) throws Exception {
		try {
			Properties props = config.getIfdProperties(ifdId);
			String HOUSE_INIT_NAME = props.getProperty("DESTINATION_NAME");
			// An unknown DESTINATION_NAME gives a null session here; the resulting exception is
			// wrapped in a SendException below.
			AdapterDestination dest = (AdapterDestination) sources.get(HOUSE_INIT_NAME);

			dest.send(ifdId, datastring, TransactionFlag);
			// The session is kept only after send succeeds. A name already pending is not added
			// again, so each session is committed once.
			if(TransactionFlag)
				if(!pendingSessions.containsKey(HOUSE_INIT_NAME))
					pendingSessions.put(HOUSE_INIT_NAME, dest);
		}
		catch (ConfigurationException e) {
			throw e;
		} catch (IfdNotFoundException e) {
			throw e;
		} catch (SendException e) {
			throw e;
		} catch (FileProcessingException e) {
			throw e;
		} catch (NoDataSentException e) {
			throw e;
		} catch (AuthenticationException e) {
			throw e;
		} catch (LocalQueueInsertException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (Exception e) {
			throw new SendException(e.getMessage());
		}
	}

	/**
	 * send the message through the named session; nothing is sent when
	 * TransactionFlag is false.
	 */
	public void sendMessage(Message msg, String ifdId, boolean TransactionFlag) throws Exception {
		try {
			if(TransactionFlag) {
				// ifdId is used directly as the session name, without looking up DESTINATION_NAME
				// as sendTransactional does.
				AdapterDestination dest = (AdapterDestination) sources.get(ifdId);
				dest.sendMessage(msg);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Send message to Destination adapter with the given HOTLINE.
	 * <p>
	 * nothing is sent when TransactionFlag is false.
	 * </p>
	 * 
	 * @param msg
	 *            - Message you want send
	 * @param HOTLINE
	 *            - HOTLINE passed to the session
	 * @param ifdId
	 *            - name of the session
	 * @param TransactionFlag
	 */
	public void sendMessageTo(Message msg, String HOTLINE, String ifdId, boolean TransactionFlag) throws Exception {
		try {
			if(TransactionFlag) {
				AdapterDestination dest = (AdapterDestination) sources.get(ifdId);
				dest.sendMessageTo(msg, HOTLINE);
			}
		} catch (Exception e) {
			System.out.print("Adapter[603]:");
			throw e;
		}
	}

	public void sendViaDestination(String destId, String datastring, String tranId) throws Exception {
		try {
			Properties props = config.getIfdProperties(destId);
			String HOUSE_INIT_NAME = props.getProperty("DESTINATION_NAME");
			AdapterDestination dest = (AdapterDestination) sources.get(HOUSE_INIT_NAME);

			dest.sendWithTransactionId(destId, datastring, tranId);
		} catch (ConfigurationException e) {
			throw e;
		} catch (IfdNotFoundException e) {
			throw e;
		} catch (SendException e) {
			throw e;
		} catch (NoDataSentException e) {
			throw e;
		} catch (AuthenticationException e) {
			throw e;
		} catch (FileReadException e) {
			throw e;
		} catch (PostProcessingException e) {
			throw e;
		} catch (LocalQueueInsertException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (Exception e) {
			System.out.print("Adapter[646]:");
			e.printStackTrace();
			throw e;
		}
	}

	public int deliverData(String requestId, String databuff, int sizebuff) {
		int buffSize = 0;
		try {
			// A listener exception, including the one thrown when no listener is set, is turned
			// into -1.
			buffSize = dataListener.onData(requestId, databuff, sizebuff);
		} catch (Exception e) {
			e.printStackTrace();
			buffSize = -1;
		}
		return buffSize;
	}

	public String getAdapterName() {
		return adapterName;
	}

	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable getSources() {
		return sources;
	}

	public Hashtable getDestinations() {
		return destinations;
	}

	public String getConfigName() {
		return config.getConfigName();
	}

	public void disconnectAll() {
		// The first exception stops the remaining disconnects and skips cancelling the monitor.
		try {
			if (destinations != null && destinations.size() != 0) {
				Enumeration enum1 = destinations.keys();
				while (enum1.hasMoreElements()) {
					getDestination((String)enum1.nextElement()).disconnect();
				}
			}
			if (sources != null && sources.size() != 0) {
				Enumeration enum1 = sources.keys();
				while (enum1.hasMoreElements()) {
					getSource((String)enum1.nextElement()).disconnect();
				}
			}
			if (monitor != null) {
				monitor.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before connect() for connect() to report "NORMAL" or "ERROR"; if connecting
	 * the pipe fails, the error is only printed.
	 */
	protected void setStatusReader(PipedReader statusReader) {
		try {
			this.statusWriter = new PipedWriter();
			this.statusWriter.connect(statusReader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDataListener(IAdapterDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public IAdapterDataListener getDataListener() {
		return this.dataListener;
	}

}
