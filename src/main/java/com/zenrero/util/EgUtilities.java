/*
 * Launches external commands on Windows and Unix hosts, turns their output into lists of lines,
 * and builds host facts on top of that, such as IP addresses, process ids and the OS language.
 * Each executeProgram* method starts a process through Runtime.exec, stores it in the shared
 * currentProcess field and hands back readers. The getExecOutputLines* callers drain stdout and
 * stderr on EgStreamReaderThread workers, wait on currentProcess, then destroy it and clear the
 * field, so overlapping commands on one instance would replace each other's handle. The static
 * osLanguage, encoding and cmdEncodings are filled once by the first constructor and choose the
 * charset used on Windows. Timed variants poll the readers and, once the budget runs out, destroy
 * the process and kill matches found by getPid.
 */
package com.zenrero.util;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.eg.EgMgrAppPid;
import com.eg.EgTesterInfo;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class EgUtilities    {
	/**
	 * Gates sop(); when false, sop prints nothing, while fsop prints regardless of this flag.
	 */
	private boolean b_sopDebug      = false;
	/**
	 * When false, logToLogFile returns at once, so nothing is written even if a log file name was
	 * set.
	 */
	private boolean b_loggerDebug   = false;
	/**
	 * Opened in append mode and closed again on every logToLogFile call, so it is null between
	 * calls.
	 */
	PrintWriter     logWriter;
	private static String    s_entity = "EgUtilities";
	String          s_logFileName;
	/**
	 * Read once when the class loads; every OS branch in the class compares against this value,
	 * either directly or through getOSName().
	 */
	private static String    s_os = System.getProperty("os.name");
	/**
	 * Offset added by egetUTCDate to the reading from getSystemUTCDate; nothing in this class
	 * changes it from 0.
	 */
	private long   time_diff = 0;
	/**
	 * Last time value handed out by getSystemUTCDate; a later reading must be greater than this to
	 * be returned and stored.
	 */
	private long   prev_time = 0;
	/**
	 * Counts rereads while the clock reads behind prev_time; it is reset to 0 on success and set
	 * to -1 after giving up.
	 */
	private int    time_flag = 0;
	/**
	 * Shared handle to the process most recently started by any executeProgram* method; the
	 * getExecOutputLines* callers waitFor and destroy it after the launch returns, and
	 * destroyProcess() lets another thread end it.
	 */
	private Process currentProcess		= null;
	
	/**
	 * The version string is compared as text, so "1.8.0".compareTo("1.5") is positive and the flag
	 * is true.
	 */
	private static boolean     java15Version = System.getProperty("java.version").compareTo("1.5")>0;
	private static String      userLanguage  = System.getProperty("user.language");
	
	/**
	 * Charset used by the charset-taking overloads when they receive null or an empty string.
	 */
	String defaultEncoding			= System.getProperty("file.encoding");
	/**
	 * Static switch that makes the Unix launch methods, getCommandOutputLines and the PowerShell
	 * launcher decode output as UTF-8 instead of the platform default.
	 */
	public static boolean      useUTF8       = false;
	public  boolean hitDebug		= false;
	
	/**
	 * Static charset for Windows output, filled by getEncoding; when set and osLanguage is not
	 * "ENU", getExecOutputLines(String) reroutes to its charset overload with this value.
	 */
	public static String encoding = null;
	public static boolean useEncoding = false;
	
	/**
	 * Maps a command substring to a charset, loaded from the osLanguage section of eg_encode.ini;
	 * getExecOutputLines(String) consults it only when encoding is null.
	 */
	private static Hashtable cmdEncodings        = new Hashtable();
	/**
	 * Static, so language detection in the constructors runs only for the first instance in the
	 * JVM; null or "ENU" selects the default-encoding paths later on.
	 */
	private static String osLanguage = null;

/**
 * Loads charset settings for non-English systems; it does nothing when osLanguage is null or
 * "ENU", or when lib/eg_encode.ini is missing under the install directory.
 */
private void getEncoding(){
		   if (osLanguage != null && !osLanguage.equals("ENU")){
			 File f = new File(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini");
				if (!f.exists ())	return;
				IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini", false);
			 // Reads the ENCODING_FORMAT entry for the current language; a null or empty value
			 // leaves the static encoding untouched.
			 String encoding = iniFile.getValue("ENCODING_FORMAT", osLanguage);
			 // The local variable shadows the static field, which is why the assignment below goes
			 // through this; the value is trimmed so stray blanks from the ini file don't reach
			 // InputStreamReader.
			 if (encoding != null && encoding.length() > 0 )
			    this.encoding = encoding.trim();
		 
			 // Each variable listed under the language name is treated as a command key whose
			 // value is that command's charset; a later duplicate key would replace the earlier
			 // entry in the Hashtable.
			 String [] commands = iniFile.getVariables(osLanguage);
			 if (commands != null && commands.length > 0){
				for ( int i = 0; i<commands.length;i++){
					String cmdEncoding = iniFile.getValue(osLanguage, commands[i]);
				    cmdEncodings.put(commands[i],cmdEncoding);
				}
			 }
		  }

	  }

    /**
     * Only a JVM language of "en" is replaced: the "UI Language code" from lib/eg_lang_info.ini
     * wins when present and non-empty. A missing file, an empty value or any exception leaves the
     * JVM language, and any other JVM language is returned unchanged.
     */
    public String getUserLanguage(){
		String language = System.getProperty("user.language");
	    if(language.equalsIgnoreCase("en") ){
		  String fName = EgInstallInfo.getInstallDir() +"/lib/eg_lang_info.ini";
		  try{
			File f = new File (fName);
		    if(!f.exists())   {
				return language;
			}
			IniFile2 iniFile = new IniFile2(fName);
			String result = iniFile.getValue("OS_INFO", "UI Language code");
			if (result != null && result.length() > 0)
				language = result;
			else
			  language = System.getProperty("user.language");
		}catch(Exception ex){
			language = System.getProperty("user.language");
			}
		}
		return language;
	}
	
	/**
	 * Detection runs only while the static osLanguage is null, so later instances reuse the first
	 * result. An "ENU" OS language is replaced by getUserLanguage(), and encodings are then loaded
	 * for whatever language remains.
	 */
	private EgUtilities()   {	
		if (osLanguage == null ) {
		  osLanguage = getOSLanguage();
		  // On non-Windows hosts with no cached ini value getOSLanguage returns "", which is not
		  // "ENU", so getEncoding still looks for eg_encode.ini.
		  if (osLanguage.equalsIgnoreCase("ENU")) osLanguage = getUserLanguage();
		  getEncoding();
		}
	}

	/**
	 * Same one-time detection as the default constructor, but without the getUserLanguage()
	 * override, so an "ENU" result is kept as is.
	 */
	private EgUtilities(boolean light)   {
		getOSName();

		if (osLanguage == null ) {
			osLanguage = getOSLanguage();
			getEncoding();
		}

	}
	
	/**
	 * Both constructors are private, so code outside this class gets instances only through these
	 * factory methods.
	 */
	public static EgUtilities createInstance()  {
        return new EgUtilities();
    }
	
	public static EgUtilities createInstance(boolean light)  {
        return new EgUtilities(light);
    }
	
	/**
	 * Stores the budget used by checkForTimeout, which overwrites it with its own argument on
	 * every call.
	 */
	public void setTimeout(long timeout)   {
		this.timeout = timeout;
	}
	
	public void setDebug(boolean b_sopDebug)   {
		this.b_sopDebug = b_sopDebug;
	}
	
	public void setLogger(boolean b_loggerDebug)   {
		this.b_loggerDebug = b_loggerDebug;
	}
	
	/**
	 * Prints only while setDebug(true) is in effect; the detailed trace lines in the IP parsers
	 * and launch methods go through here.
	 */
	public void sop(String str)   {
		if(b_sopDebug == true)
			System.out.println(str);
	}
	
	private void fsop(String str)   {
		System.out.println(str);
	}

	public static String getOSName()   {
		return s_os;
	}
	
	// This will return the language code of the OS.
	public String getOSLanguage()  {
		// Looks in three places in order: the cached OSINFO/Language entry in
		// agent/config/eg_osinfo.ini; on Windows only, the output of eg_osinfo.exe from lib or
		// else bin; and finally "". A value found through the executable is written back to the
		// ini, so later starts skip running it.
		String iniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/eg_osinfo.ini";
		try{
			File f = new File(iniFilePath);
			if(f.exists()){
				IniFile2 iniFile = new IniFile2(iniFilePath);
				String language = iniFile.getValue("OSINFO", "Language");
				if (language != null && language.length() > 0)	return language;
			}
		}catch(Exception ex){}
		
		String osName = getOSName();
		// Non-Windows hosts with no cached entry end here with "", so the executable is never
		// looked for on them.
		if (osName == null || osName.toLowerCase().indexOf("win") < 0) return "";
		String cmd = EgInstallInfo.getInstallDir() + "/lib/eg_osinfo.exe";
		String value = "";
		File fName = new File(cmd);
		if (!fName.exists()) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/eg_osinfo.exe";
			fName = new File(cmd);
		}
		if(!fName.exists()) return "";
		
		// getExecOutputLines returns stdout lines at index 0 and stderr lines at index 1.
		ArrayList aList = (getExecOutputLines (cmd));
		ArrayList data = (ArrayList)aList.get (0);
		
		if (data != null && data.size() > 0 ){
			for(int i=0;i<data.size();i++){
				String s = ((String) data.get(i));
				String pef = "Primary Language Code";
				// The loop does not break, so if several lines start with the prefix, the last one
				// wins.
				if ( s.startsWith(pef) ){
					int index = s.indexOf("=");
					// Takes everything after the first '=', e.g. "Primary Language Code=ABC" gives
					// "ABC"; with no '=' indexOf is -1 and the whole line is taken.
					value = s.substring(index+1,s.length());
				}
			}
		}
		if (value == null || value.length() <= 0 ){
			return value;
		}else{
			try{
				String iniPath = EgInstallInfo.getInstallDir() + "/agent/config";
				File folder = new File(iniPath);
				if(folder.exists()){
					// Writes only when the agent/config folder exists, and any failure is printed
					// and ignored, so the detected value is still returned.
					IniFile2 isFile = new IniFile2(iniFilePath, true);
					isFile.setValue("OSINFO", "Language", value);
					isFile.saveFile();
					isFile = null;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		if (value == null) value = "";
		return value;
	}

	/**
	 * Compares the upper-cased os.name: Windows matches by prefix, the others by exact name, and
	 * anything unknown falls to the Unix parser, which delegates to the OSF1 one. The result is
	 * null when the command could not start or parsing failed, and an empty array when no address
	 * was found.
	 */
	public String[] getIpAddressesOfHost()   {
		String osName = s_os.toUpperCase();
		String[] ipAddresses = null;
		
		if(osName.equalsIgnoreCase("LINUX"))
			ipAddresses = getIpAddressesOfHostOnLinux();
		else if(osName.equalsIgnoreCase("SUNOS"))
			ipAddresses = getIpAddressesOfHostOnSolaris();
		else if(osName.startsWith("WINDOWS"))
			ipAddresses = getIpAddressesOfHostOnWindows();
		else if(osName.equalsIgnoreCase("HP-UX"))
			ipAddresses = getIpAddressesOfHostOnHPUX();
		else if(osName.equalsIgnoreCase("AIX"))
			ipAddresses = getIpAddressesOfHostOnAIX();
		else if(osName.equalsIgnoreCase("OSF1"))
			ipAddresses = getIpAddressesOfHostOnOsf1();
		else
			ipAddresses = getIpAddressesOfHostOnUnix();
		
		return ipAddresses;
	}
	
	/**
	 * Generic Unix hosts share the OSF1 parsing of "ifconfig -a".
	 */
	private String[] getIpAddressesOfHostOnUnix()   {
		return (getIpAddressesOfHostOnOsf1());
	}
	
	private String[] getIpAddressesOfHostOnOsf1()   {
		BufferedReader stdout;
		String [] ipAddresses = null;
		
		if((stdout = executeProgramOnUnix("ifconfig -a")) != null)   {
			String    val;
			ArrayList list = new ArrayList();
			
			try{
				StringTokenizer tok1;
				
				while ((val = stdout.readLine()) != null)   {
					// The trailing space in the search text means "inet6" lines do not match, so
					// only IPv4 lines are parsed.
					if(val.indexOf("inet ")< 0) continue;
					tok1 = new StringTokenizer(val);
					
					if (tok1.countTokens () < 2) continue;
					// The first token is the "inet" keyword itself.
					tok1.nextToken(); // Not required.
					val = tok1.nextToken();
					
					if(val.equals("127.0.0.1")) continue;
					
					val = val.trim();
					list.add(val);
				}
				
				// The list is copied into an array in output order, one entry per inet line, with
				// duplicates kept.
				ipAddresses = new String [list.size()];
				for(int i = 0; i < ipAddresses.length; i++)
					ipAddresses[i] = (String)list.get(i);
				
				stdout.close();
			} catch(Exception ex)   {
				try   {
					stdout.close();
				} catch(Exception exc)   {}
				
				return null;
			}
			
		}
		
		return ipAddresses;
	}
	
	/**
	 * Same parsing as the OSF1 variant, plus a trace line per address through sop.
	 */
	private String[] getIpAddressesOfHostOnSolaris()   {
		BufferedReader stdout;
		String [] ipAddresses = null;
		
		if((stdout = executeProgramOnUnix("ifconfig -a")) != null)   {
			String    val;
			ArrayList list = new ArrayList();
			
			try{
				StringTokenizer tok1;
				
				while ((val = stdout.readLine()) != null)   {
					if(val.indexOf("inet ")< 0) continue;
					
					tok1 = new StringTokenizer(val);
					if (tok1.countTokens () < 2) continue;
					
					tok1.nextToken(); // Not required.
					val = tok1.nextToken();
					
					if(val.equals("127.0.0.1")) continue;
					
					val = val.trim();
					sop("getIpAddressesOfHostOnSolaris:Val = " + val);
					list.add(val);
				}
				
				ipAddresses = new String [list.size()];
				for (int i = 0; i < ipAddresses.length; i++)
					ipAddresses [i] = (String)list.get(i);
				
				stdout.close();
			}catch(Exception ex)   {
				try   {
					stdout.close();
				} catch(Exception exc)   {}
				
				return null;
			}
		}
		return ipAddresses;
	}
	
	private String[] getIpAddressesOfHostOnLinux()   {
		BufferedReader stdout;
		String [] ipAddresses = null;
		
		if((stdout = executeProgramOnUnix("ifconfig -a")) != null)   {
			String    val;
			ArrayList list = new ArrayList();
			
			try{
				StringTokenizer tok1;
				
				while ((val = stdout.readLine()) != null)   {
					if(val.indexOf("inet addr")< 0) continue;
					tok1 = new StringTokenizer(val, ":");
					
					if (tok1.countTokens () < 2) continue;
					tok1.nextToken(); /* "inet addr" */
					val = tok1.nextToken ();
					
					int index = val.indexOf(" ");
					// A second piece with no space, such as an address ending the line, is skipped
					// rather than kept whole.
					if(index < 0) continue;
					
					val = new String(val.substring(0, index));
					
					if(val.equals("127.0.0.1")) continue;
					
					val = val.trim();
					sop("getIpAddressesOfHostOnLinux:Val = " + val);
					list.add(val);
				}
				
				ipAddresses = new String [list.size()];
				for (int i = 0; i < ipAddresses.length; i++)
					ipAddresses [i] = (String)list.get(i);
				
				stdout.close();
			}catch(Exception ex)   {
				try   {
					stdout.close();
				} catch(Exception exc)   {}
				
				return null;
			}
		}
		return ipAddresses;
	}
	
	/**
	 * Runs ipconfig through cmd.exe and finds address lines by the localized labels that
	 * EgLangInfo returns for the "IP Address" and "IPv4 Address" keys. Addresses already in the
	 * list are skipped. Unlike the Unix parsers, an exception is swallowed and whatever
	 * ipAddresses holds at that point is returned.
	 */
	private String[] getIpAddressesOfHostOnWindows()   {
		BufferedReader stdout;
		String [] ipAddresses = null;
		String pgm = "cmd.exe /c ipconfig";
		if((stdout = executeProgramOnWindows (pgm)) != null)   {
			String    val;
			ArrayList list = new ArrayList();
			
			String ipAddressStr = EgLangInfo.getAgentCommandSearch (pgm, "IP Address");
			String ipv4AddressStr   = EgLangInfo.getAgentCommandSearch (pgm, "IPv4 Address");
			
			try   {
				// The first output line is read and discarded before the loop; if there is no
				// output at all, the result stays null.
				if((val = stdout.readLine()) != null)   {
					int    ndx = 0;
					StringTokenizer tok1;
					
					while ((val = stdout.readLine()) != null)   {
						// The older label is tried first; a line is parsed if it contains either
						// label.
						ndx = val.indexOf (ipAddressStr);
						if(ndx < 0 ) {
							ndx = val.indexOf(ipv4AddressStr);
							if (ndx < 0)  continue ;
						} 
						
						tok1 = new StringTokenizer(val, ":");
						if (tok1.countTokens() < 2) continue;
						
						tok1.nextToken(); /* "Ip address" */
						val = new String(tok1.nextToken().trim());
						
						if(val.equals("127.0.0.1")) continue;
						
						if(list.indexOf(val) >= 0)  continue;
							
						sop("getIpAddressesOfHostOnWindows:IP = " + val);
						list.add(val);
					}
					
					ipAddresses = new String [list.size()];
					for (int i = 0; i < ipAddresses.length; i++)   {
						ipAddresses [i] = (String)list.get(i);
						sop("ipAddresses "+i + " " + ipAddresses[i]);
					}
				}
				
				stdout.close();
			} catch(Exception ex)   {}
		}
		
		return ipAddresses;
	}
	
	/**
	 * Reads the fourth column of "netstat -in" (Name, Mtu, Net/Dest, Address) from each line,
	 * skipping the header row whose fourth column is the word "Address" and the loopback entry.
	 */
	private String[] getIpAddressesOfHostOnHPUX()   {
		BufferedReader stdout;
		String [] ipAddresses = null;
		
		if((stdout = executeProgramOnUnix("netstat -in")) != null)   {
			String    val;
			ArrayList list = new ArrayList();
			
			try{
				StringTokenizer tok1;
				
				while ((val = stdout.readLine()) != null)   {
					val = val.trim();
					tok1 = new StringTokenizer(val);
					
					if(tok1.countTokens() < 2) continue;
					
					tok1.nextToken();  /* Name */
					tok1.nextToken();  /* Mtu */
					tok1.nextToken();  /* Net/Dest */
					val = tok1.nextToken ();  /* Address */
					
					if(val.equalsIgnoreCase("address")) continue;
					
					if(val.equals("127.0.0.1")) continue;
					
					val = val.trim();
					list.add (val);
				}
				
				ipAddresses = new String [list.size()];
				for (int i = 0; i < ipAddresses.length; i++)
					ipAddresses [i] = (String)list.get(i);
				
				stdout.close();
			}catch(Exception ex)   {
				try   {
					stdout.close();
				} catch (Exception exc)   {}
				return null;
			}
		}
		
		return ipAddresses;
	}
	
	/**
	 * Same inet-line parsing as the OSF1 variant.
	 */
	private String[] getIpAddressesOfHostOnAIX()   {
		BufferedReader stdout;
		String [] ipAddresses = null;
		
		if((stdout = executeProgramOnUnix("ifconfig -a")) != null)   {
			String    val;
			ArrayList list = new ArrayList();
			
			try   {
				StringTokenizer tok1;
				
				while ((val = stdout.readLine()) != null)   {
					if(val.indexOf("inet ")< 0) continue;
					tok1 = new StringTokenizer(val);
					
					if (tok1.countTokens () < 2) continue;
					tok1.nextToken();
					val = tok1.nextToken();
					
					if(val.equals("127.0.0.1")) continue;
					
					val = val.trim();
					list.add(val);
				}
				
				ipAddresses = new String [list.size()];
				for (int i = 0; i < ipAddresses.length; i++)
					ipAddresses[i] = (String)list.get(i);
				
				stdout.close();
			}catch(Exception ex)   {
				try   {
					stdout.close ();
				}catch(Exception exc)   {}
				
				return null;
			}
		}
		
		return ipAddresses;
	}
	
	/**
	 * Runtime.exec(String) splits the command on whitespace and starts it without a shell, so
	 * pipes, quotes and redirection are not interpreted. Only stdout is returned; stderr is left
	 * unread. The method returns null on any exception, and the new process replaces
	 * currentProcess.
	 */
	public BufferedReader executeProgramOnUnix(String pgm)   {
		Runtime   rt = Runtime.getRuntime ();
		sop("executeProgramOnUnix:pgm = " + pgm);
		try{
			currentProcess = rt.exec(pgm);
			
			if(currentProcess == null)  return null;
			
			if (useUTF8){
				return (new BufferedReader(new InputStreamReader(currentProcess.getInputStream(), "UTF-8")));
			}else{ 
				return (new BufferedReader(new InputStreamReader(currentProcess.getInputStream())));
			}
		}catch (Exception ex){}
		
		return null;
	}
	
	/**
	 * Each array element becomes exactly one argument, so arguments containing spaces survive; a
	 * null or empty array returns null before anything is started.
	 */
	public BufferedReader executeProgramOnUnix(String pgm []) {
		Runtime   rt = Runtime.getRuntime();
		
		if(pgm == null || pgm.length == 0) {
			sop("executeProgramOnUnix:pgm[] is null");
			return null;
		}
		
		for(int i = 0; i < pgm.length; i++)
			sop("executeProgramOnUnix:pgm[] = " + pgm[i]);
		
		try {
			currentProcess = rt.exec(pgm);
			if(currentProcess == null)  return null;
			if (useUTF8){
				return (new BufferedReader(new InputStreamReader(currentProcess.getInputStream(), "UTF-8")));
			}else{
				return (new BufferedReader(new InputStreamReader(currentProcess.getInputStream())));
			}
		}catch (Exception ex){}
		
		return null;
	}
	
	/**
	 * Returns both pipes: index 0 is stdout and index 1 is stderr. On failure it clears
	 * currentProcess and returns null, and callers that index the result directly then end up in
	 * their own catch blocks.
	 */
	public BufferedReader[] executeProgramOnUnix(String pgm,boolean standError)   {
		Runtime   rt = Runtime.getRuntime();
		sop("executeProgramOnUnix:pgm = " + pgm);
		
		try {
			currentProcess = rt.exec(pgm);
			BufferedReader [] reader = new BufferedReader[2];

			if (useUTF8){
				reader[1] = new BufferedReader(new InputStreamReader(currentProcess.getErrorStream(), "UTF-8"));
				reader[0] = new BufferedReader(new InputStreamReader(currentProcess.getInputStream(), "UTF-8"));
			}else{
				reader[1] = new BufferedReader(new InputStreamReader(currentProcess.getErrorStream()));
				reader[0] = new BufferedReader(new InputStreamReader(currentProcess.getInputStream()));
			}

			return reader;
		}catch (Exception ex){
			currentProcess = null;
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Writes evt to the child's stdin with Java serialization and closes stdin, so the child sees
	 * end of input after one object. The raw streams come back with stdout at 0 and stderr at 1.
	 */
	public InputStream[] executeProgramOnUnix(String pgm[],Object evt)   {
		ObjectOutputStream objOut;
		Runtime rt = Runtime.getRuntime ();

		try {
			currentProcess = rt.exec(pgm);

			if(evt != null)   {
				objOut = new ObjectOutputStream(currentProcess.getOutputStream ());
				objOut.writeObject(evt);
				objOut.close();
			}
			InputStream [] reader = new InputStream[2];
			reader[1] = currentProcess.getErrorStream();
			reader[0] = currentProcess.getInputStream();
			return reader;
		} catch (Exception ex)   	{
			currentProcess = null;
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * String-command form of the object-writing launch; flush before close makes sure the
	 * serialized bytes are pushed into the pipe.
	 */
	public InputStream[] executeProgramOnUnix(String pgm,Object evt)   {
		ObjectOutputStream objOut=null;
		Runtime rt = Runtime.getRuntime ();
		sop("executeProgramOnUnix:pgm = " + pgm);

		try   {
			currentProcess = rt.exec(pgm);
			if(evt != null)   {
				objOut = new ObjectOutputStream(currentProcess.getOutputStream ());
				objOut.writeObject(evt);
				objOut.flush();
				objOut.close();
			}
			
			InputStream [] reader = new InputStream[2];
			reader[1] = currentProcess.getErrorStream();
			reader[0] = currentProcess.getInputStream();
			return reader;
		} catch (Exception ex)   	{
			currentProcess = null;
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Array-command form of the two-reader launch, with the same stdout-at-0, stderr-at-1 order.
	 */
	public BufferedReader[] executeProgramOnUnix(String pgm[], boolean standError)   {
		Runtime   rt = Runtime.getRuntime();
		
		try {
			currentProcess = rt.exec(pgm);
			BufferedReader [] reader = new BufferedReader[2];
			if (useUTF8){
				reader[1] = new BufferedReader(new InputStreamReader(currentProcess.getErrorStream(), "UTF-8"));
				reader[0] = new BufferedReader(new InputStreamReader(currentProcess.getInputStream(), "UTF-8"));
			}else{
				reader[1] = new BufferedReader(new InputStreamReader(currentProcess.getErrorStream()));
				reader[0] = new BufferedReader(new InputStreamReader(currentProcess.getInputStream()));
			}
			return reader;
		} catch (Exception ex)   	{
			currentProcess = null;
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A non-null envp replaces the child's whole environment, so callers must pass PATH and any
	 * other variables the program needs. Failures are also written through logToLogFile when
	 * logging is on.
	 */
	public BufferedReader executeProgramOnUnix(String pgm, String envp [])   {
		Runtime   rt = Runtime.getRuntime ();
		sop("executeProgramOnUnix:pgm= " + pgm);
		
		for(int i = 0; i < envp.length; i++)
			sop("executeProgramOnUnix:envp[] = " + envp[i]);
		
		try {
			currentProcess = rt.exec(pgm, envp);
			sop("executeProgramOnUnix:Process = " + currentProcess);
			if(currentProcess == null)  {
				logToLogFile("ERROR", s_entity, "Exec Failed");
				return null;
			}
			if (useUTF8){
				return (new BufferedReader(new InputStreamReader(currentProcess.getInputStream(), "UTF-8")));
			}else{
				return (new BufferedReader(new InputStreamReader(currentProcess.getInputStream())));
			}
		}catch (Exception ex){
			logToLogFile("ERROR", s_entity, "Exec Failed");
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Environment-taking launch that returns both readers, stdout at 0 and stderr at 1.
	 */
	public BufferedReader[] executeProgramOnUnix(String pgm, String envp[], boolean standError)   {
		Runtime   rt = Runtime.getRuntime ();
		sop("executeProgramOnUnix:pgm= " + pgm);
		
		for(int i = 0; i < envp.length; i++)
			sop("executeProgramOnUnix:envp[] = " + envp[i]);
		
		try {
			currentProcess = rt.exec(pgm, envp);
			sop("executeProgramOnUnix:Process = " + currentProcess);

			if (currentProcess == null)  {
				logToLogFile("ERROR", s_entity, "Exec Failed");
				return null;
			}

			BufferedReader [] reader = new BufferedReader[2];
			if (useUTF8){
				reader[1] = new BufferedReader(new InputStreamReader(currentProcess.getErrorStream(), "UTF-8"));
				reader[0] = new BufferedReader(new InputStreamReader(currentProcess.getInputStream(), "UTF-8"));
			}else{
				reader[1] = new BufferedReader(new InputStreamReader(currentProcess.getErrorStream()));
				reader[0] = new BufferedReader(new InputStreamReader(currentProcess.getInputStream()));
			}

			return reader;
		}catch (Exception ex){
			logToLogFile("ERROR", s_entity, "Exec Failed");
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Prefixes "cmd.exe /c " unless the trimmed command already starts with "CMD" in any case, so
	 * "dir" becomes "cmd.exe /c dir" while "cmd /c dir" is left alone. Output is decoded with the
	 * static encoding only when useEncoding is set.
	 */
	public BufferedReader[] executeProgramOnWindows(String pgm, boolean standError)   {
		Runtime   rt = Runtime.getRuntime();
		pgm = pgm.trim();
		String pref = "CMD";
		if (!(pgm.toUpperCase()).startsWith(pref)) pgm = "cmd.exe /c " + pgm; 
		sop("executeProgramOnWindows:pgm = " + pgm);

		try {
		if (hitDebug) {
			System.out.println("[EgUtilities].executeProgramOnWindows() before exec(pgm) ");
			System.out.println("[EgUtilities].executeProgramOnWindows() COMMAND => "+pgm);
		}
			currentProcess = rt.exec(pgm);
			if(hitDebug){
				System.out.println("[EgUtilities].executeProgramOnWindows() after exec(pgm) ");
			}
			BufferedReader [] reader=new BufferedReader[2];

			if (useEncoding){
				reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream(),encoding));
				reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),encoding));
			}
			else{
				reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream()));
				reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream()));
			}
			return (reader);
		}catch(Exception ex){
			currentProcess = null;
			ex.printStackTrace();
		}
		return (null);
	}
	
	
/**
 * Windows form of the object-writing launch: same cmd.exe prefixing, evt is serialized to stdin,
 * and raw streams come back with stdout at 0 and stderr at 1.
 */
public InputStream[] executeProgramOnWindows (String pgm, Object evt)   {
		ObjectOutputStream objOut=null;
		Runtime   rt = Runtime.getRuntime ();
		
		pgm = pgm.trim ();
		String pref = "CMD";
		
		if (!(pgm.toUpperCase ()).startsWith(pref))
			pgm = "cmd.exe /c " + pgm; 
		sop("executeProgramOnWindows:pgm = " + pgm);
		
		try{
		if (hitDebug) {
			System.out.println("[EgUtilities].executeProgramOnWindows() before exec(pgm) ");
			System.out.println("[EgUtilities].executeProgramOnWindows() COMMAND => "+pgm);
		}
			currentProcess = rt.exec (pgm);
			if (evt != null)   {
				objOut = new ObjectOutputStream (currentProcess.getOutputStream ());
				objOut.writeObject (evt);
				objOut.flush();
				objOut.close ();
			}

		if (hitDebug) {
		System.out.println("[EgUtilities].executeProgramOnWindows() after exec(pgm) ");
		}

			InputStream [] reader = new InputStream[2];
			reader[0] = currentProcess.getInputStream ();
			reader[1] = currentProcess.getErrorStream ();
			return (reader);
		}catch(Exception ex){
			currentProcess = null;
			ex.printStackTrace();
		}
		return (null);
	}

/**
 * The charset is applied to both pipes; an unknown charset name throws inside the try, which
 * clears currentProcess and returns null.
 */
public BufferedReader[] executeProgramOnWindows(String pgm, boolean standError, String charset) {
		Runtime rt = Runtime.getRuntime();
		pgm = pgm.trim();
		String pref = "CMD";
		if (!(pgm.toUpperCase()).startsWith(pref)) pgm = "cmd.exe /c " + pgm; 
		sop("executeProgramOnWindows:pgm = " + pgm);
		try{
			currentProcess = rt.exec(pgm);
			BufferedReader [] reader=new BufferedReader[2];
			reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream(),charset));
			reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),charset));
			return (reader);
		}catch(Exception ex){
			currentProcess = null;
			ex.printStackTrace();
		}
		return (null);
	}
	
	/**
	 * Single-reader Windows launch; on an exception it returns null without clearing
	 * currentProcess.
	 */
	public BufferedReader executeProgramOnWindows(String pgm)   {
		Runtime   rt = Runtime.getRuntime();
	
		pgm = pgm.trim();
		String pref = "CMD";
		
		if (!(pgm.toUpperCase()).startsWith(pref))
			pgm = "cmd.exe /c " + pgm; 
		sop("executeProgramOnWindows:pgm = " + pgm);
		
		try {
			currentProcess = rt.exec(pgm);
			
			if(currentProcess == null)
				return null;
			
			if( useEncoding){
				return (new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),encoding)));
			}else{
				return (new BufferedReader (new InputStreamReader (currentProcess.getInputStream())));
			}
		} catch (Exception ex)   	{
			return (null);
		}
	}

	/**
	 * Like the single-reader launch but with an explicit charset for stdout.
	 */
	public BufferedReader executeProgramOnWindows(String pgm, String charset)   {
		Runtime   rt = Runtime.getRuntime();
		pgm = pgm.trim();
		String pref = "CMD";
		if (!(pgm.toUpperCase()).startsWith(pref)) pgm = "cmd.exe /c " + pgm; 
		sop("executeProgramOnWindows:pgm = " + pgm);
		try{
			currentProcess = rt.exec(pgm);
			
			if(currentProcess == null)
				return null;
			return (new BufferedReader (new InputStreamReader (currentProcess.getInputStream(), charset)));
		} catch (Exception ex)   	{
			return (null);
		}
	}
	
	/**
	 * Entries that are null or empty are skipped; Windows-named hosts use processkill from the
	 * install bin directory and others use "kill -9". Each kill runs through
	 * getCommandOutputLines, which can replace currentProcess, so the timeout paths clear that
	 * field after calling here. Failures are ignored.
	 */
	public void killProcesses(ArrayList pid)   {
		String cmd = "";
		
		if(pid == null || pid.size () < 1)  return;

		String osName = getOSName ().toUpperCase ();

		if(hitDebug)
			System.out.println("[EgUtilities].killProcesses() Going to kill " + pid);

		
		for(int i = 0; i < pid.size(); i++)   {
			String pidToKill = (String)pid.get(i);
			if (pidToKill == null ||  pidToKill.length() == 0) continue;
			if (  osName.startsWith("WINDOWS") || (osName.indexOf("VISTA") >= 0) || (osName.indexOf("2008") >= 0) ||
					(osName.indexOf("Windows 7") >= 0) || (osName.indexOf("2012") >= 0) || (osName.indexOf("Windows 8") >= 0)) {
				cmd = EgInstallInfo.getInstallDir() +"/bin/processkill -p "+pidToKill ;
			}else{
				cmd = "kill -9 " + pidToKill;
			}
			try	{
				getCommandOutputLines(cmd);
			}catch(Exception ex){}
		}
		if(hitDebug)
		 System.out.println("[EgUtilities].killProcesses() PROCESS KILLED");
		return;
	}
	
	//logic: get all processes corresponding to the names and filter and give the pid alone
	public ArrayList getPid (ArrayList processNames)   {
		// Works on Windows only: "2000" or "nt" in the OS name selects the apppid binary, other
		// Windows hosts run apppid.vbs through cscript, and anything else returns null. Each
		// output line is split on "#~#" and its second field is the pid, e.g. "notepad.exe #~#
		// 1234 #~# path" gives "1234".
		String pidCmd = "";
		
		String osName = getOSName ().toUpperCase ();
		if (osName.indexOf ("2000") >= 0 || osName.toLowerCase ().indexOf ("nt") >= 0)
			pidCmd = EgInstallInfo.getInstallDir() + "/bin/apppid";
		else if (osName.toLowerCase ().indexOf ("windows") >= 0)
			pidCmd = "cscript "+EgInstallInfo.getInstallDir()+"/lib/apppid.vbs";
		else
			return null;
		
		// An empty or null name list gives an empty list, checked only after the OS test, so
		// non-Windows hosts still get null.
		if(processNames == null || processNames.size () == 0)
			return (new java.util.ArrayList());
		
		ArrayList retList = getCommandOutputLines(pidCmd);
		if( retList == null)	return null;
		int lineNo = retList.size ();
		ArrayList pidVal = new ArrayList();
		String lowerStr = "";

		int names = processNames.size ();

		for(int i = 0; i < lineNo; i++)   {
			String tmpLine = (String)retList.get (i);
			if(tmpLine == null) continue;

			lowerStr = (tmpLine.trim ()).toLowerCase ();
			for(int j = 0; j < names; j++)   {
				String tProcName = (String)processNames.get(j);

				if(tProcName == null || tProcName.trim ().length () == 0) continue;

				// The match is a case-insensitive substring test against the whole line, so "note"
				// matches "notepad.exe".
				if(lowerStr.indexOf (tProcName.toLowerCase ()) < 0)	 continue;

				ArrayList tokenList = myTokenizer (lowerStr, "#~#");
				// Lines with fewer than three "#~#" fields are not treated as process entries.
				if (tokenList == null || tokenList.size () < 3)    continue;

				String val = (String)tokenList.get (1);
				if(val != null) pidVal.add (val);

				// The break means each output line contributes at most one pid, even when several
				// names match it.
				break;
			}
		}
		return (pidVal);
	}
	
	//logic: get all processes corresponding to the name and filter and give the pid alone
	public ArrayList getPid(String processName)   {
		// Vista or 2008 hosts use apppid.vbs, other Windows hosts the apppid binary, HP-UX
		// processlist.sh, and other Unix hosts "ps -e -o pid,args". Matching is case-insensitive
		// because both the line and the name are upper-cased.
		String pidCmd = "";
		String osName = getOSName ().toUpperCase ();
		String procName = processName.toUpperCase ();
		if(osName.indexOf ("VISTA") >= 0 || osName.indexOf ("2008") >= 0)
			pidCmd = "cscript "+EgInstallInfo.getInstallDir()+"/lib/apppid.vbs" ;
		else if (osName.startsWith ("WINDOWS")) {
				pidCmd = EgInstallInfo.getInstallDir() + "/bin/apppid";
		}else  {
			pidCmd = "ps -e -o pid,args";
    		if (osName.equalsIgnoreCase("HP-UX") || osName.equalsIgnoreCase("HPUX"))
                                pidCmd = EgInstallInfo.getInstallDir()+"/bin/processlist.sh";
		}
		ArrayList pList = getCommandOutputLines(pidCmd);
		if(pList == null) 	return (null);
		
		int numProcs = pList.size ();
		ArrayList pidVal = new ArrayList();
		for (int i = 0; i < numProcs; i++)   {
			String tmpLine = (String)pList.get (i);
			if(tmpLine == null) continue;

			String lowerStr = (tmpLine.trim ()).toUpperCase ();

			if(hitDebug)
				System.out.println ("Apppid Line ==> " + lowerStr);

			// A quick filter on the whole line; the Unix branch below then checks the argument
			// part again so a name that only appears in the pid column does not match.
			if(lowerStr.indexOf (procName) >= 0)    {
				if(osName.startsWith ("WINDOWS") || 
						osName.indexOf ("VISTA") >= 0 || osName.indexOf ("2008") >= 0) {
					ArrayList tokenList = myTokenizer (lowerStr, "#~#");
					if (tokenList == null || tokenList.size () < 3) continue ;

					String val = (String)tokenList.get (1);
					if(val == null) continue;

					try   {
						val = val.trim();
						// Parsing as a Long only validates the field; fields that are not numeric
						// are dropped by the empty catch.
						Long lVal = new Long (val);
						pidVal.add(val);
					} catch(Exception ex)    {} ;
				}else  { 
					// Trimming removed ps's leading padding, so "  1234 /usr/bin/java -jar x"
					// splits at the first space into pid "1234" and the arguments.
					int spaceIndex = lowerStr.indexOf (" ");
		
					if(spaceIndex < 0) continue;
		
					String pid = lowerStr.substring (0, spaceIndex);
					String args = lowerStr.substring (spaceIndex + 1);
		
					if(args.indexOf (procName) < 0) continue;
		
					try   { //check if its a valid number
						pid = pid.trim();
						Long lVal = new Long (pid);
						pidVal.add (pid);
					} catch(Exception ex)    {}
			    }  //end of else
			} //end of outer if 
		} //end of for
		if(hitDebug)
			System.out.println("[EgUtilities].getPid() ===> Return pidVal ===>"+pidVal);
		return (pidVal);
	}
	
	/**
	 * timeOut is in seconds, since each 3-second sleep adds 3 to tmElapsed. stdout is polled
	 * first, then stderr on the same budget. With timeOut 10, checks come at 3, 6, 9 and 12
	 * seconds, and 12 > 10 triggers the timeout. A stdout timeout returns null. On success the
	 * list holds stdout lines, then stderr lines, and a null getData result is left out, which
	 * moves the next list up one index.
	 */
	public ArrayList getExecOutputLines(String pgm, long timeOut, String procName)   {
		long timeElap = timeOut;
		long tmElapsed=0;
		
		String osName=getOSName().toUpperCase();
		ArrayList aList = new ArrayList();
		
		BufferedReader [] reader=null;
		try	{
			ArrayList outList = new ArrayList();
			ArrayList errList = new ArrayList();

			if(osName.startsWith("WINDOWS"))
			{ 
				reader=executeProgramOnWindows(pgm,true); 
			}
			else if (       osName.equalsIgnoreCase("LINUX") ||
							osName.equalsIgnoreCase("SUNOS") ||
							osName.equalsIgnoreCase("HP-UX") ||
							osName.equalsIgnoreCase("AIX") ||
							osName.equalsIgnoreCase("OSF1"))
			{
				reader=executeProgramOnUnix(pgm,true);
			}
			else
			{
				reader=executeProgramOnUnix(pgm,true);
			}
			// If the launch failed, reader is null and this indexing throws; the generic catch
			// then returns null.
			EgStreamReaderThread stdOut=new EgStreamReaderThread(reader[0]);
			EgStreamReaderThread stdErr=new EgStreamReaderThread(reader[1]);
			if(stdOut!=null)     		
			{
			stdOut.start();
			stdErr.start();
			}
			
			int sTm = 3;

			while(true)	{
				if (stdOut==null   || stdOut.done == true) break;
				
				Thread.sleep(sTm * 1000);
				tmElapsed+=sTm;

				// The comparison is strict, so elapsed time equal to the budget still allows one
				// more poll.
				if (tmElapsed > timeElap) {
					stdOut.done =true;
				    // The reader gets up to a second to finish on its own before it is interrupted
				    // and stopped.
				    stdOut.join(1000);

					try{
						stdOut.interrupt();
						Thread.currentThread().yield();
						stdOut.stop();
					}catch(Exception ex){ }

					if(currentProcess!=null) {

						try {currentProcess.destroy(); }catch(Exception e2) { }

						// Besides destroying the direct child, any process whose listing matches
						// procName is killed, using pids from getPid.
						if (procName != null && (procName.length() > 0) )  {
							ArrayList procList = getPid(procName);
							if(procList != null && procList.size () > 0)     {
								killProcesses (procList); 
							}
						}//procName != null
						// getPid and killProcesses run their own commands through this instance,
						// so the field is cleared afterwards whatever they left in it.
						currentProcess = null;
					}
					return null;
				}
			}//end of while

			// The stderr wait continues from the time already spent on stdout; a stderr timeout
			// kills the process but does not return here.
			while(true){
				if (stdErr==null	|| stdErr.done == true) {
					break;
				}
				Thread.sleep(2000);
				tmElapsed=tmElapsed+2;

				if (tmElapsed >  timeElap) {

					stdErr.done =true;
					stdErr.join(1000);
					stdErr.interrupt();
					Thread.currentThread().yield();
					stdErr.stop();

					if(currentProcess!=null) 
					{
						currentProcess.destroy();
						if (procName != null && procName.length()> 0)
						{
							ArrayList procList = getPid(procName);
							if(procList != null && procList.size () > 0) killProcesses (procList);
						}
						currentProcess = null ;
					}
					// With stdErr null, the next pass breaks out, and the method goes on to
					// collect stdout with an empty stderr list.
					stdErr =null;
				}
			}//end of while


			// Skipped when a stderr timeout already destroyed and cleared the process.
			if (currentProcess != null)
				currentProcess.waitFor() ;
			
			if(stdOut!=null)
			{
				stdOut.join();
				outList=stdOut.getData ();
			}
			if(stdErr!=null)
			{
				stdErr.join();
				errList=stdErr.getData ();
			}			
			if(outList!=null)
				aList.add(outList);
		       
			if(errList!=null)
				aList.add(errList);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}

			return(aList);
		} catch(InterruptedException intExp)	{
			return null;
		}

		catch(Exception ex)	{
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
        	ex.printStackTrace ();
		}

		return null;
	}//timeout
	
	/**
	 * Same timeout logic as the three-argument version, with the given flag stored in
	 * this.hitDebug so the launch methods also print traces. The flag is set back to false only
	 * when an exception ends the method; the success and timeout returns leave it as passed.
	 */
	public ArrayList getExecOutputLines(String pgm, long timeOut, String procName, boolean hitDebug)   {
		
		this.hitDebug = hitDebug;
		long timeElap = timeOut;
		long tmElapsed=0;
		
		String osName=getOSName().toUpperCase();
		ArrayList aList = new ArrayList();
		
		BufferedReader [] reader=null;
		try	{
			ArrayList outList = new ArrayList();
			ArrayList errList = new ArrayList();

			if(hitDebug) {
			System.out.println("[EgUtilities] Command to Execute ==> "+pgm);
			System.out.println("[EgUtilities] OS Name ==> "+osName);
			}

			if(osName.startsWith("WINDOWS"))
			{ 
				if(hitDebug)
					System.out.println("[EgUtilities] Before calling executeProgram on Windows ");
				reader=executeProgramOnWindows(pgm,true); 
				if(hitDebug)
					System.out.println("[EgUtilities] After calling executeProgram on Windows ");
			}
			else if (       osName.equalsIgnoreCase("LINUX") ||
							osName.equalsIgnoreCase("SUNOS") ||
                                                        osName.equalsIgnoreCase("HP-UX") ||
                                                        osName.equalsIgnoreCase("AIX") ||
                                                        osName.equalsIgnoreCase("OSF1"))
			{
				reader=executeProgramOnUnix(pgm,true);
			}
			else
			{
				reader=executeProgramOnUnix(pgm,true);
			}
			// Readers are built with the debug flag so their own tracing follows it.
			EgStreamReaderThread stdOut=new EgStreamReaderThread(reader[0],hitDebug);
			EgStreamReaderThread stdErr=new EgStreamReaderThread(reader[1],hitDebug);

			stdOut.start();
			stdErr.start();

			int sTm = 3;

			while(true)	{
                if (stdOut.done == true) 
								{
                                            break; 
								}

				if(hitDebug)
					System.out.println("[EgUtilities] ===> out stream while loop");
				Thread.sleep(sTm * 1000);
				tmElapsed+=sTm;
				if(hitDebug)
					System.out.println("[EgUtilities] ===>Timeout happened in Out stream "+tmElapsed +" seconds over");
				// As in the other timed version, a stdout timeout returns null after killing the
				// process and procName matches.
				if (tmElapsed > timeElap) {
					if(hitDebug)
						System.out.println("[EgUtilities] "+"=============TIMEOUT COMPLETED=============== FOR COMMAND ==> "+pgm);

					stdOut.done =true;
					stdOut.join(1000);
					try{
						stdOut.interrupt();
						Thread.currentThread().yield();
						stdOut.stop();
					}catch(Exception ex){ }
					if(currentProcess!=null) {
					try {currentProcess.destroy(); }catch(Exception e2) { }
						if (procName != null && (procName.length() > 0) )  {

							if(hitDebug)
							 System.out.println("[EgUtilities] ===> Call getPid() ");
							ArrayList procList = getPid(procName);
                                                    
							if(hitDebug)
								 System.out.println("[EgUtilities] ===> Pid Value "+procList);
																
							if(procList != null && procList.size () > 0)     {
								killProcesses (procList); 
							}
						}//procName != null
						if(hitDebug)
							 System.out.println("[EgUtilities] ===> Out Stream Process Destroyed ");
						currentProcess = null;
					}
					if(currentProcess!=null) {
						if(hitDebug)
							System.out.println("[EgUtilities] ===> Out Stream Process have not been Destroyed");
					}
					outList=null;
					errList=null;
					return null;
				}
				if(hitDebug)
					System.out.println("[EgUtilities] ===> out stream while loop end");
			}//end of while

			while(true){
                if (stdErr.done == true)
				{
				break;
				}
				if(hitDebug)
				 System.out.println("[EgUtilities] ===> Error stream while loop");
				Thread.sleep(2000);
				tmElapsed=tmElapsed+2;
				// A stderr timeout destroys and clears the process and sets stdErr to null, so the
				// next pass through the loop breaks.
				if (tmElapsed >  timeElap) {
					if(hitDebug)
						System.out.println("[EgUtilities] ===> Timeout happened in error stream");

					stdErr.done =true;
					stdErr.join(1000);
					stdErr.interrupt();
					Thread.currentThread().yield();
					stdErr.stop();

					if(currentProcess!=null) 
					{
						currentProcess.destroy();
						if (procName != null && procName.length()> 0)
						{
							if(hitDebug)
								 System.out.println("[EgUtilities] ===> Call getPid() ");
							ArrayList procList = getPid(procName);
							
							if(hitDebug)
								 System.out.println("[EgUtilities] ===> Pid Value "+procList);

							if(procList != null && procList.size () > 0)     {
								killProcesses (procList); 
							}

						}//procName != null
						if(hitDebug)
							 System.out.println("[EgUtilities] ===> Error Stream Process Destroyed ");
						currentProcess = null ;

					}
					stdErr =null;
				}//Timeout completed
			}//end of while

			if(hitDebug)
				System.out.println("[EgUtilities] ===> Wait For");
			// Unlike the three-argument version, this call has no null guard on currentProcess.
			currentProcess.waitFor() ;
			if(stdOut!=null)
			{
				stdOut.join();
				outList=stdOut.getData ();
			}
			if(stdErr!=null)
			{
				stdErr.join();
				errList=stdErr.getData ();
			}			
			if(outList!=null)
				aList.add(outList);
                
			if(errList!=null)
				aList.add(errList);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}

			return(aList);
		} catch(InterruptedException intExp)	{
		}
		catch(Exception ex)	{
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			} 
			ex.printStackTrace ();
		}
		this.hitDebug = false;
		return null;
	}//timeout

	/**
	 * On success returns exactly two entries: stdout lines, then stderr lines. Both streams are
	 * drained on their own threads while waitFor blocks, so a child that fills one pipe cannot
	 * stall on it. On Windows with a non-"ENU" language, the static encoding, then a matching
	 * cmdEncodings entry, then the default reader decoding are tried in that order.
	 */
	public ArrayList getExecOutputLines (String pgm)   {
		ArrayList aList          = new ArrayList();
		String    osName         = getOSName().toUpperCase();
		ArrayList data           = null;
		ArrayList errData        = null;
		BufferedReader [] stdout = null;
		
		try   {
			if(osName.startsWith("WINDOWS"))   {					        	
				if (osLanguage == null || osLanguage.equals("ENU") ) {
					stdout = executeProgramOnWindows(pgm, true);
				}else if (encoding != null){
					return getExecOutputLines(pgm, encoding);
				}else if ( cmdEncodings != null && cmdEncodings.size() > 0){
					// Hashtable enumeration order is not defined, so when pgm contains several
					// command keys, any one of them may supply the charset.
					Enumeration enum1 = cmdEncodings.keys();
					while (enum1.hasMoreElements()){
						String command = (String)enum1.nextElement();
						if (pgm.indexOf(command) >= 0){
							String cmdEncoding = (String)cmdEncodings.get(command);
							if (cmdEncoding != null) return getExecOutputLines(pgm,cmdEncoding);
						}
					}
					// No key matched the command, so the default decoding is used.
					stdout = executeProgramOnWindows(pgm, true);
				}else {
					stdout = executeProgramOnWindows(pgm, true);
				}
			}else if ( (osName.equalsIgnoreCase("LINUX"))   ||
				(osName.equalsIgnoreCase("SUNOS"))   	 ||
				(osName.equalsIgnoreCase("HP-UX"))	 ||
				(osName.equalsIgnoreCase("AIX"))  ||
				(osName.equalsIgnoreCase("OSF1")) )   {
				// I Have not written any special code for these
				stdout = executeProgramOnUnix(pgm, true);
			}else{
				stdout = executeProgramOnUnix(pgm, true);
			}
            EgStreamReaderThread stdOut = new EgStreamReaderThread(stdout[0]);
            EgStreamReaderThread stdErr = new EgStreamReaderThread(stdout[1]);
            stdOut.start();
            stdErr.start();
            try {
                // A failed wait is ignored so that the reader threads are still joined and their
                // lines collected.
                currentProcess.waitFor();
            } catch (Exception ex) {}
			stdOut.join();
			stdErr.join();
            data    = stdOut.getData();
            errData = stdErr.getData();
            aList.add(data);
            aList.add(errData);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			return aList;
		}catch(InterruptedException intExp){
        }catch(Exception ex){
            if (currentProcess != null) {
		currentProcess.destroy();
		currentProcess = null;
	    }
		ex.printStackTrace();
		}
						
		return null;
        }

        /**
         * Sends obj serialized to the child's stdin and hands stdout to an EgObjectReaderThread
         * while stderr is read as text lines. The result has the stdout data at index 0 and the
         * stderr lines at index 1.
         */
        public ArrayList getExecOutputObject (String pgm, Object obj)   {
				ArrayList aList          = new ArrayList();
				String    osName         = getOSName().toUpperCase();
				ArrayList data           = null;
				ArrayList errData        = null;
				InputStream [] stdout = null;

				try   {
					if(osName.startsWith("WINDOWS"))   {					        	
						stdout = executeProgramOnWindows(pgm, obj);
					}
					else if ( (osName.equalsIgnoreCase("LINUX"))   ||
								(osName.equalsIgnoreCase("SUNOS"))   	 ||
								(osName.equalsIgnoreCase("HP-UX")) ||
								(osName.equalsIgnoreCase("AIX"))  ||
								(osName.equalsIgnoreCase("OSF1")) )   {
						// I Have not written any special code for these
						stdout = executeProgramOnUnix(pgm, obj);
					}
					else	{
						stdout = executeProgramOnUnix(pgm, obj);
					}
					EgObjectReaderThread stdOut = new EgObjectReaderThread(stdout[0]);
					EgStreamReaderThread stdErr = new EgStreamReaderThread(stdout[1]);
					stdOut.start();
					stdErr.start();
					currentProcess.waitFor();
					stdOut.join();
					stdErr.join();
					data    = stdOut.getData();
					errData = stdErr.getData();
					aList.add(data);
					aList.add(errData);
					if (currentProcess != null) {
						currentProcess.destroy();
						currentProcess = null;
					}
					return aList;

			}
			catch(InterruptedException intExp){

			}
		catch(Exception ex){
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			ex.printStackTrace();
	       	     }
                        
				return null;

     }
	
	
	
	/**
	 * A null or empty charset falls back to the JVM's file.encoding. The charset is applied only
	 * on Windows; Unix launches decode according to useUTF8. The static reRun flag of
	 * EgStreamReaderThread, when set after the first run, makes the command run a second time, and
	 * that second output replaces the first.
	 */
	public ArrayList getExecOutputLines (String pgm, String encoding)   {
		ArrayList aList          = new ArrayList();
		String    osName         = getOSName().toUpperCase();
		ArrayList data 	 		 = null;
		ArrayList errData        = null;
		BufferedReader [] stdout = null;
		
		if(encoding == null || encoding.equals("")) encoding = defaultEncoding;
		
		try{
			if(osName.startsWith("WINDOWS"))   {
					stdout = executeProgramOnWindows(pgm, true, encoding);
			}else if ( (osName.equalsIgnoreCase("LINUX"))   ||
				(osName.equalsIgnoreCase("SUNOS"))   	 ||
				(osName.equalsIgnoreCase("HP-UX")) ||
				(osName.equalsIgnoreCase("AIX")) ||
				(osName.equalsIgnoreCase("OSF1"))  )   {
					// I Have not written any special code for these
					stdout = executeProgramOnUnix(pgm,true);
			}else{
						stdout = executeProgramOnUnix(pgm,true);
			}
			EgStreamReaderThread stdOut = new EgStreamReaderThread(stdout[0]);
			EgStreamReaderThread stdErr = new EgStreamReaderThread(stdout[1]);
			stdOut.start();
			stdErr.start();
			currentProcess.waitFor();
			stdOut.join();
			stdErr.join();
			data    = stdOut.getData();
			errData = stdErr.getData();
			// The rerun goes through executeProgramOnWindows(pgm, true), whose decoding follows
			// useEncoding and encoding instead of the charset argument.
			if (EgStreamReaderThread.reRun){
				stdout = executeProgramOnWindows(pgm, true);
				stdOut = new EgStreamReaderThread(stdout[0]);
				stdErr = new EgStreamReaderThread(stdout[1]);
				stdOut.start();
				stdErr.start();
				currentProcess.waitFor();
				stdOut.join();
				stdErr.join();
				data    = stdOut.getData();
				errData = stdErr.getData();
			}
			aList.add(data);
			aList.add(errData);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			return aList;
		}
		catch(InterruptedException intExp){

		}
		catch(Exception ex){
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * On Windows with a language other than "ENU" (including ""), the call is handed to the
	 * array-and-charset overload with the static encoding. Otherwise only pgm[0] runs through
	 * cmd.exe and the other elements are ignored. On Unix each element is passed as one argument,
	 * and OSF1 and unknown names take the same array launch.
	 */
	public ArrayList getExecOutputLines (String pgm [])   {
		ArrayList aList          	= new ArrayList();
		String    osName         	= getOSName().toUpperCase();
		ArrayList data           	= null;
		ArrayList errData        	= null;
		BufferedReader [] stdout 	= null;
		
		try	{
			if(osName.startsWith("WINDOWS"))
			{
				if (osLanguage != null && !osLanguage.equals("ENU") ) {
					return getExecOutputLines(pgm, encoding);
				}else{
					stdout = executeProgramOnWindows(pgm[0], true);
				}
			}else if ( (osName.equalsIgnoreCase("LINUX")) ||
                        (osName.equalsIgnoreCase("SUNOS")) ||
                        (osName.equalsIgnoreCase("HP-UX")) ||
                        (osName.equalsIgnoreCase("AIX")) ){
                // I Have not written any special code for these
                stdout = executeProgramOnUnix(pgm, true);
			}else{
				stdout = executeProgramOnUnix(pgm, true);
			}
			EgStreamReaderThread stdOut = new EgStreamReaderThread(stdout[0]);
			EgStreamReaderThread stdErr = new EgStreamReaderThread(stdout[1]);
			stdOut.start();
			stdErr.start();
			currentProcess.waitFor();
			stdOut.join();
			stdErr.join();
			data    = stdOut.getData();
			errData = stdErr.getData();
			
			aList.add(data);
			aList.add(errData);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			return aList;
		}catch(InterruptedException intExp){
			
		}catch(Exception ex){
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			ex.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * The charset is used only for the Windows branch, which again runs pgm[0] alone; the four
	 * named Unix systems use the array launch. A set reRun flag reruns pgm[0] through
	 * executeProgramOnWindows with its default decoding.
	 */
	public ArrayList getExecOutputLines (String pgm [], String encoding)   {
		ArrayList aList          	= new ArrayList();
		String    osName         	= getOSName().toUpperCase();
		ArrayList data           	= null;
		ArrayList errData        	= null;
		BufferedReader [] stdout 	= null;
				
		if(encoding == null || encoding.equals("")) encoding = defaultEncoding;
		
		try	{
			if(osName.startsWith("WINDOWS")){
				stdout = executeProgramOnWindows(pgm[0], true, encoding);
			}else if ( (osName.equalsIgnoreCase("LINUX")) ||
                        (osName.equalsIgnoreCase("SUNOS")) ||
                        (osName.equalsIgnoreCase("HP-UX")) ||
                        (osName.equalsIgnoreCase("AIX")) ){
					// I Have not written any special code for these
					stdout = executeProgramOnUnix(pgm, true);
			}
			EgStreamReaderThread stdOut = new EgStreamReaderThread(stdout[0]);
			EgStreamReaderThread stdErr = new EgStreamReaderThread(stdout[1]);
			stdOut.start();
			stdErr.start();
			currentProcess.waitFor();
			stdOut.join();
			stdErr.join();
			data    = stdOut.getData();
			errData = stdErr.getData();
			if (EgStreamReaderThread.reRun){
				stdout = executeProgramOnWindows(pgm[0], true);
				stdOut = new EgStreamReaderThread(stdout[0]);
				stdErr = new EgStreamReaderThread(stdout[1]);
				stdOut.start();
				stdErr.start();
				currentProcess.waitFor();
				stdOut.join();
				stdErr.join();
				data    = stdOut.getData();
				errData = stdErr.getData();
			}
			aList.add(data);
			aList.add(errData);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			return aList;
			}catch(InterruptedException intExp){
			
		}
		catch(Exception ex){
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}
			ex.printStackTrace();
		}
		
		return null;
	}
	
        /**
         * Runs a whitespace-split command with envp as the child's complete environment and
         * returns stdout lines then stderr lines, or null on failure.
         */
        public ArrayList getExecOutputLinesForUnix (String pgm, String envp [])   {
            ArrayList aList = new ArrayList();
            ArrayList data = null;
            ArrayList errData = null;
            BufferedReader [] stdout = null;

            try	{
			stdout = executeProgramOnUnix(pgm, envp, true);
                        EgStreamReaderThread stdOut = new EgStreamReaderThread(stdout [0]);
                        EgStreamReaderThread stdErr = new EgStreamReaderThread(stdout [1]);

                        stdOut.start();
                        stdErr.start();

			currentProcess.waitFor();
			stdOut.join();
			stdErr.join();
                        data = stdOut.getData();
                        errData = stdErr.getData();

                        aList.add(data);
                        aList.add(errData);
			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}

                        return aList;
            }
            catch(InterruptedException intExp){

            }
            catch(Exception ex){
				if (currentProcess != null) {
					currentProcess.destroy();
					currentProcess = null;
				}
                ex.printStackTrace();
            }

            return null;
    }
    
     /**
      * Every later logToLogFile call appends to this file, opening and closing it each time.
      */
     public void setLogFile(String s_logFile)   {
		 s_logFileName = s_logFile;
	}
	
	/**
	 * Appends rather than truncates; returns false when no name is set or the file cannot be
	 * opened for writing.
	 */
	private boolean openLogFile()   {
		try	{
			if(s_logFileName == null || s_logFileName.equals(""))
				return(false);
			logWriter = new PrintWriter(new FileWriter(s_logFileName,true));
			return(true);
		}catch(Exception ex)	{
			System.err.println("Cannot open log file ");
			return(false);
        }
	}
	
	private boolean closeLogFile()   {
		try	{
			if(logWriter != null){
				logWriter.close();
				logWriter=null;
				}
				return true;
			}
        catch(Exception ex)	{
			return(false);
        }
		
	}   
	
	/**
	 * Each call opens the file, writes one line made of the timestamp, level, entity, a colon and
	 * the message, e.g. "... ERROR EgUtilities: Exec Failed", flushes and closes. Nothing stays
	 * open between calls.
	 */
	public void logToLogFile(String level, String entity, String msg)   {
		if(b_loggerDebug == false) return;
	   if(openLogFile() == false || logWriter == null)    {
			System.out.println("First open the log file by calling openLogFile(filename) method");
			System.err.println("First open the log file by calling openLogFile(filename) method");
			return;
			}
			String writeString = getDateInDefaultFormat ();
		    writeString = writeString + " " + level + " " + entity +  ": " + msg;
		    logWriter.println(writeString);
			logWriter.flush();
			closeLogFile();
	}
	
	// In the format "dd/MM/yyyy HH:mm:ss"
	public String getDateInDefaultFormat ()   {
		// The null pattern makes getDateInFormat use its default.
		return getDateInFormat (null);
	}
	
	/**
	 * A null or empty pattern becomes "dd/MM/yyyy HH:mm:ss"; an invalid pattern makes
	 * SimpleDateFormat throw, and the method returns null.
	 */
	public String getDateInFormat (String format)   {
		if (format == null || format.equals ("")) 
			format = "dd/MM/yyyy HH:mm:ss";
		
		SimpleDateFormat simpleDate = null;
		
		try	{ 
			simpleDate = new SimpleDateFormat (format);
			Date dt = new Date ((long)(System.currentTimeMillis())); 
			return (simpleDate.format (dt));
		}
		catch(Exception ex)	{
			return null;
		}
	}

        /**
         * Redirects System.out so later prints append to the named file; returns false when the
         * file cannot be opened, leaving the old stream in place.
         */
        public boolean setSystemOut( String s_FileName)
        {
                try{
                                System.setOut ((PrintStream)new PrintStream (new FileOutputStream (s_FileName,true)));
                                return true;
                }
                catch(Exception e)
                {
                         return false;
                }

       }

       /**
        * Same as setSystemOut but for System.err.
        */
       public boolean setSystemErr( String s_FileName)
       {
                try{
                                System.setErr ((PrintStream)new PrintStream (new FileOutputStream (s_FileName,true)));
                                return true;
                }
                catch(Exception e)
                {
                         return false;
                }

       }//end of method

	/**
	 * Replaces every non-overlapping occurrence left to right, e.g. ("a.b.c", ".", "-") gives
	 * "a-b-c". oldstr must not be empty: indexOf("") is always 0, so the loop would never end.
	 */
	public String replace (String inputString, String oldstr,String newStr)
	{		
		StringBuffer strBuf = new StringBuffer("");
	
		while(inputString.indexOf(oldstr)>-1)
		{	
			strBuf.append(inputString.substring(0,inputString.indexOf(oldstr))+newStr);
			inputString=inputString.substring(inputString.indexOf(oldstr)+oldstr.length(),inputString.length());
		}
		if(inputString.length()>0) strBuf.append(inputString);
		
		return(strBuf.toString());
	}
	
	/**
	 * Returns the current time only when it is greater than the last value handed out, and then
	 * stores it. A reading equal to prev_time is returned at once without being stored. Only a
	 * clock reading behind prev_time is retried.
	 */
	public long getSystemUTCDate()   {
		long systemTime  = -1;
		
		try   {
			systemTime = System.currentTimeMillis();
			if(systemTime > prev_time) {
				prev_time = systemTime;
				time_flag = 0;
				return (systemTime);
			}
			
			// The clock has not moved past the previous reading; retry a few times.
			do   {
				// This first check also covers the equal case, so only a clock that is behind
				// keeps looping.
				if(prev_time <= systemTime) return systemTime;
				
				systemTime = System.currentTimeMillis();
				
				if(systemTime > prev_time) {
					prev_time = systemTime;
					time_flag = 0;
					return (systemTime);
				}
				time_flag++;
			} while (time_flag <= 20);
			
			// Starting from time_flag 0, the clock is reread 21 times. If it is still behind,
			// prev_time resets to 0 so the next call accepts any positive time, and -1 signals the
			// failure.
			if(time_flag > 20)  {
				time_flag = -1;
				prev_time = 0;
				fsop("getSystemUTCDate:Invalid SystemTime from java");
				return -1;
			}
		}catch(Exception ex){
			fsop ("getSystemUTCDate:GONE CASE IN System.currentTimeMillis");
			time_flag  =  -1;
			return -1;
		}
		return systemTime;
	}
	
	/**
	 * Adds the time_diff offset to the checked clock value; a -1 from getSystemUTCDate is passed
	 * through unchanged.
	 */
	public long egetUTCDate()   {
		long systemTime = getSystemUTCDate();
		if(systemTime  == -1)   {
			fsop ("egetUTCDate:Invalid Date");
			return -1;
		}
		return (systemTime + time_diff);
	}
	
	/**
	 * Sleeps until egetUTCDate reaches start plus the period, rereading the clock after each sleep
	 * so early wake-ups are made up. Every sleep lasts at least 100 ms, so 30 ms still remaining
	 * becomes one more 100 ms sleep. Zero or negative periods return at once, and interrupts are
	 * ignored.
	 */
	public void suspendForPeriod(long dtxSuspensionPeriod)   {
		long startTime     = egetUTCDate();
		long endTime       = startTime + dtxSuspensionPeriod;
		long suspendPeriod = dtxSuspensionPeriod;
		
		while(true)   {
			if(suspendPeriod <= 0) break;
			if(suspendPeriod < 100) suspendPeriod = 100;
			try	{
				Thread.currentThread().sleep (suspendPeriod);
			} catch(Exception ex)   {}
			suspendPeriod = endTime - egetUTCDate ();
		}
	}

	/**
	 * Default of 60 seconds in milliseconds.
	 */
	private long timeout = 60 * 1000;

	/**
	 * Polls checkConn.done in steps of 250 ms up to timeOut milliseconds: true as soon as it is
	 * done, false after interrupting and stopping the thread. With timeOut 600 the steps are 250,
	 * 250 and then 100, and done is checked after each step before the time test.
	 */
	public boolean checkForTimeout (EgCheckConnUtil checkConn,long timeOut)   {
		long dtxTimeSpent       = 0;
		long dtxStepSuspend     = 250;
		long dtxSuspensionPeriod = dtxStepSuspend;
		
		timeout = timeOut;
		
		while(true)   {
			suspendForPeriod (dtxSuspensionPeriod);
			
			if(checkConn.done == true)   return true;

			dtxTimeSpent += dtxSuspensionPeriod;
			
			if(dtxTimeSpent >= timeout)   {
				checkConn.interrupt();
				Thread.currentThread().yield();
				checkConn.stop();
				return false;
			}
			dtxSuspensionPeriod = dtxStepSuspend;
			
			// The last step is shortened so the total waited equals the budget, e.g. 600 - 500
			// leaves a 100 ms step.
			if(timeout - dtxTimeSpent < dtxSuspensionPeriod)
				dtxSuspensionPeriod = timeout - dtxTimeSpent;
			
			if(dtxSuspensionPeriod <= 0) {
				checkConn.interrupt();
				Thread.currentThread().yield();
				checkConn.stop();
				break;
			}
		}
		return false;
	}
	
	/**
	 * Keys and values are cast to String, so a Hashtable holding other types throws
	 * ClassCastException here; pairs print in the table's own enumeration order.
	 */
	public void printHashtable(Hashtable hashtable)   {
		if (hashtable == null || hashtable.size() == 0)   {
			fsop("The Hashtable is null or empty");
			return;
		}
		Enumeration keys = hashtable.keys();
		fsop("Key:Value pairs follow below for the hastable");
		while (keys.hasMoreElements())   {
			String key = (String)keys.nextElement();
			String value = (String)hashtable.get(key);
			fsop(key + ":" + value);
		}
	}
	
    /**
     * Any '.' is rejected before parsing, and the rest must fit in an int: "-5" passes, while
     * "1.0", "" and "3000000000" fail.
     */
    public boolean isNumber (String strVal)
    {
        if (strVal.indexOf (".") != (-1))
        {
            return false;
        }

        try
        {
            Integer intVal = Integer.parseInt (strVal);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }

        return true;
    }

    public boolean isIPAddress (String ipAddr)
    {
        String tempString = "";
        int i = 0,
            cnt = 0;
        if (ipAddr == null || ipAddr.equals(""))    return false;
        // tempString is still "" here, so each character is compared to "." on its own.
        for (i = 0; i < ipAddr.length (); i++)  if ((tempString + ipAddr.charAt (i)).equals ("."))  cnt++;
        if (cnt != 3)   return false;
        for (i = 0; i < ipAddr.length (); i++)
        {
            tempString = "" + ipAddr.charAt (i);
            if (tempString.equals ("0") || tempString.equals ("1") ||
                tempString.equals ("2") || tempString.equals ("3") ||
                tempString.equals ("4") || tempString.equals ("5") ||
                tempString.equals ("6") || tempString.equals ("7") ||
                tempString.equals ("8") || tempString.equals ("9") ||
                tempString.equals ("."))
                                        continue;
            return false;
        }
        return true;
    }

    /**
     * Unlike String.indexOf, an empty search returns -1 instead of 0, as does a null or empty
     * source; both strings are upper-cased before searching.
     */
    public int indexOfIgnoreCase (String source, String search)
    {
        if (source == null || (source != null && source.equals("")))            return -1;
        if (search == null || (search != null && search.equals("")))            return -1;
        source = source.toUpperCase ();
        search = search.toUpperCase ();
        return source.indexOf (search);
    }

    /**
     * Lets another thread end whatever command this instance is running, through the shared
     * handle.
     */
    public void destroyProcess ()
    {
		if (currentProcess != null){
			currentProcess.destroy();
			currentProcess = null;
		}

    }

    /**
     * Runs the command through exec's whitespace splitting without a shell and returns stdout
     * lines then stderr lines, or null after any exception.
     */
    public ArrayList getExecOutputLinesForUnix (String pgm)
    {
        ArrayList aList = new ArrayList ();
        ArrayList data = null;
        ArrayList errData = null;
        BufferedReader [] stdout = null;

	try
	{
            stdout = executeProgramOnUnix (pgm,true);
            EgStreamReaderThread stdOut = new EgStreamReaderThread (stdout [0]);
            EgStreamReaderThread stdErr = new EgStreamReaderThread (stdout [1]);
            stdOut.start();
            stdErr.start();
            currentProcess.waitFor ();
	    stdOut.join();
	    stdErr.join();
            data = stdOut.getData ();
            errData = stdErr.getData ();
            aList.add (data);
            aList.add (errData);
			if (currentProcess != null){
				currentProcess.destroy();
				currentProcess = null;
			}
            return aList;
	}
	catch(Exception ex)
	{
			if (currentProcess != null){
				currentProcess.destroy();
				currentProcess = null;
			}
            ex.printStackTrace ();
			return null;
	}
    }

    /**
     * Uses a shell only when the command contains a pipe.
     */
    public ArrayList getCommandOutputLines(String command)
    {
	return getCommandOutputLines(command, false);
    }

    /**
     * A '|' after the first character, or forceShell, runs the command as getShell() with "-c", so
     * pipes work. That path reads stdout only and returns the lines read so far even after an
     * error. Its local currentProcess shadows the field, so destroyProcess cannot reach it. Other
     * commands go through getExecOutputLines, and only their stdout list is returned, or null.
     */
    public ArrayList getCommandOutputLines(String command, boolean forceShell)
    {
	BufferedReader reader = null;
    int slash = command.indexOf("|");
    if(slash > 0 || forceShell)
    {
    	String pgm = getShell();
    	String [] scanCmd = {pgm,"-c",command};
        ArrayList aList = new ArrayList ();
        Runtime   rt = Runtime.getRuntime ();
		Process currentProcess = null;
		String line = null;

	try
	{
            currentProcess = rt.exec(scanCmd);
	    if(useUTF8) reader = new BufferedReader (new InputStreamReader (currentProcess.getInputStream (),"UTF-8"));
        else        reader = new BufferedReader (new InputStreamReader (currentProcess.getInputStream ()));

            line = null;
            while((line = reader.readLine ()) != null)
            	aList.add(line);
            reader.close();
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
        if(reader != null) {
            try{reader.close();}catch(Exception ex1){}
        }
        if(currentProcess != null)
            try{currentProcess.destroy();}catch(Exception ex1){}
	}
        return aList;
    }
    else
    {
    	ArrayList aList = getExecOutputLines(command);
        if(aList != null && aList.size()!= 0) return (ArrayList)aList.get(0);
        else return null;
    }
    }

    /**
     * With getErrorOutLines and a pipe or forceShell, stderr is drained on a thread while stdout
     * is read here, and a two-element list of stdout and stderr comes back even after an error.
     * Otherwise the full getExecOutputLines result is returned, which has the same shape, or null.
     */
    public ArrayList getCommandOutputLines(String command, boolean forceShell, boolean getErrorOutLines)
    {
	    BufferedReader reader = null;
    	int slash = command.indexOf("|");
    	
    	if(getErrorOutLines && (slash > 0 || forceShell))
    	{
    		String pgm = getShell();
    		String [] scanCmd = {pgm,"-c",command};
    		ArrayList aList = new ArrayList ();
    		ArrayList errList = new ArrayList ();
        	Runtime   rt = Runtime.getRuntime ();
			Process currentProcess = null;
			String line = null;

			try
			{
				currentProcess = rt.exec(scanCmd);
				EgStreamReaderThread errThread;
				if(useUTF8) errThread = new EgStreamReaderThread (new BufferedReader (new InputStreamReader (currentProcess.getErrorStream (),"UTF-8")));
				else        errThread = new EgStreamReaderThread (new BufferedReader (new InputStreamReader (currentProcess.getErrorStream ())));
				errThread.start();
				if(useUTF8) reader = new BufferedReader (new InputStreamReader (currentProcess.getInputStream (),"UTF-8"));
				else        reader = new BufferedReader (new InputStreamReader (currentProcess.getInputStream ()));

				line = null;
				while((line = reader.readLine ()) != null)
            		aList.add(line);
				
				// stdout has reached end of stream, so the stderr thread is joined before its
				// lines are copied out.
				errThread.join();

				line = null;
				ArrayList errData = errThread.getData();
				if(errData != null) errList.addAll(errData);
				
				reader.close();
            	
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				if(reader != null) {
					try{reader.close();}catch(Exception ex1){}
				}
				if(currentProcess != null)
					try{currentProcess.destroy();}catch(Exception ex1){}
			}
			ArrayList finalList = new ArrayList();
			finalList.add(aList);
			finalList.add(errList);
        	return finalList;
    	}
    	else
    	{
    		ArrayList aList = getExecOutputLines(command);
        	if(aList != null && aList.size()!= 0) return (ArrayList)aList;
        	else return null;
    	}
    }

    /**
     * Locates sh by running "/usr/bin/which sh" and taking the first stdout line, so every
     * shell-routed command starts a lookup first. When nothing is found it returns a single space.
     */
    public String getShell()
    {
		ArrayList aList = getExecOutputLines("/usr/bin/which sh");
		if(aList == null || aList.size() == 0) {System.out.println("Could not get shell....");return " ";}
		ArrayList outList = (ArrayList)aList.get (0);
		if(outList == null || outList.size() == 0) return " ";
		return (String)outList.get(0);
    }


	/**
	 * Prints each address found for this host, one per line.
	 */
	public static void main(String [] args)	{
		EgUtilities abc = new EgUtilities();
		String [] ip = abc.getIpAddressesOfHost();
		for(int i=0;i<ip.length;i++)
		System.out.println(ip[i]);
	}
	/**
	 * "none" tells executeProgramOnPowerShell to build the argument set without a console file.
	 */
	public ArrayList getExecOutputLinesForPSCommand (String psCommand)
	{
                return (getExecOutputLinesForPSCommand("none", psCommand));
	}

        /**
         * The pieces are later joined without separators, so each carries its own leading space
         * and the result reads cmd.exe /c powershell -PSConsoleFile "file" -InputFormat none
         * -ExecutionPolicy ByPass -Command "cmd".
         */
        private String[] setArgumentsForPSCommand(String powershellCnsole, String psCommand)
        {
                String [] arguments = {"cmd.exe"," /c"," powershell"," -PSConsoleFile ","\""+powershellCnsole+"\"",
                                " -InputFormat none -ExecutionPolicy ByPass -Command ","\""+psCommand+"\""};
                return arguments;
        }
        /**
         * Variant without a console file; the command text is wrapped in double quotes as a single
         * piece.
         */
        private String[] setArgumentsForPSCommand(String psCommand)
        {
                String [] arguments = {"cmd.exe"," /c"," powershell -InputFormat none -ExecutionPolicy ByPass -Command ","\""+psCommand+"\""};
                return arguments;
        }

        /**
         * Runs a PowerShell command, optionally with a console file, and returns stdout lines then
         * stderr lines, or null after any exception.
         */
        public ArrayList getExecOutputLinesForPSCommand (String powershellConsoleFile, String psCommand)
        {
            ArrayList aList = new ArrayList ();
            ArrayList data = null;
            ArrayList errData = null;
            BufferedReader [] stdout = null;

			try
			{
				stdout = executeProgramOnPowerShell (powershellConsoleFile,psCommand);
				EgStreamReaderThread stdOut = new EgStreamReaderThread (stdout [0]);
				EgStreamReaderThread stdErr = new EgStreamReaderThread (stdout [1]);
				stdOut.start();
				stdErr.start();
				currentProcess.waitFor ();
				stdOut.join();
				stdErr.join();
				data = stdOut.getData ();
				errData = stdErr.getData ();
				aList.add (data);
				aList.add (errData);
				if (currentProcess != null){
					currentProcess.destroy();
					currentProcess = null;
				}
				return aList;
			}
			catch(Exception ex)
			{
				if (currentProcess != null){
					currentProcess.destroy();
					currentProcess = null;
				}
				ex.printStackTrace ();
			}
			return null;
 	}

 	/**
 	 * The argument pieces are joined into one string and passed to Runtime.exec(String), which
 	 * splits it on whitespace again. stdin is closed right after the start so the child sees end
 	 * of input. Decoding prefers UTF-8 when useUTF8 is set, then the static encoding on non-"ENU"
 	 * systems, then the platform default.
 	 */
 	public BufferedReader [] executeProgramOnPowerShell (String powershellCnsole, String psCommand)
 	{
		psCommand=psCommand.trim();
		BufferedReader [] reader = null;
		String [] strArr= null;
		if ("none".equalsIgnoreCase(powershellCnsole)){
			strArr = setArgumentsForPSCommand(psCommand);
		}else{
			strArr = setArgumentsForPSCommand(powershellCnsole,psCommand);
		}
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<strArr.length ;i++ ){
			sb=sb.append(strArr[i]);
		}
		Runtime rt = Runtime.getRuntime();
		String temp = sb.toString();
		try{
			currentProcess=rt.exec(temp);
			currentProcess.getOutputStream().close();
			reader = new BufferedReader[2];
			 if(useUTF8) {
				reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream(),"UTF-8"));
				reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),"UTF-8"));
			 }
			 else if (osLanguage != null && !osLanguage.equals("ENU") )
			{
				if (encoding != null)
				{
					reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream(),encoding));
					reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),encoding));
				}
				else
				{
					reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream()));
					reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream()));
				}
			 }
			 else
			 {
				reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream()));
				reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream()));
			 }
		 	 return reader;
		 
		 }catch (Exception ex){
			currentProcess = null;
			ex.printStackTrace();
		 }
		 return (null);
}

    /**
     * Kills Java processes whose command line contains "java" and any name that EgTesterInfo lists
     * for testName. Windows uses the EgMgrAppPid pid table, with taskkill on newer systems and
     * eGKill.exe on 2000 or NT. Unix parses ps output. A process matching several names gets one
     * kill per match, and the method returns true in every case.
     */
    public boolean killJavaProcesses(String testName)
    {
        EgTesterInfo info = new EgTesterInfo(testName);
        ArrayList aList = info.getJavaProcesses();

        if(aList == null || aList.size()<= 0)
        {
            return true;
        }

        String os = getOSName();
        int size = aList.size();

        if(os.toLowerCase().indexOf("win")>=0)
        {
            EgMgrAppPid pid = new EgMgrAppPid();
            Hashtable processTable = pid.execute();
            Iterator processIdterator = processTable.keySet().iterator();
            int val  = 0;
            if(os.indexOf("2000") < 0 && os.toLowerCase().indexOf("nt") < 0){
                while (processIdterator.hasNext()) {
                   String key = (String)processIdterator.next();
                   String commandName = (String)processTable.get(key);
                   for(int i = 0; i < size;i++)
                   {
                        if(commandName.indexOf("java")>= 0 && commandName.indexOf((String)aList.get(i)) >=0 )
                        {
                                val = val + 1;
                                String cmd = "taskkill.exe /PID "+key+" /F";
			        getExecOutputLines(cmd);
                        }
                   }
                }

            }else
            {
                while (processIdterator.hasNext()) {
                   String key = (String)processIdterator.next();
                   String commandName = (String)processTable.get(key);
                   for(int i = 0; i < size;i++)
                   {
                        if(commandName.indexOf("java")>= 0 && commandName.indexOf((String)aList.get(i)) >=0 )
                        {
                                val = val + 1;
				String cmd = EgInstallInfo.getInstallDir() +"/bin/eGKill.exe"+" -f "+key;
			        getExecOutputLines(cmd); 
                        }
                   }
                }
            }
        }
        else
        {
            // The pipe makes getCommandOutputLines run this through the shell; /usr/ucb/ps is
            // preferred when it exists.
            String cmd = "ps -axww | grep \"java\"";
            if((new File("/usr/ucb/ps")).exists())
                cmd = "/usr/ucb/ps -axww | grep \"java\"";
            ArrayList list = getCommandOutputLines(cmd);

            if(list == null || list.size()<= 0)
            {
                return true;
            }

            for(int val = 0; val< list.size(); val++)
            {
                String line = (String) list.get(val);
                line =line.trim();
                String pidValue = "";

                if(line !=null &&( line.indexOf(" ")>0)){
                    pidValue = line.substring(0,line.indexOf(" "));
                }
                // With no space, indexOf is -1, so the whole line is kept and pidValue stays "".
                line = line.substring(line.indexOf(" ")+1);

                for(int i = 0; i < size;i++)
                {
                        if(line.indexOf("java")>= 0 && line.indexOf((String)aList.get(i)) >=0 )
                        {
                                cmd = "kill -9 "+ pidValue ;
			        getExecOutputLines(cmd); 
                        }
                }
            }
        }

        return true;
    }

	/**
	 * Matches with '*' as the only wildcard, ignoring case. Null inputs return true before any
	 * pattern work. The pattern is split on '*', the first and last pieces are anchored unless the
	 * pattern starts or ends with '*', and all pieces must then occur left to right. "a*c" matches
	 * "abc", but "ab*b" fails on "ab" because nothing is left after "ab" to hold the second "b".
	 */
	public static boolean isMatch(String src, String patt) {
		if (src == null && patt == null)
			return true;
		if ((src != null && patt == null) || (src == null && patt != null))
			return true;
		if (patt.equals("*")) return true;
		if (patt.indexOf("*") < 0) return src.equalsIgnoreCase(patt);
		
		String source  = src.toLowerCase();
		String pattern = patt.toLowerCase();
		boolean matched = false;
		boolean first = true;
		boolean last  = true; 
		
		if (!pattern.startsWith("*"))
			first = true;
		else
			first = false;
		
		if (!pattern.endsWith("*"))
			last = true;
		else	
			last = false;
			
		StringTokenizer strtk = new StringTokenizer(pattern, "*");
		int     noOfTokens = strtk.countTokens();  
		int     positionFound = 0;
		int		totalPosition = 0;
		String  tmpSource = new String(source);
		String  tokenArr[];
		
		tokenArr = new String[noOfTokens];
		
		// A pattern made only of stars other than "*", such as "**", yields no pieces and never
		// matches.
		if (noOfTokens <= 0) return false;
		
		int i = 0;
		
		while (strtk.hasMoreTokens()) {
			tokenArr[i] = strtk.nextToken();
			i++;
		}
		positionFound = 0;
		if (first) {
			if (!tmpSource.startsWith(tokenArr[0]))
				return false;
		}
		if (last) {
			if (!tmpSource.endsWith(tokenArr[noOfTokens-1]))
				return false;
		}
		for (i = 0; i < noOfTokens; i++) {
			if ((positionFound = tmpSource.indexOf(tokenArr[i])) < 0) 
				return false;
			else {
				matched = true;
				totalPosition = positionFound;     
			}	
			// Searching resumes after the piece just found, so pieces cannot overlap or appear out
			// of order.
			tmpSource = tmpSource.substring(totalPosition + tokenArr[i].length());
		}
		return matched;
	}

	/**
	 * Same matching as the two-argument isMatch, except that case is significant when ignoreCase
	 * is false.
	 */
	public static boolean isMatch(String src, String patt, boolean ignoreCase) {
		String target = src, pattern = patt;
		
		if (src == null && patt == null)		return true;
		if ((src != null && patt == null) || (src == null && patt != null))
			return true;
		
		if (patt.equals("*"))	return true;
		if (patt.indexOf("*") < 0) return ignoreCase ? src.equalsIgnoreCase(patt) : src.equals(patt);
		
		if (ignoreCase) {
			target = src.toLowerCase();
			pattern = patt.toLowerCase();;
		}
		
		boolean matched = false;
		boolean first = true;
		boolean last  = true; 
		
		if (!pattern.startsWith("*")) first = true;
		else    first = false;
		
		if (!pattern.endsWith("*"))	last = true;
		else	last = false;
			
		StringTokenizer strtk = new StringTokenizer(pattern, "*");
		int     noOfTokens = strtk.countTokens();  
		int     positionFound = 0;
		int		totalPosition = 0;
		String  tmpSource = new String(target);
		String  tokenArr[];
		
		tokenArr = new String[noOfTokens];
		
		if (noOfTokens <= 0) return false;
		
		int i = 0;
		
		while (strtk.hasMoreTokens()) {
			tokenArr[i] = strtk.nextToken();
			i++;
		}
		positionFound = 0;
		if (first) {
			if (!tmpSource.startsWith(tokenArr[0]))
				return false;
		}
		if (last) {
			if (!tmpSource.endsWith(tokenArr[noOfTokens-1]))
				return false;
		}
		for (i = 0; i < noOfTokens; i++) {
			if ((positionFound = tmpSource.indexOf(tokenArr[i])) < 0) 
				return false;
			else {
				matched = true;
				totalPosition = positionFound;     
			}	
			tmpSource = tmpSource.substring(totalPosition + tokenArr[i].length());
		}
		return matched;
	}


    /**
     * Polls both readers in one loop: the first sleep is 1 second and later ones 2, so with
     * timeOut 4 the checks come at 1, 3 and 5 seconds. The loop ends when either reader is done. A
     * timeout returns a one-element list holding "Command execution was timed out" instead of
     * null. The charset is applied only on Windows.
     */
    public ArrayList getExecOutputLines (String pgm, long timeOut, String procName, String charset)
    {
        long timeElap = timeOut;
	long tmElapsed=0;
        String osName=getOSName().toUpperCase();
        ArrayList aList = new ArrayList();

        BufferedReader [] reader=null;

        if(charset == null || charset.equals("")) charset = defaultEncoding;

        try
	{
			ArrayList outList = new ArrayList();
			ArrayList errList = new ArrayList();

			if(osName.startsWith("WINDOWS"))
			{
				reader=executeProgramOnWindows(pgm,true, charset);
			}
   			else if (       osName.equalsIgnoreCase("LINUX") ||
						osName.equalsIgnoreCase("SUNOS") ||
						osName.equalsIgnoreCase("HP-UX") ||
						osName.equalsIgnoreCase("AIX") ||
						osName.equalsIgnoreCase("OSF1") )
			{
				reader=executeProgramOnUnix(pgm,true);
			}
   			else	{
				reader=executeProgramOnUnix(pgm,true);
			}
                        EgStreamReaderThread stdOut=new EgStreamReaderThread(reader[0]);
			EgStreamReaderThread stdErr=new EgStreamReaderThread(reader[1]);
			stdOut.start();
			stdErr.start();
		int sTm = 1;

		while(true)	{
                        // Ending when either reader is done is enough, because waitFor and both
                        // joins below collect whatever is still being read.
                        if (stdOut.done == true || stdErr.done == true)
                                            break;
                        Thread.sleep(sTm * 1000);
			tmElapsed+=sTm;
			sTm = 2;

			if (tmElapsed > timeElap) {
				stdOut.done =true;
				stdErr.done =true;
				stdOut.join(1000);
				stdErr.join(1000);
				try{ 
				stdOut.interrupt();
				Thread.currentThread().yield();
				stdOut.stop();
				}catch(Exception ex){}
				try{ 
				stdErr.interrupt();
				Thread.currentThread().yield();
				stdErr.stop();
				}catch(Exception ex){ }
				if(currentProcess!=null) {
					try{
					currentProcess.destroy();
					}catch(Exception ex){ }
					if (procName != null && (procName.length() > 0) ){
						ArrayList procList = getPid(procName);
						if(procList != null && procList.size () > 0)     {
							killProcesses (procList); 
						}
					}//procName != null
					currentProcess = null;
				}
				if(currentProcess!=null) { }
				stdOut=null;
				stdErr=null;
				ArrayList errorMsg = new ArrayList();
				errorMsg.add("Command execution was timed out");
				aList.add(errorMsg);
				return aList;
			}
		}//end of while

			currentProcess.waitFor() ;
			if(stdOut!=null){
				stdOut.join();
				outList=stdOut.getData ();
			}
			if(stdErr!=null){
				stdErr.join();
				errList=stdErr.getData ();
			}
			if(outList!=null)
				aList.add(outList);

			if(errList!=null)
				aList.add(errList);

			if (currentProcess != null) {
				currentProcess.destroy();
				currentProcess = null;
			}

			return(aList);
	} catch(InterruptedException intExp){
		 
	}
	catch(Exception ex)	{
		if (currentProcess != null) {
			currentProcess.destroy();
			currentProcess = null;
		} 
        	ex.printStackTrace ();
	}
        return null;
    }//timeout

	/**
	 * Splits on the whole separator string, unlike StringTokenizer, which treats each character as
	 * a delimiter, and keeps empty fields. "a #~# 12 #~# b" gives "a", "12", "b"; "x#~##~#y" gives
	 * "x", "", "y"; null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String str,String sep)
	{
		if(str == null || str.length () == 0)   return new ArrayList();
		
		ArrayList tokenList = new ArrayList ();
		String tok=null;
		
		int begin = 0;
		int end = str.indexOf (sep);
		
		while(end >= 0)   {
			tok=str.substring (begin,end);
			tok = tok.trim();
			if(tok != null) tokenList.add (tok);
			begin = end + sep.length ();
			end = str.indexOf (sep,begin);
		}
		tok = str.substring (begin);
		tok = tok.trim();
		if(tok != null)   tokenList.add (tok);
		return (tokenList);
	}

    /**
     * Windows-only counterpart of getExecOutputLines(String) that launches through
     * executeProgramForeGRunAs and picks the encoding in the same order. Non-Windows hosts get an
     * empty list. A rejected .ps1 command line gives no readers, so the method ends in its catch
     * and returns null.
     */
    public ArrayList getExecOutputLinesFromeGRunas(String pgm)   {
        String osName=getOSName().toUpperCase();
        ArrayList aList = new ArrayList();
        BufferedReader [] reader=null;
        try	{
                        if(osName.startsWith("WINDOWS"))     { 
							if (osLanguage == null || osLanguage.equals("ENU") ) {
								reader=executeProgramForeGRunAs(pgm,true); 
							}else if (encoding != null){
								return getExecOutputLinesFromeGRunas(pgm, encoding);
							}else if (cmdEncodings != null && cmdEncodings.size() > 0) {
								Enumeration enum1 = cmdEncodings.keys();
								while ( enum1.hasMoreElements()){
									 String command = (String)enum1.nextElement();
									if (pgm.indexOf(command) >= 0){
										 String cmdEncoding = (String)cmdEncodings.get(command);
										 if (cmdEncoding != null)
										 	return getExecOutputLinesFromeGRunas(pgm, cmdEncoding);
									}
								}
								reader=executeProgramForeGRunAs(pgm,true); 
							}else {
								reader=executeProgramForeGRunAs(pgm,true); 
							}
                        }
                        else    {
                                //do nothing
								return aList;
						}
			EgStreamReaderThread stdOut=new EgStreamReaderThread(reader[0]);
			EgStreamReaderThread stdErr=new EgStreamReaderThread(reader[1]);
                        stdOut.start();
                        stdErr.start();

			currentProcess.waitFor();
			stdOut.join();
			stdErr.join();
            ArrayList data = stdOut.getData();
            ArrayList errData = stdErr.getData();

			aList.add(data);
			aList.add(errData);
			if (currentProcess != null) {
                                currentProcess.destroy();
                                currentProcess = null;
			}
			return aList;
	} catch(InterruptedException intExp){
	}
	catch(Exception ex)	{
			if (currentProcess != null) {
                                currentProcess.destroy();
                                currentProcess = null;
                        }

        	ex.printStackTrace ();
	}
	return null;
    }
    /**
     * Charset form for Windows; a set reRun flag runs the command again through the
     * default-decoding launch and keeps that second output.
     */
    public ArrayList getExecOutputLinesFromeGRunas(String pgm, String charset)   {
        String osName=getOSName().toUpperCase();
        ArrayList aList = new ArrayList();
        BufferedReader [] reader=null;
		if(charset == null || charset.equals("")) charset = defaultEncoding;

        try	{
                        if(osName.startsWith("WINDOWS"))     {
                        reader=executeProgramForeGRunAs(pgm,true, charset); 
			EgStreamReaderThread stdOut=new EgStreamReaderThread(reader[0]);
			EgStreamReaderThread stdErr=new EgStreamReaderThread(reader[1]);
                        stdOut.start();
                        stdErr.start();

			currentProcess.waitFor();
			stdOut.join();
			stdErr.join();
            ArrayList data = stdOut.getData();
            ArrayList errData = stdErr.getData();
			if (EgStreamReaderThread.reRun){
				reader=executeProgramForeGRunAs(pgm,true);
				stdOut=new EgStreamReaderThread(reader[0]);
				stdErr=new EgStreamReaderThread(reader[1]);
				stdOut.start();
				stdErr.start();
				currentProcess.waitFor();
				stdOut.join();
				stdErr.join();
				data = stdOut.getData();
				errData = stdErr.getData();
			}
			aList.add(data);
			aList.add(errData);
			if (currentProcess != null) {
                                currentProcess.destroy();
                                currentProcess = null;
			}
			return aList;
                        }
                        else    {
                                //do nothing
				return aList;
			}
	} catch(InterruptedException intExp){
	}
	catch(Exception ex)	{
			if (currentProcess != null) {
                                currentProcess.destroy();
                                currentProcess = null;
                        }

        	ex.printStackTrace ();
	}
	return null;
    }

    /**
     * Like executeProgramOnWindows, but it closes the child's stdin at once and returns null for
     * any command line that mentions ".ps1" without "powershell". The check runs after prefixing,
     * so "run.ps1" becomes "cmd.exe /c run.ps1" and is refused, while "powershell -File run.ps1"
     * runs.
     */
    public BufferedReader[] executeProgramForeGRunAs(String pgm, boolean standError)   {
        Runtime   rt = Runtime.getRuntime();

        pgm = pgm.trim();
        String pref = "CMD";

        if (!(pgm.toUpperCase()).startsWith(pref))
                pgm = "cmd.exe /c " + pgm;
		if (pgm.toLowerCase().indexOf(".ps1")>0 &&
							pgm.toLowerCase().indexOf("powershell") == -1)
						return (null);
        sop("getExecOutputLinesFromeGRunas:pgm = " + pgm);

		try {
		if (hitDebug) {
			System.out.println("[EgUtilities].getExecOutputLinesFromeGRunas() before exec(pgm) ");
			System.out.println("[EgUtilities].getExecOutputLinesFromeGRunas() COMMAND => "+pgm);
		}
			currentProcess = rt.exec(pgm);
			currentProcess.getOutputStream().close();
		if (hitDebug) {
		System.out.println("[EgUtilities].getExecOutputLinesFromeGRunas() after exec(pgm) ");
		}
			BufferedReader [] reader=new BufferedReader[2];

			if (useEncoding){
				reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream(),encoding));
				reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),encoding));
			}
			else{
				reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream()));
				reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream()));

			}
            return (reader);
		}catch(Exception ex){
             currentProcess = null;
             ex.printStackTrace();
		}
        return (null);
    }

    /**
     * Charset form of executeProgramForeGRunAs; it applies the same .ps1 rule and uses the given
     * charset for both pipes.
     */
    public BufferedReader[] executeProgramForeGRunAs(String pgm, boolean standError, String charset){
        Runtime rt = Runtime.getRuntime();

        pgm = pgm.trim();
        String pref = "CMD";

        if (!(pgm.toUpperCase()).startsWith(pref))
                pgm = "cmd.exe /c " + pgm;
		if (pgm.toLowerCase().indexOf(".ps1")>0 &&
							pgm.toLowerCase().indexOf("powershell") == -1)
						return (null);
        sop("executeProgramForeGRunAs:pgm = " + pgm);

        try{
            currentProcess = rt.exec(pgm);
            currentProcess.getOutputStream().close();
            BufferedReader [] reader=new BufferedReader[2];
			reader[1] = new BufferedReader (new InputStreamReader (currentProcess.getErrorStream(),charset));
			reader[0] = new BufferedReader (new InputStreamReader (currentProcess.getInputStream(),charset));
            return (reader);
        }catch(Exception ex){
            currentProcess = null;
            ex.printStackTrace();
		}
        return (null);
    }

}// end of EgUtilities class
