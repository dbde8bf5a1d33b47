/*
 * Reads the "Global Cache Blocks Corrupted" metric for each cluster instance and reports how much
 * it rose since the previous poll. prevMeasure_ht holds the last poll's values from one
 * computeMeasures call to the next. On the first poll, or after a poll that stored nothing, each
 * instance reports -5. The constructor normalises the connection parameters and decides whether a
 * service name is passed to the cluster connection.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraGblCBCrptTest extends GenericTest {

  public String username = "";
  public String password = "";
  public String oraSid = "";
  /**
   * Maps an instance label such as "DB02" to a one-element list holding that instance's metric
   * value from the last successful poll.
   */
  Hashtable prevMeasure_ht = new Hashtable();
  /**
   * False when servicename is missing, empty, "NULL" or "none"; it is passed with serviceName to
   * getOraClstrConn.
   */
  private boolean service = true;
  private String serviceName = "";

  public OraGblCBCrptTest(String[] args) {
    super(args);
    setMeasureCount(1);
    username = getValueForParam("username");
    if (username == null) {
      username = getValueForParam("user");
    }
    password = getValueForParam("password");
    oraSid = getValueForParam("orasid");
    serviceName = getValueForParam("servicename");
    isDynamicInfoTest = true;

    if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") || username.length() == 0) {
      username = "";
    }
    if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") || password.length() == 0) {
      password = "";
    }
    if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0) {
      oraSid = "";
    }

    if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) {
      service = false;
    }

    // Changes the static EgTest.debug flag: null turns it off, "true" or "yes" turns it on, and
    // any other value leaves it as it was.
    String debug = getValueForParam("debug");

    if (debug == null) {
      EgTest.debug = false;
    }

    if (debug != null && (debug.equalsIgnoreCase("true")
            || debug.equalsIgnoreCase("yes"))) {
      EgTest.debug = true;
    }


  }

  public void computeMeasures(Hashtable params) {

    Connection connection = null;
    Statement stmt = null;
    ResultSet rs = null;
    // The label is 'DB0' followed by inst_id, so inst_id 2 gives "DB02" and inst_id 12 gives
    // "DB012".
    String queryStmt = "select 'DB0'||inst_id as Instance,metric_name, value from gv$sysmetric "
            + " where metric_name = 'Global Cache Blocks Corrupted'";


    if (EgTest.debug) {
      System.out.println("OraGblCBCrptTest===>         queryStmt    \t" + queryStmt);
    }

    try {

      connection = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, EgTest.debug);

      if (connection == null) {
        System.out.println("Connection is null ");
        return;
      }

      stmt = connection.createStatement();
      rs = stmt.executeQuery(queryStmt);
      Hashtable cntPerInfo_ht = new Hashtable();
      String separator = "";
      String inst = "";
      String inst_Id = "";

      while (rs.next()) {
        ArrayList mesList = new ArrayList();
        String instanceRes = rs.getString("Instance");
        String metricNameRes = rs.getString("METRIC_NAME");
        String valueRes = rs.getString("VALUE");
        // A non-numeric value throws here and ends the poll in the general catch, so no measures
        // are added and the baseline is kept.
        mesList.add(new Double(valueRes));


        if (("Global Cache Blocks Corrupted").equals(metricNameRes)) {

          if (instanceRes != null) {
            // If a label repeats, the later row replaces the earlier one.
            cntPerInfo_ht.put(instanceRes, mesList);
          }
        }


      }


      if (EgTest.debug) {
        System.out.println("OraGblCBCrptTest===>    cntPerInfo_ht    \t" + cntPerInfo_ht);
      }
      closeRset(rs);
      closeStmt(stmt);
      closeConn(connection);
      double curCnt = 0;
      double prevCnt = 0;
      Enumeration strEnum = cntPerInfo_ht.keys();
      while (strEnum.hasMoreElements()) {
        String currKey = (String) strEnum.nextElement();
        ArrayList currList = (ArrayList) cntPerInfo_ht.get(currKey);
        curCnt = 0;
        if (currList != null) {
          curCnt = ((Double) currList.get(0)).doubleValue();
        }
        // Example: previous 3 and current 5 reports 2; if the value drops to 2, it reports 0
        // instead of a negative number; an instance missing from the previous poll counts from 0.
        if (prevMeasure_ht != null && prevMeasure_ht.size() > 0) {
          double result = 0;
          ArrayList meaList = new ArrayList();

          ArrayList prevList = (ArrayList) prevMeasure_ht.get(currKey);
          prevCnt = 0;
          if (prevList != null) {
            prevCnt = ((Double) prevList.get(0)).doubleValue();
          }
          if (curCnt >= prevCnt) {
            result = curCnt - prevCnt;
          } else
            result = 0;

          meaList.add(new Double(result));
          if (EgTest.debug) {
            System.out.println("OraGblCBCrptTest===>    measureList    \t" + meaList);
          }
          addNewMeasure(currKey, meaList);
        } else {
          //this is first poll;so will set the measures to UNKNOWN;
          ArrayList meaList = new ArrayList();
          // -5 marks the value as unknown until a baseline exists.
          meaList.add(new Double(-5));
          addNewMeasure(currKey, meaList);
        }
      }
      // Reached only when the poll succeeds, so a failed poll keeps the older baseline for the
      // next delta.
      prevMeasure_ht = (Hashtable) cntPerInfo_ht.clone();

    } catch (SQLException e) {
      System.out.println("Could not connect to the database: " + e.getMessage());
    } catch (Exception e) {
      logToErrorFile("[OraGblCBCrptTest] compute Measure()", "Exception while uploading ", e.toString());
    } finally {
      try {
        closeRset(rs);
        closeStmt(stmt);
        closeConn(connection);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * All three close helpers swallow failures so that the finally block can attempt every close.
   */
  void closeRset(ResultSet rs) {
    try {
      if (rs != null) {
        rs.close();
      }
      rs = null;
    } catch (Exception e) {
    }
  }

  void closeStmt(Statement s) {
    try {
      if (s != null) {
        s.close();
      }
      s = null;
    } catch (Exception e) {
    }
  }

  void closeConn(Connection c) {
    try {
      if (c != null) {
        c.close();
      }
      c = null;
    } catch (Exception e) {
    }
  }

  public static void main(String[] args) {
    EgTest test = new OraGblCBCrptTest(args);
    test.computeMeasures(new Hashtable());
  }


}
