/*
 * Collects, for each account named in the info parameter, how many of its database objects are not
 * VALID and how many had DDL since the previous run, and reports the two counts as one measure per
 * account. The constructor parses credentials and the account list. computeMeasures then runs a
 * version probe until it succeeds, may skip the run for a Data Guard standby or a container
 * database, and queries DBA_OBJECTS. The rows behind the counts are kept in public parallel lists
 * that OraObjTest_DD reads to build per-account detail. lastTime carries the time of the last
 * successful run between calls and sets the window of the second query.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraObjTest extends GenericTest {
	

      private String oraSid;
      private String userName;
      private String userPasswd;
      /**
       * Fragments are joined in computeMeasures: the owner filter, then either eqQuery with one
       * placeholder or inQuery with a list of placeholders, then the remaining condition.
       */
      private static String queryStmt="SELECT OWNER, OBJECT_NAME, OBJECT_TYPE FROM DBA_OBJECTS WHERE UPPER(OWNER)";
      private static String inQuery=" IN (";
      private static String eqQuery="=";
      private static String restStmt=" AND STATUS <>'VALID'";
      /**
       * The day count after sysdate- is appended at run time as seconds divided by 86400, so the
       * window is measured in days.
       */
      private static String queryStmt2="SELECT OWNER, OBJECT_NAME, OBJECT_TYPE, TO_CHAR(LAST_DDL_TIME,'MM:DD:YYYY HH:MI:SS')FROM DBA_OBJECTS WHERE LAST_DDL_TIME>sysdate-";
      private static String restStmt2=" AND UPPER(OWNER)";
      /**
       * The three invalid lists are parallel: index i of each describes the same row. They are
       * replaced with new lists on each run that reaches the first query.
       */
      public ArrayList invalidOwner = new ArrayList ();
      public ArrayList invalidName = new ArrayList ();
      public ArrayList invalidType = new ArrayList ();

	
      /**
       * Parallel like the invalid lists, plus the formatted LAST_DDL_TIME. They are replaced only
       * when the modified-objects query runs.
       */
      public ArrayList modOwner = new ArrayList ();
      public ArrayList modName = new ArrayList ();
      public ArrayList modType = new ArrayList ();
      public ArrayList modTime = new ArrayList ();
      /**
       * Millisecond timestamp of the last completed run. The value -1 means none, which skips the
       * modified-objects query.
       */
      private long lastTime=-1;
      /**
       * Starts empty, so a missing or blank info parameter leaves no accounts and computeMeasures
       * returns early.
       */
      private String[] acctList=new String[0];
	private long defValue =-1;
	
	private boolean isOracle12c = false;
	private boolean isCDB =false ;
	/**
	 * Counts skipped runs on a container database so that the skip message is logged only on some
	 * of them.
	 */
	private int msgLogCounter =0;
	private boolean isMultitenantDb =false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version detail is read successfully, so the probe is retried on every
	 * call until then.
	 */
	private boolean isInitCheckNeeded = true;

    /**
     * Runs the test once with an empty parameter table; computeMeasures does not read the table.
     */
    public static void main(String[] args) {
    	new OraObjTest( args ).computeMeasures(new Hashtable());
    }
    
    public OraObjTest(String[] args) {
        super( args );
        setMeasureCount(measureCount);
        // Accepts either username or user as the parameter name.
        this.userName = getValueForParam("username");
        if(userName==null) {
        	userName = getValueForParam("user");
        }
        this.userPasswd = getValueForParam("password");
        // The info parameter serves twice: as the SID, and split on commas as the account list.
        // For example, info 'scott,hr' gives accounts scott and hr and also the SID 'scott,hr'.
        this.oraSid = getValueForParam("info");
        String infoTok = getValueForParam("info");
        if(infoTok!=null && infoTok.trim().length()>0) {
            StringTokenizer strTok = new StringTokenizer(infoTok, ",");
            this.acctList = new String[strTok.countTokens()];
            for(int cnt=0; cnt < this.acctList.length; cnt++) {
                String str = strTok.nextToken();
                acctList[cnt] = str;
            }
            
        }
        
        // Null, or the word NULL or none in any case, becomes the empty string.
        if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
        	userName="";
        }
        if(userPasswd==null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
        	userPasswd="";
        }
        if(oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
        	oraSid="";
        }
        this.setSid(oraSid);
        this.isNewDynamicInfoTest = true;
		if(this.isPassive) {
            defValue=-5;
		}
    }
    
    public void computeMeasures(Hashtable params) {

    	if(isInitCheckNeeded)
    	{
    		// Data Guard availability is read only during the init check, so its value is fixed
    		// once the version probe succeeds.
    		isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,userName,userPasswd, EgTest.debug, reportingName);
    		ArrayList versionDetail = new ArrayList();
    		versionDetail=ConnectionManager.getOracleVersionDetail(new StringBuffer().append(reportingName).append(":").append(oraSid).toString());

    		// The detail needs at least three entries: index 0 is the major version as an Integer,
    		// and indexes 1 and 2 are the CDB and multitenant flags as strings compared with
    		// 'true'.
    		if(versionDetail!=null && versionDetail.size()>2)
    		{

    			int mainVersion=(Integer)versionDetail.get(0);
    			String isCdbVal=(String) versionDetail.get(1);
    			if(isCdbVal.equalsIgnoreCase("true"))
    			{
    				isCDB = true;
    			}
    			if(mainVersion>=12)
    			{
    				isOracle12c=true;
    				// The multitenant flag is read only for version 12 or later.
    				String isMultiTenantVal=(String)versionDetail.get(2);
    				if(isMultiTenantVal.equalsIgnoreCase("true"))
    				{
    					isMultitenantDb = true;
    				}
    			}
    			isInitCheckNeeded = false;
    		}
    		else
    		{
    			logToErrorFile("Error  :",entity,new StringBuffer().append("Failed to find the Oracle version detail for targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString());			
    		}
    	}
    	// On a Data Guard setup the run is skipped when no status is found for the
    	// 'reportingName:SID' key. It is also skipped when the role at index 2 is not PRIMARY
    	// while the state at index 3 is MOUNTED.
    	if(isDataguardEnabled)
    	{
    		Hashtable dgStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName);
    		if(dgStatus!=null && dgStatus.size()!=0)
    		{
    			ArrayList dgStatusTmp = (ArrayList) dgStatus.get(new StringBuffer().append(reportingName).append(":").append(oraSid).toString());
    			if(dgStatusTmp!=null && dgStatusTmp.size()>0)
    			{
    				String role = (String) dgStatusTmp.get(2);
    				String db_state = (String) dgStatusTmp.get(3);
    				if(!role.equalsIgnoreCase("PRIMARY") && db_state.equalsIgnoreCase("MOUNTED"))
    				{
    				  return;	
    				}
    			}
    			else
    			{
    				return;
    			}
 
    		}
    		else
    		{
    			return;
    		}
    		
    	}
        Connection con = null;
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
        	 // acctList starts as an empty array, so the empty case is the one that covers a
        	 // missing or blank info parameter.
        	 if (acctList==null || acctList.length==0) {
            	logToErrorFile("INFO","OraObjTest account list is null : ",this.targetHost);
            	return;
        	 }
        	 if(isMultitenantDb)
        	 {
        		if(isCDB)
        		{
        			// Logs on the first skip and then on every fourth. The counter goes from 0
        			// (log) to 1, 2, 3 and 4; at 4 it logs again and restarts at 1.
        			if(msgLogCounter>3||msgLogCounter==0)
        			{
	        			logToErrorFile("INFO","OraObjTest doesnot run for CDB : ",new StringBuffer().append("targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString());			
	        			msgLogCounter=0;
        			}
        			msgLogCounter++;
            		return;
        		}
        		else
        		{
        			// A multitenant non-CDB target is reached through a service connection; other
        			// databases use the plain connection.
        			con =ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd,
      					EgTest.debug);
        		}
        		
        	 }
        	 else
        	 {
        		con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, 
        				EgTest.debug);
        	 }
 
             
            if (con!= null)  { 

					String queryStmt1 = this.queryStmt;
					// One account gives 'UPPER(OWNER)=? ', and three give 'UPPER(OWNER) IN
					// (?,?,?)'. The placeholder count therefore equals acctList.length, which the
					// binding loop below relies on.
					if(acctList.length==1) {
	    		  		queryStmt1 = queryStmt1+this.eqQuery;
	    		  		queryStmt1 = queryStmt1+"? ";
	    		  	}
	    	  		else {
	    		 	 	queryStmt1 = queryStmt1+this.inQuery;
	    		 	 	for(int i=0; i<acctList.length; i++) {
	    				  	queryStmt1 = queryStmt1+"?";
	    				  	if(i<acctList.length-1) {
	    					 	queryStmt1 = queryStmt1 + ",";
	    				  	}
	    			  		}
	    			  	queryStmt1 = queryStmt1 + ")";
	    		  		}
	
	              
	    	  		queryStmt1 = queryStmt1 + restStmt;
	    	 		 System.out.println("QUERY1 "+queryStmt1);

                    // Create and Execute 
                    // SQL statement
                    try {
                    	stat = con.prepareStatement(queryStmt1);
                    }
                    catch(Exception ex) {
                    	// Without a statement nothing more can run, so the connection is closed
                    	// and the method returns; the finally block still runs.
                    	logToErrorFile("Error :",new StringBuffer().append("OraObjTest Failed to Create Statement targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString(),ex.toString());
                        ex.printStackTrace();    
                    	if(con!=null) {con.close();}
                	return;
                    	}
	    	 		 for(int i=0; i<acctList.length; i++) {
	    	 			 // Accounts are bound upper-cased to match UPPER(OWNER) in the query.
	    	 			 stat.setString(i+1, acctList[i].toUpperCase());
	    	 		 }

	                // returns a ResultSet Obj
	            	rs = stat.executeQuery();
	            	// Fresh lists, so each run's detail replaces the one from the previous run.
	            	invalidOwner = new ArrayList ();
	            	invalidName = new ArrayList ();
	            	invalidType = new ArrayList ();
	
	            	while(rs.next()) {
	    	               String owner = rs.getString(1);
	    	              String objectName = rs.getString(2);
	    	              String objectType = rs.getString(3);
	    	              invalidOwner.add(owner);
	    	              invalidName.add(objectName);
	    	              invalidType.add(objectType);
	            	}
	            	rs.close();
	
	
	    	  		long sessionId=-1;
	    	  		long newTime=System.currentTimeMillis();
	    	  		double interval=0;
	    	  		if(lastTime>0) {
	    				// The division is on longs, so the interval is whole seconds: 299999 ms
	    				// gives 299.
	    				interval=(newTime-lastTime)/1000;
	    			}
	    			// The first run, or an interval under one second, skips the modified-objects
	    			// query.
	    			if(lastTime>0 && interval>0) {
	    				// A double concatenates with a decimal point: 300 seconds yields
	    				// 'sysdate-(300.0/86400)', which selects objects changed within the last
	    				// five minutes.
	    				String queryStmt21 = queryStmt2+"("+interval+"/86400)";
	    				queryStmt21=queryStmt21+restStmt2;
	    				if(acctList.length==1) {
	    					queryStmt21 = queryStmt21 + eqQuery;
	    					queryStmt21 = queryStmt21+"?";
	    		       		}
	    		 		else {
	    					queryStmt21 = queryStmt21+inQuery;
						for(int i=0; i<acctList.length; i++) {
							queryStmt21 = queryStmt21+"?";
							if(i<acctList.length-1) {
								queryStmt21 = queryStmt21 + ",";
							}
						}
						queryStmt21 = queryStmt21+")";
					}
					System.out.println("QUERY2 "+queryStmt21);
					modOwner = new ArrayList ();
					modName = new ArrayList ();
					modType = new ArrayList ();
					modTime = new ArrayList ();
							
					// The first statement is closed before the variable is reused, since the
					// finally block closes only the statement the variable holds last.
					stat.close();
					stat = con.prepareStatement(queryStmt21);
					for(int i=0; i<acctList.length; i++) {
						stat.setString(i+1, acctList[i].toUpperCase());
					}
					rs = stat.executeQuery();
					while(rs.next()) {
						String owner = rs.getString(1);
						String objectName = rs.getString(2);
						String objectType = rs.getString(3);
	    	                    String modifiedTime = rs.getString(4);
	    	                    modOwner.add(owner);
	    	                    modName.add(objectName);
	    	                    modType.add(objectType);
	    	                    modTime.add(modifiedTime);
					}
    						rs.close();
    					}

                                // Only a run that gets this far moves the window forward.
                                lastTime=newTime;
                                stat.close();
                                con.close();

                                // For each account, counts the invalid rows whose owner matches it
                                // ignoring case; an account with no rows gets 0.
                                int[] resultNewOwnObjs = new int[this.acctList.length];
                                for(int i=0; i< this.acctList.length; i++) {
                                    int cntRes = 0;
                                    for(int j=0; j< invalidOwner.size(); j++) {
                                        String owner = (String)invalidOwner.get(j);
                                        if(owner.equalsIgnoreCase(acctList[i]) ) {
                                            cntRes = cntRes+1;
                                        }
                                    }
                                    resultNewOwnObjs[i] = cntRes;
                                }
                                // Same count over the modified-object rows, in the same account
                                // order.
                                int[] resultModOwnObjs = new int[this.acctList.length];	
								     				  
				  for (int i=0; i<this.acctList.length; i++) {
					  int cntModOwn=0;
					  for(int j=0; j<modOwner.size(); j++) {
						String owner = (String)modOwner.get(j);
	    	                      if(owner.equalsIgnoreCase(acctList[i]) ) {
	    	                        cntModOwn++;
	    	                      }
	    	                 }
	    	                 resultModOwnObjs[i]=cntModOwn;
	    	                               
	    	            } 
	                  
	                    
	                    // Each account gets one measure row, with the invalid object count first
	                    // and the modified object count second.
	                    for(int i=0; i< this.acctList.length; i++) {
	                        ArrayList al = new ArrayList();
	                      
	                            al.add(new Double(resultNewOwnObjs[i] ));
	                            al.add(new Double(resultModOwnObjs[i] ));
	    					this.addNewMeasure(this.acctList[i],al);
	                    
	                    }
	
	
            	}//end of if con not null
            	else {
            		logToErrorFile("ERROR",entity,new StringBuffer().append("Oracle connection  is null targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString());
            	}	
        }		
        catch (Exception se) {
        	se.printStackTrace();
        	// Because lastTime is reset, the next run skips the modified-objects query and starts
        	// a fresh window.
        	logToErrorFile("Error  :",new StringBuffer().append(entity).append(" ComputeMeasures() exception while uploading targetHost:").append(targetHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).append(" SID :").append(oraSid).toString(),se.toString());

	  		    // reset the time on error
	  		    lastTime = -1;

          errorMsg = new String("Exception while executing  OraObjTest for target: "+targetHost);
   	    	   	   
        }
		  finally {
				 // Each close sits in its own try, so one failure does not stop the others from
				 // closing.
				 try { 
				 if( rs != null ) rs.close(); 
				 } 
			 	 catch( Exception e ) { } 
				 rs = null;
				 try { 
				 if( stat != null ) stat.close(); 
				 } 
				 catch( Exception e ) { } 
				 stat = null;
				 try { 
				 if( con != null ) con.close(); 
				 } 
				 catch( Exception e ) { }
         	 con = null;
        	 } //end of finally
    }
}
