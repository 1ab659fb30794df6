/*
 * Connector that prints queue counts to standard output and remembers the last count for each link
 * name. initialize stores the adapter and its log handler. send(Object, String) is the one method
 * that processes data: it reads LINK_NAME and QUEUE_COUNT from a JMS message, prints the count
 * with its change since the previous send for that name, and stores the new count. The remaining
 * Connector methods do nothing, or return null, false or true.
 */
package com.zentalin.eai.adapter.qmon;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.util.HashMap;
import java.util.Properties;

import javax.jms.Message;

public class DefaultQMonDestination implements Connector{
	/**
	 * Last count for each link name, stored as a decimal string and parsed back on the next send.
	 */
	HashMap p_queueCount = new HashMap();
	Adapter m_adapter = null;
	LogHandler m_logHandler = null;
	
	public void initialize(Properties destinationProperty) throws Exception {
	}

	public void initialize(Properties destinationProperty, Object adapter) throws Exception {
		m_adapter = (Adapter)adapter;
		m_logHandler = m_adapter.getLogHandler();		
	}

	public void send(Object message) throws Exception {
	}

	/**
	 * The queueName argument is ignored, and the link name is read from the message instead.
	 */
	public void send(Object message, String queueName) throws Exception {
		Message m = null;
		try{
			m = (Message) message;
			
			String linkName  = m.getStringProperty(QMonConstants.LINK_NAME);
			long prevLong = 0l;
			
			// A link name seen for the first time counts from 0, so its variation equals its
			// count. For example, a stored "12" and a current 15 print a variation of 3.
			if(p_queueCount.get(linkName) != null){
				prevLong = Long.parseLong(p_queueCount.get(linkName).toString());
			}
			
			// A count set with setIntProperty can be read as long, because JMS allows that
			// property conversion.
			long curLong = m.getLongProperty(QMonConstants.QUEUE_COUNT);
			System.out.println("# QueueName :: "+linkName + "\t Count :: ["+curLong+"]"+"\t variation :: ["+(curLong - prevLong)+"]");
			p_queueCount.put(linkName, curLong + "");												
				
		}catch(Exception e){
			// Any failure is rethrown as a plain Exception that keeps only the message, so the
			// original exception type is lost.
			throw new Exception(e.getMessage());
		}

	}

	public void send(String localPath, String fileName, boolean isFinished) throws Exception {
	}

	public void send(String remotePath, String fileName, String correctFileName) throws Exception {
	}

	public void send(Object destination, String queueName, String queueCount, long topVarTime) throws Exception {
	}

	public void send(Object message, byte[] data, String fileName) throws Exception {
	}

	public ReceivedDataStructure receive(long receiveTime) throws Exception {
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

	public void checkResendStart(Object id) {
	}

	public LogInformation getLogInfo() {
		return null;
	}

	public void onClose() {
	}

	public void reconnect() {
	}

	public void LQClose() {
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public void startTask() {
	}

	public void startTask(Object object) {
	}

	public Controller getController() {
		return null;
	}

	public Object receive(long timeout, boolean blocking) throws Exception {
		return null;
	}

	public void transactAction(boolean online, String clovercfg, Object object) throws Exception {
	}

	public boolean isConnected() {
		return false;
	}

	public boolean getConnFlag() {
		return true;
	}
}
