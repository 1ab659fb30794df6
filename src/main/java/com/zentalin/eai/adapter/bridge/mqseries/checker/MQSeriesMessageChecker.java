/*
 * Detects a repeated message by comparing its INTERFACEID, SequenceNumber and SEQ_TIMESTAMP string
 * properties with the last accepted triple. checkRedundant stores the current triple in a pending
 * table and compares it with the last-accepted table. The last-accepted table is filled from a
 * per-connector sequence file the first time a value is missing. The caller then promotes the
 * pending triple with setTempDataInfoToTable and saves it with setLastDataInfoToFile, so the next
 * check, even after a restart, sees it. Both tables are instance state shared by these calls.
 */
package com.zentalin.eai.adapter.bridge.mqseries.checker;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.GetHeaderValueException;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.Message;

public class MQSeriesMessageChecker {
    private Connector m_connector = null;
    /**
     * Last accepted triple, keyed by the three property names; empty until read from the sequence
     * file or set through one of the setters.
     */
    private Hashtable m_lastDataInfo = null;
    /**
     * Triple of the most recently checked message, held until setTempDataInfoToTable copies it
     * into the last-accepted table.
     */
    private Hashtable m_tempDataInfo = null;
    private String m_seqFileName = null;

    private ConfigHandler m_configHandler =  ConfigHandler.getInstance();
    private LogHandler m_logHandler = null;

