/*
 * Runs one client session over a socket channel on its own thread. The first request carries a
 * client name, a source PC, a link mode and a system id, which pick an Adapter from the server's
 * table and a ChannelSource or ChannelDestination to register on it. Before registering, the
 * session checks that the adapter's opposite-side connector is connected and claims the client
 * name on the ChannelServer, answering each outcome with a ten-character status code. It then
 * loops on request types read through NetworkService until an exception ends it. The finally block
 * notifies the destination, closes the channel and selector, and removes the name from the server
 * unless the failure was an ExistsConnecetionExcepton.
 */
package com.zentalin.eai.adapter.sock;

import com.zentalin.eai.adapter.Adapter;
import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.exception.LookupFailException;
import com.zentalin.eai.adapter.sock.exception.ExistsConnecetionExcepton;
import com.zentalin.eai.adapter.sock.exception.LinkMismatchException;
import com.zentalin.eai.adapter.sock.exception.SocketTimeoutException;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 클라이언트 소켓 채널 하나의 세션을 처리하는 스레드.
 * 클라이언트 이름을 받아 해당 Adapter 에 Source 또는 Destination 으로 등록한 뒤 요청을 처리한다.
 */
public class ChannelService extends Thread {
	private SocketChannel m_sc = null;
	private ChannelServer m_server = null;
	private Socket m_socket = null;
	/**
	 * Client-name-to-Adapter table taken from the ChannelServer; run looks the client up in it
	 * once per session.
	 */
	private Hashtable m_adapters = null;
	private Adapter m_adapter = null;
	
	private LogHandler m_logHandler = null;
	private LogHandler m_sockLogHandler = null;
	private PipedWriter m_pipedWriter = null;
	private PipedReader m_pipedReader = null;
	/**
	 * At most one of these two is created per session, chosen by the link mode the client sends;
	 * the other stays null.
	 */
	private ChannelSource m_sockSource = null;
	private ChannelDestination m_sockDestination = null;
	
	private String m_clientName = null;
	private String m_clientHostName = null;
	private String m_srcPC = null;

	private NetworkService m_ns = null;
	/**
	 * When true, a second session for a name already in service is refused; when false, the new
	 * session waits for the old one to stop and takes its place.
	 */
	private boolean m_keepAliveSession = true;
	
	/**
	 * Set through setIsInterrupted and polled at the top of each request-loop turn, so it takes
	 * effect only between requests or after a socket timeout.
	 */
	private boolean m_isInterrupted = false;

	public ChannelService() {}
		
