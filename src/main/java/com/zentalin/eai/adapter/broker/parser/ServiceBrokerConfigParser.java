/*
 * Reads the service broker XML configuration into a ServiceBrokerRepository. parse walks the
 * root's children and passes each SERVICEBROKER element to getBrokerConfig, each COMMON element to
 * getCommonProp and each MONITOR element to getMonitorProp. getBrokerConfig builds one
 * ExecutableServiceInfo per service and records its position and its successor in an
 * ExecutableServiceRepository. getCommonProp also requires EAI_BASE_DIRECTORY and checks, through
 * checkServiceDir, that the base, log and seq directories exist. Any bad tag, duplicate name,
 * missing required value or missing directory ends the parse with an exception, and no repository
 * is returned.
 */
package com.zentalin.eai.adapter.broker.parser;

import com.zentalin.eai.adapter.broker.constants.ServiceBrokerConstants;
import com.zentalin.eai.adapter.broker.entities.ExecutableServiceInfo;
import com.zentalin.eai.adapter.broker.repository.ExecutableServiceRepository;
import com.zentalin.eai.adapter.broker.repository.ServiceBrokerRepository;
import com.zentalin.eai.adapter.exception.ConfigSetException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * file name : ServiceBrokerConfigParser.java<br>
 * description : Service Broker Configuration xml 파일을 처리하는 파서<br>
 */
public class ServiceBrokerConfigParser {
	
