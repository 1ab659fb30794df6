/*
 * Runs the queue-monitor sample against an in-JVM broker and an in-memory H2 database, once with
 * cfg/qmon.xml and once with the DB source of cfg/dbqmon.xml. Each test loads a queue with three
 * timestamped messages, starts the adapter, then reads the alert text from ALERT.TOPIC and the row
 * written to TB_S60_QMON010. The topic consumer is made before the adapter starts, so the first
 * alert is not missed.
 */
package com.zentalin.eai.adapter.qmon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.List;

import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.jbossmq.MessageStore;

public class QMonTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between the separate connections
	 * opened by the adapter and by sql(); INIT runs the schema script when a connection opens.
	 */
	static final String DB = ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/eai_schema.sql'";

	@TempDir
	Path base;

	Session session;
	MessageConsumer alerts;

	/** Starts the vm:// broker <name>, listens on ALERT.TOPIC and puts 3 messages stamped seqTimestamp on queue. */
	void broker(String name, String queue, long seqTimestamp) throws Exception {
		javax.jms.Connection conn = new ActiveMQConnectionFactory("vm://" + name + "?broker.persistent=false").createConnection();
		conn.start();
		session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		alerts = session.createConsumer(session.createTopic("ALERT.TOPIC"));
		MessageProducer producer = session.createProducer(session.createQueue(queue));
		for (int i = 0; i < 3; i++) {
			TextMessage m = session.createTextMessage("m" + i);
			m.setStringProperty("SEQ_TIMESTAMP", "" + seqTimestamp);
			producer.send(m);
		}
	}

	/** The sample cfg on the vm:// broker and in-memory H2 <name>, polling every 500 ms. */
	String sample(String cfg, String name) throws Exception {
		Path file = ExampleConfig.copy("example/qmon", cfg, base, name);
		Files.writeString(file, Files.readString(file).replace("tcp://localhost:61620", "vm://" + name + "?broker.persistent=false")
				.replace("/tmp/eai-h2/eai;MODE=Oracle;AUTO_SERVER=TRUE", "mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1")
				.replace("example/qmon/config", base + "/config").replace(">10000<", ">500<"));
		return file.toString();
	}

	static List<Object> sql(String name, String sql, Object... args) throws Exception {
		PreparedStatement ps = DriverManager.getConnection("jdbc:h2:mem:" + name + DB, "eai", "eai").prepareStatement(sql);
		for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
		// execute is false for an INSERT or DELETE, which makes the method return null; for a
		// query only the first row is read, and the second column comes back as an int so that it
		// equals the literal 3 in the assertions.
		if (!ps.execute()) return null;
		ResultSet rs = ps.getResultSet();
		rs.next();
		return List.of(rs.getObject(1), rs.getInt(2), rs.getObject(3));
	}

	String alert() throws Exception {
		// receive gives null after 10 s with no alert, and getText then fails the test.
		return ((TextMessage) alerts.receive(10000)).getText();
	}

	@Test
	public void defaultSourceReadsDepthOverJmx() throws Exception {
		broker("qmon1", "QMON.TEST", System.currentTimeMillis());
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(sample("cfg/qmon.xml", "qmon1")));
		// queueMonitor.cfg QMON.=2: depth 3 is past the limit
		assertEquals("[]QMONDB의 QMON.TEST큐 3건,0분지연", alert());
		assertEquals(List.of("QMON.TEST", 3, "QMONDB"), sql("qmon1", "SELECT LOCAL_QUEUE_NAME, DATA_COUNT, CREATED_OBJECT_ID FROM TB_S60_QMON010"));
		handler.onClose();
	}

	@Test
	public void dbSourceCountsMessageTable() throws Exception {
		// Stamped 600000 ms, that is 10 minutes, in the past; the expected text carries 10 where
		// the other test, stamped now, carries 0.
		broker("qmon2", "QMON.DB", System.currentTimeMillis() - 600000);
		MessageStore.main(new String[] { "vm://qmon2?broker.persistent=false", "jdbc:h2:mem:qmon2" + DB, "eai", "eai", "QMON.DB" });
		// Gives QMON.DB the label "DB queue", which appears in the brackets that open the alert
		// and are empty in the other test.
		sql("qmon2", "INSERT INTO TB_S60_QNAM010 VALUES (?, ?)", "QMON.DB", "DB queue");
		AdapterHandler handler = new AdapterHandler();
		// the single link starts in this thread: the source's polling loop must not hold it
		assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(30), () -> handler.initialize(sample("cfg/dbqmon.xml", "qmon2"))));
		assertEquals("[DB queue]DBQMON의 QMON.DB큐 3건,10분지연", alert());
		assertEquals(List.of("QMON.DB", 3, "DBQMON"), sql("qmon2", "SELECT LOCAL_QUEUE_NAME, DATA_COUNT, CREATED_OBJECT_ID FROM TB_S60_QMON010"));
		// the label is kept from the first alert
		sql("qmon2", "DELETE FROM TB_S60_QNAM010");
		// One alert is discarded first, since it may have been built before the delete; the next
		// one must still carry the label.
		alert();
		assertEquals("[DB queue]DBQMON의 QMON.DB큐 3건,10분지연", alert());
		handler.onClose();
	}
}
