/*
 * Polls SQL Server Agent job history in the msdb database for the configured jobs and reports
 * three values per job: the number of new runs, their average length in seconds, and a status
 * code. The constructor turns the comma-separated job name parameter into a quoted SQL name
 * condition. Each computeMeasures call opens a connection, reads the server date and builds a
 * history query from the previous day onward, then hands the rows to executeQuery. Runs are
 * counted only when newer than the run date and time remembered from the last poll in
 * previousJobHash, so the first poll only records a baseline and reports default values.
 */
import com.eg.*;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//M.DB Job Status Monitor
public class MsSqlJobStatusTest extends GenericTest 
{
	/**
	 * Created anew in every computeMeasures call and closed in its finally block, so it is only
	 * usable during a poll.
	 */
	public MsSqlDbStats sp = null;
	/**
	 * After the constructor, userJobName no longer holds the raw parameter but the single-quoted
	 * SQL literal or literal list built by handleMultipleJobList.
	 */
	public String user, password, userJobName,instance = null, domain = "none";
	public String ssl = "false";
	public String delim = ";";
	/**
	 * Trimmed raw job names in input order; every measure row, default or real, is keyed by one of
	 * these names.
	 */
	public ArrayList userJobList = new ArrayList();
	/**
	 * Job name to [run date, run time] as Doubles, taken from the first row seen for that job in
	 * the last poll, or an empty list when that poll returned nothing; while this is empty no runs
	 * are counted.
	 */
	private Hashtable previousJobHash = new Hashtable();
	private ArrayList currentDtList	= null;
	private boolean isMultipleJobs =false;
	/**
	 * Job name to a list of delimiter-joined run detail rows; it is replaced with a new table on
	 * every executeQuery call.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * One count, one average in seconds and one status per job.
	 */
	private static final int numMeasures = 3;

	/**
	 * Average and status used by addDefaultMeasures: -1 at start, -5 in passive mode, and fixed at
	 * -5 once that method gets a non-null result list.
	 */
	private double defValue = -1;
	private boolean debug=false;
	private boolean isNTLMv2 =false;
	private String jobStatsQuery = "";

	/**
	 * Server date text from the last poll; computeMeasures recomputes dateCondition only when the
	 * server date differs from this.
	 */
	private String prevDate = "";

	/**
	 * The day before the server date as a yyyyMMdd integer; it stays 0 until computed or when
	 * parsing fails, and 0 makes the run_date filter match all history.
	 */
	private int dateCondition = 0;
	private String jobCondition = "";

	/**
	 * Clears the detail table and the date list between runs without touching the baseline in
	 * previousJobHash.
	 */
	public void freeTest(){
		ddHash = new Hashtable();
		currentDtList = new ArrayList();
	}

