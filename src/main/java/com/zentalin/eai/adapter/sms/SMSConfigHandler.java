package com.zentalin.eai.adapter.sms;

import com.zentalin.eai.adapter.common.IConfigConstant;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Settings of SMSDestination, one per JVM: the SMS_CONFIG_FILE properties (FTP, Tivoli, expiry)
 * and the error-definition file (ERROR_LOG_DEF_FILE_PATH). The definition file lists, separated
 * by ';', the ERROR_RETURN_VALUE codes to alert (ALERT_LOG) and the SMS_CODE values that go to
 * SMS (SMS_ALERT) and to the Tivoli log (TIVOLI_ALERT).
 */
public class SMSConfigHandler {

	private static SMSConfigHandler m_configHandler = new SMSConfigHandler();
	private Properties m_property = new Properties();
	private Properties m_defProperty = new Properties();
	private HashSet m_alertLog = new HashSet();
	private HashSet m_smsAlert = new HashSet();
	private HashSet m_tivoliAlert = new HashSet();

	private SMSConfigHandler() {
	}

	public static SMSConfigHandler getConfigHandlerInstance() {
		return m_configHandler;
	}

	public void load(InputStream in) throws Exception {
		m_property.load(in);
	}

	public String getProperty(String key) {
		return m_property.getProperty(key);
	}

	public void readCFGFile(String fileName) throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		try {
			m_defProperty.load(fis);
		} finally {
			fis.close();
		}
	}

	public void setDef() {
		setDef(m_alertLog, "ALERT_LOG");
		setDef(m_smsAlert, "SMS_ALERT");
		setDef(m_tivoliAlert, "TIVOLI_ALERT");
	}

	private void setDef(HashSet codes, String key) {
		codes.clear();
		StringTokenizer st = new StringTokenizer(m_defProperty.getProperty(key, ""), IConfigConstant.DIVISION);
		while (st.hasMoreTokens()) {
			codes.add(st.nextToken().trim());
		}
	}

	public boolean isForAlertLog(String errorCode) {
		return m_alertLog.contains(errorCode);
	}

	public boolean isForSMSAlert(String smsCode) {
		return m_smsAlert.contains(smsCode);
	}

	public boolean isForTivoliAlert(String smsCode) {
		return m_tivoliAlert.contains(smsCode);
	}
}
