/*
 * Starts the adapters described by a configuration file and routes send, file, receive, commit,
 * rollback and close calls to them, turning every failure into an integer return code. main()
 * hands over to init(), which reads the config path from a system property and calls init(String).
 * That method loads the config, optionally registers a shutdown hook, starts logging and creates
 * one Adapter per configured link. It then optionally starts a channel server, a live-check server
 * and a periodic status monitor. Send methods pick the Adapter named by the interface's IFD
 * property ADAPTER_NAME; adapters touched by transacted sends or by receive are recorded so that
 * commit() and rollback() can finish their work and clear them.
 */
package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.exception.EAIHeaderException;
import com.zentalin.eai.adapter.exception.InvalidValueException;
import com.zentalin.eai.adapter.exception.LQMaxSizeException;
import com.zentalin.eai.adapter.exception.LoggingException;
import com.zentalin.eai.adapter.exception.SendDataException;
import com.zentalin.eai.adapter.exception.SendDataLocalQueue;
import com.zentalin.eai.adapter.exception.SourceConfigException;
import com.zentalin.eai.adapter.livecheck.LiveCheckServer;
import com.zentalin.eai.adapter.monitor.AdapterStatusMonitorHandler;
import com.zentalin.eai.adapter.sock.ChannelServer;
import com.zentalin.eai.adapter.util.CheckMemory;

import java.io.File;
import java.io.PipedReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;

/**
 * Implements the Handler interface.
 * Contains the adapters
 * Contains Configuration file name
 * 	
 */
public class AdapterHandler implements Handler {
	/**
	 * Shared singleton that holds the common, link, IFD and monitor properties; every other step
	 * reads from it, so loadCFG must run before anything else.
	 */
	private ConfigHandler	m_configHandler;
	/**
	 * Kept as given to init(String); only its bare file name is passed to the log handler.
	 */
	private String	m_configFile;
	/**
	 * Link name to Adapter, filled once by init(String); used by the send methods, receive and
	 * onClose, and handed to ChannelServer and to callers of getAdapters().
	 */
	private Hashtable m_adapters;
	/**
	 * Adapter name to Adapter with pending transactional work, filled by transacted sendTC and by
	 * receive and emptied entry by entry by commit() and rollback(); one entry per name however
	 * many sends go through it.
	 */
	private Hashtable m_transactedTarget;		// transacted target adapter
	LogHandler				m_logHandler = null;			
	/**
	 * Static, so all instances share it; when non-null and exactly one link is configured, the
	 * adapter runs as its own thread instead of being initialized in the caller's thread.
	 */
	private static String	m_internalStart = null;			// internal start flag (start argument)
	/**
	 * When true, multi-link startup starts each adapter without waiting for its connection result.
	 */
	private static boolean	m_bgConnection = false;			// background로 connection 수립하도록 함. 설정파일(cfg)에서 제어
	/**
	 * Passed only to the adapter of a single-link configuration, and only if set before
	 * init(String) runs.
	 */
	private IAdapterDataListener m_listener;
	/**
	 * Kept so that onClose can unregister the same hook that registerShutdown added.
	 */
	private Thread m_hookThread = null;
	/**
	 * Set inside the hook so that onClose, when run during JVM shutdown, skips removeShutdownHook,
	 * which throws IllegalStateException once shutdown has begun.
	 */
	boolean m_hookFlag = false;
	private AdapterStatusMonitorHandler m_monitorHandler;
	/**
	 * Daemon timer, so the periodic monitor task never keeps the JVM alive by itself.
	 */
	private Timer m_checkAdapterStatus = new Timer(true);
	
	/**
	 * Only creates helpers and empty tables; no configuration is read until init(String).
	 */
	public AdapterHandler() {
		m_configHandler = ConfigHandler.getInstance();
		m_logHandler = new LogHandler();
		m_adapters = new Hashtable();
		m_transactedTarget = new Hashtable();
	}

	public static void main(String[] args) {
		AdapterHandler adapterHandler = new AdapterHandler();
		
		/*
		 * a single start argument selects the internal start mode
		 */
		if(args.length == 1)
			m_internalStart = args[0];
		// Fails with an exit status of 0 if the path property is missing or initialization returns
		// a negative code.
		adapterHandler.init();
	}

