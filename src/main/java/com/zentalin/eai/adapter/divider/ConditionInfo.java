/*
 * Holds one routing target: its connection number, a map from condition text to queue names, and
 * the start and end offsets parsed from a "start,end" map point.
 */
package com.zentalin.eai.adapter.divider;

import java.util.HashMap;

public class ConditionInfo {
	private String m_targetConnectionNumber = null;
	private String m_mapPoint = null;
	private HashMap m_condition = null;
	private int startPoint = 0;
	private int endPoint = 0;
	
	public ConditionInfo(String targetConnectionNumber, String mapPoint, HashMap condition){
		m_targetConnectionNumber = targetConnectionNumber;
		m_mapPoint = mapPoint;
		m_condition = condition;
		
		// mapPoint 형식: "시작,끝"
		int index = m_mapPoint.indexOf(",");
		
		// For "3,7" the comma is at index 1, giving startPoint 3 and endPoint 7; with no comma
		// substring(0, -1) throws, and spaces or non-digits make parseInt throw
		// NumberFormatException.
		startPoint = Integer.parseInt(m_mapPoint.substring(0, index));
		endPoint = Integer.parseInt(m_mapPoint.substring(index + 1, m_mapPoint.length()));
	}
	
	public ConditionInfo(){
		
	}

	public HashMap getM_condition() {
		return m_condition;
	}

	public void setM_condition(HashMap condition) {
		m_condition = condition;
	}

	public String getM_mapPoint() {
		return m_mapPoint;
	}

	/**
	 * Only replaces the text; startPoint and endPoint keep their parsed values.
	 */
	public void setM_mapPoint(String point) {
		m_mapPoint = point;
	}

	public String getM_targetConnectionNumber() {
		return m_targetConnectionNumber;
	}

	public void setM_targetConnectionNumber(String targetConnectionNumber) {
		m_targetConnectionNumber = targetConnectionNumber;
	}

	public int getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(int endPoint) {
		this.endPoint = endPoint;
	}

	public int getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
	}
	
	
}
