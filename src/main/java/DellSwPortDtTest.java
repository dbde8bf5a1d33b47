/*
 * Collects several readings for each row of an SNMP table and reports them as one measure set per
 * row, named by a separately fetched string. computeMeasures first builds a value-to-index map
 * with getMeasure and passes its indexes to getMeasure1, which fetches one name per index. It then
 * reads five more columns with getMeasures, each keyed by the trimmed index. For each row it
 * converts the five values with getDouble, where a missing value becomes -5, and hands the list to
 * addNewMeasure under the row's name. Every reader calls runSnmpCmdForOid and then reads the
 * inherited lhs and rhs arrays pairwise, so each read must follow its own call.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwPortDtTest  
  extends EgSnmpGenericTest {
	
  /**
   * Set to false after the first empty index table, so the info line is logged at most once per
   * instance.
   */
  boolean isFirst = true;

  public DellSwPortDtTest(String[] args) {
    super(args);
    setMeasureCount (5);
    
    snmpPortNo  = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community   = getValueForParam("snmpCommunity");

    isDynamicInfoTest = true;

  }
    
    public void computeMeasures(Hashtable params) {
	try{
		String oid=".1.3.6.1.4.1.6027.3.19.1.2.4.1.5";
		Hashtable fanTable = getMeasure(oid);
		Hashtable nameTable =getMeasure1(fanTable); 
		String fanIndex="";
		String fanName="";
		String rpm="";
		String ratePWM="";
		String fanConsum="";
		String targRPM="";
		String fanDes="";
		Hashtable rpmTable = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.3");
		Hashtable ratePWMTable = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.4");
		Hashtable TargRPMTable = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.6");
		Hashtable FanDesTable = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.8");
		Hashtable FanConsumTable = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.7");
		// A missing or empty index table skips every measure for this run and only logs.
		if (fanTable !=null && fanTable.size() !=0)	{
		Enumeration fans = fanTable.keys(); 
		while (fans.hasMoreElements()) {
            // The enumerated key is a column value, and the index stored under it is the key used
            // for nameTable and the five column tables; Hashtable enumeration order is
            // unspecified, so rows are reported in no fixed order.
            fanIndex =(String)fans.nextElement();
			fanIndex =(String)fanTable.get(fanIndex);
			fanName =(String)nameTable.get(fanIndex);
			rpm = (String)rpmTable.get(fanIndex);
			ratePWM = (String)ratePWMTable.get(fanIndex);
			targRPM =(String)TargRPMTable.get(fanIndex);
			fanDes =(String)FanDesTable.get(fanIndex);
			fanConsum =(String)FanConsumTable.get(fanIndex);
		double rpmAvg =getDouble(rpm);
		double ratePWMAvg =getDouble(ratePWM);
		double targRPMAvg =getDouble(targRPM);
		double fanDesAvg =getDouble(fanDes);
		double fanConsumAvg =getDouble(fanConsum);
		// The five adds run in the order rpm, PWM, target, then the columns read at .8 and .7, and
		// this is the order addNewMeasure receives, so reordering them shifts every measure.
		ArrayList temp =new ArrayList();
        temp.add(new Double(rpmAvg));  
		temp.add(new Double(ratePWMAvg));
		temp.add(new Double(targRPMAvg));
		temp.add(new Double(fanDesAvg));
		temp.add(new Double(fanConsumAvg));
		addNewMeasure(fanName,temp);
		
			}
		}else {
			if(isFirst){ 
				logToErrorFile("Info :","DellSwPortDtTest error occured in getMeasure for targetHost:",targetHost);
			isFirst = false;
			}
		}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public Hashtable getMeasures(String oid) {
		boolean isCommandExecuted = runSnmpCmdForOid(oid);
		String command = "";
		String errorMsg = "";
		Hashtable myh = new Hashtable();
		try {
			if (isCommandExecuted) {
				for (int i=0;i<lhs.length;i++) {
					String lhsStr = lhs[i];
                    String rhsStr = rhs[i];
                    	// Rows with a null or empty index are dropped, and duplicate trimmed
                    	// indexes keep the value of the last row read.
                    	if(lhsStr != null && lhsStr.length() > 0){
								
								lhsStr = lhsStr.trim();
								myh.put(lhsStr, rhsStr);
							}
						}
			}
		} catch (Exception e) {
			logToErrorFile("Error:","DellSwPortDtTest error occured in getMeasures",e.toString());
				e.printStackTrace();
		}
		return myh;
	}
	
	// maps each value to its (trimmed) index
	public Hashtable getMeasure(String oid) {
		boolean isCommandExecuted = runSnmpCmdForOid(oid);
		Hashtable myh = new Hashtable();
		try {
			if (isCommandExecuted) {
				for (int i=0;i<lhs.length;i++) {
                   // Keys are the values, so rows sharing a value collapse to one entry, the last
                   // one read; rows with an empty value are skipped, and both arrays are trimmed
                   // in place.
                   if(rhs[i] != null && rhs[i].length() > 0){
						rhs[i] = rhs[i].trim();
						lhs[i] = lhs[i].trim();
				myh.put(rhs[i], lhs[i]);
				}
			}
			}
		} catch (Exception e) {
			logToErrorFile("Error:","DellSwPortDtTest error occured in getMeasure",e.toString());
				e.printStackTrace();
		}
		return myh;
	}
	
	// looks up the interface description for every index in the given table
	public Hashtable getMeasure1(Hashtable fanTable) {
		 Hashtable nameTable =new Hashtable();
		 Enumeration keys = fanTable.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			 key =(String)fanTable.get(key);
				// The index is appended to the base OID, so index 5 gives .1.3.6.1.2.1.2.2.1.2.5;
				// the try sits inside the loop, so a failed lookup skips only that index.
				String oid=new StringBuffer().append(".1.3.6.1.2.1.2.2.1.2.").append(key).toString();
				boolean isCommandExecuted = runSnmpCmdForOid(oid);
				String command = "";
				try {
				if (isCommandExecuted) {
				// Every returned row writes to the same key, so the last row's value becomes the
				// name.
				for (int i=0;i<lhs.length;i++){
					nameTable.put(key,rhs[i]);
				}
			}
		}catch(Exception ex) {
					logToErrorFile("Error:","DellSwPortDtTest error occured in getMeasure1",ex.toString());
					ex.printStackTrace();
		}
	} 
	 return nameTable;
}

 public double getDouble (String val) {
       	double retVal = 0;
		// For example "1200" gives 1200.0, while null or "" gives -5; a non-numeric string throws
		// NumberFormatException to the caller.
		if (val !=null && val.length() > 0) {
			retVal = Double.parseDouble(val);
		} else {
			retVal = -5;
		}
		return retVal;
	}
	
	
	 public static void main(String[] args) {
		new DellSwPortDtTest(args).computeMeasures(new Hashtable());
    }
}
