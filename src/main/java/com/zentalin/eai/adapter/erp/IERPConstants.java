/*
 * Holds the string and integer constants that the ERP adapter code shares: two table names, the
 * column names of the interface parameter rows, fixed buffer sizes, and the keywords of the script
 * macro language. Several keywords, such as FMF, IF, GOTO, DBCOMMIT and DBROLLBACK, share their
 * names with script classes in the script package.
 */
package com.zentalin.eai.adapter.erp;

/**<p>Title: ERP Constants</p>
 * <p>Description: ERP Constants file.
 * Thwe Constants have to be declared in this file as a variable.
 *
 */
public interface IERPConstants {
    /**
     * These are compile-time constant strings, so Java inlines them into every class that uses
     * them, and a changed value reaches a user only after that user is recompiled.
     */
    public static final String TABLE_INTERFACE_PARAMETERS = "EAI_INTERFACE_PARAMETERS";
    public static final String TABLE_INTERFACE_GROUP = "EAI_INTERFACE_GROUP";

    /**
     * Column names of the parameter rows; the ten numbered columns PARAMETER01 through PARAMETER10
     * follow the identifying columns in this list.
     */
    public static final String INTERFACE_ID = "INTERFACE_ID";
    public static final String INTERFACE_GROUP = "INTERFACE_GROUP";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String INTERFACE_TYPE = "INTERFACE_TYPE";
    public static final String PARAMETER01 = "PARAMETER01";
    public static final String PARAMETER02 = "PARAMETER02";
    public static final String PARAMETER03 = "PARAMETER03";
    public static final String PARAMETER04 = "PARAMETER04";
    public static final String PARAMETER05 = "PARAMETER05";
    public static final String PARAMETER06 = "PARAMETER06";
    public static final String PARAMETER07 = "PARAMETER07";
    public static final String PARAMETER08 = "PARAMETER08";
    public static final String PARAMETER09 = "PARAMETER09";
    public static final String PARAMETER10 = "PARAMETER10";
    public static final String REQUEST_COUNT = "REQUEST_COUNT";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String LAST_UPDATED_BY = "LAST_UPDATED_BY";
    public static final String CREATION_DATE = "CREATION_DATE";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String LAST_UPDATE_LOGIN = "LAST_UPDATE_LOGIN";
    public static final String INTERFACE_SEQ = "INTERFACE_SEQ";

    /**
     * Numeric settings: four SIZE_ buffer widths and one index, none of them derived from another
     * constant here.
     */
    public static final int PARAMETER_INDEX = 7;
    public static final int SIZE_ROWID_BUFFER = 20;
    public static final int SIZE_INTERFACEID_BUFFER = 12;
    public static final int SIZE_SPACE_BUFFER = 68;
    public static final int SIZE_PARAMETER_BUFFER = 100;

    /**
     * Start and end markers; both begin with "$_", unlike the bare keywords below, so an exact
     * match cannot mistake a marker for a keyword.
     */
    public static final String MACRO_STARTMACRO = "$_STR_MACRO";
    public static final String MACRO_ENDMACRO = "$_END_MACRO";

    /**
     * Macro keywords in upper case; each value equals its constant name after the MACRO_ prefix,
     * except the one noted below.
     */
    public static final String MACRO_SETBASE = "SETBASE";
    public static final String MACRO_SET = "SET";
    public static final String MACRO_IF = "IF";
    public static final String MACRO_SQL = "SQL";
    public static final String MACRO_SQLL = "SQLL";
    public static final String MACRO_GOTO = "GOTO";
    public static final String MACRO_CONTINUE = "CONTINUE";
    public static final String MACRO_DBCOMMIT = "DBCOMMIT";
    public static final String MACRO_DBROLLBACK = "DBROLLBACK";
    public static final String MACRO_DELLOG = "DELLOG";
    public static final String MACRO_END = "END";
    public static final String MACRO_EXISTFILE = "EXISTFILE";
    public static final String MACRO_FMF = "FMF";
    public static final String MACRO_IMPORT = "IMPORT";
    public static final String MACRO_JRETURN = "JRETURN";
    public static final String MACRO_LABEL = "LABEL";
    public static final String MACRO_LJUMP = "LJUMP";
    public static final String MACRO_MQCOMMIT = "MQCOMMIT";
    public static final String MACRO_MQROLLBACK = "MQROLLBACK";
    public static final String MACRO_RUNS = "RUNS";

    public static final String MACRO_TOQ = "TOQ";
    public static final String MACRO_CONFIG = "CONFIG";
    /**
     * The one keyword whose value is not its constant suffix: "END;" differs from MACRO_END only
     * by the semicolon, so an exact comparison tells the two apart.
     */
    public static final String MACRO_ENDQUERY = "END;";
    public static final String MACRO_DIS = "DIS";
    public static final String MACRO_MEND = "MEND";

}
