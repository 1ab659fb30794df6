/*
 * Checked exception offering an empty constructor and one taking a message.
 */
package com.zentalin.eai.adapter.exception;

public class SendDataOneException extends Exception {

	public SendDataOneException() {
		super();
	}

	public SendDataOneException(String message) {
		super(message);
	}
}
