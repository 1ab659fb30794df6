/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class LoggingException extends Exception {

	public LoggingException() {
		super();
	}

	public LoggingException(String message) {
		super(message);
	}
}
