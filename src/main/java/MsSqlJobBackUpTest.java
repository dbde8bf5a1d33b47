/*
 * Reports, per SQL Server database, the type of its most recent backup, how long that backup took
 * and how old it is, along with a detail row for each database. The constructor normalizes the
 * connection parameters and asks ConnectionManager once for a connection option string and
 * properties. Each computeMeasures call then opens a new connection with them, runs one query over
 * master..sysdatabases and msdb..backupset, and closes the result set, statement and connection
 * before returning. Detail rows collect in jobBackpDDHash until freeTest replaces it. The field
 * separator is static and is loaded by the first instance built.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlJobBackUpTest extends GenericTest {

    private String user = "";
    private String passwd = "";
    private String instance = "";
    private String domain = "";
    private String ssl = "false";

    /**
     * Default measure value: -1, or -5 when the constructor finds the test is passive.
     */
    int defValue = -1;
    private Connection connection = null;
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private Properties infoProperties;
    /**
     * Separator placed between the fields of each detail row. It is static, so every instance
     * shares it, and it is read from EgTesterInfo only while it is still empty.
     */
    private static String fieldSep = new String("");
    /**
     * Lock for loading fieldSep. It is built with new String so it is a distinct object rather
     * than the interned literal, which other code could also lock on.
     */
    private static String sync0 = new String("x");
    /**
     * Maps a database name to a one-element list holding its detail row. computeMeasures adds or
     * replaces entries and never removes them.
     */
    public Hashtable jobBackpDDHash = new Hashtable();
    
    /**
     * Parses CONVERT style 113 text of the form "dd Mon yyyy hh:mi:ss:mmm". Parsing stops after
     * the seconds, so the trailing milliseconds are ignored. Month names are read in the JVM
     * default locale.
     */
    private SimpleDateFormat serverFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    /**
     * Output form of the last successful backup date in detail rows.
     */
    private SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    
    /**
     * Reads the test parameters and maps null, "NULL" and "none" (any case) to an empty string for
     * user, password, instance and domain. It then prepares the connection settings that
     * computeMeasures reuses on every call.
     */
    public MsSqlJobBackUpTest(String args[]) {
        super(args);
        this.setMeasureCount(3);
        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        portNo = getValueForParam("port");
        isNewDynamicInfoTest = true;

        if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none"))) {
            user = "";
        }
        if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none"))) {
            passwd = "";
        }
        if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none"))) {
            instance = "";
        }
        if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none"))) {
        	domain = "";
        }

        // Only "true", "yes" or "y" (trimmed, any case) turn NTLMv2 on; a missing or other value
        // leaves it off.
        String str = getValueForParam("isntlmv2");
        if ((str != null)
                && ((str.trim().equalsIgnoreCase("true")) || (str.trim().equalsIgnoreCase("yes")) || (str.trim().equalsIgnoreCase("y")))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }

        // "y" or "yes" become "true"; any other value, null included, is passed on unchanged.
        if ((ssl != null)
                && ((ssl.trim().equalsIgnoreCase("y")) || (ssl.trim().equalsIgnoreCase("yes")))) {
            ssl = "true";
        }

        // This is done once. computeMeasures hands the returned option string and the properties
        // from the next line to ConnectionManager.getConnection on every run.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "msdb", portNo, ssl, isNTLMv2, domain, (EgTest.debug));
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
        if (isPassive) {
            defValue = -5;
        }
        
        // Double-checked test: the unlocked check skips the lock once the separator is set. The
        // second check inside the lock stops a constructor that waited on the lock from loading
        // the separator again.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep = info.getDDSeparator1();
                }
            }
        }
        this.needAgentlessDD = true;
    }
    
    /**
     * Each call runs the backup query and, for each database in the result, adds one measure list
     * of three values: backup type code, backup duration in minutes, and days since the last
     * backup.
     */
    public void computeMeasures(Hashtable params) {

        ResultSet rs = null;
        Statement stmt = null;
        String jobName = "";
        String runServer = "";
        double failedCount = -5;
        double succeededCount = -5;
        String lastexecuted = "";
        String oldlastexecuted = "";
        String message = "";
        String JobError = "";
        ArrayList ddRows = new ArrayList();

        String backupName = "";
        String userName = "";
        String serverName = "";
        String backupType = "";
        String lastSuccessfulBackupDate = ""; 
        double backupAge = -5;
        double backupDurationInMinute = -5;
        String backupStartDate = "";
        String backupFinishDate = "";
        String formattedDate ="";
        
        try {
            // A new connection is opened per call. When none is returned, the error is logged and
            // the call ends with no measures added.
            connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, EgTest.debug);
            if (connection == null) {
                logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                return;
            }
            try {
                stmt = connection.createStatement();
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("ERROR:", entity + " Failed to Create Statement" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
                closeStmt(stmt);
                closeConn(connection);
            }

            // One row per database, backup type, backup set name, user and server. Type letters
            // become labels. Column 6 is the latest finish date as style 113 text. Column 7 is
            // whole days since it (seconds divided by 86400, so a backup 3 days and 5 hours old
            // gives 277200 / 86400 = 3). Column 8 is minutes from latest start to latest finish.
            // The outer join gives a null type for a database with no backups, and null != 'No
            // backup' is not true, so such databases are left out. Rows are sorted by database,
            // newest finish first.
            final String q = "Select a.name as database_name,b.name as backupname,b.user_name,b.server_name, case when b.type = 'D' then 'Full' "
    	               + "else case when b.type = 'I' then 'Diff-Database' else case when b.type = 'L' then 'T-Log' else case when b.type = 'F' then 'File/FileGroup' else case when b.type = 'G' then 'Diff-File' else "
    	               + "case when b.type = 'P' then 'Partial' else case when b.type = 'Q' then 'Diff-Partial' else 'No backup' end end end end end end end as 'Backup',ISNULL(Convert(varchar(100), MAX(backup_finish_date), 113), 'NEVER') as 'LastSuccessfulBackupDate',"
    	               + "ISNULL(convert(varchar(10), (DATEDIFF(SECOND,MAX(backup_finish_date),GETDATE())/86400)),0) as [IntervalSinceLastBackup],ISNULL(convert(varchar(10), (DATEDIFF(minute,max(backup_start_date),max(backup_finish_date)))) ,0) as [backup_duration_minute],isnull(max(backup_start_date),0) backup_start_date,"
    	               + "isnull(max(backup_finish_date), 0) backup_finish_date From "
    	               + " master..sysdatabases a LEFT OUTER JOIN msdb..backupset b ON a.name = b.database_name where "
    	               + "  b.type != 'No backup' Group By a.name, b.type ,b.name,b.user_name, b.server_name "
    	               + "Order By a.name,backup_finish_date desc";
   
      
            String backupName_DBName = null;
            ArrayList dbNames = new ArrayList();
            ArrayList<Double> measures = null;
            rs = stmt.executeQuery(q);
            while (rs.next()) {
                measures = new ArrayList<Double>();
                backupName_DBName = rs.getString(1);
                backupName = rs.getString(2);
                userName = rs.getString(3);
                serverName = rs.getString(4);
                backupType = rs.getString(5);
                lastSuccessfulBackupDate = rs.getString(6);
                // Columns 7 and 8 are varchar text; getDouble converts them, so "3" becomes 3.0.
                backupAge = rs.getDouble(7);
                backupDurationInMinute = rs.getDouble(8);
                backupStartDate = rs.getString(9);
                backupFinishDate = rs.getString(10);
                
                // Rows without a database name cannot be keyed and are skipped.
                if ((backupName_DBName == null) || (backupName_DBName.trim().length() < 1)) {
                    continue;
                }
                backupName_DBName = backupName_DBName.trim();

                if ((backupType == null) || (backupType.trim().length() <= 0)) {
                    continue;
                }
                backupType = backupType.trim();
                // Codes 1 to 7 follow the label order of the query's CASE. Any other label skips
                // the row before the database is marked as reported, so a later row for the same
                // database can still be used.
                if (backupType.equalsIgnoreCase("Full")) {
                    measures.add(1.0);
                } else if (backupType.equalsIgnoreCase("Diff-Database")) {
                    measures.add(2.0);
                } else if (backupType.equalsIgnoreCase("T-Log")) {
                    measures.add(3.0);
                } else if (backupType.equalsIgnoreCase("File/FileGroup")) {
                    measures.add(4.0);
                } else if (backupType.equalsIgnoreCase("Diff-File")) {
                    measures.add(5.0);
                } else if (backupType.equalsIgnoreCase("Partial")) {
                    measures.add(6.0);
                } else if (backupType.equalsIgnoreCase("Diff-Partial")) {
                    measures.add(7.0);
                } else {
                    continue;
                }
                // Measure order is type code, duration, age, matching the three measures set in
                // the constructor.
                measures.add(backupDurationInMinute);
                measures.add(backupAge);
                // only the first (latest) row per database is reported
                if ((dbNames == null) || (dbNames.contains(backupName_DBName))){
                	
                } else {
                	// timeFormat rewrites the date as yyyy-MM-dd HH:mm:ss and gives null if it
                	// cannot parse it. Start and finish dates go into the row as the driver
                	// returns them.
                	formattedDate = timeFormat(lastSuccessfulBackupDate);
                	// Seven fields in fixed order: backup name, type label, user, server, last
                	// successful date, start date, finish date.
                	String row = backupName + fieldSep + backupType + fieldSep + userName + fieldSep + serverName + fieldSep + formattedDate + fieldSep + backupStartDate + fieldSep + backupFinishDate;
                    ArrayList inner = new ArrayList();
                    inner.add(row);
                    // Keyed by the same database name as the measures below, so a database's
                    // detail row and its measures line up. A row left from an earlier call for
                    // that database is replaced.
                    jobBackpDDHash.put(backupName_DBName, inner);
                    
                    addNewMeasure(backupName_DBName,measures);
                    dbNames.add(backupName_DBName);

                }
            }
            // The finally block closes the same objects again; JDBC defines close on an already
            // closed object as a no-op.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);
            return;
        } catch (Exception e) {
            logToErrorFile("Error :",entity + " computeMeasures" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
            e.printStackTrace();
        } finally {
            closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);
        }
        return;
    }

    /**
     * computeMeasures never clears jobBackpDDHash, so this replacement is what keeps rows of
     * databases no longer returned from carrying into the next cycle.
     */
    public void freeTest() {
        jobBackpDDHash = new Hashtable();
    }

    /**
     * Null or empty input gives "-". Otherwise the text is parsed with serverFormat and
     * reformatted with requiredFormat. A parse failure, such as for "NEVER", prints the stack
     * trace and returns null.
     */
    public String timeFormat(String timeString){
    	Date date = null;
    	String timeFormated = null;
    	int timeStringlength = timeString == null ? 0 : timeString.length();
    	try {

    		if (timeString != null && timeStringlength > 0) {
    			date = serverFormat.parse(timeString);
    			timeFormated = requiredFormat.format(date);

    		} else {
    			return "-";
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
		return timeFormated;

    }
    /**
     * Close helpers: each ignores null, closes the object and prints any failure instead of
     * throwing, so cleanup in computeMeasures continues. Setting the parameter to null does not
     * change the caller's variable.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }

        }
    }

    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Runs one measurement cycle from command-line arguments.
     */
    public static void main(String args[]) {
        Hashtable params = new Hashtable();
        MsSqlJobBackUpTest sjt = new MsSqlJobBackUpTest(args);
        sjt.computeMeasures(params);
    }
}
