/*
 * Reports, for each group, two counts and a transfer figure read over SNMP. computeMeasures walks
 * four OID columns with getMeasure, each giving a map from row key to value, and joins them by
 * key; the value in the first column becomes the descriptor. Rows whose name is empty or -5 are
 * dropped. The transfer column is converted from bytes to MB and divided by timeSinceLastTest. The
 * reported figure is the difference from the previous run's figure for the same descriptor, which
 * is kept in preHash between calls.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBGroupStatTest extends EgSnmpGenericTest {

	/**
	 * Holds the previous run's map from descriptor to [server, client, MB figure]; it stays empty
	 * until the first pass that reaches the end.
	 */
	private Hashtable preHash = new Hashtable();

	private static final int RADLBGROUPSTATTEST_MEASURECOUNT = 3;

public RADLBGroupStatTest(String[] args) {
                    super(args);                     

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBGROUPSTATTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
}

public void computeMeasures(Hashtable params) {
	        
         Hashtable ht = new Hashtable();	
	        
	        try {

			Hashtable hstat = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.1");
			// With no rows in the first column, nothing is reported and preHash stays as it was.
			if (hstat == null || hstat.isEmpty() || hstat.size() == 0 ) {
				logToErrorFile("Info:",""+entity+",No data available for info", targetHost);
				return;
			}

			Hashtable hserver = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.2");
			Hashtable hclient = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.3");
			Hashtable htransfer = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.29.1.7");

			Enumeration en = hstat.keys();
			while (en != null && en.hasMoreElements())
			{
				String curLabel = (String)en.nextElement();
				String curStat = (String)hstat.get(curLabel);
				// getMeasure returns an empty map rather than null, so a row absent from a column
				// yields null here, which is replaced by -5 below.
				String curServer = (String)hserver.get(curLabel);
				String curClient = (String)hclient.get(curLabel);
				String curTransfer = (String)htransfer.get(curLabel);
				double sizeMB = -5.00;
				if (curStat == null || curStat.trim().length() == 0 || curStat.equalsIgnoreCase("-5")) {
					continue;
				}
			
				if (curServer == null || curServer.trim().length() == 0 ) {
					curServer = "-5";
				}

				if (curClient == null || curClient.trim().length() == 0 ) {
					curClient = "-5";
				}

				if (curTransfer == null || curTransfer.trim().length() == 0 ) {
					curTransfer = "-5";
				} else {
					try {
					// Example: 2097152 bytes is 2.0 MB, and with timeSinceLastTest at 60 that
					// becomes about 0.0333. A value that is not a number leaves -5.
					sizeMB = (Double.parseDouble(curTransfer))/(1024*1024);
					if (sizeMB >= 0) {
					sizeMB = sizeMB/timeSinceLastTest;
					}
					} catch (Exception e) {
						sizeMB = -5.00;
					}
				}

				ArrayList al = new ArrayList();
				// new Double on a string that is not a number throws NumberFormatException, which
				// reaches the outer catch and ends the whole pass, so preHash is not updated.
				al.add(new Double(curServer));
				al.add(new Double(curClient));
				al.add(new Double(sizeMB));
				// Two rows with the same name fold into one entry: the row enumerated later
				// replaces the earlier one.
				ht.put(curStat,al);

			}

		if(ht== null || ht.isEmpty() ||ht.size()<=0 ) {
			return;	
		}

		ArrayList curList = new ArrayList();
		double curServerVal = -5.00;
		double curClientVal = -5.00;
		double curMBVal = -5.00;	

		ArrayList preList = new ArrayList();
		double preMBVal = -5.00;

		ArrayList measList = new ArrayList();
		
		Enumeration enkey = ht.keys();
		while (enkey.hasMoreElements()) {
		String key = (String)enkey.nextElement();
			curList = (ArrayList)ht.get(key);

			System.out.println(entity+",curList===>"+curList+",key===>"+key);

			curServerVal = ((Double)curList.get(0)).doubleValue();
			curClientVal = ((Double)curList.get(1)).doubleValue();
			curMBVal = ((Double)curList.get(2)).doubleValue();

			// preHash is empty only before the first completed pass, and then the third measure is
			// -5 for every descriptor.
			if (preHash != null && !preHash.isEmpty() && preHash.size()>0) {
			
					if (preHash.containsKey(key)) {
					preList = (ArrayList)preHash.get(key);
					preMBVal = ((Double)preList.get(2)).doubleValue();
					} else {
					// A descriptor that was not in the last pass gets -5, and getDiff then returns
					// -5 for it.
					preMBVal = -5.00;
					}
					double diffMBVal = getDiff(curMBVal,preMBVal);
					if (diffMBVal < 0) {
						diffMBVal = -5.00;
					}

					measList = new ArrayList();
					measList.add(new Double(curServerVal));
					measList.add(new Double(curClientVal));
					measList.add(new Double(diffMBVal));
					addNewMeasure(key,measList);
					System.out.println(entity+",measureList1===>"+measList+",key1====>"+key);

			} else {
				// no previous sample yet, so the transfer rate cannot be computed
				measList = new ArrayList();
				measList.add(new Double(curServerVal));
				measList.add(new Double(curClientVal));
				measList.add(new Double(-5.00));
				addNewMeasure(key,measList);
				System.out.println(entity+",measureList2===>"+measList+",key2====>"+key);
			}
		}

		// Hashtable.clone copies the table but not the lists inside it; ht is rebuilt on each
		// call, so the stored lists are not changed afterwards.
		preHash = (Hashtable)ht.clone();

		} catch (Exception e) {
			logToErrorFile("Error:",""+entity+",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}  
	}

	/**
	 * Returns -5 unless the previous value is zero or more and the current one is at least as
	 * large: current 5 and previous 3 give 2, while current 3 and previous 5 give -5.
	 */
	private double getDiff(double currentVal, double preVal) {
		double diffVal = -5.00;
		if (preVal >= 0 && currentVal >= preVal) {
			diffVal = currentVal - preVal;
		}
		return diffVal;
	}

	// ************************************************************************

	public Hashtable getMeasure(String oidToQuery){

		boolean bss = runSnmpCmdForOid(oidToQuery);
		Hashtable ht = new Hashtable();
		String temp = "";
		String tName = "";
		if (bss == true){
			for(int i=0;i<lhs.length;i++){
				// Rows whose left-hand side starts with "." are skipped. The remaining left-hand
				// text is the key that joins the four columns in computeMeasures, and blank values
				// are stored as "-5".
				if (lhs[i].startsWith(".") == false) {
				tName = lhs[i]; 
				if (rhs[i] != null && rhs[i].trim().length() > 0) {
				temp = rhs[i].trim();
				} else {
				temp = "-5";
				}
				ht.put(tName,temp);
				}
			}
		return ht;
		}
		return ht;
	}

	public static void main(String[] args)
	{
			RADLBGroupStatTest temp = new RADLBGroupStatTest(args);
			try
			{
				temp.computeMeasures(new Hashtable());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

}
