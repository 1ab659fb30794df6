/*
 * Assembles a fixed 116-byte header for outgoing messages. A class initializer fills a static
 * template with the constant fields at fixed offsets. makePEFH copies that template and overlays
 * the per-message fields set on the instance (Message_Length, InterfaceID, TimeStamp, File_Size),
 * plus a length code that depends on the target type. InterfaceID and TimeStamp must be set before
 * makePEFH is called, and bytes that neither step writes stay zero.
 */
package com.zentalin.eai.adapter.bridge.mqseries.header;

import java.util.Calendar;
import java.util.Date;

/*
 * PEFH 헤더 (116 byte) 구성
 */

public class MQPEFHIBM {

	public static final int PEFH_LENGTH = 116;
	
	public static byte[] TC1 = "        ".getBytes();
	public static byte[] BLANK = " ".getBytes();
	public static byte[] TC2 = "        ".getBytes();

	public int Message_Length;

	public static byte[] Sequence_NO = "000000".getBytes();
	public String InterfaceID;
	public String TimeStamp;
	public static byte[] PEFH_Version = "V200".getBytes();
	public static byte[] PEFH_Length = "120".getBytes();
	public static byte[] FPEFH_Length = "216".getBytes(); //FPEFH인경우
	public static byte[] EventType = "U".getBytes();
	public static byte[] CompressType = "0".getBytes();
	public static byte[] Reply_Q = "                         ".getBytes();
	public int File_Size;
	public static byte[] Reserved = "                ".getBytes();

	public static byte[] pefhTemplate = null;
	
	static 
	{
		makePEFHTemplate();
	}

	public MQPEFHIBM() {
	}

	public byte[] makePEFH(String targetType) throws IllegalArgumentException {

		int startIndex = 0;

		if(InterfaceID == null)
		{
			throw new IllegalArgumentException("Interface ID is not specified.");
		}
		if(pefhTemplate == null)
		{
			makePEFHTemplate();
		}

		//Message_Length
		String length = null;
		String fileSize = null;
		
		// Zero-pads the length to five digits for offsets 17 to 21, e.g. 250 becomes "00250";
		// 100000 or more does not fit and is rejected.
		if(Message_Length < 10) 
			length = "0000" + String.valueOf(Message_Length);
		else if(Message_Length < 100) 
			length = "000" + String.valueOf(Message_Length);	
		else if(Message_Length < 1000) 
			length = "00" + String.valueOf(Message_Length);
		else if(Message_Length < 10000) 
			length = "0" + String.valueOf(Message_Length);
		else if(Message_Length < 100000) 
			length = String.valueOf(Message_Length);
		else
		{
			throw new IllegalArgumentException("Message Length is too large. len=" + Message_Length);
		}
			
		//File Size
		if(File_Size < 10)
			fileSize = "00000000" + String.valueOf(File_Size);
		else if(File_Size < 100)
			fileSize = "0000000" + String.valueOf(File_Size);
		else if(File_Size < 1000)
			fileSize = "000000" + String.valueOf(File_Size);
		else if(File_Size < 10000)
			fileSize = "00000" + String.valueOf(File_Size);
		else if(File_Size < 100000)
			fileSize = "0000" + String.valueOf(File_Size);
		else if(File_Size < 1000000)
			fileSize = "000" + String.valueOf(File_Size);
		else if(File_Size < 10000000)
			fileSize = "00" + String.valueOf(File_Size);
		else if(File_Size < 100000000)
			fileSize = "0" + String.valueOf(File_Size);
		else if(File_Size < 1000000000)
			fileSize = String.valueOf(File_Size);
		else
		{
			throw new IllegalArgumentException("File Size is too large. Size =" + File_Size);
		}

		byte[] pd = new byte[PEFH_LENGTH];

		// Works on a copy so the shared template keeps only the constant fields for later calls.
		System.arraycopy(pefhTemplate, 0, pd, 0, PEFH_LENGTH);
		startIndex = 17;
		System.arraycopy(length.getBytes(), 0, pd, startIndex, length.length());
		startIndex = 0;

		// TC1 fills offsets 0 to 7, the template's blank at 8 is skipped, and TC2 fills 9 to 16,
		// just before the length.
		System.arraycopy(TC1, 0, pd, startIndex, TC1.length);
		startIndex += TC1.length;
		startIndex += BLANK.length;
		System.arraycopy(TC2, 0, pd, startIndex, TC2.length);

		startIndex = 28;
		System.arraycopy(InterfaceID.getBytes(), 0, pd, startIndex, InterfaceID.length());

		startIndex = 40;
		System.arraycopy(TimeStamp.getBytes(), 0, pd, startIndex, TimeStamp.length());

		startIndex = 61;

		// A FILE target writes "216" at offsets 61 to 63, and any other target writes "120".
		if(targetType.equalsIgnoreCase("FILE"))	 {
			System.arraycopy(FPEFH_Length, 0, pd, startIndex, FPEFH_Length.length);
		}
		else {
			System.arraycopy(PEFH_Length, 0, pd, startIndex, PEFH_Length.length);
		}

		startIndex = 91;
		System.arraycopy(fileSize.getBytes(), 0, pd, startIndex, fileSize.length());

		return pd;
	}

