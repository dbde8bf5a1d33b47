/*
 * Turns stored rows of the matching DeltaUpsPwrFailTest into detailed-diagnosis lines for one
 * descriptor and uploads them. The slot is chosen where `callName` equals the descriptor without
 * its first character. Each row's fragments after the third entry are joined into the last field,
 * with "<var>=any" dropped. The lines go out through `addLine` and `uploadResults`.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;

public class DeltaUpsPwrFailTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public DeltaUpsPwrFailTest_DD(String testName) {
		super (testName);
	}
	
	public void Num_messages_dd(String agentId, String entity, String host, 
								String targetHost, String portNo, String reportingName, 
								String descriptor, String measureName, String testDateAndTime, 
								String site, EgTest egTest) 
	{
		DeltaUpsPwrFailTest tst = (DeltaUpsPwrFailTest) egTest;
		String prefix = "", ddLine="";
		StringBuffer sb = null;
		String userName = "", password = "", subjectStr = "", msgStr = "";
		try{
			if((tst.al_StoreOutput != null)){
           	 for(int i=0; i<tst.al_StoreOutput.length; i++)
           	 {
           		// The first character of the descriptor is skipped before comparing. An empty
           		// descriptor throws and prevents the upload.
           		if (tst.callName[i].equalsIgnoreCase(descriptor.substring(1))) 
				{  
	     	       if((tst.al_StoreOutput[i] != null) && (tst.al_StoreOutput[i].size() > 0)){
	     		     for(int j=tst.al_StoreOutput[i].size()-1;j >= 0; j--){
		     		 	 ddLine = "";
					     ArrayList ddStr = (ArrayList) tst.al_StoreOutput[i].get(j);
		              	   if((ddStr == null) || (ddStr.size() == 0))
		              	   	    continue;
					     String rKey = (String) ddStr.get(0);  	
					  	 Date tm = (Date) ddStr.get(1);	   
	    		         String for_var = (String) ddStr.get(2);
	    		         String for_var_any = for_var + "=any";
	    		         for(int k=3; k< ddStr.size(); k++){
					         String tmpStr = (String) ddStr.get(k);
	   	    	             if((k+1) == ddStr.size()){
	   	    	             	 // The last fragment is cut by two characters: "a=1, " becomes
	   	    	             	 // "a=1". Fewer than two characters throws, and the catch below
	   	    	             	 // skips the upload.
	   	    	             	 tmpStr = tmpStr.substring(0, (tmpStr.length() - 2));
	   	    	             }
	    	                 if(!tmpStr.equalsIgnoreCase(for_var_any)){
						        ddLine = ddLine + tmpStr;
	    	                 }
	    		        }
						if((ddLine == null) || (ddLine.length() == 0)){
	              		    // Keeps the fourth field non-empty when all fragments were filtered
	              		    // out.
	              		    ddLine = "-";
	          	        }
	          	        
		          addLine(rKey + fieldSep + tm + fieldSep + for_var + fieldSep + ddLine); 	
		         }    
	           }
         	}
         }
         }
 		// Uploads whatever lines were added, even none. Both branches simply return.
 		uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
				if(uploadStatus){
					return;
				}else{
				return;
				}
    }catch(Exception e){	
    	// Any exception from parsing, casting or uploading ends up here, and `uploadResults` is
    	// not reached.
    	e.printStackTrace();
	    System.out.println(e.getMessage());
		logToErrorFile("Error", "Exception while uploading");
	  }
  }
}
