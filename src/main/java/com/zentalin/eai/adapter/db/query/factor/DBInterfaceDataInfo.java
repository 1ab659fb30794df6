/*
 * Plain pair of a value string and its type string, with getters and setters only.
 */
package com.zentalin.eai.adapter.db.query.factor;

public class DBInterfaceDataInfo {
	/* 값 */
	private String m_data = null;
	/* 값의 타입  */
	private String m_type = null;
	public String getData() {
		return m_data;
	}
	public void setData(String data) {
		this.m_data = data;
	}
	public String getType() {
		return m_type;
	}
	public void setType(String type) {
		this.m_type = type;
	}
}
