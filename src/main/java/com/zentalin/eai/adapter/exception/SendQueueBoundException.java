/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class SendQueueBoundException extends Exception {

	public SendQueueBoundException() {
		super();
	}

	public SendQueueBoundException(String message) {
		super(message);
	}
}
