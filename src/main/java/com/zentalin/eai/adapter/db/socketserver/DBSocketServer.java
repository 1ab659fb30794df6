/*
 * Connector implementation for a database socket server whose only working method is
 * initialize(Properties, Object), which stores the given properties, keeps the controller as
 * either an Adapter or a ServiceBroker, reads SOURCE_NAME as the server name and takes the
 * controller's log handler. Every other method has an empty body or returns a constant: null from
 * the receive, getName, getLogHandler, getLogInfo and getController methods, false from
 * isConnected and true from getConnFlag.
 */
package com.zentalin.eai.adapter.db.socketserver;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.util.Properties;

public class DBSocketServer implements Connector { 
    //	 현재 SocketServerAdapter의 이름 (=SOURCE_SYSTEM)
    private String m_serverName = null;
    
    //	 ServiceBroker(or Adapter)가 넘겨준 properties
    private Properties m_sourceProperty;
    
    //	 ServiceBroker(or Adapter)의 참조변수.	
    private Controller m_adapter;
    
    //    로그핸들러(=로그 창)
    private LogHandler m_logHandler = null;


	public void send(Object message) throws Exception {

	}

	public void send(Object message, String destName) throws Exception {

	}

	public void send(String logMessage, String interfaceId, boolean transactionYN) throws Exception {

	}

	public void send(String szLogInfo, String interfaceID, String interfaceGUID) throws Exception {

	}

	public void send(Object message, String key, String tableName, long txid) throws Exception {

	}

	public void send(Object msg, byte[] digest, String dirName) throws Exception {

	}

	public ReceivedDataStructure receive(long txid) throws Exception {
		return null;
	}

	public Object receive(long txid, boolean block) throws Exception {
		return null;
	}

	public void commit() throws Exception {

	}

	public void rollback() {

	}

	public void setName(String name) {

	}

	public String getName() {
		return null;
	}

	public void checkResendStart(Object message) throws Exception {

	}

	public void initialize(Properties sourceProperty, Object adapter) throws Exception
	{
	    m_sourceProperty = sourceProperty;
	    
	    // An object of any other type leaves m_adapter as it was, null on a first call, so the
	    // getLogHandler call below then throws NullPointerException.
	    if(adapter instanceof Adapter)
	        m_adapter = (Adapter)adapter;
	    else if(adapter instanceof ServiceBroker)
	        m_adapter = (ServiceBroker)adapter;
	    
	    // sourceProperty must not be null; a missing SOURCE_NAME key leaves m_serverName null.
	    m_serverName  = m_sourceProperty.getProperty("SOURCE_NAME"); // SOURCE_NAME - 현재 어댑터의 이름.

	    // Must come after the controller is chosen, since the handler is read from it.
	    m_logHandler = m_adapter.getLogHandler(); // 로그핸들러 얻기
	}

	public void transactAction(boolean tranStatus, String queueName, Object msg) throws Exception {
		
	}

	public LogHandler getLogHandler() {
		return null;
	}

	public void startTask() throws Exception {
		
	}
	
	public LogInformation getLogInfo() {
		return null;
	}

	public void onClose() {
		
	}

	public void reconnect() {
		
	}

	public Controller getController() {
		return null;
	}

	public void initialize(Properties param) throws Exception {
		
	}

	public void startTask(Object message) throws Exception {
		
	}

	public boolean isConnected() {
		return false;
	}

	public boolean getConnFlag()
	{
	    return true;
	}
	
	public void LQClose(){
		
	}

}
