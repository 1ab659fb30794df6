/*
 * Reads rows from an interface table and runs the SQL statements configured for them.
 * getInterfaceTBInfo turns each selected row into a DBInterfaceParamInfo with ten parameter slots.
 * handleData binds a slice of those parameters, set by the statement's "start:end" range, and runs
 * the statement as a select, DML or dynamic SQL. deleteInterfaceTBInfo removes a row by its
 * number. All SQL goes through the shared DML and DSQL executor singletons, and onClose releases
 * what the DML one last opened.
 */
package com.zentalin.eai.adapter.db.handler.impl;

import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.handler.DBInterfaceDataHandler;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryExecutor;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryHandler;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceLayout;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceParamInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBSQLStatment;

import java.sql.ResultSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBSendDataHandlerImpl implements DBInterfaceDataHandler{
    private DBConnection m_dbConn = null;
    private DBInterfaceQueryExecutor m_dmlHandler =DBDMLQueryExecutorImpl.getInstance();
    private DBInterfaceQueryExecutor m_dsqlHandler=DBDSQLQueryExecutorImpl.getInstance();
    private DBInterfaceQueryHandler m_queryHandler= null;
    private String m_ucubeBaseDir = null;
    public DBSendDataHandlerImpl(String baseDir, DBConnection conn){
        m_ucubeBaseDir= baseDir;
        m_dbConn = conn;
        m_queryHandler = new DBInterfaceQueryHandler(m_ucubeBaseDir);
    }
    /**
     * Reads columns 1 to 14 of each row, so a select with fewer columns makes getString throw, and
     * the whole call fails with only the message. No matching row gives an empty Vector.
     */
    public java.util.Vector getInterfaceTBInfo(java.lang.String rowNumber)
        throws Exception{
        Vector infoVector = null;
        DBInterfaceParamInfo paramInfo = null;
        ResultSet rset = null;
        String tempStr = null;
        try{
            infoVector = new Vector();
            String sql = m_queryHandler.getInternalSelectQuery();
            rset = m_dmlHandler.executeQuery(m_dbConn, sql, rowNumber);
            // The result set is not closed here; it stays open in the executor until onClose.
            while(rset.next()){
                paramInfo = new DBInterfaceParamInfo();
                paramInfo.setRowNumber(rset.getString(1));
                paramInfo.setInterfaceid(rset.getString(2));
                paramInfo.setDBServiceName(rset.getString(3));
                paramInfo.setCreateDate(rset.getString(4));

                // Columns 1–4 are fixed: row number, interface id, service name and create date.
                // Columns 5–14 fill parameter slots 0–9. For example, column 7 fills slot 2.
                for(int i=5; i<15; i++){
                    tempStr = rset.getString(i);
                    paramInfo.setParameters(i-5, tempStr);
                }
                infoVector.add(paramInfo);
            }
        }catch(Exception e){
            throw new Exception(e.getMessage());
        }
        return infoVector;
    }
    public int deleteInterfaceTBInfo(String rowNumber) throws Exception{
        int result = 0;
        try{
            String sql = m_queryHandler.getInternalDeleteQuery();
            // Any failure, including bad SQL, is reported with a fixed message that names the row
            // number.
            result = m_dmlHandler.executeUpdate(m_dbConn, sql, rowNumber);
        }catch(Exception e){
            throw new Exception("fail to delete data from interface table ::"+rowNumber);
        }
        return result;
    }
    /**
     * param must be a DBInterfaceParamInfo. Its start and end indexes are overwritten from the
     * statement's range before the SQL runs, so range "2:4" binds slots 1 to 3 to placeholders 2
     * to 4.
     */
    public String handleData(DBSQLStatment statment, Object param) throws Exception{

        int result = 0;
        String returnStr = null;
        try{
            String type = statment.getType();
            String sql = statment.getQuery();
            String[] paramRange = getParamIndex(statment.getParamRange());
            ((DBInterfaceParamInfo)param).setStartIndex(Integer.parseInt(paramRange[0]));
            ((DBInterfaceParamInfo)param).setEndIndex(Integer.parseInt(paramRange[1]));

            if(type.equalsIgnoreCase("SELECT")){
                ResultSet rset = m_dmlHandler.executeQuery(m_dbConn, sql, (DBInterfaceParamInfo)param);
                StringBuffer buffer = new StringBuffer();
                while(rset.next()){
                    // Column 1 of every row is joined with no separator: rows "AB" and "CD" give
                    // "ABCD", and no rows give an empty string. A SQL NULL appends "null".
                    buffer.append(rset.getString(1));
                }
                returnStr = buffer.toString();
            }else if( type.equalsIgnoreCase("INSERT") ||
                      type.equalsIgnoreCase("UPDATE") ||
                      type.equalsIgnoreCase("DELETE")){
                result = m_dmlHandler.executeUpdate(m_dbConn, sql, (DBInterfaceParamInfo)param);
                // A DML statement that affects no row counts as a failure, so the caller gets an
                // exception rather than 0.
                if(result == 0)
                    throw new Exception("Fail to execute DML SQL");
            }else if(type.equalsIgnoreCase("DSQL")){
                result = m_dsqlHandler.executeDslq(m_dbConn, sql, (DBInterfaceParamInfo)param);
                // Dynamic SQL succeeds only on a result of 0, the reverse of the DML check above.
                if(result != 0)
                    throw new Exception("Fail to execute Dynamic SQL");
            }else{
                throw new Exception("SQL statment for interface has wrong type :: "+type);
            }
        }catch(Exception e){
            // Rewrapping keeps only the message, so the cause's type and stack trace are lost.
            throw new Exception(e.getMessage());
        }
        return returnStr;

    }
    /**
     * @return String[]
     * @param range : "[start]:[end]"
     * @exception java.lang.Exception
     */
    public String[] getParamIndex(String range) throws Exception{
        String[] result = new String[2];
        StringTokenizer oToken = new StringTokenizer(range, ":");

        int idx = 0;
        while(oToken.hasMoreTokens()){
            result[idx] = oToken.nextToken();
            idx++;
        }
        return result;
    }
    public DBInterfaceQuery getInterfaceQuery(String interfaceId) throws Exception{
        String sql = null;
        DBInterfaceQuery query = null;
        try{
            query = m_queryHandler.getInterfaceQuery(interfaceId,1);
        }catch(Exception e){
            throw new Exception(e.getMessage());
        }
        return query;
    }
    public DBInterfaceLayout getInterfaceLayout(String interfaceId) throws Exception{
        //-- Not used in Send;
        return null;
    }
    /**
     * @param conn The dbConn to set.
     */
    public void setDBConnection(DBConnection conn) {
        m_dbConn = conn;
    }
    public DBConnection getDBConnection(){
        return m_dbConn;
    }
    /**
     * @param ucubeBaseDir The m_ucubeBaseDir to set.
     */
    public void setUcubeBaseDir(String ucubeBaseDir) {
        m_ucubeBaseDir = ucubeBaseDir;
    }
    /**
     * @return Returns the ucubeBaseDir.
     */
    public String getUcubeBaseDir() {
        return m_ucubeBaseDir;
    }
    /**
     * Closes the shared DML executor's latest statement and result set, including any left open by
     * getInterfaceTBInfo or by a SELECT in handleData.
     */
    public void onClose(){
        m_dmlHandler.onClose();
    }
}
