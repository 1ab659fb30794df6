/*
 * Builds a 78-byte RFH header from two parts. The first is a 32-byte binary prefix of structure
 * id, version, length, encoding, CCSID, format and flags, cached in a static template. It is
 * followed by an option string naming the application group and message type.
 */
package com.zentalin.eai.adapter.bridge.mqseries.header;

public class MQRFH {
	
	public final static int RFH_LENGTH = 78;

	static byte[] structId = "RFH ".getBytes();
	static byte[] version = {0,0,0,1};
	static byte[] structLength = {0,0,0,78};
	static byte[] encoding = {0,0,1,17};
	static byte[] ccsid = {0,0,3,51};
	static byte[] format = "        ".getBytes();
	static byte[] flags = {0,0,0,0};
	
	static byte[] rfhTemplate = null; 
	
	String type;
	
	//////// 요기는 따로설정 ////////
	public String m_strApplicationGroup;
	public String m_strMessageType;
	////////////////////////////////
	
	public byte[] makeRFH() throws Exception {
		
		byte[] rfh = null;
		
		if(m_strApplicationGroup == null || m_strMessageType == null) {
			throw new Exception("Application Group or Message type is not specified.");
		}
		
		// The option string fills the 46 bytes after the prefix; a longer string makes the copy
		// below throw, and a shorter one leaves trailing zero bytes.
		byte[] nameValue = ("OPT_APP_GRP " + m_strApplicationGroup + " OPT_MSG_TYPE " + m_strMessageType).getBytes();
		
		if(rfhTemplate == null) {
			makeRFHTemplate();
		}
		
		rfh = new byte[RFH_LENGTH];
			
		System.arraycopy(rfhTemplate, 0, rfh, 0, 32);
		System.arraycopy(nameValue, 0, rfh, 32, nameValue.length);
		
		return rfh;
	}
	
	/**
	 * Fields go at offsets 0, 4, 8, 12, 16, 20 and 28, filling exactly the 32 bytes that makeRFH
	 * copies.
	 */
	public void makeRFHTemplate() throws Exception {
		
		rfhTemplate = new byte[RFH_LENGTH];
		
		System.arraycopy(structId, 0, rfhTemplate, 0, structId.length);
		System.arraycopy(version, 0, rfhTemplate, 4, version.length);
		System.arraycopy(structLength, 0, rfhTemplate, 8, structLength.length);
		System.arraycopy(encoding, 0, rfhTemplate, 12, encoding.length);
		System.arraycopy(ccsid, 0, rfhTemplate, 16, ccsid.length);
		System.arraycopy(format, 0, rfhTemplate, 20, format.length);
		System.arraycopy(flags, 0, rfhTemplate, 28, flags.length);
	}	
}
