/*
 * Replays entries stored in numbered local queue data files to a JMS destination on a background
 * thread. run calls popDataFromLQ repeatedly. Each call reads an 86-byte header at the current
 * offset, reads a payload of the size that header gives, splits the payload into a property header
 * and a body, builds a message and resends it; on success the entry's status byte is overwritten
 * with 'D'. The reader shares its LocalQueue with a LocalQueueWriter: it skips reading while the
 * writer's push flag is set, and it waits on an entry the writer still marks 'P'. When a file is
 * used up, the reader deletes it and advances the file number kept in the index file.
 * openReadDataFile must have opened m_rafReadData before run starts, because every header is read
 * through it.
 */
package com.zentalin.eai.adapter.lq;

import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.SendQueueBoundException;
import com.zentalin.eai.adapter.jms.JMSDestination;
import com.zentalin.eai.adapter.lq.util.FileAccess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.jms.Message;

public class LocalQueueReader extends Thread {
    LocalQueue m_localQueue = null;
    FileAccess m_fileAccess = null;
    File m_readFile = null;
    RandomAccessFile m_rafReadData = null;
    /**
     * Number of the data file being read; closeReadFile advances it, openReadDataFile wraps it to
     * 0 at 99999, and closeFile copies it back to the queue.
     */
    private int m_readFileNumber = 0;
    private long m_readPoint = 0; 
    String m_LQReadDataName = null;
    /**
     * Entries resent from the current file. It is reset to 0 when the file is closed, and a count
     * of exactly 100 at end of file is what makes loadLocalQueueHeader move on to the next file.
     */
    protected int m_LQEntryCount_R = 0;
    private boolean m_resend_Flag = false;
    private boolean m_resendEnd_Flag = false;
    private int m_sendCount = 0;
    private String m_queueID = null;
    /**
     * Offset of the header being processed. After a successful resend, updateStatusFlag moves it
     * to the file pointer past the payload, where the next header begins.
     */
    private long m_currentPoint = 0;
    private char m_statusFlag = '\0';
    private int m_dataSize = 0;
    private String m_timeStamp = null;
    private int m_dataID = 0;
    /**
     * Position of the current entry's status byte, 42 bytes after its header start.
     */
    private long m_currentStatusPoint = 0;
    private JMSDestination m_jmsDestination = null;
    private boolean m_syncFlag;

    /**
     * Taken from the queue's write count when run starts and decremented once per entry resent
     * successfully.
     */
    private int m_resendCount = 0;

    private LogHandler m_logHandler = null;
    
    private String m_loggingTC = null;
    
    /**
     * Set by createJMSMessage for a completed file entry; resetFlag clears it after each send.
     */
    private boolean m_isFileEvent = false;
    
    private boolean m_isTCEvent = false;
    
    private ConfigHandler m_configHandler = ConfigHandler.getInstance();
    
    /**
     * Takes its starting file number from the queue and its log handler from the destination; the
     * read file is not opened here.
     */
    protected LocalQueueReader(LocalQueue localQueue, JMSDestination jmsDestination) {
        m_localQueue = localQueue;
        m_readFileNumber = m_localQueue.m_readFileNumber;
        m_fileAccess = new FileAccess();
        m_jmsDestination = jmsDestination;
        m_logHandler = m_jmsDestination.getLogHandler();
        m_syncFlag = false;
    }

