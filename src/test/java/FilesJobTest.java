/*
 * Runs the file and directory jobs on real files in the temp directory. file() makes each file
 * with a given size and age, the jobs run in-process through main or executeTest with stdout
 * captured by printed(), and the DD classes are called directly with the job that just ran. Rows
 * are matched as tab-separated lines of class, "+"name and values. The NFS job runs as a child
 * process in its own mount namespace, where an overlay on /etc gives it a prepared filesystems
 * file.
 */
import com.eg.EgTest_DD;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The files and directories job: FileStatusTest, DirectoryUpdateTest(+_DD), LargeFileTest(+_DD), NfsDirTest. */
class FilesJobTest extends TestSupport
{
	@TempDir
	File dir;

	private static File file(File dir, String name, long bytes, long ageHours) throws Exception
	{
		File f = new File(dir, name);
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// Sets the size without writing data; 2048 makes a 2 KB file.
		raf.setLength(bytes);
		raf.close();
		// Age in hours turned into milliseconds back from now: 2 hours is 7,200,000 ms.
		f.setLastModified(System.currentTimeMillis() - ageHours * 3600 * 1000);
		return f;
	}

	@Test
	void fileStatusReportsExistenceSizeAndAge() throws Exception
	{
		// 2048 bytes show as 2 in the row, just as 3072 and 1024 show as 3 and 1 further on.
		File log = file(dir, "app.log", 2048, 2);
		// -Date_Pattern: the limit of rep_YYYYMMDD.log holds for today's file
		File report = file(dir, "rep_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".log", 3072, 3);
		String rows = printed(() -> {
			try
			{
				// "app:" gives the first file a display name; the missing file is named by its
				// path, and the rep_YYYYMMDD pattern resolves to today's date.
				FileStatusTest.main(new String[] {"-host", "localhost", "-port", "NULL", "-Date_Pattern", "y",
						"-fileName", "app:" + log.getPath() + "@1," + dir.getPath() + "/missing.log," + dir.getPath() + "/rep_YYYYMMDD.log@1"});
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertTrue(rows.contains("FileStatusTest\t+app\t100\t2\t-5\t-5\t1\n"), rows);
		// A missing file reports 0 and -5 for the rest.
		assertTrue(rows.contains("FileStatusTest\t+" + dir.getPath() + "/missing.log\t0\t-5\t-5\t-5\t-5\n"), rows);
		assertTrue(rows.contains("FileStatusTest\t+" + report.getPath() + "\t100\t3\t-5\t-5\t1\n"), rows);
	}

	@Test
	void oldFilesAreCountedAndListedByTheDD() throws Exception
	{
		file(dir, "old1.log", 10, 5);
		file(dir, "old2.log", 10, 3);
		file(dir, "new.log", 10, 0);
		DirectoryUpdateTest test = new DirectoryUpdateTest(new String[] {"-host", "localhost",
				"-Directory_List", "logs@" + dir.getPath(), "-Hours_Older", "2"});
		// Ages of 5, 3 and 0 hours against -Hours_Older 2 leave two files counted.
		String rows = printed(() -> test.executeTest());
		assertTrue(rows.contains("DirectoryUpdateTest\t+logs\t2\n"), rows);

		// The row name "+logs" goes in the seventh argument, as it appears in the printed row; the
		// job instance comes last.
		String dd = printed(() -> new DirectoryUpdateTest_DD("DirectoryUpdateTest").Num_Of_Files_dd(
				"p0", "p1", "p2", "p3", "p4", "p5", "+logs", "p7", "p8", "p9", test));
		assertTrue(dd.contains(dir.getPath() + "/old1.log" + EgTest_DD.fieldSep), dd);
		assertTrue(dd.contains(dir.getPath() + "/old2.log" + EgTest_DD.fieldSep), dd);
		// The new file stays out of the detail, as it stays out of the count.
		assertTrue(!dd.contains("new.log"), dd);
	}

	@Test
	void fileStatusDatePatternInLowerCase() throws Exception
	{
		// Age 0 and 1024 bytes; the pattern below is written in lower case.
		File report = file(dir, "rep_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".log", 1024, 0);
		String rows = printed(() -> {
			try
			{
				FileStatusTest.main(new String[] {"-host", "localhost", "-port", "NULL", "-Date_Pattern", "y",
						"-fileName", dir.getPath() + "/rep_yyyymmdd.log"});
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// Lower-case yyyymmdd resolves to the same file: 100, then 1 for 1 KB.
		assertTrue(rows.contains("FileStatusTest\t+" + report.getPath() + "\t100\t1\t"), rows);
	}

	@Test
	void aMissingDirectoryLeavesTheNextOnesCounted() throws Exception
	{
		file(dir, "old.log", 10, 5);
		// The missing folder comes first in the list.
		DirectoryUpdateTest test = new DirectoryUpdateTest(new String[] {"-host", "localhost",
				"-Directory_List", "gone@" + dir.getPath() + "/gone,logs@" + dir.getPath(), "-Hours_Older", "2"});
		String rows = printed(() -> test.executeTest());
		// It gets no row, and the next folder still counts its one old file.
		assertTrue(rows.contains("DirectoryUpdateTest\t+logs\t1\n"), rows);
	}

	@Test
	void largeFilesAreCountedRecursivelyAndListedByTheDD() throws Exception
	{
		File sub = new File(dir, "sub");
		sub.mkdir();
		// Files of 2 MB, 3 MB in a subfolder, and 1000 bytes.
		file(dir, "big.dat", 2 * 1048576, 0);
		file(sub, "huge.dat", 3 * 1048576, 0);
		file(dir, "small.dat", 1000, 0);
		// -recursive yes reaches sub; with limit 1, the two large files count and the 1000-byte
		// one does not.
		LargeFileTest test = new LargeFileTest(new String[] {"-host", "localhost",
				"-directories", dir.getPath() + "@1", "-recursive", "yes"});
		String rows = printed(() -> test.executeTest());
		assertTrue(rows.contains("LargeFileTest\t+" + dir.getPath() + "\t2\n"), rows);

		String dd = printed(() -> new LargeFileTest_DD("LargeFileTest").No_of_largefiles_dd(
				"p0", "p1", "p2", "p3", "p4", "p5", "+" + dir.getPath(), "p7", "p8", "p9", test));
		// Detail lists path and size in MB, with 3145728 bytes shown as 3.0.
		assertTrue(dd.contains(sub.getPath() + "/huge.dat" + EgTest_DD.fieldSep + "3.0"), dd);
		assertTrue(dd.contains(dir.getPath() + "/big.dat" + EgTest_DD.fieldSep + "2.0"), dd);
	}

	/** NfsDirTest's own main, in a mount namespace whose /etc/filesystems names a folder that exists and one that does not. */
	@Test
	void nfsDirectoriesAreCheckedByTheChildProcess() throws Exception
	{
		File here = new File(dir, "export");
		here.mkdir();
		File etc = new File(dir, "etc");
		etc.mkdir();
		// /etc/filesystems stanzas: the export folder and /gone as nfs, / as jfs2; only the first
		// nfs folder exists.
		Files.writeString(new File(etc, "filesystems").toPath(),
				here.getPath() + ":\n\tdev = /export\n\tvfs = nfs\n\n/gone:\n\tvfs = nfs\n\n/:\n\tvfs = jfs2\n");
		String java = System.getProperty("java.home") + "/bin/java";
		// unshare -m gives the shell a private mount namespace, so only this child sees the
		// overlay over /etc; PATH starts with this JVM's bin folder so the same java runs.
		ProcessBuilder pb = new ProcessBuilder("unshare", "-m", "sh", "-c",
				"mount -t overlay overlay -o lowerdir=" + etc.getPath() + ":/etc /etc && PATH=" + new File(java).getParent()
				+ ":$PATH exec java -cp \"$CP\" NfsDirTest -timeout 3");
		// The class path goes through the environment, so the shell line quotes only "$CP".
		pb.environment().put("CP", System.getProperty("java.class.path"));
		pb.redirectErrorStream(true);
		Process p = pb.start();
		List lines = new ArrayList();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			// Reads until the /gone row and then adds that line too; it is null if output ended
			// first, and the last assert then fails.
			while ((line = in.readLine()) != null && !line.startsWith("NfsDirTest\t+/gone"))
				lines.add(line);
			lines.add(line);
		}
		finally
		{
			// The child is killed whether or not the row came.
			p.destroyForcibly();
		}
		String out = String.join("\n", lines);
		// The existing folder reports 100 and a number.
		assertTrue(out.matches("(?s).*NfsDirTest\t\\+" + here.getPath() + "\t100\t[0-9.]+\n.*"), out);
		assertTrue(out.endsWith("NfsDirTest\t+/gone\t0\t-5"), out);
	}
}
