import java.text.SimpleDateFormat;
import java.util.Date;
import javax.jms.*;
import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Sample feeder for the SMS program (example/sms/config/cfg/sms.xml): publishes one alert to topic
 * ALERT.TOPIC shaped as DBStatusDestination (ADAPTER_STATUS, ADAPTER_ERROR) and DBQMonDestination (QUEUE)
 * publish theirs.
 *   java -cp <classpath> example/sms/Alert.java <brokerUrl> <SMS_CODE> <ADAPTER_NAME> <text> [ERROR_RETURN_VALUE]
 */
public class Alert {
	public static void main(String[] args) throws Exception {
		Connection conn = new ActiveMQConnectionFactory(args[0]).createConnection();
		Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		TextMessage msg = session.createTextMessage(args[3]);
		msg.setStringProperty("ADAPTER_NAME", args[2]);
		msg.setStringProperty("LINK_NAME", "LINK01");
		msg.setStringProperty("HOST_NAME", "EAIHOST");
		msg.setStringProperty("SRC_PC", "EAIHOST");
		msg.setStringProperty("INTERFACE_SOURCE_TYPE", "MONITOR");
		msg.setStringProperty("INTERFACE_TARGET_TYPE", "MONITOR");
		msg.setStringProperty("INTERFACEID", "MONI-0000-00");
		msg.setStringProperty("TC_DATA_TYPE", "TC_DATA_TYPE_TEXT");
		msg.setStringProperty("Timestamp", new SimpleDateFormat("HH:mm").format(new Date()));
		msg.setStringProperty("SEQ_TIMESTAMP", "" + System.currentTimeMillis());
		msg.setStringProperty("SequenceNumber", "0");
		msg.setStringProperty("MESSAGE_ENCRYPTION", "FALSE");
		msg.setStringProperty("SMS_CODE", args[1]);
		if (args.length > 4) msg.setStringProperty("ERROR_RETURN_VALUE", args[4]);
		session.createProducer(session.createTopic("ALERT.TOPIC")).send(msg);
		System.out.println("published " + args[1] + " :: " + args[3]);
		conn.close();
	}
}
