/*
 * Runs the DB sample adapter against an in-process ActiveMQ broker and a named in-memory H2
 * database in Oracle mode. Setup rewrites the copied config to those URLs, starts the adapters,
 * waits for each to finish initializing, and only then opens the test's own database connection.
 * Tests send customer records as JMS messages and poll the table, expect a bad record on the dead
 * letter queue, run the DB source directly, and parse the query and layout files. The static
 * handler and connection are shared by all tests and closed once at the end.
 */
package com.zentalin.eai.adapter.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryHandler;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceColumnInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceTableInfo;
import com.zentalin.eai.adapter.db.query.factor.DBPrimarySQL;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * example/db run by the adapter program on an embedded broker and an in-memory H2 (Oracle mode) that does not
 * exist before the two links open it at the same time (BACK_GROUND_CONN), each running the schema script.
 */
public class DBInterfaceTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open, so
	 * the adapters and the test see one database.
	 */
	static final String URL = "jdbc:h2:mem:db8;MODE=Oracle;DB_CLOSE_DELAY=-1;";
	@TempDir
	static Path base;
	static AdapterHandler handler;
	static Connection db;

	@BeforeAll
	static void start() throws Exception {
		Path cfg = ExampleConfig.copy("example/db", "cfg/db-adapter.xml", base, "db8");
		// Besides the two URL swaps, ONMESSAGE_WAIT_TIME 100 is added to the EAI.DB.CUST queue
		// entry; & is written as &amp; because the text sits in XML.
		Files.writeString(cfg, Files.readString(cfg).replace("tcp://localhost:61628", "vm://db8?broker.persistent=false&amp;broker.useJmx=false")
				.replace("jdbc:h2:/tmp/eai-h2/eai;MODE=Oracle;AUTO_SERVER=TRUE;", URL)
				.replace("<QUEUE_NAME>EAI.DB.CUST</QUEUE_NAME>", "<QUEUE_NAME>EAI.DB.CUST</QUEUE_NAME><ONMESSAGE_WAIT_TIME>100</ONMESSAGE_WAIT_TIME>"));
		handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg.toString()));
		// initialize returns before the links finish, so each adapter's isInitComplete is polled
		// every 50 ms, with no time limit.
		for (Object a : handler.getAdapters().values())
			while (!((Adapter) a).isInitComplete()) Thread.sleep(50);
		// Opened after the adapters' init, by which time the schema script has created the tables.
		db = DriverManager.getConnection(URL, "eai", "eai");
	}

	@AfterAll
	static void stop() throws Exception {
		handler.onClose();
		db.close();
	}

	/**
	 * Appends ';' after each row's first column, so two rows give "a;b;" and none give "".
	 */
	static String rows(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next()) sb.append(rs.getString(1)).append(';');
		}
		return sb.toString();
	}

	/**
	 * Each call opens its own connection to the broker the adapter created. The records text
	 * doubles as SequenceNumber and SEQ_TIMESTAMP, so each message's values differ. A record is 28
	 * chars: a 6-char id, a 20-char name and a 2-char grade, as the layout check below confirms.
	 */
	static void put(String records) throws Exception {
		javax.jms.Connection c = new ActiveMQConnectionFactory("vm://db8").createConnection();
		Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Message m = s.createTextMessage(records);
		m.setStringProperty("INTERFACEID", "DB-CUST-01");
		m.setStringProperty("INTERFACE_SOURCE_TYPE", "DB");
		m.setStringProperty("INTERFACE_TARGET_TYPE", "DB");
		m.setStringProperty("SequenceNumber", records);
		m.setStringProperty("SEQ_TIMESTAMP", records);
		s.createProducer(s.createQueue("EAI.DB.CUST")).send(m);
		c.close();
	}

	/**
	 * Re-queries every 100 ms for up to 10 s, then returns the last result so a failed assert
	 * shows what arrived.
	 */
	static String await(String sql, String expected) throws Exception {
		for (int i = 0; i < 100 && !rows(sql).equals(expected); i++) Thread.sleep(100);
		return rows(sql);
	}

	@Test
	public void dbDestinationInsertsThenUpdatesRecords() throws Exception {
		String q = "SELECT CUST_ID||'|'||CUST_NAME||'|'||GRADE FROM EX_DB_CUSTOMER ORDER BY 1";
		// Neither id exists yet, so the primary COUNT(*) gives 0 and the negative post SQL
		// (INSERT) runs for both records.
		put("C00001Kim Minsu           A1C00002Lee Jiyoung         B2");
		assertEquals("C00001|Kim Minsu|A1;C00002|Lee Jiyoung|B2;", await(q, "C00001|Kim Minsu|A1;C00002|Lee Jiyoung|B2;"));
		// C00002 now exists, so COUNT(*) gives 1 and the positive post SQL (UPDATE) replaces its
		// name and grade. The padding spaces of the name field do not show in the result.
		put("C00002Lee Jiyoung Park    A3");
		assertEquals("C00001|Kim Minsu|A1;C00002|Lee Jiyoung Park|A3;", await(q, "C00001|Kim Minsu|A1;C00002|Lee Jiyoung Park|A3;"));
	}

	@Test
	public void aRecordThatFailsIsRolledBackNotLost() throws Exception {
		put("C00003short");	// not a whole 28-byte record
		javax.jms.Connection c = new ActiveMQConnectionFactory("vm://db8").createConnection();
		c.start();
		// After its redeliveries the record is expected on ActiveMQ's default dead letter queue
		// rather than dropped; receive waits up to 20 s.
		Message dead = c.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(new ActiveMQQueue("ActiveMQ.DLQ")).receive(20000);
		c.close();
		assertEquals("C00003short", ((TextMessage) dead).getText());
	}

	@Test
	public void dbSourceRunsEachParameterRowAndDeletesIt() throws Exception {
		// Two rows belong to service SVC and one to OTHER; only the SVC rows should be run and
		// deleted.
		db.createStatement().execute("INSERT INTO EAI_INTERFACE_PARAMETERS (INTERFACE_SEQ, INTERFACE_ID, DBSERVICE_NAME, "
				+ "PARAMETER01, PARAMETER02, PARAMETER03) VALUES (1, 'DB-ORDER-01', 'SVC', 'O1', 'IT-A', '3'), "
				+ "(2, 'DB-ORDER-01', 'SVC', 'O2', 'IT-B', '5'), (3, 'DB-ORDER-01', 'OTHER', 'O9', 'IT-Z', '9')");
		Adapter adapter = (Adapter) handler.getAdapters().get("DBSEND");
		// Called directly on the DBSEND adapter, so the rows can be checked right after without
		// polling.
		adapter.sendData(new ActiveMQTextMessage(), "SVC", "DBSRC01", true);
		assertEquals("O1|IT-A|3|SENT;O2|IT-B|5|SENT;", rows("SELECT ORDER_NO||'|'||ITEM_CODE||'|'||QTY||'|'||STATUS FROM EX_DB_ORDER ORDER BY 1"));
		assertEquals("OTHER;", rows("SELECT DBSERVICE_NAME FROM EAI_INTERFACE_PARAMETERS"));
	}

	@Test
	public void queryAndLayoutFilesParse() throws Exception {
		DBInterfaceQueryHandler files = new DBInterfaceQueryHandler(base.toString());
		DBInterfaceQuery query = files.getInterfaceQuery("DB-CUST-01", -1);
		DBPrimarySQL sql = query.getPrimarySQL("0");
		assertEquals(1, query.getPrimarySQLCount());
		assertEquals("SELECT COUNT(*) FROM EX_DB_CUSTOMER WHERE CUST_ID = ?", sql.getQuery());
		assertEquals("UPDATE", sql.getPositivePostSQL().getType());
		assertEquals("INSERT", sql.getNegativePostSQL().getType());
		assertEquals("1:3", files.getInterfaceQuery("DB-ORDER-01", 1).getPrimarySQL("0").getParamRange());
		// The order query defines no negative post SQL, so null comes back.
		assertNull(files.getInterfaceQuery("DB-ORDER-01", 1).getPrimarySQL("0").getNegativePostSQL());

		DBInterfaceTableInfo table = files.getInterfaceLayout("DB-CUST-01", -1).getTableInfo("0");
		assertEquals(28, files.getInterfaceLayout("DB-CUST-01", -1).getInterfaceLength());
		assertEquals("CUST_NAME,GRADE,CUST_ID,", names(table.getApplyColumnList()));
		assertEquals("CUST_ID,", names(table.getKeyColumnList()));
		// Apply list index 1 is GRADE, which starts at 26 = 6 (id) + 20 (name).
		assertEquals(26, ((DBInterfaceColumnInfo) table.getApplyColumnList().get(1)).getStartIndex());
	}

	/**
	 * Puts a comma after each name, so the expected strings end with ','.
	 */
	static String names(java.util.List<?> columns) {
		StringBuilder sb = new StringBuilder();
		for (Object c : columns) sb.append(((DBInterfaceColumnInfo) c).getName()).append(',');
		return sb.toString();
	}
}
