import com.eg.*;
import com.zenrero.util.EgUtilities;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Base of TcpPortTest: runs `netstat -an` and keeps one entry per TCP socket in parallel lists
 * (local ip, local port, remote ip, remote port, state, send queue, receive queue). Reads the
 * Unix forms (tcp/tcp4/tcp6 Recv-Q Send-Q local foreign state, addresses as ip.port or ip:port)
 * and the Windows one (TCP local foreign state, no queues).
 */
public class RunNetstat extends GenericTest
{
	public String real_sid;
	/**
	 * This flag chooses both the netstat command and the column layout parsed below.
	 */
	public boolean isWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	public ArrayList al_localIps = new ArrayList();
	public ArrayList al_localPorts = new ArrayList();
	public ArrayList al_remoteIps = new ArrayList();
	public ArrayList al_remotePorts = new ArrayList();
	public ArrayList al_state_local = new ArrayList();
	public ArrayList al_sendQ = new ArrayList();
	public ArrayList al_receiveQ = new ArrayList();

	public RunNetstat(String[] args)
	{
		super(args);
	}

	public void runNetstat()
	{
		al_localIps = new ArrayList();
		al_localPorts = new ArrayList();
		al_remoteIps = new ArrayList();
		al_remotePorts = new ArrayList();
		al_state_local = new ArrayList();
		al_sendQ = new ArrayList();
		al_receiveQ = new ArrayList();

		// On Windows, "-p tcp" limits the listing to TCP. Elsewhere the output is filtered by the
		// first token below.
		ArrayList output = EgUtilities.createInstance().getExecOutputLines(isWindows ? "netstat -an -p tcp" : "netstat -an");
		if (output == null || output.size() < 2 || output.get(0) == null)
		{
			errorMsg = "netstat -an gave no output";
			return;
		}
		ArrayList lines = (ArrayList) output.get(0);
		for (int i = 0; i < lines.size(); i++)
		{
			StringTokenizer st = new StringTokenizer((String) lines.get(i));
			// The first token must start with "tcp" in any case, which keeps tcp4, tcp6 and TCP
			// and skips headers and udp lines.
			if (!st.hasMoreTokens() || !st.nextToken().toLowerCase().startsWith("tcp"))
				continue;
			String recvQ = "0", sendQ = "0";
			if (!isWindows)
			{
				// Unix needs Recv-Q, Send-Q, local, foreign and state after the protocol. Windows
				// needs only the last three, so its queues stay "0". Lines without a state are
				// skipped.
				if (st.countTokens() < 5)
					continue;
				recvQ = st.nextToken();
				sendQ = st.nextToken();
			}
			else if (st.countTokens() < 3)
				continue;
			String local = st.nextToken();
			String remote = st.nextToken();
			String state = st.nextToken();
			int l = portSeparator(local), r = portSeparator(remote);
			// Addresses without a '.' or ':' are skipped whole, so the parallel lists never go out
			// of step.
			if (l < 0 || r < 0)
				continue;
			// All seven lists gain one entry together, so index i names the same socket in each.
			al_localIps.add(local.substring(0, l));
			al_localPorts.add(local.substring(l + 1));
			al_remoteIps.add(remote.substring(0, r));
			al_remotePorts.add(remote.substring(r + 1));
			al_state_local.add(state);
			al_sendQ.add(sendQ);
			al_receiveQ.add(recvQ);
		}
	}

	/** The port follows the last '.' (AIX, BSD, Solaris: 10.1.1.1.80, ::1.22) or ':' (Linux, Windows: 10.1.1.1:80). */
	private static int portSeparator(String address)
	{
		return Math.max(address.lastIndexOf('.'), address.lastIndexOf(':'));
	}
}
