package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;
import com.zentalin.eai.adapter.exception.AdapterTypeException;
import com.zentalin.eai.adapter.exception.ConfigSetException;
import com.zentalin.eai.adapter.exception.CreateConnException;
import com.zentalin.eai.adapter.exception.EAIHeaderException;
import com.zentalin.eai.adapter.exception.FileReadException;
import com.zentalin.eai.adapter.exception.IFDLoadException;
import com.zentalin.eai.adapter.exception.InvalidValueException;
import com.zentalin.eai.adapter.exception.LQException;
import com.zentalin.eai.adapter.exception.LQMaxSizeException;
import com.zentalin.eai.adapter.exception.PostProcessException;
import com.zentalin.eai.adapter.exception.SendDataException;
import com.zentalin.eai.adapter.exception.SendDataLocalQueue;
import com.zentalin.eai.adapter.exception.SourceConfigException;

import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Message;

/**
 * Runs init() on its own thread. Connectors are keyed by their configured names, and the two
 * transacted tables record which connectors commit() and rollback() act on.
 */
public class Adapter extends Thread implements Controller {
	private ConfigHandler	m_configHandler			= null;
	private Hashtable		m_sources				= null;
	private Hashtable		m_destinations			= null;
	private Hashtable		m_recvTransactedTarget	= null;
	private Hashtable		m_sendTransactedTarget	= null;
	private String			m_adapterName			= null;
	private LogHandler		m_logHandler			= null;
	private Properties		m_commonProperties;
	private boolean			m_bgConnection			= false;
	private long			m_reconnectInterval		= 3000;

	private PipedWriter	m_pipedWriter = null;

	private IAdapterDataListener	m_adapterDataListener;

	private boolean		m_initFlag = false;
	private Handler		m_handler = null;
	/**
	 * 생성자
	 * @param adapterName Adapter Name
	 */
	public Adapter(String adapterName) {
		// Leaves m_handler null, so getHandler() returns null for adapters built this way.
		m_adapterName		=	adapterName;	
		m_configHandler		=	ConfigHandler.getInstance();
		m_sources			=	new Hashtable();
		m_destinations 		=	new Hashtable();
		m_recvTransactedTarget =	new Hashtable();
		m_sendTransactedTarget =	new Hashtable();
		// Common properties are captured at construction. init() still re-reads LOG_CONFIG_FILE
		// through a fresh getCommonProperty() call.
		m_commonProperties = m_configHandler.getCommonProperty();
	}
/**
 * 생성자
 * @param adapterName Adapter Name
 * @param handler Handler 객체
 */
	public Adapter(String adapterName, Handler handler) {
		m_handler			=	handler;
		m_adapterName		=	adapterName;	
		m_configHandler		=	ConfigHandler.getInstance();
		m_sources			=	new Hashtable();
		m_destinations 		=	new Hashtable();
		m_recvTransactedTarget =	new Hashtable();
		m_sendTransactedTarget =	new Hashtable();
		m_commonProperties = m_configHandler.getCommonProperty();
	}

	/**
	 * Adapter 초기화를 수행하고, 실패하면 thread를 끝낸다.
	 */
	public void run() {
		try {
			init();
		}
		catch(Exception e) {
			// Any init() failure that escapes, including one in background mode, leads to
			// the end of this thread.
			interrupt();
		}
	}

