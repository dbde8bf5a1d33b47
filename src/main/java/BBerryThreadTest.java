/*
 * Polls two SNMP table columns, one for failed and one for pending message counts, and reports one
 * measure row for each entry of the failed column. getMeasure turns each SNMP walk into a table
 * from the returned key to the value, and computeMeasures looks up the pending value under the
 * same key. Missing values become -5 before being parsed as numbers.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/* Collects the failed and pending message counts */
public class BBerryThreadTest extends  EgSnmpGenericTest{

	private Hashtable prevhash = new Hashtable();
	public BBerryThreadTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String debugStr = getValueForParam("debug");
		if (debugStr == null) debug = false;
		if ((debugStr != null) && 
		(debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
		// Two measures per row, in the order failed, then pending, matching the list built below.
		setMeasureCount(2);
	}
	public void computeMeasures(Hashtable params)
	{
		String Snmp_thr_msg_Failed = ".1.3.6.1.4.1.3530.6.7.10.40.21.1.2";
		String Snmp_thr_msg_Pending = ".1.3.6.1.4.1.3530.6.7.10.40.21.1.6";
		Hashtable str = new Hashtable();
		Hashtable Msgs_Failed = getMeasure(Snmp_thr_msg_Failed);
		Hashtable Msgs_Pending = getMeasure(Snmp_thr_msg_Pending);
		
		if(debug){
			System.out.println("[BBerryThreadTest] Msgs_Failed ==>"+Msgs_Failed);
			System.out.println("[BBerryThreadTest] Msgs_Pending ===>"+Msgs_Pending);

		}
		
		String Msgs_Failed_str = "";
		String Msgs_Failed_str_tmp ="";
		String Msgs_Pending_str = "";
		ArrayList value=null;
		
		// Rows are driven by the failed column only, so a key present only in the pending table is
		// never reported.
		for (Enumeration en = Msgs_Failed.keys(); en.hasMoreElements();)
		{
			String reference = (String)en.nextElement();

			Msgs_Failed_str_tmp = (String)Msgs_Failed.get(reference);
			Msgs_Pending_str = (String)Msgs_Pending.get(reference);
			
			// Null, empty or "NULL" becomes -5 so new Double can parse it; any other non-numeric
			// text makes new Double throw NumberFormatException.
			if (Msgs_Failed_str_tmp == null || Msgs_Failed_str_tmp.length() == 0 || Msgs_Failed_str_tmp.equalsIgnoreCase("NULL")){
				Msgs_Failed_str_tmp = "-5";
			}
			if (Msgs_Pending_str == null || Msgs_Pending_str.length() == 0 || Msgs_Pending_str.equalsIgnoreCase("NULL")){
				Msgs_Pending_str = "-5";
			}

			value = new ArrayList();
			value.add(new Double(Msgs_Failed_str_tmp));
			value.add(new Double(Msgs_Pending_str));
			if(debug){
				System.out.println("[BBerryThreadTest else] value====>"+value);
			}
			addNewMeasure(value);

		}
	}
	/**
	 * Pairs lhs[i] with rhs[i] from the last runSnmpCmdForOid call; if the command fails, an empty
	 * table is returned and computeMeasures adds no rows.
	 */
	public Hashtable getMeasure (String Oid) {
        Hashtable returnHash = new Hashtable();

        String ltmp = "";
        String rtmp = "";
        if (runSnmpCmdForOid(Oid)) {
                for (int i = 0; i < lhs.length; i++) {
                        returnHash.put (lhs[i], rhs[i]);
                }
                return returnHash;
        }
        return returnHash;
    }
	 /**
	  Main method for test driver.
	   @param args  The array of String args.
	   @see EgTest.EgTest#EgTest
	  */
	 public static void main(String args[])
	 {
	    // The params table stays empty, and computeMeasures does not read it.
	    Hashtable ht = new Hashtable();

        BBerryThreadTest tmpTest = new BBerryThreadTest(args);
        tmpTest.computeMeasures(ht);
	 }
}
