/*
 * Converts between Date and text in yyyy/MM/dd HH:mm:ss:SSS using one shared static formatter. The
 * two methods that use it are synchronized, and they return null instead of throwing when
 * conversion fails.
 */
package com.zentalin.eai.adapter.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStamp
{
	private static SimpleDateFormat m_dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss:SSS");

	/**
	 * 주어진 시간을 string으로 변환해 return하는 method
	 */
	public static synchronized String getTime(Date date)
	{
		String value = null;

		try
		{
			value = m_dateFormat.format (date);
		}
		catch(Exception e)
		{}

		return value;
	}

	public static long getLongTime(Date date)
	{
		return date.getTime();
	}

	public static synchronized Date getDate(String value)
	{
		Date time = null;
		try
		{
			time = m_dateFormat.parse (value);
		}
		catch(Exception e)
		{}

		return time;
	}
}
