/*
 * Carries the fields of one log record between callers: ID, send and process times, transaction
 * code, type, message code and text, time gap, response code, adapter name, source PC and a
 * completion flag. The setLogInfo overloads that take a Date for the send time format it as
 * yyyy/MM/dd HH:mm:ss:SSS, while the String overloads store it unchanged, so the send time is held
 * as text either way. The process time stays a Date, and processTimeMills is a separate value that
 * nothing here derives from it.
 */
package com.zentalin.eai.adapter.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogInformation
{
	private String m_id = null;
	private String m_sendTime = null;
	private Date m_processTime = null;
	private String m_tc = null;
	private String m_type = null;
	/**
	 * Message code, description, response code and adapter name have no setters of their own; only
	 * the ten-argument setLogInfo assigns them.
	 */
	private String m_messageCode = null;
	private String m_messageDesc = null;
	private String m_timeGap = null;
	private int m_responseCode = 0;
	private String m_adapterName = null;

	private long m_processTimeMills = 0;
    private String m_srcPC = null;
	/**
	 * Only setIsComplete changes this flag.
	 */
	private boolean m_isComplete = false;

	SimpleDateFormat m_dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss:SSS");

    public LogInformation()
    {

    }

    /**
     * Sets only the source PC and leaves every other field as it was.
     */
    public void setLogInfo(String srcPc) 
    {
		m_srcPC = srcPc;
    }

	public void setLogInfo(String id, Date sendTime)
	{
		m_id = id; m_sendTime = timeToString(sendTime);
	}

	public void setLogInfo(String id, Date sendTime, String tc)
	{
		m_id = id; m_sendTime = timeToString(sendTime); m_tc = tc;
	}

	public void setLogInfo(String id, Date sendTime, String tc, String type)
	{
		m_id = id; m_sendTime = timeToString(sendTime); m_tc = tc; m_type = type;
	}
	
	public void setLogInfo(String id, Date sendTime, String tc, String type, Date processTime)
	{
		m_id = id; m_sendTime = timeToString(sendTime); m_processTime = processTime; m_tc = tc; m_type = type;
	}

	/**
	 * Stores sendTime as given, with no format check, unlike the Date overloads.
	 */
	public void setLogInfo(String id, String sendTime)
	{
		m_id = id; m_sendTime = sendTime; 
	}

	public void setLogInfo(String id, String sendTime, String tc)
	{
		m_id = id; m_sendTime = sendTime; m_tc = tc;
	}

	public void setLogInfo(String id, String sendTime, String tc, String type)
	{
		m_id = id; m_sendTime = sendTime; m_tc = tc; m_type = type;
	}

	public void setLogInfo(String id, String sendTime, String tc, String type, Date processTime)
	{
		m_id = id; m_sendTime = sendTime; m_processTime = processTime; m_tc = tc; m_type = type;
	}

	/**
	 * Sets ten fields at once; it leaves the source PC, processTimeMills and the completion flag
	 * untouched.
	 */
	public void setLogInfo(String id, String sendTime, String tc, String type, String messageCode,
							String messageDesc, Date processTime, String timeGap, int responseCode, String adapterName)
	{
				m_id = id; m_sendTime = sendTime; m_processTime = processTime; m_tc = tc; m_type = type;
				m_messageCode = messageCode; m_messageDesc = messageDesc;
				m_timeGap = timeGap; m_responseCode = responseCode; m_adapterName = adapterName;
	}

	private String timeToString(Date time)
	{
		return m_dateFormat.format(time);
	}

	public void setID(String id)
	{
		m_id = id;
	}

	public String getID()
	{
		return m_id;
	}

	public void setSendTime(Date sendTime)
	{
		m_sendTime = timeToString(sendTime);
	}

	public String getSendTime()
	{
		return m_sendTime;
	}

	public void setProcessTime(Date time)
	{
		m_processTime= time;
	}

	public Date getProcessTime()
	{
		return m_processTime;
	}

	public void setProcessTimeMills(long time)
	{
		m_processTimeMills= time;
	}

	public long getProcessTimeMills()
	{
		return m_processTimeMills;
	}

	public void setTC(String tc)
	{
		m_tc = tc;
	}

	public String getTC()
	{
		return m_tc;
	}

	public void setType(String type)
	{
		m_type = type;
	}

	public void setTimeGap(String timeGap)
	{
		m_timeGap = timeGap;
	}

	public String getType()
	{
		return m_type;	
	}

	public String getMessageCode()
	{
		return m_messageCode;	
	}	

	public String getMessageDesc()
	{
		return m_messageDesc;	
	}

	public String getTimeGap()
	{
		return m_timeGap;
	}
	
	public int getResponseCode()
	{
		return m_responseCode;	
	}

	public String getAdapterName()
	{
		return m_adapterName;	
	}

	public String getSrcPC()
	{
		return m_srcPC;	
	}

	public void setIsComplete(boolean isComplete)
	{
		m_isComplete = isComplete;
	}

	public boolean getIsComplete()
	{
		return m_isComplete;
	}
}
