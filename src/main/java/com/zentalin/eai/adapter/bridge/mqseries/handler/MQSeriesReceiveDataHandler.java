package com.zentalin.eai.adapter.bridge.mqseries.handler;

import com.ibm.mq.MQMessage;
import com.zentalin.eai.adapter.bridge.mqseries.info.MQSeriesRecvDataInfo;
import com.zentalin.eai.adapter.bridge.mqseries.info.MQSeriesTimeStamp;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.exception.EAIHeaderException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * MQSeries로 수신된 메시지를 EAI Header 구조로 만드는 클래스.
 * <br><br>메세지가 <code>RFH</code>구조로 되어 있다면 <code>PEFH</code>, <code>IFD</code>속성
 * 등을 참조하여 EAI Header 구조로 바뀌게 된다.
 *
 */
public class MQSeriesReceiveDataHandler
{
	/**
	 * 메시지의 Encode Value
	 */
	private String m_encodeValue = null;

	/**
	 * 메시지의 Header 타입
	 */
	private String m_headerType = null;

    /**
     * ConfigHandler 인스턴스
     */
    private ConfigHandler m_configHandler = ConfigHandler.getInstance();

	/**
	 * 파일 처리 객체
	 */
	private FileHandler	m_fileHandler = null;

	/**
	 * EAI Header Property Table
	 */
	private Properties m_eaiHeaderProp = null;

	/**
	 * 일련 번호 저장 변수
	 */
	private long m_sequenceNumber = 0;

	/**
	 * LogInformation 인스턴스
	 */
	private LogInformation m_logInfo = null;

    /**
     * 생성자
     * @param encodeValue		Encode Value
     */
    public MQSeriesReceiveDataHandler(String encodeValue)
    {
	    // The header type stays null here, so handleData always rejects messages from this
	    // instance.
	    m_encodeValue = encodeValue;
	    m_fileHandler = new FileHandler();
	    m_eaiHeaderProp = new Properties();
	    m_logInfo = new LogInformation();
    }

    /**
     * 생성자
     * @param encodeValue		Encode Value
     * @param headerType		Header Type
     */
    public MQSeriesReceiveDataHandler(String encodeValue, String headerType)
    {
	    m_encodeValue = encodeValue;
	    m_headerType = headerType;
	    m_fileHandler = new FileHandler();
	    m_eaiHeaderProp = new Properties();
	    m_logInfo = new LogInformation();
    }

    /**
     * MQSeries로 수신된 메시지를 처리하고 EAIHeader로 채운 결과반환 객체 만들어 반환한다.
     * @param message		MQMessage 객체
     * @return 				수신정보가 채워진 MQSeriesRecvDataInfo 객체
     * @throws Exception
     */
    public MQSeriesRecvDataInfo handleData(MQMessage message) throws Exception
    {
	    MQSeriesRecvDataInfo retInfo = null;
		String fullData = null;
		String interfaceID = null;
		MQSeriesTimeStamp seqTimeStampObj = null;
		Properties ifdProperty = null;
		Properties headerProperty = null;
		int totalMessageLength = 0;

        try
        {
	        retInfo = new MQSeriesRecvDataInfo();

			totalMessageLength = message.getTotalMessageLength();
			// Only the RFH header type is handled. With the one-argument constructor the type is
			// null, so every call throws.
			if( m_headerType != null && m_headerType.equalsIgnoreCase( "RFH" ) )
			{
				fullData = handleRFHData( message, totalMessageLength );
				if( fullData == null )
					throw new Exception( "FULLDATA FROM HANDLE DATA IS NULL" );

				// These offsets match handleRFHData: 32 to 44 is the 12-character interface ID,
				// and 44 to 61 is the 17-character timestamp.
				interfaceID = fullData.substring( 32, 44 ).trim();
				seqTimeStampObj = getTimeStamp( fullData.substring( 44, 61 ) );

				ifdProperty = m_configHandler.getIFDProperty( interfaceID );
				headerProperty = generateHeader( fullData, interfaceID, ifdProperty, seqTimeStampObj );

				retInfo.setInterfaceid( interfaceID );
				retInfo.setData( getRecvData( fullData, ifdProperty ) );
				retInfo.setHeaderProperties( headerProperty );
			}
			else
				throw new Exception( "HEADER TYPE WAS WRONG" );
        }
        catch( Exception e )
        {
	        throw e;
        }

        return retInfo;
    }

