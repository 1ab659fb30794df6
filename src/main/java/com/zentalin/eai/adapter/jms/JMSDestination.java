/*
 * Delivers adapter data to JMS queues or topics and never receives anything: both receive methods
 * return null. The two initialize methods must run first. They read the destination properties,
 * choose a queue or topic name prefix, build the optional LocalQueue, connect through
 * JMSConnection and start draining any data still held locally. The public send overloads take TC
 * strings, files, forwarded JMS messages, or header maps with raw bytes, and startTask takes the
 * same kinds of input from a ServiceBroker's shared info. All of these funnel into three private
 * sendMessage variants. When the local queue is enabled, the byte-body variant stores data locally
 * instead of sending it whenever the connection is down, reconnecting or resending, and signals
 * this with SendDataLocalQueue. The shared m_logInfo holds the interface ID, send time and TC
 * snippet of the latest send, and the later log calls read them back.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.exception.AdapterTypeException;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.exception.EAIHeaderException;
import com.zentalin.eai.adapter.exception.FileReadException;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.exception.InvalidValueException;
import com.zentalin.eai.adapter.exception.JMSConnException;
import com.zentalin.eai.adapter.exception.LQException;
import com.zentalin.eai.adapter.exception.LQMaxSizeException;
import com.zentalin.eai.adapter.exception.LookupFailException;
import com.zentalin.eai.adapter.exception.PostProcessException;
import com.zentalin.eai.adapter.exception.SendDataException;
import com.zentalin.eai.adapter.exception.SendDataLocalQueue;
import com.zentalin.eai.adapter.exception.SendDataOneException;
import com.zentalin.eai.adapter.exception.SendQueueBoundException;
import com.zentalin.eai.adapter.lq.LocalQueue;
import com.zentalin.eai.adapter.util.CharSetConverter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * This class makes JMS Adapter files as local target.
 * <p>
 * 
 * 로컬 타겟으로서의 JMS Adapter를 작성하기 위해 Connector를 구현
 * Input 인터페이스를 제공하지는 않는다.
 * 
 */


public class JMSDestination implements Connector {

    /**
     * Set only by the two-argument initialize, from an Adapter or a ServiceBroker. It supplies the
     * log handler and the adapter name, and when it is a ServiceBroker it also supplies the shared
     * info, whose QUEUE_NAME list is used when the sender has no fixed queue.
     */
    private Controller      m_adapter           = null;             // EAI Adapter
    private String          m_destinationName   = null;             // Adapter Name
    /**
     * Created afresh by each initialize with this destination as owner. It hands out sessions,
     * senders, publishers and destination lookups, and its connection and reconnect flags decide
     * whether data goes to JMS or to the local queue.
     */
    private JMSConnection   m_jmsConnection     = null;             // JMS connection
    /**
     * Singleton configuration source. It supplies common properties (ENCODING_VALUE,
     * EAI_BASE_DIRECTORY, EVENT_TYPE, EVENT_QUEUE) and the per-interface IFD properties looked up
     * by interface ID.
     */
    private ConfigHandler   m_configHandler     = ConfigHandler.getInstance();
    /**
     * Destination settings read here include QUEUE_PREFIX, TOPIC_PREFIX, ENABLE_LOCALQUEUE,
     * DESTINATION_NAME, MAX_LQ_SIZE and TOPIC_TIME_TO_LIVE.
     */
    private Properties      m_destinationProperty = null;           // destination property
    /**
     * Built only when m_enableLQ is true and stays null otherwise. Every push or resend path is
     * reached only behind an m_enableLQ check or a connection check that assumes it exists.
     */
    private LocalQueue      m_localQueue        = null;             // Local Queue
    /**
     * True only when ENABLE_LOCALQUEUE equals TRUE, ignoring case. It selects the five-argument
     * sendMessage path and allows data to be stored locally while the connection is down.
     */
    public boolean         m_enableLQ          = false;            // whether Local Queue is used
    private LogHandler      m_logHandler        = null;
    /**
     * Mutable log context that every send overwrites. Later log calls read its ID, send time, TC
     * snippet, process time and time gap, so a method that does not refresh it logs the values of
     * the previous send.
     */
    private LogInformation  m_logInfo           = null;
    /**
     * Charset name used for every String-to-byte and byte-to-String conversion of message bodies
     * and TC snippets.
     */
    private String          m_encodeValue       = null;             // encoding value
    /**
     * At most one of the two prefixes is set, and QUEUE_PREFIX wins when both keys exist. When
     * set, the prefix is prepended to every queue name built by getQueueNames, pushMessage and the
     * error-queue send.
     */
    private String          m_queuePrefix       = null;             // queue name prefix
    /**
     * Used only by getTopicNames. It stays null when QUEUE_PREFIX is also configured, because the
     * queue prefix is checked first.
     */
    private String          m_topicPrefix       = null;             // topic name prefix

    /**
     * This method sets properties of destination adapter. Parameter
     * destProperty is configed property and controller has information about
     * working EAI Adapter.
     * <p>
     * 
     * @param destProperty
     * 		작성된 속성 파일
     * @param adapter
     * 		Adapter 또는 ServiceBroker
     */
    public void initialize(java.util.Properties destProperty, Object adapter)
            throws Exception {
        // These locals are filled only inside the local-queue branch and handed to the LocalQueue
        // constructor afterwards. maxLqSize starts as "FALSE" but becomes null if the local queue
        // is enabled and MAX_LQ_SIZE is missing.
        String maxLqSize = "FALSE";
        String baseDirectory = null;
        String destinationName = null;
        String adapterName = null;
        try {
            // Any other object type leaves m_adapter null, so the getLogHandler call below throws,
            // and the catch reports it as ConfigSetException.
            if (adapter instanceof Adapter) {
                m_adapter = (Adapter) adapter;
            } else if (adapter instanceof ServiceBroker) {
                m_adapter = (ServiceBroker) adapter;
            }
            m_logHandler = m_adapter.getLogHandler();
            m_destinationProperty = destProperty;
            m_jmsConnection = new JMSConnection(m_destinationProperty, this);
            m_logInfo = new LogInformation();
            // A missing ENABLE_LOCALQUEUE counts as FALSE. Only the exact word TRUE, in any case,
            // enables the local queue.
            String enableLQ = m_destinationProperty.getProperty(
                            "ENABLE_LOCALQUEUE", "FALSE");
            m_encodeValue = m_configHandler.getCommonProperty().getProperty(
                            "ENCODING_VALUE");
            // QUEUE_PREFIX takes precedence over TOPIC_PREFIX. Having neither is only logged as
            // EAI_999 and is not an error, so names are then used exactly as configured.
            if (m_destinationProperty.containsKey("QUEUE_PREFIX")) {
                m_queuePrefix = m_destinationProperty
                                .getProperty("QUEUE_PREFIX");
            } else if (m_destinationProperty.containsKey("TOPIC_PREFIX")) {
                m_topicPrefix = m_destinationProperty
                                .getProperty("TOPIC_PREFIX");
            } else {
                m_logHandler.logMessage(3, null, "NORMAL", "EAI_999",
                                "QUEUE PREFIX OR TOPIC PREFIX WAS NOT SETTED",
                                null, null, null);
            }

            // The base directory, adapter name, destination name and size limit are read only when
            // the local queue is on. They later become the LocalQueue's storage location and
            // limit.
            if (enableLQ.equalsIgnoreCase("TRUE")) {
                m_enableLQ = true;
                baseDirectory = m_configHandler.getCommonProperty().getProperty(
                                "EAI_BASE_DIRECTORY");
                adapterName = m_adapter.getAdapterName();
                destinationName = m_destinationProperty
                                .getProperty("DESTINATION_NAME");
                maxLqSize = m_destinationProperty
                                .getProperty("MAX_LQ_SIZE");
            } else {
                m_enableLQ = false;
            }
            
        } catch (Exception e) {
            // destinationName is still null here unless the failure happened after
            // DESTINATION_NAME was read, so the message often shows ::DESTINATION::null.
            throw new ConfigSetException("::DESTINATION::"
                            + destinationName + "::" + e.getMessage());
        }
        // The local queue is built and initialised before connecting, so the resend check at the
        // end can drain it at once. A failure is logged as EAI_237 and raised as LQException,
        // which keeps it apart from the CreateConnException thrown by connect.
        try {
            if (m_enableLQ) {
                m_localQueue = new LocalQueue(baseDirectory, 
                		  adapterName, destinationName,
                		  m_enableLQ, maxLqSize, m_encodeValue, this);      
                m_localQueue.initLocalQueue();
            }
        } catch (Exception e) {
            m_logHandler.logMessage(3, null, "ERROR", "EAI_237",
                            "Local Queue initiation failed::" + e.getMessage(),
                            null, null, null);
            throw new LQException(e.getMessage());
        }

        try {
            // A failed connect stops initialisation here, so no resend is attempted. The local
            // queue, if built, stays initialised.
            m_jmsConnection.connect();
        } catch (Exception e) {
            throw new CreateConnException(e.getMessage());
        }
        // Runs last, once both the local queue and the connection exist, so stored data starts
        // flowing as soon as the destination is ready.
        try {
            // begin to resend data from Local Queue
            checkResendStart(this);
        } catch (Exception e) {
            throw new LQException(e.getMessage());
        }
    }
    
    /**
     * This method starts resending data from the Local Queue when it is enabled
     * and the JMS connection is up.
     */
    public void checkResendStart(Object destAdapter) throws Exception {
        // Does nothing unless the local queue is enabled and the connection flag reads true. The
        // argument must be a JMSDestination, or the cast fails and the failure is reported as
        // LQException.
        try {
            JMSDestination destAdp = (JMSDestination) destAdapter;
            boolean connFlag = m_jmsConnection.getConnectionFlag();
            if (m_enableLQ) {
                if (connFlag) {
                    // begin to resend data from Local Queue
                    m_localQueue.initPopData(destAdp);
                    if (m_localQueue.m_popAvailable_Flag)
                        m_localQueue.popDataFromLQ();
                }
            }
        } catch (Exception e) {
    		// Any failure in setup or popping is logged as EAI_237 and rethrown as LQException,
    		// which initialize and sendMessage pass on unchanged.
    		m_logHandler.logMessage(3, null, "ERROR", "EAI_237",
    		"Failed to resend data from Local Queue", null, null, null);
    		throw new LQException(e.getMessage());
        }
    }

    /**
     * This method sets properties of destination adapter. Parameter
     * destProperty is configed property.
     * <p>
     * 
     * @param destProperty
     * 		작성된 속성 파일
     */
    public void initialize(java.util.Properties destProperty) throws Exception {
        // Mirrors the two-argument initialize but never assigns m_adapter or m_logHandler. It
        // relies on both having been set already, since the missing-prefix log and the adapter
        // name lookup use them.
        String maxLqSize = "FALSE";
        String baseDirectory = null;
        String destinationName = null;
        String adapterName = null;
        try {

            m_destinationProperty = destProperty;
            m_jmsConnection = new JMSConnection(m_destinationProperty, this);
            m_logInfo = new LogInformation();
            String enableLQ = m_destinationProperty.getProperty(
                            "ENABLE_LOCALQUEUE", "FALSE");
            m_encodeValue = m_configHandler.getCommonProperty().getProperty(
                            "ENCODING_VALUE");
            if (m_destinationProperty.containsKey("QUEUE_PREFIX")) {
                m_queuePrefix = m_destinationProperty
                                .getProperty("QUEUE_PREFIX");
            } else if (m_destinationProperty.containsKey("TOPIC_PREFIX")) {
                m_topicPrefix = m_destinationProperty
                                .getProperty("TOPIC_PREFIX");
            } else {
                m_logHandler.logMessage(3, null, "NORMAL", "EAI_999",
                                "QUEUE PREFIX OR TOPIC PREFIX WAS NOT SETTED",
                                null, null, null);
            }

            if (enableLQ.equalsIgnoreCase("TRUE")) {
                m_enableLQ = true;
                baseDirectory = m_configHandler.getCommonProperty().getProperty(
                                "EAI_BASE_DIRECTORY");
                // m_adapter is dereferenced here only when the local queue is enabled. If it is
                // null, the catch turns the failure into ConfigSetException.
                adapterName = m_adapter.getAdapterName();
                destinationName = m_destinationProperty
                                .getProperty("DESTINATION_NAME");
                maxLqSize = m_destinationProperty
                                .getProperty("MAX_LQ_SIZE");
            } else {
                m_enableLQ = false;
            }
        } catch (Exception e) {
            throw new ConfigSetException("::DESTINATION::"
                            + destinationName + "::" + e.getMessage());
        }
        try {
            if (m_enableLQ) {
                    m_localQueue = new LocalQueue(baseDirectory, 
                    		  adapterName, destinationName,
                    		  m_enableLQ, maxLqSize, m_encodeValue, this);      
                m_localQueue.initLocalQueue();
            }
        } catch (Exception e) {
    		m_logHandler.logMessage(3, null, "ERROR", "EAI_237",
                    "Local Queue initiation failed::" + e.getMessage(), null,
                    null, null);
    		throw new LQException(e.getMessage());
        }

        // Same order as the other initialize: local queue first, then connect, then resend, each
        // with its own exception type.
        try {
            m_jmsConnection.connect();
        } catch (Exception e) {
        	throw new CreateConnException(e.getMessage());
        }
        try {
            // begin to resend data from Local Queue
            checkResendStart(this);
        } catch (Exception e) {
        	throw new LQException(e.getMessage());
        }
    }
    
    /**
     * This method sends a message into queue. Mainly it uses in simple sending.
     * Parameter deliveryMode can be
     * DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT.
     * <p>
     * 
     * @param message
     * 		전송할 메시지
     * @param queue
     * 		전송할 큐 목록 (null이면 sender의 기본 큐)
     * @param quesender
     * 		QueueSender
     * @param deliveryMode
     * 		메시지가 전송되는 방식(DeliveryMode.PERSISTENT) 여부
     */
    private int sendMessage(Message message, Queue[] queue,
            QueueSender quesender, int deliveryMode) throws Exception {
        // Counts successful deliveries. A failure on one queue is logged as EAI_209 and swallowed,
        // and only a call in which no queue succeeded ends in SendDataException. For example,
        // three queues with two failures give a count of 1 and a normal return.
        int count = 0;
        int failCount = 0;
        // A null array means the sender's own destination. Otherwise each queue in the array is
        // addressed explicitly on the same sender.
        if (queue == null) {
            try {
                // Default priority, and a time-to-live of 0, which in JMS means the message never
                // expires.
                quesender.send(message, deliveryMode,
                                Message.DEFAULT_PRIORITY, 0);
                count++;
                m_logHandler.logMessage(1, m_logInfo.getID(),
                                "NORMAL", "EAI_110",
                                "Data Sent Successfully="
                                + quesender.getQueue().getQueueName(), null,
                                m_logInfo.getSendTime(), null);
            } catch (Exception ex) {
                m_logHandler.logMessage(1, m_logInfo.getID(), "ERROR",
                        "EAI_209", "SendDataException: Error while sending data="
                                + quesender.getQueue().getQueueName() + " :: "
                                + ex.getMessage(), null, null, null);
            }
        } else {
            for (int i = 0; i < queue.length; i++) {
                try {
                    quesender.send(queue[i], message, deliveryMode,
                            Message.DEFAULT_PRIORITY, 0);
                    m_logHandler.logMessage(1, m_logInfo.getID(),
                            "NORMAL", "EAI_110", "Data Sent Successfully="
                                    + queue[i].getQueueName(), null,
                            m_logInfo.getSendTime(), null);
                    count++;
                } catch (Exception ex) {
                    m_logHandler.logMessage(1, m_logInfo.getID(), "ERROR",
                        "EAI_209", "SendDataException: Error while sending data="
                        + queue[i].getQueueName() + " :: " + ex.getMessage(), null, null, null);
                }
            }
        }
        // Always returns 0 on success, so callers that store the result as a sent count always get
        // 0.
        if (count == 0) {
            throw new SendDataException();
        } else if (failCount > 0) {
            throw new SendDataOneException("one data Send Failed");
        }
        return 0;
    }
    
