/*
 * Feeds two TC messages through the EJB sample via ExampleFeed and checks that the receiving bean
 * got both bodies in order. RECEIVED is static, so it is cleared first, then polled for up to 10 s
 * before the handler is closed.
 */
package com.zentalin.eai.adapter.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleFeed;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ejb.ReceiverBean;

public class EJBDestinationTest {
	@TempDir
	Path base;

	@Test
	public void callsTheBeanWithEachBody() throws Exception {
		ReceiverBean.RECEIVED.clear();
		AdapterHandler handler = ExampleFeed.start("example/ejb", base, "ejb11", Map.of(), "cfg/ejb.xml",
				"EJB-0001-01=TC000001 one", "EJB-0001-01=TC000002 two");
		for (int i = 0; i < 100 && ReceiverBean.RECEIVED.size() < 2; i++) Thread.sleep(100);
		handler.onClose();
		assertEquals(List.of("TC000001 one", "TC000002 two"), ReceiverBean.RECEIVED);
	}
}
