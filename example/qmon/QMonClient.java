// Sample client for the queue monitor runs (see README), run with the java source launcher:
//   java -cp <classpath> example/qmon/QMonClient.java put <brokerURL> <queue> <count>
//   java -cp <classpath> example/qmon/QMonClient.java listen <brokerURL> <topic>
// put sends <count> text messages stamped with SEQ_TIMESTAMP (epoch ms, as the adapter stamps them);
// listen prints every message published on the topic (for example the SMS alerts on ALERT.TOPIC).
import javax.jms.*;
import org.apache.activemq.ActiveMQConnectionFactory;

public class QMonClient {
	public static void main(String[] args) throws Exception {
		Connection conn = new ActiveMQConnectionFactory(args[1]).createConnection();
		conn.start();
		Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		if (args[0].equals("put")) {
			MessageProducer producer = session.createProducer(session.createQueue(args[2]));
			for (int i = 0; i < Integer.parseInt(args[3]); i++) {
				TextMessage m = session.createTextMessage("qmon sample " + i);
				m.setStringProperty("SEQ_TIMESTAMP", "" + System.currentTimeMillis());
				producer.send(m);
			}
			System.out.println(args[3] + " messages put on " + args[2]);
			conn.close();
		} else {
			session.createConsumer(session.createTopic(args[2])).setMessageListener(m -> {
				try {
					System.out.println("ALERT " + m.getStringProperty("LINK_NAME") + " :: " + ((TextMessage)m).getText());
				} catch (JMSException e) {
					e.printStackTrace();
				}
			});
			System.out.println("listening on " + args[2]);
		}
	}
}
