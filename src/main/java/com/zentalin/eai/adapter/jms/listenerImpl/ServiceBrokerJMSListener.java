/*
 * Handles each incoming JMS message for a service broker. It drops duplicates, copies the message
 * body and properties into the broker's shared info, runs the broker service for the source, and
 * then logs and either commits or rolls back. onMessage calls setBrokerDataInfo before
 * executeService, because the service reads the shared info that method fills. Commit and rollback
 * go to the transacted queue session of the source's JMS connection, while event-style log calls
 * receive the non-transacted session. A failed service or any exception rolls back the transacted
 * session and pauses for three seconds.
 */
package com.zentalin.eai.adapter.jms.listenerImpl;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.jms.JMSListener;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

public class ServiceBrokerJMSListener extends JMSListener {
	private boolean m_fileHandleFlag = false;

	/**
	 * @param cs
	 */
	public ServiceBrokerJMSListener(Connector cs)
	{
		super(cs);
	}

	public void onMessage(Message message)
	{
		int					nResult = 0;
		int[]				arrCount = null;
		boolean				bSrClient = false;
		String				strErrorCode = null;
		String				strInterfaceID = null;
		String				strBankID = null;
		String				strBranchID = null;
		String				strErrorData = null;
		String				strHeaderMsg = null;
		String				strTC = null;
		String				strTimeStamp = null;
		String				strTargetType = null;
		String				strSequenceNumber = null;
		int 				nBranchID = 0;
		Message           	msgEvent = null;

		try {

			// Duplicates are skipped and logged before any property is read or the service is
			// called, and this path neither commits nor rolls back the session.
			if (getSource().checkRedundant(message) == true) {
				getSource().skipData();
				strInterfaceID = message.getStringProperty("INTERFACEID");
				getLogHandler().logMessage(1, strInterfaceID, "ERROR",
												"EAI_151", "Duplicated message is removed", null, null, null);
				return;
			}

			strInterfaceID = message.getStringProperty("INTERFACEID");
			strSequenceNumber = message.getStringProperty("SequenceNumber");
			// strBankID holds the SEQ_TIMESTAMP property. On success it is passed to
			// setLastDataInfoToTable together with the interface ID and the sequence number.
			strBankID = message.getStringProperty("SEQ_TIMESTAMP");
			strTargetType = message.getStringProperty("INTERFACE_TARGET_TYPE");;
			strTimeStamp = message.getStringProperty("Timestamp");
			long excuteTime = 0;
			double delegateTime = 0;
			setBrokerDataInfo(message);

			// The elapsed time is taken from two Date readings; for example, 2500 ms between them
			// gives a delegateTime of 2.5.
			excuteTime = new Date().getTime();
			// setBrokerDataInfo has just reset and refilled the shared info, so the service sees
			// only this message's data. A result of 0 counts as success, and any other value leads
			// to rollback.
			nResult = getBroker().executeService(getSource().getName());
			// elapsed service time in seconds
			delegateTime = (new Date().getTime() - excuteTime)/1000.0;
			
			if (nResult == 0) {
				getSource().setLastDataInfoToTable(strInterfaceID, strSequenceNumber, strBankID);
				getSource().setLastDataInfoToFile();

				// EVENT_SEND defaults to TRUE when the property is missing, and any other value
				// takes the plain-log branch below.
				String	strEventSend = getSourceProf().getProperty("EVENT_SEND", "TRUE");

				if (strEventSend == null || strEventSend.equalsIgnoreCase("TRUE") == false) {

					// In this branch every log call passes 1 as its first argument and no session.
					// FILE targets are logged whether or not COMPLETE is TRUE.
					if (strTargetType.equalsIgnoreCase("TC") || strTargetType.equalsIgnoreCase("DB")) {
						getLogHandler().logMessage(1, strInterfaceID, "NORMAL", "EAI_108",
													"Data handled successfully",
													getLogInfo().getTC(), strTimeStamp, new Date(), String.valueOf(delegateTime), null, null);
					} else if (strTargetType.equalsIgnoreCase("FILE")) {

						String strComplete = message.getStringProperty("COMPLETE");

						if (strComplete != null && strComplete.equalsIgnoreCase("TRUE")) {
							getLogHandler().logMessage(1, strInterfaceID, "NORMAL", "EAI_108",
														"Data handled successfully",
														getLogInfo().getTC(), strTimeStamp, null, null, null, null);
						} else {
							getLogHandler().logMessage(1, strInterfaceID, "NORMAL", "EAI_108",
							 							"Data handled successfully",
														 getLogInfo().getTC(), strTimeStamp, null, null, null, null);
						}

					}
					
					// The commit comes only after the log call, so an exception thrown while
					// logging lands in the catch block and triggers a rollback instead.
					getSource().getJMSConnection().getSession(true).commit();

				} else {
					// With events on, the common EVENT_TYPE property picks between SEND_EVENT and
					// RECEIVE_EVENT logging, and both pass the non-transacted session. Any other
					// value logs nothing but still commits. In these branches FILE targets are
					// logged only when COMPLETE is TRUE.
					String strEventType = getConfigHandler().getCommonProperty("EVENT_TYPE");

					if (strEventType != null && strEventType.equalsIgnoreCase("SEND_EVENT")) {
						if (strTargetType.equalsIgnoreCase("TC") || strTargetType.equalsIgnoreCase("DB")) {
							// Only the TC and DB send case builds an event message from the
							// received one, using the configured encoding.
							msgEvent = getLogMessage(message, getEncodingType());

							getLogHandler().logMessage(0, strInterfaceID, "NORMAL", "EAI_110",
														"Data Sent Successfully",
														getLogInfo().getTC(), strTimeStamp, new Date(), String.valueOf(delegateTime), msgEvent, getSource().getJMSConnection().getSession(false));
						} else if (strTargetType.equalsIgnoreCase("FILE")) {

							String strComplete = message.getStringProperty("COMPLETE");

							if (strComplete != null && strComplete.equalsIgnoreCase("TRUE")) {
								getLogHandler().logMessage(0, strInterfaceID, "NORMAL", "EAI_110",
														   "File Sent Successfully",
														   getLogInfo().getTC(), strTimeStamp, new Date(), String.valueOf(delegateTime), null, getSource().getJMSConnection().getSession(false));
							}
						}
					} else if (strEventType != null && strEventType.equalsIgnoreCase("RECEIVE_EVENT")) {
						if (strTargetType.equalsIgnoreCase("TC") || strTargetType.equalsIgnoreCase("DB")) {
							getLogHandler().logMessage(0, strInterfaceID, "NORMAL", "EAI_108",
							"Data handled successfully",
							getLogInfo().getTC(), strTimeStamp, new Date(), String.valueOf(delegateTime), null,  getSource().getJMSConnection().getSession(false));
						} else if (strTargetType.equalsIgnoreCase("FILE")) {

							String strComplete = message.getStringProperty("COMPLETE");

							if (strComplete != null && strComplete.equalsIgnoreCase("TRUE")) {
								getLogHandler().logMessage(0, strInterfaceID, "NORMAL", "EAI_108",
														   "Data handled successfully",
														   getLogInfo().getTC(), strTimeStamp, new Date(), String.valueOf(delegateTime), null, getSource().getJMSConnection().getSession(false));
							}
						}
					}
					
					getSource().getJMSConnection().getSession(true).commit();
				}
			} else {
				// A non-zero service result rolls back the transacted session, and the thread then
				// sleeps for three seconds before onMessage returns.
				getSource().getJMSConnection().getSession(true).rollback();
				Thread.sleep(3000);
			}
		} catch (Exception e) {
			getLogHandler().logMessage(1, strInterfaceID, "ERROR", "EAI_208",
										"ReceiveException: Error while receiving data from Server :: " + e.getMessage(),
										getLogInfo().getTC(), strTimeStamp, null, null, null, null);
			// Rollback and sleep get their own try block, so a failure there is logged as EAI_222
			// rather than escaping onMessage.
			try{
				getSource().getJMSConnection().getSession(true).rollback();
				Thread.sleep(3000);
			} catch(Exception ex) {
				getLogHandler().logMessage(1, strInterfaceID, "ERROR", "EAI_222",
											"EAI_222 :: " + ex.getMessage(),
											getLogInfo().getTC(), strTimeStamp, null, null, null, null);
			}
		}
	}

