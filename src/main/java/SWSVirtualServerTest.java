/*
 * Runs the wadm command-line tool found under Webserverdir/bin and turns its standard output into
 * per-virtual-server statistics. Each pull copies connection settings from the property table into
 * static fields, rebuilds the shared option string, and lists the virtual servers. It then runs
 * one stats command per server, or per web application of each server, and parses key=value output
 * lines. Results go into two static lists that are cleared and refilled on every pull. Because the
 * settings, the wadm path and the result lists are static, all instances of this class and its
 * subclasses share them.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * In this class we are collecting the VS level http and web-apps info for each instance
 */

public class SWSVirtualServerTest extends GenericTest {
	/**
	 * The --user, --password-file, --host and --port flags appended to every wadm command; rebuilt
	 * from the property table on each pull.
	 */
	protected static String options = new String();
	protected static String options1 = new String();
	protected static String os_specific_option = "";
	/**
	 * Absolute path of the wadm launcher, cached by verifyExistanceOfWadm; once it is set,
	 * getVirtualServers no longer checks the directory again.
	 */
	protected static String wadmPath = null;
	protected static String rootDirName = null;
	protected static BufferedWriter bw = null; // Writer used to write results
												// in the file
	private ArrayList virtualservers = new ArrayList();

	private static String userName = null;
	private static String passwordFile = null;
	private static String adminServer = null;
	private static String adminPort = null;
	private static String config = null;
	private static String ssl = null;
	
	private static ArrayList vsHttpData = null;
	private static ArrayList vsWebAppData = null;
	public SWSVirtualServerTest(String[] args) {
		  super(args);
		// On Windows every wadm command line is prefixed with cmd /c.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
			os_specific_option = "cmd /c ";
			
			// The static result lists are recreated on each construction, so every instance shares
			// the most recently created pair.
			vsHttpData = new ArrayList();
			vsWebAppData = new ArrayList();
		}
	

