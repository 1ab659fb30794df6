/*
 * Contract for a socket server that is configured through an initServer overload, taking either an
 * explicit port and client limit or a Properties object, and offers bind, start and LogHandler
 * access.
 */
package com.zentalin.eai.adapter.sock;

import com.zentalin.eai.adapter.common.LogHandler;

import java.util.Properties;

public interface NetworkServer {
	public void initServer(int port, int maxClients, String trcId, Object listener, LogHandler lh,  String groupId) throws Exception;
	public void initServer(int port, int maxClients, String trcId, Object listener, LogHandler lh) throws Exception;
	public void initServer(Object listener, LogHandler lh, Properties prop);
	public void bindServer();
	public void startServer();
	public LogHandler getLogHandler();
}
