/*
 * Stand-in for the JBoss JMS server's JDBC message store: copies the messages now on the given
 * queues of an ActiveMQ broker into its table JMS_MESSAGES (MESSAGEID, DESTINATION "QUEUE.<name>",
 * MESSAGEBLOB written with org.jboss.mq.SpyMessage.writeMessage), replacing the rows it held for
 * those queues. Text and properties are kept (SEQ_TIMESTAMP gives the queue monitor the delay).
 * java standin.jbossmq.MessageStore <brokerURL> <jdbcURL> <user> <password> <queue>...
 */
package standin.jbossmq;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.jboss.mq.SpyMessage;
import org.jboss.mq.SpyQueue;
import org.jboss.mq.SpyTextMessage;

public class MessageStore
{
	public static void main(String[] args) throws Exception
	{
		javax.jms.Connection jms = new ActiveMQConnectionFactory(args[0]).createConnection();
		Connection db = DriverManager.getConnection(args[1], args[2], args[3]);
		try
		{
			jms.start();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			ResultSet rs = db.createStatement().executeQuery("SELECT NVL(MAX(MESSAGEID), 0) FROM JMS_MESSAGES");
			rs.next();
			long id = rs.getLong(1);
			PreparedStatement delete = db.prepareStatement("DELETE FROM JMS_MESSAGES WHERE DESTINATION = ?");
			PreparedStatement insert = db.prepareStatement("INSERT INTO JMS_MESSAGES (MESSAGEID, DESTINATION, MESSAGEBLOB) VALUES (?, ?, ?)");
			for (int i = 4; i < args.length; i++)
			{
				SpyQueue queue = new SpyQueue(args[i]);
				delete.setString(1, queue.toString());
				delete.executeUpdate();
				int count = 0;
				for (Enumeration e = session.createBrowser(session.createQueue(args[i])).getEnumeration(); e.hasMoreElements(); count++)
				{
					Message m = (Message)e.nextElement();
					SpyTextMessage spy = new SpyTextMessage();
					if (m instanceof TextMessage)
					{
						spy.setText(((TextMessage)m).getText());
					}
					for (Enumeration p = m.getPropertyNames(); p.hasMoreElements();)
					{
						String name = (String)p.nextElement();
						spy.setObjectProperty(name, m.getObjectProperty(name));
					}
					spy.setJMSDestination(queue);
					spy.setJMSMessageID(m.getJMSMessageID());
					spy.setJMSTimestamp(m.getJMSTimestamp());
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(blob);
					SpyMessage.writeMessage(spy, out);
					out.close();
					insert.setLong(1, ++id);
					insert.setString(2, queue.toString());
					insert.setBytes(3, blob.toByteArray());
					insert.executeUpdate();
				}
				System.out.println(args[i] + " :: " + count + " messages stored in JMS_MESSAGES");
			}
		}
		finally
		{
			db.close();
			jms.close();
		}
	}
}
