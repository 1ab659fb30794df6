/*
 * Runs one inbound message through a macro script. It wraps the message's DB data in a buffer,
 * gets the ordered command keys and the command map for the message ID from ERPRecvQueryCreator,
 * and executes the commands in list order. A returnCode string carries each command's result to
 * the next IF. GOTO or IF can name a label, which switches the loop into skip mode until a LABEL
 * command accepts that name. SQL results are copied back into the message, TOQ forwards the
 * message through the adapter, and a rollback command ends the run with an exception.
 */
package com.zentalin.eai.adapter.erp;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.erp.script.DBCommit;
import com.zentalin.eai.adapter.erp.script.DBRollback;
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
 * <p>Title: ERPDBRecvInterface</p>
 * <p>Description: Runs the receive macro scripts against the ERP database.</p>
 *
 */
public class ERPDBRecvInterface extends ERPDBInterface{
	
	/**
	 * Database connection shared by the SQL commands and the commit and rollback commands.
	 */
	private ERPDBConnection m_dbConn;
	private ERPCreateQuery m_createQuery;
	private String m_baseDir;
	private Adapter m_adapter;
	/**
	 * ERPDBRecvInterface constructor.
	 */
	public ERPDBRecvInterface(){
	}

	/**
	 * ERPDBRecvInterface constructor.
	 *
	 * @param dbConn DB Connection.
	 */
	public ERPDBRecvInterface(ERPDBConnection dbConn){
		m_dbConn = dbConn;
	}
	/**
	 * ERPDBRecvInterface constructor.
	 * @param adt adapter.
	 * @param dbConn DB Connection.
	 * @param baseDir base directory
	 */
	public ERPDBRecvInterface(Adapter adt, ERPDBConnection dbConn, String baseDir){
		m_adapter = adt;
		m_dbConn = dbConn;
		m_baseDir = baseDir;
		// Only this constructor sets the adapter and query creator, both of which handleDataInfo
		// needs.
		m_createQuery = new ERPRecvQueryCreator(m_baseDir);
	}

	/**
	 * Executes the macro commands for the given data. <br>
	 * @param ei data to handle.
	 * @exception Exception if a command fails or a rollback is requested.
	 */
	public void handleDataInfo(ERPDataInfo ei) throws Exception{
		
		// While true, commands are skipped until the LABEL that matches label.
		boolean isWaiting = false;
		String label = null;
		String id = null;
		
		ERPBufferInfo bi = null;
		// "0000" is the success code; each branch overwrites it, and the If branch receives the
		// previous value.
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
						// After each query the current buffer replaces the message's DB data, so a
						// later TOQ sends the latest result.
						ei.setDBData(bi.getBuffer(bi.getCurrentBuffer()));
					}
					else if(script instanceof Toq){
						try{
							m_adapter.sendData(ei.getID(), ei.getDBData(), true);
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							// A send failure becomes a return code rather than an exception, so
							// the script can test it with IF.
							returnCode = "2085"; 
						}
					}
					else if(script instanceof Goto){
						
						returnCode = ((Goto)script).execute(bi);
						label = ((Goto)script).getLabelName();
						// A null label means no jump; a label placed earlier in the list is never
						// reached, because the loop only moves forward.
						if(label != null){
							isWaiting = true;
						}
					}
					else if(script instanceof If){
						returnCode = ((If)script).execute(bi, returnCode);
						label = ((If)script).getLabelName();
						if(label != null){
							isWaiting = true;
						}
					}
					else if(script instanceof DBCommit){
						try{
							m_dbConn.getDBConn().commit();
							returnCode = "0000";
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1004";
						}
					}
					else if(script instanceof MQCommit){
					}
					else if(script instanceof DBRollback){
						try{
							m_dbConn.getDBConn().rollback();
							returnCode = "0000";
							// Both branches throw, so a DBROLLBACK always ends the run with an
							// exception.
							throw new Exception("DB INTERFACE ERROR ");
						}catch(Exception e){
							e.printStackTrace();
							returnCode = "1004";
							throw new Exception("DB INTERFACE ERROR ");
						}
					}else if(script instanceof MQRollback){
						throw new Exception("DB INTERFACE ERROR ");
					}
					else
						returnCode = script.execute(bi);
				} else{
					//skip commands until the awaited label is reached
					String tmpName = (String)executeList.get(i);
					// LABEL keys have one character before "LABEL", e.g. "$LABEL2"; the length
					// check keeps substring(1, 6) in range.
					if(tmpName.length() > 5){
						if(tmpName.substring(1, 6).equalsIgnoreCase("LABEL")){
							
							script = (ERPDBScriptLanguage) scriptRepository.get(tmpName);
							// The LABEL command compares its name with the awaited one; "0000"
							// ends skip mode, and the next command runs normally.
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
			e.printStackTrace();
			// Rethrown with only the message, so the original type and stack trace reach the
			// caller only through the printout above.
			throw new Exception(e.getMessage()); 
		}
	}

	/**
	 * Creates the buffer for the given data.
	 * @param ei data to buffer.
	 * @return created ERPBufferInfo.
	 */
	private ERPBufferInfo makeBuffer(ERPDataInfo ei){
		
		ERPBufferInfo r = null;
		
		try{
			r = new ERPBufferInfo();
			// Buffer 0 starts as the message's DB data; errors are printed, not thrown.
			r.setBuffers(0, ei.getDBData());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return r;
	}
}
