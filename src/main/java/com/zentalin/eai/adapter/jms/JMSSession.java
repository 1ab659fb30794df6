/*
 * Holds the JMS sessions and message endpoints for one connection. A queue connection gets a
 * transacted session and a non-transacted session, and a topic connection gets one
 * auto-acknowledging session. The create methods for senders, receivers, publishers and
 * subscribers build on those sessions, so createSession must run first for the matching connection
 * type; otherwise the session field is null and the create call throws NullPointerException. The
 * getters hand out the stored objects and choose between the transacted and non-transacted pair by
 * a flag. releaseSession closes endpoints before the sessions that own them.
 */
package com.zentalin.eai.adapter.jms;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class JMSSession {

	/**
	 * The two queue sessions run side by side: callers commit or roll back the transacted one,
	 * while the non-transacted one acknowledges automatically.
	 */
	QueueSession m_transactedSession = null;;
	QueueSession m_nonTransactedSession = null;;
	QueueSender m_transactedSender = null;;
	QueueSender m_nonTransactedSender = null;;
	QueueReceiver m_transactedReceiver = null;;
	QueueReceiver m_nonTransactedReceiver = null;;

	TopicSession 		m_topicSession = null;;
	TopicPublisher 		m_topicPublicsher = null;;
	TopicSubscriber 	m_topicSubscriber = null;;

	/**
	*	Creates one transacted and one non-transacted queue session.
	*	@param queueConnection
	*	@exception Exception
	*/
	public void createSession(QueueConnection queueConnection) 
									throws Exception
	{
		try {
			// JMS ignores the acknowledge mode argument of 0 when the session is transacted,
			// because delivery is settled by commit or rollback instead.
			m_transactedSession = queueConnection
					.createQueueSession(true, 0);
			m_nonTransactedSession = queueConnection
					.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		} catch (Exception e) {
			throw e;
		}
	}

	public void createSession(TopicConnection topicConnection) throws Exception
	{
		try {
			m_topicSession = topicConnection
					.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	*	Closes every open sender, receiver, publisher, subscriber and session,
	*	ignoring errors.
	*/
	public void releaseSession()
	{

		// Each close has its own catch, so one failing endpoint does not stop the rest from
		// closing. The fields keep their references after being closed.
		try {
			if (m_nonTransactedSender != null){
				try{
					m_nonTransactedSender.close();
				} catch(Exception ex){} 
			}
			if (m_transactedReceiver != null) {
				try{
					m_transactedReceiver.close();
				} catch(Exception ex){} 
			}
			if (m_transactedSession != null) {
				try{
					m_transactedSession.close();
				} catch(Exception ex){} 
			}
			if (m_nonTransactedSession != null) {
				try{
					m_nonTransactedSession.close();
				} catch(Exception ex){} 
			}
			if (m_topicSubscriber != null) {
				try{
					m_topicSubscriber.close();
				} catch(Exception ex){} 
			}
			if (m_topicPublicsher != null) {
				try{
					m_topicPublicsher.close();
				} catch(Exception ex){} 
			}
			if (m_topicSession != null) {
				try{
					m_topicSession.close();
				} catch(Exception ex){} 
			}
		} catch (Exception e) {
		}
	}

	public void createSender() throws Exception
	{
		try {
			// A null destination creates an unidentified producer, so each send call must name its
			// own destination.
			m_transactedSender = m_transactedSession.createSender(null);
			m_nonTransactedSender = m_nonTransactedSession.createSender(null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	*	@param replyTo
	*/
	public void createSender(Queue replyTo) throws Exception
	{
		try {
			m_transactedSender = m_transactedSession.createSender(replyTo);
			m_nonTransactedSender = m_nonTransactedSession.createSender(replyTo);
		} catch (Exception e) {
			throw e;
		}
	}

	public void creatPublisher() throws Exception
	{
		try {
			m_topicPublicsher = 
							m_topicSession.createPublisher(null);
		} catch (Exception e) {
			throw e;
		}
	}

	public void creatPublisher(Topic replyTo) throws Exception
	{
		try {
			m_topicPublicsher = 
							m_topicSession.createPublisher(replyTo);
		} catch (Exception e) {
			throw e;
		}
	}

	public void createReceiver(Queue replyTo) throws Exception
	{
		try {
			// This receiver is bound to the transacted session, so the messages it takes stay
			// unacknowledged until that session commits. createNonReceiver below builds the
			// auto-acknowledging counterpart.
			m_transactedReceiver = m_transactedSession.createReceiver(replyTo);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * @param replyTo
	 */
	public void createNonReceiver(Queue replyTo) throws Exception
	{
		try
		{
			m_nonTransactedReceiver = m_nonTransactedSession.createReceiver(replyTo);
		} catch (Exception e)
		{
			throw e;
		}
	}

	public void createSubscriber(Topic replyTo) throws Exception
	{
		try {
			m_topicSubscriber = 
							m_topicSession.createSubscriber(replyTo);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	*	@return QueueSession 
	*/
	public QueueSession getSession(boolean bTransacted)
	{
		// true selects the session whose commit and rollback the listener uses; false selects the
		// auto-acknowledge session.
		if (bTransacted) {
			return m_transactedSession;
		}
		return m_nonTransactedSession;
	}

	public TopicSession getTopicSession()
	{
		return m_topicSession;
	}

	/**
	*	@return QueueSender 
	*/
	public QueueSender getSender(boolean bTransacted)
	{
		if (bTransacted) {
			return m_transactedSender;
		}
		return m_nonTransactedSender;
	}

	public TopicPublisher getPublisher()
	{
		return m_topicPublicsher;
	}

	public TopicSubscriber getSubscriber()
	{
		return m_topicSubscriber;
	}

	/**
	 * Returns only the transacted receiver; getNonReceiver returns the non-transacted one.
	 */
	public QueueReceiver getReceiver()
	{
		return m_transactedReceiver;
	}

	public QueueReceiver getNonReceiver()
	{
		return m_nonTransactedReceiver;
	}

}
