/*
 * Runs the event handler sample against an in-process ActiveMQ broker and a named in-memory H2
 * database that the schema script creates on the test's own connection. Setup shortens the
 * sample's time interval and status time gap so that status effects show within seconds. Tests
 * publish event lines, data messages and monitor messages through send, which sets the properties
 * each kind needs, and then poll the resulting tables with await. The connection, session,
 * database and handler are static and shared by all tests.
 */
package com.zentalin.eai.adapter.eventhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event handler sample (example/eventhandler) on an embedded broker and the H2 stand-in in memory:
 * each destination is fed through its JMSSource and its rows are read back.
 */
public class EventHandlerTest {
	/**
	 * INIT runs only on the test's connection. The adapter config gets the URL cut before ";INIT",
	 * so it opens the same database without rerunning the script.
	 */
	static final String URL = "jdbc:h2:mem:eventhandler7;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/eai_schema.sql'";
	static javax.jms.Connection jms;
	static Session session;
	static Connection db;
	static AdapterHandler handler;

	@BeforeAll
	static void start(@TempDir Path base) throws Exception {
		Path cfg = ExampleConfig.copy("example/eventhandler", "cfg/eventhandler.xml", base, "eventhandler7");
		// TIME_INTERVAL drops from 10000 to 500 and STATUS_TIME_GAP from 90000 to 1500, shortening
		// the cycle the status test waits on.
		Files.writeString(cfg, Files.readString(cfg).replace("jdbc:h2:/tmp/eai-h2/eai;MODE=Oracle;AUTO_SERVER=TRUE", URL.substring(0, URL.indexOf(";INIT")))
				.replace(">10000</TIME_INTERVAL>", ">500</TIME_INTERVAL>")
				.replace(">90000</STATUS_TIME_GAP>", ">1500</STATUS_TIME_GAP>"));
		jms = new ActiveMQConnectionFactory("vm://eventhandler7?broker.persistent=false&broker.useJmx=false").createConnection();
		jms.start();
		session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Opened before the handler starts, so the schema already exists when its links connect.
		db = DriverManager.getConnection(URL, "eai", "eai");
		handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg.toString()));
	}

	@AfterAll
	static void stop() throws Exception {
		handler.onClose();
		jms.close();
	}

	@Test
	public void eventLinesBecomeEventsSummaryAndServiceRows() throws Exception {
		for (String queue : new String[] { "EAI.EVENT", "EAI.EVENT8I" }) {
			// Fields are separated by ";;". The last field carries "||"-separated server info, and
			// its IP and port show up in TB_S60_SERV010.
			send(queue, "EVENT", "[N/A]       ;;[send.xml,LINK01];;EAI_170;;2024/03/01 12:00:00:000;;2024/03/01 12:00:00:000;;SYS01;;NORMAL;;started;;S0053A0100||SERVER_INFO||127.0.0.1||7001||null");
			send(queue, "EVENT", "TEST-0001-01;;[send.xml,LINK01];;EAI_108;;2024/03/01 12:00:00:000;;2024/03/01 12:00:00:500;;SYS01;;NORMAL;;ok;;TC000001 data;;2");
			for (int i = 0; i < 2; i++)
				send(queue, "EVENT", "TEST-0001-01;;[send.xml,LINK01];;EAI_110;;2024/03/01 03:00:00:000;;2024/03/01 03:00:00:500;;SYS01;;NORMAL;;ok;;TC000002 data");
			// one destination at a time: both check for and then write the same summary rows
			await("SELECT COUNT(*) FROM EAI_USER_EVENTS", queue.equals("EAI.EVENT") ? "3" : "6");
		}
		assertEquals("6", await("SELECT COUNT(*) FROM EAI_USER_EVENTS", "6"));
		// hours 00-06 count to the day before: one row, 2 events from each destination
		assertEquals("TC000001 20240301 2,TC000002 20240229 4", await("SELECT TRANSACTION_CODE||' '||EAI_SEND_DATE||' '||DATA_COUNT FROM TB_S60_SUMM010 ORDER BY 1", "TC000001 20240301 2,TC000002 20240229 4"));
		assertEquals("127.0.0.1 7001,HostName 7001", await("SELECT SERVICE_GUID||' '||EAI_SERVICE_SEQ_NO FROM TB_S60_SERV010 ORDER BY 1", "127.0.0.1 7001,HostName 7001"));
	}

	@Test
	public void messageBodiesBecomeSendDataRows() throws Exception {
		for (String queue : new String[] { "EAI.DATA", "EAI.DATA8I" }) {
			// Per queue the body lengths are 5, 2500 and 3, so two queues give the sorted LENGTH
			// values 3,3,5,5,2500,2500.
			send(queue, "TC", "short");
			send(queue, "TC", "D".repeat(2500));
			send(queue, "TC", "end");
		}
		// a message redelivered after a failed commit would come before "end" and add a row
		assertEquals("3,3,5,5,2500,2500", await("SELECT LENGTH(SEND_DATA) FROM EAI_SEND_DATA ORDER BY 1", "3,3,5,5,2500,2500"));
		// Matching the full 2500-char value in exactly two rows checks that it was stored whole,
		// once per queue.
		assertEquals("2", query("SELECT COUNT(*) FROM EAI_SEND_DATA WHERE SEND_DATA = '" + "D".repeat(2500) + "'"));
	}

	@Test
	public void statusMessagesUpdateStatusAndErrorRowsAndRaiseEaiDown() throws Exception {
		// The selector keeps only alerts whose SMS_CODE is ADAPTER_STATUS. Subscribing before
		// anything is published matters on a non-durable topic.
		MessageConsumer alerts = session.createConsumer(session.createTopic("ALERT.TOPIC"), "SMS_CODE = 'ADAPTER_STATUS'");
		// LIVE_CHECK is republished every 250 ms, up to 40 times, until a status row exists, since
		// a publish before the handler's topic subscriber is up is not delivered to it.
		for (int i = 0; i < 40 && query("SELECT COUNT(*) FROM TB_S60_STAT020").equals("0"); i++) {
			send("EAI.MONITOR", "LIVE_CHECK", "HOST1 [a.xml.L1] IS NORMAL");
			Thread.sleep(250);
		}
		// The expected rows show the result: the status row turns to ERROR with this text as its
		// description, and the error row stores TC000009 and 500 from the properties TC000009XY
		// and HTTP_212.
		send("EAI.MONITOR", "ERROR_CHECK", "timeout [a.xml.L1] HTTP_212");
		assertEquals("ERROR timeout [a.xml.L1] HTTP_212", await("SELECT BL_STATUS||' '||DESCRIPTION FROM TB_S60_STAT020", "ERROR timeout [a.xml.L1] HTTP_212"));
		assertEquals("L1 TC000009 500", await("SELECT LOCAL_QUEUE_NAME||' '||TRANSACTION_CODE||' '||ERROR_RETURN_VALUE FROM TB_S60_UERR010", "L1 TC000009 500"));
		// No live checks follow, so the alert is expected once the shortened status gap has
		// passed; receive waits up to 15 s.
		Message down = alerts.receive(15000);
		assertTrue(((TextMessage) down).getText().startsWith("EAI Down in HOST1"));
	}

	@Test
	public void singleNonSkipCodeIsKept() throws Exception {
		// Writes a one-line config into the system temp folder, not the @TempDir, to check that a
		// single ORA_NONSKIP_CODE value is kept.
		Path cfg = Files.createTempFile("eventsummary", ".cfg");
		Files.writeString(cfg, "ORA_NONSKIP_CODE=1017\n");
		DBConfigHandler config = new DBConfigHandler();
		config.loadConfigFile(cfg.toString());
		assertTrue(config.checkNonSkip("1017"));
	}

	/**
	 * TC messages get a nanoTime sequence so each is distinct. Types other than TC and EVENT get
	 * fixed monitor properties and are rewritten to MONITOR, so the source and target types say
	 * MONITOR while MONITOR_TYPE keeps the given type. EAI.MONITOR is sent as a topic; every other
	 * name is sent as a queue.
	 */
	static void send(String queue, String type, String text) throws Exception {
		TextMessage msg = session.createTextMessage(text);
		msg.setStringProperty("INTERFACEID", "TEST-0001-01");
		msg.setStringProperty("Timestamp", "2024/03/01 12:00:00:000");
		if (type.equals("TC")) {
			msg.setStringProperty("SequenceNumber", "" + System.nanoTime());
			msg.setStringProperty("SEQ_TIMESTAMP", "" + System.currentTimeMillis());
			msg.setStringProperty("TC_DATA_TYPE", "TC_DATA_TYPE_TEXT");
			msg.setStringProperty("SRC_PC", "SENDHOST");
		} else if (!type.equals("EVENT")) {
			for (String p : new String[] { "HOST_NAME=HOST1", "ADAPTER_NAME=a.xml", "LINK_NAME=L1", "IP_NUMBERS=127.0.0.1", "EAI_RECEIVE_TIMESTAMP=2024/03/01 12:00:01:000",
					"TRANSACTION_CODE=TC000009XY", "ERROR_RETURN_VALUE=HTTP_212", "MONITOR_TYPE=" + type, "ADAPTER_STATUS=" + (type.equals("LIVE_CHECK") ? "NORMAL" : "ERROR") })
				msg.setStringProperty(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
			type = "MONITOR";
		}
		msg.setStringProperty("INTERFACE_SOURCE_TYPE", type);
		msg.setStringProperty("INTERFACE_TARGET_TYPE", type);
		session.createProducer(queue.equals("EAI.MONITOR") ? session.createTopic(queue) : session.createQueue(queue)).send(msg);
	}

	/** Polls up to 15 s until the query gives expected (rows joined by ","); returns what it last gave. */
	static String await(String sql, String expected) throws Exception {
		// The first query runs before any sleep, so a result that already matches returns at once.
		String got = query(sql);
		for (int i = 0; i < 60 && !got.equals(expected); i++) {
			Thread.sleep(250);
			got = query(sql);
		}
		return got;
	}

	/**
	 * Joins rows with ',' and no trailing separator, unlike the ';'-terminated helpers in the
	 * other tests; no rows give "".
	 */
	static String query(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next())
				rows.append(rows.length() > 0 ? "," : "").append(rs.getString(1));
		}
		return rows.toString();
	}
}
