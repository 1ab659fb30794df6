/*
 * Mutable holder for one received message: an interface id, its data text and an int return code,
 * each with a plain getter and setter.
 */
package com.zentalin.eai.adapter.common;

public class ReceivedDataStructure
{
	private String 	m_interfaceid;
	private String	m_receiveData;
	/**
	 * Stays 0 until setReturnCode runs; both string fields start as null.
	 */
	private int		m_returnCode;
	
	public String getInterfaceid(){
		return m_interfaceid;
	}
		
	public String getData(){
		return m_receiveData;
	}
	
	public int  getReturnCode(){
		return m_returnCode;
	}
	
	public void setInterfaceid(String interfaceid){
		m_interfaceid = interfaceid;
	}
	
	public void setData(String Data){
		m_receiveData = Data;
	}
	
	public void setReturnCode(int returnCode){
		m_returnCode = returnCode;
	}
}
