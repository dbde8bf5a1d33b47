/*
 * Samples Oracle redo latch counters from the latch view on each call to computeMeasures and
 * reports, per latch name, the percentage of willing-to-wait gets that missed and the percentage
 * of immediate requests that missed since the previous call. The first successful call only looks
 * up database version, container and Data Guard details, then skips the run when the target is a
 * pluggable database or a mounted standby. Raw counters are kept between calls in four tables
 * keyed by latch name, so a measure has a value only from the second sample onward, and an
 * exception clears that history.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraLatchTest extends GenericTest {
    private String oraSid;
    private String userName;
    private String userPasswd;
    private static String queryStmt =
        "SELECT name,gets,misses,immediate_gets,immediate_misses  FROM v$latch WHERE name IN ('redo allocation','redo copy')";
    /**
     * Each of these four tables maps a latch name to the raw counter read on the previous call,
     * stored as a Double, and serves as the baseline for the next delta.
     */
    private Hashtable prevGets   = new Hashtable();
    private Hashtable prevMisses = new Hashtable();
    private Hashtable prevImmGets   = new Hashtable();
    private Hashtable prevImmMisses = new Hashtable();
    private double defValue   = -5.0;
	/**
	 * These flags are filled by the first successful version lookup and are not refreshed
	 * afterwards.
	 */
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	private boolean isInitCheckNeeded=true;

    /**
     * Runs a single collection with an empty parameter table.
     */
    public static void main(String args[]) {
        Hashtable params = new Hashtable();
        new OraLatchTest(args).computeMeasures(params); 
    }

    public OraLatchTest(String args[]) {        
        super(args);  
        setMeasureCount(measureCount);
        // The "user" parameter is read only when "username" is absent; after that, null or the
        // text NULL or none in any case becomes an empty string for each credential and the SID.
        userName   = getValueForParam("username");
        if(userName == null) {
            userName   = getValueForParam("user");
        }
        userPasswd = getValueForParam("password");        
        oraSid     = getValueForParam("info");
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
		isNewDynamicInfoTest = true;        
        if(isPassive) {
            defValue   = -5.0;
        }
    }

    public void computeMeasures(Hashtable params) {		
		// isInitCheckNeeded is cleared only when the version list has at least three entries, so a
		// failed lookup is retried on the next call; Data Guard availability is rechecked on each
		// of those retries.
		if(isInitCheckNeeded) {			
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd,
			EgTest.debug, reportingName);           			
			ArrayList dbversion = new ArrayList();			
			dbversion = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);			
			if(dbversion != null && dbversion.size() > 2) {
				// The list is read by position: index 0 is the numeric version, index 1 the CDB
				// flag text and index 2 the PDB flag text, which is consulted only for version 12
				// or later.
				int version = (Integer)dbversion.get(0);
				String checkCDB = (String)dbversion.get(1);
				if(checkCDB.equalsIgnoreCase("true")) {
					isCDB = true;
				}
				
				if(version >= 12) {
					isOracle12c = true;					
					String checkPDB = (String)dbversion.get(2);
					if(checkPDB.equalsIgnoreCase("true")) {
						isMultitenantDb = true;						
					}
				}
				isInitCheckNeeded = false;
			} else {
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			}		
		}
		
		// An empty or missing status, or a non-primary role whose open mode is MOUNTED, ends the
		// call without measuring; index 2 of the detail list holds the role and index 3 the open
		// mode.
		if(isDataguardEnabled) {			
			Hashtable dataguardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd,
				EgTest.debug, reportingName);			
			if(dataguardStatus == null || dataguardStatus.size() == 0) {
				return;
			}			
			ArrayList dataguardDetail = (ArrayList)dataguardStatus.get(reportingName + ":" + oraSid);			
			if(dataguardDetail == null || dataguardDetail.size() <= 0) {
				return;
			}
			String databaseRole = (String)dataguardDetail.get(2);
			String openMode = (String)dataguardDetail.get(3);
			if(!databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) {
				return;
			}
		}
        
        ResultSet rs = null;
        Statement stmt = null;
        // For a pluggable database the INFO line is written on the first skipped call and then on
        // every fourth: the counter runs 0, 1, 2, 3, 4 and logs whenever it is 0 or above 3, then
        // resets.
        if(isMultitenantDb && !isCDB) {
			if(msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO","OraLatchTest doesnot run for PDB : ","targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				msgLogCounter=0;
			}
			msgLogCounter++;   
			return;
		}
        
        Connection con = null;
        try {
            con = ConnectionManager.getConnection(entity, targetHost,
                                          portNo, oraSid, userName, userPasswd,EgTest.debug);
            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception ccex) {
                logToErrorFile("Error :",
                               "OraLatchTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ccex.toString());
                ccex.printStackTrace();                
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (Exception ee) {}
                return;
            }
            rs = stmt.executeQuery(queryStmt);
            while (rs.next()) {
                String key = rs.getString(1);
				double gets = rs.getDouble(2);
				double misses = rs.getDouble(3);
				double immediateGets = rs.getDouble(4);
				double immediateMisses = rs.getDouble(5);
                // A delta stays at -5.0 when no baseline exists, and it is also set to -5.0 when
                // the counter went down, so it fails the non-negative checks below.
                double diffGets = -5.0;
                double diffMisses = -5.0;
				double diffImmGets = -5.0;
				double diffImmMisses = -5.0;
                if (prevGets.containsKey(key)) {
                    diffGets = gets - ((Double)prevGets.get(key)).doubleValue();
                    if(diffGets < 0) {
                        diffGets = -5.0;
                    }                     
                }
                if (prevMisses.containsKey(key)) {
                    diffMisses = misses - ((Double)prevMisses.get(key)).doubleValue();
                    if(diffMisses < 0) {
                        diffMisses = -5.0;
                    }
                }
				if (prevImmGets.containsKey(key)) {
                    diffImmGets = immediateGets - ((Double)prevImmGets.get(key)).doubleValue();
                    if(diffImmGets < 0) {
                        diffImmGets = -5.0;
                    } 
					
                }
                if (prevImmMisses.containsKey(key)) {
                    diffImmMisses = immediateMisses - ((Double)prevImmMisses.get(key)).doubleValue();
                    if(diffImmMisses < 0) {
                        diffImmMisses = -5.0;
                    }
                }               
                double latchHit = defValue;
                // Example: gets 1000 to 1400 and misses 10 to 14 give deltas 400 and 4, so
                // latchHit is 4 * 100 / 400 = 1.0; zero new gets gives 0.0 rather than dividing by
                // zero.
                if (diffGets >= 0 && diffMisses >= 0) {
                    if (diffGets > 0)
                        latchHit = diffMisses * 100.0 / diffGets;
                    else
                        latchHit = 0.0;
                }
                
				double immGetLatchHit = defValue;
                if (diffImmGets >= 0 && diffImmMisses >= 0) {
					// Immediate misses are added to immediate gets to form the total, so gets
					// moving 200 to 290 and misses 3 to 13 give 10 * 100 / 100 = 10.0.
					double totalImmGets = diffImmGets + diffImmMisses;
                    if (totalImmGets > 0)
                        immGetLatchHit = diffImmMisses * 100.0 / totalImmGets;
                    else
                        immGetLatchHit = 0.0;
                }
                
				ArrayList values = new ArrayList();
					values.add(new Double(latchHit));
					values.add(new Double(immGetLatchHit));					
				
                // Each latch name gets one measure row: the willing-to-wait percentage followed by
                // the immediate percentage.
                addNewMeasure(key, values);

                // Baselines are stored only after the measure is added, so the deltas above always
                // compare against the previous call.
                prevGets.put(key,new Double(gets));
                prevMisses.put(key,new Double(misses));
				prevImmGets.put(key,new Double(immediateGets));
                prevImmMisses.put(key,new Double(immediateMisses));
            }
			rs.close();
			stmt.close();
			con.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error  :", entity, "ComputeMeasures() exception while uploading targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            if(rs!=null) try { rs.close(); } catch (Exception ee) {}
            if(stmt!=null) try { stmt.close(); } catch (Exception ee) {}
			if(con!=null) try { con.close(); } catch (Exception ee) {}
			// Fresh tables drop all baselines, so the next successful call reports defValue for
			// every measure and only rebuilds history.
			prevGets = new Hashtable();
			prevMisses = new Hashtable();
			prevImmGets = new Hashtable();
			prevImmMisses = new Hashtable();
			errorMsg = new String("Exception while executing  OraLatchTest for target: " + targetHost);
		} finally {
            if(rs!=null) try { rs.close(); } catch (Exception ee) {}
            if(stmt!=null) try { stmt.close(); } catch (Exception ee) {}
            if(con!=null) try { con.close(); } catch (Exception ee) {}
        }
	}
}
