/*
 * Forwards JMS messages to an HTTP endpoint through HTTPInterface while keeping ports in order: a
 * port can hold a message until the port it looks back on has handled data up to that message's
 * SEQ_TIMESTAMP. initialize(Properties, Object) must run first; it loads this port's
 * DestinationProperty from SequenceConfig and builds the HTTPInterface. send decodes each message
 * and either posts it at once or passes it to checkTSAndHandleMessage, which polls the shared
 * SeqTimeTable every 3 seconds. After a post, handleResponseCode or checkAllTime writes this
 * port's progress into SeqTimeTable, which is what other ports poll while waiting. Once
 * m_bLookBack is cleared, every later message skips the wait.
 */
package com.zentalin.eai.adapter.http;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.jms.JMSDataHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.jms.Message;

/**
 * Most methods below are empty or return fixed values; the sequencing work lives in
 * initialize(Properties, Object), send(Object) and checkTSAndHandleMessage.
 */
public class HTTPSeqDestination implements Connector {
	private Adapter                     m_adapter         = null;
	private HTTPInterface               m_httpInterface;
	private ConfigHandler               m_configHandler   = ConfigHandler.getInstance();



	/**
	 * True when IS_PERSISTANT_TYPE is TRUE in any case; then HTTP errors are thrown back to the
	 * caller after a 3-second pause, otherwise they are logged and send returns normally.
	 */
	private boolean                    m_bIsPersistant;    
	private Properties                  m_destination;      
	private LogHandler 		           	m_logHandler      = null;
	private LogInformation              m_logInfo         = new LogInformation();
	private String                     	m_strAdatperName  = "";
	private boolean                     m_bIsPrimary      = false;    
	/**
	 * Starts true and is cleared in checkTSAndHandleMessage once the looked-back port has shown no
	 * progress for m_waitTime; nothing in this class sets it back to true.
	 */
	private boolean                     m_bLookBack       = true;  
	private String                     	m_interfaceid	  = "";	
	private String                     	m_sentTimeStamp	  = "";
	private String						m_strTcForLog	= "";  

	private DestinationProperty         m_destProp;          
	/**
	 * Latest sequence timestamp read from the looked-back port; it is kept across messages, so a
	 * later message whose SEQ_TIMESTAMP is already below it plus m_destProp.m_lTimelag skips the
	 * wait loop.
	 */
	private long                       	m_lastCheckedMinTS  = 0;
	/**
	 * Wall-clock time in milliseconds of the looked-back port's last handled message, or checkTime
	 * when that port has recorded nothing.
	 */
	private long                        m_lastProcTS      = 0; 
	/**
	 * Key under which checkAllTime records this port's progress in SeqTimeTable.
	 */
	private int							m_iSeqNo		  = 0;
	/**
	 * Key of the port whose progress this port polls while holding a message.
	 */
	private String						m_sLookbackNo	  = "";

	/**
	 * Milliseconds without progress from the looked-back port after which waiting stops; taken
	 * from m_lQueueEmptyDefTime.
	 */
	long								m_waitTime	=	0;

	public SequenceConfig				m_seqConfig		= SequenceConfig.getInstance();
	public SeqTimeTable					m_seqTimeTable  = SeqTimeTable.getInstance();
	private String				      	m_enCodingValue = null;

	private String				      	m_adapterName = null;

	/**
	 * Passed to handleRequest only on the direct path and refreshed from HTTPInterface after each
	 * handled message.
	 */
	long  	cur_seq = 0;
	/**
	 * The first waited message sets m_lastProcTS and checkTime to the current time; checkTime
	 * later stands in for a "0" last timestamp, so the wait window is measured from that first
	 * message rather than from zero.
	 */
	private boolean	m_isFirstRun		= true;
	private long checkTime = 0;

