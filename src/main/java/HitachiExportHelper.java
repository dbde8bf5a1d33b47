import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the output folder of the Hitachi performance Export Tool for the HitachiVSPHelper,
 * HitachiVSPGxHelper and HitachiUSPHelper tests. Each CSV has a few lines about the export, then a
 * header "No.","time",&lt;object ids&gt;..., then one row per sample; the last row is the latest value of
 * each object. LU_*.CSV, PG_*.CSV and PORT_*.CSV are single files; LDEV_&lt;metric&gt; is a folder with
 * one CSV per CU. Each cycle the tests call setData(): once per measure period the export command
 * (-exportCommand, none to only read) runs and the folder (-exportDir) is read again; the figures are
 * shared by all tests of the same folder.
 * Parameters: -exportCommand, -exportDir, -period, -timeout.
 */
public class HitachiExportHelper
{
	static final String[] LU = {"LU_IOPS.CSV", "LU_TRANSRATE.CSV", "LU_SEQ_READ_HIT.CSV", "LU_RND_READ_HIT.CSV",
			"LU_SEQ_WRITE_HIT.CSV", "LU_RND_WRITE_HIT.CSV", "LU_C2D_TRANS.CSV", "LU_RESPONSE.CSV"};
	static final String[] PG = {"PG_IOPS.CSV", "PG_TRANSRATE.CSV", "PG_READ_IOPS.CSV", "PG_WRITE_IOPS.CSV", "PG_READ_HIT.CSV",
			"PG_WRITE_HIT.CSV", "PG_C2D_TRANS.CSV", "PG_RESPONSE.CSV", "PG_BACKTRANS.CSV"};
	static final String[] PORT = {"PORT_IOPS.CSV", "PORT_KBPS.CSV", "PORT_RESPONSE.CSV"};
	static final String[] LDEV = {"LDEV_IOPS", "LDEV_TransRate", "LDEV_Read_IOPS", "LDEV_Write_IOPS", "LDEV_Read_Hit",
			"LDEV_Write_Hit", "LDEV_C2D_Trans", "LDEV_Response", "LDEV_BackTrans"};

	/** Per export folder: the time it was last read and its figures, LU/PG/PORT/LDEV -> Hashtable. */
	private static Hashtable lastRead = new Hashtable(), dataByDir = new Hashtable();

	String exportCommand, exportDir;
	long period = 300000, timeout = 300;
	Hashtable data;

	public HitachiExportHelper(String[] testArgs)
	{
		// Null arguments behave like an empty list, so every parameter takes its default.
		List args = Arrays.asList(testArgs == null ? new String[0] : testArgs);
		exportCommand = arg(args, "-exportCommand", "none");
		exportDir = arg(args, "-exportDir", EgInstallInfo.getInstallDir() + "/agent/hitachi");
		try
		{
			// -period is in seconds, so 300 becomes 300000 ms. If either value fails to parse, the
			// values not yet set keep their defaults.
			period = Long.parseLong(arg(args, "-period", "300").trim()) * 1000;
			timeout = Long.parseLong(arg(args, "-timeout", "300").trim());
		}
		catch (NumberFormatException e)
		{
			printOut("bad -period or -timeout: " + e.getMessage());
		}
	}

	private static String arg(List args, String name, String defaultValue)
	{
		int i = args.indexOf(name);
		// A flag given last with no value after it falls back to the default.
		return i >= 0 && i + 1 < args.size() ? (String) args.get(i + 1) : defaultValue;
	}

	public void printOut(String msg)
	{
		if (EgTest.debug)
			System.out.println(msg);
	}

	/** Runs the export and reads its folder, unless done for this folder within 90 % of the period. */
	public void setData()
	{
		// Holding the lock while the export runs means one test runs it per cycle. The others
		// wait, then reuse its result.
		synchronized (lastRead)
		{
			Long last = (Long) lastRead.get(exportDir);
			// The 90 % margin means a test running every 300 s rereads after 270000 ms, so a few
			// seconds of scheduling drift do not skip a cycle.
			if (last == null || System.currentTimeMillis() - last.longValue() >= period * 0.9)
			{
				if (!exportCommand.equalsIgnoreCase("none"))
				{
					ArrayList result = EgUtilities.createInstance().getExecOutputLines(exportCommand, timeout, exportCommand);
					// Index 1 of the result is logged as the command's error output when it is not
					// empty. The folder is read regardless.
					if (result != null && result.size() > 1 && !((ArrayList) result.get(1)).isEmpty())
						EgTest.configInfo.logToErrorFile("Error", getClass().getName(), exportCommand + ": " + result.get(1));
				}
				Hashtable read = new Hashtable();
				read.put("LU", readFiles(LU));
				read.put("PG", readFiles(PG));
				read.put("PORT", readFiles(PORT));
				Hashtable ldev = new Hashtable();
				for (int i = 0; i < LDEV.length; i++)
				{
					// null when the metric folder is missing. That metric is then left out of
					// LDEV.
					File[] files = new File(exportDir, LDEV[i]).listFiles();
					if (files == null)
						continue;
					// Sorting by file name keeps the per-CU array order the same from cycle to
					// cycle.
					Arrays.sort(files);
					Hashtable[] perCu = new Hashtable[files.length];
					for (int f = 0; f < files.length; f++)
						perCu[f] = readCsv(files[f]);
					ldev.put(LDEV[i], perCu);
				}
				read.put("LDEV", ldev);
				// The folder's figures are replaced as a whole, so a helper still holding the
				// previous table keeps reading it unchanged.
				dataByDir.put(exportDir, read);
				lastRead.put(exportDir, new Long(System.currentTimeMillis()));
			}
			// Set even when no reread happened, so every helper of the folder gets the shared
			// figures.
			data = (Hashtable) dataByDir.get(exportDir);
		}
	}

	private Hashtable readFiles(String[] names)
	{
		Hashtable files = new Hashtable();
		for (int i = 0; i < names.length; i++)
		{
			File file = new File(exportDir, names[i]);
			// A missing file is left out of the table, so the tests' null check on that file name
			// fails.
			if (file.isFile())
				files.put(names[i], readCsv(file));
		}
		return files;
	}

	/** Object id -> its value in the last sample row of an Export Tool CSV. */
	private Hashtable readCsv(File file)
	{
		Hashtable values = new Hashtable();
		try
		{
			String[] header = null, last = null;
			for (String line : Files.readAllLines(file.toPath()))
			{
				// Quotes are dropped and cells are split on every comma.
				String[] cells = line.replace("\"", "").split(",");
				if (cells[0].trim().equalsIgnoreCase("No."))
					header = cells;
				else if (header != null && cells.length == header.length)
					last = cells;
			}
			// Columns 0 and 1 hold No. and time. For example, header No.,time,id1,id2 with last
			// row 5,10:00,12,0 gives id1=12 and id2=0.
			for (int i = 2; last != null && i < header.length; i++)
				values.put(header[i].trim(), last[i].trim());
		}
		catch (Exception e)
		{
			// An unreadable file yields an empty or partial table, which is still stored under its
			// name.
			EgTest.configInfo.logToErrorFile("Error", getClass().getName(), "cannot read " + file + ": " + e);
		}
		return values;
	}

	/** The figures of a group (LU, PG, PORT: file name -> id -> value; LDEV: metric -> one table per CU), null before setData. */
	Hashtable getData(String group)
	{
		return data == null ? null : (Hashtable) data.get(group);
	}
}
