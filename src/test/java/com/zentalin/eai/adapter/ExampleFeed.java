package com.zentalin.eai.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Runs a sample as its README does: copies example/<x>/config into base (ExampleConfig, plus the edits and
 * the example/<x> paths), sends each "INTERFACEID=body" through cfg/send.xml, then starts the given cfg.
 * The vm:// broker stays up for the rest of the test run (a unique name per test).
 */
public class ExampleFeed {
	public static AdapterHandler start(String example, Path base, String broker, Map<String, String> edits, String cfg, String... sends) throws Exception {
		Path send = ExampleConfig.copy(example, "cfg/send.xml", base, broker);
		try (Stream<Path> files = Files.walk(base.resolve("config"))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String text = Files.readString(f).replace(example, base.toString());
				for (Map.Entry<String, String> e : edits.entrySet()) text = text.replace(e.getKey(), e.getValue());
				Files.writeString(f, text);
			}
		}
		// keeps the vm:// broker and the sent messages alive until the links (started in the background) connect
		new ActiveMQConnectionFactory("vm://" + broker + "?broker.persistent=false&broker.useJmx=false").createConnection();
		AdapterHandler sender = new AdapterHandler();
		assertEquals(0, sender.initialize(send.toString()));
		for (String s : sends) assertEquals(0, sender.sendTC(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1), 4));
		sender.onClose();
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(base.resolve("config").resolve(cfg).toString()));
		return handler;
	}
}
