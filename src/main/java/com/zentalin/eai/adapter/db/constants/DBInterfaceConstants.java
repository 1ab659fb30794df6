/*
 * String keys read from the interface query and layout XML files and from the interface
 * configuration files, together with the file name suffixes, extension and directories used to
 * build file paths. SEND_DB_IF and RECV_DB_IF mark the direction of a DB interface.
 */
package com.zentalin.eai.adapter.db.constants;

import java.io.File;

public interface DBInterfaceConstants {

	// interface layout xml file terms
	public final static String INTERFACE_ID = "INTERFACE_ID";
	public final static String INTERFACE_TYPE = "INTERFACE_TYPE";
	public final static String P_SQL = "P_SQL";
	public final static String C_SQL = "C_SQL";
	public final static String SEQ = "SEQ";
	public final static String TYPE = "TYPE";
	public final static String POST_SQL = "POST_SQL";
	public final static String P_SQL_RESULT = "P_SQL_RESULT";
	public final static String TRUE = "TRUE";
	public final static String FALSE = "FALSE";
	public final static String SELECT = "SELECT";
	public final static String INSERT = "INSERT";
	public final static String DELETE = "DELETE";
	public final static String UPDATE = "UPDATE";
	public final static String DML = "DML";
	public final static String DSQL = "DSQL";
	public final static String PARAM_RANGE = "PARAM_RANGE";
	public final static String EXEC_RESULT_TYPE = "EXEC_RESULT_TYPE";

	// interface configuration file terms
	public final static String INTERFACE_NAME = "INTERFACE_NAME";
	public final static String INTERFACE_LENGTH = "INTERFACE_LENGTH";
	public final static String LINKAGE_SQL_SEQ = "LINKAGE_SQL_SEQ";
	public final static String NAME = "NAME";
	public final static String DESCRIPTION = "DESCRIPTION";
	public final static String LENGTH = "LENGTH";
	public final static String PRECISTION = "PRECISION";
	public final static String USED = "USED";
	public final static String SQL = "SQL";
	public final static String ALL = "ALL";

	public final static String NOT = "NOT";
	public final static String START_INDEX = "START_INDEX";
	public final static String END_INDEX = "END_INDEX";

	// 내부 interface 생성관련 terms
	public final static String SEND_QUERY_TAIL = "_DS";
	public final static String RECV_QUERY_TAIL = "_DR";
	/**
	 * Layout files take this suffix for both directions, for example IF01_ML.xml.
	 */
	public final static String MSG_LAYOUT_TAIL = "_ML";

	// XML
	public final static String QUERY_LAYOUT_EXTENTION = ".xml";

	/**
	 * Built with the platform separator, so on Unix this is config/query; the query handler puts
	 * it under its base directory.
	 */
	public final static String QUERY_DIR_PATH = "config" + File.separatorChar
			+ "query";
	public final static String LAYOUT_DIR_PATH = "config" + File.separatorChar
			+ "layout";

	/**
	 * DBInterfaceQueryHandler compares only against SEND_DB_IF, so any other value, RECV_DB_IF
	 * included, selects the receive query file.
	 */
	public final static int SEND_DB_IF = 1;
	public final static int RECV_DB_IF = -1;
}
