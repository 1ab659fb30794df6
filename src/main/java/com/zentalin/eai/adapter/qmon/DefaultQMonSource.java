/*
 * Polls a JBoss MQ server for queue depths on a background thread and forwards alerts through
 * another Connector. initialize loads settings, optionally prepares the SMS-side JMSDestination,
 * resolves the destination connector and the skip/threshold config, connects, and then starts a
 * thread that calls receive every TIME_INTERVAL ms. Each receive walks the JNDI tree for queue
 * bindings and asks the JMX RMI adaptor for each queue's QueueDepth. It sends a message whenever a
 * depth reaches the COUNT threshold or exceeds a per-queue threshold. onClose stops the thread
 * through a volatile flag plus an interrupt and closes the connection, while most other Connector
 * methods have empty bodies.
 */
package com.zentalin.eai.adapter.qmon;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.jms.JMSConnection;
import com.zentalin.eai.adapter.jms.JMSDestination;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

// Periodically checks JBoss MQ queue depths and forwards the results to the destination
public class DefaultQMonSource implements Connector
{
    private Adapter m_adapter;
    protected JMSConnection m_jmsConnection;

    /**
     * Shared configuration singleton, read only for the monitor properties when SMS is enabled.
     */
    private ConfigHandler m_configHandler = ConfigHandler.getInstance();

    protected Properties m_sourceProperty;

    private LogHandler m_logHandler;
    private Connector destination;
    /**
     * Set from SMS_ENABLE in initialize; any value other than TRUE (case-insensitive) keeps the
     * SMS branch of receive off.
     */
    String smsEnable = "FALSE";
    private QmonConfigHandler m_qmonConfigHandler;

    private Properties m_monitorProperties;

    /**
     * Initialized only when SMS_ENABLE is TRUE, and then passed to destination.send as the target
     * object for SMS alerts.
     */
    private JMSDestination jms = new JMSDestination();

    /**
     * Used inside the poll thread to print each cycle's time; the pattern matches the to_timestamp
     * format in QMonConstants.SQL_INSER_QUEUE.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Connection properties taken from m_jmsConnection after connect; receive and the poll loop
     * read JMSPROVIDER_URL from them, so they are set before the thread starts.
     */
    Properties conn = null;

    /**
     * Volatile so that the thread reference and the flag written by onClose on another thread are
     * seen by the poll loop.
     */
    private volatile Thread m_pollThread;
    private volatile boolean m_closed = false;

    /**
     * The one-argument form does nothing; setup needs the Adapter that is passed to the
     * two-argument form.
     */
    public void initialize(Properties properties) throws Exception
    {
    }

