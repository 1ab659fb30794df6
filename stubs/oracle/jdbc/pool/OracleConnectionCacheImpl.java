/*
 * Stand-in for the Oracle JDBC connection cache (no Oracle server here). Hands out connections of
 * its OracleConnectionPoolDataSource; closing one returns its physical connection to the cache,
 * which keeps up to the max limit idle. Like an Oracle connection, a handed-out connection gives
 * oracle.sql.CLOB from ResultSet.getClob and refuses commit() while auto-commit is on.
 * Only the members the adapter calls.
 */
package oracle.jdbc.pool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.sql.CLOB;

public class OracleConnectionCacheImpl
{
	private OracleConnectionPoolDataSource m_dataSource = null;
	private int m_minLimit = 0;
	private int m_maxLimit = Integer.MAX_VALUE;
	private List m_idle = new ArrayList();
	private int m_activeSize = 0;

	public OracleConnectionCacheImpl(OracleConnectionPoolDataSource dataSource) throws SQLException
	{
		m_dataSource = dataSource;
	}

	public void setMinLimit(int minLimit)
	{
		m_minLimit = minLimit;
	}

	public void setMaxLimit(int maxLimit)
	{
		m_maxLimit = maxLimit;
	}

	public synchronized Connection getConnection() throws SQLException
	{
		Connection physical = m_idle.isEmpty() ? m_dataSource.openConnection() : (Connection)m_idle.remove(0);
		m_activeSize++;
		return (Connection)wrap(Connection.class, physical, physical);
	}

	public synchronized int getActiveSize()
	{
		return m_activeSize;
	}

	public synchronized int getCacheSize()
	{
		return m_activeSize + m_idle.size();
	}

	public synchronized void close() throws SQLException
	{
		for (int i = 0; i < m_idle.size(); i++)
			((Connection)m_idle.get(i)).close();
		m_idle.clear();
	}

	private synchronized void release(Connection physical) throws SQLException
	{
		m_activeSize--;
		if (!physical.isClosed() && m_idle.size() < Math.max(m_maxLimit, m_minLimit)) {
			if (!physical.getAutoCommit()) {
				physical.rollback();
				physical.setAutoCommit(true);
			}
			m_idle.add(physical);
		} else {
			physical.close();
		}
	}

	private Object wrap(Class type, Object target, Connection physical)
	{
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, new Handler(target, physical));
	}

	private class Handler implements InvocationHandler
	{
		private Object m_target;
		private Connection m_physical;
		private boolean m_closed = false;

		Handler(Object target, Connection physical)
		{
			m_target = target;
			m_physical = physical;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			// Only the connection proxy checks whether it was closed. A statement or result set
			// got from it keeps running on the physical connection after close, even once the
			// cache hands that connection out again, while statements of a closed JDBC connection
			// fail.
			if (m_target == m_physical) {
				if (name.equals("isClosed"))
					return Boolean.valueOf(m_closed || m_physical.isClosed());
				if (name.equals("close")) {
					if (!m_closed) {
						m_closed = true;
						release(m_physical);
					}
					return null;
				}
				if (m_closed)
					throw new SQLException("Closed Connection", "08003", 17008);
				if (name.equals("commit") && m_physical.getAutoCommit())
					throw new SQLException("Could not commit with auto-commit set on", "99999", 17273);
			}
			Object result;
			try {
				result = method.invoke(m_target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (result instanceof Clob)
				return new CLOB((Clob)result);
			Class type = method.getReturnType();
			if (result != null && (type == Statement.class || type == PreparedStatement.class
					|| type == CallableStatement.class || type == ResultSet.class))
				return wrap(type, result, m_physical);
			return result;
		}
	}
}
