/*
 * Delivers JMS messages to an HTTP endpoint. It reads routing headers from each message, hands the
 * body to an HTTPInterface that performs the POST, and turns the returned status into log entries
 * and, in persistent mode, into an exception. initialize must run first: it binds the controller
 * and log handler, reads the IS_PERSISTANT_TYPE and EVENT_SEND flags, builds the HTTPInterface and
 * reserves the first sequence number. Each send stores the interface id, timestamp and shortened
 * body in fields that handleResponseCode and the LogInformation record then read. startTask feeds
 * a shared service message into send(Object).
 */
package com.zentalin.eai.adapter.http;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.broker.entities.ServiceSharedInfo;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.jms.JMSDataHandler;

import java.util.Date;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

public class HTTPDestination implements Connector {
	
	private Controller m_adapter=null;
	private HTTPInterface m_httpInterface;
	private ConfigHandler m_configHandler=ConfigHandler.getInstance();
	/**
	 * True only when the destination's IS_PERSISTANT_TYPE is TRUE, case ignored; then rejected
	 * status codes and send failures are rethrown to the caller instead of only being logged.
	 */
	private boolean m_bIsPersistant;
	
	private Properties m_destination;
	private LogHandler m_logHandler=null;
	private LogInformation m_logInfo=new LogInformation();
	private String m_interfaceid="";
	private String m_sentTimeStamp = "";
	private String m_strTcForLog;

	private String m_enCodingValue=null;

	private String m_adapterName = null;
	private boolean m_connFlag = false;

	/**
	 * Sequence number for the next request. It is reserved in initialize and replaced by a fresh
	 * one only after a send completes, so a failed send leaves it unchanged and the next attempt
	 * reuses the same number.
	 */
	long cur_seq = 0L;

	/**
	 * Set from EVENT_SEND; when true and the controller is a ServiceBroker, send(Object) also
	 * emits an event after each handled message.
	 */
	private boolean m_eventSend = false;


	public void send(Object msg, byte[] msgData, String strData) throws Exception{
	}

	public void initialize(Properties destination,Object obj){
		
        // Expects an Adapter or a ServiceBroker; either one is kept as the Controller that
        // supplies the log handler and the adapter name.
        if(obj instanceof Adapter){
            this.m_adapter=(Adapter)obj;
        }else  if(obj instanceof ServiceBroker){
            this.m_adapter=(ServiceBroker)obj;
        }
		        
        // The log handler must be set before HTTPInterface is built, because its constructor
        // fetches it through getLogHandler on this connector.
        m_logHandler=m_adapter.getLogHandler();
        m_destination=destination; //IS_PERSISTANT_TYPE=TRUE
        if(m_destination.getProperty("IS_PERSISTANT_TYPE","FALSE").equalsIgnoreCase("TRUE")) {
            m_bIsPersistant=true;
        }else{
            m_bIsPersistant=false;
        }
        m_httpInterface=new HTTPInterface(m_destination, this);
        m_enCodingValue=m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
        
        cur_seq = m_httpInterface.getSeqNo();
        
        m_adapterName = m_adapter.getAdapterName();
        m_connFlag = true;

		// Only a literal TRUE, case ignored, enables events; an absent key or any other value
		// leaves them off.
		if(m_destination.containsKey("EVENT_SEND")){
			String temp = m_destination.getProperty("EVENT_SEND", "FALSE");
			if(temp!=null){
				if(temp.equalsIgnoreCase("TRUE")){
					m_eventSend=true;
				}
			}
		}

	}
//init
	public void initialize(Properties prop) throws Exception{
	}

