/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class ReceiveFileException extends Exception {

	public ReceiveFileException() {
		super();
	}

	public ReceiveFileException(String message) {
		super(message);
	}
}
