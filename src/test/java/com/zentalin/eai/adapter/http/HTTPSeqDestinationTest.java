package com.zentalin.eai.adapter.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleFeed;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.http.HttpPeer;

public class HTTPSeqDestinationTest {
	@TempDir
	Path base;

	@Test
	public void postsInPortOrder() throws Exception {
		HttpServer peer = HttpPeer.start(0, 900);
		HttpPeer.RECEIVED.clear();
		// port 2's message is sent first; the links are named SeqLink1/SeqLink2 (mixed case) in the sample
		AdapterHandler handler = ExampleFeed.start("example/http", base, "seq11",
				Map.of("18911", "" + peer.getAddress().getPort()), "cfg/seq.xml",
				"SEQ-0002-01=TC000002 port two", "SEQ-0001-01=TC000001 port one");
		for (int i = 0; i < 150 && HttpPeer.RECEIVED.size() < 2; i++) Thread.sleep(100);
		handler.onClose();
		peer.stop(0);
		assertEquals(List.of("SEQ-0001-01", "SEQ-0002-01"), HttpPeer.RECEIVED.stream().map(f -> ((Map) f).get("ifd")).toList());
	}
}
