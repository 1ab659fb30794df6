/*
 * Builds ";;"-separated header strings for local queue messages and joins them to payload bytes.
 * An EAI header comes either from a JMS message's string properties or from a Properties object
 * plus explicit arguments, in a 13-field or an 11-field form. addFileHeader takes an already built
 * EAI header and appends file-transfer fields after it. addEAIData then writes the header's bytes
 * in front of the payload. The class holds no fields, so each call depends only on its arguments
 * and on what JMSEAIHeader and ConfigHandler supply.
 */
package com.zentalin.eai.adapter.lq;

import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.jms.JMSEAIHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;

public class LQPushMessage {
	
	/**
	 * Returns the header bytes followed by the payload bytes in one new array; the header is
	 * encoded with getBytes(), so the platform default charset decides its byte length. For
	 * example, a 4-character ASCII header and a 10-byte payload give a 14-byte array whose first 4
	 * bytes are the header.
	 */
	protected byte[] addEAIData(String eaiHeader, byte[] data) throws Exception {
		
		// Object for returning
		byte[] returnData = null;

		// Object for writing data
		ByteArrayOutputStream stream = null;

		try{
			
			// Get EAI header bytes and their length
			byte[] headerBytes = eaiHeader.getBytes();
			// The same length sizes the stream's initial buffer and bounds the header write, so
			// the buffer starts exactly large enough for header plus payload.
			int headerLen = headerBytes.length;
			
			// Initiate object of ByteArrayOutputStream
			stream = new ByteArrayOutputStream(headerLen + data.length);
			
			// Write EAI Header
			stream.write(headerBytes, 0, headerLen);
			
			// Add input data
			stream.write(data, 0, data.length);
			
			// Get data whose header added 
			returnData = stream.toByteArray();
			
			// The finally block still runs after this return, so the stream is closed on both the
			// success and the failure path.
			return returnData;
			
		}catch(Exception e){
			// Any exception, including a NullPointerException from a null header or null payload,
			// ends up here; the stack trace is not printed.
			System.out.println("[366]LocalQueue::createPushMessage::JMSExceptin::Fail");
			// returnData is only assigned by toByteArray, which is the last step, so on this path
			// the caller receives null rather than an exception.
			return returnData;
		} finally{

			if (stream != null)
				stream.close();			
		}


	}
	
