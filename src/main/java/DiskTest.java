/*
 * Reports percent used for each mounted file system from one run of "df -I", keyed by site name
 * plus mount point. The four read and write rate fields are always sent as zero.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.util.StringTokenizer;

/**
Collects the statistics for disk drives.
<pre>
Usage: java DiskTest [reporting-hostname target-hostname]
</pre>
*/

public class DiskTest extends EgTest
{
	private static int diskPctUsageIndex = 0;
	private static int diskReadRateIndex = 1;
	private static int diskWriteRateIndex = 2;
	private static int kiloBytesReadRateIndex = 3;
	private static int kiloBytesWriteRateIndex = 4;

	public static void
	main(String[] args)
	{
		final DiskTest dtest = new DiskTest(args);
		dtest.executeTest();
	}

	public
	DiskTest(String[] args)
	{
		super(args);
		if (args.length >= 2)
			targetHost = new String(args[1]);
		else targetHost = new String(measurementHost);
		// Five values per row: percent usage and the four zero rates.
		numOutputFields = 5;
	}

	public boolean executeTest()
	{
		initTest();
		BufferedReader[] obuf = executeProgram(new String("df -I"));
		// No output stream means failure; errors while closing are ignored so that the empty
		// result set and errorMsg are still sent.
		if (obuf == null || obuf[1] == null)
		{
			if (process != null) destroy(process);
			try { closeReader(obuf[1]); closeReader(obuf[2]); } catch(Exception e){}
			updateAllResultSets();
			errorMsg = new String("DiskTest could not be executed");
			return false;
		}
		String line;
		StringTokenizer st;
		long avail, used;
		double pctUsage;
		try
		{
			while ( (line = obuf[1].readLine()) != null)
			{
				avail = 0;
				used = 0;
				if (line.startsWith("Filesystem")) continue;
				st = new StringTokenizer(line);
				// Only six-token lines count: token three is read as used and token four as free,
				// token six as the mount point; a failed parse leaves that value at zero.
				if (st.countTokens() != 6) continue;
				st.nextToken();
				st.nextToken();
				try { used = Long.parseLong(st.nextToken().trim()); } catch (Exception e) {}
				try { avail = Long.parseLong(st.nextToken().trim()); } catch (Exception e) {}
				st.nextToken();
				String mpoint = st.nextToken();
				if (mpoint.indexOf("cdrom") >= 0) continue;
				if (mpoint.indexOf("/dev/fd") >= 0) continue;
				if (avail+used == 0) continue;
				// For example, 300 used and 700 free give 30.0 percent; lines where both are zero
				// are skipped to avoid dividing by zero.
				pctUsage = (100.0*used)/(avail+used);
				// Read/write rates are not collected; they are reported as zero.
				double drate, wrate;
				drate = 0.0;
				wrate = 0.0;
				double Drate = 0.0;
				double Wrate = 0.0;
				addValueToResultSet(new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(mpoint).toString(), diskPctUsageIndex, pctUsage);
				addValueToResultSet(new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(mpoint).toString(), diskReadRateIndex, drate);
				addValueToResultSet(new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(mpoint).toString(), diskWriteRateIndex, wrate);
				addValueToResultSet(new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(mpoint).toString(), kiloBytesReadRateIndex, Drate);
				addValueToResultSet(new StringBuffer().append(siteName).append(EgTest.siteAndInfoSeparator).append(EgTest.infoFieldSeparator).append(mpoint).toString(), kiloBytesWriteRateIndex, Wrate);
			}
			// The readers are closed and the process is destroyed on both the success and
			// exception paths.
			updateAllResultSets();
			closeReader(obuf[1]);
			closeReader(obuf[2]);
			if (process != null) destroy(process);
			return true;
		}
		catch (Exception e)
		{
			updateAllResultSets();
			closeReader(obuf[1]);
			closeReader(obuf[2]);
			if (process != null) destroy(process);
			errorMsg = new String("DiskTest exception during execution");
			return false;
		}
	}
}
