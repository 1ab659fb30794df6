// Reads back what the ERP samples put on the broker tcp://localhost:61629 (run from the project root):
// jshell -R-DQ=<queue> --class-path <cp> example/erp/readq.jsh      takes every message waiting on the queue
// jshell -R-DT=<topic> --class-path <cp> example/erp/readq.jsh      prints what is published in the next 60 s
var f = new org.apache.activemq.ActiveMQConnectionFactory("tcp://localhost:61629");
var c = f.createConnection("eai", "eai");
c.start();
var s = c.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
var q = System.getProperty("Q");
var consumer = s.createConsumer(q != null ? s.createQueue(q) : s.createTopic(System.getProperty("T")));
System.out.println("reading " + (q != null ? q : System.getProperty("T")));
for (javax.jms.Message m; (m = consumer.receive(q != null ? 2000 : 60000)) != null; ) {
	String body = m instanceof javax.jms.TextMessage ? ((javax.jms.TextMessage) m).getText() : null;
	if (m instanceof javax.jms.BytesMessage) { var b = new byte[(int) ((javax.jms.BytesMessage) m).getBodyLength()]; ((javax.jms.BytesMessage) m).readBytes(b); body = new String(b, "UTF-8"); }
	System.out.println(m.getStringProperty("INTERFACEID") + " " + m.getStringProperty("INTERFACE_SOURCE_TYPE") + "/" + m.getStringProperty("INTERFACE_TARGET_TYPE") + " [" + body + "]");
}
c.close();
System.exit(0);
