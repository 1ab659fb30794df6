/*
 * Receives JMS messages one at a time and forwards each to a destination that the adapter manager
 * looks up under the DESTINATION_NAME property. The session is committed after the destination
 * finishes its batch, or rolled back after it aborts. start must run first: it stores the
 * properties and context, builds the connection manager around this object, initializes it and
 * then loops forever on receive3. The AdapterDestination callbacks implemented here do nothing.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.common.EventLogger;
import com.zentalin.eai.adapter.common.EventTracker;
import com.zentalin.eai.adapter.exception.AdapterInitException;
import com.zentalin.eai.adapter.jms.JMSConnectionManager;
import com.zentalin.eai.adapter.AdapterDestination;
import com.zentalin.eai.adapter.AdapterManager;

import java.util.Properties;

import javax.jms.Message;

/**
 * Event source that receives JMS messages and hands them to the configured destination.
 */
public class JMSEventSource implements AdapterDestination {

    protected JMSConnectionManager jmsSession;
    protected Properties properties;

    private EventLogger errorReporter;
    private AdapterDestination messageHandler;

    protected AdapterManager context;

    public JMSEventSource() {
    }

    /**
     * Sets up the JMS connection and then receives messages in an endless loop.
     */
    public void start(Properties props, Object _context) throws Exception {
        properties = props;
        context = (AdapterManager) _context;
        // The destination is looked up before any connection exists; a context that is not an
        // AdapterManager fails this cast with a ClassCastException.
        messageHandler = context.getSource(properties.getProperty("DESTINATION_NAME"));
        try {
            jmsSession = new JMSConnectionManager(properties, this);  
            errorReporter  = EventLogger.getInstance();
        } catch (Exception e) {
            // Failures building the connection manager or logger surface as AdapterInitException
            // with only the original message.
            throw new AdapterInitException(e.getMessage());
        }

        try {
            // After initialization the loop has no exit, so start ends only by throwing, rethrown
            // as a plain Exception with just the message.
            jmsSession.initialize();
            System.out.println("SOURCE INIT SUCCESS");
            while (true) receive3(0);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Receives one message, passes it to the destination and commits;
     * on failure the batch is aborted and the session rolled back.
     */
    public ReceivedDataStructure receive3(long timeout) 
        throws Exception {

        ReceivedDataStructure rds = null;

        long        waitTime     = 0;
        String      appertainsTo = null;
        String      messageID    = null;

        try {

            // A wait of zero makes the JMS receive block until a message arrives.
            Message msg = jmsSession.getConsumer().receive(waitTime);

            if (msg == null) {
                return null;
            }

            // The commit follows finishBatch, so the message is committed only after the
            // destination handled it without throwing.
            messageHandler.onMessage(msg);
            messageHandler.finishBatch();
            (jmsSession.getSession(true)).commit();
        } catch(Exception e) {
            // A failure anywhere above aborts the batch and rolls back the session; the error is
            // logged, not rethrown, so the loop in start keeps receiving.
            messageHandler.abortBatch();
            (jmsSession.getSession(true)).rollback();
            
            errorReporter.logError(getSourceName(), e);
        }
        // Callers get null both when no message arrived and after a message was handled.
        return rds;
    }

    public EventTracker getState() {
        return null;
    }

    public void reset() {
        return;
    }

    /**
     * This null is the source name passed to the error log in receive3.
     */
    public String getSourceName() {
        return null;
    }
    
    public void onMessage(Object obj) throws Exception {
        return;
    }

    public void onFault(Object code, String msg) throws Exception {
        return;
    }

    public void onResponse(Object obj) {
        return;
    }

    public void shutdown() {
        return;
    }

    public void onStatusChange(String str, String s2, boolean flag) throws Exception {
        return;
    }

    public void onAttribute(String str, String s1, String s2) throws Exception {
        return;
    }

    public void onTimeout(Object obj, String str, String s1, long l) throws Exception {
        return;
    }

    public void finishBatch() throws Exception {
        return;
    }

    public void abortBatch() {
        return;
    }

    public void onDestinationChange(String str) {
        return;
    }
}
