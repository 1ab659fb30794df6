/*
 * Turns incoming JMS messages into adapter status messages and sends them to a queue or a topic,
 * depending on the connection manager's type. initialize must run first, because it creates the
 * connection manager, the event tracker and the payload encoding that sendMessage uses, and then
 * connects. sendMessage reads tracking properties from the input and builds a text message whose
 * body is a ";;"-separated status line followed by the converted payload. It then copies every
 * input property onto that message and passes it to sendToQueues or publishToTopics. The tracker
 * is begun before the send and ended only after a send succeeds, and both helpers log with its
 * interface id.
 */
package com.zentalin.eai.adapter.eventhandler;

import com.zentalin.eai.adapter.common.EventLogger;
import com.zentalin.eai.adapter.common.EventTracker;
import com.zentalin.eai.adapter.common.ConfigManager;
import com.zentalin.eai.adapter.exception.AdapterInitException;
import com.zentalin.eai.adapter.exception.ConnectionException;
import com.zentalin.eai.adapter.exception.NoDataSentException;
import com.zentalin.eai.adapter.exception.PartialSendException;
import com.zentalin.eai.adapter.jms.JMSConnectionManager;
import com.zentalin.eai.adapter.jms.JMSDestination;
import com.zentalin.eai.adapter.jms.JMSMessageConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * The JMSStatusDestination, implemented as a subclass of the JMSDestination,
 * builds adapter status messages and sends them to a JMS Queue or Topic,
 * depending on the configured connection type.
 */

public class JMSStatusDestination extends JMSDestination {

  /**
   * Created in initialize with this destination passed in; sendMessage uses it for the connection
   * type, sessions, sender and publisher.
   */
  private JMSConnectionManager jmsConnections;
  private ConfigManager adapterConfig;
  private Properties properties;
  public boolean initialized;

  private EventLogger logger2;
  /**
   * sendMessage calls begin before building the message and end after the send, and the send
   * helpers read the interface id and detail from it for their log lines.
   */
  private EventTracker statusHelper;

  //used for text Payload to determine the Encoding.
  private String encoding2;


  /**
   * Constructs the JMSStatusDestination object instance.<br>
   */
  public JMSStatusDestination () {
    jmsConnections = null;
    adapterConfig = ConfigManager.getInstance();
    properties = null;
    initialized = false;
    logger2 = EventLogger.getInstance();
    statusHelper = null;
    encoding2 = null;
  }

  /**
   * Data Initialization method of a JMSStatusDestination. It stores the config Properties,
   * reads the payload encoding and opens the JMS connection. <br>
   * @param props The set of Configuration specific properties for the destination.
   */
  public void initialize (Properties props, Object o) throws java.lang.Exception {

    // dest is never assigned, so a setup failure message reads ::DESTINATION::null:: followed by
    // the cause's message.
    String dest = null;

    try {
      try {
        properties = props;     /* Destination Config Properties object */
        jmsConnections = new JMSConnectionManager(properties,this);
        statusHelper = new EventTracker();
        // The encoding comes from the adapter-wide configuration, not from props, and sendMessage
        // passes it to JMSMessageConverter.
        encoding2 = adapterConfig.getProperties().getProperty("ENCODING_VALUE");

        // check that a queue prefix or a topic prefix is configured

        if(!properties.containsKey("QUEUE_PREFIX") &&
           !properties.containsKey("TOPIC_PREFIX")){
          // A missing prefix is only logged; initialization continues and still connects.
          logger2.log(3, null, "NORMAL", "EAI_999", "QUEUE PREFIX OR TOPIC PREFIX WAS NOT SETTED", null, null, null);
        }
      }
      catch (Exception excep) {
        throw new AdapterInitException("::DESTINATION::"+dest+"::"+excep.getMessage());
      }

      try {
        jmsConnections.connect();
      }
      catch (Exception excep) {
        throw new ConnectionException(excep.getMessage());
      }
    }
    catch (AdapterInitException excep) {
      throw excep;
    }
    catch (ConnectionException excep) {
      throw excep;
    }
    catch (Exception excep) {
      throw excep;
    }
  }

