/*
 * Turns an alert message into an SMS request file, uploads that file to an FTP server and then
 * trims the local folder. sendSMSFiletoFTP builds one text block per receiver. writeFile saves all
 * the blocks under a new timestamped name in SMS_FTP_FILEPATH, sendMessage uploads that file, and
 * checkFileCount then deletes the oldest local files. Every setting comes from the shared
 * SMSConfigHandler instance.
 */
package com.zentalin.eai.adapter.sms;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.Message;
import javax.jms.TextMessage;

public class SMSFTPSend {
	/**
	 * Static, so it holds the outcome of the latest upload by any instance. writeFile resets it to
	 * FAIL each time, and sendMessage sets it to SUCCESS only after the FTP put returns.
	 */
	public static String STATUS = "FAIL";
	private File m_file;
	private RandomAccessFile m_rdFile;
	private String m_time = null;

	static final int LOCAL_SIZE = 4096;
	static final String HeadOfFile = "EAI_";
	private LogHandler m_logHandler;

	public SMSFTPSend(Connector connector) {
		m_logHandler = connector.getLogHandler();
	}

	/**
	 * Deletes nDelCnt + 1 files, oldest first. writeFile passes SMS_FILE_MAX_COUNT + 1. With a
	 * maximum of 10 and 12 files, nDelCnt is 1, so two files go and 10 remain. With 10 files,
	 * nDelCnt is -1 and nothing is deleted.
	 */
	private void checkFileCount(String sFilePath, int nCount) {

		File fp = new File(sFilePath);
		File[] fList = fp.listFiles();
		int nDelCnt = fList.length - nCount;
		if (nDelCnt < 0) return;
		fList = sort(fList);

		for (int i = 0; i <= nDelCnt; i++) {
			fList[i].delete();
		}
	}

	/**
	 * Bubble sort in place by last-modified time, oldest first, so the lowest indexes hold the
	 * files that checkFileCount deletes.
	 */
	private File[] sort(File[] flist) {

		int length = flist.length;
		while (--length >= 0) {
			for (int i = 0; i < length; i++) {
				if (flist[i].lastModified() > flist[i + 1].lastModified()) {
					File tmp = flist[i];
					flist[i] = flist[i + 1];
					flist[i + 1] = tmp;
				}
			}
		}
		return flist;
	}
	
