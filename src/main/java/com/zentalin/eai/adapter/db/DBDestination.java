package com.zentalin.eai.adapter.db;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.handler.DBInterfaceDataHandler;
import com.zentalin.eai.adapter.db.handler.impl.DBRecevieDataHandlerImpl;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceRecord;
import com.zentalin.eai.adapter.db.query.factor.DBPostSQL;
import com.zentalin.eai.adapter.db.query.factor.DBPrimarySQL;
import com.zentalin.eai.adapter.jms.JMSDataHandler;

import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * Destination connector that splits a JMS message body into fixed-length records and writes them
 * to the DB using the queries registered for the message's INTERFACEID.
 */
public class DBDestination implements Connector {

	/**
	 * DB 커넥터의 로거 인스턴스
	 */
	private LogHandler m_logHandler = null;

	/**
	 * encoding 값
	 */
	private String			m_encodeValue = null;
	
	/**
	 * 설정 파일의 내용을 가지는 인스턴스
	 */
	private Properties		m_destinationProperty = null;
	
	/**
	 * 설정 파일의 내용을 가지는 인스턴스
	 */
	private ConfigHandler	m_configHandler = ConfigHandler.getInstance();
	
	/**
	 * 주어진 정보를 가지는 인스턴스
	 */
	@SuppressWarnings("unused")
	private LogInformation  m_logInfo;
	
	/**
	 * destination 컨넥션 클래스
	 */
	private DBConnection m_dbConnInstance;

	/**
	 * 해당 커넥터를 생성한 어댑터를 가리키는 인스턴스
	 */
	private Adapter m_adapter = null;
	
	/**
	 * 입력된 데이터에 대한 처리를 하는 인터페이스 구현한 클래스의 인스턴스
	 */
	private DBInterfaceDataHandler m_recvDataHandler = null;

	/**
	 * EAI 시스템의 베이스 디렉토리
	 */
	private String m_baseDir = null;
	
	public void initialize(Properties prop) throws Exception {}

