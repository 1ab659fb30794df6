/*
 * Applies incoming fixed-length records to database tables. handleData loads the interface layout
 * and cuts the key or apply columns out of the record's raw bytes into the record's data list. It
 * then hands the record to the shared DML executor, which binds the entries to placeholders in
 * order. A SELECT primary statement yields "TRUE" or "FALSE", and every other statement runs as an
 * update and returns null. onClose releases what the shared executor last opened, so it belongs
 * after any result set from handleData is no longer needed.
 */
package com.zentalin.eai.adapter.db.handler.impl;

import com.zentalin.eai.adapter.db.conn.DBConnection;
import com.zentalin.eai.adapter.db.handler.DBInterfaceDataHandler;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryExecutor;
import com.zentalin.eai.adapter.db.handler.DBInterfaceQueryHandler;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceColumnInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceDataInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceLayout;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceRecord;
import com.zentalin.eai.adapter.db.query.factor.DBPrimarySQL;
import com.zentalin.eai.adapter.db.query.factor.DBSQLStatment;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

public class DBRecevieDataHandlerImpl implements DBInterfaceDataHandler{
    private DBConnection m_dbConn = null;
    private String m_ucubeBaseDir = null;
    private String m_encodingValue = null;
    /**
     * This is the same singleton the send handler uses, so the statement and result set it holds
     * are shared across both handlers.
     */
    private DBInterfaceQueryExecutor m_dmlHandler =DBDMLQueryExecutorImpl.getInstance();
    private DBInterfaceQueryExecutor m_dsqlHandler=DBDSQLQueryExecutorImpl.getInstance();
    private DBInterfaceQueryHandler m_queryHandler= null;
    /**
     * baseDir goes to the query handler that supplies layouts and queries. encodingValue is the
     * charset name used to turn record bytes into strings.
     */
    public DBRecevieDataHandlerImpl(String baseDir, DBConnection conn, String encodingValue){
        m_ucubeBaseDir= baseDir;
        m_dbConn = conn;
        m_encodingValue = encodingValue;
        m_queryHandler = new DBInterfaceQueryHandler(m_ucubeBaseDir);
    }
    /**
     * data must be a DBInterfaceRecord that carries the raw record and its link sequence; any
     * other type fails with ClassCastException at the first cast. Returns "TRUE" or "FALSE" only
     * for a SELECT primary statement and null otherwise; update row counts are not returned.
     */
    public String handleData(DBSQLStatment statment, Object data) throws Exception{

        int result = 0;
        String returnStr = null;
        DBInterfaceLayout layout = null;
        DBInterfaceRecord record = null;
        int rowNumber = 0;
        ResultSet rset = null;
        try{
            // The layout is loaded again on every call, with the same -1 argument that
            // getInterfaceLayout passes.
            layout = m_queryHandler.getInterfaceLayout(statment.getInterfaceid(),-1);
            String sql = statment.getQuery();
            //-- PrimerySQL 경우 select 조건 여부 판단.
            /**
             * Primary SQL의 경우는 Selection의 경우와 그렇지 않은 경우가 구분됨.
             */
            if(statment instanceof DBPrimarySQL){
                // The type comparison ignores case, so "select" also takes this branch. A null
                // type throws NullPointerException.
                if(statment.getType().equalsIgnoreCase("SELECT")){
                    /**
                     * sequence Type Key column에 대해 값을 설정.
                     */
                    setKeyDataInfoToRecord((DBInterfaceRecord)data, layout);
                    rset = m_dmlHandler.executeQuery(m_dbConn, sql, data);
                    //-- 첫 번째 row의 첫 번째 컬럼 값으로 판단.
                    if(!rset.next() || rset.getInt(1)==0){
                        returnStr = "FALSE";
                    }else{
                        returnStr = "TRUE";
                    }
                }else{
                    /**
                     * Apply 컬럼에 대해 값을 설정.
                     */
                    setSQLDataInfoToRecord((DBInterfaceRecord)data, layout);
                    rowNumber = m_dmlHandler.executeUpdate(m_dbConn, sql, data);
                    // The count is only printed. It is not returned, and a count of 0 is not
                    // treated as an error here.
                    System.out.println("Queue execution result :: "+rowNumber);
                }
            }else{
                //-- SecondarySQL
                setSQLDataInfoToRecord((DBInterfaceRecord)data, layout);
                // This uses the same apply-column binding as the primary update. The row count in
                // result is not returned.
                result = m_dmlHandler.executeUpdate(m_dbConn, sql, data);
            }
        }catch(Exception e){
            throw e;
        }
        return returnStr;
    }
    /**
     * @param targetRecord 입력데이터 record.
     * @param layout Layout 정보.
     * @exception Exception
     */
    private void setKeyDataInfoToRecord(DBInterfaceRecord targetRecord,  DBInterfaceLayout layout)
    throws Exception{
        DBInterfaceRecord record = null;
        DBInterfaceDataInfo dataInfo = null;
        byte[] bData = null;
        try{
            //-- targetRecord에서 전송데이터 record를 획득.
            bData = targetRecord.getFullRecord();
            String link_sequence = targetRecord.getLinkSequence();

            //-- Layout 정보에 record extracting
            ArrayList keyColumn=layout.getTableInfo(link_sequence).getKeyColumnList();
            int maxSize = keyColumn.size();
            // Clearing first keeps entries from an earlier pass out of the bind list, so the
            // executor binds exactly maxSize values.
            targetRecord.getInfo().clear();
            int start = 0;
            int end   = 0;
            int len   = 0;

            DBInterfaceColumnInfo colElem = null;
            for(int i=0; i<maxSize; i++){
                colElem=(DBInterfaceColumnInfo)keyColumn.get(i);

                start = colElem.getStartIndex(); //-- Layout의 시작 위치
                end   = colElem.getEndIndex();   //-- Layout의 끝 위치
                len   = end-start+1;             //-- Field Data의 길이

                byte[] fieldInfos = new byte[len]; //-- Field Data
                System.arraycopy(bData, start, fieldInfos, 0, len);

                dataInfo = new DBInterfaceDataInfo();
                // The bytes are decoded with the charset name given at construction. An
                // unsupported name throws UnsupportedEncodingException.
                dataInfo.setData(new String(fieldInfos, m_encodingValue));
                dataInfo.setType(colElem.getType());
                // Record slot i is later bound to placeholder i+1 by the executor.
                targetRecord.setInfo(i, dataInfo);
            }
        }catch(Exception e){
            throw e;
        }
    }
    /**
     * @param targetRecord 입력데이터 record.
     * @param layout Layout 정보.
     * @exception Exception
     */
    private void setSQLDataInfoToRecord(DBInterfaceRecord targetRecord,  DBInterfaceLayout layout)
    throws Exception{
        DBInterfaceRecord record = null;
        DBInterfaceDataInfo dataInfo = null;
        byte[] bData = null;
        try{
            //-- targetRecord에서 전송데이터 record를 획득.
            bData = targetRecord.getFullRecord();
            String link_sequence = targetRecord.getLinkSequence();

            //-- Layout 정보에 record extracting
            ArrayList applyColumn=layout.getTableInfo(link_sequence).getApplyColumnList();
            int maxSize = applyColumn.size();
            targetRecord.getInfo().clear();
            int start = 0;
            int end   = 0;
            int len   = 0;

            DBInterfaceColumnInfo colElem = null;
            for(int i=0; i<maxSize; i++){
                colElem=(DBInterfaceColumnInfo)applyColumn.get(i);

                start = colElem.getStartIndex(); //-- Layout의 시작 위치
                end   = colElem.getEndIndex();   //-- Layout의 끝 위치
                len   = end-start+1;             //-- Field Data의 길이

                byte[] fieldInfos = new byte[len]; //-- Field Data
                System.arraycopy(bData, start, fieldInfos, 0, len);

                dataInfo = new DBInterfaceDataInfo();
                dataInfo.setData(new String(fieldInfos, m_encodingValue));
                dataInfo.setType(colElem.getType());
                // The apply columns take the record slots from 0, replacing the key values.
                targetRecord.setInfo(i, dataInfo);
            }
        }catch(Exception e){
            throw e;
        }
    }
    /**
     * Failures are rethrown as a new Exception that keeps only the message.
     */
    public DBInterfaceQuery getInterfaceQuery(String interfaceId) throws Exception{
        String sql = null;
        DBInterfaceQuery query = null;
        try{
            query = m_queryHandler.getInterfaceQuery(interfaceId,-1);
        }catch(Exception e){
            throw new Exception(e.getMessage());
        }
        return query;
    }
    public DBInterfaceLayout getInterfaceLayout(String interfaceId) throws Exception{
        DBInterfaceLayout layout = null;
        try{
            layout = m_queryHandler.getInterfaceLayout(interfaceId, -1);
        }catch(Exception e){
            throw new Exception(e.getMessage());
        }
        return layout;
    }
    /**
     * Returns null without querying; deleteInterfaceTBInfo likewise returns 0 without deleting.
     */
    public java.util.Vector getInterfaceTBInfo(java.lang.String rowNumber) {
        return null;
    }
    public void setDBConnection(DBConnection conn){
        m_dbConn = conn;
    }
    public DBConnection getDBConnection(){
        return m_dbConn;
    }
    public int deleteInterfaceTBInfo(String rowNumber) throws Exception{
        return 0;
    }
    /**
     * Closes the shared executor's latest statement and result set, which another handler using
     * the same singleton may have opened.
     */
    public void onClose(){
        m_dmlHandler.onClose();
    }
}
