package standin.jms;

import org.apache.activemq.broker.BrokerService;

/**
 * Starts the real ActiveMQ broker (the JMS provider) on localhost for runs:
 * java standin.jms.LocalBroker [port]   (default 61616, not persistent). Ctrl-C stops it.
 */
public class LocalBroker {
	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "61616";
		BrokerService broker = new BrokerService();
		broker.setBrokerName("eai-" + port);
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://localhost:" + port);
		broker.start();
		System.out.println("ActiveMQ broker started on tcp://localhost:" + port);
		broker.waitUntilStopped();
	}
}
