package com.zentalin.eai.adapter.db.handler;

import com.zentalin.eai.adapter.db.constants.DBInterfaceConstants;
import com.zentalin.eai.adapter.db.parser.DBMSGLayoutParser;
import com.zentalin.eai.adapter.db.parser.DBSQLParser;
import com.zentalin.eai.adapter.db.query.DBInterfaceLayoutStore;
import com.zentalin.eai.adapter.db.query.DBInterfaceQueryStore;
import com.zentalin.eai.adapter.db.query.DBInternalQuery;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceLayout;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;

import java.io.File;

/**
 * Finds the query and layout XML for an interface under the ucube base directory. Each is parsed
 * once and cached in a store keyed by interface ID.
 */
public class DBInterfaceQueryHandler {

	// Fields:
	private String m_ucubeBaseDir = null;
	private DBSQLParser m_sqlParser = null;
	private DBMSGLayoutParser m_layoutParser = null;
	private DBInterfaceLayoutStore m_layoutStore = null;
	private DBInterfaceQueryStore m_queryStore = null;
	private DBInternalQuery m_internalQuery = null;

	/**
	 * DBInterfaceQueryHandler 객체의 생성자
	 * 
	 * @param ucubeBaseDir
	 *            ucube Home Directory
	 */
	public DBInterfaceQueryHandler(String ucubeBaseDir) {
		m_ucubeBaseDir = ucubeBaseDir;
		m_sqlParser = new DBSQLParser();
		m_layoutParser = new DBMSGLayoutParser();
		m_layoutStore = new DBInterfaceLayoutStore();
		m_queryStore = new DBInterfaceQueryStore();
		m_internalQuery = new DBInternalQuery();
	}

	// -----------------------------------------------------
	/**
	 * interfaceID에 해당하는 XML Query 정보를 Parser하여 DBInterfaceQuery객체를 반환한다. Query
	 * Store에 이미 정보가 있을경우 저장소에 있는 정보를 반환하고, 그렇지 않은경우 직접 파일 Parsing 을 수행한다.
	 * 
	 * @param interfaceID
	 *            interface ID
	 * @return DBInterfaceQuery interfaceQuery 이다
	 */
	public DBInterfaceQuery getInterfaceQuery(String interfaceID, int bSenceDB)
			throws Exception {
		DBInterfaceQuery interfaceQuery = null;
		File file = null;

		try {
			// The cache key is the interface ID alone, not the direction. Whichever bSenceDB is
			// asked for first decides whether the _DS or _DR file stays cached for that ID.
			if (m_queryStore.containsKey(interfaceID))
				interfaceQuery = m_queryStore.getInterfaceQuery(interfaceID);
			else {
				// e.g. base "/u", send ID "IF01" gives "/u/config/query/IF01_DS.xml".
				file = new File(getFullQueryFileName(interfaceID, bSenceDB));
				interfaceQuery = m_sqlParser.parse(file);
				// The result is stored only after a successful parse, so a failing file is read
				// again on the next call.
				m_queryStore.setInterfaceQuery(interfaceID, interfaceQuery);
			}

			return interfaceQuery;
		} catch (Exception e) {
			// Only the message survives the rewrap; the original exception type and stack trace
			// are dropped.
			throw new Exception(e.getMessage());
		}
	}

