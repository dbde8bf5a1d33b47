import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents the Blackberry Dispatcher connection
 * entries. It is responsible for collecting the
 * measurements from the blackberry server for the Connection metrics
 *
 */
class BBerryDspConTest extends EgSnmpGenericTest {

	/* Stores the most recently computed set of
	 * measurments.  These will be used to compare
	 * against the next round of measurment
	 */
	private Hashtable prevhash = new Hashtable();

	//============ OID value,  Parent OID, index OID ==================
	private final static String CONNSTATE_PRV = ".1.3.6.1.4.1.3530.6.7.15.90.15.1.2";
	private final static String PARENT_OID_CONSTATE_BB = ".1.3.6.1.4.1.3530.6.7.15.90.5.1.6";
	private final static String CONNSTATE_INDEX_OID = ".1.3.6.1.4.1.3530.6.7.15.90.5.1.4";

	private final static String RESTIME_PRV = ".1.3.6.1.4.1.3530.6.7.15.90.15.1.14";

	private final static String NOOFERR_PRV = ".1.3.6.1.4.1.3530.6.7.15.90.15.1.16";

	/**
	 * Constructor
	 *
	 * @param args  String array of parameters which contain
	 * SNMP data for this Blackberry server.
	 */
	public BBerryDspConTest(String[] args) {

		super(args);
		isNewDynamicInfoTest=true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Only "true" or "yes", in any case, turns debug on; any other non-null text leaves debug
		// as inherited.
		String d = getValueForParam("debug");
		if(d == null)
			debug = false;
		//if d does not equal null,check to see if d equals true
		if(d != null)
			if(d.equalsIgnoreCase("true") || d.equalsIgnoreCase("yes"))
				debug = true;

		// Three values per connection, in the order the lists below are built: state, response
		// time, error-count difference.
		setMeasureCount(3);
	}// end constructor
	