	/**
	 * The CHECK_MEMORY_USAGE key in the config takes precedence: when present, the same-named
	 * system property is ignored even if the config value is not TRUE.
	 */
	private void init() {
		Thread t = null;
		try {
			String sConfigFileName = System.getProperty("CONFIG_FILE_PATH");
			
			if(sConfigFileName == null) {
				System.out.println("CONFIG FILE SETUP WAS WRONG, CHECK START OPTION");
				System.exit(0);
			}
			
			// Any negative code from init(String) ends the process here, so callers of main never
			// see a partly started handler.
			int nResult = init(sConfigFileName);
			if(nResult < 0) {
				System.out.println("Adapter initialize fail, check configuration");
				System.exit(0);
			}
			if(m_configHandler.getCommonProperty().containsKey("CHECK_MEMORY_USAGE"))
			{
				if(m_configHandler.getCommonProperty("CHECK_MEMORY_USAGE").equalsIgnoreCase("TRUE"))
				{
					t = new CheckMemory(m_logHandler);
					// Daemon thread, so memory checking never blocks JVM exit.
					t.setDaemon(true);
					t.start();
				}	
			}
			else
			{
					// Reached only when the config lacks the key; both null and any value other
					// than TRUE leave the check off.
					if(System.getProperty("CHECK_MEMORY_USAGE") != null && System.getProperty("CHECK_MEMORY_USAGE").equalsIgnoreCase("TRUE"))
					{
						t = new CheckMemory(m_logHandler);
						t.setDaemon(true);
						t.start();
					}		
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This initializes the ConfigHandler.
	 * Contains Configuration file name
	 * Log Handler initialize.
	 * Adapter Connection initialize.
	 *  
	 * @param configFile Adapter configuratoin file
	 */
	public int init(String configFile) {
		// Return codes: 0 on success, -1 for a config load or unexpected error, -2 when a
		// connection or live-check bind fails or no link exists, -3 for a config setting error, -4
		// for a logging failure, -5 for a local queue error.
		m_configFile = configFile;
		Adapter adapter = null;
		String name = null;
				
		try {
			try {
				m_configHandler.loadCFG(m_configFile);
				// ON_SIGNAL defaults to TRUE, so the hook is registered unless the config sets
				// some other value.
				if( m_configHandler.getCommonProperty().getProperty("ON_SIGNAL", "TRUE").equalsIgnoreCase("TRUE")) {
					registerShutdown();
				}				
				
				if( m_configHandler.getCommonProperty().getProperty("BACK_GROUND_CONN", "FALSE").equalsIgnoreCase("TRUE")) {
					m_bgConnection = true;
				}				
			} catch(com.zentalin.eai.adapter.exception.ConfigLoadException e) {
				// Rethrown unchanged so that the outer catches map each type to its own return
				// code.
				throw e;
			} catch(com.zentalin.eai.adapter.exception.ConfigSetException e) {
				System.out.println("EAI_205: uCUBE.ConfigParseException:");
				throw e;
			} catch(LoggingException e){
				throw e;
			}
			
			/*
			 * initilize log handler
			 */
			try {
				// Only the name part is used, e.g. "conf/app.cfg" gives "app.cfg".
				File file = new File(m_configFile);
				m_logHandler.init(m_configHandler.getCommonProperty().getProperty("LOG_CONFIG_FILE"), file.getName());
				m_logHandler.logMessage(1, null, "NORMAL", "EAI_100", "##### SEADAPTER VERSION = 2.1.1 [20071121] #####", null, null, null);
				m_logHandler.logMessage(1, null, "NORMAL", "EAI_105", "Adapter configuration file parsing", null, null, null);
			} catch(Exception e) {
				// Returns without logging, since the log handler failed to initialize.
				return -4;
			}
		
			/*
			 * initialize adapter and connections
			 */
			int count;
			Enumeration adapterLinks;
			try {
				// Any failure reading link data becomes a ConfigSetException, so the method
				// returns -3.
				count = m_configHandler.getLinkCount();
				adapterLinks = m_configHandler.getLinkProperties().keys();
			} catch(Exception e){ 
				throw new ConfigSetException(e.getMessage());
			}
			
			// With two or more links every adapter runs as a thread; without background mode each
			// one is awaited before the next starts.
			if(count >= 2) {		// multiple connection
				while(adapterLinks.hasMoreElements()) {
					if(!m_bgConnection) {
						/*
						 * 연결 결과를 pipe로 받아 확인
						 */
						char [] buf = new char [10];
						PipedReader pread = new PipedReader();
						name = (String)adapterLinks.nextElement();
						adapter = new Adapter(name, this);
						adapter.openPipe(pread);
						adapter.start();
	
						// Blocks until the adapter thread writes; unused slots stay '\0', which
						// trim() removes, so "ERROR" followed by five '\0' compares equal to
						// "ERROR".
						pread.read(buf);
						// Stored before the result is checked, so on failure this adapter and any
						// started earlier stay in the table while later links are never started.
						m_adapters.put(name, adapter);
						
						String tmp = new String(buf);
						if(tmp.trim().equalsIgnoreCase("ERROR")) {
							throw new CreateConnException("ADAPTER["+name+"] FAILS TO CREATE CONNECTION");
						}
					} else {
						// Background mode: connection results are not checked here.
						name = (String)adapterLinks.nextElement();
						adapter = new Adapter(name, this);
						adapter.start();
						m_adapters.put(name, adapter);
					}
				}
			} else if(count == 1 && m_internalStart == null) {		// single connection
				name = (String)adapterLinks.nextElement();
				adapter = new Adapter(name, this);
				
				// adapter에 직접 handle을 관리할때의 외부 Handler가 null이 아니면 registration..
				if(m_listener != null)
					adapter.registerAdapterDataListener(m_listener);
					
				adapter.init();
				m_adapters.put(name, adapter);
			} else if(count == 1 && m_internalStart != null) {
				/*
				 * internal start: adapter runs as its own thread
				 */
				name = (String)adapterLinks.nextElement();
				adapter = new Adapter(name, this);
				
				// adapter에 직접 handle을 관리할때의 외부 Handler가 null이 아니면 registration..
				if(m_listener != null)
					adapter.registerAdapterDataListener(m_listener);
				// Started as a thread without waiting for a connection result.
				adapter.start();
				m_adapters.put(name, adapter);
			} else 
				throw new CreateConnException("Adapter has no link, please check configuration");
		
			
			//socket interface 시 socket noticiation을 받을 수 있는 서버 소켓을 생성한다.
			if(m_configHandler.getCommonProperty().containsKey("CHANNEL_SERVER_START"))
			{
					// The channel server starts only when the key is present and TRUE, and
					// receives the whole adapter table.
					if(m_configHandler.getCommonProperty().getProperty("CHANNEL_SERVER_START").equalsIgnoreCase("TRUE"))
					{
							ChannelServer cs = ChannelServer.getInstance();
							cs.initServer(m_adapters, m_logHandler, m_configHandler.getCommonProperty());
							cs.start();
					}
			}
			
			/*
			  * livecheck Server Start
			  */
			if(m_configHandler.getCommonProperty().containsKey("ENABLE_LIVECHECK")) {
				String flag = m_configHandler.getCommonProperty().getProperty("ENABLE_LIVECHECK");
				if(flag.equalsIgnoreCase("TRUE")) {
					char [] buf = null;
					PipedReader pread = null;
					LiveCheckServer lce = new LiveCheckServer(this);
					// The pipe is created only when a port is configured; otherwise openPipe gets
					// null and no binding result is awaited.
					if(m_configHandler.getCommonProperty().containsKey("LIVECHECK_SERVER_PORT")) {
						buf = new char [10];
						pread = new PipedReader();
					}
					
					lce.openPipe(pread);
					lce.start();
					
					if(m_configHandler.getCommonProperty().containsKey("LIVECHECK_SERVER_PORT")) {
						// Waits for the live-check server's bind result; "ERROR" makes init return
						// -2.
						pread.read(buf);
						String tmp = new String(buf);
						if(tmp.trim().equalsIgnoreCase("ERROR")) {
							throw new CreateConnException("Adapter LiveCheckServer Binding Exception");
						}
					}
					
				}
			}
			
			/*
			 * Monitor Start
			 */
			if(m_configHandler.getCommonProperty().containsKey("ENABLE_MONITOR")) {
				String flag = m_configHandler.getCommonProperty().getProperty("ENABLE_MONITOR").toUpperCase();
				// The 30-second default is always replaced by getSendInterval() before scheduling.
				long monitorInterval = 1000 * 30;	// default : 30 sec
				
				if(flag.equalsIgnoreCase("TRUE")) {
					m_monitorHandler = new AdapterStatusMonitorHandler(m_configHandler.getMonitorProperty(), this);
					m_monitorHandler.setStartFlag(true);
					
					/*
					 * connection check interval로 처리되는 모니터 정보송신기능....
					 */
					try {
						// One status report is sent at once; its failure is ignored so that
						// monitoring never aborts startup.
						m_monitorHandler.sendAdapterStatus();
					} catch(Exception e) {
					
					}

					monitorInterval = m_monitorHandler.getSendInterval();
					// Delay 0 runs the task at once and then every monitorInterval ms; e.g. 30000
					// gives runs at 0 s, 30 s, 60 s.
					m_checkAdapterStatus.schedule(m_monitorHandler, 0, monitorInterval);
				}
			}
		}catch(LoggingException e) {
			e.printStackTrace();
			return -4;
		}catch(com.zentalin.eai.adapter.exception.ConfigLoadException e) {
			System.out.println("EAI_204: uCUBE.ConfigLoadException:");
			e.printStackTrace();
			return -1;
		}catch(com.zentalin.eai.adapter.exception.ConfigSetException e) {
			e.printStackTrace();
			return -3;
		}catch(CreateConnException e) {			// CREATE CONN ERROR시 예외처리..
			System.out.println("XXXXXXX Create Connection Error XXXXXXX");
			// The log handler is ready by this point, since every connection failure is raised
			// after logging started.
			m_logHandler.logMessage(1, null, "ERROR", "EAI_202", "CreateConnException: " + "Could not connect to server", null, null, new Date());

			return -2;
		} catch(com.zentalin.eai.adapter.exception.LQException e) {
			// Returned without logging.
			return -5;
		} catch(Exception e) {		// All Critical Error
			System.out.println("CriticalException:AdapterHandler[255]:");
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}

	/**
	 * Same as init(String), under another name.
	 */
	public int initialize(String fileName) {		
		return init(fileName);
	}
	
	/**
	 * Sends the data for transaction commit.
	 * Returns the resulting condition.  
	 *
	 * @param	interfaceid	Interface ID
	 * @param	data		message data string
	 * @param	priority	message priority
	 * @return	int			Returns if it was normal processing.  
	 */
	public int sendTC(String interfaceid, String data, int priority) {	
		// The IFD property ADAPTER_NAME of the interface selects the adapter; this form never
		// records the adapter for commit or rollback. Returns 0 on success, 1 on
		// SendDataLocalQueue, -1 for IFD load, -2 for send, -4 for adapter type, -7 for header or
		// other errors, -10 for local queue errors.
		String adapterName = null;
		Adapter adp = null;
		Properties ifdProp = null;
		
		/*
		 * get ifd file and find adapter link name
		 */
		try {					
			ifdProp = m_configHandler.getIFDProperty(interfaceid);
			try {
				adapterName = ifdProp.getProperty("ADAPTER_NAME");
				adp = (Adapter)m_adapters.get(adapterName);
				adp.sendData(interfaceid, data, priority);
			} catch(NullPointerException e) {
				// A missing IFD entry or unknown adapter name surfaces as NullPointerException
				// here and ends in the catch-all, returning -7 with EAI_210.
				throw new Exception(e.getMessage() + "::" + "INVALID ADAPTER LINK NAME, Check [LINK NAME] in CFG, IFD.");
			}
		} catch(SendDataLocalQueue lq) {				
			return 1;
		} catch(com.zentalin.eai.adapter.exception.IFDLoadException e) {															
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_206", "IFDLoadException: " + "Error while opening or parsing IFD file", null, null, null);
			return -1;
		} catch(EAIHeaderException eh) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_218", "Error Adding EAI Header:"+eh.getMessage(), null, null, null);
			return -7;
		} catch(SendDataException e) {															
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_209", "SendDataException: " + "Error while sending data:"+e.getMessage(), null, null, null);
			return -2;
		} catch(com.zentalin.eai.adapter.exception.AdapterTypeException e) {															
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_225", "Invalid Source Interface Type in IFD File.:" + e.getMessage(), null, null, null);
			return -4;
		}catch(LQMaxSizeException e) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_237", "Failed to insert data into Local Queue:" + e.getMessage(), null, null, null);
			return -10;
		} catch(com.zentalin.eai.adapter.exception.LQException lq) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_237", "Failed to insert data into Local Queue:" + lq.getMessage(), null, null, null);
			return -10;
		}catch(Exception e) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_210", "InvalidValueException: " + "Invalid Value:"+e.getMessage(), null, null, null);
			return -7;
		}	

		return 0;
	}
	
