/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class JMSConnException extends Exception {
	public JMSConnException() {
		super();
	}

	public JMSConnException(String message) {
		super(message);
	}
}