    /**
     * 수신된 전체 데이터로부터 헤더를 제외한 실제 데이터 부분만 가져온다.
     * @param fullData		수신된 전체 데이터
     * @param ifdProperty		IFD Property Table
     * @return				수신 데이터
     * @throws Exception
     */
    private String getRecvData( String fullData, Properties ifdProperty ) throws Exception
    {
	    String targetType = null;
	    String recvData = null;

	    try
	    {
	    	targetType = ifdProperty.getProperty( "INTERFACE_TARGET_TYPE" );
	    	// The body starts after 120 header characters, or after 216 when the FTCT header is
	    	// present. Any other target type returns null, and a missing one throws.
	    	if( targetType.equalsIgnoreCase( "TC" ) )
	    		recvData = fullData.substring( 120 );
	    	else if( targetType.equalsIgnoreCase( "FILE" ) )
	    		recvData = fullData.substring( 216 );
	    }
	    catch( Exception e )
	    {
		    throw e;
	    }

	    return recvData;
    }

    /**
     * RFH 구조의 메시지 전송시 헤더의 타임스탬프 값을 파싱하여 MQSeriesTimeStamp 객체를 만들어 반환한다.
     * @param strTimeStamp		타임스탬프 String
     * @return				MQSeriesTimeStamp 객체
     * @throws Exception
     */
    private MQSeriesTimeStamp getTimeStamp( String strTimeStamp ) throws Exception
	{
		MQSeriesTimeStamp retTimeStamp = new MQSeriesTimeStamp();
		// The pattern is 4 + 2*5 + 3 = 17 characters, the length of the substring taken in
		// handleData.
		SimpleDateFormat format = new SimpleDateFormat ("yyyyMMddHHmmssSSS");
		Date parsedTime = null;
		try
		{
			parsedTime = format.parse(strTimeStamp.trim());
		}
		catch( ParseException e )
		{
			throw new Exception("Error while parsing timestamp", e );
		}
		// SEQ_TIMESTAMP is epoch milliseconds in the default time zone. Timestamp is the
		// 23-character form that MQSeriesSendDataHandler cuts back to 17 digits.
		retTimeStamp.setSeqTimeStamp( String.valueOf( parsedTime.getTime() ) );
		retTimeStamp.setTimeStamp( new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(parsedTime) );
		return retTimeStamp;
	}

