/*
 * Appends entries to numbered local queue data files, each an 86-character header followed by the
 * raw data bytes. setLocalQueueHeader fills the header fields, and saveLocalQueueHeader writes
 * them at m_currentPoint and records the status byte position with the queue as sync info.
 * saveLocalQueueData then writes the body, and updateStatusFlag rewrites the status byte and moves
 * m_currentPoint past the body, so the next header records its own start. updateStatusFlag needs
 * saveLocalQueueHeader to have run first, since that sets the position it writes to. A reader
 * checks the public push flag and file number to decide whether it may read.
 */
package com.zentalin.eai.adapter.lq;

import com.zentalin.eai.adapter.exception.LQException;
import com.zentalin.eai.adapter.lq.util.FileAccess;
import com.zentalin.eai.adapter.lq.util.PrintfFormat;

import java.io.File;
import java.io.RandomAccessFile;

public class LocalQueueWriter {
    /**
     * Public so the reader can tell whether it is on the same file as the writer.
     */
    public int m_writeFileNumber = 0;
    private String m_LQWriteDataName = null;
    private FileAccess m_fileAccess = null;
    private RandomAccessFile m_rafWriteData = null;
    private long m_currentPoint = 0;
    private int m_sendCount = 0;
    private String m_queueID = null;
    private char m_statusFlag = '\0';
    private int m_dataSize = 0;
    private String m_timeStamp = null;
    private int m_dataID = 0;
    /**
     * Status byte of the last saved header, at header start + 42; 0 after resetLocalQueueWriter.
     */
    private long m_currentStatusPoint = 0;

    private LocalQueue m_localQueue = null;

    /**
     * While TRUE the reader reads nothing; setPushFlag replaces the object rather than changing
     * it.
     */
    public Boolean m_pushFlag = Boolean.FALSE;

    protected LocalQueueWriter(LocalQueue localQueue) {
        m_localQueue = localQueue;
        m_writeFileNumber = m_localQueue.m_writeFileNumber;
        m_fileAccess = new FileAccess();
    }

    /**
     * Clears the status position and sets the write offset; returns this so calls can be chained.
     */
    protected LocalQueueWriter resetLocalQueueWriter(long point) {
        m_currentStatusPoint = 0;
        m_currentPoint = point;
        return this;
    }

    /**
     * On -1 from findWriteHeader the file is closed, the number advanced, the entry count and
     * offset reset and the next file opened recursively; otherwise writing resumes at the returned
     * offset.
     */
    protected void openWriteDataFile() throws Exception {
        File writeFile = null;
        long headerPoint = 0;

        if (m_writeFileNumber >= 99999) {
            m_writeFileNumber = 0;
        }
        try {
            m_LQWriteDataName = m_localQueue.generateDataFile(m_writeFileNumber);
            writeFile = new File(m_LQWriteDataName);
            m_fileAccess.openFile(writeFile, (short) 3, "rw");
            m_rafWriteData = m_fileAccess.getRandomAccessFile();
            
            headerPoint = m_localQueue.findWriteHeader(m_rafWriteData);
            if (headerPoint == -1) {
                closeWriteFile();
                m_localQueue.m_LQEntryCount_W = 0;
                resetLocalQueueWriter(0);
                openWriteDataFile();
                return;
            }
            m_rafWriteData.seek(headerPoint);
        } catch (Exception e) {
            throw e;
        }
        m_currentPoint = headerPoint;
    }

    /**
     * Advances the file number and records it in the index with type 2; the number is not wrapped
     * here but in openWriteDataFile, and the file is not deleted.
     */
    protected void closeWriteFile() throws Exception {
        try {
            m_fileAccess.closeRandomAccess();
            m_writeFileNumber += 1;
            m_LQWriteDataName = m_localQueue.generateDataFile(m_writeFileNumber);
            m_localQueue.writeIndexFile((short) 2, m_writeFileNumber);
        } catch (Exception e) {
            throw new Exception("close local queue write file error");
        }
    }

    protected void closeLQWriteFile() throws Exception {
        if (m_fileAccess != null) {
            m_fileAccess.closeRandomAccess();
        }
    }

