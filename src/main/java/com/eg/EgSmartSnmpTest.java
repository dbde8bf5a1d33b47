package com.eg;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the SNMP tests defined in configuration: the test's measures and their OIDs are the
 * value of its name (entity) under [MEASURE_OID_MAPPING] in <install>/agent/config/eg_tests.ini,
 * as "measure:oid,measure:oid,...". Tests named *_cf report text (isConfigTest).
 */
public class EgSmartSnmpTest extends EgSnmpGenericTest
{
	public ArrayList al_measureNames, al_oids;
	/** Set when the definitions were (re)loaded since the subclass last read them. */
	public boolean fileModified = false;
	public boolean isConfigTest;
	public IniFile testsFilePtr;

	private String testsFile = EgConfigInfo.egAgentConfigDir + "eg_tests.ini";
	private long loadedTime = -1;

	public EgSmartSnmpTest(String[] args)
	{
		super(args);
		isConfigTest = EgInstallInfo.isConfigTest(entity);
	}

	/** Loads the definitions again if the file changed; false if there is no file. */
	public boolean loadMethods()
	{
		File file = new File(testsFile);
		if (!file.exists())
		{
			logToErrorFile("ERROR", entity, "No file " + testsFile);
			return false;
		}
		// Compared with != rather than >, so a file whose time moves back is reloaded too. The
		// initial -1 makes the first call always load.
		if (file.lastModified() != loadedTime)
		{
			testsFilePtr = new IniFile(testsFile);
			loadedTime = file.lastModified();
			// Nothing in this class clears fileModified; it stays true until a reader resets it.
			fileModified = true;
		}
		return true;
	}

	/** The measures of a run from the values read. */
	public ArrayList processMeasures(ArrayList values)
	{
		// Passes the list through as it is: the same object, not a copy.
		return values;
	}

	/**
	 * Prints only while the static debug flag is set.
	 */
	public void sop(String msg)
	{
		if (debug)
			System.out.println(msg);
	}
}
