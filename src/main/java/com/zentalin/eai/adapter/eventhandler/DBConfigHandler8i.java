/*
 * Holds the SQL text, date patterns and key names the event handler uses as public static fields,
 * and lets a properties file replace some of them at run time. loadConfigFile reads the file into
 * a DBProperty, then checkProperties copies each non-blank value for a fixed set of keys over the
 * matching static field. Because the fields are static, an override applies to every user of the
 * class and stays until another load replaces it. A key left out of a later file keeps its earlier
 * override rather than going back to the default.
 */
package com.zentalin.eai.adapter.eventhandler;

import java.io.FileInputStream;

public class DBConfigHandler8i
{
	private static final String DEFAULT_STARTUP_CFG_FILE = "eventsummary.cfg";

	public static final String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";
	/**
	 * Not final, so checkProperties can replace it from the SLEEP_TIMEOUT key.
	 */
	public static int SLEEP_TIMEOUT = 30000;
	//Default Format
	public static final String DATE_FORMAT="yyyy-MM-dd HH:mm:ss";
	/**
	 * DATE_FORMAT is a java.text pattern and DB_DATE_FORMAT is the Oracle TO_DATE/TO_CHAR mask for
	 * the same year-month-day 24-hour layout.
	 */
	public static final String DB_DATE_FORMAT="yyyy-mm-dd hh24:mi:ss";
    public static final String SENT_DATE_FORMAT="yyyy/mm/dd hh24:mm:ss:SSS";
	public static final String DB_SENT_DATE_FORMAT="yyyy/mm/dd hh24:mi:ss:ff";

	/**
	 * Yields the next value from SQ_EAISENDDAT_01; the SBW statements below use SEND_DATA_SEQ_ID
	 * as their row key.
	 */
	public static String SELECT_SQ_EAISENDDAT = "SELECT SQ_EAISENDDAT_01.NEXTVAL from DUAL";
	/**
	 * Positional insert with no column list, so the ten values must follow the table's column
	 * order. The fifth value is cut to its first 8 bytes by substrb, and the ninth column starts
	 * as an empty CLOB.
	 */
	public static String INSERT_SBW_EVENT = "INSERT INTO EAI_SEND_DATA VALUES(?,?,?,?,substrb(?,0,8),?,?,?,EMPTY_CLOB(),SYSDATE)";
	/**
	 * Same as INSERT_SBW_EVENT, but the ninth column is bound directly instead of starting as
	 * EMPTY_CLOB().
	 */
	public static String INSERT_SBW_EVENT1 = "INSERT INTO EAI_SEND_DATA VALUES(?,?,?,?,substrb(?,0,8),?,?,?,?,SYSDATE)";
	/**
	 * FOR UPDATE locks the selected row until commit or rollback, so a following UPDATE_SBW_EVENT
	 * on the same key cannot interleave with another session's write.
	 */
	public static String SELECT_SBW_EVENT = "SELECT /*+ index  ( eai_send_data IX_EAISENDDAT_N2)  */ SEND_DATA FROM EAI_SEND_DATA WHERE SEND_DATA_SEQ_ID=? FOR UPDATE";
	public static String UPDATE_SBW_EVENT = "UPDATE EAI_SEND_DATA SET SEND_DATA=? WHERE SEND_DATA_SEQ_ID=?";
	/**
	 * Eighteen placeholders after the sequence value, again in table column order. The third and
	 * ninth must be text in yyyy-mm-dd hh24:mi:ss form for to_date, and the fourteenth is
	 * upper-cased before storage.
	 */
	public static String INSERT_USER_EVENT = "INSERT INTO EAI_USER_EVENTS VALUES(SQ_EAIUSEVENT_01.NEXTVAL,?,?,to_date(?,'yyyy-mm-dd hh24:mi:ss'),?,?,?,?,?,to_date(?,'yyyy-mm-dd hh24:mi:ss'),?,?,?,?,UPPER(?),?,?,?,?)";

