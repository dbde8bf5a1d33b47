/*
 * Copies each key's measure list from the second table of the shared IP SLA collection into this
 * test's measures. That collection is stored under this test's reportingName. collectMetrics must
 * run first, as it fills the static totalHash read here.
 */
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisIpSlaOperTyTest extends CiscoIPSLABaseTest{
    Hashtable ddHash = new Hashtable(); 
    
    public CisIpSlaOperTyTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;        
    }
    
    public  void computeMeasures(Hashtable params){
        
        try{                        
            this.collectMetrics();
            ArrayList finalList = (ArrayList)CiscoIPSLABaseTest.totalHash.get(this.reportingName);                            
            System.out.println(" [CisIpSlaOperTyTest]reporting name:"+this.reportingName +" targetHost:::"+this.targetHost+"Current Time::"+new Date().toString()+ " totalList::"+finalList);			

            // A non-empty list needs at least two entries for get(1); otherwise the exception is
            // printed by the catch below and no measures are added.
            if(finalList != null && finalList.size() != 0){
                Hashtable diffmeasureHash  = (Hashtable)finalList.get(1);
                if(null != diffmeasureHash && diffmeasureHash.size() > 0){                
                    Enumeration e = diffmeasureHash.keys();
                    while(e.hasMoreElements()){
                        String key = (String)e.nextElement();
                        // Values go through unchanged, in the order the collector stored them.
                        ArrayList measureList = (ArrayList)diffmeasureHash.get(key);
                        System.out.println("[ CisIpSlaOperTyTest] Key::"+key+" measureList::"+measureList);
                        this.addNewMeasure(key,measureList);        
                    }                
                }                
            }   
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
    public static void main(String args1[]){
        String[] args =  { "-host", "192.168.10.247",
						   "-port", "NULL", "-snmpPort", "161",
						   "-snmpversion", "v1", "-snmpCommunity", "public"};
    
        // Runs a single pass with the command-line arguments.
        CisIpSlaOperTyTest ctpt = new CisIpSlaOperTyTest(args1);
        try{
           ctpt.computeMeasures(new Hashtable()); 
        }catch(Exception e){
            e.printStackTrace();
        } 
    }
}
