/*
 * Reads two columns of an SNMP table that share row keys and reports one value per row, named
 * "Stack-Unit " plus the first column's value. getMeasure maps each raw lhs entry to its rhs
 * entry. computeMeasures walks the first map, looks up the same key in the second, and parses that
 * value as the single measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwStatusTest  
  extends EgSnmpGenericTest {
	
  boolean isFirst = true;

  public DellSwStatusTest(String[] args) {
    super(args);
    setMeasureCount (1);
    
    snmpPortNo  = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community   = getValueForParam("snmpCommunity");

    isDynamicInfoTest = true;

  }
    
    public void computeMeasures(Hashtable params) {
	try{
		String oid1=".1.3.6.1.4.1.6027.3.19.1.2.1.1.15";
		String oid2=".1.3.6.1.4.1.6027.3.19.1.2.1.1.8";
		Hashtable unitTable = getMeasure(oid1);
		Hashtable statusTable=getMeasure(oid2);
		String unitIndex="";
		String unit="";
	    String status="";
		if (unitTable !=null && unitTable.size() !=0)	{
		Enumeration ids = unitTable.keys(); 
		while (ids.hasMoreElements()) {
            unitIndex =(String)ids.nextElement();
			unit =(String)unitTable.get(unitIndex);
			status =(String)statusTable.get(unitIndex);
			// A missing or blank status becomes -5, while a non-numeric one makes new Double
			// throw, and the catch below then ends the remaining rows.
			if (status==null || status.trim().length() ==0){
			status="-5";
			}
			ArrayList temp =new ArrayList();
			// For example a unit value of "2" gives the name "Stack-Unit 2".
			String unitDes="Stack-Unit "+unit;
			temp.add(new Double(status));
			addNewMeasure(unitDes,temp);
			}
		}else{
				if(isFirst){ 
				logToErrorFile("Info :","DellSwStatusTest error occured in getMeasure for targetHost:",targetHost);
			isFirst = false;
			}
		}				
	}catch (Exception ex){
		ex.printStackTrace();
	}
}
	
	public Hashtable getMeasure(String oid) {
		boolean isCommandExecuted = runSnmpCmdForOid(oid);
		String command = "";
		String errorMsg = "";
		Hashtable myh = new Hashtable();
		try {
			if (isCommandExecuted) {
				// Entries are neither trimmed nor filtered; a null entry makes Hashtable.put
				// throw, and the catch then returns only the rows stored so far.
				for (int i=0;i<lhs.length;i++) {
					String lhsStr = lhs[i];
                    String rhsStr = rhs[i];
					myh.put(lhsStr, rhsStr);
				
					}
			}
		} catch (Exception e) {
			logToErrorFile("Error:","DellSwStatusTest error occured in getMeasure",e.toString());
				e.printStackTrace();
		}
		return myh;
	}
	
	 public static void main(String[] args) {
		new DellSwStatusTest(args).computeMeasures(new Hashtable());
    }
}