	//UAP Service Process Time Insert Queries...
	public static String CHECK_SERV_INFO = "SELECT COUNT(1) FROM TB_S60_SERV010 WHERE APPLICATION_SHORT_NAME = ? AND SERVICE_INST_ID = ? ";
	/**
	 * CHECK_SERV_INFO's COUNT(1) tells whether a row exists for the application and service
	 * instance, which decides between this insert and UPDATE_SERV_INFO. CREATION_DATE is bound
	 * here, while the status table below takes SYSDATE.
	 */
	public static String INSERT_SERV_INFO = "INSERT INTO TB_S60_SERV010 " +
	" (APPLICATION_SHORT_NAME, SERVICE_INST_ID, SERVICE_GUID, EAI_SERVICE_SEQ_NO, CREATION_DATE ) " +
	" VALUES " +
	" (?,?,?,?,?)";
	public static String UPDATE_SERV_INFO = "UPDATE TB_S60_SERV010 " +
	" SET SERVICE_GUID = ? , EAI_SERVICE_SEQ_NO = ? , LAST_UPDATE_DATE = ? " +
	" WHERE APPLICATION_SHORT_NAME = ? AND SERVICE_INST_ID = ? ";

	//UAP Service Status Insert Queries...
	public static String CHECK_SERV_STATUS_INFO = "SELECT COUNT(1) FROM TB_S60_SMLS010 WHERE APPLICATION_SHORT_NAME = ? AND SERVICE_INST_ID = ? AND RECEIVER_NM = ? ";
	/**
	 * The key comes from SQ_S60SMLS010_01, and EAI_SEND_DATE is stored as an eight-character
	 * YYYYMMDD string of the database clock.
	 */
	public static String INSERT_SERV_STATUS_INFO = "INSERT INTO TB_S60_SMLS010 " +
	" (SMS_SEQ_ID, EAI_SEND_DATE, APPLICATION_SHORT_NAME, SERVICE_INST_ID, RECEIVER_NM, BL_STATUS, CREATION_DATE ) " +
	" VALUES " +
	" (SQ_S60SMLS010_01.NEXTVAL , TO_CHAR(SYSDATE,'YYYYMMDD'),?,?,?,?,SYSDATE)";
	/**
	 * Only BL_STATUS is bound in the SET part; the send date and update time are refreshed from
	 * SYSDATE on every call.
	 */
	public static String UPDATE_SERV_STATUS_INFO = "UPDATE TB_S60_SMLS010 "+
	"SET EAI_SEND_DATE = TO_CHAR(SYSDATE,'YYYYMMDD'), LAST_UPDATE_DATE = SYSDATE , BL_STATUS = ? " +
	"WHERE APPLICATION_SHORT_NAME = ? AND SERVICE_INST_ID = ? and RECEIVER_NM = ?";

	//	INSERT QUERIES FOR SUMMARY TABLES
	public static String SELECT_INFO = "SELECT NVL(TB_S60_IFID010.MULTI_RECEIVE_COUNT,1),NVL(TB_S60_IFTD010.EAI_INTERFACE_TYPE,'T'),TB_S60_SYST010.EAI_SYSTEM_ID, NVL(TB_S60_IFTD010.PROCESS_CHAIN_CODE,'ZZZ') " +
			   "FROM TB_S60_IFID010,TB_S60_IFMP010,TB_S60_IFTD010,TB_S60_SYST010,TB_S60_IFTC010 " +
			   "WHERE TB_S60_IFID010.INTERFACE_SEQ_ID = TB_S60_IFMP010.INTERFACE_SEQ_ID " +
			   "AND TB_S60_IFMP010.TRANSACTION_ID = TB_S60_IFTD010.TRANSACTION_ID " +
			   "AND TB_S60_IFTD010.SYSTEM_SEQ_ID = TB_S60_SYST010.SYSTEM_SEQ_ID " +
			   "AND TB_S60_IFTC010.TRANSACTION_ID = TB_S60_IFMP010.TRANSACTION_ID " +
			   "AND TB_S60_IFID010.EAI_INTERFACE_ID = ? " +
			   "AND TB_S60_SYST010.LOCAL_HOST_NAME = ? " +
			   "AND TB_S60_IFTD010.SEND_RECEIVE_CODE = ? " +
			   "AND TB_S60_IFTC010.TRANSACTION_CODE = ? ";

