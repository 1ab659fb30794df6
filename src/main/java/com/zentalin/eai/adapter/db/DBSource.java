package com.zentalin.eai.adapter.db;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.handler.DBInterfaceDataHandler;
import com.zentalin.eai.adapter.db.handler.impl.DBSendDataHandlerImpl;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceParamInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBPostSQL;
import com.zentalin.eai.adapter.db.query.factor.DBPrimarySQL;

import java.util.Properties;
import java.util.Vector;

/**
 * Source connector that reads pending interface rows for a request, runs each interface's queries,
 * and deletes each row once its queries succeed.
 */
public class DBSource implements Connector {

	/**
	 * source connector의 설정 정보
	 */	
	private Properties m_sourceProperty;
	
	/**
	 * 설정 파일의 내용을 가지는 인스턴스
	 */
	private ConfigHandler	m_configHandler = ConfigHandler.getInstance();
	
	/**
	 * 소스커넥터가 속한 어댑터(또는 서비스 브로커)의 인스턴스
	 */
	private Controller m_adapter;
	
	/**
	 * 주어진 정보를 가지는 인스턴스
	 */
	@SuppressWarnings("unused")
	private LogInformation  m_logInfo;
		
	/**
	 * 소스 커넥터의 실제 명칭
	 */
	private String m_sourceName;

	/**
	 * EAI 시스템의 베이스 디렉토리
	 */
	private String m_baseDir;
	
	/**
	 * source 컨넥션 클래스
	 */
	private DBConnection m_dbConnInstance;
	
	/**
	 * 로그 핸들러 객체
	 */
	private LogHandler m_logHandler = null;
	
	
	private DBInterfaceDataHandler m_sendDataHandler = null;
	
