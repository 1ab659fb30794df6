/*
 * Checked exception with no-argument and message constructors, and no additional fields.
 */
package com.zentalin.eai.adapter.exception;

public class InvalidTargetTypeException extends Exception {

	public InvalidTargetTypeException() {
		super();
	}

	public InvalidTargetTypeException(String message) {
		super(message);
	}
}
