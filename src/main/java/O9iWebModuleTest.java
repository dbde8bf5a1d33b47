/*
 * Turns the OC4J_WEB_MODULE counters returned by getMetrics into six measures per web module.
 * computeMeasures fetches the raw values. getWEBFinalMetrics converts each module's eight counters
 * into current values, a completion rate and per-request averages, by differencing against
 * baselines kept in ht_web_previous_metrics. processMetrics then merges modules whose keys share
 * the text after the first colon, and addNewMeasure reports each merged group. ht_compStatus
 * records which modules appeared in the current run so that stale baselines can be dropped; it is
 * emptied at the end of every run, and both maps are emptied when getMetrics returns null.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class O9iWebModuleTest extends EgO9iAS
{
	// Webmodule piece
	private String [] webModuleMeasures = { "processRequest.active",
				"processRequest.completed",
				"processRequest.time",
				"processRequest.maxTime",
				"resolveContext.completed",
				"resolveContext.time",
				"parseRequest.completed",
				"parseRequest.time"
				};

	/**
	 * Baselines from earlier runs, keyed as homeDir + module name + ':' + counter name; they hold
	 * the completed counts and cumulative times used for differencing.
	 */
	private Hashtable ht_web_previous_metrics = new Hashtable();
	/**
	 * Holds homeDir + module name for each module returned in the current run; getWEBFinalMetrics
	 * fills it, the pruning loop in computeMeasures reads it, and it is then emptied.
	 */
	private Hashtable ht_compStatus = new Hashtable();
	private String s_oraHomeDir;

	private String requestPort;
	private String opmnUrl;

	/*-----------------CONSTRUCTOR-----------------*/

	public O9iWebModuleTest(String[] args)
	{
		super(args);
		// Six values per reported module, matching the six-entry list built by getWEBFinalMetrics
		// and merged by processMetrics.
		setMeasureCount(6);
		s_oraHomeDir = getValueForParam("homeDir");
		requestPort = getValueForParam("request_port");
	    if(requestPort==null || requestPort.equalsIgnoreCase("NULL") || requestPort.equalsIgnoreCase("none"))
	    {
	    	opmnUrl = "";
	    }
	    else
	    {
		   	opmnUrl = "opmn://" + targetHost + ":" + requestPort;
	    }
	}

	/*-----------------METHODS & FUNCTION-----------------*/

	public void computeMeasures(Hashtable params)
	{
		// Raw values per module, each an ArrayList in webModuleMeasures order; null is treated as
		// no data for this run.
		Hashtable ht_webModule = getMetrics(s_oraHomeDir, "OC4J_WEB_MODULE", webModuleMeasures, measurePeriod, opmnUrl);
		if(ht_webModule==null)
		{
			// With no data, every baseline is dropped, so the next successful run starts fresh and
			// reports -1 for its rate and averages.
			for(Enumeration e= ht_compStatus.keys() ; e.hasMoreElements() ;)
			{
				ht_compStatus.remove(e.nextElement());
			}

			for(Enumeration e1 = ht_web_previous_metrics.keys() ; e1.hasMoreElements() ;)
			{
				ht_web_previous_metrics.remove(e1.nextElement());
			}
			return;
		}

		Hashtable ht_webModuleStats = new Hashtable();

		ArrayList webModuleAL = null;
		ArrayList finalWebModuleAL;
		Enumeration webModuleEnum = ht_webModule.keys();

		while(webModuleEnum.hasMoreElements())
		{
			String webModuleName = (String) webModuleEnum.nextElement();
			// This call also records the module in ht_compStatus and updates its baselines.
			finalWebModuleAL = getWEBFinalMetrics((ArrayList) ht_webModule.get(webModuleName), webModuleName);
			ht_webModuleStats.put(webModuleName, finalWebModuleAL);
		}

		String statAlreadyDeployed = null;
		String s_temp_webModule;
		String s_appName;

		// Drops baselines of modules not returned in this run: cutting a key at its last colon
		// leaves homeDir + module name, which must match an ht_compStatus entry. It must follow
		// the loop above, which fills ht_compStatus.
		for(Enumeration e1 = ht_web_previous_metrics.keys();e1.hasMoreElements();)
		{
			s_appName = (String)e1.nextElement();
			s_temp_webModule = s_appName.substring(0,s_appName.lastIndexOf(":"));
			if(!ht_compStatus.containsKey(s_temp_webModule))
			{
				ht_web_previous_metrics.remove(s_appName);
			}
		}

		ArrayList al_temp_stats;
		ArrayList al_app;

		// Groups modules by the part of their key after the first colon, compared ignoring case.
		// Each pass takes one remaining key, then removes it and every matching key, so the map
		// shrinks until empty and each group is reported once under that suffix.
		while(!ht_webModuleStats.isEmpty())
		{
			Enumeration e_stats = ht_webModuleStats.keys();
			String s_key = (String) e_stats.nextElement();
			String s_modName = s_key.substring(s_key.indexOf(":")+1);

			al_temp_stats = new ArrayList();
			al_temp_stats.add((ArrayList) ht_webModuleStats.remove(s_key));

			while(e_stats.hasMoreElements())
			{
				s_key = (String) e_stats.nextElement();
				String s_temp = s_key.substring(s_key.indexOf(":")+1);

				if(s_modName.equalsIgnoreCase(s_temp))
				{
					al_temp_stats.add((ArrayList) ht_webModuleStats.remove(s_key));
				}
			}

			// Merges the group's six-value lists into one six-value list.
			al_app = processMetrics(al_temp_stats);
			addNewMeasure(s_modName, al_app);
			al_app = null;
		}

		// Empties the seen-module set so that the next run's pruning reflects only that run.
		for(Enumeration e= ht_compStatus.keys() ; e.hasMoreElements() ;)
		{
			ht_compStatus.remove(e.nextElement());
		}
	}

	/**
	 * Returns six values for one module: active requests, completions per unit of
	 * timeSinceLastTest, average processRequest time, max processRequest time, and the average
	 * resolveContext and parseRequest times. Each average is the time delta divided by the
	 * completion delta since the stored baseline. For example, completed going from 100 to 160 and
	 * time from 5000 to 5600 gives 600 / 60 = 10.
	 */
	private ArrayList getWEBFinalMetrics(ArrayList a_metrics, String s_webModuleName)
	{

		ht_compStatus.put(s_oraHomeDir + s_webModuleName, new String("y"));


		ArrayList a_finalMetricList = new ArrayList();
		double d_metricValue;
		double d_val_metricValue;
		
		d_metricValue = ((Double)a_metrics.get(0)).doubleValue();
		a_finalMetricList.add(new Double(d_metricValue));

		// The rate reads the stored completed count before the block below overwrites it, so it
		// must come first. For example, 100 to 160 over a timeSinceLastTest of 30 gives 2. A
		// smaller current count, or a timeSinceLastTest of zero or less, yields -1.
		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed"))
		{
			a_finalMetricList.add(new Double(-1));
		}
		else
		{
			d_metricValue = ((Double)a_metrics.get(1)).doubleValue();
			d_val_metricValue = ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed")).doubleValue();

			double d = -1;
			if(timeSinceLastTest>0) d = ((double)(d_metricValue - d_val_metricValue))/timeSinceLastTest;
			
			if(d >= 0) a_finalMetricList.add(new Double(d));
			else a_finalMetricList.add(new Double("-1"));
		}


		// Average processing time of the requests completed since the previous test
		if (!ht_web_previous_metrics.containsKey(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed"))
		{
			a_finalMetricList.add(new Double(-1));

			// First sighting: both baselines are stored and -1 is reported, because an average
			// needs two readings.
			ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed", new Double( ((Double) a_metrics.get(1)).doubleValue() ) );
			ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "processRequest.time", new Double( ((Double) a_metrics.get(2)).doubleValue() ) );
		}
		else
		{
			//number of new processing request	//new.completed - old.completed
			double dNumberProcessed = ((Double) a_metrics.get(1)).doubleValue() - ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed")).doubleValue();

			// No new completions: report 0 and move only the time baseline, since the completed
			// count is unchanged.
			if (dNumberProcessed == 0)
			{
				a_finalMetricList.add(new Double(0));

				ht_web_previous_metrics.put( s_oraHomeDir + s_webModuleName + ":" + "processRequest.time", new Double(((Double) a_metrics.get(2)).doubleValue()) );
			}
			else
			{
				double d_dif_metricValue;

				double dTotalTime = ((Double) a_metrics.get(2)).doubleValue();//total processing time
				d_dif_metricValue = dTotalTime - ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "processRequest.time")).doubleValue();

				// A negative time difference reports -1, but both baselines are still reset to the
				// current readings so that the next run differences from them.
				if( d_dif_metricValue >= 0 && dNumberProcessed > 0)
				{
					a_finalMetricList.add(new Double(d_dif_metricValue/dNumberProcessed));

					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "processRequest.time", new Double(dTotalTime));	//processRequest.time
					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed", new Double(((Double) a_metrics.get(1)).doubleValue()));
				}
				else
				{
					a_finalMetricList.add(new Double(-1));

					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "processRequest.time", new Double(dTotalTime));	//processRequest.time
					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "processRequest.completed", new Double(((Double) a_metrics.get(1)).doubleValue()));
				}
			}
		}

		d_metricValue = ((Double)a_metrics.get(3)).doubleValue();
		a_finalMetricList.add(new Double(d_metricValue));


		// resolveContext follows the same baseline scheme as processRequest, using indices 4 and
		// 5.
		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.completed"))
		{
			a_finalMetricList.add(new Double(-1));

			ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.completed", new Double( ((Double) a_metrics.get(4)).doubleValue() ) );
			ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.time", new Double( ((Double) a_metrics.get(5)).doubleValue() ) );
		}
		else
		{
			//number of new resolved contexts	//new.completed - old.completed
			double dNumberProcessed = ((Double) a_metrics.get(4)).doubleValue() - ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.completed")).doubleValue();

			if (dNumberProcessed == 0)
			{
				a_finalMetricList.add(new Double(0));

				ht_web_previous_metrics.put( s_oraHomeDir + s_webModuleName + ":" + "resolveContext.time", new Double(((Double) a_metrics.get(5)).doubleValue()) );
			}
			else
			{
				double d_dif_metricValue;

				double dTotalTime = ((Double) a_metrics.get(5)).doubleValue();//total resolve time
				d_dif_metricValue = dTotalTime - ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.time")).doubleValue();

				if( d_dif_metricValue >= 0 && dNumberProcessed > 0)
				{
					a_finalMetricList.add(new Double(d_dif_metricValue/dNumberProcessed));

					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.time", new Double(dTotalTime));	//resolveContext.time
					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.completed", new Double(((Double) a_metrics.get(4)).doubleValue()));
				}
				else
				{
					a_finalMetricList.add(new Double(-1));

					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.time", new Double(dTotalTime));	//resolveContext.time
					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "resolveContext.completed", new Double(((Double) a_metrics.get(4)).doubleValue()));
				}
			}
		}

		//parse request
		if(!ht_web_previous_metrics.containsKey(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.completed"))
		{
			// parseRequest uses indices 6 and 7, with the same first-sighting, zero and negative
			// rules.
			a_finalMetricList.add(new Double(-1));

			ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.completed", new Double( ((Double) a_metrics.get(6)).doubleValue() ) );
			ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.time", new Double( ((Double) a_metrics.get(7)).doubleValue() ) );
		}
		else
		{
			//number of new parsed requests	//new.completed - old.completed
			double dNumberProcessed = ((Double) a_metrics.get(6)).doubleValue() - ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.completed")).doubleValue();

			if (dNumberProcessed == 0)
			{
				a_finalMetricList.add(new Double(0));

				ht_web_previous_metrics.put( s_oraHomeDir + s_webModuleName + ":" + "parseRequest.time", new Double(((Double) a_metrics.get(7)).doubleValue()) );
			}
			else
			{
				double d_dif_metricValue;

				double dTotalTime = ((Double) a_metrics.get(7)).doubleValue();//total parse time
				d_dif_metricValue = dTotalTime - ((Double)ht_web_previous_metrics.get(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.time")).doubleValue();

				if( d_dif_metricValue >= 0 && dNumberProcessed > 0)
				{
					a_finalMetricList.add(new Double(d_dif_metricValue/dNumberProcessed));

					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.time", new Double(dTotalTime));	//parseRequest.time
					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.completed", new Double(((Double) a_metrics.get(6)).doubleValue()));
				}
				else
				{
					a_finalMetricList.add(new Double(-1));

					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.time", new Double(dTotalTime));	//parseRequest.time
					ht_web_previous_metrics.put(s_oraHomeDir + s_webModuleName + ":" + "parseRequest.completed", new Double(((Double) a_metrics.get(6)).doubleValue()));
				}
			}
		}


		return(a_finalMetricList);
	}
	
	/**
	 * Combines the six-value lists of one group into one list. Index 0 is summed, and index 1 is
	 * the mean over the group. Indices 2 to 5 are averaged and multiplied by 0.001 when their sum
	 * is positive; otherwise the raw sum is kept. For example, times of 200 and 400 give 600 *
	 * 0.001 / 2 = 0.3.
	 */
	private ArrayList processMetrics(ArrayList a_al)
	{
		int size = a_al.size();
		ArrayList[] a_array = new ArrayList[size];

		for(int i=0; i<size; i++)
		{
			a_array[i] = (ArrayList) a_al.get(i);
		}

		// Every list is read by the first list's indices; size2 only sets the capacity of the
		// result.
		int size2 = a_array[0].size();
		// Indices below nbCumulative are summed, and those from there up to nbAverage are
		// averaged; nbAverage matches the six-entry list length.
		final int nbCumulative = 1;
		final int nbAverage = 6;

		ArrayList a_temp = new ArrayList(size2);

		for(int i=0; i<(nbCumulative); ++i)
		{
			double d_work = 0;

			for(int j=0; j<size; ++j)
			{
				d_work += ((Double)a_array[j].get(i)).doubleValue();
			}

			a_temp.add(new Double(d_work));
		}


		//Times after the request rate are in milliseconds, switch to seconds
		for(int i=nbCumulative; i < nbAverage; ++i)
		{
			double d_work = 0;

			for(int j=0; j<size; ++j)
			{
				d_work += ((Double)a_array[j].get(i)).doubleValue();
			}

			if(size>0)
			{
				// Index 1 is the completion rate and is averaged without the 0.001 factor.
				if(i>1)
				{
					if( d_work > 0)
						a_temp.add(new Double(d_work*0.001/size));
					else
						a_temp.add(new Double(d_work));
				}
				else a_temp.add(new Double((((double)d_work/size))));

			}
			else
			{
				a_temp.add(new Double(0));
			}
		}

		return a_temp;
	}
}
