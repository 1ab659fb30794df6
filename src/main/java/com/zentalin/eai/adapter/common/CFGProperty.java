/*
 * Loads an XML adapter configuration into three in-memory views: a table of link definitions keyed
 * by link name, a common property set and a monitor property set. load parses the file and hands
 * each section's element list to the recursive parseNode, which fills whatever container it is
 * given. It then takes the nested Properties built for COMMON and MONITOR, requires
 * EAI_BASE_DIRECTORY in the common set, and makes sure log and seq directories exist under it. The
 * getters read the fields load fills, so they return null or throw until load has succeeded.
 */
package com.zentalin.eai.adapter.common;

import com.zentalin.eai.adapter.exception.ConfigLoadException;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.LoggingException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CFGProperty {
	/**
	 * Maps each LINK element's NAME attribute to its LinkProperty; replaced as a whole by load
	 * through setLinkProperties.
	 */
	private Hashtable m_linkProperties;
	/**
	 * Set from the COMMON section; stays null if no COMMON element produced entries, and the base
	 * directory lookup in load then throws NullPointerException.
	 */
	private Properties m_commonProperties;
	private Properties m_monitorProperties;

	private String m_configFileName;

	public CFGProperty() {

	}

	/**
	 * A missing file ends in ConfigLoadException. Parse, structure and directory failures end in
	 * ConfigSetException. Anything else ends in a plain Exception. Each is rethrown as a new
	 * exception carrying only the message.
	 */
	public void load(String cfgPath) throws Exception {
		Object doc = null;
		Element root = null;

		try {
			DocumentBuilderFactory m_docFactory = DocumentBuilderFactory.newInstance();
			m_docFactory.setValidating(false);
			// keep external entities and external DTDs out of the configuration
			m_docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			m_docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			m_docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder m_docBuilder = m_docFactory.newDocumentBuilder();

			doc = null;
			File configFile = null;

			configFile = new File(cfgPath);

			if (!configFile.exists()) {
				throw new ConfigLoadException(" File Does not exist");
			}

			String tmpStr = configFile.getName();
			// Keeps the name up to its first dot, so "adapter.main.xml" gives "adapter"; a name
			// without a dot makes substring throw, which surfaces as a plain Exception.
			m_configFileName = tmpStr.substring(0, tmpStr.indexOf("."));

			try {
				doc = m_docBuilder.parse(configFile);
				root = ((Document) doc).getDocumentElement();

				// getElementsByTagName searches every descendant of the root, not just its direct
				// children.
				NodeList linkNodeList = ((Element) root).getElementsByTagName("LINKS");
				NodeList commonNodeList = ((Element) root).getElementsByTagName("COMMON");
				NodeList monitorNodeList = ((Element) root).getElementsByTagName("MONITOR");

				Hashtable tmpLinkProperties = new Hashtable();
				Properties tmpCommonProperties = new Properties();
				Properties tmpMonitorProperties = new Properties();

				// LINKS recurses into its children with this same table, and each LINK child is
				// added under its name.
				parseNode(linkNodeList, tmpLinkProperties);
				setLinkProperties(tmpLinkProperties);

				parseNode(commonNodeList, tmpCommonProperties);
				// COMMON is neither LINKS nor LINK, so parseNode stores it as a nested Properties
				// under the key "COMMON". For example,
				// <COMMON><EAI_BASE_DIRECTORY>/eai</EAI_BASE_DIRECTORY></COMMON> yields
				// {COMMON={EAI_BASE_DIRECTORY=/eai}}, and this loop unwraps the inner set.
				Enumeration enum1 = tmpCommonProperties.propertyNames();
				while (enum1.hasMoreElements()) {
					String tmp = (String) (enum1.nextElement());
					if (tmpCommonProperties.get(tmp) instanceof Properties) {
						m_commonProperties = (Properties) (tmpCommonProperties.get(tmp));
					}
				}

				parseNode(monitorNodeList, tmpMonitorProperties);
				Enumeration enum2 = tmpMonitorProperties.propertyNames();
				while (enum2.hasMoreElements()) {
					String tmp = (String) (enum2.nextElement());
					if (tmpMonitorProperties.get(tmp) instanceof Properties) {
						m_monitorProperties = (Properties) (tmpMonitorProperties.get(tmp));
					}
				}
			} catch (Exception e) {
				// A duplicate link name reaches here too and keeps its message.
				throw new ConfigSetException(e.getMessage());
			}

			// Read only after parsing, because the directory checks need the unwrapped common set.
			String baseDirectory = m_commonProperties.getProperty("EAI_BASE_DIRECTORY");

			if (baseDirectory == null) {
				System.out.println("INVALID EAI BASE DIRECTORY (null), Check [EAI_BASE_DIRECTORY] in CFG");
				throw (new NullPointerException("INVALID EAI BASE DIRECTORY (null), Check [EAI_BASE_DIRECTORY] in CFG"));
			}

			try {
				checkServiceDir(baseDirectory);
			} catch (Exception e) {
				throw new ConfigSetException(e.getMessage());
			}
		} catch (com.zentalin.eai.adapter.exception.ConfigLoadException e) {
			throw new com.zentalin.eai.adapter.exception.ConfigLoadException(e.getMessage());
		} catch (com.zentalin.eai.adapter.exception.ConfigSetException e) {
			throw new com.zentalin.eai.adapter.exception.ConfigSetException(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Fails with a plain Exception if the base directory is absent, and creates missing "log" and
	 * "seq" subdirectories beneath it. On systems whose os.name contains neither "win" nor "vms",
	 * only newly created directories get chmod. Errors while creating them become
	 * LoggingException, and load wraps both kinds as ConfigSetException.
	 */
	private void checkServiceDir(String directory) throws Exception {

		File baseDir = null;


		try {
			baseDir = new File(directory);
			if (!baseDir.exists()) {
				throw (new Exception("INVALID BASE DIRECTORY(directory does not exist)::" + directory));
			}

			String logPath = directory + System.getProperty("file.separator") + "log";

			try {
				File logDir = new File(logPath);
				if (!logDir.exists()) {
					// The result of mkdirs is not checked; the exists() test below decides whether
					// chmod runs.
					logDir.mkdirs();

					String osName = System.getProperty("os.name");

					if ((osName.toLowerCase().indexOf("win") == -1) && (osName.toLowerCase().indexOf("vms") == -1) && (logDir.exists())) {
						runChmod(logPath);
					}
				}

				String seqPath = directory + System.getProperty("file.separator") + "seq";

				File seqDir = new File(seqPath);
				if (!seqDir.exists()) {
					seqDir.mkdirs();

					String osName = System.getProperty("os.name");

					if ((osName.toLowerCase().indexOf("win") == -1) && (osName.toLowerCase().indexOf("vms") == -1) && (seqDir.exists())) {
						runChmod(seqPath);
					}
				}
			} catch (Exception e) {
				throw new com.zentalin.eai.adapter.exception.LoggingException("LOG, SEQ DERECTORY INITIATE FAILED::" + e.getMessage());
			}
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Runs chmod recursively in a child process and waits for it to end. The exit code is ignored,
	 * and the three process streams are closed in finally whether or not waiting succeeds.
	 */
	private void runChmod(String path) throws Exception {
		Process p = Runtime.getRuntime().exec("chmod -R 777 " + path);
		try {
			p.waitFor();
		} finally {
			p.getInputStream().close();
			p.getErrorStream().close();
			p.getOutputStream().close();
		}
	}

	/**
	 * value is the container being filled: a Hashtable of links, a Properties, a Vector or a
	 * LinkProperty. Only element nodes add anything. Text and comment nodes are skipped, and other
	 * node types are printed. An element with element children becomes a nested Properties,
	 * LinkProperty or recursion into the same table. A leaf element becomes a key/value pair.
	 */
	private void parseNode(NodeList nodList, Object value) throws Exception {
		try {
			for (int i = 0; i < nodList.getLength(); i++) {
				Node item = nodList.item(i);
				switch (item.getNodeType()) {
				case Node.ATTRIBUTE_NODE:
					break;
				case Node.COMMENT_NODE:
					break;
				case Node.ELEMENT_NODE:
					LinkProperty tmpLinkProperty = null;
					Properties tmpProperties = null;

					if (item.hasChildNodes()) {
						if (item.getNodeName().equals("LINKS")) {
							NodeList childlist = item.getChildNodes();
							// Properties is itself a Hashtable, so this cast also succeeds when
							// LINKS appears inside a Properties container.
							parseNode(childlist, (Hashtable) value);
						} else if (item.getNodeName().equals("LINK")) { // LINK
							tmpLinkProperty = new LinkProperty();

							NodeList childlist = item.getChildNodes();
							Element elem = (Element) item;

							tmpLinkProperty.setLinkName(elem.getAttribute("NAME"));
							parseNode(childlist, tmpLinkProperty);
						} else {
							tmpProperties = new Properties();

							NodeList childlist = item.getChildNodes();
							parseNode(childlist, tmpProperties);
						}

					}

					// An element holding only text leaves tmpProperties empty, because its text
					// children are skipped, so it falls through to the leaf case below.
					if ((tmpProperties != null) && (tmpProperties.size() > 0)) {
						if (value instanceof Properties) {
							((Properties) value).put(item.getNodeName(), tmpProperties);
						} else if (value instanceof Vector) {
							((Vector) value).add(tmpProperties);
						} else if (value instanceof LinkProperty) {
							// Inside a LINK only SOURCEINFO and DESTINATIONINFO blocks are kept,
							// each appended to its list; other nested blocks are dropped.
							if (item.getNodeName().equals("SOURCEINFO")) {
								((LinkProperty) value).getSourceProperties().add(tmpProperties);
							} else if (item.getNodeName().equals("DESTINATIONINFO")) {
								((LinkProperty) value).getDestinationProperties().add(tmpProperties);
							}
						}
					} else if ((tmpLinkProperty != null) && (tmpLinkProperty.getLinkName() != null)) {
						// Properties is a Hashtable too, so a LINK nested in a Properties
						// container is also stored there by name.
						if (value instanceof Hashtable) {
							if (((Hashtable) value).containsKey(tmpLinkProperty.getLinkName())) {
								// This exception is rethrown unchanged by the catch below, so load
								// reports it as ConfigSetException.
								throw new com.zentalin.eai.adapter.exception.ConfigSetException("ADAPTER[" + tmpLinkProperty.getLinkName()
										+ "] IS DUPLICATE LINK NAME");
							} else {
								((Hashtable) value).put(tmpLinkProperty.getLinkName(), tmpLinkProperty);
							}
						}
					} else {
						// A leaf contributes its first child's trimmed text: <EVENT_QUEUE> Q1
						// </EVENT_QUEUE> gives EVENT_QUEUE=Q1. Empty or whitespace-only text adds
						// nothing, and a repeated tag overwrites the earlier value.
						if ((item.getFirstChild() != null) && (item.getFirstChild().getNodeValue() != null) && (item.getFirstChild().getNodeValue().trim().length() > 0)) {
							// A leaf directly under LINK is ignored here, since a LinkProperty
							// container is neither Properties nor Vector.
							if (value instanceof Properties) {
								((Properties) value).put(item.getNodeName(), item.getFirstChild().getNodeValue().trim());
							} else if (value instanceof Vector) {
								((Vector) value).add(item.getFirstChild().getNodeValue().trim());
							}
						}
					}

					break;
				case Node.ENTITY_NODE:
					break;
				case Node.TEXT_NODE:
					break;
				default:
					// Reached for node types such as CDATA sections or processing instructions,
					// which contribute nothing.
					System.out.println("Default = " + item.getNodeName());
					break;
				}

			}
		} catch (com.zentalin.eai.adapter.exception.ConfigSetException e) {
			throw e;
		} catch (Exception e) {
			// Other failures lose their type and become a plain Exception.
			throw new Exception(e.getMessage());
		}
	}

	public Hashtable getLinkProperties() {
		return m_linkProperties;
	}

	public void setLinkProperties(Hashtable linkProperties) {
		m_linkProperties = linkProperties;
	}

	/**
	 * An unknown link name gives null from the table, so the delegated call throws
	 * NullPointerException.
	 */
	public Properties getSourceProperty(String linkName, String sourceName) throws Exception {

		LinkProperty tmpLinkProperty = null;
		try {
			tmpLinkProperty = (LinkProperty) m_linkProperties.get(linkName);
			return tmpLinkProperty.getSourceProperty(sourceName);
		} catch (Exception e) {
			throw e;
		}
	}

	public Properties getDestinationProperty(String linkName, String destinationName) throws Exception {

		LinkProperty tmpLinkProperty = null;
		try {
			tmpLinkProperty = (LinkProperty) m_linkProperties.get(linkName);
			return tmpLinkProperty.getDestinationProperty(destinationName);
		} catch (Exception e) {
			throw e;
		}
	}

	public Properties getCommonProperties() {
		return m_commonProperties;
	}

	/**
	 * Throws NullPointerException while no common set is loaded.
	 */
	public String getCommonProperties(String key) {
		return m_commonProperties.getProperty(key);
	}

	public Properties getMonitorProperties() {
		return m_monitorProperties;
	}

	public String getConfigFileName() {
		return m_configFileName;
	}

	public void setCommonProperties(Properties prop) {
		m_commonProperties = prop;
	}

	public void setMonitorProperties(Properties prop) {
		m_monitorProperties = prop;
	}

	/**
	 * Applies the same first-dot truncation as load, with the same failure for a name lacking a
	 * dot.
	 */
	public void setConfigFileName(String fName) {
		m_configFileName = fName.substring(0, fName.indexOf("."));
	}

}
