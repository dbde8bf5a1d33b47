/*
 * Reports each virtual server in crVServersHash for this reporting name as a keyed row of twelve
 * text values. After collectMetrics(), computeMeasures() skips entries shorter than twelve
 * elements. It turns the Integer caching value and three Long connection counts into digits or
 * "-", maps null or empty strings to "-", and calls addNewMeasure() with the server name. The
 * empty-table exit and any exception both print a message tagged with entity; only the exception
 * sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMCRVServers_cf extends CtxNsConfigTestBase {
	public CtxNsTMCRVServers_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
    public void computeMeasures(Hashtable params) {
      try {
         collectMetrics();
         Hashtable crVServer = null;
         if (crVServersHash != null && crVServersHash.containsKey(reportingName))
              crVServer = (Hashtable)crVServersHash.get(reportingName);
         // A missing or empty table prints a message and returns without setting configError.
         if (crVServer == null || crVServer.size() == 0) {
        	  System.out.println("[" + entity + "] crVServerHash is null or crVServerHash Size is zero, " +
        	  						"So return!");
              return;
         }
          
         //else reportit
         Enumeration vServers = crVServer.keys();
         while (vServers.hasMoreElements()) {
             String serverName = (String)vServers.nextElement();
             ArrayList vsInfo = (ArrayList)crVServer.get(serverName);
             // All twelve positions are read below, so shorter entries are skipped one at a time
             // instead of failing the whole run.
             if (vsInfo == null || vsInfo.size() < 12)
                 continue;
             
             String apptype = (String)vsInfo.get(0);
             String content = (String)vsInfo.get(1);
             String applicationType = (String)vsInfo.get(2);
             // Position 3 must be an Integer and positions 5 to 7 must be Longs. Any other type
             // throws ClassCastException in this method, which ends the loop and sets configError.
             Integer caching = (Integer)vsInfo.get(3);
             String candp = (String)vsInfo.get(4);
             
             String clientConn = getLongAsString((Long)vsInfo.get(5));
             String serverConn = getLongAsString((Long)vsInfo.get(6));
             String clientSslConn = getLongAsString((Long)vsInfo.get(7));
             
             String compress = (String)vsInfo.get(8);
             String loggingFlag = (String)vsInfo.get(9);
             String consoleFlag = (String)vsInfo.get(10);
             String notification = (String)vsInfo.get(11);
             
             apptype = (apptype != null && apptype.length() > 0)? apptype:"-";
             content = (content != null && content.length() > 0)? content:"-";
             applicationType = (applicationType != null && applicationType.length() > 0)? 
            		 			applicationType:"-";
             String cache = "-";
             // Null becomes -5 and fails the check, as does any negative value. An input of 0
             // becomes "0" and 2 becomes "2".
             int c = (caching != null) ? caching.intValue() : -5;
             if (c >= 0) {
            	 cache = c + "";
             }
             
             candp = (candp != null && candp.length() > 0)? candp:"-";

             compress = (compress != null && compress.length() > 0)? compress:"-";
             loggingFlag = (loggingFlag != null && loggingFlag.length() > 0)? 
            		 			loggingFlag:"-";
             consoleFlag = (consoleFlag != null && consoleFlag.length() > 0)? 
            		 			consoleFlag:"-";
             notification = (notification != null && notification.length() > 0)? 
            		 			notification:"-";
             
             //add to ArrayList to be passed to addNewMeasure()
             ArrayList measureList = new ArrayList();
             // The row keeps the input order, except that the caching value appears as its text
             // form, cache.
             measureList.add(apptype);
             measureList.add(content);
             measureList.add(applicationType);
             measureList.add(cache);
             measureList.add(candp);
             measureList.add(clientConn);
             measureList.add(serverConn);
             measureList.add(clientSslConn);
             measureList.add(compress);
             measureList.add(loggingFlag);
             measureList.add(consoleFlag);
             measureList.add(notification);

             addNewMeasure(serverName, measureList);
         } 
      } catch(Exception e) {
         System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " 
        		 				+ e);
    	 configError = true;
      }
   }
    
  /**
   * Applies the same conversion as the caching value: null or negative gives "-", and anything
   * else gives its digits, so 42 gives "42". The cast to Long is done by the caller, so type
   * errors never reach this catch.
   */
  private String getLongAsString(Long lS) {
     String toret = "-";
     try {
          long lv = (lS != null)? lS.longValue():-5;
          if (lv >= 0) {
              toret = lv + "";
          }
     }catch(Exception e) {
         System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);
     }
     return toret;
  }
  
  
  /**
   * Builds the test from the command-line arguments and runs one pass with an empty parameter
   * table; computeMeasures() ignores its parameter.
   */
  public static void main(String[] args) {
      CtxNsTMCRVServers_cf obj = new CtxNsTMCRVServers_cf(args);
      obj.computeMeasures(new Hashtable());
  }

}
