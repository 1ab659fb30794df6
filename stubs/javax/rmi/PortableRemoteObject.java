// Stand-in for javax.rmi.PortableRemoteObject (RMI-IIOP, gone from Java 17): only narrow, which
// checks that the looked-up object is of the wanted type and casts it.
package javax.rmi;

public class PortableRemoteObject {

	public static Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
		return narrowTo.cast(narrowFrom);
	}
}
