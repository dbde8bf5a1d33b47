/*
 * Gathers the dialog sessions that TH_USER_LIST reports on each application server instance of an
 * SAP system, and reports users who hold more than one session in the same client. The constructor
 * reads the logon parameters and asks TH_SERVER_LIST for the instances as instanceno_host strings.
 * It then creates one JCo client pool and one repository per instance, or stores -5 placeholder
 * measures when no instance comes back. Each computeMeasures call clears the previous results and
 * borrows one pooled connection per instance. It groups type-4 sessions by user_client key and
 * produces three measures plus per-user and per-session DD records joined with fieldSep, while
 * connTracker counts the connections each entity holds.
 */
import com.eg.*;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/* 
 * Measures AS-ABAP multiple user logons using JCO 2.0.
 */
public class AsAbapMultipleUsrLgnJco2Test extends AsAbapJco2Base {
	// list for storing the current measures
	protected ArrayList jCo2MeasureList = new ArrayList();
	/**
	 * Per-user DD records, one for each user_client key with more than one session; each
	 * getMultiLgnInfo run replaces this list instead of adding to it.
	 */
	protected ArrayList multipleLogonsDDList = new ArrayList();
	/**
	 * One DD record per session of those users, in grouping order, so each user's active sessions
	 * come before the inactive ones.
	 */
	protected ArrayList multipleSessionsDDList = new ArrayList();
	protected Hashtable multipleSessionsDDhash = new Hashtable();
	// ArrayList to hold the consolidated number of instances.
	private ArrayList instanceHostLost = new ArrayList();
	/**
	 * Holds the name of the pool built last, because createPool overwrites it for every instance;
	 * per-instance lookups go through poolsTable instead.
	 */
	private String myPool = null;
	/**
	 * Passed both as the capacity to addClientPool and to setMaxConnections, so each instance pool
	 * hands out at most two clients at once.
	 */
	private static final int MAX_CONNECTIONS = 2;
	private Properties poolProperties = new Properties();
	// Map-to-Map refer's to Hashtable-to-Hashtable. Can be considered a pool of
	// pools. Key is the instance number+_+appserver host and value is the
	// pool name created for that instance.
	private Hashtable poolsTable = new Hashtable();
	// Hashtable to track the user connections to SAP R3.
	private Hashtable connTracker = new Hashtable();
	// Repository object to provide design-time knowledge about RFMs usable with
	// the pooled connections.
	private IRepository[] repository;
	// Specifies the minutes for which a user must be idle before they are
	// counted towards the idle session count
	private long cutoffMins = 0;
	/**
	 * Lock for the one-time fieldSep lookup in the constructor; new String makes a separate object
	 * rather than the shared literal instance.
	 */
	private String sync0 = new String("x");
	private String sync1 = new String("CON_POOL");
	private String client = null;
	private String sapuser = null;
	private String password = null;

