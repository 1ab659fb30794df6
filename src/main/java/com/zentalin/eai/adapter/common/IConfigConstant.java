/*
 * Declares shared constants, most of them strings whose value repeats the constant's own name,
 * plus default values, fixed file and directory words, extensions, delimiters, date patterns,
 * status and action words, and fully qualified class names. The interface has no methods and no
 * mutable state, and every field is implicitly public, static and final. Each field is a
 * compile-time constant, so its value is copied into every class that uses it, and a changed value
 * takes effect there only after that class is recompiled.
 */
package com.zentalin.eai.adapter.common;

public interface IConfigConstant {
	/********************************************************************
	 * IFD property-related variable declaration
	 ********************************************************************/
	String	LINKS							= "LINKS";
	String	LINK							= "LINK";
	/**
	 * The value here is "NAME", not "LINK_NAME"; MONITOR_LINK_NAME further down holds "LINK_NAME",
	 * so the two are not interchangeable.
	 */
	String	LINK_NAME						= "NAME";
	String	ADAPTER_NAME					= "ADAPTER_NAME";
	String	TYPE							= "TYPE";
	String	SOURCEINFO						= "SOURCEINFO";
	String	DESTINATIONINFO					= "DESTINATIONINFO";
	String	SOURCE_CLASS_NAME				= "SOURCE_CLASS_NAME";
	String	SOURCE_NAME						= "SOURCE_NAME";
	String	DESTINATION_CLASS_NAME			= "DESTINATION_CLASS_NAME";
	String	DESTINATION_NAME				= "DESTINATION_NAME";
	String	RECEIVE_TIMEOUT					= "RECEIVE_TIMEOUT";
	/**
	 * The default is kept as a string, as are RECONNECT_INTERVAL_VALUE, ONMESSAGE_WAIT_TIME_VALUE
	 * and the two default timeout values, so a caller must parse it; Integer.parseInt("60000")
	 * gives 60000.
	 */
	String	DEFAULT_RECEIVE_TIMEOUT			= "60000";
	String	JMS								= "JMS";
	String	JMSPROVIDER_URL					= "JMSPROVIDER_URL";
	String	JMSPROVIDER_BACKUP_URL			= "JMSPROVIDER_BACKUP_URL";
	String	INITIAL_CONTEXT_FACTORY			= "INITIAL_CONTEXT_FACTORY";
	String	QUEUE_CONNECTION_FACTORY		= "QUEUE_CONNECTION_FACTORY";
	String	USERNAME						= "USERNAME";
	String	PASSWORD						= "PASSWORD";
	String	COMMON							= "COMMON";
	/**
	 * These two are boolean values, not key strings, unlike USE_NON_TRANSACTED_MODE near the end,
	 * which is a key string.
	 */
	boolean	TRANSACTED_MODE					= true;
	boolean	NON_TRANSACTED_MODE				= false;
	String	EAI_BASE_DIRECTORY				= "EAI_BASE_DIRECTORY";
	String	RECONNECT_INTERVAL				= "RECONNECT_INTERVAL";
	String	RECONNECT_INTERVAL_VALUE		= "10000";
	/**
	 * Both values are lower case, unlike the upper-case words around them, and String.equals is
	 * case-sensitive, so lookups must match this case exactly.
	 */
	String	CONFIG							= "config";
	String	IFD								= "ifd";
	String	ENABLE_LOCALQUEUE				= "ENABLE_LOCALQUEUE";
	String	MAX_LQ_SIZE						= "MAX_LQ_SIZE";
	String	ENABLE_LIVECHECK				= "ENABLE_LIVECHECK";
	String	LIVECHECK_SERVER_PORT			= "LIVECHECK_SERVER_PORT";
	String	CHANNEL_SERVER_START			= "CHANNEL_SERVER_START";
	String	QUEUES							= "QUEUES";
	// xmit receive file minimum range.
	int		TC_MIN_RANGE					= 32;
	// xmit receive file maximum range.
	int		TC_MAX_RANGE					= 126;
	// Default chunk size
	int		DEFAULT_CHUNK_SIZE				= 100000;
	String	FILE							= "FILE";
	String	TC								= "TC";
	String	DB								= "DB";
	/**
	 * Each extension includes its leading dot, so plain concatenation such as "name" + ".DAT"
	 * yields "name.DAT" with no separator to add.
	 */
	String	SEQ_FILE_EXTENTION				= ".DAT";
	/**
	 * Both delimiters are two characters long ("::" here, "||" below), so any join or split on
	 * them must consume the whole string, not a single character.
	 */
	String	SEQ_DELIMITER					= "::";
	String	LAST_FILE_EXTENTION				= ".file";
	String	LAST_FILE_DELIMITER				= "||";
	String	LAST_FILE_DIR					= "filein";
	String	LAST_FILE_NAME					= "receivefile";
	String	ENCODING_VALUE					= "ENCODING_VALUE";
	String	QUEUE_PREFIX					= "QUEUE_PREFIX";
	String	INTERFACE_SOURCE_TYPE			= "INTERFACE_SOURCE_TYPE";
	String	INTERFACE_TARGET_TYPE			= "INTERFACE_TARGET_TYPE";
	String	PERSISTENT						= "PERSISTENT";
	String	SEQUENTIAL_DATA					= "SEQUENTIAL_DATA";
	String	APPLICATIONID					= "APPLICATIONID";
	String	FILE_TYPE						= "FILE_TYPE";
	String	DESTINATION_DIRECTORY			= "DESTINATION_DIRECTORY";
	String	DESTINATION_FILE_NAME			= "DESTINATION_FILE_NAME";
	String	USE_SOURCE_FILE_NAME			= "USE_SOURCE_FILE_NAME";									//only in source
	String	DELIMITER						= "DELIMITER";												// length
																										// or
																										// line
																										// count
																										// is
																										// calculated
																										// and
																										// delimited
																										// using
																										// the
																										// delimiter
	String	FILE_ACTION						= "FILE_ACTION";
	/**
	 * This is only the key name; the numeric fallback is the int DEFAULT_CHUNK_SIZE declared above
	 * with value 100000.
	 */
	String	FILE_CHUNK_SIZE					= "FILE_CHUNK_SIZE";
	// optional post-processing of files
	String	POST_PROCESSING_ACTION			= "POST_PROCESSING_ACTION";									// preform
																										// this
																										// action
																										// after
																										// knowing
																										// that
																										// file
																										// reading
																										// is
																										// complete
	String	POST_PROCESSING_DIRECTORY		= "POST_PROCESSING_DIRECTORY";								// in
																										// case
																										// of
																										// move/copy
																										// the
																										// destination
																										// location
	String	POST_PROCESSING_FILE_NAME		= "POST_PROCESSING_FILE_NAME";
	String	POST_PROCESSING_OVERWRITE		= "POST_PROCESSING_OVERWRITE";
	String	POST_PROCESSING_FILE_COUNT		= "POST_PROCESSING_FILE_COUNT";
	String	SYSTEM_COMMAND					= "SYSTEM_COMMAND";
	String	QUEUE_COUNT						= "QUEUE_COUNT";
	String	QUEUE_NAME						= "QUEUE_NAME";
	String	QUEUE_NAME_PREFIX				= "QUEUE";
	/**
	 * The values differ from the constant names: FILE_NO_ACTION is "NO_ACTION", FILE_TYPE_BYTE is
	 * "BINARY", so comparisons must use the values, not the names.
	 */
	String	FILE_NO_ACTION					= "NO_ACTION";
	String	FILE_DELETE						= "DELETE";
	String	FILE_MOVE						= "MOVE";
	String	FILE_COPY						= "COPY";
	String	FILE_TYPE_TEXT					= "TEXT";
	String	FILE_TYPE_BYTE					= "BINARY";
	String	MULTIMEDIA_FILE					= "MULTIMEDIA_FILE";
	/**
	 * The int default for the line-chunk setting comes just before its key, FILE_CHUNK_LINE.
	 */
	int		DEFAULT_CHUNK_LINE				= 10;
	String	FILE_CHUNK_LINE					= "FILE_CHUNK_LINE";
	String	APPEND							= "APPEND";
	String	OVERWRITE						= "OVERWRITE";
	String	NEWFILE							= "NEWFILE";
	/**
	 * Despite the name, the value is a single line-feed character with no carriage return.
	 */
	String	CRLF							= "\n";
	/**
	 * The int default here pairs with the key string POST_PROCESSING_FILE_COUNT declared above.
	 */
	int		DEF_POST_PROCESSING_FILE_COUNT	= 1;														// 1 =
																										// only
																										// one
																										// file
																										// exists
																										// if
																										// renaming
	String	FILE_DATE_FORMAT				= "yyyyMMddHHmmssSSS";
	/**
	 * 1024 * 100 is folded at compile time to 102400, which is 2400 more than DEFAULT_CHUNK_SIZE
	 * (100000).
	 */
	int		FILE_COPY_CHUNK_SIZE			= 1024 * 100;
	String	USE_BACKUP_DATA					= "USE_BACKUP_DATA";
	String	USE_EVENT_DATA					= "USE_EVENT_DATA";
	/**
	 * FILE_SIZE below also holds "DataLength", so both names resolve to the same key and any map
	 * keyed by them keeps one entry.
	 */
	String	DATA_LENGTH						= "DataLength";
	String	SEQUENCE_NUMBER					= "SequenceNumber";
	String	INTERFACEID						= "INTERFACEID";
	String	TC_DATA_TYPE					= "TC_DATA_TYPE";
	String	SRC_PC							= "SRC_PC";
	String	SEQ_TIMESTAMP					= "SEQ_TIMESTAMP";
	/**
	 * This value, like "DataLength" and "SequenceNumber", is mixed case, unlike SEQ_TIMESTAMP just
	 * above.
	 */
	String	TIMESTAMP						= "Timestamp";
	/**
	 * In this pattern HH is the 24-hour hour and SSS the milliseconds, with a colon rather than a
	 * dot before the milliseconds.
	 */
	String	LOG_DATE_FORMAT					= "yyyy/MM/dd HH:mm:ss:SSS";
	String	IFD_FILE_EXTENTION				= ".ifd";
	String	NEW								= "NEW";
	String	COMPLETE						= "COMPLETE";
	String	START_INDEX						= "START_INDEX";
	String	END_INDEX						= "END_INDEX";
	String	SOURCE_FILENAME					= "SOURCE_FILENAME";
	String	SOURCE_FILEPATH					= "SOURCE_FILEPATH";
	String	FILE_SIZE						= "DataLength";
	String	TOTAL_BYTES_READ				= "TOTAL_BYTES_READ";
	/**
	 * Both values keep a "TC_" prefix even though the constant names start with EAI_.
	 */
	String	EAI_DATA_TYPE_TEXT				= "TC_DATA_TYPE_TEXT";
	String	EAI_DATA_TYPE_BYTE				= "TC_DATA_TYPE_BYTE";
	/**
	 * These are upper-case text, not booleans; String.equals against "true" does not match them,
	 * while equalsIgnoreCase does.
	 */
	String	TRUE							= "TRUE";
	String	FALSE							= "FALSE";
	int		MAX_DATA_LENGTH					= 100;
	String	RUN_TYPE						= "RUN_TYPE";
	String	DESTINATION_TYPE				= "DESTINATION_TYPE";
	String	AUTO_LAUNCH						= "AUTO_LAUNCH";
	String	MANUAL_LAUNCH					= "MANUAL_LAUNCH";
	String	JMS_JBOSS_REDELIVERY_COUNT		= "JMS_JBOSS_REDELIVERY_COUNT";
	String	JMS_JBOSS_REDELIVERY_LIMIT		= "JMS_JBOSS_REDELIVERY_LIMIT";
	String	LOG_CONFIG_FILE					= "LOG_CONFIG_FILE";
	String	EVENT_CLASS_NAME				= "EVENT_CLASS_NAME";
	String	EVENT_QUEUE						= "EVENT_QUEUE";
	String	DATA_QUEUE						= "DATA_QUEUE";
	String	MONITOR_QUEUE					= "MONITOR_QUEUE";
	String	LOG_MAXFILESIZE					= "LOG_MAXFILESIZE";
	String	LOG_MAXBACKUPINDEX				= "LOG_MAXBACKUPINDEX";
	String	LOG_LEVEL						= "LOG_LEVEL";
	String	URL_LIST_FILE					= "URL_LIST_FILE";
	/**
	 * Unlike the string defaults, this and STATUS_INTERVAL are typed long values that need no
	 * parsing.
	 */
	long	ROLLBACK_TIME					= 3000;
	String	IS_PERSISTANT_TYPE				= "IS_PERSISTANT_TYPE";
	String	TIMEOUT							= "TIMEOUT";
	String	SEQ_CONFIG_FILE					= "SEQ_CONFIG_FILE";
	String	CONFIG_FILE_PATH				= "CONFIG_FILE_PATH";
	/**
	 * This is a compile-time true constant, so a branch conditioned on it is fixed when the using
	 * class is compiled.
	 */
	boolean	ENABLE_TC_ENCODING				= true;
	/**
	 * The name does not repeat the value: the value is "OUTSTREAM".
	 */
	String	POST_TYPE						= "OUTSTREAM";
	String	JDBC_DRIVER						= "JDBC_DRIVER";
	String	JDBC_URL						= "JDBC_URL";
	String	JDBC_USER_NAME					= "JDBC_USER_NAME";
	String	JDBC_PASSWORD					= "JDBC_PASSWORD";
	String	QUERY_CONFIG_PATH				= "QUERY_CONFIG_PATH";
	String	JDBC_ERP_PROC_NAME				= "JDBC_ERP_PROC_NAME";
	String	SEQ_DIR							= "seq";
	String	TIME_INTERVAL					= "TIME_INTERVAL";
	String	COUNT							= "COUNT";
	String	ONMESSAGE_WAIT_TIME				= "ONMESSAGE_WAIT_TIME";
	String	ONMESSAGE_WAIT_TIME_VALUE		= "10000";
	String	TOPIC_CONNECTION_FACTORY		= "TOPIC_CONNECTION_FACTORY";
	String	QUEUE_CONNECTION				= "QUEUE_CONNECTION";
	String	TOPIC_CONNECTION				= "TOPIC_CONNECTION";
	String	TOPIC_PREFIX					= "TOPIC_PREFIX";
	String	TOPIC_NAME						= "TOPIC_NAME";
	String	TOPIC_COUNT						= "TOPIC_COUNT";
	String	TOPIC_NAME_PREFIX				= "TOPIC";
	String	EAI_SEND_TIMESTAMP				= "EAI_SEND_TIMESTAMP";
	String	EAI_RECEIVE_TIMESTAMP			= "EAI_RECEIVE_TIMESTAMP";
	String	TRANSACTION_CODE				= "TRANSACTION_CODE";
	String	EAI_INTERFACE_ID				= "EAI_INTERFACE_ID";
	String	ERROR_RETURN_VALUE				= "ERROR_RETURN_VALUE";
	String	MONITOR_TYPE					= "MONITOR_TYPE";
	String	LIVE_CHECK						= "LIVE_CHECK";
	String	ERROR_CHECK						= "ERROR_CHECK";
	String	MONITOR							= "MONITOR";
	/**
	 * This is a fixed identifier literal rather than a key name, so it is matched exactly as
	 * written.
	 */
	String	MONITOR_ID						= "MONI-0000-00";
	String	ENABLE_MONITOR					= "ENABLE_MONITOR";
	/**
	 * The long default here sits beside its key string SEND_STATUS_INTERVAL on the next line.
	 */
	long	STATUS_INTERVAL					= 30000;
	String	SEND_STATUS_INTERVAL			= "SEND_STATUS_INTERVAL";
	/**
	 * These class names are plain strings that the compiler does not check, so moving or renaming
	 * those classes leaves these values stale.
	 */
	String	CLASS_JMSSOURCE					= "com.zentalin.eai.adapter.jms.JMSSource";
	String	CLASS_JMSDESTINATION			= "com.zentalin.eai.adapter.jms.JMSDestination";
	String	CLASS_ERPSOURCE					= "com.zentalin.eai.adapter.erp.ERPSource";
	String	CLASS_ERPDESTINATION			= "com.zentalin.eai.adapter.erp.ERPDestination";
	String	CLASS_CHANNELSOURCE				= "com.zentalin.eai.adapter.sock.ChannelSource";
	String	CLASS_CHANNELDESTINATION		= "com.zentalin.eai.adapter.sock.ChannelDestination";
	String	HOST_NAME						= "HOST_NAME";
	/**
	 * This holds "LINK_NAME", while LINK_NAME at the top holds "NAME"; the two refer to different
	 * keys.
	 */
	String	MONITOR_LINK_NAME				= "LINK_NAME";
	String	ADAPTER_STATUS					= "ADAPTER_STATUS";
	String	NORMAL							= "NORMAL";
	String	ERROR							= "ERROR";
	String	LOG_MESSAGE						= "LOG_MESSAGE";
	String	IP_NUMBERS						= "IP_NUMBERS";											// The
																										// IP
																										// interfaces
																										// of
																										// the
																										// machine
																										// on
																										// which
																										// adapter
																										// is
																										// running
	String	UTF8							= "UTF-8";
	/**
	 * This value and UTF8 above are fixed algorithm and charset names, not keys, unlike the
	 * MESSAGE_ENCRYPT_* names that follow.
	 */
	String	DES								= "DES";
	String	MESSAGE_ENCRYPTION				= "MESSAGE_ENCRYPTION";
	String	MESSAGE_ENCRYPT_ALGORITHM		= "MESSAGE_ENCRYPT_ALGORITHM";
	String	MESSAGE_ENCRYPT_MODE			= "MESSAGE_ENCRYPT_MODE";
	String	MESSAGE_ENCRYPT_PADDING			= "MESSAGE_ENCRYPT_PADDING";
	String	MESSAGE_ENCRYPT_PASSWORD		= "MESSAGE_ENCRYPT_PASSWORD";
	String	MESSAGE_ENCRYPT_KEY				= "MESSAGE_ENCRYPT_KEY";
	String	SOURCE							= "SOURCE";
	String	DESTINATION						= "DESTINATION";
	String	SECURITY_DIR					= "security";
	String	BACK_GROUND_CONN				= "BACK_GROUND_CONN";
	/**
	 * The value ends with a space, so an exact comparison with "ON_SIGNAL" without the space does
	 * not match.
	 */
	String	ON_SIGNAL						= "ON_SIGNAL ";
	String	UAP								= "UAP";
	String	EVENT_TYPE						= "EVENT_TYPE";
	String	SEND_EVENT						= "SEND_EVENT";
	String	RECEIVE_EVENT					= "RECEIVE_EVENT";
	String	SEND_RECEIVE_EVENT				= "SEND_RECEIVE_EVENT";
	String	FILE_LOG_DATA					= "FILE_LOG_DATA";
	String	QUEUE							= "QUEUE";
	String	ADAPTER_ERROR					= "ADAPTER_ERROR";

