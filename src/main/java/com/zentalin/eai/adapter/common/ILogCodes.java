package com.zentalin.eai.adapter.common;

/**
 * This interface lists out the log codes.
 */
public interface ILogCodes {

    /**
     * The code for the EAI version information. */
    public static final String CODE_EAI_VERSION = "EAI_100";
    
    /**
     * Description for EAI Version.
     */
    public static final String DESC_EAI_VERSION = "##### SEADAPTER VERSION = 2.1.1 [20071121] #####";

    /**
     * This code specifies the startup information.
     */
    public static final String CODE_EAI_STARTUP = "EAI_101";
    
    /**
     * Description for creating a transacted session.
     */
    public static final String DESC_TRANSACTED_SESSION = "creating transacted client session with JMS";
    
    /**
     * Description for creating a non-transacted session.
     */
    public static final String DESC_NON_TRANSACTED_SESSION = "creating non-transacted client session with JMS";
    
    /**
     * Log message for EAI Connection Start
     */
    public static final String DESC_EAI_CONNECTION_START = "Starting Connection";
    
    public static final String DESC_EAI_ADAPTER_STARTED = "Started Successfully.";
    
    /**
     * This line and the two below end in a colon and a space, so they read as prefixes with a
     * value appended right after them.
     */
    public static final String DESC_IFD_FILE_REPOSITORY = "IFD_FILES_REPOSITORY_PATH : ";
    
    public static final String DESC_STANDARD_EAI_DIR = "STANDARD_EAI_DIRECTORY : ";
    
    public static final String DESC_REQUEST_REPLY = "Request_Reply Enabled : ";
    
    /** This constant indicates the description for Adapter Status Monitor start */
    public static final String DESC_MONITOR_START = "Started Status Monitor";

    /**This constant represents the description for Adapter status monitor disabled */
    public static final String DESC_MONITOR_START_DISABLE = "Disabled Status Monitor";

    
    /**
     * This code specifies the information for the connection.
     */
    public static final String CODE_EAI_CONNECT = "EAI_102";    
    /**
     * From here on, most events pair an info code in the 1xx range with a failure code 100 higher.
     * For example, connect is EAI_102 and connect failure is EAI_202.
     */
    public static final String DESC_EAI_CONNECT = "Creating Connection with JMS Server";

    /**
     * This code specifies the information for the disconnection.
     */
    public static final String CODE_EAI_DISCONNECT = "EAI_103";    
    public static final String DESC_EAI_DISCONNECT = "Disconnected from JMS Server";

    /**
     * This code specifies the information for adapter configuration file loading.
     */
    public static final String CODE_EAI_ADAPTER_CONFIG_FILE_LOAD = "EAI_104";    
    public static final String DESC_EAI_ADAPTER_CONFIG_FILE_LOAD = "Adapter configuration file Loading";

    /**
     * This code specifies the information for adapter configuration file parsing.
     */
    public static final String CODE_EAI_ADAPTER_CONFIG_FILE_PARSE = "EAI_105";    
    public static final String DESC_EAI_ADAPTER_CONFIG_FILE_PARSE = "Adapter configuration file parsing";

    /**
     * This code specifies the information for ifd file open.
     */
    public static final String CODE_EAI_IFD_FILE_OPEN = "EAI_106";    
    public static final String DESC_EAI_IFD_FILE_OPEN = "Opening IFD file";

    /**
     * This code specifies the information for ifd file load.
     */
    public static final String CODE_EAI_IFD_FILE_LOAD = "EAI_107";
    
    /**
     * Two descriptions share EAI_107: this one for loaded properties and the next one for parsing.
     */
    public static final String DESC_EAI_IFD_PROPERTY_LOAD = "IFD properties loaded";
    
    public static final String DESC_EAI_IFD_FILE_LOAD = "Parsing IFD file";

    /**
     * This code specifies the information for data handled.
     */
    public static final String CODE_EAI_DATA_HANDLED = "EAI_108";    
    public static final String DESC_EAI_DATA_HANDLED = "Data handled successfully";

    /**
     * This code specifies the information for sending data.
     */
    public static final String CODE_EAI_SENDING_DATA = "EAI_109";    
    public static final String DESC_EAI_SENDING_DATA = "Sending Data";

    /**
     * This code specifies the information for data sent.
     */
    public static final String CODE_EAI_DATA_SENT = "EAI_110";    
    public static final String DESC_EAI_DATA_SENT = "Data Sent Successfully";
    
    /**  This constant value indicates the information for file sent */
    public static final String DESC_EAI_FILE_SENT = "File Sent Successfully";

    /**
     * This code specifies the information for file opening.
     */
    public static final String CODE_EAI_FILE_OPEN = "EAI_111";    
    public static final String DESC_EAI_FILE_OPEN = "Opening File";

    /**
     * This code specifies the information for file reading.
     */
    public static final String CODE_EAI_FILE_READ = "EAI_112";    
    public static final String DESC_EAI_FILE_READ = "Adaptor Reading File";

    /**
     * This code specifies the information for file writing.
     */
    public static final String CODE_EAI_FILE_WRITE = "EAI_113";    
    public static final String DESC_EAI_FILE_WRITE = "Adaptor Writing File";    
    /**
     * A second description under EAI_113, used for a finished write.
     */
    public static final String DESC_EAI_FILE_WRITE_SUCCESS = "Successfully Written File";

    /**
     * This code specifies the information for post processing.
     */
    public static final String CODE_EAI_POST_PROCESSING = "EAI_114";    
    public static final String DESC_EAI_POST_PROCESSING = "Performing Post Processing Action";

    /**This constant value indicates the information for file move */
    public static final String DESC_EAI_FILE_MOVE = "Moving File";

    /**This constant value indicates the information for file delete */
    public static final String DESC_EAI_FILE_DELETE = "Deleting File";

    /**This constant value indicates the information for file copy */
    public static final String DESC_EAI_FILE_COPY = "Copying File";    
    /**
     * The move, delete, copy and success descriptions all sit under EAI_114. Their failures sit
     * under EAI_214.
     */
    public static final String DESC_EAI_POST_PROCESSING_SUCCESS = "Post Processing Action Completed Successfully";
    
    /**
     * This code specifies the information for file closing.
     */
    public static final String CODE_EAI_FILE_CLOSE = "EAI_117";    
    public static final String DESC_EAI_FILE_CLOSE = "Closing File";