	public void sendSMSFiletoFTP(Message msg, String[][] receiver, String hostname)
			throws Exception {
			
		//여러 receiver의 데이터를 한번에 쌓아서 전송
		StringBuffer temp = new StringBuffer();
			
		int length = receiver.length;
	
		for (int i = 0; i < length; i++) {					
			String failMsg = ((TextMessage)msg).getText();				
			
			String date = msg.getStringProperty("Timestamp");
			
			// A null text ends the whole call before any file is written, even if earlier
			// receivers were valid.
			if(failMsg == null){
				return;
			}
			
			//receiver만 있는 경우는 메일 수신자등로 등록된 경우로 SMS로 전송하지 않는다.
			if(receiver[i][0] == null && receiver[i][1] == null)
				continue;				
			
			if(date != null){												
				failMsg += "("+date+")";					
			}																										
			
			failMsg = failMsg.replace('\r', ' ').replace('\n', ' ');
			// The Timestamp property is added before the 80-character cut, so a long text can lose
			// part or all of the date.
			if(failMsg.length() > 80) failMsg = failMsg.substring(0,80);					
			
			// Each receiver gets the same block of lines: two constant lines, the sender number,
			// the two receiver fields, the text, then two empty lines. If every receiver is
			// skipped, an empty file is still written and uploaded.
			temp.append("ea");
			temp.append("\n");
			temp.append("ACMECORP");
			temp.append("\n");
			temp.append(SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_SEND_PHONE_NO"));
			temp.append("\n");
			temp.append(receiver[i][0]);
			temp.append("\n");
			temp.append(receiver[i][1]);
			temp.append("\n");
			temp.append(failMsg);
			temp.append("\n");
			temp.append("\n");
			temp.append("\n");					
		}				
		
		writeFile(temp.toString());								
	}


	/**
	 * The file name carries a millisecond timestamp. If a file of that name already exists, the
	 * seek to its length makes the write append. Failures are logged rather than thrown, and the
	 * path is returned either way.
	 */
	private String writeFile(String fileBody) throws Exception {
		STATUS = "FAIL";
				
		m_time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		
		StringBuffer buff = new StringBuffer();	
		
        buff.append(HeadOfFile);
        buff.append(m_time);
		buff.append(".sms");
		
		StringBuffer fullPath = new StringBuffer();
			
		fullPath.append(
			SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_FILEPATH"));
		
		fullPath.append(File.separator);
		fullPath.append(buff.toString());
		
		try {
			m_file = new File(fullPath.toString());

			m_rdFile = new RandomAccessFile(fullPath.toString(), "rw");
			m_rdFile.seek(m_file.length());
			
			// Decoding the EUC-KR bytes as ISO-8859-1 gives one char per byte, and writeBytes
			// keeps the low byte of each char, so the EUC-KR bytes reach the file unchanged.
			String contentString = new String(fileBody.getBytes("EUC_KR"), "8859_1");

			m_rdFile.writeBytes(contentString);

			m_logHandler.logMessage(1, "", "", "wrote sms message to file.");
			
			sendMessage(fullPath.toString(), buff.toString());
			
			m_logHandler.logMessage(1, "", "", "Sent sms File to FTP:: "+fullPath);

			// Trimming runs after the upload. The new file is the newest one, so it is kept.
			checkFileCount(
					SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_FILEPATH"),
						Integer.parseInt(
								SMSConfigHandler.getConfigHandlerInstance().
									getProperty("SMS_FILE_MAX_COUNT"))+1);
			
		} catch (Exception e) {
			m_logHandler.logMessage(getClass().getName(),e);			
		} finally {
			try {
				m_rdFile.close();

			} catch (Exception f) {
				m_logHandler.logMessage(getClass().getName(),f);				
			}
		}
		return fullPath.toString();
	}

	private void sendMessage(String sourceFile, String targetFile) {
	
		FTPClient ftp = null;
					
		String local_file = sourceFile;
		
		try {

			// Port 21 is fixed. A null or empty SMS_FTP_DIRECTORY falls back to ".", the directory
			// the server gives after login.
			ftp =
				new FTPClient(
						SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_SERVER"),
						
						21);							
									
			ftp.login(					
					SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_USER"),
					SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_PASSWD"));
								
			m_logHandler.logMessage(1,"","","Connected to Ftp server: "+SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_SERVER"));
			
			String dir = SMSConfigHandler.getConfigHandlerInstance().getProperty("SMS_FTP_DIRECTORY");
			
			if(dir == null || dir.equalsIgnoreCase("")){
				dir = ".";
			}												
			
			ftp.chdir(dir);
								
			File fl = new File(local_file);
			if (!fl.exists())
					throw new IOException(
						"File \"" + local_file + "\" not found.");
			
			ftp.setType(FTPTransferType.ASCII);
			ftp.setConnectMode(FTPConnectMode.ACTIVE);
			
			m_logHandler.logMessage(1,"","","Setted ftp type as ascii.");
					
			ftp.put(sourceFile, targetFile);	
			STATUS = "SUCCESS";

			m_logHandler.logMessage(1,"","","Sent file to FTP successfully.");
									
			m_logHandler.logMessage(1,"","","quit the ftp connection");
											
		} catch (Throwable th) {
			// Throwable is caught so that an upload failure never reaches the caller, and STATUS
			// stays FAIL.
			m_logHandler.logMessage(getClass().getName(),th);			
			m_logHandler.logMessage(1,"","","Error during FTP :: "+th.getMessage());			
		} finally {
			try {
				// Errors from quit are ignored, including the one from a null client when the
				// constructor failed.
				ftp.quit();
			} catch (Exception ex) {
			}			
		}
	}
}
