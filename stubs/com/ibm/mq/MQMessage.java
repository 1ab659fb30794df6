// Stand-in for com.ibm.mq.MQMessage (IBM MQ client): a big-endian byte buffer. Writes append,
// reads go on from the last read; a get fills it with the message file's bytes.
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public class MQMessage {

	public String format = "        ";

	private byte[] m_data = new byte[0];
	private int m_length = 0;
	private int m_readPos = 0;

	public void write(byte[] p_bytes) throws IOException {
		if (m_length + p_bytes.length > m_data.length) {
			m_data = Arrays.copyOf(m_data, Math.max(m_data.length * 2, m_length + p_bytes.length));
		}
		System.arraycopy(p_bytes, 0, m_data, m_length, p_bytes.length);
		m_length += p_bytes.length;
	}

	public void writeShort(int p_value) throws IOException {
		write(new byte[] { (byte) (p_value >> 8), (byte) p_value });
	}

	public byte readByte() throws IOException {
		byte[] one = new byte[1];
		readFully(one, 0, 1);
		return one[0];
	}

	public void readFully(byte[] p_bytes, int p_offset, int p_len) throws IOException {
		if (p_len < 0 || m_readPos + p_len > m_length) {
			throw new EOFException("MQMESSAGE HAS " + (m_length - m_readPos) + " BYTES LEFT, " + p_len + " WANTED");
		}
		System.arraycopy(m_data, m_readPos, p_bytes, p_offset, p_len);
		m_readPos += p_len;
	}

	public int getTotalMessageLength() {
		return m_length;
	}

	byte[] getBytes() {
		return Arrays.copyOf(m_data, m_length);
	}

	void setBytes(byte[] p_bytes) {
		m_data = p_bytes;
		m_length = p_bytes.length;
		m_readPos = 0;
	}
}