    /**
     * This code specifies the information for EAI Header Add.
     */
    public static final String CODE_EAI_HEADER_ADD = "EAI_118";
    
    public static final String DESC_EAI_HEADER_ADD = "EAI Header Added";
    
    /** For JMS Transaction Commit Success */
    public static final String CODE_EAI_COMMIT_SUCCESS = "EAI_121"; 
	/**
	 * Commit success is EAI_121. Its failure counterpart is EAI_221, named
	 * CODE_EAI_DATA_COMMIT_ERROR.
	 */
	public static final String DESC_EAI_COMMIT_SUCCESS = "Commited successfully";   
		
    /** For JMS Transaction RollBack Success */
    public static final String CODE_EAI_ROLLBACK_SUCCESS = "EAI_122";
    public static final String DESC_EAI_ROLLBACK_SUCCESS = "Rollback successfully";   
    
    /** For JMS Transaction ROLLBACK error */
    public static final String CODE_EAI_ROLLBACK_ERROR = "EAI_222";
    public static final String DESC_EAI_ROLLBACK_ERROR = "Rollback fail";   
    
    /**
     * This code specifies the information for Admin Command execute.
     */
    public static final String CODE_EAI_ADMIN_COMMAND_EXECUTE = "EAI_123";    
    public static final String DESC_EAI_ADMIN_COMMAND_EXECUTE = "Executing Admin command";
    public static final String DESC_EAI_ADMIN_COMMAND_EXECUTE_SUCCESS = "Executed Successfully";

    /**
     * This code specifies the information for System Command execute.
     */
    public static final String CODE_EAI_SYSTEM_COMMAND = "EAI_124";    
    public static final String DESC_EAI_SYSTEM_COMMAND = "Executing System command";
    
    /**
     * The code for a received NULL file.
     */
    public static final String CODE_NULL_FILE = "EAI_127";    
    public static final String DESC_NULL_FILE = "Received a NULL file for interface id";
    
    /**
     * EAI_128 and EAI_129 have no failure partner at EAI_228 and EAI_229, because those numbers
     * are taken by the receive and sequence errors further down.
     */
    public static final String CODE_EAI_FILE_CHUNK_RECEIVED = "EAI_128";    
    public static final String DESC_EAI_FILE_CHUNK_RECEIVED = "File chunk received";
    
    public static final String CODE_EAI_DATA_RECEIVED = "EAI_129";    
    public static final String DESC_EAI_DATA_RECEIVED = "Data received";
    
    /**
     * EAI_131 covers both the init and the insert success. The resend success, declared next, uses
     * EAI_126, which is lower than this code.
     */
    public static final String CODE_LOCAL_QUEUE = "EAI_131";  
    public static final String DESC_LOCAL_QUEUE_INIT_SUCCESS = "Local Queue initiated";
    public static final String DESC_LOCAL_QUEUE_INSERT_SUCCESS = "Data Inserted into local Queue";
    
    public static final String CODE_LOCAL_QUEUE_RESEND = "EAI_126";    
    public static final String DESC_LOCAL_QUEUE_RESEND_SUCCESS = "Data resent from local Queue";

    /**
     * EAI_150 covers both message logging and data backup. Their failures use EAI_250.
     */
    public static final String CODE_EAI_LOG_BACK_EXECUTE = "EAI_150";    
    public static final String DESC_EAI_LOGED_DATA = "Complete Message Log";
    public static final String DESC_EAI_BACKUP_DATA = "Complete Data backup";

	/**
     * The code for a removed duplicated message.
	 */
	public static final String CODE_EAI_DUPLICATE_MESSAGE = "EAI_151";    
	public static final String DESC_EAI_DUPLICATE_MESSAGE = "Duplicated message is removed";

	/**
	 * The matching stop code, EAI_260, is declared further down, among the 2xx codes.
	 */
	public static final String CODE_EAI_ADAPTER_STATUS_START = "EAI_160";
	public static final String DESC_EAI_ADAPTER_STATUS_START = "EAI adpater Status is started";
    
    /**
     * This code is grouped with the listener and session descriptions that follow. No
     * DESC_EAI_ADAPTER_CONFIG_FILE_LOAD_ERROR is defined here.
     */
    public static final String CODE_EAI_ADAPTER_CONFIG_FILE_LOAD_ERROR = "EAI_201";    
    public static final String DESC_EAI_INCHANNEL_LISTENER_ERROR = "Error setting listener for input port";
    public static final String DESC_SESSION_CREATE_ERROR = "Error creating session";

    public static final String CODE_EAI_CONNECT_ERROR = "EAI_202";    
    public static final String DESC_EAI_CONNECT_ERROR = "CreateConnException: Could not connect to server";
    public static final String DESC_EAI_MONITOR_CONNECT_ERROR = "Adapter status monitor connection error"; 

    public static final String CODE_EAI_DISCONNECT_ERROR = "EAI_203";    
    public static final String DESC_EAI_DISCONNECT_ERROR = "CloseConnException: Error while closing connection";

    public static final String CODE_EAI_ADAPTER_CONFIGURATION_ERROR = "EAI_204";    
    public static final String DESC_EAI_ADAPTER_CONFIGURATION_ERROR = "ConfigSetException: Invalid setting on configuration";
    public static final String DESC_EAI_ADAPTER_MONITOR_CONFIG_FILE_PARSE_ERROR = "ConfigSetException: Invalid setting on configuration for status monitor";
    
    /** Error while opening the adapter log configuration file  */
    public static final String DESC_EAI_ADAPTER_LOG_CONFIG_FILE_LOAD_ERROR = "Error while opening Adapter Log config file";
    
	/**
	 * The bracketed name in each of these texts is the key an operator is told to look up in the
	 * configuration. It must match the key the configuration actually uses, spelling included, or
	 * the hint points to a name that does not exist.
	 */
	public static final String DESC_UCUBE_LINK_NAME_ERROR = "INVALID ADAPTER LINK NAME, Check [LINK NAME] in CFG, IFD.";
	public static final String DESC_UCUBE_TYPE_NAME_ERROR = "INVALID SOURCE OR DESTINATION TYPE, Check [TYPE] Value in CFG.";
	public static final String DESC_UCUBE_RUN_TYPE_NAME_ERROR = "INVALID RUN_TYPE VALUE IN SOURCEINFO, Check [RUN_TYPE] Value in CFG.";
	public static final String DESC_DESTINATION_CLASS_NAME_ERROR = "INVALID DESTINATION Class Name, Check [DESTINATION_CLASS_NAME] in CFG.";
	public static final String DESC_SOURCE_CLASS_NAME_ERROR = "INVALID SOURCE Class Name, Check [SOURCE_CLASS_NAME] in CFG.";
	public static final String DESC_CLASS_NAME_ERROR = "INVALID Class Name.";
    
