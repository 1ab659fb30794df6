/*
 * Stand-in for the JBoss JMS server the queue monitor watches: the real ActiveMQ broker on localhost
 * with its JMX connector on, so JBossMQContextFactory can read queue sizes from another process.
 * java standin.jbossmq.JBossMQServer [port] [jmxPort]   (defaults 61616 and 1099, not persistent).
 */
package standin.jbossmq;

import org.apache.activemq.broker.BrokerService;

public class JBossMQServer
{
	public static void main(String[] args) throws Exception
	{
		String port = args.length > 0 ? args[0] : "61616";
		BrokerService broker = new BrokerService();
		broker.setBrokerName("jbossmq-" + port);
		broker.setPersistent(false);
		broker.getManagementContext().setCreateConnector(true);
		broker.getManagementContext().setConnectorHost("localhost");
		broker.getManagementContext().setConnectorPort(args.length > 1 ? Integer.parseInt(args[1]) : 1099);
		broker.addConnector("tcp://localhost:" + port);
		broker.start();
		System.out.println("ActiveMQ broker started on tcp://localhost:" + port + " with JMX on localhost:" + (args.length > 1 ? args[1] : "1099"));
		broker.waitUntilStopped();
	}
}
