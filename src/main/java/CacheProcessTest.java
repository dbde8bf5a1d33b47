import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is responsible for getting Process Statistics and adding that result to
 * base class's addNewMeasure method. It extends CacheStatsBase abstract class
 */

public class CacheProcessTest extends CacheStatsBase
{
	/** the number of measurements made by this test */
	private int numMeasures = 1;

	private boolean flag = true;


	/** a de limitter string to identify initial de Limiter  */
	private String initDeLimit = "job:  routn";
	/** a de limitter string to identify Destination de Limiter  */
	private String DestLimit = "Transaction(s)";
	/** a string to identify jobNumber  */
	private String jobLimit = "j:";
	private Hashtable htTable = new Hashtable();
	public Hashtable ddHash = new Hashtable();
	ArrayList ddList = null;
	ArrayList infoList = null;
	ArrayList workList = null;

	/** Creates a new instance of CacheProcessTest */
	public CacheProcessTest(String args[])
	{
		super(args);
		setMeasureCount(numMeasures);
	}

	/** Computes the measures for this test
	 * should update the base class's measures table with newly measured values.
	 */
	public void computeMeasures(Hashtable params)
	{

		if(!collectValues())
			return;

		if ( htProcessTable == null || htProcessTable.size() < 0 )
			return ;
		String token1stPos, info;
		token1stPos = info = null;
		Enumeration e = htProcessTable.keys();
		while ( e.hasMoreElements() )
		{
			String str = (String)e.nextElement();
			htTable = new Hashtable();
			infoList = new ArrayList();
			ddList = new ArrayList();
			ArrayList stats = (ArrayList)htProcessTable.get(str);
			if(stats == null || stats.size() == 0)
			{
				continue;
			}
			for(int i=0; i<stats.size();i++)
			{
				info = (String)stats.get(i);
				// Header lines starting with "job:  routn" or "Transaction(s)" are skipped.
				if(info.startsWith(initDeLimit) || info.startsWith(DestLimit))
				{
					continue;
				}

				// Cuts up to and including the 'j' of "j:", so the text may still start with ':'.
				// When "j:" is absent, indexOf gives -1 and the whole line is kept.
				token1stPos = info.substring(info.indexOf(jobLimit)+1).trim();

				int oResult = token1stPos.indexOf(" ");
				// No space means the entry was split across two lines. It is joined with the next
				// line, which is consumed. oResult stays -1, so the two branches below are
				// skipped.
				if(oResult == -1 && i+1 < stats.size())
				{
					// the entry continues on the next line
					String temp = token1stPos;
					token1stPos = temp + " "+(String)stats.get(++i);
					token1stPos = token1stPos.trim();
				}

				// A space right after the first character: that character is dropped, and entries
				// of fewer than four tokens are skipped.
				if(oResult == 1)
				{
					token1stPos = token1stPos.substring(oResult).trim();
					StringTokenizer stl = new StringTokenizer(token1stPos," ");
					if(stl.countTokens()<4) continue;
				}
				// Otherwise the text is cut to its first ':'. Lines without a ':' are skipped.
				if(oResult >1)
				{
					token1stPos = token1stPos.trim();
					if(!token1stPos.startsWith(":"))
					{
						oResult = token1stPos.indexOf(":");
						if(oResult <0) continue;
						token1stPos = token1stPos.substring(oResult);
					}
				}
				if(token1stPos.startsWith(":")) token1stPos = token1stPos.substring(token1stPos.indexOf(":")+1).trim();

				StringTokenizer stl = new StringTokenizer(token1stPos," ");
				// Kept entries hold at least four tokens. The first token is the job number.
				if(stl.countTokens()< 4) continue;
				String tmp1 = stl.nextToken();
				ddList.add(token1stPos);
				// Every job maps to the same ddList. htTable only serves to collect the distinct
				// job numbers.
				htTable.put(tmp1,ddList);
			}
			Enumeration e1 = htTable.keys();
			while(e1.hasMoreElements())
			{
				String jobNum = (String) e1.nextElement();
				if(jobNum == null || jobNum.equals(" ")) continue;
				infoList.add(jobNum);
			}
			for(int k =0; k<infoList.size(); k++)
			{
				workList = new ArrayList();
				for(int l=0;l<ddList.size();l++)
				{
					String temp = (String)infoList.get(k);

					String temp1 = (String)ddList.get(l);
					if(temp1 == null || temp1.equals(" ")) continue;
					// Each ddList entry has at least four tokens, so a space exists and temp2 is
					// its first token.
					String temp2 = temp1.substring(0,temp1.indexOf(" "));
					if(temp2.equals(temp))
						workList.add(ddList.get(l));

					// store the entries of this job for drill-down
					ArrayList temp3 = new ArrayList();
					// Key "system:job" is what the drill-down looks up once it strips the leading
					// '+' from its descriptor.
					String jobNum = str+":"+(String)infoList.get(k);
					ddHash.put(jobNum,workList);
					int moduleSize = workList.size();
					if(moduleSize > 0 ) {
						temp3.add( new Double(moduleSize) );
						addNewMeasure(jobNum,temp3);
					}
				}
			}
		}

	}

	public static void main(String[] args)
	{
		Hashtable params = new Hashtable();
		CacheProcessTest cgsTest = new CacheProcessTest(args);
		cgsTest.computeMeasures( params);
	}
}
