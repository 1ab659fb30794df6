package com.zentalin.eai.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalin.eai.adapter.livecheck.LiveCheckView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example/livecheck sample: LiveCheck text answer, monitor messages, events. */
public class LiveCheckMonitorTest {
	@TempDir
	Path base;

	private static String url(String broker) {
		// Non-persistent with JMX off; within one JVM every connection using the same name reaches
		// the same in-memory broker.
		return "vm://" + broker + "?broker.persistent=false&broker.useJmx=false";
	}

	/** The sample config with both brokers on one embedded broker and the LiveCheck server on the given port. */
	private String cfg(String broker, int port) throws Exception {
		Path cfg = ExampleConfig.copy("example/livecheck", "cfg/livecheck.xml", base, broker);
		Files.writeString(cfg, Files.readString(cfg).replaceAll("tcp://localhost:\\d+", url(broker).replace("&", "&amp;"))
				.replace("30434", "" + port));
		return cfg.toString();
	}

	private static int freePort() {
		// Starts at a random port from 20000 to 29999 and counts upward until a bind succeeds; the
		// probe socket is closed before the port is returned.
		for (int p = 20000 + new Random().nextInt(10000); ; p++) {
			try (ServerSocket s = new ServerSocket(p)) {
				return p;
			} catch (IOException e) {
			}
		}
	}

	private static Session session(String broker) throws Exception {
		javax.jms.Connection c = new ActiveMQConnectionFactory(url(broker)).createConnection();
		// The connection is started here so consumers created from this session receive messages.
		c.start();
		return c.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@Test
	public void liveCheckViewTextShowsEachConnector() throws Exception {
		int port = freePort();
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg("lc", port)));
		Path dat = base.resolve("config/cfg/livecheck/livecheck.dat");
		// Polls until livecheck.dat ends with "||" and the chosen port, which shows the LiveCheck
		// record for this run has been written.
		while (!Files.exists(dat) || !Files.readString(dat).endsWith("||" + port))
			Thread.sleep(50);
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Captures what LiveCheckView prints; the finally restores System.out even when main
		// throws.
		System.setOut(new PrintStream(text));
		try {
			LiveCheckView.main(new String[] {base.toString(), "text"});
		} finally {
			System.setOut(out);
		}
		// (?s) lets .* cross line breaks, so the table may hold other rows between the JMSDEST01
		// destination row and the JMSSRC01 source row.
		assertTrue(text.toString().matches("(?s).*LINK01 \\| JMSDEST01 \\|DESTINATION \\|.*\\|  Enable \\|     Disable \\|"
				+ ".*LINK01 \\|  JMSSRC01 \\|    SOURCE \\|.*\\|  Enable \\| ReceiveType \\|.*"), text.toString());
		handler.onClose();
	}

	@Test
	public void busyLiveCheckPortEndsInError() throws Exception {
		int port = freePort();
		AdapterHandler handler = new AdapterHandler();
		try (ServerSocket busy = new ServerSocket(port)) {
			// The test holds the port open, so the LiveCheck server cannot bind it and initialize
			// returns -2.
			assertEquals(-2, handler.initialize(cfg("busy", port)));
		}
		handler.onClose();
	}

	@Test
	public void monitorSendsStatusAndErrorCheck() throws Exception {
		Session s = session("mon");
		// Both selector consumers exist before initialize, because a topic subscriber gets only
		// messages published after it subscribes.
		MessageConsumer status = s.createConsumer(s.createTopic("EAI.MONITOR"), "MONITOR_TYPE='LIVE_CHECK'");
		MessageConsumer errors = s.createConsumer(s.createTopic("EAI.MONITOR"), "MONITOR_TYPE='ERROR_CHECK'");
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg("mon", freePort())));
		handler.getLogHandler().logMessage("LiveCheckMonitorTest", new Exception("logged, not thrown"));
		assertTrue(((TextMessage) status.receive(10000)).getText().endsWith(" [livecheck.LINK01] IS NORMAL"));

		// TEST-0002-01 is refused with -2, and the ERROR_CHECK message that follows carries that
		// interface id and ends with EAI_209.
		assertEquals(-2, handler.sendTC("TEST-0002-01", "fails", 0));
		TextMessage error = (TextMessage) errors.receive(10000);
		assertEquals("TEST-0002-01", error.getStringProperty("INTERFACEID"));
		assertTrue(error.getText().endsWith(" [livecheck.LINK01] EAI_209"), error.getText());
		handler.onClose();
	}

	@Test
	public void sentDataRaisesEventAndData() throws Exception {
		Session s = session("evt");
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg("evt", freePort())));
		assertEquals(0, handler.sendTC("TEST-0001-01", "event data", 0));
		// The selector keeps only the event for this interface; its text holds the code EAI_110
		// between ";;" separators.
		TextMessage event = (TextMessage) s.createConsumer(s.createQueue("EAI.EVENT"), "INTERFACEID='TEST-0001-01'").receive(10000);
		assertTrue(event.getText().contains(";;EAI_110;;"), event.getText());
		// The same body also arrives unchanged on EAI.DATA.
		assertEquals("event data", ((TextMessage) s.createConsumer(s.createQueue("EAI.DATA")).receive(10000)).getText());
		handler.onClose();
	}
}