	/**
	 * Sends the data for transaction commit.
	 * Returns the resulting condition.  
	 *
	 * @param	interfaceid	Interface ID
	 * @param	data		message data string
	 * @param	transacted	whether the send is part of a transaction
	 * @return	int			Returns if it was normal processing.  
	 */
	public int sendTC(String interfaceid, String data, boolean transacted) {	
		// Same codes as the priority form, except that SendDataException and LQMaxSizeException
		// return without logging; an unknown adapter name also ends in the catch-all with -7.
		String adapterName = null;
		Adapter adp = null;
		
		try {	
			Properties ifdProp = m_configHandler.getIFDProperty(interfaceid);
			adapterName = ifdProp.getProperty("ADAPTER_NAME");
			adp = (Adapter)m_adapters.get(adapterName);
			adp.sendData(interfaceid, data, transacted);
			
			// Recorded only after sendData succeeds and only for transacted sends, so commit() and
			// rollback() reach just the adapters holding transactional data.
			if(transacted && !m_transactedTarget.containsKey(adapterName) )
				m_transactedTarget.put(adapterName, adp);

		} catch(SendDataLocalQueue lq) {				
			return 1;
		} catch(LQMaxSizeException e) {
			//if the LQ overflow message occur
			return -10;
		} catch(com.zentalin.eai.adapter.exception.IFDLoadException e) {															
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_206", "IFDLoadException: " + "Error while opening or parsing IFD file", null, null, null);
			return -1;
		} catch(EAIHeaderException eh) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_218", "Error Adding EAI Header:"+eh.getMessage(), null, null, null);
			return -7;
		} catch(SendDataException e) {	
			return -2;
		} catch(com.zentalin.eai.adapter.exception.AdapterTypeException e) {		
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_225", "Invalid Source Interface Type in IFD File.:" + e.getMessage(), null, null, null);
			return -4;
		} catch(com.zentalin.eai.adapter.exception.LQException lq) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_237", "Failed to insert data into Local Queue:" + lq.getMessage(), null, null, null);
			return -10;
		}catch(Exception e) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_210", "InvalidValueException: " + "Invalid Value:"+e.getMessage(), null, null, null);
			return -7;
		}	

		return 0;
	}
	
	/**
	 * Sends the file to the target designated in the interface ID.
	 * Returns the resulted condition.
	 *
	 * @param	interfaceid	Interface ID
	 * @param	filename	file name
	 * @param 	msgend		EOF flag
	 * @return	int	Indicates whether the transaction succeded or not.  
	 */
	public int sendFile(String interfaceid, String filename, String msgend) {
		// Passes the file name and end marker to the adapter selected by ADAPTER_NAME; an unknown
		// name becomes InvalidValueException and returns -7 with EAI_209.
		try {
				Properties ifdProp = m_configHandler.getIFDProperty(interfaceid);
				try {
					String adapterName = ifdProp.getProperty("ADAPTER_NAME");
					Adapter adp = (Adapter)m_adapters.get(adapterName);
					adp.sendData(interfaceid, filename, msgend);
				} catch(NullPointerException ex) {
					throw new InvalidValueException(ex.getMessage() + "::" + "INVALID ADAPTER LINK NAME, Check [LINK NAME] in CFG, IFD.");
				}
		} catch(com.zentalin.eai.adapter.exception.IFDLoadException e) {	
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_206", "IFDLoadException: " + "Error while opening or parsing IFD file", null, null, null);
			return -1;
		} catch(InvalidValueException e) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_209", e.getMessage(), null, null, null);
			return -7;
		} catch(EAIHeaderException eh) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_218", "Error Adding EAI Header;" + eh.getMessage(), null, null, null);
			return -7;
		} catch(com.zentalin.eai.adapter.exception.SendDataException e) {	
			return -2;
		} catch(com.zentalin.eai.adapter.exception.AdapterTypeException e) {		
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_225", "Invalid Source Interface Type in IFD File.;" + e.getMessage(), null, null, null);
			return -4;
		} catch(com.zentalin.eai.adapter.exception.FileReadException e) {															
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_212", "SendFileOpenException: " + "Error while Reading File;" + e.getMessage(), null, null, null);
			return -3;
		} catch(com.zentalin.eai.adapter.exception.PostProcessException e) {							
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_214",e.getMessage(), null, null, null);
			return -5;
		} catch(SendDataLocalQueue lq) {				
			return 1;
		} catch(LQMaxSizeException e) {
			//if the LQ overflow message occur
			return -10;
		} catch(com.zentalin.eai.adapter.exception.LQException lq) {
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_237", "Failed to insert data into Local Queue" + lq.getMessage(), null, null, null);
			return -10;
		} catch(Exception e) {	
			// Unlike sendTC, unexpected exceptions here return -2 without logging.
			return -2;
		}

		return 0;
	}	

	/**
	 * Receives data.<br>
	 * The received data is returned separated into the interface ID and the data.  
	 *
	 * @param timeout Specifies the time.  
	 * @return ReceivedDataStructure ReceivedDataStructure
	 */	
	public ReceivedDataStructure receive(long timeout) {
		ReceivedDataStructure returnData = null;
		Adapter adapter = null;
		String adapterName = null;
		
		try {
			// Works only with exactly one adapter; with none or several a structure with code -7
			// is returned.
			if(m_adapters.size() == 1) {
				adapterName = (String)m_adapters.keys().nextElement();
				adapter = (Adapter)m_adapters.get(adapterName);
				returnData = adapter.receive(timeout);
				// Recorded after every successful receive, so a later commit() or rollback() acts
				// on the received message.
				m_transactedTarget.put(adapterName, adapter);
			} else {
				throw new SourceConfigException("So many Sources");
			}
		} catch(SourceConfigException e) {
			// Error results carry null interface id and data; the code tells them apart: -7 for
			// the adapter count, -2 for any other failure.
			returnData = new ReceivedDataStructure();
			returnData.setInterfaceid(null);
			returnData.setData(null);
			returnData.setReturnCode(-7);
			m_logHandler.logMessage(1, null, "ERROR", "EAI_228", "Receive Connection Exception::" + e.getMessage(), null, null, null);
		} catch (Exception e) {
			returnData = new ReceivedDataStructure();
			returnData.setInterfaceid(null);
			returnData.setData(null);
			returnData.setReturnCode(-2);
			m_logHandler.logMessage(1, null, "ERROR", "EAI_228", "Receive Connection Exception::" + e.getMessage(), null, null, null);
		}
		
		return returnData;		
	}

	/**
	 * This method is used to commit the messages. 
	 *  
	 * Commits the required transactions.  
	 *
	 * @return int
	 */
	public int commit() {
		// Entries are removed only after their commit succeeds; Hashtable enumeration order is
		// unspecified, so adapters are committed in no fixed order.
		Adapter adapter = null;
		String adapterName = null;
		
		try {
			Enumeration enum1 = m_transactedTarget.keys();
			while(enum1.hasMoreElements()) {
				adapterName = (String)enum1.nextElement();
				if(m_transactedTarget.containsKey(adapterName)) {
					adapter = (Adapter)m_transactedTarget.get(adapterName);
					adapter.commit();
					m_transactedTarget.remove(adapterName);
				}
			}
		} catch (Exception e) {
			return -1;
		}
		
		return 0;
	}

	/**
	 * This method is used to rollback the messages.  
	 *  
	 * Performs a rollback.  
	 * 
	 * @return int     
	 */
	public int rollback() {
		// Stops at the first failing adapter and returns -1, as commit() does, leaving it and later
		// adapters recorded.
		Adapter adapter = null;
		String adapterName = null;
		
		try {
			Enumeration enum1 = m_transactedTarget.keys();
			while(enum1.hasMoreElements()) {
				adapterName = (String)enum1.nextElement();

				adapter = (Adapter)m_transactedTarget.get(adapterName);
				adapter.rollback();
				m_transactedTarget.remove(adapterName);
			}
		} catch (Exception e) {
			// Prints a fixed tag and the stack trace before returning -1.
			System.out.print("AdapterHandler[595]");
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * onClose
	 * Closes the connection.  
	 * 
	 * @return int
	 */
	public int onClose() {
		// Closes adapters, then the log handler, then removes the hook, then stops the monitor; it
		// always returns 0, and exceptions are only printed.
		Adapter adapter = null;
		String	adapterName = null;
		int		result = 0;
		
		// Logged first, while the log handler is still open.
		m_logHandler.logMessage(1, null, "NORMAL", "EAI_103", "Disconnected from JMS Server", null, null, null);

		try {
			if(m_adapters != null) {
				Enumeration enum1 = m_adapters.keys();
				
				while(enum1.hasMoreElements()) {
					adapterName = (String)enum1.nextElement();
					adapter = (Adapter)m_adapters.get(adapterName);
					// An exception from one adapter skips the remaining adapters and every later
					// step, including closing the log and the monitor.
					adapter.close();
					
					System.out.println("ADAPTER CLOSED :: " + adapterName);
					adapterName = null;
					adapter = null;
				}
			}
			m_logHandler.close();

			// Removal is tried only when the hook was registered (ON_SIGNAL TRUE) and onClose was
			// not called from the hook itself.
			if( m_configHandler.getCommonProperty().getProperty("ON_SIGNAL", "TRUE").equalsIgnoreCase("TRUE") && (m_hookFlag == false) ) {
				Runtime.getRuntime().removeShutdownHook(m_hookThread);
			}
			
			/*
			 * MONITOR CLose
			 */
			if(m_monitorHandler != null) {
				m_monitorHandler.onClose();
				// Cancelling the TimerTask stops its further runs on m_checkAdapterStatus.
				m_monitorHandler.cancel();
				// Nulled so that a repeated onClose skips this block and getMonitorHandler returns
				// null.
				m_monitorHandler = null;
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	private void registerShutdown() {
		// Adapter 종료시 사용할 Shutdown hook 설정
		Runtime.getRuntime().addShutdownHook(m_hookThread = new Thread() {
			public void run() {
				// Set before onClose so that it skips removeShutdownHook during shutdown.
				m_hookFlag = true;
				onClose();
				if(m_logHandler != null)
				{
				}
			}
		});		
	}

	/**
	 * Returns Adapters
	 * @return Hashtable
	 */
	public Hashtable getAdapters() {
		// Returns the live table, so callers see and change the same map the handler uses.
		return m_adapters;
	}

	/**
	 * @return configuration file name
	 */
	public String getConfigFile() {
		return m_configFile;
	}
	
	/**
	 * Has effect only if called before init(String), and only for single-link configurations.
	 */
	public void registerDataListener(IAdapterDataListener l) {
		m_listener = l;
	}
	
	public LogHandler getLogHandler() {
		return m_logHandler;
	}
	
	/**
	 * Null until init(String) enables monitoring and again after onClose.
	 */
	public AdapterStatusMonitorHandler getMonitorHandler() {
		return m_monitorHandler;
	}
}