	/**
	 * RFH 구조의 메시지를 읽어서 처리한다. RFH, PEFH, FTCT(FileTransfer) 등의
	 * 속성에 따라 변환작업을 한다.
	 * @param message		MQMessage 객체
	 * @param totalLength	메시지의 total 길이
	 * @return	헤더 문자열 뒤에 데이터(파일 전송이면 저장된 파일 경로)를 붙인 문자열
	 * @throws Exception
	 */
	private String handleRFHData( MQMessage message, int totalLength ) throws Exception
	{
		String rfhInterfaceID = null;
		String returnStr = null;
		String pefhLength = null;
        String ftctMakeDir = null;
        String fileName = null;
		String ftctHeader = null;

		StringBuffer returnBuff = null;
		String rfhString = null;
		String targetType = null;
		String sourceType = null;

		byte[] rfh = null;
		byte[] ftct = null;
		byte[] rcvFullData = null;
		Properties ifdProperty = null;
		String endOfDelimiter = null;
		try
		{
			// The message needs at least 4 + 116 = 120 header bytes before any body.
			if( totalLength < 120 )
				throw new Exception("DATA WAS WRONG, DATA LENGTH :: " + totalLength );

			returnBuff = new StringBuffer();
			rcvFullData = new byte[totalLength];

			// The 4 skipped bytes are replaced by 4 spaces below, so every offset in the returned
			// string equals the byte offset in the message: interface ID at 32 to 44, timestamp at
			// 44 to 61, body at 120, or at 216 after an FTCT header. This holds only while
			// m_encodeValue maps one byte to one character.
			for( int i = 0; i < 4; i++ )
				message.readByte();

			returnBuff.append( "    " );

			rfh = new byte[116];

			message.readFully( rfh, 0, 116 );
			rfhString = new String( rfh, m_encodeValue );
			rfhInterfaceID = rfhString.substring( 28, 40 );
			m_logInfo.setID( rfhInterfaceID );

			ifdProperty = m_configHandler.getIFDProperty( rfhInterfaceID );
			if( ifdProperty == null )
				throw new Exception( "IFD PROPERTIES FROM CONFIGHANDLER IS NULL" );

			returnBuff.append( rfhString );

			pefhLength = (String)ifdProperty.get("PEFH_LENGTH");
			endOfDelimiter = ifdProperty.getProperty( "END_OF_MSG_DELIMITER" );
			// Trailing delimiter bytes are left unread; the delimiter's character count is taken
			// off the length to read.
			if( endOfDelimiter != null )
				totalLength -= endOfDelimiter.length();
			// PEFH 길이가 120보다 크면 96바이트 FTCT 헤더가 뒤따른다
			if( Integer.parseInt( pefhLength ) > 120 )
			{
				ftct = new byte[96];

				message.readFully( ftct, 0, 96 );
				ftctHeader = new String( ftct, m_encodeValue );
				// Example: 1000 bytes with a 2-character delimiter leaves 998, so 998 - 216 = 782
				// body bytes follow the FTCT header, or 998 - 120 = 878 without it. A missing or
				// non-numeric PEFH_LENGTH fails the parse above.
				rcvFullData = new byte[totalLength-216];

				message.readFully(rcvFullData, 0, totalLength-216 );

				returnBuff.append( ftctHeader );
			}
			else
			{
				rcvFullData = new byte[totalLength - 120];

				message.readFully( rcvFullData, 0, totalLength-120 );
			}
			sourceType = ifdProperty.getProperty( "INTERFACE_SOURCE_TYPE" ).trim();
			targetType = ifdProperty.getProperty( "INTERFACE_TARGET_TYPE" ).trim();
			ftctMakeDir = ifdProperty.getProperty( "FILE_WRITE_DIRECTORY" );
			if( sourceType.equalsIgnoreCase("FILE") )
			{
				if( targetType.equalsIgnoreCase("FILE") || targetType.equalsIgnoreCase("TC") )
				{
					if( ftctHeader == null )
						throw new Exception( "FTCTHEADER IS NULL" );

					// The first 64 characters of the FTCT header hold the file name; when they are
					// blank, SOURCE_FILE_NAME from the IFD is used.
					if( ftctHeader.substring( 0, 64 ).trim().length() == 0 )
					{
						fileName = ifdProperty.getProperty( "SOURCE_FILE_NAME" ).trim();
					}
					else
						fileName = ftctHeader.substring( 0, 64 ).trim();

					// This must run before createFile so that a name containing ".." cannot place
					// the body outside FILE_WRITE_DIRECTORY.
					if( !isInsideDirectory( ftctMakeDir, fileName ) )
						throw new Exception( "FILE NAME WAS WRONG :: " + fileName );

					m_fileHandler.createFile( ftctMakeDir, fileName, false );
					m_fileHandler.writeFile( ftctMakeDir, fileName, rcvFullData );

					m_fileHandler.closeFile( ftctMakeDir, fileName );

					// For file sources the string carries the written file's path, not its
					// content; generateHeader reads the path back from offset 216.
					returnBuff.append( ftctMakeDir+File.separatorChar+fileName );
				}
				else
					throw new Exception( "TARGET TYPE WAS WRONG" );
			}
			else
			{
				returnBuff.append( new String( rcvFullData, m_encodeValue ) );
			}
			returnStr = returnBuff.toString();
		}
		catch( Exception e )
		{
			// Every failure here, including the ones thrown above, is rethrown as a new Exception
			// that keeps only the message text.
			throw new Exception("HANDLE RFH DATA ERROR :: " + e.getMessage() );
		}

		return returnStr;
	}