	/**
	 * Runs list-virtual-servers for config2 and stores each output line, unparsed, as one server
	 * name. It needs ssl and, until wadmPath is cached, rootDirName to be set; the pull methods
	 * set both before calling it. If wadm is not found, it returns before clearing, so the
	 * previous list stays.
	 */
	protected void getVirtualServers(String config2) {
		if (wadmPath == null && !verifyExistanceOfWadm())
			return;
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		BufferedReader readerStdInput = null;
		StringBuffer cmd = new StringBuffer();
		cmd.append(os_specific_option);
		cmd.append(wadmPath);
		cmd.append(" list-virtual-servers");
		cmd.append(options);
		cmd.append(" --config=");
		cmd.append(config2);
		// Only the text false, in any case, adds --no-ssl; any other value adds nothing here.
		if(ssl.compareToIgnoreCase("false")==0)
			cmd.append(" --no-ssl");
		try {
			// Cleared just before exec, so a failed exec or read leaves an empty or partial list
			// rather than the previous one.
			virtualservers.clear();
			proc = rt.exec(cmd.toString());
			readerStdInput = new BufferedReader(new InputStreamReader(proc
					.getInputStream()));
			String s = null;
			// Only standard output is read, and every line up to end of stream, blank ones
			// included, becomes an entry.
			while ((s = readerStdInput.readLine()) != null) {
				virtualservers.add(s);
			}
			proc.destroy();
		} catch (IOException e) {
			e.printStackTrace();
			proc.destroy();
			try {
				if (readerStdInput != null)
					readerStdInput.close();
			} catch (IOException e1) {
			}
			return;
		}
		try {
			if (readerStdInput != null)
				readerStdInput.close();
		} catch (IOException e1) {
		}
	}

	
	/**
	 * Looks for bin/wadm, or bin/wadm.bat on Windows, under rootDirName and caches its absolute
	 * path. Returns false if the root is not an existing directory or the file is missing. It is
	 * synchronized on the class because it writes the shared static path.
	 */
	private static synchronized boolean verifyExistanceOfWadm() {
		String command_name = "wadm";
		// check if running on windows
		File dir = new File(rootDirName);
		if (!dir.exists() || !dir.isDirectory())
			return false;
		if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1)
			command_name = "wadm.bat";
		File f1 = new File(dir.getAbsolutePath() + System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + command_name);
		if (!f1.exists())
			return false;
		else {
			wadmPath = f1.getAbsolutePath();
		}
		return true;
	}

	/**
	 * Refreshes and returns the shared static list with one Hashtable per virtual server; the next
	 * call clears and refills that same list object.
	 */
	protected ArrayList getHttpMetrics(Hashtable prop_table) {
		pullHttpMetrics(prop_table);
		return vsHttpData;
	}
	
	/**
	 * Refreshes and returns the shared static list holding one value list per web application,
	 * refilled in place on every call.
	 */
	protected ArrayList getWebAppMetrics(Hashtable prop_table) {
		pullWebAppMetrics(prop_table);
		return vsWebAppData;
	}
	
	
	/**
	 * Refreshes settings and the server list, then runs get-virtual-server-stats for each server
	 * and adds one Hashtable of key/value pairs per server, in listing order.
	 */
	private void pullHttpMetrics(Hashtable prop_table) {
		BufferedReader readerStdInput = null;
		//Host parameters
		
		userName = (String) prop_table.get("User");
		passwordFile = (String)prop_table.get("PasswdFile");
		adminServer = (String)prop_table.get("AdminServer");
		adminPort = (String)prop_table.get("AdminPort");
		config = (String)prop_table.get("Config");
		ssl = (String)prop_table.get("SSL");
		rootDirName = (String)prop_table.get("Webserverdir");
		
		// For example, User u, PasswdFile pw, Webserverdir /ws, AdminServer h and AdminPort 8989
		// give " --user=u --password-file=/ws/bin/pw --host=h --port=8989" where the separator is
		// a slash.
		options = new StringBuffer().append(" --user=").append(userName).append(" --password-file=").append(rootDirName).append(System.getProperty("file.separator")).append("bin").append(System.getProperty("file.separator")).append(passwordFile).append(" --host=").append(adminServer).append(" --port=").append(adminPort).toString();
		options1 = new StringBuffer().append(" --user=").append(userName).append(" --password-file=").append(rootDirName).append(System.getProperty("file.separator")).append("bin").append(System.getProperty("file.separator")).append(passwordFile).toString();		
		 
		getVirtualServers(config);
				
		StringBuffer cmd1 = new StringBuffer();
		// Cleared before the loop so the previous pull's results do not carry over; an empty
		// server list leaves it empty.
		vsHttpData.clear();
		for (int i = 0; i < virtualservers.size(); i++) {
			String vs = virtualservers.get(i).toString();
			try {
				Runtime rt = Runtime.getRuntime();
				ArrayList output = new ArrayList();
				StringBuffer cmd = new StringBuffer();
				cmd.append(os_specific_option);
				cmd.append(wadmPath);
				cmd.append(" get-virtual-server-stats ");
				cmd.append(options);
				cmd.append(new StringBuffer().append(" --config=").append(config).toString());
				cmd.append(new StringBuffer().append(" --vs=").append(vs).toString());
				cmd.append(new StringBuffer().append(" --ssl=").append(ssl).toString());
				process = rt.exec(cmd.toString());
				readerStdInput = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				String s = readerStdInput.readLine();
				Hashtable ht = new Hashtable();
				while (s != null) {
					// Splitting on every '=' means a line such as a=b=c maps a to b and drops c;
					// lines with fewer than two non-empty tokens are skipped.
					StringTokenizer st = new StringTokenizer(s, "=");
					if (st.countTokens() >= 2)
						ht.put(st.nextToken(),st.nextToken());
					s = readerStdInput.readLine();
				}
				
				vsHttpData.add(ht);
				
			} catch (IOException e) {
				 // An I/O failure ends the whole pull, keeping only the servers already read; any
				 // other exception just moves on to the cleanup below.
				 e.printStackTrace();
				process.destroy();
				if (readerStdInput != null) {
					closeReader(readerStdInput);
				}
				return;
			} catch (Exception e) {
				 e.printStackTrace();
			}
			// The process is destroyed and the reader closed once per server, whether or not the
			// read succeeded.
			process.destroy();
				
			
			if (readerStdInput != null) {
				closeReader(readerStdInput);
			}
		}
	}

	/**
	 * After the same settings refresh, runs list-webapps for each virtual server and treats each
	 * output line as a uri. It then runs get-webapp-stats per uri and adds one list per uri
	 * holding the second '='-separated token of each line. The values keep output order, so
	 * consumers index them by position.
	 */
	private void pullWebAppMetrics(Hashtable prop_table) {
		BufferedReader readerStdInput = null;
		//Host parameters
		
		userName = (String) prop_table.get("User");
		passwordFile = (String)prop_table.get("PasswdFile");
		adminServer = (String)prop_table.get("AdminServer");
		adminPort = (String)prop_table.get("AdminPort");
		config = (String)prop_table.get("Config");
		ssl = (String)prop_table.get("SSL");
		rootDirName = (String)prop_table.get("Webserverdir");
		
		options = new StringBuffer().append(" --user=").append(userName).append(" --password-file=").append(rootDirName).append(System.getProperty("file.separator")).append("bin").append(System.getProperty("file.separator")).append(passwordFile).append(" --host=").append(adminServer).append(" --port=").append(adminPort).toString();
		options1 = new StringBuffer().append(" --user=").append(userName).append(" --password-file=").append(rootDirName).append(System.getProperty("file.separator")).append("bin").append(System.getProperty("file.separator")).append(passwordFile).toString();		
		 
		getVirtualServers(config);

		StringBuffer cmd1 = new StringBuffer();
		vsWebAppData.clear();
		for (int i = 0; i < virtualservers.size(); i++) {
			String vs = virtualservers.get(i).toString();
			// This server's uri lines, collected first and walked only after the list-webapps
			// process is cleaned up.
			ArrayList vswebs = new ArrayList();

			try {
				cmd1 = new StringBuffer();
				// get the web-apps for the virtual server
				Runtime rt1 = Runtime.getRuntime();
				ArrayList output1 = new ArrayList();
				StringBuffer cmdVS = new StringBuffer();
				cmdVS.append(os_specific_option);
				cmdVS.append(wadmPath);
				cmdVS.append(" list-webapps ");
				cmdVS.append(options);
				cmdVS.append(new StringBuffer().append(" --config=").append(config).toString());
				cmdVS.append(new StringBuffer().append(" --vs=").append(vs).toString());
				process = rt1.exec(cmdVS.toString());
				readerStdInput = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				String s1 = readerStdInput.readLine();
				while (s1 != null) {
					vswebs.add(s1);
					s1 = readerStdInput.readLine();
				}

			} catch (IOException e) {
				 e.printStackTrace();
				process.destroy();
				if (readerStdInput != null) {
					closeReader(readerStdInput);
				}
				return;
			} catch (Exception e) {
				 e.printStackTrace();
			}
			process.destroy();
			if (readerStdInput != null) {
				closeReader(readerStdInput);
			}

			// Also runs after a non-I/O exception in list-webapps, using whatever uri lines were
			// read before it.
			for (int webCount = 0; webCount < vswebs.size(); webCount++) {

				String uri = vswebs.get(webCount).toString();
				try {
					cmd1 = new StringBuffer();
					// filter on VS bind uri stats
					Runtime rt2 = Runtime.getRuntime();
					ArrayList output2 = new ArrayList();
					StringBuffer cmd = new StringBuffer();
					cmd.append(os_specific_option);
					cmd.append(wadmPath);
					cmd.append(" get-webapp-stats ");
					cmd.append(options);
					cmd.append(new StringBuffer().append(" --config=").append(config).toString());
					cmd.append(new StringBuffer().append(" --vs=").append(vs).toString());
					cmd.append(new StringBuffer().append(" --uri=").append(uri).toString());
					cmd.append(new StringBuffer().append(" --ssl=").append(ssl).toString());
					process = rt2.exec(cmd.toString());
					readerStdInput = new BufferedReader(new InputStreamReader(
							process.getInputStream()));
					String s1 = readerStdInput.readLine();
					ArrayList data = new ArrayList();
					while (s1 != null) {
						// A line with no second token makes nextToken throw
						// NoSuchElementException; the generic catch then skips this uri's list
						// entirely.
						StringTokenizer st = new StringTokenizer(s1, "=");
						st.nextToken();
						data.add(st.nextToken());
						s1 = readerStdInput.readLine();
					}
					vsWebAppData.add(data);
					
				} catch (IOException e) {
					 // An I/O failure here ends the pull for all remaining uris and virtual
					 // servers.
					 e.printStackTrace();
					process.destroy();
					if (readerStdInput != null) {
						closeReader(readerStdInput);
					}
					return;
				} catch (Exception e) {
					 e.printStackTrace();
				}
				process.destroy();
				if (readerStdInput != null) {
					closeReader(readerStdInput);
				}
			}
		}
	}
}
