package com.zentalin.eai.adapter.common;

/**
 * Zero means success in every group. Several codes share a number, so callers cannot tell them
 * apart by value: -2 covers both send errors, -10 both queue failures, and -5 timeout,
 * post-processing and invalid target type.
 */
public interface IReturnCodes {
	// Initialization return values
	int INITIALIZE_SUCCESS					= 0;
	int INITIALIZE_CONFIG_FILE_LOAD_ERROR	= -1;
	int INITIALIZE_CONNECT_ERROR			= -2;
	int INITIALIZE_CONFIG_FILE_SETUP_ERROR	= -3;
	int INITIALIZE_LOG_FILE_CREAT_ERROR		= -4;
	int INITIALIZE_LOCAL_QUEUE_ERROR		= -5;
	// shutdown return values
	int SHUTDOWN_SUCCESS					= 0;
	int SHUTDOWN_FAILURE					= -1;
	// ifd file load returns
	int IFD_FILE_LOAD_ERROR					= -1;
	// send return values; send and reply each have a success value
	int SEND_SUCCESS						= 0;
	int REPLY_SUCCESS						= 0;
	/**
	 * This is positive, as is REC_REDUNDUNT, so a "< 0" check does not treat either as failure.
	 */
	int SEND_DATA_IN_QUEUE					= 1;
	int SEND_TC_SEND_ERROR					= -2;
	int SEND_FILE_SEND_ERROR				= -2;
	int SEND_FILE_READ_ERROR				= -3;
	int SEND_FILE_POST_PROCESSING_ERROR		= -5;
	int INVALID_SOURCE_INTERFACE_TYPE		= -4;
	int REPLY_FAILURE						= -6;
	int INVALID_VALUE_ERROR					= -7;
	int SEND_DATA_IN_QUEUE_FAILED			= -10;
	int QUEUE_SIZE_EXCEDED_ERROR			= -10;
	// synch receive return values
	int REC_SUCCESS							= 0;
	int REC_DATA_RECEIVE_ERROR				= -2;
	int REC_FILE_WRITE_ERROR				= -3;
	int INVALID_INTERFACE_TYPE				= -4;
	int REC_TIMEOUT							= -5;
	int REC_CONFIG_ERROR					= -7;
	int REC_REDUNDUNT						= 1;
	int REC_CONNECT_ERROR					= -12;

	// asynch receive return values
	int ASYN_REC_SUCCESS					= 0;
	int ASYN_REC_DATA_RECEIVE_ERROR			= -2;
	int ASYN_REC_FILE_WRITE_ERROR			= -3;

	// synch receive return values
	int SYNC_REC_SUCCESS					= 0;
	int SYNC_REC_DATA_RECEIVE_ERROR			= -2;
	int SYNC_REC_FILE_WRITE_ERROR			= -3;
	int INVALID_TARGET_INTERFACE_TYPE		= -5;

	int COMMIT_SUCCESS						= 0;
	int COMMIT_FAIL							= -1;

	int ROLLBACK_SUCCESS					= 0;
	int ROLLBACK_FAIL						= -1;
}
