/*
 * Publishes six keep-alive figures for a server as one measure list, in the order the base class
 * stores them under the KeepAliveInfo key of perfline. computeValues in the base class must run
 * first to fill perfline, and when perfline is left empty no measure is added for that run.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Description: Test which returns KeepAliveCount,TotalAliveCount
 *              KeepAliveHits,KeepAliveFlushes,KeepAliveTimeOuts,
 *              KeepAliveTimeout
 */

public class KeepAliveTest  extends IPlanetBaseTest {
	
	int keepAcount;
	int totalAcount;
	int keepAHits;
	int keepAFlushes;
	int keepATOuts;
	int keepATimeout;
	private int measureCount=6;
	
	public  KeepAliveTest(String [] argv)
	{
		super(argv);
		isDynamicInfoTest = true;
		// -5 is the starting value of every figure until a run reads real ones.
		keepAcount=-5;
		totalAcount=-5;
		keepAHits=-5;
		keepAFlushes=-5;
		keepATOuts=-5;
		keepATimeout=-5;
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable params)
	{	
		ArrayList measureList = new ArrayList();
		
		super.computeValues();
		Vector vect=null;
		if(!(perfline.isEmpty()))
		{	
			// The KeepAliveInfo entry is read as at least six Integer values, and positions 0 to 5
			// fix the order of the reported measures.
			vect = (Vector)perfline.get("KeepAliveInfo");
			keepAcount = ((Integer)vect.get(0)).intValue();
			totalAcount = ((Integer)vect.get(1)).intValue();
			keepAHits = ((Integer)vect.get(2)).intValue();
			keepAFlushes = ((Integer)vect.get(3)).intValue();
			keepATOuts= ((Integer)vect.get(4)).intValue();
			keepATimeout = ((Integer)vect.get(5)).intValue();
			
			measureList.add(new Double(keepAcount));
			measureList.add(new Double(totalAcount));
			measureList.add(new Double(keepAHits));
			measureList.add(new Double(keepAFlushes));
			measureList.add(new Double(keepATOuts));
			measureList.add(new Double(keepATimeout));
		
			addNewMeasure(measureList);
		}
	
	}
	
}
