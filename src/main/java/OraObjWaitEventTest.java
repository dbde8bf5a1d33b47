/*
 * Turns Oracle Active Session History wait samples from a recent time window into per-wait-event
 * measures and detail rows. The constructor reads and normalizes the connection parameters. Each
 * computeMeasures call first runs the one-time version and Data Guard checks, then advances the
 * time window and queries waits per object and event. Rows are grouped by event name into DDhash,
 * as "#"-joined strings for the detail class, and into one measure pair of average wait and sample
 * count per event. The first call after construction, or after a negative clock read, only records
 * the window start.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraObjWaitEventTest extends GenericTest {
  public String username = "", password = "";
  public String oraSid = "";
  public long duration = -1L;
  /**
   * Start of the sampling window in UTC milliseconds; any value of zero or less means no window is
   * open yet, so the next computeMeasures call only stores the time and returns.
   */
  private long prev_time = -1L;
  public com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
  /**
   * Maps each wait event name to a list of "#"-joined detail strings; it is replaced, not merged,
   * on each successful query and is read by OraObjWaitEventTest_DD.
   */
  public Hashtable DDhash;
  private final static int i_measureCount = 2;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  /**
   * Counts skipped runs on a multitenant CDB so the info message is not logged on every call.
   */
  private int msgLogCounter = 0;
  private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until version details are found, so a failed lookup is retried on the next call.
	 */
	private boolean isInitCheckNeeded = true;
	
  /**
   * Drops the detail rows by swapping in an empty table rather than clearing the shared one.
   */
  public void freeTest() {
    DDhash = new Hashtable();
  };

  public OraObjWaitEventTest(String[] args) {
    super(args);
    setMeasureCount(i_measureCount);

    username = getValueForParam("username");
    // "user" is only consulted when "username" is absent.
    if (username == null) 
        username = getValueForParam("user");
    password = getValueForParam("password");
    oraSid = getValueForParam("info");    

    // "NULL", "none" (any case) and a missing value all become the empty string, so the connection
    // calls never receive null credentials or SID.
    if ( (username == null) || (username.equalsIgnoreCase("NULL"))
        || (username.equalsIgnoreCase("none")) )
      username = "";
    if( (password == null) || (password.equalsIgnoreCase("NULL"))
        || (password.equalsIgnoreCase("none")) )
      password = "";
    if(	( oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) 
        || (oraSid.equalsIgnoreCase("none")) ) 
      oraSid = "";

    setSid(oraSid);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable params)
  {
  	// Version and container flags are read once, keyed by "reportingName:oraSid".
  	if (isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
			ArrayList queryResultList = new ArrayList();
      StringBuffer keyBuf = new StringBuffer();
			keyBuf.append(reportingName).append(":").append(oraSid);
			
			queryResultList = ConnectionManager.getOracleVersionDetail(keyBuf.toString());
			// Expected layout: index 0 is the major version as an Integer, 1 is the CDB flag and 2
			// is the multitenant flag, both as "true"/"false" strings; more than two entries are
			// required before any of them is read.
			if(queryResultList != null && queryResultList.size() > 2) {
				int dbMajorVersion = ((Integer)queryResultList.get(0)).intValue();
				String DBstat = (String)queryResultList.get(1);
				if(DBstat.equalsIgnoreCase("true")) {
					isCDB = true;
				}
				
			
				if (dbMajorVersion >= 12) {
          isOracle12c = true;				  
				  DBstat = (String)queryResultList.get(2);
				  if(DBstat.equalsIgnoreCase("true")) {
					  isMultitenantDb = true;
				  }
				}
				isInitCheckNeeded = false;  
			}
			else {
	      logToErrorFile("Error " +" :", entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}
   // On a Data Guard setup the status list for this key gives the role at index 2 and the open
   // mode at index 3; a missing table or list also ends the run.
   if (isDataguardEnabled) {
			Hashtable resultSet = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, EgTest.debug, reportingName);
			if(resultSet == null || resultSet.size() == 0 ) {
				return;
			}
			ArrayList queryResultList = new ArrayList();
      StringBuffer keyBuf = new StringBuffer();
			keyBuf.append(reportingName).append(":").append(oraSid);
			queryResultList = (ArrayList)resultSet.get(keyBuf.toString());
			if(queryResultList == null || queryResultList.size() <= 0) {
				return;
			}	
			String databaseRole =(String)queryResultList.get(2);
			String openMode =(String)queryResultList.get(3);
			// A standby that is only mounted cannot be queried, so the run ends before the time
			// window moves.
			if(!databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) {
				return ;
			}	
	  }
		
		Connection conn = null;
    Statement statement = null;
    ResultSet groupSet = null;
			
	if (prev_time <= 0L)
	{
		prev_time = dateInfo.egetUTCDate();
		return;
	}
	long now_time = dateInfo.egetUTCDate();
	if (now_time < 0L)
	{
		prev_time = -1L;
		return;
	}
	// Elapsed minutes, truncated by long division: 300000 ms gives 5, and 90000 ms gives 1.
	duration = (now_time - prev_time)/(60 * 1000);
	prev_time = now_time;

    StringBuffer objwaitquery = new StringBuffer();
    objwaitquery.append("select to_char(ash.sample_time,'dd-mon-yyyy hh24:mi:ss')  SAMPLE_TIME,");
    objwaitquery.append("o.object_name  OBJECT_NAME, o.object_type OBJECT_TYPE,");
    objwaitquery.append("o.owner OWNER, ");
    objwaitquery.append("nvl(ash.event,'0') EVENT_NAME, ");
    // time_waited is summed in microseconds and divided by one million to report seconds.
    objwaitquery.append("(sum(ash.time_waited)/(1000*1000)) TOTAL_WAIT_TIME ");
    objwaitquery.append("from v$active_session_history ash, dba_objects o ");
    objwaitquery.append("where ");
    // duration/1440 is the window in days, as sysdate arithmetic needs; 5 minutes gives sysdate -
    // 5/1440.
    objwaitquery.append("ash.sample_time between sysdate - ");
    objwaitquery.append(duration);
    objwaitquery.append("/1440 and sysdate ");
    objwaitquery.append("and ash.current_obj# = o.object_id ");
    objwaitquery.append("and ash.event > '0' and ash.time_waited > '0' ");
    objwaitquery.append("and owner not in ('SYS','SYSTEM','SYSMAN') ");
    objwaitquery.append("group by o.object_name, o.object_type, ash.event,ash.sample_time,o.owner ");
    objwaitquery.append("order by 5 ");

    String query = objwaitquery.toString();

	try {
	 // The window has already been advanced here, so skipped CDB runs still consume their
	 // interval.
	 if(isMultitenantDb && isCDB) {
		// With the counter starting at 0, the message is logged on the 1st, 5th, 9th… skipped run,
		// since it resets to 0 and then becomes 1 after each log.
		if((msgLogCounter > 3) || (msgLogCounter == 0)) {
		    logToErrorFile("INFO", "OraObjWaitEventTest doesnot run for CDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			msgLogCounter  = 0;
		}
		msgLogCounter++;
		return;
	 }
	 // Multitenant databases are reached through a service connection, others through the plain
	 // SID connection.
	 if(isMultitenantDb) {
		conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
	 } else {
		conn =  ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, EgTest.debug);
	 }
      			
	if(conn == null) {
			logToErrorFile("Error " +" :", entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			return;
	}
	try {
		statement =  conn.createStatement();
	} catch (Exception e) {
		logToErrorFile("Error :", "OraObjWaitEventTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
		e.printStackTrace();
		try {
		 if (conn != null)
			conn.close();
		} catch(Exception excpt)
		{
			// do nothing..
		}
		return;
	}
	groupSet = statement.executeQuery(query);
	String sampleTime = "";
	String objectName = "";
	String objectType = "";
	String owner = "";
	String eventName = "";
	double totalWaitTime = 0.0d;
		
	Hashtable dataHash = new Hashtable();
	ArrayList dataArray = new ArrayList();
	ArrayList valueArray = new ArrayList();
	// Each result row becomes a six-element list (time, object, type, owner, event, wait seconds)
	// appended under its event name.
	while(groupSet.next())
	{
		valueArray = new ArrayList();
		sampleTime = groupSet.getString("SAMPLE_TIME");
		objectName = groupSet.getString("OBJECT_NAME");
		objectType = groupSet.getString("OBJECT_TYPE");
		owner = groupSet.getString("OWNER");
		eventName = groupSet.getString("EVENT_NAME");
		totalWaitTime = groupSet.getDouble("TOTAL_WAIT_TIME");
		valueArray.add(sampleTime);
		valueArray.add(objectName);
		valueArray.add(objectType);
		valueArray.add(owner);
		valueArray.add(eventName);
		valueArray.add(new Double(totalWaitTime));
		if(!dataHash.containsKey(eventName)) {
			dataArray = new ArrayList();
			dataArray.add(valueArray);
			dataHash.put(eventName, dataArray);
		} else {
			dataArray = (ArrayList)dataHash.get(eventName);
			dataArray.add(valueArray);
			dataHash.put(eventName, dataArray);
		}
	}		
	try {
		// Resources are released before the measures are built; the finally block closes them
		// again.
		if (groupSet != null)
			groupSet.close();

		if(statement != null)
			statement.close();

		if (conn != null)
			conn.close();
	}
	catch (Exception e)
	{
			//do nothing            
	}
		
	// DDhash is rebuilt only after a successful query, so a failed run leaves the previous detail
	// rows in place.
	DDhash = new Hashtable();
	Enumeration e = dataHash.keys();
	Hashtable groupHash = new Hashtable();
	while(e.hasMoreElements()) {
		String name = (String)e.nextElement();
		dataArray = (ArrayList)dataHash.get(name);
		if (dataArray != null && dataArray.size() > 0) {
			valueArray = new ArrayList();
			ArrayList avArray = new ArrayList();
			int size = dataArray.size();
			String strObjValue = "";
			double sum=0.0d,datacount=0.0d;
			for(int i=0;i<size;i++) {
				datacount+=1.0d;
				ArrayList list = (ArrayList)dataArray.get(i);
				sampleTime = (String)list.get(0);
				objectName = (String)list.get(1);
				objectType =(String)list.get(2);
				owner =(String)list.get(3);
				eventName =(String)list.get(4);
				totalWaitTime =((Double)list.get(5)).doubleValue();
				sum +=totalWaitTime;
				// Fields are joined with "#" in the same order the detail class splits them; a
				// field containing "#" or left empty changes the token count.
				strObjValue = sampleTime + "#"+
				objectName + "#" +
				objectType  + "#"+
				owner + "#"+ 
				eventName +"#"+
				totalWaitTime;
				valueArray.add(strObjValue);
			}
			// Per event the pair is the total wait seconds and the row count; the average is taken
			// in the next loop.
			avArray.add(new Double(sum));
			avArray.add(new Double(datacount));
			groupHash.put(name,avArray);
			DDhash.put(name,valueArray);
		}else {
			// -5.0 marks a value that could not be computed
			ArrayList avArray = new ArrayList(); 
			// -5.0 stands for both the average and the count.
			avArray.add(new Double(-5.0));
			avArray.add(new Double(-5.0));					
			addNewMeasure(name,avArray);
		}
	}
	
	Enumeration e2 = groupHash.keys();
	while (e2.hasMoreElements()) {
		String name = (String)e2.nextElement();
		ArrayList avArray = (ArrayList)groupHash.get(name);
		double avtime = 0.0d;
		double sumavg = ((Double)avArray.get(0)).doubleValue();
		double dataavg = ((Double)avArray.get(1)).doubleValue();
		// The average wait is total over count: rows of 2.0 and 4.0 seconds give 3.0 with a count
		// of 2.
		if(dataavg > 0.0d)
			avtime = sumavg/dataavg;
		else
			avtime = -5.0;
		
		avArray = new ArrayList(); 
		avArray.add(new Double(avtime));
		avArray.add(new Double(dataavg));
		addNewMeasure(name,avArray);
	}
        return;
	} catch (Exception e)
	{
		logToErrorFile("Error " +" :", entity + " ComputeMeasures() exception while uploading"+ " targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
		e.printStackTrace();
		errorMsg = new String("Exception while executing " + " OraObjWaitEventTest for target: " + targetHost);
	
	}finally {
		try {
            if (groupSet != null)
                groupSet.close();

            if(statement != null)
                statement.close();

            if (conn != null)
                conn.close();
		}
		catch (Exception e1)
		{
			System.out.println("Exception Occured in ["+getClass().getName()+"].computeMeasures() in finally block :"+e1.toString());
		}
	}
  }

  /**
   * A single call only records the window start, so no query runs from here.
   */
  public static void main(String[] args) {
    OraObjWaitEventTest t = new OraObjWaitEventTest(args);
    Hashtable h = new Hashtable();
    t.computeMeasures(h);
  }
}