	/**
	 * The adapter name, upper-cased, must be a key in SequenceConfig.m_hashOfPortsProps, since
	 * m_destProp is read straight after the lookup.
	 */
	public void initialize( Properties destination, Object adapter )
	{
		HTTPDataHandler	httpData		= null;
		m_adapter						= (Adapter)adapter;
		m_logHandler                     = m_adapter.getLogHandler();
		m_destination                   = destination;





		// A missing property counts as FALSE; any other value than TRUE also disables persistence.
		if ( m_destination.getProperty("IS_PERSISTANT_TYPE", "FALSE").equalsIgnoreCase( "TRUE" ) )
		{
			m_bIsPersistant = true;
		}
		else
		{
			m_bIsPersistant = false;
		}

		m_strAdatperName				= m_adapter.getAdapterName();
		m_destProp						= (DestinationProperty)m_seqConfig.m_hashOfPortsProps.get(m_strAdatperName.toUpperCase());
		m_iSeqNo						= m_destProp.m_iSeqNo;
		m_waitTime						= m_destProp.m_lQueueEmptyDefTime;
		m_bIsPrimary					= m_destProp.m_isPrimary;
		m_sLookbackNo					= m_destProp.m_sLookbackNo;

			m_httpInterface = new HTTPInterface( m_destination, this );
		
		
		
		
		
		
		
		
		

		m_enCodingValue					= m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
		// Read only after HTTPInterface exists, as the starting value for the direct path.
		cur_seq = m_httpInterface.getSeqNo();
		m_adapterName = m_adapter.getAdapterName();
	}


	/**
	 * Only prints an empty line and sets none of the fields send relies on.
	 */
	public void initialize( Properties destination )
	{
		System.out.println("");
	}


