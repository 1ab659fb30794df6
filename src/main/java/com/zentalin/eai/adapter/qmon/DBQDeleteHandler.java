/*
 * Timer task whose each run calls delete on its DBQMonDestination and throws away any exception
 * that call raises.
 */
package com.zentalin.eai.adapter.qmon;

import java.util.TimerTask;

public class DBQDeleteHandler extends TimerTask{
	private DBQMonDestination m_DBQMonDestination;
	public DBQDeleteHandler(DBQMonDestination def){
		m_DBQMonDestination = def;
	}
	public void run() {
		try{
			m_DBQMonDestination.delete();
		}catch(Exception e){
		}
		
	} 
}
