/*
 * For each key in the first table of the shared IP SLA collection, reports one measure: how many
 * entries that key's list holds. The collection is stored under this test's reportingName.
 * collectMetrics in the base class must run first, since it fills the static totalHash read here.
 */
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisIpSlaOperStTest extends CiscoIPSLABaseTest{
    /**
     * Holds the fourth table of the collected list after each pass.
     */
    Hashtable ddHash = new Hashtable(); 
    
    public CisIpSlaOperStTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;        
    }
    
    public  void computeMeasures(Hashtable params){
        
        try{                        
            this.collectMetrics();
            ArrayList finalList = (ArrayList)CiscoIPSLABaseTest.totalHash.get(this.reportingName);                            
            System.out.println(" [CisIpSlaOperStTest]reporting name:"+this.reportingName +" targetHost:::"+this.targetHost+"Current Time::"+new Date().toString()+ " totalList::"+finalList);			

            // get(0) and get(3) need at least four entries; a shorter list throws, and the catch
            // below prints it, adding no measures.
            if(finalList != null && finalList.size() != 0){
                Hashtable measureHash  = (Hashtable)finalList.get(0);
                this.ddHash = (Hashtable)finalList.get(3);      
                if(null != measureHash && measureHash.size() > 0){                
                    Enumeration e = measureHash.keys();
                    while(e.hasMoreElements()){
                        String key = (String)e.nextElement();
                        ArrayList mValList = (ArrayList)measureHash.get(key);
                        // Example: a key whose list holds 3 entries is reported as the single
                        // value 3.0.
                        int size = mValList.size();    
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(size));                                       
                        System.out.println("[CisIpSlaOperStTest] key::"+key+" measureList::"+measureList);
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
        CisIpSlaOperStTest ctpt = new CisIpSlaOperStTest(args1);
        try{
           ctpt.computeMeasures(new Hashtable()); 
        }catch(Exception e){
            e.printStackTrace();
        } 
    }
}
