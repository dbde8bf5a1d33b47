package javax.wbem.cim;

/** Stand-in for Sun's WBEM Services API (javax.wbem): a property value, its text or, for an array, a Vector of texts. */
public class CIMValue
{
	private Object value;

	public CIMValue(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
