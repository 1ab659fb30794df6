/*
 * Sends data from a service broker's shared info to an MQSeries queue. initialize has to run
 * first: it picks the controller and log handler, opens the connection in mode "S" and builds the
 * send handler. startTask reads the broker's EAI header and chooses a path by target type. TC text
 * or bytes go through sendBytes, which builds one message and puts it on the queue. FILE chunks go
 * through sendFileAsChunk, which on the final chunk puts the intermediate file as one message
 * through send(id, directory, file). A successful path commits through the connection; any failure
 * is logged, rolled back and rethrown. Many Connector members have empty bodies here.
 */
package com.zentalin.eai.adapter.bridge.mqseries;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.bridge.mqseries.conn.MQSeriesConnection;
import com.zentalin.eai.adapter.bridge.mqseries.handler.MQSeriesSendDataHandler;
import com.zentalin.eai.adapter.broker.ServiceBroker;
import com.zentalin.eai.adapter.broker.entities.ServiceSharedInfo;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.ConfigSetException;

import java.util.Properties;

/**
* MQSeries bridge destination connector.
* @see com.zentalin.eai.adapter.Connector
*/
public class MQDestination implements Connector {

	/**
	 * Controller this connector reports to, taken from initialize's obj; startTask casts it to
	 * ServiceBroker, so sending needs a ServiceBroker here.
	 */
	private Controller m_adapter = null;
	/**
	 * Used in connect error logs and returned by getName.
	 */
	private String m_destinationName = null;
	private ConfigHandler m_configHandler = null;
	private Properties m_mqProp = null;
	private MQSeriesConnection m_mqConn = null;
	private MQSeriesSendDataHandler m_handler = null;
	/**
	 * Connect mode passed to MQSeriesConnection.connect; MQSource passes "R".
	 */
	private final String m_mode = "S";
	/**
	 * Header of the current task, replaced by each startTask and read by every send path for
	 * message generation and SEQ_TIMESTAMP, so it is shared state between calls.
	 */
	private Properties m_eaiHeaderInfo = null;
	/**
	 * Charset name from the common ENCODING_VALUE property, used both to encode text in sendBytes
	 * and inside the send handler.
	 */
	private String m_encodeValue = null;
	private LogHandler m_logHandler = null;
	private String m_eaiBaseDir = null;


	public MQDestination() {
		m_adapter = null;
		m_destinationName = null;
		// Only the config handler is set here; all other fields stay null until initialize runs.
		m_configHandler = ConfigHandler.getInstance();
		m_mqProp = null;
		m_mqConn = null;
		m_handler = null;
		m_eaiHeaderInfo = null;
		m_encodeValue = null;
		m_logHandler = null;
		m_eaiBaseDir = null;
	}