	// -----------------------------------------------------
	/**
	 * interfaceID에 해당하는 XML Layout 정보를 Parser하여 DBInterfaceLayout객체를 반환한다.
	 * Layout Store에 이미 정보가 있을경우 저장소에 있는 정보를 반환하고, 그렇지 않은경우 직접 파일 Parsing
	 * 을 수행한다.
	 * 
	 * @param interfaceID
	 *            interface ID
	 * @return DBInterfaceLayout interfaceLayout 이다.
	 */
	public DBInterfaceLayout getInterfaceLayout(String interfaceID, int bSenceDB)
			throws Exception {
		DBInterfaceLayout interfaceLayout = null;
		File file = null;

		try {
			// Keyed by interface ID only, like the query store.
			if (m_layoutStore.containsKey(interfaceID)) {
				interfaceLayout = m_layoutStore.getInterfaceLayout(interfaceID);
			} else {
				file = new File(getFullLayoutFileName(interfaceID, bSenceDB));
				interfaceLayout = m_layoutParser.parse(file);
				m_layoutStore.setInterfaceLayout(interfaceID, interfaceLayout);
			}

			return interfaceLayout;
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	// -----------------------------------------------------
	/**
	 * interfaceID에 해당하는 XML Query 파일명을 반환한다.
	 * 
	 * @param interfaceID
	 *            interface ID
	 * @return String 해당 파일명
	 */
	private String getFullQueryFileName(String interfaceID, int bSenceDB) {
		String path = null;
		String fileName = null;
		String fullFileName = null;

		path = m_ucubeBaseDir + File.separatorChar
				+ DBInterfaceConstants.QUERY_DIR_PATH;

		if (bSenceDB == DBInterfaceConstants.SEND_DB_IF) {
			fileName = interfaceID + DBInterfaceConstants.SEND_QUERY_TAIL
					+ DBInterfaceConstants.QUERY_LAYOUT_EXTENTION;
		} else {
			fileName = interfaceID + DBInterfaceConstants.RECV_QUERY_TAIL
					+ DBInterfaceConstants.QUERY_LAYOUT_EXTENTION;
		}

		fullFileName = path + File.separatorChar + fileName;

		return fullFileName;
	}

	// -----------------------------------------------------
	/**
	 * interfaceID에 해당하는 XML Layout 파일명을 반환한다.
	 * 
	 * @param interfaceID
	 *            interface ID
	 * @return String 해당 파일명
	 */
	private String getFullLayoutFileName(String interfaceID, int bSenceDB) {
		String path = null;
		String fileName = null;
		String fullFileName = null;

		path = m_ucubeBaseDir + File.separatorChar
				+ DBInterfaceConstants.LAYOUT_DIR_PATH;

		// Both branches build the same _ML name, so direction never changes the layout file.
		if (bSenceDB == DBInterfaceConstants.SEND_DB_IF) {
			fileName = interfaceID + DBInterfaceConstants.MSG_LAYOUT_TAIL
					+ DBInterfaceConstants.QUERY_LAYOUT_EXTENTION;
		} else {
			fileName = interfaceID + DBInterfaceConstants.MSG_LAYOUT_TAIL
					+ DBInterfaceConstants.QUERY_LAYOUT_EXTENTION;
		}

		// e.g. base "/u", ID "IF01" gives "/u/config/layout/IF01_ML.xml".
		fullFileName = path + File.separatorChar + fileName;

		return fullFileName;
	}

	// -----------------------------------------------------
	/**
	 * Select 내부 Query 생성
	 * 
	 * @return String
	 */
	public String getInternalSelectQuery() {
		return m_internalQuery.selectFromInterfaceTB();
	}

	// -----------------------------------------------------
	/**
	 * Delete 내부 Query 생성
	 * 
	 * @return String
	 */
	public String getInternalDeleteQuery() {
		return m_internalQuery.deleteFromInterfaceTB();
	}

	// -----------------------------------------------------
	/**
	 * 내부 Query 객체 리턴
	 * 
	 * @return DBInternalQuery
	 */
	public DBInternalQuery getInternalQuery() {
		return m_internalQuery;
	}

	// -----------------------------------------------------
	public DBMSGLayoutParser getLayoutParser() {
		return m_layoutParser;
	}

	public DBInterfaceLayoutStore getLayoutStore() {
		return m_layoutStore;
	}

	public DBInterfaceQueryStore getQueryStore() {
		return m_queryStore;
	}

	public DBSQLParser getSqlParser() {
		return m_sqlParser;
	}

	public String getUcubeBaseDir() {
		return m_ucubeBaseDir;
	}

	/**
	 * The stores are not cleared here, so already cached entries still come from the previous
	 * directory.
	 */
	public void setUcubeBaseDir(String string) {
		this.m_ucubeBaseDir = string;
	}

}
