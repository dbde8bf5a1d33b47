/*
 * Counts active user sessions per cluster instance from the gv$session and gv$process views,
 * adding one measure per instance and keeping per-instance detail rows in ddHash. The constructor
 * reads connection parameters, treats empty, "null" or "none" values as unset, and loads the
 * shared field separator the first time it is empty. computeMeasures runs the session query, joins
 * each row into a separator-delimited detail string, and counts rows by instance label. If no row
 * comes back, it lists instances from gv$instance and reports 0 for each; freeTest clears ddHash
 * between runs.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class OraRacActSesTest extends GenericTest {

  private String oraSid = new String("");
  private String userName = new String("");
  private String userPasswd = new String("");
  private boolean service = true;
  private String serviceName = new String("");
  /**
   * Shared by all instances; empty means the separator is not loaded yet. sync0 is the lock for
   * that first load.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");

  /**
   * Maps instance label to its session count held as a decimal string; rebuilt on each
   * computeMeasures call.
   */
  ArrayList measureList = null;
  Hashtable measureHash = null;
  
  /**
   * Maps instance label to an ArrayList of detail strings; rows accumulate across computeMeasures
   * calls until freeTest replaces the table.
   */
  public Hashtable ddHash = new Hashtable();
  
  public OraRacActSesTest(String[] args) {
    super(args);
    this.setMeasureCount(1);
    this.isDynamicInfoTest = true;
    oraSid = getValueForParam("orasid");
    userName = getValueForParam("username");
	// "username" takes precedence; "user" is read only when "username" is absent.
	if(userName==null){
		userName = getValueForParam("user");
	}
    userPasswd = getValueForParam("password");
    serviceName=getValueForParam("servicename");
    
	String debugFlag = getValueForParam("debug");
    
	if(debugFlag==null){
		debug = false;
	}

	if((debugFlag!=null) && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))	{	
		debug = true;
    }
    
    
    // "orasid" takes precedence, with "sid" as the fallback key.
    if(oraSid==null){
		oraSid = getValueForParam("sid");
	}

    // Null, an empty string, or the words NULL or none in any case all count as not set.
    if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || userName.length() == 0){
    	userName = new String("");
    }

    if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0){
    	oraSid = new String("");
    }

    if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || userPasswd.length() == 0){
    	userPasswd = new String("");
    }

    // service stays true only when a real service name was given; the flag and the name both go to
    // getOraClstrConn.
    if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0){
	    service = false;
    }
	  
    // The check is repeated inside the lock so that, of constructors arriving together, only the
    // first to enter loads the separator.
    if (fieldSep.length() == 0) {
		synchronized (sync0) {
			if (fieldSep.length() == 0) {
				EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
				String delim = egTesterInfo.getDDSeparator1();
				fieldSep = delim;
			}
		}
    }
    
    this.needAgentlessDD = true;
  } 			 
      
  public void computeMeasures(Hashtable params){
      
		Connection con = null;
		Statement stm = null;
		
		Statement stmt3 = null;
		
		ResultSet rs = null;
		ResultSet rs3 = null;

		// Labels each row 'DB0' followed by inst_id, so instance 1 becomes DB01 and instance 12
		// becomes DB012.
		String sql = new String("select 'DB0'||b.inst_id db,");
						
		sql += "b.sid sessionId,p.spid sessionPid,b.machine,substr(b.process, 1, 7) processId,";
		sql += "substrb(decode(instrb(b.module, '@'), 0, b.module, substrb(b.module, 1, instrb(b.module, '@') - 1)), 1, 16) module_name,";
		// waits is seconds_in_wait only while the state is WAITING, otherwise 0; module is cut at
		// '@' and to 16 bytes.
		sql += "sql_id,decode(b.state, 'WAITING', b.seconds_in_wait, 0) waits,substrb(b.event, 1, 22) event_name,";
		sql += "substrb((select object_name from dba_objects c where c.object_id = b.row_wait_obj# ),1,15) object_name";
		// Builds one parameter column of the form name=value,name=value from p1 to p3, each name
		// cut to 6 characters; a null pNtext drops that pair.
		sql += ",decode(p1text,null,null,substr(p1text,1,6)||'='||rpad(substr(p1,1,8),5))";
		sql += "||decode(p2text,null,null,','||substr(p2text,1,6)||'='||rpad(substr(p2,1,8),8))";
		sql += "||decode(p3text,null,null,','||substr(p3text,1,6)||'='||substr(p3,1,10)) parameter";
		// Keeps USER sessions joined to their process on instance and address, and drops message,
		// SQL*Net, timer, null event, PX and jobq slave wait events.
		sql += " from gv$session b,gv$process p where b.event not like '%message%' and b.event not like '%SQL*Net%'";
		sql += " and b.event not like '%timer%' and b.event not like '%null event%' and b.event not like 'PX%'";
		sql += " and b.event <> 'jobq slave wait' and b.type = 'USER' and p.inst_id = b.inst_id and p.addr = b.paddr";
		sql += " order by event, p1, p2";
		
		// Fallback query listing every instance under the same DB0 prefix label, used when no
		// session rows are returned.
		String sql1 = "select 'DB0'||inst_id from gv$instance";
		
		boolean rowsReturned = false;

		if(this.debug){
	  		System.out.println("OraRacActSesTest.............."+sql);
	  	}
		
		try {
		    con = ConnectionManager.getOraClstrConn(this.entity,this.targetHost,this.portNo,this.oraSid,this.service,this.serviceName,this.userName, this.userPasswd,this.debug);

		    // With no connection, nothing is queried and no measure is added for this run.
		    if (con == null) {
		    	System.out.println("Connection is null ");
		    }	else {
		    	stm = con.createStatement();
		    	rs = stm.executeQuery(sql);
		    
		    	measureHash = new Hashtable();
		    	
		    	while (rs.next()) {

		    		rowsReturned = true;

		    		String db = rs.getString(1).trim();
		    		String sessionId = rs.getString(2);
		    		String sessionPid = rs.getString(3);
		    		String machine = rs.getString(4);
		    		String processId = rs.getString(5);
		    		String module_name = rs.getString(6);
		    		String sqlId = rs.getString(7);
		    		String waits = rs.getString(8);
		    		String eventName = rs.getString(9);
		    		String objectName = rs.getString(10);
		    		String parameter = rs.getString(11);
		    		
		    		// Each detail column maps SQL null, or the text "null", to "-", so every
		    		// joined row carries ten non-empty fields.
		    		if(sessionId==null || sessionId.equalsIgnoreCase("null")){
		    			sessionId = "-";
		    		}else{
		    			sessionId = sessionId.trim();
		    		}

		    		if(sessionPid==null || sessionPid.equalsIgnoreCase("null")){
		    			sessionPid = "-";
		    		}else{
		    			sessionPid = sessionPid.trim();
		    		}
			            
		    		if(machine==null || machine.equalsIgnoreCase("null")){
		    			machine = "-";
		    		}else{
		    			machine = machine.trim();
		    		}
			            
		    		if(processId==null || processId.equalsIgnoreCase("null")){
		    			processId = "-";
		    		}else{
		    			processId = processId.trim();
		    		}
			            
		    		if(module_name==null || module_name.equalsIgnoreCase("null")){
		    			module_name = "-";
		    		}else{
		    			module_name = module_name.trim();
		    		}
			            
		    		if(sqlId==null || sqlId.equalsIgnoreCase("null")){
		    			sqlId = "-";
		    		}else{
		    			sqlId = sqlId.trim();
		    		}
			            
		    		if(waits==null || waits.equalsIgnoreCase("null")){
		    			waits = "-";
		    		}else{
		    			waits = waits.trim();
		    		}
			            
		    		if(eventName==null || eventName.equalsIgnoreCase("null")){
		    			eventName = "-";
		    		}else{
		    			eventName = eventName.trim();
		    		}
			            
		    		if(objectName==null || objectName.equalsIgnoreCase("null")){
		    			objectName = "-";
		    		}else{
		    			objectName = objectName.trim();
		    		}
			            
		    		if(parameter==null || parameter.equalsIgnoreCase("null")){
		    			parameter = "-";
		    		}else{
		    			parameter = parameter.trim();
		    		}
			            
		    		// Field order: session id, process spid, machine, process id, module, sql_id,
		    		// waits, event, object, parameter.
		    		String temp = sessionId+fieldSep+sessionPid+fieldSep+machine+fieldSep+processId+fieldSep+module_name+fieldSep+sqlId+fieldSep+waits+fieldSep+eventName+fieldSep+objectName+fieldSep+parameter;
			            
		    		if(measureHash.containsKey(db)){
		    			int count = 0;
		    			ArrayList tmplt = new ArrayList();
			                
		    			// The count is stored as a string: "2" is parsed, incremented to 3 and
		    			// stored back as "3".
		    			count = Integer.parseInt(((String)measureHash.get(db)).trim());
		    			count+=1;
		    			measureHash.put(db, Integer.toString(count));
		    			
		    			// The list is changed in place; putting it back stores the same object.
		    			ArrayList ddList = (ArrayList)ddHash.get(db);
		    			ddList.add(temp);
		    			ddHash.put(db, ddList);
		    			
		    		} else { 
		    			measureHash.put(db,"1");
		    			
		    			ArrayList ddList = new ArrayList();
		    			ddList.add(temp);
		    			ddHash.put(db, ddList);
		    			
		    		}// ENDS measureHash.containsKey(db)
		    	}// ENDS WHILE rs
		    	
		    	closeRS(rs);
		    	closeST(stm);
		        
		        // Each instance with at least one session reports its count as a Double; an
		        // instance with no such session gets no measure in this branch.
		        if(rowsReturned && measureHash!=null && measureHash.size()>0){
		        	Iterator itr = measureHash.keySet().iterator();
		        	while(itr.hasNext()){
		        		ArrayList measurelist = new ArrayList();
		        		String Info = (String)itr.next();
		        			 
		        		String count = (String)measureHash.get(Info);
		        			 
		        		measurelist.add(new Double(count));
		        			 
		        		if (debug){
		        			System.out.println("[OraRacActSesTest]:====>Info:=="+Info);
		        			System.out.println("[OraRacActSesTest]:====>count:=="+count);
		        			System.out.println("[OraRacActSesTest]:====>infoList:=="+measurelist);
		        		}
		    			addNewMeasure(Info, measurelist);
		        	}
		    	}else{
		    		
		    		// With no active sessions, every instance from gv$instance reports 0, so each
		    		// one still gets a measure.
		    		stmt3 = con.createStatement();
		    		rs3 = stmt3.executeQuery(sql1);
		    		 
		    		while(rs3.next()){
		    			String instanceId = rs3.getString(1).trim();
		    			
		    			ArrayList zerolist = new ArrayList();
		    			zerolist.add(new Double(0));
		    			addNewMeasure(instanceId, zerolist);
		    		}
		    		closeRS(rs3);
		            closeST(stmt3);
		    	}
		    	
		    	closeConn(con);
		    }

		}catch ( Exception e ) {
		    // Any exception is printed; measures added before the failure stay in place.
		    e.printStackTrace();
		} finally {
			
			// Runs on every path, including after an exception, closing the main result set,
			// statement and connection.
			try {
			    if (rs != null) { rs.close(); }
			    if (stm != null) { stm.close(); }
			    if (con != null) { con.close(); }
			}
			catch (SQLException ex){
		    	System.out.println("Could not connect to the database(2): " + ex.getMessage());
			}
		}
					
		return ;

  } 



/**
 * Closes quietly: any exception from close is ignored.
 */
void closeRS(ResultSet rs){
		
	try{
		if(rs != null) {rs.close();}
		rs = null;
	} catch(Exception e) {
		rs = null;
	}
}
	 
void closeST(Statement stm){
	try{
	    if(stm != null) {stm.close();}
	    stm = null;
	} catch(Exception e1) {
		stm = null;
	    }
}

void closeConn(Connection con){
   	try{
        if(con != null) {con.close();}
        con = null;
    } catch(Exception e2) {
    	con = null;
    }
}
/**
 * Drops the accumulated detail rows so that the next run starts with an empty table.
 */
@Override
public void freeTest() {
	ddHash = new Hashtable();
}

/**
 * Runs a single computeMeasures with an empty params table, which computeMeasures does not read.
 */
public static void main(String args[]) {
  OraRacActSesTest ptr = new OraRacActSesTest(args);
  ptr.computeMeasures( new Hashtable() );
}


}
