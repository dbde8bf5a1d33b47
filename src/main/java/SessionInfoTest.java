/*
 * Reports three session measures from the SessionCreationInfo Vector in IPlanetBaseTest's shared
 * perfline table, read after calling computeValues. The first and third values are reported as
 * read, and the second as its change since the previous call. Nothing is added when perfline is
 * empty.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SessionInfoTest extends IPlanetBaseTest
{
	
        int ActSess;
        int TSessCre;
        int TSess;
	int prevTSessCre;
	private int	measureCount = 3;
	boolean firstTime = true;
	
	public SessionInfoTest(String[] args)
	{
		super(args);

		isDynamicInfoTest = true; 
                ActSess = -5;
                TSessCre = -5;
                TSess = -5;
		setMeasureCount(measureCount);
		
	}
	
	public void computeMeasures(Hashtable params)
	{
		ArrayList ip = new ArrayList();
		computeValues();
		Object sesDocument = null;
		int tempTSessCre = -5;
		
		if(!IPlanetBaseTest.perfline.isEmpty())
		{
			Vector v = (Vector)IPlanetBaseTest.perfline.get("SessionCreationInfo");		
   		
   			ActSess = ((Integer)v.get(0)).intValue();
   			TSessCre = ((Integer)v.get(1)).intValue();
			if(firstTime == true)
			{
				prevTSessCre = TSessCre;
				firstTime = false;
			}
			else
			{
				// Turns the running count into a per-call change: 100 then 130 reports 30. The
				// first call reports -5. A drop such as 130 to 20 also reports -5 and clears the
				// baseline, so the next call re-seeds it and reports -5 again.
				tempTSessCre = TSessCre - prevTSessCre;
				if(tempTSessCre < 0)
				{
					prevTSessCre = -5;
					firstTime = true;
					tempTSessCre = -5;
				}
				else
					prevTSessCre = TSessCre;
			}
   			TSess = ((Integer)v.get(2)).intValue();
		
			ip.add(new Double(ActSess));
			ip.add(new Double(tempTSessCre));
			ip.add(new Double(TSess));
			addNewMeasure(ip);				
		}
		
	}

}
