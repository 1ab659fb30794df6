/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class LQException extends Exception {
	public LQException() {
		super();
	}

	public LQException(String message) {
		super(message);
	}
}
