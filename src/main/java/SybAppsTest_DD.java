/*
 * Builds the detailed diagnosis lines for the Cpu_cycles_rate measure of SybAppsTest from the
 * detail rows that test left in appsDD. A row equal to one from the previous cycle's lastDD is
 * dropped, and the rest go into actualDD. Rows whose program matches the descriptor, or every row
 * for all or +all, are joined with fieldSep and passed to uploadResults.
 */
import com.eg.*;
import java.util.ArrayList;

public class SybAppsTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

   	public SybAppsTest_DD( String testName ) 
	{
           super( testName );
   	}

   	public void Cpu_cycles_rate_dd( String agentId,String entity, String host, String targetHost, String portNo,  String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest )
   	{

		clear();


		SybAppsTest egobj = (SybAppsTest)egTest;
		System.err.println("Inside of SybAppsTest_DD  Info :: "+descriptor);

		try
		{

			// With no detail this cycle, actualDD is emptied and nothing is uploaded.
			if(egobj.appsDD == null || egobj.appsDD.size() == 0)
			{
				egobj.actualDD = new ArrayList();
				return;
			}

			if(egobj.appsDD != null)
			{


				// On the first cycle every row is taken, and actualDD becomes the same list object
				// as appsDD.
				if(egobj.lastDD == null)
					egobj.actualDD = egobj.appsDD;

				else
				{
					ArrayList new_arr = egobj.appsDD;
					for(int p=0;p<new_arr.size();p++)
					{
						ArrayList al = (ArrayList)new_arr.get(p);
							String new_prgname = (String)al.get(0);
							String new_proclicount = (String)al.get(1);
							String new_score = (String)al.get(2);
							// Element 4 is unboxed here; a null there throws, and the catch below
							// ends the pass without an upload.
							double new_pbf = (Double)al.get(4);

							boolean isMatchFound = false;
							for(int t=0;t<egobj.lastDD.size();t++)
							{
								ArrayList last_al = (ArrayList)egobj.lastDD.get(t);
									String last_prgname = (String)last_al.get(0);
									String last_proclicount = (String)last_al.get(1);
									String last_score = (String)last_al.get(2);
									// The first row matching on name, client count and score ends
									// the search. The new row is dropped only if element 4 is also
									// equal, so the same three strings with 0.5 against 0.25 keep
									// it.
									if(last_prgname.equals(new_prgname) && last_proclicount.equals(new_proclicount) && last_score.equals(new_score))
									{
										if(new_pbf == ((Double)last_al.get(4)).doubleValue())
											isMatchFound = true;
										break;
									}
							}
							if(!isMatchFound)
								egobj.actualDD.add(new_arr.get(p));
					}
				}
			}


			// When every row matched the previous cycle, actualDD is empty and nothing is
			// uploaded.
			if (egobj.appsDD == null || egobj.appsDD.size() == 0 || egobj.actualDD == null || egobj.actualDD.size() == 0)
				return;

			ArrayList arr = egobj.actualDD;

				String a = "+all";
				for(int k=0;k<arr.size();k++)
				{

					ArrayList al = (ArrayList)arr.get(k);
					// Element 3 is compared against the descriptor, either bare or with a leading
					// '+'.
					String programName = (String) al.get(3);

					boolean chkprg=false;
					if (descriptor.equals("all") || descriptor.equals(a))
						chkprg=true;

					else if (descriptor.equals("+"+programName) || descriptor.equals(programName))
						chkprg = true;

					if(chkprg)
					{

					String smpline = (String)al.get(0)+fieldSep+
							(String)al.get(1)+fieldSep+
							(String)al.get(2)+fieldSep+
							(String)al.get(3);

					String r4 = round((Double)al.get(4),4);
					String r5 = round((Double)al.get(5),4);
					String r6 = round((Double)al.get(6),4);

					String embedStr = smpline+fieldSep+
							r4+fieldSep+
							r5+fieldSep+
							r6;

					// Element 7 becomes the last field; an empty value is written as "-", and a
					// value starting with "null" drops the whole line.
					String dummy_embedStr = (String)al.get(7);
					if (dummy_embedStr != null && dummy_embedStr.length() == 0)
						dummy_embedStr = "-";
					if (dummy_embedStr != null && !dummy_embedStr.startsWith("null"))
						addLine(embedStr+fieldSep+dummy_embedStr);

					}
				}

			// The upload runs even when no row matched the descriptor.
			uploadStatus=uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);

			if(!uploadStatus)
				return;

		} catch(Exception e) {e.printStackTrace();}

   }

}
