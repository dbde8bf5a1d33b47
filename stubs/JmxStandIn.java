import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Stand-in for the JMX endpoints the tests read MBean attributes from (SAP BusinessObjects BI
 * monitoring, ...): an RMI registry and a JMX connector server on &lt;address&gt;:&lt;port&gt;
 * (service:jmx:rmi:///jndi/rmi://address:port/jmxrmi) whose MBeans come from a file a person
 * writes, one attribute a line: ObjectName|attribute|value (numbers, true/false, else text).
 * The file is read again on each attribute read, so values can change between polls.
 * java -cp target/classes JmxStandIn &lt;address&gt; &lt;port&gt; &lt;file&gt;
 */
public class JmxStandIn
{
	public static void main(String[] args) throws Exception
	{
		start(args[0], Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("JMX stand-in on " + args[0] + ":" + args[1] + ", MBeans in " + args[2]);
	}

	/** ObjectName -> (attribute -> value) of the file now. */
	static Map<String, Map<String, Object>> read(File file)
	{
		Map<String, Map<String, Object>> beans = new LinkedHashMap<String, Map<String, Object>>();
		try
		{
			for (String line : Files.readAllLines(file.toPath()))
			{
				String[] f = line.split("\\|", 3);
				if (line.startsWith("#") || f.length < 3)
					continue;
				Object value = f[2].trim();
				if (f[2].trim().matches("true|false"))
					value = Boolean.valueOf(f[2].trim());
				else if (f[2].trim().matches("-?[0-9]+(\\.[0-9]+)?"))
					value = Double.valueOf(f[2].trim());
				beans.computeIfAbsent(f[0].trim(), k -> new LinkedHashMap<String, Object>()).put(f[1].trim(), value);
			}
		}
		catch (Exception e)
		{
			System.err.println("JmxStandIn: " + e);
		}
		return beans;
	}

	public static JMXConnectorServer start(String address, int port, File file) throws Exception
	{
		System.setProperty("java.rmi.server.hostname", address);
		LocateRegistry.createRegistry(port);
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		for (String name : read(file).keySet())
			mbs.registerMBean(new FileMBean(file, name), new ObjectName(name));
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + address + ":" + port + "/jmxrmi"), new HashMap<String, Object>(), mbs);
		server.start();
		return server;
	}

	static class FileMBean implements DynamicMBean
	{
		final File file;
		final String name;

		FileMBean(File file, String name)
		{
			this.file = file;
			this.name = name;
		}

		Map<String, Object> attributes()
		{
			Map<String, Object> a = read(file).get(name);
			return a == null ? new HashMap<String, Object>() : a;
		}

		public Object getAttribute(String attribute) throws AttributeNotFoundException
		{
			Map<String, Object> a = attributes();
			if (!a.containsKey(attribute))
				throw new AttributeNotFoundException(attribute);
			return a.get(attribute);
		}

		public AttributeList getAttributes(String[] names)
		{
			Map<String, Object> a = attributes();
			AttributeList list = new AttributeList();
			for (String n : names)
				if (a.containsKey(n))
					list.add(new Attribute(n, a.get(n)));
			return list;
		}

		public void setAttribute(Attribute attribute)
		{
			throw new UnsupportedOperationException();
		}

		public AttributeList setAttributes(AttributeList attributes)
		{
			return new AttributeList();
		}

		public Object invoke(String action, Object[] params, String[] signature)
		{
			throw new UnsupportedOperationException(action);
		}

		public MBeanInfo getMBeanInfo()
		{
			List<MBeanAttributeInfo> infos = new ArrayList<MBeanAttributeInfo>();
			for (Map.Entry<String, Object> e : attributes().entrySet())
				infos.add(new MBeanAttributeInfo(e.getKey(), e.getValue().getClass().getName(), e.getKey(), true, false, false));
			return new MBeanInfo(FileMBean.class.getName(), name, infos.toArray(new MBeanAttributeInfo[0]), null, null, null);
		}
	}
}
