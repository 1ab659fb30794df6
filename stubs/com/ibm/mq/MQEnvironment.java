// Stand-in for com.ibm.mq.MQEnvironment (IBM MQ client settings). The folder queue manager of this
// stand-in needs no host, port or channel: they are only kept. Tracing writes one line per put/get.
package com.ibm.mq;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

public class MQEnvironment {

	public static String hostname = null;
	public static int port = 1414;
	public static String channel = null;
	public static String userID = null;
	public static String password = null;
	public static Hashtable properties = new Hashtable();

	private static PrintStream m_trace = null;

	public static void enableTracing(int p_level) {
		enableTracing(p_level, System.out);
	}

	public static void enableTracing(int p_level, OutputStream p_out) {
		m_trace = (p_level > 0) ? new PrintStream(p_out, true) : null;
	}

	static void trace(String p_line) {
		if (m_trace != null) {
			m_trace.println(new java.util.Date() + " " + p_line);
		}
	}
}
