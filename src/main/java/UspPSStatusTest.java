/*
 * Reads one status code per device entry over SNMP, reports it as a single measure named by the
 * entry, and keeps the raw code plus a message for the detailed-diagnosis class. The constructor
 * loads an ini file for message lookup. computeMeasures walks an index OID, then name and status
 * OIDs, and joins them by the returned OID key. freeTest runs first in each pass, so the two
 * public tables hold only that pass's results.
 */
import com.eg.*;
import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspPSStatusTest extends EgSnmpGenericTest {
	private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.6";
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;
	IniFile hitUspIni = null;
	
	public UspPSStatusTest (String[] args) {
		super(args);
		setMeasureCount(1);
		// Without a non-empty ini file hitUspIni stays null, and every message falls back to "-".
		File iniFile = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini") ;
		if (iniFile.exists() && iniFile.length() > 0) {
			hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini") ;
		}
		else {
			logToErrorFile("Error:" , "UspPSStatusTest.Constructor", "zenreRo/agent/config/eg_tests.ini file not found or empty");
		}
	}
	
	public void computeMeasures(Hashtable params) {
		Hashtable pairs = new Hashtable();
		Hashtable names = new Hashtable();
		Hashtable device = new Hashtable();
		freeTest();
		try {
			boolean status = runSnmpCmdForOid(indexOid);
			// The index results are copied into pairs before the name and status walks, since
			// those walks read lhs and rhs again.
			if ( status && lhs != null && lhs.length != 0) {
				for(int i=0 ; i<lhs.length ; i++) {
					pairs.put(lhs[i] , rhs[i]);
				}
				names = getStringFromSnmp(nameOid);
				device = getStringFromSnmp(deviceOid);				
				Enumeration nmKeys = pairs.keys();
				while(nmKeys.hasMoreElements()) {
					String oid =(String) nmKeys.nextElement();
					String nmValue = (String)pairs.get(oid);
					String ddName = (String)names.get(oid);
					// A key missing from the status table makes get return null and trim throw.
					// That exception, like a non-numeric code in parseInt, reaches the outer catch
					// and ends the loop for all remaining entries.
					String ddSts = ((String)device.get(oid)).trim();
					String errString = "HitachiUspSnmp:"+ddSts;
					String msgString = null;
					// errSts keeps the raw code: for a code of 3 the measure becomes 0, while the
					// diagnosis table still stores 3 and the message is looked up under
					// HitachiUspSnmp:3.
					String errSts = ddSts;
					// any status code above 1 is reported as 0
					if (Integer.parseInt(ddSts) > 1) {
						ddSts = "0";
					}
					try {
						if (hitUspIni != null) 
							msgString = hitUspIni.getValue("TestName_Measure_DD", errString);
						if(msgString == null) msgString = "-";	
					} catch(Exception e) {logToErrorFile("Error:" , "UspPSStatusTest.computeMeasures", e.toString());}
					ArrayList nmRow = new ArrayList();
					nmRow.add(new Double(ddSts));
					addNewMeasure(ddName, nmRow);
					ddDeviceSts.put(ddName,errSts);
					ddDeviceMsg.put(ddName,msgString);
				}
			}
		}catch(Exception exe)
		{
			logToErrorFile("Error:" , "UspPSStatusTest.computeMeasures", exe.toString());
		}
	}

	public void freeTest() {
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
	}
	
	/**
	 * Returns an empty table when the walk fails or yields nothing, and null when any value is
	 * null, which makes the caller's get throw.
	 */
	private Hashtable getStringFromSnmp(String oid) {
		Hashtable ddName = new Hashtable();
		if(runSnmpCmdForOid(oid) && lhs != null && lhs.length != 0) {
			for(int i = 0 ; i < lhs.length ; i++) {
				try {
					String value = rhs[i].trim();
					ddName.put(lhs[i],value);
				}catch(Exception exe){
					logToErrorFile("Error:" , "UspPSStatusTest.getStringFromSnmp",exe.toString());
					return null;
				}
			}
		}
		return ddName;
	}
	
	public static void main (String[] args) {
		new UspPSStatusTest (args).computeMeasures (new Hashtable());
	}
}