	/**
	 * 파일 이름이 지정한 디렉토리 아래의 파일을 가리키는지 확인한다.
	 * @param dirPath		디렉토리 경로
	 * @param fileName		파일 이름
	 * @return				디렉토리 아래의 파일이면 true
	 * @throws IOException
	 */
	private static boolean isInsideDirectory( String dirPath, String fileName ) throws IOException
	{
		if( fileName == null || fileName.length() == 0 )
			return false;
		// Canonical paths resolve ".." and symbolic links before the comparison. A null directory
		// is treated as empty instead of throwing.
		String basePath = new File( dirPath == null ? "" : dirPath ).getCanonicalPath();
		String targetPath = new File( basePath, fileName ).getCanonicalPath();
		// The trailing separator stops a sibling such as "in2" from matching the base "in". The
		// length check rejects a name that resolves to the directory itself.
		String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
		return targetPath.startsWith( prefix ) && targetPath.length() > prefix.length();
	}

	/**
	 * IFD 속성을 참조하여 EAI Header를 만들어 반환한다.
	 * @param fullData		수신된 전체 데이터
	 * @param interfaceID	Interface ID 값 String
	 * @param ifdProperty		IFD 속성들
	 * @param timeStamp		타임 스탬프
	 * @return				EAIHeader 구조로 설정된 Property Table
	 * @throws Exception
	 */
	private Properties generateHeader( String fullData, String interfaceID,
				Properties ifdProperty, MQSeriesTimeStamp timeStamp )
				throws Exception
	{
		Properties headerProp = null;
		String targetType = null;
		String tcDataType = null;
		long dataLength = 0;
		String filePath = null;
		String fileName = null;
		try
		{
			if( ifdProperty == null )
				throw new Exception( "IFD PROPERTIES IS NULL" );

			targetType = ifdProperty.getProperty( "INTERFACE_TARGET_TYPE" ).trim();

			if(targetType.equalsIgnoreCase("TC"))
			{
				String recvData = null;
				if( m_headerType.equalsIgnoreCase("RFH"))
				{
					if( fullData == null )
						throw new Exception( "FULLDATA FROM PARAMETERS IS NULL" );

					recvData = fullData.substring(120);
					// Both the text check and DataLength use the bytes in m_encodeValue, so
					// DataLength counts bytes, not characters.
					if( getDataType( recvData.getBytes( m_encodeValue ) ) )
					{
						tcDataType = "TC_DATA_TYPE_TEXT";
					}
					else
					{
						tcDataType = "TC_DATA_TYPE_BYTE";
					}
					headerProp = createHeader( interfaceID, ifdProperty, timeStamp, recvData.getBytes( m_encodeValue ).length, tcDataType );
				}
				else
				{
					if( fullData == null )
						throw new Exception( "FULLDATA FROM PARAMETERS IS NULL" );

					recvData = fullData;
					if( getDataType( recvData.getBytes( m_encodeValue ) ) )
					{
						tcDataType = "TC_DATA_TYPE_TEXT";
					}
					else
					{
						tcDataType = "TC_DATA_TYPE_BYTE";
					}
					headerProp = createHeader( interfaceID, ifdProperty, timeStamp, recvData.getBytes( m_encodeValue ).length, tcDataType );
				}
			}
			else if( targetType.equalsIgnoreCase( "FILE" ) )
			{
				if( fullData == null )
					throw new Exception( "FULLDATA FROM PARAMETERS IS NULL" );

				filePath = fullData.substring(216);
				tcDataType = "TC_DATA_TYPE_BYTE";

				File file = new File(filePath);
				if (file.exists() == false)
					throw new Exception("THERE IS NO TARGET FILE :: " + filePath );

				filePath = file.getPath();
				fileName = file.getName();

				// dataLength is still 0 here, so createHeader leaves DataLength out for file
				// transfers.
				headerProp = createHeader( interfaceID, ifdProperty, timeStamp, dataLength, tcDataType );
				headerProp.setProperty("SOURCE_FILEPATH", filePath);
				headerProp.setProperty("SOURCE_FILENAME", fileName);
				headerProp = setFileIFAttribute( headerProp, ifdProperty );
			}
			else
				throw new Exception("INTERFACE TARGET TYPE IS WRONG");
		}
		catch( Exception e )
		{
			throw e;
		}

		return headerProp;
	}

