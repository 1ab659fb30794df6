/*
 * Runs the service broker end to end. Setup copies the broker sample into a temporary folder and
 * points its config at an in-process ActiveMQ broker and a local HTTP peer. It then queues JMS
 * messages through an AdapterHandler, drops MQ message files into per-queue folders, and starts
 * ServiceBrokerHandler once for all tests. The brokers work in the background, so each test polls
 * its own output (JMS queues, the MQ output folder, the peer's received forms, a log, the thread
 * queue files) with bounded sleeps. Brokers, the JMS connection and the peer are closed once,
 * after all tests.
 */
package com.zentalin.eai.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zentalin.eai.adapter.bridge.mqseries.handler.FileHandler;
import com.zentalin.eai.adapter.broker.ServiceBroker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.InflaterInputStream;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.http.HttpPeer;

/**
 * The service broker program on the example/broker sample as its README runs it: a user program sends
 * to the JMS queues and an MQ message is put as a file, then ServiceBrokerHandler starts the MQIN,
 * MQOUT and THREAD brokers (embedded vm:// broker, MQ stand-in folders under base/mq).
 */
public class ServiceBrokerHandlerTest {
	@TempDir
	static Path base;
	static HttpServer peer;
	static Connection connection;
	static ServiceBrokerHandler handler;

