/*
 * Serves a live-status report of the adapters held by an AdapterHandler. start picks the listening
 * port, creates the LiveCheck message helper and launches a daemon LiveCheckConnManager thread,
 * which is handed this object. For each client, getLiveCheckInfo walks every adapter's destination
 * and source properties and probes each link's JMS session against EVENT_QUEUE. It then packs one
 * row per link into a single message. saveLiveCheckServerInfo records this host's IP and the
 * listening port in a .dat file, which LiveCheckView reads to find the server. openPipe must come
 * before start, and start before any message is built, since m_liveCheck is created there.
 */
package com.zentalin.eai.adapter.livecheck;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.AdapterHandler;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.http.HTTPDestination;
import com.zentalin.eai.adapter.jms.JMSConnection;
import com.zentalin.eai.adapter.jms.JMSDestination;
import com.zentalin.eai.adapter.jms.JMSSource;

import java.io.File;
import java.io.FileWriter;
import java.io.PipedReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import javax.jms.QueueBrowser;
import javax.jms.QueueSession;

public class LiveCheckServer{

    private LiveCheckConnManager m_liveCheckConnManager = null;
    private AdapterHandler m_AdapterHandler = null;
    private ConfigHandler m_configHandler = null;
    private LiveCheck m_liveCheck = null;
    /**
     * True only when start fell back to the default port because LIVECHECK_SERVER_PORT is not
     * configured; callers read it through getBindConnFlag.
     */
    private boolean m_bindConnFlag = false;
    private LogHandler m_logHandler = null;
    /**
     * Set by openPipe and passed to the connection manager by start; null means no pipe is
     * attached.
     */
    private PipedReader m_pipeReader = null;

    public LiveCheckServer(AdapterHandler adaptereHandler){
        m_AdapterHandler = adaptereHandler;
        m_configHandler = ConfigHandler.getInstance();
        m_logHandler=m_AdapterHandler.getLogHandler();
    }
    public void start(){
        short m_serverPort = 0;
        if(m_configHandler.getCommonProperty().containsKey("LIVECHECK_SERVER_PORT")){
            // Parsed as a short, so a configured port above 32767 throws NumberFormatException out
            // of start and no listener is created.
            m_serverPort = Short.parseShort(m_configHandler.getCommonProperty().getProperty("LIVECHECK_SERVER_PORT"));
            m_bindConnFlag = false;
    		}
        else{
            // Without the setting the server listens on 3434 and records that the default binding
            // is in use.
            m_serverPort=3434; //BIND_CONNECTION
            m_bindConnFlag=true;
        }
        m_liveCheckConnManager = new LiveCheckConnManager(m_serverPort,this);
        m_liveCheck = new LiveCheck();
        // As a daemon, the listener thread does not keep the JVM running on its own.
        m_liveCheckConnManager.setDaemon(true);
        // The field is read only here, so a reader given to openPipe after start is stored but
        // never reaches the manager.
        if(m_pipeReader != null) m_liveCheckConnManager.openPipe(m_pipeReader);
        m_liveCheckConnManager.start();
    }

    /**
     * Builds one LiveCheckInfoTable row for each destination and then each source of every
     * adapter. Any exception stops the walk, and the rows gathered so far are returned.
     */
    protected LinkedList getAdapterInfo(){

        String m_type = null;
        String m_jmsproviderURL = null;
        String m_DestName = null;
        String m_srourceName = null;
        String m_localQueueEnable = null;
        LinkedList adapters = null;
        String m_status = null;
        
        try{
        	adapters = new LinkedList();
            Hashtable table = m_AdapterHandler.getAdapters();
            Enumeration adapterNames = table.keys();
            for(int i=0; i<table.size(); i++) {
            	String m_adapterName = (String)adapterNames.nextElement();
                Adapter adapter = (Adapter)table.get(m_adapterName);
                Vector destinations = adapter.getDestinationsProperties();
                Vector sources = adapter.getSourcesProperties();
                // Reset for each adapter, so an adapter's rows are inserted ahead of earlier
                // adapters' rows. For example, adapter A gives [a1,a2], then adapter B's b1 goes
                // in at 0, giving [b1,a1,a2].
                int vectorLoc = 0;
                if(destinations.size() != 0){
                    for(int j=0; j<destinations.size(); j++){
                        Properties settingInfo = (Properties)destinations.elementAt(j);
                        m_DestName = getPropertyValue(settingInfo,"DESTINATION_NAME");

                        m_jmsproviderURL = getPropertyValue(settingInfo,"JMSPROVIDER_URL");                      

                        m_type = getPropertyValue(settingInfo,"TYPE");
                        m_localQueueEnable = getPropertyValue(settingInfo,"ENABLE_LOCALQUEUE");
                        // The LQ column holds the current local queue count only when
                        // ENABLE_LOCALQUEUE is TRUE in any case; absent or any other value gives
                        // Disable.
                        if(m_localQueueEnable != null && m_localQueueEnable.equalsIgnoreCase("TRUE")){
                            m_localQueueEnable = getDestLQCount(adapter,m_DestName);//ENABLE
                        }else{
                            m_localQueueEnable = "Disable";
                        }
                        // Status is one of Enable, Disable or Info Fault, as decided by
                        // getSessionStatus.
                        m_status=getSessionStatus(adapter,m_DestName,true);
                        LiveCheckInfoTable info = new LiveCheckInfoTable(m_adapterName,
                                                                 m_DestName,
                                                                 m_type,
                                                                 m_jmsproviderURL,
                                                                 m_status,
                                                                 m_localQueueEnable,
                                                                 null);
                        adapters.add(vectorLoc++,info);
                    }
                }
                if(sources.size() != 0){
                    for(int k=0; k<sources.size(); k++){
                        Properties settingInfo = (Properties)sources.elementAt(k);

                        m_srourceName = getPropertyValue(settingInfo,"SOURCE_NAME");
                        m_jmsproviderURL = getPropertyValue(settingInfo,"JMSPROVIDER_URL");
                        m_type = getPropertyValue(settingInfo,"TYPE");
                        // Source rows never read ENABLE_LOCALQUEUE; their LQ column holds the
                        // literal ReceiveType.
                        m_status=getSessionStatus(adapter,m_srourceName,false);
                        LiveCheckInfoTable info = new LiveCheckInfoTable(m_adapterName,
                                                                 m_srourceName,
                                                                 m_type,
                                                                 m_jmsproviderURL,
                                                                 m_status,
                                                                 "ReceiveType",
                                                                 null);
                        adapters.add(vectorLoc++,info);
                    }
                }
            }
        }catch(Exception e){
            System.out.print("LiveCheckServer[186]");
            e.printStackTrace();
        }
        return adapters;
    }