	/**
	 * File 전송시에 파일에 관련한 속성을 EAI Header에 설정한다.
	 * @param headerProp		EAIHeader Property Table
	 * @param ifdProperty		IFD Property Table
	 * @return				File 관련 속성이 설정된 EAIHeader Property Table
	 * @throws Exception
	 */
	private Properties setFileIFAttribute(Properties headerProp, Properties ifdProperty)
			throws Exception
	{
		try
		{
			if( headerProp == null )
				throw new Exception( "HEADER PROPERTIES FROM PARAMETERS IS NULL" );

			if( ifdProperty == null )
				throw new Exception( "IFD PROPERTIES FROM PARAMETERS IS NULL" );

			// Keys copied without a check must exist in the IFD, since Properties rejects null
			// values. DELIMITER, ENCODING_VALUE and the chunk keys are copied only when present.
			headerProp.setProperty("USE_SOURCE_FILE_NAME",
				ifdProperty.getProperty("USE_SOURCE_FILE_NAME"));
			if(ifdProperty.containsKey("DELIMITER"))
				headerProp.setProperty("DELIMITER",
					ifdProperty.getProperty("DELIMITER"));
			headerProp.setProperty("FILE_TYPE",
				ifdProperty.getProperty("FILE_TYPE"));
			if(ifdProperty.containsKey("ENCODING_VALUE"))
				headerProp.setProperty("ENCODING_VALUE",
					ifdProperty.getProperty("ENCODING_VALUE"));
			headerProp.setProperty("FILE_ACTION",
				ifdProperty.getProperty("FILE_ACTION"));
			if(ifdProperty.containsKey("FILE_CHUNK_SIZE"))
				headerProp.setProperty("FILE_CHUNK_SIZE",
					ifdProperty.getProperty("FILE_CHUNK_SIZE"));
			if(ifdProperty.containsKey("FILE_CHUNK_LINE"))
				headerProp.setProperty("FILE_CHUNK_LINE",
					ifdProperty.getProperty("FILE_CHUNK_LINE"));
			headerProp.setProperty("POST_PROCESSING_ACTION",
				ifdProperty.getProperty("POST_PROCESSING_ACTION"));
			headerProp.setProperty("POST_PROCESSING_DIRECTORY",
				ifdProperty.getProperty("POST_PROCESSING_DIRECTORY"));
			headerProp.setProperty("POST_PROCESSING_FILE_NAME",
				ifdProperty.getProperty("POST_PROCESSING_FILE_NAME"));
			headerProp.setProperty("POST_PROCESSING_OVERWRITE",
				ifdProperty.getProperty("POST_PROCESSING_OVERWRITE"));
			headerProp.setProperty("POST_PROCESSING_FILE_COUNT",
				ifdProperty.getProperty("POST_PROCESSING_FILE_COUNT"));
		}
		catch( Exception e )
		{
			throw e;
		}

		return headerProp;
	}

