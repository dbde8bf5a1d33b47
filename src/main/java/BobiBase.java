import com.eg.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the SAP BusinessObjects BI tests: reads MBean attributes of the BI platform's JMX
 * monitoring endpoint service:jmx:rmi:///jndi/rmi://host:port/jmxrmi (-user / -password if
 * given); -nodename names the BI node (default the host's short name).
 */
public class BobiBase extends GenericTest
{
	/**
	 * -5 is the value reported when an attribute or state is missing.
	 */
	public static Double NaDbl = new Double(-5);

	public String nodeName;
	protected String user, password;

	public BobiBase(String[] args)
	{
		super(args);
		nodeName = getValueForParam("nodename");
		// Defaults to the first host label: "node1.domain" gives "node1".
		if (nodeName == null)
			nodeName = targetHost.split("\\.")[0];
		user = getValueForParam("user");
		password = getValueForParam("password");
		// The password param is decrypted with EgCrypt before use.
		if (password != null)
			password = EgCrypt.decrypt(password);
	}

	public void printOut(String msg)
	{
		if (debug)
			System.out.println(entity + " : " + msg);
	}

	/**
	 * For each MBean matching the ObjectName pattern: its name property -> (attribute -> Double);
	 * true/false give 1/0, attributes that are not numbers are left out. Null on failure.
	 */
	public Hashtable getAttrs(String pattern, ArrayList attrNames)
	{
		JMXConnector connector = null;
		try
		{
			Map env = new HashMap();
			// Credentials are sent only when a user is given; an empty user connects without any.
			if (user != null && user.length() > 0)
				env.put(JMXConnector.CREDENTIALS, new String[] {user, password});
			connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + portNo + "/jmxrmi"), env);
			MBeanServerConnection mbs = connector.getMBeanServerConnection();
			Hashtable out = new Hashtable();
			for (Iterator it = mbs.queryNames(new ObjectName(pattern), null).iterator(); it.hasNext();)
			{
				ObjectName name = (ObjectName) it.next();
				Hashtable values = new Hashtable();
				// getAttributes returns only the attributes it could read, so a missing one is
				// simply absent from the row.
				for (Iterator a = mbs.getAttributes(name, (String[]) attrNames.toArray(new String[0])).asList().iterator(); a.hasNext();)
				{
					Attribute attr = (Attribute) a.next();
					Double d = toDouble(attr.getValue());
					if (d != null)
						values.put(attr.getName(), d);
				}
				// Rows are keyed by the MBean's name property, or by the full ObjectName when it
				// has none.
				String key = name.getKeyProperty("name");
				out.put(key == null ? name.toString() : key, values);
			}
			return out;
		}
		catch (Exception e)
		{
			printOut("Error : JMX query " + pattern + " : " + e);
			logToErrorFile("ERROR", entity + ":" + reportingName, "JMX query " + pattern + " : " + e);
			return null;
		}
		finally
		{
			// The connector is closed on every path; a failing close is ignored, so it cannot
			// replace the result or the logged error.
			try
			{
				if (connector != null)
					connector.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Numbers, Booleans, "true"/"false" text (1/0) and numeric text convert; anything else gives
	 * null: "12" gives 12.0, "TRUE" 1.0, "n/a" null.
	 */
	private static Double toDouble(Object v)
	{
		if (v instanceof Number)
			return new Double(((Number) v).doubleValue());
		if (v instanceof Boolean)
			return new Double(((Boolean) v).booleanValue() ? 1 : 0);
		if (v != null)
		{
			String s = v.toString().trim();
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
				return new Double(s.equalsIgnoreCase("true") ? 1 : 0);
			try
			{
				return new Double(s);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return null;
	}

	/** The attribute's value, -5 if it is missing. */
	public double getHashtableData(Hashtable attrs, String name)
	{
		Object v = attrs == null ? null : attrs.get(name);
		return v == null ? NaDbl.doubleValue() : ((Double) v).doubleValue();
	}

	/** The running state as reported, -5 if it is not known. */
	public double getServerRunningState(double state)
	{
		return state < 0 ? NaDbl.doubleValue() : state;
	}

	/** The value rounded half up to the given places. */
	public double roundDouble(double value, int places)
	{
		// NaN and infinities are returned unchanged without going through round.
		return Double.isNaN(value) || Double.isInfinite(value) ? value : Double.parseDouble(round(value, places));
	}
}
