/*
 * Turns per-user metric tables from the "USERS" data into measure rows. The constructor reads the
 * comma-separated Include_users parameter into an upper-cased list. Users on that list get rows
 * first: real values, or dummyMeasuresList when the user is absent. Every other user key follows.
 * Each row holds one value per finalMetricsList entry, with NaDbl for gaps.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapUsrLdTest extends AsAbapSessBase
{
	/**
	 * Upper-cased user names from Include_users; empty when the parameter is absent or "none".
	 */
	ArrayList includedUsersList = new ArrayList();

	public AsAbapUsrLdTest(String[] args)
	{
		super(args);
		isDynamicInfoTest=true;

                String Users=getValueForParam("Include_users");
		if(Users!= null && !Users.equalsIgnoreCase("none"))
		{
		 StringTokenizer st = new StringTokenizer(Users,",");
                 String str_user=null;
                
                 while(st.hasMoreTokens()) 
                    {
			 // Upper-cased to match the data lookup below and the contains check in the second
			 // pass.
			 str_user =st.nextToken().trim().toUpperCase(); 
			includedUsersList.add(str_user);
		     }
		
		printOut("included users list is " + includedUsersList.toString());
		} 
		
		setMeasureCount(finalMetricsList.size());
	}

	/**
	 * computeMeasures()
	 */
	public void computeMeasures(Hashtable params){	debugComputeMeasures(true);}
	/**
	 * With addMeasures false, it does the same lookups and logging but adds nothing, which lets
	 * main run it as a dry run.
	 */
	public void debugComputeMeasures(boolean addMeasures)
	{

		Hashtable UsersH;
                String user = null; 
		ArrayList UsersMeasuresList=null;
		String key=null;
		Double dblVal=null;
		Enumeration ke;

		Hashtable userData=getData("USERS");
		// Returns before any row is built, so included users get no dummy rows either.
		if (userData == null) return;
		printOut("AsAbapUsrLdTest : Done with getdata from base");

		for(int g=0; g<includedUsersList.size(); g++)
		{
			user = (String)includedUsersList.get(g);
                    
			UsersH = (Hashtable) (userData.get(user));

			if(UsersH!=null)
			{
				UsersMeasuresList=new ArrayList();
				// create measures list for each user
				for(int i=0; i<finalMetricsList.size(); i++)
				{
					key=(String)finalMetricsList.get(i);
					dblVal=(Double)UsersH.get(key);
					// NaDbl keeps every list the same length as finalMetricsList.
					if(dblVal==null) dblVal=NaDbl;
					UsersMeasuresList.add(dblVal);
				}
				printOut("Adding measures for included user " + user + " : " + UsersMeasuresList.toString());
				if(addMeasures)addNewMeasure(user, UsersMeasuresList);
			}
			else
			{
				printOut("No activity from included user " + user + ". Adding dummy measures");
				if(addMeasures)addNewMeasure(user, dummyMeasuresList);
			}
		}
		ke = userData.keys();
		while(ke.hasMoreElements())
		{
			user = (String)(ke.nextElement());
			// Skips keys whose upper-cased form is on the included list, since those users were
			// handled in the first pass.
			if(includedUsersList.size()>0 && includedUsersList.contains(user.toUpperCase())){
				printOut("Already added measure for included user " + user);
				continue;
			}

			UsersH = (Hashtable) (userData.get(user));
			UsersMeasuresList=new ArrayList();

			// create measures list for each user
			for(int i=0; i<finalMetricsList.size(); i++)
			{
				key=(String)finalMetricsList.get(i);
				dblVal=(Double)UsersH.get(key);
				if(dblVal==null) dblVal=NaDbl;
				UsersMeasuresList.add(dblVal);
			}

			printOut("Adding measures for user " + user + " : " + UsersMeasuresList.toString());
			if(addMeasures)addNewMeasure(user, UsersMeasuresList);
		}
                
	}

	public static void main(String[] args) {

		for (int z = 0; z < args.length; z++) {
			if (args[z].equalsIgnoreCase("-password")) {
				// Decrypts the value after the first -password flag in place before the
				// constructor reads the arguments.
				args[z + 1] = EgCrypt.decrypt(args[z + 1]);
				break;
			}
		}

		// Runs with addMeasures false, so the output is log lines only.
		new AsAbapUsrLdTest(args).debugComputeMeasures(false);
	}
}
