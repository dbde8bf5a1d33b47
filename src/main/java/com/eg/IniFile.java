/*
 * Reads the file once, at construction, into an ordered map of subjects. Each subject keeps its
 * raw lines for writing back and a map of parsed variable/value pairs for lookups. setValue and
 * deleteValue change both, so saveFile writes back comments and order as they were, plus the
 * edits. saveFile writes only after a change, holding canSave, and registers the absolute path in
 * filesBeingWritten. While a path is registered, load() in any IniFile instance waits for it.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An ini file of the form
 * <pre>
 * [Subject]
 * variable=value
 * </pre>
 * Subjects and variables keep the order of the file. Lookups ignore case unless the file is opened
 * case sensitive. Writers of a file announce it with synchronizeWrites() and release it with
 * markFileUnwrite(), so that no reader loads it half written.
 */
public class IniFile
{
	/**
	 * saveFile holds this monitor for its whole write, so saves through saveFile run one at a time
	 * across all instances.
	 */
	public static Object canSave = new Object();
	/**
	 * Absolute paths of files being written. It is guarded by its own monitor, whose
	 * wait/notifyAll let readers and writers block until a write ends.
	 */
	private static HashSet filesBeingWritten = new HashSet();

	private String fileName;
	private boolean caseSensitive = false;
	private boolean anyUpdate = false;
	/**
	 * A second [Subject] with the same key adds its lines and variables to the first rather than
	 * making a new entry.
	 */
	private LinkedHashMap subjects = new LinkedHashMap();	// key -> Subject

	private static class Subject
	{
		String name;
		/**
		 * Kept so that saveFile reproduces comments and blank lines that vars drops.
		 */
		ArrayList lines = new ArrayList();	// raw lines under the subject, comments included
		/**
		 * [0] keeps the spelling from the file, which getVariables returns; the key may be
		 * lowercased.
		 */
		LinkedHashMap vars = new LinkedHashMap();	// key -> String[]{variable, value}
	}

	public IniFile(String fileName)
	{
		this(fileName, false, false);
	}

	public IniFile(String fileName, boolean forUpdate)
	{
		this(fileName, forUpdate, false);
	}

	public IniFile(String fileName, boolean forUpdate, boolean caseSensitive)
	{
		this.fileName = fileName;
		this.caseSensitive = caseSensitive;
		load();
	}

	private String key(String s)
	{
		// For example, "DDSeparator1" becomes "ddseparator1" unless the file was opened case
		// sensitive.
		return caseSensitive ? s : s.toLowerCase();
	}

	private void load()
	{
		File file = new File(fileName);
		if (!file.exists())
			return;
		// Uses the absolute path because synchronizeWrites and saveFile register paths in that
		// form.
		waitWhileWritten(file.getAbsolutePath());
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			Subject current = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				String trimmed = line.trim();
				if (trimmed.startsWith("[") && trimmed.endsWith("]"))
				{
					current = subject(trimmed.substring(1, trimmed.length() - 1).trim(), true);
					continue;
				}
				// Lines before the first subject belong to no subject, so they are neither read
				// nor written back.
				if (current == null)
					continue;
				current.lines.add(line);
				int eq = trimmed.indexOf('=');
				// eq > 0 rules out lines starting with '='. Comment lines starting with ; or #
				// stay only as raw lines. If a variable appears twice, the later value wins in
				// vars, but both raw lines are kept.
				if (eq > 0 && !trimmed.startsWith(";") && !trimmed.startsWith("#"))
				{
					String var = trimmed.substring(0, eq).trim();
					// For example, "  Timeout = 30 " is stored under key "timeout" as {"Timeout",
					// "30"}.
					current.vars.put(key(var), new String[] {var, trimmed.substring(eq + 1).trim()});
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("IniFile: cannot read " + fileName + ": " + e);
		}
		finally
		{
			try { if (in != null) in.close(); } catch (Exception e) {}
		}
	}

	private Subject subject(String name, boolean create)
	{
		Subject s = (Subject) subjects.get(key(name));
		if (s == null && create)
		{
			s = new Subject();
			s.name = name;
			subjects.put(key(name), s);
		}
		return s;
	}

	public synchronized String getValue(String subject, String variable)
	{
		Subject s = subject(subject, false);
		if (s == null || variable == null)
			return null;
		String[] pair = (String[]) s.vars.get(key(variable));
		return pair == null ? null : pair[1];
	}

	public synchronized String[] getSubjects()
	{
		String[] names = new String[subjects.size()];
		int i = 0;
		for (Iterator it = subjects.values().iterator(); it.hasNext();)
			names[i++] = ((Subject) it.next()).name;
		return names;
	}