	/**
	 * create eai header from the string properties of the message,
	 * separated by ';;'
	 * 
	 * @param msg	the target message
	 * @return		header string
	 */
	protected String createEAIHeader(Message msg) throws Exception{

		// Object for returning
		String header	= null;
		
		// Get interface's property
		String INTERFACE_SOURCE_TYPE		= null;
		String INTERFACE_TARGET_TYPE		= null;
		String SRC_PC						= null;
		String INTERFACEID					= null;
		String USE_SOURCE_FILE_NAME		= null;
		String TC_DATA_TYPE				= null;
		String DataLength					= null;
		String TIME_STAMP					= null;
		String SEQ_TIMESTAMP				= null;
		String SequenceNumber				= null;
		String MESSAGE_ENCRYPTION			= null;
		String USE_BACKUP_DATA				= null;
		String USE_EVENT_DATA				= null;
		
        // Get hard-coded separate value
		String headerSperate				= ILocalQueueConstants.LQ_HEADER_SEPERATE;
		
		// Only JMSException is caught and rethrown unchanged; any runtime exception from the
		// property reads propagates as well.
		try{
			
			//-- Get interface's property value
			// Interface source type
			INTERFACE_SOURCE_TYPE		= msg.getStringProperty("INTERFACE_SOURCE_TYPE");
				
			// Interface target type
			INTERFACE_TARGET_TYPE		= msg.getStringProperty("INTERFACE_TARGET_TYPE");
            
            // SRC_PC
            SRC_PC                  = msg.getStringProperty("SRC_PC");
            
            // INTERFACEID
            INTERFACEID             = msg.getStringProperty("INTERFACEID");
            
            // SOURCE_FILE_NAME
            USE_SOURCE_FILE_NAME    = msg.getStringProperty("USE_SOURCE_FILE_NAME");
			
			// TC data type
			TC_DATA_TYPE				= msg.getStringProperty("TC_DATA_TYPE");
			
			// Data length
			DataLength					= msg.getStringProperty("DataLength");
            
            // Timestamp
            TIME_STAMP              = msg.getStringProperty("Timestamp");
            
            // Long value of timestamp
            SEQ_TIMESTAMP           = msg.getStringProperty("SEQ_TIMESTAMP");
			
			// Sequence number
			SequenceNumber				= msg.getStringProperty("SequenceNumber");
            
            // MESSAGE_ENCRYPTION
            MESSAGE_ENCRYPTION      = msg.getStringProperty("MESSAGE_ENCRYPTION");
            // Any value other than "TRUE" in any letter case, including an absent property that
            // reads as null, is normalised to "FALSE". No other property gets a default here, so a
            // missing one is concatenated as the text "null".
            if (!"TRUE".equalsIgnoreCase(MESSAGE_ENCRYPTION))
                MESSAGE_ENCRYPTION = "FALSE";
            
            // USE_BACKUP_DATA
            USE_BACKUP_DATA         = msg.getStringProperty("USE_BACKUP_DATA");
            
            // USE_EVENT_DATA
            USE_EVENT_DATA          = msg.getStringProperty("USE_EVENT_DATA");
                        
			//-- Create header
			header
				= INTERFACE_SOURCE_TYPE 
                    + headerSperate
				+ INTERFACE_TARGET_TYPE
                    + headerSperate
				+ SRC_PC
                    + headerSperate
				+ INTERFACEID
                    + headerSperate
				+ USE_SOURCE_FILE_NAME
				    + headerSperate
				+ TC_DATA_TYPE
				    + headerSperate
				+ DataLength
                    + headerSperate
                + TIME_STAMP
                    + headerSperate
                + SEQ_TIMESTAMP
                    + headerSperate
				+ SequenceNumber
                    + headerSperate
                + MESSAGE_ENCRYPTION
                    + headerSperate
                + USE_BACKUP_DATA
                    + headerSperate
                + USE_EVENT_DATA
				;
			
			// The header always has 13 fields joined by 12 ";;" separators, in this fixed order.
			// Readers of the queue rely on each field's position, so any added or reordered field
			// must be mirrored wherever the header is split.
			return header;
			
		}catch(JMSException e){
			throw e;
		}		
	}
    
