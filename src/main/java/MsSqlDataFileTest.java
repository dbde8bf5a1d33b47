/*
 * Collects per-data-file I/O statistics from a SQL Server instance and reports them as eight
 * measures per file. The constructor reads the test parameters, builds the exclusion list and the
 * query, and sets up the connection options once. Each computeMeasures call opens a connection and
 * runs the query for every ROWS file. It builds a display key for each file and stores that run's
 * cumulative counters. It then subtracts the counters kept in prevhash from the previous
 * successful run. The differences become per-second rates and per-operation stall times, which are
 * passed to addNewMeasure under each key.
 */
import com.eg.*;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlDataFileTest extends GenericTest {
    /**
     * Eight values are reported per data file, matching the eight entries put into each list that
     * addNewMeasure receives.
     */
    private static final int i_measureCount = 8;

    private Connection conn = null;

    private String user = new String("") ;

    private String passwd = new String("");

    private String instance = new String("");
    
    private String domain = new String("");
    

    private String ssl = "false";     

    private boolean isvalidTest=false;

    private boolean location= false;    //show absolute path of the file; off unless show_datafile_path is true/yes

    private boolean validCheckDone=false;

    /**
     * Holds trimmed, uppercased "database.path" entries; stays null when exclude_info is absent,
     * empty or "none", which turns the exclusion check off.
     */
    ArrayList excludeInfo;

    /**
     * Static, so it is shared by every instance; the constructor fills it once under the sync0
     * lock.
     */
    private static String fieldSep=new String("");

    private static String sync0=new String("x");
    
    String s_query1 = "";
    
    private boolean isNTLMv2 = false;
    
    /**
     * Returned by ConnectionManager.establishConnection and passed back to checkVersion and
     * getConnection on every run.
     */
    public String useoption = "";    
    
    private boolean firstTime=true;
    
    private Properties infoProperties;
    
    private boolean isMessageLogged = false;
    
    /**
     * Per-key lists from the last successful run; while it is empty the run reports -5 for the
     * seven difference-based values.
     */
    public Hashtable prevhash = new Hashtable();

    private double version = 0;

    int defValue = -1;    	
    

    /*
     * Constructor
     */
    public MsSqlDataFileTest(String[] args)
    {
        super(args);

        setMeasureCount(i_measureCount);

        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");        

        /*
         This is a list of data files (database name + "." + physical file name)
         to be excluded, separated by commas.
         If it is not given or if it is "None" then nothing is excluded.
         */
        String exclude=getValueForParam("exclude_info");
        // Entries are uppercased so matching ignores case, e.g. "Sales.C:\Data\Sales.mdf,
        // tempdb.x" becomes ["SALES.C:\DATA\SALES.MDF", "TEMPDB.X"].
        if(exclude!=null && exclude.length()>0 && !exclude.equalsIgnoreCase("none"))
        {
            try  
            {
                StringTokenizer st=new StringTokenizer(exclude,",");
                excludeInfo=new ArrayList();
                while(st.countTokens()>0)
                {
                    String temp=st.nextToken().trim();
                    temp=temp.toUpperCase();
                    excludeInfo.add(temp);              
                }
            }
            
            catch(Exception e)
            {
                logToErrorFile("Error :"," MsSqlDataFileTest StringTokenizererror ",e.toString());
                e.printStackTrace();
            }
        }

        String showFileLocation=getValueForParam("show_datafile_path");
        if(showFileLocation!=null && (showFileLocation.trim().equalsIgnoreCase("true")||showFileLocation.trim().equalsIgnoreCase("yes")) )
            location=true;
        else
            location=false;

        // A null value or the words "NULL" or "none" all mean the parameter is not set, so an
        // empty string is passed to ConnectionManager.
        if(user==null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")){
            user ="";
        }
        if(passwd==null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")){
            passwd ="";
        }
        if(instance==null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")){
            instance ="";
        }
        if(domain==null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
       	domain ="";
        }        
        
        // Returns one row per data (ROWS) file with counters that are cumulative in
        // dm_io_virtual_file_stats, which is why computeMeasures differences two runs;
        // size_on_disk_bytes is divided with integer arithmetic, so the size is truncated to whole
        // megabytes.
        s_query1 = 
            "select db_name(mf.database_id) as database_name, mf.physical_name,"
            +"vfs.num_of_writes, vfs.num_of_bytes_written, vfs.io_stall_write_ms,"
            +"vfs.num_of_reads, vfs.num_of_bytes_read, vfs.io_stall_read_ms, vfs.io_stall,"
            +" vfs.size_on_disk_bytes/(1024*1024) as size_on_disk_mb"
            +" from sys.master_files mf join sys.dm_io_virtual_file_stats(NULL, NULL) vfs "
            +"on mf.database_id=vfs.database_id and mf.file_id=vfs.file_id"
            +" where mf.type_desc = 'ROWS' order by vfs.num_of_bytes_written desc";
        
        // Double-checked locking: the outer test skips the lock once the value is set, and the
        // inner test stops a second instance that waited on sync0 from loading it again.
        if(fieldSep.length()==0){
        	
        	synchronized(sync0){
        		
        		if(fieldSep.length()==0){
		    EgTesterInfo eti=new EgTesterInfo("agent");
		    fieldSep=eti.getDDSeparator1();   
        		}
        	} 
          }

        String ntlmv2 = getValueForParam("isntlmv2");
        if (ntlmv2 != null
                && (ntlmv2.trim().equalsIgnoreCase("true")
                        || ntlmv2.trim().equalsIgnoreCase("yes") || ntlmv2
                        .trim().equalsIgnoreCase("y")))
            isNTLMv2 = true;
        else
            isNTLMv2 = false;    

        // Only "y" and "yes" are rewritten to "true"; any other value, including null, is passed
        // on as given.
        if(ssl!=null && (ssl.trim().equalsIgnoreCase("y")||ssl.trim().equalsIgnoreCase("yes")))
        	ssl = "true";
        
        // The address is normalised before establishConnection, so every later connection uses the
        // same form of targetHost.
        targetHost = IPV6Helper.getValidIPAddress(targetHost);

    // Connection setup runs once per instance here; computeMeasures reuses useoption and
    // infoProperties on every run.
    useoption=ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,EgTest.debug);
  
    infoProperties =ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
        
            if (isPassive)
                defValue = -5;
    
    }

    public void computeMeasures(Hashtable params) {

    // The version check runs only on the first call; its result is cached in isvalidTest for the
    // lifetime of the instance.
    if(!validCheckDone){
        isvalidTest=ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,EgTest.debug);
        validCheckDone=true;
    
    }
    
    // On an unsupported server every run returns without measures, and the message is logged only
    // on the first of them.
    if(!isvalidTest){        
                if(!isMessageLogged){
               
                 
                    isMessageLogged=true;
                    logToErrorFile("Info :"," " +
                            "MsSqlDataFileTest support from MsSql server 2005 onwards ",
                            targetHost);
                }
                isNewDynamicInfoTest=true;
                return;
           
        }

        Statement stmt = null;
        ResultSet rs = null;
        String table = "";

        String db_type = "";
         
         String DB_name = "";
         
         String Db_files = "";
         
         
         double writesPerSec = 0.0;
         
         double readsPerSec = 0.0;
         
         String writesPerSecOid="";
         
         double WritekbPerSec = 0.0;
         
         double ReadKbPerSec = 0.0;
         
         String wkbPerSecOid = "";
         
         String rkbPerSecOid = "";
         
         String avgReadQueue="";
         
         String avgPhyDiskQueue="";
         
         String currentSize = "";         
                  
         Hashtable currenthash=new Hashtable();

         String io_stall_write = "";
         
         String io_stall_read = "";
         
         String io_stall = "";
      
        
        // A fresh connection is taken on every run and is closed in the finally block below.
        conn =ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,EgTest.debug);
      
		
		
        if (conn == null) {
            logToErrorFile("ERROR:", entity, " connection is null for targetHost :"
                    + targetHost + " reportingName :" + reportingName + " Port :" + portNo +" Instance : "+instance);
           
            return;
        }

        try {            

            // If the statement cannot be created, the method returns before the query runs, so
            // prevhash keeps its older snapshot.
            stmt = conn.createStatement();

        } catch (Exception e) {
            logToErrorFile("ERROR:", entity
                    + " Failed to Create Statement targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo
                    + " Instance : " + instance, e.toString());

            closeStmt(stmt);
            closeConn(conn);
            e.printStackTrace();
            return;
        }

        try {
            if(EgTest.debug){
            System.out.println("[MsSqlDataFileTest] Query : " + s_query1);
            }
            rs = stmt.executeQuery(s_query1);  

           while (rs.next()) {
	       if(EgTest.debug){
	       System.out.println("[MsSqlDataFileTest]inside resultset");
	       }
               String OID1="";
               // Db_files receives column 1 (the database name) and DB_name receives column 2 (the
               // physical path), so writesPerSecOid reads "database.path".
               Db_files = rs.getString(1);
               DB_name = rs.getString(2);               
               writesPerSecOid =Db_files +"."+DB_name;
               // The uppercase copy is used only for the exclusion check, to match the uppercased
               // excludeInfo entries.
               String writesPerSecOid1 = writesPerSecOid.toUpperCase();
                  
               int location_length;                    
               // The length of the database name marks the position of the "." in file, where the
               // directory part to be stripped begins.
               location_length = Db_files.length();   
               // Every backslash in the path is turned into "/", so both branches below can find
               // the last separator with lastIndexOf('/').
               String file=myTokenizer(writesPerSecOid,"\\"); 
               
                   
                // Short key "database:filename". For example, "Sales.C:/Data/Sales.mdf" has
                // location_length 5 and its last '/' at index 13, so temp becomes ".C:/Data/" and
                // replacing it with ":" gives "Sales:Sales.mdf".
                if(!location)
                {                  
                    String table_name = file;
                    String temp=file;
                    int len_temp=temp.length();                    
                    int index_ = file.lastIndexOf('/')+1;                    
                    temp=temp.substring(location_length,index_);
                    OID1 = findAndReplaceString(table_name, temp, ":");                   
                }
                else 
                {                        
                    // Keys longer than 128 characters are shortened to 127. For example, with a
                    // length of 150, delta is 26, the 26 characters just before the last '/'
                    // become "...", giving 150 - 26 + 3 = 127, and the '/' separators are turned
                    // back into backslashes.
                    if(file.length() >128)
                    {
                        String table_name = file;
                        String temp = file;
                        int len_temp = temp.length();                        
                        int index_=0;                        
                        int delta = len_temp - (128-4);                        
                        int index = (file.lastIndexOf('/'));
                        index_ = index-delta;
                        temp = temp.substring(index_,index);
                        table_name =findAndReplaceString(table_name, temp, "...");                       
                        
                        OID1=myTokenizer(table_name,"/");                        
                    } 
                    else
                    {   
                        // Keys of up to 128 characters keep the full "database.path" form with the
                        // original backslashes.
                        OID1= writesPerSecOid ;
                    }
                }                    
                // Exclusion compares against the full uppercased "database.path" with backslashes,
                // not against the shortened OID1, so entries must be written in that form.
                if(excludeInfo!=null && excludeInfo.size()>0){
                    if(excludeInfo.contains(writesPerSecOid1)){
                        continue;
                    }
                }
                
                writesPerSec = rs.getDouble(3);   
                WritekbPerSec = rs.getDouble(4);                 
                io_stall_write=rs.getString(5);                
                readsPerSec = rs.getDouble(6);   
                ReadKbPerSec = rs.getDouble(7);                 
                io_stall_read = rs.getString(8);
                
                io_stall = rs.getString(9);

                currentSize = rs.getString(10);

                // The eight Doubles are kept in a fixed order: writes, bytes written, write stall,
                // reads, bytes read, read stall, total stall and size. The difference loop reads
                // them back by index 0 to 7, and the string columns are parsed with new
                // Double(String).
                ArrayList currenthashlist = new ArrayList();
                
                currenthashlist.add(new Double(writesPerSec));
                currenthashlist.add(new Double(WritekbPerSec));
                currenthashlist.add(new Double(io_stall_write));
                currenthashlist.add(new Double(readsPerSec));
                currenthashlist.add(new Double(ReadKbPerSec));
                currenthashlist.add(new Double(io_stall_read));
                currenthashlist.add(new Double(io_stall));
                
                // size on disk (MB) of the data file
                currenthashlist.add(new Double(currentSize));
                
                // If two rows produce the same OID1, the later row replaces the earlier one in the
                // table.
                currenthash.put(OID1,currenthashlist);
                
                if(EgTest.debug){
                System.out.println("[MsSqlLogFileActTest]Num_of_writes======>"+writesPerSec);
                System.out.println("[MsSqlLogFileActTest]Num_of_bytes_written======>"+WritekbPerSec);
                System.out.println("[MsSqlLogFileActTest]Io_stall_write======>"+io_stall_write);
                System.out.println("[MsSqlLogFileActTest]Num_of_reads======>"+readsPerSec);
                System.out.println("[MsSqlLogFileActTest]Num_of_bytes_read======>"+ReadKbPerSec);
                System.out.println("[MsSqlLogFileActTest]Io_stall_read======>"+io_stall_read);
                System.out.println("[MsSqlLogFileActTest]Io_stall======>"+io_stall);
                System.out.println("[MsSqlLogFileActTest]Size_on_disk======>"+currentSize);
		System.out.println("[MsSqlDataFileTest]currenthash======>"+currenthash);
                }
                
            }

            if (currenthash != null) {
                
                 Enumeration en = currenthash.keys();
                    
                    while (en.hasMoreElements()) {
                        
                        String key = (String) en.nextElement();
                        ArrayList list1 = (ArrayList) currenthash.get(key);
                        if(list1==null){
				continue;
			}
			// size on disk of the data file
			double newvalue = ((Double) list1.get(7)).doubleValue();

			// A key missing from the previous snapshot, such as a newly added file, gets no
			// measure on this run; it is stored in prevhash and reported on the next run.
			if(prevhash!= null && prevhash.size()>0){
				    ArrayList list2 = (ArrayList)prevhash.get(key);
			if(list2==null){
			  continue;
			}
               	     double num_of_writes1 = ((Double)list1.get(0)).doubleValue();
		      double num_of_bytes_written1 = ((Double)list1.get(1)).doubleValue();
		      double io_stall_write1 = ((Double)list1.get(2)).doubleValue();		
		      double num_of_reads1 = ((Double)list1.get(3)).doubleValue();
		      double num_of_bytes_read1 = ((Double)list1.get(4)).doubleValue();	
		      double io_stall_read1 = ((Double)list1.get(5)).doubleValue();
		      double io_stall1 = ((Double)list1.get(6)).doubleValue();
		      
		      double num_of_writes2 = ((Double)list2.get(0)).doubleValue();
		      double num_of_bytes_written2 = ((Double)list2.get(1)).doubleValue();		
		      double io_stall_write2 = ((Double)list2.get(2)).doubleValue();
		      double num_of_reads2 = ((Double)list2.get(3)).doubleValue();    
		      double num_of_bytes_read2 = ((Double)list2.get(4)).doubleValue();
		      double io_stall_read2 = ((Double)list2.get(5)).doubleValue();
		      double io_stall2 = ((Double)list2.get(6)).doubleValue();
		      
		      
			 // differences between the current and the previous run
			  double diffnum_of_writes = num_of_writes1 - num_of_writes2;
			  // Bytes are divided by 1024 to give kilobytes for the interval.
			  double diffnum_of_bytes_written_in_KB = (num_of_bytes_written1 - num_of_bytes_written2)/1024;
			  double diffio_stall_writes = (io_stall_write1 - io_stall_write2);
			  double diffavg_time_to_write = 0.0;
			  // The average write latency is the write stall time divided by the number of writes
			  // in the interval, computed only when writes occurred. For example, 450 ms over 30
			  // writes gives 15 ms.
			  if(diffnum_of_writes>0){
				diffavg_time_to_write = diffio_stall_writes/diffnum_of_writes;
			  }	 
	
			 double diffnum_of_reads = (num_of_reads1 - num_of_reads2);
			 double diffnum_of_bytes_read_in_KB = (num_of_bytes_read1 - num_of_bytes_read2)/1024;
			 double diffio_stall_reads = (io_stall_read1 - io_stall_read2);
			 double diffavg_time_to_read = 0.0;
			  if(diffnum_of_reads>0){
			     diffavg_time_to_read =diffio_stall_reads/diffnum_of_reads;	
			  }
			 
			 double diffio_stall = (io_stall1 - io_stall2);
			 // Starts at -5 so that a negative read or write count leaves the per-I/O stall below
			 // at 0, which is then reported as is.
			 double diffreads_writes = -5;
			 if(diffnum_of_writes>=0 && diffnum_of_reads>=0){
			      diffreads_writes = diffnum_of_writes + diffnum_of_reads;
			 }
			 double diffio_stall_ms_for_writes_reads = 0.0;
			 		
		 
		  // Count and KB differences become per-second rates. For example, a measurePeriod of
		  // 300000 ms gives 300 s, and 600 writes become 2 per second. When measurePeriod is not
		  // positive the raw interval totals are kept, and the average times are never scaled.
		  if(measurePeriod>0){
	              diffnum_of_writes = (diffnum_of_writes/(measurePeriod/1000));
		      diffnum_of_bytes_written_in_KB =(diffnum_of_bytes_written_in_KB/(measurePeriod/1000));
		      diffnum_of_reads =(diffnum_of_reads/(measurePeriod/1000));
		      diffnum_of_bytes_read_in_KB =(diffnum_of_bytes_read_in_KB/(measurePeriod/1000));
		      }

		      // Uses the unscaled operation count taken before the rate conversion. For example,
		      // 500 ms of stall over 40 writes and 10 reads gives 10 ms per I/O.
		      if(diffreads_writes>0){
			   diffio_stall_ms_for_writes_reads = diffio_stall/diffreads_writes;
		      }


		 // negative values are reported as unavailable (-5)
		      diffnum_of_writes = (diffnum_of_writes < 0.0)?(-5):diffnum_of_writes;
		      diffnum_of_bytes_written_in_KB = (diffnum_of_bytes_written_in_KB <0.0)?(-5):diffnum_of_bytes_written_in_KB;
	              diffavg_time_to_write = (diffavg_time_to_write<0.0)?(-5):diffavg_time_to_write;
		      diffnum_of_reads =(diffnum_of_reads < 0.0)?(-5):diffnum_of_reads;
		      diffnum_of_bytes_read_in_KB = (diffnum_of_bytes_read_in_KB < 0.0)?(-5):diffnum_of_bytes_read_in_KB;
		      diffavg_time_to_read = (diffavg_time_to_read < 0.0)?(-5):diffavg_time_to_read;
		      diffio_stall_ms_for_writes_reads = (diffio_stall_ms_for_writes_reads < 0.0)?(-5):diffio_stall_ms_for_writes_reads;

			  
										
		  			
			  if(EgTest.debug){
			   	  System.out.println("[MsSqlDataFileTest]Diff_Num_of_writes======>"+diffnum_of_writes);
				 System.out.println("[MsSqlDataFileTest]Diff_Num_of_bytes_written======>"+diffnum_of_bytes_written_in_KB);
		      		  System.out.println("[MsSqlDataFileTest]Diff_Io_stall_write======>"+diffavg_time_to_write);
		 		  System.out.println("[MsSqlDataFileTest]Diff_Num_of_reads======>"+diffnum_of_reads);
		      		  System.out.println("[MsSqlDataFileTest]Diff_Num_of_bytes_read======>"+diffnum_of_bytes_read_in_KB);
		      		  System.out.println("[MsSqlDataFileTest]Diff_Io_stall_read======>"+diffavg_time_to_read);
		      		  System.out.println("[MsSqlDataFileTest]Diff_Io_stall======>"+diffio_stall_ms_for_writes_reads);
		      		  }
			 
		
			  // This order must match the measure order: writes/s, KB written/s, ms per write,
			  // reads/s, KB read/s, ms per read, ms per I/O and size in MB.
			  ArrayList diffavalue = new ArrayList();
			 
			  diffavalue.add(new Double(diffnum_of_writes))	;
			  diffavalue.add(new Double(diffnum_of_bytes_written_in_KB));
			  diffavalue.add(new Double(diffavg_time_to_write));
			  diffavalue.add(new Double(diffnum_of_reads));
			  diffavalue.add(new Double(diffnum_of_bytes_read_in_KB));
			  diffavalue.add(new Double(diffavg_time_to_read));
			  diffavalue.add(new Double(diffio_stall_ms_for_writes_reads));
			  // data file size
   			  diffavalue.add(new Double(newvalue));			 
			  
			  if(EgTest.debug){
			  System.out.println("[MsSqlDataFileTest] key1====>"+key+" value1===>"+diffavalue);
			  }
		
			  addNewMeasure(key,diffavalue);
			                                        
	                }else{
	              // On the first run there is no baseline, so the seven difference-based values
	              // are -5 and only the size is real.
	              ArrayList notAvaliableValue = new ArrayList();
	              notAvaliableValue.add(new Double(-5));
	              notAvaliableValue.add(new Double(-5));
	              notAvaliableValue.add(new Double(-5));
	              notAvaliableValue.add(new Double(-5));
	              notAvaliableValue.add(new Double(-5));
	              notAvaliableValue.add(new Double(-5));
	              notAvaliableValue.add(new Double(-5));
	              // data file size; this is for the first run
			      notAvaliableValue.add(new Double(newvalue));
	              
	              	if(EgTest.debug){
	              	System.out.println("[MsSqlDataFileTest]NotAvaliablevalue key==>"+key+" value===>"+notAvaliableValue);
	              	}
	              addNewMeasure(key,notAvaliableValue);
	    		 		
	                }        
                }

                // The snapshot is replaced only after the whole loop finishes; after an exception
                // the older snapshot stays, so the next deltas span more than one period but are
                // still divided by measurePeriod. The clone shares its lists with currenthash,
                // which is rebuilt on each run.
                prevhash = (Hashtable)currenthash.clone();
		if(EgTest.debug){
		System.out.println("[MsSqlDataFileTest]previoushash======>"+prevhash);
                }
            }

        } catch (Exception e) {
            logToErrorFile("Error :", entity
                    + " computeMeasures targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo
                    + " Instance : " + instance, e.toString());        
            e.printStackTrace();
            return;
        } finally {

            // This block runs on every path, including the early return in the catch above, so the
            // result set, statement and connection are closed after each run.
            if (rs != null) {
                closeRs(rs);
            }            

            if (stmt != null) {
                closeStmt(stmt);
            }
            if (conn != null) {
            	closeConn(conn);
            }
        }
    } // closes the computeMeasure()

    /**
     * Replaces every occurrence of delim. When delim is "/", each one becomes a backslash; for any
     * other delim, each one becomes "/". For example, "C:\Data\a.mdf" with "\\" gives
     * "C:/Data/a.mdf". A null or empty name gives "".
     */
    private static String myTokenizer(String name, String delim) {
        StringBuffer sb = new StringBuffer();
        if(name != null && name.length() != 0) {
            String input = name;
            String delimStr = delim;
            int start = 0;

            int end = input.indexOf(delimStr);
            String subStr = null;

            int delLen = delimStr.length();
            if (delimStr.equals("/"))
            {
            while (end >= 0) {

                subStr = input.substring(start, end);
                sb.append(subStr+"\\");

                start = end + delLen;
                end = input.indexOf(delimStr, start);
            }

            String remains = input.substring(start);
            sb.append(remains);
            }
            else {
                while (end >= 0) {

                    subStr = input.substring(start, end);
                    sb.append(subStr+"/");

                    start = end + delLen;
                    end = input.indexOf(delimStr, start);
                }

                String remains = input.substring(start);
                sb.append(remains);
            }
            return sb.toString();
        }

        else
            return "";
    }

    /*
     * Function: To close the result set
     */
    private void closeRs(ResultSet rs) {
        // Any close failure is ignored; the statement and connection closers below print the stack
        // trace instead.
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {}
        }
    }

    /*
     * Function: To close the statement
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
            }catch(Throwable t){
	       t.printStackTrace();
	    }
        }
    }

    /*
     * Function: To close the connection
     */
    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
                conn=null;
            } catch (Exception e) {
		e.printStackTrace();
            }catch (Throwable t){
		t.printStackTrace();
	    }
        }
    }

    /**
     * Copies the text before each match followed by repl_string and then continues after the
     * match, so all non-overlapping occurrences are replaced from left to right. For example,
     * ("Sales.C:/D/Sales.mdf", ".C:/D/", ":") gives "Sales:Sales.mdf".
     */
    private String findAndReplaceString(String fullstring, String delimit, String repl_string)
    {
        StringBuffer string_buffer= new StringBuffer();
        int length = delimit.length();
        while (!(fullstring.indexOf(delimit)<=-1))
        {
            string_buffer.append (fullstring.substring(0,fullstring.indexOf(delimit)) + repl_string);
            fullstring = fullstring.substring(fullstring.indexOf(delimit)+length, fullstring.length());
        }
        if(fullstring.length()>0)
        {
        	string_buffer.append(fullstring);
        }
        return string_buffer.toString();
    }//end of findAndReplaceString

    /*
     * function to call this program from command prompt
     */
    public static void main(String[] args) {
        // A single run starts with an empty prevhash, so it prints only the first-run values:
        // seven -5 entries and each file's size.
        MsSqlDataFileTest tr = new MsSqlDataFileTest(args);
        Hashtable empty_hash = new Hashtable();
        tr.computeMeasures(empty_hash);
    }
}