	@BeforeAll
	static void start() throws Exception {
		peer = HttpPeer.start(0, 900);
		// The later reads of base/config and base/config/cfg rely on the copy laying the sample
		// out under base/config.
		Path send = ExampleConfig.copy("example/broker", "cfg/send.xml", base, "broker6");
		try (Stream<Path> files = Files.walk(base.resolve("config"))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Files.writeString(f, Files.readString(f).replace("example/broker", base.toString()).replace("18906", "" + peer.getAddress().getPort())
						.replace("tcp://localhost:61706", "vm://broker6?broker.persistent=false&amp;broker.useJmx=false"));
			}
		}
		connection = new ActiveMQConnectionFactory("vm://broker6?broker.persistent=false&broker.useJmx=false").createConnection();
		connection.start();
		AdapterHandler sender = new AdapterHandler();
		assertEquals(0, sender.initialize(send.toString()));
		// Two TCs go to the MQ-out interface and three to the THREAD interface; the MQ output and
		// thread tests later look for exactly these bodies.
		for (int i = 1; i <= 2; i++) assertEquals(0, sender.sendTC("MQOT-0001-01", "TC00000" + i + " to MQ", 4));
		for (int i = 1; i <= 3; i++) assertEquals(0, sender.sendTC("THRD-0001-01", "TC00000" + i + " to HTTP", 4));
		// The sender is closed before the brokers start, so all five messages wait on their queues
		// until the brokers consume them.
		sender.onClose();
		// MQ messages as another process puts them: 4 bytes, 116-byte PEFH (interface id at 28), body
		System.setProperty("MQ_STUB_DIR", base.resolve("mq").toString());
		Files.createDirectories(mq("EAI.MQ.IN"));
		// Padding gives a worked layout: 32 chars put the id at 32 = 4 + 28, and 32 + 12 + 76 =
		// 120 = 4 + 116 puts the body right after the PEFH. MQIN-0001-01 is expected on
		// EAI.MQIN.0001 and MQIN-0002-01 on EAI.MQIN.LEFT.
		Files.writeString(mq("EAI.MQ.IN").resolve("1.msg"), String.format("%-32s%-12s%-76s%s", "RFH", "MQIN-0001-01", "20261217120000123", "TC000001 mapped"));
		Files.writeString(mq("EAI.MQ.IN").resolve("2.msg"), String.format("%-32s%-12s%-76s%s", "RFH", "MQIN-0002-01", "20261217120000456", "TC000002 left"));
		// a broker whose next service is a THREAD service without threads: executeService gives -1
		Path cfg = base.resolve("config/cfg");
		// A copy of mq_in.xml that reads EAI.MQ.NOQ, so the NOQ broker's start service has its own
		// input folder and cannot take the messages meant for the IN broker.
		Files.writeString(cfg.resolve("mq_noq.xml"), Files.readString(cfg.resolve("mq_in.xml")).replace("EAI.MQ.IN", "EAI.MQ.NOQ"));
		// The new SERVICEBROKER is spliced in just before the closing </BROKER> tag, so it starts
		// alongside the sample's brokers from the same file.
		Files.writeString(cfg.resolve("broker.xml"), Files.readString(cfg.resolve("broker.xml")).replace("</BROKER>", "<SERVICEBROKER NAME=\"NOQ\">"
				+ "<SERVICE NAME=\"MQ_NOQ\"><POSITION>START</POSITION><INIT>TRUE</INIT><CONFIG_FILE>mq_noq.xml</CONFIG_FILE><RUN_TYPE>INSTANCE</RUN_TYPE>"
				+ "<NEXT_SERVICE><NAME>NOQ</NAME><FROM_SPECIFIC_INFO>FALSE</FROM_SPECIFIC_INFO><KEEP_TRANSACTION>FALSE</KEEP_TRANSACTION></NEXT_SERVICE></SERVICE>"
				+ "<SERVICE NAME=\"NOQ\"><POSITION>END</POSITION><INIT>TRUE</INIT><CONFIG_FILE>jms_out.xml</CONFIG_FILE><RUN_TYPE>THREAD</RUN_TYPE>"
				+ "<THREAD_COUNT>0</THREAD_COUNT></SERVICE></SERVICEBROKER></BROKER>"));
		Files.createDirectories(mq("EAI.MQ.NOQ"));
		// Carries the same interface id as the first IN message; only the folder it sits in sends
		// it to the NOQ broker.
		Files.writeString(mq("EAI.MQ.NOQ").resolve("1.msg"), String.format("%-32s%-12s%-76s%s", "RFH", "MQIN-0001-01", "20261217120000789", "TC000003 kept"));
		handler = new ServiceBrokerHandler();
		// init returns 0 on success; from here the brokers consume in the background, which is why
		// every test polls.
		assertEquals(0, handler.init(base.resolve("config/cfg/broker.xml").toString()));
	}

	@AfterAll
	static void stop() throws Exception {
		// Brokers come back as plain Objects and need the cast; they are closed before the JMS
		// connection and the HTTP peer they use.
		for (Object broker : handler.getBrokerRepository().getServiceBrokers().values()) ((ServiceBroker) broker).close();
		connection.close();
		peer.stop(0);
	}

	static Path mq(String queue) {
		return base.resolve("mq").resolve("QM1").resolve(queue);
	}

	/**
	 * Waits up to 20 s for one message; on timeout message is null and getText throws, failing the
	 * test. Closing the session also closes its consumer, so no leftover consumer holds later
	 * messages.
	 */
	static String take(String queue) throws Exception {
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
		TextMessage message = (TextMessage) consumer.receive(20000);
		session.close();
		return message.getText();
	}

	@Test
	public void mqMessageGoesToTheQueueTheDividerPicksAndIsCommitted() throws Exception {
		assertEquals("TC000001 mapped", take("EAI.MQIN.0001"));
		assertEquals("TC000002 left", take("EAI.MQIN.LEFT"));
		// The input file goes away only after the broker's commit, which can trail the JMS
		// delivery, so this polls up to 10 s (100 × 100 ms).
		for (int i = 0; i < 100 && mq("EAI.MQ.IN").toFile().list().length > 0; i++) Thread.sleep(100);
		assertEquals(0, mq("EAI.MQ.IN").toFile().list().length);
	}

	@Test
	public void mqMessageIsRolledBackWhenALaterServiceFails() throws Exception {
		Path log = base.resolve("log/broker/NOQ.log");
		// The log file may not exist at first; this waits up to 10 s for the EAI_511 code to
		// appear in the NOQ broker's log.
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.readString(log).contains("EAI_511")); i++) Thread.sleep(100);
		assertTrue(Files.readString(log).contains("EAI_511"));
		// One file still present means the failed THREAD step rolled the MQ get back instead of
		// losing the message.
		assertEquals(1, mq("EAI.MQ.NOQ").toFile().list().length);
	}

	@Test
	public void jmsMessageIsPutOnTheMQQueueWithRfhAndPefh() throws Exception {
		File out = mq("EAI.MQ.OUT").toFile();
		// out.list() is null until the broker creates the folder; the loop waits up to 20 s for
		// two .msg files.
		for (int i = 0; i < 200 && (out.list() == null || out.list((d, n) -> n.endsWith(".msg")).length < 2); i++) Thread.sleep(100);
		Set bodies = new HashSet();
		for (File f : out.listFiles((d, n) -> n.endsWith(".msg"))) {
			// ISO-8859-1 maps each byte to one char, so string indices equal byte offsets in the
			// put message.
			String put = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
			// 78-byte RFH, PEFH length and 0 as two shorts, 116-byte PEFH (sequence number at 22), body
			assertEquals("RFH ", put.substring(0, 4));
			// 82 = 78-byte RFH + two 2-byte shorts; the interface id starts 28 bytes into the
			// PEFH, so it spans offsets 110 to 122.
			assertEquals("MQOT-0001-01", put.substring(82 + 28, 82 + 40));
			// The body starts at 82 + 116 = 198; its eighth char (offset 205) is the TC's last
			// digit, which the next check compares with the NUL-padded sequence field at 104–110.
			bodies.add(put.substring(82 + 116));
			// the sender's SequenceNumbers are 1 and 2, the TCs' last digit
			assertEquals(put.substring(82 + 123, 82 + 124), put.substring(82 + 22, 82 + 28).replace("\0", ""));
		}
		assertEquals(Set.of("TC000001 to MQ", "TC000002 to MQ"), bodies);
	}

	@Test
	public void threadServicePostsEachMessageThroughItsThreadQueueFiles() throws Exception {
		File queues = base.resolve("config/cfg/queue").toFile();
		Set posted = new HashSet();
		// Stops once three distinct bodies have arrived and no thread queue file still holds data,
		// or after 20 s.
		for (int i = 0; i < 200 && (posted.size() < 3 || queues.listFiles(f -> f.length() > 0).length > 0); i++) {
			Thread.sleep(100);
			// Only forms for the THREAD interface count, and the Set keeps a body that is posted
			// twice from counting twice.
			for (Object form : HttpPeer.RECEIVED.toArray()) if ("THRD-0001-01".equals(((Map) form).get("ifd"))) posted.add(((Map) form).get("message"));
		}
		assertEquals(Set.of("TC000001 to HTTP", "TC000002 to HTTP", "TC000003 to HTTP"), posted);
		// each queued item was written to its thread's file and the file emptied on commit
		assertNotEquals(0, queues.list().length);
		assertEquals(0, queues.listFiles(f -> f.length() > 0).length);
	}

	@Test
	public void aCompressedSendFileGoesToTheFileItCreates() throws Exception {
		Path dir = Files.createDirectories(base.resolve("mqfile"));
		// Uses FileHandler directly, with no broker. The file is read back through
		// InflaterInputStream, so the chunk must have been written deflated.
		FileHandler files = new FileHandler();
		files.createFile(dir.toString(), "out.dat", true, "1");
		files.compressAndWriteToFile("chunk one".getBytes());
		files.closeFileOutput();
		assertEquals("chunk one", new String(new InflaterInputStream(Files.newInputStream(dir.resolve("out.dat"))).readAllBytes()));
	}
}
