/*
 * Reports each row of Oracle's v$dead_cleanup view as a separate measure, keyed by type, process
 * address and session address. Each row carries a numeric state code, the dead time and the number
 * of blocked items. computeMeasures first caches the version, container and Data Guard details and
 * skips the run on a mounted standby. It also skips versions below 12 and PDBs of a multitenant
 * database, logging an info message on the first skip and on every fourth after it. The close
 * helpers release JDBC resources without throwing, and main runs a single pass with empty
 * parameters.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDeadKilProcsTest extends GenericTest {

    private String username="";
    private String password="";
    private String oraSid="";
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isDataguardEnabled = false;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    /**
     * Cleared only after the version detail is read successfully, so until then every call repeats
     * the Data Guard probe and the version lookup.
     */
    private boolean isInitCheckNeeded = true;

    public OraDeadKilProcsTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        username     = getValueForParam("username");
        // "username" takes precedence; "user" is read only when "username" is absent.
        if( username == null) username = getValueForParam("user");
         password  = getValueForParam("password");
        oraSid  = getValueForParam("info");
        isNewDynamicInfoTest = true;
        if ((username == null) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) username = "";
        if ((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password  = "";
        	if ((oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) oraSid = "";
        setSid(oraSid);
        }

    public void computeMeasures(Hashtable params) {
        Connection conn = null;
	if(isInitCheckNeeded == true )
        {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo,oraSid,username,password,EgTest.debug,reportingName);               
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

		   	// Unlike a normal run, a failed lookup returns at once, so nothing is measured until
		   	// the version detail becomes available on a later call.
		   	if(oracleVersionDetail == null ||oracleVersionDetail.size() <= 2)
           	{
              	logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			    return;
            }

            int oracleVersion = (Integer) oracleVersionDetail.get(0);
            if( ((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true"))
              	isCDB = true;
            if(oracleVersion>=12)
            {
            	isOracle12c = true;
                if( ((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true")) /*if only Multitenant db*/
                          isMultitenantDb = true;
            }
            isInitCheckNeeded = false;
        }
        
        // A non-primary database that is only MOUNTED is skipped, since v$dead_cleanup cannot be
        // queried there.
        if(isDataguardEnabled)
        {
       		Hashtable dataGuardStatus = new Hashtable();
       		dataGuardStatus = ConnectionManager.getDataGuardStatus(entity,targetHost, portNo, oraSid, username, password, EgTest.debug,reportingName);
       		if(dataGuardStatus == null || dataGuardStatus.size() == 0)
        	{
       	 		return;
        	}

	   		ArrayList dataGuardStatusList = (ArrayList) dataGuardStatus.get(reportingName+":"+oraSid);
	   
	   		if(dataGuardStatusList == null || dataGuardStatusList.size() <= 0)
	   		{
		   		return;
	   		}
  
        	String database_role = (String)dataGuardStatusList.get(2);
	        String open_mode = (String)dataGuardStatusList.get(3);
	        if(!database_role.equalsIgnoreCase("PRIMARY") && open_mode.equalsIgnoreCase("MOUNTED"))
	        {
        	  	return;
        	}
        }

		ArrayList v1 = null;

		String queryStmt;
		ResultSet rset = null;   
		Statement stmt = null;
	

        queryStmt = "select type, paddr, saddr, state Process_state, dead_time dead_time_secs, num_blocked from v$dead_cleanup";
		System.out.println("OraDeadKilProcsTest===>       queryStmt \t" + queryStmt);
		String type = "";
		String paddr = "";
		String saddr = "";
		String sstate= "";
		double dead_time = 0;
		double num_blocked = 0;

        try {

                // The counter trace is 0 (log), then 1, 2, 3 (silent), then 4 (log and reset), so
                // the message appears on runs 1, 5, 9 and so on; the PDB branch below shares the
                // same counter.
                if(!isOracle12c)
                {
                    if(msgLogCounter > 3 || msgLogCounter == 0)
                    {
                   	 	logToErrorFile("INFO :", " OraDeadKilProcsTest support from Oracle12C onwards ", "targetHost:"+ targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                       	msgLogCounter=0;
                    }
                    msgLogCounter++;
                    return;
                }

                // Only a multitenant database that is not the CDB is excluded, so the CDB root and
                // non-multitenant databases from version 12 onward are queried.
                if(isMultitenantDb && !isCDB) //in case of only multitenant database with PDB
                {
           			if(msgLogCounter > 3 || msgLogCounter == 0)
                    {
				    	logToErrorFile("INFO", "OraDeadKilProcsTest doesnot run for PDB : ", "targetHost:"+ targetHost + "  reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
                        msgLogCounter=0;
                    }
                    msgLogCounter++;
               		return;
        		} 

			/* Establish connection */
			conn = ConnectionManager.getConnection(entity,targetHost, portNo,oraSid, username, password, EgTest.debug);

			if (conn == null) {
	    		logToErrorFile("Error  :", entity, "Connection is null targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
	    		return;
			}

			try {
			  stmt=conn.createStatement();
			} catch (Exception stEx) {
			  logToErrorFile("Error :", "OraDeadKilProcsTest Failed to Create Statement targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid, stEx.toString());
			  stEx.printStackTrace();				
			  // The connection must be closed here because this early return happens after it was
			  // opened.
			  closeConn(conn);
			  return;
			}

			rset = stmt.executeQuery(queryStmt);

			String paddr_saddr="";
			String keyValue="";
			String tableIdStr="";
		        sstate  ="";
			if(rset == null)
				System.out.println("OraDeadKilProcsTest===>      rset==null     ");

			// A new list is made for each row, because addNewMeasure receives the list together
			// with that row's key.
			while(rset.next())
			{
				v1=new ArrayList();		     
				type = rset.getString(1);
				paddr = rset.getString(2);
				saddr = rset.getString(3);
				sstate = (rset.getString(4)).trim();
				dead_time = rset.getDouble(5);
				num_blocked = rset.getDouble(6);

				// Rows without a type are dropped because the type forms the first part of the
				// key.
				if(type== null ||type.trim().length()==0)
					continue;

				if(paddr== null ||paddr.trim().length()==0)
					paddr="NULL";

				if(saddr== null ||saddr.trim().length()==0)
					saddr="NULL";

				// Blank addresses become "NULL" so the key keeps three parts; for example, type T,
				// paddr P1 and a blank saddr give "T_P1_NULL".
				keyValue= type +"_"+paddr+"_"+saddr;
				// States map to codes 1 to 5 in this order, matched ignoring case after trimming;
				// any other text is reported as -5.
				if(sstate.equalsIgnoreCase("UNSAFE TO ATTEMPT"))
					v1.add(new Double(1));
				else if(sstate.equalsIgnoreCase("CLEANUP PENDING"))
					v1.add(new Double(2));
				else if (sstate.equalsIgnoreCase("RESOURCES FREED"))
					v1.add(new Double(3));
				else if (sstate.equalsIgnoreCase("RESOURCES FREED - PENDING ACK"))
					v1.add(new Double(4));
				else if (sstate.equalsIgnoreCase("PARTIAL CLEANUP"))
					v1.add(new Double(5));
				else
					v1.add(new Double(-5));
		
				v1.add( new Double(dead_time));        
				v1.add( new Double(num_blocked) ); 
				addNewMeasure(keyValue, v1);
			}
			// The finally block closes these objects again, which the helpers tolerate because
			// their errors are swallowed.
			closeRset(rset);
			closeStmt(stmt);
			closeConn(conn);
		} catch (SQLException e) {
	    	 logToErrorFile("Error  :", entity + " ComputeMeasures() Could not connect to the database targetHost:"+ targetHost +" reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid, e.toString());
	    	 System.out.println("OraDeadKilProcsTest==>  Could not connect to the database: "+e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
	    	 logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"+ targetHost +"  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
		} finally {
			try {
				closeRset(rset);
				closeStmt(stmt);
				closeConn(conn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
    
	/**
	 * The helpers catch every exception so that one failed close does not stop the others;
	 * assigning null affects only the local parameter.
	 */
	void closeRset(ResultSet rset){
    	try{
        	if (rset   != null){rset.close(); rset=null;}
    	}catch(Exception e){
			rset=null;        	
    	}
    }
	void closeStmt(Statement stmt){
    	try{
    	        if (stmt   != null){stmt.close(); stmt=null;}
    	    }catch(Exception e){
    	    	stmt=null;
    	        
    	    }
    }
	void closeConn(Connection conn){
    	try{
        	if (conn   != null){conn.close(); conn=null;}
    	}catch(Exception e){
			conn=null;        	
    	}
    }

    /**
     * Runs one measurement pass directly from the command line, with the arguments parsed by the
     * constructor.
     */
    public static void main(String[] args) {
        new OraDeadKilProcsTest(args).computeMeasures(new Hashtable());
    }
}
