/*
 * Pulls messages from a JMS queue or topic and turns each into a ReceivedDataStructure for the
 * adapter. A TC target yields the message body as text, and a FILE target is assembled chunk by
 * chunk in a "temp" subdirectory. Each message's INTERFACEID, SequenceNumber and SEQ_TIMESTAMP
 * headers are compared with the last committed triple, which is held in committedHeaders and
 * persisted in a ".DAT" file under the seq directory. A redelivered message is therefore committed
 * away instead of being processed twice. Files in progress are tracked per interface in
 * destinationFiles and mirrored as fixed-width records in a ".file" file beside it, so a restarted
 * adapter resumes the same file. initialize must run before receive, and the caller confirms a
 * result with commit or undoes it with rollback.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.AdapterTypeException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.exception.GetHeaderValueException;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.exception.InvalidFilepathException;
import com.zentalin.eai.adapter.exception.InvalidTargetTypeException;
import com.zentalin.eai.adapter.exception.InvalidValueException;
import com.zentalin.eai.adapter.exception.ReceiveConnException;
import com.zentalin.eai.adapter.exception.ReceiveDataException;
import com.zentalin.eai.adapter.exception.ReceiveFileException;
import com.zentalin.eai.adapter.exception.ReceiveTimeoutException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * Every receive works on instance state (currentHeaders, statistics, destinationFiles), so commit
 * and rollback act on what the latest receive stored there.
 */
public class JMSSource implements Connector {

	/**
	 * Starts as the SOURCE_NAME property, and setName can replace it, but the seq file paths are
	 * built from SOURCE_NAME directly.
	 */
	private String interfaceName;
	/**
	 * Wrapper around the JMS connection that supplies the sessions, the queue receivers or topic
	 * subscriber, and the connection type string checked throughout.
	 */
	protected JMSConnection sessionHolder;
	
	/**
	 * Shared configuration object supplying the common properties and the per-interface IFD
	 * properties.
	 */
	private ConfigHandler configManager = ConfigHandler.getInstance();
	
	protected Properties sourceProperties;
	/**
	 * Last committed INTERFACEID, SequenceNumber and SEQ_TIMESTAMP. It is filled lazily from the
	 * .DAT file on the first lookup that misses, and isDuplicate compares against it.
	 */
	private Hashtable committedHeaders;
	/**
	 * EAI_BASE_DIRECTORY/seq/<adapter>_<SOURCE_NAME>.DAT, whose first line holds the committed
	 * header triple.
	 */
	private String seqFilePath;
	
	/**
	 * Maps a millisecond time, as a decimal string, to the counter openDataFile last used for
	 * names created in that millisecond.
	 */
	private Hashtable fileNameCounters;
	/**
	 * Maps an interface id to the path of the file it is assembling. initialize replaces it with
	 * the table loaded from the .file records, and an interface's entry is removed once its file
	 * completes.
	 */
	private Hashtable destinationFiles;
	/**
	 * EAI_BASE_DIRECTORY, used when an IFD names no destination directory.
	 */
	private String baseDirectory;
	/**
	 * Maps an interface id to a preview of at most eight characters, taken from the first chunk of
	 * a new file and logged when the file completes.
	 */
	private Hashtable headerPreviews;	
	
	private LogHandler eventLogger;
	/**
	 * Holds details of the last received data (id, time, preview, type) plus a start time;
	 * logSuccess and rollbackSession read them.
	 */
	private LogInformation statistics;
	/**
	 * Header triple of the message now being handled. isDuplicate fills it, and the commit paths
	 * copy it into committedHeaders.
	 */
	private Hashtable currentHeaders;
	/**
	 * Character set for decoding message bodies: ENCODING_VALUE from the common properties, else
	 * the JVM's file.encoding.
	 */
	private String encoding = null;
	/**
	 * Controller passed to initialize; it supplies the log handler and the adapter name used in
	 * the seq file names.
	 */
	protected Controller adapterContext;

