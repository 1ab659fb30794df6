/*
 * Delivers received JMS messages to an ERP database, either by calling a configured database
 * function or by handing the data to a DB receive interface. initialize(Properties, Object) must
 * run first: it builds one ERPDBConnection, creates an ERPQueryHandler and an ERPDBRecvInterface
 * over it, then connects. Each send first calls connectionCheck, which throws while the connection
 * is down. SQL failures start reconnectDB and are rethrown. After a successful send, details of
 * the handled data are written into a single LogInformation that getLogInfo returns. Many of the
 * remaining public methods are empty or return null or false.
 */
package com.zentalin.eai.adapter.erp;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.jms.JMSDataHandler;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

public class ERPDestination implements Connector {

    private LogHandler m_logHandler = null;
    private String m_encodeValue = null;
    private Properties m_destinationProperty = null;
    /**
     * Taken from the ConfigHandler instance when the object is built; it supplies the common
     * properties and the per-interface IFD properties.
     */
    private ConfigHandler m_configHandler = ConfigHandler.getInstance();
    /**
     * Created in initialize and overwritten by setLogInfo after each send that completes, so a
     * failed send leaves the previous values in place; getLogInfo returns null before initialize.
     */
    private LogInformation m_logInfo;
    /**
     * Shared with m_queryHandler and m_interface; connectionCheck and reconnect read its
     * connection and reconnect flags.
     */
    private ERPDBConnection m_dbConnInstance;
    private ERPQueryHandler m_queryHandler;
    private Adapter m_adapter;
    /**
     * Set only in initialize, to an ERPDBRecvInterface; send(Object) hands it DB target type data.
     */
    private ERPDBInterface m_interface;
    private String m_baseDir;


    public ERPDestination() {
    }

    /**
     * Does nothing; only initialize(Properties, Object) sets up the fields that the send methods,
     * connectionCheck and onClose rely on.
     */
    public void initialize(Properties properties) throws Exception {

    }

