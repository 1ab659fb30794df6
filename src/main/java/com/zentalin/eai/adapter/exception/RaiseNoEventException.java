/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class RaiseNoEventException extends Exception {

	public RaiseNoEventException() {
		super();
	}

	public RaiseNoEventException(String message) {
		super(message);
	}
}
