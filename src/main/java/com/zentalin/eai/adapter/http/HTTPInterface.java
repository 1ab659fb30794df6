/*
 * Performs one form-encoded HTTP POST per message and reports the status code as a string.
 * handleRequest reads the target URL from the IFD configuration for the given key and appends the
 * first eight characters of the message and a sequence number as query parameters. It posts
 * message, type, ifd, timestamp and sequence in the body and records the elapsed time that
 * getTimeGap returns afterwards. Failures are logged and rethrown as exceptions whose message
 * starts with an HTTP_2xx code followed by ";;".
 */
package com.zentalin.eai.adapter.http;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class HTTPInterface {
	private HTTPConfiguration m_httpConfiguration;
	private ConfigHandler m_configHandler;
	private String timeGap;
	/**
	 * Last sequence number handed out; starting at 0 means the first call returns 1.
	 */
	private long SEQ_FOR_MES=0;
	private Properties m_destination;
	private LogHandler m_logHandler;
	private String m_enCodingValue=null;
	public HTTPInterface(Properties destination, Connector con){
		m_httpConfiguration=new HTTPConfiguration();
        m_configHandler=ConfigHandler.getInstance();
        m_logHandler=con.getLogHandler();
        this.m_destination=destination;
		m_enCodingValue=m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
	}
	
	/**
	 * Synchronized so concurrent callers get distinct numbers; after Long.MAX_VALUE the counter
	 * restarts and the next value is 1.
	 */
	public synchronized long getSeqNo(){
		if(SEQ_FOR_MES==Long.MAX_VALUE) SEQ_FOR_MES=0;
		++SEQ_FOR_MES;
		return SEQ_FOR_MES;
	}
	
	/**
	 * Passes -1 so the main overload reserves a fresh sequence number itself.
	 */
	public String handleRequest(String message, String ifdKey, String complete, String seqTimeStamp, String timestapm) throws Exception{	
			return handleRequest(message, ifdKey, complete, seqTimeStamp, -1, timestapm);
	}
		
	public String handleRequest(String message, String ifdKey,String complete,String seqTimeStamp, long curSeq, String timestapm) throws Exception{
		
		URL url = null;
		HTTPResponse res = null;
		HTTPConnection con = null;
		long start_time=0;
		HttpOutputStream os = null;
		String TC_code="";
		String msgForLog=null;
		String msg_type = null;
		// type is T when no COMPLETE value was given and F otherwise.
		if(complete==null) msg_type="T";
		else msg_type="F";

		try{
			if(message.length()>100) {
				msgForLog=message.substring(0, 100);
			}else {
				msgForLog=message;
			}
			m_logHandler.logMessage(3, ifdKey, "NORMAL", "HTTP_108","Got msg before request:: "+ msgForLog);
			
		    //TC-CODE구하기
		    if(message.length()>=8) TC_code = message.substring(0,8);    
			else TC_code = message;
			
			// read URL from IFD file
			String uriString = m_httpConfiguration.readIFDFile(m_destination, ifdKey);		
			if(uriString==null)
				throw new Exception("Error while reading url of IFD from configuration file");
			uriString=uriString.trim();
			
			// A negative curSeq means the caller supplied none.
			if(curSeq<0) curSeq=getSeqNo();
			
			// For a base URI U, a message starting ABCD1234 and sequence 7, this gives
			// U?tc=ABCD1234&seq=7. A message shorter than 8 characters is used whole, and tc
			// always comes from the raw text before encoding.
			uriString=uriString+"?tc="+TC_code+"&"+"seq"+"="+curSeq;

			url = new URL(uriString);
			con=new HTTPConnection(url);
			try{
				// A missing or non-numeric TIMEOUT makes parseInt throw NumberFormatException;
				// that is logged, and the connection keeps its default timeout.
				con.setTimeout(Integer.parseInt(m_destination.getProperty("TIMEOUT")));
			}catch(NumberFormatException e){
				m_logHandler.logMessage(3, null, "ERROR", "EAI_201", "INVALID TIMEOUT VALIE, Check [TIMEOUT] in CFG", null, null, null);
			}
			// Only the message value is URL-encoded, and only when ENCODING_VALUE is configured.
			if(m_enCodingValue!=null) message=URLEncoder.encode(message, m_enCodingValue);	//ENCODING
			m_logHandler.logMessage(3, ifdKey, "NORMAL", "HTTP_128","WILL POST, IFD : "+ ifdKey+" TIMESTAMP : "+seqTimeStamp+" SEQ : "+curSeq+" URL : "+uriString);    			
			if("OUTSTREAM".equalsIgnoreCase("OUTSTREAM")){
				StringBuffer nbr=new StringBuffer();
				nbr.append("message="+message);
				nbr.append("&type="+msg_type);
				nbr.append("&ifd="+ifdKey);
				nbr.append("&timestamp="+seqTimeStamp);
				nbr.append("&sequence="+curSeq);
				String body=nbr.toString();
				// The content length is the byte count of the body written below.
				byte[] bodyBytes = body.getBytes();
				int body_length = bodyBytes.length;
				// The fixed-length stream is given to Post first and filled afterwards, so the
				// declared length must equal the number of bytes written to it.
				os = new HttpOutputStream(body_length);
				NVPair[] headers = new NVPair[1];
				headers[0] = new NVPair("Content-Type","application/x-www-form-urlencoded");
				start_time=System.currentTimeMillis();
				res = con.Post(url.getFile(),os,headers);
				os.write(bodyBytes, 0,body_length);
    			os.close();
			}else{
				NVPair[] headers = new NVPair[6];
				headers[0] = new NVPair("message", message);
				headers[1] = new NVPair("type",msg_type);
				headers[2] = new NVPair("ifd", ifdKey);
				headers[3] = new NVPair("timestamp", seqTimeStamp);
				headers[4] = new NVPair("sequence", curSeq+"");
				start_time=System.currentTimeMillis();
				res = con.Post(url.getFile(),headers);
			}
			int statusCode = res.getStatusCode();
	        
			// Elapsed seconds since just before the POST; 1250 ms gives "1.25".
			timeGap=String.valueOf((double)(System.currentTimeMillis()-start_time)/1000);
			m_logHandler.logMessage(1, ifdKey, "NORMAL", "HTTP_128","Returning total response:: "
					+"" +statusCode +" Type: "+ msg_type + " , url : " + uriString);
			// Only the status code is used, so the response stream is closed unread.
			res.getInputStream().close();
			return String.valueOf(statusCode);
	        
		}catch(InterruptedIOException e){
			m_logHandler.logMessage("HTTPDestination ERROR", e);
			con = null;
			timeGap=String.valueOf((double)(System.currentTimeMillis()-start_time)/1000);
			m_logHandler.logMessage(1, ifdKey, "ERROR", "HTTP_222",e.getMessage(),msgForLog,timestapm, null,timeGap);
			throw new Exception("HTTP_222;;"+e.getMessage());
		}catch(IOException e){
			m_logHandler.logMessage("HTTPDestination ERROR", e);
			con = null;
			timeGap=String.valueOf((double)(System.currentTimeMillis()-start_time)/1000);
			m_logHandler.logMessage(1, ifdKey, "ERROR", "HTTP_223","HTTPConnectException: "+e.getMessage(),msgForLog,timestapm, null,timeGap);
			throw new Exception("HTTP_223;;"+e.getMessage());
		}catch(ModuleException e){
			m_logHandler.logMessage("HTTPDestination ERROR", e);
			con = null;
			timeGap=String.valueOf((double)(System.currentTimeMillis()-start_time)/1000);
			m_logHandler.logMessage(1, ifdKey, "ERROR", "HTTP_224",e.getMessage(),msgForLog,timestapm, null,timeGap);
			throw new Exception("HTTP_224;;"+e.getMessage());
		}catch(Exception e){
			m_logHandler.logMessage("HTTPDestination ERROR", e);
			con = null;
			timeGap=String.valueOf((double)(System.currentTimeMillis()-start_time)/1000);
			m_logHandler.logMessage(1, ifdKey, "ERROR", "HTTP_218","HttpSendException: "+e.getMessage(),msgForLog,timestapm, null,timeGap);
			throw new Exception("HTTP_218;;"+e.getMessage());
		}
	}
	    		
	public String getTimeGap(){
			return timeGap;
	}
	
}
