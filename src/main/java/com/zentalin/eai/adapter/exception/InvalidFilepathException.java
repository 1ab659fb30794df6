/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class InvalidFilepathException extends Exception {

	public InvalidFilepathException() {
		super();
	}

	public InvalidFilepathException(String message) {
		super(message);
	}
}
