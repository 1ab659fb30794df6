/*
 * Part of the H2 (MODE=Oracle) stand-in for the adapter's Oracle database: an H2 event listener,
 * named by DATABASE_EVENT_LISTENER in the JDBC URLs, that lets one connection at a time run the
 * schema script of INIT=RUNSCRIPT. Connections that open a new database together would otherwise
 * create the same alias or sequence at once, and all but one would fail.
 */
package standin.oracle;

import java.sql.SQLException;
import java.util.concurrent.locks.ReentrantLock;

import org.h2.api.DatabaseEventListener;

public class SchemaGate implements DatabaseEventListener
{
	private static final ReentrantLock SCRIPT = new ReentrantLock();

	public void setProgress(int state, String name, long x, long max)
	{
		if (name == null || !name.startsWith("RUNSCRIPT"))
			return;
		if (state == STATE_STATEMENT_START)
			SCRIPT.lock();
		else if (state == STATE_STATEMENT_END && SCRIPT.isHeldByCurrentThread())
			SCRIPT.unlock();
	}

	public void exceptionThrown(SQLException e, String sql)
	{
		while (SCRIPT.isHeldByCurrentThread())
			SCRIPT.unlock();
	}
}