    public MQSeriesMessageChecker(Connector p_connector) {
        m_connector = p_connector;
        m_lastDataInfo = new Hashtable();
        m_tempDataInfo = new Hashtable();
        // For example, base directory /eai, adapter A1 and connector C1 give /eai/seq/A1_C1.DAT.
        m_seqFileName = new StringBuffer()
                .append(m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY"))
                .append(File.separatorChar).append("seq").append(File.separatorChar)
                .append(m_connector.getController().getAdapterName())
                .append("_").append(m_connector.getName()).append(".DAT")
                .toString();
        m_logHandler = m_connector.getLogHandler();
    }

    public boolean checkRedundant(Message pParam) throws Exception {
        boolean returnValue = false;
        String interfaceId = null;
        String seqNumber = null;
        String seqTimestamp = null;
        try {
            interfaceId = pParam.getStringProperty("INTERFACEID");
            seqNumber = pParam.getStringProperty("SequenceNumber");
            seqTimestamp = pParam.getStringProperty("SEQ_TIMESTAMP");
            // Hashtable rejects null values, so a message missing any of the three properties
            // throws NullPointerException here; the generic catch logs it and the method returns
            // false.
            m_tempDataInfo.put("INTERFACEID", interfaceId);
            m_tempDataInfo.put("SequenceNumber", seqNumber);
            m_tempDataInfo.put("SEQ_TIMESTAMP", seqTimestamp);
            // Each lookup reads the sequence file only when its key is not yet cached, so with no
            // file all three lookups try the file and return null.
            String t_interfaceId = getOldHeaderValue("INTERFACEID");
            String t_seqNumber = getOldHeaderValue("SequenceNumber");
            String t_seqTimestamp = getOldHeaderValue("SEQ_TIMESTAMP");
            // A duplicate needs all three stored values present and each equal to the new one
            // ignoring case; stored IF01/7/T1 against IF01/7/t1 gives true, against IF01/8/T1
            // gives false.
            if((t_interfaceId != null && t_interfaceId.equalsIgnoreCase(interfaceId)) &&
                    (t_seqNumber != null && t_seqNumber.equalsIgnoreCase(seqNumber)) &&
                    (t_seqTimestamp != null && t_seqTimestamp.equalsIgnoreCase(seqTimestamp)))
                returnValue = true;
        } catch (GetHeaderValueException ghe) {
            // Errors never propagate; after logging, the method returns false, so the message
            // counts as new.
            m_logHandler.logMessage(1, null, "ERROR", "EAI_219",
                    new StringBuffer().append("Error while getting value from Header")
                            .append(ghe.getMessage()).toString(), null, null, null);
        } catch (Exception e) {
            m_logHandler.logMessage(1, null, "ERROR", "EAI_229",
                    new StringBuffer().append("Error while checking redundant data::")
                            .append(e.getMessage()).toString(), null, null, null);
        }
        return returnValue;
    }

    private String getOldHeaderValue(String pParam_headerName) throws Exception {
        String returnValue = null;
        try {
            // A cache hit skips the file; on a miss the file line is loaded and the key looked up
            // again, returning null if it is still absent.
            if(m_lastDataInfo.containsKey(pParam_headerName)) {
                returnValue = (String)m_lastDataInfo.get(pParam_headerName);
            } else {
                setLastDataInfoToTable();
                if(m_lastDataInfo.containsKey(pParam_headerName)) {
                    returnValue = (String)m_lastDataInfo.get(pParam_headerName);
                }
            }
        } catch (Exception e) {
            m_logHandler.logMessage(getClass().getName(), e);
            throw new Exception(new StringBuffer().append("Fail while get old Header value::")
                    .append(e.getMessage()).toString());
        }
        return returnValue;
    }

    public void setLastDataInfoToTable() throws Exception {
        Vector vtTempLastDataInfo = null;
        try {
            vtTempLastDataInfo = getLastDataInfoFromFile();
            // Only a line that splits into exactly three tokens is applied; a missing or empty
            // file, or any other token count, leaves the table unchanged.
            if(vtTempLastDataInfo.size() != 0) {
                if (vtTempLastDataInfo.size() == 3) {
                    // Token order in the file fixes the mapping: first interface id, second
                    // sequence number, third timestamp.
                    for (int i = 0; i < vtTempLastDataInfo.size(); i++) {
                        switch (i) {
                            case 0:
                                m_lastDataInfo.put("INTERFACEID", vtTempLastDataInfo.get(i));
                                break;
                            case 1:
                                m_lastDataInfo.put("SequenceNumber", vtTempLastDataInfo.get(i));
                                break;
                            case 2:
                                m_lastDataInfo.put("SEQ_TIMESTAMP", vtTempLastDataInfo.get(i));
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            m_logHandler.logMessage(getClass().getName(), e);
            throw new Exception(new StringBuffer().append("setLastDataInfoToTable::")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Sets the last-accepted triple directly, without a checked message; Hashtable throws on a
     * null argument, which is logged and rethrown.
     */
    public void setLastDataInfoToTable(String p_interfaceId, String p_seqNumber, String p_seqTimestamp) throws Exception {
        try {
            m_lastDataInfo.put("INTERFACEID", p_interfaceId);
            m_lastDataInfo.put("SequenceNumber", p_seqNumber);
            m_lastDataInfo.put("SEQ_TIMESTAMP", p_seqTimestamp);
        } catch (Exception e) {
            m_logHandler.logMessage(getClass().getName(), e);
            throw new Exception(e.getMessage());
        }
    }

    protected void setTempDataInfoToTable() throws Exception {
        try {
            // Promotes the pending triple from the last checkRedundant call; if none was stored,
            // get returns null and put throws, which is logged and rethrown.
            m_lastDataInfo.put("INTERFACEID", m_tempDataInfo.get("INTERFACEID"));
            m_lastDataInfo.put("SequenceNumber", m_tempDataInfo.get("SequenceNumber"));
            m_lastDataInfo.put("SEQ_TIMESTAMP", m_tempDataInfo.get("SEQ_TIMESTAMP"));
        } catch (Exception e) {
            m_logHandler.logMessage(getClass().getName(), e);
            throw new Exception(e.getMessage());
        }
    }

    // The seq file holds one line: INTERFACEID::SequenceNumber::SEQ_TIMESTAMP
    private Vector getLastDataInfoFromFile() throws Exception {
        // StringTokenizer treats each ':' as a separate delimiter and skips empty tokens, so a
        // value containing ':' or an empty value changes the token count.
        Vector vtTempInfo = null;
        File returnValue = new File(m_seqFileName);
        RandomAccessFile seqFile = null;
        try {
            vtTempInfo = new Vector();
            // A missing file is not an error; the empty vector tells the caller there is no
            // history.
            if(!returnValue.exists()) return vtTempInfo;
            seqFile = new RandomAccessFile(returnValue, "r");
            String line;
            // Only the first line is read, and readLine maps each byte to one char.
            line = seqFile.readLine();
            if(line!=null) {
                StringTokenizer info_token = new StringTokenizer(line, "::");
                while (info_token.hasMoreTokens()) {
                    String temp_info = info_token.nextToken();
                    vtTempInfo.addElement(temp_info);
                }
            }
        } catch (Exception e) {
            throw new Exception(new StringBuffer()
                    .append("Fail while getting LastData from seq File ")
                    .append(e.getMessage()).toString());
        } finally {
            // An exception while closing is rethrown and replaces any exception from the try
            // block.
            try {
                if(seqFile != null) seqFile.close();
            } catch (Exception e1) {
                throw e1;
            }
        }
        return vtTempInfo;
    }

    public void setLastDataInfoToFile() throws Exception {
        File returnValue = new File(m_seqFileName);
        RandomAccessFile seqFile = null;
        String bodyString = null;
        StringBuffer sb = null;
        try {
            // Mode "rw" creates the file if it is absent and writes from offset 0 over any
            // previous content.
            seqFile = new RandomAccessFile(returnValue, "rw");
            sb = new StringBuffer();
            // A missing key is appended as the text null; with only INTERFACEID IF01 set, the line
            // is IF01::null::null.
            sb.append(m_lastDataInfo.get("INTERFACEID")).append("::");
            sb.append(m_lastDataInfo.get("SequenceNumber")).append("::");
            sb.append(m_lastDataInfo.get("SEQ_TIMESTAMP"));
            bodyString = sb.toString();
            // writeBytes keeps only the low byte of each char, so the byte count equals
            // bodyString.length().
            seqFile.writeBytes(bodyString);
            // Truncation removes the tail of a longer earlier line: writing A::1::T (7 bytes) over
            // IF01::17::T1 (12 bytes) would otherwise leave 5 old bytes after it.
            seqFile.setLength(bodyString.length());
        } catch (Exception e) {
            m_logHandler.logMessage(getClass().getName(), e);
            throw new Exception(e.getMessage());
        } finally {
            try {
                if(seqFile != null) seqFile.close();
            } catch (Exception e1) {
                m_logHandler.logMessage(getClass().getName(), e1);
                throw new Exception(e1.getMessage());
            }
        }
    }
}
