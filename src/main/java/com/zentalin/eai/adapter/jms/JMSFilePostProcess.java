/*
 * Applies the post-processing action named in the interface file properties to a handled file:
 * delete it, copy or move it into a post-processing directory, or do nothing. Before copying or
 * moving, the directory is pruned to a configured count by deleting its oldest entries by
 * modification time, using sort and postProcessingFileCount. Name clashes are resolved either by
 * overwriting or by inserting a timestamp through appendTimeStamp. Copies are made by copyFile in
 * fixed-size chunks.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class JMSFilePostProcess {
	private LogHandler m_logHandler;

	/**
	 * <p/>
	 * JMSFilePostProcess()
	 *
	 * @param connector <p/>
	 */
	public JMSFilePostProcess(Connector connector) {
		m_logHandler = connector.getLogHandler();
	}

	/**
	 * <p/>
	 * handlePostProcessing()
	 *
	 * @param fileProp<p/>
	 * @param path <p/>
	 * @param fileName <p/>
	 * @throws java.lang.Exception 
	 */
	protected void handlePostProcessing(Properties fileProp, String path, String fileName)
			throws Exception {
		String filePathName = path + File.separator + fileName;
		String action = fileProp.getProperty("POST_PROCESSING_ACTION");

		// No POST_PROCESSING_ACTION, or NO_ACTION in any case, leaves the file untouched; anything
		// other than DELETE, MOVE or COPY is rejected.
		if (action == null) {
			return;
		}
		action = action.trim();

		if (action.toUpperCase().equalsIgnoreCase("NO_ACTION")) {
			return;
		}
		if (!action.toUpperCase().equalsIgnoreCase("DELETE")
				&& !action.toUpperCase().equalsIgnoreCase("MOVE")
				&& !action.toUpperCase().equalsIgnoreCase("COPY")) {
			throw new Exception("INVALID ACTION FOR POST PROCESSING");
		}

		//now we can do action, delete, copy or move.
		File fSorce = new File(filePathName);
		// DELETE does not return after deleting; control falls through, so a
		// POST_PROCESSING_DIRECTORY is still required and still pruned, and its absence raises an
		// exception after the file is already gone.
		if (action.toUpperCase().equalsIgnoreCase("DELETE")) {
			try {
				fSorce.delete();
				m_logHandler.logMessage(1,
						null,
						"NORMAL",
						"EAI_114",
						"Deleting File",
						null,
						null,
						null);
			} catch (Exception e) {
				throw new Exception("Error deleting file");
			}
		}
		String postProcessingDirectory = null;
		String fileNm = null;
		postProcessingDirectory = fileProp.getProperty("POST_PROCESSING_DIRECTORY");
		fileNm = fileProp.getProperty("POST_PROCESSING_FILE_NAME");

		if (fileNm == null) {
			fileNm = fileName;
		}

		if (postProcessingDirectory != null) {
			if (!(new File(postProcessingDirectory)).exists()) {
				throw new Exception(
						"Post processing directory specified in IFD file does not exist");
			}

			int fileCnt = 1;
			try {
				// A missing or non-numeric POST_PROCESSING_FILE_COUNT is rejected; the count must
				// be given whenever a directory is.
				fileCnt = Integer
						.parseInt(fileProp.getProperty("POST_PROCESSING_FILE_COUNT"));
			} catch (Exception e) {
				throw new Exception(
						"Invalid Post processing directory file count specified in IFD file");
			}
			try {
				postProcessingFileCount(postProcessingDirectory, fileCnt);
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}

			if (action.equalsIgnoreCase("COPY")) {
				try {
					if (fileNm == null || fileNm.trim().equals("")) {
						fileNm = fileName;
					}

					String destFileName = postProcessingDirectory + File.separator + fileNm;
					File destFile = new File(destFileName);
					String isOverWrite = fileProp.getProperty("POST_PROCESSING_OVERWRITE");

					if (destFile.exists()) {
						// For COPY an existing target is overwritten unless
						// POST_PROCESSING_OVERWRITE is missing or FALSE, so any other value
						// overwrites; copyFile truncates the target first.
						if (isOverWrite == null || isOverWrite.toUpperCase().equalsIgnoreCase("FALSE")) {
							String fName = appendTimeStamp(destFileName);
							destFile = new File(fName);
						}
					}
					copyFile(fSorce, destFile);
					m_logHandler.logMessage(1,
							null,
							"NORMAL",
							"EAI_114",
							"Copying File:" + destFile,
							null,
							null,
							null);
				} catch (Exception e) {
					throw new Exception("Error copying file");
				}
			} else if (action.equalsIgnoreCase("MOVE")) {
				try {
					if (fileNm == null || fileNm.trim().equals("")) {
						fileNm = fileName;
					}

					String destFileName = postProcessingDirectory + File.separator + fileNm;
					File destFile = new File(destFileName);
					if (destFile.exists()) {
						String overWrite = fileProp.getProperty("POST_PROCESSING_OVERWRITE");
						// For MOVE only the value TRUE, in any case, replaces an existing target;
						// otherwise the timestamped name is used.
						if (overWrite != null && overWrite.equalsIgnoreCase("TRUE")) {
							destFile.delete();
							if (!fSorce.renameTo(destFile)) {
								throw new Exception("Error Moving File");
							}
						} else {
							String fName = appendTimeStamp(destFileName);
							destFile = new File(fName);
							if (!fSorce.renameTo(destFile)) {
								throw new Exception("Error Moving File");
							}
						}
					} else if (!destFile.equals(fSorce)) {
						if (!fSorce.renameTo(destFile)) {
							throw new Exception("Error Moving File");
						}
					} else {
						// Reached only when nothing exists at the destination and the destination
						// names the same path as the source; nothing is moved or logged.
						return;
					}
					m_logHandler.logMessage(1,
							null,
							"NORMAL",
							"EAI_114",
							"Moving File:" + destFile,
							null,
							null,
							null);
				} catch (Exception e) {
					// Every failure in the move, including a failed rename, surfaces with the same
					// generic message.
					throw new Exception("Error Moving File");
				}
			}
		} else {
			throw new Exception("Post processing directory not specified in IFD file");
		}
	}

	/**
	 * <p>
	 * appendTimeStamp)
	 * </p>
	 * 
	 * @param fileName
	 * @return String <p>
	 */
	protected String appendTimeStamp(String fileName) {
		// "a.txt" becomes "a_<yyyyMMddHHmmssSSS>.txt". With no dot in the file name, the index
		// is -1, substring throws, and the stamp goes at the end.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String timeStamp = formatter.format(date);

		try {
			int dot = fileName.lastIndexOf(".");
			// A dot in a directory part is ignored: for "/data.v1/report" lastIndexOf gives 5,
			// which is below 15 - 6 = 9, so dot becomes -1 and the stamp is appended at the end.
			if (dot < fileName.length() - new File(fileName).getName().length()) {
				dot = -1;
			}
			String s1 = fileName.substring(0, dot);
			String s2 = fileName.substring(dot);
			fileName = s1 + "_" + timeStamp + s2;
		} catch (Exception e) {
			fileName = fileName + "_" + timeStamp;
		}
		return fileName;
	}

	/**
	 * <p>
	 * copyFile()
	 * </p>
	 * 
	 * @param source
	 * @param destination
	 * <p>
	 * @throws Exception 
	 */
	protected void copyFile(File source, File destination) throws Exception {
		RandomAccessFile raSource = null;
		RandomAccessFile raDest = null;
		try {
			raSource = new RandomAccessFile(source, "r");
			raDest = new RandomAccessFile(destination, "rw");
			// Truncating first matters when overwriting a longer existing file, whose tail would
			// otherwise remain after the copy.
			raDest.setLength(0);

			long totalRead = 0;
			long totalFileLength = raSource.length();

			while (totalRead < totalFileLength) {
				// Each pass reads up to 100 KB from the offset already copied and writes the same
				// count at the same offset in the destination; a short final read is copied into
				// an exact-length array so the unfilled rest of the buffer is not written.
				raSource.seek(totalRead);
				int bfSize = 102400;
				byte[] bf = new byte[bfSize];
				byte[] destBf = null;
				int length = raSource.read(bf);
				if (length < bfSize) {
					destBf = new byte[length];
					System.arraycopy(bf, 0, destBf, 0, length);
				} else {
					destBf = new byte[bf.length];
					System.arraycopy(bf, 0, destBf, 0, bf.length);
				}
				totalRead += length;
				if (length > 0) {
					raDest.seek(totalRead - length);
					raDest.write(destBf);
				}
			}
		} catch (Exception e) {
			throw new Exception("JMS Sender could not copy the sourceFile");
		} finally {
			try {
				if (raDest != null) {
					raDest.close();
				}
				if (raSource != null) {
					raSource.close();
				}
			} catch (Exception ee) {
				throw new Exception("JMS Sender could not copy the sourceFile");
			}
		}
	}

	/**
	 * <p>
	 * postProcessingFileCount()
	 * </p>
	 * 
	 * @param postProcessingDirectory
	 * @param fileCount
	 * <p>
	 * @throws Exception 
	 */
	protected void postProcessingFileCount(String postProcessingDirectory, int fileCount)
			throws Exception {
		File dir = new File(postProcessingDirectory);
		File fRemove[] = dir.listFiles();
		int count = fRemove.length;
		// Deletes delCount + 1 of the oldest entries, leaving room for the file about to be added.
		// With a limit of 5 and 7 entries, 3 are deleted and 4 remain; with 3 entries nothing is
		// deleted. Subdirectories are counted too.
		int delCount = count - fileCount;

		if (delCount < 0) {
			return;
		}
		File fSort[] = null;
		fSort = sort(fRemove);
		for (int i = 0; i <= delCount; i++) {
			fSort[i].delete();
		}
	}

	/**
	 * <p>
	 * sort()
	 * </p>
	 * 
	 * @param ff
	 * @return File[] <p>
	 * @throws Exception 
	 */
	protected File[] sort(File ff[]) throws Exception {
		File ft;

		// Bubble sort in place by lastModified ascending, so the oldest entries come first; the
		// array passed in is itself reordered and returned.
		for (int i = ff.length; --i >= 0;) {
			for (int j = 0; j < i; j++) {
				if (ff[j].lastModified() > ff[j + 1].lastModified()) {
					ft = ff[j];
					ff[j] = ff[j + 1];
					ff[j + 1] = ft;
				}
			}
		}
		return ff;
	}
}
