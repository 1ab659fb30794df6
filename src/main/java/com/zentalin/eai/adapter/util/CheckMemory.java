/*
 * Loops forever on its own thread, logging heap figures and sleeping one minute between entries.
 */
package com.zentalin.eai.adapter.util;

import com.zentalin.eai.adapter.common.LogHandler;

/**
 * Logs the JVM memory use once a minute (CHECK_MEMORY_USAGE=TRUE).
 */
public class CheckMemory extends Thread {
	private LogHandler m_logHandler;
	private long m_interval = 60 * 1000;

	public CheckMemory(LogHandler logHandler) {
		m_logHandler = logHandler;
	}

	public void run() {
		Runtime rt = Runtime.getRuntime();
		while (true) {
			// Heap figures in KB: used is allocated minus free, and MAX is the ceiling the heap
			// may grow to.
			long total = rt.totalMemory() / 1024;
			long free = rt.freeMemory() / 1024;
			m_logHandler.logMessage(1, null, "NORMAL", "EAI_100", "MEMORY USAGE : USED=" + (total - free)
					+ "KB, FREE=" + free + "KB, TOTAL=" + total + "KB, MAX=" + (rt.maxMemory() / 1024) + "KB");
			try {
				Thread.sleep(m_interval);
			} catch (InterruptedException e) {
				// Interrupting the thread is the only way the loop ends.
				return;
			}
		}
	}
}
