/*
 * Holds process-wide installation state in mutable static fields and offers static helpers around
 * it. These resolve the install directory, pick an http or https URL prefix, find the local host
 * name, run commands and copy or rename files. File copies rewrite the target line by line: they
 * first decode as strict UTF-8 and, on a MalformedInputException, retry with the platform default
 * charset. The copy methods hold the IniFile.canSave lock, and when bSync is set they bracket the
 * write with IniFile.synchronizeWrites and IniFile.markFileUnwrite. setSSLFlag only stores a
 * string, so setUrlPrefix must run after it before getUrlPrefix and isSSL change.
 */
package com.eg;

import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgInstallInfo
{

	/**
	 * Cache for atomicFileCopy: egutilChecked records that the Class.forName probe has run, and
	 * egutilExists holds its result.
	 */
	public static boolean	egutilChecked		= false;
	public static boolean	egutilExists		= false;
	public static Hashtable	hypervisorsWithGPUEnabled	= new Hashtable();
	public static Hashtable	vmsWithPassThroughGPU	= new Hashtable();

	/**
	 * Read once at class load from os.name; atomicFileCopy uses it to choose between the Windows
	 * copy command and cp.
	 */
	public static boolean	isWindows		= System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
	public static boolean	isBinCp			= new File("/usr/bin/cp").exists();
	/**
	 * Filled during class initialization by spawning printenv, so loading this class starts an
	 * external process; null when the variable is unset, blank or unreadable.
	 */
	public static String	installDirVar		= getInstallDirVar();
	/**
	 * Takes precedence over installDirVar in getInstallDir; setInstallDir updates both this field
	 * and the system property.
	 */
	public static String	installDirProp		= System.getProperty("zenreroInstallDir");
	public static long		allowedConcUsers	= -1;

	public static long		allowedNamedUsers	= -1;

	public static boolean	isconcurrentUserLicense	= false;
	public static boolean	isnamedUserLicense	= false;
	public static boolean	runConcUsersDailyReport	= false;
	/**
	 * Raw SSL setting; only the text true, in any case, turns SSL on, and only once setUrlPrefix
	 * has been called.
	 */
	public static String	sslStr			= System.getProperty("sslValue");
	public static boolean	sslFlag			= false;
	public static String	urlPrefix		= "http:";

	/**
	 * Prints the full stack trace into a StringWriter and returns the text; if that fails, it
	 * falls back to the exception's toString.
	 */
	public static String getStackTraceAsString(Exception e)
	{
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String exceptionStr = sw.toString();
			pw.close();
			return exceptionStr;
		}
		catch(Exception ex)
		{
			return e.toString();
		}
	}
	/**
	 * Returns the names that IniFile.getVariables yields for the Site_servers section of
	 * manager/config/eg_discover.ini under the install directory, or an empty list when it yields
	 * null.
	 */
	public static ArrayList getWebTransTypes()
	{
		ArrayList les = new ArrayList();
		String eg_discover = getInstallDir()+"/manager/config/eg_discover.ini";
		IniFile conf = new IniFile(eg_discover);
		String[] siteServers = conf.getVariables("Site_servers");
		if( siteServers == null)
			return les;
		
		for(int i = 0; i < siteServers.length; i++)
		{
			les.add(siteServers[i]);
		}
		return les;
	}
	/**
	 * Copies through an OS command when EgUtilities can be loaded, otherwise through fileCopy
	 * without IniFile markers. The output of getExecOutputLines is read as stdout lines at index 0
	 * and stderr lines at index 1. On Windows, copy /Y is tried up to 3 times, with a 100 ms sleep
	 * after any stderr output or empty stdout, before falling back to fileCopy. On other systems a
	 * single cp run succeeds only if stderr is empty, and there is no fallback.
	 */
	public static boolean atomicFileCopy(String src, String dest)
	{
		// Probe only once; later calls reuse the cached result.
		if(!egutilChecked)
		{
			try
			{
				Class.forName("com.zenrero.util.EgUtilities");
				egutilChecked = true;
				egutilExists = true;
			}
			catch(Exception e)
			{
				egutilChecked = true;
				egutilExists = false;
			}
		}

		if(egutilExists)
		{
			EgUtilities egutil = EgUtilities.createInstance(true);
			for(int i = 0; i < 3; i++)
			{
				ArrayList txtLines = null;
				if(EgInstallInfo.isWindows)
				{
					// Since src and dest are reassigned here, later retries and the fallback copy
					// also use the backslash paths.
					src = EgInstallInfo.replace(src, "/", "\\");
					dest = EgInstallInfo.replace(dest, "/", "\\");
					txtLines = egutil.getExecOutputLines("copy /Y "+src+" "+dest);
					// A missing or short result means the command output could not be read, so the
					// copy is done in Java instead.
					if(txtLines == null || txtLines.size() < 2)
						return EgInstallInfo.fileCopy(src, dest, false);
					ArrayList errLines = (ArrayList) txtLines.get(1);
					// Any stderr output counts as failure: wait 100 ms and try again.
					if(errLines == null || errLines.size() > 0)
					{
						try
						{
							Thread.sleep(100);
						}
						catch(Exception e)
						{
						}
						continue;
					}
					ArrayList opLines = (ArrayList) txtLines.get(0);
					// Empty stdout is also treated as failure and retried.
					if(opLines == null || opLines.size() <= 0)
					{
						try
						{
							Thread.sleep(100);
						}
						catch(Exception e)
						{
						}
						continue;
					}
				}
				else
				{
					txtLines = egutil.getExecOutputLines("nohup cp "+src+" "+dest);
					if(txtLines == null || txtLines.size() < 2)
						return false;
					ArrayList errLines = (ArrayList) txtLines.get(1);
					if(errLines == null || errLines.size() > 0)
						return false;
				}
				return true;
			}
			// Reached only after three failed Windows attempts, since the non-Windows branch
			// always returns on its first pass.
			return EgInstallInfo.fileCopy(src, dest, false);
		}
		// EgUtilities could not be loaded.
		return EgInstallInfo.fileCopy(src, dest, false);
	}


	public static String getXCmdRemoteDirectory()
	{
		return "../";
	}