	/**
	 * Counts rows for the five-part key on the given EAI_SEND_DATE. A count of zero leaves no row
	 * for UPDATE_TODAY to change, so INSERT_TODAY has to create it.
	 */
	public static String CHECK_EXIST_TODAY = "SELECT COUNT(1) FROM TB_S60_SUMM010 WHERE EAI_INTERFACE_ID = ? AND TRANSACTION_CODE = ? AND SEND_RECEIVE_CODE = ? AND EAI_SYSTEM_ID = ? AND EAI_SEND_DATE = ? ";

	/**
	 * Binds the same YYYYMMDD string three times and matches rows dated the day before it,
	 * compared by year, month and day through SUBSTR. Oracle treats start position 0 as 1, so
	 * SUBSTR(...,0,4) is the first four characters. Subtracting 1 from TO_DATE handles month and
	 * year rollover.
	 */
	public static String CHECK_EXIST_YESTEDAY = "SELECT COUNT(1) FROM TB_S60_SUMM010 "+
			"WHERE EAI_INTERFACE_ID = ?  " +
			"AND TRANSACTION_CODE = ? " +
			"AND SEND_RECEIVE_CODE = ?  " +
			"AND EAI_SYSTEM_ID = ?  " +
			"AND SUBSTR(EAI_SEND_DATE,0,4) = TO_CHAR((TO_DATE( ?, 'YYYYMMDD') - 1), 'YYYY') " +
			"AND SUBSTR(EAI_SEND_DATE,5,2) = TO_CHAR((TO_DATE( ?, 'YYYYMMDD') - 1), 'MM') " +
			"AND SUBSTR(EAI_SEND_DATE,7,2) = TO_CHAR((TO_DATE( ?, 'YYYYMMDD') - 1), 'DD')";

	/**
	 * Twenty-three binds: the same two-digit hour string 17 times, then the new process time, then
	 * the five key values. Only the DECODE whose literal equals the hour adds 1: hour '14' bumps
	 * TIME_COUNT14, while '03' bumps none. The average is kept incrementally: with
	 * UAP_PROCESS_TIME 200, DATA_COUNT 3 and a new time of 600, the result is (200*3+600)/4 = 300
	 * and DATA_COUNT becomes 4. Every SET expression reads the old DATA_COUNT.
	 */
	public static String UPDATE_TODAY = "UPDATE TB_S60_SUMM010 " +
			"SET  " +
			"TIME_COUNT7 = TIME_COUNT7 + DECODE(?,'07',1,0),  " +
			"TIME_COUNT8 = TIME_COUNT8 + DECODE(?,'08',1,0),  " +
			"TIME_COUNT9 = TIME_COUNT9 + DECODE(?,'09',1,0),  " +
			"TIME_COUNT10 = TIME_COUNT10 + DECODE(?,'10',1,0),  " +
			"TIME_COUNT11 = TIME_COUNT11 + DECODE(?,'11',1,0),  " +
			"TIME_COUNT12 = TIME_COUNT12 + DECODE(?,'12',1,0),  " +
			"TIME_COUNT13 = TIME_COUNT13 + DECODE(?,'13',1,0),  " +
			"TIME_COUNT14 = TIME_COUNT14 + DECODE(?,'14',1,0),  " +
			"TIME_COUNT15 = TIME_COUNT15 + DECODE(?,'15',1,0),  " +
			"TIME_COUNT16 = TIME_COUNT16 + DECODE(?,'16',1,0),  " +
			"TIME_COUNT17 = TIME_COUNT17 + DECODE(?,'17',1,0),  " +
			"TIME_COUNT18 = TIME_COUNT18 + DECODE(?,'18',1,0),  " +
			"TIME_COUNT19 = TIME_COUNT19 + DECODE(?,'19',1,0),  " +
			"TIME_COUNT20 = TIME_COUNT20 + DECODE(?,'20',1,0),  " +
			"TIME_COUNT21 = TIME_COUNT21 + DECODE(?,'21',1,0),  " +
			"TIME_COUNT22 = TIME_COUNT22 + DECODE(?,'22',1,0),  " +
			"TIME_COUNT23 = TIME_COUNT23 + DECODE(?,'23',1,0),  " +
			"UAP_PROCESS_TIME = ((UAP_PROCESS_TIME*DATA_COUNT)+?)/(DATA_COUNT+1),  " +
			"DATA_COUNT = DATA_COUNT + 1   " +
			"WHERE EAI_INTERFACE_ID = ? AND TRANSACTION_CODE = ?  " +
			"AND EAI_SEND_DATE = ? AND EAI_SYSTEM_ID = ? AND SEND_RECEIVE_CODE = ? ";

