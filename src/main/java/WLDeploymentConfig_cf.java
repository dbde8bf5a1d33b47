/*
 * Collects WebLogic deployment configuration values and hands them to the framework as rows of six
 * measures. The constructor reads the connection parameters once, and uses the target host and
 * port when no admin server is given. Each computeMeasures call picks a route and fetches lines
 * through returnValues: either WLCommandExecute with a weblogic.jar path, or an HTTP request to a
 * JSP through HitJSP_cf. It then keeps only the lines tagged with the measure prefix and groups
 * them in sixes for addNewMeasure. The url, protocol and jar path worked out on the first call
 * stay in fields, and later calls reuse them.
 */
import com.eg.*;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Checks the deployment configuration of a WebLogic server.
 * This test can be used to monitor the deployment configuration for any kind of incorrect settings.
 */

public class WLDeploymentConfig_cf extends GenericTest {
     /**
      * Relative JSP path appended to url when the request goes through the JSP route.
      */
     private String jspPath = "zenrero/WeblogicConfig.jsp";
     private String host = "";
     private String port = "";
     /**
      * These defaults stay only if the constructor's try block throws before it reads the
      * parameters.
      */
     private String user = "weblogic";
     private String password = "weblogic";
     private String url = "";
     private int version = 0;
     private boolean isSsl = false;
     /**
      * Raw useWarFile text. computeMeasures turns it into b_useWarFile: anything but Yes or true,
      * in any case, selects the jar route, and null keeps the JSP route.
      */
     private String s_useWarFile = "Yes";
     private boolean b_useWarFile = true;
     private String weblogicJarLoc = "";
     private String encryptPass = "";
     private String ssl = "";
     /**
      * Becomes t3s only when computeMeasures builds the url itself with SSL on. When a url is
      * supplied, it keeps its current value.
      */
     private String protocol="t3";
     private String tempHost="";
     private String reportAndTestName = null;
     /**
      * Lets the url and protocol be printed on the first computeMeasures call only.
      */
     private boolean isFirstTimeForDisplay = true;
     /**
      * Admin server address sent to the JSP. When the parameter is null, blank or none, the
      * constructor copies host and port into these fields.
      */
     private String adminServerHost=null;
     private String adminServerPort=null;
    