	/**
	 * parse 메소드, Service Broker Configuration xml 파일을 파싱하여 item들을 <br>
	 * ServiceBrokerRepository 형태로 만들어 반환한다. <br>
	 * 
	 * @param file 파일
	 * @return ServiceBrokerRepository 서비스 브로커 정보
	 * @throws Exception 예외
	 */
	public ServiceBrokerRepository parse(File file) throws Exception{
		Document document = null;
		SAXBuilder builder = null;
		Element root = null;
		Element e = null;
		FileInputStream inputStream = null;
		ServiceBrokerRepository brokerRepository = null;

		try {
			brokerRepository = new ServiceBrokerRepository();

			 // 설정파일 로딩
			inputStream = new FileInputStream(file);
			builder = new SAXBuilder();
			// 외부 엔티티 확장 차단
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = builder.build(inputStream);
			root = document.getRootElement();
			List l = root.getChildren();
			Iterator itr = l.iterator();
			String tagName = null;
			String name = null;

			// config Tag (SERVICEBROKER, COMMON, MONITOR)들을 구분짓는다.
			while (itr.hasNext()) {
				e = (Element) itr.next();
				tagName = e.getName();
				// Root tag names match case-insensitively, and any tag other than the three
				// handled here makes the whole file fail.
				if (tagName.equalsIgnoreCase(ServiceBrokerConstants.SERVICEBROKER)){
					// 서비스명 구한다.
					name = e.getAttributeValue(ServiceBrokerConstants.NAME);
					// Broker names must be unique within the file; a repeated NAME attribute is
					// reported before its services are parsed.
					if(brokerRepository.brokerConfigContainsKey(name)){
						throw new ConfigSetException("SERVICE BROKER NAME [" + name + "] DUPLICATED");
					}
					// SERVICEBROKER 정보 설정
					brokerRepository.setBrokerConfig(name, getBrokerConfig(e));
				}
				else if (tagName.equalsIgnoreCase("COMMON"))
					brokerRepository.setCommonProp(getCommonProp(e));
				else if (tagName.equalsIgnoreCase("MONITOR"))
					brokerRepository.setMonitorProp(getMonitorProp(e));
				else
					throw new ConfigSetException("SERVICE BROKER CONFIG FILE SETUP WAS WRONG, CHECK PRIMARY TAG");
			}
		} catch (ConfigSetException e1) {
			throw e1;
		} catch (Exception e2) {
			throw e2;
		} finally {
			// The stream is closed on success and on failure, and an error while closing is
			// dropped so that it cannot hide the parse result or exception.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e3) {
					// 스트림 종료 실패는 무시한다
				}
			}
		}
		return brokerRepository;
	}//parse

	/**
	 * getBrokerConfig() method.
	 * 
	 * @param rootElement Element
	 * @return ExecutableServiceRepository
	 * @throws Exception
	 */
	public ExecutableServiceRepository getBrokerConfig(Element rootElement) throws Exception {
		List l = null;
		Element e = null;
		String txt = null;
		String posTxt = null;
		String nextServiceName = null;
		ExecutableServiceRepository executableServiceRepository = null;
		ExecutableServiceInfo execServiceInfo = null;

		try {
			executableServiceRepository = new ExecutableServiceRepository();
			// SERVICE 태그 처리
			l = rootElement.getChildren();
			Iterator itr = l.iterator();
			String serviceName = null;
            // Every child of the SERVICEBROKER element is read as a service, whatever its tag
            // name, and a service name that repeats within this broker throws ConfigSetException.
            while (itr.hasNext()) {
                execServiceInfo = new ExecutableServiceInfo();
                e = (Element) itr.next();
                serviceName = e.getAttributeValue(ServiceBrokerConstants.NAME);
                if(executableServiceRepository.containsService(serviceName)) {
                    throw new ConfigSetException("SERVICE BROKER NAME [" + serviceName + "] DUPLICATED");
                }
                
                execServiceInfo.setName(serviceName);
                posTxt = e.getChildText(ServiceBrokerConstants.POSITION);
                execServiceInfo.setPosition(posTxt);
                // POSITION must be present: getChildText returns null for a missing child, and the
                // equalsIgnoreCase call then throws NullPointerException. Values other than START,
                // MIDDLE or END are rejected.
                if(posTxt.equalsIgnoreCase(ServiceBrokerConstants.START)) {
                    executableServiceRepository.setStartService(serviceName);
                } else if(posTxt.equalsIgnoreCase(ServiceBrokerConstants.MIDDLE)) {
                     executableServiceRepository.setMiddleService(serviceName);
                 } else if(posTxt.equalsIgnoreCase(ServiceBrokerConstants.END)) {
                    executableServiceRepository.setEndService(serviceName);
                } else throw new Exception("POSITION VALUE IN BROKER CONFIG WAS WRONG");

                txt = e.getChildText(ServiceBrokerConstants.INIT);
                // INIT must be present for the same reason; any value other than TRUE, in any
                // case, leaves the flag false.
                if(txt.equalsIgnoreCase(ServiceBrokerConstants.TRUE)) execServiceInfo.setInitFlag(true);
                else execServiceInfo.setInitFlag(false);
                txt = e.getChildText(ServiceBrokerConstants.QUEUE_NAME);
                execServiceInfo.setQueueName(txt);
                txt = e.getChildText(ServiceBrokerConstants.CONFIG_FILE);
                execServiceInfo.setConfigurationFile(txt);
                txt = e.getChildText(ServiceBrokerConstants.RUN_TYPE);
                execServiceInfo.setRunType(txt);
                if(execServiceInfo.getRunType() == null) throw new Exception("RUN_TYPE WAS NOT SETTED");
                // THREAD_COUNT is read only for the THREAD run type, and Integer.parseInt throws
                // if it is missing or not a number. Other run types keep the default thread count
                // of 0.
                if(execServiceInfo.getRunType().equalsIgnoreCase(ServiceBrokerConstants.THREAD)){
                	txt = e.getChildText(ServiceBrokerConstants.THREAD_COUNT);
                	execServiceInfo.setThreadCount(Integer.parseInt(txt));
				}
                //NEXT_SERVICE
                Element ne =  e.getChild(ServiceBrokerConstants.NEXT_SERVICE);
				// NEXT_SERVICE is optional, and so is its NAME child, but once NEXT_SERVICE is
				// present both FROM_SPECIFIC_INFO and KEEP_TRANSACTION are required.
				if(ne != null) {
                    if(ne.getChild(ServiceBrokerConstants.NAME) != null){
                        nextServiceName = ne.getChildText(ServiceBrokerConstants.NAME);
                        execServiceInfo.setNextServiceName(nextServiceName);
                    }
                    // 서비스간 데이터 공유 유무
                    txt = ne.getChildText(ServiceBrokerConstants.FROM_SPECIFIC_INFO);
                    if(txt == null) throw new Exception("FROM_SPECIFIC_INFO WAS NOT SETTED");
                    else if(txt.equalsIgnoreCase(ServiceBrokerConstants.TRUE))	execServiceInfo.setUseSpecificInfo(true);
                    else execServiceInfo.setUseSpecificInfo(false);
                    // 서비스간 트랜잭션 설정 유무
                    txt = ne.getChildText(ServiceBrokerConstants.KEEP_TRANSACTION);
                	// The successor is chosen from NAME and FROM_SPECIFIC_INFO. NAME=B with
                	// FROM_SPECIFIC_INFO=FALSE maps this service to B. No NAME with TRUE maps it
                	// to REF. NAME with TRUE throws. No NAME with FALSE adds no sequence entry.
                	if(txt == null) throw new Exception("KEEP_TRANSACTION WAS NOT SETTED");
                	else if(txt.equalsIgnoreCase(ServiceBrokerConstants.TRUE))	execServiceInfo.setKeepTransaction(true);
                	else execServiceInfo.setKeepTransaction(false);
                	// Subsystem들 순서를 위해 설정한다.
					if((execServiceInfo.getNextServiceName() != null) && (!execServiceInfo.isUseSpecificInfo()))
					    executableServiceRepository.setSequenceInfomap(serviceName, execServiceInfo.getNextServiceName());
					// 명시적 포인팅으로 넘어간다는 뜻
					else if((execServiceInfo.getNextServiceName() == null) && (execServiceInfo.isUseSpecificInfo()))
					    executableServiceRepository.setSequenceInfomap(serviceName,ServiceBrokerConstants.REF);
					// NAME과 FROM_SPECIFIC_INFO=TRUE 동시 설정으로 인한 에러
					else if((execServiceInfo.getNextServiceName() != null) && (execServiceInfo.isUseSpecificInfo()))
					    throw new Exception("NEXT_SERVICE INFO SETUP WAS WRONG");
				}
                // The service is stored only after every check above has passed, so a service that
                // fails a check is never added to the repository.
                executableServiceRepository.setServiceInfomap(serviceName, execServiceInfo);
			}
		} catch (ConfigSetException e1) {
			throw e1;
		} catch (Exception e2) {
			throw e2;
		}
		return executableServiceRepository;
	}//getBrokerConfig

	/**
	 * getCommonProp() method.
	 * 
	 * @param rootElement 
	 * @return Properties
	 * @throws Exception
	 */
	public Properties getCommonProp(Element rootElement) throws Exception {
		Properties commonProps = null;
		Element e = null;
		List l = null;
		try {
			commonProps = new Properties();
			l = rootElement.getChildren();
			Iterator itr = l.iterator();
			while (itr.hasNext()) {
				e = (Element) itr.next();
				// Each child element becomes one property, keyed by its tag name and holding its
				// own text. If a tag repeats, the later element's text replaces the earlier one.
				commonProps.put(e.getName(), e.getText());
			}
			/***************************************
			 * 매인디렉토리 검사 (디렉토리 필수요소들)
			 **************************************/
			String baseDirectory = commonProps.getProperty("EAI_BASE_DIRECTORY");

			// 디렉토리 설정 유무 체크
			if (baseDirectory == null) {
				// A COMMON block without EAI_BASE_DIRECTORY fails at this point, before any
				// directory is checked.
				System.out.println( "INVALID EAI BASE DIRECTORY (null), Check [EAI_BASE_DIRECTORY] in CFG");
				throw new NullPointerException("INVALID EAI BASE DIRECTORY (null), Check [EAI_BASE_DIRECTORY] in CFG");
			}
			// System 디렉토리 검사함
			try {
				// Any failure from the directory check is rethrown as ConfigSetException carrying
				// only the original message, so the original exception type is lost.
				checkServiceDir(baseDirectory);
			} catch (Exception e2) {
				// ConfigSetException으로 감싸서 다시 던진다
				throw new ConfigSetException(e2.getMessage());
			}
		} catch (ConfigSetException e1) {
			throw e1;
		} catch (Exception e3) {
			throw e3;
		}
		return commonProps;
	}//getCommonProp

	/**
	 * getMonitorProp() 메소드.
	 * 
	 * @param rootElement 
	 * @return Properties
	 * @throws Exception
	 */
	public Properties getMonitorProp(Element rootElement) throws Exception {
		Properties monitorProps = null;
		Element e = null;

		try {
			monitorProps = new Properties();
			List l = rootElement.getChildren();
			Iterator itr = l.iterator();
			while (itr.hasNext()) {
				e = (Element) itr.next();
				// The MONITOR children are flattened into properties the same way as COMMON, but
				// no entry is required or validated.
				monitorProps.put(e.getName(), e.getText());
			}
		} catch (Exception e1) {
			throw e1;
		}
		return monitorProps;
	}//getMonitorProp

	/**
	 * 디렉토리 체크 메소드, 기본적으로 3개의 경로가 존재해야 한다.
	 * 
	 * @param eai_base EAI_BASE_DIRECTORY
	 * @throws Exception
	 */
	private void checkServiceDir(String eai_base) throws Exception {
		File f = null;
		try {
		    // EAI_BASE_DIRECTORY 체크
			f = new File(eai_base);
			// The base is checked first, so the message names the first missing path. File.exists
			// also returns true for a plain file, so only existence is checked, not that the path
			// is a directory.
			if (!f.exists()) {
				throw new Exception("INVALID BASE DIRECTORY(directory does not exist)::" + eai_base);
			}
			// EAI_BASE_DIRECTORY/log 체크
			f = new File(eai_base + System.getProperty("file.separator") + "log");
			if (!f.exists()) {
				throw new Exception("INVALID log DIRECTORY(directory does not exist)::" + eai_base + System.getProperty("file.separator") + "log");
			}
			// EAI_BASE_DIRECTORY/seq 체크
			f = new File(eai_base + System.getProperty("file.separator") + "seq");
			if (!f.exists()) {
				throw new Exception("INVALID seq DIRECTORY(directory does not exist)::" + eai_base + System.getProperty("file.separator") + "seq");
			}
		} catch (Exception e) {
			throw e;
		}
	}//checkServiceDir
}
