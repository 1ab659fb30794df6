package com.zentalin.eai.adapter.ejb;

import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.EJBException;

import java.util.Properties;

/**
 * Manages JNDI connections for all EJB communication.
 * Also maintains all the information required for any EJB.
 */
public class EJBManager {

    /*
     * The following constants will be used as keys for reading the
     * settings from the configuration file
     *
     */
    public static String NAMING_CONTEXT_FACTORY = "NAMING_CONTEXT_FACTORY";
    public static String PROVIDER_URL = "PROVIDER_URL";
    public static String DEBUG = "DEBUG";
    public static String EJB_HOME_INTERFACE_NAME = "EJB_HOME_INTERFACE_NAME";
    public static String EJB_NAME = "EJB_NAME";
    public static String EJB_REMOTE_INTERFACE_NAME = "EJB_REMOTE_INTERFACE_NAME";
    public static String METHOD_NAME = "METHOD_NAME";
    public static String METHOD_PARAM = "METHOD_PARAM";
    /**
     * Name of the home method used for every lookup. It is always invoked with no arguments.
     */
    public static String CREATE_METHOD = "create";
    /**
     * Compared ignoring case with toString() of the EJB method's result.
     */
    public static String UAP_RETUREN_FAIL = "false";

    // Holds the name of the EJB which needs to be looked up in the JNDI namespace.
    private String m_ejbName;
    // Holds the name of the EJB's Home interface
    private String m_ejbHomeInterfaceName;
    // Holds the name of the EJB's Remote interface
    private String m_ejbRemoteInterfaceName;
    /**
     * Flag which indicates whether the EJB requires authentication when
     * connecting to EJB container or not.
     */
    private boolean m_requiresAuthentication = false;
    /** Debug is enabled by default. */
    private boolean m_debugMode = true;
    // handles the EJB lookup and method invocation.
    private EJBLookupManager m_lookupManager;
    private String methodName;
    /**
     * After load this always has exactly one slot, and execute overwrites that slot with each
     * message.
     */
    private String[] paramValues;
    private Properties m_connectionProperties = new Properties();
    private LogHandler m_logHandler;
    private EJBDestination m_ejbDestination;

    /**
     * Creates a instance of EJBManager.
     */
    public EJBManager(EJBDestination ejbDestination) {
        m_ejbDestination = ejbDestination;
        // Read once, so the destination's log handler must be set before this constructor runs.
        // Later changes to it are not seen here.
        m_logHandler = ejbDestination.getLogHandler();
    }

    /**
     * Returns the methodName.
     * @return String
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Sets the methodName.
     * @param methodName The methodName to set
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Returns the paramValues.
     * @return String[]
     */
    public String[] getParamValues() {
        return paramValues;
    }

    /**
     * Sets the paramValues.
     * @param paramValues The paramValues to set
     */
    public void setParamValues(String[] paramValues) {
        this.paramValues = paramValues;
    }

    /**
     * Sets the debug.
     * @param debug The debug to set
     */
    public void setDebug(boolean debug) {
        m_debugMode = debug;
    }

    /** Returns the debug mode of the connection. */
    public boolean isDebug() {
        return m_debugMode;
    }

    /** Returns whether the EJB requires authentication or not. */
    public boolean isAuthenticationEnabled() {
        return m_requiresAuthentication;
    }

    /** Sets the EJB Name. */
    public void setEJBName(String ejbName) {
        m_ejbName = ejbName;
    }

    /** Sets the EJB's Home interface Name. */
    public void setEJBHomeInterfaceName(String homeInterfaceName) {
        m_ejbHomeInterfaceName = homeInterfaceName;
    }

    /** Sets the EJB's Remote interface Name. */
    public void setEJBRemoteInterfaceName(String remoteInterfaceName) {
        m_ejbRemoteInterfaceName = remoteInterfaceName;
    }

    /** Returns the EJB Name. */
    public String getEJBName() {
        return m_ejbName;
    }

    /** Returns the EJB's Home interface Name. */
    public String getEJBHomeInterfaceName() {
        return m_ejbHomeInterfaceName;
    }

    /** Returns the EJB's Remote interface Name. */
    public String getEJBRemoteInterfaceName() {
        return m_ejbRemoteInterfaceName;
    }

    /** Returns the java naming environment for InitialContext. */
    public Properties getConnectionProperties() {
        return m_connectionProperties;
    }

    /** Sets the java naming environment for InitialContext. */
    public void setConnectionProperties(Properties initProps) {
        m_connectionProperties = initProps;
    }