    /**
     * create eai header
     */
    protected String createEAIHeader(String interfaceID,
                                     Properties msgProp,
                                     String tcDataType,
                                     long dataLen,
                                     Date serveTime){

        // Object for returning
        String header			= null;
		
		// Get interface's property
		String INTERFACE_SOURCE_TYPE		= null;
		String INTERFACE_TARGET_TYPE		= null;
		String SRC_PC						= null;
		String INTERFACEID					= null;
		String USE_SOURCE_FILE_NAME		= null;
        String TC_DATA_TYPE					= null;
        long DataLength					= 0;
		String TIME_STAMP					= null;
		long SEQ_TIMESTAMP				= 0;
		long SequenceNumber				= 0;
		String MESSAGE_ENCRYPTION			= null;
		String USE_BACKUP_DATA				= null;
		String USE_EVENT_DATA				= null;
        
        // Get hard-coded separate value
		String headerSperate				= ILocalQueueConstants.LQ_HEADER_SEPERATE;

        // Create JMS EAI header for sequence number and configuration
        JMSEAIHeader eaiHeader = new JMSEAIHeader();
        // JMSEAIHeader supplies both the sequence number and the ConfigHandler that holds the
        // common properties. setSequenceNumber must run before getSequenceNumber so that the value
        // read is the one generated for this header.
        ConfigHandler handler = eaiHeader.getConfigHandler();
        
        // Generate sequence number
        eaiHeader.setSequenceNumber();
        
        // Get Sequence no
        SequenceNumber = eaiHeader.getSequenceNumber();
        
        // Get ConfigHandler
        handler = eaiHeader.getConfigHandler();
        
        // Get Time stamp
        TIME_STAMP = TimeStamp.getTime(serveTime);
        
        // Get Long format of time stamp
        SEQ_TIMESTAMP = TimeStamp.getLongTime(serveTime);
        
		// Missing entries in msgProp come back as null and appear as "null" in the header. The
		// exceptions are the three flags read further down, which have explicit defaults.
		INTERFACE_SOURCE_TYPE		= msgProp.getProperty("INTERFACE_SOURCE_TYPE");
		INTERFACE_TARGET_TYPE = msgProp.getProperty("INTERFACE_TARGET_TYPE");
        // SRC_PC is read from the handler's common configuration rather than from msgProp, so it
        // is the same for every interface that shares that configuration.
        SRC_PC								= handler.getCommonProperty().getProperty("SRC_PC");
        INTERFACEID							= interfaceID;
        USE_SOURCE_FILE_NAME				= msgProp.getProperty("USE_SOURCE_FILE_NAME");
        TC_DATA_TYPE						= tcDataType;
        DataLength							= dataLen;
		// The defaults are encryption "FALSE" and backup and event data "TRUE"; they apply only
		// when the key is absent, so an explicit empty value is kept as empty.
		MESSAGE_ENCRYPTION    = msgProp.getProperty("MESSAGE_ENCRYPTION", "FALSE");
		USE_BACKUP_DATA       = msgProp.getProperty("USE_BACKUP_DATA", "TRUE");
		USE_EVENT_DATA        = msgProp.getProperty("USE_EVENT_DATA", "TRUE");
        
        //-- Create header
        header
            = INTERFACE_SOURCE_TYPE 
                + headerSperate
            + INTERFACE_TARGET_TYPE
                + headerSperate
            + SRC_PC
                + headerSperate
            + INTERFACEID
                + headerSperate
            + USE_SOURCE_FILE_NAME
                + headerSperate
            + TC_DATA_TYPE
                + headerSperate
            + DataLength
                + headerSperate
        + TIME_STAMP
                + headerSperate
        + SEQ_TIMESTAMP
                + headerSperate
            + SequenceNumber
                + headerSperate
        + MESSAGE_ENCRYPTION
                + headerSperate
        + USE_BACKUP_DATA
                + headerSperate
        + USE_EVENT_DATA
            ;
        
        // dataLen, the sequence number and the long timestamp are written as decimal text by
        // string concatenation. A data length of 2048, for example, appears as the field "2048".
        return header;
        
    }
    
