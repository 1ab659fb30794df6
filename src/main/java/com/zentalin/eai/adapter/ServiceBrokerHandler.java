/*
 * Starts the service broker program from one XML file: main takes the path from the
 * CONFIG_FILE_PATH system property and calls init, which parses the file into a
 * ServiceBrokerRepository, copies its COMMON and MONITOR sections into the shared ConfigHandler
 * singleton, sets up logging, then creates, registers and starts a ServiceBroker for each
 * configured name. The order matters because logging reads LOG_CONFIG_FILE from the properties
 * just copied, and each broker is handed this object so it can reach the log handler and the
 * optional status monitor.
 */
package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.broker.parser.ServiceBrokerConfigParser;
import com.zentalin.eai.adapter.broker.repository.ServiceBrokerRepository;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.monitor.AdapterStatusMonitorHandler;

import java.io.File;
import java.util.Iterator;
import java.util.Timer;

/**
 * Start of the service broker program: reads the broker XML named by CONFIG_FILE_PATH, hands its
 * COMMON and MONITOR settings to the ConfigHandler, and starts one ServiceBroker per SERVICEBROKER.
 */
public class ServiceBrokerHandler implements Handler {
	private ConfigHandler m_configHandler;
	private LogHandler m_logHandler;
	private ServiceBrokerRepository m_brokerRepository;
	private AdapterStatusMonitorHandler m_monitorHandler;
	/**
	 * Daemon timer, so its thread alone does not keep the JVM running; it only carries the monitor
	 * task.
	 */
	private Timer m_checkAdapterStatus = new Timer(true);

	public ServiceBrokerHandler() {
		m_configHandler = ConfigHandler.getInstance();
		m_logHandler = new LogHandler();
	}

	public static void main(String[] args) {
		// Set on the java command line, for example -DCONFIG_FILE_PATH=cfg/broker.xml.
		String sConfigFileName = System.getProperty("CONFIG_FILE_PATH");
		if (sConfigFileName == null) {
			System.out.println("CONFIG FILE SETUP WAS WRONG, CHECK START OPTION");
			System.exit(0);
		}
		// Any negative code from init ends the process, with exit status 0 just like the
		// missing-path case.
		if (new ServiceBrokerHandler().init(sConfigFileName) < 0) {
			System.out.println("ServiceBroker initialize fail, check configuration");
			System.exit(0);
		}
	}

	/**
	 * @return 0 when every broker was started, -1 when the file can't be read or parsed, -4 when
	 *         logging can't be set up
	 */
	public int init(String configFile) {
		File file = new File(configFile);
		try {
			m_brokerRepository = new ServiceBrokerConfigParser().parse(file);
			// Any exception from parsing or from these copies gives -1; the common properties must
			// be in place before the LOG_CONFIG_FILE lookup below.
			m_configHandler.setCommonProperties(m_brokerRepository.getCommonProp());
			m_configHandler.setMonitorProperties(m_brokerRepository.getMonitorProp());
			m_configHandler.setConfigFileName(file.getName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		try {
			// Only the file's base name is passed, so cfg/broker.xml gives broker.xml.
			m_logHandler.init(m_configHandler.getCommonProperty().getProperty("LOG_CONFIG_FILE"), file.getName());
			m_logHandler.logMessage(1, null, "NORMAL", "EAI_105", "ServiceBroker configuration file parsing", null, null, null);
		} catch (Exception e) {
			// Brokers are not started when logging fails, and the exception is not printed.
			return -4;
		}

		Iterator names = m_brokerRepository.brokerConfigKeySet().iterator();
		while (names.hasNext()) {
			// Each broker is stored in the repository before its start call, so it can be looked
			// up by name from the moment it runs.
			String name = (String) names.next();
			ServiceBroker broker = new ServiceBroker(name, m_brokerRepository.getBrokerConfig(name), this);
			m_brokerRepository.setServiceBrokers(name, broker);
			broker.start();
		}

		// Comparing from the constant side makes a missing ENABLE_MONITOR count as off, leaving
		// getMonitorHandler null.
		if ("TRUE".equalsIgnoreCase(m_configHandler.getCommonProperty().getProperty("ENABLE_MONITOR"))) {
			m_monitorHandler = new AdapterStatusMonitorHandler(m_configHandler.getMonitorProperty(), this);
			m_monitorHandler.setStartFlag(true);
			// Delay 0 runs the first check at once; later runs follow getSendInterval milliseconds
			// after the previous one started, at fixed delay.
			m_checkAdapterStatus.schedule(m_monitorHandler, 0, m_monitorHandler.getSendInterval());
		}
		return 0;
	}

	public ServiceBrokerRepository getBrokerRepository() {
		return m_brokerRepository;
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public AdapterStatusMonitorHandler getMonitorHandler() {
		return m_monitorHandler;
	}
}
