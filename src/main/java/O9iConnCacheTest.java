/*
 * Collects four JDBC connection cache values for each connection source through
 * EgO9iAS.getMetrics. It turns the cumulative hit and miss counts into per-interval rates against
 * the counts kept from the previous call, and merges sources whose names share the text after the
 * first colon into one measure. Two tables persist across calls: the previous counts, and the set
 * of sources seen in the current call, which prunes the counts of sources that vanished and is
 * then emptied. A null result from getMetrics clears both tables, so every counter starts a fresh
 * baseline on the next call.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class generates metrics
 */
public class O9iConnCacheTest extends EgO9iAS {


  /**
   * Holds the last cumulative count for each source and counter, keyed as home dir plus source
   * name plus ":CacheHit.count" or ":CacheMiss.count".
   */
  private Hashtable ht_jdbccache_previous_metrics = new Hashtable();
  /**
   * Holds home dir plus source name for each source processed in the current call;
   * getJdbcCacheFinalMetrics fills it and computeMeasures empties it at the end.
   */
  private Hashtable ht_compStatus = new Hashtable();
  
  private String s_oraHomeDir, requestPort=null, opmnUrl;

  /**
   * The order matters because getJdbcCacheFinalMetrics reads the returned values by position, 0 to
   * 3.
   */
  private String[] connCacheMeasures = {
		  	"CacheFreeSize.value",
		  	"CacheSize.value",
		  	"CacheHit.count",
		  	"CacheMiss.count"};
  
  
  /**
   *  Standard Constructor
   *
   *@param  s_params_a              parameter information
   */
  public O9iConnCacheTest(String[] args) {
    super(args);
    setMeasureCount(4);
	this.s_oraHomeDir = getValueForParam("homeDir");
	requestPort=getValueForParam("request_port");
	if(requestPort != null && (!requestPort.equalsIgnoreCase("NULL")) && (!requestPort.equalsIgnoreCase("none"))){
	opmnUrl="opmn://"+targetHost+":"+requestPort;
	}
	else{
	opmnUrl="";
	}
  }

  /**
   *  Method that generates metrics
   *
   */
  public void computeMeasures(Hashtable params) {    
    
  	Hashtable htJDBCCache_metrics_p1 = null;
  	htJDBCCache_metrics_p1 = EgO9iAS.getMetrics(s_oraHomeDir, "JDBC_ConnectionSource", connCacheMeasures, measurePeriod,opmnUrl);
  	if(htJDBCCache_metrics_p1==null)
    {
  			Enumeration enum_compStatus = ht_compStatus.keys();
  			while(enum_compStatus.hasMoreElements())
  				ht_compStatus.remove(enum_compStatus.nextElement());
  				
  			Enumeration enum_jdbcCache_previous_metrics = ht_jdbccache_previous_metrics.keys();
  			while(enum_jdbcCache_previous_metrics.hasMoreElements())
  				ht_jdbccache_previous_metrics.remove(enum_jdbcCache_previous_metrics.nextElement());
  			
  			return;
  	}
  	
  	Enumeration enum1 = htJDBCCache_metrics_p1.keys();
  	
    Hashtable ht_compId = new Hashtable();	
	String tempCompId=null,s_attr=null;
	ArrayList a_metrics = null;
	while(enum1.hasMoreElements())
	{
		s_attr = (String)enum1.nextElement();
		a_metrics = (ArrayList)htJDBCCache_metrics_p1.get(s_attr);
		// Besides computing the values, this call marks the source in ht_compStatus, and that must
		// happen before the pruning loop below.
		ht_compId.put(s_attr,(getJdbcCacheFinalMetrics(a_metrics,s_attr)));
	}
		
	String tempComponent=null;
	enum1 = null;
  	enum1 = ht_jdbccache_previous_metrics.keys();
	String previousComponent = null;
  	while(enum1.hasMoreElements())
  	{
  		s_attr = (String)enum1.nextElement();
  		// Drops the counter name after the last colon to get home dir plus source, which is the
  		// ht_compStatus key.
  		previousComponent = s_attr.substring(0, (s_attr.lastIndexOf(":")));
  		if(!ht_compStatus.containsKey(previousComponent))
  			ht_jdbccache_previous_metrics.remove(s_attr);
  		
  	}
  		
  	previousComponent=null;
  	// Each pass takes one remaining key and gathers every key with the same text after its first
  	// colon, ignoring case. It removes those keys and emits one measure, so "a:pool1" and
  	// "b:pool1" become the measure "pool1".
  	while(!ht_compId.isEmpty())
	{
		enum1 = null;
		enum1 = ht_compId.keys();
		s_attr = (String)enum1.nextElement();
		tempCompId = s_attr.substring(s_attr.indexOf(":")+1);
		ArrayList aList = new ArrayList();
		aList.add(ht_compId.remove(s_attr));
		while(enum1.hasMoreElements())
		{
			s_attr = (String)enum1.nextElement();
			tempComponent = s_attr.substring(s_attr.indexOf(":")+1);
			if(tempCompId.equalsIgnoreCase(tempComponent))
			{
				aList.add(ht_compId.remove(s_attr));
			}
		}
		addNewMeasure(tempCompId, processMetrics(aList));
		tempComponent=null;
		tempCompId=null;
	}

	enum1 = null;
	enum1 = ht_compStatus.keys();
	while(enum1.hasMoreElements())
		ht_compStatus.remove(enum1.nextElement());
  }//end of computeMeasures
  