	/**
	 * 메시지의 data type을 판단한다. Text, Byte 등을 구분.
	 * @param msgData		수신된 메시지의 바이트 배열
	 * @return				모든 바이트가 출력 가능한 ASCII 문자이면 true
	 * @throws Exception
	 */
	private boolean getDataType(byte[] msgData) throws Exception
	{
		boolean dataType = true;
		for (int i = 0; i < msgData.length; i++)
		{
			// Java bytes are signed, so values 128 to 255 arrive negative and fail the lower
			// bound. An empty array counts as text.
			if (msgData[i] < 32 || msgData[i] > 126)
			{
				dataType = false;
				break;
			}
		}
		return dataType;
	}

	/**
	 * Property Table 생성
	 */
	private Properties createHeader(String ifInterfaceID,  Properties ifdProperty, MQSeriesTimeStamp timeStamp,
		long dataLenth, String tcDataType)
		throws Exception
	{
		Properties headerProp = null;
		try
		{
			headerProp = new Properties();
			// Properties rejects null values, so a missing PERSISTENT, SEQUENTIAL_DATA, source or
			// target type, USE_SOURCE_FILE_NAME or SRC_PC surfaces as an EAIHeaderException.
			headerProp.setProperty("PERSISTENT", ifdProperty.getProperty("PERSISTENT"));
			headerProp.setProperty("SEQUENTIAL_DATA",
					ifdProperty.getProperty("SEQUENTIAL_DATA"));
			headerProp.setProperty("INTERFACE_SOURCE_TYPE",
					ifdProperty.getProperty("INTERFACE_SOURCE_TYPE"));
			headerProp.setProperty("INTERFACE_TARGET_TYPE",
					ifdProperty.getProperty("INTERFACE_TARGET_TYPE"));
			headerProp.setProperty("SRC_PC",
					m_configHandler.getCommonProperty().getProperty("SRC_PC"));
			headerProp.setProperty("INTERFACEID", ifInterfaceID);
			headerProp.setProperty("USE_SOURCE_FILE_NAME",
					ifdProperty.getProperty("USE_SOURCE_FILE_NAME"));
			headerProp.setProperty("TC_DATA_TYPE", tcDataType);
			if(dataLenth > 0)
				headerProp.setProperty("DataLength", "" + dataLenth);
			headerProp.setProperty("Timestamp", timeStamp.getTimeStamp());
			headerProp.setProperty("SEQ_TIMESTAMP", timeStamp.getSeqTimeStamp());
			// The value before the increment is used, so a new handler emits 0 first.
			headerProp.setProperty("SequenceNumber", "" + m_sequenceNumber);
			headerProp.setProperty("MESSAGE_ENCRYPTION",
					ifdProperty.getProperty("MESSAGE_ENCRYPTION", "FALSE"));

			m_sequenceNumber++;
			// The counter wraps to 0 before Long.MAX_VALUE is ever emitted. Each handler instance
			// keeps its own counter.
			if(m_sequenceNumber == Long.MAX_VALUE)
				m_sequenceNumber = 0;
		}
		catch(Exception e)
		{
			throw new EAIHeaderException("create Header Exception::" + e.getMessage());
		}

		return headerProp;
	}

	/**
	 * 지정한 파일을 삭제한다.
	 * @param dirPath		파일 위치
	 * @param filePath		파일 이름
	 * @throws Exception
	 */
	public void postProcessSendFile( String dirPath, String filePath )
		throws Exception
	{
		try
		{
			m_fileHandler.deleteFile( dirPath, filePath );
		}
		catch( Exception e )
		{
			throw e;
		}
	}

	/**
	 * Header Type을 반환한다.
	 * @return				Header Type String 값
	 */
	public String getHeaderType()
	{
		return m_headerType;
	}

	/**
	 * Encode Value를 반환한다.
	 * @return		Encode Value String 값
	 */
	public String getEncodeValue()
	{
		return m_encodeValue;
	}

	/**
	 * LogInformation 인스턴스를 반환한다.
	 * @return				LogInformation 인스턴스
     */
    public LogInformation getLogInfo()
    {
		return m_logInfo;
    }
}
