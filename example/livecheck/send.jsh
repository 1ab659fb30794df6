// User program for the LiveCheck sample: sends interface IFD (default TEST-0001-01) COUNT times, one every EVERY ms, printing each sendTC code
// (0 sent, -2 failed; TEST-0002-01 always fails and its error goes to the MONITOR topic as ERROR_CHECK).
// jshell -R-DCFG=example/livecheck/config/cfg/send.xml -R-DIFD=TEST-0002-01 -R-DCOUNT=6 -R-DEVERY=5000 --class-path <cp> example/livecheck/send.jsh
var h = new com.zentalin.eai.adapter.AdapterHandler();
System.out.println("init " + h.initialize(System.getProperty("CFG")));
for (int i = 1; i <= Integer.getInteger("COUNT", 1); i++) { System.out.println("sendTC " + h.sendTC(System.getProperty("IFD", "TEST-0001-01"), "TC00000" + i + " livecheck sample " + i, 4)); Thread.sleep(Integer.getInteger("EVERY", 5000)); }
h.onClose();
System.exit(0);
