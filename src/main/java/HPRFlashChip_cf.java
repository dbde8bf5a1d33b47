/*
 * Walks six SNMP columns that share row keys and reports one configuration row per entry of the
 * first column, labelled by that entry's value and carrying the other five values as text in a
 * fixed order. getMeasures turns one walk into a table from returned key to value. The constructor
 * sets the configuration flag and fills the SNMP port, version and community fields before
 * computeMeasures issues any request.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRFlashChip_cf extends EgSnmpGenericTest {
	/**
	 * Keeps the empty-name info message to one log entry per object.
	 */
	boolean isFirst=true;
	public HPRFlashChip_cf(String args[]) {
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}


	public void computeMeasures(Hashtable params) {
		try {
			
			Hashtable nameTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.3");
			Hashtable descTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.2");
			Hashtable statusTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.4");
			Hashtable vendorTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.6");
			Hashtable deviceTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.5");
			Hashtable locationTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.7");

			// With no names there are no rows to report, so the call returns without adding
			// anything.
			if(nameTable==null || nameTable. size()==0)
			{
				if(isFirst){
					logToErrorFile("Info :","HPRFlashChip_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}

			Enumeration enumKey = nameTable.keys();

			// Each row's values are fetched with the name table's key; a key missing from another
			// table puts null at that position in the list.
			while(enumKey.hasMoreElements()){
					String indexNo = (String)enumKey.nextElement();
					String partioName=(String) nameTable.get(indexNo); 
					String partionDesc=(String) descTable.get(indexNo);
					String partionFileSys=(String) statusTable.get(indexNo);
					String partionTotSize=(String) vendorTable.get(indexNo);
					String partionUseSize=(String) deviceTable.get(indexNo);
					String partionAvlSize=(String) locationTable.get(indexNo);
	

	
					ArrayList measureList = new ArrayList();
					measureList.add(partionDesc);
					measureList.add(partionFileSys);
					measureList.add(partionTotSize);
					measureList.add(partionUseSize);
					measureList.add(partionAvlSize);
					addNewMeasure(partioName,measureList);

			}
		} catch (Exception e) {
			logToErrorFile("Error :","HPRFlashChip_cf error occured in getMeasure for targetHost:",e.toString());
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
					// Empty values are stored as "-", and null values must also go through this
					// branch because Hashtable rejects null values.
					if(value != null && value.length()>0)
						ht.put(key,value);
					else
						ht.put(key,				"-");
				}
				return ht;
			}
		}catch(Exception e){
			logToErrorFile("Error :","HPRFlashChip_cf error occured in getMeasure for targetHost:",e.toString());
			e.printStackTrace();
		}
		
		return ht;
			
	}

	

	public static void main(String args[]) {
		HPRFlashChip_cf fDTest = new HPRFlashChip_cf(args);
		fDTest.computeMeasures(new Hashtable());
		
	}
}
