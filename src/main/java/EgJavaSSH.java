import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs commands on a remote host over SSH (JSch): password login, or a private key file
 * (alkeyfile) when one is given. executeCommand returns [stdout lines, stderr lines].
 */
public class EgJavaSSH
{
	private String host, user, password, keyFile;
	private int port;
	private long timeout;

	public EgJavaSSH(String host, int port, String user, String password, long timeout)
	{
		this(host, port, user, password, null, null, timeout);
	}

	public EgJavaSSH(String host, int port, String user, String password, String encrypt, String keyFile, long timeout)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		// A blank or "none" key file means no identity is added, and only the password is tried.
		this.keyFile = keyFile == null || keyFile.trim().length() == 0 || keyFile.equalsIgnoreCase("none") ? null : keyFile;
		this.timeout = timeout;
	}

	/** A host listed in the known hosts file of the agent user must show the key listed there; any other connects unchecked. */
	public static void checkKnownHost(Session session, String host, int port) throws JSchException
	{
		JSch known = new JSch();
		known.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		// known_hosts lists a host on a port other than 22 as "[host]:port", so port 2222 looks up
		// "[h]:2222".
		boolean listed = known.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0;
		if (listed)
			session.setHostKeyRepository(known.getHostKeyRepository());
		// A host that is not listed is accepted with whatever key it shows; a listed host must
		// show the key recorded for it.
		session.setConfig("StrictHostKeyChecking", listed ? "yes" : "no");
	}

	/** [stdout lines, stderr lines] of the command; throws if the host cannot be reached or refuses the login. */
	public ArrayList executeCommand(String command) throws Exception
	{
		JSch jsch = new JSch();
		if (keyFile != null)
			jsch.addIdentity(keyFile);
		Session session = jsch.getSession(user, host, port);
		if (password != null)
			session.setPassword(password);
		checkKnownHost(session, host, port);
		session.connect((int) timeout);
		try
		{
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			BufferedReader out = new BufferedReader(new InputStreamReader(channel.getInputStream()));
			BufferedReader err = new BufferedReader(new InputStreamReader(channel.getErrStream()));
			channel.connect((int) timeout);
			ArrayList outLines = new ArrayList(), errLines = new ArrayList();
			// stdout is read to its end before stderr; each read ends when the remote command
			// closes that stream.
			for (String line; (line = out.readLine()) != null;)
				outLines.add(line);
			for (String line; (line = err.readLine()) != null;)
				errLines.add(line);
			channel.disconnect();
			ArrayList result = new ArrayList();
			result.add(outLines);
			result.add(errLines);
			return result;
		}
		finally
		{
			// The session is closed even when the channel fails, and the exception still reaches
			// the caller.
			session.disconnect();
		}
	}
}
