/*
 * Builds outgoing MQMessage objects and manages the intermediate file that file data is written to
 * before sending. generateMQMessage chooses by header type: with no type only the payload is
 * written, and with "RFH" createRFHHeader first writes an RFH block, a length short, a zero short,
 * the PEFH block and, for file targets, an FTCT block, then the payload follows. handleSendFile,
 * readSendFile and postProcessSendFile hand the create, write, read and delete steps to one
 * FileHandler. Header values are put into static members of MQPEFHIBM and MQFTCT, so they are
 * shared by every handler instance.
 */
package com.zentalin.eai.adapter.bridge.mqseries.handler;

import com.ibm.mq.MQMessage;
import com.zentalin.eai.adapter.bridge.mqseries.header.MQFTCT;
import com.zentalin.eai.adapter.bridge.mqseries.header.MQPEFHIBM;
import com.zentalin.eai.adapter.bridge.mqseries.header.MQRFH;

import java.util.Properties;

public class MQSeriesSendDataHandler
{
	private MQRFH m_rfh = null;
	private MQPEFHIBM m_pefh = null;
	private MQFTCT m_ftct = null;
	private FileHandler m_fileHandler = null;
	private String m_strheaderType = null;
	private String m_encodeValue = null;

	/**
	 * headerType must not be null because equalsIgnoreCase is called on it; the three header
	 * builders are created only when it is "RFH", with case ignored.
	 */
	public MQSeriesSendDataHandler(String encodeValue, String headerType)
	{
		m_encodeValue = encodeValue;
		m_strheaderType = headerType;
		if(m_strheaderType.equalsIgnoreCase("RFH"))
		{
			m_rfh = new MQRFH();
			m_ftct = new MQFTCT();
			m_pefh = new MQPEFHIBM();
		}
		m_fileHandler = new FileHandler();
	}

	/**
	 * Leaves the header type null, so generateMQMessage writes only the payload; this constructor
	 * creates no FileHandler.
	 */
	public MQSeriesSendDataHandler(String encodeValue)
	{
	       m_encodeValue =encodeValue;
	}

