/*
 * Posts two messages through the HTTP sample to a local peer and checks each request's form
 * fields, including the sequences 1 and 2. The config is edited only through ExampleFeed's
 * replacement map.
 */
package com.zentalin.eai.adapter.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleFeed;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.http.HttpPeer;

public class HTTPDestinationTest {
	@TempDir
	Path base;

	@Test
	public void postsEachMessageWithItsSequence() throws Exception {
		HttpServer peer = HttpPeer.start(0, 900);
		HttpPeer.RECEIVED.clear();
		// no TIMEOUT: the request still goes out (its catch took the wrong exception)
		AdapterHandler handler = ExampleFeed.start("example/http", base, "http11",
				Map.of("18911", "" + peer.getAddress().getPort(), "<TIMEOUT>5000</TIMEOUT>", ""), "cfg/http.xml",
				"HTTP-0001-01=TC000001 one", "HTTP-0001-01=TC000002 two");
		for (int i = 0; i < 100 && HttpPeer.RECEIVED.size() < 2; i++) Thread.sleep(100);
		handler.onClose();
		peer.stop(0);
		assertEquals(Map.of("message", "TC000001 one", "type", "T", "ifd", "HTTP-0001-01", "sequence", "1"), withoutTimestamp(0));
		assertEquals(Map.of("message", "TC000002 two", "type", "T", "ifd", "HTTP-0001-01", "sequence", "2"), withoutTimestamp(1));
	}

	/**
	 * Removes the timestamp from the stored form itself, since it differs from run to run, so
	 * later reads of RECEIVED lack it too.
	 */
	static Map withoutTimestamp(int i) {
		Map form = (Map) HttpPeer.RECEIVED.get(i);
		form.remove("timestamp");
		return form;
	}
}
