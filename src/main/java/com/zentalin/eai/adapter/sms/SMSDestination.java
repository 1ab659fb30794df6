package com.zentalin.eai.adapter.sms;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.eventhandler.DBConnection;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;

import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * 시스템에 에러가 발생하였는 경우에 발생된 에러에 대해 SMS Format으로 SMS Contents Handler FTP에  
 * 전송하는 외부 어댑터임.
 */

public class SMSDestination implements Connector {

	/** 
	 * Property Objects 
	 * */
	private Adapter  m_adapter = null;
	private LogHandler m_logHandler = null;
	private SMSDBHandler smsDbHandler;
	private String cfg_file = "smsConfig.cfg";
	private String tivoliLogFile = "tivoli.log";
	private SMSFTPSend ftpSend;
	
	/**
	 * Message texts already sent, each mapped to the time it was stored.
	 */
	private HashMap m_buffer = new HashMap();
	
	/**
	 * Single timer that runs the buffer clean-up tasks for this connector.
	 */
	private Timer m_timer = new Timer(true);
	
	/**
	 * Static, so shared by all instances and rewritten by each initialize. The unit is
	 * milliseconds.
	 */
	static long EXPIRED_TIME;
	
	/** 로그 정보를 관리하는 객체 */
	private LogInformation m_logInfo = new LogInformation();
	private DBConnection m_dbConnection;	
	private Properties m_destinationProperty;
	
	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#checkResendStart(java.lang.Object)
	 */
	public void checkResendStart(Object ob) throws Exception {
	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#commit()
	 */
	public void commit() throws Exception {
	
	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#getLogInfo()
	 */
	public LogInformation getLogInfo() {
	
		return m_logInfo;
	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#getName()
	 */
	public String getName() {
	
		return null;
	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#initialize(
	 * java.util.Properties, java.lang.Object)
	 */
	public void initialize(Properties destinationProperty, Object adapter) throws Exception {
		// SMS_CONFIG_FILE replaces the default name. It must name a readable file, or setup fails
		// and the process exits.
		cfg_file = destinationProperty.getProperty("SMS_CONFIG_FILE");
		
		try{
			m_adapter = (Adapter) adapter;
			m_logHandler = m_adapter.getLogHandler();				
			FileInputStream fis = new FileInputStream(cfg_file);
			SMSConfigHandler.getConfigHandlerInstance().load(fis);
			fis.close();
			m_logHandler.logMessage(1, "", "", "Loaded Configuration FILE");
			
			String expiredTime = SMSConfigHandler.getConfigHandlerInstance().getProperty("DESC_EXPIRED_TIME");
			if(expiredTime != null){
				// DESC_EXPIRED_TIME is read in seconds and stored in milliseconds, so "30" gives
				// 30000.
				EXPIRED_TIME	= Long.parseLong(expiredTime) * 1000;
			} else {
				// Without the setting, a repeated text stays suppressed for 1000 * 60 * 5 = 300000
				// ms, which is five minutes.
				EXPIRED_TIME = 1000 * 60 * 5;
			}
			
			// The path goes to the shared SMSLogForTivoli, so it applies to every later Tivoli
			// write in this JVM.
			tivoliLogFile = SMSConfigHandler.getConfigHandlerInstance().getProperty("TIVOLI_LOG_FILEPATH");
			SMSLogForTivoli.setTivoliFile(tivoliLogFile);

			// ERROR_LOG_DEF_FILE_PATH comes from the main configuration, so this file can only be
			// read after that load. setDef runs only after this read.
			SMSConfigHandler.getConfigHandlerInstance().readCFGFile(
					SMSConfigHandler.getConfigHandlerInstance().getProperty("ERROR_LOG_DEF_FILE_PATH"));
	
			SMSConfigHandler.getConfigHandlerInstance().setDef();			
			
			m_destinationProperty = destinationProperty;			
			
			m_dbConnection = new DBConnection(m_destinationProperty, this);			
					
			m_dbConnection.connect();			
			m_logHandler.logMessage(3, "NORMAL", "", "Success Create DB Connection");
			
			smsDbHandler = new SMSDBHandler(this);
			smsDbHandler.setDBConnection(m_dbConnection);
			m_logHandler.logMessage(1,"","","Connected to Database successfully!");
			
			// SMSFTPSend takes the log handler from this connector in its constructor, so it must
			// be created after m_logHandler is set.
			ftpSend = new SMSFTPSend(this);
		}catch(Exception ex){
			// Any failure during setup is logged and then ends the whole JVM with exit status 0.
			m_logHandler.logMessage(1,"","","Start Configuration Error :: " + ex.getMessage());				
			System.exit(0);
		}
	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#initialize(
	 * java.util.Properties)
	 */
	public void initialize(Properties destinationProperty) throws Exception {	
	}
	
	public void onClose(){		
		// Releases the database connection opened in initialize.
		m_dbConnection.shutdown();
	}
	
	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#receive(long)
	 */
	public ReceivedDataStructure receive(long timeoutMills) throws Exception {
		
		return null;
	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#reconnect()
	 */
	public void reconnect() {

	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#rollback()
	 */
	public void rollback() {

	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#send(
	 * java.lang.Object, java.lang.String, java.lang.String, long)
	 */
	public void send(Object message, String queueName, String msgId, long expireTime) throws Exception {

	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#send(
	 * java.lang.Object, java.lang.String)
	 */
	public void send(Object message, String queueName) throws Exception {

	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#send(java.lang.Object)
	 */
	public void send(Object message) throws Exception {							

		javax.jms.Message m_msgRcv = (javax.jms.Message)message;
		String[][] receiverInfo = null;
		
		m_logHandler.logMessage(4,"","",m_msgRcv.toString());
		
		String  failMsg;
		
		java.lang.String smsCode = m_msgRcv.getStringProperty("SMS_CODE");			
						
		// SMS_CODE must be set on the message. Only ADAPTER_STATUS, QUEUE and ADAPTER_ERROR are
		// handled; any other code returns with no output.
		if(smsCode.equals("ADAPTER_STATUS")){		
			receiverInfo = smsDbHandler.getReceiverInfo(m_msgRcv, true);
			
		}else if(smsCode.equals("QUEUE")){
			receiverInfo = smsDbHandler.getReceiverInfo(m_msgRcv, true);
			
		}else if(smsCode.equals("ADAPTER_ERROR")){
			// Adapter errors go on only when their ERROR_RETURN_VALUE is configured for alerting.
			// Any other value is logged and dropped.
			failMsg = m_msgRcv.getStringProperty("ERROR_RETURN_VALUE");
			
			if(!SMSConfigHandler.getConfigHandlerInstance().isForAlertLog(failMsg)
					){
				m_logHandler.logMessage(1,"","",failMsg + " IS NOT SET");						
				return;
			}
						
			receiverInfo = smsDbHandler.getReceiverInfo(m_msgRcv, true);	
			
		} else {
			return;
		}
		
		String hostName = smsDbHandler.getSystemName();							
						
		// Duplicates are detected on the full message text. An identical text seen within
		// EXPIRED_TIME is logged and dropped.
		String desc = ((TextMessage)m_msgRcv).getText();
		
		//이미 동일한 메시지가 DESC 에 OK되었는지 확인하여 존재하면 skip
		if(m_buffer.containsKey(desc)){
			m_logHandler.logMessage(1,"","","SAME EVENT HAS BEEN SENT. SKIP AT THIS TIME. : " + desc);
			return;
		} else{
			//등록된 메시지가 아닌경우 EXPIRED_TIME 시간으로 버퍼에서 삭제
			// A clean-up task is scheduled for every new text, but the text is stored only at the end and
			// only when receivers were found. A text with no receivers is therefore not held back
			// when it arrives again.
			m_timer.schedule(new SMSBufferCleanTimer(this,desc), EXPIRED_TIME);
		}
		
		// Each output is on unless its SMS_ENABLE or TIVOLI_ENABLE setting is present and not
		// "true" (case ignored). It then runs only for codes configured for that output.
		if(receiverInfo != null){
			//SMS
			if(null == SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_ENABLE")
					|| SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_ENABLE")
							.equalsIgnoreCase("true")){
				if(SMSConfigHandler.getConfigHandlerInstance().isForSMSAlert(smsCode)){
					ftpSend.sendSMSFiletoFTP(m_msgRcv, receiverInfo, hostName);			
					smsDbHandler.insertResult(m_msgRcv, receiverInfo);
				}
			}
	
						
			//Tivoli
			if(null == SMSConfigHandler.getConfigHandlerInstance().getProperty("TIVOLI_ENABLE") 
					|| SMSConfigHandler.getConfigHandlerInstance().getProperty("TIVOLI_ENABLE")
						.equalsIgnoreCase("true")){
				if(SMSConfigHandler.getConfigHandlerInstance().isForTivoliAlert(smsCode)){
					SMSLogForTivoli.getLogForTivoliInstance().writeLogInFile(getTivoliMessage(m_msgRcv, receiverInfo));
					m_logHandler.logMessage(1,"","","Wrote event into Tivoli Log file");
				}
			}
			
			// Storing the text after both outputs marks it as sent. It stays until
			// deleteDescriptionFromBuffer removes it.
			m_buffer.put(desc, new Date());
		} else {
			m_logHandler.logMessage(1,"","","RECEIVER IS NOT SET");
		}
	}
	
	

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#send(
	 * java.lang.String, java.lang.String, boolean)
	 */
	public void send(String queueName, String msgId, boolean persistent) throws Exception {

	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#send(
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	public void send(String message, String queueName, String msgId) throws Exception {

	}

	/*(non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#setName(java.lang.String)
	 */
	public void setName(String inAppName) {

	}
	
	/**
	 * Removing the text lets an identical message be sent again.
	 */
	protected void deleteDescriptionFromBuffer(String desc){
		m_buffer.remove(desc);

		m_logHandler.logMessage(1,"","","REFRESHED THE DESC BUFFER : " + desc);		
	}

	/*
	 * (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#send(java.lang.Object, byte[], java.lang.String)
	 */
	public void send(Object message, byte[] byteMessage, String propertyName)
		throws Exception {
	}

	private String getTivoliMessage(Message msg, String[][] receiver){
		//마지막 수신자를 담당자로 사용
		String HostName = null;		
		String Timestamp = null;			
		String tivoliCode = "WARNING";				
				
		int length = receiver.length;				
		// The last receiver row supplies the contact name and phone, so receiver must hold at
		// least one row.
		String managerName = receiver[length-1][0];								
		String managerPhone = receiver[length-1][1];						
		String desc = null;
		
		try{				
			long date = msg.getJMSTimestamp();				
			HostName = msg.getStringProperty("HOST_NAME");
						
			// The month name is always the English abbreviation, whatever the default locale, and
			// no year is included.
			SimpleDateFormat formatter = new SimpleDateFormat ("MMM dd HH:mm:ss", Locale.US);				
			
			Timestamp = formatter.format(new Date(date));
			
			desc = ((TextMessage)msg).getText();	
						
			
		}catch(Exception ex){
			
		}	
		
		// Slashes and line breaks become spaces. The text is then cut to its first 100 characters
		// and added as the last comma-separated field.
		desc = desc.replace('/',' ').replace('\r',' ').replace('\n',' ');
		
		StringBuffer buff = new StringBuffer();
		buff.append("EAI2");
		buff.append(", ");
		buff.append(Timestamp);
		buff.append(", ");
		buff.append(HostName);
		buff.append(", ");
		buff.append("QUEUE_LIMIT_EXCEEDED");
		buff.append(", ");
		buff.append(HostName);
		buff.append(", ");
		buff.append(tivoliCode);
		buff.append(", ");
		buff.append("Contact: ");
		buff.append(managerName);
		buff.append(" (" + managerPhone + ")");
		buff.append(", ");							
				
		if(desc.length()>100) desc = desc.substring(0,100);
		
		buff.append(desc);								
		
		return buff.toString();		
	}

	/**
	 * Returns the m_logHandler.
	 * @return LogHandler
	 */
	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	
	public void LQClose(){}	
	
	/* (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#transactAction(boolean, java.lang.String, java.lang.Object)
	 */
	public void transactAction(boolean arg0, String arg1, Object arg2) throws Exception {}

	/* (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#getController()
	 */
	public Controller getController() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#receive(long, boolean)
	 */
	public Object receive(long arg0, boolean arg1) throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#isConnected()
	 */
	public boolean isConnected() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#startTask()
	 */
	public void startTask() {
	}

	/* (non-Javadoc)
	 * @see com.zentalin.eai.adapter.Connector#startTask(java.lang.Object)
	 */
	public void startTask(Object arg0) {
	}

	public boolean getConnFlag(){
		return true;
	}
}
