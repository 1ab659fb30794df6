/*
 * Loads routing rules from the XML file named by the MAP_CONFIG property. From the first Link
 * element it takes the LeftQueue's connection number and queue name as the default destination,
 * then turns each Target into a ConditionInfo whose map sends each Condition's Map text to that
 * condition's queue names. loadConfiguration needs the two-argument constructor, which supplies
 * both the properties and the log handler, and the getters give results only after it has run.
 */
package com.zentalin.eai.adapter.divider;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationHandler {
	private LogHandler m_logHandler = null;
	private Properties m_connProperty = null;
	private ArrayList m_arrayConditionInfo = null;
	private String m_leftConnectionNumber = null;
	/**
	 * A one-element array, so the default destination has the same String[] shape as each Target's
	 * queue list.
	 */
	private String m_leftQueueName[] = new String[1];

	public ConfigurationHandler(){
	}
	
	/**
	 * Reads the connector's log handler now, so that connector must already hold one when it is
	 * passed in.
	 */
	public ConfigurationHandler(Properties connProperty, Connector connector) {
		m_connProperty = connProperty;
		m_logHandler = connector.getLogHandler();
	}
	
	public void loadConfiguration() throws Exception {
		// A missing MAP_CONFIG key gives null, and new File(null) inside the try then throws
		// NullPointerException, which is logged and rethrown.
		String szMapConfigFileName = m_connProperty.getProperty("MAP_CONFIG");
		m_logHandler.logMessage(1, "", "NORMAL", "", "Loading Adapter Configuration from file :: " + szMapConfigFileName);
		try {
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // DTD validation is off and the three features below stop external entities and the
	        // external DTD from being read; a parser that does not support one of them throws from
	        // setFeature, which goes to the same catch.
	        factory.setValidating(false);
	        // 외부 엔티티 로딩 차단
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document xmlDoc = null;
	        xmlDoc = builder.parse(new File(szMapConfigFileName));
	        
	        ConditionInfo aConditionInfo = null;

	        Element root = xmlDoc.getDocumentElement();
	        // Only the first Link is read; a missing element makes item(0) null, and an empty
	        // element has no first child, so either throws NullPointerException.
	        Element link = (Element)root.getElementsByTagName("Link").item(0);
	        Element masterQ = (Element)link.getElementsByTagName("LeftQueue").item(0);
	        m_leftConnectionNumber	= masterQ.getElementsByTagName("ConnectionNumber").item(0).getFirstChild().getNodeValue();
	        m_leftQueueName[0] = masterQ.getElementsByTagName("QueueName").item(0).getFirstChild().getNodeValue();
	        
	        NodeList targetList = link.getElementsByTagName("Target");
	        // <Target> tag의 개수
	        int targetLen= targetList.getLength();
	        String connectionName = "";
	        String mapPoint = "";
	        
	        m_arrayConditionInfo = new ArrayList(targetLen);
	        m_logHandler.logMessage(1, "", "NORMAL", "", "targetLen : " + targetLen);
	        
	        for(int i=0; i < targetLen; i++){
	        	Element target = (Element)targetList.item(i);
	        	// getElementsByTagName searches all descendants in document order, so the first
	        	// ConnectionNumber anywhere under this Target is used.
	        	connectionName = target.getElementsByTagName("ConnectionNumber").item(0).getFirstChild().getNodeValue();
	        	
	        	Element mapInfo = (Element)target.getElementsByTagName("MappingInfo").item(0);
	        	
	        	mapPoint =	mapInfo.getElementsByTagName("MapPoint").item(0).getFirstChild().getNodeValue();
	        	
	        	NodeList nodeConditionList = mapInfo.getElementsByTagName("Condition");
	        	int lenCondition = nodeConditionList.getLength();
	        	
	        	HashMap MapConditionInfo = new HashMap(lenCondition);
	        	for(int j=0; j < lenCondition; j++){
	        		Element cond = (Element)nodeConditionList.item(j);
	        		String map =	cond.getElementsByTagName("Map").item(0).getFirstChild().getNodeValue();
	        		int size = cond.getElementsByTagName("QueueName").getLength();
	        		String[] queue = new String[size];
	        		
	        		for(int t = 0; t < size; t++){
	        			queue[t] = cond.getElementsByTagName("QueueName").item(t).getFirstChild().getNodeValue();
	        		}	
	        		// If two Conditions share the same Map text, the later one replaces the
	        		// earlier.
	        		MapConditionInfo.put(map, queue);
	        	}
	        	// The ConditionInfo constructor parses mapPoint, so a malformed MapPoint aborts
	        	// the whole load through the catch below.
	        	aConditionInfo = new ConditionInfo(connectionName, mapPoint, MapConditionInfo);
	        	m_arrayConditionInfo.add(aConditionInfo);
	        }
	    }catch(Exception e){
	    	// The error is logged and then passed on to the caller.
	    	m_logHandler.logMessage(1, "", "ERROR", "", e.getMessage());
	    	// Targets parsed before the failure stay in m_arrayConditionInfo.
	    	throw e;
	    }
	}
	
	/**
	 * Uses the no-argument constructor, so m_connProperty is null; the NullPointerException from
	 * loadConfiguration is caught and its stack trace printed.
	 */
	public static void main(String[] args) {
		ConfigurationHandler h = new ConfigurationHandler();
		
		try{
			h.loadConfiguration();
			ArrayList aInfo = h.getM_arrayConditionInfo();
			
			int size = aInfo.size();
			
			for(int i=0; i < size; i++){
				ConditionInfo c = (ConditionInfo)aInfo.get(i);
				String point =c.getM_mapPoint();
				
				System.out.println(point);
				Set set = c.getM_condition().entrySet();
				
				Iterator it = set.iterator();
				while(it.hasNext()){
					Map.Entry entry = (Map.Entry)it.next();
					System.out.println("key :: " + entry.getKey());
					String[] queue = (String[])entry.getValue();
					for(int j=0; j < queue.length; j++){
						System.out.println("Queue :: " + queue[j]);
					}
				}
				
				for(int j=0; j < c.getM_condition().size(); j++){
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the list itself; it stays null until loadConfiguration reaches the point where it is
	 * created.
	 */
	public ArrayList getM_arrayConditionInfo() {
		return m_arrayConditionInfo;
	}

	public void setM_arrayConditionInfo(ArrayList info) {
		m_arrayConditionInfo = info;
	}

	public String getM_leftConnectionNumber() {
		return m_leftConnectionNumber;
	}

	public void setM_leftConnectionNumber(String leftConnectionNumber) {
		m_leftConnectionNumber = leftConnectionNumber;
	}

	public String[] getM_leftQueueName() {
		return m_leftQueueName;
	}

	public void setM_leftQueueName(String[] leftQueueName) {
		m_leftQueueName = leftQueueName;
	}


	
}
