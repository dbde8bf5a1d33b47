import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* This class is responsible for getting Locks Statistics and adding that result to
* base class's addNewMeasure method.It extends CacheStatsBase abstract class
*/

public class CacheLocksTest extends CacheStatsBase
{
/** the number of measurements made by this test */
	private int numMeasures = 1;

	private boolean flag = true;

/** a string that identifies this instance of the CacheLocksTest class */
	private String info = "";

/** a de limitter marking exclusive lock entries */
	private String deLimit = " X:1";

	public ArrayList ddList = new ArrayList();

	/** the exclusive lock entries of each system, for its drill-down */
	public Hashtable ddHash = new Hashtable();

	/** Creates a new instance of CacheLocksTest */
	public CacheLocksTest(String args[])
	{
		super(args);
		setMeasureCount(numMeasures);
	}
	/** Computes the measures for this test
	* should update the base class's measures table with newly measured values.
	*
	*/
	public void computeMeasures(Hashtable params)
	{
		if(!collectValues())
					return;
		if ( htLocksTable == null || htLocksTable.size() == 0 ) return ;

		Enumeration e = htLocksTable.keys();
		while ( e.hasMoreElements() )
		{
			int count =0;
			ddList = new ArrayList();
			String systemName  = (String) e.nextElement();
			ArrayList taskProcCount = (ArrayList) htLocksTable.get(systemName);
			if(taskProcCount == null || taskProcCount.size() == 0)continue;
			for(int i =0; i<taskProcCount.size();i++)
			{
				String list = (String) taskProcCount.get(i);
				int oResult = list.indexOf(deLimit);
				if(oResult!= -1)
				{
					count++;
					ddList.add(list);
				}
			}
			ddHash.put(systemName, ddList);
			ArrayList temp = new ArrayList();
			temp.add( new Double(count) );
			addNewMeasure( systemName,temp);
		}
	}

	public static void main(String[] args)
	{
		Hashtable params = new Hashtable();
		CacheLocksTest cgsTest = new CacheLocksTest(args);
		cgsTest.computeMeasures( params);
	}
}
