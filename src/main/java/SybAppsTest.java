/*
 * Runs a SQL query over master.dbo.sysprocesses that groups client sessions by program name and
 * ranks programs by CPU used per second logged in, then reports three numbers per program as a
 * measure keyed by that name. It also keeps the per-program detail from SybDbStats.getAppDetails
 * in appsDD for SybAppsTest_DD. freeTest moves that detail to lastDD, so the next detail pass can
 * compare against the previous cycle.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybAppsTest extends GenericTest {
	
	public String user;
	public String passwd;
	public String delim = ";";
	public ArrayList appsDD = null;
	public ArrayList lastDD = null;
	public ArrayList actualDD = null;
	private ArrayList allApps = new ArrayList();
	private static final int i_measurecount = 3;

	public SybAppsTest(String args[]) {
		super(args);
		setMeasureCount(i_measurecount);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		isNewDynamicInfoTest = true;
	}

	public static void main (String args[]) {
		SybAppsTest obj=new SybAppsTest(args );

		obj.computeMeasures (new Hashtable());
	}

	public void computeMeasures (Hashtable params)
	{
		ArrayList out = null;
		appsDD = null;
		actualDD = new ArrayList();

		SybDbStats sds = new SybDbStats(targetHost, portNo, "master", user, passwd);

		double newScore = -1, modifiedScore = -1, score = -1;

		if( out != null)
			out.clear();

		try
		{
			// Only sessions logged in for more than zero seconds and with spid above 15 are
			// counted, which keeps the divisor positive; rows come back as fields joined by delim,
			// highest score first.
			out = sds.executeQuery("SELECT convert(varchar(64), program_name) as Program, count(*) as CliCount, convert(float, sum(cpu)) / convert(float, sum(datediff(second, loggedindatetime, getdate()))) as score, convert(float, sum(cpu)) / convert(float, sum(datediff(second, loggedindatetime, getdate()))) / count(*) as ProgramBadnessFactor FROM master.dbo.sysprocesses WHERE datediff(second,loggedindatetime, getdate()) > 0 and spid > 15 and program_name!='' GROUP BY  convert(varchar(64), program_name) ORDER BY score DESC" ,delim);
			// An empty result leaves appsDD null, so the detail pass adds nothing this cycle.
			if (out == null || out.size() == 0)
			{
				logToErrorFile("Error :","SybAppsTest   "," test query output is empty ");
				sds.close();
				return;
			}

			appsDD = sds.getAppDetails();

			sds.close();

		}

		catch(Exception e)
		{
			// If getAppDetails fails after the query succeeded, out still holds rows and they are
			// still reported below.
			logToErrorFile("Error :","SybAppsTest Exception message ",e.toString());
			e.printStackTrace();
			sds.close();
		}

		if (out != null && out.size() > 0)
		{
			for (int i = 0; i < out.size(); i++)
			{
				String tmp = (String) out.get(i);
				StringTokenizer st = new StringTokenizer(tmp,";");
				// Rows that do not split into exactly four fields are skipped. ds, dtotInTime and
				// dsysn take the CliCount, score and ProgramBadnessFactor columns in that order,
				// and a non-numeric value throws NumberFormatException out of this method.
				if (st.countTokens() == 4)
				{
					double ds = 0.0,dtotInTime=0.0,dsysn=0.0;
					String program = st.nextToken();
					ds = Double.parseDouble(st.nextToken());
					dtotInTime = Double.parseDouble(st.nextToken());
					dsysn = Double.parseDouble(st.nextToken());


					ArrayList ar= new ArrayList();
					ar.add(new Double(ds));
					ar.add(new Double(dtotInTime));
					ar.add(new Double(dsysn));

					// allApps gathers every program name seen across runs, each only once.
					if (!allApps.contains(program))
						allApps.add(program);

					addNewMeasure (program, ar);
				}
			}
		}
	}

	/**
	 * Keeps this cycle's detail as lastDD and resets the current lists before the next run.
	 */
	public void freeTest()
	{
		lastDD = appsDD;
		appsDD = null;
		actualDD = new ArrayList();
	}
}
