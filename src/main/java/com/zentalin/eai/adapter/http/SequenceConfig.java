/*
 * Reads an XML sequence configuration into DestinationProperty objects and indexes them by
 * upper-cased service instance name and by port sequence number. One instance is built when the
 * class initializes, loading the file named by the SEQ_CONFIG_FILE common property, and
 * getInstance returns that instance. loadConfig parses the document and reads the isPrimary flag
 * and a queue-empty default time. For each Port element it then builds one DestinationProperty per
 * serviceInst child, carrying that port's triggers and a start lag taken from the port it looks
 * back to. Calling loadConfig again adds to the same maps instead of clearing them.
 */
package com.zentalin.eai.adapter.http;

import com.zentalin.eai.adapter.common.ConfigHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SequenceConfig {

    // Singleton pattern.
    private static SequenceConfig m_sequenceConfig = new SequenceConfig();

    /**
     * Field initializers run before the constructor body, so the handler is ready when the
     * constructor calls loadConfig.
     */
    private ConfigHandler m_configHandler = ConfigHandler.getInstance();

    /**
     * A service name that appears under more than one port keeps only the property loaded last.
     */
    public HashMap m_hashOfPortsProps = new HashMap();
    /**
     * Keys are the port's seq value as a string; loadConfig reads this map back to find a lookback
     * port's start lag.
     */
    public HashMap m_noOfPortsProps = new HashMap();
    public ArrayList m_arrOfPortsProps = new ArrayList();
    public long m_startLag = 0L;
    /**
     * Reallocated on each loadConfig call with one slot per Port element.
     */
    public String[] m_allDestinationNames;
    
    /**
     * Passed unchanged into every DestinationProperty built by loadConfig.
     */
    public boolean m_bIsPrimary;

    /**
     * If loading fails, the exception is printed and getInstance still returns this instance,
     * keeping only the ports added before the failure.
     */
    private SequenceConfig() {
        try {
            // Field initializers have already run, so m_configHandler is set before the property
            // lookup.
            loadConfig(m_configHandler.getCommonProperty().getProperty("SEQ_CONFIG_FILE"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void loadConfig(String sFileName) throws Exception {
        int iNodeListSize, pnIndex;
        Element elementPort;
        NodeList nodeListPorts, nodeListServiceInst, nodeListTrigger;
        Document document = null;

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Validation is off, so a DTD is not enforced; parse only rejects XML that is not well
            // formed.
            dbFactory.setValidating(false);
            DocumentBuilder documentbuilder = dbFactory.newDocumentBuilder();

            document = documentbuilder.parse(new File(sFileName));
        }
        catch (SAXException e) {
            // Checked parser errors become a plain Exception whose message is a fixed prefix
            // joined directly to the cause message; the cause itself is not attached.
            String errorMesg = "XML_PARSING_ERROR" + e.getMessage();
            throw new Exception(errorMesg);
        }
        catch (IOException e) {
            String errorMesg = "FILE_READ_ERROR" + e.getMessage();
            throw new Exception(errorMesg);
        }
        catch (ParserConfigurationException e) {
            String errorMesg = "XMLPARSER_CONFIG_ERROR" + e.getMessage();
            throw new Exception(errorMesg);
        }
        
        Element eConfig = document.getDocumentElement();
        String sTempVal = eConfig.getAttribute(XMLConstants.IS_PRIMARY);
        // An absent attribute, or any value other than "true" in any case, gives false.
        this.m_bIsPrimary = sTempVal.equalsIgnoreCase("true");
        
        // The QueueEmptyDefTime element must exist, or item(0) is null and this throws; an empty
        // element leaves nValue null, so the default is kept.
        Node nValue = eConfig.getElementsByTagName(XMLConstants.QUEUE_EMPTY_DEF_TIME).item(0).getFirstChild();

        long lQueueEmptyDefTime = 5000; // 5 seconds.
        
        if (nValue != null)
            lQueueEmptyDefTime = Long.parseLong(nValue.getNodeValue());

        // getElementsByTagName matches descendants at any depth, in document order.
        nodeListPorts = eConfig.getElementsByTagName(XMLConstants.PORT);
        iNodeListSize = nodeListPorts.getLength();

        m_allDestinationNames = new String[iNodeListSize];
        
        for (int nPortIndex = 0; nPortIndex < iNodeListSize; nPortIndex++) {
            elementPort = (Element)nodeListPorts.item(nPortIndex);
            nodeListServiceInst = elementPort.getElementsByTagName(XMLConstants.SERVICE_INST);

            pnIndex = nodeListServiceInst.getLength();

            String[] arrServiceInst = new String[pnIndex];	// TargetServiceInst

            NamedNodeMap portAttr = (NamedNodeMap)elementPort.getAttributes();
            Node n_seq = null, n_lookbackNo = null;

            int nPortNoSequence;
            String sLookbackNo = null;

            if (portAttr != null) {
               n_seq = portAttr.getNamedItem("seq");
               if ( n_seq == null ) {
                  // A non-numeric seq makes the parseInt below throw NumberFormatException.
                  throw new Exception("Have to define seq number in XML.");
               }
               nPortNoSequence = Integer.parseInt(n_seq.getNodeValue());

               n_lookbackNo = portAttr.getNamedItem("lookbackNo");
               if( n_lookbackNo == null ) {
                  // Without lookbackNo the port looks up seq "0", and its start lag stays 0 unless
                  // an earlier port has seq 0.
                  sLookbackNo = "0";
               }
               else {
                  sLookbackNo = n_lookbackNo.getNodeValue();
               }

               for (int i = 0; i < pnIndex; i++) {
                  // Each serviceInst element needs a text child, or getFirstChild returns null
                  // here.
                  arrServiceInst[i] = (String)nodeListServiceInst.item(i).getFirstChild().getNodeValue();
               }

               // if port is lookback port.
               Node n_lookBack = portAttr.getNamedItem(XMLConstants.LOOK_BACK);
               // lookBack and toTrigger both default to true when the attribute is absent.
               boolean bLookBack = true;

               if (n_lookBack != null) {
                  bLookBack = n_lookBack.getNodeValue().equalsIgnoreCase("true");
               }

               Node n_toTrigger = portAttr.getNamedItem(XMLConstants.TO_TRIGGER);

               boolean bToTrigger = true;

               if (n_toTrigger != null) {
                  bToTrigger = n_toTrigger.getNodeValue().equalsIgnoreCase("true");
               }

               // Trigger Info.
               String sTriggerType = null, sTriggerService = null, sTriggerInst = null, sTriggerNode = null;

               // LookBack Info.
               String sLookbackType = null;
               int nLookbackPortNo = -1;
               String sLookbackService = null,  sLookbackInst = null,  sLookbackNode = null;
               
               // Each port needs a numeric TimeLag with text; the first match among its
               // descendants is used.
               long lTimeLag = Long.parseLong(elementPort.getElementsByTagName(XMLConstants.TIME_LAG).item(0).getFirstChild().getNodeValue());

               nodeListTrigger = elementPort.getElementsByTagName(XMLConstants.TRIGGER);

               int nTriggerCount = nodeListTrigger.getLength();

               Object[] triggers = new Object[nTriggerCount];

               NamedNodeMap namemap;

               // Each Trigger must have all four attributes, or getNamedItem returns null and this
               // loop throws.
               for (int tIndex = 0; tIndex < nTriggerCount; tIndex++) {
                  
                  Node item = nodeListTrigger.item(tIndex);
                  namemap = item.getAttributes();

                  sTriggerService = namemap.getNamedItem(XMLConstants.TRGT_SERV_INST_NAME).getNodeValue();
                  sTriggerInst = namemap.getNamedItem(XMLConstants.TRGT_APP_NAME).getNodeValue();
                  sTriggerNode = namemap.getNamedItem(XMLConstants.TRGT_NODE_NAME).getNodeValue();
                  String sTriggerManager = namemap.getNamedItem(XMLConstants.TRGT_MANAGER_INST_NAME).getNodeValue();

                  Properties p = new Properties();
                  p.setProperty(XMLConstants.TRGT_SERV_INST_NAME, sTriggerService);
                  p.setProperty(XMLConstants.TRGT_APP_NAME, sTriggerInst);
                  p.setProperty(XMLConstants.TRGT_NODE_NAME, sTriggerNode);
                  p.setProperty(XMLConstants.TRGT_MANAGER_INST_NAME, sTriggerManager);

                  triggers[tIndex] = p;
               }

               // The lookback port must appear earlier in the file to be found. For example, seq 1
               // with no match gets 0; seq 2 looking back to 1 with TimeLag 300 gets 0+300=300;
               // seq 3 looking back to 2 with TimeLag 200 gets 500.
               long lStartlag = 0;
               DestinationProperty pp = (DestinationProperty)m_noOfPortsProps.get(sLookbackNo + "");// port no
               if (pp != null) {
                  lStartlag = pp.m_lStartlag + lTimeLag;
               }

               for (int kIndex = 0; kIndex < arrServiceInst.length; kIndex++) {
                  DestinationProperty p = new DestinationProperty(nPortNoSequence, sLookbackNo, arrServiceInst[kIndex], bLookBack, bToTrigger, lTimeLag, lStartlag, lQueueEmptyDefTime, m_bIsPrimary, triggers);
                  
                  for (int lIndex = 0; lIndex < triggers.length; lIndex++) {
                     System.out.println(triggers[lIndex]);
                  }

                  // Each service instance writes the same slot, so the slot ends with the port's
                  // last serviceInst name, or stays null if the port has none.
                  m_allDestinationNames[nPortIndex] = arrServiceInst[kIndex];

                  // The trigger type is null, and the service, application and node come from the
                  // last Trigger read, or are null with no triggers; the lookback values are null
                  // with port -1.
                  p.setTriggerInfo(sTriggerType, sTriggerService, sTriggerInst, sTriggerNode);
                  p.setLookBackInfo(sLookbackType, nLookbackPortNo, sLookbackService, sLookbackInst, sLookbackNode);
                     

                  m_hashOfPortsProps.put(arrServiceInst[kIndex].toUpperCase() , p);
                  // Each service instance of the port overwrites this key, but all of them share
                  // the same start lag.
                  m_noOfPortsProps.put(nPortNoSequence + "", p);
               }
            }
        }
    }
   
   /**
    * Returns the instance created during class initialization, even when its load failed.
    */
   public static SequenceConfig getInstance() {
       return m_sequenceConfig;
   }

   // Test entry point.
   public static void main(String[] args) {
       try {
           // The constructor already loads SEQ_CONFIG_FILE, so the given file is added to those
           // maps; any exception is discarded.
           SequenceConfig sc = new SequenceConfig();
           sc.loadConfig("D:\\EAI2\\example\\config\\cfg\\seq\\sample.xml");
       }
       catch(Exception e) {
       }
   }
}