  /**
   * Passthru method of a JMSStatusDestination. It only generates the status message and sends it to JMS. <br>
   */
  public void sendMessage (Object param) throws java.lang.Exception {
    Message outMessage   = null;
    TopicSession topicSession = null;
    TopicPublisher topicPublisher = null;
    Topic[] topics = null;

    String auditMessage = null;
    String detailInfo = null;
    String dataType = null;
    String interfaceId = null;
    long startTime = 0, endTime = 0;
    QueueSession queueSession = null;
    QueueSender messageSender = null;
    Queue[] queues = null;
    int deliveryModeInt = 0;

    try {
      String connectionType = jmsConnections.getConnectionType();

      // need to get interfaceId
      // get Property Names and Values of ((Message) param)
      Enumeration propNames = ((Message) param).getPropertyNames();

      // Properties missing from the input leave these values null, and the nulls are passed to
      // begin and end.
      if(((Message) param).propertyExists("INTERFACEID")){
        interfaceId = ((Message) param).getStringProperty("INTERFACEID");
      }

      if(((Message) param).propertyExists("Timestamp")){
        detailInfo = ((Message) param).getStringProperty("Timestamp");
      }

      if(((Message) param).propertyExists("TC_DATA_TYPE")){
        dataType = ((Message) param).getStringProperty("TC_DATA_TYPE");
      }
      // begin measuring this event
      statusHelper.begin(interfaceId,detailInfo);



      // The type names are compared ignoring case; any other type throws before anything is built
      // or sent.
      if(connectionType.equalsIgnoreCase("QUEUE_CONNECTION")){

        queueSession = jmsConnections.getQueueSession(false);
        messageSender = jmsConnections.getQueueSender(false);
      }
      else if(connectionType.equalsIgnoreCase("TOPIC_CONNECTION")){

        topicSession = jmsConnections.getTopicSession();
        topicPublisher = jmsConnections.getTopicPublisher();
      }
      else{
        throw new Exception("CONNECTION SET WAS WRONG");
      }

      // STATUS fills the third field of the line, and receivedTimestamp is the local time at which
      // this status is built.
      String newTimestamp = "STATUS";
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
      String receivedTimestamp = sdf.format(new Date());

      // Only a TextMessage input gets an outgoing message, and the property copy below needs
      // outMessage to be set.
      if ((Message) param instanceof TextMessage) {
        // If param is TextMessage; build a new text message carrying the status line
        if (connectionType.equalsIgnoreCase("QUEUE_CONNECTION")) {
          outMessage = queueSession.createTextMessage();
        }
        else {
          outMessage = topicSession.createTextMessage();
        }

        String text = JMSMessageConverter.convert((Message) param,encoding2);

        // auditMessage keeps at most the first 100 characters, so a 250-character payload gives
        // characters 0 to 99 and a 40-character payload is kept whole.
        if(text.length() < 100) {
          auditMessage = text;
        } else {
          auditMessage = text.substring(0,100);
        }

        StringBuffer newText = new StringBuffer();


        // Body layout: interfaceId;;ADAPTER_NAME.LINK_NAME;;STATUS;;input
        // Timestamp;;receivedTimestamp;;HOST_NAME;;ADAPTER_STATUS;;payload. A missing value is
        // appended as the text null, so an input without INTERFACEID starts with "null;;".
        newText.append(interfaceId);
        newText.append(";;");
        newText.append(((Message) param).getStringProperty("ADAPTER_NAME"));
        newText.append(".");
        newText.append(((Message) param).getStringProperty("LINK_NAME"));
        newText.append(";;");
        newText.append(newTimestamp);
        newText.append(";;");
        newText.append(((Message) param).getStringProperty("Timestamp"));
        newText.append(";;");
        newText.append(receivedTimestamp);
        newText.append(";;");
        newText.append(((Message) param).getStringProperty("HOST_NAME"));
        newText.append(";;");
        newText.append(((Message) param).getStringProperty("ADAPTER_STATUS"));
        newText.append(";;");
        newText.append(text);

        ((TextMessage) outMessage).setText(newText.toString());
        // SMS_CODE is set before the copy loop, so an input property with the same name replaces
        // ADAPTER_STATUS.
        outMessage.setStringProperty("SMS_CODE","ADAPTER_STATUS");
      }


      while(propNames.hasMoreElements()) {

        String propName = (String) propNames.nextElement();

        // The two redelivery counters are copied as int properties. Every other property is copied
        // as a String, which JMS allows for any property type, so numeric or boolean properties
        // arrive in string form.
        if(propName.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT") ||
           propName.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT")) {

          outMessage.setIntProperty(propName, ((Message) param).getIntProperty(propName));
        } else {

          outMessage.setStringProperty(propName, ((Message) param).getStringProperty(propName));
        }

      }
      // Queue sends are persistent and topic publishes are not. queues and topics are never
      // assigned in this method, so both helpers take their default-destination branch.
      if(connectionType.equalsIgnoreCase("QUEUE_CONNECTION")){
        deliveryModeInt = DeliveryMode.PERSISTENT;
        // Only the send itself is timed, and the two millisecond readings go to elapsedSeconds for
        // the tracker.
        startTime = System.currentTimeMillis();
        sendToQueues(outMessage,queues,messageSender,deliveryModeInt);
        endTime = System.currentTimeMillis();

      }
      else {
        deliveryModeInt = DeliveryMode.NON_PERSISTENT;
        startTime = System.currentTimeMillis();
        publishToTopics(outMessage,topics,topicPublisher,deliveryModeInt);
        endTime = System.currentTimeMillis();

      }

      // Reached only when the helper did not throw, so a NoDataSentException skips end and
      // propagates to the caller.
      statusHelper.end(interfaceId,detailInfo,auditMessage,dataType,"EAI_108","Data handled successfully",new Date(),elapsedSeconds(startTime,endTime),0,null);

    }
    catch (Exception e) {
      throw e;
    }

  } // sendMessage