    public static final String DESC_UCUBE_DESTINATION_NAME_ERROR = "INVALID DESTINATION NAME, Check [DESTINATION_NAME] in CFG, IFD.";
    public static final String DESC_UCUBE_CONTEXT_CLASS_ERROR = "INVALID INITIAL CONTEXT CLASS NAME, Check [INITIAL_CONTEXT_FACTORY] in CFG.";
    public static final String DESC_UCUBE_FACTORY_ERROR = "INVALID CONNECTION FACTORY NAME, Check [*_CONNECTION_FACTORY] in CFG.";
    public static final String DESC_UCUBE_PERSISTENT_VALUE_ERROR = "INVALID IS PERSISTENT VALIE, Check [IS_PERSISTANT_TYPE] in CFG";
    public static final String DESC_UCUBE_TIMEOUT_VALUE_ERROR = "INVALID TIMEOUT VALIE, Check [TIMEOUT] in CFG";
    
    
    
    
    public static final String CODE_EAI_ADAPTER_CONFIG_FILE_PARSE_ERROR = "EAI_205";    
    public static final String DESC_EAI_ADAPTER_CONFIG_FILE_PARSE_ERROR = "ConfigParseException: Error while parsing Configuration file parsing";
    public static final String DESC_UCUBE_INITIALCONTEXT_CLASS_ERROR = "Error while loading InitialContext Class";

    public static final String CODE_EAI_IFD_FILE_LOAD_ERROR = "EAI_206";    
    public static final String DESC_EAI_IFD_FILE_LOAD_ERROR = "IFDLoadException: Error while opening or parsing IFD file";

    /**
     * Data and file receive failures share EAI_208. EAI_228, further down, is a second receive
     * failure code with its own descriptions.
     */
    public static final String CODE_EAI_DATA_RECEIVE_ERROR = "EAI_208";    
    public static final String DESC_EAI_DATA_RECEIVE_ERROR = "ReceiveException: Error while receiving data from Server";
    public static final String DESC_EAI_FILE_RECEIVE_ERROR = "Error while receiving file from EAI Server";

    public static final String CODE_EAI_DATA_SEND_ERROR = "EAI_209";    
    public static final String DESC_EAI_DATA_SEND_ERROR = "SendDataException: Error while sending data";
    public static final String DESC_EAI_FILE_SEND_ERROR = "SendDataException: Error while sending File";
	/**
	 * Data, file and adapter-status send failures all share EAI_209.
	 */
	public static final String DESC_EAI_STATUS_SEND_ERROR = "Error while sending adapter status info";

    public static final String CODE_EAI_INVALID_VALUE_ERROR = "EAI_210";    
    public static final String DESC_EAI_INVALID_VALUE_ERROR = "InvalidValueException: Invalid Value";

    public static final String CODE_EAI_FILE_OPEN_ERROR = "EAI_211";    
    public static final String DESC_EAI_FILE_OPEN_ERROR = "For File Adaptor, Error Opening File";

    public static final String CODE_EAI_FILE_READ_ERROR = "EAI_212";    
    public static final String DESC_EAI_FILE_READ_ERROR = "SendFileOpenException: Error while Reading File";

    public static final String CODE_EAI_FILE_WRITE_ERROR = "EAI_213";    
    public static final String DESC_EAI_FILE_WRITE_ERROR = "ReceiveFileException: Error Writing File";

    /**
     * EAI_214 carries every post-processing failure below, from an invalid action to a bad
     * directory file count.
     */
    public static final String CODE_EAI_POST_PROCESSING_ERROR = "EAI_214";    
    public static final String DESC_EAI_INVALID_POST_PROCESSING_ACTION_ERROR = "INVALID ACTION FOR POST PROCESSING";
    public static final String DESC_EAI_DIR_CREATE_ERROR = "Error Creating Target Directory";
    public static final String DESC_EAI_FILE_MOVE_ERROR = "Error Moving File";
    public static final String DESC_EAI_FILE_DELETE_ERROR = "Error deleting file";
    public static final String DESC_EAI_FILE_COPY_ERROR = "Error copying file";
    public static final String DESC_EAI_POST_PROCESSING_DIR_NOT_SPECIFIED = "Post processing directory not specified in IFD file";
    public static final String DESC_EAI_POST_PROCESSING_DIR_NOT_EXIST = "Post processing directory specified in IFD file does not exist";
    public static final String DESC_EAI_INVALID_POST_PROCESSING_DIR_COUNT = "Invalid Post processing directory file count specified in IFD file";
    

    public static final String CODE_EAI_FILE_CLOSE_ERROR = "EAI_217"; 
    public static final String DESC_EAI_FILE_CLOSE_ERROR = "Error while closing File";

    public static final String CODE_EAI_HEADER_ADD_ERROR = "EAI_218";    
    public static final String DESC_EAI_HEADER_ADD_ERROR = "Error Adding EAI Header";

    public static final String CODE_EAI_HEADER_FORMAT_ERROR = "EAI_219";    
    public static final String DESC_EAI_HEADER_FORMAT_ERROR = "Incorrect values for EAI Header";
    public static final String DESC_EAI_HEADER_VALUE_ERROR = "Error while getting value from Header";

    public static final String CODE_EAI_DATA_HANDLE_ERROR = "EAI_220";    
    public static final String DESC_EAI_DATA_HANDLE_ERROR = "Error while processing data";
    public static final String DESC_EAI_DATA_GET_ERROR = "Error while getting data from message";

    public static final String CODE_EAI_DATA_COMMIT_ERROR = "EAI_221";    
    public static final String DESC_EAI_DATA_COMMIT_ERROR = "Unable to commit data";
    
    /**
     * Holds the same value, EAI_222, as CODE_EAI_ROLLBACK_ERROR above. A log entry with this code
     * alone cannot show which of the two constants produced it. Only the descriptions "Unable to
     * rollback data" and "Rollback fail" tell them apart. Changing one value does not change the
     * other.
     */
    public static final String CODE_EAI_DATA_ROLLBACK_ERROR = "EAI_222";    
    public static final String DESC_EAI_DATA_ROLLBACK_ERROR = "Unable to rollback data";

