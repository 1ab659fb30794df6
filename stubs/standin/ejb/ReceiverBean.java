// Stand-in for the EJB the EJBDestination calls (EJB server host): process records and prints
// each body it gets and answers true.
package standin.ejb;

import java.util.List;
import java.util.Vector;

public class ReceiverBean {

	public static final List RECEIVED = new Vector();

	public boolean process(String body) {
		RECEIVED.add(body);
		System.out.println("EJB stand-in got: " + body);
		return true;
	}
}
