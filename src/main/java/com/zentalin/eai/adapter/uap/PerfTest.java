/*
 * Load test that pairs a sending and a receiving EAIHandler for each interface id and runs them on
 * two threads. main builds one instance per requested index, each initialised from its own sender
 * and receiver config files, and then starts both threads for each instance. The sender repeats
 * one fixed payload until maxCount sends return 0. The receiver acknowledges each successful
 * receive until it has counted maxCount, then prints throughput. Both loops share the volatile
 * flag, so a result that clears it on either side stops both.
 */
package com.zentalin.eai.adapter.uap;

import com.zentalin.eai.adapter.EAIHandler;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class PerfTest
{	
	private String configFilePath;
	private String ifd;
	private long maxCount = 0;
	// test data
	private char[] tcdata = new char[1000];
	private EAIHandler m_sender_eaiHandler = null;
	private EAIHandler m_receiver_eaiHandler = null;

	private long startTime;
	private long endTime;

	private int m_i = 0;
	private volatile boolean flag = true;

	public boolean getFlag()
	{
		return(this.flag);
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	/**
	 * Any nonzero initialize result ends the whole JVM with that code, so one bad config file
	 * aborts every instance main is still building.
	 */
	public PerfTest(String configFilePath_sender, String configFilePath_receiver, String ifd, long maxCount)
	{
		int flag = 0;
		this.maxCount = maxCount;
		this.configFilePath = this.configFilePath;
		this.ifd = ifd;
		m_sender_eaiHandler = new EAIHandler();

		flag = m_sender_eaiHandler.initialize(configFilePath_sender);
		if(flag != 0)
		{
			System.exit(flag);
		}
		
		m_receiver_eaiHandler = new EAIHandler();
		flag = m_receiver_eaiHandler.initialize(configFilePath_receiver);
		if(flag != 0)
		{
			System.exit(flag);
		}
	}

	// test data in
	public String editTC()
	{
		return(editTC(tcdata));
	}

	// test data in setting
	public String editTC(char[] tc)
	{
		// Fills the array with 'A' and adds a counter tag in front. For example, the first call
		// with the 1000-char array gives UTEST008[0] followed by 1000 'A's, 1011 characters in
		// all; m_i rises on each call.
		int dataLength = 100;
		char[] char100 = null;
		String returnValue = null;
		String test = null;
		try
		{	
			Arrays.fill(tc, 'A');

			test = "UTEST008";
			returnValue = new String(tc);
			returnValue = test + "[" + m_i + "]" + returnValue;
			m_i++;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.exit(0);
		}
		return(returnValue);
	}


	// Function Name: printReceiveResult
	// Function Description: receive test value
	public void printReceiveResult(String readData, int rv)
	{
		switch(rv)
		{
		case -5:
			System.out.println("receive Time Out occur...\n");
			break;
		// After the one-second pause, control falls through to case 0, so this code neither stops
		// the loop nor counts as a receive.
		case -12:
			System.out.println("JMS not connected...\n");
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			/* default success */
		case 0:
			break;
			/* the other errors */
		default:
			System.out.println("memory error after receive...Error code::" + rv);
			flag = false;
			break;
		}
	}

	// Function Name: printSendResult
	// Function Description: send test value
	public void printSendResult(String sendData, int sv)
	{
		switch(sv)
		{
			/* invalied interface id */
		case -1:
			System.out.println("sendTC failed...Invalied Interface ID. Check Interface ID\n");
			setFlag(false);
			break;
			/* db error */
		case -2:
			System.out.println("sendTC failed...Maybe sendTC is non-persistent...\n");
			break;
			/* local file system error, queue full */
		case -10:
			System.out.println("sendTC failed...Max Queue Size over\n");
			break;
			/* sendTC finished, saved queueing local file */
		case 1:
			// The preview takes the first 20 characters, so data shorter than 20 would throw
			// StringIndexOutOfBoundsException.
			System.out.println("sendTC saved to Local Queue.["
					+ sendData.length() + "] Data [" + sendData.substring(0, 20) + "]");
			break;
			/* success */
		case 0:
			break;

			/* unexpected error */
		default:
			System.out.println("sendTC failed...Error code::[" + sv + "]");
			setFlag(false);
			break;
		}
	}


	//설정된 횟수만큼 통신을 다하면 true
	public boolean isFinished(int msgCount )
	{
		// Returns true once msgCount reaches maxCount. Because callers use do-while, at least one
		// attempt is made even when maxCount is 0.
		if (msgCount < maxCount)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public void sendMessages()
	{
 		startTime = System.currentTimeMillis();
 		// The payload is built once, so every send in the loop carries the same counter tag.
 		String m_sendData = editTC(tcdata);
		int m_sendValue = 0;
		int sent_count = 0;

		do {
			m_sendValue = m_sender_eaiHandler.sendTC(ifd ,m_sendData, 0);
			// Only a 0 result counts toward maxCount; any other code resends the same data unless
			// printSendResult has cleared the flag.
			if( m_sendValue == 0 )
			{
				sent_count++;
			}
			
            printSendResult(m_sendData, m_sendValue);
		} while  ( !(isFinished(sent_count)) && getFlag() );
		m_sender_eaiHandler.onClose();
	}
	
	public void receiveMessages()
	{
 		int timeout = 60000;

        int m_receiveValue = 0;
		int receive_count = 0;
		String m_receiveData = null;
		String m_receiveID = null;

		do {
			m_receiveValue
				   	= m_receiver_eaiHandler.receiveData(timeout);
			m_receiveData
			= m_receiver_eaiHandler.getReceiveData();
			m_receiveID
			= m_receiver_eaiHandler.getReceiveIFD();
			
			if(m_receiveValue == 0)
			{
				// return handling result
				m_receiver_eaiHandler.HandleReturnValue(0);
				receive_count++;
			}
			printReceiveResult(m_receiveData, m_receiveValue);
			} while( !(isFinished(receive_count)) && getFlag() );
		m_receiver_eaiHandler.onClose();
		endTime = System.currentTimeMillis();
		// Throughput uses the startTime that sendMessages set on the other thread; for example,
		// 1000 messages in 2000 ms gives 500 c/s.
		float sp = (float)(1000L * maxCount) / (endTime - startTime);
		System.out.println("전송속도 " + sp +" c/s");
	}
	
	public void runSender()
	{
		Thread t = new SendThread(this);
		t.start();
	}
	
	public void runReceiver()
	{
		Thread t = new ReceiveThread(this);
		t.start();
	}
	
	/**
	 * Adds a leading zero whenever the string is not exactly two characters long: 7 gives 07, 12
	 * stays 12 and 123 becomes 0123.
	 */
	public static String itoseq(int i)
	{
		String s = null;
		s = Integer.toString(i);
		if(s.length() == 2)
		{
			return(s);
		} 
		else
		{
			return("0" + s);
		}
	}
	
	static class SendThread extends Thread
	{
		PerfTest target;

		SendThread(PerfTest target)
		{
	        this.target = target;
	    }
		
		public void run()
		{
			target.sendMessages();
		}
	}
	
	static class ReceiveThread extends Thread
	{
		PerfTest target;

		ReceiveThread(PerfTest target)
		{
	        this.target = target;
	    }
		
		public void run()
		{
			target.receiveMessages();
		}
	}
	
	//arg[0] = config base dir path
	//arg[1] = number of threads to run
	public static void main(String[] args)
	{
		int count = 1000;
		Vector v = new Vector();
		
		if(args.length < 2)
		{
			System.out.println("input Thread count : ");
			return;
		}
		
		String baseDir = args[0];
		
		int threadCount = Integer.parseInt(args[1]);
		
		// Every instance is constructed, with its handlers initialised, before any thread starts.
		// Each gets a count of 1000 and the interface id TEST-0001- followed by the padded index.
		for(int i=0; i<threadCount; i++)
		{
			String istr = itoseq(i);
			String configFilePath_sender = baseDir + System.getProperty("file.separator") + "TEST" + istr + "_TS01.xml";
			String configFilePath_receiver = baseDir + System.getProperty("file.separator") + "TEST" + istr + "_TR01.xml";
			
			String ifd = "TEST-0001-" + istr;
			PerfTest r = new PerfTest(configFilePath_sender, configFilePath_receiver, ifd, count);
			v.add(r);
		}
		
		Enumeration e = v.elements();
		while(e.hasMoreElements())
		{
			PerfTest t = (PerfTest)e.nextElement();
			t.runSender();
			t.runReceiver();
		}
	}
}
