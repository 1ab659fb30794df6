package com.zentalin.eai.adapter.erp;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * 이 클래스는 ERP Send Adapter 소스입니다.
 *
 */
public class ERPSource implements Connector {
	/** ConfigHandler 객체 */
	private ConfigHandler m_configHandler = ConfigHandler.getInstance();
	/** Adapter 객체 */
	private Adapter m_adapter = null;
	/** LogInformation 객체 */
	private LogInformation m_logInfo = null;
	/** ERPDBInterface 객체 */
	private ERPDBInterface m_interface = null;
	/** Adapter 이름 */
	private String m_sourceName = null;
	/** Adapter 프로퍼티 */
	private Properties m_sourceProperty = null;
	/** 베이스 디렉토리 */
	private String m_baseDir = null;
	/** DB 연결 관리 객체 */
	private ERPDBConnection m_dbConnInstance = null;
	/** 쿼리 수행 객체 */
	private ERPQueryHandler m_queryHandler = null;
	/** 로그 핸들러 객체 */
	private LogHandler logHandler = null;

	/**
	 * 프로그램을 시작합니다.
	 * 
	 * @param sourceProperty
	 *            Source Property
	 * @throws Exception
	 */
	public void initialize(Properties sourceProperty) throws Exception {
	}

	/**
	 * 프로그램을 시작합니다.
	 * 
	 * @param sourceProperty
	 *            Source Property
	 * @param adapter
	 *            Adapter
	 * @throws Exception
	 */
	public void initialize(Properties sourceProperty, Object adapter)
			throws Exception {
		// 프로그램을 시작합니다.
		m_sourceProperty = sourceProperty;
		// The adapter argument must be an Adapter, or the cast throws. The log handler is taken
		// first so that every later failure can be logged.
		m_adapter = (Adapter) adapter;
		logHandler = m_adapter.getLogHandler();
		m_sourceName = m_sourceProperty.getProperty("ADAPTER_NAME");
		m_baseDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
		// The connection opens last inside initialize, so a failed connect leaves the query
		// handler and send interface in place for reconnect().
		m_dbConnInstance = new ERPDBConnection(m_sourceProperty, m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL"), this);
		// The query handler and DB send interface share this one connection, so their deletes and
		// commits act on the same transaction.
		m_queryHandler = new ERPQueryHandler(m_dbConnInstance);
		m_interface = new ERPDBSendInterface(m_adapter, m_dbConnInstance, m_baseDir);
		m_dbConnInstance.connect();
	}

	/**
	 * EAI_INTERFACE_PARAMETER, EAI_INTERFACE_GROUP 테이블을 조회하며 실제 데이터를 전송하는 메소드
	 * 
	 * @param strSelect
	 *            = INTERFACE_GROUP 값을 Parameter로
	 *
	 * @throws Exception
	 */
	public void sendERPGroup(String strSelect) throws Exception {
		Vector vtResult = null;
		String strInterfaceID = null;
		ERPSendDataInfo tmpInfo = null;
		try {
			logHandler.logMessage(
				1,
				"ERPSEND",
				"NORMAL",
				"EAI_181",
				"EAI ERP Send adapter select data from eai_interface_paramter_table",
				null, null, null);
			vtResult = m_queryHandler.executeSelect(strSelect);
			logHandler.logMessage(
				1,
				"ERPSEND",
				"NORMAL",
				"EAI_184",
				"EAI ERP Send adapter select data from eai_interface_paramter_table is success",
				null, null, null);
			// Rows are taken from the head and removed only after they are handled. An exception
			// stops the loop and leaves the remaining rows unsent.
			while (!vtResult.isEmpty()) {
				tmpInfo = ((ERPSendDataInfo) vtResult.get(0));
				strInterfaceID = tmpInfo.getID();
				String rowNumber = tmpInfo.getRowNumber();
				String strFileDir = null;
				String strFileName = null;
				String strTC = null;
				// FILE and MSG rows are deleted and committed right after a successful send, so
				// the next select does not return them. If the send throws, the delete never runs
				// and the row stays. DB rows are handed over without a delete or commit here. Rows
				// of any other type are skipped and left in the table.
				if (tmpInfo.getInterfaceType().equalsIgnoreCase("FILE")) {
					strFileDir = tmpInfo.getFilepath();
					strFileName = tmpInfo.getFilename();
					m_adapter.sendData(strInterfaceID, strFileDir, strFileName);
					m_queryHandler.executeDelete(rowNumber);
					m_dbConnInstance.getDBConn().commit();
				} else if (
					tmpInfo.getInterfaceType().equalsIgnoreCase("MSG")) {
					strTC = tmpInfo.getTC();
					m_adapter.sendData(strInterfaceID, strTC, false);
					m_queryHandler.executeDelete(rowNumber);
					m_dbConnInstance.getDBConn().commit();
				} else if (
					tmpInfo.getInterfaceType().equalsIgnoreCase("DB")) {
					System.out.println("START DB INTERFACE SEND");
					m_interface.handleDataInfo(tmpInfo);
				}
				vtResult.remove(0);
			}
		} catch (SQLException e) {
			// strInterfaceID is still null if the failure happens before the first row is read.
			logHandler.logMessage(
				1,
				strInterfaceID,
				"ERROR",
				"EAI_281",
				"EAI ERP Send adapter could not select or delete data from eai_interface_paramter_table",
				null, null, null);
			// Only SQL failures reconnect before rethrowing, so the next call can start on a fresh
			// connection. Other failures keep the current connection.
			m_dbConnInstance.reconnectDB();
			// Only the message travels on. The original exception type and stack trace are not
			// passed to the caller.
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			logHandler.logMessage(
				1,
				strInterfaceID,
				"ERROR",
				"EAI_209",
				"SendDataException: Error while sending data",
				null, null, null);
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * EAI Source API
	 */
	public void send(Object obj) throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void send(Object obj, String strInterfaceID) throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void send(Object obj, String strDictionary, String strEncoding)
		throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void send(
		Object obj,
		String strDictionary,
		String strEncoding,
		long timeout)
		throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void send(Object obj, byte[] code, String packageName)
		throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void send(String strTC, String msg, boolean systemMsg)
		throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void send(String command, String args, String option)
		throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public ReceivedDataStructure receive(long timeout) throws Exception {
		return null;
	}

	/**
	 * EAI Source API
	 */
	public Object receive(long timeout, boolean param) throws Exception {
		return null;
	}

	/**
	 * EAI Source API
	 */
	public void commit() throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void checkResendStart(Object obj) throws Exception {
	}

	/**
	 * EAI Source API
	 */
	public void rollback() {
	}

	/**
	 * EAI Source API
	 */
	public void setName(String sourceName) {
	}

	/**
	 * EAI Source API
	 */
	public String getName() {
		return m_sourceName;
	}

	/**
	 * EAI Source API
	 */
	public LogInformation getLogInfo() {
		return m_logInfo;
	}

	/**
	 * EAI Source API
	 */
	public void startTask() {
	}

	/**
	 * EAI Source API
	 */
	public void startTask(Object obj) {
	}

	/**
	 * EAI Source API
	 */
	public Controller getController() {
		return null;
	}

	/**
	 * EAI Source API
	 */
	public void LQClose() {
	}

	/**
	 * EAI Source API
	 */
	public void transactAction(boolean flag, String sourceName, Object obj) throws Exception {
	}

	/* 
	 * @see com.zentalin.eai.adapter.Connector#onClose()
	 */
	public void onClose() {
		try {
			// The connection is closed only when its flag reports it connected. Errors are
			// printed, not thrown, so closing never fails the caller.
			if (m_dbConnInstance.getConnFlag())
				m_dbConnInstance.getDBConn().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * @see com.zentalin.eai.adapter.Connector#isConnected()
	 */
	public boolean isConnected() {
		return false;
	}
	
	/*
	 * @see com.zentalin.eai.adapter.Connector#getConnFlag()
	 */
	public boolean getConnFlag() {
		return false;
	}
	
	/*
	 * @see com.zentalin.eai.adapter.Connector#reconnect()
	 */
	public void reconnect() {
		int maxRetry = 0;
		try {
			// reconnectDB sets the flag, so a call made while it is set returns without starting
			// a second reconnect.
			if (m_dbConnInstance.getReConnFlag() == false) {
				m_dbConnInstance.reconnectDB();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * @see com.zentalin.eai.adapter.Connector#getLogHandler()
	 */
	public LogHandler getLogHandler() {
		return logHandler;
	}
}
