/*
 * Checked exception with no-argument and message constructors, and no extra state.
 */
package com.zentalin.eai.adapter.exception;

public class AdapterTypeException extends Exception {

	public AdapterTypeException() {
		super();
	}

	public AdapterTypeException(String message) {
		super(message);
	}
}