	public void send(Object data) throws Exception {

		Message                 msg         = (Message) data;
		String                  sJMSType    = null;
		String 					tcString 	= null;

		Properties 				ifProp 		= null;
		int						responseCode	= 0;
		boolean					msgEncrypt		= false;

		
		// A null message is how an empty queue after m_waitTime arrives; it is logged and
		// SeqTimeTable is left untouched.
		if(msg == null)
		{
			m_logHandler.logMessage(4, "NORMAL", "HTTP_115","Waiting time-"+m_waitTime+" is over. Queue is empty. ");
			stopLookBack();
			return;
		}

		try
		{

			m_interfaceid     = HTTPDataHandler.getHeaderStringValue( msg, "INTERFACEID" );
			m_sentTimeStamp   =	HTTPDataHandler.getHeaderStringValue( msg, "Timestamp" );
			sJMSType         = HTTPDataHandler.getHeaderStringValue( msg, "TC_DATA_TYPE" );



			String strTimeGap = HTTPDataHandler.getHeaderStringValue( msg, "SEQ_TIMESTAMP" );
			String strCompTC= HTTPDataHandler.getHeaderStringValue( msg, "COMPLETE" );

			
			String headerEncrypt = HTTPDataHandler.getHeaderStringValue( msg, "MESSAGE_ENCRYPTION" );
			// When the header is TRUE the IFD properties are loaded to decode the body; if loading
			// fails the error is logged and the three-argument getDataBody still runs with ifProp
			// null.
			if((headerEncrypt!=null)&&(headerEncrypt.equalsIgnoreCase("TRUE")))
			{
				try {
					m_logHandler.logMessage(1, m_interfaceid, "NORMAL", "EAI_106", "Opening IFD file", null, null, null );
					ifProp = m_configHandler.getIFDProperty(m_interfaceid);
				} catch (IFDLoadException e) {
					m_logHandler.logMessage(1, m_interfaceid, "ERROR", "EAI_206", "IFDLoadException: Error while opening or parsing IFD file", null, null, null );
				}
				msgEncrypt = true;
			}
			if (msgEncrypt){
				tcString = JMSDataHandler.getDataBody( msg, m_enCodingValue, ifProp );
			}else{
				tcString =  JMSDataHandler.getDataBody( msg,m_enCodingValue );
			}


			// Only the first 100 characters go to logs, e.g. a 250-character body is logged as its
			// first 100.
			if(tcString.length()>100)
			{
				m_strTcForLog	=	tcString.substring(0,100);
			}
			else
			{
				m_strTcForLog	=	tcString;
			}


			// A non-numeric SEQ_TIMESTAMP throws NumberFormatException, handled by the catch
			// below.
			long lsendTS = Long.parseLong( strTimeGap );


			m_logHandler.logMessage(4,"m_bIsPrimary :: " + m_bIsPrimary + " m_iSeqNo :: " + m_iSeqNo + " m_sLookbackNo :: " + m_sLookbackNo );


				// Posts at once for a primary port with sequence number 1, a primary port whose
				// lookback number is "0", or any port whose look-back has been stopped; every
				// other case waits on the looked-back port.
				if((m_bIsPrimary && m_iSeqNo == 1) || (m_bIsPrimary && m_sLookbackNo.equalsIgnoreCase("0")) || !m_bLookBack )
				{

					String httpResStr = m_httpInterface.handleRequest( tcString, m_interfaceid, strCompTC , strTimeGap, cur_seq, m_sentTimeStamp );

					// The code is the text before the first space, e.g. "900 OK" gives 900 and
					// "701" gives 701; non-numeric text throws NumberFormatException.
					if( httpResStr.indexOf(" ") != -1 )
					{
						responseCode = Integer.parseInt( httpResStr.substring(0,httpResStr.indexOf(" ")) );
					}
					else
					{
						responseCode = Integer.parseInt( httpResStr );
					}


					// Here handleResponseCode throws for codes below 700 other than 900; the
					// exception is rethrown with only its message.
					if ( m_bIsPersistant ) 
					{
						try
						{
							handleResponseCode(responseCode, lsendTS);

							m_logInfo.setLogInfo( m_interfaceid , m_sentTimeStamp ,  m_strTcForLog ,  sJMSType ,  "EAI_108" , "Data handled successfully" ,  new Date(), m_httpInterface.getTimeGap(),
									responseCode,m_adapterName);


							cur_seq = m_httpInterface.getSeqNo();

						}
						catch( Exception e )
						{
							throw new Exception( e.getMessage() );
						}



					}
					else
					{
							// Without persistence, progress is recorded whatever the response code
							// was.
							m_logInfo.setLogInfo( m_interfaceid , m_sentTimeStamp ,  m_strTcForLog ,  sJMSType ,  "EAI_108" , "Data handled successfully" ,  new Date(), m_httpInterface.getTimeGap(),
									responseCode,m_adapterName);
							checkAllTime(lsendTS);


							cur_seq = m_httpInterface.getSeqNo();
					}

				}
				else
				{



					checkTSAndHandleMessage( msg, tcString );

					cur_seq = m_httpInterface.getSeqNo();
				}

		}
		catch(Exception e)
		{
			// Persistent ports pause 3 seconds and rethrow; others log the message as handled and
			// return, so the caller treats it as done even when responseCode is still 0 because
			// the failure came before parsing.
			m_logHandler.logMessage("HTTPSeqDestination ERROR", e);
			try
			{
				if ( m_bIsPersistant )
				{
					Thread.sleep( 3000 );

					throw new Exception( e.getMessage() );
				}
				else
				{

					m_logHandler.logMessage(1,m_interfaceid, "NORMAL", "EAI_108","Data handled successfully",m_strTcForLog, m_sentTimeStamp, null,(m_httpInterface.getTimeGap())+";;"+responseCode);

					m_logInfo.setLogInfo( m_interfaceid , m_sentTimeStamp , m_strTcForLog ,  sJMSType ,  "EAI_108" ,"Data handled successfully",  new Date(), m_httpInterface.getTimeGap(),
							responseCode,m_adapterName);
				}
			}
			catch ( Exception ie )
			{
				m_logHandler.logMessage("HTTPSeqDestination ERROR", ie);

				throw new Exception( ie.getMessage() );
			}
		}
	}


