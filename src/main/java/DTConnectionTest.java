/*
 * Polls thirteen SNMP table columns on each collection, matches their cells by the row key
 * returned for the index column, and reports one measure row per index value under the descriptor
 * "Conn_" plus that value. computeMeasures calls getMeasure once per column OID; each call runs
 * runSnmpCmdForOid and keeps the lhs/rhs pairs whose left side does not start with a dot. Missing
 * or "NULL" cells become -5, and each row's thirteen values are stored in curhash under its index
 * value. Most positions are then reported as the difference from the copy of curhash that the
 * previous call saved in prevhash. The first call after construction therefore reports all -5, and
 * the same instance must be reused across collections for any differences to appear.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DTConnectionTest extends EgSnmpGenericTest {



	/**
	 * Latest values per index value, each a 13-element list of Doubles in column order. Entries
	 * accumulate across calls, because nothing in this class removes a key.
	 */
	public Hashtable curhash=new Hashtable();
	/**
	 * Shallow copy of curhash taken at the end of the previous collection. While it is empty,
	 * every row is reported as all -5.
	 */
	public Hashtable prevhash=new Hashtable();
	


	/**
	 * Copies the snmpPort, snmpVersion and snmpCommunity parameters into the inherited connection
	 * fields. debug is set only for a missing value (false) or for "true"/"yes" in any case
	 * (true); any other value leaves debug as inherited.
	 */
	public DTConnectionTest (String[] args) {      
		super(args);   
		isNewDynamicInfoTest=true;        
		// Must match the 13 entries that both the delta branch and the all -5 branch add for each
		// row.
		setMeasureCount(13);

		//to get snmp port, version and community for connecting to snmp agent 

		snmpPortNo = getValueForParam("snmpPort");   

		snmpVersion = getValueForParam("snmpVersion");                                                                                  
		community = getValueForParam("snmpCommunity");
		String strD = getValueForParam("debug");

		if (strD == null) {
			debug = false;
		}

		if ((strD != null) && ((strD.equalsIgnoreCase("true")) || (strD.equalsIgnoreCase("yes")))) {
			debug = true;
		}
	}


	/**
	 * Run the test and add all the measures
	 */
	public void computeMeasures(Hashtable params) { 

		// The keys of this column drive the row loop, so a row missing here is never reported even
		// if other columns have it. Its values, not its keys, become the curhash keys and the
		// descriptor suffix.
		Hashtable dtIdxTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.1");
		
		System.out.println("dtIdxTab=====>"+dtIdxTab);


		// Raw value that is turned into minutes below, and position 0 of the reported row is
		// passed through without differencing.
		Hashtable dtTimeTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.3");




		Hashtable ldapConnRelTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.4");

		Hashtable ldapConnFailTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.5");



		Hashtable ldapPctConnPoolsTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.6");


		Hashtable ldapConnReqRefTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.7");

		Hashtable ldapConnReqPendingTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.8");

		Hashtable gemfireClientConnReqRefTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.9");

		Hashtable gemfireClientConnFailureTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.10");

		Hashtable gemfireTotalTCPMsgsTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.11");

		Hashtable gemfireSentTCPDataTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.12");

		Hashtable gemfireTotalMulticastMsgsTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.13");

		Hashtable gemfireSentUDPDataTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.14");

		Hashtable gemfireTotalUDPMsgsTab = getMeasure(".1.3.6.1.4.1.2592.3.6.2.1.15");






		String dtIdx="";
		String dtTime="";
		String ldapConnRel="";
		String ldapConnFail="";
		String ldapPctConnPools="";
		String ldapConnReqRef="";
		String ldapConnReqPending="";
		String gemfireClientConnReqRef="";
		String gemfireClientConnFailure="";
		String gemfireTotalTCPMsgs="";
		String gemfireSentTCPData="";
		String gemfireTotalMulticastMsgs="";
		String gemfireSentUDPData="";
		String gemfireTotalUDPMsgs="";


		String key="";
		double dtTimeMin=0;

		Enumeration keys = dtIdxTab.keys();
		while (keys.hasMoreElements()){


			key = (String) keys.nextElement();
			System.out.println("key is 11111111111111    :  "+key);


			// Two rows with the same index value share one curhash key, so the later row in
			// enumeration order replaces the earlier one.
			dtIdx = (String) dtIdxTab.get(key);
			System.out.println("dtIdx:"+dtIdx);

			dtTime = (String) dtTimeTab.get(key);
			System.out.println("dtTime:"+dtTime);


			// Absent, empty or "NULL" in any case gives the -5 sentinel that the later checks
			// recognise as unknown.
			if ( dtTime == null  || dtTime.length() == 0 || dtTime.equalsIgnoreCase("NULL") ) {
				dtTimeMin = -5;
			} else
			dtTimeMin = Math.round(Double.parseDouble(dtTime)/60);
			System.out.println("dt_Time_mis===========:"+dtTimeMin);

			ldapConnRel = (String) ldapConnRelTab.get(key);

			ldapConnFail = (String) ldapConnFailTab.get(key);

			ldapPctConnPools = (String) ldapPctConnPoolsTab.get(key);

			ldapConnReqRef = (String) ldapConnReqRefTab.get(key);


			ldapConnReqPending = (String) ldapConnReqPendingTab.get(key);

			gemfireClientConnReqRef = (String) gemfireClientConnReqRefTab.get(key);
			gemfireClientConnFailure = (String) gemfireClientConnFailureTab.get(key);

			gemfireTotalTCPMsgs = (String) gemfireTotalTCPMsgsTab.get(key);
			gemfireSentTCPData = (String) gemfireSentTCPDataTab.get(key);
			gemfireTotalMulticastMsgs = (String) gemfireTotalMulticastMsgsTab.get(key);
			gemfireSentUDPData = (String) gemfireSentUDPDataTab.get(key);
			gemfireTotalUDPMsgs = (String) gemfireTotalUDPMsgsTab.get(key);


			// The same sentinel rule applies to each remaining column, so the Double constructors
			// below only see numbers or "-5".
			if ( ldapConnRel == null  || ldapConnRel.length() == 0 || ldapConnRel.equalsIgnoreCase("NULL") ) {
				ldapConnRel = "-5";
			}

			if ( ldapConnFail == null  || ldapConnFail.length() == 0 || ldapConnFail.equalsIgnoreCase("NULL") ) {
				ldapConnFail = "-5";
			}

			if ( ldapPctConnPools== null  || ldapPctConnPools.length() == 0 || ldapPctConnPools.equalsIgnoreCase("NULL") ) {
				ldapPctConnPools = "-5";
			}


			if ( ldapConnReqRef== null  || ldapConnReqRef.length() == 0 || ldapConnReqRef.equalsIgnoreCase("NULL") ) {
				ldapConnReqRef = "-5";
			}


			if ( ldapConnReqPending == null  || ldapConnReqPending.length() == 0 || ldapConnReqPending.equalsIgnoreCase("NULL") ) {
				ldapConnReqPending = "-5";
			}

			if ( gemfireClientConnReqRef== null  || gemfireClientConnReqRef.length() == 0 || gemfireClientConnReqRef.equalsIgnoreCase("NULL") ) {
				gemfireClientConnReqRef = "-5";
			}
			if ( gemfireClientConnFailure== null  || gemfireClientConnFailure.length() == 0 || gemfireClientConnFailure.equalsIgnoreCase("NULL") ) {
				gemfireClientConnFailure = "-5";
			}

			if ( gemfireTotalTCPMsgs== null  || gemfireTotalTCPMsgs.length() == 0 || gemfireTotalTCPMsgs.equalsIgnoreCase("NULL") ) {
				gemfireTotalTCPMsgs = "-5";
			}

			if ( gemfireSentTCPData== null  || gemfireSentTCPData.length() == 0 || gemfireSentTCPData.equalsIgnoreCase("NULL") ) {
				gemfireSentTCPData = "-5";
			}

			if ( gemfireTotalMulticastMsgs== null  || gemfireTotalMulticastMsgs.length() == 0 || gemfireTotalMulticastMsgs.equalsIgnoreCase("NULL") ) {
				gemfireTotalMulticastMsgs = "-5";
			}


			if ( gemfireSentUDPData== null  || gemfireSentUDPData.length() == 0 || gemfireSentUDPData.equalsIgnoreCase("NULL") ) {
				gemfireSentUDPData = "-5";
			}

			if ( gemfireTotalUDPMsgs== null  || gemfireTotalUDPMsgs.length() == 0 || gemfireTotalUDPMsgs.equalsIgnoreCase("NULL") ) {
				gemfireTotalUDPMsgs = "-5";
			}


			// Fixed order: position 0 is the time in minutes, and positions 1 to 12 follow the
			// column OIDs .4 to .15. The delta code reads these positions by number.
			ArrayList dtholderinfo = new ArrayList();

			dtholderinfo.add(new Double(dtTimeMin));
			// new Double(String) throws NumberFormatException for non-numeric text that is not one
			// of the sentinel cases, which ends the whole collection.
			dtholderinfo.add(new Double(ldapConnRel));
			dtholderinfo.add(new Double(ldapConnFail));
			dtholderinfo.add(new Double(ldapPctConnPools));
			dtholderinfo.add(new Double(ldapConnReqRef));
			dtholderinfo.add(new Double(ldapConnReqPending));
			dtholderinfo.add(new Double(gemfireClientConnReqRef));
			dtholderinfo.add(new Double(gemfireClientConnFailure));
			dtholderinfo.add(new Double(gemfireTotalTCPMsgs));
			dtholderinfo.add(new Double(gemfireSentTCPData));
			dtholderinfo.add(new Double(gemfireTotalMulticastMsgs));
			dtholderinfo.add(new Double(gemfireSentUDPData));
			dtholderinfo.add(new Double(gemfireTotalUDPMsgs));

			// Each collection puts a fresh list object, so lists already referenced by prevhash
			// are never altered.
			curhash.put(dtIdx,dtholderinfo);

			if(debug)
			{
				System.out.println("[DTConnectionTest] key is     :  "+dtIdx +"  value   :  "+dtholderinfo);
				 System.out.println("[DTConnectiontest] Current Hash " +curhash);
			}

		}
	
		
		// If no rows were collected, prevhash is not refreshed and keeps the last non-empty
		// snapshot.
		if(curhash!= null &&curhash.size()>0)
		{
		Enumeration keys2 = curhash.keys();

			while (keys2.hasMoreElements()) {
			
				String key1 =  (String) keys2.nextElement();
			if (debug) System.out.println ("[DTConnectionTest ]key1  is "+key1);

		
				// prevhash is empty only until the first collection that yields rows, and that run
				// takes the all -5 branch below.
				if(prevhash!= null && prevhash.size()>0)
				{
					ArrayList dtholderinfo1 = new ArrayList();

					ArrayList pervioushashdata = (ArrayList) prevhash.get(key1);
					ArrayList currenthashdata= (ArrayList) curhash.get(key1);
					if (debug) System.out.println("[DTConnectionTest] Pervious Hash list" +pervioushashdata);
					if (debug) System.out.println("[DTConnectionTest] Current Hash list" +currenthashdata);

					// An index value absent from the previous snapshot gets no measure at all in
					// this run, and only its current values are saved for the next run.
					if ((pervioushashdata!= null )&&(currenthashdata!= null))
					{

					// counters are reported as the difference to the previous collection; -5 when either value is unknown
					double ldapConnFailDiff=-5;
					double ldapPctConnPoolsdiff=-5;
					double ldapConnReqRefdiff=-5;
					double ldapConnReqPendingx=-5;
					double gemfireClientConnReqRefdiff=-5;
					double gemfireClientConnFailurediff=-5;
					double gemfireTotalTCPMsgsdiff=-5;
					double gemfireSentTCPDataByteGbdiff=-5;
					double gemfireTotalMulticastMsgsdiff=-5;
					double gemfireSentUDPDataByteGBdiff=-5;
					double gemfireTotalUDPMsgsdiff=-5;
					double tot_uptime=-5;

					 // Unboxes position 0 as stored; it is already in minutes or -5.
					 tot_uptime=(Double) currenthashdata.get(0);


					 double ldapConnRel1 = (Double) currenthashdata.get(1);

					double ldapConnFail1 = (Double) currenthashdata.get(2);	

					double ldapConnFail1x = (Double) pervioushashdata.get(2);	

					// The difference is taken only when both values are non-negative, so a -5 on
					// either side leaves -5. For example, 120 now and 100 before gives 20; a
					// counter that fell gives a negative result.
					if (ldapConnFail1 >=0 && ldapConnFail1x >=0)
						ldapConnFailDiff=ldapConnFail1-ldapConnFail1x; 

					double ldapPctConnPools1 = (Double) currenthashdata.get(3);

					double ldapPctConnPools1x = (Double) pervioushashdata.get(3);

					if (ldapPctConnPools1 >=0 && ldapPctConnPools1x >=0)
						 ldapPctConnPoolsdiff=ldapPctConnPools1-ldapPctConnPools1x;

					double 	ldapConnReqRef1 = (Double) currenthashdata.get(4);

					double 	ldapConnReqRef1x = (Double) pervioushashdata.get(4);


					if (ldapConnReqRef1 >=0 && ldapConnReqRef1x >=0)
						ldapConnReqRefdiff=ldapConnReqRef1-ldapConnReqRef1x;

					double ldapConnReqPending1 = (Double) currenthashdata.get(5);

					double ldapConnReqPending1x = (Double) pervioushashdata.get(5);

					if (ldapConnReqPending1 >=0 && ldapConnReqPending1x >=0)
						ldapConnReqPendingx=ldapConnReqPending1-ldapConnReqPending1x;

					double 	gemfireClientConnReqRef1 = (Double) currenthashdata.get(6);

					double 	gemfireClientConnReqRef1x = (Double) pervioushashdata.get(6);

					if (gemfireClientConnReqRef1 >=0 && gemfireClientConnReqRef1x >=0)
						gemfireClientConnReqRefdiff=gemfireClientConnReqRef1-gemfireClientConnReqRef1x;

					double gemfireClientConnFailure1 = (Double) currenthashdata.get(7);

					double gemfireClientConnFailure1x = (Double) pervioushashdata.get(7);

					if (gemfireClientConnFailure1 >=0 && gemfireClientConnFailure1x >=0)
						gemfireClientConnFailurediff=gemfireClientConnFailure1-gemfireClientConnFailure1x;

					
					double gemfireTotalTCPMsgs1 = (Double) currenthashdata.get(8);

					double gemfireTotalTCPMsgs1x = (Double) pervioushashdata.get(8);

					if (gemfireTotalTCPMsgs1 >=0 && gemfireTotalTCPMsgs1x >=0)
						 gemfireTotalTCPMsgsdiff=gemfireTotalTCPMsgs1-gemfireTotalTCPMsgs1x;

					double gemfireSentTCPDataByteGB = (Double) currenthashdata.get(9);

					double gemfireSentTCPDataByteGBx = (Double) pervioushashdata.get(9);


					// The byte difference is divided by 1024, e.g. 3072 now minus 1024 before
					// gives 2.0, and a -5 on either side stays -5.
					if (gemfireSentTCPDataByteGB >=0 && gemfireSentTCPDataByteGBx >=0)
						 gemfireSentTCPDataByteGbdiff=(gemfireSentTCPDataByteGB-gemfireSentTCPDataByteGBx)/1024;


					double gemfireTotalMulticastMsgs1 = (Double) currenthashdata.get(10);

					double gemfireTotalMulticastMsgs1x = (Double) pervioushashdata.get(10);

					if (gemfireTotalMulticastMsgs1 >=0 && gemfireTotalMulticastMsgs1x >=0)
						 gemfireTotalMulticastMsgsdiff=gemfireTotalMulticastMsgs1-gemfireTotalMulticastMsgs1x;



					double gemfireSentUDPDataByteGB = (Double) currenthashdata.get(11);

					double gemfireSentUDPDataByteGBx = (Double) pervioushashdata.get(11);

					// Same division by 1024 as position 9, applied to position 11.
					if (gemfireSentUDPDataByteGB >=0 && gemfireSentUDPDataByteGBx >=0)
						gemfireSentUDPDataByteGBdiff=(gemfireSentUDPDataByteGB-gemfireSentUDPDataByteGBx)/1024;


					double 	gemfireTotalUDPMsgs1 = (Double) currenthashdata.get(12);

					double 	gemfireTotalUDPMsgs1x = (Double) pervioushashdata.get(12);

					if (gemfireTotalUDPMsgs1 >=0 && gemfireTotalUDPMsgs1x >=0)
						gemfireTotalUDPMsgsdiff=gemfireTotalUDPMsgs1-gemfireTotalUDPMsgs1x;


				
					// Built in the same position order as the stored list, so measure k always
					// describes the same column.
					dtholderinfo1.add(new Double(tot_uptime));
					dtholderinfo1.add(new Double(ldapConnRel1));
					dtholderinfo1.add(new Double(ldapConnFailDiff));
					dtholderinfo1.add(new Double(ldapPctConnPoolsdiff));
					dtholderinfo1.add(new Double(ldapConnReqRefdiff));
					dtholderinfo1.add(new Double(ldapConnReqPendingx));
					dtholderinfo1.add(new Double(gemfireClientConnReqRefdiff));
					dtholderinfo1.add(new Double(gemfireClientConnFailurediff));
					dtholderinfo1.add(new Double(gemfireTotalTCPMsgsdiff));
					dtholderinfo1.add(new Double(gemfireSentTCPDataByteGbdiff));
					dtholderinfo1.add(new Double(gemfireTotalMulticastMsgsdiff));
					dtholderinfo1.add(new Double(gemfireSentUDPDataByteGBdiff));
					dtholderinfo1.add(new Double(gemfireTotalUDPMsgsdiff));

					
					// The descriptor carries the index value so that each row is reported
					// separately.
					String ss = "Conn_"+key1;
					if(debug) System.out.println("[DTConnectionTest Measure] key1====>"+key1+" value1===>"+dtholderinfo1);
					addNewMeasure(ss,dtholderinfo1);
					}
				
				
							
				}
				else
				{
				// First-collection output: all 13 measures are -5 because there is no earlier
				// snapshot to subtract.
				ArrayList dtholderinfo1 = new ArrayList();

				dtholderinfo1.add(new Double(-5));

				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
				dtholderinfo1.add(new Double(-5));
			
				String ss = "Conn_"+key1;
				if(debug) System.out.println("[DTConnectionTest Else Measure] key==>"+key1+"\t"+"value====>"+ dtholderinfo1);
				addNewMeasure(ss,dtholderinfo1);
				
				}


		}
				
		// Hashtable.clone copies only the table, but since curhash gets new list objects on each
		// put, the saved lists keep this run's values.
		prevhash=(Hashtable) curhash.clone();
		}
		

		
	}


	/**
	 * getMeasure
	 */
	public Hashtable getMeasure(String oid) {
		// Returns a table from each row suffix (lhs entries that do not start with a dot) to its
		// rhs value. If the SNMP command fails it returns an empty table, so an empty index column
		// yields no rows.
		boolean success = false;
		Hashtable dtholder = new Hashtable(); 
			
		String table_value = "";
	
		success = runSnmpCmdForOid(oid);

		
		if(success) {

			// lhs and rhs are the inherited arrays, read in parallel after runSnmpCmdForOid
			// reports success.
			for( int i=0; i<lhs.length;i++)
			{

				if ( lhs[i].startsWith(".") ) {
					continue;
				}

				else{


					// If the same lhs appears twice, the later rhs replaces the earlier one.
					dtholder.put(lhs[i],rhs[i]);
				}	

			}
			return  dtholder;
		}
		return dtholder;
	}

	/**
	 * Runs one collection with a fixed argument list. A single run always takes the all -5 branch,
	 * because prevhash is still empty.
	 */
	public static void main(String args[]) {
		String dtconn[] = { "-host","192.168.8.30", "-port", "NULL","-snmpPort","161",  "-snmpversion", "v1","-snmpCommunity","public"};

		Hashtable params = new Hashtable();
		
		DTConnectionTest dt = new DTConnectionTest(dtconn);

		dt.computeMeasures(params);	
		
	}
}
