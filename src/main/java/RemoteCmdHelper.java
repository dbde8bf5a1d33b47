import java.util.ArrayList;

/**
 * Runs commands on the remote host of an agentless test, over "ssh" (EgJavaSSH) or "rexec"
 * (EgRexecUtil). A command given in double quotes is a pipeline for the remote shell and runs as
 * sh -c "...". execCommand returns the stdout lines, or null if the command cannot run.
 */
public class RemoteCmdHelper
{
	private String mode, host, user, password;
	private int port;

	public RemoteCmdHelper(String mode, String host, int port, String user, String password)
	{
		this.mode = mode;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public ArrayList execCommand(String command)
	{
		// Only a leading double quote triggers the wrap, e.g. "ps -ef | grep x" in quotes becomes
		// sh -c "ps -ef | grep x".
		if (command.startsWith("\""))
			command = "sh -c " + command;
		// Any mode other than rexec, null included, goes over ssh.
		if ("rexec".equalsIgnoreCase(mode))
			return EgRexecUtil.getExecResults(host, port, user, password, command);
		return EgSSHUtil.getExecResults(host, port, user, password, command);
	}
}