    /**
     * create eai header
     */
    protected String createEAIHeader(String interfaceID,
                                     Properties msgProp,
                                     String tcDataType,
                                     Date serveTime,
                                     long dataLen){

        // Object for returning
        String header			= null;
		
		// Get interface's property
		String INTERFACE_SOURCE_TYPE		= null;
		// This overload takes the Date before the length, which is the only thing that separates
		// its signature from the 13-field variant. It builds an 11-field header that stops at
		// MESSAGE_ENCRYPTION and carries no backup or event flags.
		String INTERFACE_TARGET_TYPE		= null;
		String SRC_PC						= null;
		String INTERFACEID					= null;
		String USE_SOURCE_FILE_NAME		= null;
        String TC_DATA_TYPE					= null;
        long DataLength					= 0;
		String TIME_STAMP					= null;
		long SEQ_TIMESTAMP				= 0;
		long SequenceNumber				= 0;
		String MESSAGE_ENCRYPTION			= null;
		
        // Get hard-coded separate value
		String headerSperate				= ILocalQueueConstants.LQ_HEADER_SEPERATE;

        // Create JMS EAI header for sequence number and configuration
        JMSEAIHeader eaiHeader = new JMSEAIHeader();
        ConfigHandler handler = eaiHeader.getConfigHandler();
        
        // Generate sequence number
        eaiHeader.setSequenceNumber();
        
        // Get Sequence no
        SequenceNumber = eaiHeader.getSequenceNumber();
        
        // Get ConfigHandler
        handler = eaiHeader.getConfigHandler();
        
        // Get Time stamp
        TIME_STAMP = TimeStamp.getTime(serveTime);
        
        // Get Long format of time stamp
        SEQ_TIMESTAMP = TimeStamp.getLongTime(serveTime);
        
		INTERFACE_SOURCE_TYPE		= msgProp.getProperty("INTERFACE_SOURCE_TYPE");
		INTERFACE_TARGET_TYPE = msgProp.getProperty("INTERFACE_TARGET_TYPE");
        SRC_PC								= handler.getCommonProperty().getProperty("SRC_PC");
        INTERFACEID							= interfaceID;
        USE_SOURCE_FILE_NAME				= msgProp.getProperty("USE_SOURCE_FILE_NAME");
        TC_DATA_TYPE						= tcDataType;
        DataLength							= dataLen;
		MESSAGE_ENCRYPTION    = msgProp.getProperty("MESSAGE_ENCRYPTION", "FALSE");
        
        //-- Create header
        header
            = INTERFACE_SOURCE_TYPE 
                + headerSperate
            + INTERFACE_TARGET_TYPE
                + headerSperate
            + SRC_PC
                + headerSperate
            + INTERFACEID
                + headerSperate
            + USE_SOURCE_FILE_NAME
                + headerSperate
            + TC_DATA_TYPE
                + headerSperate
            + DataLength
                + headerSperate
        + TIME_STAMP
                + headerSperate
        + SEQ_TIMESTAMP
                + headerSperate
            + SequenceNumber
                + headerSperate
        + MESSAGE_ENCRYPTION
            ;
        
        // Returns the 11-field form; anything that splits this header must not expect the two
        // trailing flag fields.
        return header;
        
    } 
    
    /**
     * add file header in local queue
     */
    protected String addFileHeader(Message msg, String eaiHeader) throws Exception{
    	
    	// Extends the EAI header with file-transfer fields read from the message: six fields each
    	// followed by ";;", then COMPLETE, and TOTAL_BYTES_READ only when COMPLETE is "TRUE".
    	// Absent properties other than COMPLETE are appended as "null".
    	String SOURCE_FILENAME		    = null;
        String SOURCE_FILEPATH		    = null;
        String FILE_TYPE			    = null;
        String START_INDEX			    = null;
        String END_INDEX			    = null;
        String NEW                      = null;
        String COMPLETE     			= null;
        String TOTAL_BYTES_READ		    = null;       
        
        // Get hard-coded separate value
		String headerSperate			= ILocalQueueConstants.LQ_HEADER_SEPERATE;
		
    	// Object for returning
		String fileHeader      			= eaiHeader + headerSperate;       		

    	try{
			
			//-- Get interface's property value
			
            // Source file name
            SOURCE_FILENAME            = msg.getStringProperty("SOURCE_FILENAME");
            
			// Source file path
			
            SOURCE_FILEPATH = msg.getStringProperty("SOURCE_FILEPATH");
				
			// File type
			FILE_TYPE		= msg.getStringProperty("FILE_TYPE");
			
			// Start Index
			START_INDEX					= msg.getStringProperty("START_INDEX");
            
            // End index
            END_INDEX                    = msg.getStringProperty("END_INDEX");
            
            // NEW flag 
            NEW                         = msg.getStringProperty("NEW");

			//-- Create header		

			fileHeader += SOURCE_FILENAME + headerSperate;
           
            fileHeader += SOURCE_FILEPATH + headerSperate;
            
            fileHeader += FILE_TYPE + headerSperate;
			
			fileHeader += START_INDEX + headerSperate;
            
            fileHeader += END_INDEX + headerSperate;
            
            fileHeader += NEW + headerSperate;

			// COMPLETE flag
			COMPLETE = msg.getStringProperty("COMPLETE");
            
			// A missing COMPLETE property is null, so equalsIgnoreCase throws here. That exception
			// is caught below and replaced by the generic failure.
			if (COMPLETE.equalsIgnoreCase("TRUE")) {
                // TOTAL_BYTES_READ
                TOTAL_BYTES_READ            = msg.getStringProperty("TOTAL_BYTES_READ");
                // For example, COMPLETE "TRUE" and TOTAL_BYTES_READ "500" end the header with
                // "TRUE;;500", while any other COMPLETE value ends it with just that value.
                fileHeader += COMPLETE + headerSperate + TOTAL_BYTES_READ;
			} else
                fileHeader += COMPLETE;          
                                             			
			return fileHeader;
    		
    	}catch(Exception e){
    		// The thrown Exception carries only a fixed message; the original cause is not
    		// attached, so the failing property is not reported.
    		throw new Exception("add file header fail in local queue");
    	}
    }
    