    /**
     * Load configuration details from the adapter configuration Properties file
     * @param props
     */
    public void load(Properties props) {
        // These calls only log. A missing key is printed as "null".
        m_logHandler.logMessage(4,
                "NORMAL",
                "EAI_105", "Adapter configuration file parsing NAMING_CONTEXT_FACTORY " + props.get(NAMING_CONTEXT_FACTORY), null, null, null);
        m_logHandler.logMessage(4, "NORMAL",
                "EAI_105", "Adapter configuration file parsing PROVIDER_URL " + props.get(PROVIDER_URL), null, null, null);
        m_logHandler.logMessage(4, "NORMAL",
                "EAI_105", "Adapter configuration file parsing DEBUG " + props.get(DEBUG), null, null, null);
        m_logHandler.logMessage(4, "NORMAL",
                "EAI_105", "Adapter configuration file parsing EJB_HOME_INTERFACE_NAME " + props.get(EJB_HOME_INTERFACE_NAME), null, null, null);
        m_logHandler.logMessage(4, "NORMAL",
                "EAI_105", "Adapter configuration file parsing EJB_NAME " + props.get(EJB_NAME), null, null, null);
        m_logHandler.logMessage(4, "NORMAL",
                "EAI_105", "Adapter configuration file parsing EJB_REMOTE_INTERFACE_NAME " + props.get(EJB_REMOTE_INTERFACE_NAME), null, null, null);
        m_logHandler.logMessage(4, "NORMAL",
                "EAI_105", "Adapter configuration file parsing METHOD_NAME " + props.get(METHOD_NAME), null, null, null);

        // Properties rejects null values with NullPointerException, so NAMING_CONTEXT_FACTORY and
        // PROVIDER_URL must be present.
        getConnectionProperties().put("java.naming.factory.initial",
                props.get(NAMING_CONTEXT_FACTORY));
        getConnectionProperties().put("java.naming.provider.url",
                props.get(PROVIDER_URL));

        // A missing DEBUG, or any value other than "true", turns debug off and overrides the
        // default of true.
        setDebug(Boolean.valueOf((String) props.get(DEBUG)).booleanValue());
        setEJBHomeInterfaceName((String) props.get(EJB_HOME_INTERFACE_NAME));
        setEJBName((String) props.get(EJB_NAME));
        setEJBRemoteInterfaceName((String) props.get(EJB_REMOTE_INTERFACE_NAME));
        setMethodName((String) props.get(METHOD_NAME));
        String[] paramValue = new String[1];
        // Placeholder for the single argument. execute replaces it with each message, so the
        // configured value is used only while the message is null.
        paramValue[0] = (String) props.get(METHOD_PARAM);
        setParamValues(paramValue);

    }

    /**
     * This method will be used for Startup.
     */
    public void startup() throws EJBException {
        m_logHandler.logMessage(4,
                "NORMAL",
                "EAI_EJB", " Create EJBLookupManager Instance", null, null, null);
        // create main lookup manager.
        m_lookupManager = new EJBLookupManager();
        // If lookupEJB throws, the flag stays false and the exception reaches
        // EJBDestination.initialize.
        m_ejbDestination._connFlag = false;
        m_logHandler.logMessage(4,
                "NORMAL",
                "EAI_EJB", " Lookup CREATE_METHOD", null, null, null);
        // look up the EJB through its home create method.
        m_lookupManager.lookupEJB(this, CREATE_METHOD, new String[0]);
        m_logHandler.logMessage(4,
                "NORMAL",
                "EAI_EJB", " Lookup CREATE_METHOD is completed", null, null, null);
        m_ejbDestination._connFlag = true;
    }

    /**
     * This method will be used for execute the message.
     */
    public void execute(String interfaceId, String message) throws EJBException {

        Object rts = null;

        //set the TC value to param value
        if (getParamValues().length == 1
                && message != null) {
            //set TC to String Array
            getParamValues()[0] = message;
        }

        // Slot 0 of the stored array is changed in place, and the last message stays there after
        // the call.
        try {
            // A null result makes toString throw NullPointerException, which the Throwable branch
            // below logs and wraps.
            rts = m_lookupManager.executeMethod(getEJBName(), getMethodName(), getParamValues());
            // a return value of "false" means the UAP failed
            if (rts.toString().equalsIgnoreCase(UAP_RETUREN_FAIL)) {
                m_logHandler.logMessage(1,
                        "ERROR",
                        "EAI_209", "UAP return code false", null, null, null);
                // Caught by the EJBException branch below. Its code is not CONNECTION_FAILURE, so
                // it is rethrown unchanged.
                throw new EJBException("UAP_RETURN_FALSE");
            }
        } catch (EJBException ee) {
            // On connection failure the lookup is redone, but the failed message is not sent
            // again. The caller still receives the original exception.
            if (ee.getExceptionCode().equalsIgnoreCase("CONNECTION_FAILURE")) {
                m_ejbDestination._connFlag = false;
                m_logHandler.logMessage(1,
                        null,
                        "ERROR",
                        "EAI_209", "SendDataException: Error while sending data CONNECTION_FAILURE ", null, null, null);
                // If this lookup fails, its EJB_LOOKUP_ERROR replaces the original exception and
                // _connFlag stays false.
                m_lookupManager.lookupEJB(this, CREATE_METHOD, new String[0]);
                m_ejbDestination._connFlag = true;
            }
            throw ee;
        } catch (Throwable exp) {
            m_logHandler.logMessage(1,
                    null,
                    "ERROR",
                    "EAI_209", "SendDataException: Error while sending data " + exp.getMessage(), null, null, null);
            throw new EJBException(exp.getMessage(), exp);
        }
    }
}
