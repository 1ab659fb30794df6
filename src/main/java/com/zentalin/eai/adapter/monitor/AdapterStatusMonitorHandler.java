/*
 * Runs on a timer to keep the status monitor connected and publish live checks, and forwards error
 * reports through the same monitor. run calls sendAdapterStatus and logs any failure with a code
 * chosen by exception type, so nothing escapes to the timer. Both send methods follow one pattern:
 * the first call only runs init and sets the monitor's start flag, later calls re-run init when
 * the connection is down and no reconnect is running, and a message goes out only when the
 * connection flag read at the start of the call is true. getSendInterval gives the period, never
 * below 60000.
 */
package com.zentalin.eai.adapter.monitor;

import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.Handler;
import com.zentalin.eai.adapter.ServiceBrokerHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;

import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

/**
 * <p>Adapter실행 상태를 주기적으로 JMS로 전송하기 위한 Connector Handler클래스</p>
 */
public class AdapterStatusMonitorHandler extends TimerTask {

    /**
     * Read only by getSendInterval; the monitor receives the same object.
     */
    private Properties m_monitorProperties;
    private AdapterStatusMonitor m_monitor;
    /**
     * Set and returned for callers only; the send methods rely on the monitor's own start flag
     * instead.
     */
    private boolean m_AdapterMonHanlderStartFlag;
    
    private Handler m_handler;
    private LogHandler m_logHandler;
    
    public AdapterStatusMonitorHandler(Properties prop, Object handler){
    	super();
        m_AdapterMonHanlderStartFlag = false;
    	m_handler = null;
    	m_logHandler = null;    	
        m_monitorProperties = prop;
        
        if(handler instanceof AdapterHandler) {
        	m_handler = (AdapterHandler)handler;
        } else if(handler instanceof ServiceBrokerHandler) {
        	m_handler = (ServiceBrokerHandler)handler;
        }
        m_logHandler = m_handler.getLogHandler();     
    	// The monitor is built from the same properties and handler, so both log through one log
    	// handler.
    	m_monitor = new AdapterStatusMonitor(prop, m_handler);
    }
    
    public void run() {
    	try {
    		this.sendAdapterStatus();
    	} catch (ConfigSetException e){
			// Codes: EAI_204 for configuration errors, EAI_202 for connection errors, EAI_209 for
			// anything else; each is logged and the next tick runs normally.
			m_logHandler.logMessage(
							1,
                			null,
                			"ERROR",
                			"EAI_204",
                			"ConfigSetException: Invalid setting on configuration for status monitor :: "+e.getMessage()
                			,null,
                			null,
                			new Date());				
    	} catch (CreateConnException c) {
			m_logHandler.logMessage(
							1,
                			null,
                			"ERROR",
                			"EAI_202",
                			"Adapter status monitor connection error :: "+c.getMessage()
                			,null,
                			null,
                			new Date());
    	} catch (Exception e) {
    		m_logHandler.logMessage(
    						1,
                			null,
                			"ERROR",
                			"EAI_209",
                			"Error while sending adapter status info :: "+e.getMessage()
                			,null,
                			null,
                			new Date());
    	}	
    	
	}
        
    /**
     * <p>AdapterStatusMonitor의 모니터링 메시지 전송 처리 호출</p>
     * 
     * @throws Exception
     */
    public void sendAdapterStatus()throws Exception	{
    
    	boolean connStatus = false;
    	
    	try {
    	    		
    		// connStatus is read before init and not refreshed, so a call that connects or
    		// reconnects sends nothing and the first status goes out on the following tick.
    		if(m_monitor.getStartFlag() == true){
    			connStatus = m_monitor.getConnFlag();
    			if(connStatus ==false && m_monitor.getReconnFlag() == false){
    				m_monitor.init();
    			}
    		}
    		else {
    			m_monitor.init();
    			m_monitor.setStartFlag(true);
    		}
    		

    		if(connStatus)
    			m_monitor.sendStatus();
    		    		    	    		
    	
    	} catch (ConfigSetException ce) {
			throw ce;
    	} catch (CreateConnException cre) {
    		throw cre;
    	} catch (Exception e) {
    		System.out.print("AdapterStatusMonitor[259]");
    		throw e;
    	}
    }
    
    /**
     * <p>AdapterStatusMonitor의 에러 정보 메시지 전송 처리 호출</p>
     * 
     * @param controller
     * @param param
     * @throws Exception
     */
    public void sendAdapterError(Controller controller, Map param)throws Exception	{
       
    	boolean connStatus = false;
    	
    	try {
    	    		
    		// Same gating as sendAdapterStatus, so an error reported while the monitor is
    		// unconnected, or on the call that connects it, is not sent.
    		if(m_monitor.getStartFlag() == true){
    			connStatus = m_monitor.getConnFlag();
    			if(connStatus ==false && m_monitor.getReconnFlag() == false){
    				m_monitor.init();
    			}
    		}
    		else {
    			m_monitor.init();
    			m_monitor.setStartFlag(true);
    		}

    		if(connStatus)
    			m_monitor.sendStatus(controller, param);
    		    		
    	
    	} catch (ConfigSetException ce) {
    		throw ce;
    	} catch (CreateConnException cre) {
    		throw cre;
    	} catch (Exception e) {
    		System.out.print("AdapterStatusMonitor[259]");
    		throw e;
    	}
    }
    
    public long getSendInterval() {
    	
    	// Example: SEND_STATUS_INTERVAL 120000 returns 120000, 30000 is raised to 60000, and a
    	// missing or non-numeric value returns 60000.
    	long interval = 60000;
    	
    	try {
    		if(m_monitorProperties.containsKey("SEND_STATUS_INTERVAL") == true) {
    			interval = Long.parseLong(m_monitorProperties.getProperty("SEND_STATUS_INTERVAL"));
		    	if(interval < 60000)
		    		interval = 60000;
			}

    	} catch (Exception e) {
    		System.out.print("AdapterStatusMonitorHandler[143]");
    	}
    	return interval;
    }
    
    /**
     * 현재 상태 정보 질의를 위한 AdapterStatusMonitorHandler 전송 여부 저장
     * @param flag
     */
	public void setStartFlag(boolean flag){
		m_AdapterMonHanlderStartFlag = flag;
	}
	
	/**
	 * 현재 상태 정보 질의를 위한 AdapterStatusMonitorHandler 전송 중인지 여부 반환
	 * @return	현재 AdapterStatusMonitorHandler에서 전송 중이면 true
	 */
	public boolean getStartFalg(){
		return m_AdapterMonHanlderStartFlag;
	}
	
	
	/**
	* Adapter Monitor Adpater 종료 처리
	* 
	*/
	public void onClose(){
		// Closes the monitor's JMS connection; the timer task itself is not cancelled here.
		m_monitor.onClose();
	}

}