    /**
     * After setup and connect it starts a thread that polls queue depths every TIME_INTERVAL
     * milliseconds in a loop until onClose, and returns. Any failure in the setup
     * block is rethrown as ConfigSetException with the original message only.
     */
    public void initialize(Properties properties, Object obj) throws Exception
    {
        try
        {
            m_sourceProperty = properties;
            m_adapter = (Adapter)obj;
            m_logHandler = m_adapter.getLogHandler();

            m_jmsConnection = new JMSConnection(m_sourceProperty, this);

            smsEnable = m_sourceProperty.getProperty("SMS_ENABLE","FALSE");
            if (smsEnable.equalsIgnoreCase("TRUE"))
            {
            	m_monitorProperties = m_configHandler.getMonitorProperty();
            	 
                jms.initialize(m_monitorProperties,obj);

            }
           
            // The connector named by DESTINATION_NAME carries every alert sent by receive.
            destination = m_adapter.getDestination(m_sourceProperty.getProperty("DESTINATION_NAME"));

            m_qmonConfigHandler = new QmonConfigHandler();
            // A null QUEUE_CONFIG_PATH makes the handler fall back to queueMonitor.cfg in the
            // working directory.
            m_qmonConfigHandler.loadConfigFile(m_sourceProperty.getProperty("QUEUE_CONFIG_PATH"));
        }
        catch (Exception e)
        {
        	 	throw new ConfigSetException(e.getMessage());
         }

        try
        {
            // Connects only after configuration has succeeded; connection exceptions pass through
            // unchanged instead of being wrapped.
            m_jmsConnection.connect();
            System.out.println("SOURCE INIT SUCCESS");

        }
        catch (CreateConnException ce)
        {
        	 	throw ce;
         }

        catch (ConfigSetException e)
        {
        	 	throw e;
        }
        // Parsed after connecting, so a missing or non-numeric TIME_INTERVAL throws
        // NumberFormatException out of initialize and no poll thread starts.
        long timeInterval = Long.parseLong(m_sourceProperty.getProperty("TIME_INTERVAL"));

        conn = m_jmsConnection.getConnProperty();

        // Cleared before starting so the new loop runs until the next onClose.
        m_closed = false;
        m_pollThread = new Thread(() -> { try {
        String monitorTime = null;
        while (!m_closed)
        {
            monitorTime = dateFormat.format(new Date());

            System.out.println();
            System.out.println("############  URL  :: "+conn.getProperty("JMSPROVIDER_URL")+" ############");
            System.out.println("############  TIME :: "+monitorTime+" ############");
            // receive catches failures inside its own try, so a failed check does not end the
            // loop; interruption or an exception thrown outside that try does.
            receive(0L);
            // onClose's interrupt ends this sleep with InterruptedException, which restores the
            // interrupt flag and lets the thread exit.
            Thread.sleep(timeInterval);
        }
        } catch (InterruptedException ie) { Thread.currentThread().interrupt(); } catch (Exception e) { m_logHandler.logMessage(getClass().getName(), e); } });
        m_pollThread.start();
    }

    public void send(Object obj) throws Exception
    {
    }

    public void send(Object obj, String s) throws Exception
    {

    }

    public void send(String s, String s1, boolean flag) throws Exception
    {
    }

    public void send(String chainID, String message, String s1) throws Exception
    {
    }

    public void send(Object obj, byte abyte0[], String s) throws Exception
    {
    }

    public void send(Object obj, String s, String s1, long lTime) throws Exception
    {
    }

