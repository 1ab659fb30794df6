/*
 * Mutable holder for one column of a record layout, filled by the layout parser from a column
 * element's attributes. Integer fields stay 0 when the parser finds no matching attribute, and the
 * parser sets the start and end indexes only for columns whose USED value is present and is not
 * NOT.
 */
package com.zentalin.eai.adapter.db.query.factor;

public class DBInterfaceColumnInfo {
	/* ID */
	private int m_sequnceNumber = 0;
	/* 이름 */
	private String m_name = null;
	/* 설명 */
	private String m_description = null;
	/* type */
	private String m_type = null;
	private int m_length = 0;
	/**
	 * Holds the raw USED attribute text; the layout parser treats NOT as unused and ALL as a key
	 * column.
	 */
	private String m_used = null;
	private int m_precision = 0;
	/* 시작 위치 */
	private int m_startIndex = 0;
	/* 끝 위치 */
	private int m_endIndex = 0;
	public String getUsed() {
		return m_used;
	}
	public void setUsed( String used ) {
		this.m_used = used;
	}
	public String getDescription() {
		return m_description;
	}
	public void setDescription( String description ) {
		this.m_description = description;
	}
	public int getEndIndex() {
		return m_endIndex;
	}
	public void setEndIndex( int end_index ) {
		this.m_endIndex = end_index;
	}
	public int getLength() {
		return m_length;
	}
	public void setLength( int m_length ) {
		this.m_length = m_length;
	}
	public String getName() {
		return m_name;
	}
	public void setName( String name ) {
		this.m_name = name;
	}
	public int getPrecision() {
		return m_precision;
	}
	public void setPrecision( int m_precision ) {
		this.m_precision = m_precision;
	}
	public int getSequnceNumber() {
		return m_sequnceNumber;
	}
	public void setSequnceNumber(int sequnce_id) {
		this.m_sequnceNumber = sequnce_id;
	}
	public int getStartIndex() {
		return m_startIndex;
	}
	public void setStartIndex(int start_index) {
		this.m_startIndex = start_index;
	}
	public String getType() {
		return m_type;
	}
	public void setType(String type) {
		this.m_type = type;
	}
}