	/**
	 * Holds the message until the looked-back port's sequence timestamp plus m_destProp.m_lTimelag
	 * exceeds this SEQ_TIMESTAMP, or that port has shown no progress for m_waitTime, then posts
	 * it. Example with lag 1000 and SEQ_TIMESTAMP 5000: a recorded 3500 gives 4500 <= 5000, so it
	 * waits; a recorded 4500 gives 5500 > 5000, so it posts.
	 */
	public void checkTSAndHandleMessage( Message msg, String strTCData ) throws Exception
	{



		String lastCheckedTS   = null;
		
		String 						  sJMSType     = HTTPDataHandler.getHeaderStringValue( msg, "TC_DATA_TYPE" );

		try
		{

			String strTimeGap = HTTPDataHandler.getHeaderStringValue( msg, "SEQ_TIMESTAMP" );
			String strCompTC= HTTPDataHandler.getHeaderStringValue( msg, "COMPLETE" );
			m_sentTimeStamp   =	HTTPDataHandler.getHeaderStringValue( msg, "Timestamp" );
			long lSeqTS = Long.parseLong(strTimeGap);







			if( m_isFirstRun )
			{
				m_lastProcTS   = System.currentTimeMillis();
				checkTime = m_lastProcTS;
				m_isFirstRun   = false;
			}
			else
			{
				// SeqTimeTable returns "0" when the looked-back port has not recorded anything
				// yet.
				m_lastProcTS   = Long.parseLong(m_seqTimeTable.getLastTimestamp(m_sLookbackNo));

				if( m_lastProcTS == 0 )
					m_lastProcTS = checkTime;
			}

			m_logHandler.logMessage(4,"m_lastCheckedMinTS : " + m_lastCheckedMinTS + " seqTS : " + lSeqTS + ", currentTimeMillis : " + System.currentTimeMillis() + " m_lastProcTS : " + m_lastProcTS + " m_waitTime : " + m_waitTime);

			// Both conditions are checked before the first sleep, so a message already covered by
			// m_lastCheckedMinTS is posted without delay.
			while ( ( ( m_lastCheckedMinTS + m_destProp.m_lTimelag     <= lSeqTS ) && ( System.currentTimeMillis() - m_lastProcTS <= m_waitTime ) ) ) 
			{

					try
					{
						Thread.sleep( 3000 );
					}
					catch( InterruptedException ie )
					{
						// Restores the interrupt flag before rethrowing; the outer catch turns the
						// exception into a plain Exception.
						Thread.currentThread().interrupt();
						throw ie;
					}

					long  lastTS  = 0;							

					// Reads "0" while the looked-back port has no entry, which keeps the loop
					// going until m_waitTime runs out.
					lastTS  = Long.parseLong( m_seqTimeTable.getTimestamp(m_sLookbackNo) );
					

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
					String date = sdf.format(new Date(lastTS));

					m_logHandler.logMessage(1,m_interfaceid, "NORMAL", "HTTP_109","Waiting the applicable timestamp from previous port : " + lastTS + "(" + date + ")","SentTimeStamp ::"+ m_sentTimeStamp, null );

					m_lastCheckedMinTS = lastTS;

					// Each 3-second poll rereads the previous port's last progress time before
					// the condition is checked again.
					m_lastProcTS   = Long.parseLong(m_seqTimeTable.getLastTimestamp(m_sLookbackNo));

					if( m_lastProcTS == 0 )
						m_lastProcTS = checkTime;

			}
			{

				
				
				// Tells which loop condition ended the wait; only the timeout branch changes
				// state.
				if( ( m_lastCheckedMinTS + m_destProp.m_lTimelag ) > lSeqTS )
				{
					
					m_logHandler.logMessage(3,"Last checked minimum timestamp applicable " + m_sentTimeStamp );


				}
				else
				{
					if( ( System.currentTimeMillis() - m_lastProcTS ) > m_waitTime )
					{
						m_logHandler.logMessage(3,"Waiting time-"+m_waitTime+" is over. Queue is empty. ");

						// From now on send posts this port's messages directly.
						m_bLookBack = false;

						m_logHandler.logMessage(3,"Stop Look Back !!");
					}
				}



				// Unlike the direct path in send, cur_seq is not passed here.
				String httpResStr = m_httpInterface.handleRequest( strTCData, m_interfaceid, strCompTC , strTimeGap, m_sentTimeStamp );

				
				int httpResult= 0;
				int responseCode	= 0;

				

				if( httpResStr.indexOf(" ") != -1 )
				{
					responseCode = Integer.parseInt( httpResStr.substring(0,httpResStr.indexOf(" ")) );
				}
				else
				{
					responseCode = Integer.parseInt( httpResStr );
				}


				if ( m_bIsPersistant )
				{
					try
					{

						handleResponseCode(responseCode,lSeqTS);
						m_logInfo.setLogInfo( m_interfaceid , m_sentTimeStamp , m_strTcForLog ,  sJMSType,  "EAI_108" , "Data handled successfully" ,  new Date(), m_httpInterface.getTimeGap(),
								responseCode,m_adapterName);

						cur_seq = m_httpInterface.getSeqNo();		

					}
					catch( Exception e )
					{

						// This pause adds to the 3-second pause in send's catch, so a persistent
						// failure on this path delays the caller about 6 seconds.
						Thread.sleep( 3000 );
						throw new Exception( e.getMessage() );

					}
				}
				else
				{
					m_logInfo.setLogInfo( m_interfaceid, m_sentTimeStamp , m_strTcForLog ,  sJMSType ,  "EAI_108" , "Data handled successfully" ,  new Date(), m_httpInterface.getTimeGap(),
							responseCode	,m_adapterName);
					checkAllTime(lSeqTS);

					cur_seq = m_httpInterface.getSeqNo();
				}


			}

		}
		catch( Exception e )
		{
			m_logHandler.logMessage("HTTPSeqDestination ERROR", e);

			throw new Exception( e.getMessage() );
		}


	}

