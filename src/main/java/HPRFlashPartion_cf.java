/*
 * Walks five SNMP columns that share row keys and reports one configuration row per entry of the
 * first column, labelled by that entry's value. Two of the size values go through convertMB, the
 * status code goes through getStatus, and the free-space value is passed on as raw text.
 * getMeasures turns each walk into a table from key to value with "-" for empty values, the marker
 * that convertMB and getStatus check for. The constructor fills the SNMP settings before any
 * request.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRFlashPartion_cf extends EgSnmpGenericTest {
	boolean isFirst=true;
	public HPRFlashPartion_cf(String args[]) {
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}


	public void computeMeasures(Hashtable params) {
		try {
			
			Hashtable nameTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.10");
			Hashtable totalSpaceTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.4");
			Hashtable usedSpaceTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.5");
			Hashtable freeSpaceTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.6");
			Hashtable statusTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.4.1.1.8");

			// An empty name table ends the call with nothing reported, logging the info message
			// only on the first such call.
			if(nameTable==null || nameTable. size()==0)
			{
				if(isFirst){
					logToErrorFile("Info :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}

			Enumeration enumKey = nameTable.keys();

			while(enumKey.hasMoreElements()){
					String indexNo = (String)enumKey.nextElement();
					String partioName=(String) nameTable.get(indexNo); 
					String partionSpace=(String) totalSpaceTable.get(indexNo);
					String partionDynamic=(String) usedSpaceTable.get(indexNo);
					String partionFloat=(String) freeSpaceTable.get(indexNo);
					String status=(String) statusTable.get(indexNo);

					// For example "1048576" becomes 1.0 and "-" becomes -5.0, reported as the
					// strings "1.0" and "-5.0".
					double totPartionSize=convertMB(partionSpace);
					String partionSizeInMb=String.valueOf(totPartionSize);

					double createdPartionSize=convertMB(partionDynamic);
					String CreatedPartionSizeInMb=String.valueOf(createdPartionSize);
					
					String flagStatus=getStatus(status);
					
	
					ArrayList measureList = new ArrayList();
		
					measureList.add(partionSizeInMb);
					measureList.add(CreatedPartionSizeInMb);
					// This value is not converted, so it stays in the device's raw units or "-".
					measureList.add(partionFloat);
					measureList.add(flagStatus);
					addNewMeasure(partioName,measureList);

			}
		} catch (Exception e) {
			logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
			e.printStackTrace();
		}
	
	}

	
	public Hashtable getMeasures(String oid){
		boolean retStatus = runSnmpCmdForOid(oid);
		Hashtable ht = new Hashtable();
		String key="";
		String value="";
		try{
			if(retStatus){
				for(int i = 0;i<lhs.length;i++){
					key = lhs[i];
					value = rhs[i];
					if(value != null && value.length()>0)
						ht.put(key,value);
					else
						ht.put(key,				"-");
				}
				return ht;
			}
		}catch(Exception e){
			logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
			e.printStackTrace();
		}
		
		return ht;
			
	}

	/**
	 * Returns -5 for the "-" marker, otherwise the number divided by 1048576; a null argument, as
	 * from a key missing in a table, throws here and ends computeMeasures through its catch.
	 */
	public double convertMB(String convMb)
	{
		double convSize=0;
		double convSizeMB=0;
		if(convMb.trim().equals("-"))
			convSizeMB= -5;
		else
		{
			convSize=Double.parseDouble(convMb);
			convSizeMB=(convSize / (Math.pow(1024, 2)));
		}
		return convSizeMB;
	}

	/**
	 * Maps code 1, 2 or 3 to its text (for example "3" gives "Read write"), null or "-" to "-",
	 * and any other integer to an empty string; non-numeric text throws NumberFormatException.
	 */
	public String getStatus(String s)
	{
		if(s==null || s.trim().equals("-"))
			return "-";
		int flag=Integer.parseInt(s.trim());
		String sysStatus="";
		switch (flag) {
			case 1 :
					sysStatus="Read only";
				break;

			
			case 2 :
					sysStatus="Run from flash";
				break;
				

			case 3 :
					sysStatus="Read write";
				break;
		}
		return sysStatus;
	}
	

	public static void main(String args[]) {
		HPRFlashPartion_cf fDTest = new HPRFlashPartion_cf(args);
		fDTest.computeMeasures(new Hashtable());
		
	}
}
