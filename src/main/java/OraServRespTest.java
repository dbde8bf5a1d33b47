/*
 * Reports two response-time metrics from Oracle's V$SYSMETRIC each time computeMeasures runs.
 * Version and Data Guard checks repeat until version details are found; a mounted non-primary
 * database yields no measures. Because the query sorts by metric name, the list holds 'Response
 * Time Per Txn' before 'SQL Service Response Time', each divided by 100; unless exactly two rows
 * are read, both measures are set to -5.0.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraServRespTest extends GenericTest { 
    
    public String oraSid = "";
    public String username = "";
    public String password = "";
    
    private boolean isOracle12c=false;	
    private boolean isCDB=false;	
    private boolean isMultitenantDb = false;
    /**
     * The number of values every measure list must hold; it is checked against the rows read and
     * matched by addDefaultMeasure.
     */
    private static final int i_measureCount = 2; 
    
    private boolean isDataguardEnabled = false;	
	private boolean isInitCheckNeeded=true;

    public OraServRespTest(String[] args) {
		super(args);
		
		setMeasureCount(i_measureCount);
		
		username = getValueForParam("username");
		if(username == null)
		    username = getValueForParam("user");
		
		password = getValueForParam("password");
		
		oraSid = getValueForParam("info");
		
		if (username == null || username.equalsIgnoreCase("NULL")	|| username.equalsIgnoreCase("none"))
		    username = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		    password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		    oraSid = "";
		
		setSid(oraSid);
		isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable params) {
	Connection  connection =  null;
	
	Statement stm =null;
	ResultSet rs = null;
	
	// intsize_csec >= 6000 keeps only metric intervals of at least 6000 centiseconds, that is 60
	// seconds, and order by 1 fixes the order of the two rows.
	String query = "select metric_name,value from v$sysmetric where intsize_csec >= 6000 and metric_name in ('SQL Service Response Time','Response Time Per Txn') order by 1";
	
	if(isInitCheckNeeded){
		isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, this.targetHost,this.portNo, 
				this.oraSid,this.username, this.password, debug, reportingName);		
	
		ArrayList oracleVersionDetail = new ArrayList();
		oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
		// The init flag is cleared only on success, so a missing detail is looked up again on the
		// next call while this call goes on with the flags as they stand.
		if(oracleVersionDetail != null && oracleVersionDetail.size() > 2 ){
			int version = (Integer)oracleVersionDetail.get(0);
			if(((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true")){
				isCDB=true;
			}
			if(version >= 12){
				isOracle12c = true;
				if(((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true")){
					isMultitenantDb=true;
				}
			}
			isInitCheckNeeded=false;
		}else{
			logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"
					+targetHost + " reportingName :" + reportingName+" Port :" + portNo +" SID :" + oraSid);
		}	
	}
	
	if(isDataguardEnabled){
		Hashtable currentStatus = ConnectionManager.getDataGuardStatus(entity,this.targetHost,this.portNo, 
				this.oraSid,this.username, this.password, debug, reportingName);
		if(currentStatus == null || currentStatus.size() == 0){
			return;
		}
		ArrayList statusList = (ArrayList)currentStatus.get(reportingName+":"+oraSid);
		if(statusList == null || statusList.size() <= 0){
			return;
		}
		String role = (String)statusList.get(2);
		String dbStatus= (String)statusList.get(3);
		// a mounted standby database is not measured
		if(!role.equalsIgnoreCase("PRIMARY") && dbStatus.equalsIgnoreCase("MOUNTED")){
			return;
		}
		
	}
	
	try{
			// A multitenant database that is not a container is reached through a service
			// connection; every other database uses a plain connection.
			if(isMultitenantDb && !isCDB){
				connection = ConnectionManager.getOraServiceConn(entity,this.targetHost,this.portNo,
						this.oraSid,this.username, this.password, debug);
			}else{
				connection = ConnectionManager.getConnection(entity,this.targetHost,this.portNo,
						this.oraSid,this.username, this.password, debug);
			}
		
	    if(connection==null){
	    	logToErrorFile("ERROR",entity, "Oracle connection  is null for host "+targetHost+" reportingName :" + reportingName+" Port :" + portNo +" SID :" +oraSid);
			return ;
	    }
		    
	    try{
		stm = connection.createStatement();
	    } catch(Exception e){
	    	logToErrorFile("Error :", "OraServRespTest Failed to Create Statement targetHost:"
					+ targetHost + "  reportingName :" + reportingName+" Port :" +portNo +" SID :"+oraSid, e.toString());
			e.printStackTrace();
			try{
			    if(connection!=null){
			    	connection.close();
			    }
			}catch(Exception e1){}
			return;
	    }
	    
		rs = stm.executeQuery(query);
		
	    ArrayList list = new ArrayList();
	    
	    while(rs.next()){    	
	    	double output;
	        try{
	        	output	 = rs.getDouble(2);
	        }catch (Exception e) {
	        	// A value that cannot be read becomes -5.0 before scaling, so it is reported as
	        	// -0.05.
	        	output = -5.0;
	    }
	    	// Each value is scaled by 1/100, so a metric value of 250 is reported as 2.5.
	    	list.add(new Double(output/100));
	    }
	    
	    // Fewer or more than two rows, for example when a metric has no interval yet, produce the
	    // default measures instead of a partial list.
	    if(list!=null && list.size() == i_measureCount){
	    	addNewMeasure(list); 
        } else{ 
        	addDefaultMeasure();
	    }
	}catch(Exception e){
		logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"
		        +targetHost+ "  reportingName :"+ reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString());
	 	 System.out.println("Exception Occured in ["+this.getClass().getName()+"].computeMeasures():"+e.toString());
	 	 e.printStackTrace();
	 	 // After an exception, default measures are added only in passive mode; otherwise no
	 	 // measure is added for this run.
	 	 if(isPassive){
	 		 addDefaultMeasure();
	 	 }
	}finally{
		// Closes the result set, statement and connection on every path, including the early
		// return after a null connection.
		try{
		   if(rs!=null){
		    	rs.close();
		    }
		   if(stm!=null){
		    	stm.close();
		    }
		    if(connection!=null){
		    	connection.close();
		    }
		    }catch(Exception e){
		    	System.out.println("Exception Occured in ["+this.getClass().getName()+"].computeMeasures() - finally block :"+e.toString());
	}
    }
    }
    /**
     * Adds two -5.0 values, one for each measure, matching i_measureCount.
     */
    public void addDefaultMeasure(){
    	ArrayList list = new ArrayList();
    	list.add(new Double(-5.0));
    	list.add(new Double(-5.0));
	   addNewMeasure(list); 
    }
    
    public static void main(String[] args) {
        OraServRespTest oracleServiceResponseTest = new OraServRespTest(args);
        Hashtable params = new Hashtable();
        oracleServiceResponseTest.computeMeasures(params);
    }
}
