/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class ReceiveTimeoutException extends Exception {

	public ReceiveTimeoutException() {
		super();
	}

	public ReceiveTimeoutException(String message) {
		super(message);
	}
}