	/**
	 * Method computeMeasures - calculates the measures and adds them as new measures
	 * 
	 * @param hash not used
	 */
	public void computeMeasures(Hashtable params) {

		// local variables
		double response = -5.0;
		Hashtable connInfoBB = new Hashtable();
		Hashtable conStatusBB;
		Hashtable indexBB;
		Hashtable connIndexBB;
		Hashtable avgRespTimeBB;
		Hashtable numOfErrBB;
		String index = "";
		String constatusStr = "";
		String connectionKey = "";
		String avgRespTimeStr = "";
		String noOfErrStr = "";
		String info = "";
		String numOfErrors = "";

		// Each table is keyed by the row key the SNMP command returned; the other tables are
		// matched to the index table by that key, and a key missing from one of them reads as null
		// there.
		indexBB = this.getMeasure(PARENT_OID_CONSTATE_BB);
		connIndexBB = this.getMeasure(CONNSTATE_INDEX_OID);
		conStatusBB = this.getMeasure(CONNSTATE_PRV);
		avgRespTimeBB = this.getMeasure(RESTIME_PRV);
		numOfErrBB = this.getMeasure(NOOFERR_PRV);

		if (debug) {

			System.out.println("[BBerryDspConTest] Connection State==>" + conStatusBB);
			System.out.println("[BBerryDspConTest] Avg Response Time ===>" + avgRespTimeBB);
			System.out.println("[BBerryDspConTest] Number of Errors ===>" + numOfErrBB);
		}

		for (Enumeration e = indexBB.keys(); e.hasMoreElements();) {
			
			String key = (String) e.nextElement();
			System.out.println(" Key value in BBerryDspConTest : "+key);
			index = (String) indexBB.get(key);
			connectionKey = (String) connIndexBB.get(key);
			// The measure name joins the two index values, e.g. "3_7"; a missing connection index
			// is appended as the text "null".
			connectionKey = index + "_" + connectionKey;
			constatusStr = (String) conStatusBB.get(key);
			
			avgRespTimeStr = (String) avgRespTimeBB.get(key);
			noOfErrStr = (String) numOfErrBB.get(key);
			

			// Missing, empty or "NULL" readings become -5, the value used throughout for
			// unavailable.
			if ((constatusStr == null) || (constatusStr.length() == 0)	|| (constatusStr.equalsIgnoreCase("NULL"))) {
				constatusStr = "-5";
			}

			if ((avgRespTimeStr == null) || (avgRespTimeStr.length() == 0)	|| (avgRespTimeStr.equalsIgnoreCase("NULL"))) {
				avgRespTimeStr = "-5";
			}

			// After the check above the string is never empty, so this always runs: 2500 becomes
			// 2.5, and the -5 placeholder becomes -0.005.
			if (avgRespTimeStr != null && avgRespTimeStr.length() > 0) {
				response = Double.parseDouble(avgRespTimeStr) / 1000;
			}

			if ((noOfErrStr == null) || (noOfErrStr.length() == 0)	|| (noOfErrStr.equalsIgnoreCase("NULL"))) {
				noOfErrStr = "-5";
			}

			ArrayList infoList = new ArrayList();

			// new Double throws NumberFormatException for non-numeric text, which ends the whole
			// poll.
			infoList.add(new Double(constatusStr));
			infoList.add(new Double(response));
			infoList.add(new Double(noOfErrStr));
		
			if (debug) {

				System.out.println("[BBerryDspConTest][info]==>" + connectionKey + " value====>" + infoList);
			}

			connInfoBB.put(connectionKey, infoList);
			
    }// for
		
		// An empty poll returns before the baseline is replaced, so the next poll still compares
		// with the last non-empty one.
		if (connInfoBB != null && connInfoBB.size() > 0) {
	   		
			 for (Enumeration e1 = connInfoBB.keys(); e1.hasMoreElements();) {
					
					String key1 = (String) e1.nextElement();

			
			// On the first poll, with no baseline, every connection gets three -5 placeholders.
			// After that, a connection missing from the baseline gets no measure in this poll.
			if (prevhash != null && prevhash.size() > 0) {


				ArrayList arrayListInfo = (ArrayList) connInfoBB.get(key1);
				ArrayList arrayListInfo1 = (ArrayList) prevhash.get(key1);

				if (arrayListInfo1 != null && arrayListInfo != null) {

					double curConStatus = -5.0;
					double curAvgRespTime = -5.0;
					double curnumofErrs = -5.0;
					double prenumofErrs = -5.0;
					double difnumofErrs = -5.0;
					curConStatus = ((Double) arrayListInfo.get(0)).doubleValue();
					curAvgRespTime = ((Double) arrayListInfo.get(1)).doubleValue();

					// Only the error count becomes a difference between polls, e.g. 120 then 135
					// gives 15; if either reading is negative the value stays -5.
					prenumofErrs = ((Double) arrayListInfo1.get(2)).doubleValue();
					curnumofErrs =((Double) arrayListInfo.get(2)).doubleValue();

					if (curnumofErrs >= 0 && prenumofErrs >= 0) {

						difnumofErrs = curnumofErrs - prenumofErrs;

					}
					ArrayList alist1 = new ArrayList();
					alist1.add(new Double(curConStatus));
					alist1.add(new Double(curAvgRespTime));
					alist1.add(new Double(difnumofErrs));
					
					
					if (debug) {

						System.out.println("[BBerryDspConTest]cur State of Connection ===>" + curConStatus);
						System.out.println("[BBerryDspConTest]Cur Avg Res Time        ===>" + curAvgRespTime);
						System.out.println("[BBerryDspConTest]dif NumofErrors         ===>" + difnumofErrs);

					}

					System.out.println("[BBerryDspConTest][In IF block info]===>" + key1 + "     [value]====>"	+ alist1);

					addNewMeasure(key1, alist1);

				}
			} else {

				ArrayList infoList = new ArrayList();
				infoList.add(new Double(-5.0));
				infoList.add(new Double(-5.0));
				infoList.add(new Double(-5.0));

				if (debug) {

					System.out.println("[BBerryDspConTest else]info===>" + key1 + "     value====>" + infoList);

				}

				addNewMeasure(key1, infoList);
			}

		}
			 // The lists are built anew each poll, so the entries shared with this shallow clone
			 // are not changed later.
			 prevhash = (Hashtable) connInfoBB.clone();
		} else {
			return;
		}
						
	}

	/**
	 * getMeasure(String oid)
	 * gets the SNMP data and loads it into a hashtable
	 *
	 * @param oid  String which is the oid for a measurement
	 * @return the values keyed by instance, empty if the command failed
	 */
	public Hashtable getMeasure(String oid){
    	//run the snmp command for a particular measure
      boolean ok = runSnmpCmdForOid(oid);
      // lhs and rhs are read as parallel arrays; a repeated key keeps the later value.
      Hashtable hTable = new Hashtable();
      String tableKey="";
      String hTableValue = "";
   
      if(ok){
        // if no errors, update hash table
        for(int i = 0; i < lhs.length; i++){
            hTable.put(lhs[i],rhs[i]);
        }
      }
	return (hTable);
	}//end
   
	public static void main(String[] args){
    // A single run has no baseline, so it only reports placeholders.
    BBerryDspConTest dspConFailTest = new BBerryDspConTest(args);

    dspConFailTest.computeMeasures(new Hashtable());
  }
}// end Class