    /**
     * add file header in local queue
     */
    protected String addFileHeader(String eaiHeader,
                                   File file,
                                   String fileType,
                                   long startPoint,
                                   long endPoint,
                                   boolean isNew,
                                   boolean isExisting){

    	// Builds the same layout as the Message-based overload, but from a File and explicit
    	// values. The file name and the parent directory come from the File object, and getParent
    	// can return null, which is appended as "null".
    	String SOURCE_FILENAME		    = null;
        String SOURCE_FILEPATH		    = null;
        String FILE_TYPE			    = null;
        long START_INDEX			    = 0;
        long END_INDEX			        = 0;
        String NEW                      = null;
        String COMPLETE     			= null;
        String TOTAL_BYTES_READ		    = null;     
        
        // Get hard-coded separate value
		String headerSperate			= ILocalQueueConstants.LQ_HEADER_SEPERATE;
		
    	// Object for returning
		String fileHeader      			= eaiHeader + headerSperate;       		
			
        //-- Get interface's property value
        
        // Source file name
        SOURCE_FILENAME            = file.getName();
        
        // Source file path
		
        SOURCE_FILEPATH = file.getParent();
            
        // File type
        FILE_TYPE		= fileType;
        
        // Start Index
        START_INDEX					= startPoint;
        
        // End index
        END_INDEX                    = endPoint;
        
        // NEW flag 
        if (isNew)
            NEW                         = "TRUE";
        else
            NEW                         = "FALSE";

		// COMPLETE flag
        if (isExisting){
            // For an existing file, the byte count reported as read is the start point, and it is
            // emitted after COMPLETE.
            COMPLETE    = "TRUE";
            TOTAL_BYTES_READ            = "" + startPoint;
        }else{
            // A non-existing file ends the header with "FALSE" and no byte count, matching the
            // Message-based overload when COMPLETE is not "TRUE".
            COMPLETE    = "FALSE";
        }
        
        //-- Create header		

		fileHeader += SOURCE_FILENAME + headerSperate;
       
        fileHeader += SOURCE_FILEPATH + headerSperate;
			
        fileHeader += FILE_TYPE + headerSperate;
        
		// Prefixing with "" turns the long into decimal text before the separator is appended.
		fileHeader += "" + START_INDEX + headerSperate;
        
        fileHeader += "" + END_INDEX + headerSperate;
        
        fileHeader += NEW + headerSperate;
        
		// Example: eaiHeader "H", file "/data/in/a.txt", fileType "T", start 0, end 500, isNew
		// true and isExisting false give "H;;a.txt;;/data/in;;T;;0;;500;;TRUE;;FALSE".
		if (isExisting)
            fileHeader += COMPLETE + headerSperate + TOTAL_BYTES_READ;
		else
            fileHeader += COMPLETE;                                                    			
		// isExisting controls both COMPLETE and whether TOTAL_BYTES_READ is appended, so the two
		// can never disagree in the output.
		return fileHeader;

    }
    
}
