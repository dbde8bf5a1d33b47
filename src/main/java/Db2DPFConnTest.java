/*
 * Reports connection counts for every DB2 database partition from SNAP_GET_DBM, keyed by the
 * current server name and partition number. It keeps no counters between runs. Each call opens a
 * connection, resolves the server name once, passes the raw values from every row straight to
 * addNewMeasure, then closes the connection.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class Db2DPFConnTest extends GenericTest {
	/**
	 * Each list holds total, local, remote inbound, local executing and remote executing
	 * connections, in that order.
	 */
	private static final int  MEASURES_COUNT= 5;
	
	private String	user			= null; // DB2 user login ID
	private String	password		= null; // password for login ID
	private String	dbName			= null; // name of database
	private String     dbInfo = null;
	
	/**
	 * True once the server-name lookup has run; cleared on failure so the next call retries it.
	 */
	private boolean	isValid			= false;
	
    public Db2DPFConnTest(String[] args) {
		super(args);
		
		isDynamicInfoTest = true;
		setMeasureCount(MEASURES_COUNT);
		user			= super.getValueForParam("user");
	    password		= super.getValueForParam("password");
        dbName			= super.getValueForParam("database");
        
        String debugStr = super.getValueForParam("debug");

        // Null turns the static debug flag off; true or yes turns it on; any other value leaves it
        // unchanged.
        if (debugStr == null)
            EgTest.debug=false;

        if (debugStr != null) {
            if (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")) {
                 EgTest.debug=true;
            }
        }		        
	}
	
	public void computeMeasures( Hashtable params) {
	 	Statement      query;
	 	ResultSet	   rs;
	 	ArrayList   dataList = null;
	 	String	   strDbName = null;
		
	 	double   lcons_int = -5.0;
	 	double   rcons_int = -5.0;
	 	double   l_c_ex_int = -5.0;
	 	double   r_c_ex_int = -5.0;
	 	double   tot_cons_curr = -5.0;
		query = null;
		rs = null;
		ResultSet    db2Stats = null;
		// A new connection is made per call; without one nothing is reported.
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		Connection lookupCon = helper.getConnection();
		if ( lookupCon == null ) {
			System.out.println("Error in getting database connection");
			return;
		}
		if (!isValid) {
			try
			{		
				isValid = true;
		 		String dbNameQuery = "SELECT CURRENT SERVER FROM SYSIBM.SYSDUMMY1";
		 		query = lookupCon.createStatement();		
	  			rs = query.executeQuery(dbNameQuery);
			
	      		while (rs.next()) {
	      			dbInfo = rs.getString(1);
	      		}
			}
			catch(Exception e)
			{
				System.out.println("Exception1 occured in Db2DPFConnTest "+e);
				isValid = false;
			
			}
			finally
			{
				helper.closeStatement(query);
				helper.closeResultSet(rs);
			}
		}
		String supportQuery = "SELECT DBPARTITIONNUM,LOCAL_CONS,REM_CONS_IN,LOCAL_CONS_IN_EXEC,REM_CONS_IN_EXEC FROM table(SNAP_GET_DBM()) "+ 
							  "DBM order by DBPARTITIONNUM";
	  	try
	  	{
	  		 query = lookupCon.createStatement();
	  		 rs =query.executeQuery(supportQuery);
	  		 if (EgTest.debug) {
	  		 	System.out.println("[Db2DPFConnTest]query=======>"+supportQuery);
	  		 }
	  		 while (rs.next()) {
	  		 	// A fresh list per row, so no two partitions share a list.
	  		 	dataList = new ArrayList();
	  			String strDbPart      = rs.getString("DBPARTITIONNUM");
	  			// Format: DB_NAME_DBPARTITIONNUM
	  			strDbName      = dbInfo + "_" + strDbPart;

	  			lcons_int = rs.getDouble("LOCAL_CONS");
	  			rcons_int = rs.getDouble("REM_CONS_IN");
	  			l_c_ex_int = rs.getDouble("LOCAL_CONS_IN_EXEC");
	  			r_c_ex_int = rs.getDouble("REM_CONS_IN_EXEC");
	  			
	  			// Total is local plus remote inbound: 3 local and 7 remote give 10.
	  			tot_cons_curr = lcons_int + rcons_int;
	  			
	  			if (EgTest.debug) {
	  				System.out.println("[Db2DPFConnTest]LOCAL_CONS===>"+lcons_int+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFConnTest]REM_CONS_IN===>"+rcons_int+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFConnTest]LOCAL_CONS_IN_EXEC===>"+l_c_ex_int+"  info====>"+strDbName);
	  			    System.out.println("[Db2DPFConnTest]REM_CONS_IN_EXEC===>"+r_c_ex_int+"  info====>"+strDbName);
	  			    System.out.println("[Db2DPFConnTest]totalCons===>"+tot_cons_curr+"  info====>"+strDbName);
				}
	 					
	            dataList.add(new Double(tot_cons_curr));           
	            dataList.add(new Double(lcons_int));
	            dataList.add(new Double(rcons_int));
	            dataList.add(new Double(l_c_ex_int));
	            dataList.add(new Double(r_c_ex_int));
	            
	            
		 		// Reported as each row is read, so rows handled before an exception have already
		 		// been reported.
		 		addNewMeasure(strDbName,dataList);
	  		 }
	  	 }	
	  	catch (Exception e) {
	  		e.printStackTrace();
	  	}
	  	finally
	  	{
	  		helper.closeStatement(query);
			helper.closeResultSet(rs);
	  	}
	  	// Closed after the finally block has released the statement and result set.
	  	helper.closeConnection(lookupCon);
	}
	
	
}
