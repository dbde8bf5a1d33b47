package javax.wbem.cim;

/** Stand-in for Sun's WBEM Services API (javax.wbem): a class (and namespace) to ask for, or an instance's name. */
public class CIMObjectPath
{
	private String className, nameSpace;

	public CIMObjectPath(String className)
	{
		this.className = className;
	}

	public String getObjectName()
	{
		return className;
	}

	public String getNameSpace()
	{
		return nameSpace;
	}

	public void setNameSpace(String nameSpace)
	{
		this.nameSpace = nameSpace;
	}

	public String toString()
	{
		return (nameSpace == null ? "" : nameSpace + ":") + className;
	}
}