    public static final String CODE_EAI_ADMIN_COMMAND_EXECUTE_ERROR = "EAI_223";    
    public static final String DESC_EAI_ADMIN_COMMAND_EXECUTE_ERROR = "Error executing Admin command";

    public static final String CODE_EAI_SYSTEM_COMMAND_ERROR = "EAI_224";    
    public static final String DESC_EAI_SYSTEM_COMMAND_ERROR = "Error Executing System command";
    
    /**
     * Interface-type failures in the IFD file share EAI_225. The description says whether the
     * source type, the target type or the type in general was invalid.
     */
    public static final String CODE_EAI_INVALID_INTERFACE_TYPE_ERROR = "EAI_225";
    public static final String DESC_EAI_INVALID_INTERFACE_TYPE_ERROR = "Invalid Interface Type in IFD File.";
    public static final String DESC_EAI_INVALID_SOURCE_INTERFACE_TYPE_ERROR = "Invalid Source Interface Type in IFD File.";
    public static final String DESC_EAI_INVALID_TARGET_INTERFACE_TYPE_ERROR = "Invalid Target Interface Type in IFD File.";
    
    public static final String CODE_EAI_INVALID_CHUNK_SIZE_ERROR = "EAI_226";
    public static final String DESC_EAI_INVALID_CHUNK_SIZE_ERROR = "Invalid File Chunk size specified";
    
    /** Error occurs while receiving */
    public static final String CODE_EAI_RECEIVE_ERROR = "EAI_228";    
    /**
     * Receive timeout, connection and data failures all share EAI_228.
     */
    public static final String DESC_EAI_RECEIVE_TIMEOUT = "Receive Timeout occur";
    public static final String DESC_EAI_RECEIVE_CONNECT_EXCEPTION = "Receive Connection Exception";
    public static final String DESC_EAI_RECEIVE_DATA_ERROR = "Error while receiving data";
    
    public static final String CODE_EAI_SEQUENCE_ERROR = "EAI_229";    
    public static final String DESC_EAI_SEQUENCE_PROCESS_ERROR = "Error while checking redundant data";

    /**
     * One code, EAI_237, covers the init, insert and resend failures below, so the description is
     * what identifies the failed step. The successes are split differently: init and insert share
     * EAI_131, while resend has EAI_126.
     */
    public static final String CODE_LOCAL_QUEUE_ERROR = "EAI_237";  
    public static final String DESC_LOCAL_QUEUE_INIT_ERROR = "Local Queue initiation failed";
    public static final String DESC_LOCAL_QUEUE_INSERT_ERROR = "Failed to insert data into Local Queue";
    public static final String DESC_LOCAL_QUEUE_RESEND_ERROR = "Failed to resend data from Local Queue";
    
    public static final String CODE_EAI_LOG_BACK_EXECUTE_ERROR = "EAI_250";    
    public static final String DESC_EAI_LOGED_DATA_ERROR = "Unable to Message Log";
    public static final String DESC_EAI_BACKUP_DATA_ERROR = "Unable to Data backup";

	/**
	 * EAI_260 sits in the 2xx range used for failures elsewhere, even though the text reports a
	 * stop. It pairs with the start code EAI_160 by adding 100.
	 */
	public static final String CODE_EAI_ADAPTER_STATUS_STOP = "EAI_260";
	public static final String DESC_EAI_ADAPTER_STATUS_STOP = "EAI adpater Status is stoped";
    
    /**
     * The live-check codes EAI_170 and EAI_171 are declared after the 2xx block, and no failure
     * codes are defined for them.
     */
    public static final String CODE_EAI_LIVE_CHECK_START = "EAI_170";
    public static final String CODE_EAI_LIVE_CHECK_SENT = "EAI_171";

	public static final String DESC_EAI_LIVE_CHECK_START = "EAI LiveCheck Server is started.";
    public static final String DESC_EAI_LIVE_CHECK_SENT = "EAI LiveCheck Message sent.";

//EAI_ERP_Adapter logging code
    
    //RECEIVE ADAPTER START, CALL ERP FUNCION log
    public static final String CODE_EAI_ERP_FUNCTION_CALL = "EAI_180";
    public static final String DESC_EAI_ERP_FUNCTION_CALL = "EAI ERP Recvive adapter call ERP Function.";
    public static final String CODE_EAI_ERP_FUNCTION_CALL_ERROR = "EAI_280";
    public static final String DESC_EAI_ERP_FUNCTION_CALL_ERROR = "EAI ERP Receive adapter could not fail to call ERP Function";
    /**
     * Call, success and failure use EAI_180, EAI_183 and EAI_280. The failure code is the +100
     * partner of the call code, not of the success code.
     */
    public static final String CODE_EAI_ERP_FUNCTION_CALL_SUCCESS = "EAI_183";
    public static final String DESC_EAI_ERP_FUNCTION_CALL_SUCCESS = "EAI ERP Recvive adapter call ERP Function is success";
    
    //SEND ADAPTER START, SELECT Data from eai_interface_paramter_table
    public static final String CODE_EAI_DB_PARAMETER_TB_SELECT = "EAI_181";
    public static final String DESC_EAI_DB_PARAMETER_TB_SELECT = "EAI ERP Send adapter select data from eai_interface_paramter_table";
    public static final String CODE_EAI_DB_PARAMETER_TB_SELECT_SUCCESS = "EAI_184";
    public static final String DESC_EAI_DB_PARAMETER_TB_SELECT_SUCCESS = "EAI ERP Send adapter select data from eai_interface_paramter_table is success";
    public static final String CODE_EAI_DB_PARAMETER_TB_SELECT_OR_DELETE_ERROR = "EAI_281";
    /**
     * EAI_281 reports a failure of either the select or the delete. A delete failure also has its
     * own code, EAI_282, further down, so a search for delete failures has to cover both codes.
     */
    public static final String DESC_EAI_DB_PARAMETER_TB_SELECT_OR_DELETE_ERROR = "EAI ERP Send adapter could not select or delete data from eai_interface_paramter_table";

