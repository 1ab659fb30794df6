// Sample user program (UAP) for the DBSource sample: sends one file through AdapterHandler.sendFile.
// java -cp <classes>:<deps> example/db/SendFile.java <cfg.xml> <interfaceId> <directory> <fileName>
import com.zentalin.eai.adapter.AdapterHandler;

public class SendFile {
	public static void main(String[] args) {
		AdapterHandler handler = new AdapterHandler();
		int result = handler.initialize(args[0]);
		if (result == 0)
			result = handler.sendFile(args[1], args[2], args[3]);
		System.out.println("return :: " + result);
		handler.onClose();
		System.exit(0);
	}
}
