import com.eg.*;
import com.zenrero.util.EgStreamReaderThread;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the TREX tests that run TREX's python check scripts (checkBIARfc.py, ...): each is run
 * as "python <dir>/<script>" with -scriptDir (default the TREX instance's exe/python_support under
 * -trexDir) and -python (default python).
 */
public class TrexBase extends GenericTest
{
	public static Double NaDbl = new Double(-5);

	protected String scriptDir, python;

	public TrexBase(String[] args)
	{
		super(args);
		// Without -python, "python" is looked up on the PATH.
		python = getValueForParam("python") == null ? "python" : getValueForParam("python");
		scriptDir = getValueForParam("scriptDir");
		if (scriptDir == null)
			scriptDir = new File(String.valueOf(getValueForParam("trexDir")), "exe/python_support").getPath();
	}

	public void printOut(String msg)
	{
		if (debug)
			System.out.println(entity + " : " + msg);
	}

	/** Runs a script; element 0 is the list of its output lines, null if it could not run or timed out. */
	public ArrayList execScript(String script)
	{
		Process p = null;
		try
		{
			// stderr is merged into stdout so one reader drains both and error text lands in the
			// output lines.
			p = new ProcessBuilder(python, new File(scriptDir, script).getPath()).redirectErrorStream(true).start();
			EgStreamReaderThread reader = new EgStreamReaderThread(p.getInputStream());
			reader.start();
			// timeout is taken as seconds: 30 gives a 30000 ms wait.
			reader.join(timeout * 1000L);
			if (!reader.done)
			{
				printOut("Error : " + script + " did not end in " + timeout + " s");
				logToErrorFile("ERROR", entity + ":" + reportingName, script + " did not end in " + timeout + " s");
				return null;
			}
			ArrayList out = new ArrayList();
			out.add(reader.getData());
			return out;
		}
		catch (Exception e)
		{
			printOut("Error : cannot run " + script + " : " + e);
			logToErrorFile("ERROR", entity + ":" + reportingName, "cannot run " + script + " : " + e);
			return null;
		}
		finally
		{
			// The process is destroyed on every return, including after a timeout.
			destroy(p);
		}
	}
}
