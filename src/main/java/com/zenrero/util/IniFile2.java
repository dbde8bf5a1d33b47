package com.zenrero.util;

import com.eg.IniFile;

/** The ini files of com.zenrero.util: the format and behaviour of com.eg.IniFile. */
public class IniFile2 extends IniFile
{
	/**
	 * Both constructors only pass their arguments on to IniFile.
	 */
	public IniFile2(String fileName)
	{
		super(fileName);
	}

	public IniFile2(String fileName, boolean forUpdate)
	{
		super(fileName, forUpdate);
	}
}