    /**
     * This method sends a message into queue when local queue enabled.
     * Messages that cannot be sent directly are pushed into the local queue.
     * <p>
     * 
     * @param message
     * 		전송할 메시지
     * @param queue
     * 		전송할 큐 목록
     * @param quesender
     * 		QueueSender
     * @param deliveryMode
     * 		전달 모드(파일(영속적)/텍스트(비영속적))
     * @param bodyData
     * 		본문데이터
     */
    private synchronized int sendMessage(Message message, Queue[] queue,
            QueueSender quesender, int deliveryMode, byte[] bodyData) throws Exception {
        // Runs under both this object's lock and the local queue reader's monitor, so two callers
        // never interleave their direct sends and local pushes.
        int count = 0;
        int directSendCount = 0;
        int localQueueCount = 0;
        // Both flags are read once at entry. A connection change during the loop is not seen until
        // the next call.
        boolean connFlag = m_jmsConnection.getConnectionFlag();
        boolean reconnFlag = m_jmsConnection.getReconnectFlag();
        boolean resendFlag = false;
        synchronized (m_localQueue.m_lqReader) {
        try {
            // resendFlag stays false unless the local queue is enabled. When it is true, a resend
            // is running, so new data is routed to the local queue instead of straight to JMS.
            if (m_enableLQ) {
                m_localQueue.m_lqReader.getResendEndFlag();
                resendFlag = m_localQueue.getResendFlag();
                m_localQueue.m_lqReader.getSyncFlag();
            }
            // With no explicit queues, the loop runs once against the sender's own queue. Its name
            // is still needed as the local queue key.
            Queue[] targets = (queue != null) ? queue : new Queue[] { quesender.getQueue() };
            for (int i = 0; i < targets.length; i++) {
                String qName = targets[i].getQueueName();
                // Routing per target: when reconnecting, when connected but resending, or when
                // disconnected, the message is pushed locally. Otherwise a direct send is tried.
                // For example, with connFlag true, reconnFlag false and resendFlag false, Q1 is
                // sent directly, and only if that send fails is it pushed.
                if (reconnFlag) {
                    // handle sending failed data
                    pushMessage(message, bodyData, qName, i);
                        localQueueCount++;
                } else if (connFlag && resendFlag) {
                    // handle sending failed data
                    pushMessage(message, bodyData, qName, i);
                        localQueueCount++;                       
                } else {
                    if (!connFlag) {
                        // handle sending failed data
                        pushMessage(message, bodyData, qName, i);
                            localQueueCount++;
                    } else {
                        try {
                            // The null check keeps the sender's default destination when no
                            // explicit list was given, instead of addressing targets[i].
                            if (queue == null) {
                                quesender.send(message, deliveryMode,
                                        Message.DEFAULT_PRIORITY, 0);
                            } else {
                                quesender.send(queue[i], message, deliveryMode,
                                        Message.DEFAULT_PRIORITY, 0);
                            }
                            m_logHandler.logMessage(1, m_logInfo.getID(),
                                    "NORMAL", "EAI_110",
                                    "Data Sent Successfully=" + qName, null,
                                    m_logInfo.getSendTime(), null);
                            directSendCount++;
                        } catch (Exception ex) {
                            m_logHandler.logMessage(1, m_logInfo.getID(),
                                            "ERROR",
                                            "EAI_209",
                                            "SendDataException: Error while sending data="
                                                    + qName + " :: "
                                                    + ex.getMessage(), null,
                                            null, null);
                            // Without a local queue, the first failed send aborts the loop, and
                            // the catch below turns it into SendDataException. Later targets are
                            // not tried.
                            if (!m_enableLQ) {
                                throw new Exception("File send Error");
                            } else {
                                // handle sending failed data
                                pushMessage(message, bodyData, qName, i);
                                    localQueueCount++;
                                // After a failed direct send has been stored locally, draining is
                                // started, but only when no resend is already running and the
                                // entry snapshot said the connection was up.
                                if (!resendFlag) {
                                    if (connFlag) {
                                        // begin to resend data from Local Queue
                                    	checkResendStart(this);
                                    }
                                }
                            }
                        }
                    }
                   
                } 
            } 
        } catch (LQMaxSizeException e) {
                throw e;
        } catch (LQException e) {
            throw e;            
        } catch (Exception e) {
            throw new SendDataException(e.getMessage());
        }
        }
        // Checked after the lock is released. Even one locally stored target makes the whole call
        // end in SendDataLocalQueue, although the other targets may have been sent directly.
        if (localQueueCount > 0) {
            throw new SendDataLocalQueue();
        }
        return 0;
    }

    /**
     * This method publishes a message to a topic. Parameter deliveryMode can be
     * DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT.
     * <p>
     * 
     * @param message
     * 		처리할 메시지
     * @param qt
     * 		Topic 목록 (null이면 publisher의 기본 topic)
     * @param tpubliser
     * 		TopicPublisher
     * @param deliveryMode
     * 		전달 모드(파일(영속적)/텍스트(비영속적))
     */
    private int sendMessage(Message message, Topic[] qt,
            TopicPublisher tpubliser, int deliveryMode) throws Exception {
        // Follows the same success counting as the queue variant: per-topic failures are logged
        // and only a call with no success throws.
        int count = 0;
        int failCount = 0;
        if (qt == null) {
            try {
                // TOPIC_TIME_TO_LIVE is parsed on every publish, in milliseconds. For example,
                // "60000" publishes with a 60-second expiry. A non-numeric value makes the publish
                // attempt fail, so it is logged and counted as a failure.
                if (m_destinationProperty
                        .containsKey("TOPIC_TIME_TO_LIVE")) {
                    long TTL = 0;
                    TTL = Long
                            .parseLong(m_destinationProperty
                                    .getProperty("TOPIC_TIME_TO_LIVE"));
                    tpubliser.publish(message, deliveryMode,
                            Message.DEFAULT_PRIORITY, TTL);

                } else {
                    tpubliser.publish(message, deliveryMode,
                            Message.DEFAULT_PRIORITY, 0);
                }
                count++;
                // For the publisher's own topic, the success log is skipped when the log ID equals
                // MONI-0000-00.
                if (!m_logInfo.getID().equalsIgnoreCase("MONI-0000-00")) {
                    m_logHandler.logMessage(1, m_logInfo.getID(),
                            "NORMAL", "EAI_110", "Data Sent Successfully="
                                    + tpubliser.getTopic().getTopicName(),
                            null, m_logInfo.getSendTime(), null);
                }
            } catch (Exception ex) {
                m_logHandler.logMessage(1, m_logInfo.getID(), "ERROR",
                        "EAI_209", "SendDataException: Error while sending data="
                                + tpubliser.getTopic().getTopicName() + ex.getMessage(), null, null, null);
            }
        } else {
            for (int i = 0; i < qt.length; i++) {
                try {
                    if (m_destinationProperty
                            .containsKey("TOPIC_TIME_TO_LIVE")) {
                        long TTL = 0;
                        TTL = Long
                                .parseLong(m_destinationProperty
                                        .getProperty("TOPIC_TIME_TO_LIVE"));
                        tpubliser.publish(qt[i], message, deliveryMode,
                                Message.DEFAULT_PRIORITY, TTL);

                    } else {
                        tpubliser.publish(qt[i], message, deliveryMode,
                                Message.DEFAULT_PRIORITY, 0);
                    }
                    
                    // For explicit topics, success and failure logs are written only when a log ID
                    // is set. The count still changes either way.
                    if (m_logInfo.getID() != null) {
                        m_logHandler.logMessage(1, m_logInfo.getID(),
                                "NORMAL", "EAI_110", "Data Sent Successfully="
                                        + qt[i].getTopicName(), null, m_logInfo
                                        .getSendTime(), null);
                    }
                    count++;
                } catch (Exception ex) {
                    if (m_logInfo.getID() != null) {
                        m_logHandler.logMessage(1, m_logInfo.getID(),
                                "ERROR", "EAI_209",
                                "SendDataException: Error while sending data="
                                        + qt[i].getTopicName() + " :: "
                                        + ex.getMessage(), null, null, null);
                    }
                }
            }
        }
        if (count == 0) {
            throw new SendDataException();
        } else if (failCount > 0) {
            throw new SendDataOneException("one data Send Failed");
        }
        return 0;
    }

    /**
     * This method convert binary data to JMS message and returns the message.
     * Parameter isText sets type of message and message is source data to
     * create message.
     * <p>
     * 
     * @param isText
     * 		입력된 데이터를 텍스트 메시지로 만들지 여부
     * @param message
     * 		메시지 데이터
     */
    public Message createMessage(boolean isText, byte[] message) {
        // Builds the message on the transacted session from getSession(true). Any failure is
        // logged and yields null, so callers must check the result.
        Message mes = null;
        try {
            QueueSession session = m_jmsConnection.getSession(true);          
            if (isText) {
               // Text bodies are decoded with the common ENCODING_VALUE. Byte bodies are written
               // as they are.
               String str = new String(message, m_encodeValue);
                mes = session.createTextMessage();
                ((TextMessage) mes).setText(str);  
            } else {
                mes = session.createBytesMessage();
                ((BytesMessage) mes).writeBytes(message);
            }
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
        }
        return mes;
    }

    /**
     * This method pushes message into local queue. Parameter source is source
     * message and qName is target queue name.
     * <p>
     * 
     * @param source
     *         로컬큐에 push 될 메시지
     * @param bodyData
     *         본문데이터
	 * @param qName
     *         로컬큐의 서브디렉토리로 사용할 메시지가 전송될 큐의 이름
     * @param parameter
     *         큐 인덱스
     */
    private void pushMessage(Message source, byte[] bodyData, String qName, int parameter)
            throws Exception {

        // Steps: mark the reader's resend as not finished, set the writer's push flag, build an
        // EAI header from the message's properties, add a file header for FILE targets, join
        // header and body, store under the queue name, then clear the flag and log the write
        // count.
        try {
        	m_localQueue.m_lqReader.setResendEndFlag(false);
            m_localQueue.m_lqWriter.setPushFlag(true);
        	// INTERFACE_TARGET_TYPE must be present on the message. A missing value makes the FILE
        	// comparison below throw, which ends up as LQException.
        	String mType2 = source.getStringProperty("INTERFACE_TARGET_TYPE");
        	String eaiHeader = null;
        	// The queue prefix, when set, is prepended here before the name is used as the local
        	// queue key.
        	if (m_queuePrefix != null) {
        		qName = m_queuePrefix + qName;
        	}
            // add EAI Header on message
            eaiHeader = m_localQueue.createEAIHeader(source);
            if (mType2.equalsIgnoreCase("FILE")) {
                eaiHeader = m_localQueue.addFileHeader(source, eaiHeader);
            }
            byte[] newMessage = m_localQueue.addEAIData(eaiHeader, bodyData);
            // insert message into local queue by calling pushDataIntoLQ function
            m_localQueue.pushDataIntoLQ(newMessage, qName, parameter);
            // Read right after the push, this is the writer's running total shown in the EAI_131
            // log.
            int LQCount = m_localQueue.getWriteCount();
            m_localQueue.m_lqWriter.setPushFlag(false);
            // FILE data is logged without a TC snippet. Other data includes the TC held in
            // m_logInfo.
            if (mType2.equalsIgnoreCase("FILE")) {      
                m_logHandler.logMessage(1, m_logInfo.getID(), "NORMAL", "EAI_131",
                        "Data Inserted into local Queue [" + LQCount + "]", null, m_logInfo
                                .getSendTime(), null);
            } else {
                m_logHandler.logMessage(1, m_logInfo.getID(), "NORMAL", "EAI_131",
                        "Data Inserted into local Queue [" + LQCount + "]",                        		
                        m_logInfo.getTC(), m_logInfo.getSendTime(), null);
            }
        } catch (LQMaxSizeException e) {
        	m_localQueue.m_lqWriter.setPushFlag(false);
            m_logHandler.logMessage(1, m_logInfo.getID(), "ERROR", "EAI_237",
                    "Failed to insert data into Local Queue::" + e.getMessage(), null,
                    null, null);
            throw e;
          } catch (Exception e) {
        	m_localQueue.m_lqWriter.setPushFlag(false);
            m_logHandler.logMessage(1, m_logInfo.getID(), "ERROR", "EAI_237",
                    "Failed to insert data into Local Queue::" + e.getMessage(),
                    null, null, null);
            throw new LQException(e.getMessage());
        }
    }

    /**
     * This method pushes TC contents into local queue for every queue of the
     * interface.
     * <p>
     * 
     * @param interfaceID
     * 		IFD 인식자
     * @param configProperty
     * 		작성된 속성 파일
     * @param contents
     * 		메시지 내용
     */
    private void pushTCMessage(String interfaceID, java.util.Properties configProperty,
            String contents) throws Exception {
        // Marks the writer busy for the whole multi-queue push. It is cleared on failure and again
        // at the very end.
        m_localQueue.m_lqWriter.setPushFlag(true);
        Properties ifdProperty;
        try {
            // Queue names and header fields come from the IFD looked up by interface ID, not from
            // the configProperty argument.
            ifdProperty = m_configHandler.getIFDProperty(interfaceID);
        } catch (IFDLoadException e) {
            m_logHandler.logMessage(1, interfaceID, "ERROR", "EAI_206",
                    "IFDLoadException: Error while opening or parsing IFD file",
                    null, null, null);
            throw e;
        }
        Date currentTime;
        try {
            // If QUEUE_COUNT is missing or not a number, getQueueNames returns null, the loop
            // below fails, and the failure is raised as LQException.
            String[] qNames = getQueueNames(ifdProperty);
            // set current date and time
            currentTime = new Date();
            // Refreshes m_logInfo so that the TC returned by getTC in the logs below belongs to
            // this content.
            m_logInfo.setLogInfo(interfaceID, currentTime, contents);
            // create new message with EAI header
            byte[] newMessage = m_localQueue.createPushMessage(interfaceID,
                    ifdProperty, contents, currentTime, m_encodeValue);
            // repeat QueueName Count
            for (int j = 0; j < qNames.length; j++) {
                // insert message into local queue by calling pushDataIntoLQ function
                m_localQueue.pushDataIntoLQ(newMessage, qNames[j], j);
                int LQCount = m_localQueue.getWriteCount();
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_131",
                        "Data Inserted into local Queue [" + LQCount + "]",                                         		
                        m_logInfo.getTC(), null, currentTime);
            }
        } catch (LQMaxSizeException e) {
        	 m_localQueue.m_lqWriter.setPushFlag(false);
            m_logHandler.logMessage(3, interfaceID, "ERROR", "EAI_237",
                    "Failed to insert data into Local Queue::" + e.getMessage(), null,
                    null, null);
            throw e;
          } catch (Exception e) {
        	 m_localQueue.m_lqWriter.setPushFlag(false);
                m_logHandler.logMessage(3, interfaceID, "ERROR", "EAI_237",
                        "Failed to insert data into Local Queue::" + e.getMessage(),
                        null, null, null);
              throw new LQException(e.getMessage());
        }
        // Logged only after every queue has been written, with the contents and the formatted
        // current time.
        m_logHandler.logMessage(3, interfaceID, "NORMAL", "EAI_110",
                "Data Sent Successfully", contents, TimeStamp
                        .getTime(currentTime), null);
        