	public ChannelService(SocketChannel sc, ChannelServer server) {
		m_sc = sc;
		m_server = server;
		m_adapters = server.getAdapters();
		m_sockLogHandler = m_server.getLogHandler();
		// The keep-alive flag is read once here, so the session keeps the server's setting as it
		// was at construction.
		m_keepAliveSession = m_server.getKeepAliveSession();
	}

	
	public void run() {
		String reqSendStr = null;
		String hostName = null;
		boolean execSessionRemove = false;
		
		try {
			m_socket = m_sc.socket();
			m_ns = new NetworkService();
			
			m_ns.initReadChannel(10240);
			m_ns.initWriteChannel(10240);
			m_ns.registerChannel(m_sc, 0);

			String remoteAddress = m_socket.getRemoteSocketAddress().toString();
			logMessage("CLIENT REQUEST ACCEPTED" + remoteAddress);
			
			// The returned link mode decides the role for the whole session: "s" in any case means
			// source, any other value means destination.
			reqSendStr = receiveClientName(m_ns, m_sc);
			
			logMessage("CLIENT NAME::" + m_clientName + "," + "SRC_PC::" + m_srcPC);
			
			hostName = "CLIENT SYSTEM ID [" + m_clientName + "," + m_clientHostName + "]";
			m_sockLogHandler.logMessage(1,null, "NORMAL", "EAI_999",hostName, null,null,null);
			
			m_adapter = (Adapter)m_adapters.get(m_clientName);
			
			// An unknown client name is answered with 0000000007 and raises
			// ExistsConnecetionExcepton, which the outer catch treats like a duplicate session, so
			// the server's service table is not touched.
			if (!m_adapters.containsKey(m_clientName)) {
				m_ns.writeChannel(m_sc, "0000000007".getBytes());
				
				m_sockLogHandler.logMessage(1,null, "ERROR", "EAI_999", m_clientName + " ADAPTER SOURCE OR DESTINATIO IS NULL, Check Configuration File[" + m_clientName + "]", null,null,null);
				throw new ExistsConnecetionExcepton("ADAPTER SOURCE OR DESTINATIO IS NULL, Check Configuration File");
			}
			
			try {
				// The peer-connector check runs before addServiceList, so a client whose other
				// side is down is rejected without claiming its name on the server.
				this.checkJMSConnection(m_adapter, reqSendStr, m_clientName);

				m_logHandler = m_adapter.getLogHandler();
				
				addServiceList(m_clientName);
				
				// With "s" the client sends messages in through ChannelSource (request type S).
				// Otherwise ChannelDestination is bound to this socket channel so it can deliver
				// to the client.
				if (reqSendStr.equalsIgnoreCase("s")) {
					if (m_sockSource == null) {
						m_sockSource = new ChannelSource(m_adapter);
						m_sockSource.setConnFlag(true);
						m_adapter.setSource(m_clientName, m_sockSource);
					}
				} else {
					if (m_sockDestination == null) {
						m_sockDestination = new ChannelDestination();
						m_sockDestination.init(m_adapter, m_sc);
						m_sockDestination.setConnFlag(true);
						m_adapter.setDestination(m_clientName, m_sockDestination);
					}
				}
			} catch (ExistsConnecetionExcepton ee) {
				m_ns.writeChannel(m_sc, "0000000009".getBytes());
				m_sockLogHandler.logMessage(1,null, "ERROR", "EAI_999",m_clientName + " SESSION ALREADY EXIST, Check client system [" + remoteAddress + "]",null,null,null);
				throw ee;
			} catch (Exception e) {
				m_ns.writeChannel(m_sc, "0000000002".getBytes());
				m_sockLogHandler.logMessage(1,null, "ERROR", "EAI_999","CLIENT SYSTEM ID, " + m_clientName + " JMS CONNECTION ERROR",null,null,null);
				throw e;
			}
				
			// Status 0000000000 tells the client the session is registered and requests may begin.
			m_ns.writeChannel(m_sc, "0000000000".getBytes());
			
			try {
				startChannelService(m_ns, m_sc, m_adapter);
			} catch (Exception ie) {
				m_ns.writeChannel(m_sc, "0000000009".getBytes());
				m_sockLogHandler.logMessage(1,null, "ERROR", "EAI_999","CLIENT SYSTEM ID, " + m_clientName + "::" + ie.getMessage(),null,null,null);
				throw ie;
			}
		} catch (ExistsConnecetionExcepton ee) {
			execSessionRemove = false;
		} catch (Exception ne) {
			execSessionRemove = true;

			// Clears the connection flag on whichever role connector this session registered with
			// the adapter.
			if (reqSendStr != null) {
				if (reqSendStr.equalsIgnoreCase("s")) {
					if (m_sockSource != null) {
						m_sockSource.setConnFlag(false);
					}
				} else {
					if (m_sockDestination != null) {
						m_sockDestination.setConnFlag(false);
					}
				}
			}
			
			System.out.println("##### CLIENT CHANNEL IS BROKEN #####");
			m_sockLogHandler.logMessage(1,null, "ERROR", "EAI_999",m_clientName + " SESSION CLOSING :: " + ne.getMessage(),null,null,null);
		} finally {
			if (execSessionRemove) {
				m_server.removeRecvService(m_clientName);
			}
			
			// Runs on every exit: the destination gets action 3 before the channel closes, and any
			// error here is only logged so the thread can still end.
			try {
				if (m_sockDestination != null) {
					m_sockDestination.actionToClient(3, null);
				}

				if (m_sc != null && m_sc.isOpen()) {
					m_sc.finishConnect();
					m_sc.close();
				}
				
				if (m_ns != null) {
					m_ns.closeSelector();
					m_ns.crearBuffer();
				}
			} catch (Exception e) {
				m_sockLogHandler.logMessage(1,null, "ERROR", "EAI_999",m_clientName + " SESSION CLOSING ERROR::" + e.getMessage(),null,null,null);
			}
		}
	}
	
