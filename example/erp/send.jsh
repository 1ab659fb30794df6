// User program for the ERP samples (config example/erp/config/cfg/erp-send.xml, run from the project root):
// jshell -R-DJOB=<DB|TC|FILE|GROUP> [-R-DDATA=<text or group>] --class-path <cp> example/erp/send.jsh
//   DB    : a message for ERP-DB01 with INTERFACE_TARGET_TYPE=DB to ERP.IN (Adapter.sendData with an EAI header)
//   TC    : AdapterHandler.sendTC of ERP-TC01 to ERP.IN
//   FILE  : AdapterHandler.sendFile of example/erp/in/ERPF0001.dat as ERP-FL01 to ERP.IN
//   GROUP : ERPSource.sendERPGroup(DATA) through AdapterHandler.getAdapters() -> Adapter.getSource("ERPSRC")
var h = new com.zentalin.eai.adapter.AdapterHandler();
System.out.println("init " + h.initialize("example/erp/config/cfg/erp-send.xml"));
var adapter = (com.zentalin.eai.adapter.Adapter) h.getAdapters().get("ERPSEND");
var job = System.getProperty("JOB");
var data = System.getProperty("DATA");
if (job.equals("DB")) {
	var p = new java.util.Properties();
	p.setProperty("INTERFACEID", "ERP-DB01");
	p.setProperty("INTERFACE_SOURCE_TYPE", "TC");
	p.setProperty("INTERFACE_TARGET_TYPE", "DB");
	p.setProperty("TC_DATA_TYPE", "TC_DATA_TYPE_TEXT");
	p.setProperty("QUEUE_COUNT", "1");
	p.setProperty("QUEUE1", "ERP.IN");
	p.setProperty("Timestamp", new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date()));
	p.setProperty("SEQ_TIMESTAMP", String.valueOf(System.currentTimeMillis()));
	p.setProperty("SequenceNumber", "1");
	adapter.sendData(p, data.getBytes("UTF-8"), "0");
	System.out.println("sent DB message");
} else if (job.equals("TC")) {
	System.out.println("sendTC " + h.sendTC("ERP-TC01", data, 4));
} else if (job.equals("FILE")) {
	System.out.println("sendFile " + h.sendFile("ERP-FL01", "example/erp/in", "ERPF0001.dat"));
} else {
	((com.zentalin.eai.adapter.erp.ERPSource) adapter.getSource("ERPSRC")).sendERPGroup(data);
	System.out.println("sendERPGroup " + data + " done");
}
h.onClose();
System.exit(0);
