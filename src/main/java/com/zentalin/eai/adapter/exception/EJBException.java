/*
 * Checked exception that can carry a string code alongside the usual message and cause. The public
 * constants give named code values that callers can pass in and later read back through
 * getExceptionCode.
 */
package com.zentalin.eai.adapter.exception;

public class EJBException extends Exception {
	public final static String EJB_LOOKUP_ERR = "EJB_LOOKUP_ERROR";
	public final static String PROPERTIES_LOAD_ERR = "PROPERTIES_LOAD_ERROR";
	public final static String REQUEST_PROCESS_ERR = "REQUEST_PROCESS_ERROR";
	public final static String METHOD_INVOCATION_ERR = "METHOD_INVOCATION_EXCEPTION";
	public final static String UNSUPPORTED_DATA_TYPE_ERR = "UNSUPPORTED_DATA_TYPE";
	public final static String CONNECTION_FAILURE_ERR = "CONNECTION_FAILURE";
	public final static String UNSUPPORTED_METHOD_ERR = "UNSUPPORTED_METHOD_ERR";
	public final static String UAP_RETURN_FALSE = "UAP_RETURN_FALSE";


    /**
     * Stays null when the exception is built by a constructor that takes no code: the no-argument,
     * cause-only, or message-plus-cause forms.
     */
    private String exceptionCode;
	
	public EJBException() {
		super();
	}
	
	public EJBException(Throwable cause) {
		super(cause);
	}
	
	public EJBException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * A lone String argument is taken as the code, not the message, so getMessage() returns null
	 * for exceptions built this way.
	 */
	public EJBException(String exceptionCode) {
		super();
		this.exceptionCode = exceptionCode;
	}
	
	public EJBException(String exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}
	
	public EJBException(String exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}
	
	public String getExceptionCode() {
		return exceptionCode;
	}

}
