package com.zentalin.eai.adapter.broker.constants;

/**
 * file name : ServiceBrokerConstants.java<br>
 * description : 서비스 브로커 config에 등록된 서비브명 상수들을 정의한 클래스<br>
 */
public interface ServiceBrokerConstants{
	/**
	 * SERVICEBROKER
	 */
	public static final String SERVICEBROKER = "SERVICEBROKER"; 
	
	/**
	 * NAME
	 */
	public static final String NAME = "NAME"; 
	
	/**
	 * SERVICE
	 */
	public static final String SERVICE = "SERVICE";
	
	/**
	 * INFO
	 */
	public static final String INFO = "INFO";
	
	/**
	 * POSITION
	 */
	public static final String POSITION = "POSITION";
	
	/**
	 *  INIT
	 */
	public static final String INIT = "INIT";
	
	/**
	 * QUEUE_NAME
	 */
	public static final String QUEUE_NAME = "QUEUE_NAME";
	
	/**
	 * CONFIG_FILE
	 */
	public static final String CONFIG_FILE = "CONFIG_FILE";
	
	/**
	 * RUN_TYPE
	 */
	public static final String RUN_TYPE = "RUN_TYPE";
	
	/**
	 * THREAD_COUNT
	 */
	public static final String THREAD_COUNT = "THREAD_COUNT";
	
	/**
	 * NEXT_SERVICE
	 */
	public static final String NEXT_SERVICE = "NEXT_SERVICE";
	
	/**
	 * FROM_SPECIFIC_INFO
	 */
	public static final String FROM_SPECIFIC_INFO = "FROM_SPECIFIC_INFO";
	
	/**
	 * KEEP_TRANSACTION
	 */
	public static final String KEEP_TRANSACTION = "KEEP_TRANSACTION";
	
	/**
	 * REF
	 */
	public static final String REF = "REF";
	
	/**
	 * INSTANCE
	 */
	public static final String INSTANCE = "INSTANCE";
	
	/**
	 * THREAD
	 */
	public static final String THREAD = "THREAD";
	
	/**
	 * START
	 */
	public static final String START = "START";
	
	/**
	 * MIDDLE
	 */
	public static final String MIDDLE = "MIDDLE";
	
	/**
	 * END
	 */
	public static final String END = "END";
	
	/** 
	 * TRUE
	 */ 
	public static final String TRUE = "TRUE";
	
	/** 
	 * FALSE
	 */ 
	public static final String FALSE = "FALSE";
	
	/**
	 * SERVICEINFO
	 */
	public static final String SERVICEINFO = "SERVICEINFO";
	
	/**
	 * MESSAGE_TYPE
	 */
	public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
	
	/**
	 * TEXT_TYPE
	 */
	public static final String TEXT_TYPE = "TEXT_TYPE";
	
	/**
	 * BYTE_TYPE
	 */
	public static final String BYTE_TYPE = "BYTE_TYPE";

}
