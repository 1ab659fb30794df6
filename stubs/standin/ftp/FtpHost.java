// Stand-in for the SMS contents handler's FTP server (FTP host SMSFTPSend uploads to): the real Apache
// FtpServer on localhost with one user whose home is the given folder (made if missing, writable).
// Run: java standin.ftp.FtpHost [port user password folder]   (default 21 sms sms /tmp/eai-ftp)
package standin.ftp;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpHost {

	public static FtpServer start(int port, String user, String password, String folder) throws Exception {
		new File(folder).mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory userFactory = new PropertiesUserManagerFactory();
		userFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager users = userFactory.createUserManager();
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(folder);
		account.setAuthorities(List.of(new WritePermission()));
		users.save(account);
		serverFactory.setUserManager(users);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 21;
		String folder = args.length > 3 ? args[3] : "/tmp/eai-ftp";
		start(port, args.length > 1 ? args[1] : "sms", args.length > 2 ? args[2] : "sms", folder);
		System.out.println("FTP server started on localhost:" + port + ", folder " + new File(folder).getAbsolutePath());
	}
}
