/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class ConfigSetException extends Exception {

	public ConfigSetException() {
		super();
	}

	public ConfigSetException(String message) {
		super(message);
	}
}
