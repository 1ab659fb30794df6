/*
 * Starts one adapter per class from the example/delivery sample and checks four delivery paths: a
 * refused listener call is redelivered, a JMS source is forwarded to DLV.OUT, a file is handed
 * over whole with its source moved, and a duplicate is dropped. All tests share the adapter, the
 * listener, the delivered queue and a JMS connection to the same in-JVM broker, and they tell
 * their deliveries apart by payload.
 */
package com.zentalin.eai.adapter.jms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AUTO_LAUNCH delivery of example/delivery through the adapter as a user program starts it. */
public class JMSDeliveryTest {
	@TempDir
	static Path base;
	static AdapterHandler handler;
	static Connection connection;
	static BlockingQueue<String> delivered = new LinkedBlockingQueue<>();
	static Set<String> seen = ConcurrentHashMap.newKeySet();

	@BeforeAll
	static void start() throws Exception {
		Path cfg = ExampleConfig.copy("example/delivery", "cfg/delivery.xml", base, "dlv");
		Files.createDirectories(base.resolve("out"));
		Files.createDirectories(base.resolve("done"));
		handler = new AdapterHandler();
		// seen.add runs only for payloads starting with "fail" and is true only the first time, so
		// "fail once" gets -1 and then 0 on its redelivery; any other payload gets 0.
		handler.registerDataListener((id, data, code) -> {
			delivered.add(id + " " + data);
			return data.startsWith("fail") && seen.add(data) ? -1 : 0;
		});
		assertEquals(0, handler.initialize(cfg.toString()));
		connection = new ActiveMQConnectionFactory("vm://dlv").createConnection();
		connection.start();
	}

	@AfterAll
	static void stop() throws Exception {
		connection.close();
		handler.onClose();
	}

	@Test
	public void listenerFailureRollsBackAndRedelivers() throws Exception {
		assertEquals(0, handler.sendTC("DLV-0001-01", "fail once", 0));
		// The first poll is the refused delivery and the second its redelivery; nothing more
		// within 1 s shows that the accepted one is not sent again.
		assertEquals("DLV-0001-01 fail once", delivered.poll(10, TimeUnit.SECONDS));
		assertEquals("DLV-0001-01 fail once", delivered.poll(10, TimeUnit.SECONDS));
		assertNull(delivered.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void jmsSourceForwardsToDestination() throws Exception {
		assertEquals(0, handler.sendTC("DLV-0001-02", "hello fwd", 0));
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// receive gives null after 10 s with no message, which fails the next line with a
		// NullPointerException.
		TextMessage out = (TextMessage) session.createConsumer(session.createQueue("DLV.OUT")).receive(10000);
		assertEquals("hello fwd", out.getText());
		assertEquals("DLV-0001-02", out.getStringProperty("INTERFACEID"));
		session.close();
	}

	@Test
	public void fileArrivesWholeAndSourceIsMoved() throws Exception {
		byte[] text = "line one\nline two\nline three\n".getBytes();
		Files.createDirectories(base.resolve("in"));
		Files.write(base.resolve("in/data.txt"), text);
		assertEquals(0, handler.sendFile("DLV-0002-01", base.resolve("in").toString(), "data.txt"));
		String got = delivered.poll(10, TimeUnit.SECONDS);
		assertTrue(got.startsWith("DLV-0002-01 "), got);
		// The prefix "DLV-0002-01 " is 11 characters of id plus a space, so substring(12) leaves
		// the data, here the path of the received file, whose bytes must match those sent.
		assertArrayEquals(text, Files.readAllBytes(Path.of(got.substring(12))));
		assertTrue(Files.exists(base.resolve("done/data.txt")));
		// the receive folder's temp directory is not opened to other users
		assertFalse(Files.getPosixFilePermissions(base.resolve("out/temp")).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void duplicateIsSkipped() throws Exception {
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Both copies carry SequenceNumber 77 and the same SEQ_TIMESTAMP, so the second is a
		// duplicate; the 2 s silence further down shows it was skipped.
		for (int i = 0; i < 2; i++) {
			TextMessage m = session.createTextMessage("once");
			m.setStringProperty("INTERFACEID", "DLV-0001-01");
			m.setStringProperty("INTERFACE_SOURCE_TYPE", "TC");
			m.setStringProperty("INTERFACE_TARGET_TYPE", "TC");
			m.setStringProperty("SequenceNumber", "77");
			m.setStringProperty("SEQ_TIMESTAMP", "1797510999999");
			session.createProducer(session.createQueue("DLV.IN")).send(m);
		}
		assertEquals("DLV-0001-01 once", delivered.poll(10, TimeUnit.SECONDS));
		assertNull(delivered.poll(2, TimeUnit.SECONDS));
		session.close();
	}
}
