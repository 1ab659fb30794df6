/*
 * Declares a connection endpoint: setup from Properties (optionally with a controller), several
 * send overloads for objects, strings, files and byte blocks, receive with a timeout, and commit,
 * rollback and transactAction for transactions. It also covers naming, resend start, logging,
 * closing, reconnecting, connection-state checks and task start.
 */
package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.util.Properties;

public interface Connector 
{

	public void initialize(Properties info) throws Exception;	 
	
	public void initialize(Properties info, Object controller) throws Exception; 

	public void send(Object obj) throws Exception; 

	public void send(Object obj, String reServiceName) throws Exception; 
	 
	public void send(String msg, String msgend, boolean transacted) throws Exception; 
	 
	public void send(String interfaceid, String filename, String msgend) throws Exception; 
	 
	public void send(Object obj, String totalName, String indvName, long timeout) throws Exception; 
	
	public void send(Object obj, byte[] msgBlockArray, String interfaceid) throws IllegalStateException, Exception; 
			  
	public ReceivedDataStructure receive(long timeout) throws Exception; 
	 
	public Object receive(long timeout, boolean transacted) throws Exception; 
	 
	public void commit() throws Exception; 
	 
	/**
	 * Declares no checked exceptions, unlike commit(), so implementations must handle rollback
	 * failures themselves.
	 */
	public void rollback(); 
	 
	public void transactAction(boolean transacted, String interfaceid, Object obj) throws Exception; 
 
	public void setName(String name); 
	 
	public String getName(); 
	 
	public void checkResendStart(Object obj) throws Exception; 
	 
	public LogInformation getLogInfo(); 
	 
	public void onClose(); 
	 
	public void LQClose(); 
	 
	public void reconnect(); 
	 
	public boolean isConnected(); 

	public LogHandler getLogHandler();
	
	public void startTask() throws Exception;
	
	public void startTask(Object o) throws Exception;
	 
	public Controller getController(); 
	 
	public boolean getConnFlag();
}
