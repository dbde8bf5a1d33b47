import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs a command in its own thread, started at once, and gives up on it after a timeout: isDone()
 * turns true when the command ended or the time is over; getOutput() is then [stdout lines,
 * stderr lines], or null if the command did not end in time or could not run.
 */
public class TimeExecThread extends Thread
{
	private String cmd;
	private long timeout;
	private long start = System.currentTimeMillis();
	private volatile ArrayList output;
	private volatile boolean finished;
	private Process process;

	public TimeExecThread(String cmd, long timeoutMs)
	{
		this.cmd = cmd;
		this.timeout = timeoutMs;
		// Daemon, so a hung command never keeps the JVM alive.
		setDaemon(true);
		// The timeout counts from construction, as start is set when the object is created.
		start();
	}

	public void run()
	{
		try
		{
			process = Runtime.getRuntime().exec(cmd);
			final ArrayList err = new ArrayList();
			final BufferedReader errIn = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// stderr is drained on its own thread so the command cannot block on a full pipe while
			// stdout is read.
			Thread errReader = new Thread() {
				public void run()
				{
					try
					{
						for (String line; (line = errIn.readLine()) != null;)
							err.add(line);
					}
					catch (Exception e)
					{
					}
				}
			};
			errReader.start();
			ArrayList out = new ArrayList();
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = in.readLine()) != null;)
				out.add(line);
			// Joined before publishing so the stderr list is complete.
			errReader.join();
			process.waitFor();
			ArrayList result = new ArrayList();
			result.add(out);
			result.add(err);
			output = result;
		}
		catch (Exception e)
		{
			output = null;
		}
		finished = true;
	}

	public boolean isDone()
	{
		// The deadline is checked only when isDone is called, and the process is killed then.
		if (!finished && System.currentTimeMillis() - start > timeout)
		{
			if (process != null)
				process.destroyForcibly();
			return true;
		}
		return finished;
	}

	public ArrayList getOutput()
	{
		return finished ? output : null;
	}
}
