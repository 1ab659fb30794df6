/*
 * Appends one-line event messages to a Tivoli log file through a single shared instance. The file
 * name starts as log.txt until setTivoliFile replaces it. Each writeLogInFile call opens the file,
 * seeks to its end, writes the message and a newline as EUC-KR bytes, and closes it, so no handle
 * stays open between calls.
 */
package com.zentalin.eai.adapter.sms;

import java.io.RandomAccessFile;

/**
 * 파일출력 형식으로, Tivoli 로그파일에 기록함.
 */
public class SMSLogForTivoli {
	private static SMSLogForTivoli logTivoli;
	private static String m_fileName;
	private RandomAccessFile m_file;
	private RandomAccessFile m_raFile= null;
	
	static {
		logTivoli = new SMSLogForTivoli();
		m_fileName = "log.txt";
	}
	
	private SMSLogForTivoli(){
	}

	public static void setTivoliFile(String fileName) {
		m_fileName = fileName;
	}

	/**
	 * Singleton 형태로서, 객체 Instance를 리턴한다.
	 */
	public static SMSLogForTivoli getLogForTivoliInstance() {
		return logTivoli;
	}
	

	/**
	 * 로그파일을 열고 파일 끝으로 이동한다.
	 */
	private RandomAccessFile getRandomFile(){
		try 
			{
			m_file = new RandomAccessFile(m_fileName, "rw");
			m_file.seek(m_file.length());
			}
		catch (Exception ex) { 
			throw new IllegalStateException("Can not open Tivoli Log file: " + m_fileName, ex);
			
		
		}
		return m_file;		
	}
		
	/**
	 * Synchronized so lines from concurrent callers do not interleave. An open failure escapes as
	 * IllegalStateException, and a write failure becomes a plain Exception that drops its cause.
	 */
	public synchronized boolean writeLogInFile(String message) throws Exception{
		
		m_raFile = this.getRandomFile();
		
		try{
			String contentString = new String(message.getBytes("EUC_KR"), "8859_1");
			
			m_raFile.writeBytes(contentString + "\n");
				
		} catch(Exception ex){		
			throw new Exception("Can not write Tivoli Log file.");		
		} finally {
			try {m_raFile.close();
			} catch(Exception ex){ }
		}
		return true;
	}
}
