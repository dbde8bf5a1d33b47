/*
 * Polls one SNMP column of row names plus ten numeric columns, turns each row's counters into
 * per-interval rates, and reports them per name through addNewMeasure. getMeasure fetches a column
 * as an index-to-string table, getValue turns each string into a double, and computeMeasures joins
 * the columns on the shared index key. Raw values for the current poll go into curHash, and rates
 * come from the difference against preHash, which holds the previous poll's values. The first call
 * therefore reports -5 for every measure, and later calls report rates. After reporting, the
 * current table becomes the previous one.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDWLANInfoTest extends EgSnmpGenericTest {

	/**
	 * Current poll's ten raw values per name; replaced by a fresh table after each non-empty pass.
	 */
	Hashtable curHash = new Hashtable();
	/**
	 * Previous poll's values per name, kept between calls so the next pass can take differences;
	 * empty until the first non-empty pass completes.
	 */
	Hashtable preHash = new Hashtable();
	/**
	 * Divisor that turns a byte delta into megabytes, e.g. 2097152 bytes gives 2.0.
	 */
	protected static final double BYTES_TO_MB = 1024 * 1024;

	private static final int RUCKUS_WLANInfo_MEASURE_COUNT = 11;

	/**
	 * Reads the SNMP port, version and community from the test parameters and declares how many
	 * measures each row reports.
	 */
	public RZDWLANInfoTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		this.setMeasureCount(RUCKUS_WLANInfo_MEASURE_COUNT);
		this.isNewDynamicInfoTest = true;
		
	}
	
	
	/**
	 * Runs a single pass with a fixed argument array; since preHash starts empty, that pass
	 * reports only -5 values.
	 */
	public static void main(String[] args) {
	     
	     Hashtable ht1 = new Hashtable();
	     String[] ar1 = { "-host", "192.168.8.247", "-port", "NULL","-snmpVersion","v1","-snmpPort","161","-snmpCommunity","public"  };
	     RZDWLANInfoTest pt4 = new RZDWLANInfoTest(ar1);
	     pt4.computeMeasures(ht1);
	      
	 
	}

	public void computeMeasures(Hashtable params) {
		try {
			// Each lookup returns its column keyed by row index; all eleven tables share those
			// keys, so a row is rebuilt by looking each one up with the same key.
			Hashtable columName = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108");
			Hashtable columData1 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.12");
			Hashtable columData2 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.16");
			Hashtable columData3 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.14");
			Hashtable columData4 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.15");
			Hashtable columData5 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.13");
			Hashtable columData6 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.45");
			Hashtable columData7 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.44");
			Hashtable columData8 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.26");
			Hashtable columData9 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.28");
			Hashtable columData10 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.29");

			Enumeration eu = columName.keys();

			String strDate = "";
			String strDate1 = "";
			String strDate2 = "";
			String strDate3 = "";
			String strDate4 = "";
			String strDate5 = "";
			String strDate6 = "";
			String strDate7 = "";
			String strDate8 = "";
			String strDate9 = "";

			while (eu.hasMoreElements()) {

				double d1 = 0.0;
				double d2 = 0.0;
				double d3 = 0.0;
				double d4 = 0.0;
				double d5 = 0.0;
				double d6 = 0.0;
				double d7 = 0.0;
				double d8 = 0.0;
				double d9 = 0.0;
				double d10 = 0.0;

				// A column that lacks this index yields null, which getValue maps to -5. Rows with
				// the same name overwrite one another in curHash, and a null name makes the
				// Hashtable put throw, which ends the pass in the catch below.
				String ifDescr = (String) eu.nextElement();
				String cname = (String) columName.get(ifDescr);

				strDate = (String) columData1.get(ifDescr);
				strDate1 = (String) columData2.get(ifDescr);
				strDate2 = (String) columData3.get(ifDescr);
				strDate3 = (String) columData4.get(ifDescr);
				strDate4 = (String) columData5.get(ifDescr);
				strDate5 = (String) columData6.get(ifDescr);
				strDate6 = (String) columData7.get(ifDescr);
				strDate7 = (String) columData8.get(ifDescr);
				strDate8 = (String) columData9.get(ifDescr);
				strDate9 = (String) columData10.get(ifDescr);

				d1 = getValue(strDate);
				d2 = getValue(strDate1);
				d3 = getValue(strDate2);
				d4 = getValue(strDate3);
				d5 = getValue(strDate4);
				d6 = getValue(strDate5);
				d7 = getValue(strDate6);
				d8 = getValue(strDate7);
				d9 = getValue(strDate8);
				d10 = getValue(strDate9);

				ArrayList measures = new ArrayList();	
			  	  measures.add(new Double(d1));
			  	  measures.add(new Double(d2));
			  	  measures.add(new Double(d3));
			  	  measures.add(new Double(d4));
			  	  measures.add(new Double(d5));
			  	  measures.add(new Double(d6));
			  	  measures.add(new Double(d7));
			  	  measures.add(new Double(d8));
			  	  measures.add(new Double(d9));
			  	  measures.add(new Double(d10));
			  	
			  	  curHash.put(cname,measures);
			}
				

				// Reached only when at least one row was stored; otherwise preHash is left as it
				// was for the next call.
				if (curHash != null && !curHash.isEmpty() && curHash.size() > 0) {
					Enumeration newEu = curHash.keys();
					while(newEu.hasMoreElements()) {
						
						double cd1 = 0.0;
						double cd2 = 0.0 ;
						double cd3 = 0.0;
						double cd4 = 0.0;
						double cd5 = 0.0;
						double cd6 = 0.0;
						double cd7 = 0.0;
						double cd8 = 0.0;
						double cd9 = 0.0;
						double cd10 = 0.0;
						
						double pd2 = 0.0;
						double pd3 = 0.0;
						double pd4 = 0.0;
						double pd5 = 0.0;
						double pd6 = 0.0;
						double pd7 = 0.0;
						double pd8 = 0.0;
						double pd9 = 0.0;
						double pd10 = 0.0;
										
						double value1 = 0.0;
						double value2 = 0.0;
						double value3 = 0.0;
						double value4 = 0.0;
						double value5 = 0.0;
						double value6 = 0.0;
						double value7 = 0.0;
						double value8 = 0.0;
						double value9 = 0.0;
						double value10 = 0.0;
						
						double value11 = 0.0;
											
						String key = (String)newEu.nextElement();
						
					
						// No previous sample yet: report -5 for every measure
						if(preHash == null || preHash.isEmpty() || preHash.size()<=0 || preHash.get(key) == null) {
							
						 ArrayList dummyList = new ArrayList();
						 for(int p=0; p < RUCKUS_WLANInfo_MEASURE_COUNT;p++) {
			              dummyList.add(new Double(-5));
						}
						addNewMeasure(key, dummyList);
						}else {
						 
						 // Entry 0 is passed on as read, so only entries 1 to 9 of the previous
						 // list are needed.
						 ArrayList cpList = (ArrayList) curHash.get(key);
						 cd1 = ((Double)cpList.get(0)).doubleValue();
						 cd2 = ((Double)cpList.get(1)).doubleValue();
						 cd3 = ((Double)cpList.get(2)).doubleValue();
						 cd4 = ((Double)cpList.get(3)).doubleValue();
						 cd5 = ((Double)cpList.get(4)).doubleValue();
						 cd6 = ((Double)cpList.get(5)).doubleValue();
						 cd7 = ((Double)cpList.get(6)).doubleValue();
						 cd8 = ((Double)cpList.get(7)).doubleValue();
						 cd9 = ((Double)cpList.get(8)).doubleValue();
						 cd10 = ((Double)cpList.get(9)).doubleValue();
						 	
						
						ArrayList pre = (ArrayList) preHash.get(key);
						pd2 = ((Double)pre.get(1)).doubleValue();
						pd3 = ((Double)pre.get(2)).doubleValue();
						pd4 = ((Double)pre.get(3)).doubleValue();
						pd5 = ((Double)pre.get(4)).doubleValue();
						pd6 = ((Double)pre.get(5)).doubleValue();
						pd7 = ((Double)pre.get(6)).doubleValue();
						pd8 = ((Double)pre.get(7)).doubleValue();
						pd9 = ((Double)pre.get(8)).doubleValue();
						pd10 = ((Double)pre.get(9)).doubleValue();
						
						
						// Byte counters: the delta is scaled to MB and divided by
						// timeSinceLastTest, e.g. 10485760 bytes over 60 gives 10/60, about 0.167.
						double i1 = cd2 - pd2;
						value1 = (i1 < 0) ? -5 : (i1/BYTES_TO_MB);
						value1 = value1 / timeSinceLastTest;
						
						double i2 = cd3 - pd3;
						value2 = (i2 < 0) ? -5 : (i2/BYTES_TO_MB);
						value2 = value2 / timeSinceLastTest;
						
						
						// Count-style counters are not scaled: a non-negative delta is divided by
						// timeSinceLastTest, e.g. 300 over 60 gives 5, while a decrease yields -5.
						double i3 = cd4 - pd4;
						value3 = (i3 < 0) ? -5 : (i3 / timeSinceLastTest);
						
						
						double i4 = cd5 - pd5;
						value4 = (i4 < 0) ? -5 : (i4 / timeSinceLastTest);
						
						
						double i5 = cd6 - pd6;
						value5 = (i5 < 0) ? -5 : (i5/BYTES_TO_MB);
						value5 = value5 / timeSinceLastTest;
						
						
						double i6 = cd7 - pd7;
						value6 = (i6 < 0) ? -5 : (i6/BYTES_TO_MB);
						value6 = value6 / timeSinceLastTest;
						
						
						double i7 = cd8 - pd8;
						value7 = (i7 < 0) ? -5 : (i7 / timeSinceLastTest);
						
						
						
						double i8 = cd9 - pd9;
						value8 = (i8 < 0) ? -5 : (i8 / timeSinceLastTest);
						
						
						double i9 = cd10 - pd10;
						value9 = (i9 < 0) ? -5 : (i9 / timeSinceLastTest);
						
						// Percentage of value9 relative to value7, e.g. 5 and 20 give 25; stays -5
						// unless both are positive, which also keeps a zero divisor out.
						value11 = -5;
						
						if (value9 > 0  && value7 > 0) {
							value11 = value9/value7 * 100;
						}
						
						
						// Eleven entries, matching the measure count: the raw first column, nine
						// rates and the percentage.
						ArrayList resultList = new ArrayList();
					    resultList.add(new Double(cd1));
						resultList.add(new Double(value1));
						resultList.add(new Double(value2));
						resultList.add(new Double(value3));
						resultList.add(new Double(value4));
						resultList.add(new Double(value5));
						resultList.add(new Double(value6));
						resultList.add(new Double(value7));
						resultList.add(new Double(value8));
						resultList.add(new Double(value9));
						resultList.add(new Double(value11));
               
						addNewMeasure(key, resultList);
						 
						 
					   }
						
					 } 
					// Swapping the tables is what lets the next call compute rates against this
					// poll.
					preHash = curHash;
					curHash = new Hashtable();
				  }
				
		} catch (Exception e) {
			// Any failure, such as a null name or a failed cast, abandons the rest of the pass,
			// and the table swap is then skipped.
			logToErrorFile("Error :", entity + "error occured in computeMeasure", e.toString());
			e.printStackTrace();
	}
	 }

	/**
	 * Returns -5 for null, blank or unparsable text, otherwise the parsed number, e.g. "42" gives
	 * 42.0.
	 */
	private double getValue(String value){
		 double d = -5;
		 try{
			 if(  value != null && value.trim().length() > 0  )
			   {
			     	d = Double.parseDouble(value);
			        return d;
			   }
		  }catch(Exception e) {
			  e.printStackTrace();
		  }	 
			   return d;
	   }
	


	/**
	 * Calls runSnmpCmdForOid for the column, then pairs lhs[x] with rhs[x] from the inherited
	 * arrays, skipping keys that begin with a dot. A failed call returns an empty table, and a
	 * null value makes the Hashtable put throw, so the table comes back with only the entries
	 * stored before it.
	 */
	public Hashtable getMeasure(String oid) {
		boolean isSuccess = runSnmpCmdForOid(oid);

		String ifDescr = "";
		String value = "";
		Hashtable hs = new Hashtable();

		try {
			if (isSuccess) {
				for (int x = 0; x < lhs.length; x++) {

					if (!lhs[x].startsWith(".")) {

						hs.put(lhs[x], rhs[x]);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error :", entity + "error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hs;
	}

	

}