	/**
	 * Twenty-seven binds: eight leading values, the hour string 17 times for TIME_COUNT7 to 23,
	 * then PROCESS_CHAIN_CODE and UAP_PROCESS_TIME. DATA_COUNT starts at the literal 1, so the
	 * first process time is also the starting average. TIME_COUNT0 to 6 are not listed and get the
	 * column defaults.
	 */
	public static String INSERT_TODAY = "INSERT INTO TB_S60_SUMM010  ("+
			"\tEAI_INTERFACE_ID        ,"+
			"\tTRANSACTION_CODE        ,"+
			"\tSEND_RECEIVE_CODE       ,"+
			"\tEAI_SYSTEM_ID           ,"+
			"\tEAI_SEND_DATE           ,"+
			"\tAPPLICATION_SHORT_NAME  ,"+
			"\tSERVICE_INST_ID         ,"+
			"\tMULTI_RECEIVE_COUNT     ,"+
			"\tTIME_COUNT7             ,"+
			"\tTIME_COUNT8             ,"+
			"\tTIME_COUNT9             ,"+
			"\tTIME_COUNT10            ,"+
			"\tTIME_COUNT11            ,"+
			"\tTIME_COUNT12            ,"+
			"\tTIME_COUNT13            ,"+
			"\tTIME_COUNT14            ,"+
			"\tTIME_COUNT15            ,"+
			"\tTIME_COUNT16            ,"+
			"\tTIME_COUNT17            ,"+
			"\tTIME_COUNT18            ,"+
			"\tTIME_COUNT19            ,"+
			"\tTIME_COUNT20            ,"+
			"\tTIME_COUNT21            ,"+
			"\tTIME_COUNT22            ,"+
			"\tTIME_COUNT23            ,"+
			"\tDATA_COUNT              ,"+
			"       PROCESS_CHAIN_CODE      ,"+
			"       UAP_PROCESS_TIME         )"+
			"                                VALUES"+
			"                           (?,?,?,?,?,?,?,?,"+
			"  DECODE(?,'07',1,0),"+
			"   DECODE(?,'08',1,0),"+
			"   DECODE(?,'09',1,0),"+
			"   DECODE(?,'10',1,0),"+
			"   DECODE(?,'11',1,0),"+
			"   DECODE(?,'12',1,0),"+
			"   DECODE(?,'13',1,0),"+
			"   DECODE(?,'14',1,0),"+
			"   DECODE(?,'15',1,0),"+
			"   DECODE(?,'16',1,0),"+
			"   DECODE(?,'17',1,0),"+
			"   DECODE(?,'18',1,0),"+
			"   DECODE(?,'19',1,0),"+
			"   DECODE(?,'20',1,0),"+
			"   DECODE(?,'21',1,0),"+
			"   DECODE(?,'22',1,0),"+
			"   DECODE(?,'23',1,0),"+
			"   1,?,?)";