	/**
	 * 공통 설정에서 다음 정보를 읽어들이고 Connector를 생성한다.<br>
	 * - 백그라운드 작동 여부(BACK_GROUND_CONN)<br>
	 * - 백그라운드 동작시 재시도 간격(RECONNECT_INTERVAL)<br> 
	 * - LOG_CONFIG_FILE로 LogHandler 객체생성<br>
	 * - Adapter 설정의 DESTINATION 정보를 읽고 객체 생성<br>
	 * - Adapter 설정의 SOURCE 정보를 읽고 객체 생성
	 * @throws Exception
	 */
	public void init() throws Exception {
		try {		
			m_logHandler = new LogHandler();
			
			// LogHandler 초기화
			m_logHandler.init(m_configHandler.getCommonProperty().getProperty("LOG_CONFIG_FILE"), m_configHandler.getConfigFileName(), m_adapterName, this);

			// 공통 프로퍼티를 읽어들임
			if (m_commonProperties.getProperty("BACK_GROUND_CONN", "FALSE").equalsIgnoreCase("TRUE")){
				m_bgConnection = true;
			}
			
			// The default of 10000 ms replaces the field's 3000, so 3000 applies only if init()
			// never runs. For example, RECONNECT_INTERVAL=5000 makes each background retry wait 5
			// s. A non-numeric value throws NumberFormatException, which the outer catch handles.
			String intervalProp = m_commonProperties.getProperty("RECONNECT_INTERVAL", "10000");
			if (intervalProp != null) {
				m_reconnectInterval = Long.parseLong(intervalProp);
			}

			// Connector 객체 로딩
			System.out.println("START DESTINATION CONNECTION");
			// All destinations are created and registered before any source is initialized.
			Vector destinationsProp = getDestinationsProperties();
			for (int i = 0; i < destinationsProp.size(); i++) {
				Properties prop = (Properties) destinationsProp.elementAt(i);
				String className = prop.getProperty("DESTINATION_CLASS_NAME");
				String destinationName = prop.getProperty("DESTINATION_NAME");

				// Names must be unique among destinations. A repeat aborts init() as
				// ConfigSetException.
				if (m_destinations.containsKey(destinationName)) {
					throw new ConfigSetException("DESTINATION[" + destinationName + "] IS DUPLICATE DESTINATION NAME");
				}

				String type = prop.getProperty("TYPE");
				// TYPE must equal DESTINATION, ignoring case. A connector listed under the wrong
				// section is rejected here.
				if (!type.equalsIgnoreCase("DESTINATION")) {
					throw new ConfigSetException("INVALID DESTINATION TYPE, Check [TYPE] Value in CFG." + "::" + type);
				}

				Connector connector = createDestination(className);

				connector.setName(destinationName);
				boolean retryFg = true;
				// Every path through the body clears retryFg or throws, so initialize() is
				// attempted once per connector.
				while (retryFg) {
					try {
						connector.initialize(prop, this);
						retryFg = false;
						// In foreground mode the pipe reader learns startup succeeded from
						// "NORMAL". The pipe is closed right after the last connector
						// initializes.
						if (!m_bgConnection && m_pipedWriter != null && i == destinationsProp.size() - 1 && getSourcesProperties().isEmpty()){
							m_pipedWriter.write("NORMAL");
							m_pipedWriter.flush();
							m_pipedWriter.close();
							m_pipedWriter = null;
						}
					} catch (ConfigSetException e) {
						System.out.println(e.getMessage());
						// In background mode a failed initialize does not stop startup. The
						// connector is closed, reconnect() is called, and it is still registered
						// below. Only this ConfigSetException branch skips the sleep before moving
						// on.
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
						}else{
							throw e;
						}
					} catch (CreateConnException e){
						e.printStackTrace();
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					} catch (LQException e){
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					} catch (Exception e){
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					}
				}
				setDestination(destinationName, connector);
			}

			System.out.println("START SOURCE CONNECTION");
			Vector sourcesProp = getSourcesProperties();
			for (int i = 0; i < sourcesProp.size(); i++) {
				Properties prop = (Properties) sourcesProp.elementAt(i);
				String className = prop.getProperty("SOURCE_CLASS_NAME");
				String sourceName = prop.getProperty("SOURCE_NAME");

				// Names must be unique among sources. A repeat aborts init() as
				// ConfigSetException.
				if (m_sources.containsKey(sourceName)) {
					throw new ConfigSetException("SOURCE[" + sourceName + "] IS DUPLICATE SOURCE NAME");
				}

				String type = prop.getProperty("TYPE");
				if (!type.equalsIgnoreCase("SOURCE")) {
					throw new ConfigSetException("INVALID SOURCE TYPE, Check [TYPE] Value in CFG." + "::" + type);
				}

				Connector connector = createSource(className);

				connector.setName(sourceName);
				boolean retryFg = true;
				while (retryFg){
					try {
						connector.initialize(prop, this);
						retryFg = false;
						if (!m_bgConnection && m_pipedWriter != null && i == sourcesProp.size() - 1){
							m_pipedWriter.write("NORMAL");
							m_pipedWriter.flush();
							m_pipedWriter.close();
							m_pipedWriter = null;
						}
					} catch (ConfigSetException e){
						System.out.println(e.getMessage());
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					} catch (CreateConnException e){
						e.printStackTrace();
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					} catch (LQException e){
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					} catch (Exception e){
						e.printStackTrace();
						if (m_bgConnection){
							connector.onClose();
							connector.reconnect();
							retryFg = false;
							Thread.sleep(m_reconnectInterval);
						}else{
							throw e;
						}
					}
				}
				setSource(sourceName, connector);
			}
			// Reached in background mode even when some connectors failed to initialize, so
			// isInitComplete() does not mean every connector is connected.
			m_initFlag = true;
		}catch (ConfigSetException e) {
			m_logHandler.logMessage(1,
					null,
					"ERROR",
					"EAI_204",
					"ConfigSetException: Invalid setting on configuration::" + e.getMessage(),
					null,
					null,
					null);
			
			// Background failures propagate to run(), which then ends the thread. In foreground
			// mode with an open pipe, the reader gets "ERROR" and init() returns normally. Without
			// a pipe it rethrows. m_initFlag stays false in every failure case.
			if (m_bgConnection){
				throw e;
			}else{
				if (m_pipedWriter != null){
					m_pipedWriter.write("ERROR");
					m_pipedWriter.flush();
					m_pipedWriter.close();
				}else{
					throw e;
				}
			}
		} catch (CreateConnException e) {
			e.printStackTrace();
			
			if (m_bgConnection){
				throw e;
			}else{
				if (m_pipedWriter != null){
					m_pipedWriter.write("ERROR");
					m_pipedWriter.flush();
					m_pipedWriter.close();
				}else{
					throw e;
				}
			}
		} catch (LQException e){
			if (m_bgConnection){
				throw e;
			}else{
				if (m_pipedWriter != null){
					m_pipedWriter.write("ERROR");
					m_pipedWriter.flush();
					m_pipedWriter.close();
				}
				else
				{
					throw e;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			if (m_bgConnection){
				throw e;
			}else{
				if (m_pipedWriter != null){
					m_pipedWriter.write("ERROR");
					m_pipedWriter.flush();
					m_pipedWriter.close();
				}
				else
				{
					throw e;
				}
			}
		}
	} // End of init()

	/**
	 * Source가 1개일 경우에 사용한다.<br>
	 * 지정한 Millisecond만큼 대기하며 Source Connector에서 데이터를 수신하고,<br>
	 * 해당 Connector를 트랜잭션 수행 대상에 추가한다.<br>
	 * @param timeout 데이터 수신시 대기 시간
	 * @param sync	수신된 데이터의 처리 완료를 기다려야 한다면 true 기다릴 필요가 없다면 false 
	 * @return 수신된 데이터
	 * @throws Exception 수신에 실패한 경우
	 */
	public Object receive(long timeout, boolean sync) throws Exception {
		String sourceName = null;
		Object byteArray = null;
		Connector connector = null;
		Object session = null;
		Object recvData = null;
		try {
			// Exactly one source is required. Zero sources also fails here, under the same
			// message.
			if(m_sources.size() != 1) {
				throw new Exception("So many Sources");
			}

			sourceName = (String) m_sources.keys().nextElement();
			connector = (Connector) m_sources.get(sourceName);
			recvData = connector.receive(timeout, sync);

			// Recording the connector makes the next commit() or rollback() act on this receive.
			m_recvTransactedTarget.put(sourceName, connector); // 트랜잭션 수행 대상 추가.

			return recvData;
		} catch (CreateConnException e){
			throw e;
		} catch (Exception e) {
			// Every failure except CreateConnException loses its type here and becomes a plain
			// Exception.
			throw new Exception("Allocated Invalid Value in Adapter receive() :: " + e.getMessage());
		}
	}

	/**
	 * Source가 1개일 경우에 사용한다.<br>
	 * 지정한 Millisecond만큼 대기하며 Source Connector에서 데이터를 수신하고,<br>
	 * 데이터와 해당 데이터에 대한 TransactionID를 ReceivedDataStructure객체로 돌려준다.<br>
	 * @param timeout	수신시 타임아웃 시간
	 * @return 수신된 데이터와 트랜잭션 ID정보를 가지고 있는 Object
	 * @throws Exception
	 */
	public ReceivedDataStructure receive(long timeout) throws Exception {
		Object byteArray = null;
		String sourceName = null;
		Connector connector = null;
		Object session = null;
		ReceivedDataStructure recvData = null;
		try {
			if(m_sources.size() != 1) {
				throw new SourceConfigException("So many Sources");
			}

			sourceName = (String) m_sources.keys().nextElement();
			connector = (Connector) m_sources.get(sourceName);
			recvData = connector.receive(timeout);

			m_recvTransactedTarget.put(sourceName, connector);
		} catch (Exception e){
			// Unlike receive(long, boolean), exceptions pass through with their original type.
			throw e;
		}
		return recvData;
	}

	/**
	 * status는 사용하지 않고 sync=false로 데이터를 전송한다.<br>
	 * @param ifdName
	 * @param sendData
	 * @param status
	 * @throws Exception
	 */ 
	
	public void sendData(String ifdName, String sendData, int status) throws Exception {
		try {
			// status is ignored. The listed exceptions keep their type, and any other becomes
			// InvalidValueException.
			sendData(ifdName, sendData, false);
		} 
		catch (SendDataLocalQueue sdlq)
		{
			throw sdlq;
		}
		catch(IFDLoadException ife) {
			throw ife;
		} 
		catch(InvalidValueException ive) {
			throw ive;
		}catch(EAIHeaderException ehe){
			throw ehe;
		}
		catch(SendDataException e) {
			throw e;
		}
		catch(AdapterTypeException e) {
			throw e;
		}
		catch(LQMaxSizeException se)
		{
			throw se;
		}
		catch(LQException le) {
			throw le;
		}
		catch (Exception e){
			throw new InvalidValueException(e.getMessage());
		}
	} // End of sendData().

	/**
	 * 해당 Destination 클래스 명으로 Connector 객체를 생성하여 Return 한다.
	 * @param className Destination 클래스 이름 (패키지를 포함한 클래스 이름)
	 * @return <code>Connector</code> Destination 클래스에 대한 Interface Object
	 */
	public Connector createDestination(String className) throws Exception { 
		Class cls = null;
		try {
			// The class must implement Connector and have an accessible no-argument constructor. A
			// missing class is reported against DESTINATION_CLASS_NAME. Any other failure,
			// including a ClassCastException, becomes ConfigSetException with the original
			// message.
			cls = Class.forName(className);
			return (Connector) cls.newInstance();
		} catch (ClassNotFoundException e) {
			throw new ConfigSetException("INVALID DESTINATION Class Name, Check [DESTINATION_CLASS_NAME] in CFG." + "::" + className);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigSetException(e.getMessage());
		}
	}

	/**
	 * 해당 Source 클래스 명으로 Connector 객체를 생성하여 Return 한다.
	 * @param className	Connector 클래스 이름
	 * @return <code>Connector</code> Source 클래스에 대한 Interface Object
	 * @throws Exception
	 */
	public Connector createSource(String className) throws Exception { 
		Class cls = null;
		try {
			// Same requirements as createDestination(). A missing class is reported against
			// SOURCE_CLASS_NAME.
			cls = Class.forName(className);
			return (Connector) cls.newInstance();
		} catch (ClassNotFoundException e) {
			throw new ConfigSetException("INVALID SOURCE Class Name, Check [SOURCE_CLASS_NAME] in CFG." + "::" + className);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigSetException(e.getMessage());
		}
	}

	/**
	 * 해당 이름과 Connector를 모으고 다음에 사용할수 있도록 한다.
	 * 
	 * @param destinationName	타겟 이름
	 * @param des  타겟 Connector 
	 */
	public void setDestination(String destinationName, Connector des) {
		m_destinations.put(destinationName, des);
	}

	/**
	 * 이름과 Connector를 모으고 다음에 사용할수 있도록 한다.
	 * @param sourceName 소스 이름
	 * @param sour 소스 Connector
	 */
	public void setSource(String sourceName, Connector sour) {
		m_sources.put(sourceName, sour);
	}

	/**
	 * 이름으로 해당 커넥터를 리턴한다.
	 * @param destinationName 목적지 이름
	 */
	public Connector getDestination(String destinationName) {
		return (Connector) m_destinations.get(destinationName);
	}

	/**
	 * 소스 이름으로 해당 커넥터를 리턴
	 * @param sourceName String
	 */
	public Connector getSource(String sourceName) {
		return (Connector) m_sources.get(sourceName);
	}

	/**
	 * 이 Adapter의 Link 설정 중 Destination에 해당하는 Properties 목록을 가져온다.
	 * @return <code>Vector</code> Properties 객체로 갖는 Vector 객체
	 */
	public Vector getDestinationsProperties() throws Exception {
		return m_configHandler.getLinkProperty(m_adapterName).getDestinationProperties();
	}

	/**
	 * 이 Adapter의 Link 설정 중 Source에 해당하는 Properties 목록을 가져온다.
	 * @return <code>Vector</code> Properties 객체로 갖는 Vector 객체
	 */
	public Vector getSourcesProperties() throws Exception {
		return m_configHandler.getLinkProperty(m_adapterName).getSourceProperties();
	}
	
	/**
	 * 수신 트랜잭션 대상 커넥터가 있으면 이를, 없으면 송신 트랜잭션 대상 커넥터를 커밋한다.
	 */
	public void commit() throws Exception {
		Enumeration e = null;
		String key = null;
		
		try {
			
	    	// Receive targets take priority. While any are recorded, send targets are left pending
	    	// for a later call. Each entry is removed once committed, so calling again with
	    	// nothing recorded throws. If one connector's commit fails, the remaining entries stay
	    	// recorded and the error is rethrown as a plain Exception carrying only the message.
	    	if (m_recvTransactedTarget.size() > 0) {
				// 요청큐 대상 수신메시지가 있는경우
		    	e = m_recvTransactedTarget.keys();
		    	
		    	while (e.hasMoreElements()) {
		    		key = (String) e.nextElement();
		        	if (m_recvTransactedTarget.containsKey(key) == true) {
		        		((Connector)(m_recvTransactedTarget.get(key))).commit();
		        		m_recvTransactedTarget.remove(key);
		        	}
		    	}
	    	} 
	    	else if (m_sendTransactedTarget.size() > 0) {
		    	// 요청큐 대상 수신메시지가 없고 응답큐 대상 전송메시지가 존재하는 경우
	    		e = m_sendTransactedTarget.keys();
	    		
	    		while (e.hasMoreElements()) {	
		    		key = (String) e.nextElement();
		        	if (m_sendTransactedTarget.containsKey(key) == true) {
		        		((Connector)(m_sendTransactedTarget.get(key))).commit();
		        		m_sendTransactedTarget.remove(key);
		        	}
		    	}
	    	} 
	    	else {
	    		// 요청/응답 큐 대상메시지 처리가 없는 경우
	    		throw new Exception("THERE ARE NO SESSIONS FOR COMMIT");
	    	}
		}
		catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}
	}

