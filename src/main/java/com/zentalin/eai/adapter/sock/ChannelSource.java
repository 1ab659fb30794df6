/*
 * Forwards one raw socket-client message to a JMS-side connector. sendToJMS parses the
 * ";;"-delimited header before the first "{" with extractMessage, then looks up the connector
 * named by DESTINATION_NAME on the Adapter. It sends only the body slice whose length the
 * DataLength header gives, along with the header properties and the source PC. The adapter must be
 * set first, either through the adapter constructor or the two-argument initialize. ChannelService
 * sets and reads the connection flag.
 */
package com.zentalin.eai.adapter.sock;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.LookupFailException;
import com.zentalin.eai.adapter.sock.exception.LinkMismatchException;

import java.io.ByteArrayInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 소켓 클라이언트가 보낸 메시지를 헤더의 DESTINATION_NAME 에 해당하는
 * JMS Destination 으로 전달하는 Connector.
 */
public class ChannelSource implements Connector {
  private Adapter m_adapter = null;
  private LogHandler m_logHandler = null;
  
  private LogInformation m_logInfo = null;
  
  /**
   * Replaced on each sendToJMS call by the connector for that message's DESTINATION_NAME, so it
   * holds the last destination used.
   */
  Connector m_destination = null;
  private boolean m_connFlag = false;
  
  public ChannelSource() {}
	
  public ChannelSource(Adapter adapter) {
	  m_adapter = adapter;
	  m_logHandler = m_adapter.getLogHandler();
  }
	
  public void initialize(Properties prop) throws Exception {}
  
  public void initialize(Properties prop, Object adapter) throws Exception {
	  m_adapter = (Adapter)adapter;
      m_logHandler = m_adapter.getLogHandler();

      // Unlike the adapter constructor, this path also creates the LogInformation that getLogInfo
      // returns.
      m_logInfo = new LogInformation();
  }
	
  /**
   * 헤더와 본문으로 된 메시지를 나누어 본문을 헤더의 DESTINATION_NAME 으로 전송
   * @param data, byte array
   * @param srcPC, source PC
   * @exception Exception If the destination does not exist or sending fails
   */
  public void sendToJMS(byte[] data, String srcPC) throws Exception {
	  Properties prop = null;
	  String msgHeaderStr = null;
	  int DataLength = 0;
	  int bodyDataLength = 0;
	  String linkName = null;

	  ByteArrayInputStream bais = null;
	  
	  try {
		  int origLen = data.length;
	
		  msgHeaderStr = new String(data);
		  prop = extractMessage(msgHeaderStr);
	
		  linkName = prop.getProperty("DESTINATION_NAME");
		  m_destination = m_adapter.getDestination(linkName);
		  
		  if (m_destination == null) {
			  throw new LinkMismatchException("JMS DESTINATION NAME DOES NOT EXIST, Check configuration file.");
		  }
	
		  // 본문은 첫 번째 "{" 다음부터 시작
		  int overLapPos = 0;
		  // The character index of "{" is used as a byte offset, which holds while the header
		  // decodes one byte per character. For "DESTINATION_NAME;;Q1;;DataLength;;5{HELLO" (41
		  // bytes), "{" sits at 35, the body starts at 36 and bodyDataLength is 5.
		  overLapPos = msgHeaderStr.indexOf("{") + 1;
	
		  bodyDataLength = origLen - overLapPos;
	
		  DataLength = Integer.parseInt(prop.getProperty("DataLength"));
		  
		  // A DataLength smaller than the bytes after "{" ignores the trailing bytes, while a
		  // negative or larger one is rejected before copying. A missing DataLength makes parseInt
		  // throw NumberFormatException.
		  if (DataLength < 0 || DataLength > bodyDataLength) {
			  throw new Exception("INVALID DataLength IN MESSAGE HEADER::" + DataLength);
		  }

		  byte[] bodyData = new byte[DataLength];
	
		  bais = new ByteArrayInputStream(data, overLapPos, DataLength);  
		  bais.read(bodyData, 0, DataLength);
	
		  bais.close();
		  m_destination.send(prop,bodyData, srcPC);
	
		  m_logHandler.logMessage(4, null, "NORMAL", "EAI_999","[LENGTH]"+bodyData.length+"[DATA]"+new String(bodyData),null,null,null);
	  } catch (LookupFailException le) {
		  if (bais != null) {
			  bais.close();  
		  }
		  
		  throw le;
	  } catch (Exception e) {
		  m_logHandler.logMessage(this.getClass().getName(),e);
		  
		  if (bais != null) {
			  bais.close();  
		  }
	   
		  throw e;
	 	} 
 }
  
  public void send(Object obj) throws Exception {}
  
  public void send(Object msg, String src) throws Exception {}
 
  public void send(String msg, String src, boolean isMerge) throws Exception {}
 
  public void send(String msg, String destType, String destName) throws Exception {}
 
  public void send(Object obj,String eaiLinkName, String type, long timeout) throws Exception {}
 
  public void send(Object obj, byte[] b, String linkName) throws Exception {}
  
  public ReceivedDataStructure receive(long timeout) throws Exception {
	  return null;
  }
  
  public void commit() throws Exception {}
  
  public void rollback() {}
  
  public void checkResendStart(Object manager) throws Exception {}
 
  public LogInformation getLogInfo() {
	  return m_logInfo;	  
  }
  
  public String getName() {
	  return null;
  }
  
  public void setName(String name) {}
 
  public void onClose() {}
  
  public void reconnect() {}
  
  /**
   * "{" 앞의 헤더를 ";;" 로 구분된 이름/값 쌍으로 읽어 Properties 로 반환
   * @param MsgHeader, message string
   * @return header properties
   */
  Properties extractMessage(String MsgHeader) {
	  
	  Properties properties = new Properties();
	  
	  String HeaderStr = null;
	  // A message without "{" makes substring(0, -1) throw StringIndexOutOfBoundsException outside
	  // the try, and sendToJMS logs and rethrows it.
	  HeaderStr = MsgHeader.substring(0, MsgHeader.indexOf("{"));
	  
	  StringTokenizer st = new StringTokenizer(HeaderStr, ";;");
	  
	  m_logHandler.logMessage(4, null, "NORMAL", "EAI_999","[EAI HEADER]" + HeaderStr,null,null,null);
	  
	  try{
		  String category = null;
		  String value = null;
		  
		  // Tokens are read as name/value pairs, and a repeated name keeps its last value. An odd
		  // token count leaves the last name without a value, logs the parsing error and returns
		  // the pairs read so far.
		  while (st.hasMoreTokens()) {
			  category = st.nextToken();
			  value = st.nextToken();     
			  properties.put(category, value);
		  }
	  } catch (Exception ee) {
		  m_logHandler.logMessage(1, null, "ERROR", "EAI_999","[ADAPTER EXCEPTION]MESSAGE HEADER PARSING ERROR]" + ee.getMessage(),null,null,null);
	  }
	  
	  return properties; 
  }
  
  public LogHandler getLogHandler() {
	  return m_logHandler;
  }
  
public Object receive(long endSendTime, boolean flag) throws Exception {
	return null;
}
public void transactAction(boolean commit, String msgId, Object adapterManager)
		throws Exception {
	
}
public boolean isConnected() {
	return false;
}
public void startTask() throws Exception {
	
}
public void startTask(Object arg0) throws Exception {
	
}
public Controller getController() {
	return null;
}

public boolean getConnFlag() {
	return m_connFlag;
}

public void setConnFlag(boolean connFlag) {
	m_connFlag = connFlag;
}

public void LQClose() {
	
}
}
