/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class LookupFailException extends Exception {

	public LookupFailException() {
		super();
	}

	public LookupFailException(String message) {
		super(message);
	}
}
