/*
 * Collects statistics from a web server by running its wadm command-line tool and parsing what it
 * prints. Each pull method first copies connection settings from the caller's Hashtable into
 * static fields, then refreshes the list of virtual servers. It then runs one stats command per
 * server, or per server and web application. Results go into two static lists that every instance
 * shares; the getters return these lists after refilling them, so a caller sees only the latest
 * pull.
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

public class SWSInsVirtualServerTest extends GenericTest {

	protected static String options = new String();
	protected static String options1 = new String();
    /**
     * Set to a "cmd /c " prefix on Windows, so commands there run through the command interpreter.
     */
    protected static String os_specific_option = "";   

	/**
	 * Cached once found by verifyExistanceOfWadm, so the directory lookup happens only on the
	 * first successful call.
	 */
	protected static String wadmPath = null;
	protected static String rootDirName = null;
	protected static BufferedWriter bw = null;

	/**
	 * Server names from the most recent list-virtual-servers run, one per output line; both pull
	 * methods loop over it.
	 */
	private ArrayList virtualservers = new ArrayList();

	private static String userName = null;
	private static String passwordFile = null;
	private static String adminServer = null;
	private static String adminPort = null;
	private static String config = null;
	private static String node = null;
	private static String ssl = null;

	/**
	 * Static and rebuilt by each constructor, so creating another instance empties the lists held
	 * by earlier ones.
	 */
	private static ArrayList vsHttpData = null;
	private static ArrayList vsWebAppData = null;

	public SWSInsVirtualServerTest(String args[]) {
		super(args);

		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			os_specific_option = "cmd /c ";            
        }

        vsHttpData = new ArrayList();
        vsWebAppData = new ArrayList();

	}

	/**
	 * Refills virtualservers from wadm output. It returns with the list unchanged when wadm cannot
	 * be located, and ssl must already be set, which both pull methods do first.
	 */
	protected void getVirtualServers(String config) {
		if ((wadmPath == null) && !verifyExistanceOfWadm()) {
			return;
		} else {
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			BufferedReader stdInput = null;
			String line = null;

			// When SSL is "false" in any letter case, --no-ssl is added; any other value connects
			// with the tool's default.
			String[] extraArgs = (ssl.compareToIgnoreCase("false") == 0)
					? new String[] { "--config=" + config, "--no-ssl" }
					: new String[] { "--config=" + config };
		
			try {
				virtualservers.clear();
				process = runtime.exec(wadmCommand("list-virtual-servers",
						extraArgs));
				stdInput = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				// Every output line, blank lines included, is taken as one server name.
				line = stdInput.readLine();
				while (line != null) {						
					virtualservers.add(line);						
					line = stdInput.readLine();
				}
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
				process.destroy();
				try {
					if (stdInput != null)
						stdInput.close();
				} catch (IOException ioex) {

				}
				return;
			}
			try {
				if (stdInput != null)
					stdInput.close();
			} catch (IOException ioex) {

			}
		}
	}

	/**
	 * Requires rootDirName to be set; it checks for <root>/bin/wadm, or wadm.bat on Windows, and
	 * records the absolute path on success.
	 */
	private static synchronized boolean verifyExistanceOfWadm() {		
		File sunwebdir = new File(rootDirName);
		if (sunwebdir.exists() && sunwebdir.isDirectory()) {
			String wadmName = "wadm";
			if (java.lang.System.getProperty("os.name").toLowerCase()
					.indexOf("win") > -1) {
				wadmName = "wadm.bat";
			}
			File path = new File(sunwebdir.getAbsolutePath()
					+ System.getProperty("file.separator") + "bin"
					+ System.getProperty("file.separator") + wadmName);
			if (path.exists()) {
				wadmPath = path.getAbsolutePath();
				return true;
			} else
				return false;
		} else
			return false;

	}

	/**
	 * Builds an argument array rather than one command string, so exec passes each option as a
	 * separate argument. On Windows the result starts with "cmd", "/c", wadmPath, subcommand, then
	 * the user, password-file, host and port options and the extra arguments.
	 */
	private static String[] wadmCommand(String subcommand, String[] extraArgs) {
		ArrayList cmd = new ArrayList();
		StringTokenizer prefix = new StringTokenizer(os_specific_option);
		while (prefix.hasMoreTokens()) {
			cmd.add(prefix.nextToken());
		}
		String sep = System.getProperty("file.separator");
		cmd.add(wadmPath);
		cmd.add(subcommand);
		cmd.add("--user=" + userName);
		// The password file name is resolved inside the server root's bin directory.
		cmd.add("--password-file=" + rootDirName + sep + "bin" + sep
				+ passwordFile);
		cmd.add("--host=" + adminServer);
		cmd.add("--port=" + adminPort);
		for (int i = 0; i < extraArgs.length; i++) {
			cmd.add(extraArgs[i]);
		}
		return (String[]) cmd.toArray(new String[cmd.size()]);
	}

	/**
	 * The same static list is cleared and refilled on each call, so callers must not keep it
	 * across calls.
	 */
	protected ArrayList getHttpMetrics(Hashtable hash) {
		pullHttpMetrics(hash);
		return vsHttpData;
	}

	protected ArrayList getWebAppMetrics(Hashtable hash) {
		pullWebAppMetrics(hash);
		return vsWebAppData;
	}

	private void pullHttpMetrics(Hashtable hash) {

		BufferedReader stdInput = null;

		// These settings come from the caller's parameter table on every pull, so changing them
		// takes effect on the next call.
		userName = (String) hash.get("User");
		passwordFile = (String) hash.get("PasswdFile");
		adminServer = (String) hash.get("AdminServer");
		adminPort = (String) hash.get("AdminPort");
		config = (String) hash.get("Config");
		node = (String) hash.get("Node");
		ssl = (String) hash.get("SSL");
		rootDirName = (String) hash.get("Webserverdir");

		options = " --user=" + userName + " --password-file=" + rootDirName
				+ System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile
				+ " --host=" + adminServer + " --port=" + adminPort;

		options1 = " --user=" + userName + " --password-file=" + rootDirName
				+ System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile;

		// Must run after the fields above are set, since it reads ssl, rootDirName and the
		// credentials.
		getVirtualServers(config);

		StringBuffer sbCmd = new StringBuffer();
		vsHttpData.clear();
		Runtime runtime = null;
		ArrayList mesures = null;
		String line = null;
		String vsName = null;

		for (int j = 0; j < virtualservers.size(); j++) {
			vsName = virtualservers.get(j).toString();

			try {

				runtime = java.lang.Runtime.getRuntime();
				mesures = new ArrayList();
				sbCmd = new StringBuffer();
				process = runtime.exec(wadmCommand("get-virtual-server-stats",
						new String[] { "--config=" + config, "--node=" + node,
								"--vs=" + vsName, "--ssl=" + ssl }));
				
				stdInput = new BufferedReader(new InputStreamReader(process
						.getInputStream()));

				line = stdInput.readLine();
				StringTokenizer tokens = null;
				Hashtable virtual = new Hashtable();
				while (line != null) {
					// Only "name=value" lines are kept; a line with no '=' is skipped, and "a=b=c"
					// stores only a → b because later tokens are ignored.
					tokens = new StringTokenizer(line, "=");
					if (tokens.countTokens() >= 2)
						virtual.put(tokens.nextToken(), tokens.nextToken());
					line = stdInput.readLine();
				}
				// The server name is added under vsName, which computeMeasures uses to key its
				// stored baselines.
				virtual.put("vsName", vsName);
				vsHttpData.add(virtual);

			} catch (IOException e) {
				e.printStackTrace();
				process.destroy();
				if (stdInput != null)
					closeReader(stdInput);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			process.destroy();

			if (stdInput != null)
				closeReader(stdInput);

		}// for vs end
	}

	/**
	 * First lists each server's web application URIs, then runs one stats command per URI, so the
	 * process count grows with the number of applications.
	 */
	private void pullWebAppMetrics(Hashtable hash) {

		BufferedReader stdInput = null;

		userName = (String) hash.get("User");
		passwordFile = (String) hash.get("PasswdFile");
		adminServer = (String) hash.get("AdminServer");
		adminPort = (String) hash.get("AdminPort");
		config = (String) hash.get("Config");
		node = (String) hash.get("Node");
		ssl = (String) hash.get("SSL");
		rootDirName = (String) hash.get("Webserverdir");

		options = " --user=" + userName + " --password-file=" + rootDirName
				+ System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile
				+ " --host=" + adminServer + " --port=" + adminPort;

		options1 = " --user=" + userName + " --password-file=" + rootDirName
				+ System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile;

		getVirtualServers(config);

		Runtime runtime = null;
		StringBuffer sbCmd = null;
		ArrayList mesures = null;
		String line = null;
		String vsName = null;
		ArrayList webapplist = null;
		vsWebAppData.clear();
		for (int j = 0; j < virtualservers.size(); j++) {
			vsName = virtualservers.get(j).toString();
			webapplist = new ArrayList();

			try {
				sbCmd = new StringBuffer();

				runtime = java.lang.Runtime.getRuntime();
				mesures = new ArrayList();
				sbCmd = new StringBuffer();
				process = runtime.exec(wadmCommand("list-webapps",
						new String[] { "--config=" + config, "--vs=" + vsName }));
				stdInput = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				line = stdInput.readLine();
				while (line != null) {
					webapplist.add(line);
					line = stdInput.readLine();
				}

			} catch (IOException e) {
				e.printStackTrace();
				process.destroy();
				if (stdInput != null)
					closeReader(stdInput);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			process.destroy();
			if (stdInput != null)
				closeReader(stdInput);

			// The URI list is fully read and its process closed before the per-URI stats commands
			// start.
			for (int webn = 0; webn < webapplist.size(); webn++) {
				String uri = (String) webapplist.get(webn);
				try {

					sbCmd = new StringBuffer();
					runtime = java.lang.Runtime.getRuntime();
					mesures = new ArrayList();
					sbCmd = new StringBuffer();
					
					process = runtime.exec(wadmCommand("get-webapp-stats",
							new String[] { "--config=" + config,
									"--node=" + node, "--vs=" + vsName,
									"--uri=" + uri, "--ssl=" + ssl }));
					
					stdInput = new BufferedReader(new InputStreamReader(process
							.getInputStream()));
					line = stdInput.readLine();
					StringTokenizer tokens = null;
					// Holds only the values, in output order, so consumers must know the position
					// of each statistic.
					ArrayList vals = new ArrayList();
					while (line != null) {
						tokens = new StringTokenizer(line, "=");
						// keep only the value part of each "name=value" line
						tokens.nextToken();
						vals.add(tokens.nextToken());
						line = stdInput.readLine();
					}
					// The last two entries of each row are always the trimmed server name and the
					// URI.
					vals.add(vsName.trim());
					vals.add(uri);
					vsWebAppData.add(vals);
				} catch (IOException e) {
					e.printStackTrace();
					process.destroy();
					if (stdInput != null)
						closeReader(stdInput);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				process.destroy();
				if (stdInput != null)
					closeReader(stdInput);

			}
		}
	}

}
