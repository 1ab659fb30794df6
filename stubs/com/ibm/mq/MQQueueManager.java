// Stand-in for com.ibm.mq.MQQueueManager (IBM MQ queue manager, which can't run here): the queue
// manager is the folder <MQ_STUB_DIR>/<name> (system property MQ_STUB_DIR, default <tmp>/eai-mq),
// each queue a folder in it, each message a file. Gets under syncpoint are held until commit
// (file deleted) or backout (file put back); disconnect backs them out.
package com.ibm.mq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MQQueueManager {

	private File m_dir = null;
	private boolean m_connected = false;
	private List m_taken = new ArrayList();		// File pairs {original, taken}

	public MQQueueManager(String p_name) throws MQException {
		String base = System.getProperty("MQ_STUB_DIR", new File(System.getProperty("java.io.tmpdir"), "eai-mq").getPath());
		m_dir = new File(base, p_name.trim());
		if (!m_dir.isDirectory() && !m_dir.mkdirs()) {
			throw new MQException(2, 2059, m_dir);
		}
		m_connected = true;
	}

	File getDirectory() {
		return m_dir;
	}

	synchronized void checkConnected() throws MQException {
		if (!m_connected) {
			throw new MQException(2, 2018, m_dir);
		}
	}

	synchronized void taken(File p_original, File p_taken) {
		m_taken.add(new File[] { p_original, p_taken });
	}

	public synchronized void commit() throws MQException {
		checkConnected();
		for (int i = 0; i < m_taken.size(); i++) {
			File[] pair = (File[]) m_taken.get(i);
			pair[1].delete();
			MQEnvironment.trace("COMMIT " + pair[0]);
		}
		m_taken.clear();
	}

	public synchronized void backout() throws MQException {
		checkConnected();
		for (int i = 0; i < m_taken.size(); i++) {
			File[] pair = (File[]) m_taken.get(i);
			pair[1].renameTo(pair[0]);
			MQEnvironment.trace("BACKOUT " + pair[0]);
		}
		m_taken.clear();
	}

	public synchronized void disconnect() throws MQException {
		if (m_connected) {
			backout();
			m_connected = false;
		}
	}

	public void close() throws MQException {
		disconnect();
	}
}
