/*
 * Declares what a connector can ask of its owner: adapter and config names, listener, logger,
 * sends to a UAP or target from a JMS Message, connector lookup by name, init status and the
 * Handler.
 */
package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.LogHandler;

import javax.jms.Message;

public interface Controller {
	public String getAdapterName();	 
	public String getConfigFileName();
	
	public IAdapterDataListener getAdapterDataListener();
	
	public LogHandler getLogHandler();
	
	public int sendDataToUAP(String uapID, String message, int msgSeq);
	
	public void sendData(Message msg, String targetID, boolean z) throws Exception;
	
	public void sendData(Message msg, String uapID, String filename, boolean z) throws Exception;
	public Connector getDestination(String name);
	
	public boolean isInitComplete();
	
	/*
	 * @return Handler
	 */
	public Handler getHandler();
}
