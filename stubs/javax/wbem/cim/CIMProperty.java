package javax.wbem.cim;

/** Stand-in for Sun's WBEM Services API (javax.wbem): a named property of an instance. */
public class CIMProperty
{
	private String name;
	private CIMValue value;

	public CIMProperty(String name, CIMValue value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public CIMValue getValue()
	{
		return value;
	}
}
