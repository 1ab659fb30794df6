package com.zentalin.eai.adapter.lq;

/**
 * Fixed layout shared by the local queue index and data files; every index info item field spans
 * START (inclusive) to END (exclusive) character offsets.
 */
public interface ILocalQueueConstants {

    
    public static final short LQ_MAX_ENTRY_COUNT     = 100;
    public static final int LQ_MAX_FILE_NUMBER      = 99999;
    
    public static final String LQ_INDEX_PREFIX       = ".idx";
    public static final String LQ_DATA_PREFIX        = ".dat";
    public static final String LQ_DIR_NAME           = "queue";
    public static final String LQ_FILE_NAME          = "LQ";
    public static final String LQ_HEADER_SEPERATE    = ";;";
    public static final String LQ_DATA_SEPERATE      = "[";
    /**
     * Char literals widened to short, so the stored flag values compare against the character
     * code, not a one-letter string.
     */
    public static final short LQ_EVENTFLAG_E         = 'E';
    public static final short LQ_EVENTFLAG_N         = 'N';
	
    public static final short TRACE_INTERMEDIATE        = 1;
    public static final short TRACE_INFO                = 0;
    
    //-- Index file configuration
    
    // size of index file item count
    public static final short LQ_INDEX_ITEM_COUNT   = 3;
	
    //-- Structure of Index item  
    
    // File number at index file
    public static final int LQ_START_FILE_NUMBER    = 0;
    public static final int LQ_START_SIZE           = 0;
    
    //-- Structure of Index info item
    
    // Send count on index info item
    public static final short LQ_START_SENDCOUNT    = 0;
    /**
     * Send count occupies characters 0-2, three digits wide.
     */
    public static final short LQ_END_SENDCOUNT      = 3;
    
    // Queue ID in index info item
    public static final short LQ_START_QUEUEID      = 3;
    /**
     * Queue ID occupies 29 characters, offsets 3 to 31.
     */
    public static final short LQ_END_QUEUEID        = 32;
    
    // Current point in index info item
    public static final short LQ_START_CURRENTPOINT = 32;
    /**
     * Current point is 10 characters wide, the same width as LQ_HEADER_STRING_LENGTH.
     */
    public static final short LQ_END_CURRENTPOINT   = 42;
    
    // Status flag in index info item
    public static final short LQ_START_STATUSFLAG   = 42;
    
    // Data size in index info item
    public static final short LQ_START_DATASIZE     = 43;
    /**
     * Status flag is the single character at 42, because data size starts at 43; data size is 10
     * characters wide.
     */
    public static final short LQ_END_DATASIZE       = 53;
    
    // Data ID in index info item
    public static final short LQ_START_DATAID       = 53;
    /**
     * Data ID is 10 characters wide; the time stamp runs from 63 onward.
     */
    public static final short LQ_END_DATAID         = 63;
    
    // Time Stamp in index info item
    public static final short LQ_START_TIMESTAMP    = 63;
    
    //-- Status value constants 
    public static final short LQ_STATUS_P            = 'P';
    public static final short LQ_STATUS_Q            = 'Q';
    public static final short LQ_STATUS_S            = 'S';
    public static final short LQ_STATUS_D            = 'D';
    public static final long LQ_STATUS_SEEKVALUE     = 65;
    
    //-- Size values
    public static final short LQ_HEADER_STRING_LENGTH   = 10;   // Number of digit of the header string
    public static final int  LQ_LOGGING_DATA_SIZE       = 100;
    
    public static final long LQ_HEADER_SIZE        = 0;
    public static final int RETRY_INTERVAL = 10;
    
    
    
}
