package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.monitor.AdapterStatusMonitorHandler;

/**
 * Top-level owner of a running program (AdapterHandler, ServiceBrokerHandler): its log handler and
 * its status monitor, null when ENABLE_MONITOR is off.
 */
public interface Handler {
	public LogHandler getLogHandler();

	public AdapterStatusMonitorHandler getMonitorHandler();
}