	protected void checkJMSConnection(Adapter ad, String reqSendStr, String clientName) throws Exception {
		try {
			if (reqSendStr == null) {
				throw new Exception("CLINET REQUESTED LINK NAME IS NULL");
			}
			
			if (reqSendStr.equalsIgnoreCase("s")) {
				// Only the first connector the enumeration yields is checked. An empty table makes
				// nextElement throw NoSuchElementException, which passes the NullPointerException
				// handler and reaches the caller unchanged.
				Enumeration enm = m_adapter.getDestinations().elements();
				Connector destCon = (Connector)enm.nextElement();
				
				if (!destCon.isConnected()) {
					throw new Exception("DESTINATION IS NOT CONNECTED");
				}
			} else {
				ad.getSources().size();
				Enumeration enmSource = m_adapter.getSources().elements();
				Connector srcCon = (Connector)enmSource.nextElement();
				if (srcCon == null) {
					throw new NullPointerException("SOURCE IS NULL, Check Configuration File");
				} else {
					if (!srcCon.isConnected()) {
						throw new Exception("DESTINATION IS NOT CONNECTED");
					}
				}
			}
		} catch (NullPointerException ne) {
			// A NullPointerException, for example from a null link mode's absent connector, is
			// logged and turned into a plain Exception that names the configuration file.
			m_sockLogHandler.logMessage(this.getClass().getName(),ne);
			
			throw new Exception("ADAPTER SOURCE OR DESTINATIO IS NULL, Check Configuration File::" + ne.getMessage());
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void startChannelService(NetworkService ns, SocketChannel sc, Adapter ad) throws Exception {
		short reqType = 0;
		String reqSendStr = null;

		try {
			while (true) {
				// The interrupted flag is checked before each blocking read, and the destination
				// gets action 3 before the loop ends with InterruptedException.
				if (m_isInterrupted) {
					if (m_sockDestination != null) {
						m_sockDestination.actionToClient(3, null);
					}
					
					throw new InterruptedException();
				}
				
				m_logHandler.logMessage(2, null, "NORMAL", "EAI_999","CLIENT REQUEST WAIT", null,null,null);
				
				try {
					ns.setRequest(sc);
				} catch (SocketTimeoutException se) {
					// A read timeout restarts the turn without dispatching, which is also when the
					// interrupted flag gets rechecked.
					continue;
				}
				
				reqSendStr = ns.getRequestType();
				
				logMessage("CLIENT REQUEST TYPE::" + reqSendStr);
				m_logHandler.logMessage(2, null, "NORMAL", "EAI_999", "CLIENT REQUEST TYPE::" + reqSendStr, null,null,null);
				
				//구분값은 상수로 수정해야 함...
				reqType = getRequestTypeNum(reqSendStr);
	
				switch (reqType) {
					case 1 :
						this.sendToJMS(ns, sc);
						break;
					case 2 :
						// Cases 2 to 4 act on m_sockDestination, which is set only when the
						// session registered in destination mode. Case 3 passes the received
						// length as the action code.
						m_sockDestination.receive(ns.getRecvLength(), true);
						break;
					case 3 :
						m_sockDestination.actionToClient(ns.getRecvLength(), null);
						break;
					case 4 :
						// Reads exactly the body length the request header announced and hands
						// those bytes to the destination as action 4.
						byte[] putMessage = ns.readChannel(sc, ns.getRecvLength());
						m_sockDestination.actionToClient(4, putMessage);
						break;
					case 5 :
						// Type P is answered with 0000000000, and this thread then pauses three
						// seconds before reading the next request.
						m_ns.writeChannel(m_sc, "0000000000".getBytes());
						Thread.sleep(3000);
 						break;
					default :
						throw new Exception("Request Message is wrong...");
				}
			}
		} catch (InterruptedException ie) {
			throw ie;
		} catch (Exception be) {
			// Any failure other than InterruptedException frees the client name on the server
			// before rethrowing, so a new session can claim it.
			m_server.removeRecvService(m_clientName);
			throw be;
		}
	}
  
	private String receiveClientName(NetworkService ns, SocketChannel sc) throws Exception {
		String clientName = null;
		String requestStr = null;
		
		try {
			String clientSystem = null;
	        String srcPC = null;
	        
			ns.setRequest(sc);
			
			byte[] clientStr  = ns.readChannel(sc, ns.getRecvLength());
		
			// StringTokenizer treats ";;" as a set of delimiter characters, so any run of ';'
			// splits fields. For example "ORDERS;;PC01;;s;;HOST1" gives name ORDERS, source PC
			// PC01, link mode s and system id HOST1.
			StringTokenizer st = new StringTokenizer(new String(clientStr), ";;");	
			
			clientName = st.nextToken();
			srcPC = st.nextToken();
			
			setClientName(clientName);
			setSrcPC(srcPC);
			
			try {
	            // Fewer than four tokens throw NoSuchElementException; name and source PC may
	            // already be stored by then, and the outer catch rewraps the error as a generic
	            // Exception.
	            requestStr = st.nextToken();
	            clientSystem = st.nextToken();
	            
	            setHostName(clientSystem);
			} catch (Exception se) {
				throw se;
			}
		} catch (Exception ee) {
			m_sockLogHandler.logMessage(this.getClass().getName(),ee);
			throw new Exception("ERROR CLIENT NAME AND SYSTEM_ID FROM CLIENT::" + ee.getMessage());
		}
		
		return requestStr;
	}

	/**
	 * 클라이언트로부터 메시지를 읽어 JMS 로 전송하고 결과 코드를 응답한다.
	 * @param ns, NetworkService object
	 * @param sc, SocketChannel
	 * @exception Exception If reading the message or sending it to JMS fails
	 */
	protected void sendToJMS(NetworkService ns, SocketChannel sc) throws Exception {
		byte[] sentMessageArr = null;
		
  		// A missing adapter is answered with 0000000007 without reading the body. Otherwise the
  		// client is acknowledged with 0000000000 before the body is read and again after the send,
  		// so a successful send yields two status codes.
  		if (m_adapter == null) {
  			m_logHandler.logMessage(0, null, "ERROR", "EAI_999", "CLIENT NAME MISMATCH, " + this.m_clientName, null,null,null);
    		ns.writeChannel(sc, "0000000007".getBytes());
    	} else {
    		ns.writeChannel(sc, "0000000000".getBytes());

    		try {
				int sentMessageLength = ns.getRecvLength();
				
				sentMessageArr = ns.readChannel(sc, sentMessageLength);
				
				m_sockSource.sendToJMS(sentMessageArr, m_srcPC);
				
				ns.writeChannel(sc, "0000000000".getBytes());
				m_logHandler.logMessage(2, null, "NORMAL", "EAI_999", "REPLY 0000000000 TO CLIENT[" + this.m_clientName + "], READ LENGTH::" + sentMessageLength, null,null,null);
			} catch (IOException ie) {
				m_logHandler.logMessage(this.getClass().getName(),ie);
				throw ie;
			} catch (LinkMismatchException me) {
				System.out.println("MISMATCH REQUESTED LINK, Check configuration files of client and server");
				m_logHandler.logMessage(0, null, "ERROR", "EAI_999", "MISMATCH REQUESTED LINK, Check configuration files of client and server", null,null,null);
				
				ns.writeChannel(sc, "0000000007".getBytes());
				throw me;
			} catch (LookupFailException pe) {
				m_logHandler.logMessage(0, null, "ERROR", "EAI_999", "INVALID REQUESTED QUEUE (LOOKUP FAIL), Check configuration files of client ifd file", null,null,null);

				ns.writeChannel(sc, "0000000002".getBytes());
				throw pe;
			} catch (Exception ee) {
				m_logHandler.logMessage(0, null, "ERROR", "EAI_999", "FAILED SEND MESSAGE TO JMS :: " + ee.getMessage(), null,null,null);
				ns.writeChannel(sc, "0000000002".getBytes());

				throw ee;
			}
    	}
	}
	
	private void setHostName(String hostName) {
		m_clientHostName = hostName;	
	}

	private void setClientName(String clientName) {
		m_clientName = clientName;	
	}

	private void setSrcPC(String srcPC) {
		m_srcPC = srcPC;	
	}
	
	public String getClientName() {
		return m_clientName;	
	}
	
	public String getSrcPC() {
		return m_srcPC;	
	}
	
	private void logMessage(String logMsg) {
	}
	
	public NetworkService getNetworkService() {
		return m_ns;
	}
	
	/**
	 * 넘겨받은 PipedReader 에 연결된 PipedWriter 를 생성함
	 * 
	 * @param reader, peer reader
	 */
	protected void openPipe(Object reader) {
		try {
			// A non-PipedReader argument or a failed connect is only logged, not thrown.
			PipedReader pipedReader = (PipedReader)reader;
	
			m_pipedWriter = new PipedWriter();
			m_pipedWriter.connect(pipedReader);
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(),e);
		}
	}
	
	/**
	 * 넘겨받은 PipedReader 에 연결된 PipedWriter 를 생성하고,
	 * 넘겨받은 PipedWriter 를 새로 생성한 PipedReader 에 연결함
	 * 
	 * @param reader, peer reader
	 * @param writer, peer writer
	 */
	protected void openPipe(Object reader, Object writer) {
		try {
			PipedReader pipedReader = (PipedReader)reader;
   
			m_pipedWriter = new PipedWriter();
			m_pipedWriter.connect(pipedReader);
	        
			// The second pipe runs the other way: the caller's writer feeds a new reader held
			// here, giving one pipe in each direction.
			m_pipedReader = new PipedReader();
			PipedWriter pipedWriter = (PipedWriter)writer;
			pipedWriter.connect(m_pipedReader);
		} catch (Exception e) {
			m_logHandler.logMessage(this.getClass().getName(),e);
		}
	}
	
	protected void closePipe() {
		try {
	    	// Closes only the writer side; the m_pipedReader created by the two-argument openPipe
	    	// is left open.
	    	if (m_pipedWriter != null) {
	    		m_pipedWriter.close();
	    	}
		} catch(Exception e) {
			m_logHandler.logMessage(this.getClass().getName(),e);
	    }
	}
	
	protected void debugMessage(String msg) {
		m_logHandler.logMessage(4, null, "NORMAL", "EAI_999", msg, null,null,null);
	}
	
	protected void addServiceList(String clientName) throws Exception {
		// When the name is already in service, keep-alive mode refuses the newcomer. Otherwise
		// waitStopRecvService is called for the old session before this one replaces it. Every
		// successful claim also hands the socket channel to NetworkService.
		if (m_server.isExistService(clientName)) {
			if (m_keepAliveSession) {
				throw new ExistsConnecetionExcepton("Already service session connected." + clientName);
			} else {
				m_server.waitStopRecvService(clientName);
				m_server.setRecvService(clientName, this);
				m_ns.setSocketChannel(m_sc);
			}
		} else {
			m_server.setRecvService(clientName, this);
			m_ns.setSocketChannel(m_sc);
		}
	}

	protected void setIsInterrupted(boolean flag) {
		m_isInterrupted = flag;
	}

	private short getRequestTypeNum(String reqStr) {
		short reqType = 0;
		
		// Matching is case-insensitive: S=1, R=2, A=3, E=4, P=5. Any other string, including an
		// empty one, gives 0.
		if (reqStr.equalsIgnoreCase("S")) {
			reqType = 1;
		}
		
		if (reqStr.equalsIgnoreCase("R")) {
			reqType = 2;
		}
		
		if (reqStr.equalsIgnoreCase("A")) {
			reqType = 3;
		}
		
		if (reqStr.equalsIgnoreCase("E")) {
			reqType = 4;
		}
		
		if (reqStr.equalsIgnoreCase("P")) {
			reqType = 5;
		}
		
		return reqType;
	}
}
