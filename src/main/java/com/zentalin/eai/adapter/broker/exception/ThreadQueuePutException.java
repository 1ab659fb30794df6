package com.zentalin.eai.adapter.broker.exception;

/**
 * file name : ThreadQueuePutException.java<br>
 * description : ThreadQueue에서 발생하는 예외	   <br>
 */
public class ThreadQueuePutException extends Exception {
	/**
	 * constructor
	 */
	public ThreadQueuePutException() {
	}
	
	/**
	 * @param msg 예외 메시지
	 */
	public ThreadQueuePutException(String msg) {
		// Exception keeps the message, and getMessage() returns it.
		super(msg);
	}
}