	/**
	 * Covers only hours '00' to '06' through TIME_COUNT0 to 6, with the same averaging as
	 * UPDATE_TODAY. There are 13 binds: seven hour values, the process time, then the five key
	 * values.
	 */
	public static String UPDATE_YESTERDAY = " UPDATE TB_S60_SUMM010 " +
			"SET  " +
			"TIME_COUNT0 = TIME_COUNT0 + DECODE(?,'00',1,0),  " +
			"TIME_COUNT1 = TIME_COUNT1 + DECODE(?,'01',1,0),  " +
			"TIME_COUNT2 = TIME_COUNT2 + DECODE(?,'02',1,0),  " +
			"TIME_COUNT3 = TIME_COUNT3 + DECODE(?,'03',1,0),  " +
			"TIME_COUNT4 = TIME_COUNT4 + DECODE(?,'04',1,0),  " +
			"TIME_COUNT5 = TIME_COUNT5 + DECODE(?,'05',1,0),  " +
			"TIME_COUNT6 = TIME_COUNT6 + DECODE(?,'06',1,0),  " +
			"UAP_PROCESS_TIME = ((UAP_PROCESS_TIME*DATA_COUNT)+?)/(DATA_COUNT+1),  " +
			"DATA_COUNT = DATA_COUNT + 1   " +
			"WHERE EAI_INTERFACE_ID = ? AND TRANSACTION_CODE = ?  " +
			"AND EAI_SEND_DATE = ? AND EAI_SYSTEM_ID = ? AND SEND_RECEIVE_CODE = ? ";

	/**
	 * Seventeen binds: eight leading values, the hour string seven times for TIME_COUNT0 to 6,
	 * then PROCESS_CHAIN_CODE and UAP_PROCESS_TIME, with DATA_COUNT starting at 1.
	 */
	public static String INSERT_YESTERDAY = " INSERT INTO TB_S60_SUMM010  ("+
			"\tEAI_INTERFACE_ID        ,"+
			"\tTRANSACTION_CODE        ,"+
			"\tSEND_RECEIVE_CODE       ,"+
			"\tEAI_SYSTEM_ID           ,"+
			"\tEAI_SEND_DATE           ,"+
			"\tAPPLICATION_SHORT_NAME  ,"+
			"\tSERVICE_INST_ID         ,"+
			"\tMULTI_RECEIVE_COUNT     ,"+
			"\tTIME_COUNT0             ,"+
			"\tTIME_COUNT1             ,"+
			"\tTIME_COUNT2             ,"+
			"\tTIME_COUNT3             ,"+
			"\tTIME_COUNT4             ,"+
			"\tTIME_COUNT5             ,"+
			"\tTIME_COUNT6             ,"+
			"\tDATA_COUNT              ,"+
			"       PROCESS_CHAIN_CODE      ,"+
			"       UAP_PROCESS_TIME        )"+
			"                                VALUES"+
			"                           (?,?,?,?,?,?,?,?,"+
			"  DECODE(?,'00',1,0),"+
			"   DECODE(?,'01',1,0),"+
			"   DECODE(?,'02',1,0),"+
			"   DECODE(?,'03',1,0),"+
			"   DECODE(?,'04',1,0),"+
			"   DECODE(?,'05',1,0),"+
			"   DECODE(?,'06',1,0),"+
			"   1,?,?)";

	/**
	 * Host names match regardless of case, and only rows with ONLINE_BACKUP_TYPE 'O' qualify, so a
	 * host listed only under another type yields no row.
	 */
	public static String SELECT_SYSTEM = "SELECT EAI_SYSTEM_ID FROM TB_S60_SYST010  " +
										 "WHERE UPPER(LOCAL_HOST_NAME)= UPPER(?) " +
										 "  AND ONLINE_BACKUP_TYPE='O' ";

