/*
 * Manages one JMS provider connection for an adapter connector. The connection is either
 * point-to-point or publish/subscribe, chosen by which connection factory key the configuration
 * holds. connect() builds a JNDI environment from the properties, looks up the factory, starts the
 * connection and opens a session through JMSSession. For a SOURCE it then attaches a receiver or
 * subscriber with a message listener; for a DESTINATION it attaches a sender or publisher. Failed
 * attempts close the connection, and the general failure path also clears the connection flag and
 * can switch between primary and backup URL. reconnectToJMS() runs a background thread that calls
 * connect() until the connection flag turns true.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.exception.JMSConnException;
import com.zentalin.eai.adapter.jms.listenerImpl.ServiceBrokerJMSListener;

import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NoInitialContextException;



public class JMSConnection{

    private ConfigHandler m_configHandler = ConfigHandler.getInstance();
   
    /**
     * Configuration for this connection, read again on every connect() call and by the reconnect
     * thread.
     */
    private Properties m_connProperty;
    
    private JMSSession m_jmsSession;
    
    private InitialContext m_initialContext;
    
    /**
     * Cache of queues found by getQueues(), keyed by the name that was looked up; getQueue() does
     * not use it.
     */
    private Hashtable m_hashQueues;

    /**
     * Set true only at the end of a fully successful connect(); the reconnect loop keeps running
     * while it is false.
     */
    private boolean m_connectionFlag = false;
    
	private boolean m_reconnectFlag = false;


    private QueueConnection m_queueConnection = null;
    
    private TopicConnection m_topicConnection = null;
    
	/**
	 * Holds QUEUE_CONNECTION or TOPIC_CONNECTION once connect() has picked a factory, and is null
	 * before the first connect().
	 */
	private String m_targetConnectionType = null;

	private String m_topicPrefix = null;

	private Hashtable m_hashTopics;

	private String m_queuePrefix = null;

    private Connector m_connector;

	private LogHandler m_logHandler;

	/**
	 * True selects JMSPROVIDER_URL and false selects JMSPROVIDER_BACKUP_URL; setConnectionEnv only
	 * consults it when a backup URL is configured.
	 */
	private boolean m_primaryURLFlag = false;

	private boolean m_hasBackupURL = false;	

	/**
	 * Set from USE_NON_TRANSACTED_MODE during a SOURCE queue connect and picks the non-transacted
	 * receiver; nothing here sets it back to false.
	 */
	private boolean m_useNonTran = false;
    /**
     * Only one prefix is kept: when QUEUE_PREFIX is present, TOPIC_PREFIX is ignored even if it is
     * also configured. Every new object starts on the primary URL.
     */
    public JMSConnection(Properties connProperty, Connector connector){
        m_connProperty = connProperty;
		m_connector = connector;		
        m_jmsSession = new JMSSession();
        m_hashQueues = new Hashtable();
		m_logHandler = connector.getLogHandler();
		m_hashTopics = new Hashtable();
		
		if(m_connProperty.containsKey("QUEUE_PREFIX"))
			m_queuePrefix = m_connProperty.getProperty("QUEUE_PREFIX");
		else if(m_connProperty.containsKey("TOPIC_PREFIX"))
			m_topicPrefix = m_connProperty.getProperty("TOPIC_PREFIX");

		m_hasBackupURL = m_connProperty.containsKey("JMSPROVIDER_BACKUP_URL");
		m_primaryURLFlag = true;
    }
    
    /**
     * Performs one full connection attempt and can be called again on the same object, as the
     * reconnect thread does.
     */
    public void connect() throws Exception{
        InitialContext 			namingContext	= null;
        QueueConnectionFactory 	queueFactory	= null;
        TopicConnectionFactory 	topicFactory	= null;
        String 					factoryName		= null;
        String 					topicName		= null;
        QueueSender 			sender			= null;
		TopicPublisher 			publisher 		= null;
        String 					queueName		= null;
        QueueSession 			session 		= null;
		TopicSession 			topicSession 	= null;        
        QueueReceiver 			receiver		= null;
		QueueReceiver 			nonreceiver		= null;
		TopicSubscriber 		subscriber		= null;
        String 					type			= null;

		try{
			System.out.println("###### CONNECT TRY ######");
			// A missing TYPE leaves type null, so the next call throws and the general handler
			// reports it as a connection failure and toggles the URL.
			type = (String)m_connProperty.getProperty("TYPE");
			String serverName = null;

			if(type.equalsIgnoreCase("SOURCE")){
				serverName = m_connProperty.getProperty("SOURCE_NAME");
				String launchType = m_connProperty.getProperty("RUN_TYPE");
				// An auto-launched SOURCE whose DESTINATION_TYPE is UAP (the default is JMS)
				// cannot start until an adapter data listener is registered on the controller.
				if(launchType != null && launchType.equalsIgnoreCase("AUTO_LAUNCH")
				   && m_connector.getController().getAdapterDataListener() == null
				   && m_connProperty.getProperty("DESTINATION_TYPE", "JMS").equalsIgnoreCase("UAP"))
					throw new ConfigSetException("USER APPLICATION SHOULD IMPLEMENTS IADAPTERDATALISTENER");
			}
			else if(type.equalsIgnoreCase("DESTINATION"))
				serverName = m_connProperty.getProperty("DESTINATION_NAME");
			else
				throw new CreateConnException("NAME OF TYPE IS WRONG ::"+type);

			String exURL;
			// exURL only labels the log lines; the URL actually used comes from setConnectionEnv,
			// which follows the same flag when a backup exists.
			if(isPrimaryURLFlag()){
				String primaryURL = m_connProperty.getProperty("JMSPROVIDER_URL");
				exURL = "["+primaryURL+"=PRIMARY]";
			}
			else{
				String backupURL = m_connProperty.getProperty("JMSPROVIDER_BACKUP_URL");
				exURL = "["+backupURL+"=BACKUP]";
			}

			m_logHandler.logMessage(1,null,"NORMAL","EAI_102","Creating Connection with JMS Server::"+ type +"="+ serverName + exURL,null,null,null);
			

			Hashtable  environment = setConnectionEnv(m_connProperty);
			// On repeated connect() calls the previous context is closed before it is replaced; a
			// close error is ignored because the field is overwritten anyway.
			if(m_initialContext != null){
				try{
					m_initialContext.close();
				}catch(Exception ce){
				}
			}
			m_initialContext = new InitialContext(environment);

			// Exactly one factory key must be present; with both or neither the ConfigSetException
			// handler fails the attempt without switching URL.
			if(m_connProperty.containsKey("QUEUE_CONNECTION_FACTORY")&&
			   !m_connProperty.containsKey("TOPIC_CONNECTION_FACTORY"))
			{
				factoryName = (String) m_connProperty.getProperty("QUEUE_CONNECTION_FACTORY");
				m_targetConnectionType = "QUEUE_CONNECTION";
			}else if(m_connProperty.containsKey("TOPIC_CONNECTION_FACTORY")&&
				     !m_connProperty.containsKey("QUEUE_CONNECTION_FACTORY")){
				factoryName = (String)m_connProperty.getProperty("TOPIC_CONNECTION_FACTORY");
				m_targetConnectionType = "TOPIC_CONNECTION";
			}else{
				throw new ConfigSetException("INVALID CONNECTION FACTORY NAME, Check [*_CONNECTION_FACTORY] in CFG.");
			}

			JMSExceptionListener jmsExceptionListener = new JMSExceptionListener(this);

			if(m_targetConnectionType.equalsIgnoreCase("TOPIC_CONNECTION")){
				topicFactory = (TopicConnectionFactory)m_initialContext.lookup(factoryName);
				// The exception listener is registered before start() and the session is created
				// after it, so errors from start onward are delivered to the listener.
				m_topicConnection = topicFactory.createTopicConnection();
				m_topicConnection.setExceptionListener(jmsExceptionListener);
				m_topicConnection.start();
				m_jmsSession.createSession(m_topicConnection);
				// The name can be null when TOPIC_NAME or QUEUE_NAME is not configured, and that
				// choice drives the branches below.
				topicName = getTopicName();
			}else{
				queueFactory = (QueueConnectionFactory)m_initialContext.lookup(factoryName);
				m_queueConnection = queueFactory.createQueueConnection();
				m_queueConnection.setExceptionListener(jmsExceptionListener);
				m_queueConnection.start();
				m_jmsSession.createSession(m_queueConnection);
				queueName = getQueueName();
			}

			// A SOURCE needs a destination name; with none, control falls to the final else and
			// the attempt fails with ConfigSetException.
			if(type.equalsIgnoreCase("SOURCE")&&(queueName != null|| topicName != null)){
			
				String runType = m_connProperty.getProperty("RUN_TYPE");
									
				if(m_targetConnectionType.equalsIgnoreCase("TOPIC_CONNECTION")){
					Topic topic = getTopic(topicName);
					m_jmsSession.createSubscriber(topic);
					
					if (runType != null && runType.equalsIgnoreCase("AUTO_LAUNCH") ) {
						JMSMessageListener vJMSMessageListener =(JMSMessageListener)null;
						// The casts expect a SOURCE connector to be a JMSSource. AUTO_LAUNCH
						// attaches JMSMessageListener for an Adapter, ServiceBrokerJMSListener for
						// a ServiceBroker, and nothing for any other adapter type.
						if(((JMSSource)m_connector).getAdapter() instanceof Adapter)
							getSubscriber().setMessageListener(new JMSMessageListener(m_connector));
						else{
							if(((JMSSource)m_connector).getAdapter() instanceof ServiceBroker)
								getSubscriber().setMessageListener(new ServiceBrokerJMSListener(m_connector));
						}
					}
					else if (runType != null && runType.equalsIgnoreCase("MANUAL_LAUNCH") ) {
						// In MANUAL_LAUNCH a listener is attached only when DESTINATION_TYPE is
						// UAP and the adapter already has a data listener.
						if(m_connProperty.getProperty("DESTINATION_TYPE", "JMS").equalsIgnoreCase("UAP")){
							if(((JMSSource)m_connector).getAdapter().getAdapterDataListener()!=null)
								getSubscriber().setMessageListener(new JMSMessageListener(m_connector));
						}
					}
					else
						throw new ConfigSetException("INVALID SOURCE OR DESTINATION TYPE, Check [TYPE] Value in CFG.::"+runType);
				}
				else{
					Queue queue = getQueue(queueName);
					
					// Only the value TRUE, in any case, switches to the non-transacted receiver;
					// any other value or a missing key keeps the transacted one.
					if(m_connProperty.containsKey("USE_NON_TRANSACTED_MODE")){
						String tran = m_connProperty.getProperty("USE_NON_TRANSACTED_MODE");
						if(tran.equalsIgnoreCase("TRUE")){
							m_useNonTran = true;
						}
					}
					if(m_useNonTran)
						m_jmsSession.createNonReceiver(queue);
					else
						m_jmsSession.createReceiver(queue);
					if (runType != null && runType.equalsIgnoreCase("AUTO_LAUNCH") ) {
						JMSMessageListener vJMSMessageListener = (JMSMessageListener)null;
						// This uses the same listener choice as the topic branch, applied to
						// whichever receiver was created just above.
						if(((JMSSource)m_connector).getAdapter() instanceof Adapter){
							if(m_useNonTran)
								getNonReceiver().setMessageListener(new JMSMessageListener(m_connector));
							else
								getReceiver().setMessageListener(new JMSMessageListener(m_connector));
						}else{
							if(((JMSSource)m_connector).getAdapter() instanceof ServiceBroker){
								if(m_useNonTran)
									getNonReceiver().setMessageListener(new ServiceBrokerJMSListener(m_connector));
								else
									getReceiver().setMessageListener(new ServiceBrokerJMSListener(m_connector));
							}
						}
					}
					else if (runType != null && runType.equalsIgnoreCase("MANUAL_LAUNCH") ) {
						if(m_connProperty.getProperty("DESTINATION_TYPE", "JMS").equalsIgnoreCase("UAP")){
							if(((JMSSource)m_connector).getAdapter().getAdapterDataListener()!=null)
								(m_useNonTran ? getNonReceiver() : getReceiver()).setMessageListener(new JMSMessageListener(m_connector));
						}
					}
					else
						throw new ConfigSetException("INVALID SOURCE OR DESTINATION TYPE, Check [TYPE] Value in CFG.::"+runType);
				}
			}
			else if(type.equalsIgnoreCase("DESTINATION")&&(queueName != null ||topicName!=null)){

				// A named destination gets a publisher or sender bound to the looked-up topic or
				// queue at connect time.
				if(m_targetConnectionType.equalsIgnoreCase("TOPIC_CONNECTION")){
					Topic topic = getTopic(topicName);
					m_jmsSession.creatPublisher(topic);
				}
				else{
					Queue queue = getQueue(queueName);
					m_jmsSession.createSender(queue);
				}
			}
			else if(type.equalsIgnoreCase("DESTINATION")&&(queueName ==null &&topicName==null)){
				// Without a configured name, the no-argument creators of JMSSession are used
				// instead.
				if(m_targetConnectionType.equalsIgnoreCase("TOPIC_CONNECTION")){
					m_jmsSession.creatPublisher();
				}else{
					m_jmsSession.createSender();
				}
				serverName = m_connProperty.getProperty("DESTINATION_NAME");
			}
			else
				throw new ConfigSetException("INVALID SOURCE OR DESTINATION TYPE, Check [TYPE] Value in CFG.");

			// Reached only after every step has succeeded, and this is what ends the reconnect
			// loop.
			setConnectionFlag(true);

			System.out.println("###### CONNECT SUCCESS ######");
			m_logHandler.logMessage(1,null,"NORMAL","EAI_101","Started Successfully.::"+ type +"="+ serverName +"::"+ exURL,null,null,null);
		}
		catch(NoInitialContextException e){
			m_logHandler.logMessage(1, null, "ERROR", "EAI_202",
							 "INVALID INITIAL CONTEXT CLASS NAME, Check [INITIAL_CONTEXT_FACTORY] in CFG.::" + e.getMessage()
							 , null, null, null);
			closeConnection();
			throw new CreateConnException(e.getMessage());
		}
		catch(ConfigSetException e){
			setConnectionFlag(false);
			m_logHandler.logMessage(1, null, "ERROR", "EAI_202", e.getMessage()
							 , null, null, null);
			closeConnection();
			throw e;
		}
		catch(Exception e){
			m_logHandler.logMessage(1, null, "ERROR", "EAI_202",
							 "CreateConnException: Could not connect to server::"+ e.getMessage(), null, null, null);
			resetPrimaryURLFlag();
			setConnectionFlag(false);
			closeConnection();
			throw new CreateConnException(e.getMessage());
		}
	}

	/**
	 * Background thread that retries connect() on the given connection; being nested, it reads the
	 * connection's private fields directly.
	 */
	private static class Reconnect extends Thread {

		private final JMSConnection connection;

		public Reconnect(JMSConnection that){connection = that;}

		public void run(){
			connectToJMS();
		}

		// Retries connect() every RECONNECT_INTERVAL ms until the connection succeeds.
		public void connectToJMS(){
			// Waits 10 000 ms by default, and RECONNECT_INTERVAL from the common properties
			// overrides this in milliseconds. A non-numeric value throws before any attempt and is
			// logged by the outer handler as RECONNECT STOPPED.
			int interval = 10*1000;			
			String sInterval = (String)connection.m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL");
			try{
			if(sInterval != null){
				interval = Integer.parseInt(sInterval);
			}
			while(!connection.getConnectionFlag()){				
				System.out.println("###### RECONNECT TRY ######");
				connection.m_logHandler.logMessage(1,null,"NORMAL",
								 "EAI_102","[RECONNECT TRY] Creating Connection with JMS Server",null,null,null);
				try {
					connection.connect();					
				}
				catch(Exception e){
					// The thread sleeps only after a failed attempt; connect() has already logged
					// the cause and may have switched URL.
					sleep(interval);
				}
			}
			System.out.println("###### RECONNECT SUCCESS ######");
			// After a DESTINATION reconnects, the connector is asked to check resending; the cast
			// expects it to be a JMSDestination.
			if(connection.m_connProperty.getProperty("TYPE").equalsIgnoreCase("DESTINATION"))
				connection.m_connector.checkResendStart((JMSDestination)connection.m_connector);
			// The reconnect flag is cleared on both the success path and the stopped path.
			connection.setReconnectFlag(false);
			}catch(Exception outerE){
				connection.m_logHandler.logMessage(1, null, "ERROR", "EAI_202",
								 "[RECONNECT STOPPED]::" + outerE.getMessage(), null, null, null);
				connection.setReconnectFlag(false);
			}
		}
	}

	/**
	 * Returns at once while the retries run on a new thread; each call starts another thread.
	 */
	public void reconnectToJMS(){
		try{
		new Reconnect(this).start();	
		System.out.println("START RECONNECT THREAD");
		}catch(Exception e){
			m_logHandler.logMessage(1, null, "NORMAL", "EAI_202",
							 "CreateConnException: Could not connect to server::"+ e.getMessage(), null, null, null);
		}
	}

    public void commit(){ }
    public void rollback(){ }

    /**
     * Builds the JNDI environment from credentials, provider URL, context factory class and the
     * jnp timeouts. Hashtable.put throws NullPointerException on a null value, so each missing key
     * becomes a message naming it. Every error is then wrapped in CreateConnException with ::Check
     * Value in CFG appended.
     */
    private Hashtable setConnectionEnv(Properties connProperty) throws Exception{
        String chanType = null;
		
		try{
			Hashtable environment = new Hashtable();

			try{				
				environment.put(Context.SECURITY_PRINCIPAL, connProperty.getProperty("USERNAME"));
			}catch(NullPointerException npe){					
				throw new Exception("INVALID VALUE(null), USERNAME");
			}

			try{				
				environment.put(Context.SECURITY_CREDENTIALS, connProperty.getProperty("PASSWORD"));
			}catch(NullPointerException npe){
				throw new Exception("INVALID VALUE(null), PASSWORD");				
			}

			// With a backup configured, the primary flag picks the URL; without one,
			// JMSPROVIDER_URL is used whatever the flag holds.
			if(m_hasBackupURL){				
				if(isPrimaryURLFlag()){					
					try{
						environment.put(Context.PROVIDER_URL,connProperty.getProperty("JMSPROVIDER_URL"));
						System.out.println("TRY PRIMARY CONNECTION");
					}catch(NullPointerException npe){						
						throw new Exception("INVALID JMS PRIMARY URL VALUE(null), JMSPROVIDER_URL");
					}
				}
				else{
					try{
						environment.put(Context.PROVIDER_URL,connProperty.getProperty("JMSPROVIDER_BACKUP_URL"));		
						System.out.println("TRY BACKUP CONNECTION");
					}catch(NullPointerException npe){
						throw new Exception("INVALID JMS BACKUP URL VALUE(null), JMSPROVIDER_BACKUP_URL");
					}
				}
			}
			else{
				try{
					environment.put(Context.PROVIDER_URL,connProperty.getProperty("JMSPROVIDER_URL"));
				}catch(NullPointerException npe){
					throw new Exception("INVALID JMS URL VALUE(null), JMSPROVIDER_URL");
				}
			}

			try{
				environment.put(Context.INITIAL_CONTEXT_FACTORY, connProperty.getProperty("INITIAL_CONTEXT_FACTORY"));
			}catch(NullPointerException npe){
				throw new Exception("INVALID VALUE(null), INITIAL_CONTEXT_FACTORY");
			}

			try{
				// Defaults are 10000 for jnp.timeout and 30000 for jnp.sotimeout when the keys are
				// absent; configured values are passed on as strings without parsing.
				if(connProperty.containsKey("JNP_TIMEOUT"))
					environment.put("jnp.timeout", connProperty.getProperty("JNP_TIMEOUT"));
				else
					environment.put("jnp.timeout", "10000");

				if(connProperty.containsKey("JNP_SO_TIMEOUT"))
					environment.put("jnp.sotimeout", connProperty.getProperty("JNP_SO_TIMEOUT"));
				else
					environment.put("jnp.sotimeout", "30000");
			}catch(Exception e){
				throw new Exception("INVALID VALUE OF JNP TIMEOUT");
			}

			return environment;
		}
		catch(Exception e){
			throw new CreateConnException(e.getMessage()+"::Check Value in CFG");
		}
    }

    public QueueSession getSession(boolean transacted){
        return m_jmsSession.getSession(transacted);
    }

    public TopicSession getTopicSession(){
        return m_jmsSession.getTopicSession();
    }
    
    public QueueSender getSender(boolean transacted){
        return m_jmsSession.getSender(transacted);
    }
    
	public TopicPublisher getPublisher(){
		return m_jmsSession.getPublisher();
	}

    /**
     * Resolves each name from the cache or, on a miss, from the initial context, then stores it;
     * the result keeps the input order. A failure reports only the name being processed, so for
     * {A, B} with B unbound the message is B Lookup failed. An empty array gives an empty result.
     */
    public Queue[] getQueues(String[] queueNames) throws Exception{
		Queue queue = null;
		int length = queueNames.length;
		String targetName=null;
		   
		try{
			Queue[] aQueue = new Queue[length];

			for(int i=0; i<length; i++){
				targetName = queueNames[i];
				if(m_hashQueues.containsKey(queueNames[i].toString())){					
					aQueue[i] = (Queue)m_hashQueues.get(queueNames[i]);
				}
				else{
					queue = (Queue) m_initialContext.lookup(queueNames[i]);
					aQueue[i] = queue;
					m_hashQueues.put(queueNames[i],queue);
				}
			}
			return aQueue;
		}catch(Exception e){
			throw new JMSConnException(targetName+" Lookup failed");
		}
    }

	/**
	 * Looks the queue up directly each time without the cache and rethrows any failure as a plain
	 * Exception carrying only the original message.
	 */
	public Queue getQueue(String queueName) throws Exception{
		try{
			Queue queue = (Queue) m_initialContext.lookup(queueName);
			return queue;
		}catch(Exception e){
			throw new Exception(e.getMessage());			
		}
	}

	/**
	 * Topic counterpart of getQueues, with its own cache in m_hashTopics.
	 */
	public Topic[] getTopics(String[] topicNames) throws Exception{
		Topic topic = null;
		int length = topicNames.length;
		String targetName=null;
		   
		try{
			Topic[] aTopic = new Topic[length];

			for(int i=0; i<length; i++){
				targetName = topicNames[i];
				if(m_hashTopics.containsKey(topicNames[i].toString())){					
					aTopic[i] = (Topic)m_hashTopics.get(topicNames[i]);
				}
				else{
					topic = (Topic) m_initialContext.lookup(topicNames[i]);
					aTopic[i] = topic;
					m_hashTopics.put(topicNames[i],topic);
					
				}
			}
			return aTopic;
		}catch(Exception e){
			throw new JMSConnException(targetName+" Lookup failed");
		}
	}
	public Topic getTopic(String topicName) throws Exception{
		try{
			Topic topic = (Topic) m_initialContext.lookup(topicName);
			return topic;
		}catch(Exception e){
			System.out.print("JMSConnection[510]");
			throw new Exception(e.getMessage());			
		}
	}
    
    /**
     * Joins QUEUE_PREFIX and QUEUE_NAME, so prefix app. and name orders give app.orders; returns
     * null when QUEUE_NAME is absent.
     */
    private String getQueueName(){
		String queueName = null;
		
		if(m_connProperty.containsKey("QUEUE_NAME")){
			if(m_queuePrefix != null)
				queueName = m_queuePrefix+ m_connProperty.getProperty("QUEUE_NAME");
			else
				queueName = m_connProperty.getProperty("QUEUE_NAME");
		}
		return queueName;
    }

    /**
     * Topic counterpart of getQueueName; the prefix is never applied when QUEUE_PREFIX is also
     * configured, because the constructor then leaves m_topicPrefix null.
     */
    public String getTopicName(){
		String topicName = null;
		
		if(m_connProperty.containsKey("TOPIC_NAME")){
			if(m_topicPrefix != null)
				topicName = m_topicPrefix + m_connProperty.getProperty("TOPIC_NAME");
			else
				topicName = m_connProperty.getProperty("TOPIC_NAME");
		}
		return topicName;
    }	
    public QueueReceiver getReceiver(){
        return m_jmsSession.getReceiver();
    }

	public QueueReceiver getNonReceiver(){
		return m_jmsSession.getNonReceiver();
	}

	public TopicSubscriber getSubscriber(){
		return m_jmsSession.getSubscriber();
	}

    public boolean getConnectionFlag(){
        return m_connectionFlag;
    }
    public void setConnectionFlag(boolean flag){
        m_connectionFlag = flag;
    }

	public boolean getReconnectFlag(){
		return m_reconnectFlag;
	}
	public void setReconnectFlag(boolean flag){
		m_reconnectFlag = flag;
	}
    
    /**
     * Closes the session and then the connection matching getConnType(). Any exception is logged
     * as a close error, including the one raised when the type is still null before the first
     * connect().
     */
    public void release(){
        try{
            m_jmsSession.releaseSession();
			if(getConnType().equalsIgnoreCase("QUEUE_CONNECTION"))
				m_queueConnection.close();
			else
				m_topicConnection.close();
        }catch(Exception e){
			m_logHandler.logMessage(1, null, "ERROR", "EAI_203",
						"CloseConnException: Error while closing connection", null, null, null);
        }
    }
    
    public InitialContext getContext(){
        return m_initialContext;
    }

    public Properties getConnProperty(){
        return m_connProperty;
    }

	public String getConnType(){
		return m_targetConnectionType;
	}

	/**
	 * Unlike release(), this closes whichever connection objects are set and ignores close errors,
	 * so the connect() failure handlers can call it whatever state the attempt reached.
	 */
	public void closeConnection(){
		m_jmsSession.releaseSession();
		
		if(m_queueConnection!=null){
			try{				
				m_queueConnection.close();
			}catch(Exception e){
			}
		}if(m_topicConnection!=null){
			try{				
				m_topicConnection.close();				
			}catch(Exception e){
			}
		}
	}

	public LogHandler getLogHandler(){
		return m_logHandler;
	}

	public boolean isPrimaryURLFlag(){
		return m_primaryURLFlag;
	}
	public void setPrimaryURLFlag(boolean flag){
		m_primaryURLFlag = flag;
	}

	/**
	 * Toggles between primary and backup only when a backup URL exists; without one the flag keeps
	 * its value.
	 */
	public void resetPrimaryURLFlag(){
		if(isHasBackupURL())
			m_primaryURLFlag = !m_primaryURLFlag;
	}

	public boolean isHasBackupURL(){
		return m_hasBackupURL;
	}
	public void setHasBackupURL(boolean value){
		m_hasBackupURL = value;
	}

	/**
	 * Tells callers whether connect() created the non-transacted receiver, and so whether
	 * getNonReceiver() or getReceiver() holds the active receiver.
	 */
	public boolean isUseNonTransacted(){
		return m_useNonTran;
	}

}
