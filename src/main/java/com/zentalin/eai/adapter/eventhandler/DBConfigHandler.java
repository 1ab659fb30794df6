/*
 * Holds the Oracle SQL text, date masks and key names used to record EAI events and summaries, and
 * lets a startup properties file replace some of them. loadConfigFile reads the file into a fresh
 * DBProperty and closes the stream. It then runs checkProperties, which copies non-blank entries
 * over several static SQL strings, SLEEP_TIMEOUT and SKIP_FILE_NAME, and fills the per-instance
 * list of non-skip error codes. Because the replaced values are static, one load changes them for
 * every user of the class in the JVM, while the code list belongs to the loading instance.
 * checkNonSkip returns false for every code until loadConfigFile has run on that instance.
 */
package com.zentalin.eai.adapter.eventhandler;

import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBConfigHandler {
	/**
	 * Opened only when loadConfigFile gets a null name, and resolved as a relative path against
	 * the process working directory.
	 */
	private static final String DEFAULT_STARTUP_CFG_FILE = "eventsummary.cfg";
	public static final String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";
	/**
	 * Not final, so the SLEEP_TIMEOUT property can replace it; a value that Integer.parseInt
	 * rejects makes loadConfigFile throw NumberFormatException.
	 */
	public static int SLEEP_TIMEOUT = 30000;

	/**
	 * Java pattern and Oracle mask describe the same text layout, so a string formatted with
	 * DATE_FORMAT parses under DB_DATE_FORMAT; minutes are mm in Java but mi in Oracle.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DB_DATE_FORMAT = "yyyy-mm-dd hh24:mi:ss";

	/**
	 * SSS in Java yields three fractional digits, which ff in to_timestamp accepts. The SQL below
	 * writes this mask out literally, so editing these constants does not change those statements.
	 */
	public static final String SENT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss:SSS";
	public static final String DB_SENT_DATE_FORMAT = "yyyy/mm/dd hh24:mi:ss:ff";

	public static String SELECT_SQ_EAISENDDAT = "SELECT SQ_EAISENDDAT_01.NEXTVAL from DUAL";
	/**
	 * No column list, so values bind by the table's column order. substrb with start 0 is treated
	 * by Oracle as start 1, keeping the first 8 bytes. This form stores EMPTY_CLOB in the ninth
	 * column, while INSERT_SBW_EVENT1 binds that value directly.
	 */
	public static String INSERT_SBW_EVENT = "INSERT INTO EAI_SEND_DATA VALUES(?,?,?,?,substrb(?,0,8),?,to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff'),?,EMPTY_CLOB(),SYSDATE)";
	public static String INSERT_SBW_EVENT1 = "INSERT INTO EAI_SEND_DATA VALUES(?,?,?,?,substrb(?,0,8),?,to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff'),?,?,SYSDATE)";

	/**
	 * FOR UPDATE keeps the row locked until commit or rollback, so UPDATE_SBW_EVENT can rewrite
	 * SEND_DATA in the same transaction without another writer interleaving.
	 */
	public static String SELECT_SBW_EVENT = "SELECT /*+ index  ( eai_send_data IX_EAISENDDAT_N2)  */ SEND_DATA FROM EAI_SEND_DATA WHERE SEND_DATA_SEQ_ID=? FOR UPDATE";

	public static String UPDATE_SBW_EVENT = "UPDATE EAI_SEND_DATA SET SEND_DATA=? WHERE SEND_DATA_SEQ_ID=?";

	/**
	 * The key comes from a sequence; the remaining 18 markers bind in table column order, with the
	 * two to_date and two to_timestamp markers needing text in the matching masks above.
	 */
	public static String INSERT_USER_EVENT = "INSERT INTO EAI_USER_EVENTS VALUES(SQ_EAIUSEVENT_01.NEXTVAL,?,?,to_date(?,'yyyy-mm-dd hh24:mi:ss'),?,?,?,?,?,to_date(?,'yyyy-mm-dd hh24:mi:ss'),?,?,?,substrb(?,1,8),UPPER(?),?,to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff'),to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff'),?)";

	/**
	 * A count above zero tells a caller the row keyed by the two columns exists, choosing
	 * UPDATE_SERV_INFO over INSERT_SERV_INFO.
	 */
	public static String CHECK_SERV_INFO = "SELECT COUNT(1) FROM TB_S60_SERV010 WHERE APPLICATION_SHORT_NAME = ? AND SERVICE_INST_ID = ? ";

	public static String INSERT_SERV_INFO = "INSERT INTO TB_S60_SERV010 " +
			" (APPLICATION_SHORT_NAME, SERVICE_INST_ID, SERVICE_GUID, EAI_SERVICE_SEQ_NO, CREATION_TIMESTAMP ) " +
			" VALUES " +
			" (?,?,?,?,to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff'))";

	public static String UPDATE_SERV_INFO = "UPDATE TB_S60_SERV010 " +
			" SET SERVICE_GUID = ? , EAI_SERVICE_SEQ_NO = ? , LAST_UPDATE_TIMESTAMP = to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff') " +
			" WHERE APPLICATION_SHORT_NAME = ? AND SERVICE_INST_ID = ? ";


	/**
	 * Returns IP_NUMBERS rather than a count, so an empty result means no row for the three keys.
	 */
	public static String CHECK_SERV_STATUS_INFO = "SELECT IP_NUMBERS FROM TB_S60_STAT020 WHERE EAI_SYSTEM_ID = ? AND SERVICE_NAME = ? AND SERVICE_LINK_NAME = ? ";

	/**
	 * The timestamp comes back as text in the same mask used for sent times, so it can be compared
	 * or parsed with SENT_DATE_FORMAT.
	 */
	public static String SELECT_SERV_STATUS_INFO = "SELECT EAI_SYSTEM_ID, SERVICE_NAME, SERVICE_LINK_NAME, TO_CHAR(LAST_UPDATE_TIMESTAMP, 'yyyy/mm/dd hh24:mi:ss:ff') FROM TB_S60_STAT020 WHERE LAST_UPDATE_TIMESTAMP IS NOT NULL";

	/**
	 * STATUS_SEQ_ID comes from a sequence and DESCRIPTION is cut to 255 bytes, so long text never
	 * fails the insert on length.
	 */
	public static String INSERT_SERV_STATUS_INFO = "INSERT INTO TB_S60_STAT020 " +
			" (STATUS_SEQ_ID, EAI_SYSTEM_ID, SERVICE_NAME, SERVICE_LINK_NAME, BL_STATUS, CREATION_TIMESTAMP, IP_NUMBERS, DESCRIPTION) " +
			" VALUES " +
			" (SQ_S60STAT020_01.NEXTVAL,?,?,?,?,SYSDATE,?,substrb(?,1,255))";

	public static String UPDATE_SERV_STATUS_INFO = "UPDATE TB_S60_STAT020 " +
			"SET LAST_UPDATE_TIMESTAMP = SYSDATE , BL_STATUS = ?, IP_NUMBERS = ?, DESCRIPTION = substrb(?,1,255) WHERE EAI_SYSTEM_ID = ? AND SERVICE_NAME = ? AND SERVICE_LINK_NAME = ?";

	/**
	 * Queue names match case-insensitively and the transaction code is cut to 8 bytes exactly as
	 * on insert, so a longer code still finds its stored row.
	 */
	public static String CHECK_SERV_ERROR_INFO = "SELECT COUNT(1) FROM TB_S60_UERR010 WHERE UPPER(LOCAL_QUEUE_NAME) = UPPER(?) AND TRANSACTION_CODE = substrb(?,1,8) AND EAI_SEND_TIMESTAMP = TO_TIMESTAMP(?,'yyyy/mm/dd hh24:mi:ss:ff') ";

	/**
	 * CREATED_OBJECT_ID uses substr, so it is cut to 22 characters rather than bytes.
	 */
	public static String INSERT_SERV_ERROR_INFO = "INSERT INTO TB_S60_UERR010 " +
			"( LOCAL_QUEUE_NAME, TRANSACTION_CODE, EAI_SEND_TIMESTAMP, EAI_RECEIVE_TIMESTAMP, EAI_SYSTEM_ID, EAI_INTERFACE_ID, ERROR_RETURN_VALUE, CREATED_OBJECT_ID ) VALUES (?, substrb(?,1,8), TO_TIMESTAMP(?,'yyyy/mm/dd hh24:mi:ss:ff'), TO_TIMESTAMP(?,'yyyy/mm/dd hh24:mi:ss:ff'), ?, ?, ?, substr(?,1,22)) ";

	public static String UPDATE_SERV_ERROR_INFO = "UPDATE TB_S60_UERR010 " +
			"SET EAI_RECEIVE_TIMESTAMP = to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff'), EAI_SYSTEM_ID = ?, EAI_INTERFACE_ID = ?, ERROR_RETURN_VALUE =? , CREATED_OBJECT_ID = ? WHERE UPPER(LOCAL_QUEUE_NAME) = UPPER(?) and TRANSACTION_CODE = substrb(?,1,8) and EAI_SEND_TIMESTAMP = to_timestamp(?,'yyyy/mm/dd hh24:mi:ss:ff')";


	/**
	 * Joins five tables; NVL gives defaults when columns are null: receive count 1, interface type
	 * 'T', chain code 'ZZZ'. Binds are interface id, host name, send/receive code and transaction
	 * code, in that order.
	 */
	public static String SELECT_INFO = "SELECT NVL(TB_S60_IFID010.MULTI_RECEIVE_COUNT,1),NVL(TB_S60_IFTD010.EAI_INTERFACE_TYPE,'T'),TB_S60_SYST010.EAI_SYSTEM_ID, NVL(TB_S60_IFTD010.PROCESS_CHAIN_CODE,'ZZZ') FROM TB_S60_IFID010,TB_S60_IFMP010,TB_S60_IFTD010,TB_S60_SYST010,TB_S60_IFTC010 WHERE TB_S60_IFID010.INTERFACE_SEQ_ID = TB_S60_IFMP010.INTERFACE_SEQ_ID " +
			"AND TB_S60_IFMP010.TRANSACTION_ID = TB_S60_IFTD010.TRANSACTION_ID " +
			"AND TB_S60_IFTD010.SYSTEM_SEQ_ID = TB_S60_SYST010.SYSTEM_SEQ_ID " +
			"AND TB_S60_IFTC010.TRANSACTION_ID = TB_S60_IFMP010.TRANSACTION_ID " +
			"AND TB_S60_IFID010.EAI_INTERFACE_ID = ? " +
			"AND TB_S60_SYST010.LOCAL_HOST_NAME = ? " +
			"AND TB_S60_IFTD010.SEND_RECEIVE_CODE = ? " +
			"AND TB_S60_IFTC010.TRANSACTION_CODE = substrb(?,1,8) ";

	/**
	 * EAI_SEND_DATE is compared as text, so the bound value must use the stored layout.
	 */
	public static String CHECK_EXIST_TODAY = "SELECT COUNT(1) FROM TB_S60_SUMM010 WHERE EAI_INTERFACE_ID = ? AND TRANSACTION_CODE = substrb(?,1,8) AND SEND_RECEIVE_CODE = ? AND EAI_SYSTEM_ID = ? AND EAI_SEND_DATE = ? ";

	/**
	 * The same date text binds three times as YYYYMMDD; one day is subtracted and year, month and
	 * day are compared against pieces of EAI_SEND_DATE. A first-of-month value therefore matches
	 * rows for the last day of the previous month.
	 */
	public static String CHECK_EXIST_YESTEDAY = "SELECT COUNT(1) FROM TB_S60_SUMM010 WHERE EAI_INTERFACE_ID = ? " +
			" AND TRANSACTION_CODE = substrb(?,1,8)" +
			" AND SEND_RECEIVE_CODE = ? " +
			" AND EAI_SYSTEM_ID = ? " +
			" AND SUBSTR(EAI_SEND_DATE,0,4) = TO_CHAR((TO_DATE( ?, 'YYYYMMDD') - 1), 'YYYY')" +
			" AND SUBSTR(EAI_SEND_DATE,5,2) = TO_CHAR((TO_DATE( ?, 'YYYYMMDD') - 1), 'MM')" +
			" AND SUBSTR(EAI_SEND_DATE,7,2) = TO_CHAR((TO_DATE( ?, 'YYYYMMDD') - 1), 'DD')";

	/**
	 * The hour text binds 17 times; each DECODE adds 1 only where it equals its literal, so "09"
	 * raises TIME_COUNT9 alone. Hours 00 to 06 match nothing here. UAP_PROCESS_TIME keeps a
	 * running mean from the pre-update DATA_COUNT: mean 10 over 4 rows plus 20 gives (40+20)/5 =
	 * 12, and DATA_COUNT becomes 5.
	 */
	public static String UPDATE_TODAY = "UPDATE TB_S60_SUMM010 SET " +
			" TIME_COUNT7 = TIME_COUNT7 + DECODE(?,'07',1,0), " +
			" TIME_COUNT8 = TIME_COUNT8 + DECODE(?,'08',1,0), " +
			" TIME_COUNT9 = TIME_COUNT9 + DECODE(?,'09',1,0), " +
			" TIME_COUNT10 = TIME_COUNT10 + DECODE(?,'10',1,0), " +
			" TIME_COUNT11 = TIME_COUNT11 + DECODE(?,'11',1,0), " +
			" TIME_COUNT12 = TIME_COUNT12 + DECODE(?,'12',1,0), " +
			" TIME_COUNT13 = TIME_COUNT13 + DECODE(?,'13',1,0), " +
			" TIME_COUNT14 = TIME_COUNT14 + DECODE(?,'14',1,0), " +
			" TIME_COUNT15 = TIME_COUNT15 + DECODE(?,'15',1,0), " +
			" TIME_COUNT16 = TIME_COUNT16 + DECODE(?,'16',1,0), " +
			" TIME_COUNT17 = TIME_COUNT17 + DECODE(?,'17',1,0), " +
			" TIME_COUNT18 = TIME_COUNT18 + DECODE(?,'18',1,0), " +
			" TIME_COUNT19 = TIME_COUNT19 + DECODE(?,'19',1,0), " +
			" TIME_COUNT20 = TIME_COUNT20 + DECODE(?,'20',1,0), " +
			" TIME_COUNT21 = TIME_COUNT21 + DECODE(?,'21',1,0), " +
			" TIME_COUNT22 = TIME_COUNT22 + DECODE(?,'22',1,0), " +
			" TIME_COUNT23 = TIME_COUNT23 + DECODE(?,'23',1,0), " +
			" UAP_PROCESS_TIME = ((UAP_PROCESS_TIME*DATA_COUNT)+?)/(DATA_COUNT+1), " +
			" DATA_COUNT = DATA_COUNT + 1  " +
			" WHERE EAI_INTERFACE_ID = ? AND TRANSACTION_CODE = substrb(?,1,8) " +
			" AND EAI_SEND_DATE = ? AND EAI_SYSTEM_ID = ? AND SEND_RECEIVE_CODE = ? ";

	/**
	 * Binds the eight key and detail values, then the hour 17 times, then chain code and process
	 * time; DATA_COUNT starts at 1, so the first row's mean is its own process time.
	 */
	public static String INSERT_TODAY = "INSERT INTO TB_S60_SUMM010 " +
			" (" +
			"\tEAI_INTERFACE_ID        ," +
			"\tTRANSACTION_CODE        ," +
			"\tSEND_RECEIVE_CODE       ," +
			"\tEAI_SYSTEM_ID           ," +
			"\tEAI_SEND_DATE           ," +
			"\tAPPLICATION_SHORT_NAME  ," +
			"\tSERVICE_INST_ID         ," +
			"\tMULTI_RECEIVE_COUNT     ," +
			"\tTIME_COUNT7             ," +
			"\tTIME_COUNT8             ," +
			"\tTIME_COUNT9             ," +
			"\tTIME_COUNT10            ," +
			"\tTIME_COUNT11            ," +
			"\tTIME_COUNT12            ," +
			"\tTIME_COUNT13            ," +
			"\tTIME_COUNT14            ," +
			"\tTIME_COUNT15            ," +
			"\tTIME_COUNT16            ," +
			"\tTIME_COUNT17            ," +
			"\tTIME_COUNT18            ," +
			"\tTIME_COUNT19            ," +
			"\tTIME_COUNT20            ," +
			"\tTIME_COUNT21            ," +
			"\tTIME_COUNT22            ," +
			"\tTIME_COUNT23            ," +
			"\tDATA_COUNT              ," +
			"       PROCESS_CHAIN_CODE      ," +
			"       UAP_PROCESS_TIME         " +
			")                                VALUES                           " +
			"(?,substrb(?,1,8),?,?,?,?,?,?," +
			"  DECODE(?,'07',1,0), " +
			"  DECODE(?,'08',1,0), " +
			"  DECODE(?,'09',1,0), " +
			"  DECODE(?,'10',1,0), " +
			"  DECODE(?,'11',1,0), " +
			"  DECODE(?,'12',1,0), " +
			"  DECODE(?,'13',1,0), " +
			"  DECODE(?,'14',1,0), " +
			"  DECODE(?,'15',1,0), " +
			"  DECODE(?,'16',1,0), " +
			"  DECODE(?,'17',1,0), " +
			"  DECODE(?,'18',1,0), " +
			"  DECODE(?,'19',1,0), " +
			"  DECODE(?,'20',1,0), " +
			"  DECODE(?,'21',1,0), " +
			"  DECODE(?,'22',1,0), " +
			"  DECODE(?,'23',1,0), " +
			"  1,?,?)";

	/**
	 * Counterpart of UPDATE_TODAY for hours 00 to 06: 7 hour binds, process time, then the five
	 * WHERE keys.
	 */
	public static String UPDATE_YESTERDAY = " UPDATE TB_S60_SUMM010 SET " +
			" TIME_COUNT0 = TIME_COUNT0 + DECODE(?,'00',1,0), " +
			" TIME_COUNT1 = TIME_COUNT1 + DECODE(?,'01',1,0), " +
			" TIME_COUNT2 = TIME_COUNT2 + DECODE(?,'02',1,0), " +
			" TIME_COUNT3 = TIME_COUNT3 + DECODE(?,'03',1,0), " +
			" TIME_COUNT4 = TIME_COUNT4 + DECODE(?,'04',1,0), " +
			" TIME_COUNT5 = TIME_COUNT5 + DECODE(?,'05',1,0), " +
			" TIME_COUNT6 = TIME_COUNT6 + DECODE(?,'06',1,0), " +
			" UAP_PROCESS_TIME = ((UAP_PROCESS_TIME*DATA_COUNT)+?)/(DATA_COUNT+1), " +
			" DATA_COUNT = DATA_COUNT + 1  " +
			" WHERE EAI_INTERFACE_ID = ? AND TRANSACTION_CODE = substrb(?,1,8) " +
			" AND EAI_SEND_DATE = ? AND EAI_SYSTEM_ID = ? AND SEND_RECEIVE_CODE = ? ";

	/**
	 * Counterpart of INSERT_TODAY with 7 hour binds for TIME_COUNT0 to TIME_COUNT6.
	 */
	public static String INSERT_YESTERDAY = " INSERT INTO TB_S60_SUMM010 " +
			" (" +
			"\tEAI_INTERFACE_ID        ," +
			"\tTRANSACTION_CODE        ," +
			"\tSEND_RECEIVE_CODE       ," +
			"\tEAI_SYSTEM_ID           ," +
			"\tEAI_SEND_DATE           ," +
			"\tAPPLICATION_SHORT_NAME  ," +
			"\tSERVICE_INST_ID         ," +
			"\tMULTI_RECEIVE_COUNT     ," +
			"\tTIME_COUNT0             ," +
			"\tTIME_COUNT1             ," +
			"\tTIME_COUNT2             ," +
			"\tTIME_COUNT3             ," +
			"\tTIME_COUNT4             ," +
			"\tTIME_COUNT5             ," +
			"\tTIME_COUNT6             ," +
			"\tDATA_COUNT              ," +
			"       PROCESS_CHAIN_CODE      ," +
			"       UAP_PROCESS_TIME        " +
			")                                VALUES                           " +
			"(?,substrb(?,1,8),?,?,?,?,?,?," +
			"  DECODE(?,'00',1,0), " +
			"  DECODE(?,'01',1,0), " +
			"  DECODE(?,'02',1,0), " +
			"  DECODE(?,'03',1,0), " +
			"  DECODE(?,'04',1,0), " +
			"  DECODE(?,'05',1,0), " +
			"  DECODE(?,'06',1,0), " +
			"  1,?,?)";

	/**
	 * Host names match case-insensitively, and only rows with ONLINE_BACKUP_TYPE 'O' count.
	 */
	public static String SELECT_SYSTEM = "SELECT EAI_SYSTEM_ID FROM TB_S60_SYST010 "
			+ " WHERE UPPER(LOCAL_HOST_NAME)= UPPER(?)  "
			+ " AND ONLINE_BACKUP_TYPE='O' ";

	public static String SKIP_FILE_NAME = "skip.txt";


	/**
	 * Holds non-skip codes as strings; contains uses equals, so "14400" matches but " 14400" does
	 * not.
	 */
	private Vector m_vector = new Vector();

	public static final String LOG_DELIMITER = ";;";
	public static final String NULL_FIELD = "[N/A]";
	public static final int LOG_FIELD_NUM = 9;
	public static final int HOSTNAME_LEN = 8;

	public static final String INTERFACE_ID = "InterFaceID";
	public static final String APPLICATION_NAME = "ApplicationName";
	public static final String SERVICE_NAME = "ServiceName";
	public static final String LOG_CODE = "LogCode";
	public static final String SEND_TIME = "SendTime";
	public static final String PROCESS_TIME = "ProcessTime";
	public static final String HOST_NAME = "HostName";

	public static final String LOG_MODULE = "LogModule";
	public static final String DESCRIPTION = "Description";
	public static final String DATA = "Data";
	public static final String RESPONSE_TIME = "ResponseTime";
	public static final String MULTI_RECEIVE_COUNT = "MultiRecvCnt";
	public static final String SEND_RECV = "SendRCV";
	public static final String TRANSACTION_CODE = "TCcode";
	public static final String INTERFACE_TYPE = "InterfaceType";
	public static final String PROCESS_CHAIN_CODE = "ProcessChainCode";
	public static final String EAI_SYSTEM_ID = "SystemID";
	public static final String DATE = "Date";
	public static final String DATE_HH = "Hour";


	/**
	 * Replaced with a new object on every loadConfigFile call, so checkProperties reads only the
	 * latest file.
	 */
	DBProperty dbProperty = null;

	/**
	 * Opens the named file or the default, loads it, closes it, then applies the overrides; read
	 * failures and checkProperties errors both reach the caller.
	 */
	public void loadConfigFile(String fileName) throws Exception {
		FileInputStream fin = null;
		try {
			this.dbProperty = new DBProperty();
			if (fileName == null) {
				fin = new FileInputStream(DEFAULT_STARTUP_CFG_FILE);
			} else {
				fin = new FileInputStream(fileName);
			}
			this.dbProperty.load(fin);

		} catch (Exception e) {
			// Any open or read failure becomes a plain Exception whose message is the marker text
			// followed directly by the cause's message.
			throw new Exception("PROPERTIES_LOAD_ERROR" + e.getMessage());
		} finally {
			// Closing in finally releases the handle on both paths; close errors are swallowed so
			// they cannot hide the load result.
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception ignore) {
				}
			}
		}
		// Runs outside the try, so its own exceptions propagate without the PROPERTIES_LOAD_ERROR
		// wrapping.
		checkProperties();
	}

	/**
	 * Each recognised key replaces its built-in value only when present and not blank; missing
	 * keys keep the defaults above.
	 */
	private void checkProperties() throws Exception {
		StringTokenizer st = null;
		String value = dbProperty.getProperty("SELECT_INFO");
		// The trimmed value is tested but the untrimmed value is stored, so surrounding spaces
		// stay in the SQL.
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			SELECT_INFO = value;
		}

		value = dbProperty.getProperty("CHECK_EXIST_TODAY");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			CHECK_EXIST_TODAY = value;
		}

		value = dbProperty.getProperty("CHECK_EXIST_YESTEDAY");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			CHECK_EXIST_YESTEDAY = value;
		}

		value = dbProperty.getProperty("UPDATE_TODAY");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			UPDATE_TODAY = value;
		}

		value = dbProperty.getProperty("INSERT_TODAY");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			INSERT_TODAY = value;
		}

		value = dbProperty.getProperty("UPDATE_YESTERDAY");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			UPDATE_YESTERDAY = value;
		}

		value = dbProperty.getProperty("INSERT_YESTERDAY");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			INSERT_YESTERDAY = value;
		}

		value = dbProperty.getProperty("SELECT_SYSTEM");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			SELECT_SYSTEM = value;
		}

		// sleep timeout
		value = dbProperty.getProperty("SLEEP_TIMEOUT");
		// The value is parsed untrimmed, so " 5000" throws NumberFormatException.
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			SLEEP_TIMEOUT = Integer.parseInt(value);
		}

		// some error code will be no skip ( but no process ), use ';' for more than one
		value = dbProperty.getProperty("ORA_NONSKIP_CODE", "14400");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			st = new StringTokenizer(value, ";");
			// "14400" is added whenever the value is non-blank, so it is always listed; with the
			// default it appears twice. Repeated loads append again, since the list is never
			// cleared.
			m_vector.add("14400");
			// StringTokenizer drops empty pieces, so "1;;2" yields "1" and "2".
			if (st.countTokens() > 0) {
				while (st.hasMoreTokens()) {
					try {
						this.m_vector.add(st.nextToken());
					} catch (Exception e) {
						throw new Exception("PROPERTIES_LOAD_ERROR :: ORA_NONSKIP_CODE format is wrong ORA_CODE;ORA_CODE");
					}
				}
			}
		}

		value = dbProperty.getProperty("SKIP_FILE_NAME");
		if (value != null && !value.trim().equalsIgnoreCase("")) {
			SKIP_FILE_NAME = value;
		}
	}

	/**
	 * Returns whether the given error code is configured as non-skip.
	 */
	public boolean checkNonSkip(String code) {
		// Exact string match against whatever the last load added on this instance.
		return m_vector.contains(code);
	}
}