	/**
	 * 커넥터를 생성한다.
	 * @param p_sourceProperty 설정 값이 저장된 Property 인스턴스
	 * @param p_adapter 해당 커넥터를 사용하는 어댑터 인스턴스
	 * @throws Exception 커넥터를 생성 시 로딩할 리소스나 변수의 초기화 과정에서 오류가 발생할 경우
	 */
	public void initialize (Properties p_sourceProperty, Object p_adapter) throws Exception {
		this.m_sourceProperty = p_sourceProperty;
		
		// Any other adapter type leaves m_adapter null.
		if (p_adapter instanceof Adapter) {
			m_adapter = (Adapter)p_adapter;
		}else if(p_adapter instanceof ServiceBroker){
			m_adapter = (ServiceBroker)p_adapter;
		}			
		
		m_sourceName = this.m_sourceProperty.getProperty("ADAPTER_NAME");
		m_logHandler = m_adapter.getLogHandler() ;
		m_logInfo = new LogInformation();
		m_logInfo.setLogInfo(null, null, null, null, "EAI_108", "Data handled successfully", null, null, 0, m_sourceName);
		
		m_baseDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
		
		m_dbConnInstance = new DBConnection (this.m_sourceProperty, 
				m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL"), this);
		
		m_dbConnInstance.connect();
		
		m_sendDataHandler = new DBSendDataHandlerImpl (m_baseDir, m_dbConnInstance);
	}

	/**
	 * 인터페이스 테이블의 정보를 읽어 각 인터페이스의 쿼리를 수행하고, 처리된 정보를 삭제한다.
	 * @param p_sourceDB 소스 객체
	 * @param requestID 요청 아이디
	 * @throws Exception 처리 과정에서 이상이 있을 경우
	 */
	public void send (Object p_sourceDB, String requestID) throws Exception {
		DBInterfaceQuery dbTable = null;
		DBInterfaceParamInfo paramInfo = null;
		try {
			// This is the only use of p_sourceDB; a null argument throws a NullPointerException
			// here, which is logged and rethrown.
			p_sourceDB.toString();
			Vector<DBInterfaceParamInfo> interfaceTBInfoVector = m_sendDataHandler.getInterfaceTBInfo(requestID);
			
			// Each pass takes the head entry off; the loop stops when the vector is empty or an
			// execute fails.
			while (true) {
				if (interfaceTBInfoVector.isEmpty())
					break;
				
				paramInfo = (DBInterfaceParamInfo) interfaceTBInfoVector.remove(0);
				dbTable = m_sendDataHandler.getInterfaceQuery(paramInfo.getInterfaceid());
				
				boolean execuceResult = execute(dbTable, paramInfo);
				
				// On failure the row is not deleted and send returns normally after the rollback,
				// leaving this row for a later call.
				if(!execuceResult) {
					rollback();
					return;
				}

				// The row is deleted only after all of its queries succeeded.
				m_sendDataHandler.deleteInterfaceTBInfo(paramInfo.getRowNumber());
				commit();
			}
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		} finally {			
			m_sendDataHandler.onClose();
		}
	}

	/**
	 * 주어진 쿼리문을 수행한다.
	 * @param dbTable DBTable 객체
	 * @param paramInfo 쿼리 수행에 사용할 인터페이스 파라미터 정보
	 * @return 쿼리 수행 성공 여부
	 * @throws Exception 
	 */
	public boolean execute (DBInterfaceQuery dbTable, DBInterfaceParamInfo paramInfo) throws Exception {
		
		boolean isExecuteOK = false;
		DBPrimarySQL primarySQL = null;
		DBPostSQL postSQL = null;
		
		try {
			int primarySQLCnt = dbTable.getPrimarySQLCount();
			
			for (int j = 0; j < primarySQLCnt; j++) {
				// The keys "0" to count-1 fix the order in which the primary SQLs run.
				primarySQL = dbTable.getPrimarySQL(String.valueOf(j));
				boolean isPostSQL = primarySQL.getIsPostSQL();
				
				// A failure in the primary SQL or in its positive post SQL runs the negative post
				// SQL, then skips the remaining primaries.
				try {
					m_sendDataHandler.handleData(primarySQL, paramInfo);
					
					if (isPostSQL) {
						// 쿼리에 있는 값의 파라미터를 설정한다.
						postSQL = primarySQL.getPositivePostSQL();
						m_sendDataHandler.handleData(postSQL, paramInfo);
					}
				} catch (Exception e) {
					m_logHandler.logMessage(this.getClass().getName(), e);
					
					if (isPostSQL) {
						// 쿼리에 있는 값의 파라미터를 설정한다.
						postSQL = primarySQL.getNegativePostSQL();
						m_sendDataHandler.handleData(postSQL, paramInfo);
					}
				
					throw new Exception("Fail to execute sql :: " + primarySQL.getQuery());
				}
			}	
			
			// Any exception, including one from the negative post SQL, is logged and turned into a
			// false result.
			isExecuteOK = true;
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
		}
		
		return isExecuteOK;
	}

	public void commit() throws Exception {	}
	
	/**
	 * DB 커넥션의 rollback을 수행한다.
	 */
	public void rollback() {
		// Failures are only logged, so this method never throws.
		try {
			m_dbConnInstance.getDBConn().rollback();
		}catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
		}	
	}	
	
	/**
	 * Throws in both branches: a reconnect starts only when none is under way, and the current
	 * call still fails.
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

	public void initialize(Properties p_destinationProperty) throws Exception {}
	public void send (Object destinationObj) {}
	public void send(String destName, String text, boolean autoConnect) throws Exception {}	
	public void send(String destName, String text, String text2) throws Exception {}
	public void send(Object obj, String interfaceName, String patternName , long expireTime) throws Exception {}
	public void send (Object destinationObj, byte[] sendData) throws Exception {}
	public ReceivedDataStructure receive(long endTime) throws Exception {return null;}
	public void setName(String name) {}
	public String getName() {return null;}	
	public void checkResendStart(Object obj) throws Exception {}
	public LogInformation getLogInfo() {return m_logInfo;}
	public void onClose() {}
	public void reconnect() {}
	public LogHandler getLogHandler() {return m_logHandler;}
	public void send(Object obj, byte[] sendData, String filename)
			throws Exception {}
	public void startTask(){}
	public void startTask(Object obj){}

	public Controller getController() {
		return null;
	}
	
	public Object receive(long endTime, boolean setAckMode) throws Exception {
		return null;
	}
	public void transactAction(boolean isCommit, String errMsg, Object msg)
			throws Exception {
	}
	public boolean isConnected() {
		return false;
	}
	@Override
	public boolean getConnFlag() {
		return m_dbConnInstance.getConnFlag();
	}
	public void LQClose() {}
}
