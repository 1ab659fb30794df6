// Stand-in for the home interface of the EJB the EJBDestination calls (EJB server host).
package standin.ejb;

public interface ReceiverHome {

	ReceiverBean create();
}