    //SEND ADAPTER START, DELETE Data from eai_interface_paramter_table
    public static final String CODE_EAI_DB_PARAMETER_TB_DELETE = "EAI_182";
    public static final String DESC_EAI_DB_PARAMETER_TB_DELETE = "EAI ERP Send adapter delect data from eai_interface_paramter_table";
    public static final String CODE_EAI_DB_PARAMETER_TB_DELETE_ERROR = "EAI_282";
    public static final String DESC_EAI_DB_PARAMETER_TB_DELETE_ERROR = "EAI ERP Send adapter could not delect data from eai_interface_paramter_table";
    
    //ERP FUNCTION RESULT HANDLER failure
    public static final String CODE_EAI_ERP_FUNCTION_DATA_HANDLE_FAIL = "EAI_283";
    public static final String DESC_EAI_ERP_FUNCTION_DATA_HANDLE_FAIL = "ERP Function handler data fail";

    //Create DB Connection
    public static final String CODE_EAI_ERP_DB_CONNECTION_CREATE = "EAI_185";
    public static final String DESC_EAI_ERP_DB_CONNECTION_CREATE = "EAI ERP Adapter Create DB Connection";
    //Recreate DB Connection
    public static final String CODE_EAI_ERP_DB_CONNECTION_RECREATE = "EAI_187";
    public static final String DESC_EAI_ERP_DB_CONNECTION_RECREATE = "EAI ERP Adapter Recreate DB Connection";
    //DB Connection created or failed
    public static final String CODE_EAI_ERP_DB_CONNECTION_CREATE_SUCCESS   = "EAI_186";
    public static final String DESC_EAI_ERP_DB_CONNECTION_CREATE_SUCCESS = "EAI ERP Adapter Create DB Connection is success";
    /**
     * EAI_186 and EAI_286 are the only success and failure codes defined for both the create step,
     * EAI_185, and the recreate step, EAI_187.
     */
    public static final String CODE_EAI_ERP_DB_CONNECTION_CREATE_FAIL   = "EAI_286";
    public static final String DESC_EAI_ERP_DB_CONNECTION_CREATE_FAIL = "EAI ERP Adapter Create DB Connection is fail";
 //END EAI_ERP_Adapter logging code 
    
 //SERVICEBROKER LOGGING CODE    
    //SERVICEBROKER INITIALIZE START LOG
    public static final String CODE_EAI_SERVICEBROKER_INITIALIZE_START = "EAI_302";
    /**
     * Start is EAI_302 and success is EAI_301, the reverse of their order in the flow. The failure
     * code EAI_402 pairs with the start code by adding 100.
     */
    public static final String DESC_EAI_SERVICEBROKER_INITIALIZE_START = "SERVICEBROKER INITIALIZE START";
    //SERVICEBROKER INITIALIZE SUCCESS LOG
    public static final String CODE_EAI_SERVICEBROKER_INITIALIZE_SUCCESS = "EAI_301";
    public static final String DESC_EAI_SERVICEBROKER_INITIALIZE_SUCCESS = "SERVICEBROKER INITIALIZE SUCCESS";
    //SERVICEBROKER INITIALIZE ERROR LOG
    public static final String CODE_EAI_SERVICEBROKER_INITIALIZE_ERROR = "EAI_402";
    public static final String DESC_EAI_SERVICEBROKER_INITIALIZE_ERROR = "SERVICEBROKER INITIALIZE FAIL";
    //SERVICE INITIALIZE SUCCESS LOG
    public static final String CODE_EAI_SERVICE_INITIALIZE_SUCCESS = "EAI_303";
    /**
     * In this block a success code and its failure differ by 100, for example EAI_303 and EAI_403.
     * The start and end codes, EAI_306 and EAI_307, have no such partner.
     */
    public static final String DESC_EAI_SERVICE_INITIALIZE_SUCCESS = "SERVICE INITIALIZE SUCCESS";
    //SERVICE INITIALIZE ERROR LOG
    public static final String CODE_EAI_SERVICE_INITIALIZE_ERROR = "EAI_403";
    public static final String DESC_EAI_SERVICE_INITIALIZE_ERROR = "SERVICE INITIALIZE FAIL";
    //SERVICE INSTANCE CREATE SUCCESS LOG
    public static final String CODE_EAI_SERVICE_INSTANCE_CREATE_SUCCESS = "EAI_304";
    public static final String DESC_EAI_SERVICE_INSTANCE_CREATE_SUCCESS = "SERVICE INSTANCE CREATE SUCCESS";
    //SERVICE INSTANCE CREATE ERROR LOG
    public static final String CODE_EAI_SERVICE_INSTANCE_CREATE_ERROR = "EAI_404";
    public static final String DESC_EAI_SERVICE_INSTANCE_CREATE_ERROR = "SERVICE INSTANCE CREATE FAIL";
    //THREADQUEUE CREATE SUCCESS LOG
    public static final String CODE_EAI_SERVICE_THREADQUEUE_CREATE_SUCCESS = "EAI_305";
    public static final String DESC_EAI_SERVICE_THREADQUEUE_CREATE_SUCCESS = "SERVICE THREADQUEUE CREATE SUCCESS";
    //THREADQUEUE CREATE ERROR LOG
    public static final String CODE_EAI_SERVICE_THREADQUEUE_CREATE_ERROR = "EAI_405";
    public static final String DESC_EAI_SERVICE_THREADQUEUE_CREATE_ERROR = "SERVICE THREADQUEUE CREATE FAIL";
    //SERVICE EXECUTE START LOG
    public static final String CODE_EAI_SERVICE_EXECUTE_START = "EAI_306";
    public static final String DESC_EAI_SERVICE_EXECUTE_START = "SERVICE EXECUTE START";
    //SERVICE EXECUTE END LOG
    public static final String CODE_EAI_SERVICE_EXECUTE_END = "EAI_307";
    public static final String DESC_EAI_SERVICE_EXECUTE_END = "SERVICE EXECUTE END";
    //SERVICE EXECUTE SUCCESS LOG
    public static final String CODE_EAI_SERVICE_EXECUTE_SUCCESS = "EAI_308";
    public static final String DESC_EAI_SERVICE_EXECUTE_SUCCESS = "SERVICE EXECUTE SUCCESS";
    //SERVICE EXECUTE ERROR LOG
    public static final String CODE_EAI_SERVICE_EXECUTE_ERROR = "EAI_408";
    public static final String DESC_EAI_SERVICE_EXECUTE_ERROR = "SERVICE EXECUTE FAIL";
    //SERVICE THREADQUEUE SETUP SUCCESS LOG
    public static final String CODE_EAI_SERVICE_THREADQUEUE_SETUP_SUCCESS = "EAI_309";
    public static final String DESC_EAI_SERVICE_THREADQUEUE_SETUP_SUCCESS = "SERVICE THREADQUEUE SETUP SUCCESS";
    //SERVICE THREADQUEUE STATUS IS TRUE
    public static final String CODE_EAI_SERVICE_THREADQUEUE_STATUS_TRUE = "EAI_359";
    /**
     * EAI_359 and EAI_459 break the run of 3xx numbers but keep the same +100 pairing.
     */
    public static final String DESC_EAI_SERVICE_THREADQUEUE_STATUS_TRUE = "SERVICE THREADQUEUE STATUS TRUE";
    //SERVICE THREADQUEUE SETUP ERROR LOG
    public static final String CODE_EAI_SERVICE_THREADQUEUE_SETUP_ERROR = "EAI_409";
    public static final String DESC_EAI_SERVICE_THREADQUEUE_SETUP_ERROR = "SERVICE THREADQUEUE SETUP FAIL";
    //SERVICE THREADQUEUE STATUS IS NULL
    public static final String CODE_EAI_SERVICE_THREADQUEUE_STATUS_NULL = "EAI_459";
    public static final String DESC_EAI_SERVICE_THREADQUEUE_STATUS_NULL = "SERVICE THREADQUEUE STATUS NULL";
    //SERVICE THREADQUEUE CRASH ERROR LOG
    public static final String CODE_EAI_SERVICE_THREADQUEUE_CRASH_ERROR = "EAI_410";
    /**
     * EAI_410 is a failure with no 3xx counterpart.
     */
    public static final String DESC_EAI_SERVICE_THREADQUEUE_CRASH_ERROR = "SERVICE THREADQUEUE CRASH ERROR";

//END SERVICEBROKER LOGGING CODE
    
//MQSERIES BRIDGE LOGGING CODE
    
