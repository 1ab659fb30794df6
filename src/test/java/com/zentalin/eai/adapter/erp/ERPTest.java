/*
 * Runs the ERP sample's receiving and sending adapters together on one in-process ActiveMQ broker
 * and one named in-memory H2 database, which setup creates from the schema script before either
 * adapter starts. Tests send messages or write parameter rows, then read results from tables, the
 * reply topic or the ERP.OUT queue; table checks go through await because delivery is
 * asynchronous. A static session is shared by the helpers and tests, and the two handlers, the JMS
 * connection and the database connection are each closed once after all tests.
 */
package com.zentalin.eai.adapter.erp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** example/erp run by the adapter programs (erp-recv.xml, erp-send.xml) on an embedded broker and an in-memory H2. */
public class ERPTest {
	static final String URL = "jdbc:h2:mem:erp9;MODE=Oracle;DB_CLOSE_DELAY=-1;";
	/**
	 * Non-persistent embedded broker with JMX off; the same string is written into both configs,
	 * with & escaped for XML.
	 */
	static final String BROKER = "vm://erp9?broker.persistent=false&broker.useJmx=false";
	@TempDir
	static Path base;
	static AdapterHandler recv, send;
	static Connection db;
	static javax.jms.Connection jms;
	static Session session;

	@BeforeAll
	static void start() throws Exception {
		Path cfg = ExampleConfig.copy("example/erp", "cfg/erp-recv.xml", base, "erp9");
		// Both configs get the broker and database URLs. URL.substring(5) drops the leading
		// "jdbc:" because the sample text being replaced starts at "h2:".
		for (Path p : new Path[] { cfg, cfg.resolveSibling("erp-send.xml") })
			Files.writeString(p, Files.readString(p).replace("tcp://localhost:61629", BROKER.replace("&", "&amp;"))
					.replace("h2:/tmp/eai-h2/erp;MODE=Oracle;AUTO_SERVER=TRUE;", URL.substring(5)));
		// The file test expects received files to be recorded under this folder, so it must exist
		// before the adapters start.
		Files.createDirectories(base.resolve("recv"));
		// INIT runs the schema script on this first connection, so the tables exist before either
		// adapter connects.
		db = DriverManager.getConnection(URL + "INIT=RUNSCRIPT FROM 'classpath:sql/eai_schema.sql'", "eai", "eai");
		jms = new ActiveMQConnectionFactory(BROKER).createConnection();
		jms.start();
		session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
		recv = new AdapterHandler();
		assertEquals(0, recv.initialize(cfg.toString()));
		send = new AdapterHandler();
		assertEquals(0, send.initialize(cfg.resolveSibling("erp-send.xml").toString()));
	}

	@AfterAll
	static void stop() throws Exception {
		send.onClose();
		recv.onClose();
		jms.close();
		db.close();
	}

