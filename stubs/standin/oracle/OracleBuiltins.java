/*
 * Stand-in for the Oracle built-in functions H2 (MODE=Oracle) lacks: EMPTY_CLOB and SUBSTRB, bound
 * as H2 aliases in src/main/resources/sql/eai_schema.sql. SUBSTRB counts bytes in UTF-8 (an
 * AL32UTF8 database) and drops a character cut at either end.
 */
package standin.oracle;

import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class OracleBuiltins
{
	/**
	 * EMPTY_CLOB(): a non-null CLOB of length 0.
	 */
	public static Clob emptyClob(Connection conn) throws SQLException
	{
		return conn.createClob();
	}

	/**
	 * SUBSTRB(s, start): the bytes of s from start to the end.
	 */
	public static String substrb(String s, int start)
	{
		return s == null ? null : substrb(s, start, Integer.MAX_VALUE);
	}

	/**
	 * SUBSTRB(s, start, len): len bytes of s from byte start. Start 0 counts as 1, a negative
	 * start counts back from the end; an empty result is NULL, as in Oracle.
	 */
	public static String substrb(String s, int start, int len)
	{
		if (s == null || len < 1)
			return null;
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		int from = start > 0 ? start - 1 : (start == 0 ? 0 : b.length + start);
		if (from < 0 || from >= b.length)
			return null;
		int to = (int)Math.min((long)b.length, (long)from + len);
		while (from < to && (b[from] & 0xC0) == 0x80)
			from++;
		int end = to;
		if (end < b.length) {
			while (end > from && (b[end] & 0xC0) == 0x80)
				end--;
		}
		String result = new String(b, from, end - from, StandardCharsets.UTF_8);
		return result.length() == 0 ? null : result;
	}
}