	/**
	 * Reads the logon parameters, then discovers the instances through a plain connection before
	 * any pool exists, and only after that builds the pools.
	 */
	public AsAbapMultipleUsrLgnJco2Test(String[] args) {

		super(args);
		client = getValueForParam("clientname");
		sapuser = getValueForParam("sapuser");
		password = getValueForParam("password");
		String cutoffStr = getValueForParam("cutoffMins");
		try {
			// Any parse failure, including a missing or empty cutoffMins parameter, falls back to
			// 10 minutes.
			cutoffMins = Long.parseLong(cutoffStr);
			printOut("cutoffmins is " + cutoffMins);
		} catch (Exception es) {
			printOut("ERROR : cutoffMins value " + cutoffStr
					+ " could not be parsed : " + es.toString() + ". Set to 10");
			cutoffMins = 10;
		}

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				// Checked again inside the lock, so the separator is fetched only once even if
				// several threads reach this point while it is still empty.
				if (fieldSep.length() == 0) {
					EgTesterInfo objInfoGatherer = new EgTesterInfo("agent");
					fieldSep = objInfoGatherer.getDDSeparator1();
				}
			}
		}

		// A null or empty list leaves repository and poolsTable unset, and computeMeasures then
		// keeps reporting the -5 placeholders.
		instanceHostLost = getInstancesList();
		if (instanceHostLost == null || instanceHostLost.size() == 0) {
			printOut("ERROR : " + entity
					+ " Cannot able to get any Instances from the sap system. Please check TH_SERVER_LIST");
			logToErrorFile(
							"ERROR : ",
							entity,
							" Cannot able to get any Instances from the sap system. Please check TH_SERVER_LIST");
			addDummyMeasures();
		} else {
			// One repository slot per instance, with the same index as instanceHostLost, so
			// getMultiLgnInfo can pair repository[i] with the i-th instance.
			repository = new IRepository[instanceHostLost.size()];
			printOut("DEBUG : Total Instances in the SAP System are = "
					+ instanceHostLost);

			printOut("DEBUG : In synchronization block. Creating connection pool");
			createPool();
		}
	}

	/**
	 * This function computes the measures when its invoked.
	 */
	public void computeMeasures(Hashtable params) {
		// Clearing first means a run never reports the previous cycle's values; if a failure stops
		// the instance loop, the measures cover only the instances handled before it.
		freeTest();
		if (instanceHostLost == null || instanceHostLost.size() == 0) {
			addDummyMeasures();
		} else {
			getMultiLgnInfo();
		}
		// getMeasureHashtable is null only for an empty list, and both branches above store three
		// values.
		if (getMeasureHashtable() != null)
			addNewMeasure(jCo2MeasureList);
	}

	/**
	 * Executes TH_USER_LIST on each instance using a pooled connection, groups
	 * the sessions of type 4 by user and client, and builds the measures and
	 * DD records for users having more than one session. The connection is
	 * released to the pool after each instance.
	 */
	public void getMultiLgnInfo() {
		ArrayList multipleLgnRecords = new ArrayList();
		ArrayList multipleLgnDDRecords = new ArrayList();
		// Maps a user_client key such as USER1_100 to that user's session records, gathered across
		// all instances.
		Hashtable hashrecord = new Hashtable();
		String host;
		String clientNo, logonUser;
		String connKey = "";
		String logonDetails = "";
		ArrayList tmpList, tmpDetailList;
		double multiple_logons = 0.0;
		double multiple_sessions = 0.0;
		double active_sessions_count = 0.0;
		for (int i = 0; i < instanceHostLost.size(); i++) {
			String instance = instanceHostLost.get(i).toString();
			// An entry such as 00_apphost splits at its first underscore into instNo 00 and host
			// apphost.
			String instNo = instance.substring(0, instance.indexOf("_"));
			host = instance.substring((instance.indexOf("_") + 1), instance
					.length());
			// Looks up the pool by the full instance string, the same key createPool used, so the
			// pool and repository[i] belong to the same instance.
			String myPool = poolsTable.get(instance).toString();
			// Key of the poolsTable is instanceno_host. Value is the pool name.

			JCO.Client tmpClient = null;
			try {
				tmpClient = getPooledConnection(myPool);
			} catch (Exception ex) {
				printOut("ERROR : Exception while getting connection from pool "
						+ thisServer + " : " + ex.toString());
				logToErrorFile("ERROR", entity + "  " + thisServer,
						"Exception while getting connection from pool "
								+ thisServer + " : " + ex.toString());
				// A failure on one instance ends the loop for all remaining instances; the client
				// is released first so the pool and the connTracker count stay balanced.
				releaseClient(tmpClient, myPool);
				break;
			}
			printOut("DEBUG : " + entity
					+ " Creating function with repository = "
					+ repository[i].getName());
			JCO.Function multiLog = createFunction("TH_USER_LIST", repository[i]);
			if (multiLog == null) {
				printOut("ERROR : " + entity
						+ " cannot create function TH_USER_LIST using "
						+ myPool);
				logToErrorFile("ERROR : ", entity,
						" cannot create function TH_USER_LIST using " + myPool);
				releaseClient(tmpClient, myPool);
				break;
			}

			try {
				executeFunction(multiLog, tmpClient, false);
			} catch (Exception except) {
				printOut("Error : Exception while executing TH_USER_LIST : "
						+ except.toString());
				logToErrorFile("ERROR", entity,
						"Exception while executing TH_USER_LIST : "
								+ except.toString());
				releaseClient(tmpClient, myPool);
				break;
			}
			// here is where the system time will be queried
			ArrayList sysTime = getSystemTimestamp();
			if (sysTime == null) {
				printOut("ERROR: Unable to get system time stamp. Will not be able to determine active users");
				logToErrorFile("ERROR : ", entity,
						"Unable to get system time stamp. Will not be able to determine active users");
				releaseClient(tmpClient, myPool);
				break;
			}
			JCO.Table RfcUserLog = null;
			JCO.ParameterList parTuser = multiLog.getTableParameterList();
			try {
				// If the function has no USRLIST table, getTable throws and the LIST table is read
				// instead.
				RfcUserLog = parTuser.getTable("USRLIST");
			} catch (Exception exc) {
				printOut("Exception while trying to get USRLIST table. : "
						+ exc.toString() + ". Trying LIST table instead");
				RfcUserLog = parTuser.getTable("LIST");
			}
			String typeStr, protocol, guiVers;
			typeStr = protocol = guiVers = null;
			String clienttime, stat;
			String transcode, master, trace, extmod, intmod;
			clienttime = stat = transcode = master = trace = extmod = intmod = null;
			for (int count = 0; count < RfcUserLog.getNumRows(); count++) {
				tmpList = new ArrayList();

				RfcUserLog.setRow(count);
				typeStr = RfcUserLog.getString("TYPE").trim();
				// Only rows of TYPE 4 count as sessions; every other row is skipped and never
				// reaches hashrecord.
				if (typeStr.equals("4")) {
					clienttime = RfcUserLog.getString("ZEIT").trim();
					clientNo = RfcUserLog.getString("MANDT").trim();
					logonUser = RfcUserLog.getString("BNAME").trim();
					connKey = logonUser + "_" + clientNo;
					String formattedClientTime = "";
					// ZEIT is split as HHMMSS, so 093015 becomes 09:30:15; a value of any other
					// length is passed through unchanged.
					if (clienttime.trim().length() == 6) {
					    formattedClientTime = clienttime.substring(0, 2) + ":"
					    		+ clienttime.substring(2, 4) + ":"
					    		+ clienttime.substring(4, 6);
					} else {
						printOut("DEBUG : ZEIT time is lessthan 6 chars. So passing same string to DD");
						formattedClientTime = clienttime;
					}
					// tmpList positions are fixed and read back later by index: 0 TID, 1 user, 2
					// client, 3 time, 4 TERM, 5 HOSTADDR, 6 active flag, 7 instance, 8 TCODE, 9
					// MASTER, 10 TRACE, 11 EXTMODI, 12 INTMODI, 13 STAT, 14 PROTOCOL, 15
					// GUIVERSION.
					tmpList.add(RfcUserLog.getString("TID").trim());
					tmpList.add(logonUser);
					tmpList.add(clientNo);
					tmpList.add(formattedClientTime); 
					tmpList.add(RfcUserLog.getString("TERM").trim());
					tmpList.add(RfcUserLog.getString("HOSTADDR").trim());

					// The raw ZEIT string, not the formatted one, is compared with the system time
					// using the cutoff in minutes.
					boolean activeStatus = isClassifiedActive(sysTime, clienttime, cutoffMins);

					tmpList.add(new Boolean(activeStatus)); 

					tmpList.add(instNo);

					// Constructing the DD
					transcode = RfcUserLog.getString("TCODE").trim();
					// Empty fields become - so every DD column shows a value and the record keeps
					// a fixed column count.
					if (transcode == null || transcode.trim().length() == 0) {
						transcode = "-";
					}
					tmpList.add(transcode); 

					master = RfcUserLog.getString("MASTER").trim();
					if (master == null || master.trim().length() == 0) {
						master = "-";
					}
					tmpList.add(master); 

					trace = RfcUserLog.getString("TRACE").trim();
					if (trace == null || trace.trim().length() == 0) {
						trace = "-";
					}
					tmpList.add(trace); 

					extmod = RfcUserLog.getString("EXTMODI").trim();
					if (extmod == null || extmod.trim().length() == 0) {
						extmod = "-";
					}
					tmpList.add(extmod); 

					intmod = RfcUserLog.getString("INTMODI").trim();
					if (intmod == null || intmod.trim().length() == 0) {
						intmod = "-";
					}
					tmpList.add(intmod); 

					// The STAT field is represented as an int in SAP and is
					// mapped to a readable value here.
					stat = RfcUserLog.getString("STAT").trim();
					if (stat == null || stat.trim().length() == 0) {
						stat = "-";
					}
					// Only non-empty STAT values are mapped: 2 becomes connected, and any other
					// value becomes pooled.
					if (stat.equals("-") == false) {
						stat = getStatMapping(stat);
					}
					tmpList.add(stat); 

					protocol = RfcUserLog.getString("PROTOCOL").trim();
					if (protocol == null || protocol.trim().length() == 0) {
						protocol = "-";
					}
					tmpList.add(protocol); 

					guiVers = RfcUserLog.getString("GUIVERSION").trim();
					if (guiVers == null || guiVers.trim().length() == 0) {
						guiVers = "-";
					}
					tmpList.add(guiVers); 

					// Constructing the data hasharraylist
					multipleLgnRecords = (ArrayList) hashrecord.get(connKey);
					// The first session seen for a key creates that key's list.
					if (multipleLgnRecords == null) {
						multipleLgnRecords = new ArrayList();
						hashrecord.put(connKey, multipleLgnRecords);
					}
					// if the user is active then we need to add the record to
					// the beginning of the list
					if (activeStatus) {
						// Active sessions are inserted at the front, so they come first in both
						// the grouped list and the session DD output.
						multipleLgnRecords.add(0, tmpList);
					} else {
						multipleLgnRecords.add(tmpList);
					}
				} // type check ends
			} // for ends
			// Ready to obtain the measures and device dependency
			printOut("DEBUG : "
							+ entity
							+ " Consolidating all Instances data is completed");
			printOut("DEBUG : " + entity
					+ " Releasing the Client from Pool = " + myPool);
			// The row values have already been copied into tmpList as strings, so the connection
			// can go back to the pool before the grouping phase.
			releaseClient(tmpClient, myPool);
			printOut("DEBUG : " + entity
					+ " Client successfully released from Pool = " + myPool);
		} // for ends

		// Now we have the arraylist of multiple user logon data
		// Go through the map and collect all user keys whose ArrayList has more
		// than one element
		ArrayList tmpLogonDet;
		ArrayList multipleLgnDDList = new ArrayList();
		ArrayList multipleSessDDList = new ArrayList();
		ArrayList tmpDDsessionList = null;
		// Second phase: walks every user_client key collected across all instances.
		Enumeration keys = hashrecord.keys();
		int activeSessPerUser;
		String activeSessStatus;

		while (keys.hasMoreElements()) {
			tmpDetailList = new ArrayList();
			logonDetails = keys.nextElement().toString();
			// The key splits at its first underscore, so USER1_100 gives user USER1 and client
			// 100.
			String userName = logonDetails.substring(0, logonDetails
					.indexOf("_"));
			String clientNumber = logonDetails.substring(logonDetails
					.indexOf("_") + 1, logonDetails.length());
			tmpLogonDet = (ArrayList) hashrecord.get(logonDetails);
			// Users with a single session are skipped entirely, so they add to no measure and
			// produce no DD record.
			if (tmpLogonDet.size() > 1) {
				// Example: a user with three sessions, two of them active, adds 1 to
				// multiple_logons, 3 to multiple_sessions and, through activeSessPerUser, 2 to
				// active_sessions_count.
				multiple_logons++;
				// Go through the list and collect the no of active sessions per
				// logon
				activeSessPerUser = 0;
				for (int i = 0; i < tmpLogonDet.size(); i++) {
					multiple_sessions++;
					ArrayList sessionRecord = null;
					sessionRecord = (ArrayList) tmpLogonDet.get(i);

					boolean active = false;
					try {
						// Index 6 holds the Boolean active flag; if it cannot be read as one, the
						// session is treated as inactive.
						active = ((Boolean) sessionRecord.get(6)).booleanValue();
					} catch (Exception ex) {
					}
					if (active) {
						activeSessPerUser++;
					}

					if (active) {
						activeSessStatus = "Active";
					} else {
						activeSessStatus = "Inactive";
					}
					tmpDDsessionList = new ArrayList();
					// Session DD columns are reordered from tmpList: TID, user, client, TERM,
					// HOSTADDR, instance, transaction code, time, then indices 9 to 15, followed
					// by the status text and two - placeholders, 18 columns in all.
					tmpDDsessionList.add(sessionRecord.get(0)); 
					tmpDDsessionList.add(sessionRecord.get(1)); 
					tmpDDsessionList.add(sessionRecord.get(2)); 
					tmpDDsessionList.add(sessionRecord.get(4)); 
					tmpDDsessionList.add(sessionRecord.get(5)); 
					tmpDDsessionList.add(sessionRecord.get(7)); 
					tmpDDsessionList.add(sessionRecord.get(8)); 
					tmpDDsessionList.add(sessionRecord.get(3)); 
					tmpDDsessionList.add(sessionRecord.get(9)); 
					tmpDDsessionList.add(sessionRecord.get(10)); 
					tmpDDsessionList.add(sessionRecord.get(11)); 
					tmpDDsessionList.add(sessionRecord.get(12)); 
					tmpDDsessionList.add(sessionRecord.get(13)); 
					tmpDDsessionList.add(sessionRecord.get(14)); 
					tmpDDsessionList.add(sessionRecord.get(15)); 
					tmpDDsessionList.add(activeSessStatus);
					tmpDDsessionList.add("-"); 
					tmpDDsessionList.add("-"); 
					// Adding the session record to the session DD list
					multipleSessDDList.add(toDDRecord(tmpDDsessionList));
				} // for (int i = 0; i < tmpLogonDet.size(); i++) ends

				active_sessions_count = active_sessions_count + activeSessPerUser;
				// Construct the data as per DD. Logon phase
				tmpDetailList.add("-"); 
				tmpDetailList.add(userName); 
				tmpDetailList.add(clientNumber); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add("-"); 
				tmpDetailList.add(tmpLogonDet.size()); 
				tmpDetailList.add(activeSessPerUser); 
				multipleLgnDDList.add(toDDRecord(tmpDetailList));
			}
		} // while(keys.hasMoreElements()) ends

		// constructing the jco2MeasureList
		jCo2MeasureList = new ArrayList();
		// The measure order is fixed: multiple logons, multiple sessions, active sessions.
		jCo2MeasureList.add(new Double(multiple_logons));
		jCo2MeasureList.add(new Double(multiple_sessions));
		jCo2MeasureList.add(new Double(active_sessions_count));

		// constructing multipleLgnDDList
		multipleLogonsDDList = multipleLgnDDList;
		multipleSessionsDDList = multipleSessDDList;

		printOut("DEBUG : multiple_logons = " + multiple_logons);
		printOut("DEBUG : multiple_sessions = " + multiple_sessions);
		printOut("DEBUG : active_sessions_count = " + active_sessions_count);
		printOut("DEBUG : multipleLogonsDDList = " + multipleLogonsDDList);
		printOut("DEBUG : multipleSessionsDDList = " + multipleSessionsDDList);
		printOut("======================END===================");
	} // multiLgnInfo() ends

	/**
	 * Joins the values of a DD record using the field separator.
	 */
	private String toDDRecord(ArrayList values) {
		// Separators go only between values, so [a, b, c] becomes a, fieldSep, b, fieldSep, c with
		// none at either end; an empty list gives an empty string.
		StringBuffer ddRecord = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				ddRecord.append(fieldSep);
			}
			ddRecord.append(values.get(i));
		}
		return ddRecord.toString();
	}

	protected void releaseClient(JCO.Client myConn, String sMyPoolName) {
		// A null connection returns at once, so callers can call this after a failed borrow
		// without lowering the count.
		if (myConn == null) {
			return;
		}
		try {
			// If handing the client back throws, the error is logged and the connTracker count is
			// still lowered below.
			JCO.releaseClient(myConn);
			printOut("Released the client connection. Timestamp = "
					+ System.currentTimeMillis());
		} catch (Exception ex) {
			printOut("Exception while disconnecting client " + ex.toString());
			logToErrorFile("ERROR", entity, "Error disconnecting client : "
					+ ex.toString());
		}

		// We also need to decrement the connection count for the entity
		synchronized (sMyPoolName) {
			// Locks on the pool name string, the same object getPooledConnection locks on for that
			// pool.
			Integer iNumConnsForThisEntity = (Integer) connTracker.get(entity);
			if (iNumConnsForThisEntity == null) {
				printOut("Error :  Should not occur. While releasing conn, # conn null for entity "
						+ entity);
			} else {
				iNumConnsForThisEntity = new Integer(iNumConnsForThisEntity
						.intValue() - 1);
			}
			connTracker.put(entity, iNumConnsForThisEntity);
			printOut("DEBUG : RELEASE : debug conn tracker is "
					+ connTracker.toString());
		}
	}

	/**
	 * This method obtains a connection from the pool.
	 * 
	 * @return the pooled client, or null if no usable client was obtained
	 */
	public JCO.Client getPooledConnection(String myPool1) {
		// Borrows a client from the named JCo pool.
		JCO.Client client = JCO.getClient(myPool1);
		if (client == null) {
			printOut("Error : Could not get client");
			logToErrorFile("ERROR", entity, "Could not get client");
			return null;
		}
		// A dead or invalid client goes straight back to the pool, and null is returned without
		// touching connTracker, so the counter counts only clients actually handed out.
		if (!client.isAlive() || !client.isValid()) {
			printOut("ERROR : Connection obtained from pool has issues. isAlive? "
							+ client.isAlive() + " isValid? " + client.isValid());
			logToErrorFile("ERROR", entity,
					"Connection obtained from pool has issues. isAlive? "
							+ client.isAlive() + " isValid? "
							+ client.isValid());
			JCO.releaseClient(client);
			return null;
		}

		// update the number of connections this entity has.
		synchronized (myPool1) {
			// The first borrow for an entity starts its count at 1, and each later borrow adds
			// one.
			Integer iNumConnsForThisEntity = (Integer) connTracker.get(entity);
			if (iNumConnsForThisEntity == null) {
				iNumConnsForThisEntity = new Integer(1);
			} else {
				iNumConnsForThisEntity = new Integer(iNumConnsForThisEntity
						.intValue() + 1);
			}
			connTracker.put(entity, iNumConnsForThisEntity);
			printOut("DEBUG : OBTAIN : debug conn tracker is "
					+ connTracker.toString());
		}

		// getting used connections
		JCO.Pool pool = JCO.getClientPoolManager().getPool(myPool1);
		if (pool != null) {
			printOut("Pool stats : Num Used : " + pool.getNumUsed()
							+ ", Num waiting threads : "
							+ pool.getNumWaitingThreads() + ", Max used : "
							+ pool.getMaxUsed());
		}
		return client;
	}

	public void createPool() {
		// One Properties object serves all pools: every pool logs on to hostName with the same
		// client and user, and only jco.client.sysnr is overwritten for each instance.
		poolProperties = new Properties();

		poolProperties.setProperty("jco.client.client", client);
		poolProperties.setProperty("jco.client.user", sapuser);
		poolProperties.setProperty("jco.client.passwd", password);
		poolProperties.setProperty("jco.client.lang", "en");
		poolProperties.setProperty("jco.client.ashost", hostName);
		JCO.PoolManager poolMan = null;
		for (int i = 0; i < instanceHostLost.size(); i++) {
			// For each connection pool all login properties remain the same,
			// except for the instance number.
			String instance = instanceHostLost.get(i).toString();
			String instNo = instance.substring(0, instance.indexOf("_"));
			String host = instance.substring(
					(instance.indexOf("_") + 1), instance.length());
			printOut("DEBUG : " + entity + " System details >>> Host " + host
					+ ", instance no " + instNo);
			poolProperties.setProperty("jco.client.sysnr", instNo);

			// remember myPool is a class instance variable. 
			myPool = hostName + ":" + portNo + "_" + instance + "_"
					+ System.currentTimeMillis();
			// The pool name just built joins host, port, the instance key and the current time in
			// milliseconds, so every call produces new names.
			JCO.Pool pool;

			printOut("INFO : Getting pool details for " + myPool);

			try {
				poolMan = JCO.getClientPoolManager();
			} catch (Exception ex) {
				printOut("Exception while getting pool manager : "
						+ ex.toString());
				logToErrorFile("ERROR", reportingName + " : " + entity,
						"Exception while getting pool manager : "
								+ ex.toString());
				ex.printStackTrace();
			}

			// Pool settings and the repository are set only when the pool is newly added; an
			// existing pool is only recorded in poolsTable.
			if (poolMan.getPool(myPool) == null) {
				printOut("DEBUG : No conn pool found for " + myPool
								+ ", so creating pool");
				JCO.addClientPool(myPool, MAX_CONNECTIONS, poolProperties);

				pool = JCO.getClientPoolManager().getPool(myPool);

				// JCo takes these times in milliseconds: a 5 s connection timeout and check
				// period, and a 0.5 s wait for a free client.
				pool.setConnectionTimeout(5000); 
				pool.setMaxConnections(MAX_CONNECTIONS); 
				pool.setMaxWaitTime(500); 
				pool.setTimeoutCheckPeriod(5000); 
				pool.setMaxPoolSize(10); 
				// The repository is bound to this instance's pool, so function metadata for
				// instance i is fetched through that instance's connections.
				repository[i] = JCO.createRepository(myPool, myPool);

			} else {
				printOut("DEBUG : conn pool found for " + myPool);
			}
			// Keyed by the same instanceno_host string that getMultiLgnInfo later reads from
			// instanceHostLost.
			poolsTable.put(instanceHostLost.get(i), myPool);
		}
		printOut("DEBUG : Connection pool is created");
		printOut("DEBUG : Total no of connection pools  created are = "
						+ Arrays.asList(poolMan.getPoolNames()));
	}

	// Calls TH_SERVER_LIST and extracts the instance number and host of each
	// server as instanceno_host
	public ArrayList getInstancesList() {
		ArrayList tmpUsrName = new ArrayList();
		// get connection
		JCO.Client client = null;
		try {
			// Uses the base class connection, not a pool, because the constructor calls this
			// before createPool builds any pools.
			client = getConnection();
		} catch (Exception ex) {
			printOut("ERROR : Exception while getting connection from pool "
					+ thisServer + " : " + ex.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer,
					"Exception while getting connection from pool "
							+ thisServer + " : " + ex.toString());
			releaseClient(client); 
			return null;
		}
		JCO.Function dblf = createFunction("TH_SERVER_LIST"); 
		if (dblf == null) {
			releaseClient(client); 
			return null;
		}
		try {
			executeFunction(dblf, client, false);
		} catch (Exception exe) {
			printOut("Error : Exception while executing TH_SERVER_LIST : "
					+ exe.toString());
			logToErrorFile("ERROR", entity,
					"Exception while executing TH_SERVER_LIST : "
							+ exe.toString());
			releaseClient(client); 
			return null;
		}
		JCO.Table userLogonTable = null;
		JCO.ParameterList parT = dblf.getTableParameterList();
		try {
			// If there is no LIST table, getTable throws and LIST_IPV6 is read instead.
			userLogonTable = parT.getTable("LIST");
		} catch (Exception exe) {
			printOut("Exception while trying to get LIST table. : "
					+ exe.toString() + ". Trying LIST_IPV6 table instead");
			userLogonTable = parT.getTable("LIST_IPV6");
		}
		// An empty server list returns null, which the constructor handles the same way as a
		// failed call.
		if (userLogonTable.getNumRows() == 0) {
			return null;
		}
		printOut("Number of records in USRLIST table : "
				+ userLogonTable.getNumRows());
		for (int count = 0; count < userLogonTable.getNumRows(); count++) {
			userLogonTable.setRow(count); 

			String servname = userLogonTable.getString("SERV");
			String appServerIP = userLogonTable.getString("HOST");
			// The last two characters of SERV are taken as the instance number; a SERV ending in
			// 00 with HOST apphost gives 00_apphost.
			String instno = servname.substring(servname.length() - 2, servname
					.length());
			String hostPlusInst = "";
			hostPlusInst = instno + "_" + appServerIP;

			if (hostPlusInst == null || hostPlusInst.trim().length() == 0) {
				printOut("ERROR : " + entity
						+ " Instance no is null or empty ");
				logToErrorFile("ERROR : ", entity,
						"Instance no is null or empty");
			} else {
				tmpUsrName.add(hostPlusInst);
			}
		}
		return tmpUsrName;
	}

	/**
	 * This function adds the dummy measures when the particular function([get
	 * Instance list]) throws any exception for this particular agent
	 */
	public void addDummyMeasures() {
		// Stores -5 for all three measures as the marker that no instance data could be gathered.
		jCo2MeasureList = new ArrayList();
		jCo2MeasureList.add(new Double(-5.0));
		jCo2MeasureList.add(new Double(-5.0));
		jCo2MeasureList.add(new Double(-5.0));
	}
	

	/**
	 * This function returns measures when was calculated .
	 * 
	 * @return jco2MeasureList
	 */
	public ArrayList getMeasureHashtable() {
		// Returns null for a null or empty list, so computeMeasures skips addNewMeasure.
		if ((jCo2MeasureList != null) && (jCo2MeasureList.size() > 0)) {
			return jCo2MeasureList;
		}
		return null;
	}

	/**
	 * This method free's all object's of the given test setup object(s)
	 */
	public void freeTest() {
		// Only the per-run lists are reset; pools, poolsTable, the repositories and connTracker
		// are kept across runs.
		jCo2MeasureList = new ArrayList();
		multipleLogonsDDList = new ArrayList();
		multipleSessionsDDList = new ArrayList();
	}

	public String getStatMapping(String status) {
		// Only the value 2 maps to connected; any other string maps to pooled.
		if (status.equals("2")) {
			return "connected";
		} else {
			return "pooled";
		}
	}

	public static void main(String args[]) {
		// Runs one collection with fixed sample arguments, whose flag names match the parameters
		// the constructor reads, such as sapuser, password and clientname.
		String[] userArgs = { "-host", "192.168.8.35", "-port", "3200",
				"-timeout", "120", "-sapuser", "testuser", "-password",
				"<password>", "-sysno", "00", "-clientname", "001",
				"-instancename", "EGP", "-rptName", "myComp", "-router", "none" };
		AsAbapMultipleUsrLgnJco2Test objTest = new AsAbapMultipleUsrLgnJco2Test(
				userArgs);
		// computeMeasures does not read its argument, so an empty table is enough.
		objTest.computeMeasures(new Hashtable());
	}
}
