/*
 * Reads several SNMP table columns about controllers and reports one measure for each controller
 * row. Each column is fetched into its own table keyed by row index. The loop walks the indexes of
 * the vendor column and looks up the same index in every other table. Rows missing a required
 * value are skipped, and each remaining row becomes eight numbers stored under the controller
 * name.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellHwArrCtlTest extends EgSnmpGenericTest {

	public  DellHwArrCtlTest(String[] args) 
	{
		super(args);
		snmpPortNo =  getValueForParam("snmpPort"); 
		snmpVersion = getValueForParam("snmpVersion");
		community   = getValueForParam("snmpCommunity"); 
		// Matches the eight values added for each row in computeMeasures.
		setMeasureCount(8);
		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable params)
	{
				
		Hashtable controllerNameData 	= getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.2");
		Hashtable arrayvendorData 	= getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.4");
		Hashtable arraynameData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.5");
		Hashtable arrayspeakerData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.7");
		Hashtable arraystatData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.9");
		Hashtable driverevData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.11");
		Hashtable arraybioslevData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.12");
		Hashtable addcontData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.15");
		Hashtable nameData 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.38");
		// Only indexes found in the vendor column are reported; an index that appears only in
		// other columns is never visited.
		Enumeration enumVar = arrayvendorData.keys();
		String   indexKey = "";
		String   name = "" , vendor  = "", arrayname = "" , speaker = "", arraystat = "" , driverev = "" ,arraybioslev = "" ,addcontrol = "" ,operationState  = "" ;
		while(enumVar.hasMoreElements()){	
			ArrayList strList = new ArrayList();
			indexKey     = (String)enumVar.nextElement();
			name = (String)controllerNameData.get(indexKey);
			vendor=(String)arrayvendorData.get(indexKey);
			arrayname=(String)arraynameData.get(indexKey);
			speaker=(String)arrayspeakerData.get(indexKey);
			arraystat=(String)arraystatData.get(indexKey);
			driverev=(String)driverevData.get(indexKey);
			arraybioslev=(String)arraybioslevData.get(indexKey);
			addcontrol=(String)addcontData.get(indexKey);
			operationState=(String)nameData.get(indexKey);					
			// The .15 column is not part of this check because a missing value there is set to 0
			// below.
			if(name==null || arrayname==null || speaker==null || arraystat==null || driverev==null || arraybioslev==null || operationState==null){
				continue;
			}
			// Codes 2, 4 and 6 become 20, 30 and 10; any other code is used as its own number, for
			// example "3" becomes 3.0.
			if(arrayname.trim().equalsIgnoreCase("2")){
				arrayname="20";
			}else if (arrayname.trim().equalsIgnoreCase("4")){
				arrayname="30";
			}else if (arrayname.trim().equalsIgnoreCase("6")){
				arrayname="10";
			}
			// The order of these adds fixes each measure's position and must stay in step with
			// setMeasureCount(8).
			strList.add(new Double(vendor));
			strList.add(new Double(arrayname));
			strList.add(new Double(speaker));
			strList.add(new Double(arraystat));
			strList.add(new Double(driverev));
			strList.add(new Double(arraybioslev));
			if(addcontrol==null || addcontrol.length()==0||addcontrol.equalsIgnoreCase("NULL")) 
			  strList.add(new Double(0));
			else
			  strList.add(new Double(addcontrol));
			strList.add(new Double(operationState));

			System.out.println("[DellHwArrayControlTest]info====>"+controllerNameData+"  measure====>"+strList);
			addNewMeasure(name,strList);	
		}
	}
	/** generic method to get all the values of an SNMP OID, keyed by index */
	public Hashtable getMeasure(String oid)
	{
		// Copies the index/value pairs left in lhs and rhs by this run into a table, pairing them
		// by position. A failed run gives an empty table, so every lookup for that column returns
		// null.
		boolean executeSuccess  =   runSnmpCmdForOid(oid);
		Hashtable measure = new Hashtable();
		String currentIndex 	= "" , measureString ="" ;
		if(executeSuccess){
			for(int cnt=0; cnt < lhs.length; cnt++){
				measure.put(lhs[cnt],rhs[cnt]);
			}
			return measure;
		}
		return measure;
	}

	public static void main(String args[]){
		String str[]= {
			"-host","192.168.8.49","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		// Builds the test from the command-line arguments and runs one pass, printing each row to
		// standard output.
		DellHwArrCtlTest t = new DellHwArrCtlTest(args);
		Hashtable params = new Hashtable();
		t.computeMeasures(params);
	}
}
