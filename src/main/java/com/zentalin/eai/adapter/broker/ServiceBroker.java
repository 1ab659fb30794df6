/*
 * A thread that builds a chain of adapter services from an executable service repository and then
 * drives data through it. run keeps calling init until it succeeds, retrying after a pause only
 * when background connection is enabled. init parses each service's configuration file and
 * registers either a single Connector instance or a ServiceThreadPool with numbered per-thread
 * queues in a ServiceRepository. executeService follows the sequence map recursively, starting or
 * feeding each next service with the broker's shared info. close shuts the services down in the
 * reverse of init order, and event sending borrows the JMS session of the first JMS service found
 * during init.
 */
package com.zentalin.eai.adapter.broker;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.Handler;
import com.zentalin.eai.adapter.IAdapterDataListener;
import com.zentalin.eai.adapter.broker.entities.ExecutableServiceInfo;
import com.zentalin.eai.adapter.broker.entities.ServiceSharedInfo;
import com.zentalin.eai.adapter.broker.exception.ThreadQueuePutException;
import com.zentalin.eai.adapter.broker.parser.ServiceConfigParser;
import com.zentalin.eai.adapter.broker.repository.ExecutableServiceRepository;
import com.zentalin.eai.adapter.broker.repository.ServiceRepository;
import com.zentalin.eai.adapter.broker.threadpool.ServiceThreadPool;
import com.zentalin.eai.adapter.broker.threadpool.ThreadQueue;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.jms.JMSDestination;
import com.zentalin.eai.adapter.jms.JMSSource;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.Message;
import javax.jms.QueueSession;
import javax.jms.Session;

public class ServiceBroker extends Thread implements Controller {
	private String m_name = null;
	/**
	 * Shared configuration singleton; the common properties read here supply the base directory,
	 * log config, retry settings and the event-send switch.
	 */
	private ConfigHandler m_configHandler = ConfigHandler.getInstance();
	private String m_baseDir = null;
	private ServiceSharedInfo m_sharedInfo = null;
	private ServiceRepository m_serviceRepository = null;
	/**
	 * Source of service names, per-service info (config file, run type, thread count, init flag)
	 * and the sequence map that links each service to the next.
	 */
	private ExecutableServiceRepository m_execSR = null;
	private ServiceConfigParser m_serviceParser = null;
	/**
	 * Holds the pool of the most recent THREAD service initialized; every THREAD service gets its
	 * own pool, which is reachable by service name through m_serviceRepository.
	 */
	private ServiceThreadPool m_servicePool = null;
	/**
	 * Thread name to status string; only "TRUE" and "FALSE" are acted on by setThreadQueue. It
	 * stays null until the first THREAD service is initialized.
	 */
	private HashMap m_threadStatus = null;
	/**
	 * Thread name to ThreadQueue for every THREAD service; rebuilt on each init.
	 */
	private HashMap m_threadQueue = null;
	/**
	 * Set per THREAD service just before createThreadQueue, which is its only reader.
	 */
	private int m_threadCount = 0;
	private LogHandler m_logHandler = null;
	/**
	 * Read and written only through the synchronized accessors, because run sets it on this thread
	 * while other threads may poll isInitComplete.
	 */
	private boolean m_initFlag = false;
	private Handler m_handler = null;
	/**
	 * Name of the first JMSSource or JMSDestination service seen during init when EVENT_SEND is
	 * TRUE; getEventSession takes its session from that service.
	 */
	private String m_eventSessionServiceName = null;

	public ServiceBroker(String name, Object execSR) {
		m_name = name;
		// execSR must be an ExecutableServiceRepository or the cast throws ClassCastException. The
		// base directory is read once here, so getPath does not see later changes to
		// EAI_BASE_DIRECTORY.
		m_execSR = (ExecutableServiceRepository) execSR;
		m_sharedInfo = new ServiceSharedInfo();
		m_serviceRepository = new ServiceRepository();
		m_serviceParser = new ServiceConfigParser();
		m_baseDir = (String) m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
	}

	/**
	 * Same setup as the two-argument constructor, and additionally keeps the handler returned by
	 * getHandler.
	 */
	public ServiceBroker(String name, Object execSR, Handler handler) {
		m_handler = handler;
		m_name = name;
		m_execSR = (ExecutableServiceRepository) execSR;
		m_sharedInfo = new ServiceSharedInfo();
		m_serviceRepository = new ServiceRepository();
		m_serviceParser = new ServiceConfigParser();
		m_baseDir = (String) m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
	}

