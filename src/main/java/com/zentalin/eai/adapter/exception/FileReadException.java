/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class FileReadException extends Exception {

	public FileReadException() {
		super();
	}

	public FileReadException(String message) {
		super(message);
	}
}
