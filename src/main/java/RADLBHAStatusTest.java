/*
 * Reports two numeric high-availability readings per row, keyed by the value in the state column.
 * computeMeasures walks the state column first and stops early if it is empty. It then fetches the
 * peer-state and link-availability columns and looks up each row key in all three tables. Missing
 * readings become -5, and each pair is passed to addNewMeasure as Doubles under the state value.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBHAStatusTest extends EgSnmpGenericTest
{
	private static final int RADLBHASTATUSTEST_MEASURECOUNT = 2;
		public RADLBHAStatusTest(String[] args)
    {
	super(args);

	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion"); 
	community = getValueForParam("snmpCommunity");
	setMeasureCount(RADLBHASTATUSTEST_MEASURECOUNT);
	isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params)
    {
	try
	{
	    Hashtable haLBStatusLBHAStateHashtable = getMeasures(".1.3.6.1.4.1.1872.2.5.3.3.14.1.1.1.1");
	    
	    if(haLBStatusLBHAStateHashtable == null || haLBStatusLBHAStateHashtable.isEmpty() || haLBStatusLBHAStateHashtable.size() == 0 )
	    {
		logToErrorFile("Info:", entity + "," + "No data available for info",targetHost);
		return;
	    }

	    // These two columns are fetched only after the state column turns out non-empty, which
	    // saves two SNMP walks when there is nothing to report.
	    Hashtable haLBStatusLBHAPeerStateInfoHashtable = getMeasures(".1.3.6.1.4.1.1872.2.5.3.3.14.1.1.1.2");
	    Hashtable haLBStatusLBHALinkAvailInfoHashtable = getMeasures(".1.3.6.1.4.1.1872.2.5.3.3.14.1.1.1.3");

	    
	    for (Enumeration e = haLBStatusLBHAStateHashtable.keys(); e	!= null && e.hasMoreElements();)
	    {
		String keyString = (String) e.nextElement();
		
		String haIndexString = (String) haLBStatusLBHAStateHashtable.get(keyString);
		String peerLinkState = (String) haLBStatusLBHAPeerStateInfoHashtable.get(keyString);
		String linkInfo = (String) haLBStatusLBHALinkAvailInfoHashtable.get(keyString);

		// A row whose state value is blank is dropped entirely, even if the other columns have
		// data.
		if(haIndexString == null || haIndexString.trim().length() == 0 )
		    continue;
			
		if(peerLinkState == null || peerLinkState.trim().length() == 0 )
		    peerLinkState = "-5";
		
		// A peer state of exactly "2" also forces the link value to -5, whatever was fetched. For
		// example, peer "2" with link "1" gives [2.0, -5.0].
		if(linkInfo == null || linkInfo.trim().length() == 0 || peerLinkState.trim().equals("2"))
		    linkInfo = "-5";

		ArrayList measureList = new ArrayList();
		// new Double(String) throws NumberFormatException on non-numeric text. The outer catch
		// then logs it, and the rows not yet reached are not added.
		measureList.add(new Double(peerLinkState));
		measureList.add(new Double(linkInfo));

		System.out.println(entity+","+"haIndex===>"+haIndexString+",measureList===>"+measureList);
		addNewMeasure(haIndexString,measureList);
	    }
	}
	catch (Exception e)
	{
	    logToErrorFile("Error:", entity + "," + "Error occur in computeMeasure",e.toString());
	    e.printStackTrace();
	}
    }

    /**
     * Stores raw rhs values without replacing blanks; computeMeasures handles blanks instead. If
     * the loop throws, the exception is logged and the partly filled table is still returned.
     */
    public Hashtable getMeasures(String oidString)
    {
	boolean success = runSnmpCmdForOid(oidString);;
	Hashtable measureHashtable = new Hashtable();
	String oid = "";
	String value = "";
	
	try
	{
            if (success)
	    {
                for (int i = 0; i < lhs.length; i++)
		{
		    if (lhs[i].startsWith("."))
			continue;
		    		    
		    oid = lhs[i];
		    value = rhs[i];

		    measureHashtable.put(oid, value);
		}
            }
	}
	catch (Exception e)
	{
		logToErrorFile("Error:", entity + "," + "Error occur in getmeasures",e.toString());
		e.printStackTrace();
	}
        return measureHashtable;
    }

    public static void main(String[] args)
    {
	RADLBHAStatusTest radwareLBHAStatusTest = new RADLBHAStatusTest(args);
	Hashtable params = new Hashtable();
	try
	{
	    radwareLBHAStatusTest.computeMeasures(params);
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }
}
