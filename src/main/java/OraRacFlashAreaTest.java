/*
 * Reports space use for each row of v$recovery_file_dest from an Oracle database reached through
 * ConnectionManager.getOraClstrConn. The constructor normalizes the connection parameters.
 * computeMeasures queries sizes already converted to megabytes and passes four values per row to
 * addNewMeasure, keyed by the row's name.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacFlashAreaTest extends GenericTest {
	private String username = "";
	private String password = "";
	private String oraSid = "";
	/**
	 * Four values per descriptor, in the order the list is filled: used MB, limit MB, used
	 * percent, free percent.
	 */
	private static final int i_measureCount = 4;
	private boolean service = true;
	private String serviceName = "";

	public OraRacFlashAreaTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		username = getValueForParam("username");
		if (username == null) {
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");

		if ((username == null) ||
				(username.equalsIgnoreCase("NULL")) ||
				(username.equalsIgnoreCase("none"))) {
			username = "";
		}
		if ((password == null) ||
				(password.equalsIgnoreCase("NULL")) ||
				(password.equalsIgnoreCase("none"))) {
			password = "";
		}
		if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none"))) {
			oraSid = "";
		}
		// An empty service name also turns service off; serviceName itself is kept as given.
		if (serviceName == null ||
				serviceName.equalsIgnoreCase("NULL") ||
				serviceName.equalsIgnoreCase("none") ||
				serviceName.length() == 0) {
			service = false;
		}
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		String sql;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList resultData = new ArrayList();
		try {
			// Dividing bytes by 1024 twice in SQL yields megabytes, e.g. 2147483648 bytes become
			// 2048.
			sql = "select name, space_limit/1024/1024 space_limit_mb, " +
					"space_used/1024/1024 space_used_mb from v$recovery_file_dest";

			System.out.println("OraRacFlashAreaTest before getting connection" +
					" targetHost:" + targetHost + " CurrentTime:" + new Date());
			//getting connection using ConnectionManager class
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, username, password, EgTest.debug);

			if (conn == null) {
				System.out.println("OraRacFlashAreaTest connection is null" +
						" targetHost:" + targetHost + " CurrentTime:" + new Date());
			} else {
				System.out.println("OraRacFlashAreaTest connection is established" +
						" targetHost:" + targetHost + " CurrentTime:" + new Date());
				stmt = conn.createStatement();
				System.out.println("OraRacFlashAreaTest statement is created" +
						" targetHost:" + targetHost + " CurrentTime:" + new Date());
				System.out.println("OraRacFlashAreaTest before executing query " +
						"targetHost:" + targetHost + " CurrentTime:" + new Date());
				rs = stmt.executeQuery(sql);
				System.out.println("OraRacFlashAreaTest after executing query " +
						"targetHost:" + targetHost + " CurrentTime:" + new Date());

				ArrayList alist = null;
				while (rs.next()) {
					String name = rs.getString(1);
					double space_limit_mb = rs.getDouble(2);
					double space_used_mb = rs.getDouble(3);
					// Percentages come from the MB figures: 512 used of a 2048 limit gives 25.0
					// used and 75.0 free. A zero limit gives Infinity or NaN, since double
					// division does not throw.
					double space_used_pc = 100.0D * (space_used_mb / space_limit_mb);
					double space_free_pc = 100.0D - space_used_pc;

					alist = new ArrayList();
					alist.add(new Double(space_used_mb));
					alist.add(new Double(space_limit_mb));
					alist.add(new Double(space_used_pc));
					alist.add(new Double(space_free_pc));
					// One measure set per destination row, keyed by its name; no rows means
					// nothing is reported.
					addNewMeasure(name, alist);

				} //end while(rs.next())
				// Closed here on success; the finally block closes them again, which JDBC treats
				// as a no-op for closed objects.
				rs.close();
				stmt.close();
				conn.close();
			}
		} catch (Exception e) { 

			// Any failure stops the loop, so rows already passed to addNewMeasure stay reported
			// and later rows are skipped.
			System.out.println("Exception Occured in OraRacFlashAreaTest.computeMeasures():" + e.toString());
			e.printStackTrace();
		} finally {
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}//compute measures

	/**
	 * Runs one pass with the command-line arguments; computeMeasures does not read the Hashtable.
	 */
	public static void main(String[] args) {
		OraRacFlashAreaTest tpt = new OraRacFlashAreaTest(args);
		tpt.computeMeasures(new Hashtable());
	}
}
