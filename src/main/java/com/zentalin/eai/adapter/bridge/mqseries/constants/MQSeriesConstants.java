/*
 * Holds the shared string keys and fixed values for the MQSeries bridge. They cover connection,
 * header and file-transfer property names, message format strings, two length values and the codes
 * for character conversion functions. Because it is an interface, each field is implicitly public
 * static final, and a class can implement it to use the names unqualified.
 */
package com.zentalin.eai.adapter.bridge.mqseries.constants;


public interface MQSeriesConstants
{
		/**
		 * Connection property keys. Each value is the same text as its constant name.
		 */
		public static final String 		HOST_NAME	= "HOST_NAME";
		public static final String 		PORT		= "PORT";
		public static final String 		QUEUEMANAGER_NAME 	= "QUEUEMANAGER_NAME";
		public static final String 		QUEUE_NAME	= "QUEUE_NAME";
		public static final String		CHANNEL		= "CHANNEL";
		
		public static final String		HEADER_TYPE	= "HEADER_TYPE";
		public static final String		RFH			= "RFH";
		public static final String		PEFH		= "PEFH";
		
		/**
		 * MESSAGE_FORMAT_RFH includes three trailing spaces, making it eight characters, so a
		 * comparison against it must keep the padding. MESSAGE_FORMAT_PEFH is five characters with
		 * no padding.
		 */
		public static final String 		MESSAGE_FORMAT_RFH		= "MQHRF   ";
		
		public static final String		MESSAGE_FORMAT_PEFH		= "MQSTR";
		
		/**
		 * This value is the text of the constant name UE_IBM_HOST_a2e, not that constant's code
		 * "1".
		 */
		public static final String 		HEADER_CONVERSION_FUNCTION	= "UE_IBM_HOST_a2e";
		
		public static final String		CONVERSION_OS_IBM			= "IBM";
		public static final String		CONVERSION_OS_FACOM			= "FACOM";
		
		
		
		
		public static final String		APPLICATION_GROUP	= "APPLICATION_GROUP";
		public static final String		MESSAGE_TYPE		= "MESSAGE_TYPE";
		public static final String		COMPRESS_TYPE		= "COMPRESS_TYPE";
		public static final String		TC1					= "TC1";
		public static final String		TC2					= "TC2";
		
		public static final String		BLANK				= "BLANK";
		
		public static final String		PEFH_VERSION		= "PEFH_VERSION";
		
		public static final String		PEFH_LENGTH			= "PEFH_LENGTH";
		
		public static final String		EVENT_TYPE			= "EVENT_TYPE";
		
		public static final String		REPLY_QUEUE			= "REPLY_QUEUE";
		
		public static final String		RESERVED			= "RESERVED";			
		
		public static final String		LL		= "LL";			 
		
		public static final String		ZZ		= "ZZ";
				
		/**
		 * These two are the only int constants here. They are fixed numbers, not property names.
		 */
		public static final int			PEFH_LENGTH_VALUE	= 120;
		public static final int			FTCT_LENGTH_VALUE	= 96;
		
		/**
		 * Mixed-case keys. DATA_LENGTH holds "DataLength" while DATALENGTH holds "DATA_LENGTH", so
		 * the two are different keys despite their similar names.
		 */
		public static final String		DATA_LENGTH		= "DataLength"; 
		public static final String		TIMESTAMP		= "Timestamp";
		public static final String		SEQUENCE_NO		= "SequenceNumber";
		public static final String		FILE_SIZE		= "File_Size";
		
		
		public static final String  INTERFACEID				= "INTERFACEID";
		public static final String  APPLICATION_ID			= "APPLICATION_ID";
		/**
		 * FILE_NAME holds "SOURCE_FILENAME", not "FILE_NAME", which belongs to
		 * FILE_NAME_FROM_FILE. IFDFILENAME holds "SOURCE_FILE_NAME" with an extra underscore, so
		 * these are three separate keys.
		 */
		public static final String  FILE_NAME				= "SOURCE_FILENAME";
		public static final String  FILE_NAME_FROM_FILE		= "FILE_NAME";
		public static final String  VARIABLE_MESSAGE_LENGTH = "VARIABLE_MESSAGE_LENGTH";
		
