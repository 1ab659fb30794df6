/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class SendDataException extends Exception {

	public SendDataException() {
		super();
	}

	public SendDataException(String message) {
		super(message);
	}
}