public static void main(String []arg)
	{
		System.out.println(version);
	}
	public static boolean isAggregationSupported()
	{
		return isAggSupported;
	}

	/**
	 * Always returns 1; the numProcessors field is not consulted.
	 */
	public static int getNumProcessors()
	{
		return 1;
	}
	public static int numProcessors()
	{
		return 1;
	}

	/**
	 * Resolution order: the zenreroInstallDir property (as read at class load or set by
	 * setInstallDir), then the ZENRERO_INSTALL_DIR environment value, then /opt/zenrero. For
	 * example, with neither set, getBinDir returns /opt/zenrero/bin/.
	 */
	public static String getInstallDir()
	{
		if(installDirProp != null)
			return installDirProp;
		if(installDirVar != null)
			return installDirVar;
		return "/opt/zenrero";
	}

	/**
	 * Builds a new list on each call, so callers may modify it.
	 */
	public static ArrayList getBasicTypes()
	{
		ArrayList bTypes = new ArrayList();
		bTypes.add("AppV_server");		
		bTypes.add("AppV_client");		
		bTypes.add("Distributed_File_Server");
		bTypes.add("Generic_server");
		bTypes.add("Win_generic_server");
		bTypes.add("Netware_server");
		bTypes.add("AS400_server");
		bTypes.add("Snmp_generic_server");
		bTypes.add("EventLog_server");
		bTypes.add("VMS_server");
		bTypes.add("VMware_host");
		bTypes.add("VMware_guest");
		bTypes.add("Client_desktop");
		bTypes.add("Windows_server");
		bTypes.add("Windows_cluster");
		bTypes.add("AIX_server");
		bTypes.add("HPUX_server");
		bTypes.add("Linux_server");
		bTypes.add("Solaris_server");
		bTypes.add("MS_file_server");
		bTypes.add("MS_print_server");
		bTypes.add("MAC_OS");
		return bTypes;
	}

	public static ArrayList getUserCertSpecificTypes()
	{
		ArrayList bTypes = new ArrayList();
		bTypes.add("Cloud_VMs");
		return bTypes;
	}
	public static boolean isAnalyticsSupported()
	{
		return isAnalyticsSupported;
	}

	/**
	 * Derives urlPrefix and sslFlag from sslStr. For example, TRUE gives https: and true, while
	 * null or yes gives http: and false.
	 */
	public static void setUrlPrefix()
	{
		if("true".equalsIgnoreCase(sslStr))
		{
			urlPrefix = "https:";
			sslFlag = true;
		}
		else
		{
			urlPrefix = "http:";
			sslFlag = false;
		}
	}

	/**
	 * Only stores the string; the prefix and flag change when setUrlPrefix is next called.
	 */
	public synchronized static void setSSLFlag(String str)
	{
		sslStr = str;
	}

	public static String getUrlPrefix()
	{	
		return urlPrefix;
	}

	public static boolean isSSL()
	{
		return sslFlag;
	}
	/**
	 * main prints this value, and managerVersion copies it at class load, so a later assignment to
	 * version does not change getManagerVersion.
	 */
	public static String version = "6.3.0";
	private static String managerVersion = version;
	private static String agentVersion = "6.3.0";
	
	public static String getManagerVersion()
	{
		return managerVersion;
	}
	public static String getAgentVersion()
	{
		return agentVersion;
	}
	public static String ipV6Sep = "^";
	public static String ipSep = ":";
	public static String ip_sep = "^";
	public static String ipV6Identifier="~#";
	public static String timeZoneId = null;
	public static Hashtable vmsGPUWithTesla = new Hashtable();
	/**
	 * True only for non-null names ending in _ex; for example, Disk_cf_ex is true and Disk_cf is
	 * false.
	 */
	public static boolean isIcTest(String transTypename)
	{
		if(transTypename == null)
			return false;
		if(transTypename.endsWith("_ex"))
		{
			return true;
		}
		return false;
	}
	public static boolean b_debug = false;

	/**
	 * Sets both the system property and the cached field, so getInstallDir and code that reads the
	 * property agree from then on.
	 */
	public static void setInstallDir(String path)
	{
		System.setProperty("zenreroInstallDir", path);
		installDirProp = path;
	}

	public static String getBinDir()
	{
		String binDir = getInstallDir() + "/bin/";
		return binDir;
	}

	/**
	 * Takes the first line printed by printenv ZENRERO_INSTALL_DIR, trimmed. Returns null when the
	 * command cannot start, prints nothing or prints only blanks, and also when reading fails.
	 */
	private static String getInstallDirVar()
	{
		BufferedReader in;
		if((in = executeProgram("printenv ZENRERO_INSTALL_DIR")) != null)
		{
			try
			{
				String line;

				if((line = in.readLine()) == null)
					return null;
				in.close();
				line = line.trim();
				if(!line.equals(""))
					return line;
				else
					return null;
			}
			catch(Exception e)
			{}
		}
		return null;
	}

	public static int iclusterType = 0;
	public static boolean isClusterSupported = false;
	public static boolean isSuperManager = false;
	public static boolean isSMSupported = false;
	public static boolean isSMConfigured = false;
	public static boolean isConfigSupported = false;
	public static String clusterType = "";
	public static boolean isAggSupported = false;
	public static boolean isAnalyticsSupported = false;

	public static int numProcessors = 1;
	public static Hashtable inValidConnections = new Hashtable();
	public static boolean isReporterSupported = false;
	public static boolean isClientEmulationEnabled = false;


	/**
	 * True for names ending in _cf or _cf_ex; for example, Disk_cf and Disk_cf_ex are true and
	 * Disk_ex is false.
	 */
	public static boolean isConfigTest(String transTypename) {
		if(!transTypename.endsWith("_cf_ex") && !transTypename.endsWith("_cf"))
		{
			return false;
		}
		return true;
	}

	/**
	 * True only when the address is in the super manager IP list that EgServicesInfo gives for the
	 * manager and isSMSupported is set.
	 */
	public static boolean isManagerIpConfigured(String prAddress) {
		EgServicesInfo egServicesInfo = new EgServicesInfo("manager");
		ArrayList superManagerIPs = egServicesInfo.getSuperManagerIPs();
		if(superManagerIPs.contains(prAddress) && EgInstallInfo.isSMSupported)
			return true;
		return false;
	}
	public static boolean isAgentPerSystemEnabled = false;

	/**
	 * Resolves the local address, looks up its name and returns that name in lower case, or an
	 * empty string if the local host cannot be resolved.
	 */
	public static String getHostName()
	{
		try
		{
			InetAddress address = InetAddress.getLocalHost();
			String ipaddress = address.getHostAddress();
			String hostName = InetAddress.getByName(ipaddress).getHostName();
			// Reverse lookup gave back the IP itself; fall back to the hostname command
			if(ipaddress != null && hostName != null && ipaddress.equalsIgnoreCase(hostName) )
			{
				String dest_hostName = getHostNameFromCommand();

				if(dest_hostName != null && dest_hostName.trim().length() > 0)
					hostName = dest_hostName;
			}
			return (hostName.toLowerCase());
		}
		catch(UnknownHostException e)
		{}
		return "";
	}

	/**
	 * Returns the lower-cased name for the address, or the input unchanged on any failure.
	 */
	public static String getHostName(String IPAddress)
	{
		try
		{
				return (InetAddress.getByName(IPAddress).getHostName().toLowerCase());
		}
		catch(Exception ue)
		{}
		return IPAddress;
	}

	/**
	 * Runs hostname through EgUtilities and returns the first non-blank stdout line, trimmed and
	 * lower-cased. Returns an empty string when the output is missing, has fewer than two parts or
	 * holds no such line, and also after logging an exception.
	 */
	public static String getHostNameFromCommand()
	{
		ArrayList txtLines1;
		String destinationHost = "";

		try
		{
			EgUtilities egutil = EgUtilities.createInstance();
			String cmd = "hostname";
			if((txtLines1 = egutil.getExecOutputLines(cmd)) == null || txtLines1.size() < 2)
				return destinationHost;
			ArrayList first_lines = (ArrayList) txtLines1.get(0);

			if(first_lines != null && first_lines.size() > 0)
			{
				int size = first_lines.size();
				for(int i = 0; i < size; i++)
				{
					String str = (String) first_lines.get(i);
					if(str != null && str.trim().length() > 0)
					{
						destinationHost = str.trim().toLowerCase();
						return destinationHost;
					}
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("[EgInstallInfo] getHostNameFromCommand() method got some excpetion occur ex: "+ex);
		}
		return destinationHost;
	}

	/**
	 * Runtime.exec splits cmdline on whitespace and uses no shell. The returned UTF-8 reader
	 * covers stdout only, and the caller must close it; null means the process could not start.
	 */
	public static BufferedReader executeProgram(String cmdline)
	{

		BufferedReader in = null;
		Process proc;
		Runtime rt = Runtime.getRuntime();

		try
		{
			proc = rt.exec(cmdline);
			if(proc == null)
			{
				return null;
			}
			in = new BufferedReader(new InputStreamReader(proc.getInputStream(), "UTF-8"));
		}
		catch(Exception e)
		{
			return null;
		}
		return in;
	}

	/**
	 * Drains the command's stdout and echoes each line through sop, which prints only in debug
	 * mode. Returns false when the command cannot start or reading fails; the exit status is not
	 * checked.
	 */
	public static boolean callExecuteProgram(String cmd)
	{

		BufferedReader in = null;
		in = executeProgram(cmd);
		if(in != null)
		{
			String outputstr = null;
			try
			{
				while((outputstr = in.readLine()) != null)
				{
					sop(outputstr);

				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception e)
					{}
				}
				in = null;

			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception e1)
					{}
				}
				in = null;
				return false;
			}
		}
		else
		{
			sop("Buffered reader is NULL");
			return false;
		}
		return true;
	}

	/**
	 * Renaming a file in a Critical block
	 * 
	 * @param file1
	 * @param file2
	 * 
	 */
	public static boolean fileRename(File file1, File file2)
	{
		String filePath1 = file1.getAbsolutePath();
		String filePath2 = file2.getAbsolutePath();

		// Brackets the rename with the IniFile markers on the destination path, as the
		// synchronized copy methods do.
		IniFile.synchronizeWrites(filePath2);

		file1.renameTo(file2);

		IniFile.markFileUnwrite(filePath2);

		// Source still there: fall back to copying and deleting it
		if(new File(filePath1).exists())
		{
			// Tries fileCopy first, then safeCopy with up to 10 attempts, and deletes the source
			// only after one of them succeeds.
			if(fileCopy(filePath1, filePath2) || safeCopy(filePath1, filePath2))
				new File(filePath1).delete();
			else
				return false;
		}
		return true;
	}

	/**
	 * Renaming a file in a Critical block
	 * 
	 * @param file1
	 * @param file2
	 * 
	 */
	public static boolean fileRename(String file1, String file2)
	{
		return fileRename(new File(file1), new File(file2));
	}

	/**
	 * bSync is not read. When renameTo fails, it copies with fileCopy without IniFile markers,
	 * then with safeCopy, and deletes the source if either worked.
	 */
	public static boolean fileRename(String file1, String file2, boolean bSync)
	{
		boolean renamed = new File(file1).renameTo(new File(file2));
		if(!renamed)
		{
			if(!fileCopy(file1, file2, false) && !safeCopy(file1, file2, false))
				return false;
			new File(file1).delete();
			return true;
		}
		return renamed;
	}

	/**
	 * Moves the file with mv under the IniFile markers for the destination. It reports failure
	 * when the source is missing, the command cannot run or the source still exists afterwards,
	 * since mv's exit status is not checked.
	 */
	public static boolean renameOnUnix(String file1, String file2)
	{

		File src = new File(file1);

		if(!src.exists())
		{
			sop("Source file does not exist");
			return false;
		}
		String cmd = "mv " + file1 + " " + file2;
		IniFile.synchronizeWrites(file2);

		if(!callExecuteProgram(cmd) || src.exists())
		{
			IniFile.markFileUnwrite(file2);
			return false;
		}

		IniFile.markFileUnwrite(file2);
		return true;
	}

	/**
	 * Retries the copy up to 10 times with no pause. After a successful copy to a path ending in
	 * eg_external.ini, that file is loaded through IniFile, flagged with setAnyUpdateAsTrue and
	 * saved.
	 */
	public static boolean safeCopy(String strFile1, String strFile2)
	{
		File file1, file2;

		file1 = new File(strFile1);
		file2 = new File(strFile2);

		for(int i = 0; i < 10; i++)
		{
			if(file1 != null && file2 != null)
			{
				if(safeCopy(file1, file2))
				{
					if(strFile2.endsWith("eg_external.ini") == true)
					{
						IniFile ini1 = new IniFile(strFile2, true);
						ini1.setAnyUpdateAsTrue();
						ini1.saveFile();
						ini1 = null;
					}
					return true;
				}
				continue;
			}
			else

				return false;
		}
		return false;
	}

	/**
	 * bSync is not read; this always delegates to the variant that sets IniFile markers.
	 */
	public static boolean safeCopy(String strFile1, String strFile2, boolean bSync)
	{
		return safeCopy(strFile1, strFile2);
	}

	public static boolean safeCopy(File file1, File file2)
	{
		return safeCopy(file1, file2, true);
	}

	/**
	 * Reads all of file1 into memory before opening file2, so a read failure leaves the
	 * destination untouched; lines are then written with println, using the platform line ending.
	 * Invalid bytes make the strict UTF-8 decoder throw MalformedInputException, which hands the
	 * copy to safeCopy2 with the default charset; any other error returns false.
	 */
	public static boolean safeCopy(File file1, File file2, boolean bSync)
	{
		Vector lines = new Vector();
		BufferedReader in = null;
		PrintWriter out = null;
		String line = null;
		long fileLength = file1.length();

		synchronized(IniFile.canSave)
		{

			if(bSync)
				IniFile.synchronizeWrites(file2.toString());
			try
			{
				in = new BufferedReader(new InputStreamReader(new FileInputStream(file1), Charset.forName("UTF-8").newDecoder()));
				while((line = in.readLine()) != null)
				{
					lines.addElement(line);
				}
				in.close();
				in = null;
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file2), "UTF-8")); //NO OBFUSCATE
				for(int i = 0; i < lines.size(); i++)
				{
					line = (String) lines.get(i);
					out.println(line);
				}
				out.close();
				out = null;
				lines = null;
				if(bSync)
					IniFile.markFileUnwrite(file2.toString());
				return true;
			}
			catch(java.nio.charset.MalformedInputException me)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ee)
					{}
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ee)
					{}
				}
				// safeCopy2 sets no markers of its own, so they are cleared here after it returns.
				boolean status = safeCopy2(file1, file2, bSync);
				if(bSync)
					IniFile.markFileUnwrite(file2.toString());
				return status;
			}
			catch(Exception e)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ee)
					{}
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ee)
					{}
				}
				lines = null;
				if(bSync)
					IniFile.markFileUnwrite(file2.toString());
				return false;
			}
		}
	}

	/**
	 * Performs the same whole-file line copy as safeCopy, using the platform default charset.
	 * bSync is not read and no IniFile markers are set, but the canSave lock is taken,
	 * re-entrantly when called from safeCopy.
	 */
	public static boolean safeCopy2(File file1, File file2, boolean bSync)
	{
		Vector lines = new Vector();
		BufferedReader in = null;
		PrintWriter out = null;
		String line = null;
		long fileLength = file1.length();

		synchronized(IniFile.canSave)
		{
			try
			{
				in = new BufferedReader(new InputStreamReader(new FileInputStream(file1))); //NO OBFUSCATE
				while((line = in.readLine()) != null)
				{
					lines.addElement(line);
				}
				in.close();
				in = null;
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file2))); //NO OBFUSCATE
				for(int i = 0; i < lines.size(); i++)
				{
					line = (String) lines.get(i);
					out.println(line);
				}
				out.close();
				out = null;
				lines = null;
				return true;
			}
			catch(Exception e)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ee)
					{}
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ee)
					{}
				}
			}
		}

		out = null;
		lines = null;
		return false;
	}





	public static boolean fileCopy(String filePath1, String filePath2)
	{
		return fileCopy(filePath1, filePath2, true);
	}
	/**
	 * Streams line by line as UTF-8 under the canSave lock, adding IniFile markers when bSync is
	 * set. Unlike safeCopy, the destination is opened and emptied before reading starts. A
	 * MalformedInputException reruns the whole copy through fileCopy2 with the default charset.
	 */
	public static boolean fileCopy(String filePath1, String filePath2, boolean bSync)
	{
		String line = null;

		BufferedReader in = null;
		PrintWriter out = null;

		synchronized(IniFile.canSave)
		{

			if(bSync)
				IniFile.synchronizeWrites(filePath2);
			try
			{
				in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath1), Charset.forName("UTF-8").newDecoder()));
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath2), "UTF-8"));
				while((line = in.readLine()) != null)
				{
					out.println(line);
				}

				in.close();
				out.close();
				in = null;
				out = null;
				if(bSync)
					IniFile.markFileUnwrite(filePath2);
				return true;

			}
			catch (MalformedInputException me) {
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ee)
					{}
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ee)
					{}
				}
				// fileCopy2 reopens the destination from the start, replacing anything written
				// before the bad bytes.
				boolean status = fileCopy2(filePath1, filePath2, bSync);
				if(bSync)
					IniFile.markFileUnwrite(filePath2.toString());
				return status;
			}
			catch(Exception e)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ee)
					{}
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ee)
					{}
				}
				if(bSync)
					IniFile.markFileUnwrite(filePath2);
				return false;
			}
		}
	}
	/**
	 * Default-charset form of fileCopy, used as its fallback; bSync is not read.
	 */
	public static boolean fileCopy2(String filePath1, String filePath2, boolean bSync)
	{
		String line = null;

		BufferedReader in = null;
		PrintWriter out = null;

		synchronized(IniFile.canSave)
		{
			try
			{
				in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath1))); //NO OBFUSCATE
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath2)));
				while((line = in.readLine()) != null)
				{
					out.println(line);
				}

				in.close();
				out.close();
				in = null;
				out = null;

				return true;
			}
			catch(Exception e)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Exception ee)
					{}
				}
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch(Exception ee)
					{}
				}
			}
		}
		return false;
	}

	/**
	 * Rescans from the start after each substitution; for example, replace("a/b/c", "/", "\\")
	 * gives a\b\c. rStr must be non-empty and must not occur in wStr, or the loop never ends.
	 */
	public static String replace(String str, String rStr, String wStr)
	{
		String finalStr = null;
		int pos;

		while((pos = str.indexOf(rStr)) != -1)
		{
			finalStr = str.substring(0, pos);
			finalStr += wStr;
			finalStr += str.substring(pos + rStr.length());
			str = finalStr;
		}
		return str;
	}

	/**
	 * Prints only when b_debug is set.
	 */
	public static void sop(String strSop)
	{
		if(b_debug)
		{
			System.out.println(strSop);
		}
	}

	public static String getVersion()
	{
		return version;
	}
}
