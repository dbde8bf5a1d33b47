/*
 * Reports seven web-server statistics gathered over SNMP. A walk of the parent OID pairs each
 * counter name found in the rhs entries with the suffix at the same index in lhs, which gives a
 * full OID per statistic. Each cycle then queries every OID, parses the numbers and turns
 * cumulative counters into rates against the previous sample, using -5 to mean unavailable. Any
 * failed query clears isDiscovered, so the next cycle walks again and resets the previous samples.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LnWebServerTest extends EgSnmpGenericTestNew {

	/**
	 * This must equal the seven values added at the end of computeMeasures.
	 */
	private static final int MEASURES_COUNT = 7;

	//This is the common parent OID for performance counters of lnweb server
	//We will use Snmpwalk to get stats using this OID and identify the individual stat values 
	private static final String ALL_STATS_OID =  ".1.3.6.1.4.1.334.72.1.1.1.1.2";

	private String oidConnsAccepted="";
	private String oidCurrentConns="";
	private String oidWorkers="";
	private String oidBytesRead="";
	private String oidBytesWritten="";
	private String oidReqsProcessed="";
	private String oidIdleSessionTimeouts="";

	/**
	 * Previous raw counter values; -5 means there is no sample yet, so the first rate computed
	 * from it is -5.
	 */
	private double prevConnsAccepted = -5;
	private double prevBytesRead = -5;
	private double prevBytesWritten = -5;
	private double prevReqsProcessed = -5;
	private double prevIdleSessionTimeouts = -5;

	/**
	 * While this is false, computeMeasures rediscovers first; any failed per-OID query sets it
	 * back to false.
	 */
	private boolean isDiscovered=false;

	public LnWebServerTest(String[] args){
		super(args);
		setMeasureCount(MEASURES_COUNT);
	}

	/**
	 * Runs Snmpwalk to find OIDs for different lnweb server performance counters.
	 *
	 */
	private void discoverLnWebOIDs(){
		//run Snmpwalk to find OIDs for different lnweb server performance counters
		String output = null;
		if (runSnmpCmdForOid(ALL_STATS_OID)){

			// The else-chain assigns at most one counter per row, namely the first name in this
			// order that appears in that row's text; a later matching row overwrites an earlier
			// one.
			for (int i=0;i<lhs.length;i++){

				String oid =getOIDForCounter("Http.Accept.ConnectionsAccepted",i);							   
				if (oid != null) oidConnsAccepted = oid;
				else{
					oid = getOIDForCounter("Http.CurrentConnections",i);
					if (oid != null) oidCurrentConns = oid;
					else{
						oid = getOIDForCounter("Http.Workers",i);
						if (oid != null) oidWorkers = oid;
						else{
							oid = getOIDForCounter("Http.Worker.Total.BytesRead",i);
							if (oid != null) oidBytesRead = oid;
							else{
								oid = getOIDForCounter("Http.Worker.Total.BytesWritten",i);
								if (oid != null) oidBytesWritten = oid;
								else{
									oid = getOIDForCounter("Http.Worker.Total.RequestsProcessed",i);
									if (oid != null) oidReqsProcessed = oid;
									else{
										oid =getOIDForCounter("Http.Worker.Total.IdleSessionTimeouts",i);
										if (oid != null) oidIdleSessionTimeouts =oid;							   
									}
								}
							}
						}
					}		
				}

			}

			//mark the OIDs as discovered
			isDiscovered=true;

			//reset the previous values to their default values
			prevConnsAccepted = -5;
			prevBytesRead = -5;
			prevBytesWritten = -5;
			prevReqsProcessed = -5;
			prevIdleSessionTimeouts = -5;

		}else{
			// isDiscovered stays false, so computeMeasures returns without adding a measure this
			// cycle.
			logToErrorFile("ERROR",entity,"Error excuting Snmpwalk for the Domino server "+targetHost);
			isDiscovered =false;
		}
	}


	/**
	 * Takes the text after the first '=' (which must not be at index 0), drops the thousands
	 * commas and parses the rest; for example "x = 1,234,567" becomes 1234567.0. It returns -5
	 * when there is no '=' or parsing fails.
	 */
	private double extractMeasure(String s){
		double measure = -5;	
		int idx=0;
		try{
			if ((idx= s.indexOf("="))>0){
				String value= s.substring(idx+1,s.length()).trim();
				StringTokenizer sttnzr = new StringTokenizer(value,",");
				String countStr = "";
				while(sttnzr.hasMoreTokens()){
					countStr += sttnzr.nextToken();
				}
				return Double.parseDouble(countStr);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return measure;
	}


	/**
	 * A rate needs a prior sample (old >= 0) and a positive timeSinceLastTest; a negative delta,
	 * such as from a counter reset or a -5 current value, also gives -5. For example, old 1000,
	 * curr 1600 and timeSinceLastTest 60 give 10.
	 */
	private double calculateRate(double curr, double old){
		double rate=-5;
		if (old >= 0){	    	  
			double delta = curr - old;
			if (timeSinceLastTest > 0) rate = delta/timeSinceLastTest;
			if (rate < 0) rate = -5;
		}
		return rate;
	}

	private String getOIDForCounter(String perfCntrStr, int idx){
		String oid = null;
		try{
			// This is a substring match; an index outside rhs or lhs is caught and yields null.
			if (rhs[idx].indexOf(perfCntrStr) >= 0){
				oid =lhs[idx];
				oid = ALL_STATS_OID+"."+oid;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return oid;
	}


	public void computeMeasures(Hashtable params) {
		double reqsProcessed = -5;
		double bytesSent = -5;
		double bytesRcvd = -5;
		double connsAccepted = -5;
		double currConns = -5;
		double idleSessionTimeouts = -5;
		double workers = -5;

		if(!isDiscovered) discoverLnWebOIDs();
		if (!isDiscovered) return;

		double value;	
		if (runSnmpCmdForOid(oidReqsProcessed)){
			value= extractMeasure(rhs[0]);
			// The previous value is replaced only after the rate is taken, so the next cycle
			// differs from this sample; a failed parse stores -5 and blocks the next rate.
			reqsProcessed = calculateRate(value,prevReqsProcessed);	
			prevReqsProcessed = value;
		}else isDiscovered =false;

		if (runSnmpCmdForOid(oidConnsAccepted)){
			value= extractMeasure(rhs[0]);				
			connsAccepted = calculateRate(value,prevConnsAccepted);	
			prevConnsAccepted = value;
		}else isDiscovered =false;

		if (runSnmpCmdForOid(oidCurrentConns)){
			value = extractMeasure(rhs[0]);
			// Current connections and workers are gauges, reported as read rather than as rates.
			currConns = value;
		}else isDiscovered =false;

		if (runSnmpCmdForOid(oidWorkers)){
			workers = extractMeasure(rhs[0]);				   
		}else isDiscovered =false;	   

		//Byte values: Always show in Kbytes
		if (runSnmpCmdForOid(oidBytesRead)){
			value = extractMeasure(rhs[0]);
			bytesRcvd = calculateRate(value,prevBytesRead);
			// Only valid rates are scaled, so -5 stays -5; for example, 250000 gives 250.
			if (bytesRcvd >= 0) bytesRcvd = bytesRcvd/1000;	
			prevBytesRead = value;
		}else isDiscovered =false;

		if (runSnmpCmdForOid(oidBytesWritten)){
			value= extractMeasure(rhs[0]);
			bytesSent = calculateRate(value,prevBytesWritten);
			if (bytesSent >= 0) bytesSent = bytesSent/1000;
			prevBytesWritten = value;
		}else isDiscovered =false;

		if (runSnmpCmdForOid(oidIdleSessionTimeouts)){
			value= extractMeasure(rhs[0]);
			idleSessionTimeouts = calculateRate(value,prevIdleSessionTimeouts);
			prevIdleSessionTimeouts = value;
		}else isDiscovered =false;

		// The position in this list decides which measure each value becomes.
		ArrayList entries = new ArrayList(MEASURES_COUNT);
		entries.add(new Double(reqsProcessed));
		entries.add(new Double(connsAccepted));
		entries.add(new Double(currConns));
		entries.add(new Double(bytesRcvd));
		entries.add(new Double(bytesSent));
		entries.add(new Double(workers));
		entries.add(new Double(idleSessionTimeouts));
		addNewMeasure(entries);
	}
}
