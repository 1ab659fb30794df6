// User program for the broker samples: sends COUNT (default 2) TCs through AdapterHandler.sendTC.
// jshell -R-DIFD=<interface id> -R-DCFG=example/broker/config/cfg/send.xml --class-path <cp> example/broker/send.jsh
var h = new com.zentalin.eai.adapter.AdapterHandler();
System.out.println("init " + h.initialize(System.getProperty("CFG")));
for (int i = 1; i <= Integer.getInteger("COUNT", 2); i++) System.out.println("sendTC " + h.sendTC(System.getProperty("IFD"), "TC00000" + i + " broker sample " + i, 4));
h.onClose();
System.exit(0);
