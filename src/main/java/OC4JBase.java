import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Base of the OC4J tests: they read the JSR-77 MBeans of an OC4J instance (oc4j:j2eeType=...,name=...)
 * over JMX (EgJMXBase: -host, -JMXRemotePort else -port, -user, -password).
 */
public class OC4JBase extends EgJMXBase
{
	public OC4JBase(String[] args)
	{
		super(args);
	}

	/**
	 * The MBeans of the pattern: their name key (else the whole object name) -&gt; attribute -&gt; value, for
	 * the attributes asked for. An attribute holding statistics (CompositeData, such as "stats") gives
	 * each statistic under its own name (CreateConnectionCount, ActiveRequest, ...). Empty if OC4J
	 * cannot be reached.
	 */
	public Hashtable getResults(String objectName, List<String> attributes)
	{
		Hashtable results = new Hashtable();
		try
		{
			if (!connect())
				return results;
			// The name may be a pattern, and each matching MBean gives one entry.
			for (Iterator it = beanServerConnection.queryNames(new ObjectName(objectName), null).iterator(); it.hasNext();)
			{
				ObjectName bean = (ObjectName) it.next();
				Hashtable values = new Hashtable();
				for (String attribute : attributes)
				{
					Object value;
					try
					{
						value = beanServerConnection.getAttribute(bean, attribute);
					}
					catch (Exception e)
					{
						continue; // not an attribute of this MBean
					}
					if (value instanceof CompositeData)
					{
						CompositeData stats = (CompositeData) value;
						// Null statistics are skipped because a Hashtable refuses null values.
						for (String key : stats.getCompositeType().keySet())
							if (stats.get(key) != null)
								values.put(key, stats.get(key));
					}
					else if (value != null)
						values.put(attribute, value);
				}
				String name = bean.getKeyProperty("name");
				// MBeans with the same name key share one entry, and the later one replaces the
				// earlier.
				results.put(name == null ? bean.getCanonicalName() : name, values);
			}
		}
		catch (Exception e)
		{
			// An error ends the loop, but MBeans read before it stay in the result.
			logToErrorFile("Error", reportingName + ":" + entity, "cannot read " + objectName + ": " + e);
		}
		finally
		{
			// Runs even when connect failed.
			disconnect();
		}
		return results;
	}

	/** The number in the text, -5 (not available) if it is none. */
	public static double convertToDouble(String text)
	{
		try
		{
			return Double.parseDouble(text.trim());
		}
		catch (Exception e)
		{
			// Covers null text as well as text that is not a number.
			return -5;
		}
	}
}
