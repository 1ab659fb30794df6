/*
 * Loads a properties file that drives queue monitoring. SKIP_QUEUE_LIST names server;queue pairs
 * to ignore, and the other keys give per-queue-prefix thresholds or server;prefix delay times.
 * loadConfigFile must run first, because the check methods read the loaded properties and skip
 * list. checkSkip matches exact pairs, while checkCount and checkDelayTime match by queue-name
 * prefix and fall back to defaults.
 */
package com.zentalin.eai.adapter.qmon;

import com.zentalin.eai.adapter.eventhandler.DBProperty;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class QmonConfigHandler
{
	private static final String DEFAULT_STARTUP_CFG_FILE = "queueMonitor.cfg";
	private static final String SKIP_QUEUE_LIST = "SKIP_QUEUE_LIST";
	
	private Properties property = null;
	
	// server1;que1
	// server2;que2
	private Vector m_vector = new Vector();
	
	public void loadConfigFile(String configLocation) throws Exception
	{
		FileInputStream fis = null;
		try
		{
			property = new DBProperty();
			// A null path falls back to queueMonitor.cfg relative to the working directory.
			if (configLocation == null)
			{
				fis = new FileInputStream(DEFAULT_STARTUP_CFG_FILE);
			}
			else
			{
				fis = new FileInputStream(configLocation);
			}
			property.load(fis);
		}
		catch (Exception e)
		{
			// Open and parse errors are rewrapped with a PROPERTIES_LOAD_ERROR prefix; finally
			// closes the stream either way.
			throw new Exception("PROPERTIES_LOAD_ERROR :: "+e.getMessage());
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception ce)
				{
				}
			}
		}
		
		String skipList = property.getProperty(SKIP_QUEUE_LIST);
		// Any of '[', ';', ']' and ',' splits tokens, so [srv1;q1],[srv2;q2] yields srv1, q1,
		// srv2, q2 and then the entries srv1;q1 and srv2;q2.
		StringTokenizer st = new StringTokenizer(skipList, "[;],");
		
		if (st.countTokens() < 2)
		{
			throw new Exception("PROPERTIES_LOAD_ERROR :: SKIP_QUEUE_LIST format is wrong [SERVER_NAME;QUEUE_NAME]");
		}
		
		while (st.hasMoreTokens())
		{
			try
			{
				// Tokens are consumed in pairs; an odd count makes the second nextToken throw,
				// which is reported as the format error.
				m_vector.add(st.nextToken()+";"+st.nextToken());
			}
			catch (Exception e)
			{
				throw new Exception("PROPERTIES_LOAD_ERROR :: SKIP_QUEUE_LIST format is wrong [SERVER_NAME;QUEUE_NAME]");
			}
		}
	}
	
	public long checkCount(String queName)
	{
		String key = null;
		String value = null;
		long count = 100;
		
		for (Iterator it = property.keySet().iterator(); it.hasNext();)
		{
			key = (String)it.next();
			value = property.getProperty(key);
			
			int len = key.length();
			
			if (!key.equalsIgnoreCase(SKIP_QUEUE_LIST))
			{
				// Each key acts as a case-insensitive prefix, and the queue name must be longer
				// than the key: MES=500 gives 500 for MES.TEST. The first matching key in
				// iteration order wins, and a non-numeric value gives 100.
				if (queName.length() > len && queName.substring(0, len).equalsIgnoreCase(key.substring(0,len)))
				{
					try
					{
						count = Integer.parseInt(value);
					}
					catch (Exception e)
					{
						count = 100; // default
					}
					break;
				}
				else // default
				{
					count = 100;
				}
			}
		}
		
		return count;
	}
	
	public long checkDelayTime(String serverName, String queName)
	{
		String key = null;
		String value = null;
		long delayTime = 300000;
		
		String server = null;
		String que = null;
		
		// TEST;MES.TEST=1000
		
		for (Iterator it = property.keySet().iterator(); it.hasNext();)
		{
			key = (String)it.next();
			
			// Only keys with exactly two ';'-separated parts count. With TEST;MES=1000, server
			// TEST and queue MES.TEST give 1000, because the server matches exactly and the prefix
			// matches case-sensitively. In every other case the result is 300000 ms, five minutes.
			StringTokenizer st = new StringTokenizer(key,";");
			if (st.countTokens() == 2)
			{
				server = st.nextToken();
				que = st.nextToken();
				value = property.getProperty(key);
				
				int len = que.length();
				
				if (!que.equalsIgnoreCase(SKIP_QUEUE_LIST))
				{
					if (queName.length() > len && queName.substring(0, len).equals(que))
					{
						if (serverName.equals(server))
						{
							try
							{
								delayTime = Integer.parseInt(value);
							}
							catch (Exception e)
							{
								delayTime = 300000; // default 5분
							}
							break;
						}
						else
						{
							delayTime = 300000;
						}
					}
					else // default
					{
						delayTime = 300000;
					}
				}
			}
		}
		
		return delayTime;
	}
	
	/**
	 * Loads a sample config and prints one delay time and one skip check; exceptions are
	 * swallowed.
	 */
	public static void main(String[] args)
	{
		QmonConfigHandler sh = new QmonConfigHandler();
		
		try
		{
			sh.loadConfigFile("D:\\EAI2\\sample\\config\\cfg\\queueMonitor.cfg");
			System.out.println("delayTime ::"+sh.checkDelayTime("TEST", "MES.TEST"));
			System.out.println("SKIP true/false :: "+sh.checkSkip("TEST;M23K.ST01"));
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * The argument must be the full server;queue pair, matched exactly and case-sensitively
	 * against the loaded entries.
	 */
	public boolean checkSkip(String serverName)
	{
		return (m_vector.contains(serverName));
	}
}
