/*
 * Starts an RMI registry and a JMX RMI connector on one address and port, registering one
 * read-only dynamic MBean per object name found in a pipe-separated text file. Every attribute
 * read parses the whole file again, so values can change between reads while the set of MBeans
 * stays as it was at start.
 */
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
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
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

/**
 * Stand-in for the JMX agent of an application server (GlassFish's AMX MBeans, OC4J, ...): a JMX
 * RMI connector, service:jmx:rmi:///jndi/rmi://&lt;address&gt;:&lt;port&gt;/jmxrmi, serving the MBeans
 * of a file a person writes, a line "ObjectName|attribute|value" each (# starts a comment).
 * An attribute "name:key" is the item key of the CompositeData attribute name. Values that are
 * whole numbers are Longs, other numbers Doubles, the rest Strings. The MBeans are those of the
 * file at start; their values are read from the file at each request, so they may change.
 * With a user and password, only they may connect.
 * java -cp target/classes JmxStandIn &lt;address&gt; &lt;port&gt; &lt;file&gt; [user password]
 */
public class JmxStandIn
{
	public static void main(String[] args) throws Exception
	{
		start(args[0], Integer.parseInt(args[1]), new File(args[2]), args.length > 4 ? args[3] : null, args.length > 4 ? args[4] : null);
		System.out.println("JMX stand-in on service:jmx:rmi:///jndi/rmi://" + args[0] + ":" + args[1] + "/jmxrmi, MBeans of " + args[2]);
	}

	public static JMXConnectorServer start(String address, int port, File file, String user, String password) throws Exception
	{
		InetAddress bind = InetAddress.getByName(address);
		RMIServerSocketFactory sockets = p -> new ServerSocket(p, 50, bind);
		System.setProperty("java.rmi.server.hostname", address);
		LocateRegistry.createRegistry(port, null, sockets);
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		for (String name : read(file).keySet())
			server.registerMBean(new FileMBean(file, name), new ObjectName(name));
		Map env = new HashMap();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets);
		if (user != null)
			env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
				String[] c = credentials instanceof String[] ? (String[]) credentials : new String[0];
				if (c.length != 2 || !user.equals(c[0]) || !password.equals(c[1]))
					throw new SecurityException("bad user or password");
				Subject subject = new Subject();
				subject.getPrincipals().add(new JMXPrincipal(user));
				return subject;
			});
		JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi://" + address + "/jndi/rmi://" + address + ":" + port + "/jmxrmi"), env, server);
		connector.start();
		return connector;
	}

	/** ObjectName -> attribute -> value text, in file order. */
	static Map<String, Map<String, String>> read(File file) throws Exception
	{
		Map<String, Map<String, String>> beans = new LinkedHashMap<>();
		for (String line : Files.readAllLines(file.toPath()))
		{
			String[] f = line.split("\\|", 3);
			if (line.trim().startsWith("#") || f.length < 3)
				continue;
			String name = new ObjectName(f[0].trim()).getCanonicalName();
			beans.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(f[1].trim(), f[2].trim());
		}
		return beans;
	}

	static Object value(String text)
	{
		try
		{
			return Long.valueOf(text);
		}
		catch (NumberFormatException e)
		{
		}
		try
		{
			return Double.valueOf(text);
		}
		catch (NumberFormatException e)
		{
			return text;
		}
	}

	static OpenType type(Object value)
	{
		return value instanceof Long ? SimpleType.LONG : value instanceof Double ? SimpleType.DOUBLE : SimpleType.STRING;
	}

	/** One MBean of the file. */
	static class FileMBean implements DynamicMBean
	{
		private final File file;
		private final String name;

		FileMBean(File file, String name)
		{
			this.file = file;
			this.name = name;
		}

		/** attribute -> Object (plain or CompositeData). */
		private Map<String, Object> attributes() throws Exception
		{
			Map<String, String> lines = read(file).getOrDefault(name, new LinkedHashMap<>());
			Map<String, Object> attributes = new LinkedHashMap<>();
			Map<String, Map<String, Object>> composites = new LinkedHashMap<>();
			for (Map.Entry<String, String> e : lines.entrySet())
			{
				int colon = e.getKey().indexOf(':');
				if (colon < 0)
					attributes.put(e.getKey(), value(e.getValue()));
				else
				{
					String attribute = e.getKey().substring(0, colon);
					composites.computeIfAbsent(attribute, k -> new LinkedHashMap<>()).put(e.getKey().substring(colon + 1), value(e.getValue()));
					attributes.put(attribute, null);
				}
			}
			for (Map.Entry<String, Map<String, Object>> c : composites.entrySet())
			{
				String[] keys = c.getValue().keySet().toArray(new String[0]);
				OpenType[] types = new OpenType[keys.length];
				for (int i = 0; i < keys.length; i++)
					types[i] = type(c.getValue().get(keys[i]));
				CompositeType type = new CompositeType(c.getKey(), c.getKey(), keys, keys, types);
				attributes.put(c.getKey(), new CompositeDataSupport(type, c.getValue()));
			}
			return attributes;
		}

		public Object getAttribute(String attribute) throws AttributeNotFoundException
		{
			try
			{
				Map<String, Object> attributes = attributes();
				if (attributes.containsKey(attribute))
					return attributes.get(attribute);
			}
			catch (Exception e)
			{
				throw new AttributeNotFoundException(attribute + ": " + e);
			}
			throw new AttributeNotFoundException(attribute);
		}

		public AttributeList getAttributes(String[] names)
		{
			AttributeList list = new AttributeList();
			for (String n : names)
				try
				{
					list.add(new Attribute(n, getAttribute(n)));
				}
				catch (AttributeNotFoundException e)
				{
				}
			return list;
		}

		public MBeanInfo getMBeanInfo()
		{
			List<MBeanAttributeInfo> infos = new ArrayList<>();
			try
			{
				for (Map.Entry<String, Object> e : attributes().entrySet())
					infos.add(new MBeanAttributeInfo(e.getKey(), e.getValue() == null ? "java.lang.String" : e.getValue().getClass().getName(),
							e.getKey(), true, false, false));
			}
			catch (Exception e)
			{
			}
			return new MBeanInfo(getClass().getName(), "MBean of " + file, infos.toArray(new MBeanAttributeInfo[0]), null, null, null);
		}

		/**
		 * Writes are refused here, where a writable attribute of a real MBean would be set;
		 * setAttributes below likewise sets nothing and returns an empty list.
		 */
		public void setAttribute(Attribute attribute)
		{
			throw new UnsupportedOperationException("read only");
		}

		public AttributeList setAttributes(AttributeList attributes)
		{
			return new AttributeList();
		}

		/**
		 * Any operation invocation throws, unlike an MBean that exposes operations.
		 */
		public Object invoke(String action, Object[] params, String[] signature)
		{
			throw new UnsupportedOperationException(action);
		}
	}
}