	public void run() {
		String serviceName = null;
		Connector service = null;
		long reconnectInterval = 10000L;
		int interval = 0;
		try {
			String bg = (String) m_configHandler.getCommonProperty().getProperty("BACK_GROUND_CONN");
			String sInterval = (String) m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL");
			// The value is used as milliseconds by Thread.sleep, with 10000 as the default; a
			// non-numeric setting throws NumberFormatException, which ends run through the outer
			// catch.
			if (sInterval != null) {
				interval = Integer.parseInt(sInterval);
			} else {
				interval = Integer.parseInt("10000");
			}
			// Each failed attempt calls close first so services created during that attempt are
			// stopped. Configuration errors are never retried, and other errors are retried only
			// when BACK_GROUND_CONN is TRUE; otherwise run logs and returns.
			while (!isInitComplete())
				try {
					init();
				} catch (ConfigSetException ce) {
					close();
					throw ce;
				} catch (Exception e) {
					close();
					if (bg != null && bg.equalsIgnoreCase("TRUE")) {
						Thread.sleep(interval);
					} else {
						throw new Exception("SERVICEBROKER INITIALIZE FAIL");
					}
				}
		} catch (Exception e) {
			// m_logHandler is still null when the failure happened before the first init created
			// it, for example a bad RECONNECT_INTERVAL, so the stack trace goes to standard error
			// instead.
			if (m_logHandler != null) {
				m_logHandler.logMessage(1, m_name, "ERROR", "EAI_402",
						"SERVICEBROKER INITIALIZE FAIL :: " + e.getMessage(), null, null, null);
			} else {
				e.printStackTrace();
			}
		}
	}

	public void init() throws Exception {
		Iterator iter = null;
		Connector service = null;
		try {
			// A new LogHandler is created on every attempt, so a retry replaces the previous one.
			m_logHandler = new LogHandler();
			m_logHandler.init(
					(String) m_configHandler.getCommonProperty().getProperty("LOG_CONFIG_FILE"),
					m_configHandler.getConfigFileName(), m_name, this);
			m_logHandler.logMessage(1, m_name, "NORMAL", "EAI_302", "SERVICEBROKER INITIALIZE START",
					null, null, null);
			// Both maps are dropped so a retry starts empty; initService recreates them when it
			// meets the first THREAD service.
			m_threadQueue = null;
			m_threadStatus = null;
			// Services are built end first, then middle, then start; close walks these groups in
			// the opposite order.
			iter = m_execSR.getEndService().iterator();
			initService(iter);
			iter = m_execSR.getMiddleService().iterator();
			initService(iter);
			iter = m_execSR.getStartService().iterator();
			initService(iter);

			// Set only after all three groups succeed, which is what ends the retry loop in run.
			setInitComplete(true);
			m_logHandler.logMessage(1, m_name, "NORMAL", "EAI_301",
					"SERVICEBROKER INITIALIZE SUCCESS", null, null, null);
		} catch (ConfigSetException ce) {
			if (m_logHandler != null) {
				m_logHandler
						.logMessage(1, m_name, "ERROR", "EAI_402", "SERVICEBROKER INITIALIZE FAIL :: "
								+ ce.getMessage(), null, null, null);
			}
			throw ce;
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			if (m_logHandler != null) {
				m_logHandler
						.logMessage(1, m_name, "ERROR", "EAI_402", "SERVICEBROKER INITIALIZE FAIL :: "
								+ e.getMessage(), null, null, null);
			}
			throw e;
		}
	}

