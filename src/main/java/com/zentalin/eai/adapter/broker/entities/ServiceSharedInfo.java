package com.zentalin.eai.adapter.broker.entities;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.Message;

/**
 * file name : ServiceSharedInfo.java<br>
 * description : SERVICE간 공유되는 정보 정의 클래스<br>
 */
public class ServiceSharedInfo implements Serializable{
    /**
     * serialVersionUID 
     */
	private static final long serialVersionUID = 1L;
	
	// transient: a provider's Message need not be Serializable (ActiveMQ's is not); the ThreadQueue
	// file keeps the rest, the queued object in memory keeps the message.
	private transient Message m_message = null;
	private String m_textdata = null;
	private byte[] m_bytedata = null;
	private Properties m_eaiHeaderInfo = null;
	private boolean m_transactionInfo = false;
	private ServiceSpecificInfo m_specificInfo = null;
	private String m_interfaceID = null;
	/**
	 * clear() does not reset this, so it keeps its last value when the object is reused.
	 */
	private int m_returnCode = 0;

	// TEXT_TYPE or BYTE_TYPE
	private String m_dataType = null;
	
	/**
	 * constructor
	 */
	public ServiceSharedInfo(){
		// Both containers are created up front so setEaiHeaderInfo(key, value) and clear() can use
		// them directly. Replacing either with null through its setter makes those calls throw
		// NullPointerException.
		m_eaiHeaderInfo = new Properties();
		m_specificInfo = new ServiceSpecificInfo();
	}
	
	/**
     * Returns the m_dataType.
     * @return String
     */
    public String getDataType() {
        return m_dataType;
    }

    /**
     * Sets the m_dataType.
     * @param m_dataType The m_dataType to set
     */
    public void setDataType(String m_dataType) {
        this.m_dataType = m_dataType;
    }

    /**
	 * Returns the m_interfaceID.
	 * @return String
	 */
	public String getInterfaceID() {
		return m_interfaceID;
	}

	/**
	 * Sets the m_interfaceID.
	 * @param m_interfaceID The m_interfaceID to set
	 */
	public void setInterfaceID(String m_interfaceID) {
		this.m_interfaceID = m_interfaceID;
	}

	/**
	 * Returns the m_bytedata.
	 * @return byte[]
	 */
	public byte[] getBytedata() {
		return m_bytedata;
	}

	/**
	 * Sets the m_bytedata.
	 * @param m_bytedata The m_bytedata to set
	 */
	public void setBytedata(byte[] m_bytedata) {
		this.m_bytedata = m_bytedata;
	}

	/**
	 * Returns the eaiHeaderInfo.
	 * @return Properties
	 */
	public Properties getEaiHeaderInfo() {
		return m_eaiHeaderInfo;
	}

	/**
	 * Sets the m_eaiHeaderInfo.
	 * @param eaiHeaderInfo The eaiHeaderInfo to set
	 */
	public void setEaiHeaderInfo(Properties eaiHeaderInfo) {
		// The given object itself is stored, so later puts and clear() change the caller's
		// Properties as well.
		this.m_eaiHeaderInfo = eaiHeaderInfo;
	}

	/**
	 * Puts a single entry into the m_eaiHeaderInfo.
	 * @param key key
	 * @param value value
	 */
	public void setEaiHeaderInfo(String key, String value) {
		m_eaiHeaderInfo.put(key, value);
	}

	/**
	 * Returns the m_message.
	 * @return Message
	 */
	public Message getMessage() {
		return m_message;
	}

	/**
	 * Sets the m_message.
	 * @param m_message The m_message to set
	 */
	public void setMessage(Message m_message) {
		this.m_message = m_message;
	}

	/**
	 * Returns the m_returnCode.
	 * @return int
	 */
	public int getReturnCode() {
		return m_returnCode;
	}

	/**
	 * Sets the m_returnCode.
	 * @param m_returnCode The m_returnCode to set
	 */
	public void setReturnCode(int m_returnCode) {
		this.m_returnCode = m_returnCode;
	}

	/**
	 * Returns the m_specificInfo.
	 * @return ServiceSpecificInfo
	 */
	public ServiceSpecificInfo getSpecificInfo() {
		return m_specificInfo;
	}

	/**
	 * Sets the m_specificInfo.
	 * @param m_specificInfo The m_specificInfo to set
	 */
	public void setSpecificInfo(ServiceSpecificInfo m_specificInfo) {
		this.m_specificInfo = m_specificInfo;
	}

	/**
	 * Returns the m_textdata.
	 * @return String
	 */
	public String getTextdata() {
		return m_textdata;
	}

	/**
	 * Sets the m_textdata.
	 * @param m_textdata The m_textdata to set
	 */
	public void setTextdata(String m_textdata) {
		this.m_textdata = m_textdata;
	}

	/**
	 * Returns the m_transactionInfo.
	 * @return boolean
	 */
	public boolean isTransactionInfo() {
		return m_transactionInfo;
	}

	/**
	 * Sets the m_transactionInfo.
	 * @param m_transactionInfo The m_transactionInfo to set
	 */
	public void setTransactionInfo(boolean m_transactionInfo) {
		this.m_transactionInfo = m_transactionInfo;
	}
	
	/**
	 * 저장되어있는 정보들을 모두 지운다.
	 */
	public void clear(){
		// The header and the specific info are emptied in place rather than replaced, so
		// references taken earlier through the getters see empty contents.
		m_message = null;
		m_bytedata = null;
		m_dataType = null;
		m_eaiHeaderInfo.clear();
		m_interfaceID = null;
		m_specificInfo.clear();
		m_textdata = null;
		m_transactionInfo = false;
	}
}
