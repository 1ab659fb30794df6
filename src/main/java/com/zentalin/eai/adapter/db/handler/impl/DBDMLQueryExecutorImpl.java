/*
 * Runs prepared SQL for the DB interface handlers and binds every value with setString. A single
 * shared instance comes from getInstance. The query and update overloads that take an Object
 * dispatch on the argument's type: a DBInterfaceParamInfo binds a range of its parameters, and a
 * DBInterfaceRecord binds its data entries in order. Query methods keep the last statement and
 * result set in fields and return that result set still open, so callers read it and later call
 * onClose to release it. Update methods close their own statement before returning.
 */
package com.zentalin.eai.adapter.db.handler.impl;

import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryExecutor;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceDataInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceParamInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DBDMLQueryExecutorImpl implements DBInterfaceQueryExecutor{
    /**
     * Created eagerly when the class loads. Every getInstance call returns this one object, so all
     * callers share the two fields below.
     */
    private static DBDMLQueryExecutorImpl m_handler = new DBDMLQueryExecutorImpl();
    /**
     * Each query method sets this field and the result set field below, replacing both references,
     * so onClose only reaches the pair from the most recent query.
     */
    private PreparedStatement m_pstmt = null;
    private ResultSet m_rset = null;

    private DBDMLQueryExecutorImpl(){
    }
    public static DBDMLQueryExecutorImpl getInstance(){
        return m_handler;
    }
    /**
     * Binds the single string to placeholder 1. Any failure, including bad SQL, is reported only
     * as a message naming param, and the original exception is not attached.
     */
    public ResultSet executeQuery(DBConnection conn, String sql, String param)
    throws Exception{
        try{
            m_pstmt = conn.getDBConn().prepareStatement(sql);
            m_pstmt.setString(1, param);
            m_rset = m_pstmt.executeQuery();
        }catch(Exception e){
            throw new Exception("Fail to get I/F parameter infomation from I/F TB :: "+param);
        }
        return m_rset;
    }
    /**
     * Returns null for any other argument type, including null, because instanceof is false for
     * null.
     */
    public ResultSet executeQuery(DBConnection conn, String sql, Object param)
    throws Exception{
        if(param instanceof DBInterfaceParamInfo){
            return executeSendDataSelect(conn, sql, (DBInterfaceParamInfo)param);
        }else if(param instanceof DBInterfaceRecord){
            return executeKeyDataSelect(conn, sql, (DBInterfaceRecord)param);
        }else{
            return null;
        }
    }
    private ResultSet executeSendDataSelect(DBConnection conn, String sql, DBInterfaceParamInfo param)
    throws Exception{
        try{
            m_pstmt = conn.getDBConn().prepareStatement(sql);
            // An end index of 0 means no parameters are bound. Otherwise PARAMETER0startIndex..
            // PARAMETER0endIndex (slots startIndex-1..endIndex-1) are bound to the placeholders
            // with the same numbers. For example, range 2..4 fills placeholders 2, 3 and 4.
            int endIndex = param.getEndIndex();

            if(endIndex!=0){
                String tempStr = null;
                for(int i=param.getStartIndex(); i<=endIndex; i++){
                    tempStr = param.getParameters(i-1);
                    m_pstmt.setString(i, tempStr);
                }
            }
            m_rset = m_pstmt.executeQuery();
        }catch(Exception e){
            throw new Exception("Fail to execute sql :: "+e.getMessage());
        }
        return m_rset;
    }
    private ResultSet executeKeyDataSelect(DBConnection conn, String sql, DBInterfaceRecord param)
    throws Exception{
        try{
            m_pstmt = conn.getDBConn().prepareStatement(sql);

            int endIndex = param.getInfo().size();
            String tempStr = null;
            DBInterfaceDataInfo tempData = null;
            // Data entry i-1 is bound to placeholder i.
            for(int i=1; i<=endIndex; i++){
                tempData = param.getDataInfo(i-1);
                tempStr = tempData.getData();
                m_pstmt.setString(i, tempStr);
            }
            m_rset = m_pstmt.executeQuery();
        }catch(Exception e){
            // Exceptions pass through unchanged, unlike the parameter-range select, which rewraps
            // only the message.
            throw e;
        }
        return m_rset;
    }
    /**
     * Binds param to placeholder 1 and returns the affected row count. The statement is closed in
     * finally even when the update fails, and a failure is rethrown with a fixed message naming
     * param.
     */
    public int executeUpdate(DBConnection conn, String sql, String param) throws Exception{
        int result = 0;
        PreparedStatement pstmt = null;
        try{
            pstmt = conn.getDBConn().prepareStatement(sql);
            pstmt.setString(1, param);
            result = pstmt.executeUpdate();
        }catch(Exception e){
            throw new Exception("Fail to delete I/F parameter infomation from I/F TB :: "+param);
        }finally{
            closeStatement(pstmt);
        }
        return result;
    }
    /**
     * Returns -1 for any other argument type or for null, a value no update row count takes.
     */
    public int executeUpdate(DBConnection conn, String sql, Object param) throws Exception{
        if(param instanceof DBInterfaceParamInfo){
            return  executeSendUpdateInsert(conn, sql, (DBInterfaceParamInfo)param);
        }else if(param instanceof DBInterfaceRecord){
            return executeRecvUpdateInsert(conn, sql, (DBInterfaceRecord)param);
        }else{
            return -1;
        }
    }
    private int executeSendUpdateInsert(DBConnection conn, String sql, DBInterfaceParamInfo param)
    throws Exception{
        int result = 0;
        PreparedStatement pstmt = null;
        try{
            pstmt = conn.getDBConn().prepareStatement(sql);
            int endIndex = param.getEndIndex();

            // This uses the same range binding as executeSendDataSelect. For range 2..4, slots 1,
            // 2 and 3 fill placeholders 2, 3 and 4, and an end index of 0 binds nothing.
            if(endIndex!=0){
                String tempStr = null;
                for(int i=param.getStartIndex(); i<=endIndex; i++){
                    tempStr = param.getParameters(i-1);
                    pstmt.setString(i, tempStr);
                }
            }
            result = pstmt.executeUpdate();
        }catch(Exception e){
            throw new Exception("Fail to execute sql :: "+e.getMessage());
        }finally{
            closeStatement(pstmt);
        }
        return result;
    }
    private int executeRecvUpdateInsert(DBConnection conn, String sql, DBInterfaceRecord param)
    throws Exception{
        int result = 0;
        PreparedStatement pstmt = null;
        try{
            pstmt = conn.getDBConn().prepareStatement(sql);

            int endIndex = param.getInfo().size();
            String tempStr = null;
            DBInterfaceDataInfo tempData = null;
            // Entry i-1 goes to placeholder i, so a record with three entries fills placeholders 1
            // to 3, and an empty record binds nothing.
            for(int i=1; i<=endIndex; i++){
                tempData = param.getDataInfo(i-1);
                tempStr = tempData.getData();
                pstmt.setString(i, tempStr);
            }
            result = pstmt.executeUpdate();
        }catch(Exception e){
            throw e;
        }finally{
            closeStatement(pstmt);
        }

        return result;
    }
    /**
     * Closes a statement the update methods prepared for one call. Close failures are ignored.
     */
    private static void closeStatement(PreparedStatement pstmt){
        if(pstmt != null){
            try{
                pstmt.close();
            }catch(Exception e){
            }
        }
    }
    /**
     * Dynamic SQL is not run here; this returns 0 without touching the connection.
     */
    public int executeDslq(DBConnection conn, String sql, Object param) throws Exception{
        return 0;
    }
    /**
     * Closes the result set before its statement. If closing the result set throws, the statement
     * is not closed, and every exception is ignored. The fields keep their references afterwards.
     */
    public void onClose(){
        try{
            if(m_rset != null){
                m_rset.close();
            }
            if(m_pstmt != null){
                m_pstmt.close();
            }
        }catch(Exception e){
        }
    }
}