	/*************************************************************
	 * DB
	 *************************************************************/
	/**
	 * For SMS
	 */
	String	SMS_CODE						= "SMS_CODE";
	/**
	 * This is a JDBC driver class name used as a value, unlike the DB_* key names that follow it.
	 */
	String	DB_CLASS						= "oracle.jdbc.driver.OracleDriver";
	String	DB_SERVER_URL					= "DB_SERVER_URL";
	String	DB_USER							= "DB_USER";
	String	DB_PASSWORD						= "DB_PASSWORD";
	String	SELECT_USER_EVENT_INFO			= "SELECT_USER_EVENT_INFO";
	String	SELECT_RECEIVER_INFO			= "SELECT_RECEIVER_INFO";
	String	SELECT_SYSTEM_EVENT_INFO		= "SELECT_SYSTEM_EVENT_INFO";
	String	INSERT_RESULT					= "INSERT_RESULT";
	/**
	 * The value is "RECEIVER_NM", shorter than the constant's name.
	 */
	String	RECEIVER_NAME					= "RECEIVER_NM";
	String	SYSTEM_NAME						= "SYSTEM_NAME";
	/**
	 * The separator is a single semicolon character.
	 */
	String	DIVISION						= ";";
	String	OPERATION_YN					= "OPERATION_YN";
	String	LAST_NAME						= "LAST_NAME";
	String	HAND_PHONE						= "HAND_PHONE";
	String	SMS_SEND_PHONE_NO				= "SMS_SEND_PHONE_NO";
	/**
	 * This is the same pattern as FILE_DATE_FORMAT but a separate constant; its 17 fixed-width
	 * digits sort as text in time order while the year has four digits.
	 */
	String	SMS_FTP_DATE_FORMAT				= "yyyyMMddHHmmssSSS";
	/**
	 * The extension includes its leading dot, and this name is spelled EXTENSION, unlike the
	 * *_EXTENTION names above.
	 */
	String	SMS_FTP_FILE_EXTENSION			= ".sms";
	/**
	 * For sending SMS files over FTP
	 */
	String	SMS_FTP_FILEPATH				= "SMS_FTP_FILEPATH";
	/**
	 * This is a key name only; no default count is declared here.
	 */
	String	SMS_FILE_MAX_COUNT				= "SMS_FILE_MAX_COUNT";
	String	SMS_FTP_SERVER					= "SMS_FTP_SERVER";
	String	SMS_FTP_USER					= "SMS_FTP_USER";
	String	SMS_FTP_PASSWD					= "SMS_FTP_PASSWD";
	String	SMS_FTP_DIRECTORY				= "SMS_FTP_DIRECTORY";
	String	DESC_EXPIRED_TIME				= "DESC_EXPIRED_TIME";
	/**
	 * For Tivoli
	 */
	String	TIVOLI_ENABLE					= "TIVOLI_ENABLE";
	/**
	 * This key sits among the constants for the other monitoring output rather than with the SMS
	 * block.
	 */
	String	SMS_ENABLE						= "SMS_ENABLE";
	String	TIVOLI_LOG_FILEPATH				= "TIVOLI_LOG_FILEPATH";
	String	TIVOLI_PART						= "EAI2";
	String	CRITICAL_LEVEL					= "CRITICAL";
	String	WARNING_LEVEL					= "WARNING";
	/**
	 * MMM yields a month abbreviation as text, which depends on the formatter's locale, while
	 * HH:mm on the next line is a 24-hour time.
	 */
	String	TIME_FORMAT_TIVOLI				= "MMM dd HH:mm:ss";
	String	LOG_TIME_FORMAT					= "HH:mm";
	/*************************************************************
	 * SMS
	 *************************************************************/
	String	MAP_CONFIG						= "MAP_CONFIG";
	/**
	 * This is a plain section word, like EVENT and QUEUE, not a key with its own default.
	 */
	String	SMS								= "SMS";
	String	TOPIC_TIME_TO_LIVE				= "TOPIC_TIME_TO_LIVE";
	String	CHECK_MEMORY_USAGE				= "CHECK_MEMORY_USAGE";
	String	EVENT							= "EVENT";
	String	JNP_TIMEOUT						= "JNP_TIMEOUT";
	String	JNP_SO_TIMEOUT					= "JNP_SO_TIMEOUT";
	/**
	 * These option names are lower-case dotted strings, unlike the upper-case keys above them, and
	 * their defaults follow as strings that must be parsed.
	 */
	String	OPT_JNP_TIMEOUT					= "jnp.timeout";
	String	OPT_JNP_SO_TIMEOUT				= "jnp.sotimeout";
	String	DEFAULT_JNP_TIMEOUT_VAL			= "10000";
	String	DEFAULT_JNP_SO_TIMEOUT_VAL		= "30000";
	String	EVENT_SEND						= "EVENT_SEND";
	String	USE_PERSISTENT_BACKUP_DATA		= "USE_PERSISTENT_BACKUP_DATA";
	String	USE_PERSISTENT_EVENT_DATA		= "USE_PERSISTENT_EVENT_DATA";
	String	USE_NON_TRANSACTED_MODE			= "USE_NON_TRANSACTED_MODE";
	/**
	 * This is the last key; like most in this interface, its value repeats its name.
	 */
	String	STATUS_TIME_GAP					= "STATUS_TIME_GAP";
}
