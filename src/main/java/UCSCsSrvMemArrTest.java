import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*Test to Track the Memory array health metrics
 */


public class UCSCsSrvMemArrTest extends UCSTestBase {
    
    /**
    Constructor
    @param args The strings to initialize the caption, measuredef, and 
    dependencies of this class.
    **/

    public UCSCsSrvMemArrTest(String[] args){
        super(args);
        setMeasureCount(measureCount);// #no. of measures in measuredef
        isNewDynamicInfoTest = true;
        
    }//end of ctor
    
    /**
    Helper method to compute one "set" of measures. This can be 
    used to "re"-compute this set, which would be needed in a trend.
    @param measures The table to place the computed set of measures in.
    **/
     
    public void  computeMeasures(Hashtable params) {
        try {
            collectMetrics();// this has to be called at the beginning of computemeasures
            
            ArrayList memArrayList = null;
            
            if(equipmentChassisServersMemArrayHash.containsKey(reportingName)){
                memArrayList = (ArrayList)equipmentChassisServersMemArrayHash.get(reportingName);
            }
         
            Hashtable memArrayHash = null;
            if(memArrayList != null && memArrayList.size()>0){
                memArrayHash = getValueAsHashtable(memArrayList);
            }
            
            // With no arrays for this server the method returns before adding any measure.
            if(memArrayHash == null || memArrayHash.size() == 0)
                return;
            
            String diskName = null;
            
            Enumeration keys = memArrayHash.keys();
 
            //iterate through the keys to get each memory array's information 
            while (keys.hasMoreElements()) {
                diskName =  (String) keys.nextElement();
                if(diskName == null || diskName.length() == 0)
                    continue;
                
                //the hashtable containing the specific memory array information
                Hashtable currMemArrEntryHash = (Hashtable) memArrayHash.get(diskName);
                if(currMemArrEntryHash == null || currMemArrEntryHash.size() == 0)
                    continue;
                 
                // The name is reshaped in three steps. For example,
                // "x/chassis-2/blade-6/board/disk-1/y" becomes "chassis-2/blade-6/board/disk-1"
                // after the first slash and before the last slash, and then
                // "chassis-2/blade-6/disk-1" once "/board" is removed.
                if(diskName.indexOf("/") >-1){
                    //get the name after slash    
                    diskName = diskName.substring(diskName.indexOf("/")+1);
                   
                    if(diskName.indexOf("/") >-1){//get the name before the last slash
                        diskName = diskName.substring(0,diskName.lastIndexOf("/"));
                    }
                    
                    //if name is in -> chassis-2/blade-6/board/disk-1 format. get chassis-2/blade-6/disk-1
                    if(diskName.indexOf("/board") >-1){
                        
                        // lastIndexOf means only the final "/board" is removed. 6 is the length of
                        // "/board".
                        int boardIndex = diskName.lastIndexOf("/board");
                        //get the string before /board
                        String frontPart = diskName.substring(0, boardIndex);
                        //get the string after /board
                        String backPart = diskName.substring(boardIndex+6);

                        //append the front and back parts and discard /board
                        diskName = frontPart +backPart;
                    }//end of if(diskName.indexOf("/board") >-1)
                    
                }
                
                // Only temperature is reported, so each instance carries exactly one value.
                double currentTemp = getDoubleValue((String)currMemArrEntryHash.get("temperature"));
                
                //add the temperature value
                ArrayList currTemps = new ArrayList();
                currTemps.add(new Double(currentTemp));
                
                addNewMeasure(diskName,currTemps);
            }
        }catch(Exception e){
            System.out.println("[UCSCsSrvMemArrTest] Exception occured while calling the computerMeasures method : " + e);
            String exceptionStr =EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, exceptionStr);
            e.printStackTrace();
        }
      
    }//end of compute method

    
}// end of main class
