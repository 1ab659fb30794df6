package com.zentalin.eai.adapter.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.ExampleFeed;

import java.nio.file.Path;
import java.util.HashMap;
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
		// the links are named SeqLink1/SeqLink2 (mixed case) in the sample
		assertEquals(List.of("SEQ-0001-01", "SEQ-0002-01"), postedWithin15s("seq11", Map.of()));
	}

	@Test
	public void aNonPersistentPortStillLetsTheNextPortGoBeforeTheWaitIsOver() throws Exception {
		// port 2 looks back to port 1; without port 1's timestamps it would wait the whole 30 s
		assertEquals(List.of("SEQ-0001-01", "SEQ-0002-01"),
				postedWithin15s("seq12", Map.of("<IS_PERSISTANT_TYPE>TRUE", "<IS_PERSISTANT_TYPE>FALSE")));
	}

	/** Runs the sample with port 2's message sent first; gives the interface ids posted within 15 s. */
	List postedWithin15s(String broker, Map<String, String> edits) throws Exception {
		HttpServer peer = HttpPeer.start(0, 900);
		HttpPeer.RECEIVED.clear();
		Map<String, String> all = new HashMap<>(edits);
		all.put("18911", "" + peer.getAddress().getPort());
		AdapterHandler handler = ExampleFeed.start("example/http", base, broker, all, "cfg/seq.xml",
				"SEQ-0002-01=TC000002 port two", "SEQ-0001-01=TC000001 port one");
		for (int i = 0; i < 150 && HttpPeer.RECEIVED.size() < 2; i++) Thread.sleep(100);
		List posted = HttpPeer.RECEIVED.stream().map(f -> ((Map) f).get("ifd")).toList();
		handler.onClose();
		peer.stop(0);
		return posted;
	}
}
