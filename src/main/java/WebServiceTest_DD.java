/*
 * Converts fault operations from a WebServiceTest into result lines and uploads them. The
 * descriptor selects the service, and each "~" separated entry becomes one line joined by
 * fieldSep.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *  This is the strategy for fetching, processing and storing
 *  the test result.
 */

public class WebServiceTest_DD extends EgTest_DD{

   
    /**
     * Holds the outcome of the most recent uploadResults call. It keeps its previous value when
     * the upload throws.
     */
    private boolean uploadStatus = false;
    public WebServiceTest_DD( String testName ){
        super( testName );
    }

    public void Service_availability_dd(
          String agentId, 
          String entity,
          String host,
          String targetHost,
          String portNo,
          String reportingName,
          String descriptor,
          String measureName,
          String testDateAndTime,
          String site,
          EgTest egTest
        ){
    
    
        WebServiceTest eTest = (WebServiceTest)egTest;
    
        Object[] keys = null;
    
       String ssName = "";
    
       // A leading "+" is dropped, then the text before the first ":" becomes ssName; with no ":"
       // it stays empty. For example, "+svc:op" gives "svc".
       String opName = new String(descriptor);
       // get rid of heading + sign if any
       if( descriptor.startsWith("+")){
          opName = descriptor.substring(1,descriptor.length());
       }
    
       if( opName.indexOf(":") > -1)
          ssName  = opName.substring(0, opName.indexOf(":" ) );
    
       ArrayList results =  eTest.getFaultOperations( ssName );
    
       // If there are no fault operations, nothing is added or uploaded.
       if( results == null ||  results.size() == 0 ) return;
    
       int size = results.size();
       String line = "";
       for( int index = 0 ; index < size ; index++ ){
             
          line = "";
             
          String lineValue = ((String)results.get(index)).toString();
          // An entry "a~b~c" becomes "a", fieldSep, "b", fieldSep, "c". Entries that yield no
          // tokens are skipped.
          StringTokenizer st = new StringTokenizer(lineValue, "~");
    
          // join the "~" separated values with the field separator
          if( st.hasMoreTokens() ){
             line = line +   st.nextToken();
          }
          while(st.hasMoreTokens()){
                line =  line + fieldSep ;
                line =  line + st.nextToken();
          }
          if( line.length() > 0 )
             addLine(line);
       }       
        
        try{
           // Any exception from the upload is printed and not rethrown.
           uploadStatus = uploadResults(agentId, entity, targetHost, 
                                        portNo, reportingName, descriptor, measureName,
                                        testDateAndTime, site);
        } catch(Exception e){
             e.printStackTrace();
        }
    }

    
}
