/*
 * Builds sixteen-column measures from the load-balancer service rows stored under reportingName in
 * the inherited lbServicesHash, after computeMeasures runs collectMetrics(). Each row of at least
 * 16 values becomes IP, ID, service, port, request and response counts, health, state, active
 * connections, partition, and client and server totals. The result is added by addNewMeasure under
 * the row's key. Empty text defaults to "-", and port and active connections are converted inline
 * with the same sign rule getLongAsString applies to Long fields. Exceptions set configError
 * without printing.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMLBServices_cf extends CtxNsConfigTestBase
{
	public CtxNsTMLBServices_cf(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();
			Hashtable lbServiceHash = null;
			if (lbServicesHash != null && lbServicesHash.containsKey(reportingName))
			{
				lbServiceHash = (Hashtable) lbServicesHash.get(reportingName);
			}
			
			// Logs the looked-up table before the empty check, so a missing entry prints as null.
			System.out.println("["+entity+"] lbServiceHash: "+lbServiceHash);

			if ((lbServiceHash == null) || (lbServiceHash.size() == 0))
			{
				System.out.println("["+entity+"] lbServiceHash is null or lbServiceHash Size is zero, So return!");
				return;
			}

			Enumeration lbServiceHashRCEnumeration = lbServiceHash.keys();
			while (lbServiceHashRCEnumeration.hasMoreElements())
			{
				String index = (String) lbServiceHashRCEnumeration.nextElement();
				ArrayList tempAL = (ArrayList) lbServiceHash.get(index);
				if (null != tempAL)
				{
					// Positions 3 and 12 must hold Integer, positions 4-6, 14 and 15 Long, and the
					// rest String. A mismatch throws and ends the loop for all remaining keys.
					if (tempAL.size() >= 16)
					{
						String temp0 = (String) tempAL.get(0);
						String temp1 = (String) tempAL.get(1);
						String temp2 = (String) tempAL.get(2);
						Integer temp3Int = (Integer) tempAL.get(3);
						String temp4 = getLongAsString((Long) tempAL.get(4));
						String temp5 = getLongAsString((Long) tempAL.get(5));
						String temp6 = getLongAsString((Long) tempAL.get(6));
						String temp7 = (String) tempAL.get(7);
						String temp8 = (String) tempAL.get(8);
						String temp9 = (String) tempAL.get(9);
						String temp10 = (String) tempAL.get(10);
						String temp11 = (String) tempAL.get(11);
						Integer temp12Int = (Integer) tempAL.get(12);
						String temp13 = (String) tempAL.get(13);
						String temp14 = getLongAsString((Long) tempAL.get(14));
						String temp15 = getLongAsString((Long) tempAL.get(15));

						// Positions 0-2 feed the IP, ID and Service columns.
						temp0 = (( temp0 != null) && (temp0.length() > 0)) ? temp0 : "-";
						temp1 = (( temp1 != null) && (temp1.length() > 0)) ? temp1 : "-";
						temp2 = (( temp2 != null) && (temp2.length() > 0)) ? temp2 : "-";

						// negative or missing values are reported as "-"
						int myPort = (temp3Int != null) ? temp3Int.intValue() : -5;
						String temp3 = (myPort >= 0) ? myPort+"" : "-"; //Port

						temp7 = (( temp7 != null) && (temp7.length() > 0)) ? temp7 : "-"; //AutoScale
						temp8 = (( temp8 != null) && (temp8.length() > 0)) ? temp8 : "-"; //TotalRequestBytes
						temp9 = (( temp9 != null) && (temp9.length() > 0)) ? temp9 : "-"; //TotalResponseBytes
						temp10 = (( temp10 != null) && (temp10.length() > 0)) ? temp10 : "-"; //InBand Health
						temp11 = (( temp11 != null) && (temp11.length() > 0)) ? temp11 : "-"; //State
						temp13 = (( temp13 != null) && (temp13.length() > 0)) ? temp13 : "-"; //Partition

						// Follows the same rule as the port: 0 gives "0", 37 gives "37", and null
						// or -1 gives "-".
						int myConnections = (temp12Int != null) ? temp12Int.intValue() : -5;
						String temp12 = (myConnections >= 0) ? myConnections+"" : "-"; //ActiveConnections

						// Port and ActiveConnections go back to their source positions 3 and 12,
						// so column order equals input order.
						ArrayList<String> testResult = new ArrayList<String>();
						testResult.add(temp0);  //IP
						testResult.add(temp1);  //ID
						testResult.add(temp2);  //Service
						testResult.add(temp3);  //Port
						testResult.add(temp4);  //NewRate
						testResult.add(temp5);  //TotalRequests
						testResult.add(temp6);  //TotalResponses
						testResult.add(temp7);  //AutoScale
						testResult.add(temp8);  //TotalRequestBytes
						testResult.add(temp9);  //TotalResponseBytes
						testResult.add(temp10);  //InBand Health
						testResult.add(temp11);  //State
						testResult.add(temp12);  //ActiveConnections
						testResult.add(temp13);  //Partition
						testResult.add(temp14);  //TotalClients
						testResult.add(temp15);  //TotalServers

						addNewMeasure(index, testResult);
					} //end of if tempAL size.
				} // end if tempAl != null
			} //end of while
		}
		catch (Exception e)
		{
			// This handler prints nothing, so only configError records the failure; measures
			// already added are kept.
			configError = true;
		}
	}

	/**
	 * Null maps to the sentinel -5, and any value below zero gives "-", e.g. a TotalClients of 0
	 * gives "0" and -2 gives "-".
	 */
	private String getLongAsString(Long temp)
	{
		long myLong = -5;
		String str = "-";
		try
		{
			myLong = (temp != null) ? temp.longValue() : -5;

			str =  (myLong >= 0) ? myLong+"" : "-";

		}
		catch(Exception e)
		{
			System.out.println("["+entity+"] Exception occur will running getLongAsString() method. \n"+ e);
		}
		return str;
	}

	/**
	 * Standalone entry point that builds the test from the command-line arguments and runs
	 * computeMeasures once with an empty params table.
	 */
	public static void main(String[] args)
	{
		CtxNsTMLBServices_cf instance = new CtxNsTMLBServices_cf(args);
		Hashtable params = new Hashtable();
		instance.computeMeasures(params);
	}
}
