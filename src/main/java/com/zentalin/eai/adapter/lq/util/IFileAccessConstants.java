package com.zentalin.eai.adapter.lq.util;

public interface IFileAccessConstants {

	/**
	 * Define file IO stream mode,
	 * 
	 * FILE_TEXT_MODE : BufferedWriter, BufferedReader
	 * FILE_BYTE_MODE : DataOutputStream , DataInputStream 
	 * FILE_RANDOM_MODE : RandomAccessFile
	 */
	public static final short FILE_TEXT_MODE=1;
	public static final short FILE_BYTE_MODE=2;
	public static final short FILE_RANDOM_MODE=3;
	
	/**
	 * "w" and "r" pick the direction for text and byte modes. "rw" is passed only to
	 * RandomAccessFile.
	 */
	public static final String FILE_WRITE_MODE="w";
	public static final String FILE_READ_MODE="r";
	public static final String FILE_RW_MODE="rw";
	
}
