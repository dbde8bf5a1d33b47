/*
 * Reports each entry of the table stored under reportingName in intranetAppsHash as eleven display
 * strings. After collectMetrics, lists with at least eleven elements are converted. Plain strings
 * become "-" when null or empty, element 5 is a String array joined with commas, and element 10 is
 * an Integer shown as text or as "-". Each row goes to addNewMeasure under the entry's key. Null
 * or shorter lists are skipped, a missing or empty table is logged and returns, and any exception
 * sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWIntranetApps_cf extends CtxNsConfigTestBase
{	

	public CtxNsGWIntranetApps_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{			

			//Create the values to report

			collectMetrics();

			// Retrieve applications hash from object cache
			Hashtable applicationsHash =null;
			if (intranetAppsHash != null && intranetAppsHash.containsKey(reportingName))
				applicationsHash = (Hashtable) intranetAppsHash.get(reportingName);

			if(applicationsHash == null || applicationsHash.size() == 0)
			{	
				System.out.println("["+entity+"] applicationsHash is null or applicationsHash Size is zero, So return!");
				return;
			}
			Enumeration applicationsEnum = applicationsHash.keys();
			while (applicationsEnum.hasMoreElements())
			{
				String curApplicationsProfileName = (String) applicationsEnum.nextElement();
				ArrayList curApplicationsProfileValuesList = (ArrayList) applicationsHash.get(curApplicationsProfileName);
				if (curApplicationsProfileValuesList != null)
				{
					// Lists shorter than eleven elements are skipped without any message.
					if (curApplicationsProfileValuesList.size() >= 11)
					{
						// Get applications data elements
						String is_enabled=(String) curApplicationsProfileValuesList.get(0);
						String is_autoszd=(String) curApplicationsProfileValuesList.get(1);
						String toolbar_label1 =(String) curApplicationsProfileValuesList.get(2);
						String starting_url =(String) curApplicationsProfileValuesList.get(3);
						String type3= (String) curApplicationsProfileValuesList.get(4);
						// Element 5 must be a String array and element 10 an Integer. Any other
						// type throws ClassCastException, ends the whole loop, and sets
						// configError.
						String[] basic_auths=(String[]) curApplicationsProfileValuesList.get(5);
						String description = (String) curApplicationsProfileValuesList.get(6);
						String port = (String) curApplicationsProfileValuesList.get(7);
						String default_auth = (String) curApplicationsProfileValuesList.get(8);
						String folder = (String) curApplicationsProfileValuesList.get(9);
						Integer order=(Integer) curApplicationsProfileValuesList.get(10);

						is_enabled =(is_enabled != null && is_enabled.length() > 0) ? is_enabled : "-";
						is_autoszd = (is_autoszd != null && is_autoszd.length() > 0) ? is_autoszd : "-";
						toolbar_label1 = (toolbar_label1 != null && toolbar_label1.length() > 0) ? toolbar_label1 : "-";
						starting_url = (starting_url != null && starting_url.length() > 0) ? starting_url : "-";
						type3 = (type3 != null && type3.length() > 0) ? type3 : "-";
						String basic_auther_locals="-";
						// Joins only non-null, non-empty entries with commas, so {"a", "", null,
						// "b"} gives "a,b". A null array, an empty array or an array of only empty
						// entries leaves "-".
						if(basic_auths!=null&&basic_auths.length > 0){
						boolean isFirstLocal=true;
						 for(String val:basic_auths){
							 if(val!=null&&val.length()>0){
								 if(isFirstLocal){
									 basic_auther_locals=val;
									 isFirstLocal=false;
								 }else{
									 basic_auther_locals=basic_auther_locals+","+val;
								 }
							 }
						 }
						}
						description = (description != null && description.length() > 0) ? description : "-";
						port = (port != null && port.length() > 0) ? port : "-";				
						default_auth = (default_auth != null && default_auth.length() > 0) ? default_auth : "-";
						folder = (folder != null && folder.length() > 0) ? folder : "-";
						String order_string="-";
						// A null order maps to -5, and any negative value is shown as "-". For
						// example, null gives "-", 0 gives "0", and 4 gives "4".
						int order_local=(order!=null )?order.intValue():-5;
						if(order_local>=0){
							order_string=order_local+"";
						}

						// Create array list for new context object
						ArrayList newApplicationsProfilesValueList = new ArrayList();

						// Add data elements to new cache object values list
						newApplicationsProfilesValueList.add(is_enabled);             
						newApplicationsProfilesValueList.add(is_autoszd);             
						newApplicationsProfilesValueList.add(toolbar_label1);             
						newApplicationsProfilesValueList.add(starting_url);           
						newApplicationsProfilesValueList.add(type3);          
						newApplicationsProfilesValueList.add(basic_auther_locals);           
						newApplicationsProfilesValueList.add(description);            
						newApplicationsProfilesValueList.add(port);           
						newApplicationsProfilesValueList.add(default_auth);           
						newApplicationsProfilesValueList.add(folder);           
						newApplicationsProfilesValueList.add(order_string);           
						// The row keeps input positions 0 to 10, with the joined array at position
						// 5 and the order text at position 10.
						addNewMeasure(curApplicationsProfileName, newApplicationsProfilesValueList);
					}
				}
			}		
		}
		catch(Exception e)
		{
			// An exception stops the pass and sets configError; rows already added stay reported.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	public static void main(String [] args)
	{
		CtxNsGWIntranetApps_cf intranetApps = new CtxNsGWIntranetApps_cf(args);
		Hashtable params = new Hashtable();
		// Runs one pass with an empty parameter table; computeMeasures never reads params.
		intranetApps.computeMeasures(params);
	}
}
