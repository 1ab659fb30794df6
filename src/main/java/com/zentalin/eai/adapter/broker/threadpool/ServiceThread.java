/*
 * Runs one worker for one queue. It first builds a connector from a class name and the broker's
 * properties for this thread's id. It then repeatedly takes items from its ThreadQueue, passes
 * each to the connector and commits the queue after success. The commit empties the queue file,
 * which is what lets the next push on that queue be accepted.
 */
package com.zentalin.eai.adapter.broker.threadpool;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.broker.entities.ServiceSharedInfo;
import com.zentalin.eai.adapter.common.LogHandler;

import java.util.Properties;

public class ServiceThread extends Thread
{
    private ThreadQueue m_queue = null;
    private String m_connectorName = null;
    private Connector m_connector = null;
    private String m_id = null;
    private ServiceBroker m_broker = null;
    private LogHandler m_logHandler = null;
    private long m_interval = 3000;

    public ServiceThread(ServiceBroker broker, ThreadQueue queue, String connectorName, String id)
    {
        m_broker = broker;
        m_connectorName = connectorName;
        m_queue = queue;
        m_id = id;
        m_logHandler = m_broker.getLogHandler();
    }

    public void run()
    {
        ServiceSharedInfo shared = null;
        while (true)
        {
        	try
            {
	            // The loop body runs once: setup either breaks out below, or, if the properties
	            // lookup, class load, instantiation or reconnect throws, logs and ends the thread
	            // before any work is taken.
	            Properties prop = m_broker.getServiceProperties(m_id);
	            m_connector = (Connector)Class.forName(m_connectorName).newInstance();
	            try
	            {
	            	m_connector.initialize(prop, m_broker);
	            	// Wait time in milliseconds, used when pop returns nothing or a task fails; if
	            	// initialize or this parse throws, the value stays at its initial 3000 and
	            	// reconnect is tried instead.
	            	m_interval = Long.parseLong(prop.getProperty("ONMESSAGE_WAIT_TIME","3000"));
	            }
	            catch (Exception e)
	            {
	            	m_logHandler.logMessage(this.getClass().getName(), e);
	            	m_connector.reconnect();
	            }
	            break;
            }
            catch (Exception e)
            {
            	m_logHandler.logMessage(this.getClass().getName(), e);
                return;
            }
        }        
        
        while(true)
        {
            if (Thread.currentThread().isInterrupted())
                break;
            try 
            {
                // An item is cleared only after startTask and commit both succeed, so an item
                // whose task throws is kept and retried after the sleep below instead of a new one
                // being popped.
                if (shared == null)
                    shared = m_queue.pop();
                if (shared != null)
                {
                    m_connector.startTask(shared);
                    m_queue.commit();
                    shared = null;
                }
                else
                	sleep(m_interval);
            }
            catch (InterruptedException e) {
            	m_logHandler.logMessage(this.getClass().getName(), e);
                break;
            }catch (Exception e)
            {
            	m_logHandler.logMessage(this.getClass().getName(), e);
            	// a failure while waiting after an error ends the thread
            	try
            	{
            		sleep(m_interval);
            	}
            	catch (Exception ie)
            	{
            		m_logHandler.logMessage(this.getClass().getName(), ie);
            		break;
            	}
            }
        }
    }
    
    public synchronized boolean getConnFlag() {
        return m_connector.getConnFlag();
    }
}
