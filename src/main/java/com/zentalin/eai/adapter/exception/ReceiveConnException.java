/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class ReceiveConnException extends Exception {

	public ReceiveConnException() {
		super();
	}

	public ReceiveConnException(String message) {
		super(message);
	}
}
