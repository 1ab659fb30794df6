// Prints what the adapter sends: status and error checks on the MONITOR topic, events on EVENT_QUEUE/DATA_QUEUE.
// jshell -R-DMON=tcp://localhost:61644 -R-DLINK=tcp://localhost:61624 -R-DSECONDS=60 --class-path <cp> example/livecheck/watch.jsh
import javax.jms.*;
MessageListener show(String where) { return m -> { try { System.out.println(where + " " + m.getStringProperty("MONITOR_TYPE") + " " + m.getStringProperty("INTERFACEID") + " :: " + (m instanceof TextMessage ? ((TextMessage) m).getText() : m)); } catch (JMSException e) { e.printStackTrace(); } }; }
var mon = new org.apache.activemq.ActiveMQConnectionFactory(System.getProperty("MON")).createConnection();
var ms = mon.createSession(false, Session.AUTO_ACKNOWLEDGE);
ms.createConsumer(ms.createTopic("EAI.MONITOR")).setMessageListener(show("MONITOR"));
mon.start();
var link = new org.apache.activemq.ActiveMQConnectionFactory(System.getProperty("LINK") + "?jms.prefetchPolicy.all=1").createConnection();
var ls = link.createSession(false, Session.AUTO_ACKNOWLEDGE);
ls.createConsumer(ls.createQueue("EAI.EVENT")).setMessageListener(show("EVENT_QUEUE"));
ls.createConsumer(ls.createQueue("EAI.DATA")).setMessageListener(show("DATA_QUEUE"));
link.start();
Thread.sleep(1000L * Integer.getInteger("SECONDS", 60));
System.exit(0);
