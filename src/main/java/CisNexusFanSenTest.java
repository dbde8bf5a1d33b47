/*
 * Copies each key's two-value measure list from the fourth table of the shared Nexus sensor
 * collection, stored under this test's reportingName, into this test's measures. collectMetrics in
 * CisNexusSensorBase must run first, since it fills the static totalHash read here.
 */
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisNexusFanSenTest extends CisNexusSensorBase{
    
  public CisNexusFanSenTest(String[] args){
    super(args);
    this.setMeasureCount(2);
    this.isNewDynamicInfoTest = true;
  }
  
  public void computeMeasures(Hashtable params){
    
    try{                        
      this.collectMetrics();
      ArrayList finalList = (ArrayList)CisNexusSensorBase.totalHash.get(this.reportingName);            
      
      System.out.println(" [CisNexusFanSenTest]reporting name:"+this.reportingName +" targetHost:::"+this.targetHost+"Current Time::"+new Date().toString()+ " totalList::"+finalList);			
      
      // A list shorter than four entries makes get(3) throw; the catch below prints it and no
      // measures are added.
      if(finalList != null && finalList.size() != 0){
        Hashtable fansensorHash  = (Hashtable)finalList.get(3);        
        if(null != fansensorHash && fansensorHash.size() > 0){                
          Enumeration e = fansensorHash.keys();
          while(e.hasMoreElements()){
            String key = (String)e.nextElement();
            ArrayList measureList = (ArrayList)fansensorHash.get(key);
            this.addNewMeasure(key,measureList);        
          }                
        }                
      }   
      
    }catch(Exception e){
      e.printStackTrace();
    }
  }
}
