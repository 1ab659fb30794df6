package com.zentalin.eai.adapter.ejb;

import com.zentalin.eai.adapter.exception.EJBException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Acts as a wrapper class for all EJB communication.
 * This class provides a common method for lookup methods etc.
 */
public class EJBLookupManager {

    // holds the remote object which references EJB.
    private Object m_remoteObject;

    // holds the previously returned EJB methods and its variations.
    private Hashtable m_methods = new Hashtable();

    // flag which indicats whether Lookup need to be performed or not
    private boolean m_bToLookUp;

    /**
     * Finds the method in EJB interface class and get the Method object representing it.
     *
     * @param ejbClass EJB class.
     * @param strMethodName Method name.
     * @return Method object representing the lookup method.
     */
    private Method find(Class ejbClass, String strMethodName) throws EJBException {

        // getMethods returns public methods only, including inherited ones.
        Method[] methods = ejbClass.getMethods();

        for (int i = 0; i < methods.length; i++) {
            // The name match ignores case and the first hit wins, so with overloads the chosen
            // method depends on the order of getMethods, which is unspecified.
            if (methods[i].getName().equalsIgnoreCase(strMethodName)) {
                return methods[i];
            }
        }
        throw new EJBException("METHOD_INVOCATION_EXCEPTION",
                "EJB doesn't contain the specified Method");
    }

