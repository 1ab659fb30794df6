/*
 * Runs the three SQL operations of the ERP adapter over the connection held by an ERPDBConnection.
 * These are reading the queued rows of an interface group, deleting one row by ROWID, and calling
 * the configured ERP function. Each method prepares a fresh statement from the ERPQuery text,
 * closes it in a finally block, and lets exceptions propagate to the caller.
 */
package com.zentalin.eai.adapter.erp;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class ERPQueryHandler{

    /**
     * Shared with ERPDestination; each method asks it for the JDBC connection at call time instead
     * of keeping one.
     */
    private ERPDBConnection m_dbConnection = null;

    public ERPQueryHandler(ERPDBConnection dbConn){
        m_dbConnection = dbConn;
    }


    /**
     * Returns one ERPSendDataInfo per row of the group, ordered by creation date and then
     * sequence. An empty group gives an empty Vector, not null.
     */
    public Vector executeSelect(String group) throws Exception
    {
        PreparedStatement preparedStmt  = null;
        ERPSendDataInfo sendInfo = null;
        ResultSet rs = null;

        Vector dirScriptVector = null;
        try{


            dirScriptVector = new Vector();

            String queryString = ERPQuery.selectFromInterfaceTB();
            preparedStmt = (PreparedStatement) m_dbConnection.getDBConn().prepareStatement(queryString);
            preparedStmt.setString(1,group);

            rs=preparedStmt.executeQuery();


            while(rs.next())
            {
                sendInfo = null;
                sendInfo = new ERPSendDataInfo();

                // Columns follow the select list: 1 is ROWID, which executeDelete takes back, 2
                // the id, 3 the group, 4 the type, and 6 the creation date as YYYYMMDD:HH24:MI:SS
                // text.
                sendInfo.setRowNumber(rs.getString(1));
                sendInfo.setID(rs.getString(2));
                sendInfo.setGroup(rs.getString(3));
                String type = rs.getString(4);
                sendInfo.setInterfaceType(type);
                sendInfo.setCreateDate(rs.getString(6));


                // The type decides which parameter columns are kept. MSG keeps PARAMETER01 as TC,
                // FILE keeps PARAMETER01 and PARAMETER02 as path and name, and DB keeps all ten.
                // Any other type throws and discards the rows already read, and a null type throws
                // NullPointerException.
                if(type.equalsIgnoreCase("MSG"))
                {
                    sendInfo.setTC(rs.getString(7));
                }
                else if(type.equalsIgnoreCase("FILE"))
                {
                    sendInfo.setFilepath(rs.getString(7));
                    sendInfo.setFilename(rs.getString(8));
                }
                else if(type.equalsIgnoreCase("DB"))
                {
                    // Columns 7 to 16 go to indexes 0 to 9 in order, which setParameters needs
                    // because it inserts by position.
                    for(int i=7;i<17;i++)
                        sendInfo.setParameters(i-7,rs.getString(i));
                }
                else
                    throw new Exception("INTERFACE TYPE WAS WRONG, CHECK EAI_INTERFACE_PARAMETERS TABLE");

                dirScriptVector.add(sendInfo);
            }
        }
        catch(Exception pe)
        {
            pe.printStackTrace();
            throw pe;
        }
        finally
        {
            if(preparedStmt!=null)
            {
                preparedStmt.close();
            }

            if(rs!=null)
            {
                rs.close();
            }
        }
        return dirScriptVector;
    }

    public void executeDelete(String rowNumber) throws Exception
    {
        PreparedStatement preparedStmt  = null;

        try
        {
            String queryString = ERPQuery.deleteFromInterfaceTB();
            preparedStmt = (PreparedStatement) m_dbConnection.getDBConn().prepareStatement(queryString);
            // The SQL applies RTRIM to the bound value, so trailing spaces in the passed ROWID
            // text do not prevent a match.
            preparedStmt.setString(1,rowNumber);

            preparedStmt.executeUpdate();


        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {

            if(preparedStmt!=null)
            {
                preparedStmt.close();
            }
        }
    }

    public int executeCallableStatment(String fileKey,String filepath,String filename,String recvdata,String procedurename) throws Exception
    {
        int returnvalue = -1;
        CallableStatement cstmt = null;

        try
        {

            String queryString = ERPQuery.callableStatement(procedurename);
            cstmt = (CallableStatement) m_dbConnection.getDBConn().prepareCall(queryString);
            // Index 1 is the function's return value. Indexes 2 to 5 fill the four argument
            // placeholders with the key, path, name and data, in that order.
            cstmt.registerOutParameter(1,Types.INTEGER);
            cstmt.setString(2,fileKey);
            cstmt.setString(3,filepath);
            cstmt.setString(4,filename);
            cstmt.setString(5,recvdata);

            cstmt.execute();
            // The result is returned from inside try, and the finally block still closes the
            // statement. On failure the exception propagates, so the initial -1 is never returned.
            return cstmt.getInt(1);
        }
        catch(SQLException sqle)
        {
            // SQLException keeps its type, so ERPDestination can start a reconnect for it.
            throw sqle;
        }
        catch(Exception e)
        {
             throw e;
        }
        finally
        {
            if(cstmt!=null)
            {
                cstmt.close();
            }

        }

    }

}
