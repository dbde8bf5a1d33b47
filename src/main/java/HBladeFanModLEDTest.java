/*
 * Reports status and color for each LED on each fan module over SNMP. computeMeasures reads the
 * module count through getMeasure and, for module numbers 1 up to that count, walks that module's
 * LED name, status and color columns through getMeasures. The three maps are joined on row index
 * into one two-value measure per LED, named from the module number and the LED name.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeFanModLEDTest extends EgSnmpGenericTest {
    
    public HBladeFanModLEDTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
    }
    
    public void computeMeasures(Hashtable params) 
    {
        
        
        // When the count cannot be read it is -5 and no module is visited.
        double modCount = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.4.0");
        ArrayList measureList = new ArrayList();
        for (int i = 1; i <=modCount; i++) 
        {
            
            // LED name, status and color table oids of this fan module
            Hashtable FanLed = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i +".4.6.1.2");
            Hashtable FanLedStatus = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i +".4.6.1.3");
            Hashtable FanLedColor = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i +".4.6.1.4");
            String a="";
            System.out.println("ledName::"+FanLed);
            System.out.println("ledStatus::"+FanLedStatus);
            System.out.println("ledColor::"+FanLedColor);
            // A module whose name walk returns nothing adds no measures, whatever the status and
            // color walks held.
            if(FanLed!=null && FanLed.size()>0){
                Enumeration enu1=FanLed.keys();
                while(enu1.hasMoreElements())
                {
                    String  zoneId      =(String)enu1.nextElement();
                    String  ledName  =(String)FanLed.get(zoneId);
                    String  ledStatus   =(String)FanLedStatus.get(zoneId);
                    String  ledColor   =(String)FanLedColor.get(zoneId);
                    // Missing values become -5 before the "5" test below, so only a color actually
                    // reported as 5 is turned into 0.
                    if(ledStatus==null||ledStatus.length()==0){
                        ledStatus ="-5";
                    }
                    if(ledColor==null||ledColor.length()==0){
                        ledColor ="-5";
                    }
                    
                    if(ledColor !=null && ledColor.equalsIgnoreCase("5")){
                        ledColor ="0";
                    }
                    measureList = new ArrayList();
                    
                    // Status comes first and color second in each measure.
                    measureList.add(new Double(ledStatus ));
                    measureList.add(new Double(ledColor ));
                    // E.g. module 1 with LED name "Power" gives "Fan Module -1_Power".
                    String s = "Fan Module -"+i +"_"+ledName;
                    System.out.println("info :"+s+ " measureList::"+measureList);
                    addNewMeasure(s, measureList);
                }
            }
            
            
            
            
        }
        
    }
    
    
    
    /**
     * Gives the number from the walk's last row, each row overwriting the one before; -5 when the
     * walk fails, is empty or that last row does not parse.
     */
    public double getMeasure(String sOid) {
        
        boolean res = runSnmpCmdForOid(sOid);
        String status = "";
        double sTemp = -5;
        if (res) {
           
            for (int k = 0; k < lhs.length; k++) {
              
                String sRhs = rhs[k];
                try { 
                    sTemp = Double.parseDouble(sRhs);
                } catch (Exception ex) {
                    sTemp = -5;
                    ex.printStackTrace();
                }
            }
        
        } else {
            
            return sTemp;
        }
        return sTemp;
    }
    /**
     * Builds a left-side to right-side map from the walk, skipping left sides that start with ".";
     * errors are logged and leave the map empty or partial rather than null.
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
    
    
    
    /**
     * Runs one poll with a test built from the command-line arguments.
     */
    public static void main(String[] args) {
        
        String str1[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort",
        "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
        HBladeFanModLEDTest ht = new HBladeFanModLEDTest(args);
        ht.computeMeasures(new Hashtable());
        
        
        
    }
    
}
