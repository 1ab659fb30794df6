package com.zentalin.eai.adapter.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;

/**
 * Reads a chunk of text lines from a reader and gives it back as bytes in another encoding.
 * Line terminators are kept, so the chunks of a file join to the file's text.
 */
public class CharSetConverter {
	private BufferedReader m_reader;

	public CharSetConverter(BufferedReader reader) {
		m_reader = reader;
	}

	/**
	 * @param encoding target encoding, the platform encoding when null
	 * @param lines    lines to read (at least one); an empty array at the end of the text
	 */
	public byte[] getEncodeBytes(String encoding, int lines) throws Exception {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		int c;
		while (count < Math.max(lines, 1) && (c = m_reader.read()) != -1) {
			sb.append((char) c);
			if (c == '\n')
				count++;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(encoding == null ? sb.toString().getBytes() : sb.toString().getBytes(encoding));
		return out.toByteArray();
	}
}
