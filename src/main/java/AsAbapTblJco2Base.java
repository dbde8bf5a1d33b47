/*
 * Reads SAP tables and profile parameters over JCo for the tests built on it. getTblData splits a
 * comma-separated field list, then queryTable calls RFC_READ_TABLE in pages of ROWSPERCALL rows.
 * Each fixed-width WA line is sliced by field offsets and lengths taken from the first response,
 * and trimmed string rows are appended to one output list until a page is empty or a call fails.
 * getParamValues caches each server's profile parameters in static tables, refreshes them at most
 * once per 0.9 of measurePeriod, and serialises access through one lock object per targetHost.
 * Paging state is kept in instance fields, so one instance should run only one table query at a
 * time.
 */
import com.eg.*;
import com.eg.EgTesterInfo;
import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapTblJco2Base extends AsAbapJco2Base {
	/**
	 * Static and shared by every instance: server name mapped to a table of parameter name to
	 * value, as filled by queryAllProfileParameters.
	 */
	public static Hashtable ht_param_tbl = new Hashtable();
	/**
	 * targetHost mapped to the String whose monitor guards getParamValues for that host.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Guards creation of entries in syncHash; syncString2 guards writes to ht_lastTime.
	 */
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");
	/**
	 * Server name mapped to the time in milliseconds of the last profile-parameter collection; it
	 * gains an entry for each server seen.
	 */
	private static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Field name mapped to an Integer offset and length within a WA line; reset to null by
	 * getTblData so the first page of each query reloads them.
	 */
	Hashtable fldOffsetTbl = null;
	Hashtable fldLengthTbl = null;
	String tblName = null;
	ArrayList fldNamesList; //list of just non-function specific data which needs to be got
	ArrayList whereList; //list of strings sent from clients of this class
	EgDateInfo eGdate = new EgDateInfo();
  /**
   * Static, so a value read by any instance's constructor applies to every instance that queries
   * afterwards.
   */
  public static int ROWSPERCALL = 1000;
  protected static final EgTesterInfo egt = new EgTesterInfo("agent");
  
	public AsAbapTblJco2Base(String[] args) {
		super(args);

    //Get the rows per JCO call value
    String tmpVal = egt.getValueFor("AGENT_SETTINGS", "SapJcoRowsPerCall");
    // Runs only when the setting exists: a parse failure falls back to 1000, and -1 is turned into
    // 0 before being sent as ROWCOUNT.
    if (tmpVal != null) {
      try {
        ROWSPERCALL = Integer.parseInt(tmpVal);
      }
      catch (NumberFormatException ne) {
        printOut("Error parsing tests ini parameter SapJcoRowsPerCall : "
                  + tmpVal + " : " + ne.toString());
        logToErrorFile("ERROR", entity + ":" + reportingName,
                        "Error parsing tests ini parameter SapJcoRowsPerCall : "
                        + tmpVal + " : " + ne.toString());
        ROWSPERCALL = 1000;
      }
      printOut ("Got JCO Rows per call " + ROWSPERCALL);
      if (ROWSPERCALL == -1)
        ROWSPERCALL = 0;
    }

    // An empty fieldSep is filled with the agent's first diagnosis separator.
    if (fieldSep.length() == 0)
      fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
	}

	protected ArrayList getTblData(String tblName, String fields, ArrayList whereList) {
		ArrayList outRows = new ArrayList();
		printOut("Getting table data for table " + tblName + " with fields " + fields + " where " + whereList);

		//init local members
		this.tblName = tblName;

		// "TRSTATUS, TRKORR" becomes [TRSTATUS, TRKORR]; trimming removes the blank after the
		// comma.
		StringTokenizer st = new StringTokenizer(fields, ",");
		String tmp = null;
		fldNamesList = new ArrayList();
		while (st.hasMoreTokens()) {
			tmp = st.nextToken();
			tmp = tmp.trim();
			fldNamesList.add(tmp);
		}
		printOut("Parsed fields list : " + fldNamesList.toString());
		// A null whereList keeps this instance's previous where clauses, so callers wanting none
		// pass an empty list.
		if (whereList != null)
			this.whereList = whereList;

		// Cleared so queryTable reloads offsets from the first page of this table rather than
		// reusing another table's layout.
		fldOffsetTbl = null;
		fldLengthTbl = null;

		// Paging starts at row 0 and fills outRows in place. Errors stop paging but still return
		// the rows gathered so far, possibly none, never null.
		queryTable(0, outRows);
		return outRows;
	}

	private void queryTable(int rowsSkip, ArrayList outRows) {
		printOut("Querying table " + tblName + " with rowOffset " + rowsSkip);

		//Set input parameter(s)
		JCO.Function thisFn = createFunction("RFC_READ_TABLE");
		// A failed function creation or connection ends paging silently; rows from earlier pages
		// stay in outRows.
		if (thisFn == null)
			return;
		thisFn.getImportParameterList().setValue(tblName, "QUERY_TABLE");
		// ROWSKIPS holds the number of rows already read, so each call continues where the
		// previous page stopped.
		thisFn.getImportParameterList().setValue(rowsSkip, "ROWSKIPS");
    thisFn.getImportParameterList().setValue(ROWSPERCALL, "ROWCOUNT");

		//Set the field list information
		JCO.Table thisTbl = thisFn.getTableParameterList().getTable("FIELDS");
		for (int i = 0; i < fldNamesList.size(); i++) {
			thisTbl.appendRow();
			thisTbl.setValue((String) fldNamesList.get(i), "FIELDNAME");
		}

		//Set the table options
		if (whereList != null) {
			JCO.Table optionsTbl = thisFn.getTableParameterList().getTable("OPTIONS");
			for (int i = 0; i < whereList.size(); i++) {
				optionsTbl.appendRow();
				optionsTbl.setValue((String) whereList.get(i), "TEXT");
			}
		}

		//Execute the function 
		JCO.Client thisConn = getConnection();
		if (thisConn == null)
			return;
		try {
			executeFunction(thisFn, thisConn, false);
		} catch (Exception e) {
			// An empty-table exception is only a warning and ends the query with no rows.
			if (e.toString().indexOf("TABLE_EMPTY: TABLE_EMPTY") != -1) {
				printOut("Warning : Table " + tblName + " is empty");
				return;
			} else {
				printOut("Error : Exception while executing RFC_READ_TABLE for table " + tblName + " for rowOffset " + rowsSkip + " : " + e.toString());
				logToErrorFile("ERROR", entity, "Error : Exception while executing RFC_READ_TABLE for table " + tblName + " for rowOffset " + rowsSkip + " : " + e.toString());
				return;
			}
		} finally {
			// The client is released on every path. The result tables are read afterwards from
			// thisFn itself.
			releaseClient(thisConn);
		}

		//Lets get field offsets info
		if (fldOffsetTbl == null || fldLengthTbl == null) {
			if (!populateFldTables(thisFn)) {
				//There was an error while trying to get field offset & length info
				return;
			}
		}

		//Now we have offset & length table for fields
		//Extract the data
		String line = null;
		String tmpString = null;
		String fldName = null;
		Integer tmpInteger = null;
		int offset = 0;
		int length = 0;
		int lineLen = 0;
		int endIndex = 0;
		JCO.Table dataTbl = thisFn.getTableParameterList().getTable("DATA");
		// An empty page is the normal end of the recursion.
		if (dataTbl.getNumRows() == 0) {
			printOut("Done reading the table");
			//Table is done being read here
			return;
		}
		for (int i = 0; i < dataTbl.getNumRows(); i++) {
			ArrayList thisRow = new ArrayList();
			// getString reads the table's current row, which nextRow at the end of the loop
			// advances.
			line = dataTbl.getString("WA");
			lineLen = line.length();

			for (int j = 0; j < fldNamesList.size(); j++) {
				fldName = (String) fldNamesList.get(j);
				tmpInteger = (Integer) fldOffsetTbl.get(fldName);
				offset = tmpInteger.intValue();

				tmpInteger = (Integer) fldLengthTbl.get(fldName);
				length = tmpInteger.intValue();

				// An offset past the line end yields "", and the end is clipped to the line:
				// offset 10, length 20 on a 25-character line takes substring(10, 25), then trims
				// it.
				if (offset > (lineLen - 1)) {
					tmpString = "";
				} else {
					endIndex = offset + length;
					if (endIndex > lineLen)
						endIndex = lineLen;

					tmpString = line.substring(offset, endIndex);
					tmpString = tmpString.trim();
				}
				thisRow.add(tmpString);
			}
			outRows.add(thisRow);
			dataTbl.nextRow();
		}
		printOut("Read " + dataTbl.getNumRows() + " rows");

		//Recurse
		queryTable(rowsSkip + dataTbl.getNumRows(), outRows);

	}

	/**
	 * Prints header names, then each row numbered from 1, tab-separated; every cell must be a
	 * String.
	 */
	void printData(ArrayList header, ArrayList rows) {
		String line = null;
		printOut("");
		printOut("Printing output : ");
		for (int i = 0; i < header.size(); i++) {
			line = (String) header.get(i);
			System.out.print(line + "\t");
		}
		printOut("");

		ArrayList thisRow = null;
		for (int i = 0; i < rows.size(); i++) {
			thisRow = (ArrayList) rows.get(i);
			System.out.print((i + 1) + ".) ");
			for (int j = 0; j < thisRow.size(); j++) {
				line = (String) thisRow.get(j);
				System.out.print(line + "\t");
			}
			printOut("");
		}
	}

	/**
	 * Reads the FIELDS table as returned by the executed function to map each field name to its
	 * offset and length. A -5 from getIntFromTable counts as failure: the tables stay partly
	 * filled and queryTable stops reading.
	 */
	private boolean populateFldTables(JCO.Function thisFn) {
		printOut("Trying to get field offset and length information");
		JCO.Table fldInfoTbl = thisFn.getTableParameterList().getTable("FIELDS");
		String fldName = null;
		int offset = 0;
		int length = 0;

		fldOffsetTbl = new Hashtable();
		fldLengthTbl = new Hashtable();

		for (int i = 0; i < fldInfoTbl.getNumRows(); i++) {
			//Populate the field offset table
			fldName = fldInfoTbl.getString("FIELDNAME");
			offset = getIntFromTable(fldInfoTbl, "OFFSET");
			if (offset == -5) {
				printOut("Error : Could not get offset from table for field " + fldName);
				logToErrorFile("ERROR", entity, " : Could not get offset from table for field " + fldName);
				return false; //There was an error
			}
			fldOffsetTbl.put(fldName, new Integer(offset));

			//Populate the field length table
			length = getIntFromTable(fldInfoTbl, "LENGTH");
			if (length == -5) {
				printOut("Error : Could not get length from table for field " + fldName);
				logToErrorFile("ERROR", entity, " : Could not get length from table for field " + fldName);
				return false; //There was an error
			}
			fldLengthTbl.put(fldName, new Integer(length));
			fldInfoTbl.nextRow();
		}

		printOut("Field offset table is : ");
		printOut(fldOffsetTbl.toString());
		printOut("Field length table is : ");
		printOut(fldLengthTbl.toString());

		//If we reach here, it was all successful
		return true;
	}

	/**
	 * Sample call of getParamValues for a fixed list of work-process parameters, used by main.
	 */
	void testgetParamValues() {
		String paramList = "rdisp/wp_max_no,rdisp/configurable_wp_no,rdisp/wp_no_btc,rdisp/wp_no_dia,rdisp/wp_no_enq,rdisp/wp_no_spo,rdisp/wp_no_vb,rdisp/wp_no_vb2,rdisp/wp_no_restricted";
		Hashtable out = getParamValues(paramList);
		printOut("Output : " + out.toString());

	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		AsAbapTblJco2Base thisObj = new AsAbapTblJco2Base(args);
		ArrayList outArray = new ArrayList();

		ArrayList whereList = new ArrayList();
		whereList.add("TRFUNCTION = 'F'");

		// Sample query of table E070 for two fields, restricted by one where clause.
		outArray = thisObj.getTblData("E070", "TRSTATUS, TRKORR", whereList);
		thisObj.printOut(outArray.toString());

		thisObj.testgetParamValues();
	}

	/**
	 * Fetches every profile parameter of the connected server through PFL_GET_SERVER_PARAM_VALUES.
	 * Returns null if the connection, function creation or call fails; the client is released
	 * before the result table is read.
	 */
	public Hashtable queryAllProfileParameters() {
		Hashtable out = new Hashtable();
		JCO.Client thisConn = null;

		//Get  connection
		try {
			thisConn = getConnection();
		} catch (Exception e) {
			printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while getting connection from pool " + thisServer + " : " + e.toString());
			releaseClient(thisConn);
			return null;
		}

		//Set the function
		JCO.Function thisFn = createFunction("PFL_GET_SERVER_PARAM_VALUES");
		if (thisFn == null) {
			releaseClient(thisConn);
			return null;
		}

		//Call the function
		try {
			executeFunction(thisFn, thisConn, false);
		} catch (Exception e) {
			printOut("ERROR : Exception while executing function : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while executing function : " + e.toString());
			releaseClient(thisConn);
			return null;
		}
		releaseClient(thisConn);

		//Get all parameter values from the table
		//We will always get all the parameters, even if
		//the parameters were set to something or not
		//The parameter information which individual 
		//tests need will be sorted out by the caller
		JCO.Table profParamValTbl = thisFn.getTableParameterList().getTable("SUBST_SRV_PARAM_TBL");
		String paramName = null;
		String defaultVal = null;
		String userVal = null;
		String valToSet = null;
		for (int i = 0; i < profParamValTbl.getNumRows(); i++) {
			// Rows are positioned by index here, unlike the nextRow stepping used elsewhere.
			profParamValTbl.setRow(i);
			paramName = profParamValTbl.getString("PARAM_NAME");
			defaultVal = profParamValTbl.getString("DFL_VALUE");
			userVal = profParamValTbl.getString("USER_VALUE");

			// A non-empty user value wins: DFL_VALUE "10" with USER_VALUE "" gives "10", and with
			// USER_VALUE "20" gives "20".
			if (userVal.equals(""))
				valToSet = defaultVal;
			else
				valToSet = userVal;
			out.put(paramName, valToSet);
		}

		printOut("Got " + out.size() + " parameter values");
		return out;
	}

	/**
	 * Formats epoch milliseconds with EgDateInfo.egetDate.
	 */
	public String getEgDate(long millis) {
		return eGdate.egetDate(millis);
	}

	/**
	 * Parses sapRsalTime with the given format and converts it the same way; any parse failure
	 * returns null.
	 */
	public String getEgDate(String sapRsalTime, SimpleDateFormat sapRsalDate) {
		String out = null;
		long millis;
		try {
			millis = sapRsalDate.parse(sapRsalTime).getTime();
			out = eGdate.egetDate(millis);
		} catch (Exception e) {
			printOut("Can't parse this timestamp : " + sapRsalTime + " " + e.toString());
			return null;
		}
		return out;

	}

	/**
	 * Returns the SYSNAME column of the first TPFID row, or null when the query returns no rows.
	 */
	public String getSID() {
		String outParamListStr = "SYSNAME";
		String tblName = "TPFID";
		String SID = "";
		ArrayList whereList = new ArrayList();
		// The empty list replaces this instance's earlier where clauses, so none carry over into
		// this query.
		ArrayList tblData = getTblData(tblName, outParamListStr, whereList);
		if (tblData == null || tblData.size() == 0)
			return null; //There was some error

		ArrayList outRow = (ArrayList) tblData.get(0);
		if (outRow == null || outRow.size() == 0) {
			return null;
		} else {
			SID = (String) outRow.get(0);
		}

		printOut("SID of " + reportingName + " : " + SID);
		return SID;
	}

	/**
	 * Reads the system time zone from the first TTZCU row, then joins the TTZZT descriptions for
	 * that zone with commas: rows "A" and "B" give "A,B", and no rows give "". Returns null only
	 * when TTZCU gives nothing.
	 */
	public String getDefaultTimeZone() {
        String t_tzone_sys = null;
		ArrayList resultList;
		ArrayList subResList;
		StringBuffer sBuf = null;
       

        // An empty where list, as in getSID, so earlier conditions are not reused.
        resultList = getTblData("TTZCU", "TZONESYS", new ArrayList());
        if (resultList == null || resultList.size() == 0) {
            printOut("Error : Could not get system time zone from table TTZCU");
            return null; //There was some error
        }
        t_tzone_sys = (String) ( (ArrayList) resultList.get(0)).get(0);

		ArrayList whereList = new ArrayList();
        // The zone value is placed inside single quotes in the where text.
        whereList.add("TZONE = '" + t_tzone_sys + "'");

        resultList = getTblData("TTZZT", "DESCRIPT", whereList);

        sBuf = new StringBuffer();
        for (int i = 0; i < resultList.size(); i++) {
            subResList = (ArrayList) resultList.get(i);
            sBuf.append( (String) subResList.get(0));
            if (i != resultList.size() - 1) {
                sBuf.append(",");
            }
        }

		return (sBuf.toString());
	}

	/**
	 * Returns the named parameters, given comma-separated, from this server's cached profile
	 * table. The table is refreshed first when enough time has passed. Returns null when no table
	 * is available.
	 */
	Hashtable getParamValues(String paramList) {

		long timeDiff = 0L;
		Hashtable resHashtable = null;
		long tCurrent = 0L;
		Long tLong = null;
		boolean collectFlag = false;
		String synstr = null;

		// Double-checked creation: the per-host lock String is put into syncHash only once under
		// syncString, so every instance for the same targetHost synchronises on the same object.
		synstr = (String) syncHash.get(targetHost);
		if (synstr == null) { //first check

			synchronized (syncString) {

				synstr = (String) syncHash.get(targetHost);
				if (synstr == null) { //second check

					syncHash.put(targetHost, new String(targetHost));

					synstr = (String) syncHash.get(targetHost);
				}
			}
		}

		//We need different instance objects for each of the JCO connections to the subject blades. 
		//thisServer is the name of the subject server.
		synchronized (synstr) {

			isDynamicInfoTest = false;
			printOut("Coming in to setData " + entity);
			tCurrent = System.currentTimeMillis();

			tLong = null;

			try {
				tLong = (Long) ht_lastTime.get(thisServer);
			} catch (Exception ex) {
				printOut("Error getting lastTime value for " + thisServer + " : " + ex.toString());
				ex.printStackTrace();
			}

			timeDiff = 0L;

			long t1 = 0L;
			if (tLong != null) {
				t1 = tLong.longValue();
			}

			// With no earlier entry t1 is 0, so the difference equals the current time and the
			// first call for a server collects.
			timeDiff = tCurrent - t1;

			printOut(entity + " diff " + timeDiff + " mp " + (long) (0.9 * measurePeriod));

			// With measurePeriod 300000, collection happens once at least 270000 ms have passed
			// since the last one; otherwise the cached table for thisServer is reused.
			if (timeDiff >= 0.9 * measurePeriod) {

				collectFlag = true;

				t1 = tCurrent;
				synchronized (syncString2) {
					try {

						ht_lastTime.put(thisServer, new Long(t1)); //this will keep growing

					} catch (Exception lastException) {
						lastException.printStackTrace();
						return null;
					}
				}
			}

			printOut("collectData ? :" + collectFlag);

			//For all the servers these parameters can change and they need to be collected
			//however a test run is not needed for each metric name. Once every x minutes is ok.
			//That's what collectFlag is about

			if (collectFlag) {
				Hashtable resultHt = null;
				resultHt = queryAllProfileParameters();

				// A failed refresh drops the cached entry, so the lookup below finds nothing and
				// the method returns null instead of older values.
				if (resultHt != null)
					ht_param_tbl.put(thisServer, resultHt);
				else
					ht_param_tbl.remove(thisServer);
			}

			resHashtable = (Hashtable) ht_param_tbl.get(thisServer);

			if (resHashtable == null) {
				printOut("Error : Could not find profile parameter values");
				return null;
			}

			//All the paramater values are in the resHashtable, but we only
			// need the ones specified in paramList. So lets extract them
			Hashtable finalResHashtable = new Hashtable();
			// Tokens are not trimmed, so names must not have blanks around commas. Names missing
			// from the server table are left out: "a,b" with only "a" known gives {a=value}.
			StringTokenizer st = new StringTokenizer(paramList, ",");
			String tmp = null;
			while (st.hasMoreElements()) {
				tmp = (String) st.nextElement();
				if (resHashtable.containsKey(tmp)) {
					finalResHashtable.put(tmp, (String) resHashtable.get(tmp));
				}
			}

			return finalResHashtable;
		}

	}
}
