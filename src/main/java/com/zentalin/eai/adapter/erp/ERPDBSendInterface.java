/*
 * Runs one outbound record through a send macro script, using the same command loop as the receive
 * side; the DB connection is also wrapped in an ERPQueryHandler for deleting the record's row.
 * Before the loop it builds two buffers from the send record: its group in buffer 0, and a
 * fixed-width line of row number, ID, blank filler and ten parameters in buffer 1. Unlike the
 * receive side, commit and rollback commands report failures as return codes instead of aborting.
 * Any exception rolls back the database before it is rethrown.
 */
package com.zentalin.eai.adapter.erp;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.erp.script.DBCommit;
import com.zentalin.eai.adapter.erp.script.DBRollback;
import com.zentalin.eai.adapter.erp.script.DelLog;
import com.zentalin.eai.adapter.erp.script.Goto;
import com.zentalin.eai.adapter.erp.script.If;
import com.zentalin.eai.adapter.erp.script.MQCommit;
import com.zentalin.eai.adapter.erp.script.MQRollback;
import com.zentalin.eai.adapter.erp.script.Sql;
import com.zentalin.eai.adapter.erp.script.Sqll;
import com.zentalin.eai.adapter.erp.script.Toq;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p>Title: ERPDBSendInterface</p>
 * <p>Description: Runs the send macro scripts against the ERP database.</p>
 *
 */
public class ERPDBSendInterface extends ERPDBInterface{
	
	private ERPDBConnection m_dbConn;
	private ERPCreateQuery m_createQuery;
	private String m_baseDir;
	private Adapter m_adapter;
	/**
	 * Built on the same connection, so its deletes join the transaction that DBCOMMIT and
	 * DBROLLBACK act on.
	 */
	private ERPQueryHandler m_queryHandler;

	/**
	 * ERPDBSendInterface constructor.
	 */
	public ERPDBSendInterface(){
	}

	/**
	 * ERPDBSendInterface constructor.
	 * @param adt adapter.
	 * @param dbConn DB Connection.
	 * @param baseDir base directory
	 */
	public ERPDBSendInterface(Adapter adt, ERPDBConnection dbConn, String baseDir){
		
		m_adapter = adt;
		m_dbConn = dbConn;
		m_baseDir = baseDir;
		// ERPSendQueryCreator supplies the execution list and command map for each record ID.
		m_createQuery = new ERPSendQueryCreator(m_baseDir);
		m_queryHandler = new ERPQueryHandler(m_dbConn);
	}

