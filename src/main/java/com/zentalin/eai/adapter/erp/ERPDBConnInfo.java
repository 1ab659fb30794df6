/*
 * Reads the JDBC driver class, URL, user name and password from a Properties object once, at
 * construction, and exposes them through getters.
 */
package com.zentalin.eai.adapter.erp;

import java.util.Properties;


public class ERPDBConnInfo
{
	private String m_driverName = null;
	private String m_dbUrl = null;
	private String m_userName = null;
	private String m_passwd = null;
	
	
	public ERPDBConnInfo (Properties prop)
	{
		setInfo(prop);
	}
	
	
	/**
	 * A missing key leaves that field null; a null Properties throws inside the try and is only
	 * printed, leaving all four fields null.
	 */
	private void setInfo(Properties erpProperty)
	{
		try
		{
			m_driverName = erpProperty.getProperty("JDBC_DRIVER");
			m_dbUrl = erpProperty.getProperty("JDBC_URL");
			m_userName = erpProperty.getProperty("JDBC_USER_NAME");
			m_passwd = erpProperty.getProperty("JDBC_PASSWORD");						
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public String getDriver ()
	{
		return m_driverName;
	}
	
	
	public String getUrl ()
	{
		return m_dbUrl;
	}
	
	public String getUserName ()
	{
		return m_userName;
	}
	
	
	public String getPassword ()
	{
		return m_passwd;
	}
}
