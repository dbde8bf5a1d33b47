/*
 * EgTTUtils reads the settings for one named system from eg_tt.ini and keeps a database table that
 * pairs alarm ids with ticket ids. egInit must run first, because it creates every collection and
 * helper and then reads four INI sections in a fixed order. The misc section supplies the table
 * name, so reloadIdMappings can only follow it. Callers then use the shared parallel field lists
 * to reorder row values, and use idMappings, the in-memory copy of the table, to look up ticket
 * ids. Each database method borrows a connection from dbconnect and hands it back through
 * egReleaseConnection.
 */
package com.zenrero.util;

import com.eg.EgConfigInfo;
import com.eg.EgServicesInfo;
import com.eg.IniFile;

import com.eg.EgDBConnectUI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class EgTTUtils 
{
	private Properties saveIdMappings;
	private String systemName;
	private String s_dbTableName;
	private String ent = "EgTTUtils";
	private EgServicesInfo servInfo;
	private IniFile egTTFilePtr;
	private EgDBConnectUI dbconnect;
	/**
	 * propNames and propValues are parallel lists: the value at index i belongs to the key at
	 * index i.
	 */
	private ArrayList propNames;
	private ArrayList propValues;
	private int i_cleanCount = 0;
	/**
	 * egFieldNames and ttFieldNames are parallel lists holding the field mapping's keys and their
	 * values at the same index.
	 */
	private ArrayList egFieldNames;
	private ArrayList ttFieldNames;
	/**
	 * Each row holds a status key from the mapping section in column 0 and its configured value in
	 * column 1.
	 */
	public String [][] statusMapping;
	public String [][] egSystemNameProps;
	private String s_TTServerHost;
	private String s_TTServerPort;
	private String s_remoteObjectBindName;
	/**
	 * Holds alarm id to ticket id pairs as last read from the mapping table; reloadIdMappings
	 * clears and refills it.
	 */
	public Properties idMappings;
	public String[] alarm_pref;
	public boolean deleteInvalidAlarm;
	public EgConfigInfo confInfo;
	public ArrayList confPropNames;
	public ArrayList confPropValues;
	public String s_ttSystemStatusField;

	/**
	 * Only the name is stored here; the lists, helpers and INI reader stay null until egInit runs
	 * egSetVariables.
	 */
	public EgTTUtils(String sysName)
	{
		systemName = sysName;
	}
	
	/**
	 * Runs on every egInit, so a second init starts again from empty lists instead of appending to
	 * the old ones.
	 */
	private void egSetVariables()
	{
		saveIdMappings = new Properties();
		idMappings = new Properties();
		propNames = new ArrayList();
		propValues = new ArrayList();
		egFieldNames = new ArrayList();
		ttFieldNames = new ArrayList();
		confInfo = new EgConfigInfo("manager");
		servInfo = new EgServicesInfo("manager");
		dbconnect = new EgDBConnectUI();
        String fileName = EgConfigInfo.egMgrConfigDir + "eg_tt.ini";
        egTTFilePtr = new IniFile(fileName);
	}
	
	private boolean egSetTTSysConnectProps()
	{
		// Unlike the other three sections, this name has no "EG_" prefix; for system "ABC" it is
		// "ABC_SYS_PROPS".
		String sectionName = systemName+"_SYS_PROPS";
		String [] propInfo = egTTFilePtr.getVariables(sectionName);
		if(propInfo == null)
			return false;
		if(propInfo.length < 1)
			return false;
		
		boolean isPasswordPresent = false;
		for(int i = 0; i < propInfo.length; i++)
		{
			if(propInfo[i].equalsIgnoreCase("Password"))
				isPasswordPresent = true;
			propNames.add(propInfo[i]);
			propValues.add(egTTFilePtr.getValue(sectionName,propInfo[i]));
		}
		// Always pass a Password property, empty if the section has none
		if(!isPasswordPresent)
		{
			propNames.add("Password");
			propValues.add("");
		}
		return true;
	}
	
	private boolean egSetFieldMapping()
	{
		// For system "ABC" this reads the section "EG_ABC_FIELD_MAPPING".
		String sectionName = "EG_"+systemName+"_FIELD_MAPPING";
		String [] egFieldInfo = egTTFilePtr.getVariables(sectionName);
		if(egFieldInfo == null)
			return false;
		if(egFieldInfo.length < 1)
		{
			confInfo.logToErrorFile(ent,"No Field Mappings Defined");
			return false;
		}
		
		// The three required keys are matched ignoring case, so "description" satisfies the
		// Description check.
		boolean hasDescription = false;
		boolean hasShortDescription = false;
		boolean hasSubmittedBy = false;
		
		for(int i = 0; i < egFieldInfo.length; i++)
		{
			if(egFieldInfo[i].equalsIgnoreCase("Submitted By"))
				hasSubmittedBy = true;
			if(egFieldInfo[i].equalsIgnoreCase("Short Description"))
				hasShortDescription = true;
			if(egFieldInfo[i].equalsIgnoreCase("Description"))
				hasDescription = true;
			egFieldNames.add(egFieldInfo[i]);
			ttFieldNames.add(egTTFilePtr.getValue(sectionName,egFieldInfo[i]));
		}
		// The lists are already filled before this check, so a false result still leaves the
		// entries that were read in egFieldNames and ttFieldNames.
		if(!hasSubmittedBy || !hasDescription || !hasShortDescription)
		{
			confInfo.logToErrorFile(ent,"Field Mapping is not Defined for either Submitted By or Short Description or Description");
			return false;
		}
		return true;
	}
	
	private boolean egSetStatusMapping()
	{
		String sectionName = "EG_"+systemName+"_STATUS_MAPPING";
		String [] egStatusInfo = egTTFilePtr.getVariables(sectionName);
		if(egStatusInfo == null)
			return false;
		if(egStatusInfo.length < 1)
		{
			confInfo.logToErrorFile(ent,"No EG_"+systemName+"_STATUS_MAPPING section Defined");
			return false;
		}
		boolean hasNew = false;
		boolean hasInvalid = false;
		boolean hasClosed = false;
		boolean hasFixed = false;
		
		// The array has one row per key, so its length equals the number of keys in the section.
		statusMapping = new String[egStatusInfo.length][2];
		
		for(int i = 0; i < egStatusInfo.length; i++)
		{
			if(egStatusInfo[i].equalsIgnoreCase("New"))
				hasNew = true;
			if(egStatusInfo[i].equalsIgnoreCase("Invalid"))
				hasInvalid = true;
			if(egStatusInfo[i].equalsIgnoreCase("Fixed"))
				hasFixed = true;
			if(egStatusInfo[i].equalsIgnoreCase("Closed"))
				hasClosed = true;
			statusMapping[i][0] = egStatusInfo[i];
			statusMapping[i][1] = egTTFilePtr.getValue(sectionName,egStatusInfo[i]);
		}
		// All four statuses must appear; if any one is missing, init fails even though
		// statusMapping has already been filled.
		if(!hasNew || !hasInvalid || !hasClosed || !hasFixed)
		{
			confInfo.logToErrorFile(ent,"Status Mapping is not Defined for either New or Invalid or Fixed or Closed status");
			return false;
		}
		return true;
	}
	
	private boolean egSetTTSysMiscProps()
	{
		String sectionName = "EG_" + systemName +"_MISC_PROPS";
		String [] miscInfo = egTTFilePtr.getVariables(sectionName);
		if(miscInfo == null)
			return false;
		if(miscInfo.length < 1)
		{
			confInfo.logToErrorFile(ent,"No EG_"+systemName+"_MISC_PROPS section defined");
			return false;
		}
		
		String alarmPref =  egTTFilePtr.getValue(sectionName,"Alarm_pref");
		// StringTokenizer skips empty tokens, so "a,,b" yields two entries, "a" and "b".
		StringTokenizer st = new StringTokenizer(alarmPref,",");
		int count = st.countTokens();
		alarm_pref = new String[count];
		for(int i = 0; i < count; i++)
		{
			alarm_pref[i] = st.nextToken();
		}
		
		String deleteAlarm = egTTFilePtr.getValue(sectionName,"Delete_invalid_alarm");
		// Any value other than Yes or No leaves deleteInvalidAlarm unchanged, and it starts as
		// false.
		if(deleteAlarm.equalsIgnoreCase("Yes"))
			deleteInvalidAlarm = true;
		else if(deleteAlarm.equalsIgnoreCase("No"))
			deleteInvalidAlarm = false;
		
		// The table name is concatenated directly into every SQL statement in this class, so it
		// must be a plain table name.
		String dbTableName = egTTFilePtr.getValue(sectionName,"DB_table_name");
		if(dbTableName != null && !dbTableName.equals(""))
			s_dbTableName = dbTableName;
		else
		{
			confInfo.logToErrorFile(ent,"No database table name defined");
			return false;
		}
		
		String ttSysStatus = egTTFilePtr.getValue(sectionName,"TTSysStatusField");
		if(ttSysStatus != null && !ttSysStatus.equals(""))
			s_ttSystemStatusField = ttSysStatus;
		else
		{
			confInfo.logToErrorFile(ent,"No status field mapping defined");
			return false;
		}
		return true;
	}
	
	/**
	 * Both branches commit first when auto-commit is off. relConn false hands the connection back
	 * with releaseConnection, and true calls changeConn; the catch blocks use true. The result is
	 * false only when an SQLException occurs.
	 */
	private boolean egReleaseConnection(Connection conn, boolean relConn)
	{
		try
		{
			if(conn != null && relConn == false)
			{
				if(!conn.getAutoCommit())
					conn.commit();
				dbconnect.releaseConnection();
				conn = null;
			}
			else if(conn != null && relConn == true)
			{
				if(!conn.getAutoCommit())
					conn.commit();
				dbconnect.changeConn();
				conn = null;
			}
		}
		catch(SQLException ex)
		{
			return false;
		}
		return true;
	}
	
    /**
     * A missing field, status or misc section aborts init, but a missing connection section is
     * only logged. confPropNames and confPropValues then point at the same list objects as
     * propNames and propValues.
     */
    public boolean egInit()
    {
    	egSetVariables();
    	
    	if(!egSetFieldMapping())
    		return false;
    	if(!egSetTTSysConnectProps())
			confInfo.logToErrorFile("INFO",ent, "No properties needed to connect to " + systemName+" trouble ticketing system.");
    	if(!egSetStatusMapping())
    		return false;
    	if(!egSetTTSysMiscProps())
    		return false;
    	// Must come after egSetTTSysMiscProps, which sets the s_dbTableName used in the query.
    	reloadIdMappings();
    	confPropNames = propNames;
    	confPropValues = propValues;
    	return true;
    }
   
    public String getTTSystemName()
    {
    	return systemName;
    }
    public void setTTServerHost(String E_TTServerHost)
    {
    	s_TTServerHost = E_TTServerHost;
    }
    public void setTTServerPort(String E_TTServerPort)
    {	
    	s_TTServerPort = E_TTServerPort;
    }    
    public void setRemoteObjectBindName(String E_remoteObjectBindName)
    {
    	s_remoteObjectBindName = E_remoteObjectBindName;
    }
    
	public String getTTServerHost()
	{
		return s_TTServerHost;
	}
	public String getTTServerPort()
	{
		return s_TTServerPort;
	}
	public String getRemoteObjectBindName()
	{
		return s_remoteObjectBindName;
	}
	
    /**
     * The key match is exact and case-sensitive, unlike the INI checks above. The method returns
     * null before egInit or when no "Server" key exists.
     */
    public String getRemedyServerHost()
    {
    	if(confPropNames == null || confPropNames.size() == 0)
    		return null;
    	for(int i=0; i < confPropNames.size(); i++)
    	{
    		if(((String)confPropNames.get(i)).equals("Server"))
    			return (String)confPropValues.get(i);
    	}
    	return null;
    }
    
    /**
     * Removes every row from the mapping table; idMappings is left as it is until the next
     * reloadIdMappings.
     */
    public void cleanMappingTable()
    {
    	Connection conn = null;
		Statement stmt = null;
		try
		{
			conn = dbconnect.getConnection();
			if(conn == null)
			{
				confInfo.logToErrorFile(ent,"cleanMappingTable:Failed to connect to the database");
				return;
			}
			stmt = conn.createStatement();
			String cleanQry = "DELETE FROM "+ s_dbTableName;
			stmt.executeUpdate(cleanQry);
		
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			
			egReleaseConnection(conn,false);
		}
		catch(Exception e)
		{
			if(stmt != null)
			{
				try{
					stmt.close();
				}catch(Exception ex){}
				stmt = null;
			}
			egReleaseConnection(conn,true);
			e.printStackTrace();
		}
    }
    
    /**
     * Null ids are logged and ignored; a second call with the same alarm id replaces the earlier
     * ticket id.
     */
    public void egUpdateIdMappings(String alarmID, String ttID)
    {
    	if(alarmID == null || ttID == null)
    	{
    		confInfo.logToErrorFile(ent,"UpdateIdMappings : Got empty Ids");
    		return;
    	}
    	saveIdMappings.put(alarmID,ttID);
    }
    
    /**
     * The ttFieldNames parameter names the columns of each row. For each EG field in mapping
     * order, the value of every column whose header matches that field, ignoring case, is
     * appended. Example: egFieldNames [Description, Submitted By], headers [Submitted By,
     * Description] and row [u, d] give [d, u]. Columns that match no field are dropped.
     */
    public ArrayList[] egGetValuesToSend(String [] ttFieldNames,ArrayList [] valuesList)
    {
    	ArrayList egFieldInfo = egGetEgFieldNames();
    	ArrayList [] dataToSend = new ArrayList[valuesList.length];
    	for(int m = 0; m < valuesList.length; m++)
    		dataToSend[m] = new ArrayList();
    	
    	for(int i=0; i < valuesList.length; i++)
    	{
    		for(int j = 0; j < egFieldInfo.size(); j++)
    		{
    			String egfield = ((String)egFieldInfo.get(j));
    			for(int k=0; k < ttFieldNames.length; k++)
    			{
    				if(egfield.equalsIgnoreCase(ttFieldNames[k]))
    				{
    					dataToSend[i].add(valuesList[i].get(k));
    				}
    			}
    		}
    	}
    	
    	return dataToSend;
    }
    /**
     * Refreshes idMappings from the database first, then puts the ticket id for the alarm id in
     * column 0 at the front of each row. That entry is null when no mapping exists. The remaining
     * values follow the same ordering as egGetValuesToSend.
     */
    public ArrayList[] egGetValuesToSendForUpdate(String [] ttFieldNames,ArrayList [] valuesList)
    {
    	reloadIdMappings();
    	ArrayList egFieldInfo = egGetEgFieldNames();
    	ArrayList [] dataToSend = new ArrayList[valuesList.length];
    	for(int m = 0; m < valuesList.length; m++)
    		dataToSend[m] = new ArrayList();
    	
    	for(int i=0; i < valuesList.length; i++)
    	{
    		String alarmid = (String)valuesList[i].get(0);
			dataToSend[i].add(idMappings.getProperty(alarmid));
    		for(int j = 0; j < egFieldInfo.size(); j++)
    		{
    			String egfield = ((String)egFieldInfo.get(j));
    			for(int k=0; k < ttFieldNames.length; k++)
    			{
    				if(egfield.equalsIgnoreCase(ttFieldNames[k]))
    				{
    					dataToSend[i].add(valuesList[i].get(k));
    				}
    			}
    		}
    	}
    	
    	return dataToSend;
    }
    
    /**
     * Reads only the cached idMappings and does not reload, so rows inserted after the last reload
     * are not found.
     */
    public String egGetTroubleTicketId(String egAlarmId)
    {
    	if(egAlarmId == null)
    		return null;
    	String ttID = idMappings.getProperty(egAlarmId);
    	return ttID;
    }
    
    /**
     * Returns the value from the first row whose key equals statusInEG, ignoring case. A null
     * argument never matches, so it returns null.
     */
    public String egGetSystemStatusValue(String statusInEG)
    {
    	if(statusMapping == null)
    		return null;
    	for(int i=0; i < statusMapping.length; i++)
    	{
    		if(statusMapping[i][0].equalsIgnoreCase(statusInEG))
    		{
    			return statusMapping[i][1];	
    		}	
    	}
    	
    	return null;
    }
    
    public ArrayList egGetEgFieldNames()
    {
    	return egFieldNames;
    }
    public ArrayList egGetTTFieldNames()
    {
    	return ttFieldNames;
    }
    /**
     * "TTId" is put first so the header positions line up with the ticket id that
     * egGetValuesToSendForUpdate puts first in each row. With no field mapping the list is empty
     * and has no "TTId".
     */
    public ArrayList egGetTTFieldNamesForUpdate()
    {
    	ArrayList temp = new ArrayList();
    	if(ttFieldNames.size() > 0)
    	{
    		temp.add("TTId");
	    	for(int i=0; i< ttFieldNames.size(); i++)
	    	{
	    		temp.add((String)ttFieldNames.get(i));
	    	}
	    	return temp;
    	}
    	else
    		return temp;	
    }
    
    /**
     * If no connection is available, the old cache is kept. If the query fails after the clear,
     * idMappings stays empty or only partly filled.
     */
    public void reloadIdMappings()
    {
    	Connection conn = dbconnect.getConnection();
		if(conn == null)
		{
			confInfo.logToErrorFile(ent,"egGetAllAlarms:Failed to connect to the database");
			return;
		}
		
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			idMappings.clear();
			rs = stmt.executeQuery("SELECT alarm_id,tt_id FROM "+s_dbTableName);
			while(rs.next())
			{
				String alarmID = rs.getString("alarm_id");
				String ttID = rs.getString("tt_id");		
 				idMappings.put(alarmID,ttID);
			}
			if(stmt != null)
			{
				stmt.close();
				stmt = null;
			}
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
			egReleaseConnection(conn,false);
			return;
		}
		catch(Exception e)
		{
			if(stmt != null)
			{
				try{
					stmt.close();
				}catch(Exception ex){}
				stmt = null;
			}
			if(rs != null)
			{
				try{
					rs.close();
				}catch(Exception ex){}
				rs = null;
			}
			egReleaseConnection(conn,true);
			e.printStackTrace();
		}	
    }
    
    /**
     * Does nothing unless both arrays are non-empty and of equal length. Each insert binds two
     * positional values, alarm id then ticket id, and idMappings is not updated here.
     */
    public void egSaveIdMapps(String [] alarmIds , String [] ttIds)
    {
    	if(alarmIds == null || alarmIds.length == 0)
    		return;
    	if(ttIds == null || ttIds.length == 0)
    		return;
    	
    	if(ttIds.length != alarmIds.length)
    		return;
    	
    	Connection conn = dbconnect.getConnection();
		if(conn == null)
		{
			confInfo.logToErrorFile(ent,"egGetAllAlarms:Failed to connect to the database");
			return;
		}
		
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("INSERT INTO "+s_dbTableName+" VALUES(?,?)");
			saveIdMappings.propertyNames();
			for(int j=0; j< alarmIds.length; j++)
			{
				// A ticket id of "-1" marks an alarm that gets no row.
				if(ttIds[j].equals("-1"))
					continue;
				pstmt.setString(1,alarmIds[j]);
				pstmt.setString(2,ttIds[j]);
				pstmt.executeUpdate();
							
			}
			if(pstmt != null)
			{
				pstmt.close();
				pstmt = null;
			}
			
			egReleaseConnection(conn, false);
				
			return;
		}
		catch(Exception e)
		{
			if(pstmt != null)
			{
				try{
					pstmt.close();
				}catch(Exception ex){}
				pstmt = null;
			}
			
			// egReleaseConnection commits before releasing, so when auto-commit is off the inserts
			// done before the failure are still kept.
			egReleaseConnection(conn,true);
			e.printStackTrace();

		}
    }
    
    public void egRemoveAlarms(String [] alarmIds)
    {
    	Connection conn = dbconnect.getConnection();
		if(conn == null)
		{
			confInfo.logToErrorFile(ent,"egRemoveAlarms:Failed to connect to the database");
			return;
		}
		if(alarmIds == null)
		{
			System.out.println("No alarms to remove");
			return;
		}
		// The ids are parsed only to check that they are numeric: for example ["12","x"] fails on
		// "x" and deletes nothing, not even 12.
		int []intAlId = new int[alarmIds.length];
		try
		{
			for(int i=0; i < alarmIds.length; i++)
			{
				intAlId[i] = Integer.parseInt(alarmIds[i]);
			}
		}
		catch(NumberFormatException e)
		{
			System.out.println("Alarm ids contain non-numeric characters. No alarms removed.");
			return;
		}
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM "+s_dbTableName+" WHERE alarm_id = ?");
			saveIdMappings.propertyNames();
			for(int j=0; j< intAlId.length; j++)
			{
				// The original strings are bound, not the parsed ints.
				pstmt.setString(1,alarmIds[j]);
				pstmt.executeUpdate();
				
			}
			if(pstmt != null)
			{
				pstmt.close();
				pstmt = null;
			}
			
			egReleaseConnection(conn, false);
			
			return;
		}
		catch(Exception e)
		{
			if(pstmt != null)
			{
				try{
					pstmt.close();
				}catch(Exception ex){}
				pstmt = null;
			}
			
			// As in egSaveIdMapps, the commit in egReleaseConnection keeps the deletes that ran
			// before the failure.
			egReleaseConnection(conn,true);
			e.printStackTrace();
		}
    }
}
