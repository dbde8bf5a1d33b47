import com.zenrero.util.EgUtilities;

import java.util.ArrayList;

/**
 * Runs "vmstat &lt;period&gt; &lt;repeat&gt;" for the vmstat based tests (SystemTest, MemoryDetailsTest).
 * The last test constructed sets period and repeat for all; the default is "vmstat 5 2".
 */
public class RunVmstat
{
	/**
	 * These are static, so every instance shares them and the last constructor call wins.
	 */
	private static int repeat = 2, period = 5;

	public RunVmstat(int repeat, int period)
	{
		RunVmstat.repeat = repeat;
		RunVmstat.period = period;
	}

	/** [stdout lines, stderr lines] of vmstat, or null if it cannot run. */
	public static ArrayList runCmd()
	{
		// With the defaults this is "vmstat 5 2", which prints two samples five seconds apart and
		// blocks that long.
		return EgUtilities.createInstance().getExecOutputLines("vmstat " + period + " " + repeat);
	}
}
