import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *  This is the strategy for fetching, processing and storing
 *  the test result.
 */

public class WebServiceTest_DD extends EgTest_DD{

   
    private boolean uploadStatus = false;
    public WebServiceTest_DD( String testName ){
        super( testName );
    }

    public void Service_availability_dd(
          String customer, 
          String coll_appl,
          String metric_name,
          String metric_dflt_dim_val,
          String metric_class,
          String metric_instance,
          String metric_coll_name,
          String metric_subclass,
          String metric_order_val,
          String metric_unit,
          EgTest test
        ){
    
    
        WebServiceTest eTest = (WebServiceTest)test;
    
        Object[] keys = null;
    
       String ssName = "";
    
       String opName = new String(metric_coll_name);
       // get rid of heading + sign if any
       if( metric_coll_name.startsWith("+")){
          opName = metric_coll_name.substring(1,metric_coll_name.length());
       }
    
       if( opName.indexOf(":") > -1)
          ssName  = opName.substring(0, opName.indexOf(":" ) );
    
       ArrayList results =  eTest.getFaultOperations( ssName );
    
       if( results == null ||  results.size() == 0 ) return;
    
       int size = results.size();
       String line = "";
       for( int index = 0 ; index < size ; index++ ){
             
          line = "";
             
          String lineValue = ((String)results.get(index)).toString();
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
           uploadStatus = uploadResults(customer, coll_appl, metric_dflt_dim_val, 
                                        metric_class, metric_instance, metric_coll_name, metric_subclass,
                                        metric_order_val, metric_unit);
        } catch(Exception e){
             e.printStackTrace();
        }
    }

    
}
