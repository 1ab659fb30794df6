/*
 * Shared constants for the HTTP adapter: String codes passed to LogHandler.logMessage as message
 * identifiers, and int result codes that HTTPSeqDestination parses from the string returned by
 * HTTPInterface.handleRequest. handleResponseCode splits the int codes into bands: RES_NORMAL
 * counts as success, codes below 700 as errors that are thrown, and the other codes from 700 up as
 * information only. Each int code handled there is paired with one String code for its log line.
 */
package com.zentalin.eai.adapter.http;

public interface IHTTPLogCode
{

	public static final String CODE_ROLLBACK = "HTTP_211";

	
	public static final String CODE_SERVER_ERROR = "HTTP_212";

	
	public static final String CODE_ERROR_POSTING_REQUEST = "HTTP_213";

	
	public static final String CODE_ERROR_DRUING_COMMIT_ROLLBACK = "HTTP_214";

	
	public static final String CODE_ERROR_PARSING = "HTTP_216";

	
	public static final String CODE_ERROR_INVALID_HEADER = "HTTP_217";

	
	public static final String CODE_ERROR_REQUEST_SEND = "HTTP_218";

	
	public static final String CODE_ERROR_RECEIVING_DATA = "HTTP_220";

	
	public static final String CODE_ERROR_SEQ_FILE_PATH = "HTTP_202";

	
	public static final String CODE_ERROR_NO_PORT_SETTING = "HTTP_203";

	
	public static final String CODE_ERROR_SEND_TRIGGER = "HTTP_204";

	
	public static final String CODE_ERROR_WHILE_PROCESSING_DATA = "HTTP_221";

	
	public static final String CODE_ERROR_TIMEOUT = "HTTP_222";

	
	public static final String CODE_ERROR_CONNECTION = "HTTP_223";

	
	public static final String CODE_MODULE_EXCEPTION = "HTTP_224";


	
	/**
	 * Logged by handleResponseCode when the response is RES_ERROR_PROCESS_DOWN.
	 */
	public static final String CODE_ERROR_PROCESS_DOWN = "HTTP_225";


	
	/**
	 * CODE_ERROR_NULL_TC, CODE_ERROR_INPUTDATA and CODE_ERROR_UAP_SKIP are logged with level
	 * NORMAL, not ERROR, because their result codes lie in the information band.
	 */
	public static final String CODE_ERROR_NULL_TC = "HTTP_226";



	
	public static final String CODE_ERROR_INPUTDATA = "HTTP_227";



	
	public static final String CODE_ERROR_UAP_SKIP = "HTTP_228";



	
	/**
	 * Fallback log code for any result code of 700 or more that has no case of its own.
	 */
	public static final String CODE_ERROR_INFO = "HTTP_229";


	
	/**
	 * Fallback log code for any result code below 700 that has no case of its own.
	 */
	public static final String CODE_ERROR_HTTP_HANDLE = "HTTP_230";

	
	public static final String CODE_ERROR_UAP = "HTTP_231";

	
	public static final String CODE_ERROR_LOCAL_QUEUE = "HTTP_232";
	
	
	public static final String CODE_ERROR_OHS = "HTTP_233";

	
	public static final String CODE_ERROR_DATA_EDIT_ERROR = "HTTP_234";


	
	public static final String CODE_HTTP_ADAPTER_STARTED = "HTTP_101";

	
	public static final String CODE_HTTP_START_RECEIVER = "HTTP_102";

	
	public static final String CODE_RECEIVE_CALL = "HTTP_103";

	
	public static final String CODE_EXITING_FROM_THREAD = "HTTP_104";

	
	public static final String CODE_GOT_MSG = "HTTP_108";

	
	public static final String CODE_GOT_RESPONSE = "HTTP_109";

	
	public static final String CODE_SLEEP_BEFORE_START = "HTTP_110";

	
	public static final String CODE_DROP_MSG = "HTTP_111";

	
	public static final String CODE_MSG_HANDLING = "HTTP_112";

	
	public static final String CODE_MESSAGE_HANDLED = "HTTP_113";
	

	
	public static final String CODE_RECEIVE_RETURN = "HTTP_114";

	
	public static final String CODE_SEND_TIRGGER = "HTTP_115";

	
	public static final String CODE_LOOK_BACK = "HTTP_116";

	
	public static final String CODE_COMMITED = "HTTP_117";
	
	
	public static final String CODE_GOT_MIN_TIMESTAMP = "HTTP_118";


	
	public static final String CODE_COMMIT_LAST_MSG = "HTTP_119";

	
	public static final String CODE_GOT_TRIGGER_MSG = "HTTP_120";

	
	public static final String CODE_HANDLER_TRIGGER = "HTTP_121";

	
	public static final String CODE_STOP_THREAD = "HTTP_122";

	
	public static final String CODE_TRIGGER = "HTTP_123";

	
	public static final String CODE_TRIGGER_SENT = "HTTP_124";

	
	public static final String CODE_REQUEST_TRIGGER = "HTTP_125";

	
	public static final String CODE_TS_SENT = "HTTP_126";
	
	
	public static final String CODE_QUERY_VALUE = "HTTP_127";

	
	public static final String CODE_URL = "HTTP_128";

	
	public static final String CODE_RESEND = "HTTP_129";
	
	
	public static final String CODE_CLOSE_ERROR = "HTTP_130";




	/**
	 * HTTPSeqDestination writes the same code and text as string literals rather than through
	 * these constants.
	 */
	public static final String CODE_EAI_DATA_HANDLED = "EAI_108";

	
	public static final String DESC_EAI_DATA_HANDLED = "Data handled successfully";


	/**
	 * The only result code treated as success; it is checked before the other bands, so its value
	 * above 700 does not put it in the information band.
	 */
	public static final int RES_NORMAL = 900;
	
	/**
	 * Codes 700 to 702 are logged as information, and the message still counts as handled.
	 */
	public static final int RES_ERROR_NULL_TC = 700;
	
	public static final int RES_ERROR_ERROR_INPUTDATA = 701;
	
	public static final int RES_ERROR_UAP_SKIP = 702;	
	
	/**
	 * Being below 700, this code falls in the error band of handleResponseCode, is logged as ERROR
	 * and makes a persistent port throw.
	 */
	public static final int RES_ERROR_OHS = 200;
	
	public static final int RES_SERVER_ERROR = 500;

	public static final int RES_ERROR_PROCESS_DOWN = 600;


	public static final int RES_ERROR_UAP = 601;
	
}
