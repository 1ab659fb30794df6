/*
 * Stand-in for the JBoss JMS server's JNDI tree and its JMX adaptor (jmx/rmi/RMIAdaptor), over an
 * ActiveMQ broker. The context is ActiveMQ's (connection factories, dynamicQueues/...) plus, on
 * every list(""), one binding per queue the broker has now. The RMIAdaptor (the real JBoss client
 * interface) answers getAttribute("jboss.mq.destination:name=<q>,service=Queue", "QueueDepth") with
 * the broker's QueueSize, read over JMX: the platform MBean server for vm://<broker> URLs, else the
 * broker's JMX connector (system property qmon.jmx.url, default
 * service:jmx:rmi:///jndi/rmi://<host of the provider URL>:1099/jmxrmi, see JBossMQServer).
 * Only what qmon calls: every other adaptor method throws UnsupportedOperationException.
 */
package standin.jbossmq;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

public class JBossMQContextFactory extends ActiveMQInitialContextFactory
{
	protected ReadOnlyContext createContext(Hashtable environment, Map<String, Object> data)
	{
		final BrokerJMX jmx = new BrokerJMX((String)environment.get(Context.PROVIDER_URL));
		data.put("jmx/rmi/RMIAdaptor", Proxy.newProxyInstance(RMIAdaptor.class.getClassLoader(), new Class[] { RMIAdaptor.class }, jmx));
		return new ReadOnlyContext(environment, data)
		{
			public NamingEnumeration list(String name) throws NamingException
			{
				if (name.length() == 0)
				{
					jmx.bindQueues(bindings, treeBindings);
				}
				return super.list(name);
			}
		};
	}

	static class BrokerJMX implements InvocationHandler
	{
		private String m_url;
		private String m_brokerName = "*";
		private MBeanServerConnection m_server = null;
		private Set<String> m_bound = new HashSet<String>();

		BrokerJMX(String url)
		{
			m_url = url;
			if (url.startsWith("vm:"))
			{
				m_brokerName = url.replaceFirst("^vm:/*([^?/]*).*$", "$1");
			}
		}

		private synchronized MBeanServerConnection server() throws Exception
		{
			if (m_server == null)
			{
				if (!m_brokerName.equals("*"))
				{
					m_server = ManagementFactory.getPlatformMBeanServer();
				}
				else
				{
					String host = m_url.replaceFirst("^[^/]*//([^:/,)?]+).*$", "$1");
					String jmxUrl = System.getProperty("qmon.jmx.url", "service:jmx:rmi:///jndi/rmi://" + host + ":1099/jmxrmi");
					m_server = JMXConnectorFactory.connect(new JMXServiceURL(jmxUrl)).getMBeanServerConnection();
				}
			}
			return m_server;
		}

		private Set<ObjectName> queues(String name) throws Exception
		{
			return server().queryNames(new ObjectName("org.apache.activemq:type=Broker,brokerName=" + m_brokerName
				+ ",destinationType=Queue,destinationName=" + name), null);
		}

		/** Binds each queue the broker has now under its name and unbinds the ones it no longer has. */
		synchronized void bindQueues(Map<String, Object> bindings, Map<String, Object> treeBindings) throws NamingException
		{
			try
			{
				Set<String> now = new HashSet<String>();
				for (ObjectName on : queues("*"))
				{
					String queueName = on.getKeyProperty("destinationName");
					if (m_bound.contains(queueName) || !bindings.containsKey(queueName))
					{
						now.add(queueName);
						bindings.put(queueName, new ActiveMQQueue(queueName));
						treeBindings.put(queueName, bindings.get(queueName));
					}
				}
				m_bound.removeAll(now);
				bindings.keySet().removeAll(m_bound);
				treeBindings.keySet().removeAll(m_bound);
				m_bound = now;
			}
			catch (Exception e)
			{
				throw (NamingException)new NamingException("queue list failed :: " + e.getMessage()).initCause(e);
			}
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getDeclaringClass() == Object.class)
			{
				return method.invoke(this, args);
			}
			if (!method.getName().equals("getAttribute") || !"QueueDepth".equals(args[1])
				|| !"Queue".equals(((ObjectName)args[0]).getKeyProperty("service")))
			{
				throw new UnsupportedOperationException(method.getName() + " is not part of this stand-in");
			}
			Set<ObjectName> found = queues(((ObjectName)args[0]).getKeyProperty("name"));
			if (found.isEmpty())
			{
				throw new InstanceNotFoundException(args[0].toString());
			}
			return server().getAttribute(found.iterator().next(), "QueueSize");
		}
	}
}
