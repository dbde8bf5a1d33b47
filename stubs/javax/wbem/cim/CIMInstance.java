package javax.wbem.cim;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Sun's WBEM Services API (javax.wbem): an instance, its properties by name and its object path. */
public class CIMInstance
{
	private CIMObjectPath path;
	private Map<String, CIMProperty> properties = new LinkedHashMap<>();

	public CIMInstance(CIMObjectPath path)
	{
		this.path = path;
	}

	public void setProperty(String name, CIMValue value)
	{
		properties.put(name.toLowerCase(), new CIMProperty(name, value));
	}

	/** The property (names ignore case, as in CIM), null if the instance has none. */
	public CIMProperty getProperty(String name)
	{
		return properties.get(name.toLowerCase());
	}

	public CIMObjectPath getObjectPath()
	{
		return path;
	}
}
