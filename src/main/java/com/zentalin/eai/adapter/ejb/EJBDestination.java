/*
 * Forwards JMS messages to a remote EJB method through EJBManager, acting as the EJB destination
 * connector. The two-argument initialize must run first: it takes the adapter's log handler,
 * builds the EJBManager, loads its settings and performs the EJB lookup. After that, send(Object)
 * pulls the text body out of each message, checks its length, hands it to the manager and records
 * timing in m_logInfo. Most other Connector operations either throw UNSUPPORTED_METHOD_ERR or do
 * nothing.
 */
package com.zentalin.eai.adapter.ejb;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.Controller;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.LogInformation;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.EJBException;
import com.zentalin.eai.adapter.jms.JMSDataHandler;

import java.util.Date;
import java.util.Properties;

import javax.jms.Message;

public class EJBDestination implements Connector {

    private LogInformation m_logInfo = new LogInformation();

    private String name;
    private Adapter m_adapter = null;
    private LogHandler m_logHandler = null;
    private EJBManager m_ejbManager;
    private ConfigHandler m_configHandler = ConfigHandler.getInstance();
    /**
     * Package-private so that EJBManager can write it directly: it is false while a lookup is in
     * progress and true once a lookup has succeeded.
     */
    boolean _connFlag;

    public void checkResendStart(Object obj) throws Exception {
    }

    public void commit() throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public LogInformation getLogInfo() {
        return m_logInfo;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the two-argument initialize can set this connector up, because it also needs the
     * adapter instance.
     */
    public void initialize(Properties props) throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public void onClose() {
    }

    public ReceivedDataStructure receive(long timeout) throws Exception {
        return null;
    }

    public void reconnect() {
    }

    public void rollback() {
    }

    public void send(Object obj, String nextHop) throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public void send(String interfaceId, String txnId, String nextHop) throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public void send(String interfaceId, String txnId, boolean autoDownload) throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public void send(Object obj, String txnId, String nextHop, long txnTimeout) throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public void send(Object entity, byte[] bytes) throws Exception {
        throw new EJBException("UNSUPPORTED_METHOD_ERR");
    }

    public void setName(String nodeId) {
        name = nodeId;
    }

    public void initialize(Properties props, Object layerInstance) throws Exception {
        m_adapter = (Adapter) layerInstance;
        // The log handler must be set before the EJBManager is constructed, because the EJBManager
        // constructor reads it through getLogHandler.
        m_logHandler = m_adapter.getLogHandler();
        m_ejbManager = new EJBManager(this);
        m_ejbManager.load(props);
        m_logHandler.logMessage(1, "NORMAL",
                "EAI_EJB", "Adapter configuration file parsing", null, null, null);
        // Startup performs the EJB home lookup and create, and it throws EJBException if either
        // fails, so initialize fails with it.
        m_ejbManager.startup();
        m_logHandler.logMessage(1, "NORMAL",
                "EAI_EJB", " EJBManager Startup \uc644\ub8cc", null, null, null);
    }

    public void send(Object obj) throws Exception {
        //get the JMS message
        Message jmsMessage = (Message) obj;

        // get the interface id from the JMS message
        String interfaceId = jmsMessage.getStringProperty("INTERFACEID");
        // The encoding is read from the common properties on every send, so a changed setting
        // applies to the next message.
        String encoding_value = m_configHandler.getCommonProperty().getProperty(
                "ENCODING_VALUE");

        m_logHandler.logMessage(4,
                interfaceId, "NORMAL",
                "EAI_109", "Sending Data : " + jmsMessage.toString(),
                null, null, null);

        // get the TC from body of JMS message.
        String tc = JMSDataHandler.getDataBody(jmsMessage, encoding_value);
        // A body shorter than 8 characters is only logged as an error and dropped without
        // throwing, so the EJB is not called and m_logInfo keeps its previous values.
        if (tc.length() < 8) {
            // data length is wrong.
            m_logHandler.logMessage(1,
                    interfaceId, "ERROR",
                    "EAI_209", "SendDataException: Error while sending data :: DATA LENGTH = " + tc.length(),
                    null, null, null);
            return;
        }

        String tcData = tc.substring(0, 8);
        String txnId = jmsMessage.getStringProperty("Timestamp");
        String tcType = jmsMessage.getStringProperty("TC_DATA_TYPE");
        // The body is capped at 100 characters for logging and log info; for example, a
        // 250-character body keeps only its first 100 characters, while a 40-character body is
        // kept whole.
        String sDataBody = tc.substring(0, tc.length() < 100 ? tc.length() : 100);

        m_logHandler.logMessage(1,
                interfaceId, "NORMAL",
                "EAI_109", "TC = " + sDataBody, null, null, null);

        long start_time = System.currentTimeMillis();

        // If execute throws, the exception propagates and the success log and m_logInfo update
        // below are skipped; on CONNECTION_FAILURE the manager first redoes the lookup and then
        // rethrows.
        m_ejbManager.execute(interfaceId, tc);

        long finish_time = System.currentTimeMillis();

        m_logHandler.logMessage(1,
                interfaceId, "NORMAL",
                "EAI_110", "Data Sent Successfully", null, null, null);
        m_logInfo.setLogInfo(interfaceId, txnId, sDataBody, tcType, "EAI_108",
                "Data handled successfully", new Date(), getTimeGap(start_time, finish_time), 0, "Adapter Name");
        return;
    }

    /**
     * Converts the millisecond difference into a seconds string; for example, 1500 ms becomes
     * "1.5".
     */
    private String getTimeGap(long startTime, long finishTime) {
        return String.valueOf((finishTime - startTime) / 1000.0);
    }

    public void send(Object bytes, byte[] interfaceId, String tcData) throws Exception {
    }

    public void startTask() throws Exception {
    }

    public void startTask(Object data) throws Exception {
    }

    public Controller getController() {
        return null;
    }

    public boolean getConnFlag() {
        return _connFlag;
    }

	public LogHandler getLogHandler()
	{
		return m_logHandler;
	}

    @Override
    public Object receive(long timeout, boolean waitFlag) throws Exception {
        return null;
    }

    @Override
    public void transactAction(boolean actionCode, String tid, Object resource) throws Exception {
    }

    /**
     * Returns false regardless of _connFlag; use getConnFlag to see the lookup state.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void LQClose() {
    }
}
