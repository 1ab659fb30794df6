package com.zentalin.eai.adapter.erp;

/**
 * Builds the SQL text for the interface table and the ERP function call.
 */
public class ERPQuery {

    // select the rows of an interface group from the interface table
    public static String selectFromInterfaceTB() {

        // Rows come oldest first, with ties broken by INTERFACE_SEQ. executeSelect reads these
        // columns by position 1 to 16, so adding or removing a column shifts every index after it.
        return "SELECT " +
            "ROWID," +
            "INTERFACE_ID," +
            "INTERFACE_GROUP," +
            "INTERFACE_TYPE," +
            "EVENT_TYPE," +
            "TO_CHAR ( CREATION_DATE,'YYYYMMDD:HH24:MI:SS' )," +
            "PARAMETER01," +
            "PARAMETER02," +
            "PARAMETER03," +
            "PARAMETER04," +
            "PARAMETER05," +
            "PARAMETER06," +
            "PARAMETER07," +
            "PARAMETER08," +
            "PARAMETER09," +
            "PARAMETER10 " +
            "FROM EAI_INTERFACE_PARAMETERS " +
            "WHERE " +
            "INTERFACE_GROUP = ? " +
            "ORDER BY CREATION_DATE, INTERFACE_SEQ";
    }

    // delete from interface table
    public static String deleteFromInterfaceTB() {

        // RTRIM removes trailing blanks from the bound row id before it is compared with ROWID.
        return "DELETE EAI_INTERFACE_PARAMETERS WHERE ROWID = RTRIM(?)";
    }

    //call of the ERP function with a return value and four parameters.
    public static String callableStatement(String procedurename) {

        // The name is inserted as text, not bound. For example, "PKG.FN" gives "{?=call
        // PKG.FN(?,?,?,?)}".
        return new StringBuffer("{?=call ").append(procedurename).append("(?,?,?,?)}").toString();
    }
}