	public void send(Object msg, String strData) throws Exception{
		
		String tc_data_type=null;
	    String complete=null;
	    Message m=(Message)msg; //FROM HEADER
	    int returnCode=0;
	    try{
	        m_interfaceid=HTTPDataHandler.getHeaderStringValue(m,"INTERFACEID");
	        m_sentTimeStamp=HTTPDataHandler.getHeaderStringValue(m,"Timestamp");
	        tc_data_type=HTTPDataHandler.getHeaderStringValue(m,"TC_DATA_TYPE");
	     	
	     	String seqTimestamp=HTTPDataHandler.getHeaderStringValue(m,"SEQ_TIMESTAMP");
	 		complete=HTTPDataHandler.getHeaderStringValue(m,"COMPLETE");
	     	
	     	// For a TextMessage the message's own text replaces whatever strData the caller
	     	// passed.
	     	if(m instanceof TextMessage) {
	            strData = ((TextMessage)m).getText();
	        }else if(m instanceof BytesMessage){
	        	// the body of a bytes message is passed in as strData
	        }else{
	        	strData = null;
	        }
	     	// Keeps at most the first 100 characters for log records; a 250-character body logs
	     	// characters 0 to 99.
	     	if(strData.length()>100)
	    		m_strTcForLog=strData.substring(0,100);
	    	else 
	    		m_strTcForLog=strData;
	     	String result = m_httpInterface.handleRequest(strData, m_interfaceid, complete, seqTimestamp, cur_seq, m_sentTimeStamp);
	        // The status string is cut at its first space before parsing, so "500 Internal" and
	        // "500" both give 500; a non-numeric start throws NumberFormatException into the catch
	        // below.
	        if(result.indexOf(" ")!=-1 )
	        	returnCode=Integer.parseInt(result.substring(0,result.indexOf(" ")));
	        else 
	        	returnCode=Integer.parseInt(result.toString());
	
	        m_logHandler.logMessage(4, m_interfaceid, "NORMAL", "HTTP_108","Got msg :: "+strData);

	      	// In persistent mode handleResponseCode throws for any code below 700, and the
	      	// sequence number is advanced only if it does not throw.
	      	if(m_bIsPersistant){
	      		try{
	      			handleResponseCode(returnCode);
	      			m_logInfo.setLogInfo(m_interfaceid, m_sentTimeStamp,m_strTcForLog,tc_data_type, "EAI_108",  "Data handled successfully", new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, returnCode,m_adapterName);
	      			cur_seq=m_httpInterface.getSeqNo();
	      		}catch(Exception e){
	      			throw new Exception(e.getMessage());
	      		}
	       	}else{	
	       		
	      		m_logInfo.setLogInfo(m_interfaceid, m_sentTimeStamp,m_strTcForLog,tc_data_type, "EAI_108",  "Data handled successfully", new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, returnCode,m_adapterName);
	      		cur_seq=m_httpInterface.getSeqNo();
	       	}
	    }catch(Exception e){
	    	m_logHandler.logMessage("HTTPDestination ERROR", e);
	       	try{
	       		// Persistent mode waits 3 seconds and rethrows the message text so the caller sees
	       		// the failure. Otherwise the failure is recorded with the EAI_108 entry and
	       		// returnCode as parsed so far, which is 0 if no status came back.
	       		if(m_bIsPersistant){
	       			Thread.sleep(3000);
	       			throw new Exception(e.getMessage());
	       		}else{	
	       			m_logHandler.logMessage(1, m_interfaceid, "NORMAL", "EAI_108","Data handled successfully", m_strTcForLog,m_sentTimeStamp,null, m_httpInterface.getTimeGap()+";;"+returnCode);
	       			m_logInfo.setLogInfo(m_interfaceid, m_sentTimeStamp,m_strTcForLog,tc_data_type, "EAI_108",  "Data handled successfully", new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, returnCode,m_adapterName);
	       		}
	      	}catch(Exception e1){
	      		m_logHandler.logMessage("HTTPDestination ERROR", e1);
	       		// In persistent mode the rethrow above also lands here; it is logged a second time
	       		// and rethrown with only its message.
	       		throw new Exception(e1.getMessage() );
	       	}
	    }
	}

	public void send(String strData, String messageLog, boolean flag) {
		
	}

	public void send(String strData, String messageLog, String nullStr) { 
		
	}

