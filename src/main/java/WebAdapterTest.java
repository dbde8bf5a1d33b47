import com.eg.*;

import java.io.File;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Base of the web adapter tests (WebServerTest, WebSiteTest, WebSiteTransactionTest), which read
 * the counters that the web adapter plugin of a web server keeps in shared memory.
 * <p>
 * The plugin describes its shared memory in the WebAdapterData file of the server's port,
 * &lt;agent config&gt;/webadapter.ini.&lt;port&gt;:
 * <pre>
 * [WebAdapterData]
 * shmId=4711                       id of the shared memory segment
 * numStructures=64                 request records it holds
 * listen=*:8080,127.0.0.1:8443     the addresses and ports the web server listens on
 * </pre>
 * Arguments: -host, -port, -period, and -hostIp (the host's address, else resolved from -host).
 */
public class WebAdapterTest extends EgTest
{
	/** Held while a test sends its configuration to the shared memory. */
	public static Object lockForConfigChanges = new Object();

	/**
	 * A value of -1 means no segment is known, and the next executeTest reads the WebAdapterData
	 * file again.
	 */
	public int shmId = -1;
	public int numStructures;
	public String[] srvrAddress = new String[0];
	public String[] srvrPorts = new String[0];
	public String hostIpAddress;
	/** Address and port of the server, set by the tester. */
	public String host, port;

	/**
	 * Modification time of the file at the last searchFiles, which isFileExist compares against.
	 */
	private long fileTime = 0;

	public WebAdapterTest(String[] args)
	{
		super(args);
		hostIpAddress = getArg("-hostIp", null);
		if (hostIpAddress == null)
		{
			try
			{
				// If the name cannot be resolved, targetHost is kept as written. WebSiteTest
				// matches listen addresses against this value.
				hostIpAddress = InetAddress.getByName(targetHost).getHostAddress();
			}
			catch (Exception e)
			{
				hostIpAddress = targetHost;
			}
		}
	}

	private File webAdapterFile()
	{
		return new File(egConfigDir + "webadapter.ini." + portNo);
	}

	/** True while the WebAdapterData file read last is still there unchanged. */
	public boolean isFileExist()
	{
		File file = webAdapterFile();
		// This is an exact match, so any change of the time, even to an older one, counts as a new
		// file.
		return file.exists() && file.lastModified() == fileTime;
	}

	/** Reads the WebAdapterData file: shmId (-1 if it names none) and the listen addresses; false if it cannot be read. */
	public boolean searchFiles()
	{
		File file = webAdapterFile();
		if (!file.canRead())
			return false;
		// The time is taken before parsing, so a file with bad numbers still counts as unchanged
		// until it is touched again.
		fileTime = file.lastModified();
		IniFile ini = new IniFile(file.getPath());
		try
		{
			String id = ini.getValue("WebAdapterData", "shmId");
			shmId = id == null ? -1 : Integer.parseInt(id.trim());
			String structures = ini.getValue("WebAdapterData", "numStructures");
			numStructures = structures == null ? 0 : Integer.parseInt(structures.trim());
		}
		catch (NumberFormatException e)
		{
			logToErrorFile("ERROR", entity + ".searchFiles", file + ": " + e.getMessage());
			shmId = -1;
			return false;
		}
		// If parsing failed, the method returned above and the listen arrays from the previous
		// read stay in place.
		String listen = ini.getValue("WebAdapterData", "listen");
		StringTokenizer st = new StringTokenizer(listen == null ? "" : listen, ", ");
		srvrAddress = new String[st.countTokens()];
		srvrPorts = new String[srvrAddress.length];
		for (int i = 0; st.hasMoreTokens(); i++)
		{
			String address = st.nextToken();
			int colon = address.lastIndexOf(':');
			srvrAddress[i] = colon < 0 ? "*" : address.substring(0, colon);
			srvrPorts[i] = address.substring(colon + 1);
		}
		return true;
	}
}
