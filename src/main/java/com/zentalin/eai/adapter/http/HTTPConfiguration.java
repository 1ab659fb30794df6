/*
 * Looks up URL entries by ID from the list file named in the URL_LIST_FILE property and caches
 * each result in a Hashtable. A cache miss reads and parses the whole file with CfgProperties.
 * reloadIfdFiles empties the cache, so the next lookups read the file again.
 */
package com.zentalin.eai.adapter.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * HTTP 어댑터에서 사용하는 Configuration 관리자입니다.
 */
public class HTTPConfiguration {

	/**
	 * 호출식별자(METHOD,URL) 리스트 파일을 담을 hashtable
	 */
	private Hashtable m_hashCfgProperties;

	private String m_strCfgFile;

	public HTTPConfiguration() {
		m_hashCfgProperties = new Hashtable();
	}

	/**
	 * 호출식별자(METHOD,URL) 리스트 파일을 다시 로드한다.
	 */
	public void reloadIfdFiles() {
		// Drops only the cached entries, so later misses pick up any edits to the file.
		m_hashCfgProperties.clear();
	}

	/**
	 * 호출식별자의 URL정보를 읽어온다.
	 * @param planProperties 프로그램 설정정보 집합
	 * @param infoID 호출식별자 ID (key)
	 * @return String 호출식별자에 해당하는 URL정보
	 * @throws Exception
	 */
	public String readIFDFile(Properties planProperties, String infoID)
			throws Exception {

		if (m_hashCfgProperties.containsKey(infoID)) {
			return (String) m_hashCfgProperties.get(infoID);
		} else {
			String strCfgInfo = null;
			CfgProperties property = new CfgProperties();
			// The file path is re-read from the caller's properties on every miss, so each call
			// can point at a different file.
			m_strCfgFile = planProperties.getProperty("URL_LIST_FILE");

			FileInputStream ifStream = null;
			try {
				ifStream = new FileInputStream(m_strCfgFile);
			} catch (IOException ioe) {
				throw new Exception(
						"HTTP_FILE_LODAD_ERROR :: Can not load Configuration file : "
								+ m_strCfgFile);
			}

			try {
				property.load(ifStream);

				strCfgInfo = property.getProperty(infoID);
				// Hashtable rejects null values, so an ID missing from the file raises
				// NullPointerException here, which becomes the HTTP_IFD_INFO_ERROR below.
				m_hashCfgProperties.put(infoID, strCfgInfo);
			} catch (IOException e) {
				throw new Exception(
						"HTTP_FILE_LODAD_ERROR :: Can not load Configuration file : "
								+ m_strCfgFile);
			} catch (NullPointerException npe) {
				throw new Exception(
						"HTTP_IFD_INFO_ERROR :: There is no url info in url list configuration file. : ["
								+ infoID + "]" + m_strCfgFile);
			} catch (Exception e) {
				throw new Exception(
						"HTTP_FILE_LODAD_ERROR :: Can not load Configuration file : "
								+ m_strCfgFile);
			} finally {
				// The stream is closed on both success and error paths, and any failure to close
				// is ignored.
				try {
					ifStream.close();
				} catch (IOException e) {
				}
			}

			return strCfgInfo.trim();
		}
	}

}
