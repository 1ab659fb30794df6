/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class LQMaxSizeException extends Exception {

	public LQMaxSizeException() {
		super();
	}

	public LQMaxSizeException(String message) {
		super(message);
	}
}
