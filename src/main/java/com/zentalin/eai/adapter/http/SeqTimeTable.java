/*
 * Holds one process-wide table of each sequence port's progress, keyed by its sequence number as a
 * string: the last handled SEQ_TIMESTAMP and the wall-clock time it was handled.
 * HTTPSeqDestination writes its own entries and polls another port's; both getters return "0" for
 * a key never set, which callers parse as a long.
 */
package com.zentalin.eai.adapter.http;

import java.util.Hashtable;

public class SeqTimeTable extends HTTPDestination {




	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private	static SeqTimeTable	m_seqTimeTable	= new SeqTimeTable();
	
	Hashtable	m_seqTimestampHash			= null;

	
	Hashtable	m_seqQueueEmptyHash         = null;

	
	Hashtable	m_seqLastTimeHash			= null;
	
	private SeqTimeTable()
	{
		m_seqTimestampHash 		= new	Hashtable();
		m_seqLastTimeHash 		= new	Hashtable();
	}
	public void setTimestamp( String sqno, String timeStamp )
	{
		m_seqTimestampHash.put( sqno, timeStamp );
	}
	
	public String	getTimestamp( String sqno )
	{	
			String	timeStamp	= null;
			timeStamp	= ( String ) m_seqTimestampHash.get( sqno );
			
			if( timeStamp == null )
				return	"0";

			return timeStamp;
	}
	
	public void setLastTimestamp( String sqno, String timeStamp )
	{
		m_seqLastTimeHash.put( sqno, timeStamp );
	}
	
	public String	getLastTimestamp( String sqno )
	{		
		String	timeStamp	= (String)m_seqLastTimeHash.get( sqno );
		
		if( timeStamp == null )
			return	"0";
		
		return timeStamp;		
	}

	public static SeqTimeTable getInstance()
	{
		return m_seqTimeTable;
	}
}