	/**
	 * Writes the constant fields: a blank at 8, the sequence number at 22 to 27, the version at 57
	 * to 60, the event and compress types at 64 and 65, the 25-byte reply queue at 66 to 90 and
	 * the 16 reserved bytes at 100 to 115.
	 */
	public static void makePEFHTemplate() {

		int startIndex = 0;

		pefhTemplate = new byte[PEFH_LENGTH];
		startIndex = 8;
		System.arraycopy(BLANK, 0, pefhTemplate, startIndex, BLANK.length);
		startIndex = 22;
		System.arraycopy(Sequence_NO, 0, pefhTemplate, startIndex, Sequence_NO.length);
		startIndex = 57;
		System.arraycopy(PEFH_Version, 0, pefhTemplate, startIndex, PEFH_Version.length);
		// 61~63 : PEFH 길이 (makePEFH에서 설정)
		startIndex = 64;
		System.arraycopy(EventType, 0, pefhTemplate, startIndex, EventType.length);
		startIndex += EventType.length;
		System.arraycopy(CompressType, 0, pefhTemplate, startIndex, CompressType.length);
		startIndex += CompressType.length;
		System.arraycopy(Reply_Q, 0, pefhTemplate, startIndex, Reply_Q.length);
		startIndex = 100;
		System.arraycopy(Reserved, 0, pefhTemplate, startIndex, Reserved.length);
	}

	/**
	 * Formats a millisecond time as year, month, day, hour, minute, second and millisecond with no
	 * separators, padding each part with leading zeros, e.g. month 3 as "03" and millisecond 7 as
	 * "007".
	 */
	private String makeTimestamp(long time) {

		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));

		StringBuffer buf = new StringBuffer();

		buf.append(c.get(Calendar.YEAR));
		if(c.get(Calendar.MONTH) + 1 < 10)
		{
			buf.append("0");
		}
		buf.append(c.get(Calendar.MONTH) + 1);
		if(c.get(Calendar.DAY_OF_MONTH) < 10)
		{
			buf.append("0");
		}
		buf.append(c.get(Calendar.DAY_OF_MONTH));
		if(c.get(Calendar.HOUR_OF_DAY) < 10)
		{
			buf.append("0");
		}
		buf.append(c.get(Calendar.HOUR_OF_DAY));
		if(c.get(Calendar.MINUTE) < 10)
		{
			buf.append("0");
		}
		buf.append(c.get(Calendar.MINUTE));
		if(c.get(Calendar.SECOND) < 10)
		{
			buf.append("0");
		}
		buf.append(c.get(Calendar.SECOND));
		if(c.get(Calendar.MILLISECOND) < 10)
		{
			buf.append("00");
		}
		else if(c.get(Calendar.MILLISECOND) < 100)
		{
			buf.append("0");
		}		
		buf.append(c.get(Calendar.MILLISECOND));

		return buf.toString();

	}
}