	/**
	 * Returns free size, size, hit rate and miss rate; a counter seen for the first time gives -1
	 * and stores its baseline.
	 */
	private ArrayList getJdbcCacheFinalMetrics(ArrayList a_attr_metrics,String s_attr)
	{
		ht_compStatus.put(s_oraHomeDir+s_attr,"y");
		
		ArrayList a_finalMetrics = new ArrayList();
		
		double l_cache_freesize=((Double)a_attr_metrics.get(0)).doubleValue();
		// A free size equal to Integer.MAX_VALUE is reported as -5.
		if(l_cache_freesize == 2147483647)
			l_cache_freesize=-5;
		
		a_finalMetrics.add(new Double(l_cache_freesize));
		
		double l_cache_size =((Double)a_attr_metrics.get(1)).doubleValue();
		a_finalMetrics.add(new Double(l_cache_size));
		
		double l_cum_value;
		boolean isHitRatLTZ=false;
		//doing for CacheHit.count
		if(!ht_jdbccache_previous_metrics.containsKey(s_oraHomeDir+s_attr+":CacheHit.count"))
		{
			a_finalMetrics.add(new Double(-1));
			ht_jdbccache_previous_metrics.put(s_oraHomeDir+s_attr+":CacheHit.count", new Double((((Double)a_attr_metrics.get(2)).doubleValue())));
		}
		else
		{
			l_cum_value=((Double)a_attr_metrics.get(2)).doubleValue();
			double l_prev_value = ((Double)ht_jdbccache_previous_metrics.get(s_oraHomeDir+s_attr+":CacheHit.count")).doubleValue();	
        
			double l_val =-1;	
			// The rate is (current - previous) / timeSinceLastTest, so 1300 after 1000 over 60
			// gives 5.0. A drop or a non-positive time gives -1, and the baseline moves to the
			// current count either way.
			if(timeSinceLastTest > 0)
				l_val = (l_cum_value-l_prev_value)/(timeSinceLastTest);
        
			if(l_val>=0){ 
				a_finalMetrics.add(new Double(l_val));
				ht_jdbccache_previous_metrics.put(s_oraHomeDir+s_attr+":CacheHit.count", new Double(l_cum_value));
			}
			else
			{			
				a_finalMetrics.add(new Double("-1"));
				ht_jdbccache_previous_metrics.put(s_oraHomeDir+s_attr+":CacheHit.count", new Double(l_cum_value));
				isHitRatLTZ=true;
			}
		}
		
		//doing for CacheMiss.count
		if(!ht_jdbccache_previous_metrics.containsKey(s_oraHomeDir+s_attr+":CacheMiss.count"))
		{
			a_finalMetrics.add(new Double(-1));
			ht_jdbccache_previous_metrics.put(s_oraHomeDir+s_attr+":CacheMiss.count", new Double((((Double)a_attr_metrics.get(3)).doubleValue())));
		}
		else
		{
			l_cum_value=((Double)a_attr_metrics.get(3)).doubleValue();
			double l_prev_value = ((Double)ht_jdbccache_previous_metrics.get(s_oraHomeDir+s_attr+":CacheMiss.count")).doubleValue();	
        
			double l_val =-1;	
			if(timeSinceLastTest > 0)
				l_val = (l_cum_value-l_prev_value)/(timeSinceLastTest);
        
			// A negative hit rate in this call forces the miss rate to -1 as well.
			if(l_val>=0 && !isHitRatLTZ){ 
				a_finalMetrics.add(new Double(l_val));
				ht_jdbccache_previous_metrics.put(s_oraHomeDir+s_attr+":CacheMiss.count", new Double(l_cum_value));
			}
			else
			{			
				a_finalMetrics.add(new Double("-1"));
				ht_jdbccache_previous_metrics.put(s_oraHomeDir+s_attr+":CacheMiss.count", new Double(l_cum_value));
			}
		}
		
		return a_finalMetrics;
	}
	
	/**
	 * Expects at least one source list. It sums free size and size and averages the two rates, so
	 * hit rates of 4 and -1 give 1.5.
	 */
	private ArrayList processMetrics(ArrayList a_1)
	{
		int size = a_1.size();
		ArrayList[] a_temp = new ArrayList[size];

		for(int i=0; i<size; i++)
			a_temp[i] = (ArrayList)a_1.get(i);

		int l_attr_size = a_temp[0].size();
		ArrayList a_metrics = new ArrayList(l_attr_size);
		
		// the size metrics are summed over all sources, the rates are averaged
		double l_val;
		for(int i=0; i<2; i++)
		{
			l_val=0;
			for(int j=0; j<size; j++)
			{
				l_val+=((Double)(a_temp[j].get(i))).doubleValue();
			}
			a_metrics.add(new Double(l_val));
		}
		
		for(int i=2; i<4; i++)
		{
			l_val=0;
			for(int j=0; j<size; j++)
			{
				l_val+=((Double)(a_temp[j].get(i))).doubleValue();
			}
			a_metrics.add(new Double(l_val/size));
		}
        return a_metrics;
	}
}//end of class
