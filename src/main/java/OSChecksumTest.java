import com.eg.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The file checksum test: per file of -files (comma separated paths) ChecksumMod, 1 if the MD5 checksum of
 * its content changed since the last run, else 0 (0 at the first run; a file that cannot be read has no
 * row). For each changed file checkSumDD_Ht holds [owner, owning group], read by OSChecksumTest_DD.
 */
public class OSChecksumTest extends GenericTest
{
	/**
	 * Holds [owner, owning group] only for files whose checksum changed in the latest run, keyed
	 * by the path as given in -files.
	 */
	public Hashtable checkSumDD_Ht = new Hashtable();
	private Hashtable lastChecksums = new Hashtable();
	private String files;

	public OSChecksumTest(String[] args)
	{
		super(args);
		files = getValueForParam("files");
	}

	public void computeMeasures(Hashtable params)
	{
		// Cleared first so a file changed in an earlier run has no owner row now.
		checkSumDD_Ht.clear();
		if (files == null || files.trim().length() == 0)
		{
			setErrorMessage("no -files to check");
			return;
		}
		for (String path : files.split(","))
		{
			path = path.trim();
			try
			{
				File file = new File(path);
				StringBuffer sum = new StringBuffer();
				// Hex-encodes the digest, two lowercase digits per byte, so an MD5 sum is 32
				// characters.
				for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())))
					sum.append(String.format("%02x", b));
				// put returns the previous sum, or null on the first run for this path, so a first
				// run never counts as changed.
				String last = (String) lastChecksums.put(path, sum.toString());
				boolean changed = last != null && !last.equals(sum.toString());
				if (changed)
				{
					PosixFileAttributes attrs = Files.readAttributes(file.toPath(), PosixFileAttributes.class);
					checkSumDD_Ht.put(path, new ArrayList(Arrays.asList(attrs.owner().getName(), attrs.group().getName())));
				}
				addNewMeasure(path, Arrays.asList(changed ? "1" : "0"));
			}
			catch (Exception e)
			{
				// A file that fails here gets no measure row, and the run goes on with the next
				// path.
				logToErrorFile("Error", "OSChecksumTest.computeMeasures", path + ": " + e);
			}
		}
	}
}
