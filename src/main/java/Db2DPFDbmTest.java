/*
 * Samples DB2 sort and hash-join counters for each database partition from SNAP_GET_DBM and
 * reports four measures per partition, keyed by the current server name and partition number.
 * computeMeasures calls getTransactionStats, which opens a connection and resolves the server name
 * once. For each row it compares the cumulative counters with those saved in lastValues on the
 * previous run. The differences become per-time rates and a rejected percentage, while the first
 * run for a key only stores a baseline and reports -5.0. The resulting lists go to addNewMeasure.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Db2DPFDbmTest extends GenericTest {

    /**
     * Order per partition: post-threshold sort rate, piped sorts requested rate, piped sorts
     * rejected percent, post-threshold hash-join rate.
     */
    private static final int	MEASURES_COUNT = 4;
    private String	user		= null;  
    private String	password	= null; 
    private String	dbName		= null; 
    /**
     * Server name from the CURRENT SERVER query; prefix of every partition key.
     */
    private String     dbInfo = null;
	private boolean	isValid		= false;
	/**
	 * Maps a partition key to the previous run's four counters, in query column order; kept across
	 * calls.
	 */
	private Hashtable lastValues;
	/**
	 * Partition keys from the latest query only, rebuilt on each call.
	 */
	private ArrayList activeDatabases;
	
    public Db2DPFDbmTest(String[] args) {
		super(args);
		
		isDynamicInfoTest = true;
		setMeasureCount(MEASURES_COUNT);
		user			= super.getValueForParam("user");
	    password		= super.getValueForParam("password");
        dbName			= super.getValueForParam("database");
        
        String debugStr = super.getValueForParam("debug");

        // Null turns the static debug flag off; true or yes turns it on; other values leave it
        // unchanged.
        if (debugStr == null)
            EgTest.debug = false;

        if (debugStr != null) {
            if (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")) {
                 EgTest.debug=true;
            }
        }        
        
        lastValues = new Hashtable();
	}
	
	public static void main(String[] args) {
		// Runs a single sample; computeMeasures does not read the empty table.
		Db2DPFDbmTest eg =new Db2DPFDbmTest(args);
		eg.computeMeasures( new Hashtable());
	}
	
    public void computeMeasures( Hashtable params) {

	    Hashtable measureDt	= getTransactionStats();
	    if (EgTest.debug)
	    System.out.println("[Db2DPFDbmTEST]measureDt=====>" + measureDt);
	    // Null means no connection, empty means no row was stored; nothing is reported in either
	    // case.
	    if ((measureDt == null) || (measureDt.size() == 0))
	        return;
	    String strDbName=null;
		ArrayList datalist = null;
		Enumeration enum3 = measureDt.keys();
		
		while (enum3.hasMoreElements())
		{
			strDbName	= (String)enum3.nextElement();
			datalist = (ArrayList)measureDt.get(strDbName);
			if (EgTest.debug) {
				System.out.println("[Db2DPFDbmtTest]strDbName======>" + strDbName);
					        
				System.out.println("[Db2DPFDbmTest]activeDatabases======>" + activeDatabases);
			}
			
			// Keys from the latest query get their computed list; any other key gets four -5.0
			// values.
			if (activeDatabases.contains(strDbName))
			    addNewMeasure(strDbName, datalist);
			else
			    addNewMeasure(strDbName, getNotAvailableMeasures());
			    
	    }
	}
		
	public Hashtable getTransactionStats() {
	    
		// Raw counters are read fresh for each row, while the four reported values are reset to
		// -5.0 per row further down.
		double	post_sorts=0;
	    double	pss_req=0;
		double	pss_acp=0;
	    double	p_h_join=0; 
		double 	post_thold_sorts_rate = -5.0;
		double   piped_sorts_requested_rate = -5.0;
		double   piped_sorts_rejected_pct = -5.0;
		double   post_threshold_hash_join_rate = -5.0;
		 
		String		 strDbName   = null;
		ResultSet    rs          = null;
		Statement	query	 = null;
		Hashtable  dataHash 	= new Hashtable();
		ArrayList lastList			= null;

		// A new connection per call, closed before returning.
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		Connection lookupCon = helper.getConnection();
		if ( lookupCon == null ) {
			System.out.println("Error in getting database connection");
			return null;
		}
			
		// isValid is set before querying so a successful lookup is not repeated; the catch clears
		// it for a retry.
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
				System.out.println("Exception1 occured in Db2DbmTest "+e);
				isValid = false;
			
			}
			finally
			{
				helper.closeStatement(query);
				helper.closeResultSet(rs);
			}
		}
		String supportQuery = "SELECT DBPARTITIONNUM,POST_THRESHOLD_SORTS,PIPED_SORTS_REQUESTED,PIPED_SORTS_ACCEPTED," +
		 			   "POST_THRESHOLD_HASH_JOINS " + 
					   "  FROM TABLE(SNAP_GET_DBM()) DBM order by DBPARTITIONNUM";
	  	try
	  	{
	  		 query = lookupCon.createStatement();
	  		 rs =query.executeQuery(supportQuery);
	  		if (EgTest.debug) {
	  			System.out.println("[Db2DPFDbmTest]query=======>"+supportQuery);
	  		}
	  		activeDatabases = new ArrayList();
	  		ArrayList dataList = null;
	  		while (rs.next()) {
	  			// Reset per row so a new partition does not carry over the previous partition's
	  			// values.
	  			post_thold_sorts_rate = -5.0;
	  			piped_sorts_requested_rate = -5.0;
	  			piped_sorts_rejected_pct = -5.0;
	  			post_threshold_hash_join_rate = -5.0;
	  			String strDbPart      = rs.getString("DBPARTITIONNUM");
	  			// Format: DB_NAME_DBPARTITIONNUM
	  			strDbName      = dbInfo + "_" + strDbPart;
					
	  			post_sorts = rs.getDouble("POST_THRESHOLD_SORTS");
	  			pss_req = rs.getDouble("PIPED_SORTS_REQUESTED");
	  			pss_acp = rs.getDouble("PIPED_SORTS_ACCEPTED");
	  			p_h_join = rs.getDouble("POST_THRESHOLD_HASH_JOINS");
		 		
	  			if (EgTest.debug) {
	  				System.out.println("[Db2DPFDbmTest]curr POST_THRESHOLD_SORTS======>" + post_sorts + "  info===>" + strDbName);
	  				System.out.println("[Db2DPFDbmTest]curr PIPED_SORTS_REQUESTED======>" + pss_req + "  info===>" + strDbName);
	  				System.out.println("[Db2DPFDbmTest]PIPED_SORTS_ACCEPTED======>" + pss_acp + "  info===>" + strDbName);
	  				System.out.println("[Db2DPFDbmTest]POST_THRESHOLD_HASH_JOINS======>" + p_h_join + "  info===>" + strDbName);
	  			}

	   			activeDatabases.add(strDbName);
	  			// Previous counters for this partition, or null on its first sample.
	  			dataList = (ArrayList) lastValues.get(strDbName);
	  			
		 		// First sample: store the baseline only, so every reported value stays -5.0.
		 		if (dataList == null) {
		 			dataList = new ArrayList(MEASURES_COUNT);
		 			dataList.add(new Double(post_sorts));
		 			dataList.add(new Double(pss_req));
		 			dataList.add(new Double(pss_acp));
		 			dataList.add(new Double(p_h_join));
		 		}
		 		else {
		 			// Deltas since the previous run, one per cached counter.
		 			double post_sorts_ps= post_sorts - ((Double)dataList.get(0)).doubleValue();
		 			double pss_req_ps= pss_req - ((Double)dataList.get(1)).doubleValue();
		 			double pss_acp_ps= pss_acp - ((Double)dataList.get(2)).doubleValue();
		 			double p_h_join_ps= p_h_join - ((Double)dataList.get(3)).doubleValue();
			 			    
				  	// A rate is computed only when time has passed and its delta is not negative:
				  	// 90 post-threshold sorts over 30 gives 3; otherwise it stays -5.0.
				  	if (timeSinceLastTest > 0) {
				  		if (post_sorts_ps >= 0)
				  			post_thold_sorts_rate = post_sorts_ps/timeSinceLastTest;
				  		if (pss_req_ps >= 0)	
				  			piped_sorts_requested_rate = pss_req_ps/timeSinceLastTest;
				  		if (p_h_join_ps >= 0)
				  			post_threshold_hash_join_rate= p_h_join_ps/timeSinceLastTest;
				  	}
				  	  			    	
				  	// Requested piped sorts not accepted in this interval: 40 requested and 30
				  	// accepted gives 25; no new requests gives 0 rather than -5.0, even when
				  	// timeSinceLastTest is 0.
				  	if (pss_req_ps > 0) 
				  		piped_sorts_rejected_pct = ((pss_req_ps-pss_acp_ps)*100)/pss_req_ps;
				  	else
				  		piped_sorts_rejected_pct = 0;  
					 
				  	if (EgTest.debug) {
				  		System.out.println("[Db2DPFDbmTest]prev POST_THRESHOLD_SORTS======>" + ((Double)dataList.get(0)).doubleValue()+"  info===>" + strDbName);
				  		System.out.println("[Db2DPFDbmTest]prev PIPED_SORTS_REQUESTED======>" + ((Double)dataList.get(1)).doubleValue() + 
					 	"  info===>" + strDbName);
				  		System.out.println("[Db2DPFDbmTest]prev PIPED_SORTS_ACCEPTED======>" + ((Double)dataList.get(2)).doubleValue() + 
					 	"  info===>" + strDbName);
				  		System.out.println("[Db2DPFDbmTest]prev POST_THRESHOLD_HASH_JOINS======>" + ((Double)dataList.get(3)).doubleValue() + 
					 	"  info===>" + strDbName);
	    			}
				    
						
	  				// The cached list is updated in place so the next run diffs against these
	  				// values.
	  				dataList.set(0,new Double(post_sorts));
				 	dataList.set(1,new Double(pss_req));
				 	dataList.set(2,new Double(pss_acp));
				 	dataList.set(3,new Double(p_h_join));
				}
		 				
				if (EgTest.debug) {
			   		System.out.println("[Db2DPFDbmTest]Post_threshold_sorts======>"+ post_thold_sorts_rate + "  info===>" + strDbName);
			   		System.out.println("[Db2DPFDbmTest]Piped_sorts_requested======>"+ piped_sorts_requested_rate+ "  info===>" + strDbName);
			        System.out.println("[Db2DPFDbmTest]Piped_sorts_rejected======>"+ piped_sorts_rejected_pct+ "  info===>" + strDbName);
			   		System.out.println("[Db2DPFDbmTest]Post_threshold_hash_join======>"+ post_threshold_hash_join_rate + "  info===>" + strDbName);
					
					
	    		}
						    	
	            // Needed for a first sample; later it stores the same list again.
	            lastValues.put(strDbName,dataList);
				ArrayList dt = new ArrayList(MEASURES_COUNT);
			    dt.add(new Double(post_thold_sorts_rate));
			    dt.add(new Double(piped_sorts_requested_rate));
				dt.add(new Double(piped_sorts_rejected_pct));
				dt.add(new Double(post_threshold_hash_join_rate));
			    dataHash.put(strDbName,dt);
			
	  		}
	  	}
	  	catch(Exception e)
	  	{
	  		// Partitions already placed in dataHash before the failure are still returned.
	  		System.out.println("Exception occured in Db2DPFDBMTest "+e);
	  	}
	  	finally
		{
			helper.closeStatement(query);
			helper.closeResultSet(rs);
		}
		
		// Closed after the finally block has released the statement and result set.
		helper.closeConnection(lookupCon);
		return dataHash;
	}	
	
	private ArrayList getNotAvailableMeasures() {
	 	if (EgTest.debug)
	 		System.out.println("[Db2DPFDbmTest]getNotAvailableMeasures........");
	 	
	 	// Same length as a computed list, with -5.0 in every slot.
	 	ArrayList dataList = new ArrayList(MEASURES_COUNT);
	 	
	 	for (int i=0; i < MEASURES_COUNT; i++) 
	 		dataList.add(new Double(-5.0));
	 	
	 	return dataList;
	 	
	}	

}
