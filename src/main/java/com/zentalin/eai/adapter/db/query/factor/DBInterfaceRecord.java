package com.zentalin.eai.adapter.db.query.factor;

import java.util.Vector;

/**
 * One received record: the raw bytes plus the values split out of them.
 */
public class DBInterfaceRecord {
	/* true이면 이 record에서부터 데이터가 수신됬다는 뜻임 */
	private boolean m_startFlag = false;
	/* true 이면 이 record로 모든 데이터 수신완료됬다는 뜻임 */
	private boolean m_endFlag = false;
	/* 링크 sequence */
	private String m_linkSeq = null;
	/* record 한개분 통채로의 데이터 */
	private byte[] m_fullRecord = null;
	
	/* record 를 쪼갠 데이터를 saving */
	private Vector m_info = null;
	
	public DBInterfaceRecord( byte[] fullRecord ) {
		// Keeps the given array itself, so changes to it show through getFullRecord.
		m_fullRecord = fullRecord;
		m_info = new Vector();
	}
	
	public byte[] getFullRecord() {
		return m_fullRecord;
	}
	
	public boolean getEndFlag() {
		return m_endFlag;
	}
	
	public void setEndFlag( boolean flag ) {
		m_endFlag = flag;
	}
	
	public Vector getInfo() {
		return m_info;
	}
	
	public DBInterfaceDataInfo getDataInfo(int index) {
		return (DBInterfaceDataInfo)m_info.get(index);
	}
	
	/**
	 * Inserts at index and shifts later entries. The index must lie within 0 to size.
	 */
	public void setInfo( int index, DBInterfaceDataInfo info ) {
		this.m_info.add(index,info);
	}
	
	public boolean getStartFlag() {
		return m_startFlag;
	}
	
	public void setStartFlag( boolean flag ) {
		m_startFlag = flag;
	}
	
	public void setLinkSequence( String seq ) {
		m_linkSeq = seq;
	}
	
	public String getLinkSequence( ) {
		return m_linkSeq;
	}
}
