/*
 * Publishes adapter events and backup copies of data messages to JMS queues named in the common
 * configuration, and creates connector instances by class name. init must follow construction to
 * copy the common set from the ConfigHandler. Until then the set is empty, so both send methods
 * find no queue name and return. Sends are best effort: exceptions are swallowed and any sender
 * created is closed.
 */
package com.zentalin.eai.adapter.common;

import com.zentalin.eai.adapter.Connector;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

public class EventHandler
{
	/**
	 * Shared by every instance and advanced by both send methods; starting at 1, the first number
	 * stamped is 2.
	 */
	private static long m_sequenceNumber = 1;
	private ConfigHandler m_configHandler = null;
	private Properties m_commonProperties = new Properties();

	public EventHandler(ConfigHandler config)
	{
		m_configHandler = config;
	}

	public void init() throws Exception
	{
		try
		{
			m_commonProperties = m_configHandler.getCommonProperty();
		}
		catch (Exception e)
		{
			throw new Exception("EventHandler fail to initialize...::"+e.getMessage());
		}

	}

	public void raiseEvent(Session session, String eventMessage, String interfaceId)
	{
		TextMessage msg = null;
		QueueSender queueSender = null;
		QueueSession queueSession = (QueueSession) session;

		String eventQName = m_commonProperties.getProperty("EVENT_QUEUE");
		// The default is not "TRUE", so an absent key means non-persistent delivery.
		String attr = m_commonProperties.getProperty("USE_PERSISTENT_EVENT_DATA","FLASE");

		if ((eventQName == null) || (eventQName.equalsIgnoreCase("")))
		{
			return;
		}

		// raiseData also advances this counter, so event sequence numbers can skip values. On
		// reaching Long.MAX_VALUE it restarts at 0.
		m_sequenceNumber++;
		if (m_sequenceNumber == Long.MAX_VALUE)
		{
			m_sequenceNumber = 0;
		}

		try
		{
			msg = queueSession.createTextMessage(eventMessage);
			msg.setStringProperty("INTERFACE_SOURCE_TYPE", "EVENT");
			msg.setStringProperty("INTERFACE_TARGET_TYPE", "EVENT");
			msg.setStringProperty("INTERFACEID", interfaceId);
			msg.setStringProperty("SequenceNumber",""+m_sequenceNumber);
			msg.setStringProperty("SEQ_TIMESTAMP",""+TimeStamp.getLongTime(new Date()));

			Queue tmpQueue = queueSession.createQueue(eventQName);
			queueSender = queueSession.createSender(tmpQueue);
			// "TRUE" in any case uses the sender's default delivery mode; otherwise the message is
			// non-persistent with default priority and time-to-live 0, which in JMS means no
			// expiry.
			if(attr.equalsIgnoreCase("TRUE"))
				queueSender.send(msg);
			else
				queueSender.send(msg,javax.jms.DeliveryMode.NON_PERSISTENT,javax.jms.Message.DEFAULT_PRIORITY,0);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (queueSender != null)
			{
				try
				{
					queueSender.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Forwards the caller's own message to DATA_QUEUE after tagging ADAPTER_NAME with the first
	 * token of logMessage split on '[', ',' and ']'. For example, "[ADP1,recv] ok" gives "ADP1". A
	 * null or delimiter-only logMessage throws inside the try, so nothing is sent.
	 */
	public void raiseData(Session session, Message eventData, String logMessage)
	{
		QueueSession queueSession = (QueueSession) session;

		String dataQName = m_commonProperties.getProperty("DATA_QUEUE");
		String attr = m_commonProperties.getProperty("USE_PERSISTENT_BACKUP_DATA","FLASE");

		if ((dataQName == null) || (dataQName.equalsIgnoreCase("")))
		{
			return;
		}

		// The counter is advanced here but not written onto the data message.
		m_sequenceNumber++;
		if (m_sequenceNumber == Long.MAX_VALUE)
		{
			m_sequenceNumber = 0;
		}

		QueueSender queueSender = null;
		try
		{

			((Message) eventData).setStringProperty("ADAPTER_NAME", (new StringTokenizer(logMessage, "[,]")).nextToken());

			Queue tmpQueue = queueSession.createQueue(dataQName);
			queueSender = queueSession.createSender(tmpQueue);

			if(attr.equalsIgnoreCase("TRUE"))
				queueSender.send((Message) eventData);
			else
				queueSender.send((Message) eventData,javax.jms.DeliveryMode.NON_PERSISTENT,javax.jms.Message.DEFAULT_PRIORITY,0);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (queueSender != null)
			{
				try
				{
					queueSender.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Requires a public no-argument constructor. An unknown class, a failed instantiation or a
	 * class that is not a Connector is swallowed, and null is returned.
	 */
	public Connector createDestination(String className)
	{
		Connector adapterB = null;
		try
		{
			adapterB = (com.zentalin.eai.adapter.Connector) (Class.forName(className).newInstance());
		}
		catch (Exception e)
		{
		}

		return adapterB;
	}
}
