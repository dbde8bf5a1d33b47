/*
 * Reports color and status for each LED in a chassis SNMP table. computeMeasures walks the name,
 * color and status columns separately through getMeasures, which returns each column as a map from
 * row index to value, then joins the three maps on row index and emits one two-value measure per
 * LED, named by its name column.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeChasLEDTest extends EgSnmpGenericTest {
    
    public HBladeChasLEDTest(String[] args) {
        super(args);
        // SNMP port, version and community come from the test parameters before any walk is made.
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
        String oidNonInfo = "";
        String ledname   = "";
        String ledColor  = "";
         Hashtable ledNames = getMeasures(".1.3.6.1.4.1.116.5.52.1.1.4.8.1.2");
        Hashtable ledColors = getMeasures(".1.3.6.1.4.1.116.5.52.1.1.4.8.1.3");
        Hashtable ledStatus1=getMeasures(".1.3.6.1.4.1.116.5.52.1.1.4.8.1.4");
      
        // Nothing is reported when the name walk fails or returns no rows, even if the other
        // columns have data.
        if(ledNames!=null && ledNames.size()>0){
            System.err.println("crossing ledname loop");
        Enumeration enu1=ledNames.keys();
        while(enu1.hasMoreElements())
		{
                    ArrayList measureList = new ArrayList();
                 	String index      =(String)enu1.nextElement();
                        String ledName = (String)ledNames.get(index);
                        String ledColor1=(String)ledColors.get(index);
                        String ledstatus =(String)ledStatus1.get(index);
            
            // Status "5" is reported as 0, and an LED missing from the color or status walk is
            // reported as -5.
            if(ledstatus!=null && ledstatus.equalsIgnoreCase("5")){
			   	 ledstatus="0";
            }
            if(ledColor1==null){
                ledColor1="-5";
            }
            if(ledstatus==null){
                ledstatus="-5";
            }
            // new Double(String) throws on non-numeric text, which ends the run for the LEDs not
            // yet reported.
            measureList.add(new Double(ledColor1));
            measureList.add(new Double(ledstatus));
            
            System.out.println("[HBladeChasLEDTest]:Non Info====================>" + measureList);
            addNewMeasure(ledName, measureList);
        }
      }
      
    }
    
    /**
     * Walks sOid and maps each left side to its right side, skipping entries whose left side
     * starts with "."; it never returns null, so a failed walk or a logged exception gives an
     * empty or partial map.
     */
    public Hashtable getMeasures(String sOid){
        
        boolean res = runSnmpCmdForOid(sOid);
        Hashtable ht = new Hashtable();
        String sLhs = "";
        String sRhs = "";
        try {
        	
        	if (res) {
                for (int k = 0; k < lhs.length; k++) {
                    sLhs = lhs[k];
                    sRhs = rhs[k];
                    if (sLhs.startsWith(".")) {
                        continue;
                    } else {
                        ht.put(sLhs, sRhs);
                    }
                }

            } 
        }
        catch(Exception e) {
            logToErrorFile("Error :", "HitachiChasStatTest_ex error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        
        return ht;
    }

    
	
    
    public static void main(String[] args) {
        
    }    
    
}
