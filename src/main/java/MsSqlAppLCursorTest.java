/*
 * Collects per-program statistics on open SQL Server cursors. The constructor reads the connection
 * and exclusion parameters, gets a connection option from ConnectionManager and builds the cursor
 * query. Each computeMeasures call checks the server version once, runs the query, groups rows by
 * program name and reports a cursor count, average age and maximum age for each program. Per-row
 * detail lines pile up in ddhash, keyed by program name, until freeTest replaces the table. The
 * constructor must run first, since useoption and infoProperties come from it.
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

public class MsSqlAppLCursorTest extends GenericTest {

    /**
     * Three values per program, matching the count, average and maximum list built at the end of
     * computeMeasures.
     */
    private static final int i_measureCount = 3; // number of measures per program
    /**
     * Maps a program name to an ArrayList of detail lines; it keeps growing across computeMeasures
     * calls until freeTest replaces it.
     */
    public Hashtable ddhash = new Hashtable();//detailed diagnosis lines per program name
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    private String ssl = "false";
    private Connection conn = null;
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    /**
     * Shared by all instances and filled once from the agent's detail separator; sync0 guards that
     * first fill.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    private double version = 0.0;
    /**
     * Upper-cased, trimmed program names to skip; stays null when exclude_info is absent, empty or
     * "none", which turns filtering off.
     */
    ArrayList excludeInfo;
    /**
     * Scratch accumulators for the per-program aggregation; they are reset before each program is
     * summed.
     */
    int length = 0;
    double total = 0;
    double avgvalue = 0;
    double maximum = 0;
    double temp = 0;
    String s_query = "";
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private boolean firstTime = true;
    private Properties infoProperties;
    private boolean isMessageLogged = false;

    //public constructor
    public MsSqlAppLCursorTest(String[] args) {
        super(args);
        setMeasureCount(i_measureCount);
        isDynamicInfoTest = true;

        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        String expInfo = getValueForParam("exclude_info");
        if (expInfo != null && expInfo.length() > 0 && !expInfo.equalsIgnoreCase("none")) {
            try {
                // Names are split on commas and later matched exactly against the upper-cased
                // program name, so "sqlagent, ssms" excludes only programs named SQLAGENT or SSMS,
                // in any case.
                StringTokenizer st = new StringTokenizer(expInfo, ",");
                excludeInfo = new ArrayList();
                while (st.countTokens() > 0) {
                    String info = st.nextToken().trim().toUpperCase();
                    excludeInfo.add(info);
                }
            } catch (Exception e) {

                logToErrorFile("Error :", " MsSqlAppLcursorTest StringTokenizer error ", e.toString());
                e.printStackTrace();
            }
        }


        // A missing value, or the literal "NULL" or "none" in any case, becomes an empty string,
        // so ConnectionManager never gets null for these.
        if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
            user = "";
        }
        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
            instance = "";
        }
        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
            domain = "";
        }

        // Joins cursors to their sessions to get the login and program names; computeMeasures
        // reads the ten columns by position, so changing their order changes the meaning of every
        // field. Cursors no more than 0 ms old are left out.
        s_query = "SELECT creation_time as cursor_creation_time,"
                + "datediff(ms, c.creation_time,getdate()) as cursor_elapsed_time_ms,"
                + " name as cursor_name,"
                + " c.session_id,"
                + " s.login_name,"
                + "s.program_name,"
                + " c.is_open,"
                + "c.worker_time,"
                + "c.reads as num_disk_reads,"
                + " c.writes as num_disk_writes"
                + " FROM sys.dm_exec_cursors(0) AS c"
                + " JOIN sys.dm_exec_sessions AS s"
                + " ON c.session_id = s.session_id"
                + " WHERE DATEDIFF(ms, c.creation_time, GETDATE()) > 0"
                + " order by cursor_elapsed_time_ms";

        // The outer test skips the lock once the separator is set; the inner test makes sure only
        // the first thread to get the lock fills it.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tInfo = new EgTesterInfo("agent");
                    fieldSep = tInfo.getDDSeparator1();

                }
            }
        }

        // "true", "yes" or "y", in any case and with whitespace trimmed, turns NTLMv2 on; anything
        // else, null included, turns it off.
        String tempntlm = getValueForParam("isntlmv2");
        if ((tempntlm != null) && ((tempntlm.trim().equalsIgnoreCase("true")) || (tempntlm.trim().equalsIgnoreCase("yes")) || (tempntlm.trim().equalsIgnoreCase("y")))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }

        // "y" and "yes" become "true"; any other value, null included, is passed on unchanged.
        if ((ssl != null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        }


        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        // The returned useoption string and the properties built on the next line are what
        // checkVersion and getConnection take on every later call.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug);
        infoProperties=ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
        needAgentlessDD = true;


    }

    //method to compute measures (called repeatedly)
    public void computeMeasures(Hashtable params) {
        // The version check runs only on the first call and its result is kept, so a failed check
        // is never retried.
        if (!validCheckDone) {
            isvalidTest = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug);
            validCheckDone = true;
        }
        // On an unsupported server the info message is logged once, isNewDynamicInfoTest is set,
        // and every call returns without measures.
        if (!isvalidTest) {
            if (!isMessageLogged) {
                isMessageLogged = true;
                logToErrorFile("Info :", " MsSqlAppLCursorTest support from MsSql server 2005 onwards ", targetHost);
            }
            isNewDynamicInfoTest = true;
            return;
        }
        Statement stmt = null;
        ResultSet rs = null;
        String sessionId = "";
        String cursorName = "";
        String cursorCreationTime = "";
        double cursorElapsedTime = 0;
        String isopen = "";
        String worker_time = "";
        String disk_read = "";
        String disk_write = "";
        String loginname = "";
        String programname = "";

        // A new connection is taken on each call; the finally block below closes it.
        conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug);

        if (conn == null) {
            logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
            return;
        }

        try {
            stmt = conn.createStatement();
        } catch (Exception e) {
            logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
            closeStmt(stmt);
            closeConn(conn);
            e.printStackTrace();
            return;
        }
        try {


            // Per call, maps a program name to its list of elapsed seconds; unlike ddhash, it is
            // rebuilt on every call.
            Hashtable hash = new Hashtable();

            rs = stmt.executeQuery(s_query);
            if (EgTest.debug) System.out.println("[MsSqlAppLcursorTest]query===>" + s_query);
            String dd="";
            while (rs.next()) {
                if (EgTest.debug) System.out.println("[MsSqlAppLcursorTest]inside resultset");


                cursorCreationTime = rs.getString(1);
                String elapsedTime = rs.getString(2);
                // A null, blank or "null" elapsed value counts as 0; the value is then turned from
                // milliseconds into seconds, e.g. "2500" becomes 2.5.
                if (elapsedTime == null || elapsedTime.trim().equals("") || elapsedTime.equalsIgnoreCase("null")) {
                    elapsedTime = "0";
                }
                cursorElapsedTime = Double.parseDouble(elapsedTime) / 1000.0;
                cursorName = rs.getString(3);
                sessionId = rs.getString(4);
                loginname = rs.getString(5);
                programname = rs.getString(6);


                // Rows with no program name are skipped entirely and add neither a detail line nor
                // a measure value.
                if (programname == null || (programname.trim().length() == 0)) {
                    continue;
                } else {
                    String programname1 = programname.toUpperCase();
                    if (excludeInfo != null && excludeInfo.size() > 0)
                        if (excludeInfo.contains(programname1)) {
                            continue;
                        }
                }
                isopen = rs.getString(7);

                // An is_open value of "1" becomes "True"; any other value, null included, becomes
                // "False".
                if (isopen != null && isopen.equals("1")) {
                    isopen = "True";
                } else {
                    isopen = "False";
                }

                worker_time = rs.getString(8);
                disk_read = rs.getString(9);
                disk_write = rs.getString(10);

                loginname = EgTest.getValidValue(loginname, 64);
                cursorName = EgTest.getValidValue(cursorName, 64);
                cursorCreationTime = EgTest.getValidValue(cursorCreationTime, 64);
                String validElapsedTime = EgTest.getValidValue(cursorElapsedTime + "", 64);

                // Fields in order, joined by fieldSep: session id, login, cursor name, creation
                // time, elapsed seconds, open flag, worker time, disk reads, disk writes.
                dd = sessionId + fieldSep + loginname + fieldSep + cursorName
                        + fieldSep + cursorCreationTime + fieldSep + validElapsedTime + fieldSep + isopen
                        + fieldSep + worker_time+ fieldSep + disk_read
                        + fieldSep + disk_write;
                if (EgTest.debug) {
                    System.out.println("[MsSqlAppLcursorTest]Session_id====>" + sessionId);
                    System.out.println("[MsSqlAppLcursorTest]cursor_name====>" + cursorName);
                    System.out.println("[MsSqlAppLcursorTest]Cursor_creation_time====>" + cursorCreationTime);
                    System.out.println("[MsSqlAppLcursorTest]Cursor_Elapsed_Time====>" + cursorElapsedTime);
                    System.out.println("[MsSqlAppLcursorTest]Isopen====>" + isopen);
                    System.out.println("[MsSqlAppLcursorTest]worker_time====>" + worker_time);
                    System.out.println("[MsSqlAppLcursorTest]Disk_read====>" + disk_read);
                    System.out.println("[MsSqlAppLcursorTest]Disk_write====>" + disk_write);

                }


                // Adds the line to the program's list, creating the list the first time that
                // program is seen; ddhash is not cleared here, so lines from earlier calls stay.
                if (!ddhash.containsKey(programname)) {
                    ArrayList dd10 = new ArrayList();
                    dd10.add(dd);
                    ddhash.put(programname, dd10);

                } else {
                    ArrayList dd10 = (ArrayList) ddhash.get(programname);
                    dd10.add(dd);
                    ddhash.put(programname, dd10);
                }
                if (!hash.containsKey(programname)) {
                    ArrayList ar = new ArrayList();
                    ar.add(new Double(cursorElapsedTime));
                    hash.put(programname, ar);
                } else {
                    ArrayList ar = (ArrayList) hash.get(programname);
                    ar.add(new Double(cursorElapsedTime));
                    hash.put(programname, ar);
                }
                if (EgTest.debug) {
                    System.out.println("[MsSqlAppLcursorTest]hash====>" + hash);
                    System.out.println("[MsSqlAppLcursorTest]ddhash===>" + ddhash);

                }
            }
            if (hash != null) {
                // For each program: the cursor count, mean and largest elapsed time. For example,
                // values 2.0 and 4.0 give length 2, total 6.0, average 3.0 and maximum 4.0. A key
                // only enters hash along with its first value, so length is at least 1 when it
                // divides.
                for (Enumeration e = hash.keys(); e.hasMoreElements();) {
                    String program = (String) e.nextElement();
                    ArrayList ar = (ArrayList) hash.get(program);
                    length = 0;
                    total = 0;
                    maximum = 0;
                    temp = 0;
                    avgvalue = 0;
                    length = ar.size();
                    for (int j = 0; j < length; j++) {
                        temp = (Double) ar.get(j);
                        total = total + temp;
                        // maximum starts at 0 and only rises, so it ends as the largest elapsed
                        // value, or 0 if all values are 0.
                        if (maximum < temp) {
                            maximum = temp;
                        }
                    }
                    avgvalue = total / length;
                    ArrayList alMeasures = new ArrayList();
                    alMeasures.add(new Double(length));
                    alMeasures.add(new Double(avgvalue));
                    alMeasures.add(new Double(maximum));
                    if (debug) {
                        System.out.println("[MsSqlAppLcursorTest]" + "info===>" + program + " measure===>" + alMeasures);
                    }
                    // Reported with the program name as the descriptor.
                    addNewMeasure(program, alMeasures);

                }
            }
          return;
        } catch (Exception e) {
            // A failure while reading rows leaves this call with no measures, because measures are
            // added only after the row loop ends.
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());

            e.printStackTrace();
            return;
        } finally {
            // Runs on every path once the statement exists, normal return included, so each call
            // gives back its result set, statement and connection.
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


    }

    /**
     * Drops every accumulated detail line by putting a new, empty table in place of ddhash.
     */
    public void freeTest() {
        ddhash = new Hashtable();
    }

    /**
     * Close errors are ignored so that one failed close does not stop the others in the finally
     * block.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {

                rs.close();
                rs = null;

            } catch (Exception ex) {
                //ignore
            }
        }
    }

    /**
     * Catches Throwable as well as Exception, so even an Error from close does not go past the
     * finally block.
     */
    private void closeStmt(Statement st) {

        if (st != null) {
            try {

                st.close();
                st = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void closeConn(Connection pc) {


        if (pc != null) {
            try {
                pc.close();

                pc = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the test from the command-line arguments and runs a single measurement with an empty
     * parameter table.
     */
    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        MsSqlAppLCursorTest obj = new MsSqlAppLCursorTest(args);
        obj.computeMeasures(params);
    }
}
