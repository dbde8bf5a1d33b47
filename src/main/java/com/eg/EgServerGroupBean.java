package com.eg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class EgServerGroupBean
{
	private IniFile infogroupFilePtr;

	private File infogroupFile;

	private String infogroupFileName;

	/**
	 * File stamps from the last (re)load. checkForUpdate() compares them with the file to decide
	 * whether to reload.
	 */
	public long lastModifiedTime;

	public long lastSize;

	public long newTime;

	public long length;

	/**
	 * Used to tell whether a test is port relevant. That decides how components are matched and
	 * keyed.
	 */
	EgSpecsInfo specs = new EgSpecsInfo("manager");

	/** Subject in the Ini file that holds the mapping of groups and tests to policies */
	public static String subject1 = "THRESH_POLICY_MAPPING";

	/** Subject in the Ini file that holds policy information */
	public static String subject2 = "THRESHOLDPOLICIES";

	/* Cached List of policies & its values */
	public Hashtable policyValueCache = new Hashtable();

	/**
	 * Cleared together with policyValueCache and serverGroupCache on every reload, so cached
	 * answers never outlive the file they came from.
	 */
	public Hashtable policyTestCache = new Hashtable();

	/**
	 * Keys are a node name, node#test, or node#test#subgroup. Values are Vectors of group names.
	 * Empty results are never stored.
	 */
	public Hashtable serverGroupCache = new Hashtable();

	/* Hashtable for storing the thresh_policy_mapping */
	public Hashtable thresh_policy_mapping = new Hashtable();

	/**
	 * Component value (for example "host:port") -> Vector of the groups that list it. Built by
	 * loadCache().
	 */
	public Hashtable serverGroupMap = new Hashtable();

	/* Cache attributes for Server Group map details */
	private void loadCache()
	{
		// getVariables and getAllValues are read as parallel arrays: vals.get(i) is the value of
		// vars[i]. Keys look like group#test or group#test#subgroup, and values are policy names.
		thresh_policy_mapping.clear();
		String[] vars = infogroupFilePtr.getVariables(subject1);
		Vector vals = infogroupFilePtr.getAllValues(subject1);
		for (int i = 0; i < vars.length; i++)
			thresh_policy_mapping.put(vars[i], (String) vals.get(i));

		serverGroupMap.clear();

		// To set server group map
		String[] sgroup = infogroupFilePtr.getSubjects();
		for (int i = 0; i < sgroup.length; i++)
		{
			// Every subject other than the two policy sections is a server group. Each value of a
			// group is a component, and a component listed in several groups maps to all of them.
			if (!sgroup[i].equals(subject1) && !sgroup[i].equals(subject2))
			{
				String[] servers = infogroupFilePtr.getVariables(sgroup[i]);
				Vector serversVect = infogroupFilePtr.getAllValues(sgroup[i]);
				for (int merge = 0; merge < servers.length; merge++)
				{
					String serverName = (String) serversVect.get(merge);
					Vector sgVect = (Vector) serverGroupMap.get(serverName);
					if (sgVect == null)
					{
						sgVect = new Vector();
					}
					if (!sgVect.contains(sgroup[i]))
						sgVect.add(sgroup[i]);
					serverGroupMap.put(serverName, sgVect);
				}
			}
		}
	}

	public EgServerGroupBean(String install)
	{
	}

	/**
	 * Default constructor. Opens the infogroup ini file of the manager and
	 * loads the caches.
	 */
	public EgServerGroupBean()
	{
		// subject1 is static, so its object is the one lock shared by all instances around every
		// use of infogroupFilePtr. Assigning another string to subject1 would change the lock.
		synchronized (this.subject1)
		{
			infogroupFileName = new String(EgInstallInfo.getInstallDir() + "/manager/config/eg_infogroup.ini");
			infogroupFilePtr = new IniFile(infogroupFileName, true);
			infogroupFile = new File(EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_infogroup.ini");
			this.lastModifiedTime = infogroupFilePtr.getLastModified(infogroupFileName);
			this.lastSize = infogroupFilePtr.getLastSize(infogroupFileName);
			this.policyValueCache = new Hashtable();
			this.policyTestCache = new Hashtable();
			this.serverGroupCache = new Hashtable();
			// init() reopens the file, records its stamps and builds the caches.
			init();
		}
	}

	/**
	 * This method checks a particular ini file for updates
	 */
	public boolean checkForUpdate()
	{
		long lmt = infogroupFilePtr.getLastModified(infogroupFileName);
		long ls = infogroupFilePtr.getLastSize(infogroupFileName);
		// Cheap unlocked check first. The stamps are read again under the lock so that when
		// several threads see a change, only the first reloads.
		if (lmt != lastModifiedTime || lastSize != ls)
		{
			synchronized (subject1)
			{
				newTime = infogroupFilePtr.getLastModified(infogroupFileName);
				length = infogroupFilePtr.getLastSize(infogroupFileName);
				if (newTime != lastModifiedTime || lastSize != length)
				{
					lastModifiedTime = newTime;
					lastSize = length;
					// A new IniFile replaces the old one, which is why reads elsewhere take the
					// same lock. The caches are then cleared and rebuilt from the new file.
					infogroupFilePtr = new IniFile(infogroupFileName, true);

					policyValueCache.clear();
					policyTestCache.clear();
					serverGroupCache.clear();
					loadCache();
					// True only when this call reloaded the file.
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reloads the ini file and rebuilds the caches.
	 */
	public void init()
	{
		// Records the current stamps, so a following checkForUpdate() reports no change until the
		// file changes again.
		synchronized (subject1)
		{
			if (infogroupFile == null)
				infogroupFile = new File(infogroupFileName);
			newTime = infogroupFilePtr.getLastModified(infogroupFileName);
			length = infogroupFilePtr.getLastSize(infogroupFileName);
			lastModifiedTime = newTime;
			lastSize = length;
			infogroupFilePtr = new IniFile(infogroupFileName, true);
			policyValueCache.clear();
			policyTestCache.clear();
			serverGroupCache.clear();
			loadCache();

		}
	}

	/**
	 * A method to get a value from the ini file, given the subject and
	 * variable.
	 */
	public String getValue(String subject, String variable)
	{
		// Reload first if the file changed, so the value comes from the file's current contents.
		checkForUpdate();
		String temp = null;
		synchronized (subject1)
		{
			temp = infogroupFilePtr.getValue(subject, variable);
		}
		return temp;
	}

	/**
	 * A method to get all values of the given subject from the ini file.
	 */
	public Vector getAllValues(String subject)
	{
		checkForUpdate();
		Vector temp = null;
		synchronized (subject1)
		{
			temp = infogroupFilePtr.getAllValues(subject);
		}
		return temp;
	}

	/**
	 * This method is used while getting all the values from eg_infoGroup.ini
	 * file for the given components (here sections are the components name)
	 */
	public ArrayList getAllValues(String[] sections)
	{
		checkForUpdate();
		ArrayList res = new ArrayList();
		Vector temp = null;
		synchronized (subject1)
		{
			// A missing section yields an empty Vector, so res.get(i) always belongs to
			// sections[i].
			for (int i = 0; i < sections.length; i++)
			{
				temp = infogroupFilePtr.getAllValues(sections[i]);
				if (temp == null)
					temp = new Vector();
				res.add(temp);
			}
		}
		return res;
	}

	/**
	 * This method is used while getting all the values from eg_
	 * infoGroup.ini file for the given components (here sections are the
	 * components name) passed as ArrayList rather than String[].
	 */
	public ArrayList getAllValues(ArrayList sections)
	{
		checkForUpdate();
		ArrayList res = new ArrayList();
		Vector temp = null;
		synchronized (subject1)
		{
			for (int i = 0; i < sections.size(); i++)
			{
				temp = infogroupFilePtr.getAllValues((String) sections.get(i));
				if (temp == null)
					temp = new Vector();
				res.add(temp);
			}
		}
		return res;
	}

	/**
	 * This method is used while getting all the values from eg_
	 * infoGroup.ini file for the given components (here sections are the
	 * components name) passed as Vector rather than String[].
	 */
	public ArrayList getAllValues(Vector sections)
	{
		checkForUpdate();
		ArrayList res = new ArrayList();
		Vector temp = null;
		synchronized (subject1)
		{
			for (int i = 0; i < sections.size(); i++)
			{
				temp = infogroupFilePtr.getAllValues((String) sections.get(i));
				if (temp == null)
					temp = new Vector();
				res.add(temp);
			}
		}
		return res;
	}

	/**
	 * Reads the given IniFile without the lock and without an update check. The caller owns
	 * filePtr.
	 */
	public ArrayList getAllValues(Vector sections, IniFile filePtr)
	{
		ArrayList res = new ArrayList();
		Vector temp = null;

		for (int i = 0; i < sections.size(); i++)
		{
			temp = filePtr.getAllValues((String) sections.get(i));
			if (temp == null)
				temp = new Vector();
			res.add(temp);
		}
		return res;
	}

	/**
	 * A method to set the given value for the given subject and variable.
	 */
	public boolean setValue(String subject, String variable, String value)
	{
		checkForUpdate();
		boolean temp = false;
		synchronized (subject1)
		{
			// The change is only persisted by saveFile().
			temp = infogroupFilePtr.setValue(subject, variable, value);
		}
		return temp;
	}

	/**
	 * This method returns the list of all subjects in a particular ini file.
	 */
	public String[] getServerGroups()
	{
		checkForUpdate();
		String[] temp = null;
		synchronized (subject1)
		{
			temp = infogroupFilePtr.getSubjects();
		}
		return temp;
	}

	/**
	 * This method returns the list of all Server Groups, excluding the sections
	 * THRESH_POLICY_MAPPING and THRESHOLDPOLICIES (which will be subjects).
	 */
	public ArrayList getServerGroups(boolean onlyServerGroups)
	{
		String[] sgs = getServerGroups();
		if (sgs != null)
		{
			ArrayList subjects = new ArrayList();
			for (int i = 0, len = sgs.length; i < len; i++)
				if (!sgs[i].equals(this.subject1) && !sgs[i].equals(this.subject2))
					subjects.add(sgs[i]);
			return subjects;
		}
		return null;
	}

	/**
	 * A method to delete a variable from a section in the ini file.
	 */
	public synchronized void deleteValue(String subject, String portVariable)
	{
		checkForUpdate();
		synchronized (subject1)
		{
			infogroupFilePtr.deleteValue(subject, portVariable);
		}
	}

	/**
	 * This method returns ArrayList of variables of all the subjects.
	 */
	public ArrayList getAllVariables(String[] subjects)
	{
		if (subjects == null || subjects.length == 0)
		{
			return new ArrayList();
		}
		checkForUpdate();
		ArrayList variables = new ArrayList();
		synchronized (subject1)
		{
			for (int i = 0, len = subjects.length; i < len; i++)
				variables.add(infogroupFilePtr.getVariables(subjects[i]));
			return variables;
		}
	}

	/**
	 * This method returns ArrayList of variables of all the subjects.
	 */
	public ArrayList getAllVariables(ArrayList subjects)
	{
		if (subjects == null || subjects.size() == 0)
		{
			return new ArrayList();
		}
		checkForUpdate();
		ArrayList variables = new ArrayList();
		synchronized (subject1)
		{
			for (int i = 0, len = subjects.size(); i < len; i++)
				variables.add(infogroupFilePtr.getVariables((String) subjects.get(i)));
			return variables;
		}
	}

	/**
	 * This method returns ArrayList of variables of all the subjects.
	 */
	public ArrayList getAllVariables(Vector subjects)
	{
		if (subjects == null || subjects.size() == 0)
		{
			return new ArrayList();
		}
		checkForUpdate();
		ArrayList variables = new ArrayList();
		synchronized (subject1)
		{
			for (int i = 0, len = subjects.size(); i < len; i++)
				variables.add(infogroupFilePtr.getVariables((String) subjects.get(i)));
			return variables;
		}
	}

	/**
	 * To Get all Variables Using alternate File.
	 */
	public ArrayList getAllVariables(Vector subjects, IniFile filePtr)
	{
		if (subjects == null || subjects.size() == 0)
		{
			return new ArrayList();
		}
		ArrayList variables = new ArrayList();
		for (int i = 0, len = subjects.size(); i < len; i++)
			variables.add(filePtr.getVariables((String) subjects.get(i)));
		return variables;
	}

	/**
	 * This method returns all the variable names of the given subject.
	 */
	public String[] getVariables(String subjectName, boolean refreshIt)
	{
		if (refreshIt)
			checkForUpdate();
		String[] temp = null;
		synchronized (subject1)
		{
			temp = infogroupFilePtr.getVariables(subjectName);
		}
		return temp;
	}

	public String[] getVariables(String subjectName)
	{
		return getVariables(subjectName, true);
	}

	/**
	 * helper method to call saveFile() on infogroupFilePtr
	 */
	public void saveFile()
	{
		synchronized (subject1)
		{
			infogroupFilePtr.saveFile();
		}
		// Saving changes the file's stamps. init() takes them over and rebuilds the caches now,
		// instead of leaving it to a later checkForUpdate().
		init();
	}
	
	public void setValueForGroupSection(String serverGroup,String servers,String customSection)
	{
		String selectedSU="";
		StringTokenizer st=new StringTokenizer(servers,",");
		while(st.hasMoreTokens())
		{
			String server=st.nextToken();
			// One entry per server: key "group#server", value the server. "a,b" under group G
			// gives G#a=a and G#b=b.
			String key=serverGroup+"#"+server;
			setValue(customSection,key,server);
		}
	}
	
	// This method will delete the section passed to it .
	public synchronized void deleteGroupSection(String customSectionName)
	{
		synchronized (subject1)
		{							
				// Removes the whole section without an update check.
				infogroupFilePtr.deleteSubject(customSectionName);
		}
		
	}
	
	/**
	 * Returns the components of the given server group, or null if the group
	 * has none.
	 * @param sgname
	 */
	public Vector getComponentNames(String sgname)
	{
		// Returns null, not an empty Vector, when the group has no entries.
		Vector servers = null;
		String[] vars = getVariables(sgname);
		if (vars != null && vars.length > 0)
		{
				servers = getAllValues(sgname);
		}
		return servers;
	}
	/**
	 * Returns the variable names (component with type) of the group, or an empty Vector when it
	 * has none.
	 */
	public Vector getComponentNamesWithType(String sgname)
	{
		Vector servers = new Vector() ;
		String[] vars = getVariables(sgname);
		if (vars != null && vars.length > 0)
		{
			for (int i =0;i<vars.length;i++)
			{
			   servers.add(vars[i]);
			}
		}
		return servers;
	}
	/**
	 * The type is the part of the group's first variable before '#'. A group with no variables
	 * gives "".
	 */
	public String getServerType(String serverGroup)
	{
		String[] vars = getVariables(serverGroup);
		String serverType="";
		if (vars != null && vars.length > 0)
		{
			for (int i =0;i<1;i++)
			{
			   StringTokenizer stz = new StringTokenizer(vars[i],"#") ;
				serverType = stz.nextToken() ;
			}
		}
		return serverType;
	}

	/**
	 * This method returns TreeSet of all the components of every subject in
	 * the eg_infoGroup.ini file.
	 */
	public TreeSet getAllComponents()
	{
		// Includes the values of THRESH_POLICY_MAPPING and THRESHOLDPOLICIES too, because
		// getServerGroups() without an argument does not filter them.
		String[] sgroups = getServerGroups();
		TreeSet allComps = new TreeSet();
		if (sgroups != null && sgroups.length > 0)
		{
			ArrayList snames = getAllVariables(sgroups);
			ArrayList values = getAllValues(sgroups);
			String[] vars = null;
			Vector group_comps = null;
			for (int i = 0; i < sgroups.length; i++)
			{
				vars = (String[]) snames.get(i);
				group_comps = (Vector) values.get(i);
				if (vars != null && vars.length > 0)
				{
					for (int j = 0; j < vars.length; j++)
						allComps.add((String) group_comps.get(j));
				}
			}
			return allComps;
		}
		else
			return allComps;
	}
	
	/**
	 * This method returns TreeSet of all the components ( Now all " with type" )currently being
	 * monitored (excluding the THRESHOLDPOLICIES section of eg_infoGroup.ini file)
	 */
	public TreeSet getAllComponentsWithType()
	{
		String[] sgroups = getServerGroups();
		TreeSet allComps = new TreeSet();
		ArrayList list = new ArrayList(Arrays.asList(sgroups));
		// Only THRESHOLDPOLICIES is removed. Variable names of THRESH_POLICY_MAPPING are still
		// collected.
		if(list.contains("THRESHOLDPOLICIES"))
		{
		   list.remove("THRESHOLDPOLICIES");
		}
		if (list != null && list.size() > 0)
		{
			ArrayList snames = getAllVariables(list);
			String[] vars = null;
			for (int i = 0; i < list.size(); i++)
			{
				vars = (String[]) snames.get(i);
				if (vars != null && vars.length > 0)
				{
					for (int j = 0; j < vars.length; j++)
						allComps.add(vars[j]);
				}
			}
			return allComps;
		}
		else
			return allComps;
	}

	/**
	 * This method returns TreeSet of all the components of given server Type,
	 * which is currently being monitored.
	 */
	public TreeSet getManagedCompOfSType(String serverType)
	{
		String[] sgroups = getServerGroups();
		TreeSet similarComps = new TreeSet();
		if (sgroups != null && sgroups.length > 0)
		{
			int size = sgroups.length;
			ArrayList snames = getAllVariables(sgroups);
			ArrayList values = getAllValues(sgroups);
			String[] vars = null;
			Vector group_comps = null;
			for (int i = 0; i < size; i++)
			{
				vars = (String[]) snames.get(i);
				group_comps = (Vector) values.get(i);
				if (vars != null && vars.length > 0)
				{
					for (int j = 0; j < vars.length; j++)
					{
						// Plain prefix match on the variable name, so type "Web" also matches
						// variables beginning with "WebLogic".
						if (vars[j].startsWith(serverType))
							similarComps.add((String) group_comps.get(j));
					}
				}
			}
			return similarComps;
		}
		else
			return similarComps;
	}
	
	/** This method returns TreeSet of all the components of given server Type  ( Now all " with type" ),
	 * which is currently being monitored.
	 */
	public TreeSet getManagedCompWithTypeOfSType(String serverType)
	{
		String[] sgroups = getServerGroups();
		ArrayList list = new ArrayList(Arrays.asList(sgroups));
		if(list.contains("THRESHOLDPOLICIES"))
		{
		   list.remove("THRESHOLDPOLICIES");
		}
		TreeSet similarComps = new TreeSet();
		if (list != null && list.size() > 0)
		{
			int size = list.size();
			ArrayList snames = getAllVariables(list);
			String[] vars = null;
			for (int i = 0; i < size; i++)
			{
				vars = (String[]) snames.get(i);
				if (vars != null && vars.length > 0)
				{
					for (int j = 0; j < vars.length; j++)
					{
						if (vars[j].startsWith(serverType))
							similarComps.add(vars[j]);
					}
				}
			}
			return similarComps;
		}
		else
			return similarComps;
	}

	/**
	 * This method sets a threshold policy entry in the eg_infoGroup.ini file.
	 */
	public synchronized void setThresholdPolicy(String subject, String variable, String thresholdName, String value)
	{
		// Writes into the section named by value: the variable is "subject:variable" and the value
		// is thresholdName.
		String key = subject + ":" + variable;
		setValue(value, key, thresholdName);
	}

	/**
	 * This method will gat all a unique set of policy name from eg_infoGroup.ini
	 * file.
	 */
	public Vector getAllPolicyName(String policyName)
	{
		String[] vars = getVariables(policyName);
		Vector vector = new Vector();
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				// Each variable must have at least two ':' parts, otherwise nextToken() throws.
				// The second part is the policy name.
				StringTokenizer stz = new StringTokenizer(vars[i], ":");
				stz.nextToken();
				vector.add(stz.nextToken());
			}
			return vector;
		}
		else
		{
			return vector;
		}
	}

	/**
	 * This method will delete particular for a policy in eg_infoGroup.ini file.
	 */
	public synchronized void deletePolicyName(String subject, String policyName)
	{
		String[] vars = getVariables(subject);
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				StringTokenizer stz = new StringTokenizer(vars[i], ":");
				stz.nextToken();
				String policy = stz.nextToken();
				// Deletes only the first variable whose policy part matches.
				if (policy.equals(policyName))
				{
					deleteValue(subject, vars[i]);
					break;
				}
			}
		}
	}

	/**
	 * This method will get the policy name from eg_infoGroup.ini file.
	 */
	public String getPolicyNameToDelete(String subject, String policyName)
	{
		String pol = "";
		String[] vars = getVariables(subject);
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				StringTokenizer stz = new StringTokenizer(vars[i], ":");
				stz.nextToken();
				String policy = stz.nextToken();
				if (policy.equals(policyName))
				{
					pol = vars[i];
					break;
				}
			}
			return pol;
		}
		else
		{
			return pol;
		}
	}

	/**
	 * This method will get the test name which is using that policy
	 */
	public String getTestNameForPolicy(String policyName)
	{
		String[] vars = getVariables(subject2);
		String test = "";
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				StringTokenizer stz = new StringTokenizer(vars[i], ":");
				String tname = stz.nextToken();
				String policy = stz.nextToken();
				if (policy.equals(policyName))
				{
					test = tname;
					break;
				}
			}
			return test;
		}
		else
		{
			return test;
		}
	}

	/**
	 * This method will get the policy name from eg_infoGroup.ini file.
	 */
	public String getPolicyValue(String policyName)
	{
		// Unknown policies are cached as "" too. Every reload clears this cache.
		String temp = (String) this.policyValueCache.get(policyName);
		if (temp != null)
			return temp;
		temp = "";
		String[] vars = getVariables(subject2);
		Vector value = getAllValues(subject2);
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				StringTokenizer stz = new StringTokenizer(vars[i], ":");
				stz.nextToken();
				String policy = stz.nextToken();
				if (policy.equals(policyName))
				{
					temp = (String) value.get(i);
					break;
				}
			}
		}
		policyValueCache.put(policyName, temp);
		return temp;
	}

	/**
	 * This method will set the particular policy to group or particular
	 * component in the eg_infoGroup.ini file.
	 */
	public synchronized void setPolicyToServerGroup(String sectionName, String tstName, String polName, String servGroup)
	{
		String temp = "";
		StringTokenizer stz = new StringTokenizer(servGroup, ",");
		while (stz.hasMoreTokens())
		{
			temp = stz.nextToken();
			// One mapping entry per comma-separated group: "group#test" -> polName.
			setValue(sectionName, temp + "#" + tstName, polName);
		}
	}

	/**
	 * This method will set the particular policy to group or particular
	 * component in the eg_infoGroup.ini file.
	 */
	public synchronized void setPolicyToServerGroup1(String sectionName, String tstName, String polName, String servGroup,
			String specificServers)
	{
		String temp = "";
		String temp1 = "";
		StringTokenizer stz1 = null;
		StringTokenizer stz = new StringTokenizer(servGroup, ",");
		while (stz.hasMoreTokens())
		{
			temp = stz.nextToken();
			stz1 = new StringTokenizer(specificServers, ",");
			while (stz1.hasMoreTokens())
			{
				temp1 = stz1.nextToken();
				// Writes the full cross product. Groups "G1,G2" with servers "s1,s2,s3" give six
				// "group#test#server" entries.
				setValue(sectionName, temp + "#" + tstName + "#" + temp1, polName);
			}
		}
	}

	/**
	 * This method will delete the particula policy from eg_infoGroup.ini file.
	 */
	public synchronized void deletePolicy(String subject, String polName)
	{
		// vars and value are taken before the loop, so entries are deleted by these old indices
		// while deleteValue changes the file.
		String[] vars = getVariables(subject);
		Vector value = null;
		value = getAllValues(subject);
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				String temp = (String) value.get(i);
				if (temp.equals(polName))
					deleteValue(subject, vars[i]);
			}
		}
	}

	/**
	 * This method will delete the particular servergroup from thresh_policy
	 * mapping section in the eg_infoGroup.ini file.
	 */
	public synchronized void deleteServerGroup(String subject, String serverGroup)
	{
		String[] vars = getVariables(subject);
		String temp = "";
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				// Deletes every entry whose part before the first '#' equals serverGroup.
				StringTokenizer stz = new StringTokenizer(vars[i], "#");
				temp = stz.nextToken();
				if (temp.equals(serverGroup))
					deleteValue(subject, vars[i]);
			}
		}
	}

	public synchronized void deleteMappingEntryForPolicy(String subject, String polName, String type)
	{
		Vector vars = getVariablesForPolicyName(subject, polName);
		if (vars != null && vars.size() > 0)
		{
			int size = vars.size();
			boolean pass = false;
			for (int i = 0; i < size; i++)
			{
				String mapping = (String) vars.get(i);
				StringTokenizer stz = new StringTokenizer(mapping, "#");
				// "All" selects keys with two '#' parts (group#test). "Specific" selects keys with
				// three (group#test#server). Any other type deletes nothing.
				if (type.equalsIgnoreCase("All"))
				{
					pass = stz.countTokens() == 2;
				}
				if (type.equalsIgnoreCase("Specific"))
				{
					pass = stz.countTokens() == 3;
				}
				if (pass)
					deleteValue(subject, mapping);
			}
		}
	}

	/**
	 * When several entries qualify, the last one is returned.
	 */
	public String getMappingEntryForPolicyToDelete(String subject, String polName, String type)
	{
		String res = "";
		Vector vars = getVariablesForPolicyName(subject, polName);
		if (vars != null && vars.size() > 0)
		{
			int size = vars.size();
			boolean pass = false;
			String mapping = "";
			for (int i = 0; i < size; i++)
			{
				mapping = (String) vars.get(i);
				StringTokenizer stz = new StringTokenizer(mapping, "#");
				if (type.equalsIgnoreCase("All"))
				{
					pass = stz.countTokens() == 2;
				}
				if (type.equalsIgnoreCase("Specific"))
				{
					pass = stz.countTokens() == 3;
				}
				if (pass)
					res = mapping;
			}
		}
		return res;
	}

	public ArrayList getMappingAllEntryForPolicyToDelete(String subject, String polName, String type)
	{
		ArrayList mappingForPolicy = new ArrayList();
		Vector vars = getVariablesForPolicyName(subject, polName);
		if (vars != null && vars.size() > 0)
		{
			int size = vars.size();
			boolean pass = false;
			String mapping = "";
			for (int i = 0; i < size; i++)
			{
				mapping = (String) vars.get(i);
				StringTokenizer stz = new StringTokenizer(mapping, "#");
				if (type.equalsIgnoreCase("All"))
				{
					pass = stz.countTokens() == 2;
				}
				if (type.equalsIgnoreCase("Specific"))
				{
					pass = stz.countTokens() == 3;
				}
				if (pass)
					mappingForPolicy.add(mapping);
			}
		}
		if (mappingForPolicy != null)
			return mappingForPolicy;
		else
			return null;
	}

	/**
	 * This method will return a set of variables for the particular policy
	 * from eg_infoGroup.ini file.
	 */
	public Vector getVariablesForPolicyName(String subject, String policyName)
	{
		Vector variables = new Vector();
		String[] infogroup = getVariables(subject);
		Vector values = getAllValues(subject);
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				String temp = (String) values.get(i);
				if (temp.equals(policyName))
					variables.add(infogroup[i]);
			}
			return variables;
		}
		else
		{
			return variables;
		}
	}

	/**
	 * This method will get a set of unique polices from eg_infoGroup.ini
	 * file
	 */
	public Vector getAllPolicy(String subject)
	{
		String[] infogroup = getVariables(subject);
		Vector value = getAllValues(subject);
		Vector policy = new Vector();
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				String temp = (String) value.get(i);
				if (!policy.contains(temp))
					policy.add(temp);
			}
		}
		else
		{
			return policy;
		}
		return policy;
	}

	/**
	 * This method will get a set of unique servergroups which is having the
	 * particular policy applied to them.
	 */
	public Vector getServerGroupForPolicy(String polName)
	{
		Vector policy = new Vector();
		String[] infogroup = getVariables(this.subject1);
		Vector key = getAllValues(this.subject1);
		String temp = "";
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (polName.equals((String) key.get(i)))
				{
					// Every mapping key must contain '#'; a key without one makes substring throw.
					temp = infogroup[i].substring(0, infogroup[i].indexOf("#"));
					if (!policy.contains(temp))
						policy.add(temp);
				}
			}
		}
		else
			return policy;
		return policy;
	}

	/**
	 * This method will get the a unique set of servergroups which are being
	 * monitored or all the servergroups for which the policy is set.
	 */
	public TreeSet getManagedServerGroups(String subject)
	{
		String[] infogroup = getVariables(subject);
		TreeSet managedsg = new TreeSet();
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
				managedsg.add(infogroup[i].substring(0, infogroup[i].indexOf("#")));
		}
		else
			return managedsg;
		return managedsg;
	}

	/**
	 * This method returns the specific components (third part of the mapping
	 * key) for which the given policy is set.
	 */
	public TreeSet getManagedInfosForPolicy(String policy)
	{
		TreeSet infolist = new TreeSet();
		String[] infogroup = getVariables(this.subject1);
		Vector key = getAllValues(this.subject1);
		StringTokenizer stz = null;
		int count = 0;
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (((String) key.get(i)).equals(policy))
				{
					stz = new StringTokenizer(infogroup[i], "#");
					count = stz.countTokens();
					// Only keys with a third '#' part contribute, and that part is what gets
					// collected.
					if (count > 2)
					{
						stz.nextToken();
						stz.nextToken();
						infolist.add(stz.nextToken());
					}
				}
			}
		}
		else
		{
			return infolist;
		}
		return infolist;
	}

	/**
	 * Returns null for empty servers or policy. Otherwise a key counts only if its first part is
	 * in servers.
	 */
	public TreeSet getManagedInfosForPolicy(String policy, ArrayList servers)
	{
		if (servers == null || servers.size() == 0 || policy == null || policy.equals(""))
			return null;
		TreeSet infolist = new TreeSet();
		String[] infogroup = getVariables(this.subject1);
		Vector key = getAllValues(this.subject1);
		StringTokenizer stz = null;
		int count = 0;
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (((String) key.get(i)).equals(policy))
				{
					stz = new StringTokenizer(infogroup[i], "#");
					count = stz.countTokens();
					if (count > 2)
					{
						if (servers.indexOf(stz.nextToken()) > -1)
						{
							stz.nextToken();
							infolist.add(stz.nextToken());
						}
					}
				}
			}
		}
		else
		{
			return infolist;
		}
		return infolist;
	}

	/** Returns the policy for a given test & group */
	public String getPolicyForTest(String serverGroup, String testName)
	{
		String key = serverGroup + '#' + testName, policy = "";
		String tempPolicy = (String) thresh_policy_mapping.get(key);
		if (tempPolicy == null || tempPolicy.length() == 0)
		{
			// Runs only when the exact key is absent or empty. It looks for the same exact key, so
			// the result is always the direct lookup or "".
			Iterator mapKeys = thresh_policy_mapping.keySet().iterator();
			while (mapKeys.hasNext())
			{
				String thresholdMap = (String) mapKeys.next();
				if (thresholdMap.equals(key))
				{
					return (String) thresh_policy_mapping.get(thresholdMap);
				}
			}
		}
		else
			policy = tempPolicy;

		return policy;
	}

	/**
	 * Returns the policy for a given test & group and subgroup with port.
	 * 
	 * @param serverGroup
	 * @param testName
	 * @param subGroup
	 * @return the policy name, or an empty string if none is mapped
	 */
	public String getPolicyForTest(String serverGroup, String testName, String subGroup)
	{
		// Exact lookup only. Without a subgroup the key is group#test, and no fallback from
		// group#test#subgroup is tried.
		String policy = "", temp = "";
		String key = "";
		if (subGroup != null && subGroup.length() > 0)
			key = serverGroup + '#' + testName + '#' + subGroup;
		else
			key = serverGroup + '#' + testName;

		temp = (String) thresh_policy_mapping.get(key);
		if (temp != null)
			policy = temp;
		return policy;
	}

	public Vector getAllPolicies()
	{
		String[] infogroup = getVariables(this.subject2);
		Vector policies = new Vector();
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				StringTokenizer stz = new StringTokenizer(infogroup[i], ":");
				stz.nextToken();
				policies.add(stz.nextToken());
			}
		}
		else
			return policies;
		return policies;
	}

	public Vector getAllServerGroups()
	{
		Vector servers = new Vector();
		String[] infogroup = getServerGroups();
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (!infogroup[i].equals(this.subject2) && !infogroup[i].equals(this.subject1))
				{
					servers.add(infogroup[i]);
				}
			}
		}
		else
			return servers;
		return servers;
	}

	public Vector getAllServerGroups(IniFile infoGroup)
	{
		Vector servers = new Vector();
		String[] infogroup = infoGroup.getSubjects();
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (!infogroup[i].equals(this.subject2) && !infogroup[i].equals(this.subject1))
				{
					servers.add(infogroup[i]);
				}
			}
		}
		else
			return servers;
		return servers;
	}

	public Vector getAllManagedComponents()
	{
		Vector serverGroups = getAllServerGroups();
		Vector uniqueComp = new Vector();
		if (serverGroups != null && serverGroups.size() > 0)
		{
			ArrayList snames = getAllVariables(serverGroups);
			ArrayList values = getAllValues(serverGroups);
			String sg = "";
			String[] vars = null;
			Vector group_comps = null;
			for (int i = 0; i < serverGroups.size(); i++)
			{
				sg = (String) serverGroups.get(i);
				vars = (String[]) snames.get(i);
				group_comps = (Vector) values.get(i);
				if (vars != null && vars.length > 0)
				{
					for (int j = 0; j < vars.length; j++)
						uniqueComp.add((String) group_comps.get(j));
				}
			}
			return uniqueComp;
		}
		else
			return uniqueComp;
	}

	public Vector getServerGroup(String nodeName)
	{
		return getServerGroup(nodeName, true);
	}

	/*
	 * This method is to get the Server Group to which a server is
	 * mapped. Function call will have a node name, Eg: ORAAPPS1_PROD_7001_RWS ->
	 * output - ORAAPPS1
	 */
	public Vector getServerGroup(String nodeName, boolean useCache)
	{
		Vector serverGroup = null;

		if (useCache)
			serverGroup = (Vector) this.serverGroupCache.get(nodeName);

		if (serverGroup != null)
			return serverGroup;

		String check = "";
		boolean compName = false;
		// A ':' after the first character marks a full component such as "web1:80", which is
		// looked up directly.
		if (nodeName.indexOf(':') > 0)
		{
			check = nodeName;
			compName = true;
		}
		else
			check = nodeName + ':';

		
		if (compName)
		{
			serverGroup = (Vector) serverGroupMap.get(nodeName);
			if (serverGroup == null)
				serverGroup = new Vector();
			// Empty results are not cached, so they are recomputed on every call.
			if(useCache)
			{
				if(serverGroup.size() > 0)
					this.serverGroupCache.put(nodeName,serverGroup);
			}
			return serverGroup;
		}
		else
		{
			// Node name without port: collect the groups of every component on that node
			Vector sgVector = new Vector();
			Enumeration serverGroups = this.serverGroupMap.keys();
			while (serverGroups.hasMoreElements())
			{
				String sg = (String) serverGroups.nextElement();
				// A bare node "web1" becomes the prefix "web1:" and collects the groups of
				// "web1:80", "web1:443" and so on, each group once.
				if (sg.startsWith(check))
				{
					Vector value = (Vector) serverGroupMap.get(sg);
					if (value != null && value.size() > 0)
					{
						for (int i = 0, size = value.size(); i < size; i++)
						{
							String entity = (String) value.get(i);
							if (!sgVector.contains(entity))
								sgVector.add(entity);

						}
					}
				}
			}
			if(useCache)
			{
				if(sgVector.size() > 0)
					this.serverGroupCache.put(nodeName,sgVector);
			}
			return sgVector;
		}

	}

	public Vector getServerGroup(String nodeName, String testName, boolean hasSubGroup)
	{
		return getServerGroup(nodeName, testName, hasSubGroup, true);
	}

	public Vector getServerGroup(String nodeName, String testName, boolean hasSubGroup, boolean useCache)
	{
		return getServerGroup(nodeName, testName, hasSubGroup, "", useCache);
	}
	public Vector getServerGroup(String nodeName, String testName, boolean hasSubGroup, String subGroup)
	{
		return getServerGroup(nodeName, testName, hasSubGroup, subGroup, true);
	}

	/*
	 * This method is to get the Server Group to which a server is
	 * mapped, should match with the combination of Test Name.
	 */
	public Vector getServerGroup(String nodeName, String testName, boolean hasSubGroup, String subGroup, boolean useCache)
	{
		// Uses the node's groups, kept only where a mapping exists for group#test#subGroup, or
		// group#test when subGroup is empty.
		if (hasSubGroup)
		{
			Vector sG = getServerGroup(nodeName);
			if (sG == null || sG.size() == 0)
				return sG;
			Vector retVec = new Vector();
			int sGSize = sG.size();
			String serverGroup = "";
			for (int i = 0; i < sGSize; i++)
			{
				serverGroup = (String) sG.get(i);
				String policy = getPolicyForTest(serverGroup, testName, subGroup);
				if (policy != null && policy.length() > 0)
				{
					if (!retVec.contains(serverGroup))
						retVec.add(serverGroup);
				}
			}
			return retVec;
		}
		else
		{
			String key = nodeName + '#' + testName;
			String startsWithHost = "";
			Vector retVec = null;
			if (useCache)
			{
				retVec = (Vector) this.serverGroupCache.get(key);
			}
			if (retVec != null)
			{
				// An empty cached Vector is reported as null.
				if (retVec.size() == 0)
					return null;
				else
					return retVec;
			}

			String[] serversInGroup;

			String check = "";

			int index = nodeName.indexOf(':');

			if (index > -1)
			{
				// "web1:80" and "web1" both give "web1:", so every port of the host matches.
				check = nodeName.substring(0, (index + 1));
			}
			else
				check = nodeName + ':';

			ArrayList sGList = getServerGroups(true);

			String sG = "";
			int val = 0;
			int size = sGList.size();

			String server = "";
			String[] thresh_inst = getVariables(this.subject1);
			startsWithHost = "#" + check;
		
			retVec = new Vector();

			ArrayList all_server_vars = getAllVariables(sGList);
			for (int ii = 0; ii < size; ii++)
			{
				serversInGroup = (String[]) all_server_vars.get(ii);
				val = serversInGroup.length;
				sG = (String) sGList.get(ii);

				/**
				 * For the above key identify the server from the server group.
				 */
				String compServer = sG + '#' + testName;
				
				for (int kk = 0; kk < val; kk++)
				{
					server = serversInGroup[kk];

					/*
					 * Identify the matched component for the Host & testname.
					 */
					if (startsWithHost
							.equals(server.substring(server.indexOf("#"), server.indexOf(":") + 1)))
					{
						if(thresh_inst != null)
						   for (int i = 0; i < thresh_inst.length; i++)
						   {
							   // A group matches when it has a mapping for the test, either
							   // group#test or any group#test#subgroup.
							   if (thresh_inst[i].equals(compServer) || thresh_inst[i].startsWith(compServer + "#"))
							   {
									if(!retVec.contains(sG))
									   retVec.add(sG);
							   }
						   }
					}
				}

			}

			if (useCache && retVec.size() > 0)
			{
				/**
				 * Key concatenates node#testname
				 */
				this.serverGroupCache.put(key, retVec);
			}

			return retVec;
		}
	}

	/*
	 * This method is to get the Server Group to which a server is
	 * mapped, should match with the combination of Test Name and subGroup.
	 */
	public Vector getServerGroup(String nodeName, String testName, String subGroup, boolean useCache)
	{
		return getServerGroup(nodeName, testName, subGroup, useCache, true);
	}

	/*
	 * This method is to get the Server Group to which a server is
	 * mapped, should match with the combination of Test Name and subGroup.
	 */
	public Vector getServerGroup(String nodeName, String testName, String subGroup, boolean useCache, boolean componentWise)
	{
		if (useCache)
		{
			Vector sG = getServerGroup(nodeName);
			if (sG == null || sG.size() == 0)
				return sG;
			Vector retVec = new Vector();
			int sGSize = sG.size();
			String serverGroup = "";
			for (int i = 0; i < sGSize; i++)
			{
				serverGroup = (String) sG.get(i);
				String policy = getPolicyForTest(serverGroup, testName, subGroup);
				if (policy != null && policy.length() > 0)
				{
					if (!retVec.contains(serverGroup))
						retVec.add(serverGroup);
				}
			}
			return retVec;
		}
		else
		{
			String key = nodeName + '#' + testName + '#' + subGroup;
			String startsWithHost = "";
			Vector retVec = null;
			if (componentWise)
			{
				retVec = (Vector) this.serverGroupCache.get(key);
			}
			if (retVec != null)
			{
				if (retVec.size() == 0)
					return null;
				else
					return retVec;
			}
		
			String[] serversInGroup;

			int index = nodeName.indexOf(':');

			if (index > -1)
			{
				// A name with a port gives "#web1:". A name without one gives "#web1", which also
				// matches "#web10:80" because indexOf searches anywhere in the variable.
				startsWithHost = nodeName.substring(0, (index + 1));
			}
			else
				startsWithHost = nodeName;

			ArrayList sGList = getServerGroups(true);

			String sG = "";
			int val = 0;
			int size = sGList.size();

			String[] thresh_inst = getVariables(this.subject1);

			startsWithHost = '#' + startsWithHost;
			retVec = new Vector();

			for (int ii = 0; ii < size; ii++)
			{
				serversInGroup = getVariables((String) sGList.get(ii));
				val = serversInGroup.length;
				sG = (String) sGList.get(ii);

				for (int kk = 0; kk < val; kk++)
				{
					String key2 = (String) sGList.get(ii) + '#' + testName + '#' + subGroup;

					if (serversInGroup[kk].indexOf(startsWithHost) >= 0)
					{
						if (thresh_inst != null)
					   		for (int i = 0; i < thresh_inst.length; i++)
					   		{
						   		// Only the exact group#test#subGroup key counts here. group#test
						   		// alone does not match.
						   		if ((thresh_inst[i].equals(key2)))
						   		{
							   		if (!retVec.contains(sG))
								   		retVec.add(sG);
									
									break;
						   		}
					   		}
					}

				}
			}

			if (componentWise && retVec.size() > 0)
			{
				/**
				 * Key concatenates node#testname#subgroup
				 */
				this.serverGroupCache.put(key, retVec);
			}
			return retVec;
		}
	}

	public TreeSet getTestColnComponentsForServerType()
	{
		String[] thresh_ini_vars = getVariables(this.subject1);

		String thresh_policy_inst = "";
		String compsANDtest = "";
		String testName = "";
		String token_comps_test = "";
		String component = "";
		String nullString = "";
		StringTokenizer stz_comps_tst = null;
		TreeSet comp_test = new TreeSet();
		if (thresh_ini_vars != null && thresh_ini_vars.length > 0)
		{
			for (int i = 0; i < thresh_ini_vars.length; i++)
			{
				stz_comps_tst = new StringTokenizer(thresh_ini_vars[i], "#");
				// Each mapping key's first part is used as a section name, and its values are read
				// as "host:port" components.
				component = stz_comps_tst.nextToken();
				testName = stz_comps_tst.nextToken();

				// The port is replaced by NULL for tests that are not port relevant
				boolean testRelevantOnPort = specs.isPortRelevantForTest(testName);

				String[] infogroup = getVariables(component);
				Vector portNumbers = getAllValues(component);
				if (infogroup != null && infogroup.length > 0)
				{
					for (int k = 0; k < infogroup.length; k++)
					{
						nullString = (String) portNumbers.get(k);
						if (!testRelevantOnPort)
						{
							// For a test that is not port relevant, "web1:80" becomes "web1:NULL",
							// so all ports of a host collapse into one entry. Such values must
							// contain ':'.
							token_comps_test = nullString.substring(0, nullString
										.indexOf(':'))
									+ ":NULL";
						}
						else
						{
							token_comps_test = nullString;

						}
						// Entries read "test:host:port", for example "cpu:web1:NULL".
						compsANDtest = testName + ':' + token_comps_test;
						comp_test.add(compsANDtest);
					}
				}
			}
			return comp_test;
		}

		return comp_test;
	}

	public void deleteUnmanagedComponent(String component)
	{
		deleteUnmanagedComponentFromInfoGroup(component);
	}

    public void deleteUnmanagedComponentFromInfoGroup(String compName)
    {
		String temp = "";
		// A bare host becomes "host:" so it matches every port of that host.
		if( compName.indexOf(':')  > 0)
		   temp = compName;
		else
		   temp = compName + ":";
		// Works on the shared instance from EgConfigFilesSync. It must be saved and released in
		// that order even when nothing matched.
		IniFile fileInst = EgConfigFilesSync.getInstance(infogroupFileName);
		Vector portGroup = getAllServerGroups(fileInst);
		if (portGroup != null && portGroup.size() > 0)
		{
			ArrayList snames = getAllVariables(portGroup,fileInst); 
			ArrayList values = getAllValues(portGroup,fileInst);
			for (int i = 0; i < portGroup.size(); i++)
			{
				String sgroup = (String) portGroup.get(i);
				String[] vars = (String[]) snames.get(i);
				Vector port_nums = (Vector) values.get(i);
				if (vars != null && vars.length > 0)
				{
					for (int j = 0; j < vars.length; j++)
					{
						// Removes the first matching component of each group. The break keeps the
						// indices taken before the delete valid.
						if (((String) port_nums.get(j)).startsWith(temp))
						{
							fileInst.deleteValue(sgroup, vars[j]);
							// Detect whether there are no more variables under this
							// subject then the group must be ignored/deleted from
							// thresh_policy_mapping
							if (!getAllServerGroups(fileInst).contains(sgroup))
							{
								String[] policies = fileInst.getVariables(this.subject1);
								if (policies != null && policies.length > 0)
								{
									int len = policies.length;
									for (int l = 0; l < len; l++)
									{
										StringTokenizer stz = new StringTokenizer(policies[l], "#");
										if (stz.nextToken().equals(sgroup))
										{
											fileInst.deleteValue(this.subject1, policies[l]);
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}
		fileInst.saveFile();
		EgConfigFilesSync.releaseInstance(fileInst);
		// The file on disk changed, so this reloads the bean's own copy and clears its caches.
		checkForUpdate();
    }

	public boolean isServerGroupAndPolicyMapped(String sgName)
	{
		boolean assigned = false;
		TreeSet server = getManagedServerGroups(this.subject1);
		Vector alarms = getAllPolicy(this.subject1);
		// True when the name is either a mapped group or used as a policy value.
		if (server.contains(sgName) || alarms.contains(sgName))
			assigned = true;
		return assigned;
	}

	public TreeSet getAllManagedInfosForTest(String testName)
	{
		TreeSet infolist = new TreeSet();
		String[] fullKey = getVariables(this.subject1);
		int count = 0;
		if (fullKey != null && fullKey.length > 0)
		{
			StringTokenizer stz = null;
			for (int i = 0; i < fullKey.length; i++)
			{
				stz = new StringTokenizer(fullKey[i], "#");
				count = stz.countTokens();
				stz.nextToken();
				// Every key needs at least two '#' parts. The third part is read only when there
				// are exactly three.
				if (stz.nextToken().equals(testName) && count == 3)
					infolist.add(stz.nextToken());
			}
		}
		else
			return infolist;
		return infolist;
	}
	
	/**
	 * This method is looking the infogroup.ini File and get the Threshold
	 * Details.
	 * 
	 * @param compName :
	 *            test:host, optionally followed by #subgroup
	 * @param port
	 * @return : the threshold policy value, or null if no server group matches
	 */

	public String getThresholdsFromInfoGroupIni(String compName, boolean port)
	{
		Vector compVect;
		String host = "";
		String testName = "";
		String port1 = "";
		String sgGroup = "";
		String temp = "";
		String temp1 = "";
		String temp2 = "";
		String childGrp = "";
		if (compName.indexOf("#") > 0)
		{
			// "cpu:web1#disk" gives test "cpu", host "web1" and subgroup "disk". Without '#',
			// "cpu:web1" gives no subgroup. A ':' is required.
			StringTokenizer stk = new StringTokenizer(compName, "#");
			temp = stk.nextToken();
			int idx = temp.indexOf(":");
			temp1 = temp.substring(0, idx);
			temp2 = temp.substring(idx + 1);
			host = temp2;
			testName = temp1;
			childGrp = stk.nextToken();
		}
		else
		{
			int idx = compName.indexOf(":");
			temp1 = compName.substring(0, idx);
			temp2 = compName.substring(idx + 1);
			host = temp2;
			testName = temp1;
		}

		boolean ifPort = specs.isPortRelevantForTest(testName);
		compVect = null;
		if (childGrp != null && childGrp.length() > 0)
			compVect = this.getServerGroup(host, testName, childGrp, ifPort);
		else
			compVect = this.getServerGroup(host, testName, ifPort);
		if (compVect == null || compVect.size() == 0)
			return null;
		
		// When several groups match, only the first one found is used.
		sgGroup = (String) compVect.get(0);
			
		temp2 = getValue(this.subject1, sgGroup + "#" + testName);
		if (childGrp != null && childGrp.length() > 0)
		{
			// The subgroup entry takes precedence. An empty or missing one falls back to
			// group#test.
			temp2 = getValue(this.subject1, sgGroup + "#" + testName + "#" + childGrp);
			if (temp2 == null || temp2.trim().length() == 0)
				temp2 = getValue(this.subject1, sgGroup + "#" + testName);
		}

		String thresholdVal = getPolicyValue(temp2);

		return thresholdVal;
	}
	
	/**
	 * This method will get the policy name from eg_infoGroup.ini file.
	 */
	public Vector getPolicyNamesForTest(String testName)
	{
		Vector policyNames = new Vector();
		String[] vars = getVariables(subject2);
		if (vars != null && vars.length > 0)
		{
			int size = vars.length;
			for (int i = 0; i < size; i++)
			{
				StringTokenizer stz = new StringTokenizer(vars[i], ":");
				if ((stz.nextToken()).equalsIgnoreCase(testName))
					policyNames.add(stz.nextToken());
			}
			return policyNames;
		}
		else
		{
			return policyNames;
		}
	}
	
	/**
	 * Check whether component is associated to Test
	 * 
	 * @param component - componentName
	 * @param testName - TestName
	 * @return : true - Used in Alarm Policy false - Not in Alarm Policy
	 */

	public boolean isServerAssociatedToTest(String component ,String testName)
	{
		boolean exist = false;
		Vector thresholds = new Vector();
		Vector serverGrup = getServerGroup(component, testName, specs
				.isPortRelevantForTest(testName));
		Vector policyNames = this.getPolicyNamesForTest(testName);
		if (serverGrup == null || serverGrup.size() == 0)
			return exist;
		// True when the component has a group for the test and at least one policy of the test is
		// mapped to any group, not necessarily one of serverGrup.
		if (policyNames != null && policyNames.size() != 0)
		{
			for (int i = 0; i < policyNames.size(); i++)
			{
				Vector sgForPolicy = this
						.getServerGroupForPolicy((String) policyNames.get(i));
				if (sgForPolicy != null && sgForPolicy.size() > 0)
				{
					for (int j = 0; j < sgForPolicy.size(); j++)
					{
						thresholds.add((String) sgForPolicy.get(j));
					}
				}
			}
		}
		else
			return exist;
		if (thresholds == null || thresholds.size() <= 0)
			return exist;

		exist = true;

		return exist;
	}
	
	/**
	 * Get Component for Alarm Policy
	 * 
	 * @param sgName:
	 *            Server Group name
	 * @param testName :
	 *            Test Name
	 * @return : TreeSet with Components
	 */

	public TreeSet getManagedInfos(String sgName, String testName)
	{
		String[] key = getVariables(this.subject1);
		Vector value = getAllValues(this.subject1);
		TreeSet compList = new TreeSet();

		String fullName = sgName + "#" + testName;
		if (key != null && key.length > 0)
		{
			for (int i = 0; i < key.length; i++)
			{
				String temp = key[i];
				if (temp.indexOf(fullName) > -1)
					compList.add((String) value.get(i));
			}

		}
		else
			return compList;
		return compList;
	}


public static void main(String[] args)
{
}

public Vector getServerGroupUI(String nodeName, String testName, boolean chekingCache)
{
	if (chekingCache)
	{
		Vector sG = getServerGroup(nodeName);
		if (sG == null || sG.size() == 0)
			return sG;
		Vector retVec = new Vector();
		int sGSize = sG.size();
		String serverGroup = "";
		for (int i = 0; i < sGSize; i++)
		{
			serverGroup = (String) sG.get(i);
			String policy = getPolicyForUI(serverGroup, testName);
			if (policy != null && policy.length() > 0)
			{
				if (!retVec.contains(serverGroup))
					retVec.add(serverGroup);
			}
		}
		return retVec;
	}
	else
	{
		// Unlike getServerGroup, this branch always reads and fills the cache.
		String key = nodeName + '#' + testName;
		Vector retVec = (Vector) this.serverGroupCache.get(key);
		if (retVec != null)
		{
			if (retVec.size() == 0)
				return null;
			else
				return retVec;
		}
		String[] serversInGroup;
		String startsWithHost = nodeName;
		int index = nodeName.indexOf(':');
		if (index > -1)
		{
			startsWithHost = nodeName.substring(0, (index + 1));
		}
		ArrayList sGList = getServerGroups(true);
		String sG = "";
		int val = 0;
		int size = sGList.size();
		String[] thresh_inst = getVariables(this.subject1);
		startsWithHost = '#' + startsWithHost;
		retVec = new Vector();
		ArrayList all_server_vars = getAllVariables(sGList);
		for (int ii = 0; ii < size; ii++)
		{
			serversInGroup = (String[]) all_server_vars.get(ii);
			val = serversInGroup.length;
			sG = (String) sGList.get(ii);
			String compServer = sG + '#' + testName;
			String comp = "";
			for (int kk = 0; kk < val; kk++)
			{
				comp = serversInGroup[kk];
				// A group matches when any variable contains "#host:" (or "#host" for a name
				// without a port) and the mapping holds group#test or group#test#....
				if (comp.indexOf(startsWithHost) > -1 && thresh_inst != null)
				{
					// To check : Server has thresholds for
					// the current test or not.
					for (int i = 0; i < thresh_inst.length; i++)
					{
						if (thresh_inst[i].equals(compServer) || thresh_inst[i].startsWith(compServer + "#"))
						{
							if (!retVec.contains(sG))
								retVec.add(sG);
							break;
						}
					}
				}
			}
		}
		if (retVec.size() > 0)
		{
			this.serverGroupCache.put(key, retVec);
		}
		return retVec;
	}
}

public String getPolicyForUI(String serverGroup, String testName)
{
	String key = serverGroup + '#' + testName, policy = "";
	String tempPolicy = (String) thresh_policy_mapping.get(key);
	if (tempPolicy == null || tempPolicy.length() == 0)
	{
		Iterator mapKeys = thresh_policy_mapping.keySet().iterator();
		while (mapKeys.hasNext())
		{
			String thresholdMap = (String) mapKeys.next();
			// Falls back to the first key starting with group#test. Hashtable order is
			// unspecified, so when several keys start that way, which one wins is not fixed. The
			// prefix also matches group#test2.
			if (thresholdMap.startsWith(key))
			{
				return (String) thresh_policy_mapping.get(thresholdMap);
			}
		}
	}
	else
		policy = tempPolicy;

	return policy;
}

public boolean isServerAssociatedToTestUI(String component,
		String testName)
{
	boolean exist = false;
	Vector thresholds = new Vector();
	Vector serverGrup = getServerGroupUI(component, testName, specs
			.isPortRelevantForTest(testName));
	Vector policyNames = this.getPolicyNamesForTest(testName);
	if (serverGrup == null || serverGrup.size() == 0)
		return exist;
	if (policyNames != null && policyNames.size() != 0)
	{
		for (int i = 0; i < policyNames.size(); i++)
		{
			Vector sgForPolicy = this
					.getServerGroupForPolicy((String) policyNames.get(i));
			if (sgForPolicy != null && sgForPolicy.size() > 0)
			{
				for (int j = 0; j < sgForPolicy.size(); j++)
				{
					thresholds.add((String) sgForPolicy.get(j));
				}
			}
		}
	}
	else
		return exist;
	if (thresholds == null || thresholds.size() <= 0)
		return exist;
	exist = true;
	return exist;
}

public boolean isAlarmPolicyAssociatedWithRules(String alarmPolicy)
{
	checkForUpdate();
	Vector values = null;
	synchronized (subject2)
	{
		values = infogroupFilePtr.getAllValues(subject2); // search in THRESHOLDPOLICIES section of
													// eg_infoGroup.ini
	}
	if (values == null || values.size() == 0)
		return false;

	StringTokenizer st = null;
	StringTokenizer st1 = null;
	boolean isExist = false;
	String s = null;
	for (int i = 0; i < values.size(); i++)
	{
		String value = (String) values.get(i);
		st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens())
		{
			// Each rule needs at least five ':' fields, otherwise nextToken() throws.
			// "r1:a:b:c:P1" has alarm policy P1.
			s = st.nextToken();
			// the fifth ':' separated token holds the alarm policy
			st1 = new StringTokenizer(s, ":");
			st1.nextToken(); // not needed..
			st1.nextToken();
			st1.nextToken();
			st1.nextToken();
			String temp = st1.nextToken();
			if (temp != null)
			{
				if (temp.equals(alarmPolicy))
				{
					isExist = true;
					break;
				}
			}

		}
		if (isExist)
			return isExist;
	}// for loop of Alarm Policies block

	return isExist;
}

/**
 * Method to Get Details What Rule and What Componenet using the
 * Alarmpolicy.
 * 
 * @param alrPolicy
 * @return map of test name to a map of host name to the rule names
 */
public TreeMap getThresholdRuleUsingAlarmPolicy(String alrPolicy)
{
	checkForUpdate();
	TreeMap ruleMappingDetails = new TreeMap();
	Vector rule = null;
	String[] attributes = null;
	synchronized (subject2)
	{
		attributes = infogroupFilePtr.getVariables(subject2);
		rule = infogroupFilePtr.getAllValues(subject2);
	}
	if (attributes == null || attributes.length == 0)
		return ruleMappingDetails;
	if (rule == null || rule.size() == 0)
		return ruleMappingDetails;
	String ruleName = "";
	String threshVal = null;
	StringTokenizer st = null;
	StringTokenizer eachTest = null;
	String handlerType = "";
	for (int i = 0; i < attributes.length; i++)
	{
		ArrayList rulesNames = new ArrayList();
		handlerType = attributes[i];
		// A value may hold several comma-separated rules. The first field is the rule name and the
		// fifth the alarm policy.
		threshVal = (String) rule.get(i);// get the rule...since there
						 // can be more than one rule in
						 // an entry of THRESHOLDPOLICIES.
		st = new StringTokenizer(threshVal, ",");
		while (st.hasMoreTokens())
		{
			eachTest = new StringTokenizer(st.nextToken(), ":");
			ruleName = eachTest.nextToken();
			eachTest.nextToken();
			eachTest.nextToken();
			eachTest.nextToken();
			String temp = eachTest.nextToken();
			if (temp != null)
			{
				if (temp.equals(alrPolicy)) // alarm policy of the rule matches the supplied one
					rulesNames.add(ruleName);
			}
		}// while block ends ... rules collected...
		String compName = handlerType;
		// For a variable "X:Y", Y is the outer map key and X the inner key. A later variable with
		// the same X and Y replaces the earlier rule list.
		String hostName = compName.substring(0, compName.indexOf(":"));
		String testName = compName.substring(compName.indexOf(":") + 1);
		if (rulesNames != null && rulesNames.size() > 0)
		{
		// now put it in the TreeMap...
			if (ruleMappingDetails.containsKey(testName))
			{
				TreeMap hostComponent = (TreeMap) ruleMappingDetails
						.get(testName);
				hostComponent.put(hostName, rulesNames);
				ruleMappingDetails.put(testName, hostComponent);
			}
			else
			{
				TreeMap hostComponent = new TreeMap();
				hostComponent.put(hostName, rulesNames);
				ruleMappingDetails.put(testName, hostComponent);
			}
		}//checking for size > 0  block ends
	}// for block ends for the servergroups
	return ruleMappingDetails;
}

	/**
	 * This will gte the Policy name associated for the selected
	 * Servergroup. Will check with the THRESH_POLICY_MAPPING for this server
	 * group
	 * 
	 * @param serverGroup
	 * @return list of "variable=policy" entries of the server group
	 */
	public ArrayList getAssociatedPolicyForServerGroup(String serverGroup)
	{
		String[] infogroup = getVariables(this.subject1);
		ArrayList policy = new ArrayList();
		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (serverGroup != null)
				{
					if (infogroup[i].startsWith(serverGroup + "#"))
					{
						// Entries read "group#test=policy". Each getValue call also runs
						// checkForUpdate().
						policy.add(infogroup[i] + "=" + getValue(this.subject1, infogroup[i])); 
					}
				}
			}
		}
		else
		{
			return policy;
		}
		return policy;
	}

	public String getPolicyForServerGroups(String serverGroup)
	{
		String[] infogroup = getVariables(this.subject1);
		String strPolicies = "";

		if (infogroup != null && infogroup.length > 0)
		{
			int size = infogroup.length;
			for (int i = 0; i < size; i++)
			{
				if (serverGroup != null)
				{
					if (infogroup[i].startsWith(serverGroup + "#"))
					{
						// Builds ", p1, p2". Stripping the leading comma leaves " p1, p2" with its
						// leading space.
						strPolicies = strPolicies + ", "
								+ getValue(this.subject1, infogroup[i]);
					}
				}
			}
		}

		if (strPolicies != null && strPolicies.startsWith(","))
			strPolicies = strPolicies.substring(1);

		return strPolicies;
	}	

}
