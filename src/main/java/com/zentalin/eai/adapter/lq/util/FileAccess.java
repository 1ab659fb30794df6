package com.zentalin.eai.adapter.lq.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds one stream pair per mode. openFile fills only the fields for the chosen mode and access;
 * getters for anything not opened return null.
 */
public class FileAccess {

	private FileOutputStream m_fileOutputStream=null;
	private DataOutputStream m_dataOutputStream=null;
	
	private FileInputStream m_fileInputStream=null;
	private DataInputStream m_dataInputStream=null;
	
	private FileWriter m_fileWriter=null;
	private BufferedWriter m_bufferedWriter=null;
	
	private FileReader m_fileReader=null;
	private BufferedReader m_bufferedReader=null;
	
	private RandomAccessFile m_randomAccessFile=null;
	
	/**
	 * <p>소스 파일(Local File System) 접근 Open</p>
	 * <p>파일 타입, 파일 접근 여부 파라미터 설정 수신,</p>
	 * <p>Stream 생성</p>
	 * <p>FILE_TEXT_MODE : BufferedWriter, BufferedReader 생성</p>
	 * <p>FILE_BYTE_MODE : DataOutputStream, DataInputStream 생성</p>
	 * <p>FILE_RANDOM_MODE : RandomAccessFile 생성</p>
	 * 
	 * <p>정의 파라미터</p>
	 * <p>fileType : 생성할 Stream</p>
	 * <p>sourceFile : Open할 소스 파일 객체</p>
	 * <p>accessMode : 파일 Read/Write</p>
	 */
	public void openFile(File sourceFile, short fileType, String accessMode ) throws IOException {
		try {
			// A fileType other than the three constants matches no case, so nothing is opened and
			// no error is raised.
			switch(fileType) {
				case IFileAccessConstants.FILE_TEXT_MODE :
					// The match is exact and case-sensitive, so a null or any other accessMode
					// (including "rw") opens nothing in text and byte modes.
					if(IFileAccessConstants.FILE_WRITE_MODE.equals(accessMode)) {
						// FileWriter and FileOutputStream replace the existing file content.
						m_fileWriter = new FileWriter(sourceFile);
						m_bufferedWriter = new BufferedWriter(m_fileWriter);
					}
					if(IFileAccessConstants.FILE_READ_MODE.equals(accessMode)) {
						m_fileReader = new FileReader(sourceFile);
						m_bufferedReader = new BufferedReader(m_fileReader);
					}
					break;
				case IFileAccessConstants.FILE_BYTE_MODE :
					if(IFileAccessConstants.FILE_WRITE_MODE.equals(accessMode)) {
						m_fileOutputStream = new FileOutputStream(sourceFile);
						m_dataOutputStream = new DataOutputStream(m_fileOutputStream);
					}
					if(IFileAccessConstants.FILE_READ_MODE.equals(accessMode)) {
						m_fileInputStream = new FileInputStream(sourceFile);
						m_dataInputStream = new DataInputStream(m_fileInputStream);
					}
					break;
				case IFileAccessConstants.FILE_RANDOM_MODE :
					// Random mode ignores accessMode and always opens read-write, which creates
					// the file if it does not exist.
					m_randomAccessFile = new RandomAccessFile(sourceFile, IFileAccessConstants.FILE_RW_MODE);
					break;
			}
		} catch ( IOException e ) {
			System.out.println("Failed to prepare File I/O Resources...");
			// Rethrown unchanged, so the caller still gets the original IOException.
			throw e;
		}
	}

	/**
	 * Stream 객체 참조 입수
	 */
	public DataOutputStream getDataOutputStream() {
		return m_dataOutputStream;
	}
	
	/**
	 * Stream 객체 참조 입수
	 */
	public DataInputStream getDataInputStream() {
		return m_dataInputStream;
	}
	
	/**
	 * Stream 객체 참조 입수
	 */
	public BufferedWriter getBufferedWriter() {
		return m_bufferedWriter;
	}
	
	/**
	 * Stream 객체 참조 입수
	 */
	public BufferedReader getBufferedReader() {
		return m_bufferedReader;
	}
	
	/**
	 * Stream 객체 참조 입수
	 */
	public RandomAccessFile getRandomAccessFile() {
		return m_randomAccessFile;
	}
	
	/**
	 * BufferedWriter, FileWriter Close
	 */
	public void closeWriter() {
		try {
			// Call only after openFile in text write mode, otherwise the field is null. Flushing
			// first pushes buffered text to the file before it is closed. Close failures are
			// printed, not thrown; a flush failure closes the file and is thrown unchecked.
			m_bufferedWriter.flush();
		} catch (IOException e) {
			System.out.println("Writer flush failed...");
			try {
				m_fileWriter.close();
			} catch (IOException ce) {
				System.out.println("Writer close failed...");
			}
			throw new RuntimeException(e);
		}
		try {
			m_bufferedWriter.close();
			m_fileWriter.close();
		} catch (IOException e) {
			System.out.println("Writer close failed...");
		}
	}
	
	/**
	 * BufferedReader, FileReader Close
	 */
	public void closeReader() {
		try {
			// Call only after openFile in text read mode, otherwise the field is null.
			m_bufferedReader.close();
			m_fileReader.close();
		} catch (IOException e) {
			System.out.println("Reader close failed...");
		}
	}
	
	/**
	 * DataOutputStream, FileOutputStream Close
	 */
	public void closeOutput() {
		try {
			// Call only after openFile in byte write mode. Buffered bytes are flushed before
			// closing.
			m_dataOutputStream.flush();
			m_dataOutputStream.close();
			m_fileOutputStream.close();
		} catch (IOException e) {
			System.out.println("OutputStream close failed...");
		}
	}
	
	/**
	 * DataInputStream, FileInputStream Close
	 */
	public void closeInput() {
		try {
			// Call only after openFile in byte read mode.
			m_dataInputStream.close();
			m_fileInputStream.close();
		} catch (IOException e) {
			System.out.println("InputStream close failed...");
		}
	}
	
	/**
	 * RandomAccessFile Close
	 */
	public void closeRandomAccess() {
		try {
			// Call only after openFile in random mode.
			m_randomAccessFile.close();	
		} catch (IOException e) {
			System.out.println("RandomAccessFile close failed...");
		}
	}
	
}
