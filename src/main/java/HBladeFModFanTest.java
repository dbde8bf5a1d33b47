/*
 * Reports the status of every fan in every fan module reachable over SNMP. computeMeasures reads
 * the module count through getMeasure, then for each module number from 1 up to that count builds
 * that module's table OIDs, walks the fan name and status columns through getMeasures, joins them
 * on row index and emits one single-value measure per fan. The constructor also fills the
 * class-wide fieldSep once, under the sync0 lock, from EgTesterInfo.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeFModFanTest extends EgSnmpGenericTest {
    
    
    public HBladeFModFanTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        // The unlocked check skips the lock once fieldSep is set; the second check inside the lock
        // stops two concurrent constructors from both loading it.
        if( fieldSep.length()==0 ) {
            synchronized ( sync0 )        {
                if( fieldSep.length()==0 )
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
            
        }
        
    }
    
    public void computeMeasures(Hashtable params) 
    {
        
        
        
        // A failed read gives -5, so the loop below does not run; a fractional count such as 2.5
        // covers modules 1 and 2.
        double modCount = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.4.0");
        ArrayList measureList = new ArrayList();
        for (int i = 1; i <=modCount; i++) 
        {
            
            // fan name and fan status table oids of this module
            Hashtable fanNames = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i +".4.10.1.2");
            // The module number i is spliced into the OID, so each module has its own name and
            // status tables.
            Hashtable fanStatus1 = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i +".4.10.1.3");
            String a="";
            if(fanNames!=null && fanNames.size()>0){
                Enumeration enu1=fanNames.keys();
                while(enu1.hasMoreElements())
                {
                    String  zoneId      =(String)enu1.nextElement();
                    String  fanname  =(String)fanNames.get(zoneId);
                    String  fanstatus   =(String)fanStatus1.get(zoneId);
                    // A fan absent from the status walk, or with an empty status, is reported as
                    // -5.
                    if(fanstatus==null||fanstatus.length()==0){
                        fanstatus ="-5";
                    }
                    measureList = new ArrayList();
                    
                    measureList.add(new Double(fanstatus ));
                    // Instance name joins module number and row index, e.g. module 2, row 3 gives
                    // "Fan Module-2_fan-3".
                    String s = "Fan Module-"+i +"_"+"fan-"+zoneId;
                    System.out.println("info :"+s+ " measureList::"+measureList);
                    addNewMeasure(s, measureList);
                }
            }
            
            
            
            
        }
        
    }
    
    
    /**
     * Returns the number from the last row of the walk, or -5 when the walk fails, yields no rows
     * or that last row does not parse.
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
     * Maps each walked left side not starting with "." to its right side; a failed walk or a
     * logged exception leaves the map empty or partial, never null.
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
     * Shared by all instances and empty until the first constructor loads it.
     */
    private  static  String fieldSep = new String("");
    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static  String sync0      = new String("x");
    /**
     * Builds a test from the command-line arguments and runs one poll.
     */
    public static void main(String[] args) 
    {
        
        String str1[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort",
        "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
        HBladeFModFanTest ht = new HBladeFModFanTest(args);
        ht.computeMeasures(new Hashtable());
        
        
        
    }
    
}
