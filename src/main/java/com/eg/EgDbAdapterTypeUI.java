/*
 * Pools EgDbAdapterUI objects in one shared Vector: getObject takes the most recently released
 * adapter or makes a new one, and releaseObject returns one, skipping null and adapters already in
 * the pool.
 */
package com.eg;

import java.util.Vector;

/** Hands out EgDbAdapterUI objects and takes them back for reuse. */
public class EgDbAdapterTypeUI
{
	private static Vector freeAdapters = new Vector();

	public static EgDbAdapterUI getObject()
	{
		synchronized (freeAdapters)
		{
			if (freeAdapters.isEmpty())
				return new EgDbAdapterUI();
			return (EgDbAdapterUI) freeAdapters.remove(freeAdapters.size() - 1);
		}
	}

	public static void releaseObject(EgDbAdapterUI adapter)
	{
		if (adapter == null)
			return;
		synchronized (freeAdapters)
		{
			if (!freeAdapters.contains(adapter))
				freeAdapters.add(adapter);
		}
	}
}