	public MsSqlJobStatusTest(String[] args)
	{
		super(args);
		setMeasureCount(numMeasures);
		this.user = getValueForParam("user");
		this.password = getValueForParam("password");
		this.userJobName = getValueForParam("jobname");
		this.instance = getValueForParam("instance");
		this.domain = getValueForParam("domain");
		this.ssl = getValueForParam("ssl");
		if(this.domain == null)
			this.domain = "none";
		// Must run before jobCondition is built below, because it rewrites userJobName into quoted
		// SQL literals and fills userJobList.
		handleMultipleJobList();
		// A missing password or the words NULL or none all mean an empty password.
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if(isPassive){
			defValue = -5.0;
		}
		// Only true, yes or y, in any case and with surrounding spaces, turn NTLMv2 on; anything
		// else, including a missing value, leaves it off.
		String isntlmv2 = getValueForParam("isntlmv2");
		if(isntlmv2!= null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y")))
			isNTLMv2 = true;
		else
			isNTLMv2 = false;
		// y and yes are normalised to true; any other value, including a missing one, is passed
		// through unchanged.
		if(this.ssl!=null && (this.ssl.trim().equalsIgnoreCase("y")|| this.ssl.trim().equalsIgnoreCase("yes")))
			this.ssl ="true";
		if (isMultipleJobs){
			// With names a and b this gives sj.name in ('a','b'); a single name gives sj.name =
			// 'a'.
			jobCondition = "sj.name in ("+userJobName +")";
		}else{
			jobCondition = "sj.name = "+userJobName+"";
		}
		needAgentlessDD = true;
	}


	/******************************************   handleMultipleJobList()       ***********************************************
	 * Handles program inputs  Multiple Jobs, Single Job and error check of job
	 **************************************************************************************************************************/
	private  void handleMultipleJobList(){
		try {
			if(this.userJobName == null) return;
			// Any comma switches to list mode, even when only one non-blank name surrounds it.
			if (userJobName.indexOf(",")!=-1){
				isMultipleJobs = true;
				StringTokenizer multipleJobListTokenizer = new StringTokenizer(this.userJobName,",");
				this.userJobName = "";
				String tmpstr = "";
				while (multipleJobListTokenizer.hasMoreTokens()){
					String nextJobName = multipleJobListTokenizer.nextToken();
					// Whitespace-only tokens are dropped, so they neither enter the SQL list nor
					// get a measure row.
					if (nextJobName != null  && (nextJobName.trim().length() !=0)){
						nextJobName = nextJobName.trim();
						// quotes inside the name are doubled so the SQL literal stays intact
						this.userJobName = this.userJobName + "'"+nextJobName.replace("'", "''")+"',";
						this.userJobName= this.userJobName.trim();//added trim especially for comma separated values
						this.userJobList.add(nextJobName);
						if(debug)System.out.println("[MsSqlJobStatusTest]inside tokenizer=====>"+nextJobName);
					}
				}
				// Removes the trailing comma left by the loop; for input " a , b,,c" the result is
				// 'a','b','c' and userJobList holds a, b and c.
				if(this.userJobName !=null  && this.userJobName.indexOf(",")>0)
					this.userJobName = this.userJobName.substring(0,this.userJobName.lastIndexOf(","));
				if(debug)System.out.println("["+this.getClass().getName()+"]-handleMultipleJobList()-userJobName ==>"+this.userJobName);
			}else{
				this.userJobName = this.userJobName.trim();//added trim especially for single job
				String tmpName = this.userJobName;
				// Embedded quotes are doubled, so a name a'b becomes the literal 'a''b' while
				// userJobList keeps a'b.
				this.userJobName = "'"+this.userJobName.replace("'", "''")+"'";
				System.out.println("["+this.getClass().getName()+"]-handleMultipleJobList() else-userJobName ==>"+this.userJobName);
				this.userJobList.add(tmpName);
			}
		}catch(Exception e) {
			logToErrorFile("Error : ",entity  + "handleMultipleJobList() "+
					"Incorrect Job Name string targetHost :"+targetHost+" reportingName :"+reportingName + " Port :" + portNo+ " Instance : "+instance, e.toString());
		}
	}//end of handleMultipleJobList() method

	/**********************************************************************************************************
	 * Handle Default Measures
	 **********************************************************************************************************/
	private void addDefaultMeasures(ArrayList row) {
		// Emits one default row per configured job; with no configured jobs it only logs an error.
		if(userJobList != null && userJobList.size() !=0){
			int numRows = userJobList.size();
			if(debug) System.out.println("[MsSqlJobStatusTest] addDefaultMeasures() Length ==>"+ numRows);
			ArrayList tmpList = new ArrayList();
			for(int i=0; i< numRows; ++i){
				ArrayList default_measurement = new ArrayList();
				// A null list means the query was never run, while a non-null list means it ran,
				// so the two cases get different default values.
				if (row != null){

					defValue = -5.0;//a result list exists, so use -5
				}
				// The run count is always 0 in a default row; the average and status take
				// defValue.
				default_measurement.add(new Double(0.0));
				default_measurement.add(new Double(defValue));
				default_measurement.add(new Double(defValue));
				if(debug) System.out.println("[MsSqlJobStatusTest] addDefaultMeasures() INFO -->"+(String)userJobList.get(i)+"- measurement==>"+default_measurement);
				addNewMeasure((String)userJobList.get(i),default_measurement);
			}
		}else{
			logToErrorFile("Error :",entity, " addDefaultMeasures() "+
					"Incorrect Job Name string targetHost :"+targetHost+" reportingName :"+reportingName + " Port :" + portNo+ " Instance : "+instance);
		}
	}

	/**********************************************************************************************************
	 *    Executes query on the server and and calculates the measurements
	 **********************************************************************************************************/
	public void computeMeasures(Hashtable params)
	{
		// The connection targets msdb, where the job tables live.
		sp = new MsSqlDbStats(targetHost, portNo, "msdb", user, password, domain,instance, ssl, true, isNTLMv2);
		sp.setConnection();
		// Reads the server date as yyyyMMdd text so the history filter follows the server clock,
		// not the local one.
		ArrayList tempStrings = sp.executeQuery("SELECT CONVERT(VARCHAR(8), getdate(), 112) AS [YYYYMMDD]", delim, -1);
		System.out.println(entity + " ::dateOut- >"  + tempStrings);
		String currDate = "";
		if(tempStrings != null && tempStrings.size() > 0){
			currDate = (String) tempStrings.get(0);
			// The cutoff is recomputed only on the first poll or when the server date changes;
			// otherwise the earlier dateCondition is reused.
			if (currDate != null && currDate.length() > 0 &&  ((prevDate == null || prevDate.length() == 0) || !prevDate.equalsIgnoreCase(currDate))){
				dateCondition = getPreviousDate(currDate);
			}
		}
		final StringBuffer buff = new StringBuffer();
		// Job outcome codes 1, 0 and 3 become Success, Failed and Cancelled; any other code gives
		// NULL from the CASE.
		buff.append("select * from (select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
		buff.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as Message,ss.next_run_date, ss.next_run_time ,");
		// row_number numbers each job's history newest first, and the outer filter keeps at most
		// ten runs per job.
		buff.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh,");
		// step_id 0 keeps only the job outcome row of each run, and the outer apply adds the
		// latest scheduled next run, giving ten columns per row.
		buff.append("msdb.dbo.sysjobs sj outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.job_id=sj.job_id and sjh.step_id=0 and sjh.run_date>="+dateCondition);
		buff.append(" and "+jobCondition+" ) as a where a.row <=10 ");
		jobStatsQuery = buff.toString();
		System.out.println(entity +" After::jobStatsQuery- >" + jobStatsQuery);
		try
		{
			// The server date is passed as the second argument; executeQuery skips the query when
			// it is empty and then stores it in prevDate.
			executeQuery(jobStatsQuery,currDate);
		} // try
		catch(Exception e)
		{
			logToErrorFile("Error :",entity +" computeMeasures "+
					"targetHost :"+targetHost+" reportingName :"+reportingName + " Port :" + portNo, e.toString());
			System.out.println("Exception occured in computeMeasures()==>"+ e.toString());
			e.printStackTrace();
			sp.close();
			sp = null;
		} // catch
		finally
		{
			// Closing here ends the connection after every poll, whether or not the query
			// succeeded.
			sp.close();
			sp = null;
		} // finally block
	}//end of computeMeasures()


	/**********************************************************************************************************
	 * Executes the job history query and adds the per job measures and details
	 **********************************************************************************************************/
	public  void executeQuery(String query,String prevDate)
	{
		// Per-poll accumulator of job name to [run count, total seconds, status] for runs newer
		// than the baseline.
		Hashtable nrHash =new Hashtable();
		String myrow = null,jobName= null,jobstatus= null,duration= null,rdtm= null,rtim= null,srv= null,msg = null;
		String eTime="";
		String temp="";
		double status = -5;
		ArrayList output = null;
		StringBuilder unionQuery= null;

		// Detail rows are rebuilt each poll, so they only ever describe runs found by this call.
		this.ddHash = new Hashtable();
		// Becomes the next baseline; it is filled whether or not any runs are counted.
		Hashtable newJobHash = new Hashtable();
		try
		{
			// Without a server date no query is sent and output stays null, which leads to default
			// measures.
			if (prevDate != null && prevDate.length() > 0)
				output = sp.executeQuery(query,delim,-1);
			if ( output == null || output.size()==0){
				addDefaultMeasures(output);
				// Empty lists are stored for each configured job, so on the next poll those jobs
				// fail the two-entry check and all their returned rows count as new.
				for(int i=0; i<this.userJobList.size(); i++){
					newJobHash.put((String)this.userJobList.get(i),new ArrayList());
				}
			}
			if(output != null && output.size() > 0){
				Hashtable sdHash = new Hashtable();
				Hashtable jobHash = new Hashtable(); //Job Info Hash
				ArrayList ar = new ArrayList();
				String tmpDate = "" ;
				for (int i = 0; i < output.size(); i++) {
					myrow = (String)output.get(i);
					if (myrow != null && myrow.length() > 0 ) {
						StringTokenizer tk = new StringTokenizer(myrow,delim);
						// Exactly ten tokens are expected; StringTokenizer merges adjacent
						// delimiters, so an empty column or a delimiter inside a message changes
						// the count and the row is skipped.
						if(tk.countTokens() == 10){
							jobName  = tk.nextToken();
							jobstatus = tk.nextToken();
							duration = tk.nextToken();
							rdtm = tk.nextToken();
							rtim = tk.nextToken();
							srv = tk.nextToken();
							msg = tk.nextToken();
							// Converts the packed run duration into HH:mm:ss text for
							// elapTimeToSecs.
							eTime = timeFormat(duration);
							if (jobName == null || jobName.length() == 0){
								continue;
							}
							// Placeholders keep later parsing from failing: -5 for missing status,
							// date or time, and a dash for missing server or message text.
							if (jobstatus == null || jobstatus.length() == 0){
								jobstatus  = "-5";
							}
							if (rdtm == null || rdtm.length() == 0){
								rdtm  = "-5";
							}
							if (rtim == null || rtim.length() == 0){
								rtim  = "-5";
							}
							if (srv == null || srv.length() ==0){
								srv  = "-";
							}
							if (msg == null || msg.length() ==0){
								msg  = "-";
							}

						}else{
							continue;
						}//end of if(tk.countTokens() == 10)
						// Success maps to 1, Failed to 0, and Cancelled, a dot or NULL to 3; any
						// other text leaves status at its value from an earlier row, or -5 before
						// any.
						double elapSec = 0.0;
						elapSec = elapTimeToSecs(eTime);
						//Metrics -n (total runs) -t (avg time of run) -s (Job status :- 1- Success; 0- Failed; 3- Cancelled)
						if (jobstatus.trim().equalsIgnoreCase("Success"))
							status = 1;
						else if (jobstatus.trim().equalsIgnoreCase("Failed"))
							status = 0;
						else if (jobstatus.trim().equalsIgnoreCase("Cancelled") ||jobstatus.trim().equalsIgnoreCase(".")||jobstatus.trim().equalsIgnoreCase("NULL")){
							status = 3;
						}
						//  maintain unique job names: run date and time
						if (newJobHash != null && !newJobHash.containsKey(jobName)){
							// Only the first row returned for each job is kept as the next
							// baseline date and time.
							ArrayList tmplist = new ArrayList();
							tmplist.add(new Double(rdtm));
							tmplist.add(new Double(rtim));
							newJobHash.put(jobName,tmplist);
						}	
						// On the first poll the baseline is empty, so this block is skipped and
						// nothing is counted.
						if (this.previousJobHash !=null && !this.previousJobHash.isEmpty() && this.previousJobHash.size() >0 ){
							//Identify the previous date and time associated with the job.
							ArrayList tmpArl = (ArrayList)this.previousJobHash.get(jobName);
							// A row is skipped when its date is earlier than the baseline, or when
							// its date and time are both at or below it; with the same date, a
							// baseline time of 93000 and a row time of 101500, the row counts,
							// while a row time of 93000 is skipped.
							if (tmpArl !=null && tmpArl.size() ==2){
								double prvDate =((Double)tmpArl.get(0)).doubleValue();
								double prvTime =((Double)tmpArl.get(1)).doubleValue();
								double newDate = Double.parseDouble(rdtm);
								double newTime = Double.parseDouble(rtim);
								//conditions for date and time 
								if (newDate < prvDate )
									continue;
								else if ((newDate < prvDate) && (newTime >=prvTime))
									continue;
								else if ((newDate <= prvDate) && (newTime <=prvTime))
									continue;
							}
							if (nrHash !=null && !nrHash.isEmpty() && nrHash.size() >0 ){
								if (nrHash.containsKey(jobName)){
									//OldValue+newValue
									ArrayList Arl = (ArrayList)nrHash.get(jobName);
									// Adds one run and its seconds to the job's running totals;
									// the status slot is left as set by the job's first counted
									// row.
									if (Arl !=null && Arl.size() >0 ){
										double cnt =((Double)Arl.get(0)).doubleValue();//count
										double tm =((Double)Arl.get(1)).doubleValue();//total time
										cnt +=1;//total runs
										tm +=elapSec;//total time
										Arl.set(0, new Double(cnt));//setting total runs
										Arl.set(1, new Double(tm));//setting total time
										nrHash.put(jobName, Arl);
									}//if (Arl !=null && Arl.size() >0 ) end
								}//if (nrHash.containsKey(jobName)) end
								else{
									// The first counted row for a job fixes its status for this
									// poll.
									ArrayList ArL = new ArrayList();
									ArL.add(new Double(1));
									ArL.add(new Double(elapSec));
									ArL.add(new Double(status));
									nrHash.put(jobName,ArL);
								}//else end
							}else{
								ArrayList ArL = new ArrayList();
								ArL.add(new Double(1));
								ArL.add(new Double(elapSec));
								ArL.add(new Double(status));
								nrHash.put(jobName,ArL);
							}
						}	
					}//if (myrow != null && myrow.length() > 0 ) end
				}//end of for loop

				// Turns totals into averages; for example, two new runs of 30 and 90 seconds give
				// count 2 and average 60.
				if (nrHash != null && !nrHash.isEmpty() && nrHash.size() > 0){
					Enumeration keys = nrHash.keys();
					while (keys.hasMoreElements())
					{ 	
						String MyKey = (String)keys.nextElement();
						ArrayList cArl = (ArrayList)nrHash.get(MyKey);
						double ctt =((Double)cArl.get(0)).doubleValue();//count
						double ttm =((Double)cArl.get(1)).doubleValue();//total time
						double cssc =((Double)cArl.get(2)).doubleValue();//status
						double aver =-5;
						// The count is at least 1 for any entry, so the division cannot be by
						// zero.
						if (ctt>=0 && ttm >=0)
							aver =(ttm/ctt); 
						ArrayList cA = new ArrayList();
						cA.add(new Double(ctt));
						cA.add(new Double(aver));
						cA.add(new Double(cssc));
						jobHash.put(MyKey,cA);
					}//while (keys.hasMoreElements()) end 
				}//if (nrHash != null && !nrHash.isEmpty() && nrHash.size() > 0) end
				System.out.println("[MsSqlJobStatusTest] measureHash :"+jobHash+" targetHost :"+targetHost+" reportingName :"+reportingName + " Port :" + portNo);

				// A second pass over the same rows, with the same baseline filter, builds the
				// per-run detail rows.
				if (this.previousJobHash !=null && !this.previousJobHash.isEmpty() && this.previousJobHash.size() > 0){
					// per job run details for ddHash
					for (int i = 0; i < output.size(); i++) {
						myrow = (String)output.get(i);
						if (myrow != null && myrow.length() > 0 ) {	
							StringTokenizer tk = new StringTokenizer(myrow,delim);
							if(tk.countTokens() == 10){
								jobName  = tk.nextToken();
								jobstatus = tk.nextToken();
								duration = tk.nextToken();
								rdtm = tk.nextToken();
								rtim = tk.nextToken();
								srv = tk.nextToken();
								msg = tk.nextToken();
								eTime = timeFormat(duration);
								if (jobName == null || jobName.length() == 0){
									continue;
								}

								if (jobstatus == null || jobstatus.length() == 0){
									jobstatus  = "-5";
								}
								if (rdtm == null || rdtm.length() == 0){
									rdtm  = "-5";
								}
								if (rtim == null || rtim.length() == 0){
									rtim  = "-5";
								}
								if (srv == null || srv.length() ==0){
									srv  = "-";
								}
								if (msg == null || msg.length() ==0){
									msg  = "-";
								}
							}else{
								continue;
							}
							//Identify the previous date and time associated with the job.
							ArrayList prevArl = (ArrayList)this.previousJobHash.get(jobName);
							if (prevArl !=null && prevArl.size() ==2){
								double prvDate =((Double)prevArl.get(0)).doubleValue();
								double prvTime =((Double)prevArl.get(1)).doubleValue();
								double newDate = Double.parseDouble(rdtm);
								double newTime = Double.parseDouble(rtim);
								//conditions for date and time 
								if (newDate < prvDate )
									continue;
								else if ((newDate < prvDate) && (newTime >=prvTime))
									continue;
								else if ((newDate <= prvDate) && (newTime <=prvTime))
									continue;
							}

							if (jobstatus.trim().equalsIgnoreCase("Success"))
								status = 1;
							else if (jobstatus.trim().equalsIgnoreCase("Failed"))
								status = 0; 												
							else if (jobstatus.trim().equalsIgnoreCase("Cancelled") ||jobstatus.trim().equalsIgnoreCase(".") ||jobstatus.trim().equalsIgnoreCase("NULL")){
								status = 3;
								// A dot or NULL status is shown as Cancelled in the detail row,
								// matching status code 3.
								jobstatus = "Cancelled";
							}
							String rtim1 = timeFormat(rtim);
							String eTim1 = Double.toString(elapTimeToSecs(timeFormat(duration)));
							// Detail row layout is name, status, elapsed seconds, run date, run
							// time as HH:mm:ss, server and message, joined by the delimiter.
							String ddRow = jobName+delim+jobstatus+delim+eTim1+delim+rdtm+delim+rtim1+delim+srv+delim+msg;
							if (ddHash!=null && !ddHash.isEmpty() && ddHash.size() > 0 && ddHash.containsKey(jobName)){
								ArrayList ta = (ArrayList)ddHash.get(jobName);
								ta.add(ddRow);
								ddHash.put(jobName,ta);
							}else{
								ArrayList ta = new ArrayList();
								ta.add(ddRow);
								ddHash.put(jobName,ta);
							}
						}

					}
				}//end of if (previousJobHash !=null && !previousJobHash.isEmpty() && previousJobHash.size() >0 ){

				// Real measures are reported only when a baseline existed and at least one run was
				// newer than it.
				if (this.previousJobHash !=null && !this.previousJobHash.isEmpty() && this.previousJobHash.size() >0 
						&& jobHash !=null && !jobHash.isEmpty() && jobHash.size() >0 ){
					Enumeration keys = jobHash.keys();
					// Starts with all configured jobs; each job found in jobHash is removed, and
					// whatever is left gets a default row.
					ArrayList missingList = (ArrayList)this.userJobList.clone();
					while (keys.hasMoreElements()) { 	
						String myKey = (String)keys.nextElement();
						int numRows = this.userJobList.size();
						// When the counts differ, only jobHash keys that match a configured name,
						// ignoring case, are reported.
						if (jobHash.size() != numRows){
							for(int i=0; i< numRows; ++i) {
								String tmpList = (String)this.userJobList.get(i);
								if(myKey.equalsIgnoreCase(tmpList)){
									missingList.remove(tmpList);
									addNewMeasure(myKey,(ArrayList)jobHash.get(myKey));
								}
							}
							// This guard runs the default loop once, after the last key has been
							// handled.
							if(!keys.hasMoreElements())
							for(int j=0; j<missingList.size(); ++j){
								String missingJobName = (String)missingList.get(j);
								ArrayList default_measurement = new ArrayList();
								default_measurement.add(new Double(0.0));
								// Jobs without new runs get count 0 with -5 for average and
								// status, whatever defValue holds.
								default_measurement.add(new Double(-5.0));
								default_measurement.add(new Double(-5.0));
								addNewMeasure(missingJobName,default_measurement);
							}
						}else{
							System.out.println("Measurement ["+this.getClass().getName()+"]INFO ==>"+myKey+"---"+(ArrayList)jobHash.get(myKey)+ " targetHost :" +
									targetHost + " reportingName :" + reportingName + " Port :" + portNo);
							// When the counts are equal, every jobHash entry is reported without
							// checking it against the configured names.
							addNewMeasure(myKey,(ArrayList)jobHash.get(myKey));
						}
					}
				}else{
					// No baseline or no newer runs means every configured job gets a default row.
					addDefaultMeasures(output);
				}
			}else{
				System.out.println("[MsSqlJobStatusTest]  query return empty results targetHost:"+targetHost+" reportingName:"+reportingName+" currentTime:"+new Date());
			}
			// This poll's first-seen rows become the baseline, so the next poll counts only later
			// runs.
			this.previousJobHash = (Hashtable) newJobHash.clone();
			this.prevDate = prevDate;

		}
		catch(Exception e) {
			logToErrorFile("Error :",entity + " executeQuery() "+
					"targetHost :"+targetHost+" reportingName :"+reportingName + " Port :" + portNo, e.toString());
			e.printStackTrace();
			// In passive mode a failure still emits default rows so every job reports a value.
			if(isPassive)
				addDefaultMeasures(output);
		}

	}
	/***************************************************************************************
	 * Handles Elapsed time conversion to secs
	 ****************************************************************************************/
	public double elapTimeToSecs(String elapTime)
	{
		String elapsedTime = elapTime;
		try 
		{
			StringTokenizer tk = new StringTokenizer(elapsedTime,":");
			// Fewer than three parts gives 0; this covers the dash that timeFormat returns for
			// values longer than six digits.
			if (tk.countTokens() <= 2)  
				return 0;

			String hr = tk.nextToken();
			String mn = tk.nextToken();
			String sc = tk.nextToken();
			// For example, 01:02:03 gives 3600 + 120 + 3 = 3723 seconds.
			double total = Double.parseDouble(hr)*3600 + Double.parseDouble(mn)*60 + Double.parseDouble(sc) ;
			return total;
		}
		catch(Exception e) 
		{
			logToErrorFile("Error :",entity + " elapTimeToSecs() "+
					"targetHost :"+targetHost+" reportingName :"+reportingName + " Port :" + portNo, e.toString());
			e.printStackTrace();
			return 0.0;
		}
	}

	/***************************************************************************************
	 * Handles Time conversion to accurate Format
	 ****************************************************************************************/
	public  String timeFormat(String timeVale)
	{	
		String timeValue = timeVale;
		SimpleDateFormat sdf = null;
		Date ldate, sdate = null;
		int arlength =   timeValue.length();
		String finalDura = null;
		String ext = null;
		try
		{
			if(timeValue != null && arlength > 0 )
			{
				// The packed HHMMSS integer has no leading zeros, so the digit count picks the
				// pattern; more than six digits returns a dash.
				if (arlength == 6 )
				{
					ldate = new SimpleDateFormat("HHmmss").parse(timeValue);
					ext	= new SimpleDateFormat("HH:mm:ss").format(ldate);	
					return ext;
				}
				else if (arlength == 5 )
				{
					// For example, 93000 reads as hour 9, minute 30, second 00 and is returned as
					// 09:30:00.
					ldate = new SimpleDateFormat("hmmss").parse(timeValue);
					ext	= new SimpleDateFormat("HH:mm:ss").format(ldate);	
					return ext;
				}
				else if (arlength == 4 )
				{
					// For example, 1500 becomes 00:15:00, and 130 in the three-digit branch
					// becomes 00:01:30.
					ldate = new SimpleDateFormat("mmss").parse(timeValue);
					ext	= new SimpleDateFormat("HH:mm:ss").format(ldate);	
					return ext;
				}
				else if (arlength == 3 )
				{
					ldate = new SimpleDateFormat("mss").parse(timeValue);
					ext	= new SimpleDateFormat("HH:mm:ss").format(ldate);	
					return ext;
				}
				else if (arlength == 2 )
				{
					ldate = new SimpleDateFormat("ss").parse(timeValue);
					ext	= new SimpleDateFormat("HH:mm:ss").format(ldate);	
					return ext;
				}
				else if (arlength == 1 )
				{
					ldate = new SimpleDateFormat("s").parse(timeValue);
					ext	= new SimpleDateFormat("HH:mm:ss").format(ldate);	
					return ext;
				}
				else
					return "-";
			}
			else
				return finalDura;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On a parse failure null is returned; elapTimeToSecs then fails inside its try on the
			// null and returns 0.
			return finalDura;
		}

	}//end of timeFormat()
	/**
	 * Returns the day before a yyyyMMdd date as a yyyyMMdd integer, found by subtracting one day
	 * of milliseconds.
	 */
	private int getPreviousDate(String crntDate){
		int prdate = 0;
		System.out.println(entity+"currDate- >" +crntDate);
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		try{
			Date dt1 = format1.parse(crntDate);
			long miliDate1 = dt1.getTime();
			long msecdiff = 24 * 60 * 60 * 1000; // one day in milliseconds
			// Subtract the miliDate by msecdiff
			long diffdate2 = miliDate1 - msecdiff;
			Date newDate2 = new Date(diffdate2);
			String newString2 = format1.format(newDate2);
			System.out.println(miliDate1);
			System.out.println(diffdate2 + "- >" + newString2);
			prdate = Integer.parseInt(newString2);
		}catch(Exception e){}	
		return prdate;
	}

	public static void main(String args[]){
		MsSqlJobStatusTest nt = new MsSqlJobStatusTest(args);
		// Two polls are run because the first only records the baseline, and only the second can
		// report counts.
		for(int i=0; i<2; i++){
			try{
				nt.computeMeasures(new Hashtable());
			}catch(Exception e){
			}
		}
	}//end of main()	
}//end of MSSQL Job Status Monitor
