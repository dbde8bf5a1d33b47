/*
 * Samples DB2 agent statistics for each database partition from SNAP_GET_DBM and reports five
 * measures per partition. Each partition's key is the current server name plus the partition
 * number. computeMeasures calls getTransactionStats, which opens a fresh connection, resolves the
 * server name once, and reads every partition row. It turns cumulative counters into per-interval
 * values by comparing them with the previous run's counters held in lastValues. The first run for
 * a key only records a baseline, so its ratio and rate stay at -5.0; each resulting list goes to
 * addNewMeasure.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Db2DPFAgentTest extends GenericTest {
    /**
     * Length of each list passed to addNewMeasure, in the order registered agents, idle agents,
     * waiting-on-token percent, creation ratio, stolen rate.
     */
    private static final int	MEASURES_COUNT = 5;
    private String	user		= null; // DB2 user login ID
    private String	password	= null; // password for login ID
    private String	dbName		= null; // name of database
    /**
     * Server name read by the CURRENT SERVER query and used as the prefix of every partition key.
     */
    private String	dbInfo		= null;
	/**
	 * Set once the server-name lookup has run; the catch clears it so a failed lookup is retried
	 * on the next call.
	 */
	private boolean	isValid		= false;
	/**
	 * Maps each partition key to the previous run's three cumulative counters (from pool, created
	 * on empty pool, stolen); it lives across calls and is what makes the deltas possible.
	 */
	private Hashtable lastValues;
	/**
	 * Keys seen in the latest query; rebuilt on every getTransactionStats call.
	 */
	private ArrayList activeDatabases;
	
	public Db2DPFAgentTest(String[] args) {
		super(args);

		isDynamicInfoTest = true;
		setMeasureCount(MEASURES_COUNT);
		user     = super.getValueForParam("user");
		password = super.getValueForParam("password");
		dbName	= super.getValueForParam("database");

	    String debugStr = super.getValueForParam("debug");
	
        // A missing debug parameter turns the shared static flag off; only true or yes, in any
        // case, turn it on, and any other value leaves it as it was.
        if (debugStr == null)
            EgTest.debug=false;

        if (debugStr	!= null) {
            if (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")) {
                 EgTest.debug=true;
            }
        }
		lastValues = new Hashtable();
	}
	
	public static void main(String[] args) {
		// Runs a single sample with the command-line arguments; computeMeasures does not read the
		// empty table it is given.
		Db2DPFAgentTest eg =new Db2DPFAgentTest(args);
		eg.computeMeasures( new Hashtable());
	}
	
    public void computeMeasures( Hashtable params) {

	    // Null means no connection was obtained, empty means no row was stored; in both cases
	    // nothing is reported.
	    Hashtable measureDt	= getTransactionStats();
	    if (EgTest.debug)
	    System.out.println("[Db2DPFTransTest]measureDt=========>" + measureDt);
	    if ((measureDt == null) || (measureDt.size() == 0))
	        return;
	    String strDbName	= null;
	    ArrayList datalist	= null;
	    	
	    Enumeration enum3 = measureDt.keys();

	    while (enum3.hasMoreElements()) {
	        strDbName = (String)enum3.nextElement();
	        datalist = (ArrayList)measureDt.get(strDbName);
		    if (EgTest.debug) {
	            System.out.println("[Db2DPFAgentTest]strDbName======>" + strDbName);
	                    
	            System.out.println("[Db2DPFAgentTest]activeDatabases======>" + activeDatabases);
	        }
	                    
	        // Keys found in the latest query get their computed list; any other key gets the
	        // five-slot -5.0 list.
	        if (activeDatabases.contains(strDbName))
	            addNewMeasure(strDbName, datalist);
	        else
	            addNewMeasure(strDbName, getNotAvailableMeasures());

		}

	}
	
	public Hashtable getTransactionStats() {
		// Each measure starts at -5.0, the same value getNotAvailableMeasures fills every slot
		// with, so a value that is not computed is reported as -5.0.
		double	agentsRegistered = -5.0;
	    double	agenst_wait_token = -5.0;
	    double	idle_agents = -5.0;
	    double	agents_from_pool = -5.0;
	    double	agents_created_empty_pool = -5.0;
	    double	agents_stolen = -5.0;
	    double agents_created_empty_pool_curr = -5.0;
	    double agents_stolen_curr = -5.0;
		double   agentCreationRatio = -5.0;
		double   agents_stolen_rate = -5.0;
		double	agents_wait_token_rate=0;
		String		 strDbName   = null;
		ResultSet    rs          = null;
		Statement	query	 = null;
		Hashtable  dataHash 	= new Hashtable();
		ArrayList lastList			= null;
		// A new helper and connection are made on every call and the connection is closed before
		// returning.
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
		Connection lookupCon = helper.getConnection();
		if ( lookupCon == null ) {
			System.out.println("Error in getting database connection");
			return null;
		}
			
		// isValid is set before querying so a successful lookup is not repeated on later calls.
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
				System.out.println("Exception1 occured in Db2DPFAgentTest "+e);
				isValid = false;
			
			}
			finally
			{
				helper.closeStatement(query);
				helper.closeResultSet(rs);
			}
		}
		 
		 // Rows arrive in partition order, but results go into a Hashtable, whose iteration order
		 // is unspecified.
		 String supportQuery = "SELECT DBPARTITIONNUM,AGENTS_REGISTERED,AGENTS_WAITING_ON_TOKEN,IDLE_AGENTS,"+ 
					 "AGENTS_FROM_POOL,AGENTS_CREATED_EMPTY_POOL,AGENTS_STOLEN FROM table(SNAP_GET_DBM()) DBM order by DBPARTITIONNUM";
	  	try
	  	{
	  		 query = lookupCon.createStatement();
	  		 rs =query.executeQuery(supportQuery);
	  		if (EgTest.debug)
	  		{
	  			System.out.println("[Db2DPFAgentTest]query=======>"+supportQuery);
	  		}
	  			
	  		activeDatabases = new ArrayList();
	  		ArrayList dataList = null;
	  		while (rs.next()) {
	  			// Reset per row so a partition seen for the first time does not inherit the
	  			// previous row's ratio and rate.
	  			agentCreationRatio = -5.0;
	  			agents_stolen_rate = -5.0;
	  			String strDbPart      = rs.getString("DBPARTITIONNUM");
	  			
	  			// Format: DB_NAME_DBPARTITIONNUM
	  			strDbName      = dbInfo + "_" + strDbPart;
	                         
	  			agentsRegistered = rs.getDouble("AGENTS_REGISTERED");
	  			agenst_wait_token = rs.getDouble("AGENTS_WAITING_ON_TOKEN");
	  			idle_agents = rs.getDouble("IDLE_AGENTS");
	  			agents_from_pool = rs.getDouble("AGENTS_FROM_POOL");
	  			agents_created_empty_pool = rs.getDouble("AGENTS_CREATED_EMPTY_POOL");
	  			agents_stolen = rs.getDouble("AGENTS_STOLEN");
	  			
	  			// Uses current values, not deltas: 5 waiting of 20 registered gives 25; with zero
	  			// registered agents the double division yields NaN or Infinity instead of
	  			// throwing.
	  			agents_wait_token_rate = (agenst_wait_token/agentsRegistered)*100;
	  			
	  			if (EgTest.debug) {
	  				System.out.println("[Db2DPFAgentTest]curr AGENTS_REGISTERED===>"+agentsRegistered+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFAgentTest]curr AGENTS_WAITING_ON_TOKEN===>"+agenst_wait_token+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFAgentTest]curr IDLE_AGENTS===>"+idle_agents+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFAgentTest]curr AGENTS_FROM_POOL===>"+agents_from_pool+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFAgentTest]curr AGENTS_CREATED_EMPTY_POOL===>"+agents_created_empty_pool+"  info====>"+strDbName);
	  				System.out.println("[Db2DPFAgentTest]curr AGENTS_STOLEN===>"+agents_stolen+"  info====>"+strDbName);
	  			}
	  			activeDatabases.add(strDbName);
	  			  	
	  			// Previous counters for this partition, or null on its first sample.
	  			dataList = (ArrayList) lastValues.get(strDbName);
	   			
	  			// First sample: store the baseline only, leaving ratio and stolen rate at -5.0.
	  			if (dataList == null) {
	   				dataList = new ArrayList(3);
	   					
	  				dataList.add(new Double(agents_from_pool));
	   				dataList.add(new Double(agents_created_empty_pool));
	  				dataList.add(new Double(agents_stolen));
	   			}
				else {
		 			// Deltas of the cumulative counters since the previous run.
		 			double agents_from_pool_curr = agents_from_pool - ((Double)dataList.get(0)).doubleValue();
		 			agents_created_empty_pool_curr = agents_created_empty_pool -  ((Double)dataList.get(1)).doubleValue();
		 			agents_stolen_curr = agents_stolen -  ((Double)dataList.get(2)).doubleValue();
		  			    
		  			double temp = agents_from_pool_curr + agents_created_empty_pool_curr;
		  			// Share of new agents taken from the pool rather than created: 30 from the
		  			// pool and 10 created gives 75; a non-positive sum is reported as 100.
		  			if (temp > 0)
		  				{agentCreationRatio = (agents_from_pool_curr/temp)*100;}
					else
						{agentCreationRatio = 100.0;}
			
		   			// All new agents created and none from the pool gives exactly 0, which is also
		   			// reported as 100.
		   			if (agentCreationRatio == 0)
						{agentCreationRatio = 100.0;}
		
		   			// Stolen agents per unit of timeSinceLastTest: 12 over 60 gives 0.2; a
		   			// negative delta or no elapsed time keeps -5.0.
		   			if ((agents_stolen_curr >= 0) && (timeSinceLastTest > 0.0))
		    		agents_stolen_rate = agents_stolen_curr/timeSinceLastTest;

			 		if (EgTest.debug) {
			   			System.out.println("[Db2DPFAgentTest]prev AGENTS_FROM_POOL===>"+((Double)dataList.get(0)).doubleValue()+"  info====>"+strDbName);
			   			System.out.println("[Db2DPFAgentTest]prev AGENTS_CREATED_EMPTY_POOL===>"+((Double)dataList.get(1)).doubleValue()+"  info====>"+strDbName);

			    		System.out.println("[Db2DPFAgentTest]prev AGENTS_STOLEN===>"+((Double)dataList.get(2)).doubleValue()+"  info====>"+strDbName);
			 		}
			 				
					
			 		// The cached list is updated in place so the next run diffs against these
			 		// values.
			 		dataList.set(0,new Double(agents_from_pool));
			 		dataList.set(1,new Double(agents_created_empty_pool));
			 		dataList.set(2,new Double(agents_stolen));
	
				}
				if (EgTest.debug) {
		    		System.out.println("[Db2DPFAgentTest]Total_agents===>"+agentsRegistered+"  info====>"+strDbName);
		    		System.out.println("[Db2DPFAgentTest]Agents_idle===>"+idle_agents+"  info====>"+strDbName);
		    		System.out.println("[Db2DPFAgentTest]Agents_waiting_on_token===>"+agents_wait_token_rate+"  info====>"+strDbName);
		    		System.out.println("[Db2DPFAgentTest]Agents_creation_ratio===>"+agentCreationRatio+"  info====>"+strDbName);
		   		    System.out.println("[Db2DPFAgentTest]Agents_stolen===>"+agents_stolen_rate+"  info====>"+strDbName);
					
	     		}
		 					
		 		// Needed for a first sample; for later ones it stores the same list again.
		 		lastValues.put(strDbName,dataList);
		 		ArrayList dt = new ArrayList(MEASURES_COUNT);
		 		dt.add(new Double(agentsRegistered));
				dt.add(new Double(idle_agents));
		 		dt.add(new Double(agents_wait_token_rate));
		 		dt.add(new Double(agentCreationRatio));
		 		dt.add(new Double(agents_stolen_rate));
		            	   		
		 		dataHash.put(strDbName,dt);

	  		}
	  	}
	  	catch(Exception e)
	  	{
	  		// Partitions already placed in dataHash before the failure are still returned.
	  		System.out.println("Exception occured in Db2DPFAgentTest "+e);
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
	 		System.out.println("[Db2DPFAgentTest]getNotAvailableMeasures........");
	 	
	 	// Same length as a computed list, with -5.0 in every slot.
	 	ArrayList dataList = new ArrayList(MEASURES_COUNT);
	 	
	 	for (int i=0; i < MEASURES_COUNT; i++) 
	 		dataList.add(new Double(-5.0));
	 	
	 	return dataList;
	 	
	}		 		 		 		  	
}
