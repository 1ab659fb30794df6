/*
 * Implements the query executor interface with methods that do no work: queries return null,
 * updates and executeDslq return 0, and onClose does nothing. One shared instance is exposed
 * through getInstance.
 */
package com.zentalin.eai.adapter.db.handler.impl;

import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryExecutor;

import java.sql.ResultSet;

public class DBDSQLQueryExecutorImpl implements DBInterfaceQueryExecutor{
    private static DBDSQLQueryExecutorImpl m_handler = new DBDSQLQueryExecutorImpl();
    private DBDSQLQueryExecutorImpl(){
    }
    public static DBDSQLQueryExecutorImpl getInstance(){
        return m_handler;
    }
    public ResultSet executeQuery(DBConnection conn, String sql, String param) throws Exception{
        return null;
    }
    public ResultSet executeQuery(DBConnection conn, String sql, Object param) throws Exception{
        return null;
    }
    public int executeUpdate(DBConnection conn, String sql, String param) throws Exception{
        return 0;
    }
    public int executeUpdate(DBConnection conn, String sql, Object param) throws Exception{
        return 0;
    }
    /**
     * The send handler treats a nonzero result as failure, so this constant 0 lets every dynamic
     * SQL call there pass.
     */
    public int executeDslq(DBConnection conn, String sql, Object param) throws Exception{
        return 0;
    }
    public void onClose(){}
}
