/*
 * Bridges an adapter's message queue to one connected client socket channel. init ties this
 * destination to the adapter, to the ChannelService registered under the adapter's name and to the
 * client's SocketChannel, so it must run before receive. receive takes one JMS message, and
 * createChannelMessage turns it into header-plus-body bytes kept in mBytes, writing only a
 * ten-digit length prefix to the client. actionToClient then reacts to a client reply code: it
 * writes mBytes, commits or rolls back through the adapter's transactAction with the shared
 * LogInformation, or closes the channel and unregisters the service.
 */
package com.zentalin.eai.adapter.sock;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.CreateConnException;

import java.io.ByteArrayOutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * This class is the socket channel destination of an adapter
 */


public class ChannelDestination implements Connector {
	private Adapter		m_adapter		= null;
	/**
	 * Shared configuration singleton; init reads the character encoding from its common
	 * properties.
	 */
	private ConfigHandler	m_configHandler	= ConfigHandler.getInstance();
	private LogHandler		m_logHandler	= null;

	private ChannelServer		m_server		= null;
	private ChannelService		m_sockService	= null;
	private String			m_srcPC			= null;
	private LogInformation	m_logInfo		= null;
	private String			m_encodeValue	= null;
	private NetworkService	m_ns					= null;
	private SocketChannel	m_sc					= null;

	private PipedReader	m_pipedReader	= null;
	private PipedWriter	m_pipedWriter		= null;

	/**
	 * Millisecond timestamps: createChannelMessage resets both to 0, reply code 5 sets the start,
	 * and codes 0 and 4 set the end.
	 */
	private long m_beforeProcCallTime = 0;
	private long m_afterProcCallTime = 0;

    /**
     * Message bytes built by the last createChannelMessage call for a text or bytes message; they
     * persist until reply code 5 writes them, and a null message leaves them as they were.
     */
    private byte[] mBytes = null;

	private String m_adapterName = null;

	/**
	 * Only read and written through getConnFlag and setConnFlag.
	 */
	private boolean m_connFlag = false;

	/**
	 * This method is called when destination is instantiated
	 */
	public void initialize(Properties params) throws Exception {
	}
	
