/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class ReceiveDataException extends Exception {

	public ReceiveDataException() {
		super();
	}

	public ReceiveDataException(String message) {
		super(message);
	}
}
