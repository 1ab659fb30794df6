/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class CreateConnException extends Exception {

	public CreateConnException() {
		super();
	}
	
	public CreateConnException(String message) {
		super(message);
	}
}
