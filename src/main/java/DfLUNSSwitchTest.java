/*
 * Reports the on/off and control status of each LUN switch port from SNMP tables. Port IDs are
 * walked first, and their row indexes are used as keys into the serial-number, on/off and
 * control-status tables. Each row becomes an instance named "<serial>:<port>" carrying two numeric
 * measures. One exception stops the remaining rows, but rows already added are kept.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DfLUNSSwitchTest extends EgSnmpGenericTest {

	private static String dfSwitchSerialNumber = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.1";
 	private static String dfSwitchPortID = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.2";
 	private static String dfSwitchOnOffOid = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.3";
 	private static String dfSwitchControlStatusOid = ".1.3.6.1.4.1.116.5.11.1.2.5.1.1.4";
 	
 	public DfLUNSSwitchTest(String[] args)
 	{
 		super(args);
 		setMeasureCount(2);
   	}

 	public void computeMeasures(Hashtable params)
 	{
 		Hashtable portID = new Hashtable();
 		Hashtable onoffstatus = new Hashtable();
 		Hashtable controlStatus = new Hashtable();
 		Hashtable slNumber = new Hashtable();
 		
 		String portNmbr = "";
		String inst = "";
		try
		{
			//Get the port ids; instances are named <serial number>:<port id>
			boolean getState = runSnmpCmdForOid(dfSwitchPortID);						
			// `lhs` and `rhs` are overwritten by each `runSnmpCmdForOid` call, so port IDs are
			// copied into `portID` before the next walk.
			if(getState && lhs != null && lhs.length != 0) 
			{
				for(int j=0; j<lhs.length; j++)
				{
					portID.put(lhs[j], rhs[j]);
				}
				//Get the serial number
				slNumber = getStringFromSnmp(dfSwitchSerialNumber);
					
				//Get the On/Off Status
				onoffstatus = getStringFromSnmp(dfSwitchOnOffOid);
				
				//Get the Control Status
				controlStatus = getStringFromSnmp(dfSwitchControlStatusOid);
				
				// Hashtable enumeration order is unspecified, so instances are added in no fixed
				// order.
				Enumeration keys = portID.keys();
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					String portNo = (String)portID.get(key);
					String slno = (String)slNumber.get(key);
					String onOffStatus = (String)onoffstatus.get(key);
					String ctrstats = (String)controlStatus.get(key);
					
					// A row missing from the serial table yields "null:<port>".
					String inststr = slno + ":" + portNo;
					
					ArrayList measures = new ArrayList();
					// `new Double(String)` throws on a missing or non-numeric status. The catch
					// then logs the error and skips every remaining row.
					measures.add(new Double(onOffStatus));
					measures.add(new Double(ctrstats));
					addNewMeasure(inststr, measures);
				}
			}
		}
		catch(Exception exp)
		{
			logToErrorFile("Error", "DfLUNSSwitchTest.computeMeasures", exp.toString());
		}
	}  
 	
 	/**
 	 * Walks one OID and maps each row index to its trimmed value. An empty table is returned when
 	 * the walk fails, and null is returned if a value cannot be read, which makes the caller fail
 	 * on lookup.
 	 */
 	private Hashtable getStringFromSnmp(String oid)
	{
		String snmpString = "";
		Hashtable toApps = new Hashtable();
		//get the trimmed values for the oid, keyed by index
		boolean getSlNo = runSnmpCmdForOid(oid); 
		if(getSlNo && lhs != null && lhs.length != 0) 
		{
			for(int k=0; k<lhs.length; k++)
			{
 			   	try
				{
					snmpString = rhs[k].trim();
					toApps.put(lhs[k],snmpString);
				}
				catch(Exception exp)
				{
					logToErrorFile("Error", "DfLUNSSwitchTest.getStringFromSnmp", exp.toString());
					return null;
				}
            }
            return toApps;
		}
		else
			return toApps;
	}
 	
 	public static void main(String args[])
 	{
 		DfLUNSSwitchTest dlst = new DfLUNSSwitchTest(args);
 		Hashtable ht = new Hashtable();		
 		dlst.computeMeasures(ht);
 	}
}
