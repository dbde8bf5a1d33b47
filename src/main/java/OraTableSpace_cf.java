/*
 * Reads the configuration of each Oracle tablespace from DBA_TABLESPACES and reports it as one
 * measure list per tablespace, keyed by tablespace name. The constructor reads the connection
 * parameters and sets the measure count to the number of entries in columnValues. computeMeasures
 * connects through ConnectionManager and reads each row by column name. It adds a " Bytes" suffix
 * to selected columns and pads columns it could not read with "-", so every list has the same
 * length.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTableSpace_cf extends GenericTest {

    private String strDriver;
    private String strDbHost;
    private String strDbPort;
    private String strOraSid;
    private String strUserName;
    private String strPassword;

    private String strUrl;
    private String strQuery;

    /**
     * Entry 0 supplies the key for each row; entries 1 onward fill the measure list in this order.
     * Entries 1, 2, 3, 6 and 7 get the " Bytes" suffix.
     */
    private String[] columnValues = {"Tablespace_Name", "Block_Size",
            "Initial_Extent", "Next_Extent",
            "Min_Extents", "Max_Extents",
            "Pct_Increase", "Min_Extlen",
            "Status", "Contents",
            "Logging", "Force_Logging",
            "Extent_Management", "Allocation_Type",
            "Plugged_In", "Segment_Space_Management",
            "Def_Tab_Compression", "Retention",
            "Bigfile", "Predicate_Evaluation",
            "Encrypted", "Compress_For"
    };


    public OraTableSpace_cf(String args[]) {
        super(args);
        setMeasureCount(columnValues.length);

        this.strDbHost = targetHost;
        this.strDbPort = portNo;
        this.strOraSid = getValueForParam("info");
        this.strUserName = getValueForParam("user");
        this.strPassword = getValueForParam("password");

        strDriver = "oracle.jdbc.driver.OracleDriver";
        strUrl = ("jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid);
        strQuery = "SELECT * FROM DBA_TABLESPACES";
        setConfigInfoTestFlag(true);
        setSid(strOraSid);
    }

    public void computeMeasures(java.util.Hashtable egTesterInfo) {

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        ResultSetMetaData rsMetaData = null;

        try {
            conn = ConnectionManager.getConnection(entity, strDbHost,
                    strDbPort, strOraSid, strUserName, strPassword, EgTest.debug);
            if (conn == null) {
                // With no connection, the method returns quietly without setting configError.
                return;
            }

            stmt = conn.createStatement();
            rs = stmt.executeQuery(strQuery);
            rsMetaData = rs.getMetaData();

            int i = 0, count, nColumnCount = columnValues.length;
            String tablespaceName = null;

            while (rs.next()) {
                ArrayList tableInfoList = new ArrayList();
                tablespaceName = rs.getString(columnValues[0]);

                // If a column cannot be read, the exception is dropped and the loop stops at that
                // index, leaving i at the failing column.
                try {
                    for (i = 1; i < nColumnCount; i++) {
                        String colValue = rs.getString(columnValues[i]);
                        if (colValue != null) {
                            if (i == 1 || i == 2 || i == 3 || i == 6 || i == 7) {
                                tableInfoList.add(colValue + " Bytes");
                            } else {
                                tableInfoList.add(colValue);
                            }
                        } else {
                            tableInfoList.add("-");
                        }
                    }
                } catch (Exception e) {
                }

                // pad the columns that could not be read with "-"
                for (count = (i - 1); count < nColumnCount - 1; count++) {
                    // Pads the list up to nColumnCount - 1 values. For example, a failure at i =
                    // 19 leaves 18 values, and count runs from 18 to 20, adding three dashes for
                    // 21 in total. When every column succeeds, i ends at 22 and nothing is added.
                    tableInfoList.add("-");
                }

                addNewMeasure(tablespaceName, tableInfoList);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Marks this configuration run as failed; any tablespaces already added stay in place.
            configError = true;
        } finally {
            // Closes the result set, statement and connection in that order, skipping any that
            // were never created.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

    }

    public static void main(String[] args) {

        OraTableSpace_cf tmpObj = new OraTableSpace_cf(args);
        tmpObj.computeMeasures(new Hashtable());

    }

}
