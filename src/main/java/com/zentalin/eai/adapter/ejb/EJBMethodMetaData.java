package com.zentalin.eai.adapter.ejb;

import java.lang.reflect.Method;

/**
 * Holds the information related to EJB method.
 *
 */
public class EJBMethodMetaData {

    private String m_strMethodName;
    private Method m_method;

    /**
     * Creates instance of EJBMethodMetaData.
     *
     */
    public EJBMethodMetaData(String strMethodName, Method method) {
        // The requested name can differ in case from m_method.getName(), because find matches
        // names ignoring case.
        m_strMethodName = strMethodName;
        m_method = method;
    }

    /**
     * Sets the method name.
     */
    public void setMethodName(String methodName) {
        m_strMethodName = methodName;
    }

    /**
     * Returns the name of the method.
     */
    public String getMethodName() {
        return m_strMethodName;
    }

    /**
     * Sets the method of the Object.
     */
    public void setMethod(Method method) {
        m_method = method;
    }

    /**
     * Returns the method.
     */
    public Method getMethod() {
        return m_method;
    }

    /**
     * Returns the string representation of this class instance.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("EJBMethodMetaData -> [");
        strBuf.append("\n        MethodName:" + m_strMethodName);
        // The Method is printed only when one is set. The constructor and setMethod both accept
        // null.
        if (m_method != null) {
            strBuf.append(",\n        Method:" + m_method);
        }
        strBuf.append(" ]");
        return strBuf.toString();
    }
}