	public void initialize(Properties properties, Object context) throws Exception {
		try {
			sourceProperties = properties;
			interfaceName = properties.getProperty("SOURCE_NAME");
			adapterContext = (Controller)context;
			// The log handler comes first: JMSConnection takes it from this connector.
			eventLogger = adapterContext.getLogHandler();
			// Fresh tables on every call, so headers cached by an earlier initialize are dropped
			// and reloaded from the files.
			committedHeaders = new Hashtable();
			fileNameCounters = new Hashtable();
			destinationFiles = new Hashtable();
			headerPreviews = new Hashtable();
			currentHeaders = new Hashtable();
			
			sessionHolder = new JMSConnection(sourceProperties, this);
			// Uses the same seq directory and name prefix as the .file records read by
			// loadSequenceTable, but with a .DAT suffix for the header triple.
			seqFilePath = new StringBuffer(String.valueOf(configManager.getCommonProperty().getProperty("EAI_BASE_DIRECTORY")))
						   .append(File.separatorChar).append("seq").append(File.separatorChar).append(adapterContext.getAdapterName())
						   .append("_").append(sourceProperties.getProperty("SOURCE_NAME")).append(".DAT").toString();
			
			baseDirectory = configManager.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
			encoding = configManager.getCommonProperty().getProperty("ENCODING_VALUE", System.getProperty("file.encoding"));		
			statistics = new LogInformation();
			// Replaces the empty table made above; a FILE interface left unfinished by an earlier
			// run gets its path back from here.
			destinationFiles = loadSequenceTable();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure is reported as CreateConnException with the original message.
			throw new CreateConnException(e.getMessage());
		} 
		
		try {
			// The connection is opened only after all tables and paths are set up. Its
			// CreateConnException and ConfigSetException reach the caller unwrapped.
			sessionHolder.connect();
		} catch (CreateConnException ae) {
			throw ae;
		}
	}

	
	/**
	 * Returns a result even on failure, and its return code tells the outcome. 0 means data, -5 a
	 * timeout, -12 a failure while receiving, and -7 a header or value error. -1 means an IFD load
	 * failure, -4 a type mismatch, -2 a data or other failure, and -3 a file failure.
	 */
	public ReceivedDataStructure receive(long timeout) throws Exception {
		
		ReceivedDataStructure receivedData = null;
		String streamData = null;
		Message msg = null;
		long requiredTime = 0;
		int retry = 0;
		Object syncContainer = null;
		String interfaceId=null;
		Properties ifdProperties = null;
		Object interfaceBeanList = null;
		
		try {
			Object consumer = consumer();
						
			// A positive argument wins; otherwise RECEIVE_TIMEOUT applies. For example, receive(0)
			// with RECEIVE_TIMEOUT 5000 waits up to 5000 ms. A missing or non-numeric value makes
			// parseLong throw, which the last catch reports as -2.
			long defaultTimeout = Long.parseLong(sourceProperties.getProperty("RECEIVE_TIMEOUT"));
			long receiveTimeout = timeout <= 0 ? defaultTimeout : timeout;
						
			// Only a return or an exception leaves this loop. Setting msg to null makes the next
			// pass receive again, which happens for duplicates and for file chunks that do not
			// finish a file.
			do {
				// A handled message leaves msg non-null, so the pass after it returns the filled
				// result.
				if (msg != null) return receivedData;
				
				try {
					msg = ((MessageConsumer)consumer).receive(receiveTimeout);
				} catch (Exception ce) {
					// The result built here is what the ReceiveConnException catch returns, so the
					// caller sees -12.
					receivedData = new ReceivedDataStructure();
					receivedData.setInterfaceid(null);
					receivedData.setData(null);
					receivedData.setReturnCode(-12);
					throw new ReceiveConnException(ce.getMessage());
				}
				if (msg == null) {
					receivedData = new ReceivedDataStructure();
					receivedData.setInterfaceid(null);
					receivedData.setData(null);
					receivedData.setReturnCode(-5);
					throw new ReceiveTimeoutException();
				}else {
					
					receivedData = new ReceivedDataStructure();
					
						// isDuplicate has also stored this message's headers as the current ones,
						// which later commits persist. A duplicate is committed so the session
						// drops it, and the loop then waits for the next message.
						if (isDuplicate(msg) ){
							commitSession();
							interfaceId = msg.getStringProperty("INTERFACEID");
							eventLogger.logMessage(1, interfaceId, "ERROR", "EAI_151", "Duplicated message is removed", null, null, null);
							msg = null;
						} else {
	 						// Rejects a mismatch with the IFD before any data is read. Because
	 						// equalsIgnoreCase(null) is false, a missing target type header also
	 						// fails here, so targetType below is not null.
	 						validateInterfaceTypes(msg);
							String targetType = msg.getStringProperty("INTERFACE_TARGET_TYPE");
							interfaceId = msg.getStringProperty("INTERFACEID");
							if (targetType.equalsIgnoreCase("TC")) {								
								// The session is not committed here; commit() does that after the
								// caller has handled the data, and statistics keeps what
								// logSuccess will log.
								streamData = receiveTC(msg, receivedData);
								String timestamp = msg.getStringProperty("Timestamp");
								statistics.setLogInfo(interfaceId, timestamp, streamData, "TC");
								receivedData.setData(streamData);
								receivedData.setInterfaceid(interfaceId);
								receivedData.setReturnCode(0);
								String showData = null;
								// Example: a 250-character body is logged as its first 100
								// characters.
								if (streamData.length() > 100) {
									showData = streamData.substring(0, 100);
								} else showData = streamData;
								eventLogger.logMessage(1, interfaceId, "NORMAL", "EAI_129", "Data received", showData, timestamp, null);
								
							} else if (targetType.equalsIgnoreCase("FILE")) {
								// Each chunk is committed as soon as it is written, and
								// commitQueueData also persists its headers, so a restart does not
								// write the chunk again. On failure the session is rolled back and
								// the thread waits RECONNECT_INTERVAL ms before the exception
								// reaches the catch clauses below.
								try {
									streamData = receiveFile(msg, receivedData);
									commitQueueData();
								} catch (Exception e) {
									System.out.print("JMSSource[266]");e.printStackTrace();
									rollbackSession();
									Thread.sleep(Integer.parseInt(configManager.getCommonProperty().getProperty("RECONNECT_INTERVAL")));
									throw e;
								}
								// A null result means the chunk was written but the file is not
								// complete yet, so the loop receives the next message.
								if (streamData == null) {
									msg = null;
								} else {
								
									receivedData.setData(streamData);
									receivedData.setInterfaceid(interfaceId);
									receivedData.setReturnCode(0);
									// The file is complete, so both its table entry and its .file
									// record are cleared. The next chunk for this interface then
									// does not find the finished path.
									destinationFiles.remove(interfaceId);
									removeSequenceRecord(interfaceId);
								}
							} else throw new Exception("EAI MESSAGE HEADER SET WAS WRONG"); 
						}

				
				}
				
			} while (true);
		} catch (GetHeaderValueException he) {
			eventLogger.logMessage(1, null, "ERROR", "EAI_219", new StringBuffer("Error while getting value from Header::")
																	.append(he.getMessage()).toString(),null, null, null);
				receivedData.setReturnCode(-7);
			return receivedData;
		} catch (ReceiveTimeoutException rte) {
			eventLogger.logMessage(1, null, "ERROR", "EAI_228", "Receive Timeout occur", null, null, null);
			return receivedData;
		} catch (ReceiveConnException ce2) {
			eventLogger.logMessage(1, null, "ERROR", "EAI_228", new StringBuffer("Receive Connection Exception::")
																	.append(ce2.getMessage()).toString(),null, null, null);
			return receivedData;
		} catch (IFDLoadException ife) {
			receivedData.setReturnCode(-1);
			return receivedData;
		} catch (AdapterTypeException are) {
			receivedData.setData(null);
			receivedData.setInterfaceid(interfaceId);
			receivedData.setReturnCode(-4);
			eventLogger.logMessage(1, interfaceId, "ERROR", "EAI_225", "Invalid Interface Type in IFD File.", 
						  null, null, null);
			return receivedData;
		} catch (ReceiveDataException dee) {
			receivedData.setReturnCode(-2);
			return receivedData;
		} catch (ReceiveFileException dwe) {
			receivedData.setReturnCode(-3);
			return receivedData;
		} catch (InvalidValueException se) {
			eventLogger.logMessage(1, interfaceId, "ERROR", "EAI_210", new StringBuffer("Invalid Value::").append(se.getMessage())
							  .toString(), null, null, null);
			receivedData.setReturnCode(-7);
			return receivedData;			
		} catch (Exception e) {
			// Other failures get a fresh result with -2, so data or an interface id already set in
			// the loop is not returned.
			ReceivedDataStructure receivedData2 = new ReceivedDataStructure();
			receivedData2.setInterfaceid(null);;
			receivedData2.setData(null);
			receivedData2.setReturnCode(-2);
			eventLogger.logMessage(1, null, "ERROR", "EAI_228", new StringBuffer("Receive Connection Exception")
																	.append(e.getMessage()).toString(),null, null, null);
			return receivedData2;
				
		} finally {
			// Runs on every return. logSuccess subtracts this time from its own clock, so the
			// logged process time runs from the end of receive to the commit.
			statistics.setProcessTimeMills(System.currentTimeMillis());
		}
	}