    /**
     * Creates the arguments array for invoking the specified method or lookup
     *
     * @param strParamTypes - types of parameters of the method
     * @param astrArgs - argument values which needs to be passed for method invocation.
     * @return Object[] of arguments with proper object type.
     */
    private Object[] makeArgsArray(Class[] strParamTypes, String[] astrArgs) throws EJBException {

        Object[] propArgs = new Object[strParamTypes.length];

        // The argument count must equal the parameter count exactly. No defaults are filled in.
        if (strParamTypes.length != astrArgs.length) {
            throw new EJBException("INCOMPLETE_ARGUMENTS",
                    "Method requires " + strParamTypes.length +
                    " arguments, but specified arguments size is " + astrArgs.length);
        }
        for (int i = 0; i < strParamTypes.length; i++) {
            String paramValue = astrArgs[i];
            // Class.getName() gives "double", "int" and so on for primitives and
            // "java.lang.Double" and so on for wrappers. The case-insensitive compare accepts both
            // forms.
            if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.double") ||
                    strParamTypes[i].getName().equalsIgnoreCase("double")) {
                // Text that cannot be parsed makes these valueOf calls throw NumberFormatException
                // (NullPointerException for Double/Float on null), which is not wrapped in
                // EJBException.
                propArgs[i] = Double.valueOf(paramValue);
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.String") ||
                    strParamTypes[i].getName().equalsIgnoreCase("String")) {
                propArgs[i] = paramValue;
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.Boolean") ||
                    strParamTypes[i].getName().equalsIgnoreCase("boolean")) {
                // This yields true only for "true" in any case. Anything else, including null,
                // becomes false.
                propArgs[i] = Boolean.valueOf(paramValue);
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.Float") ||
                    strParamTypes[i].getName().equalsIgnoreCase("float")) {
                propArgs[i] = Float.valueOf(paramValue);
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.Integer") ||
                    strParamTypes[i].getName().equalsIgnoreCase("int") ||
                    strParamTypes[i].getName().equalsIgnoreCase("integer")) {
                propArgs[i] = Integer.valueOf(paramValue);
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.byte") ||
                    strParamTypes[i].getName().equalsIgnoreCase("byte")) {
                propArgs[i] = Byte.valueOf(paramValue);
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.Long") ||
                    strParamTypes[i].getName().equalsIgnoreCase("long")) {
                propArgs[i] = Long.valueOf(paramValue);
            } else if (strParamTypes[i].getName().equalsIgnoreCase("java.lang.short") ||
                    strParamTypes[i].getName().equalsIgnoreCase("short")) {
                propArgs[i] = Short.valueOf(paramValue);
            } else {
                // The error lists every parameter type of the method, each followed by ';'.
                StringBuffer strBuf = new StringBuffer();
                for (int j = 0; j < strParamTypes.length; j++) {
                    strBuf.append(strParamTypes[j].getName() + ";");
                }
                throw new EJBException(
                        "UNSUPPORTED_DATA_TYPE",
                        " Datatype " + strParamTypes[i].getName() +
                        " is not supported by the current EJB Adapter\n" +
                        strBuf.toString());
            }
        }
        return propArgs;
    }

    /**
     * Load the specified EJB and its specified method.
     *
     * @param ejbMgr EJB manager holding the connection settings.
     * @param lookupMethod lookup method name.
     * @param astrArgs lookup argument values.
     */
    public void lookupEJB(EJBManager ejbMgr, String lookupMethod, String[] astrArgs) throws EJBException {

        // set ToLookup flag, so that until lookup is completed, other invocations won't be initiated
        m_bToLookUp = true;

        Properties initProps = ejbMgr.getConnectionProperties();
        Enumeration enums = initProps.propertyNames();
        Hashtable props = new Hashtable();

        // propertyNames also includes any defaults of the Properties object, so those reach the
        // naming environment too.
        while (enums.hasMoreElements()) {
            String propName = (String) enums.nextElement();
            props.put(propName, initProps.getProperty(propName));
        }

        // lookup specified object.
        Object objArgs = null;
        Class ejbHomeClass;
        Object ejbArgs = null;

        // If this block or anything after it fails, m_bToLookUp stays true, and executeMethod
        // refuses every call until a later lookup succeeds.
        javax.naming.Context ctx = null;
        try {
            ctx = new InitialContext(props);
            ejbArgs = ctx.lookup(ejbMgr.getEJBName());
            ejbHomeClass = Class.forName(ejbMgr.getEJBHomeInterfaceName());
        } catch (Throwable error) {
            StringWriter out = new StringWriter();
            error.printStackTrace(new PrintWriter(out));
            throw new EJBException("EJB_LOOKUP_ERROR",
                    new StringBuffer().append(" EJBLookupManager lookupEJB Method failed ").append(out.toString()).toString(), error);
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (javax.naming.NamingException closeError) {
                    // nothing more can be done with the context
                }
            }
        }
        // The JNDI result can be an RMI-IIOP stub, which a plain cast to the home class cannot
        // convert.
        ejbArgs = PortableRemoteObject.narrow(ejbArgs, ejbHomeClass);

        // find lookup method from the home interface
        Method createMethod = find(ejbHomeClass, lookupMethod);
        Class[] lookupMethodArgs = createMethod.getParameterTypes();
        Object[] arguments = makeArgsArray(lookupMethodArgs, astrArgs);
        try {
            m_remoteObject = createMethod.invoke(ejbArgs, arguments);
            // Cleared only after the home method returns, so a failed invoke leaves calls blocked.
            m_bToLookUp = false;
        } catch (Throwable exception) {
            throw new EJBException("EJB_LOOKUP_ERROR",
                    " Unable to invoke EJB", exception);
        }
    }

    /**
     * Executes the specified method on the looked-up EJB.
     *
     * @param ejbId EJB ID.
     * @param strMethodName EJB method name.
     * @param astrArgs method arguments.
     * @return method result.
     */
    public Object executeMethod(String ejbId, String strMethodName, String[] astrArgs) throws EJBException {

        // Can't do the method invocation if Lookup is to be performed again
        if (m_bToLookUp) {
            // EJBManager.execute treats this code as a signal to run the lookup again.
            throw new EJBException("CONNECTION_FAILURE");
        }

        // Looked up by method name only. The ejbId is used only in error text.
        EJBMethodMetaData methodMeta = getEJBMethodMetaData(ejbId, strMethodName);

        // create argument array based on expected data type
        Method method = methodMeta.getMethod();
        Class[] argsClass = method.getParameterTypes();
        Object[] arguments = makeArgsArray(argsClass, astrArgs);
        Object result;

        // invoke the EJB declared and defined methods and returns the results.
        try {
            result = method.invoke(m_remoteObject, arguments);
        } catch (Exception ex) {
            StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));

            // Failures are classified by the exception and its printed stack trace. An
            // InvocationTargetException wrapping a java.rmi.RemoteException (a system failure of
            // the remote call) or a java.rmi.ConnectException anywhere in the cause chain counts
            // as a connection failure and makes the caller redo the lookup.
            if ((ex instanceof InvocationTargetException &&
                    ((InvocationTargetException) ex).getTargetException() instanceof java.rmi.RemoteException) ||
                    out.toString().indexOf("java.rmi.ConnectException") != -1) {
                throw new EJBException("CONNECTION_FAILURE",
                        new StringBuffer().append(" Connection failure ").append(ex.getMessage()).toString(), ex);
            }
            // Other reflection failures, such as a wrong argument type or access, end up here.
            throw new EJBException("METHOD_INVOCATION_EXCEPTION",
                    new StringBuffer().append(" Unable to exeute the method : ").append(strMethodName).append(" on EJB : ").append(ejbId).toString(), ex);
        }
        return result;
    }

    /**
     * Returns the EJB method information for the specified method name.
     * Member attribute m_methods is used as a cache to hold the EJB methods.
     *
     * @param ejbName name of the EJB
     * @param methodName name of the method
     */
    private EJBMethodMetaData getEJBMethodMetaData(String ejbName, String methodName) throws EJBException {

        // Entries are keyed by method name alone and are never removed, so they stay in use after
        // a new lookup replaces m_remoteObject.
        Object obj = m_methods.get(methodName);

        if (obj != null) {
            return (EJBMethodMetaData) obj;
        }

        // The search runs on the runtime class of the remote object, not on the remote interface
        // named in the configuration.
        Method method = find(m_remoteObject.getClass(), methodName);
        EJBMethodMetaData methodMeta = new EJBMethodMetaData(methodName, method);

        m_methods.put(methodName, methodMeta);
        return methodMeta;
    }
}