    //MQSERIES BRIDGE STARTUP SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_STARTUP = "EAI_501";
    /**
     * MQSeries codes follow the same rule one range higher: each 5xx event pairs with its failure
     * at +100 in the 6xx range. For example, connect is EAI_502 and connect failure is EAI_602.
     */
    public static final String DESC_EAI_MQSERIES_STARTUP = "MQSERIES BRIDGE STARTUP SUCCESSFULLY";
    //MQSERIES BRIDGE CONNECT SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_CONNECT = "EAI_502";
    public static final String DESC_EAI_MQSERIES_CONNECT = "MQSERIES BRIDGE CREATE CONNECTION TO MQSERIES";
    //MQSERIES BRIDGE CONNECT ERROR LOG
    public static final String CODE_EAI_MQSERIES_CONNECT_ERROR = "EAI_602";
    public static final String DESC_EAI_MQSERIES_CONNECT_ERROR = "MQSERIES BRIDGE CONNECT FAIL";    
    //MQSERIES BRIDGE DISCONNECT SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_DISCONNECT = "EAI_503";
    public static final String DESC_EAI_MQSERIES_DISCONNECT = "DISCONNECTED FROM MQSERIES";
    //MQSERIES BRIDGE CREATE QUEUEMANAGER SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_CREATE_QUEUEMANAGER_SUCCESS = "EAI_504";
    public static final String DESC_EAI_MQSERIES_CREATE_QUEUEMANAGER_SUCCESS = "MQSERIES BRIDGE CREATE QUEUEMANAGER SUCCESS";
    //MQSERIES BRIDGE CREATE QUEUEMANAGER ERROR LOG
    public static final String CODE_EAI_MQSERIES_CREATE_QUEUEMANAGER_ERROR = "EAI_604";
    public static final String DESC_EAI_MQSERIES_CREATE_QUEUEMANAGER_ERROR = "MQSERIES BRIDGE CREATE QUEUEMANAGER FAIL";
    //MQSERIES BRIDGE CREATE QUEUE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_CREATE_QUEUE_SUCCESS = "EAI_505";
    public static final String DESC_EAI_MQSERIES_CREATE_QUEUE_SUCCESS = "MQSERIES BRIDGE CREATE QUEUE SUCCESS";
    //MQSERIES BRIDGE CREATE QUEUE ERROR LOG
    public static final String CODE_EAI_MQSERIES_CREATE_QUEUE_ERROR = "EAI_605";
    public static final String DESC_EAI_MQSERIES_CREATE_QUEUE_ERROR = "MQSERIES BRIDGE CREATE QUEUE FAIL";
    //MQSERIES BRIDGE CREATE LISTENER SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_CREATE_LISTENER_SUCCESS = "EAI_506";
    public static final String DESC_EAI_MQSERIES_CREATE_LISTENER_SUCCESS = "MQSERIES BRIDGE CREATE MESSAGE LISTENER SUCCESS";
    //MQSERIES BRIDGE CREATE LISTENER ERROR LOG
    public static final String CODE_EAI_MQSERIES_CREATE_LISTENER_ERROR = "EAI_606";
    public static final String DESC_EAI_MQSERIES_CREATE_LISTENER_ERROR = "MQSERIES BRIDGE CREATE MESSAGE LISTENER FAIL";
    //MQSERIES BRIDGE WAIT RECEIVE MESSAGE LOG
    public static final String CODE_EAI_MQSERIES_WAIT_RECEIVE_MESSAGE = "EAI_507";
    public static final String DESC_EAI_MQSERIES_WAIT_RECEIVE_MESSAGE = "MQSERIES BRIDGE WAIT RECEIVE MESSAGE";
    //MQSERIES BRIDGE RECEIVE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_RECEIVED_MESSAGE = "EAI_508";
    public static final String DESC_EAI_MQSERIES_RECEIVED_MESSAGE = "MQSERIES BRIDGE RECEIVED MESSAGE SUCCESSFULLY";
    //MQSERIES BRIDGE RECEIVE ERROR LOG
    public static final String CODE_EAI_MQSERIES_RECEIVE_MESSAGE_ERROR = "EAI_608";
    public static final String DESC_EAI_MQSERIES_RECEIVE_MESSAGE_ERROR = "MQSERIES BRIDGE RECEIVE MESSAGE ERROR";
    //MQSERIES BRIDGE HANDLE MESSAGE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_HANDLE_MESSAGE = "EAI_509";
    public static final String DESC_EAI_MQSERIES_HANDLE_MESSAGE = "MQSERIES BRIDGE HANDLED MESSAGE SUCCESSFULLY";
    //MQSERIES BRIDGE HANDLE MESSAGE ERROR LOG
    public static final String CODE_EAI_MQSERIES_HANDLE_MESSAGE_ERROR = "EAI_609";
    public static final String DESC_EAI_MQSERIES_HANDLE_MESSAGE_ERROR = "MQSERIES BRIDGE HANDLE MESSAGE ERROR";
    //MQSERIES BRIDGE COMMIT MESSAGE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_COMMIT_MESSAGE = "EAI_510";
    public static final String DESC_EAI_MQSERIES_COMMIT_MESSAGE = "MQSERIES BRIDGE COMMIT SUCCESSFULLY";
    //MQSERIES BRIDGE COMMIT MESSAGE ERROR
    public static final String CODE_EAI_MQSERIES_COMMIT_MESSAGE_ERROR = "EAI_610";
    public static final String DESC_EAI_MQSERIES_COMMIT_MESSAGE_ERROR = "MQSERIES BRIDGE COMMIT ERROR";
    //MQSERIES BRIDGE ROLLBACK MESSAGE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_ROLLBACK_MESSAGE = "EAI_511";
    public static final String DESC_EAI_MQSERIES_ROLLBACK_MESSAGE = "MQSERIES BRIDGE ROLLBACK SUCCESSFULLY";
    //MQSERIES BRIDGE ROLLBACK MESSAGE ERROR LOG
    public static final String CODE_EAI_MQSERIES_ROLLBACK_MESSAGE_ERROR = "EAI_611";
    public static final String DESC_EAI_MQSERIES_ROLLBACK_MESSAGE_ERROR = "MQSERIES BRIDGE ROLLBACK ERROR";
    //MQSERIES BRIDGE PARSE MESSAGE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_PARSE_MESSAGE = "EAI_512";
    public static final String DESC_EAI_MQSERIES_PARSE_MESSAGE = "MQSERIES BRIDGE PARSE MESSAGE SUCCESSFULLY";
    //MQSERIES BRIDGE PARSE MESSAGE ERROR LOG
    public static final String CODE_EAI_MQSERIES_PARSE_MESSAGE_ERROR = "EAI_612";
    public static final String DESC_EAI_MQSERIES_PARSE_MESSAGE_ERROR = "MQSERIES BRIDGE PARSE MESSAGE ERROR";
    //MQSERIES BRIDGE REGISTER SUCCESS
    public static final String CODE_EAI_MQSERIES_REGISTER_MESSAGE = "EAI_512";
    /**
     * CODE_EAI_MQSERIES_REGISTER_MESSAGE and its error code reuse EAI_512 and EAI_612 from the
     * parse entries just above. Register and parse events can therefore be told apart only by
     * their descriptions, and renumbering either pair splits them.
     */
    public static final String DESC_EAI_MQSERIES_REGISTER_MESSAGE = "MQSERIES BRIDGE REGISTER MESSAGE SUCCESSFULLY";
    //MQSERIES BRIDGE REGISTER MESSAGE ERROR LOG
    public static final String CODE_EAI_MQSERIES_REGISTER_MESSAGE_ERROR = "EAI_612";
    public static final String DESC_EAI_MQSERIES_REGISTER_MESSAGE_ERROR = "MQSERIES BRIDGE REGISTER MESSAGE ERROR";
    //MQSERIES BRIDGE POST PROCESSING FILE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_POST_PROCESSING_FILE = "EAI_513";
    public static final String DESC_EAI_MQSERIES_POST_PROCESSING_FILE = "MQSERIES BRIDGE POST PROCESSING FILE SUCCESSFULLY";
    //MQSERIES BRIDGE POST PROCESSING FILE ERROR LOG
    public static final String CODE_EAI_MQSERIES_POST_PROCESSING_FILE_ERROR = "EAI_613";
    public static final String DESC_EAI_MQSERIES_POST_PROCESSING_FILE_ERROR = "MQSERIES BRIDGE POST PROCESSING FILE ERROR";
    //MQSERIES BRIDGE SEND MESSAGE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_SEND_MESSAGE = "EAI_520";
    public static final String DESC_EAI_MQSERIES_SEND_MESSAGE = "MQSERIES BRIDGE SEND MESSAGE SUCCESSFULLY";
    //MQSERIES BRIDGE SEND MESSAGE ERROR
    public static final String CODE_EAI_MQSERIES_SEND_MESSAGE_ERROR = "EAI_620";
    public static final String DESC_EAI_MQSERIES_SEND_MESSAGE_ERROR = "MQSERIES BRIDGE SEND MESSAGE ERROR";
    //MQSERIES BRIDGE GENERATE MESSAGE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_GENERATE_MESSAGE = "EAI_521";
    public static final String DESC_EAI_MQSERIES_GENERATE_MESSAGE = "MQSERIES BRIDGE GENERATE MESSAGE SUCCESSFULLY";
    //MQSERIES BRIDGE GENERATE MESSAGE ERROR LOG
    public static final String CODE_EAI_MQSERIES_GENERATE_MESSAGE_ERROR = "EAI_621";
    public static final String DESC_EAI_MQSERIES_GENERATE_MESSAGE_ERROR = "MQSERIES BRIDGE GENERATE MESSAGE ERROR";    
    //MQSERIES BRIDGE START TASK SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_START_TASK = "EAI_521";
    /**
     * CODE_EAI_MQSERIES_START_TASK and its error code reuse EAI_521 and EAI_621 from the
     * generate-message entries above. Only the description separates a started task from a
     * generated message.
     */
    public static final String DESC_EAI_MQSERIES_START_TASK = "MQSERIES BRIDGE START TASK SUCCESSFULLY";
    //MQSERIES BRIDGE START TASK ERROR LOG
    public static final String CODE_EAI_MQSERIES_START_TASK_ERROR = "EAI_621";
    public static final String DESC_EAI_MQSERIES_START_TASK_ERROR = "MQSERIES BRIDGE START TASK ERROR";    
    //MQSERIES BRIDGE READ SEND FILE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_READ_SEND_FILE = "EAI_522";
    public static final String DESC_EAI_MQSERIES_READ_SEND_FILE = "MQSERIES BRIDGE READ SEND FILE SUCCESSFULLY";
    //MQSERIES BRIDGE READ SEND FILE ERROR LOG
    public static final String CODE_EAI_MQSERIES_READ_SEND_FILE_ERROR = "EAI_622";
    public static final String DESC_EAI_MQSERIES_READ_SEND_FILE_ERROR = "MQSERIES BRIDGE READ SEND FILE ERROR";    
    //MQSERIES BRIDGE HANDLE SEND FILE SUCCESS LOG
    public static final String CODE_EAI_MQSERIES_HANDLE_SEND_FILE = "EAI_523";
    public static final String DESC_EAI_MQSERIES_HANDLE_SEND_FILE = "MQSERIES BRIDGE HANDLE SEND FILE SUCCESSFULLY";
    //MQSERIES BRIDGE HANDLE SEND FILE ERROR LOG
    public static final String CODE_EAI_MQSERIES_HANDLE_SEND_FILE_ERROR = "EAI_623";
    public static final String DESC_EAI_MQSERIES_HANDLE_SEND_FILE_ERROR = "MQSERIES BRIDGE HANDLE SEND FILE ERROR";    
    //MQSERIES RECEIVE TIMEOUT
    public static final String CODE_EAI_MQSERIES_RECEIVE_TIMEOUT = "EAI_624";
    public static final String DESC_EAI_MQSERIES_RECEIVE_TIMEOUT = "MQSERIES BRIDGE RECEIVE TIMEOUT";
    //MQSERIES WAIT UNLIMITED OR MORE THAN 60SEC
    public static final String CODE_EAI_MQSERIES_WAIT_UNLIMITED_SHUTDOWN = "EAI_625";
    /**
     * This code is in the 6xx failure range, but the text is advice. It asks for a shutdown wait
     * with no limit or longer than 60 seconds, and it has no 5xx partner.
     */
    public static final String DESC_EAI_MQSERIES_WAIT_UNLIMITED_SHUTDOWN = "YOU SHOULD WAIT MQSERIES SHUTDOWN UNLIMITED OR MORE THAN 60 SEC";

    
//END MQSERIES BRIDGE LOGGING CODE
    
