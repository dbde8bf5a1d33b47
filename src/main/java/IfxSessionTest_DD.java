/*
 * Gathers detailed diagnosis rows for an Informix session test. Each method opens a JDBC
 * connection from the host and port it is passed plus the instance, user and password of the
 * IfxSessionTest given. It runs one query and turns each row into eight fieldSep-separated fields
 * for addLine, then closes everything and calls uploadResults. Both methods share that column
 * layout and fill the columns they do not query with "-".
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class IfxSessionTest_DD extends EgTest_DD {
  /**
   * Result of the last uploadResults call by either method; it is left unchanged when the upload
   * throws or no connection is made.
   */
  boolean uploadStatus = false;

  public IfxSessionTest_DD(String testName) {
    super(testName);
  }

  public void Current_sessions_dd(String agentId, String entity, String host, String targetHost,
      String portNo, String reportingName, String descriptor,
      String measureName, String testDateAndTime, String site, EgTest egTest) {

    String sql =  "";
    Statement st = null;
    ResultSet rs = null;

    // Throws ClassCastException unless egTest is an IfxSessionTest, whose fields supply the
    // credentials and the row limit.
    IfxSessionTest mainJDBCTest = (IfxSessionTest)egTest;

    InformixDbHelper jdbcHelper =  new InformixDbHelper(host, portNo,
 							mainJDBCTest.instance,mainJDBCTest.user, mainJDBCTest.pwd);
    Connection conn = jdbcHelper.getConnection();
    // Returning here skips the upload, so nothing is sent for this run.
    if(conn == null) {
     System.out.println("Informix database connection is null");
	return;
    }

    int count = mainJDBCTest.ifxSesDDRowCount;

    // FIRST caps the rows at the test's configured count. Each lock on a sysdatabases row ties a
    // session id to a database, and the outer join keeps owners with no syssessions row. ORDER BY
    // 5 sorts by start time, newest first.
    sql = "SELECT FIRST "+ count
	+" syslocks.owner sid,syssessions.username,"
	+"sysdatabases.name database,syssessions.hostname,"
	+"EXTEND (dbinfo('UTC_TO_DATETIME',connected), YEAR TO MINUTE) start_time "
	+"FROM syslocks, sysdatabases , outer syssessions "
	+"WHERE syslocks.tabname = 'sysdatabases' "
	+"AND syslocks.rowidlk = sysdatabases.rowid "
	+"AND syslocks.owner = syssessions.sid "
	+"ORDER BY 5 DESC";

    try {
      st = conn.createStatement();
      rs = st.executeQuery(sql);
      while(rs.next()){
         String sid = rs.getString(1);
         String username = rs.getString(2);
         String database = rs.getString(3);
         String hostname = rs.getString(4);
         String starttime = rs.getString(5);
         // Columns 6 to 8 are filled by Blocked_sessions_dd with wait reason, wait count and wait
         // time, so they are "-" here.
         String line = sid + EgTest_DD.fieldSep +
            username + EgTest_DD.fieldSep +
            database + EgTest_DD.fieldSep +
            hostname + EgTest_DD.fieldSep +
	    starttime + EgTest_DD.fieldSep +
            "-" + EgTest_DD.fieldSep +
            "-" + EgTest_DD.fieldSep +
            "-";

         addLine(line);
      }
    }catch(Exception e) {
      e.printStackTrace();
    }	finally{
     // Errors are only printed, so the connection is still closed and any lines already added are
     // still uploaded.
     jdbcHelper.closeRs(rs);
     jdbcHelper.closeStmt(st);
    }
    jdbcHelper.closeConn(conn);
     try {
       uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName,descriptor, measureName,testDateAndTime,site);
     }catch(Exception e) {
         e.printStackTrace();
         logToErrorFile("Error","Exception while uploading");
      }
  }

  public  void Blocked_sessions_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {

    String sql = "SELECT A.sid,username,reason,numwaits,cumtime FROM sysseswts A,syssessions B WHERE A.sid=B.sid ORDER BY cumtime DESC";
    Statement st = null;
    ResultSet rs = null;
    IfxSessionTest mainJDBCTest = (IfxSessionTest)egTest;
    InformixDbHelper jdbcHelper =  new InformixDbHelper(host, portNo,mainJDBCTest.instance,mainJDBCTest.user, mainJDBCTest.pwd);
    Connection conn = jdbcHelper.getConnection();
   if(conn == null) {
     System.out.println("Informix database connection is null");
     return;
    }

    try {
      st = conn.createStatement();
      rs = st.executeQuery(sql);
      while(rs.next()){
         String sid = rs.getString(1);
         String username = rs.getString(2);
         String reason = rs.getString(3);
         String numwaits = rs.getString(4);
         long l = rs.getLong(5);
         // Integer division truncates: a cumtime of 2,500,000 is reported as 2.
         long cumtime=l/(1000*1000L);

         // Columns 3 to 5 belong to Current_sessions_dd, so both methods emit rows in the same
         // column order.
         String line = sid + EgTest_DD.fieldSep +
            username + EgTest_DD.fieldSep +
            "-" + EgTest_DD.fieldSep +
            "-" + EgTest_DD.fieldSep +
            "-" + EgTest_DD.fieldSep +
            reason + EgTest_DD.fieldSep +
            numwaits + EgTest_DD.fieldSep +
            cumtime;

         addLine(line);
      }
    }catch(Exception e) {
      e.printStackTrace();
    } finally{
     jdbcHelper.closeRs(rs);
     jdbcHelper.closeStmt(st);
    }

     jdbcHelper.closeConn(conn);

    try {
        uploadStatus = uploadResults(agentId,entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
     }catch(Exception e) {
         e.printStackTrace();
        logToErrorFile("Error","Exception while uploading");
    }
  }

}
