/*
 * Runs PerfTest with the sample's sender config and the receiver config beside it. Three messages
 * under TEST-0001-00 must come back and set the flag, while the unknown id TEST-0001-99 must end
 * sending with the flag false.
 */
package com.zentalin.eai.adapter.uap;

import static org.junit.jupiter.api.Assertions.assertFalse;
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
		// The receiver config is taken from the same folder as the copied sender config.
		Path receiver = sender.resolveSibling("TEST00_TR01.xml");
		PerfTest perfTest = new PerfTest(sender.toString(), receiver.toString(), "TEST-0001-00", 3);
		perfTest.sendMessages();
		perfTest.receiveMessages();
		assertTrue(perfTest.getFlag());
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)	// the send loop does not stop on an interrupt
	public void stopsOnAnUnknownInterface() throws Exception {
		Path sender = ExampleConfig.copy("example/perf", "cfg/TEST00_TS01.xml", base, "perf2");
		PerfTest perfTest = new PerfTest(sender.toString(), sender.resolveSibling("TEST00_TR01.xml").toString(), "TEST-0001-99", 3);
		perfTest.sendMessages();
		assertFalse(perfTest.getFlag());
	}
}
