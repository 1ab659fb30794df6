package com.zentalin.eai.adapter.uap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalin.eai.adapter.ExampleConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

public class PerfTestTest {
	@TempDir
	Path base;

	@Test
	@Timeout(60)
	public void sendsAndReceivesThroughEAIHandler() throws Exception {
		Path sender = ExampleConfig.copy("example/perf", "cfg/TEST00_TS01.xml", base, "perf");
		Path receiver = sender.resolveSibling("TEST00_TR01.xml");
		PerfTest perfTest = new PerfTest(sender.toString(), receiver.toString(), "TEST-0001-00", 3);
		perfTest.sendMessages();
		perfTest.receiveMessages();
		assertTrue(perfTest.getFlag());
	}
}