	//IMPORTANT FIXED VARIABLES...
	//NOT FOR CONFIGURATION

	public static final String LOG_DELIMITER = ";;";
	public static final String NULL_FIELD = "[N/A]";

	public static final int LOG_FIELD_NUM = 9;
	public static final int HOSTNAME_LEN = 8;


	/**
	 * These are plain text keys, not column names; changing one changes the key every reader of
	 * the constant looks up.
	 */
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

	//Database...

	DBProperty dbProperty = null;

	/**
	 * A null name opens eventsummary.cfg relative to the process working directory. Any failure
	 * while opening or reading is rethrown as a plain Exception whose message is
	 * "PROPERTIES_LOAD_ERROR :: " plus the cause's message, with the cause not attached.
	 * dbProperty is replaced on every call, even when the load then fails.
	 */
	public void loadConfigFile(String fname)
       throws Exception
	{
		try {
			dbProperty = new DBProperty();
			FileInputStream fis = null;
			if (fname == null)
				fis = new FileInputStream(DEFAULT_STARTUP_CFG_FILE);
			else
				fis = new FileInputStream(fname);
			try {
				dbProperty.load(fis);
			} finally {
				// Closing in finally releases the file handle even when load throws, before the
				// outer catch wraps the error.
				fis.close();
			}
		} catch (Exception e) {
			throw new Exception(new StringBuffer().append("PROPERTIES_LOAD_ERROR :: ").append(e.getMessage()).toString());
		}
		// Runs outside the try, so a non-numeric SLEEP_TIMEOUT escapes as NumberFormatException
		// rather than as PROPERTIES_LOAD_ERROR.
		checkProperties();
	}

	/**
	 * A missing key, or one holding only whitespace, leaves the current field unchanged; otherwise
	 * the value is stored untrimmed. Only nine keys are read, so the SBW, user-event and service
	 * statements cannot be replaced here.
	 */
	private void checkProperties()
      throws Exception
	{
		String temp = null;

		// A replacement must keep the four binds in order (interface id, local host name,
		// send/receive code, transaction code) and the four result columns, whose NVL defaults are
		// 1, 'T' and 'ZZZ' when the joined values are null.
		temp = dbProperty.getProperty("SELECT_INFO");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			SELECT_INFO = temp;
		}

		temp = dbProperty.getProperty("CHECK_EXIST_TODAY");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			CHECK_EXIST_TODAY = temp;
		}

		// The key keeps the YESTEDAY spelling, so the config file must use it as well.
		temp = dbProperty.getProperty("CHECK_EXIST_YESTEDAY");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			CHECK_EXIST_YESTEDAY = temp;
		}

		temp = dbProperty.getProperty("UPDATE_TODAY");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			UPDATE_TODAY = temp;
		}

		temp = dbProperty.getProperty("INSERT_TODAY");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			INSERT_TODAY = temp;
		}

		temp = dbProperty.getProperty("UPDATE_YESTERDAY");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			UPDATE_YESTERDAY = temp;
		}

		temp = dbProperty.getProperty("INSERT_YESTERDAY");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			INSERT_YESTERDAY = temp;
		}

		temp = dbProperty.getProperty("SELECT_SYSTEM");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			SELECT_SYSTEM = temp;
		}

		// 자동재접속 관련 처리
		temp = dbProperty.getProperty("SLEEP_TIMEOUT");
		if ((temp != null) && (!temp.trim().equalsIgnoreCase(""))){
			// Parsed as a decimal int with no range check: "60000" is accepted, while "60s"
			// throws.
			SLEEP_TIMEOUT = Integer.parseInt(temp);
		}

	}

	/**
	 * Loads a fixed path through DBConfigHandler and discards any error.
	 */
	public static void main(String[] args)
	{
		DBConfigHandler handler = new DBConfigHandler();
		try {
			handler.loadConfigFile("d:\\eventsummary.cfg");
		} catch (Exception e) {
		}
	}
}