        m_localQueue.m_lqWriter.setPushFlag(false);
    }

    /**
     * This method pushes data into local queue for every given queue name.
     * <p>
     * 
     * 이 함수는 입력받는 파라미터에 따라서 데이터를 LQWriter 객체를 통해 큐에 전달하고 로그메시지를 발생시킨다.
     * <p>
     * 
     * @param interfaceID
     *         EAI Header First Item
     * @param bodyData
     *         메시지 데이터
     * @param qNames
     *         큐의이름들
     * @param currentTime
     *         현재 시간
     */
    private void pushFileMessage(String interfaceID, byte[] bodyData, String[] qNames,
        Date currentTime) throws Exception {
        // Same pattern as pushTCMessage, except that the bytes passed in already carry the EAI
        // header.
        m_localQueue.m_lqWriter.setPushFlag(true);
        int count = 0;
        try {
            // repeat QueueName Count
     	    for (int j = 0; j < qNames.length; j++) {
                //  insert message into local queue by calling pushDataIntoLQ function
            	m_localQueue.pushDataIntoLQ(bodyData, qNames[j], j);
            	// Logs the writer's running count after each queue's push, so a file chunk sent to
            	// three queues produces three EAI_131 lines.
            	int LQCount = m_localQueue.getWriteCount();
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_131",
                        "Data Inserted into local Queue [" + LQCount + "]",                        		
                        null, null, currentTime);
            }
        } catch (LQMaxSizeException e) {
           m_localQueue.m_lqWriter.setPushFlag(false);
    		throw e;
          } catch (Exception e) {
              m_logHandler.logMessage(this.getClass().getName(), e);
           m_localQueue.m_lqWriter.setPushFlag(false);
                m_logHandler.logMessage(3, interfaceID, "ERROR", "EAI_237",
                        "Failed to insert data into Local Queue::" + e.getMessage(),
                        null, null, null);
              throw new LQException(e.getMessage());
        }        	          
        m_localQueue.m_lqWriter.setPushFlag(false);
    } 

    /**
     * This method reads a file and makes EAI messages, and pushes the EAI
     * messages into local queue. It always ends with SendDataLocalQueue.
     * Parameter interfaceID is EAI header first item and configProperty is
     * select configuration. Parameter fileName is source file name.
     * <p>
     * 
     * @param interfaceID
     *         EAI Header First Item
     * @param configProperty
     *         작성된 속성 파일
     * @param fileName
     *         전송할 파일의 이름
     */
    private void pushFileToFile(String interfaceID, java.util.Properties configProperty,
            String fileName) throws Exception {

        // Defaults are 100000 bytes per binary chunk and 10 lines per text chunk. FILE_CHUNK_SIZE
        // and FILE_CHUNK_LINE replace them.
        int chunk = 100000;
        int line = 10;
        // BOF is the offset where the next chunk starts, and seek is the offset of a chunk's last
        // byte. For a 250000-byte unencrypted binary file: BOF 0 and seek 99999, then 100000 and
        // 199999, then 200000 and 249999, and the end marker carries BOF 250000.
        long seek = 0;
        Date currentTime = new Date();
        long dataLength = 0;
        long BOF = 0;
        String eaiHeader = null;
        InputStream in = null;
        BufferedInputStream in1 = null;
        BufferedReader in2 = null;
        byte[] newMessage = null;    
        String chunkSize = null;
        String chunkLine = null;
        // 1 means MESSAGE_ENCRYPTION is TRUE. Each body is then replaced by JMSDataHandler's
        // encrypted bytes before the header is built.
        int encode = 0;
        try {
            //  prepare file information
            File fileD = new File(fileName);
            chunkSize = configProperty.getProperty("FILE_CHUNK_SIZE");
            chunkLine = configProperty.getProperty("FILE_CHUNK_LINE");
            String fileType= configProperty.getProperty("FILE_TYPE");           
            String[] qNames = getQueueNames(configProperty);            
            // This charset is used only for reading text files. Chunks are re-encoded to the
            // common ENCODING_VALUE by CharSetConverter.
            String encodeVal = configProperty.getProperty("ENCODING_VALUE",
                			System.getProperty("file.encoding"));
            if (configProperty.getProperty("MESSAGE_ENCRYPTION", "FALSE").equalsIgnoreCase("TRUE")) {
            	encode = 1;
            }
            if (chunkSize != null) {
                chunk = Integer.parseInt(chunkSize);
            }
            if (chunkLine != null) {
                line = Integer.parseInt(chunkLine);
            }           
        	//read file byte                        
        	in = new FileInputStream(fileD);  
        	// FILE_TYPE must be set. BINARY reads raw bytes, and any other value reads the file as
        	// text lines.
        	if (fileType.equalsIgnoreCase("BINARY")) {
        		in1= new BufferedInputStream(in);
            } else {
    		    in2 = new BufferedReader(new InputStreamReader(in, encodeVal));
            }        
            // Sized to one chunk once and reused, so only the first bodyLength bytes of each read
            // are meaningful.
            byte[] readBuffer = new byte[chunk];
            byte[] bodyData = null;
            byte[] encryBuffer = null;
            byte[] encodeBuffer = null;
            // start of File
            if (fileD.length() == 0) {
                //  add EAI Header on file data and pass them to push Message
                eaiHeader = m_localQueue.createEAIHeader(interfaceID,
                        configProperty, fileType, currentTime, dataLength);
                // An empty file gets an extra start message with the first flag set and an empty
                // (or encrypted empty) body. The loop below then does nothing, and the end marker
                // follows, so two messages are stored.
                eaiHeader = m_localQueue.addFileHeader(eaiHeader,
                                fileD, fileType, BOF, seek, true, false);
                byte[] emptyData = new byte[0];               
                if (encode != 0) {
                	encodeBuffer = JMSDataHandler.getEncryptData(emptyData, configProperty);
                	newMessage = m_localQueue.addEAIData(eaiHeader, encodeBuffer);
                } else {
                	newMessage = m_localQueue.addEAIData(eaiHeader, emptyData);
                }
                pushFileMessage(interfaceID, newMessage, qNames, currentTime);
            }            
            // Primes the first chunk before the loop, and the same read is repeated at the loop's
            // end. A length of 0 or less ends the loop.
            long bodyLength;
            if (fileType.equalsIgnoreCase("BINARY")) {              
            	if (encode != 0) {     		
            		// Only the bytes actually read are encrypted. At end of file, read returns -1,
            		// which Math.max turns into an empty copy, so bodyLength becomes 0 and the
            		// loop ends.
            		int readLen = in1.read(readBuffer, 0, chunk);
            		byte[] plainBuffer = new byte[Math.max(readLen, 0)];
            		System.arraycopy(readBuffer, 0, plainBuffer, 0, plainBuffer.length);
           		    encryBuffer = (readLen > 0) ? JMSDataHandler.getEncryptData(plainBuffer, configProperty) : new byte[0];
            		bodyLength = encryBuffer.length;
            	} else {
                    bodyLength = in1.read(readBuffer, 0, chunk);
            	}
            } else {
				// Reads up to `line` lines and returns them as bytes in the common encoding. A
				// zero-length result means end of file.
				bodyData = new CharSetConverter(in2).getEncodeBytes(m_encodeValue, line);
		        if (encode != 0) {
		        	encodeBuffer = JMSDataHandler.getEncryptData(bodyData, configProperty);
		        	bodyLength = encodeBuffer.length;
		        } else {
		        	bodyLength = bodyData.length;
		        }
			}

            // Each pass stores one chunk. The header length is bodyLength, which is the encrypted
            // length when encryption is on.
            while (bodyLength > 0) {
                eaiHeader = m_localQueue.createEAIHeader(interfaceID,
                        configProperty, fileType, currentTime, bodyLength);
                // Only the chunk starting at offset 0 is marked as the first chunk.
                boolean firstFlag = false;
                if (BOF == 0) {
                    firstFlag = true;
                }
                //  copy the chunk to send
                byte[] dataData = new byte[(int) bodyLength];
                if (fileType.equalsIgnoreCase("BINARY")) {                
                	if (encode != 0) {
                        System.arraycopy(encryBuffer, 0, dataData, 0, (int) bodyLength);
                	} else {
                        System.arraycopy(readBuffer, 0, dataData, 0, (int) bodyLength);
                	}
                } else {
                	if (encode != 0) {
                        System.arraycopy(encodeBuffer, 0, dataData, 0, (int) bodyLength);
                	} else {
                        System.arraycopy(bodyData, 0, dataData, 0, (int) bodyLength);
                	}
                }               
                // Offsets advance by bodyLength. With encryption on, BOF and seek therefore count
                // encrypted bytes, not file bytes.
                seek = BOF + bodyLength - 1;
                eaiHeader = m_localQueue.addFileHeader(eaiHeader,
                        fileD, fileType, BOF, seek, firstFlag, false);
                BOF += bodyLength;
                
                //  add EAI Header on file data and pass them to push Message
               	pushFileMessage(interfaceID, m_localQueue.addEAIData(eaiHeader, dataData),
               	        qNames, currentTime);
                
                // Cleared before the next read so the next chunk never reuses the previous
                // encrypted or encoded buffer.
                encryBuffer = null;
                encodeBuffer = null;
                if (fileType.equalsIgnoreCase("BINARY")) {              
                    if (encode != 0) {
                    	int readLen = in1.read(readBuffer, 0, chunk);
                    	byte[] plainBuffer = new byte[Math.max(readLen, 0)];
                    	System.arraycopy(readBuffer, 0, plainBuffer, 0, plainBuffer.length);
                        encryBuffer = (readLen > 0) ? JMSDataHandler.getEncryptData(plainBuffer, configProperty) : new byte[0];
                        bodyLength = encryBuffer.length;
                    } else {
                    	bodyLength = in1.read(readBuffer, 0, chunk);
                    }
                } else {
                    bodyData = new CharSetConverter(in2).getEncodeBytes(m_encodeValue, line);
                    if (encode != 0) {
                    	encodeBuffer = JMSDataHandler.getEncryptData(bodyData, configProperty);
                    	bodyLength = encodeBuffer.length;
                    } else {
                    	bodyLength = bodyData.length;
                    }
                }
                // Keeps the end marker's header length at 0 even when chunks were written.
                dataLength = 0;
            }    

            //  add EAI Header on end of file data and pass them to push Message
            eaiHeader = m_localQueue.createEAIHeader(interfaceID,
                    configProperty, fileType, currentTime, dataLength);
            // The end marker has the last flag set and carries the final BOF (total length) and
            // the last seek. Its body is empty.
            eaiHeader = m_localQueue.addFileHeader(eaiHeader,
                    fileD, fileType, BOF, seek, false, true);
            byte[] emptyData = new byte[0];
            if (encode != 0) {
            	newMessage = JMSDataHandler.getEncryptData(emptyData, configProperty);
            	newMessage = m_localQueue.addEAIData(eaiHeader, newMessage);
            } else {
            	newMessage = m_localQueue.addEAIData(eaiHeader, emptyData);
            }
            
            //  make new Message and pass them to push Queue
            pushFileMessage(interfaceID, newMessage, qNames, currentTime);  
            // Thrown even on full success, so the caller always treats file data stored this way
            // as locally held rather than sent.
            throw new SendDataLocalQueue();
        } catch (SendDataLocalQueue e) {
            throw e;            	
        } catch (LQMaxSizeException e) {        	
        	throw e;            	
        } catch (Exception e) {
            m_logHandler.logMessage(this.getClass().getName(), e);
            // Any other failure is logged with its stack trace and raised as a message-less
            // LQException.
            throw new LQException();
        } finally {              
            // The buffered wrapper or reader is closed before the raw stream. Close errors are
            // logged as EAI_217 and never rethrown.
            if (in != null) {
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_117",
                        "Closing File", null, null, null);
                try {
                    if (in1 != null) {
                    	in1.close();
                    }
                    if (in2 != null) {
                    	in2.close();
                    }
                    if (in != null) {
                    	in.close();
                    }
                } catch (Exception ex) {
                    m_logHandler.logMessage(1, interfaceID, "ERROR", "EAI_217",
                            "Error while closing File", null, null, null);
                }
            }
        }
    }

    /**
     * This method resends a message from the local queue into queue.
     * <p>
     * 
     * @param message
     *         메시지
     * @param qname
     *         큐의이름
     * @param times
     *         재전송 순번
     * @param send_tc
     *         TC 전송 이벤트 로그 여부
     * @param send_file
     *         파일 전송 이벤트 로그 여부
     * @param isiot
     *         로그에 남길 데이터
     */
    public boolean reSendMessage(Message message, String qname, int times,
            boolean send_tc, boolean send_file, String isiot) throws Exception {
        // Returns true only on success. Every failure is rethrown, so false is never actually
        // returned.
        String interfaceId = null;
        String timestamp = null;
        boolean resultFlag = true;
        boolean useBackup = true;
        boolean useEvent = true;
        QueueSender sender = null;
        QueueSession session = null;
        try {
            // INTERFACEID and Timestamp are read from the stored message for the logs.
            interfaceId = message.getStringProperty("INTERFACEID");
            timestamp = message.getStringProperty("Timestamp");
           
            // USE_BACKUP_DATA and USE_EVENT_DATA default to true. Only an explicit FALSE turns
            // them off.
            if(message.propertyExists("USE_BACKUP_DATA")){        
            	if(message.getStringProperty("USE_BACKUP_DATA").equalsIgnoreCase("FALSE")){
            		useBackup= false;
            	}
            }
            if(message.propertyExists("USE_EVENT_DATA")){
            	if(message.getStringProperty("USE_EVENT_DATA").equalsIgnoreCase("FALSE")){
            		useEvent=false;
            	}
            }
            
                // Uses the non-transacted session and sender. The target queue is looked up by
                // name on every call, and the message is sent PERSISTENT with no expiry.
                session = m_jmsConnection.getSession(false);
          
                sender = m_jmsConnection.getSender(false);   
            
            
            try {
                sender.send(m_jmsConnection.getQueue(qname), message,
                        DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, 0);
            } catch (Exception ex) {
                // A send failure while the connection flag is still up becomes
                // SendQueueBoundException, and one after the connection dropped is rethrown as is.
                // This separates a problem with the queue from a lost connection.
                if (m_jmsConnection.getConnectionFlag()) {
                    throw new SendQueueBoundException(ex.getMessage());
                } else {
                    throw ex;
                }
            }
            resultFlag = true;            
            m_logHandler.logMessage(1, interfaceId, "NORMAL", "EAI_126",
                    "Data resent from local Queue [" + times + "]", null, timestamp,
                    null);
            
            // With USE_EVENT_DATA and USE_BACKUP_DATA both on, the event log carries the message
            // and the session. With event on and backup off, it carries only the session. With
            // event off, neither is attached.
            if (send_tc) {
            	if(useEvent &&  useBackup){
            		m_logHandler.logMessage(0, interfaceId, "NORMAL", "EAI_126",
                            "Data Sent Successfully", isiot, timestamp, null, null, message, session);
            	}else if(useEvent && !useBackup){
            		m_logHandler.logMessage(0, interfaceId, "NORMAL", "EAI_126",
                            "Data Sent Successfully", isiot, timestamp, null, null, null, session);
            	}else if(!useEvent && !useBackup){
            		m_logHandler.logMessage(0, interfaceId, "NORMAL", "EAI_126",
                            "Data Sent Successfully", isiot, timestamp, null, null, null, null);
            	}else{
            		m_logHandler.logMessage(0, interfaceId, "NORMAL", "EAI_126",
                            "Data Sent Successfully", isiot, timestamp, null, null, null, null);
            	}
            }
            // A file resend event always carries the session and never the message.
            if (send_file) {
                m_logHandler.logMessage(0, interfaceId, "NORMAL", "EAI_126",
                        "File Sent Successfully",isiot, timestamp, null, null, null, session);
            }
        } catch (SendQueueBoundException e) {
            resultFlag = false;
            throw e;
        } catch (Exception e) {
            resultFlag = false;
            throw e;
        }
        return resultFlag;
    }

    /**
     * This method sends TC contents of the interface. When the local queue is
     * enabled and JMS is disconnected, the contents are pushed into the local
     * queue and SendDataLocalQueue is thrown.
     * <p>
     * 
     * @param interfaceID
     * 		IFD파일 이름
     * @param contents
     * 		전송하고자 하는 메시지
     * @param ansection
     * 		트랜잭션 세션 사용 여부
     */
    public void send(String interfaceID, String contents, boolean ansection)
            throws Exception {
        // Accepts only TC-to-TC interfaces. Any other source or target type in the IFD is rejected
        // with AdapterTypeException.
        Properties ifdProperty = null;
        try {
            // get IFD properties
            ifdProperty = m_configHandler.getIFDProperty(interfaceID);
            String interfaceType = ifdProperty
                    .getProperty("INTERFACE_SOURCE_TYPE");
            String targetType = ifdProperty.getProperty("INTERFACE_TARGET_TYPE");
            // check whether source type is TC or not
            if (interfaceType == null
                    || !interfaceType.equalsIgnoreCase("TC")) {
                throw new AdapterTypeException();
            }
            // check whether target type is TC or not
            if (targetType == null
                    || !targetType.equalsIgnoreCase("TC")) {
                throw new AdapterTypeException();
            }
            // write ready to sending log
            m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_109",
                    "Sending Data", null, m_logInfo.getSendTime(), null);

            // With the local queue enabled and the connection down, the contents are stored and
            // SendDataLocalQueue is thrown. Otherwise sendTC runs, and it can still divert to the
            // local queue per queue through the five-argument sendMessage.
            boolean connFlag = m_jmsConnection.getConnectionFlag();
            if (m_enableLQ && !connFlag) {
                // insert data into Local Queue
                pushTCMessage(interfaceID, ifdProperty, contents);
                throw new SendDataLocalQueue();
            } else {
                // send message into JMS Queue
                sendTC(interfaceID, ifdProperty, contents, ansection);
            }
        } catch (SendDataLocalQueue e) {
            // The listed exception types are rethrown unchanged. Anything else is wrapped as
            // SendDataException, and only IFDLoadException is logged here.
            throw e;
        } catch (IFDLoadException e) {
             m_logHandler.logMessage(1, interfaceID, "ERROR",
            	                "EAI_206", 
            	                "IFDLoadException: Error while opening or parsing IFD file",
            	                null,null,null);
            throw e;
          } catch (InvalidValueException ex) {
      	    throw ex;
      	     } catch (EAIHeaderException ex) {
      	   throw ex;
           } catch (SendDataException e) {
      	throw e;
            } catch (AdapterTypeException ex) {
       	  throw ex;
      	   } catch (LQMaxSizeException ex) {
      		 throw ex;
       	} catch (LQException e) {
       		throw e;
        	} catch (Exception e) {
            throw new SendDataException(e.getMessage());
        }
    }

    /**
     * This method sends a file of sourceDir to JMS Queue and performs the
     * post processing action.
     * <p>
     * 대상 타입이 FILE이면 sendFileToFile()(또는 Local Queue 저장), TC이면 sendFileToTC()를 호출한다.
     * <p>
     * 
     * @param interfaceID
     * 		IFD파일이름
     * @param sourceDir
     *		파일이 있는 디렉토리
     * @param fileName
     * 		전송할 파일 이름
     */
    public void send(String interfaceID, String sourceDir, String fileName)
            throws Exception {
        Properties ifdProperty = null;
        try {
            // get IFD properties
            ifdProperty = m_configHandler.getIFDProperty(interfaceID);
            // Accepted combinations are FILE-to-FILE and FILE-to-TC. Any other source or target
            // type gives AdapterTypeException before anything is read.
            String interfaceType = ifdProperty
                    .getProperty("INTERFACE_SOURCE_TYPE");
            String targetType = ifdProperty.getProperty("INTERFACE_TARGET_TYPE");
            String source = sourceDir + File.separator + fileName;
            // check whether source type is FILE or not
            if (interfaceType == null
                    || !interfaceType.equalsIgnoreCase("FILE")) {
                throw new AdapterTypeException();
            } else if (targetType == null ||
            		(!targetType.equalsIgnoreCase("FILE") && 
            				!targetType.equalsIgnoreCase("TC"))) {
            	throw new AdapterTypeException();
            }
            // write sending start log
            m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_109",
                    "Sending Data", null, null, null);
            // prepare sending to Queue
            if (targetType.equalsIgnoreCase("FILE")) {
            	// A FILE target with the local queue on and the connection down goes to
            	// pushFileToFile, which always throws SendDataLocalQueue, so the post-processing
            	// below is skipped. The same happens when sendFileToFile stored any chunk locally.
            	boolean connFlag = m_jmsConnection.getConnectionFlag();
                if (m_enableLQ && !connFlag) {
                    // insert data into Local Queue
                    pushFileToFile(interfaceID, ifdProperty, source);
                } else {
                    // send file into Queue
                    sendFileToFile(interfaceID, ifdProperty, source);                    
                }
            } else if (targetType.equalsIgnoreCase("TC")) {               
                // A TC target sends the file line by line or token by token, with no local-queue
                // shortcut at this level.
                sendFileToTC(interfaceID, ifdProperty, source);
            } else {
            	throw new AdapterTypeException();
            }
            // call handlePostProcessing of JMSFilePostProcess
            try {
                // Post-processing runs only after the send returned normally. Its failures become
                // PostProcessException so they are not mistaken for send errors.
                m_logHandler
                        .logMessage(1, interfaceID, "NORMAL", "EAI_114",
                                "Performing Post Processing Action", null,
                                m_logInfo.getSendTime(), null);
                JMSFilePostProcess postAction = new JMSFilePostProcess(this);
                postAction.handlePostProcessing(ifdProperty, sourceDir,
                        fileName);
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_114",
                        "Post Processing Action Completed Successfully", null,
                        m_logInfo.getSendTime(), null);
            } catch (Exception ex) {
                throw new PostProcessException(ex.getMessage());
            }
        } catch (IFDLoadException e) {
           m_logHandler.logMessage(1, interfaceID, "ERROR",
        	                "EAI_206", 
        	                "IFDLoadException: Error while opening or parsing IFD file",
        	                null,null,null);
            throw e;
          } catch (AdapterTypeException ex) {
        	  throw ex;
          } catch (EAIHeaderException ex) {
       	  throw ex;
          } catch (FileReadException ex) {
       	  throw ex;
          } catch (PostProcessException ex) {
       	  throw ex;
          } catch (SendDataLocalQueue e) {
              throw e;
        } catch (LQMaxSizeException ex) {
       	  throw ex;
        	} catch (LQException e) {
            throw e;
        } catch (SendDataOneException ex) {
       	  throw ex;
       	} catch (SendDataException e) {
            throw e;
        } catch (Exception e) {
            // Exceptions not listed above, including runtime failures, reach the caller as
            // InvalidValueException.
            throw new InvalidValueException(e.getMessage());
        }
    }

    /**
     * <pre>
     *   1.기능: JMS 메시지를 받아서 같은 내용과 속성으로 큐 또는 토픽에 전송하고,
     *        EVENT_TYPE 설정에 따라 로그/이벤트 메시지를 남긴다.
     * </pre>
     * 
     * @param object
     *            EAI Message
     */
    public void send(Object object) throws Exception {

        Message message = null;
        TopicSession tSession = null;
        TopicPublisher tPublisher = null;
        String interfaceID = null;        
        String timeStamp = null;
        String tc = null;
        String tcType = null;
        QueueSender quesender = null;
        QueueSession queSession = null;
        String targetType = null;
        long startTime = 0;
        long endTime = 0;
        String fileLogData = null;
        String sourceFilePath = null;
        String sourceFileName = null;
        
        try {
            // The connection type must be QUEUE_CONNECTION or TOPIC_CONNECTION. Any other value is
            // rejected just below.
            String connType = m_jmsConnection.getConnType();
            // The argument must be a JMS Message. Its property names are captured here and copied
            // onto the new message after the body is set.
            Enumeration enu = ((Message) object).getPropertyNames();
            targetType = ((Message) object).getStringProperty(
                            "INTERFACE_TARGET_TYPE");
            if (((Message) object).propertyExists("INTERFACEID")) {
                interfaceID = ((Message) object).getStringProperty("INTERFACEID");
            }
            if (((Message) object).propertyExists("Timestamp")) {
                timeStamp = ((Message) object).getStringProperty("Timestamp");
            }
            if (((Message) object).propertyExists("TC_DATA_TYPE")) {
                tcType = ((Message) object).getStringProperty("TC_DATA_TYPE");
            }
            // Records the interface ID and timestamp so the send logs in sendMessage show this
            // message's values.
            m_logInfo.setLogInfo(interfaceID, timeStamp);
            if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            	queSession = m_jmsConnection.getSession(false);           
            	quesender = m_jmsConnection.getSender(false);
            } else if (connType.equalsIgnoreCase("TOPIC_CONNECTION")) {
            	tSession = m_jmsConnection.getTopicSession();
            	tPublisher = m_jmsConnection.getPublisher();
            } else {
            	throw new Exception("CONNECTION SET WAS WRONG");
            }
            
            // A fresh message of the same kind is built on this adapter's own session. A message
            // that is neither text nor bytes leaves it null, so the property copy below fails and
            // the exception is rethrown.
            if ((object instanceof TextMessage)) {
            	if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            		message = queSession.createTextMessage();
            	}else {
            		message = tSession.createTextMessage();
            	}  
            	// TextMessage
            	String tempdata = JMSDataHandler.getDataBody(((Message) object), m_encodeValue);
            	if (targetType != null
    					&& (targetType.equalsIgnoreCase("TC") || targetType.equalsIgnoreCase("DB"))) {
    				// For TC or DB targets, the TC snippet is at most 100 characters. For example,
    				// a 250-character body gives its first 100 characters.
    				if (tempdata.length() < 100) {
    					tc = tempdata;
    				} else {
    					tc = tempdata.substring(0, 100);
    				}
    			}
            	((TextMessage) message).setText(tempdata);
            } else if ((object instanceof BytesMessage)) {
            	if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            		message = queSession.createBytesMessage();
            	} else {
            		message = tSession.createBytesMessage();
            	}
            	
                byte[] bytedata = JMSDataHandler.getBytesDataBody(((Message) object), m_encodeValue);
                
                if (targetType != null
    					&& (targetType.equalsIgnoreCase("TC") || targetType.equalsIgnoreCase("DB"))) {
                	// Byte bodies are decoded with the common encoding before being cut, so the
                	// limit counts characters, not bytes.
                	tc = new String(bytedata, m_encodeValue);
    				if (tc.length() > 100) {
    					tc = tc.substring(0, 100);
                   }        		
                }
				((BytesMessage) message).writeBytes(bytedata);
            } 
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();

                // Every property is copied as a string except the two JBoss redelivery keys, which
                // are copied as ints.
                if (!key.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT") &&
                	!key.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT")) {                    
                   
                	String value  = ((Message) object).getStringProperty(key);   
                	message.setStringProperty(key, value);
    				// For FILE targets, the file log text, source path and name are kept for the
    				// completion log.
    				if (targetType != null && targetType.equalsIgnoreCase("FILE")) {
                        if (key.equalsIgnoreCase("FILE_LOG_DATA")) {
                        	fileLogData = value;
                        } else if (key.equalsIgnoreCase("SOURCE_FILEPATH")) {
                        	sourceFilePath = value;
                        } else if (key.equalsIgnoreCase("SOURCE_FILENAME")) {
                        	sourceFileName = value;
                        }
    				}	
                } else {
                    int value = ((Message) object).getIntProperty(key);       
                    message.setIntProperty(key, value);
                }               
            }            
            // find queue to send message
            if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            	// Queue sends are PERSISTENT and topic publishes NON_PERSISTENT, whatever the
            	// original message used.
            	int deliveryMode = DeliveryMode.PERSISTENT;
            	startTime = System.currentTimeMillis(); 
            	// When the sender has no fixed queue, the names come from the ServiceBroker's
            	// QUEUE_NAME shared info with QUEUE_PREFIX prepended. For example, prefix DEV. and
            	// names A and B give DEV.A and DEV.B. Without a ServiceBroker, the send is
            	// refused.
            	if (quesender.getQueue() == null) {
                    Object adapter = null;
                    if ((m_adapter instanceof ServiceBroker)) {
                        adapter = (ServiceBroker) m_adapter;
                        String[] value = (String[]) ((ServiceBroker) adapter)
                                .getSharedInfo().getSpecificInfo().getInfo(
                                        "QUEUE_NAME");
                        String[] qname2 = new String[value.length];
                        Queue[] queue = null;
                        for (int k = 0; k < value.length; k++) {
                        	String temp;
                        	if (m_destinationProperty.containsKey("QUEUE_PREFIX")) {
                        		temp = m_destinationProperty.getProperty("QUEUE_PREFIX") + value[k];
                        	} else {
                        		temp = value[k];
                        	}
                        	qname2[k] = temp;
                        }
                        queue = m_jmsConnection.getQueues(qname2);
                        // send data to queues
                        sendMessage(message, queue, quesender, deliveryMode);                      
                    } else {
                    	throw new Exception("PLEASE CHECK JMS DESTINATION CONFIG FILE THAT HAS NO QUEUE NAME");
                    }
                    endTime = System.currentTimeMillis();
                } else {
                	// send data to queue
                	sendMessage(message, null, quesender, deliveryMode);
                	endTime = System.currentTimeMillis();
                }   
            } else {    
            	// Topics always use the publisher's own topic, with no explicit topic list.
            	int deliveryMode = DeliveryMode.NON_PERSISTENT;
            	startTime = System.currentTimeMillis(); 
            	sendMessage(message, null, tPublisher, deliveryMode);            	
            	endTime = System.currentTimeMillis();
            }	
            // refresh Log Information          
           	m_logInfo.setLogInfo(interfaceID, timeStamp, tc, tcType,
                              "EAI_108", "Data handled successfully", new Date(),
                          getTimeGap(startTime, endTime), 0, null);
                      
            // EVENT_TYPE SEND_EVENT or SEND_RECEIVE_EVENT gives level-0 event logs with the
            // session, and TC or DB targets also attach the new message. RECEIVE_EVENT logs
            // nothing. Any other value, including none, gives level-1 logs. Topic sends skip all
            // of this.
            String eventFlag = m_configHandler.getCommonProperty("EVENT_TYPE");            
            if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            	if (eventFlag != null
            			&& (eventFlag.equalsIgnoreCase("SEND_EVENT") || eventFlag
            					.equalsIgnoreCase("SEND_RECEIVE_EVENT"))) {
            		if (targetType != null
    						&& (targetType.equalsIgnoreCase("TC") || targetType
    								.equalsIgnoreCase("DB"))) {
            			getLogHandler().logMessage(0, interfaceID, "NORMAL",
                                "EAI_110", "Data Sent Successfully",
                                m_logInfo.getTC(), timeStamp, null, null,
                                message, queSession);
    				} else if (targetType != null
    						&& targetType.equalsIgnoreCase("FILE")) {
    					// A FILE event goes out at level 0 with the session only when the source
    					// message's COMPLETE is TRUE. Otherwise a level-1 log without the session
    					// is written.
    					String comp = ((Message) object).getStringProperty("COMPLETE");
    					if(comp != null && comp.equalsIgnoreCase("TRUE")){
    						getLogHandler().logMessage(
                            0, interfaceID, "NORMAL", "EAI_110", 
                            "File Sent Successfully", fileLogData + " "+ sourceFilePath + 
                                File.separatorChar + sourceFileName,
                                timeStamp, null, null, null, queSession);  
    					} else{    						
    						getLogHandler().logMessage(
    	                            1, interfaceID, "NORMAL", "EAI_110", 
    	                            "File Sent Successfully", fileLogData + " "+ sourceFilePath + 
    	                                File.separatorChar + sourceFileName,
    	                                timeStamp, null, null, null, null);    						
    					}
    				} 
            	} else if (eventFlag != null
    					&& eventFlag.equalsIgnoreCase("RECEIVE_EVENT")) {
            	} else {         		
            		if (targetType != null
            				&& (targetType.equalsIgnoreCase("TC") || targetType
    								.equalsIgnoreCase("DB"))) {
    					getLogHandler().logMessage(1, interfaceID, "NORMAL", "EAI_108",  
    	                        "Data handled successfully", getLogInfo().getTC(), 
    	                        timeStamp, null, null, null, null);
            		} else if (targetType != null
    						&& targetType.equalsIgnoreCase("FILE")) {
    					String comp = ((Message) object).getStringProperty("COMPLETE");
    					if(comp != null && comp.equalsIgnoreCase("TRUE")){
    						getLogHandler().logMessage(
    							1, interfaceID, "NORMAL", "EAI_108", 
    							"Data handled successfully", fileLogData + " "+ sourceFilePath + 
    								File.separatorChar + sourceFileName,
    								timeStamp, null, null, null, null);  
    					} 
    					else{    						
    						getLogHandler().logMessage(
    								1, interfaceID, "NORMAL", "EAI_110", 
    								"File Sent Successfully", fileLogData + " "+ sourceFilePath + 
    	                                File.separatorChar + sourceFileName,
    	                                timeStamp, null, null, null, null);    						
    					}
    				} 
            	}
            } 
                
          
        } catch (Exception e) {
              // Rethrown as is, so callers see the original exception type.
              throw e;
        }
    }

    /**
     * This method sends data to target system with the properties of the
     * given message and the given body.
     * 
     * @param object
     * 		속성을 가져올 메시지
     * @param str
     * 		전송할 문자열
     */
    public void send(Object object, String str) throws Exception {

        Message message = null;
        String interfaceID = null;
        String timeStamp = null;
        QueueSender quesender = null;
        QueueSession queSession = null;
        TopicSession tSession = null;
        TopicPublisher tPublisher = null;
        String tcType = null;
        String completeValue = null;
        String fileLogData = null;
        
        try {
            // Same flow as send(Object), but the body is replaced by str and the message always
            // goes to the sender's or publisher's own destination.
            String connType = m_jmsConnection.getConnType();
            Enumeration enu = ((Message) object).getPropertyNames();
           if (((Message) object).propertyExists("INTERFACEID")) {
                interfaceID = ((Message) object).getStringProperty("INTERFACEID");
            }
            if (((Message) object).propertyExists("Timestamp")) {
                timeStamp = ((Message) object).getStringProperty("Timestamp");
            }
            if (((Message) object).propertyExists("TC_DATA_TYPE")) {
                tcType = ((Message) object).getStringProperty("TC_DATA_TYPE");
            }
        
        	if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
        		queSession = m_jmsConnection.getSession(false);           
        		quesender = m_jmsConnection.getSender(false);
        	} else if (connType.equalsIgnoreCase("TOPIC_CONNECTION")) {
        		tSession = m_jmsConnection.getTopicSession();
        		tPublisher = m_jmsConnection.getPublisher();
        	} else {
        		throw new Exception("CONNECTION SET WAS WRONG");
        	}
        	 if ((object instanceof TextMessage)) {
                 if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
                 	message = queSession.createTextMessage();
                 }else {
                 	message = tSession.createTextMessage();
                 }            
                 ((TextMessage) message).setText(str);
             } else if ((object instanceof BytesMessage)) {
             	if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
             		message = queSession.createBytesMessage();
            	} else {
            		message = tSession.createBytesMessage();
            	}
             	// Text messages take str as it is. Byte messages take str encoded with the common
             	// ENCODING_VALUE.
             	byte[] bytedata = str.getBytes(m_encodeValue);
 				((BytesMessage) message).writeBytes(bytedata);
             }
 		  while (enu.hasMoreElements()) {
                 String key = (String) enu.nextElement();

                 if (!key.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT") &&
                 	!key.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT")) {                    	                	
                	 String value  = ((Message) object).getStringProperty(key);
                	 message.setStringProperty(key, value);               
                                
                	 // COMPLETE and FILE_LOG_DATA are captured while copying, because they drive
                	 // the event log below.
                	 if (key.equalsIgnoreCase("COMPLETE")) {                    	
                		 completeValue = value;
                     } else if (key.equalsIgnoreCase("FILE_LOG_DATA")) {
                    	 fileLogData = value;
                     }                	
                 } else {
                      int value = ((Message) object).getIntProperty(key);                     
                      message.setIntProperty(key, value);
                 }               
             }           
             // find queue to send message
             if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            	 int deliveryMode = DeliveryMode.PERSISTENT;
                 sendMessage(message, null, quesender, deliveryMode);             	
             } else {
            	 int deliveryMode = DeliveryMode.NON_PERSISTENT;
            	 sendMessage(message, null, tPublisher, deliveryMode);            	
             }                       
           	 // Events are written only when COMPLETE is TRUE. SEND_EVENT logs EAI_110 with the new
           	 // message, and RECEIVE_EVENT logs EAI_108 with times taken from m_logInfo, which this
           	 // method never updates.
           	 if (completeValue != null && completeValue.equalsIgnoreCase("TRUE")) {
           		 String eventQueue = m_configHandler.getCommonProperty("EVENT_TYPE");
            	if (eventQueue != null && eventQueue.equalsIgnoreCase("SEND_EVENT")) {
                    m_logHandler.logMessage(0, interfaceID, "NORMAL",
                            "EAI_110", "Data Sent Successfully", fileLogData,
                            m_logInfo.getSendTime(), null, null, message, queSession);
            	 } else if (eventQueue != null && eventQueue.equalsIgnoreCase("RECEIVE_EVENT")) {            	
            		 m_logHandler.logMessage(0, m_logInfo.getID(), "NORMAL", "EAI_108", 
            				  "Data handled successfully", fileLogData, m_logInfo.getSendTime(), 
            				  m_logInfo.getProcessTime(), m_logInfo.getTimeGap(), null, queSession);            	 
            	 } 
           	 }
        } catch (Exception e) {
            // Every failure is rewrapped as a plain Exception carrying only the message, so its
            // original type is lost.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * This method sends message into the error queue. Mainly it uses in special case like as EJB. 
     * <p>
     * 
     * @param propertyHash
     * 		전송할 메시지 (null이면 message로 텍스트 메시지를 만든다)
     * @param message
     * 		ADAPTER_NAME 값의 원본 또는 텍스트 메시지 본문
     * @param errorQueue
     * 		에러 처리시 메시지가 전달되어야 할 큐
     * @param deliveryMode
     * 		사용되지 않음
     */
    public void send(Object propertyHash, String message, String errorQueue,
            long deliveryMode) throws Exception {
        Message mes = null;
        QueueSender quesender = null;
        QueueSession session = null;
        Queue[] queue = null;
        // A non-null first argument must be a JMS Message, which is re-sent as it is. Its
        // ADAPTER_NAME becomes the first token of message split on '[', ',' and ']'. For example,
        // "[ADP01,X]" gives ADP01.
        if ((propertyHash != null)) {
            try {
                session = m_jmsConnection.getSession(false);
                quesender = m_jmsConnection.getSender(false);
                mes = (Message) propertyHash;
                mes.setStringProperty("ADAPTER_NAME", new StringTokenizer(
                        message, "[,]").nextToken());
                String[] errorQueue2 = new String[1];
                // The error queue name gets the queue prefix when one is set, and the result is
                // looked up as a one-element array.
                errorQueue2[0] = (m_queuePrefix != null ? m_queuePrefix : "") + errorQueue;
                queue = m_jmsConnection.getQueues(errorQueue2);
            } catch (Exception ex) {
                m_logHandler.logMessage(this.getClass().getName(), ex);
                throw new Exception(ex.getMessage());
            }
        } else if ((propertyHash == null) || (message != null)) {
            // With no message object, a text message is built from the message string instead.
            try {
            	 session = m_jmsConnection.getSession(false);
                 quesender = m_jmsConnection.getSender(false);
                 mes = session.createTextMessage();
                 ((TextMessage) mes).setText(message);
                String[] errorQueue2 = new String[1];
                errorQueue2[0] = (m_queuePrefix != null ? m_queuePrefix : "") + errorQueue;
                queue = m_jmsConnection.getQueues(errorQueue2);
            } catch (Exception ex) {
                m_logHandler.logMessage(this.getClass().getName(), ex);
                throw new Exception(ex.getMessage());
            }
        }
        // Always sent PERSISTENT. Send failures are only logged, so the caller sees a normal
        // return even when nothing arrived.
        try {
            for (int i = 0; i < queue.length; i++) {
                quesender.send(queue[i], mes, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, 0);
            }
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
        }
    }

    /**
     * This method adds the EAI header to the contents and sends them to queues or topics.  
     * <p>
     * 
     * @param interfaceID
     * 		IFD의 이름
     * @param configProperty
     * 		작성된 속성 정보
     * @param contents
     * 		메시지 내용
     * @param anSection
     * 		트랜잭션 세션 사용 여부
     */
    private int sendTC(String interfaceID,
            java.util.Properties configProperty, String contents,
            boolean anSection) throws Exception {
        QueueSender quesender = null;
        Date currentTime = new Date();
        int sentCount = 0;
        Queue[] queue = null;
        int i = 0;
        TopicPublisher tPublisher = null;
        String connType = m_jmsConnection.getConnType();
        Topic[] topics = null;
        boolean useBackup = true;
        boolean useEvent = true;
        try {
            // The encoded length is the first header length. For a bytes message it is replaced by
            // the length of JMSDataHandler's output, so with UTF-8 the text "abc" gives 3.
            long dataLength = contents.getBytes(m_encodeValue).length;
            m_logInfo.setLogInfo(interfaceID, currentTime, contents);           
            byte[] byteTemp = new byte[(int) dataLength];
      	 	byteTemp = JMSDataHandler.getBytes(contents, m_encodeValue, configProperty);
      	 	// Encrypted content always goes out as bytes. Otherwise JMSDataHandler.getDataType
      	 	// decides between a text and a bytes message.
      	 	boolean tcType = false;
      	 	if (configProperty.containsKey("MESSAGE_ENCRYPTION") &&
  					configProperty.getProperty("MESSAGE_ENCRYPTION").equalsIgnoreCase("TRUE")) {
  		 		tcType = false;
  		 	}else {
      	 		tcType = JMSDataHandler.getDataType(byteTemp);
  		 	}	
     		 // USE_BACKUP_DATA and USE_EVENT_DATA in the IFD default to true. They only change
     		 // what the final event log attaches.
     		 if (configProperty.containsKey("USE_BACKUP_DATA")) {
 				if (configProperty.getProperty("USE_BACKUP_DATA").equalsIgnoreCase("FALSE")) {
 					useBackup = false;
 				}
      		 }
      		 if (configProperty.containsKey("USE_EVENT_DATA")) {
      			 if (configProperty.getProperty("USE_EVENT_DATA").equalsIgnoreCase("FALSE")) {
      				 useEvent = false;
      			 }
      		 }
      		 QueueSession qSession = null;
  			 TopicSession tSession = null;
  			 Session session = null;
   			// anSection picks the transacted sender and session for queues, so the data becomes
   			// visible only after commit and is discarded by rollback. Topic sends ignore it.
   			if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
   				quesender = m_jmsConnection.getSender(anSection);
   				qSession = m_jmsConnection.getSession(anSection);
   				session = qSession;
   			} else if (connType.equalsIgnoreCase("TOPIC_CONNECTION")) {
   				tPublisher = m_jmsConnection.getPublisher();
   				tSession = m_jmsConnection.getTopicSession();
   				session = tSession;
   			} else {
   				throw new Exception("CONNECTION TYPE SET WAS WRONG");
   			}
   			 Message mes = null;
  			 if (tcType) {
  				 if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
  					 mes = qSession.createTextMessage();
  				 } else {
  					mes = tSession.createTextMessage();
  				 }  					 
  				((TextMessage) mes).setText(contents);
  			 } else {  				 
  				if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
					 mes = qSession.createBytesMessage();
				 } else {
					mes = tSession.createBytesMessage();
				 }        
  				((BytesMessage) mes).writeBytes(byteTemp);
  				dataLength = byteTemp.length;        					
  			 }             
             // create EAI header and send to queue
             try {
            	 // The EAI header is added and the queues or topics and the delivery mode are
            	 // resolved. Failures other than AdapterTypeException become
            	 // InvalidValueException.
            	 mes = JMSEAIHeader.createHeader(interfaceID, mes, configProperty,
                                currentTime, dataLength);                                         
                 m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_118",
                         "EAI Header Added", null, m_logInfo.getSendTime(), null);
                 if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
                    String[] queName = getQueueNames(configProperty);
                    queue = m_jmsConnection.getQueues(queName);
                 } else {
                    String[] tName = getTopicNames(configProperty);
                 	topics = m_jmsConnection.getTopics(tName);
                 }            	 
        	 	 i = JMSDataHandler.getDeliveryMode(configProperty);   
             } catch (AdapterTypeException e) {
                 throw e;
             } catch (Exception e) {
                 throw new InvalidValueException(e.getMessage());
             }   
             // With the local queue on, the queue-side sendMessage is used, and byteTemp is stored
             // as the body even when a text message is being sent.
             if (m_enableLQ) {        	    
              	sentCount = sendMessage(mes, queue, quesender, i, byteTemp);                
              } else {
            	  if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            		  sentCount = sendMessage(mes, queue, quesender, i);
            	  } else {
            		  sentCount = sendMessage(mes, topics, tPublisher, i);
            	  }
               	 
              }            							
             // The message is attached to the event log only when both event and backup are on.
             // Without event, nothing but the text is logged.
             if(useEvent){
				 if(useBackup){
					 m_logHandler.logMessage(0, interfaceID, "NORMAL", "EAI_110",        
							 "Data Sent Successfully", contents,        
							 m_logInfo.getSendTime(), null, null, mes, session);
				 }else{
					 m_logHandler.logMessage(0, interfaceID, "NORMAL", "EAI_110",        
							 "Data Sent Successfully", contents,        
							 m_logInfo.getSendTime(), null, null, null, session);
				 }
			 }else{
				 if(useBackup){
					 m_logHandler.logMessage(0, interfaceID, "NORMAL", "EAI_110",        
							 "Data Sent Successfully", contents,        
							 m_logInfo.getSendTime(), null, null, null, null);
				 }else{
					 m_logHandler.logMessage(0, interfaceID, "NORMAL", "EAI_110",        
							 "Data Sent Successfully", contents,        
							 m_logInfo.getSendTime(), null, null, null, null);
				 }
			 }
        } catch (SendDataLocalQueue e) {
            throw e;
        } catch (IFDLoadException e) {
            throw e;
        } catch (InvalidValueException ex) {
    		  throw ex;
         } catch (AdapterTypeException ex) {
    		  throw ex;
    	   } catch (EAIHeaderException ex) {
    		  throw ex;
    	  } catch (LQMaxSizeException ex) {
              throw ex;
    	  } catch (LQException e) {
            throw e;
        } catch (Exception e) {
            throw new SendDataException(e.getMessage());
        }
        // Always 0 when no exception occurs, since every sendMessage variant returns 0 on success.
        return sentCount;
    }

    /**
     * <pre>
     *   1. 설명 : 파일 to 파일로 데이터를 전송한다.
     * </pre>
     * @param interfaceID
     * 		IFD 파일 인식자
     * @param configProperty
     * 		작성된 속성 정보
     * @param fileName
     * 		전송할 파일명
     */
    private void sendFileToFile(String interfaceID,
            java.util.Properties configProperty, String fileName)
            throws Exception {
        // An 8-character tag, blank by default, later taken from the file or from
        // DESTINATION_FILE_NAME. It is written into the end header and the completion log.
        StringBuffer buffer = new StringBuffer("        ");
        int chunk = 100000;
        int line = 10;
        long seek = 0;
        // Set when any chunk is stored locally. The remaining chunks are still processed, and
        // SendDataLocalQueue is thrown only after the end marker.
        boolean tempFlag = false;
        Queue[] queue = null;
        long dataLength = 0;
        // set BOF and EOF
        long BOF = 0;
        Message eaiHeader = null;
        InputStream in = null;
        BufferedReader in2 = null;
        BufferedInputStream in1 = null;
        byte[] bodyData = null;
        Message message = null;
        int encode;
        File fileD = null;
        String chunkSize = null;
        String chunkLine = null;
        String fileType = null;
        Session session = null;
        QueueSender sender = null;
        
        int deliveryMode = 0;
        long bodyLength = 0;
        Date currentTime = null;
        try {
            // get EAI Header time stamp or current date
            if(configProperty.containsKey("Timestamp")){
            	// A Timestamp in the properties gives every chunk of the file the same header
            	// time. Otherwise the current time is used.
            	currentTime = TimeStamp.getDate(configProperty.getProperty("Timestamp"));
            }else{
            	currentTime = new Date();
            }
        	//  prepare file information
            fileD = new File(fileName);
            chunkSize = configProperty.getProperty("FILE_CHUNK_SIZE");
            chunkLine = configProperty.getProperty("FILE_CHUNK_LINE");
            fileType = configProperty.getProperty("FILE_TYPE");
            deliveryMode = JMSDataHandler.getDeliveryMode(configProperty);
            // check whether file type is binary
            if (configProperty.getProperty("MULTIMEDIA_FILE", "FALSE").equalsIgnoreCase("TRUE")
                    && fileType.equalsIgnoreCase("TEXT")) {
                // A multimedia file must not be read as TEXT, so this combination is rejected
                // before any I/O.
                throw new Exception("INVALID FILE TYPE FOR MULTIMEDIA_FILE");                  
            }    
            // check whether file encrypt or not
            String interfaceType = configProperty.getProperty("MESSAGE_ENCRYPTION", "FALSE");
            if (interfaceType.equalsIgnoreCase("TRUE") ) {
            	encode = 1;
            } else {
            	encode = 0;
            }
            String encodeVal = configProperty.getProperty("ENCODING_VALUE",
                			System.getProperty("file.encoding"));
            if (chunkSize != null) {
                chunk = Integer.parseInt(chunkSize);
            }
            if (chunkLine != null) {
                line = Integer.parseInt(chunkLine);
            }           
            // get Queue connection setting
          	session = m_jmsConnection.getSession(false);           
          	// Uses the non-transacted session. Each chunk is handled once in order: header, body,
          	// send, then clearProperties and clearBody before the next.
          	sender = m_jmsConnection.getSender(false);            
            try {
                message = session.createBytesMessage();
               } catch (Exception ex) {
                       throw new SendDataException(ex.getMessage());
              }
            // A queue list is built only when the sender has no fixed queue: from QUEUE_COUNT in
            // the IFD, or else from ServiceBroker shared info. If the sender has a fixed queue,
            // the list stays null and sendMessage uses that queue.
            if (sender.getQueue() == null) {	            
                if (configProperty.containsKey("QUEUE_COUNT")) {
                    //  read Queue Name from configured property
                    String[] qNames = getQueueNames(configProperty);
                    // get Queues
                    queue = m_jmsConnection.getQueues(qNames);
                } else {
                    Object adapter = null;
                    if ((m_adapter instanceof ServiceBroker)) {
                        adapter = (ServiceBroker) m_adapter;
                        // get property object from Controller
                        String[] value = (String[]) ((ServiceBroker) adapter)
                                .getSharedInfo().getSpecificInfo().getInfo(
                                        "QUEUE_NAME");
                        String[] qname2 = new String[value.length];
                        for (int k = 0; k < value.length; k++) {
                        	String temp;
                        	if (m_destinationProperty.containsKey("QUEUE_PREFIX")) {
                        		temp = m_destinationProperty.getProperty("QUEUE_PREFIX") + value[k];
                        	} else {
                        		temp = value[k];
                        	}
                        	qname2[k] = temp;
                        }
                     	queue = m_jmsConnection.getQueues(qname2);
                    } else {
                        throw new Exception("QUEUE NAMES WERE NOT DEFINED IN CONFIGURATION FILE OR IFD FILE");
                    }
                }
            }
           
        	//  read file byte                
        	in = new FileInputStream(fileD);  
        	if (fileType.equalsIgnoreCase("BINARY")) {
        		in1= new BufferedInputStream(in);
            } else {
    		    in2 = new BufferedReader(new InputStreamReader(in, encodeVal));
            }	
			
        	byte[] readBuffer = null;
        	byte[] contentsBuffer = null;
        	byte[] encodeBuffer = null;
    		byte[] encryBuffer = null;
    		m_logInfo.setLogInfo(interfaceID, currentTime);
			// start of file         	       
            if (fileD.length() == 0) {
                //  add EAI Header on file data
                eaiHeader = JMSEAIHeader.createHeader(interfaceID, message, 
                		configProperty, currentTime, dataLength);
                // An empty file gets a start message with an empty (or encrypted empty) body and
                // the first flag set. The end marker below is still sent, so two messages go out.
                message = JMSEAIHeader.addFileHeader(eaiHeader, 
                		fileD, fileType, BOF, seek, true, false, null);
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_118", "EAI Header Added",
                        null, m_logInfo.getSendTime(), null);            
                bodyData = new byte[0];							
			    if (encode != 0) {
		        	encodeBuffer = JMSDataHandler.getEncryptData(bodyData, configProperty);
		        	((BytesMessage) message).writeBytes(encodeBuffer);
			    } else {
			        ((BytesMessage) message).writeBytes(bodyData);
			    }   
			    if (m_enableLQ) {
			       try {
			    	   // The local queue stores the encrypted bytes when encryption is on,
			    	   // matching what was written into the message.
			    	   if (encode != 0) {
			    	      sendMessage(message, queue, sender, deliveryMode, encodeBuffer);                
			    	   } else {
				          sendMessage(message, queue, sender, deliveryMode, bodyData);
			    	   }
			       } catch (SendDataLocalQueue ex) {
		                tempFlag = true;      	   
		               }
			    } else {
				   sendMessage(message, queue, sender, deliveryMode);
			     }	
                m_logHandler.logMessage(4, interfaceID, "NORMAL", "EAI_110", "Data Sent Successfully (File Size 0)",
                        null, m_logInfo.getSendTime(), null);                
            }        
        	encryBuffer = null;
        	encodeBuffer = null;
        	bodyData = null;
        	message.clearProperties();
        	message.clearBody();
        	// Reads whatever available() reports, capped at the chunk size. For 250000 bytes with
        	// chunks of 100000: 100000, 100000, then 50000, then a zero-length read that ends the
        	// loop.
        	if (fileType.equalsIgnoreCase("BINARY")) {      
        		int size = in1.available();
        		if (size < chunk) {   
            		readBuffer = new byte[size];
            		bodyLength = in1.read(readBuffer, 0, size);
        		} else {
        			readBuffer = new byte[chunk];
            		bodyLength = in1.read(readBuffer, 0, chunk);
        		}
        		// The whole readBuffer is encrypted. bodyLength stays the plain byte count, so BOF
        		// and seek count file bytes here, unlike in pushFileToFile.
        		if (encode != 0) {     		
        			encryBuffer = JMSDataHandler.getEncryptData(readBuffer, configProperty);
            	}
            } else {    
    			bodyData = new CharSetConverter(in2).getEncodeBytes(m_encodeValue, line);
				bodyLength = bodyData.length;    			
		        if (encode != 0) {
		        	encodeBuffer = JMSDataHandler.getEncryptData(bodyData, configProperty);    			
		        }	
			}
        	// The tag is set only when the first chunk has at least 8 bytes. A multimedia file
        	// uses up to 8 characters of DESTINATION_FILE_NAME: "photo.jpg" gives "photo.jp" and
        	// "abc" stays "abc". Other files use the first 8 bytes decoded with the platform
        	// charset.
        	if (bodyLength >= 8) {
        		if (configProperty.getProperty("MULTIMEDIA_FILE", "FALSE").equalsIgnoreCase("TRUE")) {
        			String tmpString = configProperty.getProperty("DESTINATION_FILE_NAME");
        			int nLen = tmpString.length();
        			int strLength = buffer.length();
        			if (nLen < strLength) {
        				buffer = new StringBuffer(tmpString);
        			} else {
        				buffer = new StringBuffer(tmpString.substring(0, 8));
        			}
        		} else {        			
                	if (fileType.equalsIgnoreCase("BINARY")) {
                		buffer = new StringBuffer(new String(readBuffer, 0, 8));
                	} else {
            			buffer = new StringBuffer(new String(bodyData, 0, 8));         
                	}
        		}
        	 }   		
 
            while (bodyLength > 0) {
                // repeat file sending when data exists	
                // header length is the encrypted length when encrypted
                long headerLength = bodyLength;
                if (encode != 0) {
                	if (fileType.equalsIgnoreCase("BINARY")) {
                		headerLength = encryBuffer.length;
                	} else {
                		headerLength = encodeBuffer.length;
                	}
                } 
                eaiHeader = JMSEAIHeader.createHeader(interfaceID, message, 
                		configProperty, currentTime, headerLength);                
                boolean firstFlag = false;
                if (BOF == 0) {
                	firstFlag = true;
                }
                if (fileType.equalsIgnoreCase("BINARY")) {
                	if (encode != 0) {                    	
                    	contentsBuffer = new byte[encryBuffer.length];
	                	System.arraycopy(encryBuffer, 0, contentsBuffer, 0, encryBuffer.length);
                	} else {
                    	contentsBuffer = new byte[(int) bodyLength];
	                	System.arraycopy(readBuffer, 0, contentsBuffer, 0, (int) bodyLength);	                	
                	}
                } else {
                	if (encode != 0) {
                    	contentsBuffer = new byte[encodeBuffer.length];
	                	System.arraycopy(encodeBuffer, 0, contentsBuffer, 0, encodeBuffer.length);
                	} else {
                    	contentsBuffer = new byte[(int) bodyLength];
	                	System.arraycopy(bodyData, 0, contentsBuffer, 0, (int) bodyLength);
                	}
                }
			    ((BytesMessage) eaiHeader).writeBytes(contentsBuffer);
			    
	            // Offsets for a 250000-byte binary file with chunks of 100000: seek 99999, 199999,
	            // 249999, with BOF ending at 250000.
	            seek = BOF + bodyLength -1;		                   
                message = JMSEAIHeader.addFileHeader(eaiHeader, 
                		fileD, fileType, BOF, seek, firstFlag, false, null);
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_118", "EAI Header Added",
                        null, m_logInfo.getSendTime(), null);
                BOF += bodyLength;
       		 
			    // SendDataLocalQueue is caught per chunk, so a chunk stored locally does not stop
			    // the rest of the file.
			    if (m_enableLQ) {
	    			try {
	                   	sendMessage(message, queue, sender, deliveryMode, contentsBuffer);
	                  
	    			} catch (SendDataLocalQueue ex) {
	                   tempFlag = true;      	   
	                  }
	    		} else {
	    		   sendMessage(message, queue, sender, deliveryMode);
	    		   
	    		}			                   
                // Level 4 per-chunk log with the chunk's plain length.
                m_logHandler.logMessage(4, interfaceID, "NORMAL", "EAI_110",
                        "Data Sent Successfully " + bodyLength, null, m_logInfo.getSendTime(), null);			                    
	                        
		    	encodeBuffer = null;
		    	encryBuffer = null;
		    	message.clearProperties();
		    	message.clearBody();
		        if (fileType.equalsIgnoreCase("BINARY")) {      
		        	int size = in1.available();
		        	if (size < chunk) {
	            		readBuffer = new byte[size];
	            		bodyLength = in1.read(readBuffer, 0, size);
		        	} else {
		        		readBuffer = new byte[chunk];
	            		bodyLength = in1.read(readBuffer, 0, chunk);
		        	}	            		
	                if (encode != 0) {     		
	                	encryBuffer = JMSDataHandler.getEncryptData(readBuffer, configProperty);
	            	}
	            } else {    
	    			bodyData = new CharSetConverter(in2).getEncodeBytes(m_encodeValue, line);
					bodyLength = bodyData.length;
			        if (encode != 0) {
			        	encodeBuffer = JMSDataHandler.getEncryptData(bodyData, configProperty);	    			
			        }	
			     }
		    	dataLength = 0;
			 }
                //  add EAI Header on end of file data
                eaiHeader = JMSEAIHeader.createHeader(interfaceID, message, 
                		configProperty, currentTime, dataLength);
                // The end marker has the last flag set and carries the tag, the final BOF and the
                // last seek, with an empty body.
                message = JMSEAIHeader.addFileHeader(eaiHeader, 
                		fileD, fileType, BOF, seek, false, true, buffer.toString());
                m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_118", "EAI Header Added",
                        null, m_logInfo.getSendTime(), null);            
                bodyData = new byte[0];							
				  if (encode != 0) {
			        	encodeBuffer = JMSDataHandler.getEncryptData(bodyData, configProperty);
			        	((BytesMessage) message).writeBytes(encodeBuffer);
				  } else {
				        ((BytesMessage) message).writeBytes(bodyData);
				  }  	                   
                if (m_enableLQ) {
        			try {
                       	if (encode != 0) {
                            sendMessage(message, queue, sender, deliveryMode, encodeBuffer);                   	   
                    	} else {
						    sendMessage(message, queue, sender, deliveryMode, bodyData);
                    	}
					} catch (SendDataLocalQueue ex) {
					    tempFlag = true;      	   
					}
				} else {
					sendMessage(message, queue, sender, deliveryMode);
				}
                // The completion event gives the tag, path and total size. For example: "ABCDEFGH
                // /data/in.txt [250000(bytes)]".
                m_logHandler.logMessage(0, interfaceID, "NORMAL", "EAI_110",
                        "File Sent Successfully", buffer.toString() + " " + fileName + " [" + 
                        BOF + "(bytes)]", m_logInfo.getSendTime(),
                        null, null, null, session);
            
            if (tempFlag) {
                throw new SendDataLocalQueue();
            } 
        } catch (EAIHeaderException e) {
            throw e;
        } catch (FileReadException e) {
            throw e;
        } catch (IOException ex) {
        	throw new FileReadException(ex.getMessage());            
          } catch (SendDataException e) {
              throw e;
          } catch (SendDataLocalQueue e) {
              throw e;
          } catch (LQException e) {
            throw e;
        } catch (JMSConnException e) {
        	m_logHandler.logMessage(0, interfaceID, "ERROR", "EAI_209",
        			"SendDataException: Error while sending File::" + e.getMessage(), null, null, null,
        			null, null, null);
        	throw new SendDataException(e.getMessage());
        } catch (Exception ex) {
                m_logHandler.logMessage(this.getClass().getName(), ex);
                throw new InvalidValueException(ex.getMessage());
        } finally {
            // Closing is logged only when a reader was opened. Close errors are logged as EAI_217
            // and swallowed.
            if (in1 != null || in2 != null) {
            	m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_117", "Closing File", null, null, null);
                try {
                    if (in1 != null) {
                    	in1.close();
                    }
                    if (in2 != null) {
                    	in2.close();
                    }
                    if (in != null) {
                    	in.close();
                    }
                } catch (Exception ex) {
                    m_logHandler.logMessage(1, interfaceID, "ERROR", "EAI_217",
                            "Error while closing File", null, m_logInfo.getSendTime(), null);
                }
            }
        }
    }

    /**
     * 파일을 줄 단위(구분자가 있으면 토큰 단위)로 읽어 TC로 전송한다.
     */
    
    private void sendFileToTC(String interfaceID, Properties configProperty, String fileName)
                    throws Exception {

        // TC records from a file always use the non-transacted session.
        boolean anSection = false;
        BufferedReader br = null;
        InputStream in = null;
        JMSCustomStringTokenizer token = null;
        String dataDelimiter = null;
        String encodeVal = null;
        try {
			dataDelimiter = configProperty.getProperty("DELIMITER");
   			encodeVal = configProperty.getProperty("ENCODING_VALUE",
			System.getProperty("file.encoding"));
			// A DELIMITER of only whitespace counts as no delimiter.
			if (dataDelimiter != null) {
                if (dataDelimiter.trim().equalsIgnoreCase("")) {
                	dataDelimiter = null;
                }
            }
			// prepare file object
        	File reader = new File(fileName);   
        	in = new FileInputStream(reader);                     
			br = new BufferedReader(new InputStreamReader(in,encodeVal));
        	String str = br.readLine();
            if (str != null) {               
                while (str != null) {
                    // Without a delimiter, or with "\n" or "\r" (which readLine already removes),
                    // each line is one TC message. Otherwise each token from
                    // JMSCustomStringTokenizer is sent separately.
                    if (dataDelimiter == null || dataDelimiter.equalsIgnoreCase("\n") || dataDelimiter.equalsIgnoreCase("\r")) {
                    	// The connection is checked per record, so a disconnect partway through a
                    	// file sends the later records into the local queue.
                    	boolean connFlag = m_jmsConnection.getConnectionFlag();
                        if (m_enableLQ && !connFlag) {
                            // insert data into Local Queue
                            pushTCMessage(interfaceID, configProperty, str);
                        } else {
                            // send message into JMS Queue
                        	sendTC(interfaceID, configProperty, str, anSection);
                        }
                    } else {
    			        token = new JMSCustomStringTokenizer(str, dataDelimiter);
			            if (token != null) {
				            while (token.hasMoreElements()) {
				                String inputData = token.nextToken();
				                boolean connFlag = m_jmsConnection.getConnectionFlag();
                                if (m_enableLQ && !connFlag) {
          				            // insert data into Local Queue
				                	pushTCMessage(interfaceID, configProperty, inputData);
			                    } else {
			                        // send message into JMS Queue
				                    sendTC(interfaceID, configProperty, inputData, anSection);
			                    }   
    				        } 
			            }
                    }
                    str = br.readLine();
                }
            } else {
            	// For an empty file, an empty string is passed on as the contents.
            	str = "";
            	// An empty file still produces exactly one TC message, with empty contents.
            	boolean connFlag = m_jmsConnection.getConnectionFlag();
                if (m_enableLQ && !connFlag) {
                    // insert data into Local Queue
                    pushTCMessage(interfaceID, configProperty, str);
                } else {
                    // send message into JMS Queue
                    sendTC(interfaceID, configProperty, str, anSection);
                }
            }         
        } catch (EAIHeaderException e) {
         	 // EAIHeaderException is rebuilt with its message, and I/O errors become
         	 // FileReadException. Other failures are logged and reach the caller as a plain
         	 // Exception.
         	 throw new EAIHeaderException(e.getMessage());
        } catch (IOException ex) {
        	throw new FileReadException(ex.getMessage());            
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
            throw new Exception(ex.getMessage());
        } finally {
            // Closing the reader also closes the file stream underneath it.
            if (br != null) {
            	m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_117", "Closing File", null, null, null);
                try {
            		br.close();
                } catch (Exception ex) {
                    m_logHandler.logMessage(1, interfaceID, "ERROR", "EAI_217",
                            "Error while closing File", null, m_logInfo.getSendTime(), null);
                }
            }
        }
    }

    /**
     * 수신 기능은 제공하지 않는다.
     * 
     * @param timeout
     *            대기 시간
     * @return 항상 null
     */
    public ReceivedDataStructure receive(long timeout) {        
        // No receive path exists, so this always returns null.
        return null;
    }

    /**
     * Adapter 명을 저장한다.
     * 
     * @param id
     *            Adapter명 
     */
    public void setName(String id) {
        m_destinationName = id;
    }

    /**
     * Adapter 명을 가져온다.
     * 
     * @return Adapter명 
     */
    public String getName() {
        return m_destinationName;
    }

    /**
     * This method read Queue Name information from configuration property.
     * <p>
     * 
     * configure property에서 큐의 이름 정보를 가져온다.
     * <p>
     * 
     * @param configProperty
     *            큐 정보가 있는 속성
     * @return configure파일에서 queuename들
     */
    public String[] getQueueNames(java.util.Properties configProperty) {
        // Reads QUEUE_COUNT and then QUEUE1 to QUEUEn, adding the prefix. For example,
        // QUEUE_COUNT=2, prefix DEV., QUEUE1=A and QUEUE2=B give [DEV.A, DEV.B]. A missing or
        // non-numeric count is logged and gives null.
        String qName = null;
        try {
            int count = Integer.parseInt(configProperty
                            .getProperty("QUEUE_COUNT"));
            String[] queueName = new String[count];
            for (int i = 0; i < count; i++) {
            	if (m_queuePrefix != null) {
            		qName = m_queuePrefix + configProperty.getProperty("QUEUE" + (i + 1));
            	} else {
            		qName = configProperty.getProperty("QUEUE" + (i + 1));
            	}
            	queueName[i] = qName;
            }
            return queueName;
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
            return null;
        }
    }

    /**
     * Property에서 Topic Name을 가져온다.
     * 
     * @param configProperty
     *            토픽 정보가 있는 속성
     * @return Topic Name
     */
    public String[] getTopicNames(java.util.Properties configProperty) {
        // Same scheme with TOPIC_COUNT, TOPIC1 to TOPICn and TOPIC_PREFIX. A failure is logged and
        // returns the array as it stood, which is null when the count could not be parsed.
        String topicName = null;
        String[] tName = null;
        try {
            int count = Integer.parseInt(configProperty
                            .getProperty("TOPIC_COUNT"));
            tName = new String[count];
            for (int i = 0; i < count; i++) {
            	if (m_topicPrefix != null) {
            		topicName = m_topicPrefix + configProperty.getProperty("TOPIC" + (i + 1));
            	} else {
            		topicName = configProperty.getProperty("TOPIC" + (i + 1));
            	}
            	tName[i] = topicName;
            }
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
        }
        return tName;
    }

    /**
     * Transaction 세션으로 보낸 메시지를 commit한다.
     */
    public void commit() {
        // Commits the transacted session used by sendTC when anSection is true, then logs EAI_108
        // with the ID, TC and send time from m_logInfo. A failure is logged as EAI_221 and not
        // thrown.
        QueueSession session = null;
        String id = null;
        String tc = null;
        String timeStamp = null;
        try {
            id = m_logInfo.getID();
            tc = m_logInfo.getTC();
            timeStamp = m_logInfo.getSendTime();
            session = m_jmsConnection
                            .getSession(true);
            session.commit();
            m_logHandler.logMessage(1, id, "NORMAL", "EAI_108",
                "Data handled successfully", tc, timeStamp, new Date(), null);             
        } catch (Exception ex) {
            m_logHandler.logMessage(1, null, "ERROR", "EAI_221",
                    "Unable to commit data", null, null, null);
        }
    }

    /**
     * Transaction 세션을 roll back 한다.
     */
    public void rollback() {        
        // Rolls back the transacted session. A failure is only logged as EAI_222.
        Session session = null;
        try {
            session = m_jmsConnection.getSession(true);
            session.rollback();
        } catch (Exception ex) {
            m_logHandler.logMessage(3, null, "ERROR", "EAI_222",
                    "Unable to rollback data", null, null, null);
        }
    }

    /**
     * This method returns the number of data remaining in the local queue,
     * or -1 when no local queue exists.
     */
    public int getLocalQueueCount() {
    	// Items left to resend are writes minus resends: 10 written and 7 resent give 3. The
    	// result is -1 when no local queue was built.
    	int result = 0;
        if (m_localQueue == null) {
        	return -1;
        } else {
     	    result = m_localQueue.getWriteCount() - m_localQueue.getResendCount();
        }
        return result;
    }

    /**
     * This method set log information to log class.
     * 
     * InstructoinNo, timeStamp, tc를 세트해준다.
     * 
     */
    public void setLogInfo(String str1, String str2, String str3) {
        m_logInfo.setLogInfo(str1, str2, str3);
    }

    /**
     * This method returns log information.
     * 
     * @return 로그정보
     */
    public LogInformation getLogInfo() {
        return m_logInfo;
    }

    /**
     * Log의 processing time을 계산한다.
     * 
     * @param stime
     *            시작한 시간
     * @param etime
     *            종료된 시간
     * @return 초로 환산된 시간
     */
    public String getTimeGap(long stime, long etime) {
        // Converts milliseconds to seconds as text: a start of 1000 and an end of 2500 give "1.5".
        String result = String.valueOf((etime - stime) / (double) 1000);
        return result;
    }

    /**
     * JMS 연결이 되어 있는지 여부를 리턴한다.
     * <p>
     * 
     * @return boolean
     *              <br/>- true : 연결
     *              <br/>- false : 비연결
     */
    public boolean getConnFlag() {
        // Reports the JMSConnection's flag, which also decides the local-queue routing in the send
        // methods.
        return m_jmsConnection.getConnectionFlag();
    }

    /**
     * 재연결 여부를 리턴한다.
     * 
     * @return boolean
     *             <br/>- true : 재연결
     *             <br/>- false : 재연결 아닌것
     */
    public boolean getReconnFlag() {
        return m_jmsConnection.getReconnectFlag();
    }

    /**
     * This method returns JMSConnection object.
     * <p>
     * 
     * @return JMSConnection
     */
    public JMSConnection getJMSConnection() {
        return m_jmsConnection;
    }

    /**
     * This method closes the JMS connection.
     */
    public void onClose() {        
        try {
            if (m_jmsConnection != null) {
            	m_jmsConnection.closeConnection();
            }
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
        }
    }

    /**
     * This method close local queue.
     * 
     * 이 함수는 Local Queue를 종료시킨다.
     * 
     */
    public void LQClose() {
        try {
        	if (m_enableLQ) {
	            m_localQueue.closeLocalQueue();
        	}
        } catch (Exception e) {
            m_logHandler.logMessage(this.getClass().getName(), e);
        }
    }

    /**
     * This method releases and reconnects the JMS connection if no
     * reconnection is already in progress.
     */
    public void reconnect() {
        // The reconnect flag is set before release, so sendMessage stores data locally while
        // reconnecting, and a second call meanwhile does nothing. Errors are only logged.
        try {
        	if (!m_jmsConnection.getReconnectFlag()) {
	            m_jmsConnection.setReconnectFlag(true);
	            m_jmsConnection.release();
                m_jmsConnection.reconnectToJMS();
        	}
        } catch (Exception ex) {
            m_logHandler.logMessage(this.getClass().getName(), ex);
        }
    }

    /**
     * This method sends data with the given EAI message header properties.
     * <p>
     * 
     * @param object
     * 		EAI Message헤더 (Properties)
     * @param data
     * 		실제 전송할 메시지
     * @param seq
     * 		메시지 코드
     */
    public void send(Object object, byte[] data, String seq) throws Exception {
        // The object must be a Properties map of EAI header fields. Each property is copied onto
        // the message and also picks the queues and the body type.
        Properties props = null;
        TopicSession tSession = null;
        TopicPublisher tPublisher = null;
        QueueSender quesender = null;
        QueueSession queSession = null;
        Message message = null;
        boolean backupFlag = true;
        boolean eventFlag = true;
        String id = null;
        String fileLogInfo = null;
        String tempdata = null;
       
        try {
        	props = (Properties) object;
        	String connType = m_jmsConnection.getConnType();
        	String[] queName = getQueueNames(props);
        	Queue[] queue = null;
        	// Queue names come from QUEUE_COUNT and QUEUEn. A lookup failure is raised as
        	// LookupFailException, and it passes through the outer catch unchanged.
        	try {
                queue = m_jmsConnection.getQueues(queName);
        	}catch(Exception e){
        		throw new LookupFailException(e.getMessage());
        	}
        	if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            	queSession = m_jmsConnection.getSession(false);           
            	quesender = m_jmsConnection.getSender(false);
            } else if (connType.equalsIgnoreCase("TOPIC_CONNECTION")) {
            	tSession = m_jmsConnection.getTopicSession();
            	tPublisher = m_jmsConnection.getPublisher();
            } else {
            	throw new Exception("CONNECTION SET WAS WRONG");
            }
            
            
            // TC_DATA_TYPE must be present. TC_DATA_TYPE_TEXT builds a text message decoded with
            // the common encoding, and any other value sends the bytes as they are.
            if (((String) props.get("TC_DATA_TYPE")).equalsIgnoreCase("TC_DATA_TYPE_TEXT")) {
                if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
                	message = queSession.createTextMessage();
                }else {
                	message = tSession.createTextMessage();
                }
                tempdata = new String(data, m_encodeValue);
                ((TextMessage) message).setText(tempdata);
            } else {
            	
            	if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            		message = queSession.createBytesMessage();
            	} else {
            		message = tSession.createBytesMessage();
            	}
                ((BytesMessage) message).writeBytes(data);
            }
            
            // USE_BACKUP_DATA and USE_EVENT_DATA default to true. A COMPLETE of FALSE further down
            // also turns the event log off.
            if(props.containsKey("USE_BACKUP_DATA")){
            	if(props.getProperty("USE_BACKUP_DATA").equalsIgnoreCase("FALSE")){
            		backupFlag = false;
            	}
        	}
            if(props.containsKey("USE_EVENT_DATA")){
            	if(props.getProperty("USE_EVENT_DATA").equalsIgnoreCase("FALSE")){
            		eventFlag = false;
            	}
        	}
            Enumeration keys = props.keys();
            while (keys.hasMoreElements())

            {
                String key = (String) keys.nextElement();
                String value = (String) props.get(key);
                
                // NEW=TRUE sets the TC snippet to the first 8 bytes when the data is longer than 8
                // bytes. Data of 8 bytes or less gives 8 spaces.
                if(key.equalsIgnoreCase("NEW")){
                    if(value.equalsIgnoreCase("TRUE")){
    	                if (data.length > 8) {
    	                	id = new String(data, 0, 8);
    	                } else {
    	                	id = "        ";
    	                } 
    	                m_logInfo.setTC(id);
                    }            	
                }
                
                if(key.equalsIgnoreCase("COMPLETE")){
            		if (value.equalsIgnoreCase("FALSE")){      		
            			eventFlag = false;
                	}
            	}
            	// LOG_SOURCE_FILE_INFO is kept for the log only. Every other key, NEW and COMPLETE
            	// included, is copied onto the message as a string property.
            	if(key.equalsIgnoreCase("LOG_SOURCE_FILE_INFO")){
            		fileLogInfo= value;
                } else {            	            		 
                    message.setStringProperty(key, value);
                }
            }           
            String ifType = props.getProperty("INTERFACE_SOURCE_TYPE");
            // Byte data also carries its length as a string property. For example, 1024 bytes give
            // DataLength "1024".
            if (((String) props.get("TC_DATA_TYPE")).equalsIgnoreCase("TC_DATA_TYPE_BYTE")) {
            	message.setStringProperty("DataLength", new StringBuffer().append(data.length).append("").toString());
            }
            			                    		   
            // find queue to send message
            if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            	// Queue sends go to the looked-up list as PERSISTENT. Topic sends use the
            	// publisher's own topic as NON_PERSISTENT, and the looked-up queues are then not
            	// used.
            	sendMessage(message, queue, quesender, DeliveryMode.PERSISTENT);
            } else {
            	sendMessage(message, null, tPublisher, DeliveryMode.NON_PERSISTENT);
            }
            if(eventFlag){
		            // FILE sources log the TC plus the file info. Other sources log at most the
		            // first 100 bytes decoded with the platform charset, and the message is
		            // attached only when backup is on. With backup off, the decoded text body
		            // tempdata is logged instead.
		            if (ifType.equalsIgnoreCase("FILE")) {
		                m_logHandler.logMessage(0, props
		                                .getProperty("INTERFACEID"), "NORMAL", "EAI_110",
		                                "File Sent Successfully", m_logInfo.getTC() + " " + fileLogInfo,
		                                props.getProperty("Timestamp"), null,
		                                null, null, queSession, seq);
		            } else {
		                String tempStr = "";
		                if(data.length < 100){
		                	tempStr = new String(data);
		                }else{
		                	tempStr = new String(data,0,100);
		                }
		                if(backupFlag){
			                m_logHandler.logMessage(0, props
		                            .getProperty("INTERFACEID"), "NORMAL",
		                            "EAI_110", "Data Sent Successfully", tempStr, 
		                            props.getProperty("Timestamp"), null,
		                            null, message, queSession, seq);
		                }else{
		                	m_logHandler.logMessage(0, props
		                            .getProperty("INTERFACEID"), "NORMAL",
		                            "EAI_110", "Data Sent Successfully", tempdata, 
		                            props.getProperty("Timestamp"), null,
		                            null, null, queSession, seq);
		                }
		               
		            }
            }else{
            	// With events off, only a level-1 "Sending Data" line is written.
            	m_logHandler.logMessage(1, props.getProperty("INTERFACEID"), "NORMAL",
                        "EAI_109", "Sending Data", null, props
                        .getProperty("Timestamp"), null, null, null);
            }
        }catch(LookupFailException e){
        	throw e;
        }
        catch (Exception e) {
            // Failures other than LookupFailException are logged and rethrown as a plain Exception
            // with only the message.
            m_logHandler.logMessage(this.getClass().getName(), e);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Same connection flag as getConnFlag.
     */
    public boolean isConnected() {               
        return m_jmsConnection.getConnectionFlag();
    }
    
    public LogHandler getLogHandler() {        
        return m_logHandler;
    }

	/**
	 * Does nothing, whatever arguments it gets.
	 */
	public void transactAction(boolean arg0, String arg1, Object arg2) throws Exception {
	}

	/**
	 * Always returns null, since this connector only sends.
	 */
	public Object receive(long arg0, boolean arg1) throws Exception {
		return null;
	}
  
    
    /**
     * Returns null rather than m_adapter.
     */
    public Controller getController() {
		return null;
	}	

    /**
     * Does nothing, and the argument is ignored.
     */
    public void startTask(Object obj) {
    	  	
    }
    
    /**
     * <pre>
     *   1기능 : ServiceBroker의 공유 정보에 따라서 파일과 TC 채널을 처리하고, 로그 메시지를 발생시키는 함수이다. 
     * </pre>     
     */
    public void startTask() throws Exception {
    	// m_adapter must be a ServiceBroker. Otherwise the cast fails, and the failure is logged
    	// and rethrown.
    	String contents = null;
    	byte[] data = null;
    	String dataType = null;
    	Properties configProperty = null;
    	String interfaceID = null;
    	String interfaceType = null;
    	String targetType = null;	
    	try {
    		 dataType = ((ServiceBroker) m_adapter)
             .getSharedInfo().getDataType();
    		if(dataType == null){
    			throw new Exception("SHARED INFO IN SERVICEBROKER MUST HAVE DATA TYPE");
    		}
    		// MESSAGE_TYPE forwards the shared JMS message through send(Object). TEXT_TYPE and
    		// BYTE_TYPE take the shared text or bytes, and any other type leaves both null.
    		if(dataType.equalsIgnoreCase("MESSAGE_TYPE")){
    			send(((ServiceBroker) m_adapter)
    		            .getSharedInfo().getMessage());
    		}else{
    			if (dataType.equalsIgnoreCase("TEXT_TYPE")) {
    				contents = ((ServiceBroker) m_adapter)
    				.getSharedInfo().getTextdata();    	
    			}else if(dataType.equalsIgnoreCase("BYTE_TYPE")) {
    				data = ((ServiceBroker) m_adapter)
    				.getSharedInfo().getBytedata();
    			}
    			
    			
    			// When shared EAI header info exists, it is used directly: TC sources and
    			// FILE-to-TC go through the private send overloads, and FILE-to-FILE treats the
    			// text as a file path for sendFileToFile.
    			configProperty = ((ServiceBroker) m_adapter)
                .getSharedInfo().getEaiHeaderInfo();
    			if(configProperty != null){
    				interfaceType = configProperty.getProperty("INTERFACE_SOURCE_TYPE");
    	    		targetType = configProperty.getProperty("INTERFACE_TARGET_TYPE");
    	    		if(interfaceType.equalsIgnoreCase("TC")){   
    	    			if(dataType.equalsIgnoreCase("TEXT_TYPE")){
    	    				send(contents, configProperty);
    	    			}else{
    	    				send(data, configProperty);
    	    			}
    	    		}else if(interfaceType.equalsIgnoreCase("FILE") && targetType.equalsIgnoreCase("FILE")){
        				sendFileToFile(configProperty.getProperty("INTERFACEID"),
    		                    configProperty, contents);
    	    		}else if(interfaceType.equalsIgnoreCase("FILE") && targetType.equalsIgnoreCase("TC")){
    	    			if(dataType.equalsIgnoreCase("TEXT_TYPE")){
    	    				send(contents, configProperty);
    	    			}else{
    	    				send(data, configProperty);
    	    			}
        				
    	    		}
    			}else{
    				// Without header info, the IFD for the shared interface ID is loaded. TC goes
    				// through the public TC send, with bytes decoded using the common encoding.
    				// FILE treats the text as a path and uses the file send, which includes
    				// post-processing.
    				interfaceID = ((ServiceBroker) m_adapter)
                    .getSharedInfo().getInterfaceID();
    				configProperty = m_configHandler.getIFDProperty(interfaceID);
    				interfaceType = configProperty.getProperty("INTERFACE_SOURCE_TYPE");
    	    		targetType = configProperty.getProperty("INTERFACE_TARGET_TYPE");    	    		
    				if(interfaceType.equalsIgnoreCase("TC")){
    					if(dataType.equalsIgnoreCase("TEXT_TYPE")){
    	    				send(interfaceID, contents, false);
    	    			}else{
    	    				send(interfaceID, new String(data, m_encodeValue), false);
    	    			}
    	    		}else if(interfaceType.equalsIgnoreCase("FILE")){    	    	
    	    			File file = new File(contents);
    	    			if(file.exists()){
    	    				send(interfaceID, file.getAbsoluteFile().getParent(), file.getName());
    	    			}else{
    	    				throw new Exception("THERE IS NO FILE FOR SENDING :: "+contents);
    	    			}
    	    		}
    			}
    		}
    	}catch(Exception e){
    		m_logHandler.logMessage(this.getClass().getName(), e);
    		throw e;
    	}
    	
    }
    
    /**
     * Sends one text item using an EAI header built from the given properties rather than the IFD.
     * Every failure, including the SendDataLocalQueue from the local-queue path, reaches the
     * caller as SendDataException.
     */
    private void send(String contents, Properties configProperty) throws Exception {
    	QueueSender quesender = null;
    	Queue[] queue = null;
    	Topic[] topics = null;
    	TopicPublisher tPublisher = null;  
    	String connType = m_jmsConnection.getConnType();
    	try {
    		String interfaceID = configProperty.getProperty("INTERFACEID");
    		// get EAI Header time stamp or current date
            Date currentTime = null;
            if(configProperty.containsKey("Timestamp")){
            	currentTime = TimeStamp.getDate(configProperty.getProperty("Timestamp"));
            }else{
            	currentTime = new Date();
            }
            // The encoded length is the initial header length. For bytes messages it is replaced
            // by the length of JMSDataHandler's output.
            long dataLength = contents.getBytes(m_encodeValue).length;
            String fileName = null;
            // Up to 100 characters of the contents become the TC snippet stored in m_logInfo.
            if(contents.length() >= 100){
            	fileName = contents.substring(0, 100);
            }else{
            	fileName = contents;
            }
            byte[] byteTemp = new byte[(int) dataLength];
            byteTemp = JMSDataHandler.getBytes(contents, m_encodeValue, configProperty);
            boolean tcType = false;
            int i = 0;
            if (configProperty.containsKey("MESSAGE_ENCRYPTION") &&
					configProperty.getProperty("MESSAGE_ENCRYPTION").equalsIgnoreCase("TRUE")) {
		 		tcType = false;
		 	}else {
            	tcType = JMSDataHandler.getDataType(byteTemp);
		 	}
    		QueueSession qSession = null;
			TopicSession tSession = null;
			Session session = null;
    		// Always the non-transacted session, unlike sendTC, which can use a transacted one.
    		if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
    			quesender = m_jmsConnection.getSender(false);
    			qSession = m_jmsConnection.getSession(false);
    			session = qSession;
    		} else if (connType.equalsIgnoreCase("TOPIC_CONNECTION")) {
    			tPublisher = m_jmsConnection.getPublisher();
    			tSession = m_jmsConnection.getTopicSession();
    			session = tSession;
    		} else {
    			throw new Exception("CONNECTION TYPE SET WAS WRONG");
    		}    		
        	 Message mes = null;
			 if (tcType) {
				 if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
					mes = qSession.createTextMessage();
				} else {
					mes = tSession.createTextMessage();
				}
				((TextMessage) mes).setText(contents);	 
			 } else {    			 
    			if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
					 mes = qSession.createBytesMessage();
				} else {
					mes = tSession.createBytesMessage();
				}  
				((BytesMessage) mes).writeBytes(byteTemp);
				dataLength = byteTemp.length;        					
			 }   			 
        	 m_logInfo.setLogInfo(interfaceID, currentTime, fileName);
        	 // create EAI header
             try {
            	 mes = JMSEAIHeader.createHeader(interfaceID, 
                 		mes, configProperty, currentTime, dataLength);
                 // write log for Add EAI Header
                 m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_118",
                         "EAI Header Added", null, m_logInfo.getSendTime(), null);
                 if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
                	 // A queue list is resolved only if the sender has no fixed queue: QUEUE_COUNT
                	 // in the properties first, then ServiceBroker shared info with QUEUE_PREFIX,
                	 // otherwise the send is refused.
                	 if (quesender.getQueue() == null) {
                        String[] qName = null;
                        if (configProperty.containsKey("QUEUE_COUNT")) {
                        	//  read Queue Name from configured property
                        	qName = getQueueNames(configProperty);                    	
                        } else {
                            Object adapter = null;
                            if ((m_adapter instanceof ServiceBroker)) {
                                adapter = (ServiceBroker) m_adapter;
                                // get property object from Controller
                                String[] value = (String[]) ((ServiceBroker) adapter)
                                        .getSharedInfo().getSpecificInfo().getInfo(
                                                "QUEUE_NAME");
                                qName = new String[value.length];
                                for (int k = 0; k < value.length; k++) {
                                	String temp;
                                	if (m_destinationProperty.containsKey("QUEUE_PREFIX")) {
                                		temp = m_destinationProperty.getProperty("QUEUE_PREFIX") + value[k];
                                	} else {
                                		temp = value[k];
                                	}
                                	qName[k] = temp;
                                }                                                                  
                            } else {
                                throw new Exception("QUEUE NAMES WERE NOT DEFINED IN CONFIGURATION FILE OR IFD FILE");
                            }
                        }
                		queue = m_jmsConnection.getQueues(qName);
                	 }
                 } else {
                 	String[] qName = getTopicNames(configProperty);
                 	topics = m_jmsConnection.getTopics(qName);
                 }                
                 i = JMSDataHandler.getDeliveryMode(configProperty);    
             } catch (AdapterTypeException e) {
                 throw e;
             } catch (Exception e) {
                 throw new InvalidValueException(e.getMessage());
             }                
             // With the local queue on, the encoded bytes are what gets stored locally if the send
             // is diverted.
             if (m_enableLQ) {        	    
              	sendMessage(mes, queue, quesender, i, byteTemp);                
              } else {
            	  if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            		  sendMessage(mes, queue, quesender, i);
            	  } else {
            		  sendMessage(mes, topics, tPublisher, i);
            	  }
               	 
              }
             
             // Here the event log depends on EVENT_QUEUE being set at all. Any value gives a
             // level-0 event with the message and session, and none gives a level-1 log.
             String eventFlag1 = m_configHandler.getCommonProperty("EVENT_QUEUE");
             
             if (eventFlag1 != null)
                 m_logHandler.logMessage(0, interfaceID, "NORMAL",
                         "EAI_110", "Data Sent Successfully", contents,
                         m_logInfo.getSendTime(), null, null, mes, session);
             else
                 m_logHandler.logMessage(1, interfaceID, "NORMAL",
                         "EAI_110", "Data Sent Successfully",
                          contents, m_logInfo.getSendTime(), null, null);
             
    	}catch(Exception e){
    		throw new SendDataException(e.getMessage());
    	}
    	
    }
    
    /**
     * Sends raw bytes using an EAI header from the given properties. The result is always a
     * BytesMessage, whatever the data holds.
     */
    private void send(byte[] data, Properties configProperty) throws Exception {
    	QueueSender quesender = null;
    	Queue[] queue = null;
    	Topic[] topics = null;
    	TopicPublisher tPublisher = null;  
    	String fileName = null;
    	String connType = m_jmsConnection.getConnType();
    	try {
    		String interfaceID = configProperty.getProperty("INTERFACEID");
    		// get EAI Header time stamp or current date
            Date currentTime = null;
            if(configProperty.containsKey("Timestamp")){
            	currentTime = TimeStamp.getDate(configProperty.getProperty("Timestamp"));
            }else{
            	currentTime = new Date();
            }
            long dataLength = data.length;
            int i = 0;
            // Encrypted data gets no TC snippet, so the text logged later is null. Otherwise up to
            // 100 decoded characters are kept.
            if (configProperty.containsKey("MESSAGE_ENCRYPTION") &&
                				configProperty.getProperty("MESSAGE_ENCRYPTION").equalsIgnoreCase("TRUE")) {
        	} else {
                String tempContents = new String(data, m_encodeValue);
            	if(tempContents.length() >= 100){
                	fileName = tempContents.substring(0, 100);
                }else{
                	fileName = tempContents;
                }
        	}
    		Session session = null;
    		if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
    			quesender = m_jmsConnection.getSender(false);
    			session = m_jmsConnection.getSession(false);
    		} else if (connType.equalsIgnoreCase("TOPIC_CONNECTION")) {
    			tPublisher = m_jmsConnection.getPublisher();
    			session = m_jmsConnection.getTopicSession();
    		} else {
    			throw new Exception("CONNECTION TYPE SET WAS WRONG");
    		}  
    		// The session comes from the queue or topic side according to the connection type, and
    		// the data is written without re-encoding.
    		BytesMessage bytesMes = session.createBytesMessage();
       		bytesMes.writeBytes(data);
    		dataLength = data.length;        					
       	 m_logInfo.setLogInfo(interfaceID, currentTime, fileName);
       	 Message mes = null;
        	 // create EAI header
             try {
            	 mes = JMSEAIHeader.createHeader(interfaceID, 
                 		bytesMes, configProperty,
                             currentTime, dataLength);
                 m_logHandler.logMessage(1, interfaceID, "NORMAL", "EAI_118",
                         "EAI Header Added", null, m_logInfo.getSendTime(), null);
                 if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
                	 if (quesender.getQueue() == null) {
                        String[] qName = null;
                        if (configProperty.containsKey("QUEUE_COUNT")) {
                        	//  read Queue Name from configured property
                        	qName = getQueueNames(configProperty);                    	
                        } else {
                            Object adapter = null;
                            if ((m_adapter instanceof ServiceBroker)) {
                                adapter = (ServiceBroker) m_adapter;
                                // get property object from Controller
                                String[] value = (String[]) ((ServiceBroker) adapter)
                                        .getSharedInfo().getSpecificInfo().getInfo(
                                                "QUEUE_NAME");
                                qName = new String[value.length];
                                for (int k = 0; k < value.length; k++) {
                                	String temp;
                                	if (m_destinationProperty.containsKey("QUEUE_PREFIX")) {
                                		temp = m_destinationProperty.getProperty("QUEUE_PREFIX") + value[k];
                                	} else {
                                		temp = value[k];
                                	}
                                	qName[k] = temp;
                                }                                                                  
                            } else {
                                throw new Exception("QUEUE NAMES WERE NOT DEFINED IN CONFIGURATION FILE OR IFD FILE");
                            }
                        }
                		queue = m_jmsConnection.getQueues(qName);
                	 }
                 } else {
                 	String[] qName = getTopicNames(configProperty);
                 	topics = m_jmsConnection.getTopics(qName);
                 }                
                 i = JMSDataHandler.getDeliveryMode(configProperty);    
             } catch (AdapterTypeException e) {
                 throw e;
             } catch (Exception e) {
                 throw new InvalidValueException(e.getMessage());
             }                
             if (m_enableLQ) {        	    
              	// On the local-queue path, the original bytes are stored if the send is diverted.
              	sendMessage(mes, queue, quesender, i, data);                
              } else {
            	  if (connType.equalsIgnoreCase("QUEUE_CONNECTION")) {
            		  sendMessage(mes, queue, quesender, i);
            	  } else {
            		  sendMessage(mes, topics, tPublisher, i);
            	  }
               	 
              }
             
             // Same EVENT_QUEUE rule as the text overload, logging the TC snippet rather than the
             // contents.
             String eventFlag1 = m_configHandler.getCommonProperty("EVENT_QUEUE");
             
             if (eventFlag1 != null)
                 m_logHandler.logMessage(0, interfaceID, "NORMAL",
                         "EAI_110", "Data Sent Successfully", m_logInfo.getTC(),
                         m_logInfo.getSendTime(), null, null, mes, session);
             else
                 m_logHandler.logMessage(1, interfaceID, "NORMAL",
                         "EAI_110", "Data Sent Successfully",
                          m_logInfo.getTC(), m_logInfo.getSendTime(), null, null);
             
    	}catch(JMSConnException e){
    		// A JMSConnException is logged and rethrown to the caller.
    		System.out.println("JMS EXCEPTION WAS CATCHED============================");
    		// A JMSConnException is printed, logged and rethrown with its own type. Every other
    		// failure becomes SendDataException.
    		m_logHandler.logMessage(this.getClass().getName(), e);
    		throw e;
    	}catch(Exception e){
    		throw new SendDataException(e.getMessage());
    	}
    }
    
}
