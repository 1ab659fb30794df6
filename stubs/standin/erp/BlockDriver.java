/*
 * Stand-in for the Oracle database's running of anonymous PL/SQL blocks (BEGIN ... END;), which the
 * H2 Oracle-mode stand-in lacks. JDBC driver for URLs jdbc:plsql:<H2 URL without "jdbc:">: it opens
 * the H2 connection and, where a statement is prepared from a block, prepares the block's statements
 * and runs them in turn (parameters numbered across the block). All other SQL goes to H2 unchanged.
 */
package standin.erp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class BlockDriver implements Driver
{
	private static final String PREFIX = "jdbc:plsql:";

	static {
		try {
			DriverManager.registerDriver(new BlockDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		final Connection conn = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class }, (p, m, a) -> {
			String body = m.getName().equals("prepareStatement") && a.length == 1 ? blockBody((String) a[0]) : null;
			return body == null ? call(conn, m, a) : prepareBlock(conn, body);
		});
	}

	/** the text between BEGIN and END; or null when sql is no block */
	private static String blockBody(String sql)
	{
		String s = sql == null ? "" : sql.trim();
		String u = s.toUpperCase();
		return u.startsWith("BEGIN") && u.endsWith("END;") ? s.substring(5, s.length() - 4) : null;
	}

	private static PreparedStatement prepareBlock(Connection conn, String body) throws SQLException
	{
		final List<PreparedStatement> parts = new ArrayList<>();
		final List<Integer> counts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		// Splitting at each semicolon outside quotes leaves only plain SQL statements, run one
		// after another. So DECLARE, IF, loops and other PL/SQL that Oracle would run are not
		// understood here.
		for (char c : (body + ";").toCharArray()) {
			if (c == '\'')
				quoted = !quoted;
			if (c == ';' && !quoted) {
				if (sb.toString().trim().length() > 0) {
					PreparedStatement ps = conn.prepareStatement(sb.toString());
					parts.add(ps);
					counts.add(ps.getParameterMetaData().getParameterCount());
				}
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(), new Class[] { PreparedStatement.class }, (p, m, a) -> {
			String name = m.getName();
			if (name.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
				int index = (Integer) a[0];
				for (int i = 0; i < parts.size(); index -= counts.get(i++)) {
					if (index <= counts.get(i)) {
						a[0] = index;
						return call(parts.get(i), m, a);
					}
				}
				throw new SQLException("Invalid parameter index " + a[0]);
			}
			if (name.equals("executeUpdate") || name.equals("execute") || name.equals("close")) {
				int count = 0;
				// Statements run in turn, and a failure leaves the earlier ones' changes in place.
				// Oracle instead undoes the whole anonymous block when an exception leaves it
				// unhandled.
				for (PreparedStatement ps : parts) {
					if (name.equals("close"))
						ps.close();
					else
						count += ps.execute() ? 0 : ps.getUpdateCount();
				}
				return name.equals("executeUpdate") ? (Object) count : name.equals("execute") ? (Object) Boolean.FALSE : null;
			}
			throw new SQLFeatureNotSupportedException(name + " on a PL/SQL block");
		});
	}

	private static Object call(Object target, Method m, Object[] a) throws Throwable
	{
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
