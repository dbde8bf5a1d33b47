/*
 * Measures FTP service health by running one FtpHelperThread transfer, GET or PUT, against a host
 * and reporting six values from it. The constructor parses command-line flags into fields and into
 * the inherited targetHost and portNo. executeTest then polls the thread until it sets done or the
 * timeout passes. It writes the thread's availability, response time, TCP and authentication
 * fields into the result set, at the positions given by the static index fields.
 */
import com.eg.*;
public class FtpTest extends EgTest {

	private String user = "";
	private String pass = "";
	private String localFile = "";
	private String remoteFile = "";
	private String cmd = "";
	private int port = 0;
	private String index;
	private int timeOut = 30;

	private String localIp = null;

	// Result set index variables.
	// These have to be in order of output in the arraylist of
	// measures being returned.
	static private int availabilityIndex 		= 0;
	static private int totalResponseTimeIndex 	= 1;
	static private int tcpAvailabilityIndex		= 2;
	static private int tcpConnectionTimeIndex 	= 3;
	static private int authenticationStatusIndex 	= 4;
	static private int authenticationTimeIndex 	= 5; 

	private String syntax = "FtpTest -host <ServerIP> -port <Port> -user <User> -password <Pass> "+
					  "-localfile <LocalFile> -remotefile <RemoteFile> -cmd <Command> "+
					  "-timeout <TimeOut>";

	public static void main(String [] args) {

		FtpTest h = new FtpTest(args);
		h.executeTest();
	}

	public FtpTest(String [] args) {

		super(args);
		// Six values, one per index field above.
		numOutputFields = 6;

		if (args.length == 0) {
			System.err.println(syntax);
			return;
		}

		// Each recognised flag takes the next argument through ++i, and unrecognised arguments are
		// skipped. A -cmd other than GET or PUT (in any case), or a non-numeric -port or -timeout,
		// prints a message and stops parsing.
		for(int i = 0; i < args.length; i++) {

			if (i + 1 > args.length) {
				System.err.println(syntax);
				return;
			}

			if (args[i].equalsIgnoreCase("-host")) {
				targetHost = args[++i].trim();
			} else if (args[i].equalsIgnoreCase("-port")) {
				portNo = args[++i];
				try {
					port = Integer.parseInt(portNo);
				} catch(NumberFormatException e) {
					System.out.println(e.getMessage());
					return;
				}

			} else if (args[i].equalsIgnoreCase("-user")) {
				user = args[++i].trim();
			} else if (args[i].equalsIgnoreCase("-password")) {
				pass = args[++i].trim();
			} else if (args[i].equalsIgnoreCase("-localfile")) {
				localFile = args[++i].trim();
			} else if (args[i].equalsIgnoreCase("-remotefile")) {
				remoteFile = args[++i].trim();
			} else if (args[i].equalsIgnoreCase("-cmd")) {
				cmd = args[++i];
				if(!(cmd.equalsIgnoreCase("GET") || cmd.equalsIgnoreCase("PUT"))) {
					System.err.println("Command should  be GET or PUT!");
					return;
				}
			} else if (args[i].equalsIgnoreCase("-timeout")) {
				try {
					timeOut = Integer.parseInt(args[++i]);
				} catch(NumberFormatException e) {
					System.out.println("time out should be integer");
					return;
				}
			}
		}

		//Convert timeout to milleseconds
		timeOut *= 1000;
	}


	/**
 	 * Runs the FTP helper thread until it is done or the timeout
 	 * expires, then reports the values collected by the thread.
 	 * @return always true
 	 */
	public boolean executeTest() {

		long totalTime = 0;
		long sleepTimeSlice = 250;

		// Every value is recorded under this single key, built from siteName and the two
		// separators.
		index = new String(siteName+EgTest.siteAndInfoSeparator+
										 EgTest.infoFieldSeparator);

		initTest();

		FtpHelperThread fht = new FtpHelperThread(targetHost, port, user, pass, cmd, remoteFile, localFile, timeOut, localIp);

		// Polls every 250 ms. done is checked before the elapsed time grows, so with the default
		// 30 s (30000 ms) the thread is stopped once totalTime reaches 30250, after about 121
		// polls. An exception in the loop is printed and polling continues.
		while (true) {
			try {
				Thread.sleep(sleepTimeSlice);
				if (fht.done) {
					break;
				}
				totalTime += sleepTimeSlice;

				if (totalTime > timeOut) {
					fht.interrupt();
					fht.stop();
					break;
				}
			} catch (Exception e) {
				System.out.println("connect error");
			}
		}

		// The thread's fields are read whether it finished or was stopped, so a stopped run
		// reports whatever the thread had set by then.
		addValueToResultSet(index, availabilityIndex, fht.availability);
		addValueToResultSet(index, totalResponseTimeIndex, fht.totalResponseT);
		addValueToResultSet(index, tcpAvailabilityIndex, fht.tcpAvailability);
		addValueToResultSet(index, tcpConnectionTimeIndex, fht.tcpConnectionTime);
		addValueToResultSet(index, authenticationStatusIndex, fht.authenticationStatus);
		addValueToResultSet(index, authenticationTimeIndex, fht.authTime);

		updateAllResultSets();
		fht = null;
		return true;
	}
}
