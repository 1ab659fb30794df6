/*
 * Stand-in for the Oracle JDBC pooled data source (no Oracle server here). It keeps the URL, user
 * and password the config gives and opens connections through DriverManager, here the H2 database
 * in Oracle mode. Only the members the adapter calls.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleConnectionPoolDataSource
{
	private String m_url = null;
	private String m_user = null;
	private String m_password = null;

	public void setURL(String url)
	{
		m_url = url;
	}

	public void setUser(String user)
	{
		m_user = user;
	}

	public void setPassword(String password)
	{
		m_password = password;
	}

	Connection openConnection() throws SQLException
	{
		return DriverManager.getConnection(m_url, m_user, m_password);
	}
}
