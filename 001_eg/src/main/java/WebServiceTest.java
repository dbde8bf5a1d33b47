import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The web service test, of which only its DD (WebServiceTest_DD) is here: it lists the faulty
 * operations of a service, "~" separated fields a line, that faultOperations holds per service.
 */
public class WebServiceTest extends GenericTest
{
	public Hashtable faultOperations = new Hashtable();

	public WebServiceTest(String[] args)
	{
		super(args);
	}

	public ArrayList getFaultOperations(String serviceName)
	{
		return (ArrayList) faultOperations.get(serviceName);
	}
}
