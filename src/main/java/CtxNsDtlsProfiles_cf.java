/*
 * Reports the settings of each entry stored under reportingName in dtlsProfilesHash as six display
 * strings. After collectMetrics, each entry whose value list has at least six elements is
 * converted. Its first three Long values go through getLongAsString, and its next three Strings
 * become "-" when null or empty. The result is passed to addNewMeasure under the entry's key.
 * Entries with a null or shorter list are skipped, and any exception only sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsDtlsProfiles_cf extends CtxNsConfigTestBase
{	

	public CtxNsDtlsProfiles_cf(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();

			// Retrieve context hash variable from object cache
			Hashtable dtlsProfileTable =null;
			if (dtlsProfilesHash != null && dtlsProfilesHash.containsKey(reportingName))
				dtlsProfileTable = (Hashtable) dtlsProfilesHash.get(reportingName);

			// A missing or empty table returns without reporting anything and without setting
			// configError.
			if (dtlsProfileTable==null || dtlsProfileTable.size() == 0)
				return;

			Enumeration dtlsProfileEnum = dtlsProfileTable.keys();
			while (dtlsProfileEnum.hasMoreElements())
			{
				String curDtlsProfile = (String) dtlsProfileEnum.nextElement();
				ArrayList curDtlsProfileValuesList = (ArrayList) dtlsProfileTable.get(curDtlsProfile);
				if (curDtlsProfileValuesList != null)
				{
					// Lists with fewer than six elements are skipped silently; extra elements
					// beyond index 5 are ignored.
					if (curDtlsProfileValuesList.size() >= 6)
					{
						// Get dtlsProfiles data elements
						Long sessionTimeoutValue=(Long) curDtlsProfileValuesList.get(0);
						Long initialRetryTimerValue=(Long) curDtlsProfileValuesList.get(1);
						Long maximumRetryValue=(Long) curDtlsProfileValuesList.get(2);
						String certificate_verification= (String) curDtlsProfileValuesList.get(3);
						String ciphersString =(String) curDtlsProfileValuesList.get(4);
						String certificate_keyfile =(String)curDtlsProfileValuesList.get(5);

						String sessionTimeoutValue_localString=getLongAsString(sessionTimeoutValue);
						String initialRetryTimerValue_localString=getLongAsString(initialRetryTimerValue);
						String maximumRetryValue_localString=getLongAsString(maximumRetryValue);

						// Null and empty strings both become "-", the same placeholder
						// getLongAsString uses, so every reported column is non-empty.
						certificate_verification = (certificate_verification != null && certificate_verification.length() > 0) ? certificate_verification : "-";
						ciphersString = (ciphersString != null && ciphersString.length() > 0) ? ciphersString : "-";
						certificate_keyfile=(certificate_keyfile != null && certificate_keyfile.length() >0)?certificate_keyfile:"-";
						
						// Create array list for new context object
						ArrayList newDtlsProfilesValueList = new ArrayList();

					     // Add data elements to new cache object values list
						newDtlsProfilesValueList.add(sessionTimeoutValue_localString);
						newDtlsProfilesValueList.add(initialRetryTimerValue_localString);
						newDtlsProfilesValueList.add(maximumRetryValue_localString);
						newDtlsProfilesValueList.add(certificate_verification);
						newDtlsProfilesValueList.add(ciphersString);
						newDtlsProfilesValueList.add(certificate_keyfile);
						addNewMeasure(curDtlsProfile, newDtlsProfilesValueList);
				  	}
				}
			}
		}
		catch(Exception e)
		{
			// Setting configError records the failure without logging it. Entries already passed
			// to addNewMeasure before the exception stay reported.
			configError = true;
		}
	}

	/**
	 * Null maps to -5, and any negative value yields "-". For example, null gives "-", -3 gives
	 * "-", 0 gives "0", and 300 gives "300".
	 */
	private String getLongAsString(Long value)
	{
		String return_String="-";
		try
		{
			long local_long = (value != null) ? value.longValue() : -5;
			if(local_long>=0)
				return_String = local_long+"";
		}		
		catch (Exception e)
		{
		   System.out.println("["+entity+"] Exception occur will running getLongAsString() method. "+"\n"+e);
		}
		return return_String;
	}

	public static void main(String [] args)
	{
		CtxNsDtlsProfiles_cf dtlsProfilesTest = new CtxNsDtlsProfiles_cf(args);
		Hashtable params = new Hashtable();
		
		// Runs one pass with an empty table; computeMeasures never reads params.
		dtlsProfilesTest.computeMeasures(params);
	}
}
