/*
 * Polls per-volume counter columns over SNMP and reports four per-second rates per volume between
 * consecutive runs, each scaled down by 1024*1024. computeMeasures fetches five OID columns
 * through getMeasure and joins them on the name table's row key. It keeps four raw values per
 * volume name in currentHash. On a later run it pairs each value with the copy in previousHash
 * through getDiff before calling addNewMeasure. A volume without a prior sample reports four -5
 * values. Only the name table must be non-empty; a cell absent from another column parses to -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NimbleVolPerfTest extends EgSnmpGenericTest {
	/**
	 * Divisor applied in getDiff: 1024 * 1024 = 1048576.
	 */
	private double byteToMB = 1024*1024;
	boolean isFirst=true;
	private Hashtable currentHash = new Hashtable();
	private Hashtable previousHash = new Hashtable();
	public NimbleVolPerfTest(String[] args) {
		super(args);
		// Four matches the length of the list each volume passes to addNewMeasure.
		setMeasureCount(4);
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community =getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;		
	}

	public void computeMeasures(Hashtable params) {
		try{
			Hashtable hashOfNameTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.3");
			Hashtable hashOfVolReadTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.15");
			Hashtable hashOfVolIOReadTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.36");
			Hashtable hashOfVolWriteTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.17"); 
			Hashtable hashOfVolIOWriteTable = getMeasure(".1.3.6.1.4.1.37447.1.2.1.38");
			
			// Without names no volume can be keyed, so the pass ends and previousHash keeps the
			// last good snapshot.
			if(hashOfNameTable==null || hashOfNameTable.size()==0){
				if(isFirst)
				{
					logToErrorFile("Info:","NimbleVolPerfTest There is no value in the hash for the targetHost :",targetHost);
					isFirst =false;
				}
				return;
			}
			
			String volumeName = null;
			currentHash.clear();
			
			String volReadsTemp = null;
			String volWritesTemp = null; 
			String volIOReadsTemp = null; 
			String volIOWritesTemp = null;
			
			double diffvolReadBytes=-5;
			double diffvolIOReadBytes=-5;
			double totalvolBandwidth=-5;
			double volReads=-5;
			double volIOReads=-5;
			 
			double volWritesD = -5; 
			double volIOWritesD = -5; 
			double diffvolWriteBytes = -5; 
			double diffvolIOWriteBytes = -5; 
			double totalvolBandwidthWrite = -5;
			
			
			for(Enumeration e = hashOfNameTable.keys();e.hasMoreElements();){
				
				String key = (String)e.nextElement();				
				volumeName = (String)hashOfNameTable.get(key); 
				volReadsTemp =  (String)hashOfVolReadTable.get(key);
				volIOReadsTemp = (String)hashOfVolIOReadTable.get(key);
				volWritesTemp = (String)hashOfVolWriteTable.get(key);
				volIOWritesTemp = (String)hashOfVolIOWriteTable.get(key);
				
				volReads=getDoubleValue(volReadsTemp);
				volIOReads=getDoubleValue(volIOReadsTemp);
				volWritesD=getDoubleValue(volWritesTemp);
				volIOWritesD=getDoubleValue(volIOWritesTemp);

				// Slot 2 holds volReads minus volWritesD when both parsed non-negative, e.g. 5000
				// - 3000 = 2000. A negative result is kept and later makes getDiff return -5.
				if(volReads>=0 && volWritesD>=0)
					diffvolWriteBytes = volReads - volWritesD;
				else
					diffvolWriteBytes=-5;
				

								
				if(volIOReads>=0  && volIOWritesD>=0)
					diffvolIOReadBytes = volIOReads - volIOWritesD;
				else 
					diffvolIOReadBytes=-5;
								
				// Stored order is writes, IO writes, then the two differences; volReads and
				// volIOReads appear only inside those differences.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(volWritesD));//0
				valueList.add(new Double(volIOWritesD));//1 
				valueList.add(new Double(diffvolWriteBytes));//2 
				valueList.add(new Double(diffvolIOReadBytes));//3 
				
				System.out.println(entity+" Vol Name:"+volumeName+" MeasureList == >"+valueList);
				// Keyed by volume name, so when two rows share a name only the last one enumerated
				// survives.
				currentHash.put(volumeName,valueList);
			}
			if(currentHash!=null && currentHash.size()>0){
				for(Enumeration keys = currentHash.keys();keys.hasMoreElements();){
					String subkey=(String)keys.nextElement();
					
					ArrayList tempValList = (ArrayList)currentHash.get(subkey);
					
					// Rates need a previous sample; without one every value is reported as -5
					if(previousHash!=null && previousHash.containsKey(subkey)){
						ArrayList oldValList = (ArrayList)previousHash.get(subkey);
						
						double volBandwidth1 = ((Double)tempValList.get(0)).doubleValue();
						double ioBandwidth1 = ((Double)tempValList.get(1)).doubleValue();
						double diffvolWriteBytes1 = ((Double)tempValList.get(2)).doubleValue();
						double diffvolIOWriteBytes1 = ((Double)tempValList.get(3)).doubleValue();
					 
						
						
						 
						double volBandwidth2 = ((Double)oldValList.get(0)).doubleValue();
						double ioBandwidth2 = ((Double)oldValList.get(1)).doubleValue();
						double diffvolWrite2 = ((Double)oldValList.get(2)).doubleValue();
						double diffvolIOWrite2 = ((Double)oldValList.get(3)).doubleValue();
						
						
						// Output slots keep the stored order: the rates of slots 0 and 1 come
						// first, then the two difference rates.
						double tempDiffVolReadB = getDiff(diffvolWriteBytes1,diffvolWrite2);
						double tempDiffVolIOReadB = getDiff(diffvolIOWriteBytes1,diffvolIOWrite2);
						double tempDiffVolReadBytes = getDiff(volBandwidth1,volBandwidth2);
						double tempDiffVolIOReadBytes = getDiff(ioBandwidth1,ioBandwidth2);
						
						ArrayList valueList = new ArrayList();
						valueList.add(new Double(tempDiffVolReadBytes));//0
						valueList.add(new Double(tempDiffVolIOReadBytes));//1
						valueList.add(new Double(tempDiffVolReadB));//2 
						valueList.add(new Double(tempDiffVolIOReadB));//3
						
						addNewMeasure(subkey,valueList);
						
					}else{
						ArrayList valueList = new ArrayList();
						valueList.add(new Double(-5));//0
						valueList.add(new Double(-5));//1
						valueList.add(new Double(-5));//2 
						valueList.add(new Double(-5));//3 
						
						addNewMeasure(subkey,valueList);
					}
					
				}
				// A clone is kept because currentHash is cleared next pass; holding the same
				// object would empty the snapshot before it is compared.
				previousHash =(Hashtable)currentHash.clone();
			}
			
			
			
		}catch (Exception e) {
			// Any exception ends the pass before previousHash is replaced, so the next run
			// compares against the older snapshot.
			logToErrorFile("Error :","NimbleVolPerfTest error occured in getMeasure for the targetHost:",targetHost);
			e.printStackTrace();
		}
	}
	
	
	// Returns -5 when the value is missing or not numeric
	private double getDoubleValue(String value){
		double returnValue=-5;
		try{
			if(value!=null && value.trim().length()>0)
				returnValue = Double.parseDouble(value);
		}catch(Exception e){
			returnValue = -5;
		}
		return returnValue;
		
		
	}
	
	/**
	 * Pairs lhs[i] with rhs[i] by index after a true SNMP result, skipping keys that start with
	 * ".". It returns an empty table, not null, on failure.
	 */
	private  Hashtable getMeasure(String oid){
		boolean result = runSnmpCmdForOid(oid);
		String key = "";
		String value = "";
		Hashtable returnHash = new Hashtable();
		try {
			if (result == true) {
				for (int i = 0 ; i < lhs.length ; i++) {
					key = lhs[i]; 
					if(!key.startsWith(".")){
						returnHash.put(lhs[i],rhs[i]);
					}				 
				}
				return returnHash;
			}
		} catch (Exception e) {
			logToErrorFile("Error :","NimbleVolPerfTest error occured in getMeasure for the targetHost:",targetHost);
			e.printStackTrace();
		}
		return returnHash;
	}
	
	/**
	 * Both samples must be positive. A positive rise is divided by byteToMB, then by
	 * timeSinceLastTest when that is positive. Example: 2097152000 now and 1048576000 before with
	 * timeSinceLastTest 100 gives 1048576000 / 1048576 = 1000, then 1000 / 100 = 10. A drop
	 * becomes -5, and equal samples give 0.
	 */
	private double getDiff(double val1,double val2){
		double tempVal = -5;
		if(val1>0 && val2>0){
			tempVal =val1-val2;
			if(tempVal>0)
				tempVal = tempVal/byteToMB;
						
			if(timeSinceLastTest > 0 && tempVal>=0)
				tempVal = tempVal/timeSinceLastTest;	
			if(tempVal<0)
				tempVal = -5;
		}		
		return tempVal;
	}
	
		
	/**
	 * A single pass has no previous sample, so each volume reports four -5 values.
	 */
	public static void main(String[] args) {
		new NimbleVolPerfTest(args).computeMeasures(new Hashtable());
	}
}
