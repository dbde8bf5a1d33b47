import java.io.File;

/**
 * Watches the agent's configuration files (configFile, which are EgMainAgent's) and has the agent (re)load its
 * tests at start and when one of them changes. AgentClusterHelper zeroes lastInterruptTime and the
 * update times after a change of manager, which makes the tests start afresh.
 */
public class TestInfoThread extends Thread
{
	public static Object syncFlag = new Object();
	/** When the tests were last reloaded (ms). */
	public long lastInterruptTime = 0L;
	/** The files watched, and their times when last read. */
	public String[] configFile;
	public long[] configUpdateTime;
	private EgMainAgent agent;
	private long checkPeriod;

	public TestInfoThread(EgMainAgent agent, String[] configFile, long checkPeriod)
	{
		super("TestInfoThread");
		this.agent = agent;
		this.configFile = configFile;
		configUpdateTime = new long[configFile.length];
		this.checkPeriod = checkPeriod;
	}

	public void run()
	{
		while (true)
		{
			boolean changed;
			synchronized (syncFlag)
			{
				// Zero means the tests were never loaded or were reset, so they reload even if no
				// file changed.
				changed = lastInterruptTime == 0L;
			}
			synchronized (agent)
			{
				for (int i = 0; i < configFile.length; i++)
				{
					long modified = new File(configFile[i]).lastModified();
					// lastModified is 0 for a missing file, so a file that appears or disappears
					// also counts as a change.
					if (modified != configUpdateTime[i])
					{
						configUpdateTime[i] = modified;
						changed = true;
					}
				}
			}
			if (changed)
			{
				agent.loadTests();
				synchronized (syncFlag)
				{
					// The time is stamped only after loadTests returns.
					lastInterruptTime = System.currentTimeMillis();
				}
			}
			try
			{
				Thread.sleep(checkPeriod);
			}
			catch (InterruptedException e)
			{
				// An interrupt is the only way this loop ends.
				return;
			}
		}
	}
}
