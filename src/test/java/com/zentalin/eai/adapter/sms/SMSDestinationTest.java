/*
 * Publishes monitor alerts on ALERT.TOPIC to the SMS sample and checks three outputs: one file per
 * alert uploaded to a local FTP server, one line per alert in log/tivoli.log, and a result row per
 * receiver in EAI_SMS_RESULT. The database connection is held open for the whole test, and the FTP
 * server is stopped halfway so that the last upload fails.
 */
package com.zentalin.eai.adapter.sms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ftp.FtpHost;

public class SMSDestinationTest {
	@TempDir
	Path base;

	Session session;
	MessageProducer alerts;

	/**
	 * Publishes one alert carrying the properties the sample reads; the text becomes the body, and
	 * the host name is the same for every alert.
	 */
	void alert(String code, String adapter, String text) throws Exception {
		TextMessage m = session.createTextMessage(text);
		m.setStringProperty("INTERFACE_SOURCE_TYPE", "MONITOR");
		m.setStringProperty("SMS_CODE", code);
		m.setStringProperty("ADAPTER_NAME", adapter);
		m.setStringProperty("HOST_NAME", "EAIHOST");
		alerts.send(m);
	}

	/** Waits for the n-th Tivoli line (written last for each alert). */
	void tivoliLines(int n) throws Exception {
		Path log = base.resolve("log/tivoli.log");
		// Polls up to 100 times at 200 ms, about 20 s, for at least n lines, then asserts exactly
		// n, so an extra line also fails.
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.readAllLines(log).size() >= n); i++) Thread.sleep(200);
		assertEquals(n, Files.readAllLines(log).size());
	}

	@Test
	public void alertsGoOutOnceAsFtpFileTivoliLineAndResultRow() throws Exception {
		// Held open, together with DB_CLOSE_DELAY=-1, so the in-memory sms1 database and the
		// receiver rows loaded next outlive any one connection.
		Connection db = DriverManager.getConnection("jdbc:h2:mem:sms1;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/eai_schema.sql'", "eai", "eai");
		db.createStatement().execute("RUNSCRIPT FROM 'example/sms/receivers.sql'");
		FtpServer ftp = FtpHost.start(21, "sms", "sms", base + "/ftp");
		Files.createDirectories(base.resolve("out"));
		Path cfg = ExampleConfig.copy("example/sms", "cfg/sms.xml", base, "sms1");
		Files.writeString(cfg, Files.readString(cfg).replace("example/sms/config", base + "/config")
				.replace("/tmp/eai-h2/eai;MODE=Oracle;AUTO_SERVER=TRUE", "mem:sms1;MODE=Oracle;DB_CLOSE_DELAY=-1"));
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg.toString()));
		// The connection is never started; start only matters for receiving, so the producer can
		// still publish.
		javax.jms.Connection conn = new ActiveMQConnectionFactory("vm://sms1?broker.persistent=false").createConnection();
		session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		alerts = session.createProducer(session.createTopic("ALERT.TOPIC"));
		alert("ADAPTER_STATUS", "ADAPTER01", "ADAPTER01 LINK01 DOWN");
		alert("ADAPTER_STATUS", "ADAPTER01", "ADAPTER01 LINK01 DOWN");
		alert("QUEUE", "QMONDB", "QMONDB EAI.ORDER 120");
		// Waiting for 2 lines after 3 alerts relies on the identical second alert producing no
		// line.
		tivoliLines(2);
		// one file per alert (the repeat within DESC_EXPIRED_TIME is dropped), six lines per receiver
		List<Path> files = Files.list(base.resolve("ftp")).toList();
		assertEquals(2, files.size());
		String sent = "";
		for (Path f : files) {
			// EAI_, then 17 digits, then .sms, checked for each uploaded file.
			assertTrue(f.getFileName().toString().matches("EAI_\\d{17}\\.sms"));
			sent += Files.readString(f);
		}
		assertTrue(sent.contains("ea\nACMECORP\n0212345678\nKim\n01011112222\nADAPTER01 LINK01 DOWN\n\n\n"));
		assertTrue(sent.contains("ea\nACMECORP\n0212345678\nLee\n01033334444\nQMONDB EAI.ORDER 120\n\n\n"));
		// an upload that fails is recorded as FAIL
		ftp.stop();
		alert("QUEUE", "QMONDB", "QMONDB EAI.ORDER 300");
		tivoliLines(3);
		List<String> rows = new ArrayList<>();
		// Sorting by SMS_DESC fixes the order: "ADAPTER01 ..." comes before "QMONDB ... 120",
		// which comes before "... 300", the failed upload.
		ResultSet rs = db.createStatement().executeQuery("SELECT SMS_CODE, RECEIVER_NM, HAND_PHONE, SEND_STATUS FROM EAI_SMS_RESULT ORDER BY SMS_DESC");
		while (rs.next()) rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
		assertEquals(List.of("ADAPTER_STATUS Kim 01011112222 SUCCESS", "QUEUE Lee 01033334444 SUCCESS", "QUEUE Lee 01033334444 FAIL"), rows);
		conn.close();
		handler.onClose();
	}
}