	/**
	 * implementation of initialize method in Connector Interface. 
	 * @param mqProp(Properties)		- MQSeries Configuration Settings(BRIDGE)
	 * @param obj(Object)			- this object can be adapter or servicebroker
	 * @throws Exception
	 */
	public void initialize(Properties mqProp, Object obj) throws Exception {
		// obj needs to be an Adapter or a ServiceBroker; any other type leaves m_adapter null and
		// the getLogHandler call below fails.
		if (obj instanceof Adapter) {
			m_adapter = (Adapter) obj;
		} else if (obj instanceof ServiceBroker) {
			m_adapter = (ServiceBroker) obj;
		}
		m_logHandler = m_adapter.getLogHandler();
		m_mqProp = mqProp;		
		// When both keys are present DESTINATION_NAME wins; when neither is, the name stays null.
		if(m_mqProp.containsKey("DESTINATION_NAME")) {  //BRIDGE SETTING TAG 
			m_destinationName = m_mqProp.getProperty("DESTINATION_NAME");
		} else if(m_mqProp.containsKey("SOURCE_NAME")) { //BRIDGE SETTING TAG
			m_destinationName = m_mqProp.getProperty("SOURCE_NAME");
		}

		//encoding value 
		m_encodeValue = m_configHandler.getCommonProperty().getProperty("ENCODING_VALUE");
		//EAI Base Directory
		m_eaiBaseDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");

		//MQSeries Connection...
		m_mqConn = new MQSeriesConnection(m_mqProp, this, m_eaiBaseDir);
	    //Initialize handler
		if(m_mqProp.containsKey("HEADER_TYPE")) {
			// HEADER_TYPE from the bridge settings selects the two-argument handler; without it
			// the handler gets only the encoding.
			m_handler = new MQSeriesSendDataHandler(m_encodeValue, m_mqProp.getProperty("HEADER_TYPE"));
		} else {
			m_handler = new MQSeriesSendDataHandler(m_encodeValue);
		}
		// The connection and handler are built before connecting, so they are set even when
		// connect fails. Each failure is logged twice, with its stack trace and as an EAI_602
		// error under the destination name, then rethrown as the same object so the caller sees
		// its original type.
		try{
			m_mqConn.connect(m_mode);
		} catch(ConfigSetException csexcp) {
			//log message
			m_logHandler.logMessage(this.getClass().getName(), csexcp);
			m_logHandler.logMessage(1, 
					                        m_destinationName,
                                      	    "ERROR",
																                           "EAI_602",    //CONFIGSETEXCEPTION ERROR MESSAGE
											"MQSERIES BRIDGE CONNECT FAIL :: CONFIGSETEXCEPTION :: "+csexcp.getMessage(),
											null,
											null,
											null);
			throw csexcp;
		} catch(MQException mqexcp) {
			//log message
			m_logHandler.logMessage(this.getClass().getName(), mqexcp);
			m_logHandler.logMessage(1, 
					                        m_destinationName,
                                      	    "ERROR",
																                           "EAI_602",    //MQEXCEPTION ERROR MESSAGE
											"MQSERIES BRIDGE CONNECT FAIL :: MQEXCEPTION :: "+mqexcp.getMessage(),
											null,
											null,
											null);
			throw mqexcp;
		} catch(Exception excp) {
			//log message
			m_logHandler.logMessage(this.getClass().getName(), excp);
			m_logHandler.logMessage(1, 
					                        m_destinationName,
                                      	    "ERROR",
																                           "EAI_602",    //EXCEPTION ERROR MESSAGE
											"MQSERIES BRIDGE CONNECT FAIL :: EXCEPTION :: "+excp.getMessage(),
											null,
											null,
											null);
			throw excp;
		}
		
	}

