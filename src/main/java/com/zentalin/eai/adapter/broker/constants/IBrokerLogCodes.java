package com.zentalin.eai.adapter.broker.constants;

/**
 * file name : IBrokerLogCodes.java<br>
 * description : log 관련 id 상수 정의 인터페이스<br>
 */
public interface IBrokerLogCodes {
	
	// ***** Service Broker Log ********//
	/**
	 * CODE_BROKER_INIT_SUCCESS
	 */
	public static final String CODE_BROKER_INIT_SUCCESS = "ESB_101";	// Success
	/**
	 * DESC_BROKER_INIT_SUCCESS
	 */
	public static final String DESC_BROKER_INIT_SUCCESS = "SERVICEBROKER INITIALIZE SUCCESS";
	/**
	 * CODE_BROKER_INIT_ERROR
	 */
	public static final String CODE_BROKER_INIT_ERROR = "ESB_201";		// Error
	/**
	 * DESC_BROKER_INIT_ERROR
	 */
	public static final String DESC_BROKER_INIT_ERROR = "SERVICEBROKER INITIALIZE FAIL";
	
		
}