	public synchronized String[] getVariables(String subject)
	{
		Subject s = subject(subject, false);
		if (s == null)
			return new String[0];
		String[] names = new String[s.vars.size()];
		int i = 0;
		for (Iterator it = s.vars.values().iterator(); it.hasNext();)
			names[i++] = ((String[]) it.next())[0];
		return names;
	}

	/** The values of a subject, in the order of getVariables(). */
	public synchronized Vector getAllValues(String subject)
	{
		Vector values = new Vector();
		Subject s = subject(subject, false);
		if (s != null)
			for (Iterator it = s.vars.values().iterator(); it.hasNext();)
				values.add(((String[]) it.next())[1]);
		return values;
	}

	public synchronized String[] getLinesUnderSubject(String subject)
	{
		Subject s = subject(subject, false);
		if (s == null)
			return new String[0];
		return (String[]) s.lines.toArray(new String[0]);
	}

	public synchronized boolean setValue(String subject, String variable, String value)
	{
		if (subject == null || variable == null)
			return false;
		Subject s = subject(subject, true);
		String[] old = (String[]) s.vars.put(key(variable), new String[] {variable, value == null ? "" : value});
		// A variable new to the subject is appended after that subject's existing lines.
		if (old == null)
			s.lines.add(variable + "=" + value);
		else
			replaceLine(s, variable, variable + "=" + value);
		anyUpdate = true;
		return true;
	}

	public synchronized boolean deleteValue(String subject, String variable)
	{
		Subject s = subject(subject, false);
		if (s == null || s.vars.remove(key(variable)) == null)
			return false;
		replaceLine(s, variable, null);
		anyUpdate = true;
		return true;
	}

	public synchronized boolean deleteSubject(String subject)
	{
		if (subjects.remove(key(subject)) == null)
			return false;
		anyUpdate = true;
		return true;
	}

	private void replaceLine(Subject s, String variable, String newLine)
	{
		for (int i = 0; i < s.lines.size(); i++)
		{
			String line = ((String) s.lines.get(i)).trim();
			int eq = line.indexOf('=');
			// Compares keys, so in a case-insensitive file "timeout=" matches variable "Timeout".
			// Only the first matching line is changed or removed.
			if (eq > 0 && key(line.substring(0, eq).trim()).equals(key(variable)))
			{
				if (newLine == null)
					s.lines.remove(i);
				else
					s.lines.set(i, newLine);
				return;
			}
		}
	}

	/** Makes the next saveFile() write the file even if nothing was changed. */
	public void setAnyUpdateAsTrue()
	{
		anyUpdate = true;
	}

	public synchronized boolean saveFile()
	{
		// With no change since loading or the last save, the file is left untouched and the call
		// reports success.
		if (!anyUpdate)
			return true;
		String path = new File(fileName).getAbsolutePath();
		synchronized (canSave)
		{
			synchronizeWrites(path);
			try
			{
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
				for (Iterator it = subjects.values().iterator(); it.hasNext();)
				{
					Subject s = (Subject) it.next();
					out.println("[" + s.name + "]");
					for (int i = 0; i < s.lines.size(); i++)
						out.println(s.lines.get(i));
				}
				out.close();
				anyUpdate = false;
				// PrintWriter does not throw on write errors, so checkError is the only signal
				// that the write failed.
				return !out.checkError();
			}
			catch (Exception e)
			{
				System.err.println("IniFile: cannot write " + fileName + ": " + e);
				return false;
			}
			finally
			{
				// Runs even after a failed write, so readers waiting on this path are released.
				markFileUnwrite(path);
			}
		}
	}

	public long getLastModified(String file)
	{
		return new File(file).lastModified();
	}

	public long getLastSize(String file)
	{
		return new File(file).length();
	}

	/** Marks a file as being written: readers of it wait until markFileUnwrite(). */
	public static void synchronizeWrites(String file)
	{
		synchronized (filesBeingWritten)
		{
			String path = new File(file).getAbsolutePath();
			while (filesBeingWritten.contains(path))
			{
				// The one-second timeout makes the loop recheck the set even if no notifyAll
				// arrives. An interrupt returns without adding the path.
				try { filesBeingWritten.wait(1000); } catch (InterruptedException e) { return; }
			}
			filesBeingWritten.add(path);
		}
	}

	public static void markFileUnwrite(String file)
	{
		synchronized (filesBeingWritten)
		{
			filesBeingWritten.remove(new File(file).getAbsolutePath());
			filesBeingWritten.notifyAll();
		}
	}

	private static void waitWhileWritten(String path)
	{
		synchronized (filesBeingWritten)
		{
			while (filesBeingWritten.contains(path))
			{
				// As in synchronizeWrites, an interrupt ends the wait early and the file is then
				// read as it stands.
				try { filesBeingWritten.wait(1000); } catch (InterruptedException e) { return; }
			}
		}
	}
}
