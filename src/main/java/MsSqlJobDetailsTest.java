/*
 * Counts SQL Server Agent job outcomes by status across successive calls. Each computeMeasures
 * call opens a new MsSqlDbStats connection to msdb, reads the server's date, and queries up to ten
 * job-outcome rows per job run since the previous day; it closes the connection at the end. The
 * run date and time of the first row seen for each job are kept in prevJobDetailHash. A later call
 * counts rows of jobs not kept, and rows newer than the kept run of their job. While nothing is
 * kept, all four measures are -5. Success, failed and cancelled rows also become detail lines in
 * three lists, which freeTest empties.
 */
import com.eg.*;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MsSqlJobDetailsTest extends GenericTest {

    /**
     * Created fresh in each computeMeasures call, then closed and set to null at its end.
     */
    public MsSqlDbStats sp = null;
    /**
     * Only domain (null becomes "none") and password are normalized by the constructor; user and
     * instance keep the raw parameter value.
     */
    public String user, password, instance = null, domain = "none", ssl = "false";
    /**
     * Splits the columns of each result line from sp.executeQuery and joins the fields of detail
     * lines.
     */
    public String delim = ";";
    /**
     * Detail lines for successful runs are kept only when this is "true" (any case). The
     * constructor maps a missing value or "yes" to "true".
     */
    protected String successDD = "true";
    /**
     * Detail lines per outcome, rebuilt at the start of every computeMeasures call.
     */
    ArrayList dd_successList = null;
    ArrayList dd_failedList = null;
    ArrayList dd_canceledList = null;
    /**
     * Reported for all four measures when the job query is not run or returns null: -1, or -5 when
     * passive.
     */
    private double defValue = -1;
    private boolean debug = false;
    private boolean isNTLMv2 = false;
    private String jobDetailQuery = "";
    /**
     * Maps a job name to [run date, run time] as Doubles from the previous completed call. Rows
     * are counted only when this map is non-empty.
     */
    private Hashtable prevJobDetailHash = new Hashtable();
    private static final int numMeasures = 4;
    /**
     * Server date (yyyyMMdd) seen in the last completed call; dateCondition is recomputed only
     * when the server date differs.
     */
    private String prevDate = "";
    /**
     * Lower bound on sysjobhistory.run_date as a yyyyMMdd integer. It holds the day before the
     * server's date, or 0 if that could not be computed.
     */
    private int dateCondition = 0;
    
    
    /**
     * Reads and normalizes the parameters. No connection is made here, because each
     * computeMeasures call makes its own.
     */
    public MsSqlJobDetailsTest(String args[]) {
        super(args);
        this.setMeasureCount(4);
        user = getValueForParam("user");
        password = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        successDD = getValueForParam("ddforsuccess");

        if (domain == null) {
            domain = "none";
        }

        if ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) {
            password = "";
        }

        if ((successDD == null) || (successDD.equalsIgnoreCase("yes"))) {
            successDD = "true";
        }

        if (isPassive) {
            defValue = -5;
        }

        // NTLMv2 is on only for "true", "yes" or "y" after trimming, in any case.
        String str = getValueForParam("isntlmv2");
        if ((str != null) && ((str.trim().equalsIgnoreCase("true")) || (str.trim().equalsIgnoreCase("yes")) || (str.trim().equalsIgnoreCase("y")))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }

        // "y" or "yes" becomes "true"; other values pass through unchanged.
        if ((ssl != null)
                && ((ssl.trim().equalsIgnoreCase("y")) || (ssl.trim().equalsIgnoreCase("yes")))) {
            ssl = "true";
        }

        this.needAgentlessDD = true;
    }

    /**
     * Builds each call's four measures, in order: total, success, failed, cancelled.
     */
    public void computeMeasures(Hashtable params) {
        sp = new MsSqlDbStats(targetHost, portNo, "msdb", user, password, domain, instance, ssl, true, isNTLMv2);
        sp.setConnection();
        // Style 112 returns the server's current date as yyyyMMdd, so the query window follows the
        // server's calendar, not the agent's.
        String dateQuery = "SELECT CONVERT(VARCHAR(8), getdate(), 112) AS [YYYYMMDD]";
        ArrayList dateOut = sp.executeQuery(dateQuery, delim, -1);

        System.out.println("dateOut- >" + dateOut);
        String currDate = "";
        if (dateOut != null && dateOut.size() > 0) {
            currDate = (String) dateOut.get(0);
            if (currDate != null && currDate.length() > 0) {
                // Recomputed only on the first call or when the server's date changes; otherwise
                // the bound from the earlier call is reused.
                if (prevDate == null || prevDate.length() == 0 || !prevDate.equalsIgnoreCase(currDate)) {
                    dateCondition = getPreviousDate(currDate);
                }
            }
        }

        // The inner query numbers each job's outcome rows (step_id 0) newest first by run_date and
        // run_time, and the outer filter keeps rows 1 to 10, so at most ten per job. OUTER APPLY
        // adds the job's schedule with the latest next run, or nulls when it has none. The result
        // has 10 columns, which the parsing loops check.
        StringBuffer jqBuf = new StringBuffer();
        jqBuf.append("select * from (");
        jqBuf.append("select sj.name as Job_Name,case sjh.run_status when 1 then 'Success' when 0 then 'Failed' when 3 then 'Cancelled' end as Job_Status, sjh.run_duration as ");
        jqBuf.append("Elapsed_Time,sjh.run_date as Job_Run_Date,sjh.run_time as Job_Run_Time,sjh.server as Job_Run_Server,sjh.message as Message,ss.next_run_date, ss.next_run_time ,");
        jqBuf.append("row_number() over(partition by sj.name order by sjh.run_date desc,sjh.run_time desc) as row from msdb.dbo.sysjobhistory sjh,");
        jqBuf.append("msdb.dbo.sysjobs sj outer apply (select top 1 s.next_run_date, s.next_run_time from msdb.dbo.sysjobschedules s where s.job_id=sj.job_id order by s.next_run_date desc, s.next_run_time desc) ss where sjh.job_id=sj.job_id and sjh.step_id=0 and sjh.run_date>=" + dateCondition);
        jqBuf.append(") as a where a.row <=10 ");
        jobDetailQuery = jqBuf.toString();
        System.out.println("jobDetailQuery- >" + jobDetailQuery);

        String jobName = "";
        String jobStatus = "";
        String jobElapsedTime = "";
        String jobRunDate = "";
        String jobRunTime = "";
        String jobRunServer = "";
        String jobMessage = "";

        double totalCount = 0.0;
        double successJobCount = 0.0;
        double errorJobCount = 0.0;
        double cancelledJobCount = 0.0;
        String runDurationLine = null;

        try {
            dd_successList = new ArrayList();
            dd_failedList = new ArrayList();
            dd_canceledList = new ArrayList();
            ArrayList tmpMeasureList = null;
            Hashtable currentJobHash = new Hashtable();
            ArrayList currentJobHistList = null;
            // Without a server date the job query is skipped, the list stays null, and all four
            // measures become defValue.
            if (currDate != null && currDate.length() > 0) {
                currentJobHistList = sp.executeQuery(jobDetailQuery, delim, -1);
            }
            if (currentJobHistList == null) {
                totalCount = defValue;
                successJobCount = defValue;
                errorJobCount = defValue;
                cancelledJobCount = defValue;
            }

            // An empty but non-null result reports four zeros from the else branch below.
            if (currentJobHistList != null && currentJobHistList.size() > 0) {
                for (int i = 0; i < currentJobHistList.size(); i++) {
                    runDurationLine = (String) currentJobHistList.get(i);
                    if (runDurationLine != null && runDurationLine.length() > 0) {
                        // StringTokenizer drops empty tokens, so a line with an empty column or an
                        // extra ';' in a value does not give exactly 10 tokens and is skipped.
                        // Only the first seven columns are read.
                        StringTokenizer st = new StringTokenizer(runDurationLine, delim);
                        if (st.countTokens() != 10) {
                            continue;
                        }
                        jobName = (String) st.nextToken();
                        jobStatus = (String) st.nextToken();
                        jobElapsedTime = (String) st.nextToken();
                        jobRunDate = (String) st.nextToken();
                        jobRunTime = (String) st.nextToken();
                        jobRunServer = (String) st.nextToken();
                        jobMessage = (String) st.nextToken();

                        if (jobName == null || jobName.length() == 0) {
                            continue;
                        }
                        if (jobRunDate == null || jobRunDate.length() == 0) {
                            jobRunDate = "-5";
                        }
                        if (jobRunTime == null || jobRunTime.length() == 0) {
                            jobRunTime = "-5";
                        }
                        tmpMeasureList = new ArrayList();
                        // run_date is yyyyMMdd and run_time is HHMMSS, both as integers, so
                        // 9:30:05 is 93005. Non-numeric text makes new Double throw, and the whole
                        // call ends in the catch block.
                        tmpMeasureList.add(new Double(jobRunDate));
                        tmpMeasureList.add(new Double(jobRunTime));
                        // Keeps the first row met for each job; later rows of the same job do not
                        // replace it.
                        if (currentJobHash != null && !currentJobHash.containsKey(jobName)) {
                            currentJobHash.put(jobName, tmpMeasureList);
                        }
                    }
                }

                // With no runs stored from an earlier call there is nothing to compare against, so
                // the else branch reports -5 for every measure.
                if (prevJobDetailHash != null && prevJobDetailHash.size() > 0) {
                    for (int i = 0; i < currentJobHistList.size(); i++) {
                        runDurationLine = (String) currentJobHistList.get(i);
                        if (runDurationLine != null && runDurationLine.length() > 0) {
                            StringTokenizer st = new StringTokenizer(runDurationLine, delim);
                            if (st.countTokens() != 10) {
                                continue;
                            }
                            jobName = (String) st.nextToken();
                            jobStatus = (String) st.nextToken();
                            jobElapsedTime = (String) st.nextToken();
                            jobRunDate = (String) st.nextToken();
                            jobRunTime = (String) st.nextToken();
                            jobRunServer = (String) st.nextToken();
                            jobMessage = (String) st.nextToken();

                            if (jobName == null || jobName.length() == 0) {
                                continue;
                            }

                            if (jobStatus == null || jobStatus.length() == 0) {
                                jobStatus = "-";
                            }
                            if (jobRunDate == null || jobRunDate.length() == 0) {
                                jobRunDate = "-5";
                            }
                            if (jobRunTime == null || jobRunTime.length() == 0) {
                                jobRunTime = "-5";
                            }
                            if (jobRunServer == null || jobRunServer.length() == 0) {
                                jobRunServer = "-";
                            }
                            if (jobMessage == null || jobMessage.length() == 0) {
                                jobMessage = "-";
                            }

                            // Jobs absent from the earlier call have no stored run, and all their
                            // rows are counted.
                            tmpMeasureList = (ArrayList) prevJobDetailHash.get(jobName);

                            // Example: with a stored run of date D and time 93005, a row of date D
                            // at 93005 or earlier is skipped. A row of date D at 140000, or of any
                            // later date, is counted.
                            if (tmpMeasureList != null && tmpMeasureList.size() == 2) {
                                double pjobRunDate = ((Double) tmpMeasureList.get(0)).doubleValue();
                                double pjobRunTime = ((Double) tmpMeasureList.get(1)).doubleValue();
                                double cjobRunDate = Double.parseDouble(jobRunDate);
                                double cjobRunTime = Double.parseDouble(jobRunTime);
                                // skip runs that are not newer than the previously seen run
                                if (cjobRunDate < pjobRunDate
                                        || cjobRunDate < pjobRunDate && cjobRunTime >= pjobRunTime
                                        || cjobRunDate <= pjobRunDate && cjobRunTime <= pjobRunTime) {
                                    continue;
                                }
                            }
                            // Counts follow the trimmed status label from the query's CASE. A
                            // failed or cancelled row always gets a detail line; a success row
                            // gets one only when successDD is "true". Rows with any other status
                            // are not counted.
                            if (jobStatus.trim().equalsIgnoreCase("Success")) {
                                if (successDD != null && successDD.equalsIgnoreCase("true")) {
                                    String dd_curr_line = jobName + delim + jobStatus + delim + jobElapsedTime + delim + jobRunDate + delim + jobRunTime
                                            + delim + jobRunServer + delim + jobMessage;
                                    dd_successList.add(dd_curr_line);
                                }
                                successJobCount++;
                            } else if (jobStatus.trim().equalsIgnoreCase("Failed")) {
                                String dd_curr_line = jobName + delim + jobStatus + delim + jobElapsedTime + delim + jobRunDate + delim + jobRunTime
                                        + delim + jobRunServer + delim + jobMessage;
                                dd_failedList.add(dd_curr_line);
                                errorJobCount++;
                            } else if (jobStatus.trim().equalsIgnoreCase("Cancelled") || jobStatus.trim().equalsIgnoreCase(".")) {
                                String dd_curr_line = jobName + delim + jobStatus + delim + jobElapsedTime + delim + jobRunDate + delim + jobRunTime
                                        + delim + jobRunServer + delim + jobMessage;
                                dd_canceledList.add(dd_curr_line);
                                cancelledJobCount++;
                            }
                        }
                    }
                    // Total is the sum of the three counted outcomes, so rows with other statuses
                    // are left out of it.
                    totalCount = successJobCount + errorJobCount + cancelledJobCount;
                    tmpMeasureList = new ArrayList();
                    tmpMeasureList.add(new Double(totalCount));
                    tmpMeasureList.add(new Double(successJobCount));
                    tmpMeasureList.add(new Double(errorJobCount));
                    tmpMeasureList.add(new Double(cancelledJobCount));

                    this.addNewMeasure(tmpMeasureList);

                } else {
                    tmpMeasureList = new ArrayList();
                    tmpMeasureList.add(new Double(-5));
                    tmpMeasureList.add(new Double(-5));
                    tmpMeasureList.add(new Double(-5));
                    tmpMeasureList.add(new Double(-5));
                    this.addNewMeasure(tmpMeasureList);
                }
            } else {
                tmpMeasureList = new ArrayList();
                tmpMeasureList.add(new Double(totalCount));
                tmpMeasureList.add(new Double(successJobCount));
                tmpMeasureList.add(new Double(errorJobCount));
                tmpMeasureList.add(new Double(cancelledJobCount));
                this.addNewMeasure(tmpMeasureList);
            }
            // Replaced even when the job query returned null. That leaves the stored history empty
            // and makes the next call report -5.
            prevJobDetailHash = (Hashtable) currentJobHash.clone();
            prevDate = currDate;

        } catch (Exception e) {
            logToErrorFile("Error :",entity + " computeMeasures" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
            System.out.println("Exception occured in ComputeMeasures() [" + this.getClass().getName() + "]==>" + e.toString());
            e.printStackTrace();

            if (isPassive == true) {
                ArrayList passiveMeasureList = new ArrayList();
                passiveMeasureList.add(new Double(defValue));
                passiveMeasureList.add(new Double(defValue));
                passiveMeasureList.add(new Double(defValue));
                passiveMeasureList.add(new Double(defValue));
                System.out.println("MeasureList isPassive part [" + this.getClass().getName() + "]==>" + passiveMeasureList);
                this.addNewMeasure(passiveMeasureList);
                sp.close();
                sp = null;
            }

        } finally {
            // Closes the connection unless the catch block already did.
            if (sp != null) {
                sp.close();
            }
            sp = null;
        }

    }

    /**
     * Empties the detail lists; computeMeasures also recreates them at its start.
     */
    public void freeTest() {
        dd_successList = new ArrayList();
        dd_failedList = new ArrayList();
        dd_canceledList = new ArrayList();
    }

    /**
     * Parses the yyyyMMdd text, subtracts 86,400,000 ms (one day) and formats it back, so the
     * first day of a month gives the last day of the month before. Any failure returns 0, which
     * makes the job query's run_date bound match every run.
     */
    private int getPreviousDate(String preDate) {
        int prevDateInt = 0;
        String prevDateStr = "";
        String currDate = preDate;
        System.out.println(entity + "currDate- >" + currDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            long cd, pd;
            Date parsedDate = format.parse(currDate);
            cd = parsedDate.getTime();
            pd = cd - 86400000;

            prevDateStr = format.format(new Date(pd));
            System.out.println(cd);
            System.out.println(pd + "- >" + prevDateStr);
            prevDateInt = Integer.parseInt(prevDateStr);

        } catch (Exception pe) {
        }
        return prevDateInt;
    }

    /**
     * Runs two cycles so the second can compare with the runs stored by the first and report
     * counts instead of -5. Exceptions from either cycle are ignored.
     */
    public static void main(String args[]) {
        Hashtable params = new Hashtable();
        MsSqlJobDetailsTest sjt = new MsSqlJobDetailsTest(args);
        for (int i = 0; i < 2; i++) {
            try {
                sjt.computeMeasures(params);
            } catch (Exception e) { /* Ignore */ }
        }

    }
}
