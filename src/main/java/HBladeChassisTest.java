/*
 * Reads five scalar SNMP values of a chassis and reports them as one unnamed measure set, in the
 * order device status, redundancy status, the two enclosure address values and the enclosure UID
 * value. Each value comes from getMeasure, which walks one OID and falls back to -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class HBladeChassisTest extends EgSnmpGenericTest {
    
    public HBladeChassisTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
       
        double devStatus = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.1"); 
        double devRedundancyStatus = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.2");
        double enclosureIPv4 = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.4");
        double enclosureIPv6 = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.5");
        double enclosureUID = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.20.1");
        
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(devStatus));
        measureList.add(new Double(devRedundancyStatus));
        measureList.add(new Double(enclosureIPv4));
        measureList.add(new Double(enclosureIPv6));
        measureList.add(new Double(enclosureUID));
        
        
        System.out.println("[HitachiChStatTst1_ex]:Non Info====================>" + measureList);
        System.err.println("[HitachiChStatTst1_ex]:Non Info====================>" + measureList);
        // List order fixes which value lands in which measure position.
        addNewMeasure( measureList);
      
    }
    
    
    
    
    /**
     * Returns the number from the last row the walk returned, as each row overwrites the previous
     * one; rows "3" then "x" give -5, while "x" then "3" give 3.0. A failed walk, or one with no
     * rows, also gives -5.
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
    
    
    public static void main(String[] args) {
        
    }    
    
}