	private void initService(Iterator iter) throws Exception {
		String serviceName = null;
		Connector service = null;
		String className = null;
		String runType = null;
		Properties config = null;
		File configFile = null;
		String path = null;
		try {
			while (iter.hasNext()) {
				serviceName = (String) iter.next();
				ExecutableServiceInfo serviceInfo = (ExecutableServiceInfo) m_execSR
						.getServiceInfomap(serviceName);
				// Example: base directory /eai and config file rcv.cfg give
				// /eai/config/cfg/rcv.cfg.
				path = getPath() + serviceInfo.getConfigurationFile();
				configFile = new File(path);
				config = m_serviceParser.parse(configFile);
				// Whatever value the file holds for SOURCE_NAME or DESTINATION_NAME is replaced by
				// the service name; the file only has to contain one of the keys. SOURCE_NAME wins
				// when both are present.
				if (config.containsKey("SOURCE_NAME")) {
					config.setProperty("SOURCE_NAME", serviceName);
				} else if (config.containsKey("DESTINATION_NAME")) {
					config.setProperty("DESTINATION_NAME", serviceName);
				} else {
					throw new ConfigSetException("SERVICE [" + serviceName
							+ "] HAS NO SOURCE NAME or DESTINATION NAME");
				}

				String queueName = serviceInfo.getQueueName();
				// The repository's queue name acts only as a default and never overrides
				// QUEUE_NAME from the file.
				if (queueName != null && !config.containsKey("QUEUE_NAME")) {
					config.setProperty("QUEUE_NAME", queueName);
				}

				if (config.containsKey("SOURCE_CLASS_NAME")) {
					className = config.getProperty("SOURCE_CLASS_NAME");
				} else if (config.containsKey("DESTINATION_CLASS_NAME")) {
					className = config.getProperty("DESTINATION_CLASS_NAME");
				} else {
					throw new ConfigSetException("SERVICE [" + serviceName + "] HAS NO CLASS NAME");
				}
				runType = serviceInfo.getRunType();
				if (runType == null) {
					throw new ConfigSetException("SERVICE [" + serviceName
							+ "] MUST HAVE RUN TYPE");
				}
				// Run type is matched without regard to case; anything other than INSTANCE or
				// THREAD is a configuration error.
				if (runType.equalsIgnoreCase("INSTANCE")) {
					service = createService(className);
					// With the init flag off the instance is created but not initialized here;
					// executeService calls initialize before each startTask instead.
					if (serviceInfo.isInitFlag()) {
						try {
							service.initialize(config, this);
						} catch (ConfigSetException ce) {
							m_logHandler.logMessage(4, serviceName, "ERROR", "EAI_403",
									"SERVICE INITIALIZE FAIL :: " + ce.getMessage(), null, null,
									null);
							service.onClose();
							throw ce;
						} catch (Exception e) {
							m_logHandler.logMessage(getClass().getName(), e);
							m_logHandler.logMessage(4, serviceName, "ERROR", "EAI_403",
									"SERVICE INITIALIZE FAIL :: " + e.getMessage(), null, null,
									null);
							service.onClose();
							service.reconnect();
						}
					}
					m_serviceRepository.setInstance(serviceName, service);
					// Only INSTANCE services have their config stored under the service name;
					// THREAD services store it under each thread name in createThreadQueue.
					m_serviceRepository.setProperty(serviceName, config);
					m_logHandler.logMessage(4, serviceName, "NORMAL", "EAI_303",
							"SERVICE INITIALIZE SUCCESS", null, null, null);
				} else if (runType.equalsIgnoreCase("THREAD")) {
					// The pool, both maps and the count must be assigned before createThreadQueue,
					// which reads m_threadCount and fills both maps. The pool makes a thread for
					// every queue in the map, so it sees this service's queues alone; the queues
					// of the services before it are added back afterwards.
					m_servicePool = new ServiceThreadPool(this, className);
					HashMap otherQueues = m_threadQueue;
					m_threadQueue = new HashMap();
					if (m_threadStatus == null) {
						m_threadStatus = new HashMap();
					}
					m_threadCount = serviceInfo.getThreadCount();
					createThreadQueue(serviceName, config);
					m_servicePool.init();
					if (otherQueues != null) {
						m_threadQueue.putAll(otherQueues);
					}
					// Without the init flag the pool threads stay stopped until executeService
					// calls startAll on first use.
					if (serviceInfo.isInitFlag()) {
						m_servicePool.startAll();
					}
					m_serviceRepository.setInstance(serviceName, m_servicePool);
					m_logHandler.logMessage(4, serviceName, "NORMAL", "EAI_303",
							"SERVICE INITIALIZE SUCCESS", null, null, null);
				} else {
					throw new ConfigSetException("SERVICE [" + serviceName
							+ "] HAS WRONG RUN TYPE");
				}
				m_logHandler.logMessage(1, serviceName, "NORMAL", "EAI_303",
						"SERVICE INITIALIZE SUCCESS", null, null, null);

				// Only the first JMS service seen across all three groups is kept, since later
				// matches leave the name unchanged.
				String send = (String) m_configHandler.getCommonProperty("EVENT_SEND");
				if (send != null && send.equalsIgnoreCase("TRUE")) {
					if (className != null
							&& ((className.equalsIgnoreCase("com.zentalin.eai.adapter.jms.JMSSource")) || 
									(className.equalsIgnoreCase("com.zentalin.eai.adapter.jms.JMSDestination")))) {
						if (m_eventSessionServiceName == null) {
							m_eventSessionServiceName = serviceName;
						}
					}
				}
			}
		} catch (ConfigSetException ce) {
			m_logHandler.logMessage(4, serviceName, "ERROR", "EAI_403",
					"SERVICE INITIALIZE FAIL :: " + ce.getMessage(), null, null, null);
			throw ce;
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(4, serviceName, "ERROR", "EAI_403",
					"SERVICE INITIALIZE FAIL :: " + e.getMessage(), null, null, null);
			throw e;
		}
	}

