/*
 * Checked exception that carries only an optional message, with no other fields.
 */
package com.zentalin.eai.adapter.exception;

public class IFDLoadException extends Exception {

	public IFDLoadException() {
		super();
	}

	public IFDLoadException(String message) {
		super(message);
	}
}