    /**
     * The code for general information.
     */
    public static final String CODE_EAI_INFORMATION = "EAI_999";
    
    /**
     * No description constant is defined for EAI_800.
     */
    public static final String CODE_EAI_EAISENDER_ERROR = "EAI_800";
    
    /**
     * The following trace code specifies the minimum level of the trace code. <BR>
     * The minimum level is 0. */
    public static final int TRACE_MINIMUM = 0;

    /**
     * The TRACE_INTERMEDIATE event code specifies the normal log. <BR>
     * The condition of the TRACE_INTERMEDIATE event is 1. */
    public static final int TRACE_INTERMEDIATE = 1;
    
    /**
     * The TRACE_MAXIMUM event code specifies the additional log (data, and so on). <BR>
     * The condition of the TRACE_MAXIMUM event is 2. */
	public static final int TRACE_MAXIMUM = 2;
	
    /**
     * The TRACE_INFO specifies the debugging log. <BR>
     * The condition of the TRACE_INFO is 3. */
    public static final int TRACE_INFO = 3;
    
    /**
     * The TRACE_DEBUG specifies the maximum trace level information. <BR>
     * The condition of the TRACE_DEBUG is 4. */
	public static final int TRACE_DEBUG = 4;

    /**
     * The MODULE_NORMAL can be retrieved for the normal event. */
    public static final String MODULE_NORMAL = "NORMAL";
    
