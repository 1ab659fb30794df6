package com.zentalin.eai.adapter.broker.entities;

/**
 * file name : ExecutableServiceInfo.java<br>
 * description : Service Broker를 실행시 필요한 서비스정보<br>
 */
public class ExecutableServiceInfo {
    /**
     * The parser fills this from one SERVICE element and makes a fresh instance per element, so
     * nothing carries over between services.
     */
    private String m_name = null;
    /**
     * This keeps the POSITION text as written in the file. The parser accepts only START, MIDDLE
     * or END, in any letter case.
     */
    private String m_position = null;
    private String m_configurationFile = null;
    /**
     * This is never null once the parser has stored the object, because a missing RUN_TYPE aborts
     * parsing.
     */
    private String m_runType = null;
    /**
     * This is null when NEXT_SERVICE has no NAME child. The parser rejects a name combined with
     * m_useSpecificInfo set to true.
     */
    private String m_nextServiceName = null;
    private String m_queueName = null;
    /**
     * This is true only for an INIT value of TRUE in any case, and any other text gives false.
     */
    private boolean m_initFlag = false;
    private boolean m_useSpecificInfo = false;
    private boolean m_keepTransaction = false;
    /**
     * THREAD_COUNT is read into this only when the run type is THREAD. For every other run type it
     * stays 0.
     */
    private int m_threadCount = 0;

    /**
     * constructor
     */
    public ExecutableServiceInfo() {
    }

    /**
     * Returns the m_configurationFile.
     * @return String
     */
    public String getConfigurationFile() {
        return m_configurationFile;
    }

    /**
     * Sets the m_configurationFile.
     * @param m_configurationFile The m_configurationFile to set
     */
    public void setConfigurationFile(String m_configurationFile) {
        this.m_configurationFile = m_configurationFile;
    }

    /**
     * Returns the m_initFlag.
     * @return boolean
     */
    public boolean isInitFlag() {
        return m_initFlag;
    }

    /**
     * Sets the m_initFlag.
     * @param m_initFlag The m_initFlag to set
     */
    public void setInitFlag(boolean m_initFlag) {
        this.m_initFlag = m_initFlag;
    }

    /**
     * Returns the m_keepTransaction.
     * @return boolean
     */
    public boolean isKeepTransaction() {
        return m_keepTransaction;
    }

    /**
     * Sets the m_keepTransaction.
     * @param m_keepTransaction The m_keepTransaction to set
     */
    public void setKeepTransaction(boolean m_keepTransaction) {
        this.m_keepTransaction = m_keepTransaction;
    }
    
    /**
     * Returns the m_name.
     * @return String
     */
    public String getName() {
        return m_name;
    }

    /**
     * Sets the m_name.
     * @param m_name The m_name to set
     */
    public void setName(String m_name) {
        this.m_name = m_name;
    }

    /**
     * Returns the m_nextServiceName.
     * @return String
     */
    public String getNextServiceName() {
        return m_nextServiceName;
    }

    /**
     * Sets the m_nextServiceName.
     * @param m_nextServiceName The m_nextServiceName to set
     */
    public void setNextServiceName(String m_nextServiceName) {
        this.m_nextServiceName = m_nextServiceName;
    }

    /**
     * Returns the m_position.
     * @return String
     */
    public String getPosition() {
        return m_position;
    }

    /**
     * Sets the m_position.
     * @param m_position The m_position to set
     */
    public void setPosition(String m_position) {
        this.m_position = m_position;
    }

    /**
     * Returns the m_runType.
     * @return String
     */
    public String getRunType() {
        return m_runType;
    }

    /**
     * Sets the m_runType.
     * @param m_runType The m_runType to set
     */
    public void setRunType(String m_runType) {
        this.m_runType = m_runType;
    }

    /**
     * Returns the m_threadCount.
     * @return int
     */
    public int getThreadCount() {
        return m_threadCount;
    }

    /**
     * Sets the m_threadCount.
     * @param m_threadCount The m_threadCount to set
     */
    public void setThreadCount(int m_threadCount) {
        this.m_threadCount = m_threadCount;
    }

    /**
     * Returns the m_useSpecificInfo.
     * @return boolean
     */
    public boolean isUseSpecificInfo() {
        return m_useSpecificInfo;
    }

    /**
     * Sets the m_useSpecificInfo.
     * @param m_useSpecificInfo The m_useSpecificInfo to set
     */
    public void setUseSpecificInfo(boolean m_useSpecificInfo) {
        this.m_useSpecificInfo = m_useSpecificInfo;
    }

    /**
     * Returns the m_queueName.
     * @return String
     */
    public String getQueueName() {
        return m_queueName;
    }

    /**
     * Sets the m_queueName.
     * @param m_queueName The m_queueName to set
     */
    public void setQueueName(String m_queueName) {
        this.m_queueName = m_queueName;
    }

}