  /**
   * Returns 0 or throws. Each send uses priority 4 and a time-to-live of 0, which in JMS means the
   * message never expires. A failed send is logged and skipped, and NoDataSentException is thrown
   * when no send succeeded.
   */
  private int sendToQueues(Message param,
                           Queue[] queues,
                           QueueSender messageSender,
                           int deliveryMode) throws Exception {
      int successCount = 0;
      int failureCount= 0;
      // With explicit queues the message goes to each one in turn; otherwise it goes to the
      // sender's own queue.
      if (queues != null) {
        for (int i = 0; i < queues.length; i++) {
          try {
            messageSender.send(queues[i], param,deliveryMode,4,0L);
           logger2.log(1,statusHelper.getInterfaceId(),"NORMAL","EAI_110","Data Sent Successfully="+queues[i].getQueueName(),null,statusHelper.getDetail(),null);
            successCount++;

          } catch (Exception e) {
            logger2.log(1,statusHelper.getInterfaceId(),"ERROR","EAI_209","Error while sending data="+queues[i].getQueueName()+ " :: " +e.getMessage(),null,null,null);
          }
        }
      } else {
        try {
          messageSender.send(param, deliveryMode,4,0L);
          successCount++;

          logger2.log(1,statusHelper.getInterfaceId(),"NORMAL","EAI_110","Data Sent Successfully="+messageSender.getQueue().getQueueName(),null,statusHelper.getDetail(),null);
        } catch (Exception e) {
          logger2.log(1,statusHelper.getInterfaceId(),"ERROR","EAI_209","Error while sending data="+messageSender.getQueue().getQueueName()+ " :: " +e.getMessage(),null,null,null);
        }
      }
      if (successCount == 0)
          throw new NoDataSentException();
      else if (failureCount > 0)
          throw new PartialSendException("one data Send Failed");
      return 0;

  } // sendToQueues


  /**
   * Follows the same rules as sendToQueues, using the topics or the publisher's default topic.
   */
  private int publishToTopics(Message param,
                              Topic[] topics,
                              TopicPublisher topicPublisher,
                              int deliveryMode) throws Exception {

      int publishedCount = 0;
      int failures2 = 0;
      if (topics != null) {
        for (int i = 0; i < topics.length; i++) {
          try {
            topicPublisher.publish(topics[i], param,deliveryMode,4,0L);

            // Per-topic success and failure are logged only when the tracker holds a non-null
            // interface id.
            if(statusHelper.getInterfaceId() != null){
              logger2.log(1,statusHelper.getInterfaceId(),"NORMAL","EAI_110","Data Sent Successfully="+topics[i].getTopicName(),null,statusHelper.getDetail(),null);
            }
            publishedCount++;
          } catch (Exception e) {
            if(statusHelper.getInterfaceId() != null){
              logger2.log(1,statusHelper.getInterfaceId(),"ERROR","EAI_209","Error while sending data="+topics[i].getTopicName()+ " :: " +e.getMessage(),null,null,null);
            }
          }
        }
      } else {  // send message to the default topic
        try {
          topicPublisher.publish(param, deliveryMode,4,0L);
          publishedCount++;

          // For the default topic, the success log is skipped when the interface id equals
          // MONI-0000-00 ignoring case; a null id is still logged.
          if(!"MONI-0000-00".equalsIgnoreCase(statusHelper.getInterfaceId())){
            logger2.log(1,statusHelper.getInterfaceId(),"NORMAL","EAI_110","Data Sent Successfully="+topicPublisher.getTopic().getTopicName(),null,statusHelper.getDetail(),null);
          }
        } catch (Exception e) {
          logger2.log(1,statusHelper.getInterfaceId(),"ERROR","EAI_209","Error while sending data="+topicPublisher.getTopic().getTopicName()+e.getMessage(),null,null,null);
        }
      }
      if (publishedCount == 0)
          throw new NoDataSentException();
      else if (failures2 > 0)
          throw new PartialSendException("one data Send Failed");
      return 0;

  } // publishToTopics



}  // class JMSStatusDestination
