/*
 * Uploads the per-bean detail lines that WsEjbTest stored in ejbDD for one group descriptor.
 * Method_call_rate_dd takes the group name from the descriptor, converts each stored line's "~"
 * separators to the detail field separator with findAndReplace, adds the lines, and uploads them;
 * failures are logged.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * EgTest_DD for WsEjbTest.
 * This class will deal with uploading the DD to the database
*/

public class WsEjbTest_DD extends EgTest_DD
{
	public WsEjbTest_DD( String testName )
	{
                super( testName );
        }
        
        /**
         * Holds the result of the most recent uploadResults call.
         */
        boolean uploadStatus = false;

	public void Method_call_rate_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) { 

          // The cast requires egTest to be a WsEjbTest; the table read is the one built in its
          // latest executeTest run.
          Hashtable ejbDD = ((WsEjbTest)egTest).ejbDD;
          if(ejbDD == null)
          {
              return;
          }

            // The text after the first info field separator is used as the group name; a
            // descriptor without it is ignored.
            int index = descriptor.indexOf(EgConfigInfo.infoFieldSeparator);
            if(index < 0) return;
            
          String beanName = descriptor.substring(index+1);
          
          // Groups without detail lines produce no upload.
          ArrayList metricsArray = (ArrayList)ejbDD.get(beanName);
          if(metricsArray != null && metricsArray.size()>0)
          {
              for(int i=0;i<metricsArray.size();i++)
              {
                // A stored line "bean~2~0~5~0.1~0~3" is added with each "~" replaced by
                // EgTest_DD.fieldSep.
                addLine(findAndReplace((String)metricsArray.get(i),"~",EgTest_DD.fieldSep));
              }
              try
              {
                
          	// An exception here is logged rather than rethrown, so the caller continues.
          	uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
          	
          	if(uploadStatus)
          	{
          		return;
          	}
                
              }
              catch(Exception e)
              {
              	logToErrorFile("Error","Exception while uploading");
              }
          }

      }      

	//DD Implementation 
	 
    	public String findAndReplace(String originalString, String find, String replace)
	{
		 StringBuffer output = new StringBuffer();
			
		// Text before each match is copied followed by the replacement, then the rest is searched
		// again; for example, "a~b~c" with "~" and "|" gives "a|b|c".
		while(originalString.indexOf(find)>-1)
		{
				   
			output.append(originalString.substring(0,originalString.indexOf(find)) +replace);
				   originalString=originalString.substring(originalString.indexOf(find)+find.length(),originalString.length());
		}
		if (originalString.length()>0)
		{
				   output.append(originalString);
		}
			
		return output.toString();       
	}
}