	/**
	 * 수신 트랜잭션 대상 커넥터가 있으면 이를, 없으면 송신 트랜잭션 대상 커넥터를 롤백한다.
	 */
	public void rollback() throws Exception {
		Enumeration e = null;
		String key = null;
		
		try {
			
	    	// Same priority and removal rules as commit(). Calling with nothing recorded throws.
	    	if (m_recvTransactedTarget.size() > 0) {
	    		// 요청큐 대상 수신메시지가 있는경우
		    	e = m_recvTransactedTarget.keys();
		    	
		    	while (e.hasMoreElements()) {
		    		key = (String) e.nextElement();
		        	if (m_recvTransactedTarget.containsKey(key) == true) {
		        		((Connector)(m_recvTransactedTarget.get(key))).rollback();
		        		m_recvTransactedTarget.remove(key);
		        	}
		    	}
	    	} 
	    	else if (m_sendTransactedTarget.size() > 0) {
		    	// 요청큐 대상 수신메시지가 없고 응답큐 대상 전송메시지가 존재하는 경우
	    		e = m_sendTransactedTarget.keys();
	    		
	    		while (e.hasMoreElements()) {	
		    		key = (String) e.nextElement();
		        	if (m_sendTransactedTarget.containsKey(key) == true) {
		        		((Connector)(m_sendTransactedTarget.get(key))).rollback();
		        		m_sendTransactedTarget.remove(key);
		        	}
		    	}
	    	} 
	    	else {
	    		// 요청/응답 큐 대상메시지 처리가 없는 경우
	    		throw new Exception("THERE ARE NO SESSIONS FOR ROLLBACK");
	    	}
		}
		catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}	
	}
	
	/**
	 * Needs at least one recorded receive target; otherwise nextElement() throws
	 * NoSuchElementException. The target is passed on without being removed.
	 */
	public void transactAction(boolean type, String transactID, Object status) throws Exception {
		// 수신 트랜잭션 대상 중 첫 번째 커넥터에 전달한다.
		Object session = null;
    	((Connector)(m_recvTransactedTarget.elements().nextElement())).transactAction(type, transactID, status);
	}
	
	/**
	 * ifdName에 설정된 Destination Connector로 데이터를 전송한다.<br>
	 * sync가 true이면 해당 Connector를 송신 트랜잭션 대상에 추가한다.
	 * @param ifdName	ifd이름
	 * @param sendData	전송될 데이터
	 * @param sync	동기화 여부
	 */
	public void sendData(String ifdName, String sendData, boolean sync)	throws Exception {
		Connector connector = null;
		try {
			String destinationName = null;
			try {
				destinationName = m_configHandler.getIFDProperty(ifdName).getProperty("DESTINATION_NAME");
				m_logHandler.logMessage(1, ifdName, "NORMAL", "EAI_107", "IFD properties loaded", null, null, null);
				connector = (Connector) m_destinations.get(destinationName);
				connector.send(ifdName, sendData, sync);
			} catch (NullPointerException e) {
				throw new Exception(e.getMessage() + "::" + "INVALID DESTINATION NAME, Check [DESTINATION_NAME] in CFG, IFD.");
			}

			// Only sync sends are recorded for commit/rollback, and only the first connector seen
			// per destination name is kept.
			if ((sync) && (!m_sendTransactedTarget.containsKey(destinationName))) {
				m_sendTransactedTarget.put(destinationName, connector);
			}
		}
		catch (SendDataLocalQueue sdlq)
		{
			throw sdlq;
		}
		catch (IFDLoadException ife) {
			m_logHandler.logMessage(1,
					ifdName,
					"ERROR",
					"EAI_206",
					"IFDLoadException: Error while opening or parsing IFD file",
					null,
					null,
					null);
			throw ife;
		} 
		catch (InvalidValueException ive) {
			throw ive;
		}
		catch (EAIHeaderException ehe){
			throw ehe;
		}
		catch (SendDataException se) {
			throw se;
		} 
		catch (AdapterTypeException ate) {
			throw ate;
		} 
		catch (LQMaxSizeException le)
		{
			throw le;
		}
		catch (LQException le) {
			throw le;
		}
		catch (Exception e){
			throw new InvalidValueException(e.getMessage());
		}

	} // End of sendData().

	
	
	/**
	 * sync가 true인 경우 지정한 Destination Connector로 JMS 메시지를 전송한다.<br>
	 * @param msg JMS 전송할 메시지
	 * @param destinationName	목적지명
	 * @param sync	true인 경우에만 전송한다.
	 * @throws Exception
	 */
	public void sendData(Message msg, String destinationName, boolean sync)	throws Exception {
		Connector connector = null;
		try {				
	        // With sync false, nothing is sent and no error is raised.
	        if (sync) {
	    		Object destination = null;

	    		if (destinationName == null) {
			    	throw new Exception("DESTINATION DOES NO EXIST ::[" + destinationName + "]" + ":: PLEASE CHECK CONFIGURATION FILE");
	    		}

	    		// 메시지 전송하자.
	    		connector = (Connector) m_destinations.get(destinationName);

	    		if (connector == null) {
			    	// 지정된 인터페이스가 없는 경우 Exception 발생.
			    	throw new Exception("DESTINATION DOES NO EXIST ::[" + destinationName + "]" + ":: PLEASE CHECK CONFIGURATION FILE");
	    		}
		    	connector.send(msg);
	        }
		}
		catch (Exception e) {
			throw e;
		}

	} // End of sendData().
	public void sendData(Message msg, String destType, String destinationName, boolean sync)	throws Exception {
		Connector connector = null;
		try {				
	        // With sync false this is a no-op.
	        if (sync) {
	    		connector = (Connector) m_destinations.get(destinationName);
	    		connector.send(msg, destType);
	        }
		}
		catch (Exception e) {
			throw e;
		}

	} // End of sendData().

	/**
	 * ifdName에 설정된 Destination Connector로 server에 해당하는 데이터를 전송한다.
	 * @param sendData String
	 */
	public void sendData(String ifdName, String sendData, String server) throws Exception {

		try {
			String destinationName = m_configHandler.getIFDProperty(ifdName).getProperty("DESTINATION_NAME");
			m_logHandler.logMessage(1, ifdName, "NORMAL", "EAI_107", "IFD properties loaded", null, null, null);
			Connector connector = (Connector) m_destinations.get(destinationName);
			connector.send(ifdName, sendData, server);
		} 
		catch (SendDataLocalQueue sdlq)
		{
			throw sdlq;
		}
		catch (IFDLoadException ife) {
			m_logHandler.logMessage(1,
					ifdName,
					"ERROR",
					"EAI_206",
					"IFDLoadException: Error while opening or parsing IFD file",
					null,
					null,
					null);
			throw ife;
		} 
		catch (InvalidValueException ive) {
			throw ive;
		} 
		catch (SendDataException se) {
			throw se;
		} 
		catch (AdapterTypeException ate) {
			throw ate;
		} 
		catch (FileReadException fre) {
			throw fre;
		} 
		catch (PostProcessException ppe) {
			throw ppe;
		} 
		catch (LQMaxSizeException le)
		{
			throw le;
		}
		catch (LQException le) {
			throw le;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	} // End of sendData().

	/**
	 * 첫 번째 Destination Connector로 데이터를 전송한다.
	 * @param properties 	Properties 객체
	 * @param sendData  전송할 Byte 배열 데이터
	 * @param server 서비스 명
	 */
	public void sendData(Properties properties, byte[] sendData, String server) throws Exception {

		try {
			// "First" is whatever the Hashtable enumeration yields, not configuration order, so
			// with several destinations the target is unspecified. An empty table throws
			// NoSuchElementException.
			String destinationName = (String) m_destinations.keys().nextElement();
			Connector connector = (Connector) m_destinations.get(destinationName);
			connector.send(properties, sendData, server);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 등록된 IAdapterDataListener로 데이터를 전달한다.
	 * @param destination
	 * @param source
	 * @return <code>int</code> Listener의 리턴값, 에러인 경우 -1
	 */
	public int sendDataToUAP(String destination, String source, int status) {
		int returnCode = 0;
		try {
			// Any exception, including having no registered listener, is reported as -1, which
			// cannot be told apart from a listener that returns -1 itself.
			returnCode = m_adapterDataListener.onData(destination, source, status);
		} catch (Exception e) {
			e.printStackTrace();
			returnCode = -1;
		}
		return returnCode;
	}

	/* GETTER() */

	/**
	 * @return Adapter Name
	 */
	public String getAdapterName() {
		return m_adapterName;
	}

	/**
	 * @return m_destinations.size()
	 */
	public int getDestinationCount() {
		return m_destinations.size();
	}

	/**
	 * @return Destination Hashtable
	 */
	public Hashtable getDestinations() {
		// Returns the live table, so changes made by callers affect sends and close().
		return m_destinations;
	}

	/**
	 * @return Source Hashtable
	 */
	public Hashtable getSources() {
		// Returns the live table, so changes made by callers affect receive() and close().
		return m_sources;
	}

	/**
	 * @return String(ConfigFileName)
	 */
	public String getConfigFileName() {
		return m_configHandler.getConfigFileName();
	}

	/**
	 * 모든 Source, Destination Connector를 닫는다.
	 */
	public void close() 
	{
		// Sources are closed before destinations, and destinations also get LQClose(). Each
		// close call has its own catch, so one failure does not stop the closing of the others.
		try
		{
			Enumeration enumeration = null;

			// Source Close
			if (m_sources == null || m_sources.size() == 0) {
			} else {
				enumeration = m_sources.keys();
				while (enumeration.hasMoreElements()) {
					try {
						getSource((String) enumeration.nextElement()).onClose();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// Destination Close
			if (m_destinations == null || m_destinations.size() == 0) {
			} else {
	
				enumeration = m_destinations.keys();
				
				while (enumeration.hasMoreElements()) {
					Connector dc = getDestination((String) enumeration.nextElement());
					try {
						dc.onClose();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						dc.LQClose(); // LQ Close
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before init() for the foreground "NORMAL"/"ERROR" signal to be written. With
	 * no pipe, foreground failures are thrown instead.
	 */
	protected void openPipe(PipedReader pr) throws Exception {
		try{
			m_pipedWriter = new PipedWriter();
			m_pipedWriter.connect(pr);
		}catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public void registerAdapterDataListener(IAdapterDataListener adapterDataListener) {
		this.m_adapterDataListener = adapterDataListener;
	}

	public IAdapterDataListener getAdapterDataListener() {
		return m_adapterDataListener;
	}

	public LogHandler getLogHandler() {
		return m_logHandler;
	}

	public void setLogHandler(LogHandler logHandler) {
		m_logHandler = logHandler;
	}
	
	public boolean isDestinationConnected(String destinationName){
		// The name must be registered. An unknown name fails on the null lookup result.
		return ((Connector) m_destinations.get(destinationName)).isConnected();	
	}

	public boolean isSourceConnected(String sourceName){
		// The name must be registered. An unknown name fails on the null lookup result.
		return ((Connector) m_sources.get(sourceName)).isConnected();	
	}
	
	public boolean isInitComplete(){
		return m_initFlag;
	}
	
	public Handler getHandler(){
		return m_handler;
	}
}
