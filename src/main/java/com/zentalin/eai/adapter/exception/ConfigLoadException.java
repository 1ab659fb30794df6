/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class ConfigLoadException extends Exception {

	public ConfigLoadException() {
		super();
	}

	public ConfigLoadException(String message) {
		super(message);
	}
}