	public MQMessage generateMQMessage(byte[] msgData,
		Properties ifdProperty, Properties headerProperty)
		throws Exception
	{
		MQMessage message = null;
		try
		{
			// A header type other than RFH or PEFH leaves message null, and null is returned.
			if( m_strheaderType == null )
			{
				message = new MQMessage();
				if( m_encodeValue != null )
					message.write( msgData );
				else
					message.write( msgData );
			}
			else
			{
				if( m_strheaderType.equalsIgnoreCase("RFH"))
				{
					message = createRFHHeader(ifdProperty,headerProperty);
					if( m_encodeValue != null )
						message.write( msgData );
					else
						message.write( msgData );
				}
				else if( m_strheaderType.equalsIgnoreCase("PEFH"))
				{
					message = createPEFHHeader( ifdProperty,headerProperty);
					if( m_encodeValue != null )
						message.write( msgData );
					else
						message.write( msgData );
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return message;
	}

	private MQMessage createRFHHeader( Properties ifdProperty,Properties headerProperty )
		throws Exception
	{
		MQMessage message = new MQMessage();
		String targetType;
		String sourceFileName = 	null;
		String hostName = null;
		int messageLength = 0;
		try
		{
			message.format = "MQHRF   ";
			String interfaceID = headerProperty.getProperty("INTERFACEID");

			// MESSAGE_LENGTH must be present and numeric, otherwise parseInt throws and the
			// exception is rewrapped by the catch block at the end of the method.
			messageLength = Integer.parseInt( ifdProperty.getProperty("MESSAGE_LENGTH").trim() );

			m_rfh.m_strApplicationGroup = (String) ifdProperty.get("APPLICATION_GROUP".trim());
			m_rfh.m_strMessageType = (String)ifdProperty.get("MESSAGE_TYPE".trim());
			message.write(m_rfh.makeRFH());
			m_pefh.InterfaceID = interfaceID.trim();

			// TC1 and TC2 must be present in the IFD table; their bytes overwrite the start of the
			// shared MQPEFHIBM arrays, as many positions as the trimmed string has characters.
			String strTC1 = ((String)ifdProperty.get("TC1")).trim();
			String strTC2 = ((String)ifdProperty.get("TC2")).trim();

			byte[] cTC1 = strTC1.getBytes();
			System.arraycopy( cTC1, 0, MQPEFHIBM.TC1, 0, strTC1.length() );

			byte[] cTC2 = strTC2.getBytes();
			System.arraycopy( cTC2, 0, MQPEFHIBM.TC2, 0, strTC2.length() );

			m_pefh.Message_Length = messageLength;

			String strSeqNumber = headerProperty.getProperty("SequenceNumber");

			String strSequenceNo = null;
			// Keeps at most six characters of the sequence number: "1234567" becomes "123456",
			// while "42" is used as is.
			if( strSeqNumber != null && strSeqNumber.length() > 6 )
				strSequenceNo = strSeqNumber.substring(0,6);
			else
				strSequenceNo = strSeqNumber;

			String strEventType = headerProperty.getProperty("EVENT_TYPE");
			String strCompressType = headerProperty.getProperty("COMPRESS_TYPE");
			String strTimestamp = headerProperty.getProperty("Timestamp");
			if(strSequenceNo != null)
				MQPEFHIBM.Sequence_NO = strSequenceNo.trim().getBytes();

			if(strEventType != null)
				MQPEFHIBM.EventType = strEventType.trim().getBytes();

			if(strCompressType != null)
				MQPEFHIBM.CompressType = strCompressType.trim().getBytes();
			// makePEFH copies the template, so it is rebuilt from this message's fields.
			MQPEFHIBM.makePEFHTemplate();

			// Expects the "yyyy/MM/dd HH:mm:ss:SSS" form that the receive side writes; the seven
			// substrings drop the separators and leave 17 digits. A shorter string throws and is
			// wrapped by the catch block.
			if(strTimestamp != null)
			{
				// "yyyy/MM/dd HH:mm:ss:SSS" 형식에서 숫자만 추출
				 strTimestamp = strTimestamp.substring(0, 4) +
								strTimestamp.substring(5, 7) +
								strTimestamp.substring(8, 10) +
								strTimestamp.substring(11, 13) +
								strTimestamp.substring(14, 16) +
								strTimestamp.substring(17, 19) +
								strTimestamp.substring(20, 23);
				m_pefh.TimeStamp = strTimestamp.trim();
			}

			// Only the low 16 bits of Message_Length are written, followed by a zero short, ahead
			// of the PEFH bytes.
			message.writeShort(m_pefh.Message_Length);
			message.writeShort(0);

			targetType = ifdProperty.getProperty("INTERFACE_TARGET_TYPE");
			message.write(m_pefh.makePEFH(targetType));

			sourceFileName = headerProperty.getProperty("SOURCE_FILENAME".trim());
			hostName = (String) ifdProperty.get("HOST_NAME".trim());

			// The FTCT block is written only when the header carries SOURCE_FILENAME and its
			// target type is FILE; HOST_NAME must then be set in the IFD table, since getBytes is
			// called on it.
			if(sourceFileName != null)
			{
				String intefaceTargetType = headerProperty.getProperty("INTERFACE_TARGET_TYPE");
				byte cTemp1[] = sourceFileName.getBytes();
				System.arraycopy(cTemp1, 0, MQFTCT.sendFileName, 0, sourceFileName.length());

				byte cTemp2[] = hostName.getBytes();
				System.arraycopy(cTemp2, 0, MQFTCT.sendHostName, 0, hostName.length());

				if( intefaceTargetType.equalsIgnoreCase( "FILE" ) )
				{
					message.write( m_ftct.makeFTCT() );
				}
			}
		}
		catch( Exception e )
		{
			throw new Exception( "Exception while customizing RFH Message ", e );
		}
		return message;
	}

	private MQMessage createPEFHHeader( Properties ifdProperty, Properties headerProperty )
		throws Exception
	{
		return null;
	}

	/**
	 * Takes one chunk of a file being assembled. NEW set to TRUE creates the intermediate file,
	 * compressed when COMPRESS_TYPE is "1". While COMPLETE is "FALSE" the chunk is written and the
	 * method returns; otherwise compressed output is closed.
	 */
	public void handleSendFile( byte[] msgData,
		Properties ifdProperty, Properties headerProperty )
		throws Exception
	{
		String targetFolderName = null;
		String compressType = null;

		String completeFlag_val = null;
		String newFlag_val = null;
		String seqTimestamp = null;

		try
		{
			completeFlag_val = headerProperty.getProperty("COMPLETE");
			newFlag_val = headerProperty.getProperty("NEW");
			seqTimestamp = headerProperty.getProperty("SEQ_TIMESTAMP");

			for(int idx = 0; idx < msgData.length; idx++)
			{
				if( msgData[idx] == 0 && !"TRUE".equalsIgnoreCase(completeFlag_val))
				{
					String timestamp = headerProperty.getProperty("Timestamp");
					String interfaceId = headerProperty.getProperty("INTERFACEID");
				}
			}

			String intermediateSendFileName = ifdProperty.getProperty("INTERMEDIATE_SEND_FILE_NAME").trim();
			targetFolderName = ifdProperty.getProperty("FILE_WRITE_DIRECTORY").trim();

			if(ifdProperty.containsKey("COMPRESS_TYPE"))
				compressType = ifdProperty.getProperty("COMPRESS_TYPE").trim();
			if(newFlag_val != null && newFlag_val.equalsIgnoreCase("TRUE"))
			{
				boolean compress = false;
				if(compressType != null && compressType.equalsIgnoreCase("1"))
					compress = true;

				// seqTimestamp is passed here so that the file can be reached again through the
				// readSendFile and postProcessSendFile overloads that take the same value.
				m_fileHandler.createFile(targetFolderName, intermediateSendFileName, compress, seqTimestamp);
			}
			if(msgData != null)
			{
				if(compressType != null && compressType.equalsIgnoreCase("1"))
				{
					if(completeFlag_val != null && completeFlag_val.equalsIgnoreCase("FALSE"))
					{
						m_fileHandler.compressAndWriteToFile(msgData);
						return;
					}
				}
				else
				{
					if(completeFlag_val != null && completeFlag_val.equalsIgnoreCase("FALSE"))
					{
						m_fileHandler.writeFile(targetFolderName, intermediateSendFileName, msgData, seqTimestamp);
						return;
					}
				}
			}
			// Reached when COMPLETE is anything but "FALSE", including absent; plain output needs
			// no further step here.
			if(compressType != null && compressType.equalsIgnoreCase("1"))
				m_fileHandler.closeFileOutput();
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * Reads the file in mode "r"; a Throwable that is not an Exception is rethrown as an Exception
	 * that carries only its message.
	 */
	public byte[] readSendFile(String parentDirectoryName, String fileName)
		throws Exception
	{
		byte[] msgData = null;
		try
		{
			msgData = m_fileHandler.readFile(parentDirectoryName, fileName, "r");
		}
		catch(Exception e)
		{
			throw e;
		}
		catch(Throwable te)
		{
			throw new Exception(te.getMessage());
		}
		return msgData;
	}

	/**
	 * Uses the same seqTimestamp that handleSendFile gave to createFile and writeFile.
	 */
	public byte[] readSendFile(String parentDirectoryName, String fileName, String seqTimestamp)
		throws Exception
	{
		byte[] msgData = null;
		try
		{
			msgData = m_fileHandler.readFile(parentDirectoryName, fileName, "r", seqTimestamp);
		}
		catch(Exception e)
		{
			throw e;
		}
		catch(Throwable te)
		{
			throw new Exception(te.getMessage());
		}
		return msgData;
	}


	/**
	 * Deletes the file through the FileHandler; any failure reaches the caller unchanged.
	 */
	public void postProcessSendFile(String parentDirectoryName, String fileName)
				throws Exception
	{
		try
		{
			m_fileHandler.deleteFile(parentDirectoryName, fileName);
		}
		catch( Exception e )
		{
			throw e;
		}
	}

	/**
	 * Same as the two-argument delete, but with the seqTimestamp used when the file was created.
	 */
	public void postProcessSendFile(String parentDirectoryName, String fileName, String seqTimestamp)
				throws Exception
	{
		try
		{
			m_fileHandler.deleteFile(parentDirectoryName, fileName, seqTimestamp);
		}
		catch( Exception e )
		{
			throw e;
		}
	}

}
