/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class EAIHeaderException extends Exception {

	public EAIHeaderException() {
		super();
	}

	public EAIHeaderException(String message) {
		super(message);
	}
}
