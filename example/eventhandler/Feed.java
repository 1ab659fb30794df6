import java.util.Date;
import java.text.SimpleDateFormat;
import javax.jms.*;
import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Sample feeder for the event handler program (example/eventhandler/config/cfg/eventhandler.xml):
 * puts messages on its queues shaped as the adapters send them.
 *   java -cp <classpath> example/eventhandler/Feed.java <brokerUrl> event <queue> <event line>
 *   java -cp <classpath> example/eventhandler/Feed.java <brokerUrl> data <queue> <body | #length>
 *   java -cp <classpath> example/eventhandler/Feed.java <brokerUrl> error <host> <adapter> <link> <tc>
 *   java -cp <classpath> example/eventhandler/Feed.java <brokerUrl> alerts <seconds>
 * "event": EventHandler.raiseEvent's message; "data": a TC message as JMSEAIHeader stamps it
 * (DATA_QUEUE); "error": an ERROR_CHECK status as AdapterStatusMonitor publishes it to topic EAI.MONITOR;
 * "alerts": prints what DBStatusDestination publishes to ALERT.TOPIC for that many seconds.
 */
public class Feed {
	public static void main(String[] args) throws Exception {
		Connection conn = new ActiveMQConnectionFactory(args[0]).createConnection();
		Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date());
		TextMessage msg;
		Destination dest;
		if (args[1].equals("alerts")) {
			MessageConsumer consumer = session.createConsumer(session.createTopic("ALERT.TOPIC"));
			conn.start();
			long end = System.currentTimeMillis() + 1000L * Integer.parseInt(args[2]);
			for (Message m; System.currentTimeMillis() < end; )
				if ((m = consumer.receive(1000)) != null)
					System.out.println(m.getStringProperty("SMS_CODE") + " :: " + ((TextMessage)m).getText());
			conn.close();
			return;
		} else if (args[1].equals("error")) {
			msg = session.createTextMessage("Data handled fail [" + args[3] + "." + args[4] + "] HTTP_212");
			dest = session.createTopic("EAI.MONITOR");
			msg.setStringProperty("HOST_NAME", args[2]);
			msg.setStringProperty("ADAPTER_NAME", args[3]);
			msg.setStringProperty("LINK_NAME", args[4]);
			msg.setStringProperty("Timestamp", now);
			msg.setStringProperty("INTERFACE_SOURCE_TYPE", "MONITOR");
			msg.setStringProperty("INTERFACE_TARGET_TYPE", "MONITOR");
			msg.setStringProperty("INTERFACEID", "TEST-0001-01");
			msg.setStringProperty("EAI_RECEIVE_TIMESTAMP", now);
			msg.setStringProperty("TRANSACTION_CODE", args[5]);
			msg.setStringProperty("MONITOR_TYPE", "ERROR_CHECK");
			msg.setStringProperty("ERROR_RETURN_VALUE", "HTTP_212");
			msg.setStringProperty("ADAPTER_STATUS", "ERROR");
		} else {
			String body = args[3].startsWith("#") ? "D".repeat(Integer.parseInt(args[3].substring(1))) : args[3];
			msg = session.createTextMessage(body);
			dest = session.createQueue(args[2]);
			String type = args[1].equals("event") ? "EVENT" : "TC";
			msg.setStringProperty("INTERFACE_SOURCE_TYPE", type);
			msg.setStringProperty("INTERFACE_TARGET_TYPE", type);
			msg.setStringProperty("INTERFACEID", "TEST-0001-01");
			msg.setStringProperty("SequenceNumber", "" + System.currentTimeMillis() % 100000000);
			msg.setStringProperty("SEQ_TIMESTAMP", "" + System.currentTimeMillis());
			if (type.equals("TC")) {
				msg.setStringProperty("SRC_PC", "SENDHOST01");
				msg.setStringProperty("ADAPTER_NAME", "send.xml");
				msg.setStringProperty("TC_DATA_TYPE", "TC_DATA_TYPE_TEXT");
				msg.setStringProperty("DataLength", "" + body.length());
				msg.setStringProperty("Timestamp", now);
			}
		}
		session.createProducer(dest).send(msg);
		conn.close();
		System.out.println("sent to " + dest);
	}
}
