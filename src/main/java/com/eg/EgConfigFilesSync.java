package com.eg;

import java.util.Hashtable;

/**
 * Serializes the read-modify-write of a configuration file among threads: getInstance() waits
 * until no other thread holds the file, then hands out a freshly loaded IniFile for update;
 * releaseInstance() gives the file back (after saveFile()).
 */
public class EgConfigFilesSync
{
	private static Hashtable filesInUse = new Hashtable();	// file name -> IniFile handed out

	public static IniFile getInstance(String fileName)
	{
		synchronized (filesInUse)
		{
			// A loop, not an if: notifyAll() wakes every waiter and another may take the file
			// first.
			while (filesInUse.containsKey(fileName))
			{
				try
				{
					filesInUse.wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					break;
				}
			}
			IniFile file = new IniFile(fileName, true);
			filesInUse.put(fileName, file);
			return file;
		}
	}

	public static void releaseInstance(IniFile file)
	{
		synchronized (filesInUse)
		{
			// Found by value, so release the same IniFile that getInstance() returned.
			filesInUse.values().remove(file);
			filesInUse.notifyAll();
		}
	}
}
