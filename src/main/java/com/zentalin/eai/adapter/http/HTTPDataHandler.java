package com.zentalin.eai.adapter.http;

import javax.jms.Message;

public class HTTPDataHandler {
	
	/**
	 * 메시지 헤더에서 문자형 데이터를 읽어옵니다.
	 * @param message JMS Message
	 * @param strHeaderName JMS Message Property Name
	 * @return Message Property Value
	 */
	protected static String getHeaderStringValue(Message message, String strHeaderName) {
		// Returns null both when the property is absent and when reading it throws, including for
		// a null message.
		String strResult = null;
			
		try {
		    strResult = message.getStringProperty(strHeaderName);
		}
		catch(Exception e) {
		}

		return strResult;
	}
}