    /**
     * Sets only the read handle, file number and start offset; the queue, destination and log
     * handler stay null.
     */
    protected LocalQueueReader(LocalQueue localQueue, RandomAccessFile rafReadData, int readfileNumber, long readPoint) {
        m_rafReadData = rafReadData;
        m_readFileNumber = readfileNumber;
        m_readPoint = readPoint; 
    }
    public void run() {
        int unavailableServerRetry = 0;
        System.out
                .println("################ Re-send Thread start ################");
        try {
            m_localQueue.setResendFlag(true);
            m_resend_Flag = true;
            m_resendEnd_Flag = false;
            m_resendCount = m_localQueue.getWriteCount();
            unavailableServerRetry = 0;
            m_currentPoint = m_readPoint;
            try {
            	// RECONNECT_INTERVAL is passed straight to Thread.sleep, so it is read as
            	// milliseconds; a missing or non-numeric value falls back to 10 ms.
            	unavailableServerRetry = 
            		Integer.parseInt(m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL"));
            }
            catch(Exception e) {
            	unavailableServerRetry = 10;
            }
            
            // When popDataFromLQ throws SendQueueBoundException it has already seeked back to the
            // failed entry, so after the pause the same entry is retried. Any other exception
            // leaves the loop and reaches the outer catch.
            for (; !m_resendEnd_Flag; ) {
                try {
                    popDataFromLQ();
                } catch (SendQueueBoundException e) {
                    Thread.sleep(unavailableServerRetry);
                    continue;
                }
            }

            // The normal path and the outer catch reset the same queue and reader state, so the
            // queue's resend flag is cleared however the loop ends.
            m_localQueue.setWriteCount(0);
            m_localQueue.setResendFlag(false);
            m_resend_Flag = false;
            m_syncFlag = false;
            m_resendEnd_Flag = true;
            closeFile();
        } catch (Exception e) {
            m_localQueue.setWriteCount(0);
            m_localQueue.setResendFlag(false);
            m_resend_Flag = false;
            m_syncFlag = false;
            m_resendEnd_Flag = true;
            try {
                closeFile();
            } catch (Exception ex) {
            }
            m_logHandler.logMessage(3, null, "ERROR", "EAI_237",
                    "Failed to resend data from Local Queue::" + e.getMessage(),
                    null, null, null);
        }
        System.out
                .println("################ Re-send Thread End ################");
    }
    /**
     * Handles at most one entry per call, and every normal return gives 0. Failures show up as
     * exceptions or as m_resendEnd_Flag.
     */
    public synchronized int popDataFromLQ() throws Exception {
        int result = 0;
        long lastCurrentPoint = m_currentPoint;
        short headerStatus = 0;
        try {
            boolean isHeaderStatus;
            synchronized (this) {
                // While the writer's push flag is set nothing is read and the call returns at
                // once, so run polls again without sleeping.
                if (!(isHeaderStatus = m_localQueue.m_lqWriter.getPushFlag())) {
                    headerStatus = loadLocalQueueHeader();
                    // A nonzero status is turned into an exception so the catch below restores the
                    // offset. Then -1 (end reached) returns 0, while -2 (logged read failure) is
                    // rethrown and ends run.
                    if (headerStatus != 0) {
                        throw new Exception();
                    } else if (m_resendEnd_Flag && !isHeaderStatus) {
                        m_resendEnd_Flag = true;
                        return 0;
                    } else if (reSendLocalQueueData()) {
                        updateStatusFlag((short) 'D');
                        m_localQueue.m_LQTotalSize -= m_dataSize;
                        m_resendCount--;
                        m_LQEntryCount_R++;
                    }
                } else {
                    System.out.println("pushing now...^(T.T)^");
                }
            }
            return result;
        } catch (SendQueueBoundException e) {
            // Seeking back to the offset held before this call makes the retry re-read the same
            // header instead of the bytes after it.
            m_currentPoint = lastCurrentPoint;
            m_rafReadData.seek(m_currentPoint);
            throw e;
        } catch (Exception e) {
            m_currentPoint = lastCurrentPoint;
            m_rafReadData.seek(m_currentPoint);
            m_resendEnd_Flag = true;
            if (headerStatus == -1) {
                return 0;
            }
            throw e;
        }
    }

    /**
     * Returns true when the writer's last recorded status position for this file equals the status
     * byte of the header about to be read, and first blocks until that byte is no longer 'P'.
     * Example: a next header at offset 0 gives checkPoint 42; if the sync info maps this file
     * number to "42", the reader waits.
     */
    private boolean isSyncTime() throws Exception {
        String currentFileNumber = m_readFileNumber + "";
        long headerLength = 42L;
        long checkPoint = m_currentPoint + headerLength;
        Hashtable lqSyncInfo = m_localQueue.getlqSyncInfo();
        try {
            if (lqSyncInfo.containsKey(currentFileNumber)
                    && lqSyncInfo.get(currentFileNumber).equals(
                            checkPoint + "")) {
                RandomAccessFile rafCheck;
                m_syncFlag = true;
                // A separate read-only handle is used so that polling does not move
                // m_rafReadData's pointer.
                rafCheck = new RandomAccessFile(m_readFile, "r");
                try {
                rafCheck.seek(checkPoint);
                // wait while the writer is still pushing this entry
                while (rafCheck.readByte() == 'P') {
                    try {
                        System.out.println("wait in Resend Thread...");
                        // wait needs this object's monitor, which is held when this runs through
                        // the synchronized popDataFromLQ, and it releases the monitor during the
                        // 10 ms pause. readByte advances the pointer, so each pass seeks back to
                        // the status byte.
                        wait(10);
                        rafCheck.seek(checkPoint);
                    } catch (InterruptedException ex) {
                        m_logHandler.logMessage(this.getClass().getName(), ex);
                    }
                }
                } finally {
                    rafCheck.close();
                }
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            throw new Exception("is sync check error :: " + e.getMessage());
        }
    }
    /**
     * Returns 0 after parsing a header, or when no read was attempted; returns -1 when the resend
     * should end and -2 after a logged failure.
     */
    protected short loadLocalQueueHeader() {
        byte[] headerData;
        try {
            if (m_resendEnd_Flag) return -1;

            // At end of file, with fewer than 100 entries consumed and no push in progress,
            // nothing more can arrive to be read, so the resend ends.
            if (m_rafReadData.length() == m_currentPoint
                    && m_LQEntryCount_R != 100
                    && !m_localQueue.m_lqWriter.getPushFlag()) {
                m_resendEnd_Flag = true;
                return -1;
            } else if (m_rafReadData.length() == m_currentPoint
                    && m_LQEntryCount_R == 100) {
                if (m_readFileNumber == m_localQueue.m_lqWriter.m_writeFileNumber) {
                    System.out
                            .println("[167]LocalQueueReade::loadLocalQueueHeader::FILE_END::m_resendEnd_Flag::reset");
                    m_resendEnd_Flag = true;
                    closeReadFile();
                    openReadDataFile();
                    return -1;
                }
                closeReadFile();
                openReadDataFile();
            }

            if (!m_resendEnd_Flag) {
                // Called for its effects: it blocks while the entry is still marked 'P' and sets
                // m_syncFlag.
                if (isSyncTime()) {

                }

                // 86 bytes is the whole header: 42 bytes before the status flag, the flag itself,
                // and 43 bytes for size, id and timestamp.
                headerData = new byte[86];
                m_rafReadData.read(headerData);
                extractHeaderString(new String(headerData));
            }
            return 0;
        } catch (Exception e) {
            m_logHandler.logMessage(3, null, "ERROR", "EAI_237",
                    "Failed to resend data from Local Queue::" + e.getMessage(),
                    null, null, null);
        }
        return -2;
    }
    /**
     * Copies the 13 header fields to string properties. A failure is only logged, and the message
     * is returned with whatever properties were already set; addFileHeader rethrows instead.
     */
    private Message createEAIHeader(
    		Message message, 
    		String interfaceSourceType,
            String interfaceTargetType, 
            String srcPc, 
            String interfaceId,
            String useSourceFileName, 
            String tcDataType, 
            String dataLength,
            String timestamp, 
            String seqTimestamp, 
            String sequenceNumber,
            String messageEncryption, 
            String useBackupData, 
            String useEventData) throws Exception {
        try {
            message.setStringProperty("INTERFACE_SOURCE_TYPE", interfaceSourceType);
            message.setStringProperty("INTERFACE_TARGET_TYPE", interfaceTargetType);
            message.setStringProperty("SRC_PC", srcPc);
            message.setStringProperty("INTERFACEID", interfaceId);
            message.setStringProperty("USE_SOURCE_FILE_NAME", useSourceFileName);
            message.setStringProperty("TC_DATA_TYPE", tcDataType);
            message.setStringProperty("DataLength", dataLength);
            message.setStringProperty("Timestamp", timestamp);
            message.setStringProperty("SEQ_TIMESTAMP", seqTimestamp);
            message.setStringProperty("SequenceNumber", sequenceNumber);
            message.setStringProperty("MESSAGE_ENCRYPTION", messageEncryption);
            message.setStringProperty("USE_BACKUP_DATA", useBackupData);
            message.setStringProperty("USE_EVENT_DATA", useEventData);
        } catch (Exception e) {
            m_logHandler.logMessage(this.getClass().getName(), e);
        }
        return message;
    }

    /**
     * TOTAL_BYTES_READ is added only for a complete transfer; any COMPLETE value other than TRUE
     * (case ignored) is stored as FALSE.
     */
    private Message addFileHeader(Message message, String sourceFileName,
            String sourceFilepath, String fileType, String startIndex,
            String endIndex, String isNew, String isComplete,
            String totalBytesRead) throws Exception {
        try {
            message.setStringProperty("SOURCE_FILENAME",
                    sourceFileName);

            message.setStringProperty("SOURCE_FILEPATH",
                    sourceFilepath);

            message.setStringProperty("FILE_TYPE", fileType);

            message.setStringProperty("START_INDEX",
                    startIndex);

            message.setStringProperty("END_INDEX", endIndex);

            message.setStringProperty("NEW", isNew);

            if (isComplete.equalsIgnoreCase("TRUE")) {
                message.setStringProperty("COMPLETE",
                        "TRUE");

                message.setStringProperty(
                        "TOTAL_BYTES_READ",
                        totalBytesRead);
            } else {
                message.setStringProperty("COMPLETE",
                        "FALSE");
            }
        } catch (Exception e) {
            m_logHandler.logMessage(this.getClass().getName(), e);
            throw e;
        }

        return message;
    }

    private Message createJMSMessage(String header, byte[] body)
            throws Exception {
        Message txtMessage = null;
        try {
            // StringTokenizer treats each ';' as a delimiter and skips empty tokens, so an empty
            // field shifts the ones after it. A missing token surfaces as the generic exception
            // below.
            StringTokenizer stringToken = new StringTokenizer(header, ";;");
            String sourceInterfaceType = stringToken.nextToken();
            String targetInterfaceType = stringToken.nextToken();
            String srcPC = stringToken.nextToken();
            String interfaceID = stringToken.nextToken();
            String useSourceFileName = stringToken.nextToken();
            String tcDataType = stringToken.nextToken();
            String dataLength = stringToken.nextToken();
            String timestamp = stringToken.nextToken();
            String seqTimestamp = stringToken.nextToken();
            String seqnumber = stringToken.nextToken();
            String encryption = stringToken.nextToken();
            String useBackupData = stringToken.nextToken();
            String useEventData = stringToken.nextToken();
            String sourceFileName = null;
            String sourceFilepath = null;
            String fileType = null;
            String startindex = null;
            String endIndex = null;
            String isNew = null;
            String isComplete = null;
            String totalBytesRead = null;

            // File targets carry 7 more fields, plus total bytes read only when complete is TRUE.
            if (targetInterfaceType.equalsIgnoreCase("FILE")) {
                sourceFileName = stringToken.nextToken();
                sourceFilepath = stringToken.nextToken();
                fileType = stringToken.nextToken();
                startindex = stringToken.nextToken();
                endIndex = stringToken.nextToken();
                isNew = stringToken.nextToken();
                isComplete = stringToken.nextToken();
                if (isComplete.equalsIgnoreCase("TRUE")) {
                    totalBytesRead = stringToken.nextToken();
                }

                if (isComplete.equalsIgnoreCase("TRUE")) {
                    // Example: an endIndex of 1023 gives a label ending in " [1024(bytes)]".
                    int totalBytes = Integer.parseInt(endIndex) + 1;
                    m_isFileEvent = true;
                    m_loggingTC = 
                    	sourceFilepath +
						System.getProperty("file.separator") +
						sourceFileName +
						" [" + totalBytes + 
						"(bytes)]";
                }

            }
            // Byte data and file sources produce a non-text message; everything else is created as
            // text.
            boolean isTextMessage = tcDataType.equalsIgnoreCase("TC_DATA_TYPE_BYTE")
            						|| sourceInterfaceType.equalsIgnoreCase("FILE") ? 
                                    false : true;
            
            txtMessage = m_jmsDestination.createMessage(isTextMessage, body);
            txtMessage = createEAIHeader(txtMessage, sourceInterfaceType,
                    targetInterfaceType, srcPC, interfaceID,
                    useSourceFileName, tcDataType, dataLength,
                    timestamp, seqTimestamp, seqnumber, encryption,
                    useBackupData, useEventData);

            if (targetInterfaceType.equalsIgnoreCase("FILE")) {
                txtMessage = addFileHeader(txtMessage, sourceFileName,
                        sourceFilepath, fileType, startindex, endIndex, isNew,
                        isComplete, totalBytesRead);
            }
            
            // Only a TC-sourced entry whose stored send count is 0 is flagged as a TC event.
            if(sourceInterfaceType.equalsIgnoreCase("TC") && m_sendCount == 0) {
            	m_isTCEvent = true;
            } 
        } catch (Exception e) {
            throw new Exception("creating jms message error");
        }

        return txtMessage;
    }

    private Message extractPopMessage(byte[] popDataByte) throws Exception {
        Message message = null;
        int firstIndex = 0;
        String header = null;

        byte[] body = null;
        try {
            String popDataString = new String(popDataByte);

            StringTokenizer tokenOne = new StringTokenizer(popDataString, "[");
            header = tokenOne.nextToken();
            int headerLength = header.getBytes().length;

            // The payload is header text, one '[' and then the body. The header length is counted
            // in bytes, as the header was written. Example: a 50-byte payload with a 20-byte
            // header gives a 29-byte body starting at byte 21.
            int messageLength = popDataByte.length - headerLength;
            body = new byte[messageLength - 1];

            ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(popDataByte);
            bArrayInputStream.skip(headerLength + 1);
            bArrayInputStream.read(body, firstIndex, messageLength - 1);
            message = createJMSMessage(header, body);
            
            // For a TC event with a body over 100 bytes, the log label becomes the first 100 bytes
            // decoded with the queue's encoding; otherwise m_loggingTC is left unchanged.
            if(body.length > 100 &&
            		m_isTCEvent) {
            	m_loggingTC = 
            		new String(body, 0, 100, 
            				m_localQueue.getEncodeValue());
            }
            bArrayInputStream.close();
        } catch (Exception ex) {
            throw new Exception("pop Message parsing error");
        }

        return message;
    }
    /**
     * Reads the payload directly after the header, because the header read left the file pointer
     * there, and returns the destination's resend result.
     */
    private boolean reSendLocalQueueData() throws Exception {
        Message message = null;
        int messageLength = 0;

        byte popData[] = null;
        try {
            long lastPoint = m_currentPoint;
            long headerLength = 42L;
            m_currentStatusPoint = m_currentPoint + headerLength;

            popData = new byte[m_dataSize];
            m_rafReadData.read(popData);

            message = extractPopMessage(popData);

            boolean pushResult;
            if (m_jmsDestination.reSendMessage(message, m_queueID,
            		m_LQEntryCount_R, m_isTCEvent, m_isFileEvent, m_loggingTC)) {
                pushResult = true;
            } else {
                pushResult = false;
            }
            // Clearing the event flags keeps them from carrying over to the next entry.
            resetFlag();
            return pushResult;
        } catch (SendQueueBoundException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    private void resetFlag() {
    	m_isFileEvent = false;
        m_isTCEvent = false;
    }

    /**
     * Parses the fixed layout the writer produces. m_currentPoint becomes the header's recorded
     * offset, which is where this entry starts; for example "0000000172" in characters 32-41 sets
     * it to 172.
     */
    private void extractHeaderString(String data) throws Exception {
        try {
            m_sendCount = Integer.parseInt(data.substring(0, 3));
            m_queueID = data.substring(3, 32);
            m_queueID = m_queueID.trim();
            m_currentPoint = Long.parseLong(data.substring(32, 42));
            m_statusFlag = data.charAt(42);
            m_dataSize = Integer.parseInt(data.substring(43, 53));
            m_dataID = Integer.parseInt(data.substring(53, 63));
            m_timeStamp = data.substring(63);
        } catch (Exception e) {
            throw new Exception("extract header string error");
        }
    }

    /**
     * Saves the position after the payload as m_currentPoint, overwrites the one status byte, then
     * returns there so the next header read starts right after this entry.
     */
    protected void updateStatusFlag(short statusFlag) throws Exception {
        try {
            m_currentPoint = m_rafReadData.getFilePointer();
            m_rafReadData.seek(m_currentStatusPoint);
            m_rafReadData.writeByte(statusFlag);
            m_rafReadData.seek(m_currentPoint);
        } catch (Exception e) {
            throw new Exception("update status flag error");
        }
    }

    /**
     * Opens the file for m_readFileNumber, records it in the index file and seeks to the header
     * offset from findReadHeader. A result of -1 deletes this file and recurses to the next one;
     * -2 clears the status flag and returns without seeking. An empty or missing file ends the
     * resend.
     */
    protected void openReadDataFile() throws Exception {
        long headerPoint = -1;
        try {
            if (m_readFileNumber >= 99999) {
                m_readFileNumber = 0;
            }
            m_LQReadDataName = m_localQueue.generateDataFile(m_readFileNumber);
            m_readFile = new File(m_LQReadDataName);
            m_localQueue.writeIndexFile((short) 0, m_readFileNumber);
            m_fileAccess.openFile(m_readFile, (short) 3, "rw");
            m_rafReadData = m_fileAccess.getRandomAccessFile();

            long headerLength = m_rafReadData.length();
            if (m_readFile.exists() && headerLength != 0) {
                for (; headerPoint == -1;) {
                    headerPoint = m_localQueue.findReadHeader(m_rafReadData);
                    if (headerPoint == -1) {
                        closeReadFile();
                        openReadDataFile();
                        return;
                    }
                    if (headerPoint == -2) {
                        m_statusFlag = '\0';
                        return;
                    } else {
                        m_readPoint = headerPoint;
                        m_rafReadData.seek(m_readPoint);
                    }
                }
            } else {
                m_resendEnd_Flag = true;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected RandomAccessFile getRafReadData() {
        return m_rafReadData;
    }

    /**
     * Advances the number and writes it to the index before deleting the consumed file. The delete
     * is retried every 5 ms until it succeeds, so this call blocks as long as the file cannot be
     * removed.
     */
    protected void closeReadFile() throws Exception {
        m_LQEntryCount_R = 0;
        m_fileAccess.closeRandomAccess();
        try {
            m_currentPoint = 0;
            m_readFileNumber += 1;
            m_localQueue.writeIndexFile((short) 0, m_readFileNumber);
            boolean result;
            while (!(result = m_readFile.delete())) {
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new Exception("close local queue read file error");
        }
    }

    /**
     * Unlike closeReadFile, keeps the file and publishes the current read number to the queue and
     * the index; the first constructor starts from that queue field.
     */
    public void closeFile() throws Exception {
        try {
            m_localQueue.m_readFileNumber = m_readFileNumber;
            m_fileAccess.closeRandomAccess();
            m_localQueue.writeIndexFile((short) 0, m_readFileNumber);
        } catch (Exception e) {
            throw new Exception("close local queue file error");
        }
    }

    protected void closeLQReadFile() throws Exception {
        try {
            if (m_fileAccess != null) {
                m_fileAccess.closeRandomAccess();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public boolean getResendFlag() {
        return m_resend_Flag;
    }
    public boolean getResendEndFlag() {
        return m_resendEnd_Flag;
    }

    /**
     * True once isSyncTime has found the reader at the writer's last recorded entry; run resets it
     * on exit.
     */
    public boolean getSyncFlag() {
        return m_syncFlag;
    }

    public void setResendFlag(boolean resendFlag) {
        m_resend_Flag = resendFlag;
    }
    public void setResendEndFlag(boolean resendFlag) {
        m_resendEnd_Flag = resendFlag;
    }

}