    /**
     * Returns a one-row message describing this listener: SERVER_INFO as link name, the host IP as
     * name and the socket's port as type. If the local host lookup fails, the IP stays null and
     * the message is still built.
     */
    protected String getServerInfo(ServerSocket serverSocket){
        String m_msg = null;
        LinkedList list = new LinkedList();
        String m_ip = null;
        int vectorLoc = 0;
        int m_liveCheckPort=0;
        try{
            m_ip = InetAddress.getLocalHost().getHostAddress();//IP
        }catch(Exception e) {
            System.out.print("LiveCheckServer[212]");
            e.printStackTrace();
        }
        m_liveCheckPort=serverSocket.getLocalPort();
        list.add(vectorLoc,new LiveCheckInfoTable("SERVER_INFO",
        m_ip,
        m_liveCheckPort+"" ,
        null,
        null,
        null,
        null));

        m_msg = m_liveCheck.createLCMessage("S","A",list);//S:서버, A:어댑터 정보

        return m_msg;
    }

    protected String getDestLQCount(Adapter adapter, String m_DestName){
        int localQueueCount=0;
        // A destination that is not a JMSDestination throws ClassCastException here, which ends
        // getAdapterInfo's walk through its catch.
        JMSDestination dest=(JMSDestination)adapter.getDestination(m_DestName);
        localQueueCount=dest.getLocalQueueCount();
        return localQueueCount+"";
    }

    /**
     * Returns null for a missing key; those nulls go into the info rows unchanged.
     */
    private String getPropertyValue(Properties properties,String targetName){
        String targetValue=null;
        if(properties.containsKey(targetName)){
            targetValue=properties.getProperty(targetName);
        }
        return targetValue;
    }