	static String rows(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next()) sb.append(rs.getString(1)).append(';');
		}
		return sb.toString();
	}

	static String await(String sql, String expected) throws Exception {
		for (int i = 0; i < 100 && !rows(sql).equals(expected); i++) Thread.sleep(100);
		return rows(sql);
	}

	/**
	 * The data doubles as SequenceNumber and SEQ_TIMESTAMP; target is stored as
	 * INTERFACE_TARGET_TYPE.
	 */
	static Message message(String id, String target, String data) throws Exception {
		Message m = session.createTextMessage(data);
		m.setStringProperty("INTERFACEID", id);
		m.setStringProperty("INTERFACE_SOURCE_TYPE", "TC");
		m.setStringProperty("INTERFACE_TARGET_TYPE", target);
		m.setStringProperty("SequenceNumber", data);
		m.setStringProperty("SEQ_TIMESTAMP", data);
		return m;
	}

	/**
	 * ERP.OUT can carry text or bytes messages. A bytes body is read in full and decoded as UTF-8,
	 * so an empty one gives "".
	 */
	static String body(Message m) throws Exception {
		if (m instanceof TextMessage) return ((TextMessage) m).getText();
		byte[] b = new byte[(int) ((BytesMessage) m).getBodyLength()];
		((BytesMessage) m).readBytes(b);
		return new String(b, "UTF-8");
	}

	@Test
	public void dbMessageRunsTheMacroOneRowPerRecordAndRepliesWithToq() throws Exception {
		// The consumer is created before sending because a non-durable topic delivers only to
		// subscribers present at publish time.
		MessageConsumer reply = session.createConsumer(session.createTopic("ERP.REPLY"));
		// An 8-char key, then two 20-char records, each a 10-char order number, a 6-char item and
		// a 4-digit quantity, e.g. ORD0000001 ITEM01 0012 becomes quantity 12.
		session.createProducer(session.createQueue("ERP.IN")).send(message("ERP-DB01", "DB", "ORDR0001ORD0000001ITEM010012ORD0000002ITEM020003"));
		String text = ((TextMessage) reply.receive(10000)).getText();
		assertEquals("ORD0000001|ITEM01|12;ORD0000002|ITEM02|3;",
				await("SELECT ORDER_NO||'|'||ITEM_CODE||'|'||QTY FROM EX_ERP_ORDER WHERE ORDER_NO LIKE 'ORD000000_' ORDER BY 1", "ORD0000001|ITEM01|12;ORD0000002|ITEM02|3;"));
		// The reply is the key plus the table's total row count padded to 4 digits, e.g. 2 rows
		// give ORDERS=0002. The count covers every row in EX_ERP_ORDER, not just these two.
		assertEquals("ORDR0001 ORDERS=" + rows("SELECT LPAD(COUNT(*), 4, '0') FROM EX_ERP_ORDER").replace(";", ""), text);
	}

	@Test
	public void textAndFileMessagesCallTheErpFunction() throws Exception {
		Path in = Files.createDirectories(base.resolve("in"));
		Files.writeString(in.resolve("ERPF0001.dat"), "ERPF0001 line\n");
		// Both end in ERP_FUNCTION_CALLS: the text row has no dir or name and the file row no
		// data, hence the NVL '-' in the query.
		assertEquals(0, send.sendTC("ERP-TC01", "ERPK0001 text", 4));
		assertEquals(0, send.sendFile("ERP-FL01", in.toString(), "ERPF0001.dat"));
		// The file row records the receiving folder base/recv, not the folder it was sent from.
		String expected = "ERPK0001|-|-|ERPK0001 text;ERPF0001|" + base.resolve("recv") + "|ERPF0001.dat|-;";
		assertEquals(expected, await("SELECT FILE_KEY||'|'||NVL(FILE_DIR,'-')||'|'||NVL(FILE_NAME,'-')||'|'||NVL(CAST(DATA AS VARCHAR),'-') "
				+ "FROM ERP_FUNCTION_CALLS ORDER BY CALL_SEQ", expected));
	}

	@Test
	public void groupSendSendsMsgFileAndDbRowsAndDeletesThem() throws Exception {
		Path out = Files.createDirectories(base.resolve("out-src"));
		Files.writeString(out.resolve("ERPS0001.dat"), "ERPS0001 group file\n");
		// The DB row's parameter is this order's number; its expected output is the row at fixed
		// width, GRP0000009ITEM090009.
		db.createStatement().execute("INSERT INTO EX_ERP_ORDER VALUES ('GRP0000009', 'ITEM09', 9)");
		// One GRP01 row per type (MSG, FILE, DB); sendERPGroup should send each and then delete
		// them.
		db.createStatement().execute("INSERT INTO EAI_INTERFACE_PARAMETERS (INTERFACE_SEQ, INTERFACE_ID, DBSERVICE_NAME, INTERFACE_GROUP, "
				+ "INTERFACE_TYPE, PARAMETER01, PARAMETER02) VALUES (1, 'ERP-MSG01', 'ERP', 'GRP01', 'MSG', 'MSGK0001 hello', NULL), "
				+ "(2, 'ERP-FIL01', 'ERP', 'GRP01', 'FILE', '" + out + "', 'ERPS0001.dat'), (3, 'ERP-SDB01', 'ERP', 'GRP01', 'DB', 'GRP0000009', NULL)");
		((ERPSource) ((Adapter) send.getAdapters().get("ERPSEND")).getSource("ERPSRC")).sendERPGroup("GRP01");
		MessageConsumer queue = session.createConsumer(session.createQueue("ERP.OUT"));
		StringBuilder got = new StringBuilder();
		// Four messages come from three rows: the FILE row is expected to give the file content
		// followed by an empty-bodied message.
		for (int i = 0; i < 4; i++) {
			Message m = queue.receive(5000);
			got.append(m.getStringProperty("INTERFACEID")).append('|').append(body(m)).append(';');
		}
		assertEquals("ERP-MSG01|MSGK0001 hello;ERP-FIL01|ERPS0001 group file\n;ERP-FIL01|;ERP-SDB01|GRP0000009ITEM090009;", got.toString());
		assertEquals("", rows("SELECT INTERFACE_ID FROM EAI_INTERFACE_PARAMETERS WHERE INTERFACE_GROUP = 'GRP01'"));
	}

	@Test
	public void macroBranchesOnBufferValuesAndReturnCodesAndRollsBack() throws Exception {
		// Worked cases from the expected rows. For TESTKEEPBR0000000105, FLAG (4 chars at 4) is
		// KEEP, so no jump; $SETBASE 0 8 moves past the 8-char header, so NO is BR00000001, QTY is
		// 05, and the row is inserted and committed. For TESTDROP…, the flag jumps to SKIP, which
		// inserts only the 8-char key, leaving QTY null.
		Files.writeString(base.resolve("config/ifd/mco/T-BR01.mco"), String.join("\n", "# branch test",
				"$$_STR_MACRO T-BR01", "$IF F$B0:FLAG:4:4 != KEEP GOTO SKIP", "$SETBASE 0 8", "$SQL $R_LEN 12", "BEGIN",
				"INSERT INTO EX_ERP_ORDER ( ORDER_NO , QTY ) VALUES ( F$B0:NO:0:10 , F$B0:QTY:10:2 ) ;", "END;",
				"$IF $RETURN = 0000 GOTO DONE", "$DBROLLBACK", "$LABEL SKIP", "$SQL $LEN", "BEGIN",
				"INSERT INTO EX_ERP_ORDER ( ORDER_NO ) VALUES ( F$B0:KEY:0:8 )", "END;", "$LABEL DONE", "$DBCOMMIT", ""));
		Adapter adapter = (Adapter) recv.getAdapters().get("ERPRECV");
		adapter.sendData(message("T-BR01", "DB", "TESTKEEPBR0000000105"), "ERPDEST", true);
		adapter.sendData(message("T-BR01", "DB", "TESTDROPBR0000000206"), "ERPDEST", true);
		// Two 12-char records, the second with QTY 0X. The insert fails, $RETURN is not 0000,
		// $DBROLLBACK also undoes BR00000003 (absent from the rows below), and sendData is
		// expected to throw.
		assertThrows(Exception.class, () -> adapter.sendData(message("T-BR01", "DB", "TESTKEEPBR0000000307BR000000040X"), "ERPDEST", true));
		assertEquals("BR00000001|5;TESTDROP|-;", rows("SELECT ORDER_NO||'|'||NVL(TO_CHAR(QTY),'-') FROM EX_ERP_ORDER "
				+ "WHERE ORDER_NO LIKE 'BR%' OR ORDER_NO LIKE 'TEST%' ORDER BY 1"));
	}
}