     /**
      * Creates a new WLDeploymentConfig_cf object.
      * @param args the test arguments
      */
      public WLDeploymentConfig_cf(String[] args) {
         super(args);
         // Prefix for every log line of this instance, built from the inherited reportingName and
         // entity.
         reportAndTestName = reportingName + ":" + entity;
         
         try {
         // Six, the same count that computeMeasures gathers into each row.
         setMeasureCount(6); 
         setConfigInfoTestFlag(false);
         //Computing user-defined Parameters
         user = getValueForParam("user");
         password = getValueForParam("password");
         s_useWarFile = getValueForParam("useWarFile");
         host = getValueForParam("trgtHost");
         port = getValueForParam("port");
         weblogicJarLoc = getValueForParam("weblogicJarLocation");
         encryptPass = getValueForParam("encryptPass");
         // Only the text true, in any case, runs the password through EgCrypt.encrypt. The result
         // replaces the plain value for both routes.
         if(encryptPass != null && encryptPass.equalsIgnoreCase("true")){
        	 password = EgCrypt.encrypt(password, true);
         }
         ssl = getValueForParam("ssl");
         url = getValueForParam("url");
         adminServerHost = getValueForParam("adminServerHost");
         adminServerPort = getValueForParam("adminServerPort");
         
         // Example: an adminServerHost of none with a trgtHost of srv1 leaves adminServerHost as
         // srv1.
         if(adminServerHost==null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")){
        	adminServerHost=host;
        	System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
        }else{
        	System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);        	 
         }
         
        if(adminServerPort==null ||adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none") ){        	
        	adminServerPort=port;
        	System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
        }else{        	
        	System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
        }
        
         
         System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
       }catch(Exception e){
          // A failure while reading parameters is logged, not thrown. The object keeps the fields
          // read so far and defaults for the rest.
          logToErrorFile("ERROR", reportAndTestName, e.getMessage());
       }
     }
    
     /**
      * Fetches the configuration values and adds them as measures, six values per row.
      */     
    
     public void computeMeasures(Hashtable params)
     {
         try
         {
        	
             // A null useWarFile falls to the else branch and keeps the JSP route.
             if(s_useWarFile != null && !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true")){
                 b_useWarFile = false;
                 if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
                     weblogicJarLoc = "";
                 } 
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
                // Example: a location of /opt/wl/server/lib becomes
                // /opt/wl/server/lib/weblogic.jar, and a blank one becomes /weblogic.jar. A path
                // already ending in /weblogic.jar is left alone, so repeated calls do not append
                // the suffix twice.
                if(!weblogicJarLoc.endsWith("/weblogic.jar"))
                    weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
             }else{
                 b_useWarFile = true;
             }
             // new Boolean gives true only for the text true, in any case, so a value such as yes
             // leaves SSL off. A null ssl keeps the previous isSsl.
             if(ssl != null)
                 isSsl = new Boolean(ssl).booleanValue();
             if(url == null){
                 url = "";
             }
             // The url built here is stored in the field, so later calls see it as non-empty and
             // skip this block. Example: port 7001 with SSL on gives an https url ending in :7001
             // and protocol t3s. The address part is whatever IPV6Helper.getValidIPAddress returns
             // for host.
             if(url.equals("") || url.equalsIgnoreCase("none"))
             {     
            	 tempHost = IPV6Helper.getValidIPAddress(host);
                 if(isSsl)
                 {
                     url =  "https://" + tempHost+ ":" +port;
                     protocol="t3s";
                 }else{
                     url =  "http://" + tempHost+ ":" +port;
                     protocol="t3";
                 }
                 
             }
             if(isFirstTimeForDisplay)
             {
            	 System.out.println("URL :"+url); 
            	 System.out.println(reportAndTestName+" : protocol " + protocol+"  isSsl"+isSsl);
            	 isFirstTimeForDisplay = false;
             }
             
             
             // Null means the fetch failed or its arguments were invalid. An empty list is not an
             // error and simply adds no rows.
             ArrayList measureList = returnValues();
             
          
           if(measureList != null){
        	   int count = measureList.size();
    		   ArrayList measureArray = new ArrayList();
    		   int measureNo = -1;
    		    
    		   int measureCount = 0;
    		  
    		   for (int i=0; i<count; i++) {
    	            String value=((String)measureList.get(i)).trim();
    	            int length=value.length();
    	            
    	       // Lines without the prefix are ignored. substring(12) removes the twelve-character
    	       // [eG_Measure] tag and keeps the rest.
    	       if (value.startsWith("[eG_Measure]")){
    	    	   measureArray.add(value.substring(12,length));
    	    	   measureCount++;
    	    	   // Every sixth tagged value closes a row and starts a new list. Example: 13
    	    	   // tagged lines give two rows, and the thirteenth value stays in measureArray
    	    	   // and is never added.
    	    	   if(measureCount == 6){
    	    		   
    	    		   System.out.println(reportAndTestName+" =====> "+measureArray);        		   
    	    		   addNewMeasure(measureArray);    	    		   
    	    		   measureArray = new ArrayList();    	    		  
    	    		   measureCount = 0;
    	    	   }
                  }
    	       } 
        	  
           }else{
               // Marks the run as a configuration error when returnValues gave null.
               configError = true;
               System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = " + measureList);
           }
           }
           catch(Exception e)
           {
               // Any exception, including a non-String entry failing the cast, is logged and sets
               // configError. Rows added before the failure stay added.
               configError = true;
             System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
             logToErrorFile("ERROR",reportAndTestName+": in computeMeasures() ",e.toString());
             e.printStackTrace();
             
           }
     }
    
     /**
      * Fetches the measure lines through WLCommandExecute or through the configuration JSP.
      * Returns null on invalid arguments or on failure.
      */
     private ArrayList returnValues(){
          ArrayList measureList = new ArrayList();
          try
          { 
              if(!b_useWarFile){
                 // The jar route needs a non-blank host, port and user and a non-null password. An
                 // empty password passes this check.
                 if(host == null || host.trim().length() == 0 ||
                         port == null || port.trim().length() == 0 ||
                         user == null || user.trim().length() == 0 ||
                         password == null){
                     logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
                     measureList = null;
                 }else{
                    // This route connects to host and port directly rather than the admin server
                    // values, using the protocol chosen in computeMeasures.
                    WLCommandExecute wlObj = new WLCommandExecute();
                    System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
                    measureList = wlObj.executeProgramWL(weblogicJarLoc, host, port, user, password, protocol,"getWLDeploymentConfig_cf");
                 }
          }else{         
              System.out.println(reportAndTestName+"  ===> calling jsp");
              HitJSP_cf hitJspObj = new HitJSP_cf();
              hitJspObj.setReportAndTestName(reportAndTestName);
                     // Only the password is URL-encoded, as UTF-8. The other values are inserted
                     // as they are.
                     String actualURL =  url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&method=getWLDeploymentConfig_cf";
                     // The same URL with the password masked, printed so the request can be tried
                     // by hand.
                     String pwdHide =url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + "*********" + "&method=getWLDeploymentConfig_cf";
            System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+pwdHide);
                        // The full URL, isSsl and the inherited timeout are handed to HitJSP_cf.
                        measureList = hitJspObj.hitJSP(actualURL,"WLDeploymentConfig_cf",isSsl,timeout);
          }
        }         
         
         catch(Exception e)
         {
            System.out.println("Exception: WLDeploymentConfig_cf.returnValues():"+e.toString());
            e.printStackTrace();
            // A failure on either route becomes null, which computeMeasures treats as a
            // configuration error.
            measureList = null;
         }
         
          return measureList;
     }
     

     /**
      * Function to be used when testing this test type.
      * 
      * @param args the test arguments
      */
     public static void main(String[] args){
         // computeMeasures never reads its Hashtable argument, so an empty one is enough here.
         Hashtable initialParams = new Hashtable();
         
         WLDeploymentConfig_cf cf = new WLDeploymentConfig_cf(args);
              cf.computeMeasures(initialParams);
     }
     
}
