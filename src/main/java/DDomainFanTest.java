import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DDomainFanTest extends EgSnmpGenericTest {
   /**
    * Cleared after the first empty-result log so the error file gets one entry per instance.
    */
   boolean isFirst = true;
  
    public DDomainFanTest(String[] args) {
        super(args);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }



    public void computeMeasures(Hashtable params) {
    	try {
    		String fanNameOid = ".1.3.6.1.4.1.19746.1.1.3.1.1.1.4";
    		String fanLevelOid = ".1.3.6.1.4.1.19746.1.1.3.1.1.1.5";
    		String fanPercentOid = ".1.3.6.1.4.1.19746.1.1.3.1.1.1.6";
    		
    		Hashtable summaryFanNametable = getMeasure(fanNameOid);
    		Hashtable summaryFanLeveltable = getMeasure(fanLevelOid);
    		Hashtable summaryFanPercenttable = getMeasure(fanPercentOid);
    		String fanName = "", fanLevel="", fanPercent="";
    		if(summaryFanNametable==null || summaryFanNametable.size()==0){
    			if (isFirst) {
    				logToErrorFile("Error :", "DDomainFanTest error occured in getMeasure for targetHost:", this.targetHost);
    				isFirst = false;
    			}
    			return;
    		}
    		
    		Enumeration fans = summaryFanNametable.keys();
    		while (fans.hasMoreElements())
    		{
				String key = (String) fans.nextElement();
				
				fanName = (String) summaryFanNametable.get(key);
				fanLevel = (String) summaryFanLeveltable.get(key);
				fanPercent = (String) summaryFanPercenttable.get(key);
				
				if(fanLevel==null || fanLevel.trim().length()==0){
					fanLevel = "-5";
				}
				
				if(fanPercent==null || fanPercent.trim().length()==0){
					fanPercent = "-5";
				}
				// level "2" is reported as 100
				if(fanLevel.equalsIgnoreCase("2")){
					fanLevel = "100";
				}
				
				ArrayList dynamicInfoList = new ArrayList();
				// Percent goes first and level second, the reverse of the order in which the
				// columns are queried; a non-numeric value throws and the catch ends the poll.
				dynamicInfoList.add(new Double(fanPercent));
				dynamicInfoList.add(new Double(fanLevel));
				
				addNewMeasure(fanName,dynamicInfoList);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }

    /**
     * Copies each lhs/rhs pair whose key does not start with "." into a new table; a failed query
     * returns an empty table, never null.
     */
    public Hashtable getMeasure(String oid) {
    	boolean isSuccess = false;
    	isSuccess = runSnmpCmdForOid(oid);
    	Hashtable testTable = new Hashtable();
    	String keyVal = "", valueVal = "";
    	try{
    		if (isSuccess) {
    			for (int oidi = 0; oidi < lhs.length; oidi++) {
    				if (!lhs[oidi].startsWith(".")) {
    					testTable.put(lhs[oidi], rhs[oidi]);
    				}
    			}
    		}
    	} catch(Exception e){
    		logToErrorFile("Error :", "DDomainFanTest error occured in getMeasure", e.toString());
        	e.printStackTrace();
    	}
    	return testTable;
    }

}