    /**
     * Runs one monitoring pass over all queues; the timeout argument is ignored and the returned
     * value is null. COUNT is parsed before the try, so a missing COUNT throws to the poll thread,
     * which logs it and stops.
     */
    public ReceivedDataStructure receive(long receiveTimeOut) throws Exception
    {
        ReceivedDataStructure receiveData = null;
        int qCount = Integer.parseInt(m_sourceProperty.getProperty("COUNT"));
        try
        {
            final Context ctx = m_jmsConnection.getContext();
            // The JMX adaptor is looked up in the same JNDI context used for JMS, so depth queries
            // go to the provider's MBean server.
            RMIAdaptor jbossAdaptor = (RMIAdaptor) ctx.lookup("jmx/rmi/RMIAdaptor");
            ArrayList qConfigs = new ArrayList();
            // Starts at the context root with no prefix and collects queue names from the whole
            // tree.
            discoverDestinationConfigsFromContext(null, ctx, qConfigs);

            Session session = m_jmsConnection.getSession(true);
            // One text message serves every queue over the threshold; its LINKNAME and QUEUECOUNT
            // properties are overwritten before each send.
            Message sms = session.createTextMessage();

            for(int i = 0; i < qConfigs.size(); i++) {

                String queueName = (String) qConfigs.get(i);
                Object obj = jbossAdaptor.getAttribute(
                                new ObjectName("jboss.mq.destination:"
                                               + "name=" + queueName + ","
                                               + "service=Queue"),
                                "QueueDepth");

                int qDepth  = Integer.parseInt(obj.toString());

                // Inclusive test: with COUNT=50, a depth of 50 sends the message and a depth of 49
                // does not.
                if ( qDepth >= qCount )
                {
                	sms.setStringProperty(QMonConstants.LINK_NAME,queueName);
                	sms.setIntProperty(QMonConstants.QUEUE_COUNT,qDepth);

                    // Each alert is committed right after its send, independently of the queues
                    // checked later.
                    destination.send(sms, conn.getProperty("JMSPROVIDER_URL"));
                    destination.commit();
                }

                // SMS 처리
                if (qDepth > 0 && smsEnable.equalsIgnoreCase("TRUE"))
                {
                    // The skip key is adapterName;queueName, compared exactly with the pairs
                    // loaded from SKIP_QUEUE_LIST; adapter TEST and queue M23K.ST01 give
                    // TEST;M23K.ST01.
                    if (!m_qmonConfigHandler.checkSkip(m_adapter.getAdapterName()+";"+queueName))
                    {
                        // checkCount returns the per-prefix threshold, 100 by default; the test is
                        // strict, so a depth of 100 against the default sends nothing and 101
                        // sends.
                        if (qDepth > m_qmonConfigHandler.checkCount(queueName))
                        {
                            destination.send(jms, queueName, qDepth+"", 0L);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure ends the rest of this pass; queues after the failing one are not checked
            // until the next cycle.
            m_logHandler.logMessage(1, "ERROR", "", "", e.getMessage());
        }
        return receiveData;
    }

    /**
     * Depth-first walk of a JNDI context: queues go into result and subcontexts are descended with
     * a slash-joined prefix. The stored name is the binding's name within its own context, not the
     * prefixed path.
     */
    private void discoverDestinationConfigsFromContext(String prefix, Context ctx, ArrayList result)  throws JMSException
    {
        try
        {
            NamingEnumeration enum1 = ctx.list("");
            while (enum1.hasMore())
            {
                NameClassPair ncp = (NameClassPair)enum1.next();
                try
                {
                    // Each binding is looked up on its own, so a failing lookup is logged and the
                    // walk moves on to the next name.
                    Object binding = ctx.lookup(ncp.getName());
                    if (binding instanceof Destination)
                    {
                        // Only queues are collected; topics are ignored.
                        if (binding instanceof Queue)
                        {

                            result.add(ncp.getName());
                        }
                        else if (binding instanceof Topic)
                        {
                        }
                    }
                    else if (binding instanceof Context)
                    {
                        String newPrefix = null;
                        if (prefix == null)
                        {
                            newPrefix = ncp.getName();
                        }
                        else
                        {
                            newPrefix = prefix + "/" + ncp.getName();
                        }
                        discoverDestinationConfigsFromContext(newPrefix, (Context)binding, result);
                    }
                }
                catch (Throwable th)
                {
                    m_logHandler.logMessage(this.getClass().getName(), th);
                }
            }
        }
        catch (Exception e)
        {
            // A failure while listing or iterating the context is logged, and the names collected
            // so far stay in result.
            m_logHandler.logMessage(this.getClass().getName(), e);
        }
    }

    public void commit() throws Exception
    {
    }

    public void rollback()
    {
    }

    public void setName(String s)
    {
    }

    public String getName()
    {
        return null;
    }

    public void checkResendStart(Object obj)
    {
    }

    public LogInformation getLogInfo()
    {
        return null;
    }

    /**
     * Stops the polling loop started in initialize and closes the JMS connection.
     */
    public void onClose()
    {
        // The flag is set before the interrupt, so a loop that is woken early sees it and exits
        // instead of polling again.
        m_closed = true;
        Thread pollThread = m_pollThread;
        if (pollThread != null)
        {
            pollThread.interrupt();
        }
        // Closed after the thread has been signalled; receive takes its context and session from
        // this connection.
        m_jmsConnection.closeConnection();
    }

    public void reconnect()
    {
    }

    public LogHandler getLogHandler()
    {
        return m_logHandler;
    }

    public void startTask()
    {
    }

    public void startTask(Object obj)
    {
    }

    public Controller getController()
    {
        return null;
    }

    /**
     * Fixed answers: isConnected always reports false and getConnFlag always reports true,
     * whatever the JMS connection state.
     */
    public boolean isConnected()
    {
        return false;
    }

    public boolean getConnFlag()
    {
        return true;
    }
	public Object receive(long l, boolean flag) throws Exception
	{
		return null;
	}
	public void transactAction(boolean flag, String s, Object obj)
	throws Exception
	{
	}
	
	public void LQClose()
	{
	}

}
