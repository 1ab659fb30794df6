// Sample DB-side sender for the DBDestination sample: puts one text message with the EAI headers of a DB to DB
// interface on a queue, as another system's adapter would (the adapter's own senders only send TC or FILE).
// java -cp <classes>:<deps> example/db/PutDBMessage.java <brokerUrl> <queue> <interfaceId> <records>
import javax.jms.*;
import org.apache.activemq.ActiveMQConnectionFactory;

public class PutDBMessage {
	public static void main(String[] args) throws Exception {
		Connection conn = new ActiveMQConnectionFactory(args[0]).createConnection();
		Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		TextMessage msg = session.createTextMessage(args[3]);
		String now = String.valueOf(System.currentTimeMillis());
		msg.setStringProperty("INTERFACEID", args[2]);
		msg.setStringProperty("INTERFACE_SOURCE_TYPE", "DB");
		msg.setStringProperty("INTERFACE_TARGET_TYPE", "DB");
		msg.setStringProperty("SequenceNumber", now);
		msg.setStringProperty("SEQ_TIMESTAMP", now);
		msg.setStringProperty("Timestamp", now);
		session.createProducer(session.createQueue(args[1])).send(msg);
		conn.close();
		System.out.println("sent " + args[2] + " to " + args[1]);
	}
}
