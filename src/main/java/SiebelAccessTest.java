/*
 * Turns cumulative per-application hit and session lifespan readings into per-interval changes.
 * computeMeasures takes the values from measureTable and pairs each application entry with its
 * session lifespan entry. It reports two values per application through addNewMeasure. The
 * previous readings live in two hashtables keyed by the shortened application name and persist
 * across calls, so deltas can only come from a later call. -5 marks a value that cannot be
 * reported.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelAccessTest extends SiebelSWSEBase {
	 /**
	  * Each reported application carries two values, hits first and session lifespan second.
	  */
	 private int     numMeasures  = 2 ;
	 private double  app_Hits       =  0 ;
	 private double  session_Lifespan      =  0 ;	
     private double  Currapp_Hits        =  0 ;
	 private double  Currsession_Lifespan     = 0 ;
	 private double  prevAppHits     = 0 ;
	 private double  prevSessionLifespan    = 0 ;
     /**
      * Last readings per application, kept between calls as the baseline for the next delta.
      */
     private Hashtable prevApp_Hits          = new Hashtable() ;
	 private Hashtable prevSession_Lifespan  = new Hashtable();
	 
     public SiebelAccessTest(String args[]) {
		     super(args);
      setMeasureCount(numMeasures);		
	}
	
  public void computeMeasures(Hashtable params) {
    String application              =  ""; 
    String app_Measure              =  null ;
    String session_Measure          =  null ; 
    Hashtable app_Names_Measures     =  new Hashtable() ;
    Hashtable session_Names_Measures =  new Hashtable() ;

    // Nothing is computed or reported when collectValues returns false.
    if(!collectValues())
	return;   
  ArrayList  appAndsUsers  =  new ArrayList() ;
  Enumeration appAndsUsers_Names 	 = measureTable.keys();
  while(appAndsUsers_Names.hasMoreElements()){
	 appAndsUsers   =  new ArrayList() ;
	 application =  (String )appAndsUsers_Names.nextElement();
	 // Keys ending in "/" are application entries, and keys ending in "Session Lifespan" are their
	 // session entries. The first list element of each is a numeric string, and other keys are
	 // ignored.
	 if(application.endsWith("/")) { 
		app_Measure = (String)(((ArrayList )measureTable.get(application)).get(0));		
		appAndsUsers  =  new ArrayList() ;
		appAndsUsers.add(app_Measure) ;
		app_Names_Measures.put(application,appAndsUsers) ;	
	 } 
	 else if(application.endsWith("Session Lifespan")) { 
    appAndsUsers.add((String)(((ArrayList)measureTable.get(application)).get(0))) ;
	session_Names_Measures.put(application,appAndsUsers) ;
	 }
	}
    ArrayList appTempMeasures     = new ArrayList() ;
	ArrayList appMeasures         = null ;
	ArrayList userMeasures        = null ;
     // Deltas are taken only when time has passed since the last test and a baseline exists.
     // Otherwise the branch below overwrites the baseline and reports placeholders.
     if((timeSinceLastTest > 0.0)  && (prevApp_Hits.size() !=0)) {
	    appAndsUsers_Names = app_Names_Measures.keys();
         while(appAndsUsers_Names.hasMoreElements()){
              appTempMeasures      = new ArrayList() ;
             String tmpAppName =  (String)appAndsUsers_Names.nextElement();
             appMeasures = (ArrayList )app_Names_Measures.get(tmpAppName);
             if(appMeasures == null) 
                 continue ;
             // An application key such as "/sales/" is paired with "/sales/Session Lifespan" or,
             // failing that, "/sales/ Session Lifespan". Applications with neither are skipped.
             userMeasures = (ArrayList )session_Names_Measures.get(tmpAppName+"Session Lifespan");
             if(userMeasures == null) { 
                 userMeasures = (ArrayList )session_Names_Measures.get(tmpAppName+" Session Lifespan");
                 if(userMeasures == null) 
                     continue ;
             }
             String tmpapp_Hits       = (String )appMeasures.get(0);
             String tmpsession_Lifespan     = (String )userMeasures.get(0);
             Currapp_Hits         = Double.parseDouble(tmpapp_Hits) ;
             Currsession_Lifespan       = Double.parseDouble(tmpsession_Lifespan) ;

	         if(tmpAppName.startsWith("/") || tmpAppName.endsWith("/")) {
                 // The name is cut to the text between the first and second slash, so "/sales/"
                 // becomes "sales" (indexOf gives 6, then substring(1,6)). Names without a second
                 // slash are skipped.
                 int i = tmpAppName.indexOf("/",1);
                 if(i < 1)
                   continue ;
                 tmpAppName = tmpAppName.substring(1,i) ;
               }
			if(prevApp_Hits.containsKey(tmpAppName)) {
				prevAppHits =(Double)prevApp_Hits.get(tmpAppName) ;
		           if (Currapp_Hits < 0) {
		              // A negative current reading is replaced by -5, which also becomes the
		              // stored baseline below.
		              Currapp_Hits   =  -5;	 
	               }
	               else {
	                 // Example: a previous reading of 120 and a current one of 150 report 30; a
	                 // current reading of 100 gives -70, which is reported as -5.
	                 app_Hits  =  Currapp_Hits - prevAppHits ;
		             if(app_Hits  < 0) 
		               app_Hits = -5 ;
	              }
	            appTempMeasures.add(new Double(app_Hits));
			}else {
			   // An application with no stored baseline gets -5 for that value.
			   appTempMeasures.add(new Double(-5));
			}
			if(prevSession_Lifespan.containsKey(tmpAppName)) {
				 prevSessionLifespan = (Double)prevSession_Lifespan.get(tmpAppName);
				 if (Currsession_Lifespan  < 0) {
		              Currsession_Lifespan   =  -5 ;	 
	               }
	               else {
	                  session_Lifespan   = Currsession_Lifespan - prevSessionLifespan ;
                      if(session_Lifespan   < 0) 
		               session_Lifespan =  -5 ;
	              }
	            appTempMeasures.add(new Double(session_Lifespan ));
			} else {
			    appTempMeasures.add(new Double(-5));
			}
            addNewMeasure(tmpAppName , appTempMeasures ) ;			   
			// The current readings become the baseline for the next call, even when the reported
			// value was -5.
			prevApp_Hits.put(tmpAppName,new Double(Currapp_Hits));
			prevSession_Lifespan.put(tmpAppName,new Double(Currsession_Lifespan));
         }
    }else {		
	    // First run: remember the current values and report no deltas yet.
	    appAndsUsers_Names = app_Names_Measures.keys();
         while(appAndsUsers_Names.hasMoreElements()){
               appTempMeasures      = new ArrayList() ;
                String tmpAppName =  (String )appAndsUsers_Names.nextElement();
             appMeasures = (ArrayList )app_Names_Measures.get(tmpAppName);
             if(appMeasures == null) 
                 continue ;
             userMeasures = (ArrayList )session_Names_Measures.get(tmpAppName+"Session Lifespan");
             if(userMeasures == null) { 
                 userMeasures = (ArrayList )session_Names_Measures.get(tmpAppName+" Session Lifespan");
                 if(userMeasures == null) 
                     continue ;
             }
             String tmpapp_Hits       = (String)appMeasures.get(0);
             String tmpsession_Lifespan     = (String)userMeasures.get(0);
             app_Hits       = Double.parseDouble(tmpapp_Hits) ;
             session_Lifespan     = Double.parseDouble(tmpsession_Lifespan) ;
	         if(tmpAppName.startsWith("/") || tmpAppName.endsWith("/")) {
                int i = tmpAppName.indexOf("/",1);
                 if(i < 0)
                   continue ;
                tmpAppName = tmpAppName.substring(1,i) ;
               }
				 prevApp_Hits.put(tmpAppName,new Double(app_Hits)) ;
			
			   prevSession_Lifespan.put(tmpAppName,new Double(session_Lifespan))  ;
			
			 // Both values are -5 here, in the same hits-then-lifespan order that the delta branch
			 // uses.
			 appTempMeasures.add(new Double(-5));
			 appTempMeasures.add(new Double(-5));
			 addNewMeasure(tmpAppName, appTempMeasures) ; 				           
             }
     }
  }
	
  public static void main(String[] args) {
    // prevApp_Hits starts empty, so this single pass always takes the baseline branch and reports
    // -5 for every paired application.
    SiebelAccessTest sgaFigures =  new SiebelAccessTest(args) ;
    Hashtable params        =  new Hashtable() ; 
    sgaFigures.computeMeasures(params);
}
}
