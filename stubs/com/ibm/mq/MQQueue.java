// Stand-in for com.ibm.mq.MQQueue (IBM MQ queue): the folder <queue manager folder>/<queue name>.
// put writes one <time><count>-<pid>.msg file; get takes the .msg files in name order, so another
// process puts a message by writing a file ending in .msg (written under another name, then renamed).
package com.ibm.mq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MQQueue {

	private static int s_count = 0;

	private MQQueueManager m_queueManager = null;
	private File m_dir = null;
	private boolean m_open = false;

	public MQQueue(MQQueueManager p_queueManager, String p_queueName, int p_openOptions,
			String p_queueManagerName, String p_dynamicQueueName, String p_alternateUserId) throws MQException {
		p_queueManager.checkConnected();
		m_queueManager = p_queueManager;
		m_dir = new File(p_queueManager.getDirectory(), p_queueName.trim());
		if (!m_dir.isDirectory() && !m_dir.mkdirs()) {
			throw new MQException(2, 2085, m_dir);
		}
		m_open = true;
	}

	private void checkOpen() throws MQException {
		m_queueManager.checkConnected();
		if (!m_open) {
			throw new MQException(2, 2019, m_dir);
		}
	}

	public void put(MQMessage p_message) throws MQException {
		checkOpen();
		String name;
		synchronized (MQQueue.class) {
			name = String.format("%013d%06d-%d", System.currentTimeMillis(), s_count++ % 1000000, ProcessHandle.current().pid());
		}
		File part = new File(m_dir, name + ".part");
		try (FileOutputStream out = new FileOutputStream(part)) {
			out.write(p_message.getBytes());
		} catch (IOException e) {
			part.delete();
			throw new MQException(2, 2195, e);
		}
		if (!part.renameTo(new File(m_dir, name + ".msg"))) {
			throw new MQException(2, 2195, part);
		}
		MQEnvironment.trace("PUT " + m_dir + File.separator + name + ".msg");
	}

	public void get(MQMessage p_message, MQGetMessageOptions p_options) throws MQException {
		boolean wait = (p_options.options & 1) != 0;
		long end = (wait && p_options.waitInterval >= 0) ? System.currentTimeMillis() + p_options.waitInterval : Long.MAX_VALUE;
		while (true) {
			checkOpen();
			String[] names = m_dir.list((dir, name) -> name.endsWith(".msg"));
			if (names != null) {
				Arrays.sort(names);
				for (int i = 0; i < names.length; i++) {
					File original = new File(m_dir, names[i]);
					File taken = new File(m_dir, names[i] + ".got");
					if (!original.renameTo(taken)) {
						continue;		// another reader took it
					}
					try (FileInputStream in = new FileInputStream(taken)) {
						p_message.setBytes(in.readAllBytes());
					} catch (IOException e) {
						taken.renameTo(original);
						throw new MQException(2, 2195, e);
					}
					if ((p_options.options & 2) != 0) {
						m_queueManager.taken(original, taken);
					} else {
						taken.delete();
					}
					MQEnvironment.trace("GET " + original);
					return;
				}
			}
			long left = end - System.currentTimeMillis();
			if (!wait || left <= 0) {
				throw new MQException(2, 2033, m_dir);
			}
			try {
				Thread.sleep(Math.min(left, 100));
			} catch (InterruptedException e) {
				// the reader is being closed: end the wait as empty and keep the interrupt for it
				Thread.currentThread().interrupt();
				throw new MQException(2, 2033, m_dir);
			}
		}
	}

	public void close() throws MQException {
		m_open = false;
	}
}
