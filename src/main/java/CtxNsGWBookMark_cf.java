/*
 * Reports each entry of the table stored under reportingName in bookMarksHash as nine display
 * strings. After collectMetrics, each entry whose list has at least nine elements is processed.
 * Elements 0 to 8 are read as Strings, null or empty ones become "-", and they are passed to
 * addNewMeasure in the same order under the entry's key. Shorter or null lists are skipped. A
 * missing or empty table is logged and returns, and any exception sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWBookMark_cf extends CtxNsConfigTestBase
{	

	public CtxNsGWBookMark_cf(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			// Declared outside the loop but reassigned from index 8 for every processed entry, so
			// no value carries over between entries.
			String bookMarkUrlLocal ="";
			//Create the values to report
			collectMetrics();

			// Retrieve bookMark hash from object cache
			Hashtable bookMarkProfileTable =null;
			if (bookMarksHash != null && bookMarksHash.containsKey(reportingName))
				bookMarkProfileTable = (Hashtable) bookMarksHash.get(reportingName);
			if (bookMarkProfileTable == null||bookMarkProfileTable.size()==0)
			{
				// This early return only logs; configError is left unchanged.
				System.out.println("["+entity+"] bookMarkHash is null or bookMarkHash Size is zero, So return!");
				return;
			}
			Enumeration bookMarkProfileEnum = bookMarkProfileTable.keys();
			while (bookMarkProfileEnum.hasMoreElements())
			{
				String curBookMarkKey =(String) bookMarkProfileEnum.nextElement();
				ArrayList curBookMarkProfileValuesList = (ArrayList) bookMarkProfileTable.get(curBookMarkKey);
				if (curBookMarkProfileValuesList != null)
				{
					if (curBookMarkProfileValuesList.size() >= 9)
					{
						// Get data elements
						bookMarkUrlLocal=(String) curBookMarkProfileValuesList.get(8);
						// Index 8 is read first above but appended last below, so the reported
						// list keeps input positions 0 to 8. An element that is not a String
						// throws ClassCastException, which is caught below.
						String label1 = (String) curBookMarkProfileValuesList.get(0);
						String destination_virtual_clientless = (String) curBookMarkProfileValuesList.get(1);
						String label = (String) curBookMarkProfileValuesList.get(2);
						String url = (String) curBookMarkProfileValuesList.get(3);
						String destination_virtual_ctrax = (String) curBookMarkProfileValuesList.get(4);
						String label2=(String) curBookMarkProfileValuesList.get(5);
						String decriptionLocal =(String) curBookMarkProfileValuesList.get(6);
						String folder = (String) curBookMarkProfileValuesList.get(7);

						// Each field is normalised the same way: null or "" becomes "-", and any
						// other value is kept as is.
						label1 = (label1 != null && label1.length() > 0) ? label1 : "-";
						destination_virtual_clientless=(destination_virtual_clientless != null && destination_virtual_clientless.length() > 0) ? destination_virtual_clientless : "-";
						label = (label != null && label.length() > 0) ? label : "-";
						url = (url != null && url.length() > 0) ? url : "-";
						destination_virtual_ctrax = (destination_virtual_ctrax != null && destination_virtual_ctrax.length() > 0) ? destination_virtual_ctrax : "-";
						label2= (label2 != null && label2.length() > 0) ? label2 : "-";
						decriptionLocal=(decriptionLocal != null && decriptionLocal.length() > 0) ? decriptionLocal : "-";
						folder= (folder != null && folder.length() > 0) ? folder : "-";
						bookMarkUrlLocal=(bookMarkUrlLocal != null && bookMarkUrlLocal.length() > 0) ? bookMarkUrlLocal : "-";

						// Create array list for New bookMark values list
						ArrayList newBookMarkValueList = new ArrayList();

						// Add data elements to new bookMark values list
						newBookMarkValueList.add(label1);			
						newBookMarkValueList.add(destination_virtual_clientless);
						newBookMarkValueList.add(label);
						newBookMarkValueList.add(url);
						newBookMarkValueList.add(destination_virtual_ctrax);
						newBookMarkValueList.add(label2);
						newBookMarkValueList.add(decriptionLocal);
						newBookMarkValueList.add(folder);
						newBookMarkValueList.add(bookMarkUrlLocal);
						// Each bookmark key gets its own nine-column row; Hashtable enumeration
						// gives no fixed order between keys.
						addNewMeasure(curBookMarkKey,newBookMarkValueList);

					}
				}
			}
		}
		catch(Exception e)
		{
			// Unlike the early return, an exception marks the whole pass as a configuration error.
			// Rows already added remain.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		CtxNsGWBookMark_cf bookMarkProfiles = new CtxNsGWBookMark_cf(args);
		Hashtable params = new Hashtable();
		bookMarkProfiles.computeMeasures(params);		
	}
}