		public static final String  ENCODING_FUNCTION_ID	= "ENCODING_FUNCTION_ID";
		public static final String  INTERFACE_SOURCE_TYPE	= "INTERFACE_SOURCE_TYPE";
		
		public static final String  INTERFACE_TARGET_TYPE	= "INTERFACE_TARGET_TYPE";
		
		public static final String  SRC_PC					= "SRC_PC";
		public static final String  SEQ_TIMESTAMP			= "SEQ_TIMESTAMP";
		
		public static final String	END_OF_MSG_DELIMITER	= "END_OF_MSG_DELIMITER";
		
		
		
		/**
		 * Conversion function codes stored as strings "1" to "13", so they must be compared with
		 * equals. IBM-host names take 1 to 9 and FACOM names take 10 to 13, grouped by the same
		 * two platform names as CONVERSION_OS_IBM and CONVERSION_OS_FACOM.
		 */
		public static final String 		UE_IBM_HOST_a2e				= "1";									
		public static final String 		UE_IBM_HOST_a2e_2byte		= "2";								
		public static final String 		UE_IBM_HOST_a2e_2byte_upper		= "3";								
		public static final String 		UE_IBM_HOST_a2e_k_ignore	= "4";								
		public static final String 		UE_IBM_HOST_a2e_k_ignore_upper	= "5";						
		public static final String 		UE_IBM_HOST_e2a		= "6";													
		public static final String 		UE_IBM_HOST_e2a_2byte	= "7";											
		public static final String 		UE_IBM_HOST_e2a_k_ignore	= "8";										
		public static final String 		UE_IBM_HOST_e2a_k_upper	= "9";											
		public static final String 		UE_FACOM_a2e			= "10";											
		public static final String 		UE_FACOM_a2e_k_ignore	= "11";										
		public static final String 		UE_FACOM_e2a			= "12";											
		public static final String 		UE_FACOM_e2a_k_ignore	= "13";										
		
		public static final String 		GARBAGE_DATA_FILE		= "GARBAGE_DATA_FILE";
		public static final String 		GARBAGE_DATA_FILE_PATH		= "GARBAGE_DATA_FILE_PATH";
		public static final String 		MESSAGE_LENGTH		= "MESSAGE_LENGTH";
		
		/**
		 * INTERFACE_ID holds "INTERFACE_ID" and INTERFACEID holds "INTERFACEID", so they are
		 * different keys.
		 */
		public static final String 		INTERFACE_ID		= "INTERFACE_ID";
		
		public static final String INTERMEDIATE_SEND_FILE_NAME="INTERMEDIATE_SEND_FILE_NAME";
		public static final String INTERMEDIATE_RECEIVE_FILE_NAME="INTERMEDIATE_RECEIVE_FILE_NAME";
		
		
		
		
		public static final String FILE_WRITE_DIRECTORY		="FILE_WRITE_DIRECTORY";
		public static final String FILE_CHUNK_SIZE			="FILE_CHUNK_SIZE";
		public static final String IFDFILENAME				="SOURCE_FILE_NAME";
		/**
		 * IFDHOSTNAME has the same value as HOST_NAME, so both read the same property entry.
		 */
		public static final String IFDHOSTNAME				="HOST_NAME";
		public static final String START_INDEX 				="START_INDEX";
		public static final String END_INDEX   				="END_INDEX";
		public static final String NEW         ="NEW";
		public static final String COMPLETE    ="COMPLETE";
		
		public static final String TOTAL_BYTES_READ    ="TOTAL_BYTES_READ";
		
		public static final String DATALENGTH  = "DATA_LENGTH";
		public static final String TC_TYPE	   =	"TC";
		public static final String FILE_TYPE       =   "FILE";
		public static final String IFD_FILE_PATH = "IFD_FILE_PATH";
		public static final String DELIMITER = "DELIMITER";
		public static final String SEND_DELIMITER_TO_TARGET = "SEND_DELIMITER_TO_TARGET";			
		
}
