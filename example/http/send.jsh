// User program for the samples: sends two TCs through AdapterHandler.sendTC.
// jshell -R-DIFD=<interface id> -R-DCFG=<cfg> --class-path <cp> example/http/send.jsh
var h = new com.zentalin.eai.adapter.AdapterHandler();
System.out.println("init " + h.initialize(System.getProperty("CFG")));
for (int i = 1; i <= 2; i++) System.out.println("sendTC " + h.sendTC(System.getProperty("IFD"), "TC00000" + i + " sample message " + i, 4));
h.onClose();
System.exit(0);
