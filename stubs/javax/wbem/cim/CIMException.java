package javax.wbem.cim;

/** Stand-in for Sun's WBEM Services API (javax.wbem, not on Maven Central): a CIM error (its CODE). */
public class CIMException extends Exception
{
	public CIMException(String message)
	{
		super(message);
	}
}
