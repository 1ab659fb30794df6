/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class InvalidValueException extends Exception {

	public InvalidValueException() {
		super();
	}

	public InvalidValueException(String message) {
		super(message);
	}
}