    // Header layout: send count(3), queue id(29), current point(10),
    // status flag(1), data size(10), data id(10), timestamp(23)
    protected String createHeaderString() throws Exception {
        // Each insert offset is the sum of the widths before it (3, 3+29=32, 32+10=42, 43, 53,
        // 63), so each value lands at the end of the buffer only while the earlier values fill
        // their widths exactly.
        StringBuffer headerData = null;
        try {
            headerData = new StringBuffer(100);

            PrintfFormat sendCount = new PrintfFormat("%03d");
            PrintfFormat queueID = new PrintfFormat("%29s");
            PrintfFormat currentPoint = new PrintfFormat("%010d");
            PrintfFormat statusFlag = new PrintfFormat("%c");
            PrintfFormat dataSize = new PrintfFormat("%010d");
            PrintfFormat dataID = new PrintfFormat("%010d");
            PrintfFormat timeStamp = new PrintfFormat("%23s");

            headerData.insert(0, sendCount.sprintf(m_sendCount));
            headerData.insert(3, queueID.sprintf(m_queueID));
            headerData.insert(32, currentPoint.sprintf(m_currentPoint));
            headerData.insert(42, statusFlag.sprintf(m_statusFlag));
            headerData.insert(43, dataSize.sprintf(m_dataSize));
            headerData.insert(53, dataID.sprintf(m_dataID));
            headerData.insert(63, timeStamp.sprintf(m_timeStamp));
        } catch (Exception e) {
            throw new LQException("create header string error::"
                    + e.getMessage());
        }
        return headerData.toString();
    }

    /**
     * Uses the same offsets as the reader's parser, but the send count is not read back.
     */
    protected void extractHeaderString(String headerData) throws Exception {
        try {
            m_queueID = headerData.substring(3, 32);
            m_currentPoint = Long.parseLong(headerData.substring(32, 42));
            m_statusFlag = headerData.charAt(42);
            m_dataSize = Integer.parseInt(headerData.substring(43, 53));
            m_dataID = Integer.parseInt(headerData.substring(53, 63));
            m_timeStamp = headerData.substring(63);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Keeps the position after the written data as the next header offset, rewrites the single
     * status byte, then seeks back there so appending continues.
     */
    protected void updateStatusFlag(short statusFlag) throws Exception {
        try {
            m_currentPoint = m_rafWriteData.getFilePointer();
            m_rafWriteData.seek(m_currentStatusPoint);
            m_rafWriteData.writeByte(statusFlag);
            m_rafWriteData.seek(m_currentPoint);
        } catch (Exception e) {
            throw new LQException("update status flag in wirte file"
                    + e.getMessage());
        }
    }

    /**
     * writeBytes keeps only the low byte of each char, so the 86-character header takes 86 bytes;
     * the sync info is recorded before the write.
     */
    protected void saveLocalQueueHeader() throws Exception {
        String headerData = null;
        try {
            headerData = createHeaderString();
            m_currentStatusPoint = m_currentPoint + 42L;
            m_localQueue.setlqSyncInfo(m_writeFileNumber, m_currentStatusPoint);
            m_rafWriteData.writeBytes(headerData);
        } catch (Exception e) {
            throw new LQException(
                    new Throwable("save local queue header error") + "::"
                            + e.getMessage());
        }
    }

    protected void saveLocalQueueData(byte[] writeData) throws Exception {
        try {
            m_rafWriteData.write(writeData);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The currentPoint argument is not stored; the header always records m_currentPoint, the
     * offset where saveLocalQueueHeader will write.
     */
    protected void setLocalQueueHeader(String queueID, long currentPoint,
            char statusFlag, int dataSize, int dataID, String timeStamp,
            int sendCount) {
        m_queueID = queueID;
        m_statusFlag = statusFlag;
        m_dataSize = dataSize;
        m_timeStamp = timeStamp;
        m_dataID = dataID;
        m_sendCount = sendCount;
    }
    protected int getWriteFileNumber() {
        return this.m_writeFileNumber;
    }
    protected void setCurrentPoint(long currentPoint) {
        this.m_currentPoint = currentPoint;
    }

    public RandomAccessFile getRafWriteData() {
        return m_rafWriteData;
    }

    public long getCurrentPoint() {
        return m_currentPoint;
    }

    public Boolean getPushFlag() {
        return m_pushFlag;
    }

    public void setPushFlag(boolean flag) {
        m_pushFlag = new Boolean(flag);
    }
}
