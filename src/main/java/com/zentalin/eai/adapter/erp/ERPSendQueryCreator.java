/*
 * Uses the same cache-then-parse scheme as ERPRecvQueryCreator, keyed by a caller-given key. The
 * first request for a key parses it with ERPDBMacroParser and stores the Vector, and later
 * requests return that stored Vector. getScript is not cached, and makeQuery returns null.
 */
package com.zentalin.eai.adapter.erp;

import java.util.HashMap;
import java.util.Vector;

public class ERPSendQueryCreator extends ERPCreateQuery{

    private ERPDBMacroParser m_parser = null;

    private HashMap m_sequenceList;

    public ERPSendQueryCreator(String directory)
    {
        m_parser = new ERPDBMacroParser(directory);
        m_sequenceList = new HashMap();
    }


    public String makeQuery(ERPBufferInfo bufferInfo)
    {
        return null;
    }

    public Vector makeExecutionList(String key)
    {
        Vector returnVector = null;
        try{

            // A parse failure is printed and yields null, leaving the key uncached so it is tried
            // again.
            if(m_sequenceList.containsKey(key))
            {
                returnVector = (Vector) m_sequenceList.get(key);
            }
            else
            {
                returnVector = m_parser.parseFile(key);
                m_sequenceList.put(key,returnVector);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
       return returnVector;
    }

    public HashMap getScript(String key)
    {
        return m_parser.getScriptInstance(key);
    }

}