	private void setBrokerDataInfo(Message message) throws Exception
	{
		String		strKey = null;
		byte[]		arrByteHeader = null;
		byte[]		arrByteData = null;
		byte[]		buffer = null;
		String		strHeaderInfo = null;
		String		strKeyValue = null;
		String		strFileLogData = null;
		String		strSourceFileName = null;
		String		strSourceFilePath = null;

		try {
			// Clearing first keeps header entries and data from an earlier message from carrying
			// over into this one.
			getBroker().getSharedInfo().clear();

			String strTargetType = message.getStringProperty("INTERFACE_TARGET_TYPE");

			getBroker().getSharedInfo().setMessage(message);

			// Each setDataType call in this method runs only when the shared info has no data type
			// yet.
			if (getBroker().getSharedInfo().getDataType() == null) {
				getBroker().getSharedInfo().setDataType("MESSAGE_TYPE");
			}

			if (message instanceof TextMessage) {
				String msg = ((javax.jms.TextMessage)message).getText();
				getBroker().getSharedInfo().setTextdata(msg);

				if (getBroker().getSharedInfo().getDataType() == null) {
					getBroker().getSharedInfo().setDataType("TEXT_TYPE");
				}

				if (strTargetType != null && (strTargetType.equalsIgnoreCase("TC") || strTargetType.equalsIgnoreCase("DB"))) {
					// The TC log field keeps at most the first 100 characters, so a 250-character
					// body is cut to characters 0 to 99.
					if (msg.length() > 100) {
						getLogInfo().setTC(msg.substring(0, 100));
					} else {
						getLogInfo().setTC(msg);
					}
				}

			} else if (message instanceof BytesMessage) {
				// The whole body is read in one call into an array sized by the body length cast
				// to int. reset then rewinds the body so that later readers start from the first
				// byte.
				byte[] bMsg = new byte[(int)((javax.jms.BytesMessage)message).getBodyLength()];
				((javax.jms.BytesMessage)message).readBytes(bMsg);
				((javax.jms.BytesMessage)message).reset();

				getBroker().getSharedInfo().setBytedata(bMsg);

				if (getBroker().getSharedInfo().getDataType() == null) {
					getBroker().getSharedInfo().setDataType("BYTE_TYPE");
				}

				if (strTargetType != null && (strTargetType.equalsIgnoreCase("TC") || strTargetType.equalsIgnoreCase("DB"))) {
					// The bytes are decoded with the same encoding that is used for event
					// messages, before the 100-character cut is applied.
					String msg = new String(bMsg, getEncodingType());

					if (msg.length() > 100) {
						getLogInfo().setTC(msg.substring(0, 100));
					} else {
						getLogInfo().setTC(msg);
					}
				}
			}

			java.util.Enumeration e = message.getPropertyNames();
			String propertyToBeSetted = null;

			while (e.hasMoreElements()) {
				propertyToBeSetted = (String) e.nextElement();

				// The two JBoss redelivery properties are left out of the header info, and every
				// other property is copied as a string under its own name.
				if (propertyToBeSetted.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT") ||
					propertyToBeSetted.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT")) {
					continue;
				}

				String data = message.getStringProperty(propertyToBeSetted);

				getBroker().getSharedInfo().setEaiHeaderInfo(propertyToBeSetted, data);

				// For FILE targets, three of the copied properties are also kept so the TC log
				// text can be built after the loop.
				if (strTargetType != null && strTargetType.equalsIgnoreCase("FILE")) {
				//log data 정제 TC
					if (propertyToBeSetted.equalsIgnoreCase("FILE_LOG_DATA")) {
						strFileLogData = data;
					} else if (propertyToBeSetted.equalsIgnoreCase("SOURCE_FILEPATH")) {
						strSourceFilePath = data;
					} else if (propertyToBeSetted.equalsIgnoreCase("SOURCE_FILENAME")) {
						strSourceFileName = data;
					}
				}
			}

			if (strTargetType != null && strTargetType.equalsIgnoreCase("FILE")) {
				// For example, FILE_LOG_DATA "recv", path "/in" and name "a.txt" give "recv
				// /in/a.txt" on a system whose separator is '/'. A missing property appears as the
				// text null.
				String msg = strFileLogData + " " + strSourceFilePath + File.separatorChar + strSourceFileName;
				getLogInfo().setTC(msg);
			}

		} catch (Exception e) {
			throw e;
		}
	}
}
