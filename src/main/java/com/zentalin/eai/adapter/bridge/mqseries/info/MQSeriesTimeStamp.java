package com.zentalin.eai.adapter.bridge.mqseries.info;

public class MQSeriesTimeStamp {

	private String m_timeStamp = null;
	
	private String m_seqTimeStamp = null;
	
	public MQSeriesTimeStamp() {
		
	}

	/**
	 * @return Returns the m_seqTimeStamp.
	 */
	public String getSeqTimeStamp() {
		return m_seqTimeStamp;
	}

	/**
	 * @param seqTimeStamp The m_seqTimeStamp to set.
	 */
	public void setSeqTimeStamp(String seqTimeStamp) {
		m_seqTimeStamp = seqTimeStamp;
	}
	
	/**
	 * @return Returns the m_timeStamp.
	 */
	public String getTimeStamp() {
		return m_timeStamp;
	}

	/**
	 * @param timeStamp The m_timeStamp to set.
	 */
	public void setTimeStamp(String timeStamp) {
		m_timeStamp = timeStamp;
	}
}
