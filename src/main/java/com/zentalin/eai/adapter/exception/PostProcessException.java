/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class PostProcessException extends Exception {

	public PostProcessException() {
		super();
	}

	public PostProcessException(String message) {
		super(message);
	}
}
