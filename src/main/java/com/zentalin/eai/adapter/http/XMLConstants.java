package com.zentalin.eai.adapter.http;

/**
 * Case-sensitive element and attribute names for the sequence XML. TRIGGER_TYPE and LOOKBACK_TYPE
 * are both "type", and the external and internal values are the same for triggers and lookbacks.
 */
public interface XMLConstants {

    /**
     * Attribute of the root element.
     */
    public final static String IS_PRIMARY = "isPrimary";

	public final static String NO_OF_PORTS = "noOfPorts";

   /** Attribute name for port number. */
	public final static String PORT_NO = "portNo";
	/**
	 * Element name. Each one's text is a target service instance of its Port.
	 */
	public final static String SERVICE_INST = "serviceInst";

   /** Attribute name for LookBack tag. */
	public final static String LOOK_BACK = "lookBack";

   /** Attribute name for toTrigger flag. */
	public final static String TO_TRIGGER = "toTrigger";

   /** Attribute name for Trigger Type. */
	public final static String TRIGGER_TYPE = "type";

   /** Attribute name for Type. */
	public final static String LOOKBACK_TYPE = "type";

   /** Attribute name for Port No. */
	public final static String TRGT_PORT_NO = "tgtPortNo"; 

   /** Attribute name for target service name. */
	public final static String TRGT_SERV_INST_NAME = "service"; 

   /** Attribute name for target manager instance. */
	public final static String TRGT_MANAGER_INST_NAME = "manager"; 

	/** Attribute name for target application. */
	public final static String TRGT_APP_NAME = "application"; 

   /** Attribute name for target node */
	public final static String TRGT_NODE_NAME = "nodeName"; 


   /** Value of external trigger */
	public final static String TRIGGER_TYPE_EXT = "external"; 


   /** Value of internal trigger */
	public final static String TRIGGER_TYPE_INT = "internal"; 



   /** Value of external lookback */
	public final static String LOOKBACK_TYPE_EXT = "external"; 

   /** Value of internal lookback */
	public final static String LOOKBACK_TYPE_INT = "internal"; 

   /** TAG. */
	public final static String TIME_LAG = "TimeLag"; 

   /** TAG. */
	public final static String TRIGGER = "Trigger"; 

   /** TAG. */
	public final static String TARGET = "Target"; 

   /** TAG. */
	public final static String CONFIG_INFO = "ConfigInfo"; 

   /** TAG. */
	public final static String QUEUE_EMPTY_DEF_TIME = "QueueEmptyDefTime";

   /** TAG. */
	public final static String PORT_INFO = "PortInfo"; 

   /** TAG. */
	public final static String PORT = "Port"; 

   /** TAG. */
	public final static String LOOK_BACK_INFO = "LookBack"; 

}
