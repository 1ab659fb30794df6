/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class SourceConfigException extends Exception {

	public SourceConfigException() {
		super();
	}

	public SourceConfigException(String message) {
		super(message);
	}
}
