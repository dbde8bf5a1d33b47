/*
 * Reports eight measures for each JDBC resource that getResults returns for the JDBCResource
 * pattern. For each resource, computeMeasures reads the pool counters. It turns the cumulative
 * create and close counts into differences against the counts saved in lastMeasure on the previous
 * run. It then derives in-use connections and their percentage of maxConnections and passes the
 * list to addNewMeasure under the resource name. Readings that are missing stay -5.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class OC4JDriverTest extends OC4JBase
{

	//object of measure
	String [] list  = {   
		"maxConnections",
		"stats"
	} ;
	/**
	 * Object name pattern passed to getResults, whose result is read as resource name mapped to a
	 * Hashtable of attribute values.
	 */
	String objetString    = "oc4j:j2eeType=JDBCResource,*";
	
	//save the last measure
	Hashtable lastMeasure = new Hashtable();
	/**
	 * Scratch list reused for reading and saving previous counts; lastMeasure maps each resource
	 * name to a two-entry list of the created and closed counts.
	 */
	ArrayList prevList = new ArrayList();
	
	public OC4JDriverTest(String[] args)
	{
		super(args);
		needAgentlessDD = true;
		this.isNewDynamicInfoTest = true;
		// Matches the eight values added to the list in computeMeasures.
		setMeasureCount(8);
	}
	
	/**
	* method used when we need to compute the measure
	*/
	public void computeMeasures(Hashtable params)
	{
		try
		{
			Hashtable state = getResults(objetString , Arrays.asList(list));
			// no results
			if((state==null)||(state.size()<=0)) return;
			ArrayList values = null;
			Set keyJDBC = state.keySet();
			// for each JDBC resource
			for(Iterator iterator = keyJDBC.iterator(); iterator.hasNext();)
			{
				String driver = (String)iterator.next();
				Hashtable metrics = (Hashtable)state.get(driver);
				
				// verify if exisiting metrics
				if((metrics==null)||(metrics.size()<=0))
				{
					continue;
				}

				// Initialized
				double  nbSuccessCreateConnection = -5;
				double 	nbCloseConnection = -5;
				double	nbMaxAllocatedConnection = -5;
				double	periodCurrentConnections = -5;
				double	currentAvailableConnections = -5;
				double	pendingRequestConnection = -5;
				double	averageWaitTime = -5;
				double	averageRefusedRequest = -5;
				
				// Default value
				double dlastNbCreated = -1;
				double dlastNbDestroyed = -1;

				// -1 means there is no previous reading, so on the first run the raw cumulative
				// counts are reported.
				if((lastMeasure!=null)&&(lastMeasure.size()>0))
				{
					prevList = (ArrayList)lastMeasure.get(driver);
					if((prevList!=null)&&(prevList.size()==2))
					{
						dlastNbCreated = convertToDouble(prevList.get(0).toString());
						dlastNbDestroyed = convertToDouble(prevList.get(1).toString());
					}
				}

				Object obj = metrics.get("CreateConnectionCount");
				if(obj!=null)
				{
					nbSuccessCreateConnection = convertToDouble(obj.toString());
				}

				obj = metrics.get("CloseConnectionCount");
				if(obj!=null)
				{
					nbCloseConnection = convertToDouble(obj.toString());
				}

				obj = metrics.get("PoolSize");
				if(obj!=null)
				{
					nbMaxAllocatedConnection = convertToDouble(obj.toString());
				}

				obj = metrics.get("FreePoolSize");
				if(obj!=null)
				{
					currentAvailableConnections = convertToDouble(obj.toString());
				}

				obj = metrics.get("maxConnections");
				if(obj!=null)
				{
					periodCurrentConnections = convertToDouble(obj.toString());
				}

				obj = metrics.get("WaitingThreadCount");
				if(obj!=null)
				{
					pendingRequestConnection = convertToDouble(obj.toString());
				}

				obj = metrics.get("WaitTime");
				if(obj!=null)
				{
					// Wait time is divided by 1000, so 2500, for example, becomes 2.5.
					averageWaitTime = convertToDouble(obj.toString());
					// in second
					averageWaitTime = averageWaitTime/1000;
				}


				// calculate value
				// new resource created - dlastNbCreated
				double newValueCreated = -1;
				if(dlastNbCreated >= 0)
				{
					newValueCreated = nbSuccessCreateConnection - dlastNbCreated;
				} else {
					newValueCreated = nbSuccessCreateConnection;
				}

				// closed since the previous measure
				double newValueDestroyed = -1;
				if(dlastNbDestroyed >=0)
				{
					newValueDestroyed = nbCloseConnection - dlastNbDestroyed;
				} else {
					newValueDestroyed = nbCloseConnection;
				}

				// connections in use
				double newValueCurrentActive = -5;
				// In-use connections are pool size minus free connections, for example 20 - 5 =
				// 15; with maxConnections at 50, the percentage below is then 30.
				if((nbMaxAllocatedConnection >= 0)&&(currentAvailableConnections >= 0))
				{
					newValueCurrentActive = nbMaxAllocatedConnection - currentAvailableConnections;
				}

				// get percent
				double newValueperiodRate = -5;
				if((periodCurrentConnections > 0) && (newValueCurrentActive >= 0))
				{
					newValueperiodRate = (newValueCurrentActive / periodCurrentConnections)*100;
				}

				// add values;
				values = new ArrayList();
				values.add(new Double(newValueCreated));				//--> index 0
				values.add(new Double(newValueDestroyed));				//--> index 1
				values.add(new Double(periodCurrentConnections));		//--> index 2
				values.add(new Double(newValueCurrentActive));			//--> index 3
				values.add(new Double(currentAvailableConnections));	//--> index 4
				values.add(new Double(pendingRequestConnection));		//--> index 5
				values.add(new Double(averageWaitTime));				//--> index 6
				values.add(new Double(newValueperiodRate));						//--> index 7

				addNewMeasure(driver, values);

				// save key infos
				prevList = new ArrayList();
				// Saves the raw cumulative counts, including -5 when a count is missing; the next
				// run treats that negative value as no previous reading.
				double tmpNbSuccessCreateConnection = nbSuccessCreateConnection;
				double tmpNbCloseConnection = nbCloseConnection;
				prevList.add(new Double(tmpNbSuccessCreateConnection));
				prevList.add(new Double(tmpNbCloseConnection));
				lastMeasure.put(driver, prevList);
			}
		}
		catch(Exception ex)
		{
			// An exception ends the whole run, so resources after the failing one get no measures
			// this time.
			System.err.println("Exception occur OC4JDriverTest !!! "+ex.toString());
		}
	}

}
