/*
 * Reports one configuration row per profile. After collectMetrics, the table under reportingName
 * in databaseProfilesHash maps each profile name to a list. The first five strings of that list
 * are copied, with null or empty ones replaced by "-", and reported under the profile name. Lists
 * shorter than five are skipped, and any exception only sets configError, with no logging.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsDatabaseProfiles_cf extends CtxNsConfigTestBase{

	public CtxNsDatabaseProfiles_cf(String [] inputs){
		super(inputs);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{       
			collectMetrics();
			Hashtable nsDbHash=null;
			if(databaseProfilesHash != null && databaseProfilesHash.containsKey(reportingName))
				nsDbHash=(Hashtable)databaseProfilesHash.get(reportingName);
			if (nsDbHash==null||nsDbHash.size()==0)
				return;
			//getting list of profile names
			Enumeration dbProfiles = nsDbHash.keys();
			while(dbProfiles.hasMoreElements())
			{
				String tempName=(String)dbProfiles.nextElement();
				ArrayList testMeasure=(ArrayList)nsDbHash.get(tempName);

				if (testMeasure==null||testMeasure.size()<5)
					continue;

				// fetching values for name
				String tempKey=(String)testMeasure.get(0);
				// Each of the five entries must be a String, or the cast throws and the whole run
				// stops at configError, so later profiles go unreported. Entries beyond the fifth
				// are ignored.
				String tempType=(String)testMeasure.get(1);
				String tempHost=(String)testMeasure.get(2);
				String tempUsername=(String)testMeasure.get(3);
				String tempDbname=(String)testMeasure.get(4);

				// Example: an empty host string is reported as "-", so every reported row has five
				// non-empty values.
				tempKey=(tempKey!=null && tempKey.length()>0)?tempKey:"-";
				tempType=(tempType!=null && tempType.length()>0)?tempType:"-";
				tempHost=(tempHost!=null && tempHost.length()>0)?tempHost:"-";
				tempUsername=(tempUsername!=null && tempUsername.length()>0)?tempUsername:"-";
				tempDbname=(tempDbname!=null && tempDbname.length()>0)?tempDbname:"-";


				ArrayList tempList=new ArrayList();

				tempList.add(tempKey);
				tempList.add(tempType);
				tempList.add(tempHost);
				tempList.add(tempUsername);
				tempList.add(tempDbname);

				addNewMeasure(tempName, tempList);

			}
		}
		catch (Exception e) 
		{
			configError = true;

		}
	}


	/**
	 * Runs one pass with the command-line arguments and an empty params table, which
	 * computeMeasures does not read.
	 */
	public static void main(String[] args) {
		CtxNsDatabaseProfiles_cf test = new CtxNsDatabaseProfiles_cf(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
