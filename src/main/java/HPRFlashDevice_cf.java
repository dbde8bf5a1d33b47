/*
 * Walks five SNMP columns that share row keys and reports one configuration row per entry of the
 * first column, labelled by that entry's value. The total-space value is divided by 1024 squared
 * and the last column's value is turned into "yes" or "no" before the row is added; the other two
 * values pass through as text. getMeasures turns each walk into a table from key to value, with
 * "-" for empty values. The SNMP settings are filled in the constructor before any request.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRFlashDevice_cf extends EgSnmpGenericTest {
	boolean isFirst=true;
	public HPRFlashDevice_cf(String args[]) {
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
			
			Hashtable nameTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.4");
			Hashtable totalSpaceTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.2");
			Hashtable dynamicTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.5");
			Hashtable floatTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.6");
			Hashtable sizeTable=getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.2.1.9");

			// An empty name table means nothing to report, so the call returns after the one-time
			// info log.
			if(nameTable==null || nameTable. size()==0)
			{
				if(isFirst){
					logToErrorFile("Info :","HPRFlashDevice_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}

			Enumeration enumKey = nameTable.keys();

			while(enumKey.hasMoreElements()){
					String indexNo = (String)enumKey.nextElement();
					String partioName=(String) nameTable.get(indexNo); 
					String partionSpace=(String) totalSpaceTable.get(indexNo);
					String partionDynamic=(String) dynamicTable.get(indexNo);
					String partionFloat=(String) floatTable.get(indexNo);
					String partionSize=(String) sizeTable.get(indexNo);
					
					// "-" marks a missing value and is kept as is, since parsing it would throw;
					// for example "2097152" / 1048576 gives 2.0, reported as "2.0".
					if(!"-".equals(partionSpace)){
					double totPartionSize = Double.parseDouble(partionSpace) / (Math.pow(1024, 2));
					double partionSizeInMb=totPartionSize;
					partionSpace = String.valueOf(partionSizeInMb);
					}
					
					String partionIsAble="-";
					// Only a value of exactly 1 gives "yes"; 2 or 0 gives "no", and "-" leaves the
					// default "-".
					if(!"-".equals(partionSize)){
					double tmpNo=Double.parseDouble(partionSize);
					if(tmpNo==1)
						partionIsAble="yes";
					else
						partionIsAble="no";
					}
	
	
					// Four values go into the row in this order; the name is the row label, not a
					// value.
					ArrayList measureList = new ArrayList();
		
					measureList.add(partionSpace);
					measureList.add(partionDynamic);
					measureList.add(partionFloat);
					measureList.add(partionIsAble);
					addNewMeasure(partioName,measureList);

			}
		} catch (Exception e) {
			logToErrorFile("Error :","HPRFlashDevice_cf error occured in getMeasure for targetHost:",e.toString());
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
					// Empty values become "-", the marker computeMeasures checks before parsing;
					// null values also take this branch because Hashtable rejects null values.
					if(value != null && value.length()>0)
						ht.put(key,value);
					else
						ht.put(key,				"-");
				}
				return ht;
			}
		}catch(Exception e){
			logToErrorFile("Error :","HPRFlashDevice_cf error occured in getMeasure for targetHost:",e.toString());
			e.printStackTrace();
		}
		
		return ht;
			
	}

	

	public static void main(String args[]) {
		HPRFlashDevice_cf fDTest = new HPRFlashDevice_cf(args);
		fDTest.computeMeasures(new Hashtable());
		
	}
}
