/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class GetHeaderValueException extends Exception {

	public GetHeaderValueException() {
		super();
	}

	public GetHeaderValueException(String message) {
		super(message);
	}
}