	/**
	 * 커넥터를 생성한다.
	 * @param prop 설정 값이 저장된 Property 인스턴스
	 * @param adapter 해당 커넥터를 사용하는 어댑터 인스턴스
	 * @throws Exception 커넥터를 생성 시 로딩할 리소스나 변수의 초기화 과정에서 오류가 발생할 경우
	 */
	public void initialize (Properties prop, Object adapter) throws Exception {
		this.m_destinationProperty = prop;
		m_logInfo = new LogInformation();
		m_adapter = (Adapter)adapter;
		m_logHandler = m_adapter.getLogHandler() ;
		
		m_baseDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
				
		m_dbConnInstance = new DBConnection (this.m_destinationProperty, 
				m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL"), this);
		
		m_encodeValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
		
		m_recvDataHandler = new DBRecevieDataHandlerImpl (m_baseDir, m_dbConnInstance, m_encodeValue);
		
		m_dbConnInstance.connect();
	}

	/**
	 * 수신한 메시지의 데이터를 DB에 반영한다. 처리 중 오류가 발생하면 예외를 호출자에게 던진다.
	 * @param obj 전달하고자하는 메시지를 담고 있는 객체(JMS 메시지)
	 */
	public void send (Object obj) throws Exception {
		String totalMessage = null;
		
		String interfaceID = null;
		String messageEncryption = null;
		boolean isEncryption = false;
		String fromSystem = null;
		
		Properties keyProps  = null;
		
		try {
			this.connectionCheck();
			
			Message message = (Message) obj;
			interfaceID = message.getStringProperty("INTERFACEID");
			messageEncryption = message.getStringProperty("MESSAGE_ENCRYPTION");

			if (messageEncryption != null && messageEncryption.equalsIgnoreCase("TRUE"))
				isEncryption = true;
			
			// Decryption keys come from the interface's IFD properties, and only when
			// MESSAGE_ENCRYPTION is "TRUE" in any letter case.
			if (isEncryption) {
				keyProps = m_configHandler.getIFDProperty(interfaceID);
			} else {
				keyProps = null;				
			}
			
			// Any other message type leaves totalMessage null, which fails inside execute and
			// takes the rollback path.
			if (message instanceof TextMessage) {
				if(isEncryption)						
					totalMessage = JMSDataHandler.getDataBody(message, m_encodeValue, keyProps);
				else
					totalMessage = JMSDataHandler.getDataBody(message, m_encodeValue);
			}else if (message instanceof BytesMessage)  {
				// 바이너리 지원을 위해 String 으로 변환 해야 하므로...
				byte[] data = null;
				if(isEncryption)
					data = JMSDataHandler.getBytesDataBody(message, m_encodeValue, keyProps);
				else
					data = JMSDataHandler.getBytesDataBody(message, m_encodeValue);
			
				// execute re-encodes this string with the same encoding and counts bytes, so the
				// record division holds only if the decode here round-trips.
				totalMessage = new String(data, m_encodeValue);
			}
			
			fromSystem = message.getStringProperty("INTERFACE_TARGET_TYPE");
			// Any target type other than DB is rejected before a query is looked up.
			if(!fromSystem.equalsIgnoreCase("DB")) {
				throw new Exception ("Interface Target Type was wrong");
			}
			
			// 인터페이스 아이디를 이용해서 해당 데이터를 처리할 쿼리문을 가져온다.
			DBInterfaceQuery dbTable = m_recvDataHandler.getInterfaceQuery(interfaceID);

			boolean isExecuteOK = this.execute(dbTable, totalMessage);
			
			if (isExecuteOK == false) {
				this.rollback();
				throw new Exception("Fail to receive data :: " + interfaceID);
			}
			
			this.commit();
		} catch (Exception e) {
			// Every failure, including the rollback path above, ends here and is rethrown, so
			// the caller sees the failure.
			throw e;
		} finally {
			// Runs on every path, including the rethrow from the catch.
			m_recvDataHandler.onClose();
		}
	}
	
	public void send (Object obj, String sendData) throws Exception {

	}

	/**
	 * 수신 데이터를 레코드 단위로 나누어 주어진 쿼리문을 수행한다.
	 * @param dbTable DBTable 객체
	 * @param totalMessage 레코드들이 연결된 수신 데이터
	 * @return 쿼리 수행 성공 여부
	 * @throws Exception 
	 */
	public boolean execute (DBInterfaceQuery dbTable, String totalMessage) throws Exception {
		int recordLength = 0;
		
		byte[] dataImage = null;
		
		byte[] recordImage = null;
		
		int offset = 0;

		boolean isExecuteOK = false;
		
		DBInterfaceRecord dbRecord = null;
		
		try {
			String interfaceID = dbTable.getInterfaceID();
			recordLength = m_recvDataHandler.getInterfaceLayout(interfaceID).getInterfaceLength();
			
			// 명시된 인코딩에 따라 byte array 로 바꾼다.
			dataImage = totalMessage.getBytes(m_encodeValue); 
			
			//예외처리
			int totalLength = dataImage.length;
			
			// Records are fixed-length in bytes of m_encodeValue, not characters. For example, a
			// recordLength of 100 with 300 bytes gives 3 records at offsets 0, 100 and 200, while
			// 250 bytes throws here and execute returns false. A recordLength of 0 also ends in
			// the catch below.
			if (totalLength % recordLength != 0) 
				throw new Exception("could not divide recv data by record length") ;
			
			int count = totalLength / recordLength;
			
			int local_postindex = 1;
			for (int i = 0; i < count; i++) {
				recordImage = new byte[recordLength];
				System.arraycopy(dataImage, offset, recordImage, 0, recordLength);
				
				dbRecord = new DBInterfaceRecord(recordImage);
					
				// Only the first record is marked as start and only the last as end; a single
				// record is marked as both.
				if (local_postindex == 1)
				{
					dbRecord.setStartFlag(true);
					if (count == 1)
						dbRecord.setEndFlag(true);
				}
				else if (local_postindex == count)
					dbRecord.setEndFlag(true);
				
				int primarySQLCnt = dbTable.getPrimarySQLCount();
				
				for (int j = 0; j < primarySQLCnt; j++) {
					// Primary SQLs are fetched by the keys "0" to count-1, so they run in that
					// order for every record.
					DBPrimarySQL primarySQL = dbTable.getPrimarySQL(String.valueOf(j)); 
					dbRecord.setLinkSequence(primarySQL.getSeq());
					
					boolean isPostSQL = primarySQL.getIsPostSQL();
					String returnValue = "";
					
					returnValue = m_recvDataHandler.handleData(primarySQL, dbRecord);
					// The positive post SQL runs only when handleData returns "TRUE" and the
					// negative one only on "FALSE"; any other value runs neither.
					if (isPostSQL && returnValue.equalsIgnoreCase("TRUE")) {
						// 쿼리에 있는 값의 파라미터를 설정한다.
						DBPostSQL positivePostSQL = primarySQL.getPositivePostSQL();
						
						if (positivePostSQL != null)
							m_recvDataHandler.handleData(positivePostSQL, dbRecord);
					} else if(isPostSQL && returnValue.equalsIgnoreCase("FALSE")) {
						// 쿼리에 있는 값의 파라미터를 설정한다.
						DBPostSQL negativePostSQL = primarySQL.getNegativePostSQL();
						
						if (negativePostSQL != null)
							m_recvDataHandler.handleData(negativePostSQL, dbRecord);
					}
				}
				offset = offset + recordLength;
				local_postindex++;
			}	
			// Reached only when every record ran; any exception above leaves the result false
			// instead of propagating it.
			isExecuteOK = true;
		} catch (Exception e) {
		}
		
		return isExecuteOK;
	}

	/**
	 * Throws in both branches: a reconnect starts only when none is under way, and the current
	 * message still fails.
	 */
	public void connectionCheck() throws Exception {
		if (m_dbConnInstance.getConnFlag() == false) {
			if (m_dbConnInstance.getReConnFlag() == true) {
				throw new Exception("DB Connection was disconnect and trying to reconnect DB");
			} else
				m_dbConnInstance.reconnectDB();
			throw new Exception("DB Connection was disconnect and trying to reconnect DB");
		}
	}

	public void send(String destName, String text, boolean autoConnect) throws Exception {}	
	public void send(String destName, String text, String text2) throws Exception {}
	public void send(Object obj, String interfaceName, String patternName , long expireTime) throws Exception {}	
	public void send (Object obj, byte[] sendData) throws Exception {}
	public ReceivedDataStructure receive(long endTime) throws Exception {return null;}
	public void commit() throws Exception {}
	public void rollback() {}
	public void setName(String name) {}

	public String getName() {return null;}
	public void checkResendStart(Object obj) throws Exception {}
	public LogInformation getLogInfo() {return m_logInfo;}
	public void onClose() {}
	public void reconnect() {}
	public LogHandler getLogHandler() {return m_logHandler;}
	public void send(Object obj, byte[] sendData, String destName)
			throws Exception {}
	public void startTask(){}
	public void startTask(Object target){}

	public Controller getController() {
		return null;
	}
	public Object receive(long endTime, boolean setAckMode) throws Exception {return null;}
	public void transactAction(boolean isCommit, String errMsg, Object _msg) throws Exception {}
	public boolean isConnected() {return false;}
	@Override
	public boolean getConnFlag() {
		return m_dbConnInstance.getConnFlag();
	}
	@Override
	public void LQClose() {	}
}
