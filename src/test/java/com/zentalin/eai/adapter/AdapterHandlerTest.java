package com.zentalin.eai.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AdapterHandlerTest {
	@TempDir
	Path base;

	@Test
	public void sendReceiveCommitRollback() throws Exception {
		Path cfg = ExampleConfig.copy("example", "cfg/adapter.xml", base, "roundtrip");
		AdapterHandler handler = new AdapterHandler();
		assertEquals(0, handler.initialize(cfg.toString()));
		assertEquals(0, handler.sendTC("TEST-0001-01", "hello", 0));
		// An interface id missing from the configuration is refused with -1.
		assertEquals(-1, handler.sendTC("NONE-0000-00", "hello", 0));

		ReceivedDataStructure received = handler.receive(5000);
		assertEquals(0, received.getReturnCode());
		assertEquals("TEST-0001-01", received.getInterfaceid());
		assertEquals("hello", received.getData());
		// Rollback puts the message back, so the next receive gets the same body.
		handler.rollback();

		assertEquals("hello", handler.receive(5000).getData());
		assertEquals(0, handler.commit());
		// After the commit the queue is empty, and a 500 ms receive ends with -5.
		assertEquals(-5, handler.receive(500).getReturnCode());
		handler.onClose();
	}

	@Test
	public void initReturnCodes() throws Exception {
		assertEquals(-1, new AdapterHandler().initialize(base.resolve("missing.xml").toString()));
		Path noLink = base.resolve("nolink.xml");
		// A file with only a COMMON section and no LINKS gives -2.
		Files.writeString(noLink, "<EAI><COMMON><EAI_BASE_DIRECTORY>" + base + "</EAI_BASE_DIRECTORY></COMMON></EAI>");
		assertEquals(-2, new AdapterHandler().initialize(noLink.toString()));

		// A second link whose destination starts but whose source finds no broker: the start fails.
		Path cfg = ExampleConfig.copy("example", "cfg/adapter.xml", base, "initcodes");
		String text = Files.readString(cfg);
		// The lazy [\s\S]*? runs across lines only to the first JMSPROVIDER_URL after SOURCEINFO;
		// $1 keeps that prefix and [^<]* swaps just the URL for port 1, leaving the destination's
		// URL unchanged.
		int link = text.indexOf("<LINK "), end = text.indexOf("</LINKS>");
		String second = text.substring(link, end).replace("LINK01", "LINK02")
				.replaceFirst("(<SOURCEINFO>[\\s\\S]*?<JMSPROVIDER_URL>)[^<]*", "$1tcp://localhost:1");
		Files.writeString(cfg, text.substring(0, end) + second + text.substring(end));
		assertEquals(-2, new AdapterHandler().initialize(cfg.toString()));
	}
}
