/*
 * Copies a run of bytes from one numbered buffer of an ERPBufferInfo into another. execute takes
 * three script arguments: the first is the target spec and the third is the source spec, and each
 * is split into four colon-separated fields. setSrcArgs and setDescArgs store the parsed numbers
 * in instance fields that changeValue then reads, so both must run first. Any failure returns
 * "1006".
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPBufferInfo;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *SET 문장 구현
 * 
 */
public class Set extends ERPDBScriptLanguage{
	
	private int m_srcBufferNumber;
	private int m_descBufferNumber;
	private int m_srcStartIndex;
	private int m_srcDataLength;
	private int m_descStartIndex;
	
	public String execute(Object obj){
		String retStr = "0000";
		try{
			ArrayList argsList = super.getExecuteList();
			// Other argument counts only print a message and still return "0000".
			if(argsList.size() == 3){
				/* SET 대상 부분의 인자를 String[] 타입으로 변환 */
				String[] descArgs = getListArgs((String)argsList.get(0));
				/* TO 부분(원본)의 인자를 전역변수로 매핑 */
				setSrcArgs(getListArgs((String)argsList.get(2)), (ERPBufferInfo)obj);
				/* SET 대상 부분의 인자를 전역변수로 매핑 */
				setDescArgs(descArgs, (ERPBufferInfo)obj);
				/* 원본 버퍼의 값을 대상 버퍼로 복사 */
				changeValue((ERPBufferInfo)obj);
			}else{
				System.out.println("SET 설정 오류");
			}
		}catch(Exception e){
			e.printStackTrace();
			retStr = "1006";
		}
		return retStr;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
	
	/**
	 * ':' 로 구분된 4개의 인자를 문자열 배열로 만든다
	 * @param String argsStr
	 * @return String[]
	 */
	private String[] getListArgs(String argsStr) throws Exception{
		String[] tempStr = null;
		int j = 0;
		try{
			StringTokenizer st = new StringTokenizer(argsStr, ":");
			int cnt = st.countTokens();
			// For example "ABC2:Q:10:5" gives four tokens; empty fields vanish because
			// StringTokenizer skips repeated colons, so "ABC2::10:5" throws.
			if(cnt != 4){
				throw new Exception("VALUE SET WAS WRONG");
			}
			tempStr = new String[cnt];
			while(st.hasMoreTokens()){
				tempStr[j] = st.nextToken();
				j++;
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return tempStr;
	}
	
	private void setSrcArgs(String[] args, ERPBufferInfo errInfo) throws Exception{
		int j = 0;
		try{
			for(int i = 0, cnt = args.length; i < cnt; i++){
				switch(i){
				case 0:
					m_srcBufferNumber = getBufferNumber(args[i]);
					break;
				case 1:
					break;
				case 2:
					m_srcStartIndex = Integer.parseInt(args[i]);
					break;
				case 3:
					m_srcDataLength = Integer.parseInt(args[i]);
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
	
	private void setDescArgs(String[] args, ERPBufferInfo errInfo) throws Exception{
		int j = 0;
		try{
			// The target's fourth field is skipped, so the copy length always comes from the
			// source spec.
			for(int i = 0, cnt = args.length; i < cnt; i++){
				switch(i){
				case 0:
					m_descBufferNumber = getBufferNumber(args[i]);
					break;
				case 1:
					break;
				case 2:
					m_descStartIndex = Integer.parseInt(args[i]);
					break;
				case 3:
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
	
	private int getBufferNumber(String bufStr){
		// Drops the first three characters and parses the rest, so "ABC12" gives 12.
		return Integer.parseInt(bufStr.substring(3));
	}
	
	/**
	 * 실제 버퍼의 값을 바꿔준다
	 * @throws Exception
	 */
	private void changeValue(ERPBufferInfo errInfo) throws Exception{
		try{
			byte[] src = errInfo.getBuffer(m_srcBufferNumber).getBytes();
			byte[] desc = errInfo.getBuffer(m_descBufferNumber).getBytes();
			// Indexes count bytes in the platform charset; e.g. source start 2, length 3 and
			// target start 5 copy src[2..4] into desc[5..7]. An index outside either array throws,
			// which gives "1006", and the target keeps its length.
			for(int i = 0; i < m_srcDataLength; i++){
				desc[m_descStartIndex + i] = src[m_srcStartIndex + i];
			}
			errInfo.setBuffers(m_descBufferNumber, new String(desc));
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}

	public String execute(Object obj1, Object obj2){
		return null;
	}
}