	/**
	 * This method is called when destination is instantiated
	 */
	public void initialize(Properties params, Object adapter) throws Exception {
		try {
			m_adapter		= (Adapter) adapter;
			m_logHandler	= m_adapter.getLogHandler();
			m_logInfo		= new LogInformation();
			// Falls back to the JVM's file.encoding when ENCODING_VALUE is not configured.
			m_encodeValue	= m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE",	System.getProperty("file.encoding"));
			m_server		= ChannelServer.getInstance();

			System.out.println("#### SOCK DESTINATION INITIATED #####");
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
	}

	/**
	 * A ChannelService must already be stored in ChannelServer under this adapter's name, because
	 * the source PC and network service are read from it.
	 */
	public void init(Object adapter, SocketChannel sc) throws Exception {
			m_adapter		= (Adapter) adapter;
            m_logHandler    = m_adapter.getLogHandler();
            m_logInfo       = new LogInformation();
            m_encodeValue   = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE", System.getProperty("file.encoding"));

			m_server = ChannelServer.getInstance();

			m_adapterName = m_adapter.getAdapterName();

			m_sockService	= (ChannelService) m_server.getRecvService(m_adapterName);
			m_srcPC			= m_sockService.getSrcPC();
			m_ns			= m_sockService.getNetworkService();
			m_sc			= sc;


			System.out.println("##### SOCK DESTINATION INITIATED #####");
	}

	/**
	 * This method should be overridden
	 */
	public void send(Object connection) throws Exception {

	}

	/**
	 * This method should be overridden
	 */
	public void send(Object connection, String strData) throws Exception {

	}

	/**
	 * This method should be overridden
	 */
	public void send(String strData, String identifier, boolean flag) throws Exception {
	}

	/**
	 * This method should be overridden
	 */
	public void send(String strData, String identifier, String type) throws Exception {
	}

	/**
	 * This method should be overridden
	 */
	public void send(Object connection, String strData, String identifier, long nEntityID) throws Exception {
	}

	/**
	 * This method should be overridden
	 */
	public void send(Object connection, byte bytesData[], String type) throws Exception {
	}

	/**
	 * This method should be overridden
	 */
	public ReceivedDataStructure receive(long timeOut) throws Exception {
		// Always returns null; messages go through receive(long, boolean).
		return null;
	}

	/**
	 * This method receives a message from the adapter and passes it to the channel
	 */
	public Object receive(long timeOut, boolean fTimed) throws Exception, InterruptedException  {
		Message objMessage = null;
		try {
				// Returns the message or null. A null message is still passed to
				// createChannelMessage, which then writes the single byte "0" to the client.
				objMessage = (Message) m_adapter.receive(timeOut, true);
				if ( objMessage == null ) {
					try {
						// A null message leads to a JMS connection check; if the check throws, the
						// client is sent "1" instead of "0".
						m_sockService.checkJMSConnection(m_adapter, "R", m_adapterName);
					} catch (Exception cret) {
						throw new CreateConnException("CONNECTION ERROR");
					}
				}
				this.createChannelMessage(objMessage);
		} catch (CreateConnException cce) {
					// Sends "1" to the client; the method then returns null.
					m_ns.writeChannel(m_sc, ("1").getBytes());
		} catch (InterruptedException e) {
				throw e;
		} catch (Exception e) {
				// Any other failure, including one raised inside the first createChannelMessage
				// call, retries the conversion once with the same message; an exception from the
				// retry propagates to the caller.
				this.createChannelMessage(objMessage);
		}

		return objMessage;
	}

	/**
	 * This method creates the message for a channel.
	 * It makes a format like "key1;;value1;;key2;;value2;;{Message"
	 */
	protected void createChannelMessage(Object objMessage) throws Exception {
		Message m		= (Message)	objMessage;
		String strMessageId = null;
		byte[] msgBuffer = null;
		m_beforeProcCallTime = 0;
		m_afterProcCallTime = 0;
		String strMsgId = null;
		String strTargetType = null;
		Properties header = null;
		String strHeader = "";
		Enumeration hEnum = null;
		ByteArrayOutputStream baos = null;
		int nLength = 0;
		byte[] bHeader = null;

		byte[] sendByteSize	= null;

		try {
			if(m != null)	{
				// Every JMS property is appended as name;;value;; in enumeration order. For
				// example, properties A=x and B=y give "A;;x;;B;;y;;".
				hEnum = m.getPropertyNames();
				while(hEnum.hasMoreElements()) {
					String name = (String) hEnum.nextElement();
					String value = m.getStringProperty(name);
					strHeader = strHeader + name + ";;" + value + ";;";
					// The name match ignores case; the value becomes the log type and selects the
					// FILE branch below.
					if(name.equalsIgnoreCase("INTERFACE_TARGET_TYPE")) {
						strTargetType = value;
						m_logInfo.setType(strTargetType);
					}
				}

				if(m instanceof TextMessage) {
					strMessageId = ((TextMessage) m).getText();
    				// The header and body are encoded together with m_encodeValue, so the "{"
    				// separator is encoded the same way.
    				mBytes =  (strHeader + "{" + strMessageId).getBytes(m_encodeValue);
				} else if(m instanceof BytesMessage) {
					// The body size comes from the string property DataLength; if it is missing or
					// not numeric, the exception is logged and rethrown below and nothing is written.
					byte[] varByte	= new byte[Integer.parseInt(m.getStringProperty("DataLength"))];
					((BytesMessage)m).readBytes(varByte);
					// Decoded with the platform default charset; this string feeds only the log
					// text and the log record.
					strMessageId	= new String(varByte);

					int nLen = varByte.length + strHeader.length();
            		// The capacity is only a starting size. strHeader.length() counts characters
            		// rather than encoded bytes, and the stream grows as needed.
            		ByteArrayOutputStream baos1	= new ByteArrayOutputStream(nLen + "{".length());
            		baos1.write(strHeader.getBytes(m_encodeValue));
            		baos1.write("{".getBytes());
            		baos1.write(varByte, 0, varByte.length);
            		mBytes = baos1.toByteArray();
            		baos1.close();
				}

					m_logHandler.logMessage(4, null, "NORMAL", "EAI_999", "[RECV DATA]" + new String(mBytes), null, null, null);

				// 전문길이를 byte 단위로 알기 위해서
					nLength	= mBytes.length;
					strMsgId = nLength + "";

					// 전문의 길이 (10bytes) = "0000000000"
					byte[] ll		= new byte[10 - strMsgId.length()];
					java.util.Arrays.fill(ll, (byte) 0x30);

					// 전문길이용 (10자리)
					sendByteSize	= (new String(ll) + strMsgId).getBytes();

					m_logHandler.logMessage(4, null, "NORMAL", "EAI_999", "[WRITE MSG_LENGTH]" + new String(sendByteSize), null, null, null);

					// For FILE targets, the log record is filled and marked complete only when
					// COMPLETE is TRUE; otherwise only the completion flag is cleared.
					if ("FILE".equalsIgnoreCase(strTargetType)) {
						if(m.getStringProperty("COMPLETE").equalsIgnoreCase("TRUE")) {
							m_logInfo.setLogInfo(m.getStringProperty("INTERFACEID"), m.getStringProperty("Timestamp"), strMessageId ,strTargetType, "EAI_108", "Data handled successfully", new Date(), null, 0, m_adapter.getAdapterName());
							m_logInfo.setLogInfo(m_srcPC);
							m_logInfo.setIsComplete(true);
						} else {
							m_logInfo.setIsComplete(false);
						}
					} else {
						// Non-file log records keep at most the first 100 characters of the body.
						if (strMessageId.length() >100 ) {
							strMessageId = strMessageId.substring(0, 100);
						}
						m_logInfo.setLogInfo(m.getStringProperty("INTERFACEID"), m.getStringProperty("Timestamp"), strMessageId,strTargetType, "EAI_108", "Data handled successfully", new Date(), null, 0, m_adapter.getAdapterName());

						m_logInfo.setLogInfo(m_srcPC);
					}
			} else {
				// A null message sends a one-byte "0" and no body.
				sendByteSize	= "0".getBytes();
			}

			// Only the length prefix is written here; the body goes out when actionToClient gets
			// reply code 5.
			m_ns.writeChannel(m_sc, sendByteSize);
		} catch(Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
	}

	/**
	 * This method action to client operation
	 */
	protected void actionToClient(int nReplyValue, byte[] data) throws Exception {
		byte[] sendData					= null;

		try {
			m_logHandler.logMessage(2, null, "NORMAL", "EAI_999", "[CLIENT REPLY VALUE]" + nReplyValue, null, null, null);
			// Code 0 commits. Code 4 stores data as the TC value plus the elapsed seconds, then
			// commits. Code 5 writes mBytes and starts the timer. Code 3 rolls back. Codes 2 and
			// -1 throw into the catch blocks, and any other code does nothing.
			switch(nReplyValue) {
				case 0 :
					m_afterProcCallTime		= System.currentTimeMillis();
					m_adapter.transactAction(true, m_adapterName, m_logInfo);
					break;
				case 2 :
					throw new Exception("[CLIENT SET ERROR]");
				case 4 :
					m_afterProcCallTime		= System.currentTimeMillis();
					String strTC = new String(data);
					m_logInfo.setTC(strTC);
					// For example, a start of 1000 and an end of 3500 record "2.5".
					m_logInfo.setTimeGap(getTimeGap(m_beforeProcCallTime, m_afterProcCallTime));
					m_logInfo.setLogInfo(m_srcPC);
					m_adapter.transactAction(true, m_adapterName, m_logInfo);
					break;
				case 5 :
					m_beforeProcCallTime	= System.currentTimeMillis();
                                sendData = mBytes;

					// resend the prepared message
					m_ns.writeChannel(m_sc, sendData);
					break;
				case 3 :
					m_adapter.transactAction(false, m_adapterName, m_logInfo);
					break;
				case (-1) :
					throw new Exception("[CLIENT CONNECTION RESET");
			}
		} catch (ClosedChannelException ce) {
			m_adapter.transactAction(false, m_adapterName, m_logInfo);
			if (m_sc != null) {
				m_sc.close();
				m_ns = null;
			}
			if (m_pipedReader != null) {
				m_pipedReader.close();
			}
			m_server.removeRecvService(m_adapterName);
			throw new Exception(ce.getMessage());
		} catch(Exception e) {
			m_adapter.transactAction(false, m_adapterName, m_logInfo);
			m_logHandler.logMessage(this.getClass().getName(), e);
			if (m_pipedReader != null) {
				m_pipedReader.close();
			}
			if (m_sc != null) {
				m_sc.close();
				m_ns = null;
			}
			m_server.removeRecvService(m_adapterName);
			throw new Exception(e.getMessage());
		}
	}


	/**
	 * This method compute the processing time of an operation.
	 */
	public String getTimeGap(long start, long end) {
		// Converts milliseconds to seconds as a decimal string, e.g. 1000 to 3500 gives "2.5"; the
		// result is negative if end precedes start.
		double time = (end - start) /1000.0;
		return String.valueOf(time);
	}

	/**
	 * This method should be overriden
	 */
	public void commit() throws Exception {
	}

	/**
	 * This method should be overriden
	 */
	public void rollback() {
	}

	/**
	 * This method should be overriden
	 */
	public void checkResendStart(Object connection) throws Exception {
	}

	/**
	 * This method should be overriden
	 */
	public LogInformation getLogInfo() {
		// The same LogInformation instance that createChannelMessage and actionToClient change,
		// not a copy.
		return m_logInfo;
	}

	/**
	 * This method should be overriden
	 */
	public String getName() {
		return null;
	}

	/**
	 * This method should be overriden
	 */
	public void setName(String name)  {
	}

	/**
	 * This method should be overriden
	 */
	public void LQClose() {
	}

	/**
	 * This method should be overriden
	 */
	public void startTask() throws Exception {
	}

	/**
	 * This method should be overriden
	 */
	public void startTask(Object connection) throws Exception {
	}

	/**
	 * This method should be overriden
	 */
	public void onClose() {
	}

	public void reconnect() { }

	/**
	 * This method should be overriden
	 */
	public Controller getController() {
		return null;
	}

	/**
	 * This method gets the log handler
	 */
	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public void transactAction(boolean bSuccess, String name, Object readMSG) throws Exception {
		// readMSG is ignored; this destination's own log record is always passed on.
		m_adapter.transactAction(bSuccess, name, m_logInfo);
	}

	public boolean getConnFlag(){
		return m_connFlag;
	}

	public void setConnFlag(boolean connBool){
		m_connFlag = connBool;
	 }

	public boolean  isConnected() {
		 // Returns false whatever the channel's state.
		 return false;
	}

}