	/**
	 * Creates one queue per thread for a THREAD service, adds it to m_threadQueue and registers
	 * the service config under each thread name. m_threadCount must be set and both maps must
	 * exist before the call.
	 */
	private void createThreadQueue(String serviceName, Properties config) throws Exception {
		ThreadQueue threadQueue = null;
		String threadName = null;
		String path = null;
		try {
			// Thread numbers are 1-based, and a count of zero or less creates no queues. Example:
			// broker "BRK", service "RCV", count 2 gives threads RCV_1 and RCV_2 with queue paths
			// BRK_RCV_1.queue and BRK_RCV_2.queue.
			for (int i = 1; i <= m_threadCount; i++) {
				threadName = serviceName + "_" + i;
				path = m_name + "_" + threadName + ".queue";
				threadQueue = new ThreadQueue(this, threadName, path);
				setQueue(threadName, threadQueue);
				// An existing status for the same thread name is left as it is; new threads start
				// as "FALSE", which setThreadQueue treats as able to take data.
				if (!m_threadStatus.containsKey(threadName)) {
					setStatus(threadName, "FALSE");
				}
				m_serviceRepository.setProperty(threadName, config);
				m_logHandler.logMessage(4, threadName, "NORMAL", "EAI_305",
						"SERVICE THREADQUEUE CREATE SUCCESS", null, null, null);
			}
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(4, threadName, "ERROR", "EAI_405",
					"SERVICE THREADQUEUE CREATE FAIL :: " + e.getMessage(), null, null, null);
			throw e;
		}
	}

