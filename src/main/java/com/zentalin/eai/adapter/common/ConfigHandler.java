/*
 * Serves adapter configuration to the whole process through one instance, built in the static
 * initializer, that owns a CFGProperty and a cache of interface definitions. loadCFG fills the
 * CFGProperty, and the link, common and monitor accessors delegate to it, so they need loadCFG to
 * have run first. Interface definitions are read lazily on first request from
 * <EAI_BASE_DIRECTORY>/config/ifd/<interfaceId>.ifd and kept by id afterwards.
 */
package com.zentalin.eai.adapter.common;

import com.zentalin.eai.adapter.exception.ConfigLoadException;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.IFDLoadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ConfigHandler {

	private static ConfigHandler m_configHandler = null;
	private CFGProperty m_cfgProperty = null;
	/**
	 * Interface id to loaded IFDProperty; entries are added only through setIFDProperty and never
	 * removed.
	 */
	private Hashtable m_IFDProperties = null;

	static {
		m_configHandler = new ConfigHandler();
	}

	private ConfigHandler() {
		m_cfgProperty = new CFGProperty();
		m_IFDProperties = new Hashtable();
	}

	/**
	 * Every catch rethrows the same object, so callers see exactly what CFGProperty.load threw.
	 */
	public void loadCFG(String cfgAbsoluteFilePath) throws Exception {
		try {
			m_cfgProperty.load(cfgAbsoluteFilePath);
		} catch (com.zentalin.eai.adapter.exception.ConfigLoadException e) {
			throw e;
		} catch (com.zentalin.eai.adapter.exception.ConfigSetException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * With base directory /eai and id IF001 on Unix, this reads /eai/config/ifd/IF001.ifd. The
	 * stream is closed even if parsing fails, and errors are rethrown carrying only their message.
	 */
	private void loadIFD(String interfaceId) throws Exception {
		try {
			IFDProperty tmpProp = new IFDProperty();

			String ifdFilePath = getIFDFilePath();
			ifdFilePath += File.separatorChar + interfaceId + ".ifd";

			FileInputStream fin = new FileInputStream(ifdFilePath);

			try {
				tmpProp.load(fin);
			} finally {
				fin.close();
			}

			setIFDProperty(interfaceId, tmpProp);

		} catch (java.io.FileNotFoundException e) {
			throw new FileNotFoundException(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * A cached id is returned without touching the file again. A missing file or any load error
	 * becomes IFDLoadException.
	 */
	public Properties getIFDProperty(String interfaceId) throws Exception {

		Properties tmpProp = null;
		try {
			if (m_IFDProperties.containsKey(interfaceId)) {
				tmpProp = (Properties) (m_IFDProperties.get(interfaceId));
			} else {
				loadIFD(interfaceId);
				tmpProp = (Properties) (m_IFDProperties.get(interfaceId));
			}

		} catch (java.io.FileNotFoundException e) {
			throw new com.zentalin.eai.adapter.exception.IFDLoadException(e.getMessage());
		} catch (Exception e) {
			throw new com.zentalin.eai.adapter.exception.IFDLoadException(e.getMessage());
		}

		return tmpProp;
	}

	/**
	 * Skips null keys and values, which a Hashtable would reject.
	 */
	private void setIFDProperty(String key, Properties value) {
		try {
			if ((key != null) && (value != null)) {
				m_IFDProperties.put(key, value);
			}
		} catch (Exception e) {
		}
	}

	public static ConfigHandler getInstance() {
		return m_configHandler;
	}

	/**
	 * Throws NullPointerException before loadCFG, because the link table is still null.
	 */
	public int getLinkCount() {
		return m_cfgProperty.getLinkProperties().size();
	}

	public Properties getSourceProperty(String linkName, String sourceName) throws Exception {
		return m_cfgProperty.getSourceProperty(linkName, sourceName);
	}

	public Properties getDestinationProperty(String linkName, String destinationName) throws Exception {
		return m_cfgProperty.getDestinationProperty(linkName, destinationName);
	}

	public LinkProperty getLinkProperty(String name) throws Exception {
		return (LinkProperty) m_cfgProperty.getLinkProperties().get(name);
	}

	public Hashtable getLinkProperties() {
		return m_cfgProperty.getLinkProperties();
	}

	/**
	 * Any exception while reading the common set is swallowed, leaving the result null.
	 */
	private String getIFDFilePath() {
		String ifdFilePath = null;
		try {

			String baseDirectory = (String) (m_cfgProperty.getCommonProperties().get("EAI_BASE_DIRECTORY"));
			ifdFilePath = baseDirectory + File.separatorChar + "config";
			ifdFilePath += File.separatorChar + "ifd";
		} catch (Exception e) {

		}

		return ifdFilePath;
	}

	public Enumeration getLinkNames() {
		return m_cfgProperty.getLinkProperties().keys();
	}

	public Properties getCommonProperty() {
		return m_cfgProperty.getCommonProperties();
	}

	public String getCommonProperty(String key) {
		return m_cfgProperty.getCommonProperties(key);
	}

	public Properties getMonitorProperty() {
		return m_cfgProperty.getMonitorProperties();
	}

	public String getConfigFileName() {
		return m_cfgProperty.getConfigFileName();
	}

	public void setCommonProperties(Properties prop) {
		m_cfgProperty.setCommonProperties(prop);
	}

	public void setMonitorProperties(Properties prop) {
		m_cfgProperty.setMonitorProperties(prop);
	}

	public void setConfigFileName(String fName) {
		m_cfgProperty.setConfigFileName(fName);
	}

}//end of class
