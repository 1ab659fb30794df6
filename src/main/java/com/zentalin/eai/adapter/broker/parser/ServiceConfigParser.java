package com.zentalin.eai.adapter.broker.parser;

import com.zentalin.eai.adapter.broker.constants.ServiceBrokerConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * file name : ServiceConfigParser.java<br>
 * description : 서비스별 xml Configuration파일 파싱 클래스입니다. <br>
 */ 
public class ServiceConfigParser {
	
	/**
	 * constructor
	 *
	 */
	public ServiceConfigParser(){
	}
	
	/**
	 * parse 메소드, <br>
	 * SERVICEINFO 태그 하위 item정보를 Properties형태로 저장한다.<br>
	 * 
	 * @param file : java.io.File 객체
	 * @return java.util.Properties
	 * @throws Exception
	 */
	public Properties parse(File file) throws Exception{
		Document document = null;
		SAXBuilder builder = null;
		Element root = null;
		Element e = null;
		FileInputStream inputStream = null;
		Properties serviceInfo = null;
		try{
			serviceInfo = new Properties();
			
			// configuration 파일 로딩
			inputStream = new FileInputStream(file);
			builder = new SAXBuilder();
			// 외부 엔티티 확장 차단
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = builder.build(inputStream);			
			root = document.getRootElement();
			// SERVICEINFO must be a direct child of the root element. If it is absent, itemInfo is
			// null and getChildren throws NullPointerException.
			Element itemInfo = root.getChild(ServiceBrokerConstants.SERVICEINFO);
			List l = itemInfo.getChildren();
			Iterator itr = l.iterator();
			while(itr.hasNext()) {
				e = (Element) itr.next();				
				// getValue joins the text of all nested elements, unlike getText. A repeated item
				// name overwrites the earlier value.
				serviceInfo.put(e.getName(), e.getValue());				
			}
		}catch(Exception e1){
			throw e1;
		}finally{
			if(inputStream != null) inputStream.close();
		}
		return serviceInfo;
	}
}
