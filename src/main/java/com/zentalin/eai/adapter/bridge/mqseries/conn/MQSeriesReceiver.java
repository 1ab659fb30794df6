/*
 * Runs a background thread that pulls messages from one MQ queue and passes each to a
 * CubeListener. setCubeListener stores the listener and starts the thread on its first call. run
 * reads RECEIVE_TIMEOUT and ONMESSAGE_WAIT_TIME from the connection and then loops on blocking
 * gets. It skips delivery on a timeout and pauses after a listener failure. On any other MQ or
 * general error it marks the connection down and calls reconnectToMQSeries, which ends this
 * thread. onClose interrupts the thread to end the loop.
 */
package com.zentalin.eai.adapter.bridge.mqseries.conn;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.bridge.mqseries.MQSource;
import com.zentalin.eai.adapter.bridge.mqseries.listener.CubeListener;
import com.zentalin.eai.adapter.common.LogHandler;

public class MQSeriesReceiver implements Runnable
{

	/**
	 * The thread running run(). It is created at most once by setCubeListener and interrupted by
	 * onClose.
	 */
	private Thread							m_dataListener			= null;
	private MQQueue							m_queue					= null;
	private CubeListener					m_listener				= null;
	private Controller						m_adapter				= null;
	private MQSeriesConnection				m_connection			= null;
	/**
	 * Pause in milliseconds after the listener throws. The default of 5000 is replaced when
	 * ONMESSAGE_WAIT_TIME is set.
	 */
	private int								m_onMessageWaitTime		= 5000;
	private LogHandler						m_logHandler			= null;		
	
		
	public MQSeriesReceiver(MQSeriesConnection conn, MQQueue queue)
	{
		m_connection = conn;
		m_queue      = queue;
		// The controller is taken only when the connector is an MQSource. Otherwise m_adapter
		// stays null and run skips its wait for init to complete.
		if (conn.getConnector() instanceof MQSource)
		    m_adapter	 = ((MQSource)(conn.getConnector())).getController();
		m_logHandler = conn.getLogHandler();
	}

	
	/**
	 * A later call only swaps the listener. The thread is started only when m_dataListener is
	 * still null.
	 */
	public void setCubeListener(CubeListener listener) throws Exception
	{ 
		m_listener = listener; 
		 
		if (m_dataListener == null)
		{
        	m_dataListener = new Thread (this); 
		    m_dataListener.start();
		}
    }	
	
	
	
	public void onClose()
	{
		if (m_dataListener != null)
		{
			try
			{
				// The loop sees this either at its isInterrupted check at the top of the next pass
				// or as an InterruptedException from a sleep, which ends run without a reconnect.
				m_dataListener.interrupt();
			}
			catch (Exception e)
			{
			    m_logHandler.logMessage(this.getClass().getName(), e);
			}
		}
	}
	
	
	