	/**
	 * Reads the body through JMSDataHandler, optionally with IFD properties. It then follows the
	 * same request, logging and sequence steps as send(Object, String), plus an optional event.
	 */
	public void send(Object msg) throws Exception{
		
		String tc_data_type=null;
	    String complete=null;
	    String strData=null;
	    Message m=(Message)msg; //FROM HEADER
	    int returnCode=0;
	    
	    //MESSAGE_ENCRYPTION
	    boolean ifd_flag = false;
		Properties props = null;

	    try{
	        m_interfaceid=HTTPDataHandler.getHeaderStringValue(m,"INTERFACEID");
	        m_sentTimeStamp=HTTPDataHandler.getHeaderStringValue(m,"Timestamp");
	        tc_data_type=HTTPDataHandler.getHeaderStringValue(m,"TC_DATA_TYPE");
	     	String seqTimestamp=HTTPDataHandler.getHeaderStringValue(m,"SEQ_TIMESTAMP");
	 		complete=HTTPDataHandler.getHeaderStringValue(m,"COMPLETE");
	     	
	 		String ifd_encryption_flag=HTTPDataHandler.getHeaderStringValue(m,"MESSAGE_ENCRYPTION");
			// Encryption is on only for a MESSAGE_ENCRYPTION header equal to TRUE, case ignored.
			// ifd_flag is set even when the IFD load fails, in which case props stays null.
			if(ifd_encryption_flag!=null && ifd_encryption_flag.equalsIgnoreCase("TRUE")){	//ENCRYPTION
				try{
					m_logHandler.logMessage(1,m_interfaceid,"NORMAL","EAI_106","Opening IFD file",null,null, null);
					props = m_configHandler.getIFDProperty(m_interfaceid);
				}catch(IFDLoadException e){
					m_logHandler.logMessage(1,m_interfaceid,"ERROR","EAI_206","IFDLoadException: Error while opening or parsing IFD file",null,null, null);
				}
				ifd_flag = true;
			}
			
			if(ifd_flag) {
				strData = JMSDataHandler.getDataBody(m, m_enCodingValue, props);
			}else {
				strData = JMSDataHandler.getDataBody(m, m_enCodingValue);
			}
	     	
	     	if(strData.length()>100)
	    		m_strTcForLog=strData.substring(0,100);
	    	else 
	    		m_strTcForLog=strData;
	        
	     	String result = m_httpInterface.handleRequest(strData, m_interfaceid, complete, seqTimestamp, cur_seq, m_sentTimeStamp);
			if(result.indexOf(" ")!=-1 )
				returnCode=Integer.parseInt(result.substring(0,result.indexOf(" ")));
			else
				returnCode=Integer.parseInt(result.toString());
	        
	        m_logHandler.logMessage(4, m_interfaceid, "NORMAL", "HTTP_108","Got msg :: "+strData);
	        if(m_bIsPersistant){
	      	   try{
	      			handleResponseCode(returnCode);
	      			m_logInfo.setLogInfo(m_interfaceid, m_sentTimeStamp,m_strTcForLog,tc_data_type, "EAI_108",  "Data handled successfully", new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, returnCode,m_adapterName);
	      			cur_seq=m_httpInterface.getSeqNo();
	      		}catch(Exception e){
	       			// This pause comes before the rethrow; the outer handler then pauses another 3
	       			// seconds before rethrowing again, so a rejected code delays the caller about
	       			// 6 seconds.
	       			Thread.sleep(3000);
	      			throw new Exception(e.getMessage());
	      		}
	       	}else{	
	      		m_logInfo.setLogInfo(m_interfaceid, m_sentTimeStamp,m_strTcForLog,tc_data_type, "EAI_108",  "Data handled successfully", new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, returnCode,m_adapterName);
	      		cur_seq=m_httpInterface.getSeqNo();
	       	}
	        
	        if(m_eventSend){
	        	if(m_adapter instanceof ServiceBroker){
	        		((ServiceBroker)m_adapter).eventSend(0, m_interfaceid,"NORMAL","EAI_108",  "Data handled successfully", m_strTcForLog, m_sentTimeStamp, new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, null);
	        	}
	        }
	        
	    }catch(Exception e){
	    	m_logHandler.logMessage("HTTPDestination ERROR", e);
	    	try{
	    		if(m_bIsPersistant){
	       			Thread.sleep(3000);
	       			throw new Exception(e.getMessage());
	       		}else{	
	       			m_logHandler.logMessage(1, m_interfaceid, "NORMAL", "EAI_108","Data handled successfully", m_strTcForLog,m_sentTimeStamp,null, m_httpInterface.getTimeGap()+";;"+returnCode);
	       			m_logInfo.setLogInfo(m_interfaceid, m_sentTimeStamp,m_strTcForLog,tc_data_type, "EAI_108",  "Data handled successfully", new java.util.Date(),m_httpInterface.getTimeGap()+";;"+returnCode, returnCode,m_adapterName);
	       		}
	      	}catch(Exception e1){
	       		m_logHandler.logMessage("HTTPDestination ERROR", e1);
	      		throw new Exception(e1.getMessage());
	       	}
		}
	}

