/*
 * Launches a separate Java process running com.eg.EgNfsCheck with a timeout argument and collects
 * its output until a terminator line. It then kills any leftover checker processes found in a ps
 * listing, and turns each "eG=" line into a measure with two values keyed by the mount name. The
 * constructor reads the timeout once, and computeMeasures does the whole cycle on each call. main
 * calls it repeatedly with empty parameter tables.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NfsDirTest extends GenericTest
{
	private EgUtilities egutil = EgUtilities.createInstance ();
	/**
	 * Built once from this JVM's class path so the child process sees the same classes; the
	 * timeout string is appended on each run, e.g. "... -timeout 30".
	 */
	private static String cmd = "java -cp " + System.getProperty("java.class.path") + " com.eg.EgNfsCheck -timeout ";
	private String timeout = "30";


	public NfsDirTest (String args[])
	{
		super (args);
		// Two values per descriptor, matching the two Doubles added at the end of computeMeasures.
		setMeasureCount (2);
		timeout = getValueForParam ("timeout");
		// The parameter string is passed to the command line as given; only a missing value falls
		// back to "30".
		if (timeout == null) timeout = "30";
		isDynamicInfoTest = true;
	}

	public static void main (String args[])
	{
		NfsDirTest nat = new NfsDirTest (args);
		int i = 0;
		// Runs cycle after cycle with no pause between them; the counter is never read.
		while (true)
		{
			i ++;
			Hashtable tempht = new Hashtable ();
			nat.computeMeasures (tempht);			
		}
	}

	public void computeMeasures (Hashtable params)
	{
		Process p = null;
		Runtime rt = Runtime.getRuntime ();

		BufferedReader br = null;

		ArrayList dataList = new ArrayList ();

		try
		{
			p = rt.exec (cmd + timeout);
			br = new BufferedReader (new InputStreamReader (p.getInputStream ()));
			String line = null;
			while ((line = br.readLine ()) != null)
			{
				// Reading stops at the terminator, so any later child output is left unread and
				// the kill loop below ends the process.
				if (line.startsWith ("Nfs eG done"))
				{
					break;
				}
				dataList.add (line);
			}
			br.close ();
		} catch (Exception e)
		{
			if (br != null)
			{
				try {br.close ();} catch (Exception e2) {}
			}
		}
		
		// Now kill any leftover checker processes.

		ArrayList aOutputList = egutil.getExecOutputLines ("ps -aef -o pid,args");
		// Index 0 of the result holds stdout lines. With fewer than two lists, the method returns
		// before any collected data is parsed.
		if ((aOutputList == null) || (aOutputList.size () < 2))
		{
			System.out.println ("Failed to run" + cmd);
			setErrorMessage ("Failed to run " + cmd);
			return;
		}
			
		ArrayList lines = (ArrayList) aOutputList.get (0);
		for (int i = 0; i < lines.size (); i++)
		{
			String line = (String) lines.get (i);
			// Matches every process whose command line contains the checker class name, not only
			// the child started above.
			int index = line.indexOf ("com.eg.EgNfsCheck");
			if (index < 0) continue;
			StringTokenizer st = new StringTokenizer (line);
			int numTokens = st.countTokens ();
			if (numTokens < 2) continue;
			// With the "pid,args" format the first token is the process id; the header line lacks
			// the class name and is skipped.
			String pid = st.nextToken ();
			String killcmd = "kill -9 " + pid;
			egutil.getExecOutputLines (killcmd);
		}


		// Now extract the data

		ArrayList toks = new ArrayList ();

		if ((dataList == null) || (dataList.size () <= 0)) 
		{
			return;
		}

		int len = dataList.size ();

		for (int i = 0; i < len; i++)
		{
			String dataline = ((String) dataList.get (i)).trim ();
			if (dataline.length() <= 0) continue;
			// Example: "eG=/mnt/a 1.5 2.0" yields mount "/mnt/a" with values 1.5 and 2.0; lines
			// with fewer than three tokens after "=" are dropped.
			if (!(dataline.startsWith ("eG=")))
			{
				continue;
			}
			int index = dataline.indexOf ("=");
			if (index < 0) continue;
			String rest = dataline.substring (index+1); 
			StringTokenizer stt = new StringTokenizer (rest);
			int numtok = stt.countTokens ();
			if (numtok < 3) continue;
			String nfsMount = stt.nextToken ();
			String s1 = stt.nextToken ();
			String s2 = stt.nextToken ();
			double d1 = -1.0, d2 = -1.0;
			// A value that does not parse stays at -1.0.
			try {d1 = (Double.parseDouble (s1.trim ()));} catch (Exception e) {}
			try {d2 = (Double.parseDouble (s2.trim ()));} catch (Exception e) {}

			// When the first value is zero, negative or unparsable, the second is forced to -5.0,
			// e.g. "eG=/mnt/a x 2.0" gives [-1.0, -5.0].
			if (d1 <= 0) d2 = -5.0;
			toks = new ArrayList ();
			toks.add (new Double (d1));
			toks.add (new Double (d2));
			System.out.println ("Nfs " + nfsMount + " " + toks);
			addNewMeasure (nfsMount, toks);
		}
	}
}
