/*
 * Receives each JMS message for a JMSSource and routes it by the source's DESTINATION_TYPE and the
 * message's INTERFACE_SOURCE_TYPE and INTERFACE_TARGET_TYPE properties. A SKIP destination only
 * writes a success log. Other destinations first pass a duplicate check, then forward the data to
 * UAP or to a named adapter destination and record the last processed sequence to a table and/or
 * file. Depending on the branch, a success log is written, and on a transacted queue connection
 * the session is committed. Any exception is logged as EAI_208, the transacted queue session is
 * rolled back, and the thread sleeps for ONMESSAGE_WAIT_TIME. getLogMessage builds a copy of a
 * message on the connection's session.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.AdapterTypeException;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.exception.InvalidFilepathException;
import com.zentalin.eai.adapter.exception.InvalidTargetTypeException;
import com.zentalin.eai.adapter.exception.ReceiveDataException;
import com.zentalin.eai.adapter.exception.ReceiveFileException;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * One instance serves every delivery, so m_logInfo is overwritten by each message that reaches a
 * destination log branch; only m_useNonTran stays fixed after construction.
 */
public class JMSMessageListener implements MessageListener{
	
	//Source connector전체를 받아오는 부분
	private JMSSource m_source; // source ADAPTER 전체를 받아온다.
	private LogHandler m_logHandler; // 리스너를 구성하는 log 핸들러이고 서버로부터 log를 write한다.
	private LogInformation m_logInfo; // 로그 정보들을 참조하는 것이다.
	//Non-transacted check
	private boolean m_useNonTran = false;

	public JMSMessageListener(Connector source) {
		m_source = (JMSSource)source;
		m_logHandler = source.getLogHandler();
		// Read once here; when true, every branch uses getSession(false) and no commit or rollback
		// is issued.
		m_useNonTran = m_source.getJMSConnection().isUseNonTransacted();
	}

