/*
 * Counts two kinds of Oracle segments at risk of running out of room and reports both counts as
 * one measure row per poll. The first count is segments in dictionary-managed tablespaces whose
 * next extent is larger than the biggest free chunk in a tablespace that has a non-autoextensible
 * datafile. The second is segments holding more extents than a configured limit. The constructor
 * reads the parameters and builds the first query. computeMeasures detects the database version
 * once, then skips standby databases that are only mounted and container databases. Otherwise it
 * connects and runs the dictionary check, the first query only when that check finds something,
 * and then the extent-limit query.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraExtentsTest extends GenericTest {

  public String oraSid;
  public String userName;
  public String userPasswd;
  public String viewName;

  /**
   * Static, so it is shared by every instance; it is read once from the agent settings and falls
   * back to ";" when none is set.
   */
  public static String fieldSep = null;

  /**
   * Both lists are rebuilt on every poll and set to null when their query fails.
   */
  public ArrayList outList = null;
  public ArrayList largeList = null;
  /**
   * Stays -1 when the maxExtent parameter is missing or not a number; the limit query then matches
   * every listed segment, since -1 < EXTENTS holds for any extent count.
   */
  private long maxExtents = -1;

  private static String q1 = "";                                            // built in the constructor, optionally using "viewName" instead of dba_free_space

  // query 2 - segments having more extents than maxExtents; the limit is placed between q2f and q2l

  private static String q2f = "SELECT TABLESPACE_NAME,OWNER,SEGMENT_NAME,SEGMENT_TYPE,EXTENTS " +
          "FROM (SELECT /* +no_unnest */ TABLESPACE_NAME,OWNER,SEGMENT_NAME,SEGMENT_TYPE,EXTENTS FROM DBA_SEGMENTS " +
          "WHERE EXTENTS IS NOT NULL) a WHERE  ";
  /**
   * Starts with "<" because the limit is spliced in just before it, e.g. maxExtents 500 gives "...
   * WHERE  500< EXTENTS AND SEGMENT_TYPE IN ...".
   */
  private static String q2l = "< EXTENTS AND SEGMENT_TYPE IN ('TABLE', 'INDEX', 'ROLLBACK')" +
          "AND OWNER NOT IN ('SYS', 'SYSTEM')" +
          "ORDER BY EXTENTS";

  /**
   * -1 normally and -5 for passive tests; outExtents and largeExtents are reset to it at the start
   * of each poll.
   */
  private long defValue = -1;

  public long outExtents = defValue;
  public long largeExtents = defValue;
  private boolean isOracle12c = false;
  private boolean isCDB = false;
  /**
   * Throttles the container-database notice: it is logged at counter 0, reset, then counts 1, 2, 3
   * silently, and logs again at 4, so once every four polls.
   */
  private int msgLogCounter = 0;

  private boolean isMultitenantDb = false;
  private boolean isDataguardEnabled = false;
  /**
   * Stays true until the version details come back, so detection is retried on every poll until it
   * succeeds.
   */
  private boolean isInitCheckNeeded = true;

  /**
   * Runs a single poll with an empty parameter table.
   */
  public static void main(String args[]) {
    EgTest test = new OraExtentsTest(args);
    test.computeMeasures(new Hashtable());
  }


  public OraExtentsTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);

    // "username" takes precedence and "user" is only a fallback.
    userName = getValueForParam("username");
    if (userName == null) {
      userName = getValueForParam("user");
    }
    userPasswd = getValueForParam("password");
    oraSid = getValueForParam("info");

    String max = getValueForParam("maxExtent");
    viewName = getValueForParam("alternate_view");
    // The literals "NULL" and "none" count as absent and become an empty string, like null.
    if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
      userName = "";
    }
    if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
      userPasswd = "";
    }

    if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
      oraSid = "";
    }
    setSid(oraSid);

    // Long.parseLong throws on null or non-numeric text, and the empty catch keeps maxExtents at
    // -1.
    try {
      maxExtents = Long.parseLong(max);
    } catch (Exception e) {

    }

    // query 1 - tables/index/rollback in dictionary managed tbsps, which cannot extend and they might not have space for one more extent

    if (viewName != null && !viewName.equals("") && !viewName.equalsIgnoreCase("NULL") && !viewName.equalsIgnoreCase("none")) {
      // With an alternate view set, that view replaces dba_free_space as the source of each
      // tablespace's largest free chunk; the rest of the query is the same as in the else branch.
      StringBuffer sb = new StringBuffer();

      sb.append(" SELECT X.tablespace_name, X.owner, X.segment_name, X.segment_type, X.NEXT_EXTENT, Y.MAX_AVAIL_SIZE ");
      sb.append("FROM ");
      sb.append("(SELECT  C.tablespace_name, ");
      sb.append("  C.owner, ");
      sb.append("  C.segment_name, ");
      sb.append("  C.segment_type, ");
      sb.append("  C.next_extent AS NEXT_EXTENT ");
      sb.append("FROM ");
      sb.append("(select tablespace_name, owner, segment_name, segment_type, next_extent ");
      sb.append("from dba_segments where next_extent is not null) C, ");
      sb.append("dba_tablespaces D ");
      sb.append("WHERE C.TABLESPACE_NAME=D.TABLESPACE_NAME ");
      sb.append("AND D.EXTENT_MANAGEMENT='DICTIONARY' ");
      sb.append("AND D.ALLOCATION_TYPE='USERS' ");
      sb.append("AND UPPER(C.segment_type) IN ( 'TABLE','INDEX','ROLLBACK') ");
      sb.append(") X, ");
      sb.append("(SELECT   A.TABLESPACE_NAME,   B.BYTES AS MAX_AVAIL_SIZE ");
      sb.append("FROM ");
      // A keeps tablespaces that have at least one non-autoextensible file and outer-joins each to
      // its largest free chunk; one with no free rows gets a NULL size, and NEXT_EXTENT > NULL is
      // never true, so it yields no rows.
      sb.append("(SELECT DISTINCT TABLESPACE_NAME,0 AS BYTES   FROM DBA_DATA_FILES  WHERE AUTOEXTENSIBLE<>'YES' ) A, ");
      sb.append("(SELECT TABLESPACE_NAME,  MAX(BYTES) AS BYTES FROM ");
      sb.append(viewName);
      sb.append("   where bytes is not null GROUP BY TABLESPACE_NAME ) B WHERE A.TABLESPACE_NAME = B.TABLESPACE_NAME (+)) Y ");
      sb.append("WHERE X.TABLESPACE_NAME = Y.TABLESPACE_NAME ");
      // Example: NEXT_EXTENT 1048576 against a largest free chunk of 524288 returns the segment,
      // because it could not take one more extent.
      sb.append("AND X.NEXT_EXTENT>Y.MAX_AVAIL_SIZE ");

      q1 = sb.toString();

    } else {
      StringBuffer sb = new StringBuffer();

      sb.append(" SELECT X.tablespace_name, X.owner, X.segment_name, X.segment_type, X.NEXT_EXTENT, Y.MAX_AVAIL_SIZE ");
      sb.append("FROM ");
      sb.append("(SELECT  C.tablespace_name, ");
      sb.append("  C.owner, ");
      sb.append("  C.segment_name, ");
      sb.append("  C.segment_type, ");
      sb.append("  C.next_extent AS NEXT_EXTENT ");
      sb.append("FROM ");
      sb.append("(select tablespace_name, owner, segment_name, segment_type, next_extent ");
      sb.append("from dba_segments where next_extent is not null) C, ");
      sb.append("dba_tablespaces D ");
      sb.append("WHERE C.TABLESPACE_NAME=D.TABLESPACE_NAME ");
      sb.append("AND D.EXTENT_MANAGEMENT='DICTIONARY' ");
      sb.append("AND D.ALLOCATION_TYPE='USERS' ");
      sb.append("AND UPPER(C.segment_type) IN ( 'TABLE','INDEX','ROLLBACK') ");
      sb.append(") X, ");
      sb.append("(SELECT   A.TABLESPACE_NAME,   B.BYTES AS MAX_AVAIL_SIZE ");
      sb.append("FROM ");
      sb.append("(SELECT DISTINCT TABLESPACE_NAME,0 AS BYTES   FROM DBA_DATA_FILES  WHERE AUTOEXTENSIBLE<>'YES' ) A, ");
      sb.append("(SELECT TABLESPACE_NAME,  MAX(BYTES) AS BYTES FROM dba_free_space   where bytes is not null");
      sb.append(" GROUP BY TABLESPACE_NAME ) B WHERE A.TABLESPACE_NAME = B.TABLESPACE_NAME (+)) Y ");
      sb.append("WHERE X.TABLESPACE_NAME = Y.TABLESPACE_NAME ");
      sb.append("AND X.NEXT_EXTENT>Y.MAX_AVAIL_SIZE ");
      q1 = sb.toString();
    }


    // Because the field is static, only the first constructed instance queries the agent settings.
    if (fieldSep == null) {   // one time only
      EgTesterInfo eginfo = new EgTesterInfo("agent");
      fieldSep = eginfo.getDDSeparator1();
      eginfo = null;
    }

    if (fieldSep == null) {     // just in case
      fieldSep = ";";
    }

    isNewDynamicInfoTest = true;

    if (isPassive) {
      // Passive tests report -5 instead of -1 for measures that were never computed.
      defValue = -5;
    }

  }


  /**
   * Implements the abstract method from Base class.
   */
  public void computeMeasures(Hashtable params) {


    if (isInitCheckNeeded) {

      //check if the database is dataguard enabled
      isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName);

      //get database version information
      ArrayList dbDetailsList = new ArrayList();
      dbDetailsList = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
      // At least three entries are needed: index 0 holds the version as an Integer, 1 the
      // container flag, and 2 the multitenant flag.
      if (dbDetailsList != null && dbDetailsList.size() > 2) {
        int dbVersion = (Integer) dbDetailsList.get(0);
        String cdbFlag = (String) dbDetailsList.get(1);
        if (cdbFlag.equalsIgnoreCase("true")) {
          isCDB = true;
        }

        // The multitenant flag is read only for version 12 and later; older versions keep
        // isMultitenantDb false.
        if (dbVersion >= 12) {
          isOracle12c = true;
          String isMulDB = (String) dbDetailsList.get(2);
          if (isMulDB.equalsIgnoreCase("true")) {
            isMultitenantDb = true;
          }
        }
        isInitCheckNeeded = false;
      } else {
        logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail" + " for" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
      }
    }

    //do not execute this test when the dataguard is enabled and its status is unknown,
    //or the database is on standby in MOUNTED mode
    if (isDataguardEnabled) {

      // A missing or empty status skips the whole poll, and no measures are added.
      Hashtable dataGuardStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug, reportingName);
      if (dataGuardStatusHash == null || dataGuardStatusHash.size() == 0) {
        return;
      }

      ArrayList dataguardDetailsList = (ArrayList) dataGuardStatusHash.get(reportingName + ":" + oraSid);
      if (dataguardDetailsList == null || dataguardDetailsList.size() <= 0) {
        return;
      }
      // Index 2 of the status list is the role and index 3 the open mode; any non-primary database
      // that is only mounted is skipped.
      String dbRole = (String) dataguardDetailsList.get(2);
      String dbStatus = (String) dataguardDetailsList.get(3);
      if (!dbRole.equalsIgnoreCase("PRIMARY") && dbStatus.equalsIgnoreCase("MOUNTED")) {
        return;
      }

    }

    ResultSet rs = null;
    Connection conn = null;
    Statement stmt = null;

    // Resets the counts so values from an earlier poll are not carried into this one.
    outExtents = defValue;
    largeExtents = defValue;
    int dictionaryManagedFlag = 0;

    {

      outList = new ArrayList();
      largeList = new ArrayList();

      // Get list of dictionary tbsps.
      String q0 = "select tablespace_name, extent_management from dba_tablespaces where extent_management = 'DICTIONARY'";

      try {

        if (this.isMultitenantDb) {
          // Container databases are never scanned; only the throttled notice is written, and the
          // finally block runs on this return too.
          if (isCDB) {

            if (msgLogCounter > 3 || msgLogCounter == 0) {
              logToErrorFile("INFO", "OraExtentsTest doesnot run for CDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
              msgLogCounter = 0;
            }
            msgLogCounter++;
            return;

          }
          conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);
        } else {
          conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);
        }

        // Without a connection the poll ends with no measures.
        if (conn == null) {
          logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
          return;
        }

        // If the statement cannot be created, the connection is closed here and no measures are
        // added.
        try {
          stmt = conn.createStatement();
        } catch (Exception e) {
          logToErrorFile("Error :", "OraExtentsTest Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
          e.printStackTrace();
          try {
            if (conn != null) {
              conn.close();
            }
          } catch (Exception et) {
          }
          return;
        }

        try {
          rs = stmt.executeQuery(q0);
          // Only the presence of rows matters, so the flag becomes 1 as soon as any
          // dictionary-managed tablespace exists.
          while (rs.next()) {
            dictionaryManagedFlag = 1;
          }
          // Set only when the dictionary check succeeds, so a database with no dictionary
          // tablespaces reports 0 rather than the default; if the check fails, the value stays at
          // the default and the first query is skipped.
          outExtents = 0;
          rs.close();
          rs = null;
        } catch (Exception e1) {
          e1.printStackTrace();
          if (rs != null) {
            try {
              rs.close();
            } catch (Exception e) {
            }
          }
        }

        // Each row becomes "tablespace<sep>owner<sep>segment<sep>type", e.g.
        // "USERS;APP;ORDERS;TABLE" with the default separator.
        if (dictionaryManagedFlag != 0) {
          try {
            rs = stmt.executeQuery(q1);
            while (rs.next()) {
              String tablespaceName = rs.getString(1);
              String owner = rs.getString(2);
              String segmentName = rs.getString(3);
              String segmentType = rs.getString(4);

              StringBuffer sb = new StringBuffer();
              sb.append(tablespaceName);
              sb.append(fieldSep).append(owner).append(fieldSep).append(segmentName);
              sb.append(fieldSep).append(segmentType);

              outList.add(sb.toString());
            }

            // On failure outList becomes null and outExtents keeps the 0 set after the dictionary
            // check.
            outExtents = outList.size();
            rs.close();
            rs = null;
          } catch (Exception e) {
            e.printStackTrace();
            outList = null;
            if (rs != null) {
              try {
                rs.close();
              } catch (Exception e5) {
              }
            }
          }
        }

        try {
          StringBuffer sb2 = new StringBuffer();
          // Builds the limit query by splicing maxExtents between the two fixed parts.
          sb2.append(q2f).append(maxExtents).append(q2l);

          rs = stmt.executeQuery(sb2.toString());
          while (rs.next()) {
            String tablespaceName = rs.getString(1);
            String ownerName = rs.getString(2);
            String segmentName = rs.getString(3);
            String segmentType = rs.getString(4);
            String numExtents = rs.getString(5);

            StringBuffer sb = new StringBuffer();
            sb.append(tablespaceName);
            sb.append(fieldSep).append(ownerName).append(fieldSep).append(segmentName);
            // Same layout as the first list, plus a fifth field with the extent count.
            sb.append(fieldSep).append(segmentType).append(fieldSep).append(numExtents);

            largeList.add(sb.toString());
          }

          largeExtents = largeList.size();
          rs.close();
          rs = null;
        } catch (Exception e2) {
          e2.printStackTrace();
          // On failure largeExtents keeps its default (-1, or -5 when passive).
          largeList = null;
          if (rs != null) {
            try {
              rs.close();
            } catch (Exception e5) {
            }
          }
        }

        // Closed here on the normal path; the finally block closes them again.
        stmt.close();
        conn.close();

        // Order is fixed: the out-of-space count first, then the over-limit count.
        ArrayList measures = new ArrayList();
        measures.add(new Double(outExtents));
        measures.add(new Double(largeExtents));
        addNewMeasure(measures);

      } catch (Exception eScan) {
        // Clean up if necessary and break out of scan
        if (rs != null) {
          try {
            rs.close();
          } catch (Exception e5) {
          }
        }
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception e5) {
          }
        }
        if (conn != null) {
          try {
            conn.close();
          } catch (Exception e5) {
          }
        }

        eScan.printStackTrace();
        logToErrorFile("Error :", "OraExtentsTest computeMeasures()" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, eScan.toString());
        // Any exception before addNewMeasure leaves the poll with no measures, only this error
        // message.
        errorMsg = new String("Exception while executing  OraExtentsTest for target: " + targetHost);
      } finally {
        // Catch all exception during cleanup
        if (rs != null) {
          try {
            rs.close();
          } catch (Exception e) {
          }
        }
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception e) {
          }
        }
        if (conn != null) {
          try {
            conn.close();
          } catch (Exception e) {
          }
        }
      }  // end finally

    }
  }


}
// end of class OraExtentsTest