	public void send(Object obj, String messageLog, String data, long replyTimeout)	throws Exception{
		
	}
//receive
	public ReceivedDataStructure receive( long timeout) {
		return null;
	}

	public Object receive(long timeout, boolean bFlag) throws Exception{
		return null;
	}
//name
	public void setName(String a_connectorname) {}
//반환
	public String getName() {return null;}
//반환
	public boolean isConnected(){return false;}
//트랜잭션 commit
	public void commit() {}
//트랜잭션 rollback
	public void rollback() {}

	public void transactAction(boolean bTransaction, String invokeType, Object header)throws Exception{}
//connect
	public void reconnect() {}
//close
	public void onClose() {}
//close
	public void LQClose() {}

	public void checkResendStart(Object payload) {}
//반환
	public LogHandler getLogHandler() {return m_logHandler;}
//task기동
	public void startTask(){}
//task기동
	public void startTask(Object msg) throws Exception { //ServiceSharedInfo msg
        // The argument must be a ServiceSharedInfo. A BytesMessage is reset so its body is read
        // from the start even if it was read before.
        Message m = ((ServiceSharedInfo)msg).getMessage();
        if(m instanceof BytesMessage)
            ((BytesMessage)m).reset();
        
        send(m);
	}
//반환
	public Controller getController(){	return null;}
	
    /**
     * Maps a status to a log code. 900 is silent. Below 700 it logs an ERROR and throws: 500 gives
     * HTTP_212, 200 gives HTTP_233 and 404 falls back to HTTP_230. At 700 and above it only logs:
     * 701 gives HTTP_227 and 703 falls back to HTTP_229. It reads the interface id, timestamp and
     * log text stored by the current send.
     */
    void handleResponseCode(int responseCode) throws Exception{
    	if(responseCode!=900){	
    		if(responseCode<700){	
    			String errorCode="HTTP_230";	
    			switch(responseCode) {
					case 500:
						errorCode="HTTP_212";
						break;
					case 601:
						errorCode="HTTP_231";
						break;
					case 200:
						errorCode="HTTP_233";
						break;
					case 600:
						errorCode="HTTP_225";
						break;
    			}
         		m_logHandler.logMessage(1, m_interfaceid, "ERROR", errorCode, "HTTP error code:"+responseCode, m_strTcForLog, m_sentTimeStamp,null, m_httpInterface.getTimeGap());
    			throw new Exception("HTTP error code:"+responseCode);
    		}else{	
    			String errorCode="HTTP_229";	
    			switch(responseCode) {
					case 701:
						errorCode="HTTP_227";
						break;
					case 702:
						errorCode="HTTP_228";
						break;
					case 700:
						errorCode="HTTP_226";
						break;
    			}
    			m_logHandler.logMessage(1, m_interfaceid, "NORMAL", errorCode, "[Info] UAP returns code:"+responseCode, m_strTcForLog, m_sentTimeStamp,null, m_httpInterface.getTimeGap());
    		}
    	}
    }
    
    /**
     * Returns the record filled by the most recent send that reached a setLogInfo call.
     */
    public LogInformation getLogInfo() {
    	
    	return m_logInfo;
    }

	/**
	 * True once initialize has run.
	 */
	public boolean getConnFlag() {
		
		return m_connFlag;
	}

}
