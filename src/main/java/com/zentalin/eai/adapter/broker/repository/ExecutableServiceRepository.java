/*
 * Holds two name-keyed maps of service and sequence information, a current service name, and three
 * ordered name lists for start, middle and end services. All are created empty in the constructor
 * and handed out by reference, so a caller that changes a returned map or list changes this
 * repository's contents. The service queries read only the service map, never the sequence map.
 */
package com.zentalin.eai.adapter.broker.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExecutableServiceRepository
{
	/**
	 * HashMap keyed by sequence name, so a second put under the same name replaces the first, and
	 * a null name or value is accepted.
	 */
	private HashMap m_sequenceInfomap = null;
	private HashMap m_serviceInfomap = null;

	private String m_currentServiceName = null;

	/**
	 * The set methods below append to these lists in call order, so adding a name twice keeps both
	 * entries.
	 */
	private ArrayList m_startService = null;
	private ArrayList m_middleService = null;
	private ArrayList m_endService = null;

    public ExecutableServiceRepository()
    {
        m_sequenceInfomap = new HashMap();
        m_serviceInfomap = new HashMap();
        
        m_startService = new ArrayList();
        m_middleService = new ArrayList();
        m_endService = new ArrayList();
    }
    public String getCurrentServiceName()
	{
		return m_currentServiceName;
	}

	public void setCurrentServiceName(String m_currentServiceName)
	{
		this.m_currentServiceName = m_currentServiceName;
	}

	public HashMap getSequenceInfomap()
	{
		return m_sequenceInfomap;
	}

	public void setSequenceInfomap(HashMap sequenceInfomap)
	{
		this.m_sequenceInfomap = sequenceInfomap;
	}

	public HashMap getServiceInfomap()
	{
		return m_serviceInfomap;
	}

	public void setServiceInfomap(HashMap serviceInfomap)
	{
		this.m_serviceInfomap = serviceInfomap;
	}	

	public Object getSequenceInfomap(String name)
	{
		return m_sequenceInfomap.get(name);
	}

	public void setSequenceInfomap(String name, Object info)
	{
		m_sequenceInfomap.put(name, info);
	}

	public Object getServiceInfomap(String name)
	{
		return m_serviceInfomap.get(name);
	}

	public void setServiceInfomap(String name, Object info)
	{
		m_serviceInfomap.put(name, info);
	}
	public boolean containsService(Object servicename)
	{
		return m_serviceInfomap.containsKey(servicename);
	}
	public boolean isServicesEmpty()
	{
		return m_serviceInfomap.isEmpty();
	}
	/**
	 * The key set is a view backed by the service map, so it reflects later additions and removing
	 * from it removes services.
	 */
	public Set serviceNameSet()
	{
		return m_serviceInfomap.keySet();
	}
	public int servicesSize()
	{
		return m_serviceInfomap.size();
	}
	public ArrayList getEndService()
	{
		return m_endService;
	}
	public void setEndService(String name)
	{
		m_endService.add(name);
	}
	
	public ArrayList getMiddleService()
	{
		return m_middleService;
	}
	public void setMiddleService(String name)
	{
		m_middleService.add(name);
	}

	public ArrayList getStartService()
	{
		return m_startService;
	}
	public void setStartService(String name)
	{
		m_startService.add(name);
	}
}