	/**
	 * Executes the macro commands for the given data. <br>
	 * @param ei data to handle.
	 */
	public void handleDataInfo(ERPDataInfo ei) throws Exception 
	{	
		String id = null;
		ERPBufferInfo bi = null;
		
		// Skip-mode flag: GOTO or IF set it, and the matching LABEL clears it.
		boolean isWaiting = false;
		String label = null;
		
		String returnCode = "0000";
		
		try{
			id = ei.getID();
			bi = makeBuffer(ei);
			
			Vector executeList = m_createQuery.makeExecutionList(id);
			HashMap scriptRepository = m_createQuery.getScript(id);
			
			int size = executeList.size();
			ERPDBScriptLanguage script = null;
			
			for(int i=0;i<size;i++){
				script = null;
				
				if(!isWaiting){
					script = (ERPDBScriptLanguage) scriptRepository.get((String)executeList.get(i));
					
					if(script instanceof Sql || script instanceof Sqll){
						returnCode = ((Sql)script).execute(bi, m_dbConn);
						// Query results replace the record's DB data, so a later TOQ sends them.
						ei.setDBData(bi.getBuffer(bi.getCurrentBuffer()));
					}else if(script instanceof Toq){
						try{
							m_adapter.sendData(ei.getID(), ei.getDBData(), true);
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "2085"; 
						}
					}else if(script instanceof Goto){
						returnCode = ((Goto)script).execute(bi);
						label = ((Goto)script).getLabelName();
						if(label != null)
							isWaiting = true;
					}else if(script instanceof If){
						// IF gets the return code of the previous command, e.g. "2085" after a
						// failed TOQ.
						returnCode = ((If)script).execute(bi, returnCode);
						label = ((If)script).getLabelName();
						if(label != null)
							isWaiting = true;
					}else if(script instanceof DelLog){
						try{
							// Requires an ERPSendDataInfo; any other ERPDataInfo fails the cast,
							// which lands in the local catch and yields the delete failure code.
							String rn = ((ERPSendDataInfo)ei).getRowNumber();
							m_queryHandler.executeDelete(rn);
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1003";
						}
					}else if(script instanceof DBCommit){
						try{
							m_dbConn.getDBConn().commit();
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1004";
						}
					}else if(script instanceof MQCommit){
						try{
							// Adapter commit and rollback act on the message side, separate from
							// the database transaction.
							m_adapter.commit();
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1005";
						}
					}else if(script instanceof DBRollback){
						try{
							// A rollback here lets the script keep running, whereas the receive
							// side aborts.
							m_dbConn.getDBConn().rollback();
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1004";
						}
					}else if(script instanceof MQRollback){
						try{
							m_adapter.rollback();
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1005";
						}
					}
					else{
						// Any other command, LABEL outside skip mode included, runs on the buffer
						// alone.
						returnCode = script.execute(bi);
					}
				}else{
					//skip commands until the awaited label is reached
					String tmpName = (String)executeList.get(i);
					// Same key test as the receive side: "$LABEL3".substring(1, 6) is "LABEL".
					if(tmpName.length() > 5){
						if(tmpName.substring(1, 6).equalsIgnoreCase("LABEL")){
							
							script = (ERPDBScriptLanguage) scriptRepository.get(tmpName);
							returnCode = script.execute(label);
							
							if(returnCode.equalsIgnoreCase("0000")){
								isWaiting = false;
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			// Exceptions end the run; they are printed, the run's uncommitted DB work is rolled
			// back and the exception is passed on to the caller.
			e.printStackTrace();
			try{
				m_dbConn.getDBConn().rollback();
			}catch(Exception re){
				re.printStackTrace();
			}
			// The original exception is rethrown unchanged.
			throw e;
		}
	}

	/**
	 * Creates the buffers for the given send data.
	 * @param ei data to buffer.
	 * @return created ERPBufferInfo.
	 */
	private ERPBufferInfo makeBuffer(ERPDataInfo ei){
		
		ERPBufferInfo r = null;
		StringBuffer buffers = null;
		String temp = null;
		
		try{
			r = new ERPBufferInfo();
			
			r.setBuffers(0, ((ERPSendDataInfo)ei).getGroup());
			
			buffers = new StringBuffer();
			// Field widths add up to 20 + 12 + 68 + 10 × 100 = 1100 bytes when every value fits
			// and is single-byte.
			buffers.append(generateLayout(20, ((ERPSendDataInfo)ei).getRowNumber()));
			buffers.append(generateLayout(12, ((ERPSendDataInfo)ei).getID()));
			// A null value gives 68 spaces of filler.
			buffers.append(generateLayout(68, null));
			
			// Parameters 0 through 9 each fill a 100-byte slot; a null parameter becomes blank.
			for(int i=0;i<10;i++){
				buffers.append(generateLayout(100, ((ERPSendDataInfo)ei).getParameter(i)));
			}
			
			r.setBuffers(1, buffers.toString());
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return r;
	}

	//pads data with spaces to fieldSize bytes; null gives fieldSize spaces
	private String generateLayout(int fieldSize, String data){
		
		String r = null;
		int kind = 0;
		
		try{
			// Null data yields fieldSize spaces, and at least one space even when fieldSize is 0.
			if(data == null){
				int size = fieldSize;
				r = " ";
				for(int j=0;j<size-1;j++){
					r = r + " ";
				}
			}else{
				// Padding counts bytes in the platform default charset, so multi-byte text gets
				// fewer spaces. For example, fieldSize 5 and "AB" give "AB   ", while data longer
				// than fieldSize gives a negative count and is returned unpadded and untruncated.
				int size = fieldSize - data.getBytes().length;
				r = data;
				
				for(int j=0;j<size;j++){
					r = r + " ";
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return r;
	}
}
