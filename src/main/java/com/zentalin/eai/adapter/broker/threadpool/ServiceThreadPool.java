/*
 * Creates and controls the worker threads for a broker. init makes one ServiceThread per key of
 * the broker's thread-queue map, giving each the queue for that id and the connector class name.
 * startAll and stopAll then start or interrupt every pooled thread, and the pool stays empty until
 * init has run.
 */
package com.zentalin.eai.adapter.broker.threadpool;

import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.LogHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceThreadPool
{
    private final List m_pool = new ArrayList();
    /**
     * Lock held while startAll and stopAll walk the pool; init fills the pool without taking it.
     */
    private final Object m_monitor = new Object();
    private ServiceBroker m_broker = null;
    private String m_classname = null;
    private LogHandler m_logHandler = null;

    public ServiceThreadPool(ServiceBroker broker, String classname)
    {
        m_broker = broker;
        m_classname = classname;
        m_logHandler = m_broker.getLogHandler();
    }
    
    public void init()
    {
        Iterator keys = m_broker.getThreadQueues().keySet().iterator();
        while (keys.hasNext())
        {
            String id = (String)keys.next();
            m_pool.add(createThread(m_broker.getQueue(id), id));
        }
    }
    
    /**
     * Logs the error and returns null when the ServiceThread constructor throws.
     */
    private synchronized Thread createThread(ThreadQueue tq, String id)
    {
    	ServiceThread thread = null;
		try
        {
			thread = new ServiceThread(m_broker, tq, m_classname, id);
        } 
		catch (Exception e)
        {
			m_logHandler.logMessage(this.getClass().getName(), e);
        } 
        return thread;
    } 
    
    public void startAll()
    {
        synchronized (m_monitor)
        {
            Iterator i = m_pool.iterator();
            while (i.hasNext())
            {
                Thread t = (Thread)i.next();
                t.start();
            }
        }
    }
    
    public void stopAll()
    {
        synchronized (m_monitor)
        {
            Iterator i = m_pool.iterator();
            while (i.hasNext())
            {
                Thread t = (Thread)i.next();
                // Each worker sees the interrupt either at its loop check or as an
                // InterruptedException from pop or sleep, and then leaves its loop.
                t.interrupt();
                t = null;
            }
        }
    }
    
    public boolean isStarted()
    {
    	return false;
    }
}