	/**
	 * Implementation of startTask method in Connector Interface.
	 * Transformer retrieve SharedInfo initially..
	 * determine Interface Type(TC & FILE) after that
	 * determine TC DATA TYPE(TEXT & BYTE) or FILE Type.
	 * @throws Exception
	 */
	public void startTask() throws Exception {
		byte[] bytedata = null;
		ServiceSharedInfo sharedInfo = null;
		String interfaceId = null;
		try {
			// The broker's shared info carries both the payload and the EAI header for this task;
			// the header is saved in m_eaiHeaderInfo for the send methods.
			sharedInfo = ((ServiceBroker)m_adapter).getSharedInfo();
			m_eaiHeaderInfo = sharedInfo.getEaiHeaderInfo();
			interfaceId = m_eaiHeaderInfo.getProperty("INTERFACEID");
			// INTERFACE_TARGET_TYPE has to be present; a value other than TC or FILE sends nothing
			// and neither commits nor rolls back.
			String targetType = m_eaiHeaderInfo.getProperty("INTERFACE_TARGET_TYPE");
			if (targetType.equalsIgnoreCase("TC")) { //TC
				String tcDataType = m_eaiHeaderInfo.getProperty("TC_DATA_TYPE");
				// A TC data type other than TEXT or BYTE sends nothing and is rolled back.
				if(tcDataType.equalsIgnoreCase("TC_DATA_TYPE_TEXT")) {
					//TEXT...
					String textdata = sharedInfo.getTextdata();
					// This flag check fails fast before any work; sendBytes checks the same flag
					// again.
					if(m_mqConn.getConnectionFlag()) {
						
						//send...
						send(interfaceId, textdata, true);
					} else {
						throw new Exception("MQSERIES BRIDGE DISCONNECTED FROM MQSERIES");
					}
				} else if(tcDataType.equalsIgnoreCase("TC_DATA_TYPE_BYTE")) {
					//BYTE .. 
					bytedata = sharedInfo.getBytedata();
					if(m_mqConn.getConnectionFlag()) {
						//send..
						sendBytes(interfaceId, null, bytedata);
					} else {
						throw new Exception("MQSERIES BRIDGE DISCONNECTED FROM MQSERIES");
					}
				} else {
					throw new Exception("UNSUPPORTED TC DATA TYPE :: "+tcDataType);
				}
				//Commit
				commit(interfaceId);
			} else if (targetType.equalsIgnoreCase("FILE")) {
				//FILE ..
				bytedata = sharedInfo.getBytedata();
				// Only the chunk that ends the file commits; earlier chunks return false and leave
				// the unit of work uncommitted until a later call.
				if(m_mqConn.getConnectionFlag()) {
					//send file..complete or not ..TRUE OR FALSE
					if(sendFileAsChunk(interfaceId, bytedata)) {
						//do commit if complete..
						commit(interfaceId);
					}
				} else {
					throw new Exception("MQSERIES BRIDGE DISCONNECTED FROM MQSERIES");
				}
			}
		} catch (Exception e) {
			// Failures of any step, a commit included, end here: logged as EAI_621, rolled back
			// and rethrown. rollback catches its own errors, so the original exception is the one
			// that propagates.
			m_logHandler.logMessage(this.getClass().getName(), e);
			//log message..
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_621",   //TC START TASK ERROR MESSAGE
					                          "MQSERIES BRIDGE START TASK ERROR :: "+e.getMessage(),
					                          null,
					                          null,
					                          null);
			//rollback..
			rollback(interfaceId);
			throw e;
		}
	}

	//send File 
	private boolean sendFileAsChunk(String interfaceId, byte[] filedata) throws Exception {
		// Hands one chunk to the send handler, then decides completion from the header's COMPLETE
		// value. Example: " True " trims to "True", matches TRUE ignoring case, so the
		// intermediate file is sent and true is returned; a missing value or "FALSE" returns false
		// with nothing put on the queue.
		boolean bReturn = false;
		Properties ifdProperty = null;
		String complete = null;
		try {
			// A failing config lookup is rethrown here without the EAI_623 log that handler errors
			// get.
			ifdProperty = m_configHandler.getIFDProperty(interfaceId);
			complete = m_eaiHeaderInfo.getProperty("COMPLETE");
			if(complete != null) {
				complete = complete.trim();
			}
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
		try {
			// Every chunk, the last included, goes through handleSendFile before the completion
			// check.
			m_handler.handleSendFile(filedata, ifdProperty, m_eaiHeaderInfo);
			m_logHandler.logMessage(4,
                                             interfaceId,
			                                 "NORMAL",
			                                       "EAI_523",   //HANDLE SEND FILE SUCCESSFULLY MESSAGE
			                                 "MQSERIES BRIDGE HANDLE SEND FILE SUCCESSFULLY",
			                                 null,
			                                 null,
			                                 null);
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_623",   //HANDLE SEND FILE ERROR MESSAGE
					                          "MQSERIES BRIDGE HANDLE SEND FILE ERROR :: "+e.getMessage(),
					                          null,
					                          null,
					                          null);

			throw e;
		}
		
		try {
			if(complete != null && complete.equalsIgnoreCase("TRUE")) {
				// INTERMEDIATE_SEND_FILE_NAME and FILE_WRITE_DIRECTORY have to exist in the
				// interface's config; if either is missing, trim throws and the exception is
				// rethrown.
				String intermediateSendFileName = ifdProperty.getProperty("INTERMEDIATE_SEND_FILE_NAME").trim();
				send(interfaceId, 
					 ifdProperty.getProperty("FILE_WRITE_DIRECTORY").trim(),
					 intermediateSendFileName);
				bReturn = true;
			} else {
				bReturn = false;
			}
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
		return bReturn;
	}

	//TC DATA TYPE...
	/**
	 * Send TExt Data MEthod
	 * @param interfaceId
	 * @param data
	 * @param bReq
	 * @throws Exception
	 */
	public void send(String interfaceId, String data, boolean bReq) throws Exception {
		// bReq is not used; passing null raw data makes sendBytes take the text-encoding branch.
		sendBytes(interfaceId, data, null);
	}

	/**
	 * Shared by the TEXT and BYTE paths: non-null rawData is used as is, otherwise data has to be
	 * non-null to be encoded. Builds one message from the IFD config and current header, then puts
	 * it on the connection's queue.
	 */
	private void sendBytes(String interfaceId, String data, byte[] rawData) throws Exception {
		Properties ifdProperty = null;
		MQMessage message = null;
		//CONNECTION CHECK CODE INSERTION...
		if(m_mqConn.getConnectionFlag()) {
			//go ahead..
		} else {
			//ERROR
			throw new Exception("MQSERIES BRIDGE DISCONNECTED FROM MQSERIES");
		}
		try {
			// IFD config is looked up per call by interface id.
			ifdProperty = m_configHandler.getIFDProperty(interfaceId);
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
		try {
			// Text is encoded with ENCODING_VALUE; raw bytes are used as given. The message is
			// built from the header info set by the last startTask.
			message = m_handler.generateMQMessage(rawData != null ? rawData : data.getBytes(m_encodeValue), ifdProperty, m_eaiHeaderInfo);
			m_logHandler.logMessage(4,
					                         interfaceId,
					                         "NORMAL",
					                               "EAI_521",    //GENERATE MESSAGE SUCCESSFULLY MESSAGE
					                         "MQSERIES BRIDGE GENERATE MESSAGE SUCCESSFULLY",
					                         null,
					                         null,
					                         null);
		} catch (Exception excp) {
			m_logHandler.logMessage(this.getClass().getName(), excp);
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_621",   //GENERATE MESSAGE ERROR MESSAGE
					                          "MQSERIES BRIDGE GENERATE MESSAGE ERROR :: "+excp.getMessage(),
					                          null,
					                          null,
					                          null);
			throw excp;
		}
		try {
		    //put Queue..
			m_mqConn.getQueue().put(message);
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "NORMAL",
					                               "EAI_520",   //SEND MESSAGE SUCCESSFULLY MESSAGe
					                         "MQSERIES BRIDGE SEND MESSAGE SUCCESSFULLY",
					                         null,
					                         null,
					                         null);
		} catch (MQException mqe) { //SEND ERROR...
			// A put failure marks the connection as down before asking it to reconnect, then the
			// exception is still rethrown so the caller's rollback runs.
			m_logHandler.logMessage(this.getClass().getName(), mqe);
			m_mqConn.setConnectionFlag(false);
			m_mqConn.reconnectToMQSeries();
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_620",     //QUEUE PUT NG MESSAGE 
					                          "MQSERIES BRIDGE SEND MESSAGE ERROR :: "+mqe.getMessage(),
					                          null,
					                          null,
					                          null);
			throw mqe;
		} catch(Exception e) { //JAVA EXCEPTION
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_620",
					                           "MQSERIES BRIDGE SEND MESSAGE ERROR :: "+e.getMessage(),
					                          null,
					                          null,
					                          null);
			throw e;
		} catch (Throwable t) {
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_620",
					                           "MQSERIES BRIDGE SEND MESSAGE ERROR :: "+t.getMessage(),
					                          null,
					                          null,
					                          null);
			// Errors and other non-Exception throwables are wrapped in a plain Exception carrying
			// only the message, to fit the declared throws clause.
			throw new Exception("MQ MESSAGE PUT FAIL :: "+t.getMessage());
		}
	}


	//TC DATA TYPE OVERLOADING..
	/**
	 * Send File Method
	 * @param interfaceId
	 * @param directory
	 * @param fileName
	 * @throws Exception
	 */
	public void send(String interfaceId, String directory, String fileName) throws Exception {
		// Reads a file from disk, puts it on the queue as one message, then post-processes the
		// file. The header's SEQ_TIMESTAMP is given to both the read and the post-processing step.
		byte[] byteData = null;
		Properties ifdProperty = null;
		MQMessage message = null;
		//CONNECTION CHECK CODE INSERTION...
		if(m_mqConn.getConnectionFlag()) {
			//go ahead..
		} else {
			//ERROR
			throw new Exception("MQSERIES BRIDGE DISCONNECTED FROM MQSERIES");
		}
		try {
			// createEAIHeader returns null, so a null header stays null here; the SEQ_TIMESTAMP
			// lookup below needs a header set by an earlier startTask.
			ifdProperty = m_configHandler.getIFDProperty(interfaceId);
			//update..
			if(m_eaiHeaderInfo == null) {
				//if null assign a value
				m_eaiHeaderInfo = createEAIHeader(ifdProperty);
			}
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
		try {
			String sequenceTimestamp = m_eaiHeaderInfo.getProperty("SEQ_TIMESTAMP");
			byteData = m_handler.readSendFile(directory, fileName, sequenceTimestamp);
			m_logHandler.logMessage(4,
					                         interfaceId,
					                         "NORMAL",
					                               "EAI_522",   //READ SEND FILE SUCCESSFULLY MESSAGE
					                         "MQSERIES BRIDGE READ SEND FILE SUCCESSFULLY",
					                          null,
					                          null,
					                          null);
		} catch (Exception excp) {
			m_logHandler.logMessage(this.getClass().getName(), excp);
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_622",   //READ SEND FILE ERROR MESSAGE
					                          "MQSERIES BRIDGE READ SEND FILE ERROR :: "+excp.getMessage(),
					                          null,
					                          null,
					                          null);
			throw excp;
		}

		try {
			// Same message generation as sendBytes, from the file's bytes.
			message = m_handler.generateMQMessage(byteData, ifdProperty, m_eaiHeaderInfo);
			m_logHandler.logMessage(4,
					                         interfaceId,
					                         "NORMAL",
					                               "EAI_521",    //GENERATE MESSAGE SUCCESSFULLY MESSAGE
					                         "MQSERIES BRIDGE GENERATE MESSAGE SUCCESSFULLY",
					                          null,
					                          null,
					                          null);
		} catch (Exception excp) {
			m_logHandler.logMessage(this.getClass().getName(), excp);
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_621",   //GENERATE MESSAGE ERROR MESSAGE
					                          "MQSERIES BRIDGE GENERATE MESSAGE ERROR :: "+excp.getMessage(),
					                          null,
					                          null,
					                          null);
			throw excp;
		}
		
		try {
	    //put Queue..
		m_mqConn.getQueue().put(message);
		m_logHandler.logMessage(1,
				                         interfaceId,
				                         "NORMAL",
				                             "EAI_520",   //SEND MESSAGE SUCCESSFULLY MESSAGE
				                         "MQSERIES BRIDGE SEND MESSAGE SUCCESSFULLY",
				                          null,
				                          null,
				                          null);
	   } catch (MQException mqe) { //SEND ERROR...
		m_logHandler.logMessage(this.getClass().getName(), mqe);
		// Same reconnect handling as sendBytes: flag cleared, reconnect requested, exception
		// rethrown.
		m_mqConn.setConnectionFlag(false);
		m_mqConn.reconnectToMQSeries();
		m_logHandler.logMessage(1,
				                         interfaceId,
				                         "ERROR",
				                                  "EAI_620",     //QUEUE PUT NG MESSAGE
				                          "MQSERIES BRIDGE SEND MESSAGE ERROR :: "+mqe.getMessage(),
				                          null,
				                          null,
				                          null);
		throw mqe;
	    } catch(Exception e) { //JAVA EXCEPTION
		    m_logHandler.logMessage(1,
				                         interfaceId,
				                         "ERROR",
				                                  "EAI_620",
				                            "MQSERIES BRIDGE SEND MESSAGE ERROR :: "+e.getMessage(),
				                          null,
				                          null,
				                          null);
		throw e;
	   } catch(Throwable t) {
		   m_logHandler.logMessage(1,
				                         interfaceId,
				                         "ERROR",
				                                  "EAI_620",
				                            "MQSERIES BRIDGE SEND MESSAGE ERROR :: "+t.getMessage(),
				                          null,
				                          null,
				                          null);
		throw new Exception("MQ MESSAGE PUT FAIL :: "+t.getMessage());
	  }
		
		//postprossing sendFile..
		try {
			String sequenceTimestamp = m_eaiHeaderInfo.getProperty("SEQ_TIMESTAMP");
			// A post-processing failure is logged as EAI_613 but not rethrown, because the message
			// is already on the queue; the method then returns normally.
			m_handler.postProcessSendFile(directory, fileName, sequenceTimestamp);
			m_logHandler.logMessage(4,
					                         interfaceId,
					                         "NORMAL",
					                               "EAI_513",    //POSTPROCESSING SEND FILE SUCCESS MESSAGE
					                         "MQSERIES BRIDGE POST PROCESSING FILE SUCCESSFULLY",
					                          null,
					                          null,
					                          null);
		} catch (Exception excp) {
			m_logHandler.logMessage(this.getClass().getName(), excp);
			m_logHandler.logMessage(1,
					                         interfaceId,
					                         "ERROR",
					                                "EAI_613",   //POSTPROCESSING SEND FILE ERROR MESSAGE
					                          "MQSERIES BRIDGE POST PROCESSING FILE ERROR :: "+excp.getMessage(),
					                          null,
					                          null,
					                          null);
		}
	}
	
		//commit..
	/**
	 * MQSeries Commit Method..
	 * @param interfaceId
	 * @throws Exception
	 */
	public void commit(String interfaceId) throws Exception {
		try {
			// Commit is scoped by interface id on the connection; failures are logged and rethrown
			// so startTask's catch rolls back.
			m_mqConn.commit(interfaceId);
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
			throw e;
		}
	}

	//rollback	
	public void rollback(String interfaceId) {
		try {
			// Errors are logged and swallowed, so a rollback called from a catch block cannot
			// replace the exception being handled.
			m_mqConn.rollback(interfaceId);
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(), e);
		}
	}

	public void checkResendStart(Object source) throws java.lang.Exception {
	}

	/**
	 * Implementation of onClose Method in Connector Interface.
	 */
	public void onClose() {
		// Needs initialize to have created m_mqConn.
		m_mqConn.close();
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public String getName() {
		return m_destinationName;
	}
	
	public void reconnect() {
		m_mqConn.reconnectToMQSeries();
	}
	
	public Controller getController() {
		return m_adapter;
	}
	
	public boolean getConnFlag() {
		// Reports the connection's flag, unlike isConnected below, which always returns false.
		return m_mqConn.getConnectionFlag();
	}
	
//useless method...
	public void LQClose() {
	}
//useless method
	public void initialize(java.util.Properties arg0) throws Exception {
	}

	/**
	 * Create EAIHeader Method
	 * Useless
	 * 
	 * @param ifdProperty
	 * @return
	 * @throws Exception
	 */
	private Properties createEAIHeader(Properties ifdProperty) throws Exception {
		// Always null, so send(id, directory, file) cannot build a header by itself.
		return null;
	}

//useless method
	public void send(Object data) throws Exception {
	}
//useless method
	public void send(Object data, String target) throws Exception {
	}

//useless method
	public void send(Object xml, byte[] byteData, String target) throws Exception {
	}
//useless method
	public ReceivedDataStructure receive(long timer) throws Exception {
		// Connector members from here on have empty bodies or return null in this class.
		return null;
	}
//useless method.
	public void setName(String name) {
	}

//useless method.
	public LogInformation getLogInfo() {
		return null;
	}

	//useless method..
	public void startTask(Object argument) throws Exception {
		//nothing...
	}
	
	public void send(Object arg0, String arg1, String arg2, long arg3) throws Exception {
		//nothing...
	}

	public Object receive(long arg0, boolean arg1) throws Exception {
		return null;
	}

	public void transactAction(boolean arg0, String arg1, Object arg2) throws Exception {
		//nothing...
	}

	public boolean isConnected() {
		return false;
	}

	/**
	 * The no-argument commit and rollback do nothing here; only the interface-id forms reach the
	 * connection.
	 */
	public void commit() throws Exception {
	}

	public void rollback() {
	}
}
