/*
 * Formats the stored event rows of a DeltaUpsFusFailTest instance for one descriptor and uploads
 * them in a single call. Num_messages_dd scans every al_StoreOutput slot, keeps those whose
 * callName equals the descriptor minus its first character, and turns each of their rows into one
 * field-separated line via addLine. uploadResults runs after the scan, so all matching slots go up
 * together.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;

public class DeltaUpsFusFailTest_DD  extends EgTest_DD{

    boolean uploadStatus = false;

public DeltaUpsFusFailTest_DD(String testName){
	super(testName);
    }

  public void Num_messages_dd(String agentId, String entity, String host,String targetHost,String portNo,
				String reportingName,String descriptor, String measureName, String testDateAndTime,String site, 
				EgTest egTest) {

	  DeltaUpsFusFailTest eg = (DeltaUpsFusFailTest)egTest;

	  String lineToUpload = ""; 
	 
	  Object nodeElement = null;
	  String json = "";
	  String msgID2 = "";
	  Object timeinMillisec = null;
      
	  try{
	      // reading the contents of each message from the arraylist and storing it into a string
	      if(eg.al_StoreOutput != null){
		  for(int k=0; k < eg.al_StoreOutput.length; k++){
		      // Case is ignored, so "#Fuse" would match "fuse"; a descriptor of length zero makes
		      // substring throw, and nothing is uploaded.
		      if(eg.callName[k].equalsIgnoreCase(descriptor.substring(1))          
			 && eg.al_StoreOutput[k] != null && eg.al_StoreOutput[k].size() > 0){
				
			  // Rows are visited in reverse of their stored order.
			  for(int r=eg.al_StoreOutput[k].size()-1; r>=0 ; r--){
				  String content2 = "";
				  ArrayList params = (ArrayList)eg.al_StoreOutput[k].get(r);
				  if(params != null && params.size() > 0 ){
				      // Entries 0 to 2 are the caller name, the event Date and the condition;
				      // entries from 3 on are the text pieces.
				      String callerName = (String)params.get(0);
				      Date eventDate = (Date)params.get(1);
				      String filterString2 = (String)params.get(2); // event condition
				      String filterString = filterString2+"="+"any";

				      for(int e=3; e<params.size(); e++){
					  String get_str = (String)params.get(e);
					  // Two characters are cut from the final piece only, so "abc;\n" becomes
					  // "abc"; a piece of one character throws and ends the whole upload in the
					  // catch.
					  if(e+1 == params.size()){
					      get_str = get_str.substring(0,get_str.length()-2);
					  }
					  // A piece matching "<condition>=any" is left out, the others are
					  // concatenated as they are, and "-" stands in when nothing remains.
					  if(!get_str.equalsIgnoreCase(filterString)) {
					      content2 += get_str;
					  }
				      }
				      if(content2 == null || content2.length() == 0){
					  content2 = "-";
				      }
				      
				      addLine(callerName + fieldSep + eventDate + fieldSep + filterString2 + fieldSep + content2);
				  }	
			      }
		      }	
	      }
	      }
	      uploadStatus = uploadResults(agentId, entity, targetHost,portNo, reportingName,descriptor, measureName, testDateAndTime,site);

	  }
	  catch(Exception e){ e.printStackTrace(); System.out.println(e.getMessage());
	  logToErrorFile("Error","Exception while uploading");
	  }

	  
      }

 
}
