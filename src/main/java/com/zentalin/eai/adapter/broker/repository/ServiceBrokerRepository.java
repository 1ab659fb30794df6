/*
 * Keeps broker-level state: broker objects by broker name, broker configurations by name, and two
 * Properties sets, one common and one for monitoring. All four containers are created empty in the
 * constructor and returned by reference. Each whole-container setter swaps in the caller's object,
 * after which the keyed accessors read and write that new object.
 */
package com.zentalin.eai.adapter.broker.repository;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public class ServiceBrokerRepository
{
	private HashMap m_serviceBrokers = null;
	private HashMap m_brokerConfigs = null;
	/**
	 * Properties extends Hashtable, so the keyed put and get on these two reject a null key or
	 * value with NullPointerException, unlike the HashMaps above.
	 */
	private Properties m_commonProp = null;
	private Properties m_monitorProp = null;

    public ServiceBrokerRepository()
    {
        m_serviceBrokers = new HashMap();
        m_brokerConfigs = new HashMap();
        m_commonProp = new Properties();
        m_monitorProp = new Properties();
    }
	public boolean brokerConfigContainsKey(Object configKey)
	{
		return m_brokerConfigs.containsKey(configKey);
	} 
	public boolean isBrokerConfigEmpty()
	{
		return m_brokerConfigs.isEmpty();
	}
	public Set brokerConfigKeySet()
	{
		return m_brokerConfigs.keySet();
	}
	public int brokerConfigSize()
	{
		return m_brokerConfigs.size();
	} 
	public Properties getCommonProp()
	{
		return m_commonProp;
	}
	public void setCommonProp( Properties m_commonProp)
	{
		this.m_commonProp = m_commonProp;
	}	
	/**
	 * Uses get rather than getProperty, so a non-String value stored with setCommonProp(String,
	 * Object) comes back as stored, and defaults chained into the Properties are not consulted.
	 */
	public Object getCommonProp(String key)
	{
		return m_commonProp.get(key);
	}
	public void setCommonProp(String key, Object value)
	{
		m_commonProp.put(key, value);
	}	

	public Properties getMonitorProp()
	{
		return m_monitorProp;
	}
	public void setMonitorProp( Properties m_monitorProp)
	{
		this.m_monitorProp = m_monitorProp;
	}	
	public Object getMonitorProp(String key)
	{
		return m_monitorProp.get(key);
	}
	public void setMonitorProp(String key, Object value)
	{
		m_monitorProp.put(key, value);
	}	
	public HashMap getServiceBrokers()
	{
		return m_serviceBrokers;
	}
	public void setServiceBrokers( HashMap m_serviceBrokers)
	{
		this.m_serviceBrokers = m_serviceBrokers;
	}	
	public Object getServiceBrokers(String brokerName)
	{
		return m_serviceBrokers.get(brokerName);
	}
	public void setServiceBrokers(String brokerName, Object brokerInfo)
	{
		m_serviceBrokers.put(brokerName, brokerInfo);
	}		

	public HashMap getBrokerConfig()
	{
		return m_brokerConfigs;
	}
	public void setBrokerConfig( HashMap m_brokerConfigs)
	{
		this.m_brokerConfigs = m_brokerConfigs;
	}	
	public Object getBrokerConfig(String key)
	{
		return m_brokerConfigs.get(key);
	}
	public void setBrokerConfig(String brokerName, Object brokerInfo)
	{
		m_brokerConfigs.put(brokerName, brokerInfo);
	}		

}
