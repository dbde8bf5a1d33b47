/*
 * Reports, as its single measure, how many distinct rows SybDbStats.getBlockers returns from the
 * master database. It keeps those rows in blockers for SybBlockersTest_DD to turn into detail
 * lines.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class SybBlockersTest extends GenericTest {

	public String user;
	public String passwd;
	public String delim = ";";
	public ArrayList blockers = null;
	public int numBlockers = 0;

	public SybBlockersTest(String args[]) {
		super(args);
		setMeasureCount(1);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
	}

	public void freeTest() {
		blockers = new ArrayList();


	}

	public static void main (String args[]) {
		SybBlockersTest obj=new SybBlockersTest(args );

		obj.computeMeasures (new Hashtable());
	}

	public void computeMeasures (Hashtable params)
	{
		SybDbStats sds = new SybDbStats(targetHost, portNo, "master", user, passwd);
		ArrayList al = null;

		if (blockers != null)
			blockers.clear();

		try
		{
			al = sds.getBlockers();
			sds.close();

			blockers = new ArrayList();
			for (int i = 0; i < al.size(); i++)
			{
				// contains compares with equals, so a row repeated by getBlockers is kept once; a
				// null al throws into the catch, and no measure is added.
				if (!blockers.contains(al.get(i)))
					blockers.add(al.get(i));
			}

			if (blockers != null && blockers.size() > 0)
				numBlockers = blockers.size();
			else
				numBlockers = 0;

			ArrayList newdata = new ArrayList();
			newdata.add(new Double(numBlockers));
			addNewMeasure(newdata);


		}

		catch(Exception e)
		{
			System.out.println("Exception in SybBlockersTest");
		}

		finally
		{
			// The connection is closed here again, so after a normal run close is called twice.
			sds.close();
		}
	}
}
