/*
 * Gives one worker a single-slot work queue backed by a file. push serializes an item to the file
 * and adds it to an in-memory list, pop hands items to the worker, and commit truncates the file
 * once the worker is done. A non-empty file means an item is still pending, so push refuses new
 * items until commit runs. At construction, an item left in the file is read back into the list so
 * that it is processed again. The broker status for this id becomes TRUE when an item is queued or
 * pending and FALSE on commit.
 */
package com.zentalin.eai.adapter.broker.threadpool;

import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.broker.entities.ServiceSharedInfo;
import com.zentalin.eai.adapter.common.LogHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreadQueue
{
	private String m_id;
	private ServiceBroker m_broker;
    private String m_queueFileName;
    private String m_queueFilePath;
    private String m_queueDir = "queue";
    private File m_queueFile;
    /**
     * Monitor that guards the list and carries the wait/notify hand-off between push and pop.
     */
    private Object syncObj = null;
    private List m_queue = null;
    private LogHandler m_logHandler = null;
    
    public ThreadQueue(ServiceBroker broker, String id, String queueFileName)
    {
        m_broker = broker;
        m_id = id;
        m_queueFileName = queueFileName;
        syncObj = new Object();
        m_queue = new ArrayList();
        m_logHandler = m_broker.getLogHandler();
        initQueue();
    }
    
    public void initQueue()
    {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        
        try 
        {
            // The broker path and the directory name are joined with no separator added, so a path
            // of base/ gives base/queue.
            m_queueFilePath = new StringBuffer().append(m_broker.getPath()).append(m_queueDir).toString();
            File queueDir = new File(m_queueFilePath);
            if (queueDir.isDirectory())
            {
                m_queueFile = new File(queueDir, m_queueFileName);
                if (m_queueFile.exists())
                {
                	fis = new FileInputStream(m_queueFile);
                    // A zero-length file is the committed, empty state, so only a non-empty file
                    // is read as a pending item.
                    if (m_queueFile.length() != 0)
                    {
                        ois = new ObjectInputStream(fis);
                        ServiceSharedInfo ssi = null;
                        try
                        {
                            ssi = (ServiceSharedInfo)ois.readObject();
                            m_queue.add(ssi);
                            m_broker.setStatus(m_id, "TRUE");
                        }
                        catch (Exception eee)
                        {
                        	m_logHandler.logMessage(1, m_id, "ERROR", "EAI_410", "SERVICE THREADQUEUE CRASH ERROR :: " + eee.getMessage() + " :: INIT QUEUE", null, null, null);
                            // An unreadable file is discarded by truncating it, which also sets
                            // the status to FALSE, so the queue starts empty.
                            commit();
                        }
                    }
                }
            }
            else
            {
                // The file itself is not created here; the first push takes the missing-file
                // branch and creates it.
                queueDir.mkdirs();
                m_queueFile = new File(queueDir, m_queueFileName);
            }
        }
        catch (Exception e)
        {
        	m_logHandler.logMessage(this.getClass().getName(), e);
        } finally {
        	try
            {
        		if(ois != null)
        		{
        			ois.close();
        		}
        		if(fis != null)
        		{
        			fis.close();
        		}
            } catch (Exception e)
            {
            	m_logHandler.logMessage(this.getClass().getName(), e);
            } 	
        }
    } 
    
    public ServiceSharedInfo pop() throws InterruptedException
    {
        synchronized(syncObj)
        {
            // Blocks until push notifies. push also notifies when it refuses an item, so the list
            // can still be empty on waking; the size is checked again and null is returned, which
            // the worker treats as idle time.
            if (m_queue.isEmpty())
                syncObj.wait();
            if(m_queue.size() != 0)
                return (ServiceSharedInfo)m_queue.remove(0);
            else
                return null;
        }
    }

    public int push(ServiceSharedInfo ssi)
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        int resultFlag = 0;
        try
        {
            // An existing file with content holds an item that is not yet committed, so nothing is
            // written and -1 is returned while the status stays TRUE.
            if (m_queueFile.exists())
            {
                    synchronized (syncObj)
                    {
                        try
                        {
                            if(m_queueFile.length() == 0)
                            {
                                fos = new FileOutputStream(m_queueFile, false);
                                oos = new ObjectOutputStream(fos);
                                oos.writeObject(ssi);
                                oos.flush();
                                m_queue.add(ssi);
                                m_broker.setStatus(m_id, "TRUE");
                            }
                            else
                            {
                            	m_broker.setStatus(m_id, "TRUE");
                                resultFlag = -1;
                            }  
                        }
                        catch (Exception e)
                        {
                        	m_logHandler.logMessage(this.getClass().getName(), e);
                        	resultFlag = -1;
                            // Rethrown so the outer handler logs again and returns -1; when the
                            // write itself fails, the item never reaches the list.
                            throw e;
                        }
                        finally
                        {
                            if (oos != null)
                            {
                                oos.close();
                                oos = null;
                            }
                            if (fos != null)
                            {
                                fos.close();
                                fos = null;
                            }
                        } 
                        // Wakes one waiting pop in both the written and the refused case.
                        syncObj.notify();
                    } 
            }
            else
            {
                synchronized (syncObj)
                {
                    try
                    {
                        fos = new FileOutputStream(m_queueFile, false);
                        oos = new ObjectOutputStream(fos);
                        oos.writeObject(ssi);
                        oos.flush();
                        m_queue.add(ssi);
                        m_broker.setStatus(m_id, "TRUE");
                    }
                    catch (Exception e)
                    {
                    	m_logHandler.logMessage(this.getClass().getName(), e);
                    	resultFlag = -1;
                        throw e;
                    }
                    finally
                    {
                        if (oos != null)
                            oos.close();
                        if (fos != null) 
                            fos.close(); 
                    }
                    syncObj.notify();
                } 
            }
        }
        catch (Exception e)
        {
        	m_logHandler.logMessage(this.getClass().getName(), e);
        	resultFlag = -1;
        }
        finally
        {
        	try
            {
        		if(oos != null)
        		{
        			oos.close();
        		}
        		if(fos != null)
        		{
        			fos.close();
        		}
            } catch (Exception e)
            {
            	m_logHandler.logMessage(this.getClass().getName(), e);
            } 	
        }
        // 0 means the item was written and queued; -1 means it was refused because an item is
        // pending, or an error occurred.
        return resultFlag;
    }
    
    /**
     * Synchronized on this object, not on syncObj, so it does not wait for push or pop. The worker
     * calls it after a task, and initQueue calls it when the file cannot be read.
     */
    public synchronized void commit()
    {
        try
        {
        	// Opening with append set to false and closing at once truncates the file to zero
        	// length, the state push needs before it accepts the next item.
        	FileOutputStream fos = new FileOutputStream(m_queueFile, false);
            fos.close();
            m_logHandler.logMessage(4, m_id, "NORMAL", "EAI_121", "Commited successfully :: " + m_queueFile.length() + " :: " + m_queueFile.getName() + " SIZE AFTER COMMIT", null, null, null);
            m_broker.setStatus(m_id, "FALSE");
        }
        catch (Exception e)
        {
        	m_logHandler.logMessage(this.getClass().getName(), e);
        }
    } 
}