	//본격적인 메시지 수신 구조
	public void onMessage(Message message) {
		int seqAdd				= 0;
		String interface_s_type 	= null;
		String interface_t_type 	= null;
		// Zero means success; the catch blocks map failures to negative codes: -1 IFD load, -2
		// receive data or generic, -3 file path or file receive, -4 target or adapter type.
		int returnCode				= 0;
		String outData				= null;
		String successTime			= null;
		String interfaceid			= null;
		String header 				= null; //message의 Header
		// Stays 0, so every normal send to UAP passes 0 as the return-code argument.
		int returnCodePrefix		= 0;
		// Used only by the sleep in the outer finally, which delays this listener thread after a
		// failed message.
		long waitTime				= 0;  // failsafety Connection error Time waitTime
		String successCode			= null;
		String timestamp			= null;
		boolean isAutoLaunch		= false;
		String connType = null;
		

		// 환경설정 값들 get하는 부분.
		try{
			String destinationType = m_source.getSourceProperty().getProperty("DESTINATION_TYPE");  // UAP, HTTP, ERP, JMS, SKIP...
			String destinationName = m_source.getSourceProperty().getProperty("DESTINATION_NAME");
			String runType           = m_source.getSourceProperty().getProperty("RUN_TYPE");  // AUTO_LAUNCH...
			// The value is in milliseconds because it is passed to Thread.sleep; it defaults to
			// 10000 (ten seconds) when the property is absent.
			waitTime           = Long.parseLong(m_source.getSourceProperty().getProperty("ONMESSAGE_WAIT_TIME", "10000"));
			connType          = m_source.getJMSConnection().getConnType(); // QUEUE_CONNECTION or TOPIC_CONNECTION
			String eventType           = m_source.getCommonProperty().getProperty("EVENT_TYPE");  // SEND_EVENT, RECEIVE_EVENT(listener 쪽)...
			String encodingType      = m_source.getCommonProperty().getProperty("ENCODING_VALUE"); // MAC or WINDOW or Unicode...
			// With a null message both interface types stay null and are defaulted to EVENT below.
			if(message != null){
				interface_s_type   = message.getStringProperty("INTERFACE_SOURCE_TYPE"); // read쪽 data type TC, DB, FILE...
				interface_t_type  = message.getStringProperty("INTERFACE_TARGET_TYPE"); // write쪽 data type TC, FILE...
				
			}

			//***하기의 보내는 부분을 정해주기 위해서 header..에서 write하는 쪽과 read하는 쪽을 확인시켜준다.
			// source target이 FILE 인지 TC인지 INTERFACE 부분에서의 확인을 한다.
			//****header의 정보를 가져오는 부분 END
			if(runType != null && runType.equalsIgnoreCase("AUTO_LAUNCH")){ // RUN_TYPE이 AUTO_LAUNCH이냐 아니냐
				// This flag is passed to every sendData call below.
				isAutoLaunch = true;
			}
			
			 //db or tc or event면 READ/WRITE 가 둘다 NULL일 수 있기 때문에 이럴경우 READ/WRITE를 다 EVENT로 수정해줌.. 
			
			if(interface_s_type == null && interface_t_type == null){  // INTERFACE_TYPE이 TC, DB , EVENT중 하나인 경우이다. 안에는 둘다 null값이 들어가있는데~
				// The default applies only when both properties are missing; a FILE source with no
				// target keeps a null target.
				interface_s_type = "EVENT";
				interface_t_type = "EVENT";
			}
			
			// A missing DESTINATION_TYPE goes straight to the outer catch, which logs it, rolls
			// back and sleeps.
			if(destinationType == null){
				throw new Exception("SOURCE CONFIG SET WAS WRONG ::[DESTINATION_TYPE] WAS NOT SETTED IN SOURCE CONFIG");				
			}

			if(destinationType != null && destinationType.equalsIgnoreCase("SKIP")){ //SKIP이면 데이터를 전달하지 않고 성공 로그만 남긴다.
				QueueSession logSession = null;
				// Picks the transacted session unless m_useNonTran is set; the same choice is
				// repeated wherever a log session is needed.
				if(!m_useNonTran) logSession = m_source.getJMSConnection().getSession(true);
				else logSession = m_source.getJMSConnection().getSession(false);
				//if destination is SKIP then skip data
				if(interface_s_type.equalsIgnoreCase("TC") //read쪽이 TC
						|| interface_s_type.equalsIgnoreCase("DB")   //read쪽이 DB
						|| interface_t_type.equalsIgnoreCase("TC") //write쪽이 TC
						){
	
					// TC or DB sources and TC targets are logged as handled with the fixed code
					// SKIPCODE and no data is forwarded.
					interfaceid = message.getStringProperty("INTERFACEID");
					timestamp	= message.getStringProperty("Timestamp");
					successCode = "SKIPCODE";
					//***log file을 작성하는 부분****
					m_logHandler.logMessage(0, interfaceid, "NORMAL", "EAI_108", "Data handled successfully", successCode, timestamp, new Date(), null, null, logSession);
					
				}else if(interface_s_type.equalsIgnoreCase("FILE") //read쪽이 FILE
						&& interface_t_type.equalsIgnoreCase("FILE") //read쪽이 file이고 write쪽이  file인 경우
						)
				{
					
					// A FILE-to-FILE message is logged only when its COMPLETE property equals
					// TRUE, ignoring case; otherwise nothing is logged.
					if(message.getStringProperty("COMPLETE").equalsIgnoreCase("TRUE")){
						interfaceid = message.getStringProperty("INTERFACEID");
						timestamp	= message.getStringProperty("Timestamp");
						successCode = "SKIPCODE";
						m_logHandler.logMessage(0, interfaceid, "NORMAL", "EAI_108", "Data handled successfully", successCode, timestamp, new Date(), null, null, logSession);					
					}
					}
				//SKIP 처리 후 commit 한다.
				if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
					// Only a transacted queue connection is committed; topic and non-transacted
					// connections need no commit.
					m_source.getJMSConnection().getSession(true).commit(); 
				}
			}else{
			
				
				// MONITOR, SMS and EVENT sources skip the duplicate check and are never treated as
				// redundant.
				boolean isRedundant = false;				
				if(interface_s_type !=null && (interface_s_type.equalsIgnoreCase("MONITOR") || interface_s_type.equalsIgnoreCase("SMS") || interface_s_type.equalsIgnoreCase("EVENT"))){
					// A null target for these source types becomes MONITOR so the later
					// equalsIgnoreCase calls have a value.
					if(interface_t_type == null) interface_t_type = "MONITOR";
				}else{
					isRedundant = m_source.checkRedundant(message);
				}
				if(isRedundant){
					// A duplicate is handed to skipData and logged as EAI_151; this branch neither
					// forwards, records sequence info nor commits.
					m_source.skipData();
					interfaceid = message.getStringProperty("INTERFACEID");
					m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_151", "Duplicated message is removed", null, null, null);
				}else{
					// host 명 그리고 adapter명 그리고 linkname을 가져와서 로그에 남긴다.
					ReceivedDataStructure dataStructure = new ReceivedDataStructure();
					interfaceid = message.getStringProperty("INTERFACEID");
					String seqNumber = message.getStringProperty("SequenceNumber");
					String seqTimestamp = message.getStringProperty("SEQ_TIMESTAMP");
					// Only the MONI-0000-00 interface adds HOST_NAME, ADAPTER_NAME and LINK_NAME
					// to the EAI_129 receive log.
					if(interfaceid != null && interfaceid.equalsIgnoreCase("MONI-0000-00")){
						
						String m_hostName = message.getStringProperty("HOST_NAME");
						String m_adapterName = message.getStringProperty("ADAPTER_NAME");
						String m_linkName = message.getStringProperty("LINK_NAME");
						m_logHandler.logMessage(4, interfaceid, "NORMAL", "EAI_129", "Data received " +
								"HOST_NAME :: " + m_hostName +
								" ADAPTER_NAME :: " + m_adapterName +
								" LINK_NAME :: " + m_linkName);
					}else{
						m_logHandler.logMessage(4, interfaceid, "NORMAL", "EAI_129", "Data received");
					}
					
					timestamp = message.getStringProperty("Timestamp");
					String receivedData = null;
					long startTime = 0;
					long endTime = 0;
					// READ  / WRITE 부분을 나누어서 그 케이스 별로 로그를 남겨준다.
					if(interface_s_type.equalsIgnoreCase("TC") || interface_s_type.equalsIgnoreCase("DB")  //read쪽이  TC
							|| interface_t_type.equalsIgnoreCase("TC") //write쪽이 TC
							){
						// UAP gets the body extracted by receiveTC, while every other destination
						// gets the whole JMS message at the sendData call below.
						if(destinationType.equalsIgnoreCase("UAP")){ // qc가 있는 데이터 이다 데이터에서 받아 올것
							try{
								receivedData = m_source.receiveTC(message, dataStructure);
								// The log code keeps at most the first 100 characters, so a
								// 250-character body yields a 100-character successCode.
								if(receivedData.length() > 100) // 100자를 넘으면 앞 100자만 남긴다.
									successCode = receivedData.substring(0, 100);
								else
									successCode = receivedData;
								startTime = new Date().getTime();
								returnCode = m_source.getAdapter().sendDataToUAP(interfaceid, receivedData, returnCodePrefix);
								endTime = new Date().getTime();
								// Elapsed seconds as a decimal string; a call taking 1500 ms gives
								// "1.5".
								successTime = String.valueOf((endTime - startTime)/1000.0);
								if(returnCode != 0){
									// This exception is caught by the catch (Exception) below and
									// rethrown, so UAP is not sent a failure code for it.
									throw new Exception( "UAP Data Handle Fail, returnCode :: " + returnCode);
								}
								
							}catch(IFDLoadException e){
								// Each typed failure is reported to UAP with its negative code
								// before being rethrown to the outer handler.
								returnCode = -1;
								m_source.getAdapter().sendDataToUAP(interfaceid, receivedData, returnCode );
								throw e;
							}catch(ReceiveDataException e){
								returnCode = -2;
								m_source.getAdapter().sendDataToUAP(interfaceid, receivedData, returnCode);
								
								throw e;
								
							}catch(InvalidTargetTypeException e){
								returnCode = -4;
								m_source.getAdapter().sendDataToUAP(interfaceid, receivedData, returnCode);
								throw e;
								
								
							}catch(AdapterTypeException e){
								returnCode = -4;
								m_source.getAdapter().sendDataToUAP(interfaceid, receivedData, returnCode);
								throw e;
							}catch(Exception e){
							 throw e;	
							}
						}else {
							
							m_source.getAdapter().sendData(message, destinationName, isAutoLaunch); //****TC		
						}
						// Progress is recorded only after a successful send, both to the table and
						// then to the file.
						m_source.setLastDataInfoToTable(interfaceid, seqNumber, seqTimestamp);  // id와 seqnumber, seqtimestamp를 기록한다.
						m_source.setLastDataInfoToFile();
						QueueSession logSession = null;
						if(!m_useNonTran) logSession = m_source.getJMSConnection().getSession(true);
						else logSession = m_source.getJMSConnection().getSession(false);
						// UAP uses its own code and timing; non-JMS destinations log the
						// destination's LogInfo; a JMS destination logs only for RECEIVE_EVENT or
						// SEND_RECEIVE_EVENT, and writes no success log for other event types.
						if(destinationType.equalsIgnoreCase("UAP")){
							//***log file을 작성하는 부분****
							m_logHandler.logMessage(0, interfaceid, "NORMAL", "EAI_108", "Data handled successfully", successCode, timestamp, new Date(), successTime, null, logSession); 
						}else if(!destinationType.equalsIgnoreCase("JMS")){  // JMS 가 아니라면 전부다 log를 jms로 쌓아놓는 작업을 한다.
							m_logInfo = m_source.getAdapter().getDestination(destinationName).getLogInfo();
							successCode = null;
							String message_c = m_logInfo.getTC();
							//***log file을 작성하는 부분****
							m_logHandler.logMessage(0, m_logInfo.getID(), "NORMAL", "EAI_108", "Data handled successfully", message_c, m_logInfo.getSendTime(), m_logInfo.getProcessTime(), m_logInfo.getTimeGap(), null, logSession,successCode);
						}else if(destinationType.equalsIgnoreCase("JMS") && 
								(eventType != null && (eventType.equalsIgnoreCase("RECEIVE_EVENT") || eventType.equalsIgnoreCase("SEND_RECEIVE_EVENT")))){
							m_logInfo = m_source.getAdapter().getDestination(destinationName).getLogInfo();
							successCode = null;
							String message_c = m_logInfo.getTC();
							//***log file을 작성하는 부분****
							m_logHandler.logMessage(0, m_logInfo.getID(), "NORMAL", "EAI_108", "Data handled successfully", message_c, m_logInfo.getSendTime(), m_logInfo.getProcessTime(), m_logInfo.getTimeGap(), null, logSession,successCode);
						}

						if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
							m_source.getJMSConnection().getSession(true).commit(); 
						}
	
					}else if(interface_s_type.equalsIgnoreCase("FILE") && interface_t_type.equalsIgnoreCase("FILE")){ // read쪽, write쪽 모두 FILE
						// For these destinations the message is forwarded as is and only the file
						// record is updated, not the table.
						if(!destinationType.equalsIgnoreCase("HTTP") && !destinationType.equalsIgnoreCase("ERP")
								&& !destinationType.equalsIgnoreCase("UAP")){
							m_source.getAdapter().sendData(message, destinationName, isAutoLaunch);
							m_source.setLastDataInfoToFile();
							if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
								m_source.getJMSConnection().getSession(true).commit(); 
							}
						}else{
							// HTTP, ERP, UAP는 파일을 먼저 받아서 경로를 얻는다.
							try{
								// HTTP, ERP and UAP need the received file's path; a null path
								// means there is nothing to send.
								outData = m_source.receiveFile(message, dataStructure);
							}catch(IFDLoadException e){
								returnCode = -1;
								// Failure codes are reported only to UAP; HTTP and ERP failures
								// are just rethrown.
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}catch(ReceiveDataException e){
								returnCode = -2;
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}catch(InvalidFilepathException e){
								returnCode = -3;
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}catch(ReceiveFileException e){
								returnCode = -3;
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}catch(InvalidTargetTypeException e){
								returnCode = -4;
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}catch(AdapterTypeException e){
								returnCode = -4;
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}catch(Exception e){
								returnCode = -2;
								if(destinationType.equalsIgnoreCase("UAP")) m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCode);
								throw e;
							}
							// With no file path the sequence is still recorded and the message
							// committed, so it is not redelivered.
							if(outData == null){
								m_source.setLastDataInfoToTable(interfaceid, seqNumber, seqTimestamp);
								m_source.setLastDataInfoToFile();
								if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
									m_source.getJMSConnection().getSession(true).commit(); 
								}
							}else{
								// The first eight characters of the bare file name form the
								// prefix: "ABCDEFGHIJ.dat" gives "ABCDEFGH", and a name shorter
								// than eight characters is used whole.
								String fileName = new File(outData).getName();
								String filePrefix;
								// 파일명 앞 8자리를 prefix로 사용한다.
								if(fileName.length() >= 8)
									filePrefix = fileName.substring(0, 8);
								else
									filePrefix = fileName;
								if(destinationType.equalsIgnoreCase("HTTP")){
									// Only HTTP sends the prefixed path; UAP below receives the
									// plain path.
									outData = filePrefix + outData;
								}
								if(destinationType.equalsIgnoreCase("UAP")){
									startTime = new Date().getTime();
									returnCode = m_source.getAdapter().sendDataToUAP(interfaceid, outData, returnCodePrefix);
									endTime = new Date().getTime();
									successTime = String.valueOf((endTime - startTime)/1000.0);
									if(returnCode != 0){
										throw new Exception( "UAP Data Handle Fail, returnCode :: " + returnCode);
									}
								}else{
									m_source.getAdapter().sendData(message, outData, destinationName, isAutoLaunch);
								}
								m_source.setLastDataInfoToTable(interfaceid, seqNumber, seqTimestamp);
								m_source.setLastDataInfoToFile();
								if(destinationType.equalsIgnoreCase("UAP")){
									QueueSession logSession = null;
									if(!m_useNonTran) logSession = m_source.getJMSConnection().getSession(true);
									else logSession = m_source.getJMSConnection().getSession(false);
									// The UAP success log shows the prefix followed by the plain
									// path.
									m_logHandler.logMessage(0, interfaceid, "NORMAL", "EAI_108", "Data handled successfully", filePrefix + outData, timestamp, new Date(), successTime, null, logSession);
								}else if(destinationType.equalsIgnoreCase("HTTP")){
									m_logInfo = m_source.getAdapter().getDestination(destinationName).getLogInfo();
									// The HTTP log uses a new text message carrying every property
									// of the received message, its types forced to EVENT, and the
									// prefixed path as its text.
									Session logSession = null;
									if(!m_useNonTran) logSession = m_source.getJMSConnection().getSession(true);
									else logSession = m_source.getJMSConnection().getSession(false);
									// 원본 message의 property를 복사한 로그용 message를 만든다.
									Message logMsg = logSession.createTextMessage();
									Enumeration propertyNames = message.getPropertyNames();
									while(propertyNames.hasMoreElements())
									{
										String tmpPkey  = (String)propertyNames.nextElement();
										// The two JBoss redelivery properties are copied as ints;
										// every other property is copied as a string.
										if (tmpPkey.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT")  
											|| tmpPkey.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT"))
											logMsg.setIntProperty(tmpPkey, message.getIntProperty(tmpPkey));
										else
											logMsg.setStringProperty(tmpPkey, message.getStringProperty(tmpPkey));
									}
									logMsg.setStringProperty("INTERFACE_SOURCE_TYPE", "EVENT");
									logMsg.setStringProperty("INTERFACE_TARGET_TYPE", "EVENT");
									((TextMessage) logMsg).setText(outData);
									m_logHandler.logMessage(0, m_logInfo.getID(), "NORMAL", m_logInfo.getMessageCode(), m_logInfo.getMessageDesc(), m_logInfo.getTC(), m_logInfo.getSendTime(), m_logInfo.getProcessTime(), m_logInfo.getTimeGap(), logMsg, logSession);
								}else{
									m_logInfo = m_source.getAdapter().getDestination(destinationName).getLogInfo();
									QueueSession logSession = null;
									if(!m_useNonTran) logSession = m_source.getJMSConnection().getSession(true);
									else logSession = m_source.getJMSConnection().getSession(false);
									// Unlike the HTTP branch, the log text here comes from the
									// source's own LogInfo, not the destination's.
									m_logHandler.logMessage(0, m_logInfo.getID(), "NORMAL", m_logInfo.getMessageCode(), m_logInfo.getMessageDesc(), m_source.getLogInfo().getTC(), m_logInfo.getSendTime(), m_logInfo.getProcessTime(), m_logInfo.getTimeGap(), null, logSession);
								}
								if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
									m_source.getJMSConnection().getSession(true).commit(); 
								}
							}
						}
					}else if(interface_s_type.equalsIgnoreCase("MONITOR")){ // ***로그....모니터링 
						// MONITOR messages are forwarded without recording sequence info or
						// committing.
						m_source.getAdapter().sendData(message, destinationName, isAutoLaunch);
						
					}else if(interface_s_type.equalsIgnoreCase("EVENT")){ ///***이벤트 쪽, QC 없음
						m_source.getAdapter().sendData(message, destinationName, isAutoLaunch);
						if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
							m_source.getJMSConnection().getSession(true).commit(); 
						}
					}else{
						// An unknown source type is rolled back here before the exception reaches
						// the outer catch, which issues a second rollback.
						if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
							m_source.getJMSConnection().getSession(true).rollback(); 
						}
						
						throw new Exception("SOURCE DATA TYPE IS DIFFERENT");
					}
				}
			}
		}



		catch(Exception e){
			
			// The full exception goes to the handler log first; the EAI_208 entry then carries
			// whatever interfaceid, successCode and timestamp were set before the failure.
			m_logHandler.logMessage(getClass().getName(), e);
			
			try {
		
			m_logHandler.logMessage(1, interfaceid, "ERROR", "EAI_208","ReceiveException: Error while receiving data from Server :: " + e.getMessage(),successCode, timestamp, new Date() );
			
			// Errors from this log-and-rollback step are caught separately so the sleep in finally
			// still runs.
			if(connType.equalsIgnoreCase("QUEUE_CONNECTION") && !m_useNonTran) {
				m_source.getJMSConnection().getSession(true).rollback();
			}
			}	
			
			catch (Exception e1) {
				m_logHandler.logMessage(getClass().getName(), e1);
			} 
			
			finally{
			
			try {
				// Pausing after every failure spaces out retries of a rolled-back message on this
				// listener thread.
				Thread.sleep(waitTime);
			} catch (Exception e1) {
				m_logHandler.logMessage(getClass().getName(), e1);
			}
			
			}
		}
	}

	/**
	 * Copies the body through JMSDataHandler using the given encoding, then copies every property,
	 * on the session chosen by m_useNonTran. Only Text and Bytes messages get a target; for any
	 * other type the property copy fails on the null target, the error is logged and null is
	 * returned. Any exception is logged and the target is returned as far as it was built.
	 */
	protected Message getLogMessage(Message sourceMessage, String encodeType) 
	{
		Message targetMessage = null;
		QueueSession session = null;
		String text  = null;
		
		try
		{
			Enumeration e = sourceMessage.getPropertyNames();
			if(!m_useNonTran) session = m_source.getJMSConnection().getSession(true);
			else session = m_source.getJMSConnection().getSession(false);
			
			if(sourceMessage instanceof TextMessage)
			{
				targetMessage = session.createTextMessage();
				text = JMSDataHandler.getDataBody(sourceMessage, encodeType);
				((TextMessage) targetMessage).setText(text);
			}
			else if(sourceMessage instanceof BytesMessage)
			{
				targetMessage = session.createBytesMessage();
				byte[] body = JMSDataHandler.getBytesDataBody(sourceMessage, encodeType);
				((BytesMessage) targetMessage).writeBytes(body);	
			}
			while(e.hasMoreElements())	
			{
				String tmpPkey  = (String)e.nextElement();
				if (tmpPkey.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_COUNT")  
					|| tmpPkey.equalsIgnoreCase("JMS_JBOSS_REDELIVERY_LIMIT"))
					targetMessage.setIntProperty(tmpPkey, sourceMessage.getIntProperty(tmpPkey));
				else
					targetMessage.setStringProperty(tmpPkey, sourceMessage.getStringProperty(tmpPkey));
			}
		}
		catch(Exception e)
		{
			m_logHandler.logMessage(getClass().getName(), e);
		}
		return targetMessage;
	}

}
