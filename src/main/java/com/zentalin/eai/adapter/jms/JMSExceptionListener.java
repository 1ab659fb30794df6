/*
 * Reacts to JMS connection failures by logging them and marking the connection down. When no
 * reconnection is already under way, it releases the connection and starts a reconnect. Any
 * exception raised while handling the failure is swallowed.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.common.LogHandler;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

public class JMSExceptionListener implements ExceptionListener {
	private JMSConnection m_jmsConnection;
	private LogHandler logHandler;

	public JMSExceptionListener(JMSConnection jmsConnection) {
		m_jmsConnection = jmsConnection;
		logHandler = m_jmsConnection.getLogHandler();
	}

	/**
	 * @see javax.jms.ExceptionListener#onException(javax.jms.JMSException)
	 */
	public void onException(JMSException e) {
		boolean rcFlag;
		try {
			logHandler.logMessage(
				1,
				null,
				"ERROR",
				"EAI_202",
				"CreateConnException: Could not connect to server::" + e.getMessage(),
				null,
				null,
				null);
			if (m_jmsConnection.getConnectionFlag()) {
				m_jmsConnection.setConnectionFlag(false);
			}

			rcFlag = m_jmsConnection.getReconnectFlag();

			m_jmsConnection.resetPrimaryURLFlag();

			// 재접속이 진행 중이 아닐 때만 재접속을 시작한다
			if (!rcFlag) {
				// The reconnect flag is set before release and reconnectToJMS, so callbacks
				// arriving in the meantime see it set and skip reconnecting.
				m_jmsConnection.setReconnectFlag(true);

				m_jmsConnection.release();
				m_jmsConnection.reconnectToJMS();
			}
		} catch (Exception ex) {}
	}
} // end of JMSExceptionListener
