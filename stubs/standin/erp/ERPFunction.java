/*
 * Stand-in for the ERP system's receive function (JDBC_ERP_PROC_NAME), which ERPDestination calls as
 * {?=call <name>(key, directory, file name, data)}. The H2 alias ERP_IF_RECEIVE (eai_schema.sql) maps
 * onto receive(): it records its arguments in ERP_FUNCTION_CALLS, commits them itself (the adapter
 * commits nothing after the call) and returns 0, which the adapter takes as success.
 */
package standin.erp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ERPFunction
{
	public static int receive(Connection conn, String key, String dir, String fileName, String data) throws SQLException
	{
		PreparedStatement ps = conn.prepareStatement("INSERT INTO ERP_FUNCTION_CALLS (FILE_KEY, FILE_DIR, FILE_NAME, DATA, CALL_DATE) VALUES (?, ?, ?, ?, SYSDATE)");
		try {
			ps.setString(1, key);
			ps.setString(2, dir);
			ps.setString(3, fileName);
			ps.setString(4, data);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		conn.commit();
		return 0;
	}
}
