/*
 * Starts the example/sock sample once on a free port and talks to it over plain sockets with a
 * framed protocol. Each connection opens with a handshake naming link, client and system; after
 * that, send frames are forwarded to SOCK.OUT, while receive frames hand out queued messages with
 * rollback and commit. Helper methods build frames, read fixed lengths and poll the log folder,
 * and every test opens its own connections.
 */
package com.zentalin.eai.adapter.sock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example/sock sample (ChannelServer is one per JVM: both tests share it) with a plain socket client. */
public class ChannelServerTest {
	@TempDir
	static Path base;
	static int port;
	static Session jms;

	@BeforeAll
	static void start() throws Exception {
		Path cfg = ExampleConfig.copy("example/sock", "cfg/sock.xml", base, "sock");
		// Binding port 0 picks a free port, which is released before the adapter takes it.
		try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
		Files.writeString(cfg, Files.readString(cfg).replace("3334", "" + port)
				.replace("tcp://localhost:61625", "vm://sock?broker.persistent=false&amp;broker.useJmx=false"));
		assertEquals(0, new AdapterHandler().initialize(cfg.toString()));
		javax.jms.Connection c = new ActiveMQConnectionFactory("vm://sock").createConnection();
		c.start();
		jms = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	static Socket connect(String handshake) throws Exception {
		// Retries only refused connections, 100 ms apart, until the server listens; the 52nd
		// refusal (i = 51) is thrown. Reads then time out after 20 s instead of hanging.
		for (int i = 0; ; i++) {
			try {
				Socket s = new Socket("localhost", port);
				s.setSoTimeout(20000);
				write(s, "S", -1, handshake);
				return s;
			} catch (java.net.ConnectException e) {
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	static void write(Socket s, String type, int num, String body) throws Exception {
		// A frame is the type letter, an 8-digit number, a literal 0 and the body; a negative num
		// puts the body length there, so write(s, "S", -1, "abc") sends "S000000030abc".
		s.getOutputStream().write((type + String.format("%08d0", num < 0 ? body.length() : num) + body).getBytes());
	}

	static String awaitLog(String file, String text) throws Exception {
		Path log = base.resolve("log").resolve(file);
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.readString(log).contains(text)); i++) Thread.sleep(100);
		// Waits up to 100 times at 100 ms, then gives whatever the log holds, or "" if it never
		// appeared.
		return Files.exists(log) ? Files.readString(log) : "";
	}

	static String read(Socket s, int n) throws Exception {
		byte[] b = new byte[n];
		new DataInputStream(s.getInputStream()).readFully(b);
		return new String(b);
	}

	@Test
	public void sendPath() throws Exception {
		try (Socket bad = connect("NOLINK;;PC01;;S;;SYS01")) {
			// An unknown link name gets the ten-digit reply 0000000007; a known one gets
			// 0000000000 below.
			assertEquals("0000000007", read(bad, 10));
		}
		try (Socket s = connect("SOCK_S;;PC01;;S;;SYS01")) {
			assertEquals("0000000000", read(s, 10));
			for (String data : new String[] {"3;;{one", "3;;{two", "2;;{one"}) {	// the last body is cut to its DataLength
				write(s, "S", -1, "DESTINATION_NAME;;JMSDEST_S;;INTERFACEID;;SOCK-0001-01;;TC_DATA_TYPE;;TC_DATA_TYPE_TEXT;;"
						+ "INTERFACE_SOURCE_TYPE;;TC;;QUEUE_COUNT;;1;;QUEUE1;;SOCK.OUT;;DataLength;;" + data);
				assertEquals("00000000000000000000", read(s, 20));
			}
		}
		MessageConsumer out = jms.createConsumer(jms.createQueue("SOCK.OUT"));
		assertEquals("one", ((TextMessage) out.receive(5000)).getText());
		assertEquals("two", ((TextMessage) out.receive(5000)).getText());
		assertEquals("on", ((TextMessage) out.receive(5000)).getText());
	}

	@Test
	public void receivePath() throws Exception {
		TextMessage m = jms.createTextMessage("hello");
		m.setStringProperty("INTERFACEID", "SOCK-0001-01");
		jms.createProducer(jms.createQueue("EAI.SOCK01")).send(m);
		try (Socket r = connect("SOCK_R;;PC01;;R;;SYS01")) {
			assertEquals("0000000000", read(r, 10));
			for (boolean commit : new boolean[] {false, true}) {	// rollback, then commit with the client's TC
				// Each pass reads a ten-digit length, then a body of that length ending in the
				// queued "hello"; the second pass gets the same message again because the first
				// ended with A 3, the rollback.
				write(r, "R", 5000, "");
				int length = Integer.parseInt(read(r, 10));
				write(r, "A", 5, "");
				assertTrue(read(r, length).endsWith(";;{hello"));
				if (commit) write(r, "E", -1, "TCSOCK01"); else write(r, "A", 3, "");
			}
			write(r, "R", 500, "");
			// After the commit the queue is empty, and the reply is the single byte 0.
			assertEquals("0", read(r, 1));
		}
		// (?s) lets .* cross line ends, so the EAI_108 line may sit anywhere in the log.
		assertTrue(awaitLog("sock/SOCK_R.log", "TCSOCK01").matches("(?s).*EAI_108;;[^\\n]*Data handled successfully;;TCSOCK01.*"));
	}

	@Test
	public void shortHandshakeClosesWithItsErrorLine() throws Exception {
		try (Socket s = connect("SOCK_S;;PC01")) {
			// With only two fields the server closes the socket, so read gives -1 without any
			// reply.
			assertEquals(-1, s.getInputStream().read());
		}
		String closing = "SOCK_S SESSION CLOSING :: ERROR CLIENT NAME AND SYSTEM_ID FROM CLIENT";
		assertTrue(awaitLog("sock.log", closing).contains(closing));
	}
}