    /**
     * Reports Enable when a session from the link's JMS connection can open and close a browser on
     * EVENT_QUEUE in both probes, and Disable when either probe fails. Any other failure, such as
     * a link that does not resolve to a JMS connection, gives Info Fault.
     */
    protected String getSessionStatus(Adapter adapter,String m_DestName,boolean isDest){
  		try{
  			JMSDestination dest=null;
        JMSConnection jms=null;
        QueueSession session=null;
        String m_evtQueueName=m_configHandler.getCommonProperty().getProperty("EVENT_QUEUE");
        if(isDest){
            if(adapter.getDestination(m_DestName) instanceof JMSDestination){
            	dest=(JMSDestination)adapter.getDestination(m_DestName);
            }else if(adapter.getDestination(m_DestName) instanceof com.zentalin.eai.adapter.http.HTTPDestination){
            }else{
            	// Any other destination kind, including a name that is not found, is reported as
            	// Info Fault.
            	throw new Exception();
            }
            // For an HTTP destination dest is still null here, so this call throws and the outer
            // catch reports Info Fault.
            jms=dest.getJMSConnection();
        }else{
            // A source that is missing or not a JMSSource fails here and is reported as Info
            // Fault.
            jms=((com.zentalin.eai.adapter.jms.JMSSource)adapter.getSource(m_DestName)).getJMSConnection();
        }
        try{
            	session = jms.getSession(false);
                QueueBrowser browser=null;
                browser=session.createBrowser(session.createQueue(m_evtQueueName));
                browser.close();
            }catch(Exception e){
                return "Disable";
            }
            // The second probe runs after asking the connection for a session with true; Enable
            // requires it to succeed as well.
            session=jms.getSession(true);
            try{
            	session = jms.getSession(false);
                QueueBrowser browser=null;
                browser=session.createBrowser(session.createQueue(m_evtQueueName));
                browser.close();
                return "Enable";
            }catch(Exception e){
            	return "Disable";
            }
        }catch(Exception e){
           return "Info Fault";
        }
  	}//
    /**
     * Looks up the named link on the adapter and asks its JMS connection for a session. It tries
     * up to five times, pausing RECONNECT_INTERVAL milliseconds (10000 by default) after each
     * failure. If all five attempts fail, it returns null after about 50 seconds at the default
     * interval.
     */
    protected QueueSession getSession(String adapterName,String linkName)
    throws Exception{
        Adapter adapter=null;
        QueueSession session = null;
        JMSConnection jms=null;
        try{
            adapter=(Adapter)this.m_AdapterHandler.getAdapters().get(adapterName);
            int count;
            int interval;
            String temp;
            for(count=0; count<5 ; count++){
                try{
                    if(adapter.getDestination(linkName) != null) {
                        if(adapter.getDestination(linkName) instanceof JMSDestination){
                            jms=((JMSDestination)adapter.getDestination(linkName)).getJMSConnection();
                        }
                    }
                    // This check runs second, so a source with the same name as a destination
                    // supplies the connection.
                    if(adapter.getSource(linkName) != null){
                        jms=((com.zentalin.eai.adapter.jms.JMSSource)adapter.getSource(linkName)).getJMSConnection();
                    }
                    session = jms.getSession(false);
                    break;
                }catch(Exception e){
                    interval = 10000;
                    // A non-numeric RECONNECT_INTERVAL, or an interrupted sleep, throws inside
                    // this catch; that leaves the loop and is rethrown to the caller.
                    temp = m_configHandler.getCommonProperty().getProperty("RECONNECT_INTERVAL");
                    if(temp != null){
                        interval = Integer.parseInt(temp);
                    }
                    Thread.currentThread().sleep(interval);
                }
            }
        }catch(Exception e){
            throw e;
        }
        return session;
    }

    /**
     * Recomputes the full adapter listing on every call, so each client sees current session
     * states. LiveCheckService writes this string to the socket.
     */
    protected String getLiveCheckInfo(){
        String msg = null;
        LinkedList list = null;
        list = getAdapterInfo();
        msg = m_liveCheck.createLCMessage("S","A",list);//S:서버, A:어댑터 정보
        return msg;
    }//end of getLiveCheckInfo()






    /**
     * Call before start(): the reader is connected to the listener before its thread runs.
     */
    public void openPipe(PipedReader pipeReader){
		try{

          m_pipeReader = pipeReader;

        }catch(Exception e){e.printStackTrace();}
	}//end of openPipe(PipedReader pipeReader)

	public boolean getBindConnFlag(){
		return m_bindConnFlag;
	}//end of getBindConnFlag()


      /**
       * Writes ip||port, with no line ending, to a .dat file named after the adapter config file;
       * LiveCheckView.getServerInfo splits this format on ||. If the IP lookup fails after the
       * writer opens, the file is left empty. Failures are printed and not reported to the caller.
       */
      protected void saveLiveCheckServerInfo(ServerSocket  serverSocket) {
        try{

            File datFile = null;

            FileWriter writer = null;//output stream

            String messageData = null;

            String livecheckDir = null;

            int m_liveCheckPort=0;
            livecheckDir = m_configHandler.getCommonProperty().getProperty("EAI_BASE_DIRECTORY")+File.separator+
                              "config"+File.separator+
                              "cfg"+File.separator+
                              "livecheck";         

            String configFile = m_AdapterHandler.getConfigFile();

            // The name keeps its leading separator: /opt/eai/cfg/orders.xml gives /orders and the
            // path .../livecheck//orders.dat. A path with no separator or no .xml gives an index
            // of -1, substring throws, and no file is written.
            String fileName = configFile.substring(configFile.lastIndexOf(File.separator),configFile.lastIndexOf(".xml"));

            File dirFile = new File(livecheckDir);

            //디렉토리가 없을때만 적용
            if(!dirFile.exists()){

                //created
                dirFile.mkdirs();

                String OS = System.getProperty("os.name");
                // Permissions are set only when the directory was just created, and only where the
                // OS name contains neither win nor vms.
                if(OS.toLowerCase().indexOf("win") == -1 && OS.toLowerCase().indexOf("vms") == -1){
                    if (dirFile.exists()) {
                        Runtime.getRuntime().exec(new String[]{"chmod", "-R", "755", livecheckDir});
                    }
                }
            }
            // FileWriter truncates the file, so each call replaces the previous address.
            datFile = new File(livecheckDir+File.separator+fileName+".dat");
            writer = new FileWriter(datFile);
            try{

            m_liveCheckPort=serverSocket.getLocalPort();

             messageData=InetAddress.getLocalHost().getHostAddress()+              
                                "||"+""+m_liveCheckPort;
            
            writer.write(messageData);
            }finally{
            writer.close();
            }
        }catch(Exception e){
        e.printStackTrace();
        }
    }
    public LogHandler getLogHandler() {
		return this.m_logHandler;
	}
}
