package com.zentalin.eai.adapter.lq.util;

/**
 * C printf-style formatting of one value with a fixed format, such as "%010d" or "%29s".
 */
public class PrintfFormat {
	private String m_format;

	public PrintfFormat(String format) {
		m_format = format;
	}

	public String sprintf(Object value) {
		return String.format(m_format, value);
	}
}
