/*
 * Builds a 96-byte header from two blank-padded static buffers that every instance shares: callers
 * fill sendFileName (64 bytes) and sendHostName (32 bytes), then makeFTCT lays them side by side.
 */
package com.zentalin.eai.adapter.bridge.mqseries.header;

import java.util.Arrays;

public class MQFTCT {

	public final static int FTCT_LENGTH = 96;
	
	public static byte[] sendFileName = new byte[64];		// 보내는 파일이름 (Eg.6174.DAT)
	public static byte[] sendHostName = new byte[32]; 		// 보내는 파일 호스트명
	static byte[] ftctTemplate = null;
	
	String blankString = new String(" ");
	Byte blankByte = new Byte(blankString.getBytes()[0]);
			
	public MQFTCT() {
		
		if (ftctTemplate == null) {
			ftctTemplate = new byte[FTCT_LENGTH];
		}
		Arrays.fill(sendFileName, blankByte.byteValue());
		Arrays.fill(sendHostName, blankByte.byteValue());
	}

	public byte[] makeFTCT() {

		Arrays.fill(ftctTemplate, blankByte.byteValue());
		System.arraycopy(sendFileName, 0, ftctTemplate, 0, sendFileName.length);
		System.arraycopy(sendHostName, 0, ftctTemplate, sendFileName.length, sendHostName.length);
		Arrays.fill(sendFileName, blankByte.byteValue());
		Arrays.fill(sendHostName, blankByte.byteValue());

		// This is the shared static array, so the next makeFTCT call overwrites bytes a caller may
		// still hold.
		return ftctTemplate;		
	}	
}
