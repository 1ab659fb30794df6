/*
 * Shifts or sets the offset of a numbered buffer in an ERPBufferInfo, then makes that buffer
 * current. With two arguments, the sign of the second picks the change: "+5" adds 5, "-5"
 * subtracts 5 and "5" sets 5. One argument does nothing and other counts only print a message;
 * parse or buffer errors return "1007".
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPBufferInfo;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 기준위치지정(SETBASE) 구현
 *
 */
public class SetBase extends ERPDBScriptLanguage{
 
	public String execute(Object obj){
		String retStr = "0000";
		try{
			ArrayList listArgs = super.getExecuteList();
			String tempStr;
			int size = listArgs.size();
			switch(size){
			case 1:
				break;
			case 2:
				// The buffer number here is a plain integer, with no prefix to strip.
				int bufNumber = Integer.parseInt((String)listArgs.get(0));
				tempStr = (String)listArgs.get(1);
				if(tempStr.startsWith("+")){
					int offset = Integer.parseInt(tempStr.substring(1));
					((ERPBufferInfo)obj).increaseOffset(bufNumber, offset);
				}else if(tempStr.startsWith("-")){
					int offset = Integer.parseInt(tempStr.substring(1));
					((ERPBufferInfo)obj).decreaseOffset(bufNumber, offset);
				}else{
					int offset = Integer.parseInt(tempStr);
					((ERPBufferInfo)obj).changeOffset(bufNumber, offset);
				}
				((ERPBufferInfo)obj).setCurrentBuffer(bufNumber);
				break;
			default:
				System.out.println("SETBASE 설정 오류");
			}
		}catch(Exception e){
			e.printStackTrace();
			retStr = "1007";
		}
		return retStr;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
	
	public String execute(Object obj1, Object obj2){
		return null;
	}
}
