/*
 * Reads one SNMP scalar holding a byte count and reports it as a single measure in megabytes.
 * computeMeasures calls getMeasure, which returns the rhs of the last returned pair, or "" if the
 * SNMP command fails. An empty or blank result adds no measure for that run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class DTMemUsageTest  extends EgSnmpGenericTest {
	public DTMemUsageTest(String[] args){

		super(args);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");                                                                                   
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// One measure, matching the one-element list passed to addNewMeasure.
		setMeasureCount(1);
		String strD = getValueForParam("debug");
		if(strD == null) {
			debug = false;
		}
		if( (strD != null) && ((strD.equalsIgnoreCase("true")) || (strD.equalsIgnoreCase("yes")))){
			debug = true;
		}


	}


	/***
	 * do calculation and add measures
	 */

	public void computeMeasures(Hashtable params) {

		String oid = ".1.3.6.1.4.1.2592.3.2.2";
		String mem_in_bytes = getMeasure(oid);
		if (debug) System.out.println("[DTMemoryTest] Allocated Memory in Bytes =======> "+mem_in_bytes);

		// converting the value of memory to MB 

		double mem_in_mb = 0.0;
		// 1024 × 1024, so 52428800 bytes gives 50.0 MB.
		double mb_to_byte_hex_val = 1048576.0;

		if (mem_in_bytes == null || mem_in_bytes.trim().length() == 0) {
			if (debug) System.out.println("[DTMemUsageTest] No value returned for "+oid);
			return;
		}
		// Text that is not numeric throws NumberFormatException here, and no measure is added.
		mem_in_mb = Double.parseDouble(mem_in_bytes.trim())/mb_to_byte_hex_val;

		if (debug) System.out.println("[DTMemUsageTest] Memory in MB "+mem_in_mb);

		ArrayList mem_list = new ArrayList();
		mem_list.add(new Double(mem_in_mb));

		if (debug) System.out.println("[DTMemUsageTest]:Measure List Values =================>"+mem_list);
		addNewMeasure(mem_list);
	}



	/**
	 * getMeasure
	 */
	public String getMeasure(String oid) {
		boolean success = false;
		String table = "";
		String table_value = "";

		// Only the last lhs/rhs pair survives the loop, so a multi-row reply is reduced to its
		// final value.
		success = runSnmpCmdForOid(oid);
		if(success) {

			// the value of the last returned row is used
			for( int i=0; i<lhs.length;i++)
			{

				table = lhs[i];
				table_value = rhs[i];

			}
			return  table_value;
		}
		return table_value;
	}



	public static void main(String args[]){

		String mem[] = { "-host","192.168.8.30", "-port", "NULL","-snmpPort","161",  "-snmpversion", "v1","-snmpCommunity","public"};

		Hashtable params = new Hashtable();

		DTMemUsageTest dt = new DTMemUsageTest(mem);

		dt.computeMeasures(params);
	}

}