	/**
	 * Splits codes into three bands: 900 is success, below 700 is an error that is thrown, and 700
	 * or above is information only. Each band records progress through checkAllTime.
	 */
	void handleResponseCode(int responseCode, long lseqTS) throws Exception
	{
		if(responseCode == IHTTPLogCode.RES_NORMAL )
		{		





			checkAllTime(lseqTS);




		}
		else if(responseCode < 700)
		{
			String logCode = IHTTPLogCode.CODE_ERROR_HTTP_HANDLE;

			// Codes not listed, such as 404, keep CODE_ERROR_HTTP_HANDLE.
			switch(responseCode)
			{
			case IHTTPLogCode.RES_ERROR_PROCESS_DOWN:
				logCode = IHTTPLogCode.CODE_ERROR_PROCESS_DOWN;
				break;
			case IHTTPLogCode.RES_ERROR_UAP:
				logCode = IHTTPLogCode.CODE_ERROR_UAP;
				break;
			case IHTTPLogCode.RES_ERROR_OHS:
				logCode = IHTTPLogCode.CODE_ERROR_OHS;
				break;
			case IHTTPLogCode.RES_SERVER_ERROR:
				logCode = IHTTPLogCode.CODE_SERVER_ERROR;
				break;
			}

			m_logHandler.logMessage(1,m_interfaceid, "ERROR", logCode,"HTTP error code:"+responseCode, m_strTcForLog, m_sentTimeStamp, null, m_httpInterface.getTimeGap());	




			checkAllTime(lseqTS);


			throw new Exception( "HTTP error code:"+responseCode );
		}
		else
		{
			// Codes not listed, such as 800, keep CODE_ERROR_INFO; no exception is thrown in this
			// band.
			String logCode = IHTTPLogCode.CODE_ERROR_INFO;

			switch(responseCode)
			{
			case IHTTPLogCode.RES_ERROR_NULL_TC:
				logCode = IHTTPLogCode.CODE_ERROR_NULL_TC;
				break;
			case IHTTPLogCode.RES_ERROR_ERROR_INPUTDATA:
				logCode = IHTTPLogCode.CODE_ERROR_INPUTDATA;
				break;
			case IHTTPLogCode.RES_ERROR_UAP_SKIP:
				logCode = IHTTPLogCode.CODE_ERROR_UAP_SKIP;
				break;
			}

			m_logHandler.logMessage(1,m_interfaceid, "NORMAL", logCode,"[Info] UAP returns code:"+responseCode, m_strTcForLog, m_sentTimeStamp, null, m_httpInterface.getTimeGap());	


			
			checkAllTime(lseqTS);	
		}
	}

