/*
 * Holds the configuration of one link: a name plus two ordered lists of Properties entries, one
 * for sources and one for destinations. The class has no add methods, so callers fill the lists
 * through the vectors the getters return. The two lookup methods then scan those lists in order
 * and return the first entry whose SOURCE_NAME or DESTINATION_NAME equals the given name, ignoring
 * case.
 */
package com.zentalin.eai.adapter.common;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class LinkProperty
{
    /**
     * getSourceProperties returns this vector as it is, so callers add entries to it directly;
     * both lookups cast each element to Properties.
     */
    private Vector m_sourceProperties;
    private Vector m_destinationProperties;
    private String m_linkName;


    public LinkProperty()
    {
        m_sourceProperties = new Vector();
        m_destinationProperties = new Vector();
    }

    public Vector getSourceProperties()
    {
        return m_sourceProperties;
    }

    public Vector getDestinationProperties()
    {
        return m_destinationProperties;
    }

    public void setLinkName(String name)
    {
        m_linkName = name;
    }

    public String getLinkName()
    {
        return m_linkName;
    }

    // Returns the matching entry, otherwise null
    public Properties getSourceProperty(String sourceName)
    {
        // Stays null when no source entry matches. Names match regardless of case. An entry
        // without SOURCE_NAME is skipped.
        Properties sourceProperty=null;
        try
        {
            for(Enumeration enumeration = m_sourceProperties.elements(); enumeration.hasMoreElements();)
            {
                sourceProperty = (Properties)enumeration.nextElement();
                if(sourceProperty.getProperty("SOURCE_NAME") != null && sourceProperty.getProperty("SOURCE_NAME").equalsIgnoreCase(sourceName))
                    break;
                // Reset on a miss so that, when the loop runs out, the last entry scanned is not
                // returned as if it matched.
                sourceProperty = null;
            }
        }
        catch(Exception ignored) { }
        return sourceProperty;
    }

    // Returns the matching entry, otherwise null
    public Properties getDestinationProperty(String destinationName)
    {
        // Same scan as the source lookup, keyed on DESTINATION_NAME: the first case-insensitive
        // match wins, and an element that is not a Properties ends the scan with null.
        Properties destinationProperty=null;
        try
        {
            for(Enumeration enumeration = m_destinationProperties.elements(); enumeration.hasMoreElements();)
            {
                destinationProperty = (Properties)enumeration.nextElement();
                if(destinationProperty.getProperty("DESTINATION_NAME") != null && destinationProperty.getProperty("DESTINATION_NAME").equalsIgnoreCase(destinationName))
                    break;
                destinationProperty = null;
            }
        }
        catch(Exception ignored) { }
        return destinationProperty;
    }
}
