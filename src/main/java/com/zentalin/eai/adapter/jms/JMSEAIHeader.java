/*
 * Stamps routing and bookkeeping values onto outgoing JMS messages as string properties, adds
 * file-transfer properties to bytes messages, and reads required string properties back.
 * createHeader takes values from the interface file properties, from the common configuration held
 * by ConfigHandler, and from a class-wide sequence counter that advances once per header. The
 * DataLength it writes is what JMSDataHandler later uses to size the body buffer, so it must not
 * exceed the body's byte count.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.exception.EAIHeaderException;
import com.zentalin.eai.adapter.exception.GetHeaderValueException;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

public class JMSEAIHeader {

	/**
	 * Shared by every caller and instance; holds the number the next createHeader call will stamp.
	 */
	private static long m_sequenceNumber = 1;
	private static ConfigHandler m_configHandler = ConfigHandler.getInstance();

	/**
	 * <p/>
	 * createHeader()
	 *
	 * @param logicName <p/>
	 * @param message <p/>
	 * @param fileProp <p/>
	 * @param date      <p/>
	 * @param messageLength <p/>
	 * @return javax.jms.Message <p/>
	 * @throws java.lang.Exception 
	 */
	protected static Message createHeader(String logicName, Message message, Properties fileProp,
			Date date, long messageLength) throws Exception {
		String tcDataType = null;
		try {
			String messageTime = TimeStamp.getTime(date);
			long longDate = TimeStamp.getLongTime(date);
			// Message types other than text and bytes leave TC_DATA_TYPE null.
			if (message instanceof TextMessage) {
				tcDataType = "TC_DATA_TYPE_TEXT";
			} else if (message instanceof BytesMessage) {
				tcDataType = "TC_DATA_TYPE_BYTE";
			}

			// INTERFACE_SOURCE_TYPE 셋팅
			String interfaceSourceType = fileProp.getProperty("INTERFACE_SOURCE_TYPE");
			message.setStringProperty("INTERFACE_SOURCE_TYPE", interfaceSourceType);

			// INTERFACE_TARGET_TYPE 셋팅
			String interfaceTargetType = fileProp.getProperty("INTERFACE_TARGET_TYPE");
			message.setStringProperty("INTERFACE_TARGET_TYPE", interfaceTargetType);

			// SRC_PC
			Properties prop = m_configHandler.getCommonProperty();
			String srcPC = prop.getProperty("SRC_PC");
			message.setStringProperty("SRC_PC", srcPC);

			// INTERFACEID
			message.setStringProperty("INTERFACEID", logicName);

			// USE_SOURCE_FILE_NAME
			String useSourceFileName = fileProp.getProperty("USE_SOURCE_FILE_NAME");

			message.setStringProperty("USE_SOURCE_FILE_NAME", useSourceFileName);

			// TC_DATA_TYPE
			message.setStringProperty("TC_DATA_TYPE", tcDataType);

			// data length
			message.setStringProperty("DataLength", messageLength + "");

			// Timestamp
			message.setStringProperty("Timestamp", messageTime);

			// SEQ_TIMESTAMP
			message.setStringProperty("SEQ_TIMESTAMP", longDate + "");

			// SequenceNumber
			message.setStringProperty("SequenceNumber", m_sequenceNumber + "");

			// MESSAGE_ENCRYPTION
			message.setStringProperty("MESSAGE_ENCRYPTION",
					fileProp.getProperty("MESSAGE_ENCRYPTION", "FALSE"));

			message.setStringProperty("USE_BACKUP_DATA",
					fileProp.getProperty("USE_BACKUP_DATA", "TRUE"));
			message.setStringProperty("USE_EVENT_DATA",
					fileProp.getProperty("USE_EVENT_DATA", "TRUE"));

			// The number stamped above is the value before this increment; on reaching
			// Long.MAX_VALUE the counter restarts at 0, so Long.MAX_VALUE itself is never stamped.
			m_sequenceNumber++;

			if (m_sequenceNumber == Long.MAX_VALUE) {
				m_sequenceNumber = 0;
			}
		} catch (Exception e) {
			// Any failure is rethrown as EAIHeaderException with the original message appended.
			throw new EAIHeaderException("create Header Exception::" + e.getMessage());
		}
		return message;
	}

	/**
	 * <p>
	 * addFileHeader()
	 * </p>
	 * 
	 * @param message
	 * @param sourceFile
	 * @param fileType
	 * @param startIndex
	 * @param endIndex
	 * @param RW
	 * @param EOF
	 * @param fileLogData
	 * @return Message <p>
	 * @throws Exception 
	 */
	protected static Message addFileHeader(Message message, File sourceFile,
			String fileType, long startIndex, long endIndex, boolean RW, boolean EOF,
			String fileLogData) throws Exception {
		// The casts limit this to bytes messages; any other type, or a null sourceFile, ends in an
		// EAIHeaderException that drops the original cause.
		try {
			((BytesMessage) message).setStringProperty("SOURCE_FILENAME", sourceFile
					.getName());
			((BytesMessage) message).setStringProperty("SOURCE_FILEPATH", sourceFile
					.getParent());
			((BytesMessage) message).setStringProperty("FILE_TYPE", fileType);
			((BytesMessage) message).setStringProperty("START_INDEX", startIndex + "");
			((BytesMessage) message).setStringProperty("END_INDEX", endIndex + "");

			if (RW) {
				((BytesMessage) message).setStringProperty("NEW", "TRUE");
			} else {
				((BytesMessage) message).setStringProperty("NEW", "FALSE");
			}

			// On the last chunk TOTAL_BYTES_READ is taken from startIndex, not endIndex, and
			// FILE_LOG_DATA is attached only then.
			if (EOF) {
				((BytesMessage) message).setStringProperty("COMPLETE", "TRUE");
				((BytesMessage) message).setStringProperty("TOTAL_BYTES_READ",
						startIndex + "");
				((BytesMessage) message).setStringProperty("FILE_LOG_DATA", fileLogData);
			} else {
				((BytesMessage) message).setStringProperty("COMPLETE", "FALSE");
			}
		} catch (Exception e) {
			throw new EAIHeaderException("Set EAI Header Exception");
		}
		return message;
	}

	/**
	 * <p>
	 * getHeaderStringValue()
	 * </p>
	 * 
	 * @param message
	 * @param propertyName
	 * @return String <p>
	 * @throws Exception 
	 */
	protected static String getHeaderStringValue(Message message, String propertyName)
			throws Exception {
		String value = null;
		try {
			value = message.getStringProperty(propertyName);

			// A missing property is turned into an error here so callers never receive null; the
			// error message names the property.
			if (value == null) {
				throw new NullPointerException("INVALID HEADER VALUE(null), " + propertyName);
			}
		} catch (Exception e) {
			throw new GetHeaderValueException(e.getMessage());
		}
		return value;
	}

	/**
	 * <p>
	 * getConfigHandler()
	 * </p>
	 * 
	 * @return ConfigHandler <p>
	 */
	public ConfigHandler getConfigHandler() {
		return m_configHandler;
	}

	/**
	 * <p>
	 * getSequenceNumber()
	 * </p>
	 * 
	 * @return long <p>
	 */
	public long getSequenceNumber() {
		// Returns the next number to be stamped, not the last one used.
		return m_sequenceNumber;
	}

	/**
	 * <p>
	 * setSequenceNumber()
	 * </p>
	 */
	public void setSequenceNumber() {
		// Advances the same shared counter, without the wrap to zero that createHeader applies.
		m_sequenceNumber++;
	}
}
