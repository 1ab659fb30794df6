/*
 * Accepts client socket connections and hands each accepted SocketChannel to a new ChannelService
 * thread. The eagerly created shared instance from getInstance needs initServer to supply
 * properties, the adapter table and the log handler before the thread starts. run then reads port,
 * host and mode settings, binds, and loops accepting in either selector-driven or blocking mode.
 * Services are kept by name in m_recvService for lookup, stopping and waiting, and m_jointable
 * marks names that already have a thread waiting on them.
 */
package com.zentalin.eai.adapter.sock;

import com.zentalin.eai.adapter.common.LogHandler;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class ChannelServer extends Thread implements NetworkServer {


	/**
	 * Static, so shared by every instance; it defaults to 3334 and is replaced by initServer or
	 * CHANNEL_SERVER_PORT.
	 */
	private static int 	m_port			= 3334;
	private static final String CHANNEL_HOST						= "localhost";

	private ServerSocketChannel serverSocketChannel = null;
	private ServerSocket serverSocket = null;

	private Selector m_selector = null;

	private InetAddress m_bindAddress = null;
	private String m_host_name	= null;

	private ChannelService m_sockService = null;

	private Hashtable	m_adapters	= null;
	private Hashtable 	m_recvService	= null;
	private Hashtable 	m_jointable	= null;

	private LogHandler m_logHandler		= null;
	/**
	 * Both flags start true; setProperties can only turn them off. A missing
	 * CHANNEL_KEEP_ALIVE_SESSION counts as FALSE.
	 */
	private boolean m_keepAliveSession	= true;
	private boolean m_isNBlocingServer	= true;

	private Properties m_commonProperty	= null;


	/**
	 * Created at class load; the public constructor still allows separate instances, as main does.
	 */
	private static ChannelServer m_sockServer = new ChannelServer();

	public ChannelServer(){}

	public void run() {
		try {
			// The order matters: settings decide the blocking mode that bindServer and the accept
			// loop use. On any failure the selector is closed and the thread ends.
			this.setProperties();
			this.bindServer();

			if(m_isNBlocingServer) {
				this.startServer();
			} else {
				this.startBlockServer();
			}
		} catch(Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			try {
				if(m_selector != null) m_selector.close();
			} catch(Exception ce) {
				m_logHandler.logMessage(this.getClass().getName(), ce);
			}
		}
	}

	public void initServer(Object adapters, LogHandler logHandler, Properties comProperty) {
		m_commonProperty	= comProperty;
		m_recvService	= new Hashtable();
		m_jointable		= new Hashtable();
		m_adapters		= (Hashtable) adapters;
		m_logHandler	= logHandler;
	}

	public void initServer(int intPort, int intConnectionBacklogSize, String host, Object adapters, LogHandler logHandler, String keepAliveSession) {
		// With an empty property set, setProperties later fails parsing the port before changing
		// anything, so intPort, host and this keep-alive choice stay in effect and non-blocking
		// mode remains.
		m_commonProperty	= new Properties();
		m_recvService	= new Hashtable();
		m_jointable		= new Hashtable();
		m_port			= intPort;
		m_host_name		= host;
		m_adapters		= (Hashtable) adapters;
		m_logHandler	= logHandler;
		if(keepAliveSession!=null && keepAliveSession.equalsIgnoreCase("FALSE")) {
			m_keepAliveSession = false;
		}
	}

	private void setProperties() {
		String nio_keepalive			= null;
		String nio_block				= null;

		try {
			// If the port is missing or not numeric, parseInt throws before any field is assigned,
			// and only an error is logged.
			m_port				= Integer.parseInt(m_commonProperty.getProperty("CHANNEL_SERVER_PORT"));
			m_host_name			= m_commonProperty.getProperty("CHANNEL_SERVER_HOST_NAME");
			nio_keepalive		= m_commonProperty.getProperty("CHANNEL_KEEP_ALIVE_SESSION", "FALSE");
			if(nio_keepalive!=null && nio_keepalive.equalsIgnoreCase("FALSE")) {
				m_keepAliveSession = false;
			}
			nio_block = m_commonProperty.getProperty("CHANNEL_NONBLOCKED_SERVER", "TRUE");
			if(nio_block!=null && nio_block.equalsIgnoreCase("FALSE")) {
				m_isNBlocingServer = false;
			}
		} catch(Exception e ) {
			m_logHandler.logMessage(1, null, "ERROR", "EAI_999",  "FAILD SETTING CHANNEL SERVER PROPERTIES :: " + e.getMessage(), null, null, null);
		}
	}

	public void bindServer() {
		InetSocketAddress address	= null;
		String	host	= null;
		boolean bindWait = true;

		try {
			System.out.println("###### CHANNEL SERVER START ######");

			if(m_isNBlocingServer) {
				// The selector exists only in non-blocking mode, so startServer must not run in
				// blocking mode.
				m_selector = Selector.open();
				serverSocketChannel = ServerSocketChannel.open();
				serverSocketChannel.configureBlocking(false);
			} else {
				serverSocketChannel = ServerSocketChannel.open();
				serverSocketChannel.configureBlocking(true);
			}
			serverSocket = serverSocketChannel.socket();
			this.setBindAddress(m_host_name);
			// A null bind address, from a null or empty host name, makes InetSocketAddress use the
			// wildcard address.
			address = new InetSocketAddress(m_bindAddress, m_port);

			// retry binding until the port becomes available
			while (bindWait) {
				try {
					serverSocket.bind(address);
					bindWait	= false;
				} catch (Exception ce) {
					m_logHandler.logMessage(1, null, "ERROR", "EAI_999", "FAILD BINDING CHANNEL SERVER [" + host + "] :: " + ce.getMessage(), null, null, null);
					System.err.println("ChannelServer.BindException : FAILD BINDING CHANNEL SERVER [" + host + "]");
					Thread.sleep(30 * 1000);
				}
			}

			host = address.getAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
			System.out.println("###### SERVICE IP IS " +  host + " ######");
			m_logHandler.logMessage(1, null, "NORMAL", "EAI_999",  "Bind Successfully :: BINDING SERVER URL [" + host + "]", null, null, null);

			if(m_isNBlocingServer) {
				serverSocketChannel.register(m_selector, SelectionKey.OP_ACCEPT);
			}
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			m_logHandler.logMessage(1, null, "ERROR", "EAI_999", "FAILD INITIATE CHANNEL SERVER [" + host + "] :: " + e.getMessage(), null, null, null);
			// Wrapped so run's catch logs it and closes the selector.
			throw new RuntimeException(e);
		}
	}

	public void startServer() {
		Properties properties = null;
		boolean activated = true;
		try {
			// Both values are in milliseconds with a default of 10000; a non-numeric value ends
			// the loop through the catch.
			int reconnectInterval	= Integer.parseInt(m_commonProperty.getProperty("RECONNECT_INTERVAL", "10000"));
			int serverTimeOut		= Integer.parseInt(m_commonProperty.getProperty("CHANNEL_SERVER_TIMEOUT", "10000"));

			while (activated) {
				int rm = m_selector.select(serverTimeOut);

				Iterator it = m_selector.selectedKeys().iterator();

				// Only the server channel is registered with this selector, so the one key handled
				// per pass is the accept key.
				if(it.hasNext()) {
					SelectionKey key = (SelectionKey) it.next();
					m_logHandler.logMessage(1, null, "NORMAL", "EAI_999", "WAIT REQUEST FROM CLIENT (NON BLOCKING SERVER MODE)", null, null, null);
					SocketChannel sc = this.accept(key);
					m_logHandler.logMessage(1, null, "NORMAL", "EAI_999",	"ACCEPTED REQUEST FROM CLIENT :: " + sc.socket().getInetAddress().getHostAddress() + " [" +	this.m_recvService.size() + "]", null, null, null);

					// Removing the key from the selected set keeps a later select from reporting
					// it again.
					it.remove();

					// Each connection gets its own thread; the field keeps only the most recent
					// one.
					m_sockService = new ChannelService(sc, this);
					m_sockService.start();
				} else {
					m_logHandler.logMessage(3, null, "NORMAL", "EAI_999", "BLOCKING TIMEOUT IN CHANNEL SERVER" , null, null, null);
				}
		   	}//end while
		} catch(Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			m_logHandler.logMessage(1, null, "ERROR", "EAI_999", "FAILD ACCEPTING CHANNEL SERVER :: " + e.getMessage(), null, null, null);
		}
	}

	public void startBlockServer() {
		SocketChannel sc = null;

		try {
			// accept blocks until a client connects; the loop ends only through an exception.
			while(true) {
				m_logHandler.logMessage(1, null, "NORMAL", "EAI_999", "WAIT REQUEST FROM CLIENT (BLOCKING SERVER MODE)" , null, null, null);
				sc = serverSocketChannel.accept();
				m_logHandler.logMessage(1, null, "NORMAL", "EAI_999",	"ACCEPTED REQUEST FROM CLIENT :: " + sc.socket().getInetAddress().getHostAddress() + " [" +	this.m_recvService.size() + "]", null, null, null);

				m_sockService = new ChannelService(sc, this);
				m_sockService.start();
			}
		} catch(Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			m_logHandler.logMessage(1, null, "ERROR", "EAI_999", "FAILD ACCEPTING CHANNEL SERVER :: " + e.getMessage(), null, null, null);
		}
	}

	private SocketChannel accept(SelectionKey key) throws Exception {
		ServerSocketChannel nextReady = (ServerSocketChannel) key.channel();
		SocketChannel sc				= null;

		try {
			sc = nextReady.accept();
		} catch (Exception e) {
			throw e;
		}

		return sc;
	}

	/**
	 * Each channel gets its own new selector registered for reads and is switched to non-blocking;
	 * the caller owns the selector and must close it.
	 */
	public Selector initSelector(SocketChannel sc) throws Exception {
		Selector selector = null;

		try {
			selector = Selector.open();
			sc.configureBlocking(false);
			sc.register(selector, SelectionKey.OP_READ);
		} catch(Exception e) {
			throw e;
		}

		return selector;
	}

	private ServerSocket createServerSocket(int port) throws Exception {
		ServerSocket server = null;

		try {
			// A backlog of 0 lets ServerSocket use its default queue length.
			server = new ServerSocket(port, 0);
		} catch(BindException be) {
			throw be;
		} catch (Exception e) {
			throw e;
		}

		return server;
	}

	public Hashtable getAdapters() {
		return this.m_adapters;
	}

	protected void setRecvService(String name, ChannelService nService) {
			this.m_recvService.put(name, nService);
	}

	protected boolean isStartedService(String name) {
			return this.m_recvService.containsKey(name);
	}

	/**
	 * Returns null when no service is stored under the name.
	 */
	protected Object getRecvService(String name) {
			if(this.m_recvService.containsKey(name)) {
				return (ChannelService) this.m_recvService.get(name);
			} else {
				return null;
			}
	}

	/**
	 * Marks the service interrupted and removes it without waiting for its thread; a null table or
	 * name does nothing.
	 */
	protected void removeRecvService(String name) {
			if(this.m_recvService!=null && name!=null) {
				if(this.m_recvService.containsKey(name)) {
					ChannelService cs = (ChannelService)this.m_recvService.get(name);
					try {
						cs.setIsInterrupted(true);
					} catch(Exception e) {
						m_logHandler.logMessage(this.getClass().getName(), e);
					}
					System.out.println("##### REMOVE SERVICE=" + name + " #####");
					this.m_recvService.remove(name);
				}
			}
	}

	/**
	 * The check and mark are synchronized, so only one caller waits per name; "TRUE" in m_jointable marks a join in
	 * progress, and a second caller gets an exception. A service must exist under the name.
	 */
	protected void waitStopRecvService(String name) throws Exception {
		ChannelService cs;
		synchronized(this) {
		cs = (ChannelService)m_recvService.get(name);
		cs.setIsInterrupted(true);
		String joinFlag = (String) m_jointable.get(name);
		if(joinFlag!=null && joinFlag.equalsIgnoreCase("TRUE")) {
			throw new Exception("ALREADY EXIST THREAD FOR WATING (ANOTHER THREAD JOIN NOW)");
		}
		m_jointable.put(name, "TRUE");
		}
		m_logHandler.logMessage(1, null, "NORMAL", "EAI_999", "WAITING THE SESSION PRECEDENT TO DISCONNECT  :: " + name, null, null, null);
		// Blocks until the service thread ends; the mark is reset only afterwards, so a later
		// caller can wait again.
		cs.join();
		m_jointable.put(name, "FALSE");
		m_logHandler.logMessage(1, null, "NORMAL", "EAI_999", "CONFIRM THE SESSION TO SCONNECT  :: " + name, null, null, null);
	}
	protected boolean  isExistService(String name) {
			if(this.m_recvService.containsKey(name)) {
				return  true;
			} else {
				return  false;
			}
	}
	public com.zentalin.eai.adapter.common.LogHandler getLogHandler() {
		return m_logHandler;
	}

	public static ChannelServer getInstance() {
		return m_sockServer;
	}
	public boolean getKeepAliveSession() {
		return m_keepAliveSession;
	}

	public String getBindAddress() {
		String host	= "0.0.0.0";
		if (m_bindAddress != null) {
			host =  m_bindAddress.getHostName();
		}
		return host;
	}

	public void setBindAddress(String host) throws Exception {
		// Names and literal addresses both resolve through getByName; an unknown host throws to
		// the caller.
		if (host != null && (host.length() != 0)) {
			m_bindAddress = InetAddress.getByName(host);
		} else {
			m_bindAddress = null;
		}
	}

	public static void main(String args[]){
		// Uses a new instance rather than the shared one and skips run's property step.
		ChannelServer sockServer = new ChannelServer();
		sockServer.bindServer();
		sockServer.startServer();
	}

	/**
	 * Changes nothing; all fields keep their previous values.
	 */
	public void initServer(int intPort, int intConnectionBacklogSize, String host, Object adapters, LogHandler logHandler) throws Exception {
	}
}
