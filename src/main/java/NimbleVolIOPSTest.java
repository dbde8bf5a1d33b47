/*
 * Polls an SNMP agent for five per-row tables and reports six rate values for each volume,
 * computed from the change between two successive polls. Each table is fetched by getMeasure into
 * a Hashtable keyed by row index, and rows are joined across the tables by that shared index. The
 * joined values are stored per volume name in currentHash. Each name is then compared with the
 * list kept in previousHash from the last pass, and getDiff turns each pair into a per-second
 * rate.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NimbleVolIOPSTest extends EgSnmpGenericTest {
	
	
	boolean isFirst=true;
	private Hashtable currentHash = new Hashtable();
	private Hashtable previousHash = new Hashtable();
	/**
	 * Reads the SNMP port, version and community from the test parameters into inherited fields
	 * before any poll runs.
	 */
	public NimbleVolIOPSTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community =getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
				
		try {
			// OIDs to fetch the value from Agent
			Hashtable hashOfNameTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.3");
			Hashtable hashOfVolReadsTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.13");
			Hashtable hashOfVolIOReadsTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.34");
			Hashtable hashOfVolWriteTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.16");
			Hashtable hashOfVolIOWriteTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.37");

			// Only the first table is checked here. A row missing from another table returns null
			// from get, and getDoubleValue turns that into -5. The error is logged only on the
			// first failure, because isFirst is never set back to true.
			if(hashOfNameTable==null || hashOfNameTable.size()==0){
				if(isFirst)
				{
					logToErrorFile("Error :","NimbleVolIOPSTest error occured in getMeasure for targetHost:",targetHost);
					isFirst =false;
				}
				return;
			}


			String volumeName = null;
			String volReadsTemp = null;
			String volWritesTemp = null; 
			String volIOReadsTemp = null; 
			String volIOWritesTemp = null;

			double diffReadIOPS=-5;
			double diffWriteIOPS=-5;
			double totalIOPS=-5;
			double volReads=-5;
			double volIOReads=-5;
			 
			double volWritesD = -5; 
			double volIOWritesD = -5; 
			double diffvolReadIOPS = -5; 
			double diffvolWriteIOPS = -5; 
			double totalvolIOPS = -5;
			
			// Clearing is safe because previousHash holds a clone, not this same object. Rows are
			// keyed by volume name, so when two rows share a name, the one enumerated later
			// replaces the earlier.
			currentHash.clear();
			for(Enumeration e = hashOfNameTable.keys();e.hasMoreElements();){
				String key = (String)e.nextElement();				
				volumeName = (String)hashOfNameTable.get(key); 
				volReadsTemp =  (String)hashOfVolReadsTable.get(key);
				volIOReadsTemp = (String)hashOfVolIOReadsTable.get(key);
				volWritesTemp = (String)hashOfVolWriteTable.get(key);
				volIOWritesTemp = (String)hashOfVolIOWriteTable.get(key);
				
				volReads=getDoubleValue(volReadsTemp);
				volIOReads=getDoubleValue(volIOReadsTemp);
				volWritesD=getDoubleValue(volWritesTemp);
				volIOWritesD=getDoubleValue(volIOWritesTemp);

				// Index 4 holds reads plus writes and index 5 holds the two other counters summed.
				// Either sum is -5 when one of its inputs is -5, so a missing counter is not added
				// as a negative.
				if(volReads>=0 && volWritesD>=0)
					diffReadIOPS = volReads + volWritesD;
				else 
					diffReadIOPS = -5;


				if(volIOReads>=0 && volIOWritesD>=0)
					diffWriteIOPS = volIOReads + volIOWritesD;
				else
					diffWriteIOPS = -5;

		
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(volReads));//0
				valueList.add(new Double(volIOReads));//1 
				valueList.add(new Double(volWritesD));//2 
				valueList.add(new Double(volIOWritesD));//3 
				valueList.add(new Double(diffReadIOPS));//4 
				valueList.add(new Double(diffWriteIOPS));//5 
				
				System.out.println("[NimbleVolIOPSTest]  measureList===>"+valueList);
				currentHash.put(volumeName,valueList);
				
				
			}
			if(currentHash!=null && currentHash.size()>0){
				for(Enumeration keys = currentHash.keys();keys.hasMoreElements();){
					String subkey=(String)keys.nextElement();
					
					ArrayList tempValList = (ArrayList)currentHash.get(subkey);
					
					// Rates need a previous sample; without one every value is reported as -5
					if(previousHash!=null && previousHash.containsKey(subkey)){
						ArrayList oldValList = (ArrayList)previousHash.get(subkey);
				

						double reads1 = ((Double)tempValList.get(0)).doubleValue();
						double ioreads1 = ((Double)tempValList.get(1)).doubleValue();
						double writes1 = ((Double)tempValList.get(2)).doubleValue();
						double iowrites1 = ((Double)tempValList.get(3)).doubleValue();
						double diffreadIops1 = ((Double)tempValList.get(4)).doubleValue();
						double diffwriteIops1 = ((Double)tempValList.get(5)).doubleValue();
					 
						
						
						 
						double reads2 = ((Double)oldValList.get(0)).doubleValue();
						double ioreads2 = ((Double)oldValList.get(1)).doubleValue();
						double writes2 = ((Double)oldValList.get(2)).doubleValue();
						double iowrites2 = ((Double)oldValList.get(3)).doubleValue();
						double diffreadIops2 = ((Double)oldValList.get(4)).doubleValue();
						double diffwriteIops2 = ((Double)oldValList.get(5)).doubleValue();
						
						
						// Values are emitted in this order: the two sums, the writes, the second
						// write counter, the reads, then the second read counter.
						double tempDiffDiffReadIOPS = getDiff(diffreadIops1,diffreadIops2,true);
						double tempDiffDiffWriteIOPS = getDiff(diffwriteIops1,diffwriteIops2,true);
						
						double tempDiffReadIOPS = getDiff(writes1,writes2,true);
						double tempDiffWriteIOPS = getDiff(iowrites1,iowrites2,true);
						double tempDiffVolReadIOPS = getDiff(reads1,reads2,true);
						double tempDiffVolIOReadIOPS = getDiff(ioreads1,ioreads2,true);

						ArrayList valueList = new ArrayList();
						valueList.add(new Double(tempDiffDiffReadIOPS));//0
						valueList.add(new Double(tempDiffDiffWriteIOPS));//1
						valueList.add(new Double(tempDiffReadIOPS));//2 
						valueList.add(new Double(tempDiffWriteIOPS));//3 
						valueList.add(new Double(tempDiffVolReadIOPS));//4
						valueList.add(new Double(tempDiffVolIOReadIOPS));//5 
						addNewMeasure(subkey,valueList);
						
					}else{
						ArrayList valueList = new ArrayList();
						valueList.add(new Double(-5));//0
						valueList.add(new Double(-5));//1
						valueList.add(new Double(-5));//2 
						valueList.add(new Double(-5));//3 
						valueList.add(new Double(-5));//4
						valueList.add(new Double(-5));//5 
						addNewMeasure(subkey,valueList);
					}
					
				}
				// previousHash is replaced only when this pass produced rows. An exception thrown
				// earlier leaves the previous sample in place for the next call.
				previousHash =(Hashtable)currentHash.clone();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// Returns -5 when the value is missing or not numeric
	private double getDoubleValue(String value){
		// Empty or blank strings, and text that parseDouble rejects, all give -5.
		double returnValue=-5;
		try{
			if(value!=null && value.trim().length()>0)
				returnValue = Double.parseDouble(value);
		}catch(Exception e){
			returnValue = -5;
		}
		return returnValue;
		
		
	}
	
	private  Hashtable getMeasure(String oid){
		// After the call, the parallel lhs and rhs arrays are read as row keys and values. If the
		// call fails, an empty table is returned rather than null.
		boolean result = runSnmpCmdForOid(oid);
		System.out.println(entity + " OID:"+oid +" Result :"+result);
		String key = "";
		String value = "";
		Hashtable returnHash = new Hashtable();
		try {
			if (result == true) {
				for (int i = 0 ; i < lhs.length ; i++) {
					key = lhs[i]; 
					// Keys that begin with a dot are left out of the table.
					if(!key.startsWith(".")){
						returnHash.put(lhs[i],rhs[i]);
					}				 
				}
				return returnHash;
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "NimbleVolIOPSTest error occured in getMeasure", e.toString()) ;
			e.printStackTrace();
		}
		return returnHash;
	}
	
	/**
	 * Both samples must be above zero, so a counter reading of 0 makes the result -5. For example,
	 * with val1=1300, val2=1000 and timeSinceLastTest=60, the result is 300/60=5. A counter that
	 * went down gives a negative difference, which becomes -5.
	 */
	private double getDiff(double val1,double val2,boolean flag){
		double tempVal = -5;
		if(val1>0 && val2>0){
			tempVal =val1-val2;
			if(timeSinceLastTest > 0 && tempVal>=0 && flag){
				tempVal = tempVal/timeSinceLastTest;	
			}
			if(tempVal<0)
				tempVal = -5;
		}		
		return tempVal;
	}
	
	
	
	/**
	 * A single pass has no earlier sample, so every reported value is -5.
	 */
	public static void main(String[] args) {
		new NimbleVolIOPSTest(args).computeMeasures(new Hashtable());
	}



}