	/**
	 * Builds a service by reflection. The class needs an accessible no-argument constructor and
	 * must implement Connector, or the cast throws ClassCastException.
	 */
	private Connector createService(String className) throws Exception {
		Connector service = null;
		try {
			service = (Connector) Class.forName(className).newInstance();
			m_logHandler.logMessage(4, className, "NORMAL", "EAI_304",
					"SERVICE INSTANCE CREATE SUCCESS", null, null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(4, className, "ERROR", "EAI_404",
					"SERVICE INSTANCE CREATE FAIL :: " + e.getMessage(), null, null, null);
			throw e;
		}
		return service;
	}

	/**
	 * Runs the service that follows serviceName in the sequence map, then recurses on that
	 * service, so one call drives the rest of the chain. It returns 0 when every later step
	 * succeeds and -1 otherwise. Example: with A→B, B→C and no entry for C, executeService(A)
	 * starts B and calls executeService(B), which starts C and calls executeService(C); that call
	 * returns 0. The chain ends only at a service with no successor.
	 */
	public int executeService(String serviceName) throws Exception {
		Connector service = null;
		String sequence = null;
		String runType = null;
		boolean initFlag = false;
		int result = 0;
		int returnValue = 0;
		try {
			m_logHandler.logMessage(4, serviceName, "NORMAL", "EAI_306", "SERVICE EXECUTE START",
					null, null, null);
			sequence = (String) m_execSR.getSequenceInfomap(serviceName);
			// With REF the successor is chosen at run time, so the same service can lead to
			// different services depending on the data in m_sharedInfo.
			if (sequence != null && sequence.equalsIgnoreCase("REF")) {
				// the next service is named by the shared info
				sequence = (String) m_sharedInfo.getSpecificInfo().getInfo("NAME");
				ExecutableServiceInfo serviceInfo = (ExecutableServiceInfo) m_execSR
						.getServiceInfomap(sequence);
				runType = serviceInfo.getRunType();
				initFlag = serviceInfo.isInitFlag();
				// A run type that is neither INSTANCE nor THREAD starts nothing here, but the
				// chain still continues from that service.
				if (runType.equalsIgnoreCase("INSTANCE")) {
					service = (Connector) m_serviceRepository.getInstance(sequence);
					if (initFlag) {
						service.startTask();
					} else {
						service.initialize((Properties) m_serviceRepository
								.getProperty(sequence), this);
						service.startTask();
					}
				} else if (runType.equalsIgnoreCase("THREAD")) {
					ServiceThreadPool pool = (ServiceThreadPool) m_serviceRepository
							.getInstance(sequence);
					if (initFlag) {
						setThreadQueue(sequence, m_sharedInfo);
					} else {
						pool.startAll();
						setThreadQueue(sequence, m_sharedInfo);
					}
				}
				m_logHandler.logMessage(4, serviceName, "NORMAL", "EAI_307",
						"SERVICE EXECUTE END", null, null, null);
				// A -1 from anywhere further down the chain propagates back to the first caller as
				// -1.
				result = executeService(sequence);
				if (result == 0) {
					m_logHandler.logMessage(4, sequence, "NORMAL", "EAI_308",
							"SERVICE EXECUTE SUCCESS", null, null, null);
				}
				if (result != 0) {
					returnValue = -1;
					m_logHandler.logMessage(4, sequence, "NORMAL", "EAI_408",
							"SERVICE EXECUTE FAIL", null, null, null);
				}
			} else if (sequence == null || sequence.equalsIgnoreCase("REF")) {
				returnValue = 0;
			} else {
				ExecutableServiceInfo serviceInfo = (ExecutableServiceInfo) m_execSR
						.getServiceInfomap(sequence);
				runType = serviceInfo.getRunType();
				initFlag = serviceInfo.isInitFlag();
				if (runType.equalsIgnoreCase("INSTANCE")) {
					service = (Connector) m_serviceRepository.getInstance(sequence);
					if (initFlag) {
						service.startTask();
					} else {
						service.initialize((Properties) m_serviceRepository
								.getProperty(sequence), this);
						service.startTask();
					}
				} else if (runType.equalsIgnoreCase("THREAD")) {
					ServiceThreadPool pool = (ServiceThreadPool) m_serviceRepository
							.getInstance(sequence);
					if (initFlag) {
						setThreadQueue(sequence, m_sharedInfo);
					} else {
						pool.startAll();
						setThreadQueue(sequence, m_sharedInfo);
					}
				}
				m_logHandler.logMessage(4, serviceName, "NORMAL", "EAI_307",
						"SERVICE EXECUTE END", null, null, null);
				result = executeService(sequence);
				if (result == 0) {
					m_logHandler.logMessage(4, sequence, "NORMAL", "EAI_308",
							"SERVICE EXECUTE SUCCESS", null, null, null);
				}
				if (result != 0) {
					returnValue = -1;
					m_logHandler.logMessage(1, sequence, "ERROR", "EAI_408", "SERVICE EXECUTE FAIL",
							null, null, null);
				}
			}
		} catch (ThreadQueuePutException e) {
			m_logHandler.logMessage(4, sequence, "ERROR", "EAI_408",
					"SERVICE EXECUTE FAIL :: " + e.getMessage(), null, null, null);
			returnValue = -1;
		} catch (Exception e) {
			m_logHandler.logMessage(1, sequence, "ERROR", "EAI_408",
					"SERVICE EXECUTE FAIL :: " + e.getMessage(), null, null, null);
			returnValue = -1;
			throw e;
		}
		return returnValue;
	}

	/**
	 * Hands a copy of the shared info to the first thread of the service that accepts it. The
	 * thread count is read from the repository, not from m_threadCount. Example: with 3 threads,
	 * RCV_1 at "TRUE", RCV_2 at "FALSE" with push returning nonzero, and RCV_3 at "FALSE" with
	 * push returning 0, the data goes to RCV_3.
	 */
	public void setThreadQueue(String serviceName, ServiceSharedInfo sharedInfo) throws Exception {
		boolean feedData = false;
		String threadName = null;
		String status = null;
		int queueStatus = -1;
		ServiceSharedInfo tmpData = null;
		int threadCount = ((ExecutableServiceInfo) m_execSR.getServiceInfomap(serviceName))
				.getThreadCount();
		for (int i = 1; i <= threadCount; i++) {
			threadName = serviceName + "_" + i;
			status = getStatus(threadName);
			// A thread whose status is "TRUE" is skipped without pushing.
			if (status != null && status.equalsIgnoreCase("TRUE")) {
				m_logHandler.logMessage(4, threadName, "NORMAL", "EAI_359",
						"SERVICE THREADQUEUE STATUS TRUE", null, null, null);
			} else if (status != null && status.equalsIgnoreCase("FALSE")) {
				// Each push gets its own copy, so a failed push on one thread leaves the original
				// untouched for the next try.
				tmpData = copySharedInfo(sharedInfo);
				queueStatus = getQueue(threadName).push(tmpData);
				if (queueStatus == 0) {
					feedData = true;
					m_logHandler.logMessage(4, threadName, "NORMAL", "EAI_309",
							"SERVICE THREADQUEUE SETUP SUCCESS", null, null, null);
					// Stops at the first queue that returns 0, so each call delivers the data to a
					// single thread.
					break;
				}
				m_logHandler.logMessage(4, threadName, "ERROR", "EAI_409",
						"SERVICE THREADQUEUE SETUP FAIL :: " + queueStatus, null, null, null);
			} else {
				m_logHandler.logMessage(4, threadName, "ERROR", "EAI_459",
						"SERVICE THREADQUEUE STATUS NULL", null, null, null);
			}
		}
		// The exception is thrown when every thread was skipped, refused the data or had no
		// status; executeService turns it into -1.
		if (!feedData) {
			throw new ThreadQueuePutException("THERE IS NO QUEUE TO PUT DATA");
		}
	}

	public ExecutableServiceRepository getExecSR() {
		return m_execSR;
	}

	public void setExecSR(ExecutableServiceRepository execSR) {
		m_execSR = execSR;
	}

	public ServiceConfigParser getServiceParser() {
		return m_serviceParser;
	}

	public void setServiceParser(ServiceConfigParser serviceParser) {
		m_serviceParser = serviceParser;
	}

	public ServiceThreadPool getServicePool() {
		return m_servicePool;
	}

	public void setServicePool(ServiceThreadPool servicePool) {
		m_servicePool = servicePool;
	}

	public ServiceRepository getServiceRepository() {
		return m_serviceRepository;
	}

	public void setServiceRepository(ServiceRepository serviceRepository) {
		m_serviceRepository = serviceRepository;
	}

	public ServiceSharedInfo getSharedInfo() {
		return m_sharedInfo;
	}

	public void setSharedInfo(ServiceSharedInfo sharedInfo) {
		m_sharedInfo = sharedInfo;
	}

	public String getPath() {
		// Example: base directory /eai gives /eai/config/cfg/ with the separator of the platform.
		// An unset base directory yields a path starting with "null".
		return m_baseDir + File.separatorChar + "config" + File.separatorChar + "cfg" + File.separatorChar;
	}

	private void setQueue(String threadName, ThreadQueue queue) {
		m_threadQueue.put(threadName, queue);
	}

	public ThreadQueue getQueue(String threadName) {
		// Returns null for a name that has no queue.
		return (ThreadQueue) m_threadQueue.get(threadName);
	}

	public HashMap getThreadQueues() {
		// This is the broker's own map rather than a copy, and after init it holds the queues of
		// every THREAD service.
		return m_threadQueue;
	}

	public void setStatus(String threadName, String status) {
		// Throws NullPointerException if no THREAD service has been initialized yet, because the
		// map is only created then.
		m_threadStatus.put(threadName, status);
	}

	private String getStatus(String threadName) {
		return (String) m_threadStatus.get(threadName);
	}

	public Properties getServiceProperties(String name) {
		return (Properties) m_serviceRepository.getProperty(name);
	}

	public String getAdapterName() {
		return m_name;
	}

	public IAdapterDataListener getAdapterDataListener() {
		return null;
	}

	public void close() {
		Iterator iter = null;
		String serviceName = null;
		Connector service = null;
		// Start services are closed first and end services last, the reverse of init.
		iter = m_execSR.getStartService().iterator();
		closeService(iter);
		iter = m_execSR.getMiddleService().iterator();
		closeService(iter);
		iter = m_execSR.getEndService().iterator();
		closeService(iter);
	}

	private void closeService(Iterator iter) {
		String serviceName = null;
		Connector service = null;
		while (iter.hasNext()) {
			serviceName = (String) iter.next();
			Object obj = m_serviceRepository.getInstance(serviceName);
			// Names without a registered object, or with an object of any other type, are skipped.
			if (obj instanceof Connector) {
				service = (Connector) obj;
				service.onClose();
			} else if (obj instanceof ServiceThreadPool) {
				ServiceThreadPool pool = (ServiceThreadPool) obj;
				pool.stopAll();
			}
		}
	}

	public String getConfigFileName() {
		return m_configHandler.getConfigFileName();
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public int sendDataToUAP(String interfaceId, String message, int returnCode) {
		return 0;
	}

	public void sendData(Message msg, String destinationName, boolean isTransactional) {
		return;
	}

	public void sendData(Message msg, String conditionName, String interfaceID, boolean isTransactional) {
		return;
	}

	public Connector getDestination(String destinationName) {
		return null;
	}

	public synchronized boolean isInitComplete() {
		return m_initFlag;
	}

	private synchronized void setInitComplete(boolean init) {
		m_initFlag = init;
	}

	public Handler getHandler() {
		return m_handler;
	}

	/**
	 * Builds a new ServiceSharedInfo from the given one. The EAI header is copied key by key into
	 * the new object's header; the other fields are handed over through their setters. If any step
	 * throws, the error is logged and the partly filled object is still returned.
	 */
	private ServiceSharedInfo copySharedInfo(ServiceSharedInfo sharedInfo) {
		ServiceSharedInfo returnSharedInfo = new ServiceSharedInfo();
		try {
			returnSharedInfo.setBytedata(sharedInfo.getBytedata());
			returnSharedInfo.setDataType(sharedInfo.getDataType());
			Enumeration keys = sharedInfo.getEaiHeaderInfo().keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				returnSharedInfo.setEaiHeaderInfo(key, sharedInfo.getEaiHeaderInfo()
						.getProperty(key));
			}
			returnSharedInfo.setInterfaceID(sharedInfo.getInterfaceID());
			returnSharedInfo.setMessage(sharedInfo.getMessage());
			returnSharedInfo.setReturnCode(sharedInfo.getReturnCode());
			returnSharedInfo.setSpecificInfo(sharedInfo.getSpecificInfo());
			returnSharedInfo.setTextdata(sharedInfo.getTextdata());
			returnSharedInfo.setTransactionInfo(sharedInfo.isTransactionInfo());
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
		}
		return returnSharedInfo;
	}

	/**
	 * Returns null when no JMS service was recorded, the service is not registered, or it is
	 * neither a JMSSource nor a JMSDestination. Errors are logged and also give null.
	 */
	private Session getEventSession() {
		QueueSession session = null;
		Connector connector = null;
		try {
			if (m_eventSessionServiceName != null) {
				connector = (Connector) m_serviceRepository.getInstance(m_eventSessionServiceName);
				if (connector != null) {
					if (connector instanceof JMSSource) {
						session = ((JMSSource) connector).getJMSConnection().getSession(false);
					} else if (connector instanceof JMSDestination) {
						session = ((JMSDestination) connector).getJMSConnection().getSession(false);
					}
				}
			} else
				m_logHandler.logMessage(4, "GET_SESSION", "ERROR", "EAI_240",
						"There is no session for event sending", null, null, null);
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage(4, "GET_SESSION", "ERROR", "EAI_240",
					"There is no session for event sending", e.getMessage(), null, null);
		}
		return session;
	}

	public synchronized void eventSend(int mode, String userId, String action, String code,
			String data1, String data2, String data3, Date date, String commentFields,
			Message message) {
		// The method is synchronized, so only one event at a time takes a session and logs through
		// it. A new session is requested on every call.
		Session txSession = getEventSession();
		if (txSession != null) {
			m_logHandler.logMessage(mode, userId, action, code, data1, data2, data3, date,
					commentFields, message, txSession);
		} else
			m_logHandler.logMessage(4, userId, "ERROR", "EAI_241",
					"Broker has no session for event sending", data2, null, null);
	}
}