    /**
     * make the db Connection instance before send and receive,
     * and set up the query handler and the DB interface.
     * @param properties for destination DB Access
     * @param adapter Source for LogHandler
     */
    public void initialize(Properties properties, Object adapter) throws Exception {

        //initiailize logInfo for get value in future
        m_destinationProperty = properties;
        m_logInfo = new LogInformation();

        // The adapter argument must be an Adapter, or this cast throws ClassCastException before
        // any connection is created.
        m_adapter = (Adapter) adapter;

        //initialize LogHandler for add log message
        m_logHandler = m_adapter.getLogHandler();

        //connect to db;
        m_dbConnInstance = new ERPDBConnection(m_destinationProperty, m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL"),this);
        // The query handler and the DB interface below both share this connection instance, so it
        // is created first; it connects last, so a failed connect leaves them ready for reconnect().

        //make Query Handler
        m_queryHandler = new ERPQueryHandler(m_dbConnInstance);

        // Used as the charset name when reading message bodies in send(Object), including decoding
        // the bytes of a BytesMessage.
        m_encodeValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");

        m_baseDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
        // The base directory from the common properties is given to the receive interface together
        // with the adapter and the shared connection.
        m_interface = new ERPDBRecvInterface(m_adapter,m_dbConnInstance,m_baseDir);
        m_dbConnInstance.connect();//auto connect
    }

    /**
     * for external DB Interface.
     * use eai ifd : when it need Encryption
     * DB target type data goes to the DB interface, otherwise the ERP function is called.
     * @param resource Object type for process include data
     * @throws Exception
     */
    public void send(Object resource) throws Exception {

        String recvData = null;
        String fileKey = null;
        String filepath = null;
        String filename = null;
        String interfaceID = null;
        String timestamp = null;
        String tcdatatype = null;
        String procedurename = null;
        long startTime = 0L;
        long endTime = 0L;
        int returnvalue = 0;
        Properties ifdProperties = null;
        int encryptflag = 0;

        // Every failure in this block lands in one of the two catches below and is logged before
        // being rethrown. That includes a ClassCastException when resource is not a JMS Message
        // and the exception from connectionCheck.
        try {
            //check database is connected
            connectionCheck();
            Message message = (Message) resource;

            interfaceID = message.getStringProperty("INTERFACEID");
            String isEncrypt = message.getStringProperty("MESSAGE_ENCRYPTION");
            // Encryption is on only when MESSAGE_ENCRYPTION equals TRUE, ignoring case; a missing
            // property counts as off.
            if (isEncrypt != null && isEncrypt.equalsIgnoreCase("TRUE")) {

                encryptflag = 1;
            }
            if (encryptflag != 0) {

                try {
                    m_logHandler.logMessage(1,interfaceID,"NORMAL","EAI_106","Opening IFD file",null,null,null);
                    // If the IFD cannot be loaded, the error is logged and processing continues
                    // with ifdProperties still null, and that null is passed to the three-argument
                    // body readers below.
                    ifdProperties = m_configHandler.getIFDProperty(interfaceID);
                } catch (IFDLoadException ife) {

                    m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_206","IFDLoadException: Error while opening or parsing IFD file",null,null,null);
                }
            }
            // With encryption on, the body is read with the IFD properties, otherwise without
            // them. Any message that is neither text nor bytes leaves recvData null, so the length
            // check below throws and the generic catch reports it.
            if(message instanceof TextMessage) {
                if (encryptflag != 0) {

                    recvData = JMSDataHandler.getDataBody(message, m_encodeValue, ifdProperties);
                } else {

                    recvData = JMSDataHandler.getDataBody(message, m_encodeValue);
                }
            } else if(message instanceof BytesMessage) {
                byte[] byteMessage = null;
                if (encryptflag != 0) {

                    byteMessage = JMSDataHandler.getBytesDataBody(message, m_encodeValue, ifdProperties);
                } else {

                    byteMessage = JMSDataHandler.getBytesDataBody(message, m_encodeValue);
                }
                // The bytes are decoded with the same configured charset used for text bodies.
                recvData =  new String(byteMessage, m_encodeValue);
            }

            // The key needs at least 8 characters. Shorter data is logged as an error and the
            // method returns normally, so the caller sees no exception and m_logInfo is not
            // updated.
            if (recvData.length() < 8) {

                m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_209","SendDataException: Error while sending data :: DATA LENGTH = " + recvData.length(),null,null,null);
                return;//this's done
            }

            // For example, data starting with ABCD1234 gives the key ABCD1234.
            fileKey = recvData.substring(0, 8);//get key identifier
            timestamp = message.getStringProperty("Timestamp");
            tcdatatype = message.getStringProperty("TC_DATA_TYPE");
            procedurename = m_destinationProperty.getProperty("JDBC_ERP_PROC_NAME");
            String recvLogInfo = null;
            // Only the first 100 characters go into the log record: a 40-character body is kept
            // whole, and a 250-character body is cut to characters 0 to 99.
            if (recvData.length() < 100) {

                recvLogInfo = recvData.substring(0, recvData.length());
            } else {

                recvLogInfo = recvData.substring(0, 100);
            }
        //call ERP function
            m_logHandler.logMessage(1,interfaceID,"NORMAL","EAI_180","EAI ERP Recvive adapter call ERP Function.",null,null,null);

            // The data info is built for both branches, but only the DB branch uses it.
            String interfacetype = message.getStringProperty("INTERFACE_TARGET_TYPE");
                ERPRecvDataInfo recvInfo = new ERPRecvDataInfo();

                setRecvDBDataInfo(recvInfo,message,recvData);

            // DB, ignoring case, goes to the DB interface without timing or a function call.
            // startTime and endTime stay 0, so the gap is reported as 0.0 and returnvalue stays 0.
            if ("DB".equalsIgnoreCase(interfacetype)) {

                m_interface.handleDataInfo(recvInfo);
            } else {

                startTime = System.currentTimeMillis();//firstTimeCalculating
                // filepath and filename are still null on this path, so the function receives the
                // key, two nulls and the full data body, and returns an integer status.
                returnvalue = m_queryHandler.executeCallableStatment(fileKey,filepath,filename,recvData,procedurename);
                endTime = System.currentTimeMillis();//secondTimeCalculating

                m_logHandler.logMessage(1,interfaceID,"NORMAL","EAI_183","EAI ERP Recvive adapter call ERP Function is success",null,null,null);
                // A non-zero status is logged as an error but does not throw; the status is still
                // stored in m_logInfo below.
                if (returnvalue != 0) {

                    m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_283","ERP Function handler data fail RETURN VALUE :: " + returnvalue,null,null,null);
                }
            }
            // Reached only when no exception occurred; it overwrites the shared log record with
            // the interface id, timestamp, shortened data, elapsed seconds and status.
            m_logInfo.setLogInfo(interfaceID,timestamp,recvLogInfo,tcdatatype,"EAI_108","Data handled successfully",new Date(),getTimeGap(startTime,endTime),returnvalue,m_adapter.getAdapterName());
        } catch(java.sql.SQLException sqle) {

            // SQL errors from the function call start a database reconnect and are rethrown as a
            // plain Exception whose message ends with the SQL Statement note. The catch below does
            // not catch this new exception.
            m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_280","EAI ERP Receive adapter could not fail to call ERP Function",null,null,null);
            m_dbConnInstance.reconnectDB();
            throw new Exception(sqle.getMessage() + " : SQL Statement was wrong");
        } catch(Exception re) {

            // Every other failure is logged as EAI_208 and rethrown carrying only the original
            // message, so the original exception type and stack trace are not passed on.
            m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_208","ReceiveException: Error while receiving data from Server",null,null,null);
            throw new Exception(re.getMessage());
        }
    }

    /**
     * calculate elapsed time in seconds between two millisecond times.
     */
    public String getTimeGap(long startTime, long endTime) {

        // Converts the millisecond difference to seconds as a decimal string: start 1000 and end
        // 2500 give 1.5.
        return String.valueOf((endTime - startTime) / 1000.0);
    }

    /**
     * set interface id and data in the data info
     * for DB Interface
     */
    private void setRecvDBDataInfo(ERPDataInfo recvInfo,Message message,String recvData) throws Exception {

        // Any failure reading the INTERFACEID property is printed and rethrown as a plain
        // Exception with the same message.
        try {

            recvInfo.setID(message.getStringProperty("INTERFACEID"));
            recvInfo.setDBData(recvData);
        } catch(Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }

/**
     * for file interface.
     * the file key, directory and name of the given file are passed to the ERP function.
     */
    public void send(Object resource, String fullFilename) throws Exception {

        String recvData = null;
        String fileKey = null;
        String filepath = null;
        String filename = null;
        String interfaceID = null;
        String timestamp = null;
        String filetype = null;
        String procedurename = null;
        long startTime = 0L;
        long endTime = 0L;
        int returnvalue = 0;

        try {

            //check database is connected
            connectionCheck();
            Message message = (Message) resource;

            // Unlike send(Object), this method never reads the message body. recvData stays null
            // and only message properties are used.
            interfaceID = message.getStringProperty("INTERFACEID");
            timestamp = message.getStringProperty("Timestamp");
            filetype = message.getStringProperty("FILE_TYPE");
            procedurename = m_destinationProperty.getProperty("JDBC_ERP_PROC_NAME");

            File file = new File(fullFilename);
            // A missing file is logged as EAI_211 and thrown; the generic catch then logs it again
            // as EAI_208 and rethrows it.
            if (file.exists()) {

                // getParent returns null for a bare name with no directory part, so filepath can
                // be null here.
                filepath = file.getParent();
                filename = file.getName();
            } else {

                m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_211","For File Adaptor, Error Opening File :: " + fullFilename,null,null,null);
                throw new Exception("For File Adaptor, Error Opening File :: " + fullFilename);
            }
            // Names shorter than 8 characters use the part before the first dot, or the whole name
            // if there is no dot. Longer names use the first 8 characters even when those contain
            // a dot. For example, abc.txt gives abc, data.txt gives data.txt and report.csv gives
            // report.c.
            if (filename.length() < 8) {

                fileKey = filename.indexOf(".") < 0 ? filename : filename.substring(0, filename.indexOf("."));//get key identifier
            } else {

                fileKey = filename.substring(0, 8);//get key identifier
            }
            //call ERP function
            m_logHandler.logMessage(1,interfaceID,"NORMAL","EAI_180","EAI ERP Recvive adapter call ERP Function.",null,null,null);
            startTime = System.currentTimeMillis();//firstTimeCalculating
            // The function receives the key, directory and name, with null as the data argument.
            returnvalue = m_queryHandler.executeCallableStatment(fileKey,filepath,filename,recvData,procedurename);
            endTime = System.currentTimeMillis();//secondTimeCalculating

            m_logHandler.logMessage(1,interfaceID,"NORMAL","EAI_183","EAI ERP Recvive adapter call ERP Function is success",null,null,null);
            if (returnvalue != 0) {

                m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_283","ERP Function handler data fail RETURN VALUE :: " + returnvalue,null,null,null);
            }
            // The parts are joined without separators: key data, path /in and name data.txt give
            // data/indata.txt.
            String recvLogInfo = fileKey + filepath + filename;
            // The file type takes the data-type slot, and null is passed as the adapter name.
            m_logInfo.setLogInfo(interfaceID,timestamp,recvLogInfo,filetype,"EAI_108","Data handled successfully",new Date(),getTimeGap(startTime,endTime),returnvalue,null);
        } catch(java.sql.SQLException sqle) {

            m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_280","EAI ERP Receive adapter could not fail to call ERP Function",null,null,null);
            m_dbConnInstance.reconnectDB();
            throw new Exception(sqle.getMessage() + " : SQL Statement was wrong");
        } catch(Exception re) {

            m_logHandler.logMessage(1,interfaceID,"ERROR","EAI_208","ReceiveException: Error while receiving data from Server",null,null,null);
            throw new Exception(re.getMessage());
        }
    }

    public void send(String processID, String TCName, boolean TCSendFlag) throws Exception {
    }

    public void send(Object object, String messageQUEUE, String name, long timeout) throws Exception {
    }

    public void send(String processID, String TCName, String filename) throws Exception {
    }

    public void send(Object resource, String timestamp, String interfaceID) throws Exception {
    }

    /**
     * check for destination database connected or not!
     * try to make database connection
     */
    public void connectionCheck() throws Exception {

        // Both branches throw, so a send never proceeds while the connection is down. A reconnect
        // is started here only if one is not already in progress, and the caller has to retry
        // later.
        if (!m_dbConnInstance.getConnFlag()) {

            if (m_dbConnInstance.getReConnFlag()) {

                throw new Exception("DB Connection was disconnect and trying to reconnect DB");
            } else {

                m_dbConnInstance.reconnectDB();
                throw new Exception("DB Connection was disconnect and trying to reconnect DB");
            }
        }
    }

   	/**
   	 * This destination only sends, so both receive methods return null.
   	 */
   	public ReceivedDataStructure receive(long timeout) throws Exception {
                return null;
    }

    public void commit() throws Exception {
    }

    public void rollback() {
    }

    public void setName(String AdapterName) {
    }

    public String getName() {
                return null;
    }

    public void checkResendStart(Object sessionID) throws Exception {
    }

    public LogInformation getLogInfo() {
        return m_logInfo;
    }

   	public void onClose() {
        try {
            // Closes the JDBC connection directly if one exists; any failure while closing is
            // logged and swallowed so shutdown continues.
            if (m_dbConnInstance.getDBConn() != null)
              m_dbConnInstance.getDBConn().close();
            }catch(Exception e) {
               m_logHandler.logMessage(1,"CLOSE ADAPTER","ERROR","EAI_151","Duplicated message is removed",null,null,null);
            }
   	}

    /**
     * use when db access fail or disconnect.
     * starts reconnecting unless a reconnect is already in progress.
     */
    public void reconnect (){

        int reconnect_interval=0;
        try{
            // reconnectDB sets the flag, so a later call here or in connectionCheck sees a
            // reconnect in progress and does not start another.
            if(!m_dbConnInstance.getReConnFlag()){
                m_dbConnInstance.reconnectDB();
            }
        }catch(Exception e){

            // Errors from starting the reconnect are printed and not rethrown, so callers never
            // see them.
            e.printStackTrace();
        }
    }


    public LogHandler getLogHandler(){
        return m_logHandler;
    }

   	public void send(Object propertyName, byte[] byteMessage, String frameID) throws Exception {
   	}

   	/**
   	 * Both this method and isConnected always return false. The database state that the send
   	 * methods depend on comes from m_dbConnInstance in connectionCheck.
   	 */
   	public boolean getConnFlag() {
                return false;
    }

   	public boolean isConnected() {
                return false;
    }

   	public void LQClose() {
   	}

   	public void startTask() {
   	}

   	public void startTask(Object sessionID) {
   	}

   	public Controller getController() {
                return null;
    }

   	public void transactAction(boolean TCState, String TCName, Object processID) throws Exception {
   	}

    public Object receive(long timeout, boolean ackDataFlag) throws Exception{
               return null;
   }
}
