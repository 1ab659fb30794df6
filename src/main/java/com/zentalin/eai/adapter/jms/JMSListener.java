package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;

import java.util.Enumeration;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * Reads the source's routing and runtime settings once, at construction, and exposes them through
 * getters. It also builds log copies of incoming messages.
 */
public class JMSListener implements MessageListener {
	
	private JMSSource m_source;

	private ServiceBroker m_broker;

	private LogHandler m_logHandler;

	private LogInformation m_logInfo;

	private String destinationType = null;
	private String destinationName = null;
	private String runType = null;
	private String connType = null;
	private String eventType = null;
	private String encodingType = null;
	private long waitTime = 0;
	/**
	 * The shared ConfigHandler instance is taken once, when the listener is created.
	 */
	private ConfigHandler m_configHandler = ConfigHandler.getInstance();

	/*
	 * 1. destinationType : message를 보내야 할 destination type을 알기 위해.
	 * 2. destinationName : message를 보내야 할 destination name을 알기 위해.
	 * 3. runType : RUN TYPE이 무엇인지 알기 위해.
	 * 4. connType : connection type(ex. QUEUE, TOPIC)이 무엇인지 알기 위해.
	 */
	public JMSListener(Connector source) {
		// The connector must be a JMSSource whose adapter is a ServiceBroker, otherwise the
		// constructor fails with ClassCastException.
		m_source = (JMSSource)source;
		m_broker = 	(com.zentalin.eai.adapter.broker.ServiceBroker)m_source.getAdapter();
		m_logHandler = source.getLogHandler();
		m_logInfo = new LogInformation();
		// init runs last because it reads m_source and reports failures through m_logHandler, both
		// set above.
		init();
	}

	private void init() {
		try {
			destinationType = m_source.getSourceProperty().getProperty("DESTINATION_TYPE");
			destinationName = m_source.getSourceProperty().getProperty("DESTINATION_NAME");
			runType = m_source.getSourceProperty().getProperty("RUN_TYPE");
			// ONMESSAGE_WAIT_TIME has no default here. If it is missing or not a number, the
			// exception is only logged, and connType, eventType and encodingType stay null because
			// they are assigned after this line.
			waitTime = Long.parseLong(m_source.getSourceProperty().getProperty("ONMESSAGE_WAIT_TIME"));
			connType = m_source.getJMSConnection().getConnType(); // QUEUE_CONNECTION or TOPIC_CONNECTION
			eventType = m_source.getCommonProperty().getProperty("EVENT_TYPE"); //  SEND_EVENT, RECEIVE_EVENT, SEND_RECEIVE_EVENT, REFERENCE_EVENT
			encodingType = m_source.getCommonProperty().getProperty("ENCODING_VALUE"); // MAC or WINDOW or Unicode
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	public void onMessage(Message message) {
			
		

	}
	
	/**
	 * Returns a copy with the body re-read through encodeType and every property carried over,
	 * created on the transacted session. Any message that is neither text nor bytes, or any
	 * failure, gives null after logging.
	 */
	public Message getLogMessage(Message sourceMessage, String encodeType) 
	{
		Message targetMessage = null;
		
		String text  = null;
		
		try
		{
			Enumeration e = sourceMessage.getPropertyNames();
			if(sourceMessage instanceof TextMessage) {
				targetMessage = m_source.getJMSConnection().getSession(true).createTextMessage();
				text = JMSDataHandler.getDataBody(sourceMessage, encodeType);
				((TextMessage) targetMessage).setText(text);
			}
			else if(sourceMessage instanceof BytesMessage) {
				targetMessage = m_source.getJMSConnection().getSession(true).createBytesMessage();
				byte[] body = JMSDataHandler.getBytesDataBody(sourceMessage, encodeType);
				((BytesMessage) targetMessage).writeBytes(body);	
			}
			
			while(e.hasMoreElements())	
			{
				String tmpPkey  = (String)e.nextElement();
				// The redelivery count and limit are copied as int so they keep their numeric type
				// on the copy.
				if (tmpPkey.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT")  
					|| tmpPkey.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT"))
					targetMessage.setIntProperty(tmpPkey, sourceMessage.getIntProperty(tmpPkey));
				else
					targetMessage.setStringProperty(tmpPkey, sourceMessage.getStringProperty(tmpPkey));
			}
		}
		catch(Exception e)
		{
			m_logHandler.logMessage(getClass().getName(), e);
		}
		return targetMessage;
	}
	
	public ConfigHandler getConfigHandler() {
		return m_configHandler;
	}

	/**
	 * @return Returns the connType.
	 */
	public String getConnType() {
		return connType;
	}
	/**
	 * @return Returns the destinationName.
	 */
	public String getDestinationName() {
		return destinationName;
	}
	/**
	 * @return Returns the destinationType.
	 */
	public String getDestinationType() {
		return destinationType;
	}
	
	/**
	 * @return Returns the encodingType.
	 */
	public String getEncodingType() {
		return encodingType;
	}
	
	/**
	 * @return Returns the eventType.
	 */
	public String getEventType() {
		return eventType;
	}
	/**
	 * @return Returns the logHandler.
	 */
	public LogHandler getLogHandler() {
		return m_logHandler;
	}
	/**
	 * @return Returns the logInfo.
	 */
	public LogInformation getLogInfo() {
		return m_logInfo;
	}
	/**
	 * @return Returns the source.
	 */
	public JMSSource getSource() {
		return m_source;
	}
	/**
	 * @return Returns the runType.
	 */
	public String getRunType() {
		return runType;
	}
	/**
	 * @return Returns the waitTime.
	 */
	public long getWaitTime() {
		return waitTime;
	}

	/**
	 * @return Returns the broker.
	 */
	public ServiceBroker getBroker() {
		return m_broker;
	}

	/**
	 * @return Returns the sourceProf.
	 */
	public Properties getSourceProf() {
		return m_source.getSourceProperty();
	}
}
