/*
 * Builds and caches execution lists for received data. The lists are parsed by an ERPDBMacroParser
 * from the directory given to the constructor, and later requests with the same data reuse the
 * cached Vector. getScript goes straight to the parser without caching, and makeQuery returns
 * null.
 */
package com.zentalin.eai.adapter.erp;

import java.util.HashMap;
import java.util.Vector;

public class ERPRecvQueryCreator extends ERPCreateQuery{

    private ERPDBMacroParser m_parser = null;

    private HashMap m_sequenceList;

    public ERPRecvQueryCreator(String directory)
    {
        m_parser = new ERPDBMacroParser(directory);
        m_sequenceList = new HashMap();
    }


    public String makeQuery(ERPBufferInfo bufferInfo)
    {
        return null;
    }

    public Vector makeExecutionList(String recvData)
    {
        Vector returnVector = null;
        try{
    
            // A parse that throws is printed and yields null without being cached, so the same
            // data is parsed again next time; a null result returned by the parser is cached.
            if(m_sequenceList.containsKey(recvData))
            {
                returnVector = (Vector) m_sequenceList.get(recvData);
    
            }
            else
            {
                returnVector = m_parser.parseFile(recvData);
                m_sequenceList.put(recvData,returnVector);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

       return returnVector;

    }

    public HashMap getScript(String recvData)
    {
        return m_parser.getScriptInstance(recvData);
    }

}
