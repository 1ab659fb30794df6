/*
 * Stores per-service objects in two name-keyed HashMaps, one for instances and one for properties,
 * each created empty and exposed both whole and through keyed get and set methods.
 */
package com.zentalin.eai.adapter.broker.repository;

import java.util.HashMap;

public class ServiceRepository
{
	private HashMap m_instancemap = null;
	private HashMap m_propertymap = null;

    public ServiceRepository()
    {
        m_instancemap = new HashMap();
        m_propertymap = new HashMap();
    }
    public HashMap getInstancemap()
    {
    	return m_instancemap;
    }
    public void setInstancemap(HashMap m_instancemap)
    {
    	this.m_instancemap = m_instancemap;
    }    
    public HashMap getPropertymap()
    {
    	return m_propertymap;
    }
    public void setPropertymap(HashMap m_propertymap)
    {
    	this.m_propertymap = m_propertymap;
    }    
    public Object getInstance(String instanceName)
    {
    	return m_instancemap.get(instanceName);
    }
    public void setInstance(String instanceName, Object instance)
    {
    	m_instancemap.put(instanceName, instance);
    }    
    public Object getProperty(String propkey)
    {
    	return m_propertymap.get(propkey);
    }
    /**
     * Putting under an existing key replaces the earlier value, and HashMap also accepts a null
     * key or value here.
     */
    public void setProperty(String propkey, Object prop)
    {
    
    	m_propertymap.put(propkey, prop);
    }     
}
