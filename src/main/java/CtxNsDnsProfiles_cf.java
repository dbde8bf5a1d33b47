/*
 * Reports one configuration row per profile from the table under reportingName in dnsProfilesHash.
 * Each profile name maps to a list whose first six strings are copied, with null or empty ones
 * replaced by "-", and reported under that name. The steps match the database profile test, but
 * with six fields, the fourth being a port.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsDnsProfiles_cf extends CtxNsConfigTestBase{

	public CtxNsDnsProfiles_cf(String [] inputs){
		super(inputs);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{    
			collectMetrics();
			Hashtable nsDnsHash=null;
			if(dnsProfilesHash != null && dnsProfilesHash.containsKey(reportingName))
				nsDnsHash=(Hashtable)dnsProfilesHash.get(reportingName);
			if (nsDnsHash==null||nsDnsHash.size()==0)
				return;
			//getting list of profile names
			Enumeration dnsProfiles = nsDnsHash.keys();
			while(dnsProfiles.hasMoreElements())
			{
				String tempName=(String)dnsProfiles.nextElement();
				ArrayList testMeasure=(ArrayList)nsDnsHash.get(tempName);
        
				// Lists with fewer than six entries are skipped; entries beyond the sixth are
				// ignored.
				if (testMeasure==null||testMeasure.size()<6)
					continue;

				// fetching values for name
				String tempKey=(String)testMeasure.get(0);
				String TempType=(String)testMeasure.get(1);
				String tempHost=(String)testMeasure.get(2);
				String tempPort=(String)testMeasure.get(3);
				String tempUsername=(String)testMeasure.get(4);
				String tempDbname=(String)testMeasure.get(5);
                    
				// Example: a null or empty port string is reported as "-". The port stays a String
				// and is never parsed as a number.
				tempKey=(tempKey!=null && tempKey.length()>0)?tempKey:"-";
				TempType=(TempType!=null && TempType.length()>0)?TempType:"-";
				tempHost=(tempHost!=null && tempHost.length()>0)?tempHost:"-";
				tempPort=(tempPort!=null && tempPort.length()>0)?tempPort:"-";
				tempUsername=(tempUsername!=null && tempUsername.length()>0)?tempUsername:"-";
				tempDbname=(tempDbname!=null && tempDbname.length()>0)?tempDbname:"-";

				ArrayList tempList=new ArrayList();

				tempList.add(tempKey);
				tempList.add(TempType);
				tempList.add(tempHost);
				tempList.add(tempPort);
				tempList.add(tempUsername);
				tempList.add(tempDbname);

				addNewMeasure(tempName, tempList);
			}
		}
		catch (Exception e) 
		{
			// Any exception, such as a non-String entry, sets configError and ends the run. Rows
			// already added stay; later profiles are not reported.
			configError = true;   
        	
		}
	}

	/**
	 * Runs one pass with the command-line arguments and an empty params table, which
	 * computeMeasures does not read.
	 */
	public static void main(String[] args) {
		CtxNsDnsProfiles_cf test = new CtxNsDnsProfiles_cf(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
