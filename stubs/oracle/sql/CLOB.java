/*
 * Stand-in for the Oracle CLOB class (no Oracle server here). Holds the text of a CLOB read from
 * the H2 stand-in database; putString writes into it, and it is stored back through
 * PreparedStatement.setClob. Only the members the adapter calls, plus those java.sql.Clob needs.
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class CLOB implements Clob
{
	private StringBuilder m_text = new StringBuilder();

	public CLOB(Clob clob) throws SQLException
	{
		if (clob != null)
			m_text.append(clob.getSubString(1, (int)clob.length()));
	}

	/**
	 * Writes str over the text from position pos (1 = first character), growing it as needed.
	 */
	public int putString(long pos, String str) throws SQLException
	{
		return setString(pos, str);
	}

	public long length()
	{
		return m_text.length();
	}

	public String getSubString(long pos, int length) throws SQLException
	{
		if (pos < 1 || pos > m_text.length() + 1 || length < 0)
			throw new SQLException("Invalid argument(s)", "99999", 17068);
		return m_text.substring((int)pos - 1, (int)Math.min(m_text.length(), pos - 1 + length));
	}

	public Reader getCharacterStream()
	{
		return new StringReader(m_text.toString());
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException
	{
		return new StringReader(getSubString(pos, (int)length));
	}

	public InputStream getAsciiStream()
	{
		return new ByteArrayInputStream(m_text.toString().getBytes(StandardCharsets.US_ASCII));
	}

	public long position(String searchstr, long start)
	{
		int index = m_text.indexOf(searchstr, (int)start - 1);
		return index < 0 ? -1 : index + 1;
	}

	public long position(Clob searchstr, long start) throws SQLException
	{
		return position(searchstr.getSubString(1, (int)searchstr.length()), start);
	}

	public int setString(long pos, String str) throws SQLException
	{
		return setString(pos, str, 0, str.length());
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException
	{
		if (pos < 1 || pos > m_text.length() + 1)
			throw new SQLException("Invalid argument(s)", "99999", 17068);
		int start = (int)pos - 1;
		m_text.replace(start, Math.min(m_text.length(), start + len), str.substring(offset, offset + len));
		return len;
	}

	public OutputStream setAsciiStream(long pos) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public Writer setCharacterStream(long pos) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len)
	{
		m_text.setLength((int)len);
	}

	public void free()
	{
		m_text = new StringBuilder();
	}
}
