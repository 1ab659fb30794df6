package com.zentalin.eai.adapter.db.conn;

import java.util.Properties;

/**
 * Holds the four JDBC settings read once at construction. A key missing from the Properties leaves
 * that field null, and a null Properties leaves all four null because the exception is swallowed.
 */
public class DBConnInfo {
	/**
	 * DBCONNInfo 클래스에서 사용되는 변수들이다. 필요에 따라서 protected나 public으로 변경할 수 있다.
	 */
	private String m_driverName = null;
	private String m_dbUrl = null;
	private String m_userName = null;
	private String m_passwd = null;

	/**
	 * 생성자
	 */
	public DBConnInfo(Properties erpProperty) {
		setInfo(erpProperty);
	}

	/**
	 * Properties에서 JDBC 접속 정보(Driver, URL, User, Password)를 Read한다.
	 */
	private void setInfo(Properties erpProperty) {
		try {
			m_driverName = erpProperty.getProperty("JDBC_DRIVER");
			m_dbUrl = erpProperty.getProperty("JDBC_URL");
			m_userName = erpProperty.getProperty("JDBC_USER_NAME");
			m_passwd = erpProperty.getProperty("JDBC_PASSWORD");
		} catch (Exception e) {
		}
	}

	/**
	 * DriverName을 받아오는 METHOD이다.
	 */
	public String getDriver() {
		return m_driverName;
	}

	/**
	 * DB URL을 받아오는 METHOD이다.
	 */
	public String getUrl() {
		return m_dbUrl;
	}

	/**
	 * DB userName을 받아오는 METHOD이다.
	 */
	public String getUserName() {
		return m_userName;
	}

	/**
	 * DB password를 받아오는 METHOD이다.
	 */
	public String getPassword() {
		return m_passwd;
	}
}
