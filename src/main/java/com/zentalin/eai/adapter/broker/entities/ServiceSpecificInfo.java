package com.zentalin.eai.adapter.broker.entities;

import java.io.Serializable;
import java.util.HashMap;

/**
 * file name : ServiceSpecificInfo.java<br>
 * description : 서비스 개별 공유 데이터 저장 클래스<br>
 */
public class ServiceSpecificInfo implements Serializable{
    /**
     * serialVersionUID 
     */
	private static final long serialVersionUID = 1L;
	/**
	 * Keys are strings and values any object. Serializing this class fails if a stored value is
	 * not Serializable.
	 */
	private HashMap m_info = null;
	
	/**
	 * constructor
	 */
	public ServiceSpecificInfo(){
		m_info = new HashMap();
	}

	/**
	 * Returns the m_info.
	 * @return HashMap
	 */
	public HashMap getInfo() {
		return m_info;
	}
	
	/**
     * @param key key
     * @return  Object
     */
    public Object getInfo(String key) {
		return m_info.get(key);
	}
  
	/**
	 * Sets the m_info.
	 * @param m_info The m_info to set
	 */
	public void setInfo(HashMap m_info) {
		this.m_info = m_info;
	}

	/**
	 * @param key key
	 * @param value value
	 */
	public void setInfo(String key, Object value) {
		m_info.put(key, value);
	}
	
	/**
	 * 저장되어있는 정보들을 모두 지운다.
	 */
	public void clear(){
		// The map is emptied in place, so a map obtained from getInfo() is emptied too.
		m_info.clear();
	}
}
