// Stand-in for the naming service of an EJB server: NAMING_CONTEXT_FACTORY=standin.ejb.ReceiverContextFactory
// gives a context that binds a ReceiverHome under the name ejb/Receiver.
package standin.ejb;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class ReceiverContextFactory implements InitialContextFactory {

	public static final String NAME = "ejb/Receiver";

	public Context getInitialContext(Hashtable env) {
		ReceiverHome home = () -> new ReceiverBean();
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
				(proxy, method, args) -> {
					if (method.getName().equals("close")) {
						return null;
					}
					if (!method.getName().equals("lookup")) {
						throw new OperationNotSupportedException(method.getName());
					}
					if (!NAME.equals(String.valueOf(args[0]))) {
						throw new NameNotFoundException(String.valueOf(args[0]));
					}
					return home;
				});
	}
}