	/**
	 * Loads the interface's IFD properties, checks that the message's target type equals the
	 * IFD's, and extracts the body with the connector encoding. The ReceivedDataStructure argument
	 * is not touched; receive fills it from the returned text. Exceptions reach the caller
	 * unchanged, and data extraction failures are logged first.
	 */
	public String receiveTC(Message message, ReceivedDataStructure recevedData) throws Exception {
		
		String streamData = null;
		Properties ifdProperties = null;
		String interfaceId = null;
		Object syncContainer = null;
		String deserializedObjName = null;
		Object interfaceBeanList = null;
		try {
			String targetType = message.getStringProperty("INTERFACE_TARGET_TYPE");
			interfaceId = message.getStringProperty("INTERFACEID");
			
			try {
				ifdProperties = configManager.getIFDProperty(interfaceId);
				eventLogger.logMessage(1, interfaceId, "NORMAL", "EAI_107", "IFD properties loaded", null, null, null);
			} catch (IFDLoadException ifde) {
				throw ifde;
			}
			
			try {
				// A missing IFD target type compares unequal and raises the exception too.
				if (!targetType.equalsIgnoreCase(ifdProperties.getProperty("INTERFACE_TARGET_TYPE"))) {
					throw new InvalidTargetTypeException("PLEASE CHECK IFD FILE SETUP!!, DIFFERENT TARGET TYPE");
				}
			} catch (InvalidTargetTypeException ifse) {
				throw ifse;
			}

			
			try {
				streamData = JMSDataHandler.getDataBody(message, encoding, ifdProperties );
			} catch (ReceiveDataException dee) {
				eventLogger.logMessage(1, interfaceId, "ERROR", "EAI_220", new StringBuffer("Error while getting data from message::")
																  .append(dee.getMessage()).toString(), 
							  						              null, null, null);
				throw dee;
			}

			// For FILE targets the text is read only to check that it can be extracted, and null
			// is returned. File data goes through receiveFile instead.
			if (targetType.equalsIgnoreCase("FILE")) {
				return emptyResult();
			}
			return streamData;
		} catch (IFDLoadException ife) {
			throw ife;
		} catch (ReceiveDataException dee) {
			throw dee;
		} catch (InvalidTargetTypeException ifse) {
			throw ifse;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Entry point for FILE messages. It loads the IFD properties and hands FILE targets to the
	 * overload that writes chunks, while other target types get their body text. For FILE the
	 * result is the finished file's destination path, or null while chunks are still outstanding.
	 */
	public String receiveFile(Message message, ReceivedDataStructure recevedData) throws Exception {
		
		String interfaceId = null;
		Properties ifdProperties = null;
		Object syncContainer = null;
		Object interfaceBeanList = null;
		
		try {
			
			String targetType = message.getStringProperty("INTERFACE_TARGET_TYPE");
			interfaceId = message.getStringProperty("INTERFACEID");

			try {
				ifdProperties = configManager.getIFDProperty(interfaceId);
			} catch (IFDLoadException ife) {
				throw ife;
			}
			
			
			String result = null;
			if (targetType.equalsIgnoreCase("FILE")) {
				result = receiveFile(message, ifdProperties);

			} else {
				
				try {
					
					result = JMSDataHandler.getDataBody(message, encoding, ifdProperties);
					
				} catch (ReceiveDataException dee) {
					throw dee;
				}
			}

			return result;


		} catch (ReceiveDataException dee) {
			eventLogger.logMessage(1, interfaceId, "ERROR", "EAI_220", new StringBuffer("Error while getting data from message::")
																  .append(dee.getMessage()).toString(), 
							  						              null, null, null);
			// Extraction failures surface as ReceiveFileException, so receive reports -3 rather
			// than -2. Any other failure becomes InvalidValueException with -7.
			throw new ReceiveFileException(dee.getMessage());

		} catch (ReceiveFileException dwe) {
			throw dwe;
		} catch (Exception e) {
			// Marks the caller's result as well as raising InvalidValueException, which receive
			// also maps to -7.
			recevedData.setReturnCode(-7);
			throw new InvalidValueException(e.getMessage());
		}

	}

	/**
	 * Writes one chunk to the interface's file in the temp subdirectory. On the chunk whose
	 * COMPLETE header is TRUE, it moves or appends that file into the destination directory. A
	 * chunk whose NEW header is TRUE opens a new file, while later chunks reopen the path recorded
	 * for the interface, positioned at its end. Returns the destination path when the file is
	 * finished and null otherwise.
	 */
	protected String receiveFile(Message message, Properties ifdProperties) throws Exception {

		String tempFileName = null;
		String data = null;
		File syncFile = null;
		String showData = null;
		Properties ifdProps;
		RandomAccessFile dataFile = null;
		String destinationDirectory = null;
		String destinationFileName = null;
		StringBuffer errorMessage = null;
		byte[] inBuffer = new byte[8];
		int numBytes = 0;
		String fileAction = null;
		try {
			String interfaceId = message.getStringProperty("INTERFACEID");
			// NEW marks the first chunk of a file and FILE_TYPE selects BINARY or text handling.
			// COMPLETE, read below, is FALSE on intermediate chunks and TRUE on the last one.
			String fileCreationMode = message.getStringProperty("NEW");
			String fileType = message.getStringProperty("FILE_TYPE");
			String timestamp = message.getStringProperty("Timestamp");
			// Files are written in the IFD's ENCODING_VALUE when it is set, else in the connector
			// encoding.
			String encodingValue = ifdProperties.getProperty("ENCODING_VALUE", encoding);
			destinationDirectory = ifdProperties.getProperty("DESTINATION_DIRECTORY");
			destinationFileName = ifdProperties.getProperty("DESTINATION_FILE_NAME");
			fileAction = ifdProperties.getProperty("FILE_ACTION");
			try {
				destinationDirectory = resolveDestinationDirectory(interfaceId, destinationDirectory);
			} catch (InvalidFilepathException de) {
				de.printStackTrace();
				throw de;
			}
			
			String filePath = null;
			
			// First chunk: the existence check looks at the final destination path, not the temp
			// path. If that file exists and FILE_ACTION is blank or NEWFILE, a time-stamped temp
			// name keeps both files. With APPEND, the plain temp name is reused at its end. With
			// any other action, the existing file is deleted and the temp file is opened at offset
			// 0.
			if (fileCreationMode != null && fileCreationMode.equalsIgnoreCase("TRUE")) {				
				destinationFileName = resolveFileName(interfaceId, ifdProperties, message, true);
				
				// A null name comes from a blank DESTINATION_FILE_NAME or a missing source file
				// name. The generic exception reaches receiveFile's wrapper, which raises
				// InvalidValueException.
				if (destinationFileName == null) throw new Exception("Error while processing data");
				
				filePath = new StringBuffer(String.valueOf(destinationDirectory)).append(File.separator).append(destinationFileName).toString();
				File file = new File(filePath);				
				
				if (file.exists()) {
					if (fileAction == null || fileAction.trim().equals("") || fileAction.equalsIgnoreCase("NEWFILE")) {
						dataFile = openDataFile(destinationDirectory, destinationFileName, interfaceId, true, true);
					} else if (fileAction.equalsIgnoreCase("APPEND")) {
						dataFile = openDataFile(destinationDirectory, destinationFileName, interfaceId, true, false);
					} else {
						if (file.delete()){
							dataFile = openDataFile(destinationDirectory, destinationFileName, interfaceId, false, false);
						}
					}
				} else {
					// No file exists at the destination, so the plain temp name is opened at its
					// end and any content left in it by an earlier attempt is kept.
					dataFile = openDataFile(destinationDirectory, destinationFileName, interfaceId, true, false);
				}
				// openDataFile has stored the path it actually opened, which may carry a time
				// stamp, so the path is read back from the table.
				filePath = (String) destinationFiles.get(interfaceId);
	
			} else {
				// Continuation chunk: the path comes from the table, which initialize restored
				// from the .file records. A blank entry left by removeSequenceRecord counts as
				// missing.
				filePath = (String) destinationFiles.get(interfaceId);
				if (filePath == null || filePath.trim().length() == 0) {
					filePath = resolveTempFileName(interfaceId, ifdProperties, message);					
					destinationFiles.put(interfaceId, filePath);
					saveSequenceRecord(interfaceId, filePath);
				} 	
					
				try {
					// Only the name part is kept. The file is reopened under the configured
					// destination directory's temp subdirectory, and openDataFile records that
					// path again.
					int sepIndex = filePath.lastIndexOf(File.separator);
					if (sepIndex > 0) destinationFileName = filePath.substring(sepIndex + 1);
				} catch (Exception e) {
					eventLogger.logMessage(1, interfaceId, "ERROR", "EAI_210", "Invalid Value",
								  " INVALID LAST FILENAME INFO", timestamp, null);
				}
								
				dataFile = openDataFile(destinationDirectory, destinationFileName, interfaceId, true, false);

			}

			String complete = message.getStringProperty("COMPLETE");

			byte targetBytes[] = (byte[]) null;

			// Binary bytes are written as received. Text is decoded with the connector encoding
			// and re-encoded in the file encoding, so a UTF-8 body is stored as ISO-8859-1 bytes
			// when the IFD names that character set.
			if (fileType.equalsIgnoreCase("BINARY")) {
				targetBytes = JMSDataHandler.getBytesDataBody(message, encoding, ifdProperties);
			} else {
				byte byteMessage[] = (byte[]) JMSDataHandler.getBytesDataBody(message, encoding, ifdProperties);
				targetBytes = new String(byteMessage, encoding).getBytes(encodingValue);
			}
			int actualLength = targetBytes.length;

			if (targetBytes == null) {
				byte[] emptyData = new byte[0];
				eventLogger.logMessage(1, interfaceId, "NORMAL", "EAI_127", "Received a NULL file for interface id",
							  new StringBuffer(String.valueOf(actualLength)).append("(bytes)").toString(), timestamp,
							  null);
			} else {
				try {
					if (fileType.equalsIgnoreCase("TEXT")) {

						dataFile.write(targetBytes);
	
						// On an intermediate chunk the headers are committed and written to the
						// .DAT file right after the write, so a redelivered copy of this chunk is
						// recognized as a duplicate.
						if (complete != null && complete.equalsIgnoreCase("FALSE")) {
							commitCurrentHeaders();
							writeLastDataRecord();
						}

						// Only the first chunk sets the preview. Up to eight bytes are copied into
						// the zero-filled buffer and decoded with the platform charset, so a
						// 3-byte chunk "abc" gives "abc" followed by five NUL characters.
						if (fileCreationMode != null && fileCreationMode.equalsIgnoreCase("TRUE")) {
							
							if (targetBytes.length < inBuffer.length) {
								System.arraycopy(targetBytes, 0, inBuffer, 0, targetBytes.length);
							} else
								System.arraycopy(targetBytes, 0, inBuffer, 0, inBuffer.length);

							headerPreviews.put(interfaceId, new String(inBuffer));
						}

					} else {

						dataFile.write(targetBytes, 0, targetBytes.length);
						
						if (complete != null && complete.equalsIgnoreCase("FALSE")) {
							commitCurrentHeaders();							
							writeLastDataRecord();
						}
						
						if (fileCreationMode != null && fileCreationMode.equalsIgnoreCase("TRUE")) {
							// For multimedia files the preview is the configured file name cut to
							// eight characters; for example, "movieclip.mp4" becomes "moviecli".
							if (ifdProperties.getProperty("MULTIMEDIA_FILE", "FALSE").equalsIgnoreCase("TRUE")) {
								String temp = ifdProperties.getProperty("DESTINATION_FILE_NAME");
								if (temp.length() < inBuffer.length)
									headerPreviews.put(interfaceId, temp);
								else {
									headerPreviews.put(interfaceId, temp.substring(0, inBuffer.length));
								}

							} else {
								if (targetBytes.length < inBuffer.length) {
									System.arraycopy(targetBytes, 0, inBuffer, 0, targetBytes.length);
								} else {
									System.arraycopy(targetBytes, 0, inBuffer, 0, inBuffer.length);
								}

								headerPreviews.put(interfaceId, new String(inBuffer));
							}
						}
					}
					eventLogger.logMessage(1, interfaceId, "NORMAL", "EAI_128", "File chunk received",
								  new StringBuffer(String.valueOf(actualLength)).append("(bytes)").toString(), timestamp,
								  null);
					
					try {
					
						if (complete != null && complete.equalsIgnoreCase("TRUE")) {
							// The finished file is moved from the "temp" subdirectory into its parent directory
							File temporaryFile = new File(filePath);
							// The target is the temp file's name placed in the temp directory's
							// parent; for example, /data/out/temp/a.txt goes to /data/out/a.txt.
							String parentDirectory = temporaryFile.getParentFile().getAbsolutePath();
							String targetFileName = new StringBuffer(
									String.valueOf(parentDirectory.substring(0, parentDirectory
											.lastIndexOf(File.separator))))
									.append(File.separator).append(temporaryFile.getName()).toString();
							String destinationDataFileName = null;
							
							showData = (String) headerPreviews.get(interfaceId);
	
							// Without a stored preview, the temp file's name cut to eight
							// characters is used.
							if (showData == null && temporaryFile.exists()) {
								showData = temporaryFile.getName();
								if (showData.length() > inBuffer.length) showData = showData.substring(0, inBuffer.length);
							}
	
							String timestamp2 = message.getStringProperty("Timestamp");
							// The length is read before the file is moved, while the temp path
							// still exists.
							long fileLength = temporaryFile.length();
								
							// APPEND copies the temp file's bytes into the destination file
							// through copyFileAppend, which closes both files and leaves the temp
							// file in place. Other actions close the temp file and rename it into
							// place, and a failed rename becomes an exception.
							if ("APPEND".equalsIgnoreCase(fileAction)) {						
								copyFileAppend(dataFile, new RandomAccessFile(targetFileName, "rw"));
							} else { 
								dataFile.close();						
								dataFile = null;							
								if (!temporaryFile.renameTo(new File(targetFileName))) {
									throw new Exception("could not move file to destination directory");
								}
							}							
							destinationDataFileName = targetFileName;
							eventLogger.logMessage(1, interfaceId, "NORMAL", "EAI_129", "Data received",
										  new StringBuffer(String.valueOf(destinationDataFileName)).append(",")
										  		.append(fileLength).append("(bytes)").toString(), timestamp, null);
										  
							statistics.setLogInfo(interfaceId, timestamp2,
									new StringBuffer(String.valueOf(showData)).append(" ")
											.append(destinationDataFileName).append(" [").append(fileLength)
											.append("(bytes)]").toString(), "FILE");
							
							// This path becomes the result data that receive returns.
							return destinationDataFileName;	
						} 
					} catch (Exception ee) {
						// Wrapped errors pass through the outer catch below, which logs them and
						// raises ReceiveFileException; receive reports that as -3.
						throw new Exception(ee.getMessage() + "::File Receive Processing Error");
					}
					
				} catch (Exception e) {
					eventLogger.logMessage(1, null, "ERROR", "EAI_213", new StringBuffer("Error Writing File").append(e.getMessage())
											  		.toString(), null, null, null);

					throw new ReceiveFileException(e.getMessage());
				} finally {
					// The file is closed after every chunk, so the next message reopens it by
					// path.
					try {
						if (dataFile != null) dataFile.close();
					} catch (IOException ioe) {
					} finally {
						dataFile = null;
					}
				}
			}

		} catch (InvalidFilepathException de) {
			throw de;
		} catch (ReceiveFileException dwe) {
			throw dwe;
		} catch (Exception e) {
			throw e;
		} 

		// Reached after a chunk that did not complete the file; receive then waits for the next
		// message.
		return null;
	}

	
	
	/**
	 * Always null; receiveTC returns it for FILE targets.
	 */
	private String emptyResult() {
		
		return null;
	}

	/**
	 * A blank directory means the EAI base directory. Either must exist, or InvalidFilepathException
	 * is thrown.
	 */
	private String resolveDestinationDirectory(String interfaceId, String destinationDirectory) throws Exception {

		File dest = null;

		if (destinationDirectory == null || destinationDirectory.trim().equals("")) {
			destinationDirectory = baseDirectory;
			dest = new File(destinationDirectory);
			if (!dest.exists()) {
				throw new InvalidFilepathException("Standard EAI Directory doesn't exist");
			}
		} else {
			dest = new File(destinationDirectory);
			if (!dest.exists()) {
				throw new InvalidFilepathException("Destination Directory specified in the ifd file doesn't exist.");
			}
		}

		return destinationDirectory;
	}

	/**
	 * Chooses DESTINATION_FILE_NAME, or the message's source file name when useOption is set and
	 * USE_SOURCE_FILE_NAME is true. A null or blank choice gives null, which the first-chunk path
	 * in receiveFile treats as an error.
	 */
	private String resolveFileName(String interfaceId, Properties ifdProperties, Message message, boolean useOption)
			throws Exception {

		String destinationFileName = ifdProperties.getProperty("DESTINATION_FILE_NAME");
		

		if (useOption) {
			String optionUseSource = ifdProperties.getProperty("USE_SOURCE_FILE_NAME");
			if (optionUseSource != null && optionUseSource.equalsIgnoreCase("true")) {
				destinationFileName = sourceFileName(message);
			}
		}

		if (destinationFileName == null || destinationFileName.trim().equals(""))
			return null;
		return destinationFileName;

	}

	/**
	 * Keeps only the last path element of SOURCE_FILENAME, so "/in/x/b.txt" and "../b.txt" both
	 * give "b.txt"; a bare "." or ".." gives null.
	 */
	private String sourceFileName(Message message) throws Exception {
		String name = message.getStringProperty("SOURCE_FILENAME");
		if (name == null) return null;
		name = new File(name).getName();
		if (name.equals(".") || name.equals("..")) return null;
		return name;
	}

	/**
	 * Used for a continuation chunk with no recorded path. The name is DESTINATION_FILE_NAME, or
	 * the interface id when that is blank. When USE_SOURCE_FILE_NAME is true it is the source file
	 * name instead, falling back to the interface id. Unlike resolveDestinationDirectory, a
	 * missing configured directory falls back to the base directory instead of failing.
	 */
	private String resolveTempFileName(String interfaceId, Properties ifdProperties, Message message) throws Exception {

		String destinationFileName = ifdProperties.getProperty("DESTINATION_FILE_NAME");
		String optionUseSource = ifdProperties.getProperty("USE_SOURCE_FILE_NAME");
		if (optionUseSource == null || !optionUseSource.equalsIgnoreCase("true")) {
			if (destinationFileName == null || destinationFileName.trim().equals(""))
				destinationFileName = interfaceId;
		} else {
			destinationFileName = sourceFileName(message);
		}

		if (destinationFileName == null) destinationFileName = interfaceId;

		String destinationDirectory = ifdProperties.getProperty("DESTINATION_DIRECTORY");
		if (destinationDirectory == null || destinationDirectory.trim().equals(""))
			destinationDirectory = baseDirectory;
		else {
			File dest = new File(destinationDirectory);
			if (!dest.exists()) {
				destinationDirectory = baseDirectory;
			}
		}

		// Only the last extension is dropped, so time-stamped names still match. "data.txt"
		// becomes "data", which matches "data.txt" and "data_1234.txt" but not "data2.txt".
		int dotIndex = destinationFileName.lastIndexOf(".");
		if (dotIndex != -1)	destinationFileName = destinationFileName.substring(0, dotIndex);
		
		String tempDir = new StringBuffer(String.valueOf(destinationDirectory)).append(File.separator).append("temp").toString();
		final String baseName = destinationFileName;

		// Picks the most recently modified temp file whose name is the base name, optionally time-stamped
		File dir = new File(tempDir);
		File[] dirList = dir.listFiles(new FilenameFilter() {

			String namePart = null;

			public boolean accept(File dir, String name) {
				namePart = baseName;
				File file = new File(name);
				String fileName = file.getName();

				// Matching takes the base name alone or followed by the time stamp and counter,
				// each optionally with an extension.
				if (fileName.matches(Pattern.quote(namePart) + "(_\\d+)?(\\.[^.]*)?")) return true;
				return false;
			}

		});
		
		String resultPath = null;
		File child = null;
		long newestTime = 0;
		if (dirList != null) {		
			for (int i = 0; i < dirList.length; i++) {
				child = dirList[i];
				
				// The newest file by modification time wins. A missing temp directory makes
				// listFiles return null and leaves the result unset.
				if (child.lastModified() > newestTime) {
					resultPath = child.getAbsolutePath();
					newestTime = child.lastModified();
				}
			}
		}
		
		// With no candidate, the path is built from the validated directory and resolveFileName,
		// whose name can differ from the base name searched for above.
		if (resultPath == null) {
			destinationDirectory = resolveDestinationDirectory(interfaceId, destinationDirectory);
			destinationFileName = resolveFileName(interfaceId, ifdProperties, message, true);	
			resultPath = new StringBuffer(String.valueOf(destinationDirectory)).append(File.separator).append("temp")
							  .append(File.separator).append(destinationFileName).toString();
		}

		return resultPath;
	}


	/**
	 * Reads the .file records, one "interfaceId||path" per line, trimming the blank padding; an
	 * emptied record "id||" yields an empty path. A missing file is created empty. A line without
	 * "||" throws inside the try, and the entries read before it are still returned.
	 */
	private Hashtable loadSequenceTable() throws Exception {

		RandomAccessFile seqRandFile = null;
		Hashtable seqTable = null;
		try {
			seqTable = new Hashtable();
			String baseDir = configManager.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
			String seqFileName = new StringBuffer(String.valueOf(baseDir)).append(File.separator)
												          .append("seq")
												          .append(File.separator)
														  .append(adapterContext.getAdapterName())
														  .append("_")
														  .append(sourceProperties.getProperty("SOURCE_NAME"))
														  .append(".file").toString();
			
			File seqFile = new File(seqFileName);
			if (seqFile.exists()) {
				
				seqRandFile = new RandomAccessFile(seqFile, "rw");
				String line = null;
				String interfaceId = null;
				String fileName = null;
				line = seqRandFile.readLine();
				while (line != null) {
					line = line.trim();
					interfaceId = line.substring(0, line.indexOf("||"));
					fileName = line.substring(line.indexOf("||") + 2);				
					
					if (interfaceId != null && fileName != null) {
						seqTable.put(interfaceId, fileName);
					}
					line = seqRandFile.readLine();
				}

			} else
				seqFile.createNewFile();
			
			return seqTable;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (seqRandFile != null)
				seqRandFile.close();
		}
		return seqTable;
	}

	// Each record is "interfaceId||path" padded to 100 characters so it can be rewritten in place
	private void saveSequenceRecord(String interfaceId, String fileName) {
		RandomAccessFile raf = null;
		char blanks[] = (char[]) null;
		String firstToken = null;
		String lastToken = null;
		long lastReadPos = 0;
		try {
			
			String baseDir = configManager.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
			
			String seqFileName = new StringBuffer(String.valueOf(baseDir)).append(File.separator).append("seq")
						.append(File.separator).append(adapterContext.getAdapterName()).append("_")
						.append(sourceProperties.getProperty("SOURCE_NAME")).append(".file").toString();
			
			File seqFile = new File(seqFileName);
			if (!seqFile.exists()) {
				seqFile.createNewFile();
			}
			
			raf = new RandomAccessFile(seqFile, "rw");
			String line = null;
			
			line = raf.readLine();
			// The scan keeps lastReadPos at the start of the line just read. A matching record is
			// therefore overwritten in place, an unknown id is appended at the end, and an empty
			// file is written from offset 0. A line without "||" throws, and the failure is only
			// printed.
			while (line != null) {
				firstToken = line.substring(0, line.indexOf("||"));
				if (firstToken.equals(interfaceId)) {
					break;
				}
				lastReadPos = raf.getFilePointer();
				line = raf.readLine();
			}
			
			raf.seek(lastReadPos);
			
			String updatedLine = new StringBuffer(String.valueOf(interfaceId)).append("||").append(fileName).toString();
			if (updatedLine.length() > 100) throw new Exception("sequence record exceeds 100 characters");
			raf.writeBytes(updatedLine);
			
			// Records are fixed at 100 characters plus a line separator, so rewriting one in place
			// never shifts the next. Example: "IF01||/d/temp/a.txt" is 19 characters and gets 81
			// blanks. A record longer than 100 characters is not written.
			int blankSlotSize = 100 - updatedLine.length();
			blanks = new char[blankSlotSize];
			Arrays.fill(blanks, ' ');
			raf.writeBytes(new String(blanks));
			raf.writeBytes(System.getProperty("line.separator"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blanks the path in the interface's record while keeping its slot: "IF01||" is followed by 94
	 * blanks. A missing file or an unknown id changes nothing.
	 */
	protected void removeSequenceRecord(String interfaceId) {
		RandomAccessFile raf = null;
		char blanks[] = (char[]) null;
		long lastReadPos = 0;
		try {
			String baseDir = configManager.getCommonProperty().getProperty("EAI_BASE_DIRECTORY");
			String seqFileName = new StringBuffer(String.valueOf(baseDir)).append(File.separator)
														  .append("seq")
														  .append(File.separator)
														  .append(adapterContext.getAdapterName())
														  .append("_")
														  .append(sourceProperties.getProperty("SOURCE_NAME"))
														  .append(".file").toString();
			File seqFile = new File(seqFileName);			
			
			if (seqFile.exists()) {
				raf = new RandomAccessFile(seqFile, "rw");
				String line = null;
				String token = null;
				line = raf.readLine();
				while (line != null) {
					token = line.substring(0, line.indexOf("||"));
					if (token.equals(interfaceId)) {
						break;
					}
					lastReadPos = raf.getFilePointer();
					line = raf.readLine();
				}
				if (line != null) {
					raf.seek(lastReadPos);
					String updatedLine = new StringBuffer(String.valueOf(interfaceId)).append("||").toString();
					raf.writeBytes(updatedLine);
					int blankSlotSize = 100 - updatedLine.length();
					
					blanks = new char[blankSlotSize];
					Arrays.fill(blanks, ' ');
					raf.writeBytes(new String(blanks));
					raf.writeBytes(System.getProperty("line.separator"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens a file in destinationDirectory's temp subdirectory, creating that directory when it is
	 * missing. The path is recorded in destinationFiles and in the .file records before the file
	 * is opened. With opt, a time stamp and a counter are added to the name; with append, the file
	 * pointer moves to the end.
	 */
	private RandomAccessFile openDataFile(String destinationDirectory, String destinationFileName, 
										  String interfaceId, boolean append, boolean opt) throws Exception {
		
		RandomAccessFile retFile = null;
		String filePath = null;
		File dataFile;
		
		try {
			String tempDestDir = new StringBuffer(String.valueOf(destinationDirectory)).append(File.separator).append("temp").toString();
			
			String tempFileName = new StringBuffer(String.valueOf(tempDestDir)).append(File.separator).append(destinationFileName).toString();
			
			dataFile = new File(tempDestDir);			
			
			if (!dataFile.exists()) {
				dataFile.mkdirs();			
				
				String osName = System.getProperty("os.name");
				// On systems other than Windows and VMS, the new temp directory is opened to its
				// owner and group only.
				if(osName.toLowerCase().indexOf("win") == -1 && osName.toLowerCase().indexOf("vms") == -1){ 
					Runtime.getRuntime().exec(new String[] {"chmod", "-R", "ug+rwx,o-rwx", tempDestDir});
				}
			} 
			
			
			if (opt) {
				// A timestamp and a per-millisecond counter keep new file names unique
				String fileName = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date now = new Date();
				String timeStamp = sdf.format(now);				
				
				try {
					// Example with opt: "a.txt" becomes "a_<17-digit stamp>.txt". The counter then
					// goes before the extension, giving "a_<stamp>0.txt", or "a_<stamp>1.txt" when
					// that name is taken. A name without a dot makes the substring throw, so the
					// stamp is appended after the whole name.
					fileName = new StringBuffer(String.valueOf(tempDestDir)).append(File.separator)
							      .append(destinationFileName.substring(0, destinationFileName.lastIndexOf(".")))
							      .append("_").append(timeStamp).append(destinationFileName.substring(destinationFileName.lastIndexOf(".")))
							      .toString();
				} catch (Exception e) {
					fileName = new StringBuffer(String.valueOf(tempDestDir)).append(File.separator).append(destinationFileName).append("_").append(timeStamp).toString();
				}
				
				
				// The counter is kept per millisecond. Only the name for the stored counter is
				// tested, and the counter rises by one when that name exists.
				Integer fileCounterObj = (Integer)fileNameCounters.get(new StringBuffer().append(now.getTime()).toString());
				
				if (fileCounterObj == null) {
					fileCounterObj = new Integer(0);
				}
								
								
				try {
					String tempFile = new StringBuffer(String.valueOf(fileName.substring(0, fileName.lastIndexOf("."))))
						  					.append(fileCounterObj).append(fileName.substring(fileName.lastIndexOf(".")))
						    				.toString();
					
					dataFile = new File(tempFile);
				} catch (Exception e){ 
					String tempFile = new StringBuffer(String.valueOf(fileName))
											.append(fileCounterObj).toString();			
					dataFile = new File(tempFile);
				}							
								
				
				if (dataFile.exists()) {
					fileCounterObj = new Integer(fileCounterObj.intValue() + 1);
					fileNameCounters.put(new StringBuffer().append(now.getTime()).toString(), fileCounterObj);
				}
				
	
				try {
				fileName = new StringBuffer(String.valueOf(fileName.substring(0, fileName.lastIndexOf(".")))).append(fileCounterObj)
				  					.append(fileName.substring(fileName.lastIndexOf("."))).toString();
				} catch (Exception e) {
					fileName = new StringBuffer(String.valueOf(fileName)).append(fileCounterObj).toString();
				}				

				filePath = fileName;

			} else filePath = tempFileName;

			
			destinationFiles.put(interfaceId, filePath);
			saveSequenceRecord(interfaceId, filePath);
			// "rw" creates a missing file and does not truncate an existing one.
			retFile = new RandomAccessFile(filePath, "rw");
			
			// Without append the pointer stays at 0, so writes overwrite from the start.
			if (append) retFile.seek(retFile.length());
			
		} catch (IOException iex) {
			// Only IOException is converted; runtime exceptions propagate unchanged.
			throw new ReceiveFileException(iex.getMessage());
		}

		return retFile;

	}
	
	
	/**
	 * A message is a duplicate only when all three headers equal the committed ones, ignoring
	 * case. For example, committed IF01, 15, T1 against a message with IF01, 15, T1 is a
	 * duplicate, but SequenceNumber 16 is not. With no committed record every message is new, and
	 * any error is logged with the message treated as new.
	 */
	protected boolean isDuplicate(Message msg) throws Exception {
		
		String interfaceId = null;
		String sequenceNumber = null;
		String seqTimestamp = null;
		String oldData = null;
		Object jmsMessageType = null;
		boolean result = false;
		try {
			interfaceId = msg.getStringProperty("INTERFACEID");
			currentHeaders.put("INTERFACEID", interfaceId);
			sequenceNumber = msg.getStringProperty("SequenceNumber");
			// Hashtable refuses null values, so a message lacking one of these headers throws here
			// and is treated as new; the headers before it are already stored.
			currentHeaders.put("SequenceNumber", sequenceNumber);
			seqTimestamp = msg.getStringProperty("SEQ_TIMESTAMP");
			currentHeaders.put("SEQ_TIMESTAMP", seqTimestamp);
			
			String tempData = getCommittedHeader("INTERFACEID");
			
			String data2 = getCommittedHeader("SequenceNumber");
			
			String data3 = getCommittedHeader("SEQ_TIMESTAMP");
			
			if (tempData != null && tempData.equalsIgnoreCase(interfaceId)
				&& data2 != null && data2.equalsIgnoreCase(sequenceNumber)
				&& data3 != null && data3.equalsIgnoreCase(seqTimestamp)) {				
				result = true;
			}
			
		} catch (GetHeaderValueException he) {		
			eventLogger.logMessage(1, null, "ERROR", "EAI_219", 
						new StringBuffer("Error while getting value from Header").append(he.getMessage()).toString(),
						null, null, null);
		} catch (Exception e) {
			eventLogger.logMessage(1, null, "ERROR", "EAI_229", 
						new StringBuffer("Error while checking redundant data::")
						.append(e.getMessage()).toString(), null, null, null);
		}

		return result;

	}
	

	/**
	 * A miss reloads the .DAT record, so when the file holds no usable record each call reads it
	 * again.
	 */
	private String getCommittedHeader(String headerName) throws Exception {
		
		String result = null;
		try {

			if (committedHeaders.containsKey(headerName)) {			
				result = (String)committedHeaders.get(headerName);
			} else {
				loadLastDataInfo();	
				if (committedHeaders.containsKey(headerName)) {				
					result = (String)committedHeaders.get(headerName);
				}
			}
		} catch (Exception e) {
			throw new Exception(new StringBuffer("Fail while get old Header value::").append(e.getMessage()).toString());
		}
		return result;
	}

	/**
	 * Only a record of exactly three tokens is used, taken in the order INTERFACEID,
	 * SequenceNumber, SEQ_TIMESTAMP; otherwise the table is left as it is.
	 */
	protected void loadLastDataInfo() throws Exception {
		Vector vector = null;		
		try {
			vector = readLastDataRecord();
			if (vector.size() == 0) return;
			if (vector.size() != 3) return;
			for (int i = 0; i < vector.size(); i++) {
				switch (i) {
					case 0: {
						committedHeaders.put("INTERFACEID", vector.get(i));
						break;
					}
					case 1: {
						committedHeaders.put("SequenceNumber", vector.get(i));
						break;
					}
					case 2: {
						committedHeaders.put("SEQ_TIMESTAMP", vector.get(i));
						break;
					}
				}
			}
			
		} catch (Exception e) {
			throw new Exception(new StringBuffer("setLastDataInfoToTable::").append(e.getMessage()).toString());
		}
	}
		
	/**
	 * Changes only the in-memory table; writeLastDataRecord persists it, so callers pair the two.
	 * Null arguments make Hashtable.put throw.
	 */
	protected void setLastDataInfo(String interfaceId, String sequenceNumber, String seqTimestamp) throws Exception {
		try {
			committedHeaders.put("INTERFACEID", interfaceId);
			committedHeaders.put("SequenceNumber", sequenceNumber);
			committedHeaders.put("SEQ_TIMESTAMP", seqTimestamp);
		} catch (Exception e) {
			System.out.print("JMSSource[1491]");e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}
	

	/**
	 * Promotes the current triple to committed without writing the file; receiveFile follows it
	 * with writeLastDataRecord.
	 */
	protected void commitCurrentHeaders() throws Exception {
		try {
			committedHeaders.put("INTERFACEID", currentHeaders.get("INTERFACEID"));
			committedHeaders.put("SequenceNumber", currentHeaders.get("SequenceNumber"));
			committedHeaders.put("SEQ_TIMESTAMP", currentHeaders.get("SEQ_TIMESTAMP"));
		} catch (Exception e) {
			System.out.print("JMSSource[1512]");e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}
	
	// The seq file holds the last committed header as INTERFACEID::SequenceNumber::SEQ_TIMESTAMP
	private Vector readLastDataRecord() throws Exception {
		StringTokenizer st = null;
		File f = new File(seqFilePath);
		RandomAccessFile raf = null;
		Vector v;
		try {
			v = new Vector();
			if (!f.exists()) return v;			
			
			String userDataList = null;			
			raf = new RandomAccessFile(f, "r");
			
			userDataList = raf.readLine();
			if (userDataList != null) {
				// StringTokenizer treats each character of "::" as a delimiter and skips empty
				// tokens, so "IF01::15::T1" yields three tokens. Only the first line is read, and
				// a missing file gives an empty vector.
				st = new StringTokenizer(userDataList, "::");
				while (st.hasMoreTokens()) {
					v.addElement(st.nextToken());
				}
			}
		} catch (Exception e) {
			throw new Exception(new StringBuffer("Fail while getting LastData from seq File ").append(e.getMessage())
															  .toString());
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (Exception e) {
				throw e;
			}
		}
		return v;
	}
	
	
	/**
	 * Overwrites the file from offset 0 and then cuts it to the new length, so a shorter record
	 * leaves no old tail: writing "IF01::9::T1" over "IF01::15::T1" keeps 11 bytes. A missing
	 * value is written as the text "null".
	 */
	protected void writeLastDataRecord() throws Exception {
		
		File f = new File(seqFilePath);
		RandomAccessFile raf = null;
		StringBuffer sb = null;
		try {
			raf = new RandomAccessFile(f, "rw");
			sb = new StringBuffer();
			sb.append(committedHeaders.get("INTERFACEID"));
			sb.append("::");
			sb.append(committedHeaders.get("SequenceNumber"));
			sb.append("::");
			sb.append(committedHeaders.get("SEQ_TIMESTAMP"));
			
			String writeline = sb.toString();
			raf.writeBytes(writeline);
			raf.setLength(writeline.length());
		} catch (Exception e) {
			System.out.print("JMSSource[1225]");e.printStackTrace();
			throw new Exception(e.getMessage());
			
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (Exception e) {
				System.out.print("JMSSource[1239]");e.printStackTrace();
				throw new Exception(e.getMessage());
			}
		}
	}
	

	protected void validateInterfaceTypes(Message message) throws Exception {
		
		String jmsSourceInterfaceType = null;
		String jmsTargetInterfaceType = null;
		String ifdTargetInterfaceType = null;
		String ifdSourceInterfaceType = null;
		Properties ifdProperties = null;
		try {
			String interfaceId = message.getStringProperty("INTERFACEID");
			// A message without INTERFACEID raises GetHeaderValueException, which receive reports as -7.
			if (interfaceId == null) {
				throw new GetHeaderValueException("INTERFACEID");
			}
			ifdProperties = configManager.getIFDProperty(interfaceId);
			jmsSourceInterfaceType = message.getStringProperty("INTERFACE_SOURCE_TYPE");
			jmsTargetInterfaceType = message.getStringProperty("INTERFACE_TARGET_TYPE");
			
			// A missing IFD type makes equalsIgnoreCase throw NullPointerException, which the last
			// catch turns into InvalidValueException (-7 in receive).
			ifdSourceInterfaceType = ifdProperties.getProperty("INTERFACE_SOURCE_TYPE");
			ifdTargetInterfaceType = ifdProperties.getProperty("INTERFACE_TARGET_TYPE");
			
			// Both the source and the target types in the IFD file must match the message headers,
			// ignoring case. Otherwise AdapterTypeException is thrown, which receive reports
			// as -4.
			if (!ifdSourceInterfaceType.equalsIgnoreCase(jmsSourceInterfaceType)) {
				throw new AdapterTypeException();
			}

			if (!ifdTargetInterfaceType.equalsIgnoreCase(jmsTargetInterfaceType)) {
				throw new AdapterTypeException();
			}

		} catch (GetHeaderValueException e) {
			throw e;
		} catch (IFDLoadException ife) {
			throw ife;
		} catch (AdapterTypeException are) {
			throw are;
		} catch (Exception e) {			
			throw new InvalidValueException(e.getMessage());
		}
	}
	
	/**
	 * Commits the transacted session, which by JMS rules acknowledges every message received on it
	 * since the last commit or rollback.
	 */
	protected void commitSession() throws Exception {		
		sessionHolder.getSession(true).commit();
	}
	
	
	/**
	 * First persists the current headers as the committed ones, then logs the elapsed seconds
	 * since receive returned; for example, start 1000 ms and log time 3500 ms give "2.5". TC data
	 * on a queue is logged through the transacted session, which is then committed. On a topic a
	 * null session is passed and nothing is committed. FILE data, already committed chunk by
	 * chunk, is only logged, and any failure is logged as unable to commit.
	 */
	public void logSuccess() {		
		long logTime = System.currentTimeMillis();
		long startTime = statistics.getProcessTimeMills();
		Session session = null;
		String logName = null;
		QueueSession qs = null;
		
		try {
			setLastDataInfo((String)currentHeaders.get("INTERFACEID"), (String)currentHeaders.get("SequenceNumber"),
					   (String)currentHeaders.get("SEQ_TIMESTAMP"));
			writeLastDataRecord();			
			
			logName = statistics.getID();
			String details_tmp = statistics.getTC();
			String timeStamp = statistics.getSendTime();
			String processTime = String.valueOf((logTime - startTime) / 1000.0D);			
			String strConnectionType = sessionHolder.getConnType();
			if (statistics.getType().equalsIgnoreCase("TC")){
				if (strConnectionType.equalsIgnoreCase("TOPIC_CONNECTION")){
					eventLogger.logMessage(0, logName, "NORMAL", "EAI_108", "Data handled successfully", details_tmp,
									  		  timeStamp, new Date(), processTime, null, session);																			
				} else {
					qs = sessionHolder.getSession(true);
					eventLogger.logMessage(0, logName, "NORMAL", "EAI_108", "Data handled successfully", details_tmp,
									  		  timeStamp, new Date(), processTime, null, qs);
					qs.commit();
				}
			} else {
				qs = sessionHolder.getSession(false);
 				eventLogger.logMessage(0, logName, "NORMAL", "EAI_108", "Data handled successfully", details_tmp,
						  		  timeStamp, new Date(), processTime, null, qs);
			}
		} catch (Exception e) {
			eventLogger.logMessage(3, logName, "ERROR", "EAI_221", "Unable to commit data", null, null, null);
		} 
	}
	
	
	/**
	 * Commits the transacted session only for queue connections. The finally block persists the
	 * current headers as committed even when the commit fails, and errors in that step are
	 * dropped.
	 */
	private void commitQueueData() {
		
		String ifdName = null;
		String seqNumber = null;
		String seqTimestamp = null;
		QueueSession qs = null;
		try {
			if (sessionHolder.getConnType().equalsIgnoreCase("QUEUE_CONNECTION")) {
				qs = sessionHolder.getSession(true);
				qs.commit();				
			}

			ifdName = (String)currentHeaders.get("INTERFACEID");
			seqNumber = (String)currentHeaders.get("SequenceNumber");
			seqTimestamp = (String)currentHeaders.get("SEQ_TIMESTAMP");
			
		} catch (Exception e) {
			eventLogger.logMessage(3, null, "ERROR", "EAI_221", "Unable to commit data", null, null, null);
		} finally {
			try {
				setLastDataInfo(ifdName, seqNumber, seqTimestamp);
				writeLastDataRecord();				
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Rolls back only on queue connections, making the session's received messages redeliverable
	 * by JMS rules; on a topic it only logs. The log line uses the id and time of the last data
	 * recorded in statistics.
	 */
	public void rollbackSession() {
		QueueSession qs = null;
		try {
			if (sessionHolder.getConnType().equalsIgnoreCase("QUEUE_CONNECTION")){
				qs = sessionHolder.getSession(true);
				qs.rollback();
			}

			
			eventLogger.logMessage(1, statistics.getID(), "NORMAL", "EAI_122", "Rollback successfully", null, statistics.getSendTime(), null);
			
		} catch (Exception e) {
			eventLogger.logMessage(3, null, "ERROR", "EAI_222", "Unable to rollback data", null, null, null);
		} 
	}
	
	public void setName(String name) {
		interfaceName = name;
	}

	public String getName() {
		return interfaceName;
	}
	
	/**
	 * The event callbacks do nothing for this source.
	 */
	public void onStatus(String interfaceId, String sourceName, boolean status) {};
	public void onNotice(String interfaceId, String message, String type){};
	public void onEvent(Object eventObj){};
	public void onEventDetail(Object eventObj, String eventDetail){};
	public void onTimedEvent(Object eventObj, String started, String finished, long elapse)throws Exception{};
	
	public Properties getSourceProperty() { return sourceProperties; };
	public Properties getCommonProperty() { return configManager.getCommonProperty(); };
	public Controller getAdapter() { return adapterContext; };
	
	public JMSConnection getJMSConnection() { return sessionHolder; };
	




	public void onRelease(Object releaseObj) {
			
	}




	public LogInformation getLogInfo() {
		return statistics;
	}




	public boolean isConnected() {
		return sessionHolder.getConnectionFlag();
	}




	/**
	 * Closes the JMS connection if one was created; failures are printed, not thrown.
	 */
	public void onClose() {		

		try {
			if (sessionHolder != null) {
				sessionHolder.closeConnection();
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * Duplicate check for the listeners: the message headers are kept as the current ones.
	 */
	public boolean checkRedundant(Message msg) throws Exception {
		return isDuplicate(msg);
	}

	/**
	 * Drops a duplicate by committing the session that received it.
	 */
	public void skipData() throws Exception {
		commitSession();
	}

	/**
	 * Updates only the table; setLastDataInfoToFile then persists it.
	 */
	public void setLastDataInfoToTable(String interfaceId, String sequenceNumber, String seqTimestamp) throws Exception {
		setLastDataInfo(interfaceId, sequenceNumber, seqTimestamp);
	}

	public void setLastDataInfoToFile() throws Exception {
		writeLastDataRecord();
	}

	/**
	 * Commits what receive(long) took: the last-data record, the success log and, for TC data on
	 * a queue, the session.
	 */
	public void commit() throws Exception {
		logSuccess();
	}

	public void rollback() {
		rollbackSession();
	}

	/**
	 * This overload does nothing; setup goes through initialize(Properties, Object).
	 */
	public void initialize(Properties info) throws Exception {
	}

	/**
	 * This connector does not send: every send overload has an empty body.
	 */
	public void send(Object obj) throws Exception {
	}

	public void send(Object obj, String reServiceName) throws Exception {
	}

	public void send(String msg, String msgend, boolean transacted) throws Exception {
	}

	public void send(String interfaceid, String filename, String msgend) throws Exception {
	}

	public void send(Object obj, String totalName, String indvName, long timeout) throws Exception {
	}

	public void send(Object obj, byte[] msgBlockArray, String interfaceid) throws Exception {
	}

	/**
	 * Returns the raw JMS message, with no duplicate check, header handling or timeout
	 * substitution. By JMS rules a timeout of 0 waits without limit and an expiry gives null.
	 */
	public Object receive(long timeout, boolean transacted) throws Exception {
		return consumer().receive(timeout);
	}

	/**
	 * Topic connections read through the subscriber and all others through the queue receiver
	 * (the non-transacted one with USE_NON_TRANSACTED_MODE); both are used as a MessageConsumer.
	 */
	private MessageConsumer consumer() {
		if (sessionHolder.getConnType().equalsIgnoreCase("TOPIC_CONNECTION")) {
			return sessionHolder.getSubscriber();
		}
		return sessionHolder.isUseNonTransacted() ? sessionHolder.getNonReceiver() : sessionHolder.getReceiver();
	}

	public void transactAction(boolean transacted, String interfaceid, Object obj) throws Exception {
		// A commit with a LogInformation (the socket channel's reply) logs its success line as logSuccess does.
		if (transacted && obj instanceof LogInformation) {
			LogInformation info = (LogInformation)obj;
			eventLogger.logMessage(0, info.getID(), "NORMAL", "EAI_108", "Data handled successfully", info.getTC(),
					info.getSendTime(), new Date(), info.getTimeGap(), null, null, info.getSrcPC());
		}
		// True commits the session; false rolls back, which touches the session only on queue
		// connections.
		if (transacted) commitSession(); else rollbackSession();
	}

	public void checkResendStart(Object obj) throws Exception {
	}

	public void LQClose() {
	}

	/**
	 * Releases and reconnects the JMS connection unless a reconnection is already running.
	 */
	public void reconnect() {
		if (sessionHolder != null && !sessionHolder.getReconnectFlag()) {
			// The flag is set before release, so a reconnect call made while this one runs does
			// nothing.
			sessionHolder.setReconnectFlag(true);
			sessionHolder.release();
			sessionHolder.reconnectToJMS();
		}
	}

	public LogHandler getLogHandler() {
		return eventLogger;
	}

	public void startTask() throws Exception {
	}

	public void startTask(Object o) throws Exception {
	}

	public Controller getController() {
		return adapterContext;
	}

	public boolean getConnFlag() {
		return sessionHolder.getConnectionFlag();
	}

	
	/**
	 * Copies the source file in blocks of 102400 bytes and closes both files; for example, a
	 * 250000-byte file is read as 102400, 102400 and 45200 bytes. Any error becomes one generic
	 * exception.
	 */
	protected void copyFileAppend(RandomAccessFile targetFile, RandomAccessFile destFile) throws Exception {
		
		try {		
			long chunkIndex = 0;
			byte[] buffer = null;
			byte[] chunkBuffer = (byte[])null;
			int readSize = 0;
			
		    long totalFileSize = targetFile.length();
		    
		    
		    while (chunkIndex < totalFileSize) {
		    	targetFile.seek(chunkIndex);
		    	buffer = new byte[(102400)];
		    	chunkBuffer = (byte[])null;

		    	readSize = targetFile.read(buffer);
		    	
		    	// The last partial block is cut to its read length, so no zero padding is written.
		    	if (readSize < 102400) {
		    		chunkBuffer = new byte[readSize];
		    		System.arraycopy(buffer, 0, chunkBuffer, 0, readSize);
		    	} else {
		    		chunkBuffer = new byte[buffer.length];
		    		System.arraycopy(buffer, 0, chunkBuffer, 0, buffer.length);	    		
		    	}

		    	if (readSize > 0) {
		    		destFile.seek(chunkIndex);					
		    		destFile.write(chunkBuffer);
		    	}
		    	chunkIndex+= readSize;
		    }    
		} catch (Exception e) { 
			throw new Exception("could not copy to destination directory on append mode");
		} finally {
			try {			
				if (destFile != null) destFile.close();
				if (targetFile != null) targetFile.close();
			} catch (Exception ee) {
				throw new Exception("could not copy to destination directory on append mode");
			}
		}
	}
}
