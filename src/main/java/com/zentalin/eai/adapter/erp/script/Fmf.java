/*
 * Reads a text file and appends its contents to the current buffer of an ERPBufferInfo, which
 * execute receives as connectionInstance. The file path is either the first entry of the execute
 * list or, when that entry starts with "F$", a value read from the buffer that the entry
 * addresses. getListArgs splits that address into four fields, setSrcArgs stores three of them in
 * the m_src fields, and execute then uses those fields to read the path. Only the one-argument
 * execute does any work; the other returns null.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPBufferInfo;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**<p>Title: FMF</p>
 * <p>Description: FMF 매크로는 파일을 Fstruct 영역으로 이동시킨다.</p>
 * 
 *
 */
public class Fmf extends ERPDBScriptLanguage{
	//from data
	private int m_srcBufferNumber;
	/**
	 * Start and length of the path inside the source buffer; setSrcArgs sets them on each F$ call,
	 * and they keep their values until the next one.
	 */
	private int m_srcStartIndex;
	private int m_srcDataLength;

	/**
	 * Execute Method (Interface Type 이 SQL, FILE )
	 * 
	 */
	public String execute(Object connectionInstance){
		String strReturn = null;
		BufferedReader br = null;
		StringBuffer sb = null;
		try{
			ArrayList vtTemp = super.getExecuteList();
			// The execute list must hold exactly three entries, otherwise the result is "1007";
			// only the first entry is read.
			if(vtTemp.size() != 3) return "1007";
			String strData = (String)vtTemp.get(0);
			
			// A first entry shorter than two characters, or a null one, throws here and ends in
			// the catch, which gives "2".
			if(strData.substring(0,2).equalsIgnoreCase("F$")){
				setSrcArgs(getListArgs(strData), (ERPBufferInfo)connectionInstance);
				strData = ((ERPBufferInfo)connectionInstance).getBufferValue(m_srcBufferNumber,m_srcStartIndex,m_srcDataLength);
				File sourceFile = new File(strData);
				if(sourceFile.exists()) {
					br = new BufferedReader(new FileReader(sourceFile));										
					sb = new StringBuffer();
					// Lines are joined with no separator, so a file with the lines "AB" and "CD"
					// adds "ABCD".
					strData = br.readLine();
					while(strData != null) {
						sb.append(strData);
						strData = br.readLine();
					}
					int currentBufferNumber = ((ERPBufferInfo)connectionInstance).getCurrentBuffer();
					String strBuffer = ((ERPBufferInfo)connectionInstance).getBuffer(currentBufferNumber);
					int offset = ((ERPBufferInfo)connectionInstance).getOffset(currentBufferNumber);
					StringBuffer sbtemp = new StringBuffer();					
					// An empty current buffer is first padded with offset spaces, so offset 3 and
					// file text "AB" give "   AB". A non-empty buffer ignores offset and gets the
					// text appended at its end.
					if(strBuffer == null){						
						for(int i= 0; i < offset; i ++){
							sbtemp.append(" ");	
						}
						sbtemp.append(sb.toString());
						strData = sbtemp.toString();
						((ERPBufferInfo)connectionInstance).setBuffers(currentBufferNumber, strData);						
					}else{						
						sbtemp.append(strBuffer);
						sbtemp.append(sb.toString());
												
						strData = sbtemp.toString();
						((ERPBufferInfo)connectionInstance).setBuffers(currentBufferNumber, strData);
					}
				}else{
					// A missing file returns "2" at once and leaves the buffer unchanged.
					return "2";
				}	
			}else{
				// Plain path branch: the same read and append as above, with the entry itself used
				// as the path.
				File sourceFile = new File(strData);
				if(sourceFile.exists()) {
					br = new BufferedReader(new FileReader(sourceFile));										
					sb = new StringBuffer();
					strData = br.readLine();
					while(strData != null) {
						sb.append(strData);
						strData = br.readLine();
					}
					int currentBufferNumber = ((ERPBufferInfo)connectionInstance).getCurrentBuffer();
					String strBuffer = ((ERPBufferInfo)connectionInstance).getBuffer(currentBufferNumber);
					int offset = ((ERPBufferInfo)connectionInstance).getOffset(currentBufferNumber);
					StringBuffer sbtemp = new StringBuffer();					
					if(strBuffer == null){						
						for(int i= 0; i < offset; i ++){
							sbtemp.append(" ");	
						}
						sbtemp.append(sb.toString());
						strData = sbtemp.toString();
						((ERPBufferInfo)connectionInstance).setBuffers(currentBufferNumber, strData);						
					}else{						
						sbtemp.append(strBuffer);
						sbtemp.append(sb.toString());										
						strData = sbtemp.toString();
						((ERPBufferInfo)connectionInstance).setBuffers(currentBufferNumber, strData);
					}
				}else{
					return "2";
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
			// Success never assigns strReturn, so the method returns null; "2" and "1007" are
			// returned only on failure.
			strReturn = "2";		
		}finally{
			if(br != null){
				try{
					br.close();
				}catch(Exception ce){
					ce.printStackTrace();
				}
			}
		}
		return strReturn;
	}
	
	/**
	 * Execute Method (Interface Type 이 MSG 일 경우 )
	 * 
	 */
	public String execute(Object commitInstance, Object bufferInfo){
		return null;
	}
	
	/**
	 * Source Strings Parsing.
	 */
	public void setTokens(StringTokenizer stk){
		super.setTokens(stk);
	}
	
	/**
	 * List Arguments.
	 * @param strArgs list of string.
	 * @throws java.lang.Exception
	 */
	private String[] getListArgs(String strArgs) throws Exception{
		StringTokenizer stk = null;
		try{
			// StringTokenizer skips empty fields, so "F$B2::10:5" yields three tokens and fails
			// the count check, while "F$B2:x:10:5" yields four.
			stk = new StringTokenizer(strArgs,":");
			String tempBuffer[] = new String[stk.countTokens()];
			if(tempBuffer.length != 4) throw new Exception("VALUE SET WAS WRONG");
			int i = 0;
			while(stk.hasMoreTokens()){
				tempBuffer[i] = stk.nextToken();
				i++;
			}
			return tempBuffer;
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Set Source Arguments.
	 * @param strSour source string.
	 * @throws java.lang.Exception
	 */
	private void setSrcArgs(String strSour[], ERPBufferInfo connectionInstance) throws Exception{
		try{
			int size = strSour.length;
			String strValue = null;
			for(int i=0; i<size; i++){
				strValue = strSour[i];
				switch(i){
					// Field 1 is skipped; for "F$B2:x:10:5" this sets buffer 2, start 10 and
					// length 5.
					case 0 :
						m_srcBufferNumber = getBufferNumber(strValue);
						break;
					case 1 :
						break;
					case 2 :
						m_srcStartIndex = Integer.parseInt(strValue);
						break;
					case 3 :
						m_srcDataLength = Integer.parseInt(strValue);
						break;
					default:
						throw new Exception("VALUE SET WAS WRONG");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Get Buffer Number.
	 * @param bufferNumber buffer number.
	 * @return int  - get buffer number.
	 */
	private int getBufferNumber(String bufferNumber){
		// Drops the first three characters and parses the rest, so "F$B2" gives 2; anything other
		// than digits after them throws NumberFormatException.
		return Integer.parseInt(bufferNumber.substring(3));	
	}
}