	public void run()
	{
	    MQMessage	message	= new MQMessage();
	    int			bodySize = 0;
	    
	    boolean		bIsTimeout = false;
	    
	    try
	    {
			MQGetMessageOptions 	gmo 		= new MQGetMessageOptions();
			
			// Both values go through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException. The general catch below handles it by marking the connection
			// down and reconnecting.
			String strReceiveTimeout 	= m_connection.getMQProperty("RECEIVE_TIMEOUT");
			
			String  strOnMessageTime	=  m_connection.getMQProperty("ONMESSAGE_WAIT_TIME");
			
			if(strOnMessageTime != null)
			    m_onMessageWaitTime = Integer.parseInt(strOnMessageTime);
			    
			int timeOut = 0;
			if (strReceiveTimeout != null)
			    timeOut = Integer.parseInt(strReceiveTimeout);
			
			// no usable timeout configured: wait without limit
			if (timeOut == 0 || timeOut >= Integer.MAX_VALUE)
			{
				// Both branches set the same options and differ only in waitInterval. For example,
				// RECEIVE_TIMEOUT "3000" gives a wait of up to 3000 ms per get.
				gmo.options = 3; 
				gmo.waitInterval = -1; 
			}
			else
			{
				gmo.options = 3; 
				gmo.waitInterval = timeOut; 
			}
					
			while(true)
			{
			    // This is checked once per pass, so a stop request is noticed only after the
			    // current get returns or times out.
			    if(m_dataListener.isInterrupted())
					  break;
		
				message	= new MQMessage();
				bodySize = message.getTotalMessageLength();
				
				// Until the controller reports init complete, the loop polls every 10 ms and never
				// touches the queue.
				if (m_adapter != null && !m_adapter.isInitComplete())
				{
				    Thread.sleep(10);
				    continue;
				}
				
				m_logHandler.logMessage(1,m_adapter.getAdapterName(),
										"NORMAL", "EAI_507",
										"MQSERIES BRIDGE WAIT RECEIVE MESSAGE",
										null, null, null);
					
				try
				{
					m_queue.get(message,gmo);
				}
				catch (MQException e)
				{
				    // Every MQException is logged before it is classified, timeouts included.
				    m_logHandler.logMessage(this.getClass().getName(), e);
				    int complCode = e.completionCode;
					int reason = e.reasonCode;
					// no message arrived within the wait interval
					if (complCode == 2 && reason == 2033)
					{
						bIsTimeout = true;
						m_logHandler.logMessage(4,m_adapter.getAdapterName(),
												"ERROR", "EAI_624",
												"MQSERIES BRIDGE RECEIVE TIMEOUT",
												null, null, null);
					}
					else
					{
					    // Any other MQ failure leaves the loop and goes to the outer MQException
					    // handler, which reconnects and ends this thread.
					    throw e;
					}
				}
				
				if (!bIsTimeout)
				{
					m_logHandler.logMessage(1,m_adapter.getAdapterName(),
											"NORMAL", "EAI_508",
											"MQSERIES BRIDGE RECEIVED MESSAGE SUCCESSFULLY",
											null, null, null);
				}
		    	
			    try
			    {
			        if (!bIsTimeout)
			            m_listener.onMessage(message);
			    }
			    catch (Exception e)
			    {
			        // A listener failure does not stop the loop. It is logged, and the next get
			        // waits m_onMessageWaitTime first.
			        m_logHandler.logMessage(this.getClass().getName(), e);
			        
			        m_logHandler.logMessage(1,m_adapter.getAdapterName(),
			        						"ERROR", "EAI_609",
			        						"MQSERIES BRIDGE HANDLE MESSAGE ERROR :: " + e.getMessage(),
			        						null, null, null);
			        Thread.sleep(m_onMessageWaitTime);
			        
			    }
			    
			    message=null;
			    // Reset so that the next pass logs success and delivers its message again.
			    bIsTimeout = false;
	    	}
	    }
	    catch (InterruptedException e)
	    {
	    	// onClose interrupted a wait: the connection is being closed, so no reconnect
	    }
	    catch (MQException e)
	    {
	    	m_logHandler.logMessage(this.getClass().getName(), e);
	    	m_logHandler.logMessage(1,m_adapter.getAdapterName(),
	    							"ERROR", "EAI_608",
	        						"MQSERIES BRIDGE RECEIVE MESSAGE ERROR :: " + e.getMessage(),
	        						null, null, null);
	    	// The flag is cleared before reconnectToMQSeries is called. This thread returns once
	    	// that call finishes.
	    	m_connection.setConnectionFlag(false);
	    	m_connection.reconnectToMQSeries();
	    }
	    catch (Exception e)
	    {
	        m_logHandler.logMessage(this.getClass().getName(), e);
	    	m_logHandler.logMessage(1,m_adapter.getAdapterName(),
	    						"ERROR", "EAI_608",
	    						"MQSERIES BRIDGE RECEIVE MESSAGE ERROR :: " + e.getMessage(),
	        					null, null, null);
	        m_connection.setConnectionFlag(false);
	        m_connection.reconnectToMQSeries();
	    }
	}
}
