/*
 * Checks that a message sent while the JMS provider is down is kept by the adapter and delivered
 * once after the provider returns. The sample is pointed at a TCP broker on a free port, so the
 * broker can be stopped and restarted on the same address under the running adapter.
 */
package com.zentalin.eai.adapter.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleConfig;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LocalQueueTest {
	@TempDir
	Path base;

	private BrokerService broker(int port) throws Exception {
		BrokerService broker = new BrokerService();
		// Non-persistent: the broker keeps nothing across the stop, so a message that arrives
		// later must come from the adapter.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://localhost:" + port);
		broker.start();
		return broker;
	}

	@Test
	public void keptWhileProviderIsDownAndResentOnce() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path cfg = ExampleConfig.copy("example/delivery", "cfg/delivery.xml", base, "lq");
		Files.writeString(cfg, Files.readString(cfg).replaceAll("vm://lq[^<]*", "tcp://localhost:" + port));
		BrokerService broker = broker(port);
		BlockingQueue<String> delivered = new LinkedBlockingQueue<>();
		AdapterHandler handler = new AdapterHandler();
		handler.registerDataListener((id, data, code) -> delivered.add(data) ? 0 : -1);
		assertEquals(0, handler.initialize(cfg.toString()));

		broker.stop();
		broker.waitUntilStopped();
		Thread.sleep(1000);
		// The result is 1, not 0, while the broker is down; the message must still reach the
		// listener after the broker is back, and only once.
		assertEquals(1, handler.sendTC("DLV-0001-01", "kept", 0));
		broker = broker(port);
		assertEquals("kept", delivered.poll(30, TimeUnit.SECONDS));
		assertNull(delivered.poll(3, TimeUnit.SECONDS));
		handler.onClose();
		broker.stop();
	}
}
