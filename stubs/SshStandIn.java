import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stands in for the SSH server of a remote host: an HP-UX or other Unix box of the agentless tests
 * (KernelTunablesTest, LogMonBase), or a device with an SSH CLI.
 * <pre>java SshStandIn &lt;address&gt; &lt;port&gt; &lt;user&gt; &lt;password&gt; &lt;bin&gt; &lt;fixtures&gt; [prompt]</pre>
 * Password login as the one user. An exec request runs its command with sh -c, &lt;bin&gt; (the command
 * stand-in stubs/cmd/_stub under each command's name) first on PATH and EG_CMD_FIXTURES=&lt;fixtures&gt;,
 * so each command prints the file a person wrote for it. A shell session prints the prompt, then
 * answers each line it reads the same way, until "exit"; its lines run in &lt;bin&gt;, so a device CLI path
 * such as "stats/slb/virt 1" is the link &lt;bin&gt;/stats/slb/virt to the command stand-in.
 */
public class SshStandIn
{
	public static void main(String[] args) throws Exception
	{
		start(args[0], Integer.parseInt(args[1]), args[2], args[3], new File(args[4]), new File(args[5]),
				args.length > 6 ? args[6] : "$ ");
		System.out.println("SshStandIn on " + args[0] + ":" + args[1]);
		Thread.currentThread().join();
	}

	public static SshServer start(String address, int port, String user, String password, File bin, File fixtures,
			String prompt) throws Exception
	{
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost(address);
		server.setPort(port);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		server.setCommandFactory((channel, command) -> new Run(command, bin, fixtures, null));
		server.setShellFactory(channel -> new Run(null, bin, fixtures, prompt));
		server.start();
		return server;
	}

	/** An exec command (command set) or a shell session (prompt set). */
	static class Run implements Command
	{
		private final String command, prompt;
		private final File bin, fixtures;
		private InputStream in;
		private OutputStream out, err;
		private ExitCallback exit;
		private Thread thread;

		Run(String command, File bin, File fixtures, String prompt)
		{
			this.command = command;
			this.bin = bin;
			this.fixtures = fixtures;
			this.prompt = prompt;
		}

		public void setInputStream(InputStream in)
		{
			this.in = in;
		}

		public void setOutputStream(OutputStream out)
		{
			this.out = out;
		}

		public void setErrorStream(OutputStream err)
		{
			this.err = err;
		}

		public void setExitCallback(ExitCallback exit)
		{
			this.exit = exit;
		}

		public void start(ChannelSession channel, Environment env)
		{
			thread = new Thread(() -> {
				int rc = 0;
				try
				{
					if (command != null)
						rc = exec(command, out);
					else
					{
						BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
						out.write(prompt.getBytes(StandardCharsets.UTF_8));
						out.flush();
						for (String line; (line = lines.readLine()) != null && !line.trim().equals("exit");)
						{
							if (line.trim().length() > 0)
								exec(line, out);
							out.write(prompt.getBytes(StandardCharsets.UTF_8));
							out.flush();
						}
					}
				}
				catch (Exception e)
				{
					rc = 1;
				}
				exit.onExit(rc);
			});
			thread.start();
		}

		/** Runs a command line as the host would; its output goes to out, its error output to err. */
		private int exec(String line, OutputStream to) throws Exception
		{
			ProcessBuilder pb = new ProcessBuilder("sh", "-c", line);
			pb.environment().put("PATH", bin.getAbsolutePath() + ":" + System.getenv("PATH"));
			pb.environment().put("EG_CMD_FIXTURES", fixtures.getAbsolutePath());
			pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
			if (prompt != null)
				pb.directory(bin);
			Process p = pb.start();
			Thread errCopy = new Thread(() -> {
				try
				{
					p.getErrorStream().transferTo(err);
					err.flush();
				}
				catch (Exception e)
				{
				}
			});
			errCopy.start();
			p.getInputStream().transferTo(to);
			to.flush();
			errCopy.join();
			return p.waitFor();
		}

		public void destroy(ChannelSession channel)
		{
			if (thread != null)
				thread.interrupt();
		}
	}
}