    /**
     * The MODULE_ERROR can be retrieved for the error event. */
    public static final String MODULE_ERROR = "ERROR";

    /**
     * The delimiter to indicate log file. */
    public static final String LOG_DELIMITER = ";;";

    /**
     * The date format for log message. */
	public static final String LOG_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss:SSS";
	/**
	 * Every field of this interface is a compile-time constant, so its value is copied into each
	 * class that uses it when that class is compiled. After changing any value here, all users
	 * must be recompiled or they keep the old value. These two limits are both 100 and carry no
	 * unit in this code.
	 */
	public static final int MAX_LOG_MESSAGE_LENGTH = 100;
	public static final int MAX_DATA_LENGTH = 100;   
	public static final int FILE_LOGGING_LENGTH = 8;
	public static final String NULL_FIELD = "[N/A]";
	
	public static final String LOG_FILE_NAME = "log4j.xml";
	/**
	 * The size is text that carries its unit, not a number. LOG_BACKUP_INDEX is a plain count.
	 */
	public static final String LOG_FILE_SIZE = "10MB";
	public static final int LOG_BACKUP_INDEX = 5;
	
	/**
	 * For this key and the ones below, the value is the constant's own name. Renaming a constant
	 * therefore leaves the value unchanged.
	 */
	public static final String REMOTE_CONFIG = "REMOTE_CONFIG";
	public static final String CLASS_NAME = "CLASS_NAME";
	public static final String EVENT_QUEUE = "EVENT_QUEUE";
	public static final String DATA_QUEUE = "DATA_QUEUE";
	public static final String LOG_CONFIG_FILE = "LOG_CONFIG_FILE";
	public static final String EAI_BASE_DIR = "EAI_BASE_DIR";
	public static final String ENABLE_LOCAL_QUEUE = "ENABLE_LOCAL_QUEUE";
	public static final String MAX_LQ_SIZE = "MAX_LQ_SIZE";
	
	public static final String URL_LIST_FILE = "URL_LIST_FILE";
	
    /**
     * EAI_000 lies outside the 1xx and 2xx ranges used by the adapter codes.
     */
    public static final String CODE_EAI_CHECK_MEMORY = "EAI_000";    
    public static final String DESC_EAI_CHECK_MEMORY = "check memory usage of EAI Adapter";
    
    /**
     * Unlike every other code in this interface, this value has no number after the underscore.
     * Code that reads the digits of a log code, or sorts or groups codes by number, must allow for
     * it.
     */
    public static final String CODE_EAI_TO_EJB = "EAI_EJB";

    /**
     * EAI_240 and EAI_241 are failure codes with no 1xx partner defined.
     */
    public static final String CODE_EAI_GET_EVENT_SESSION_ERROR = "EAI_240";   
	public static final String DESC_EAI_GET_EVENT_SESSION_ERROR = "There is no session for event sending";
	
    public static final String CODE_EAI_BROKER_SEND_EVENT_ERROR = "EAI_241";   
	public static final String DESC_EAI_BROKER_SEND_EVENT_ERROR = "Broker has no session for event sending";
	
	
	
}
