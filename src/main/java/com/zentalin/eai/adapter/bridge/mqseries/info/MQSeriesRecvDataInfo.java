package com.zentalin.eai.adapter.bridge.mqseries.info;

import com.zentalin.eai.adapter.common.ReceivedDataStructure;

import java.util.Properties;

public class MQSeriesRecvDataInfo extends ReceivedDataStructure {

	Properties m_headerProp;
	
	public MQSeriesRecvDataInfo() {	
		super();
		
		m_headerProp = new Properties();
	}

	/**
	 * @return Returns the interfaceid.
	 */
	public String getInterfaceid() {
		return super.getInterfaceid();
	}

	/**
	 * @return Returns the data.
	 */
	public String getData() {
		return super.getData();
	}

	/**
	 * @return Returns the returnCode.
	 */
	public int getReturnCode() {
		return super.getReturnCode();
	}

	/**
	 * @param interfaceid The interfaceid to set.
	 */
	public void setInterfaceid(String interfaceid) {
		super.setInterfaceid(interfaceid);
	}

	/**
	 * @param data The data to set.
	 */
	public void setData(String data) {
		super.setData(data);
	}

	/**
	 * @param returnCode The returnCode to set.
	 */
	public void setReturnCode(int returnCode) {
		super.setReturnCode(returnCode);
	}
	
	/**
	 * @param headerProperties The Header Properties to set.
	 */
	public void setHeaderProperties(Properties headerProperties) {
		m_headerProp = headerProperties;
	}
	
	public void setHeaderProperties(String name, String value) {
		m_headerProp.setProperty(name, value);
	}

	public Properties getHeaderPropties() {
		return m_headerProp;
	}
	
	public String getHeaderProperty(String name) {
		return m_headerProp.getProperty(name);
	}
}