	/**
	 * Stores the message's sequence timestamp and the current time under m_iSeqNo; a port whose
	 * lookback number equals this key polls exactly these two entries.
	 */
	private void checkAllTime(long lseqTS)
	{
		long currTime = System.currentTimeMillis();
		m_seqTimeTable.setTimestamp( m_iSeqNo + "", lseqTS + "" );				
		m_seqTimeTable.setLastTimestamp( m_iSeqNo + "", currTime + "" );
	}

	/**
	 * Only writes a log line; m_bLookBack is not changed here.
	 */
	private synchronized void stopLookBack()
	{
		m_logHandler.logMessage(3, "NORMAL", "HTTP_123", Thread.currentThread().getName()+" :: Stop looking back." );
	}

	
	/**
	 * The String-based send variants do nothing for this connector.
	 */
	public void	send( String data, String sourceKey, boolean bDeleteRequired	)
	{
	
	}


	
	public void	send( String data, String sourceKey, String linkName )
	{
	
	}


	
	/**
	 * This connector only sends, so both receive variants return null.
	 */
	public String receive()
	{
		return null;
	}


	
	public void setName(String name)
	{

	}
	
	

	
	public String getName()
	{

		return null;
	}
	
	
	
	
	
	
	
	
	/**
	 * Posts are not transactional here, so commit and rollback are empty.
	 */
	public void commit()
	{
		
	}
	
	
	
	
	
	
	
	
	
	public void rollback()
	{
		
	}
	
	
	
	
	
	
	
	
	
	public ReceivedDataStructure receive( long lDefTime )
	{
		return null;
	}


	/**
	 * The destination-aware send variants are empty; only send(Object) posts data.
	 */
	public void send(Object pData, String dest) throws Exception {}

	
	public void send(Object pData, String dest, String ChannelName, long timeToLive) throws Exception {
		
	} 



	public void	checkResendStart( Object loggableObject ) {}

	
	
	
	
	
	
	
	
	
	
	/**
	 * Returns the same LogInformation object on each call, overwritten by every handled message.
	 */
	public LogInformation getLogInfo()
	{ 
		return m_logInfo;
	}

	public void onClose()
	{
		return;
	}

	public void reconnect(){
		return;
	}

	public void send(Object data, byte[] expire, String deliveryMode)throws Exception{
		
	}
	
	public LogHandler getLogHandler()
	{
		return m_logHandler;
	}
	public void startTask()
	{
		
	}

	public void startTask(Object adapter) {}

	public Controller getController() {
		return null;
	}

	public Object receive(long defTime, boolean retryFlag) throws Exception {
		return null;
	}

	public void transactAction(boolean state, String transactID, Object eaiblock) throws Exception {

	}



	/**
	 * Returns fixed values: isConnected is false while getConnFlag is true.
	 */
	public boolean isConnected() {
		
		return false;
	}



	public boolean getConnFlag() {
		return true;
	}

	public void LQClose() {
		
	}

}
