/*
 * Aggregates measurements gathered from several managed components into one set of values per
 * measure and aggregation function, and hands them to the base test through addNewMeasure.
 * computeMeasures drives each run: it resolves the measure specs, calls process once per web site
 * (or once with "NULL"), and turns the returned tables into measure rows. process builds a query
 * with getAggregateMeasurementValues and runs it through EgAggregateHelper. It groups each row's
 * values by measure and by a "host:port:site:info" sample key, then calls the function named in
 * each spec through processData by reflection. The functions min, max, sum, avg, avg_sum, pct,
 * condition and multi_condition all read zeroMeasures and testName and write the shared drill-down
 * tables, so process must have set testName and computeMeasures must have loaded zeroMeasures
 * first.
 */
import com.eg.*;
import com.eg.EgAgentTopoInfo;
import com.eg.EgAggregateInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each run works in one of two shapes chosen by aggregateInfos: true yields one Double per measure
 * and function across all components, while false yields a table keyed by the "+descriptor" part
 * of each sample, holding a one-element list per descriptor.
 */
public class EgAggregateTest  extends EgSmartTest 
{
	/**
	 * Set from agg.getMeasureFactor() in the constructor, then replaced by agg.getTimeLag() at the
	 * start of each computeMeasures; getAggregateMeasurementValues moves the end of the query
	 * window back by n times measurePeriod.
	 */
	long n = 1;
	

	/**
	 * True when the aggregateDescriptor parameter is "true" or "yes" in any case. It is passed as
	 * the boolean second argument to every function and decides whether results are single Doubles
	 * or per-descriptor tables.
	 */
	public boolean aggregateInfos = false;
	/**
	 * Replaced in the constructor by agg.getTargetViolationByDescriptorsType(); multi_condition
	 * compares it with "LEAST" to prefer the lowest matched level for "All" and "Majority"
	 * matching.
	 */
	String targetViolationByDescType = "ALL";
	/**
	 * Entries have the form measure:function:factor and are split on ':' by process and
	 * computeMeasures, so each needs at least three tokens. The list is loaded once and kept
	 * across runs, except for entities ending in "_agx", which reload it every run.
	 */
	public Vector measureList = null;
	
	public Vector	testList = null;	
	/**
	 * Descriptor suffixes, the text after '+', whose rows process drops; filled from
	 * excludeDescriptor in the constructor. When the parameter is absent it holds one empty
	 * string, which never matches, because process checks only non-empty suffixes.
	 */
	public Vector _info = new Vector();

	public Hashtable completeList = new Hashtable();
	//Drill down: measure name and calculated values
	public Hashtable getMeasuresForDD =new Hashtable();
	
	/**
	 * Replaces the drill-down vector and table with empty ones, dropping what earlier runs
	 * gathered; computeMeasures and the fill methods only add to them, so without this call both
	 * keep growing.
	 */
	public void freeTest(){
		ddVector = new Vector();
		getMeasuresForDD = new Hashtable();
	}
	
	/**
	 * Filled by computeMeasures after each site with the function-to-descriptor tables taken from
	 * getMeasuresForDD, one entry per measure spec; an entry is null when nothing was stored for
	 * that spec.
	 */
	public Vector ddVector = new Vector();
	/**
	 * Looked up from the entity on the first process call and reused afterwards; it keys both the
	 * validity lookup in process and the zeroMeasures lookup in every function.
	 */
	public String testName = null;
	
	EgAggregateInfo agg = new EgAggregateInfo();
	/**
	 * When false, both fill methods return at once and computeMeasures adds nothing to ddVector.
	 */
	public boolean needToStoreMeasuresForDD = false;
	/**
	 * Loaded from agg.getZeroMeasures on the first computeMeasures call. When it has an entry for
	 * testName, that Vector holds two Doubles, and each function replaces any reading above the
	 * first with the second, so with 80 and 100 a reading of 85 counts as 100.
	 */
	public Hashtable zeroMeasures = null;	
	/**
	 * Filled lazily by condition and multi_condition from agg.getTestMeasureNames; it maps a
	 * measure name to text whose part after the first ':' is passed to
	 * agg.getDetailsForComparison.
	 */
	public Hashtable column_name_mapping = new Hashtable();
	
	/**
	 * Marks the test as a fixed-period, dynamic-info aggregate test and reads the
	 * aggregateDescriptor and excludeDescriptor parameters before loading the target violation
	 * type.
	 */
	public EgAggregateTest(String args[])
    {
		super(args);
		fixedTestPeriod = true;
		isNewDynamicInfoTest = true;
		isAggregateTest = true;
		n = agg.getMeasureFactor();
		String tempAggregateDesc = getValueForParam("aggregateDescriptor");
		if(tempAggregateDesc.equalsIgnoreCase("true") || 
				tempAggregateDesc.equalsIgnoreCase("yes"))
			aggregateInfos = true;
		
		String excludeDesc = getValueForParam("excludeDescriptor");
		if(excludeDesc == null)
		{
			// The empty entry keeps _info non-empty; it can never exclude a row, since process
			// checks only non-empty suffixes.
			_info.add("");
		}
		else
		{
			// A comma after the first character splits the list, so "a,b" gives two entries. A
			// value with no comma, or whose first comma is at index 0 such as ",a", is kept whole
			// as one entry.
			if(excludeDesc.indexOf(",") > 0){
				StringTokenizer tok = new StringTokenizer(excludeDesc,",");
				while(tok.hasMoreTokens()) {
					_info.add(tok.nextToken());
				}				
			} else {
				_info.add(excludeDesc);
			}
		}
		targetViolationByDescType = agg.getTargetViolationByDescriptorsType();
    }
	
	
	/**
	 * Runs one collection: resolves the measure specs, gathers per-site results from process, then
	 * emits rows through addNewMeasure and, when asked, copies drill-down tables into ddVector. An
	 * early return while building rows stops the whole call, including the remaining sites and the
	 * drill-down step.
	 */
	public void computeMeasures(Hashtable params){		
		
		//Get all zero measures of this entity
		if (zeroMeasures == null)
			zeroMeasures = agg.getZeroMeasures(entity);
		
		if(entity.endsWith("_agx")){
			measureList = agg.getMeasurementsName(entity);
		}else{
			if (measureList == null)
				measureList = agg.getMeasurementsName(entity);
		}
		
		//Get the interval
		n = agg.getTimeLag();	
		// Keys are web site names for site-oriented tests and the single key "NULL" otherwise;
		// each value is the table process returned for that site. Iteration later follows
		// Hashtable order, not insertion order.
		Hashtable rbaAgentWiseinfo 	= new Hashtable();			
		
		// For site-oriented tests process runs once per web site the topology lists for
		// "reportingName:NULL", filtering rows by the aggregate site that web site maps to; when
		// no web sites are listed nothing is collected and no rows are emitted.
		if(entity != null && agg.isSiteOrientedTest(entity)){
			EgAgentTopoInfo topoInfo = new EgAgentTopoInfo("agent");
			String[] webSites = topoInfo.getWebSitesForServer(new StringBuffer().append(reportingName).append(":NULL").toString());
			if(webSites != null && webSites.length > 0){
				for(int i=0; i<webSites.length; i++){
					String aggSiteName = topoInfo.getSiteForAggregateSite(webSites[i]);
					// The inherited siteName field is set to the web site before each process
					// call; results are keyed by the web site, while process filters rows by the
					// aggregate site.
					siteName = webSites[i];
					Hashtable rbaList = process(entity,new StringBuffer().append(reportingName).append(":").append(portNo).toString(),aggSiteName);
					// process returns null when the query could not be built or returned no data,
					// and such sites are left out of the rows.
					if(rbaList != null)
						rbaAgentWiseinfo.put(siteName,rbaList);
				}
			}
		} else {
			// Non-site tests run process once with "NULL", which process treats as no site:
			// entityList entries get no site suffix and the query gets no site condition.
			Hashtable rbaList = process(entity,new StringBuffer().append(reportingName).append(":").append(portNo).toString(),"NULL");
			if(rbaList != null)
				rbaAgentWiseinfo.put("NULL",rbaList);
		}
		
		// The loop emits rows for each site in turn; any early return inside it ends the whole
		// method.
		Iterator itr = rbaAgentWiseinfo.keySet().iterator();
		while(itr.hasNext()){
			// Holds the key stored above, a web site name or "NULL"; a real site prefixes every
			// row name with "site#~#~#".
			String aggSiteName = (String) itr.next();
			Hashtable rbaList = (Hashtable) rbaAgentWiseinfo.get(aggSiteName);
			//Aggregate info not needed. Hence store the measure values.
			if(!aggregateInfos){
				// Row-per-descriptor mode: the descriptors of the first measure spec decide which
				// rows are emitted, and each row collects one value per spec in list order.
				if(measureList == null || measureList.size() == 0) return;
				//Get the first measure string
				String mName = (String)measureList.get(0);
				if(mName == null) return;
				StringTokenizer measureSrc = new StringTokenizer(mName,":");
				if(measureSrc.countTokens() < 3) return;
				// rbaList maps measure to function to the descriptor table that function produced,
				// so the first two tokens of a spec "m:f:x" locate the table whose keys become the
				// rows.
				Hashtable ht = (Hashtable)rbaList.get(measureSrc.nextToken());
				if(ht == null) return;
				Hashtable sub_ht = (Hashtable)ht.get(measureSrc.nextToken());
				if(sub_ht == null) return;
				Set s = sub_ht.keySet();
				Iterator it = s.iterator();
				while(it.hasNext()){
					ArrayList tmpList = new ArrayList();
					//get the measure Name for this info
			    	String measureDesc = (String)it.next();
			    	// Values are gathered in measureList order so row columns line up with the
			    	// specs. A descriptor missing for one spec writes -5 and moves on; a malformed
			    	// spec or a missing measure or function table writes -5 and ends the row
			    	// early, leaving it shorter than the list.
			    	for(int i=0; i< measureList.size();i++){
			    		mName = (String)measureList.get(i);
						if(mName == null){
							tmpList.add(new Double(-5));
			    			break;	
						}
						measureSrc = new StringTokenizer(mName,":");
						if(measureSrc.countTokens() < 3){
							tmpList.add(new Double(-5));
			    			break;	
						}
				    			
			    		 ht = (Hashtable)rbaList.get(measureSrc.nextToken());
							if(ht == null){
								tmpList.add(new Double(-5));
				    			break;
				    					
							}
							sub_ht = (Hashtable)ht.get(measureSrc.nextToken());
							if(sub_ht == null){
								tmpList.add(new Double(-5));
				    			break;	
							}
						    			
			    		// Each descriptor entry is a one-element list, as every function leaves
			    		// it, so get(0) is the aggregated value.
			    		ArrayList tmpValList = (ArrayList)sub_ht.get(measureDesc);
			    		if(tmpValList == null)
			    		{
			    			tmpList.add(new Double(-5));
			    			continue;
			    		}
			    		tmpList.add((Double)tmpValList.get(0));
			    		
			    	}
			    	
			    	//Change the measure description
					if(measureDesc.startsWith("+")|| (measureDesc.indexOf("+") >= 0)){
						// Descriptor keys here begin with the text from the first '+', because
						// process keeps only info values containing '+'. This drops that prefix,
						// so "+disk1" becomes "disk1"; a bare "+" leaves an empty remainder, which
						// is not used, so the key stays "+".
						String tmpStr = measureDesc.substring(measureDesc.indexOf("+") + 1);
						if(tmpStr != null && tmpStr.length() > 0)
							measureDesc = tmpStr;
					}
			    	// With a real site the row name is "site#~#~#descriptor"; a bare "+"
			    	// descriptor gives just "site#~#~#".
			    	if((aggSiteName != null ) && (!aggSiteName.equalsIgnoreCase("NULL")) && (aggSiteName.length() != 0)){
			    		String t = new StringBuffer().append(aggSiteName).append("#~#~#").append(measureDesc).toString();
						if(measureDesc .length() >= 1 && !measureDesc.equals("+")){
							addNewMeasure( t,tmpList);
						}else{
							addNewMeasure(new StringBuffer().append(aggSiteName).append("#~#~#").toString(), tmpList);
						}
					}
					else{
						// Without a site the descriptor alone names the row, and a bare "+" calls
						// the unnamed addNewMeasure overload.
						if(measureDesc .length() >= 1 && !measureDesc.equals("+")){
							addNewMeasure( measureDesc,tmpList);
						}else{
							
							addNewMeasure(tmpList);
						}	
					}
				}
			  
			} else {
				// Aggregate mode: one row per site with one Double per spec, read as
				// rbaList[measure][function]. A spec whose measure has no table adds nothing, so
				// the row is shorter than the list; a null name, a spec with fewer than three
				// tokens or an empty rbaList ends the whole call.
				ArrayList tmpList = new ArrayList();
				for(int i=0; i<measureList.size(); i++){
					String mName = (String)measureList.get(i);
					if(mName == null) return;
					StringTokenizer measureSrc = new StringTokenizer(mName,":");
					if(measureSrc.countTokens() < 3) return;
					if(rbaList == null || rbaList.size() == 0) return;
					Hashtable ht = (Hashtable)rbaList.get(measureSrc.nextToken());
					if(ht != null)
						tmpList.add((Double)ht.get(measureSrc.nextToken()));
				}
				// Site rows are named "site#~#~#"; the row without a site uses the unnamed
				// overload.
				if((aggSiteName != null ) && (!aggSiteName.equalsIgnoreCase("NULL")) && (aggSiteName.length() != 0)){
					addNewMeasure(new StringBuffer().append(aggSiteName).append("#~#~#").toString(), tmpList);
				} else {
					addNewMeasure(tmpList);
				}
			}
			
			/*
			 * Fill the vector for drill down if needed, with the values
			 * stored per measure and function during the aggregation.
			 */	
			if(needToStoreMeasuresForDD){
				// For each spec, adds getMeasuresForDD[measure][function], the descriptor table
				// written by the fill methods, to ddVector. This runs after every site and reads
				// the shared table, which keeps its entries until freeTest replaces it.
				for(int ii=0; ii<measureList.size();ii++){
					String mName = ((String)measureList.get(ii));
					StringTokenizer measSrc = new StringTokenizer(mName, ":");
					// The first token is the measure name and the second the function name,
					// matching the two top levels of getMeasuresForDD.
					String key = measSrc.nextToken();
					String measureDesc = measSrc.nextToken();
					
					if(getMeasuresForDD != null && getMeasuresForDD.size()>0){
						Hashtable sub_ht = (Hashtable)getMeasuresForDD.get(key);
						if(sub_ht != null && sub_ht.size()>0){
							Hashtable sub_sub_ht = (Hashtable)sub_ht.get(measureDesc);
							ddVector.add(sub_sub_ht);
						}
						
					}
				}
			}
		
		
		}
		
		
	}
	
	/**
	 * Collects and aggregates one site's data: builds the host filter list, queries the aggregate
	 * table, groups values by measure and sample, then applies each measure's functions. Returns
	 * measure to (function to result), where a result is a Double when aggregateInfos is true and
	 * a descriptor table otherwise; returns null when the query is not built or returns nothing.
	 */
	public final Hashtable process(String entityName, String reportingHost, String aggSiteName)
	{
		//measure name -> (function name -> measure factor)
		Hashtable measureFunctions = new Hashtable();
		// Boxed so it can travel in the Object[] given to processData, which looks this slot up as
		// primitive boolean.
		Boolean b = new Boolean(aggregateInfos);
		Hashtable rbaList = new Hashtable();
		if(testName == null)
			testName = agg.getTestName(entityName);
		List measureList = this.measureList;
		// Each managed component is split on ':' and its first token is the instance name bound
		// into the query's trgt_host list.
		List managedComps = agg.getManagedComponents(reportingHost);
		List instanceList = new ArrayList();
		ArrayList entityList = new ArrayList();
		EgAggregateHelper helper = new EgAggregateHelper();
		Vector vec = new Vector();
		vec.add(testName);
		// The helper returns a Boolean under testName: true means rows are matched by the full
		// component id, false by instance name only. A null result also means false.
		Hashtable validities = helper.getAggregateData(vec);
		boolean updatedAggregation = false;
		if(validities != null)
			updatedAggregation = ((Boolean)validities.get(testName)).booleanValue();
		for(int i=0; i<managedComps.size(); i++){
			String entityHost = (String)managedComps.get(i);
			StringTokenizer str = new StringTokenizer(entityHost,":");
			String entityName1 = str.nextToken();
			instanceList.add(entityName1);
			// entityList holds the forms that rows must match later: "name:NULL:NULL" plus ":site"
			// in the older scheme, or the component text itself plus ":site" when
			// updatedAggregation is true. Instance web1 with aggregate site S gives
			// "web1:NULL:NULL:S".
			if(!updatedAggregation){
				if((aggSiteName != null ) && (!aggSiteName.equalsIgnoreCase("NULL")) && (aggSiteName.length() > 0))
					entityList.add(new StringBuffer().append(entityName1).append(":NULL:NULL:").append(aggSiteName).toString());
				else
					entityList.add(new StringBuffer().append(entityName1).append(":NULL:NULL").toString());
			} else {
				//Use the complete component id along with the site name
				if((aggSiteName != null ) && (!aggSiteName.equalsIgnoreCase("NULL")) && (aggSiteName.length() > 0))
					entityList.add(new StringBuffer().append(entityHost).append(":").append(aggSiteName).toString());
				else
					entityList.add(entityHost);
			}
		}
		Hashtable hostList = new Hashtable();
		Hashtable aggregatedInfo = new Hashtable();
		Hashtable measureUnit = null;
		String uniqDescriptors = "";
		List descriptorList = new ArrayList();
		List measureInfo = agg.getComponentsInfo(entityName,reportingHost);
		// With no managed components nothing is queried and an empty table is returned, not null.
		if(instanceList!=null && instanceList.size()>0){
			// Splits each spec "measure:function:factor"; one with fewer than three tokens makes
			// nextToken throw before the try below. hostList gathers "f1#f2" per measure,
			// measureFunctions maps each function to its factor, aggregatedInfo gets an empty
			// sample table per measure, and uniqDescriptors lists distinct measures as query
			// columns. "CPU:avg:none#1" and "CPU:max:none#1" give hostList CPU -> "avg#max".
			for(int i=0; i<measureList.size(); i++){
				String mMeas = (String)measureList.get(i);
				StringTokenizer str = new StringTokenizer(mMeas,":");
				String key1 = str.nextToken();
				String key2 = str.nextToken();
				String key3 = str.nextToken();

				if(hostList.containsKey(key1)){
					String samples = (String)hostList.get(key1);
					samples += new StringBuffer().append("#").append(key2).toString();
					Hashtable infoLists = (Hashtable)measureFunctions.get(key1);							
					hostList.put(key1,samples);
					infoLists.put(key2, key3);
					measureFunctions.put(key1,infoLists);	
				} else {
					hostList.put(key1,key2);
					aggregatedInfo.put(key1,new Hashtable());
					Hashtable infoLists = new Hashtable();
					infoLists.put(key2,key3);
					measureFunctions.put(key1,infoLists);	
					descriptorList.add(key1);
					uniqDescriptors += key1+",";
				}					
			}
			// Drops the trailing comma, so "CPU,MEM," becomes "CPU,MEM".
			if(uniqDescriptors.indexOf(",") > -1)
				uniqDescriptors = uniqDescriptors.substring(0,uniqDescriptors.length()-1);
			try{
				String temp = agg.getWrapperType(reportingHost);
				// All components associated with "wrapperType:reportingHost"; only the
				// StateTest_ag request binds them.
				List allComps = agg.getAssociatedComponents(new StringBuffer().append(temp).append(":").append(reportingHost).toString(),true);
				Vector aggregationTestList	= null;
				// StateTest_ag passes its entity name in place of a query, with hostList as the
				// bind table extended by the component list and table name. "_agx" entities ask
				// the helper for the column list to use, keyed by "entity#testName". Every other
				// entity selects the measure columns in uniqDescriptors.
				if(entity.equals("StateTest_ag")){
					aggregationTestList = new Vector(); 
					aggregationTestList.add(entity);
					hostList.put("$MANAGED_COMPONENTS$",allComps);
					hostList.put("$TABLENAME$",entity);
					aggregationTestList.add(hostList);
				} else if (entity.endsWith("_agx")){
					Vector validityQuery = new Vector();
					validityQuery.add(new StringBuffer ().append(entity).append("#").append(testName).toString());
					Hashtable validity = helper.getAggregateData(validityQuery);
					if(validity != null && validity.containsKey(testName)) {
						String validateTable = (String)validity.get(testName);
						aggregationTestList = getAggregateMeasurementValues(testName,instanceList,validateTable,aggSiteName);							
					} 
				} else {
					aggregationTestList = getAggregateMeasurementValues(testName,instanceList,uniqDescriptors,aggSiteName);
				}
				// The helper takes exactly a query and its bind table; anything else, including an
				// "_agx" lookup that found no column list, ends processing for this site with
				// null.
				if(aggregationTestList == null || aggregationTestList.size() != 2)
					return null;
				Hashtable table = helper.getAggregateData(aggregationTestList);
				if(table == null || table.isEmpty())
					return null;
				if(table != null && table.size() > 0){
					// The helper result carries the selected measure column names in order, the
					// rows as String arrays, and optionally a measure-to-unit table.
					ArrayList measures = (ArrayList) table.get("measureList");
					List inforesults = (LinkedList) table.get("resultSet");
					if(table.containsKey("measureUnit"))
						measureUnit = (Hashtable)table.get("measureUnit");
					// Maps an upper-cased descriptor to the first spelling seen, shared by all
					// rows of this query.
					Hashtable localSamples = new Hashtable();
					if(inforesults != null && inforesults.size() > 0){
						for(int i=0; i<inforesults.size();i++){
							// Row layout follows the select list: host, port, site, info, then one
							// value per column in measures order, so value j sits at index j+4.
							String[] info_row = (String[])inforesults.get(i);
							String srvr = info_row[3];
							// Only rows whose info contains '+' are used. The text before '+' is
							// the component key and the text after is the descriptor; a descriptor
							// listed in excludeDescriptor drops the row. For "db1+pool2" the key
							// is "db1" and the descriptor "pool2".
							int offset = srvr.indexOf("+");
							String pool = "";
							if(offset >= 0) {
								String key = srvr.substring(0,offset);
								if(srvr.length() > 1){
									pool = srvr.substring(offset+1);
								}
								if(_info != null && pool.length() > 0 && _info.contains(pool)) {
									continue; 
								} else {
									String trgt_host = info_row[0];
									String port = info_row[1];
									String site = info_row[2];
									// Rows from components outside this site's entityList are
									// skipped. The compared string is built as entityList was:
									// "host:NULL:NULL" plus ":site" in the older scheme, or
									// "host:port", then ":key" when a key exists, then ":site",
									// with the full id; a "NULL" or empty site adds nothing.
									if(!updatedAggregation){
										if ((site != null ) && ( !site.equalsIgnoreCase("NULL")) && ( site.length() > 0 )) {
											if(entityList != null && (!entityList.contains(new StringBuffer().append(info_row[0]).append(":NULL:NULL:").append(site).toString()))){
												continue;
											}
										} else {
											if(entityList != null &&(!entityList.contains(new StringBuffer().append(info_row[0]).append(":NULL:NULL").toString()))){
												continue;
											}							
										}	
									} else {
										if((key != null ) && (key.length() > 0 )){
											if ((site != null) && ( !site.equalsIgnoreCase("NULL")) && (site.length() > 0 )) {
												if(entityList != null &&(!entityList.contains(new StringBuffer().append(trgt_host).append(":").append(port).append(":").append(key).append(":").append(site).toString()))){
													continue;
												}   
											} else {
												if(entityList != null &&(!entityList.contains(new StringBuffer().append(trgt_host).append(":").append(port).append(":").append(key).toString()))){
													continue;
												}          
											}
										} else {
											if ((site != null ) && ( !site.equalsIgnoreCase("NULL") )&&( site.length() > 0 )) {
												if(entityList != null && (!entityList.contains(new StringBuffer().append(trgt_host).append(":").append(port).append(":").append(site).toString()))){
													continue;
												}
											} else {
												if(entityList != null &&(!entityList.contains(new StringBuffer().append(trgt_host).append(":").append(port).toString()))){
													continue;
												}
											}
										}
				
									}
									//Samples whose descriptor differs only in case are
									//stored under the descriptor seen first.
									StringBuffer buffer = new StringBuffer();
									buffer.append(trgt_host);buffer.append(":");
									buffer.append(port);buffer.append(":");
									buffer.append(site);buffer.append(":");
									buffer.append(srvr);
									String sample = buffer.toString();
									// The sample key "host:port:site:info" identifies one
									// component and descriptor; rows whose sample appears in
									// agg.getComponentsInfo for this entity are skipped.
									if(measureInfo == null || !measureInfo.contains(sample)){
										// Descriptors that differ only in letter case share the
										// first spelling seen, so "Disk1" then "DISK1" both land
										// under "Disk1"; a bare "+" is never folded.
										if(!srvr.equals("+")){
											String processedSrvr = srvr.toUpperCase();
											if(localSamples.containsKey(processedSrvr)){
												String retServer = (String)localSamples.get(processedSrvr);
												buffer.setLength(0);
												buffer.append(trgt_host);buffer.append(":");
												buffer.append(port);buffer.append(":");
												buffer.append(site);buffer.append(":");
												buffer.append(retServer);
												sample = buffer.toString();
											} else {
												localSamples.put(srvr.toUpperCase(),srvr);
											}
										}
										if(measures !=  null && measures.size()>0){
											for(int j=0; j<measures.size(); j++){
												// aggregatedInfo is keyed by the measure names as
												// written in measureList, while this lookup
												// upper-cases each column name, so a measure gathers
												// values only when its spec spells it in upper case.
												Hashtable collectionList = (Hashtable)aggregatedInfo.get(((String)measures.get(j)).toUpperCase());
												// Each reading is appended to its sample's list, so
												// repeated readings of a sample in the window build
												// up a list. An unparsable value throws, and the
												// catch below prints it, ending row processing for
												// this site with what was gathered so far.
												double measValue = Double.parseDouble(info_row[j+4]);
												if(collectionList != null){
													if(collectionList.size() > 0 && collectionList.containsKey(sample)){
														((ArrayList)collectionList.get(sample)).add(new Double(measValue));
													} else {
														List insList = new ArrayList();
														insList.add(new Double(measValue));
														collectionList.put(sample,insList);
													}
												}		
											}
										}
									}	
								} 
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
			// aggregatedInfo gets one entry per distinct measure before the query runs, so this
			// null return is reached only when measureList is empty.
			if(aggregatedInfo==null || aggregatedInfo.size()==0)
				return null;

			// Produces one function-to-result table per measure, even for measures whose sample
			// table stayed empty.
			Iterator keyItr = aggregatedInfo.keySet().iterator();
			while(keyItr.hasNext()){
				Hashtable functionValueList = new Hashtable(); 
				String key1 = (String)keyItr.next();
				Hashtable collectionList = (Hashtable)aggregatedInfo.get(key1);
				// The functions to run come from agg using hostList; collectionFuncList maps each
				// function to its factor string, which becomes the measFactor argument.
				List functionList = agg.getFunctionsForMeasurement(key1,hostList);
				Hashtable collectionFuncList = (Hashtable)measureFunctions.get(key1);
				String measUnit = "";
				// measUnit is the unit the helper reported for this measure, or empty; avg and
				// avg_sum round results up when it is "Number".
				if(measureUnit != null && !measureUnit.isEmpty() && measureUnit.containsKey(key1)){
					measUnit = (String)measureUnit.get(key1);
				}
				for(int i=0; i<functionList.size(); i++){
					String funcName = (String)functionList.get(i);
					String sampleDesc = (String)collectionFuncList.get(funcName);
					Hashtable tempList = null;
					// pct reads a SPECIAL_FUNCTION value for "entity:measure" holding two specs
					// "measure:function:factor,measure:function:factor", numerator first. Its ten
					// arguments are, in order: name, flag, the two sample tables, the two factors,
					// the two measure names and the two function names, matching pct's parameters
					// by position.
					if(funcName.equalsIgnoreCase("pct")){
						String specialValue = agg.getValue("SPECIAL_FUNCTION",new StringBuffer().append(entity).append(":").append(key1).toString());
						int spInd = specialValue.indexOf(",");
						String value1 = specialValue.substring(0,spInd);
						StringTokenizer str = new StringTokenizer(value1, ":");
						String key1Name = str.nextToken();
						String key2Name = str.nextToken();
						String key3Name = str.nextToken();
						Hashtable srcList1  = (Hashtable)aggregatedInfo.get(key1Name);
						String value2 = specialValue.substring(specialValue.indexOf(",")+1);
						str = new StringTokenizer(value2, ":");
						String key1Nam2 = str.nextToken();
						String key2Nam2 = str.nextToken();
						String key3Nam2 = str.nextToken();
						Hashtable srcList2  = (Hashtable)aggregatedInfo.get(key1Nam2);
						Object functionArguments[] = new Object[10];
						functionArguments[0] = funcName;
						functionArguments[1] = b;
						functionArguments[2] = srcList1;
						functionArguments[3] = srcList2;
						functionArguments[4] = key3Name;
						functionArguments[5] = key3Nam2;
						functionArguments[6] = key1Name;
						functionArguments[7] = key1Nam2;
						functionArguments[8] = key2Name;
						functionArguments[9] = key2Nam2;
						tempList = processData(funcName,functionArguments);
					} else {
						// Every other function gets six arguments: name, flag, this measure's
						// sample table, factor string, measure name and unit. processData finds
						// the method by these runtime types, so each must be non-null or the
						// lookup fails and processData returns null.
						Object functionArguments[] = new Object[6];
						functionArguments[0] = funcName;
						functionArguments[1] = b;
						functionArguments[2] = collectionList;
						functionArguments[3] = sampleDesc;
						functionArguments[4] = key1;
						functionArguments[5] = measUnit;
						
						tempList = processData(funcName,functionArguments);	
					}
					
					// Each function returns a table keyed by its own name; the value is a Double
					// in aggregate mode and a descriptor table otherwise.
					if(aggregateInfos) {
						functionValueList.put(funcName,(Double)tempList.get(funcName));
					} else{
						functionValueList.put(funcName,(Hashtable)tempList.get(funcName));
					}
					
				}
				
				//Store the aggregated values of each function for this measure
				rbaList.put(key1,functionValueList);
			
			}
		}	
		
		return rbaList;
		
	}
	/**
	 * Finds a public method of the class named EgAggregateTest whose name is functionName and
	 * whose parameter types are exactly the runtime classes of the arguments, except slot 1, which
	 * is looked up as primitive boolean, then invokes it on this object. Any failure, such as no
	 * such method or a null argument, is printed and yields null.
	 */
	public final Hashtable processData(String functionName,Object functionArguments[]){
		Class cls = null;
		Hashtable hts = new Hashtable();
		try{
			cls = Class.forName("EgAggregateTest");
			Class c[] = null;
			Method meth = null;
			if(functionArguments != null) {
				c = new Class[functionArguments.length];
				for(int i=0; i<functionArguments.length; i++){
					if(i==1)
						c[i] = Boolean.TYPE;
					else 
						c[i] = functionArguments[i].getClass();
				}
			}
			meth = cls.getMethod(functionName,c);	
			hts = (Hashtable)meth.invoke(this,functionArguments);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return hts;
	}
	
	
	//Returns the query and a Hashtable with its bind values

	public final Vector getAggregateMeasurementValues(String aggregateTestName,List entityList,String measureDescriptions, String siteName){
	   // Returns a two-item Vector, the query text then its bind table, in the order process
	   // passes them to the helper. Times and components are $...$ placeholders filled from the
	   // bind table, while the column list and table name are written into the text directly.
	   Vector aggregationTests = new Vector();
	   StringBuffer buffer = new StringBuffer();
	   // The window ends n measurePeriods before the test time and starts a further tenth of a
	   // period earlier: with measurePeriod 300000 and n 1 the start is 330000 before the test
	   // time. The end placeholder is still bound to the test time itself.
	   long timeFactor = Math.round(0.1 * measurePeriod);
	   long measEndTime = EgTest.dateInfo.egetUTCDate(testDateAndTime) - n * measurePeriod;
	   String measStartTime = (String) EgTest.dateInfo.egetDate(measEndTime - timeFactor);
	   String measEndTime1 = testDateAndTime;

	   buffer.append("select trgt_host,port_no,site_name,info,"); buffer.append(measureDescriptions); buffer.append(" from "); buffer.append(aggregateTestName); buffer.append( " where MSMT_TIME BETWEEN ");
	   buffer.append("$MSMT_START_TIME$ AND "); buffer.append("$MSMT_END_TIME$"); buffer.append( " and trgt_host in ( "); buffer.append("$MANAGED_COMPONENTS$ ");buffer.append(")"); 
	   
	   // A null siteName or an entity that is not site-oriented adds no site condition; a single
	   // quote in the name is doubled, so a'b is written as 'a''b'.
	   if((siteName != null) && (agg.isSiteOrientedTest(entity))){
		   buffer.append(new StringBuffer().append(" and site_name = '").append(siteName.replace("'", "''")).append("'").toString());
	   }
	   aggregationTests.add(buffer.toString());
	   Hashtable measurementTime = new Hashtable();
	   measurementTime.put("$MSMT_START_TIME$",measStartTime);
	   measurementTime.put("$MSMT_END_TIME$",measEndTime1);
	   // $MANAGED_COMPONENTS$ is bound to the instance name list from process and $TABLENAME$ to
	   // the entity.
	   measurementTime.put("$MANAGED_COMPONENTS$",entityList);
	   measurementTime.put("$TABLENAME$",entity);
	   aggregationTests.add(measurementTime);
	    return aggregationTests;
	}
	
	/**
	 * Returns the smallest non-negative reading, after the zeroMeasures cap and the factor. In
	 * aggregate mode one minimum covers every sample, or -5 when no reading was non-negative.
	 * Otherwise samples are grouped by their "+descriptor" suffix and each group keeps the
	 * smallest of its samples' minimums.
	 */
	public final Hashtable min(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measFactor,String measName,String measUnit){
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		// -7 marks no value yet for both the overall minimum n and each sample's value; the first
		// non-negative reading replaces it.
		double n =-7.0;
		boolean measureUnavailable = true;
		ArrayList keyOrders = null;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		Iterator it =instInfoList.keySet().iterator();	
		while(it.hasNext()){
			String descrOrtestID = (String)it.next();
			// Records every suffix seen so that those without a result get -5 later. Every key
			// holds a '+', as process keeps only such info values, so the substring never starts
			// at -1.
			if(!aggregateInfos)
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			double value = -7.0;
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			while(itr.hasNext()){	
				double m = ((Double)itr.next()).doubleValue();
				// Negative readings, including the -5 written for missing values, are skipped and
				// do not clear measureUnavailable.
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double warn = ((Double)thresh.get(0)).doubleValue();
					double crit = ((Double)thresh.get(1)).doubleValue();
					if(m > warn) {
						m = crit;
					}
				}
				
				if(aggregateInfos){
					if(n == -7){
						n = m;
					} else if (n > m){
						n = m;
					}
				}
				if(value == -7){
					value = m;
				} else if (value > m){
					value = m;
				}
			}
			// Each sample's minimum gets the factor and round before it is stored for drill down
			// and merged.
			double nn = Double.parseDouble(round(processFactors(measFactor,value),4));

			if(aggregateInfos){
					fillHashForDD_2(measName,descrOrtestID,funcName,nn);
			} else {
				String origDescrOrtestID = descrOrtestID;
				// Drill down and merging use the suffix from '+', so "h1:80:NULL:db1+disk1" and
				// "h2:80:NULL:db2+disk1" both merge into "+disk1".
				if(descrOrtestID.indexOf("+") > -1){
					descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));
					fillHashForDD_1(measName,descrOrtestID,origDescrOrtestID,funcName,nn);
				}
				if(subAggregateInfoList.containsKey(descrOrtestID)){
					List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);
					// Samples sharing a suffix keep the lower of their factored minimums.
					s.set(0,new Double(Math.min(((Double)s.get(0)).doubleValue(),nn)));
					subAggregateInfoList.put(descrOrtestID,s);
				} else {
					ArrayList s = new ArrayList();
					s.add(new Double(nn));
					subAggregateInfoList.put(descrOrtestID,s);
				}

				
			}
		}
		// The overall minimum gets the factor once at the end; it is -5 when no reading in any
		// sample was non-negative.
		if(aggregateInfos){
			if(measureUnavailable)
				returnHtl.put(funcName,new Double(-5));
			else { 
				double val = Double.parseDouble(round(processFactors(measFactor,n),4));
				returnHtl.put(funcName,new Double(val));
			}
		} else {
			Set labelSet = subAggregateInfoList.keySet();
			
			// Adds -5 for each recorded suffix that has no entry, so every suffix seen appears in
			// the result.
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}
			returnHtl.put(funcName,subAggregateInfoList);
		}
		return returnHtl;
	}
	
	/**
	 * Like min but keeps the largest non-negative reading. Both the overall and the per-sample
	 * maximums start at 0, so a sample with only negative readings yields 0 before the factor,
	 * while the aggregate result is -5 only if no sample had a non-negative reading.
	 */
	public final Hashtable max(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measFactor,String measName,String measUnit){
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		double n = 0;
		boolean measureUnavailable = true;
		ArrayList keyOrders = null;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		Iterator it =instInfoList.keySet().iterator();	
		while(it.hasNext()){
			String descrOrtestID = (String)it.next();
			if(!aggregateInfos)
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			double value = 0.0;
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			while(itr.hasNext()){
				double m = ((Double)itr.next()).doubleValue();
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double w = ((Double)thresh.get(0)).doubleValue();
					double c = ((Double)thresh.get(1)).doubleValue();
						if(m > w) {
						m = c;
					}
				}
				if(aggregateInfos){
					if(n < m){
						n = m;
					}
				}
				if(value < m){
					value = m;
				}
			}
			double m = Double.parseDouble(round(processFactors(measFactor,value),4));
			if(aggregateInfos){
				fillHashForDD_2(measName,descrOrtestID,funcName,m);
			} else {
				String origDesc = descrOrtestID;
				//Keep the values of every row for drill down, as different
				//instances may return different aggregated descriptions.
				if(descrOrtestID.indexOf("+") > -1){
					descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));
					fillHashForDD_1(measName,descrOrtestID,origDesc,funcName,m);
				}
				if(subAggregateInfoList.containsKey(descrOrtestID)){
					List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);
					// Samples sharing a suffix keep the larger of their factored maximums.
					s.set(0,new Double(Math.max(((Double)s.get(0)).doubleValue(),m)));
					subAggregateInfoList.put(descrOrtestID,s);
				} else {
					ArrayList s = new ArrayList();
					s.add(new Double(m));
					subAggregateInfoList.put(descrOrtestID,s);
				}
			}
		}
		if(aggregateInfos){
			if(measureUnavailable)
				returnHtl.put(funcName,new Double(-5));
			else 
				returnHtl.put(funcName,new Double(Double.parseDouble(round(processFactors(measFactor,n),4))));
		} else {
			Set labelSet = subAggregateInfoList.keySet();
			
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}

			returnHtl.put(funcName,subAggregateInfoList);
		}
		return returnHtl;
	}
	
	/**
	 * Adds the capped non-negative readings. The aggregate total sums every reading across samples
	 * and gets the factor once; per-suffix totals add each sample's already factored sum, so with
	 * factor "none#2" and samples summing to 3 and 4 both give 14.
	 */
	public final Hashtable sum(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measFactor,String measName,String measUnit){
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		double n =0;
		boolean measureUnavailable = true;
		ArrayList keyOrders = null;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		Iterator it =instInfoList.keySet().iterator();	
		while(it.hasNext()){
			String descrOrtestID = (String)it.next();
			if(!aggregateInfos)
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			double value = 0;
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			//Keep on Adding values till the end of the iterator
			while(itr.hasNext()){	
				double m = ((Double)itr.next()).doubleValue();
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double w = ((Double)thresh.get(0)).doubleValue();
					double c = ((Double)thresh.get(1)).doubleValue();
					if(m > w) {
						m = c;
					}
				}
				
				if(aggregateInfos){
					n += m;
				}
				value += m;
			}
			double nn = Double.parseDouble(round(processFactors(measFactor,value),4));
			if(aggregateInfos){
				fillHashForDD_2(measName,descrOrtestID,funcName,nn);
			} else {
				String origDescrOrtestID = descrOrtestID;
				if(descrOrtestID.indexOf("+") > -1){					
					descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));
					fillHashForDD_1(measName,descrOrtestID,origDescrOrtestID,funcName,nn);
				}
				if(subAggregateInfoList.containsKey(descrOrtestID)){
					List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);
					// Samples sharing a suffix add their factored sums together.
					s.set(0,new Double(((Double)s.get(0)).doubleValue() + nn));
					subAggregateInfoList.put(descrOrtestID,s);
				} else {
					ArrayList s = new ArrayList();
					s.add(new Double(nn));
					subAggregateInfoList.put(descrOrtestID,s);
				}
			}
		}
		
		if(aggregateInfos){
			if(measureUnavailable)
				returnHtl.put(funcName,new Double(-5));
			else 
				returnHtl.put(funcName,new Double(Double.parseDouble(round(processFactors(measFactor,n),4))));
		} else {
			Set labelSet = subAggregateInfoList.keySet();
			
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}

			returnHtl.put(funcName,subAggregateInfoList);
		}

		return  returnHtl;
	}
	
	/**
	 * Averages per sample first. In aggregate mode the result is the mean of the sample averages:
	 * readings 2 and 4 in one sample and 10 in another give (3 + 10) / 2 = 6.5, rounded up when
	 * the unit is "Number". Otherwise each suffix collects factored sample averages, which are
	 * averaged again below.
	 */
	public final Hashtable avg(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measFactor,String measName,String measUnit){
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		double n=0;
		boolean measureUnavailable = true;
		int totalEntityCount = 0;
		ArrayList keyOrders = null;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		Iterator it =instInfoList.keySet().iterator();
		while(it.hasNext()){
			String descrOrtestID = (String)it.next();
			if(!aggregateInfos)	
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			int count =0;
			double value = 0;			
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			//Keep on Adding values till the end of the iterator
			while(itr.hasNext()){
				double m = ((Double)itr.next()).doubleValue();
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double w = ((Double)thresh.get(0)).doubleValue();
					double c = ((Double)thresh.get(1)).doubleValue();
					if(m > w) {
						m = c;
					}
				}
				
				value += m;
				count ++;
			}
			// A sample with no usable reading is skipped entirely: it counts neither toward
			// totalEntityCount nor the suffix lists, and only the keyOrders pass later gives its
			// suffix -5.
			if(count == 0){
				continue;
			} else {
				totalEntityCount ++;
				double nn = 0;
				if(measureUnavailable){
					n = -5;
					value = -5;
				} else {
					// The sample average is added to n, so n ends as the sum of averages and is
					// divided by totalEntityCount at the end.
					value = (double)value / count;
					n = n+value;
				}

				nn = Double.parseDouble(round(processFactors(measFactor,value),4));
				
				if(aggregateInfos){
					fillHashForDD_2(measName,descrOrtestID,funcName,nn);
				} else {
					String origDescrOrtestID = descrOrtestID;
					if(descrOrtestID.indexOf("+") > -1){						
						descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));
						fillHashForDD_1(measName,descrOrtestID,origDescrOrtestID,funcName,nn);
					}
					if(subAggregateInfoList.containsKey(descrOrtestID)){
						List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);
						s.add(new Double(nn));
						subAggregateInfoList.put(descrOrtestID,s);
					} else {
						ArrayList s = new ArrayList();
						s.add(new Double(nn));
						subAggregateInfoList.put(descrOrtestID,s);
					}
				}
			}
		}
		if(aggregateInfos){
			double result;
			if(totalEntityCount != 0 && !measureUnavailable) {
				String meas = round(processFactors(measFactor,n/totalEntityCount),4);
				if(measUnit != null && measUnit.trim().equalsIgnoreCase("Number"))
					result = Math.ceil(Double.parseDouble(meas));
				else
					result = Double.parseDouble(meas);
			} else {
				result = -5;
			}
			returnHtl.put(funcName,new Double(result));
		} else {
			// Replaces each suffix's list of sample averages with their mean, leaving the
			// one-element lists that callers read with get(0).
			Set keyList = subAggregateInfoList.keySet();
			for(Iterator itrr = keyList.iterator(); itrr.hasNext();){
				String key = (String)itrr.next();
				ArrayList tmpList = (ArrayList)subAggregateInfoList.get(key);
				double tmpValue = 0;
				int actualCount = tmpList.size();
				for(int i=0; i < actualCount; i++)
					tmpValue += ((Double)tmpList.get(i)).doubleValue();
				if(actualCount > 0)	
					tmpValue = tmpValue / actualCount;
				ArrayList s = new ArrayList();
				s.add(new Double(tmpValue));
				subAggregateInfoList.put(key,s);
			}
			Set labelSet = subAggregateInfoList.keySet();
			
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}
			// For unit "Number" positive values round up, so 2.25 becomes 3; 0 and -5 stay as they
			// are.
			if(measUnit != null && measUnit.trim().equalsIgnoreCase("Number")){
				Set keyList1 = subAggregateInfoList.keySet();
				for(Iterator itrr1 = keyList1.iterator(); itrr1.hasNext();){
					String key = (String)itrr1.next();
					ArrayList tmpList = (ArrayList)subAggregateInfoList.get(key);
					double val = ((Double)tmpList.get(0)).doubleValue();
					if(val > 0) {
						double nn = Math.ceil(val);
						tmpList.set(0,new Double(nn));
					}
				}
			}
			returnHtl.put(funcName,subAggregateInfoList);
		}
		return returnHtl;
	}
	
	
	/**
	 * Averages each sample's readings, then sums the averages: readings 2 and 4 in one sample and
	 * 10 in another give 3 + 10 = 13 before the factor. Per suffix, the factored sample averages
	 * are added together, and unit "Number" rounds positive results up.
	 */
	public final Hashtable avg_sum(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measFactor,String measName,String measUnit){
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		// n starts at -5 and is reset to 0 by the first sample with readings; when no sample
		// contributes, measureUnavailable stays true and -5 is returned anyway.
		double n= -5;
		boolean measureUnavailable = true;
		int totalCount =0;
		ArrayList keyOrders = null;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		Iterator it =instInfoList.keySet().iterator();	
		while(it.hasNext()){
			String descrOrtestID = (String)it.next();
			if(!aggregateInfos)
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			int count =0;
			totalCount += 1;
			double value = 0;
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			//Keep on Adding values till the end of the iterator
				while(itr.hasNext()){
				double m = ((Double)itr.next()).doubleValue();
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double w = ((Double)thresh.get(0)).doubleValue();
					double c = ((Double)thresh.get(1)).doubleValue();
					if(m > w) {
						m = c;
					}
				}
				value += m;
				count ++;
			}
			if(count == 0){
				continue;
			} else {
					// Each sample average goes through round before it is added to n, so the total
					// is a sum of rounded averages.
					value = Double.parseDouble(round(((double)value / count),4));
				if(n < 0)
					n=0;
				n += value;
				double nn = Double.parseDouble(round(processFactors(measFactor,value),4));
				if(aggregateInfos){
					fillHashForDD_2(measName,descrOrtestID,funcName,nn);
				} else {
					String origDescrOrtestID = descrOrtestID;
					if(descrOrtestID.indexOf("+") > -1){						
						descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));
						fillHashForDD_1(measName,descrOrtestID,origDescrOrtestID,funcName,nn);
					}
					if(subAggregateInfoList.containsKey(descrOrtestID)){
						List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);
						s.set(0,new Double(((Double)s.get(0)).doubleValue() + nn));
						subAggregateInfoList.put(descrOrtestID,s);
					} else {
						ArrayList s = new ArrayList();
						s.add(new Double(nn));
						subAggregateInfoList.put(descrOrtestID,s);
					}
				}
			}
		}
		if(aggregateInfos){
			if(measureUnavailable)
				returnHtl.put(funcName,new Double(-5));
			else {
				double meas = Double.parseDouble(round(processFactors(measFactor,n),4));
				if(measUnit != null && measUnit.trim().equalsIgnoreCase("Number")) {
					returnHtl.put(funcName,new Double(Math.ceil(meas)));
				} else {
					returnHtl.put(funcName,new Double(meas));
				}
			}
		} else {
			Set labelSet = subAggregateInfoList.keySet();
			
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}
			if(measUnit != null && measUnit.trim().equalsIgnoreCase("Number")){
				Set keyList1 = subAggregateInfoList.keySet();
				for(Iterator itrr1 = keyList1.iterator(); itrr1.hasNext();){
					String key = (String)itrr1.next();
					ArrayList tmpList = (ArrayList)subAggregateInfoList.get(key);
					double val = ((Double)tmpList.get(0)).doubleValue();
					if(val > 0) {
						double nn = Math.ceil(val);
						tmpList.set(0,new Double(nn));
					}
				}
			}
			returnHtl.put(funcName,subAggregateInfoList);
		}
		return returnHtl;
	}
	/**
	 * Applies a factor string "type#value". Types "none" or "1" multiply by value, "1/mp"
	 * multiplies by value and divides by mp, and "mp" multiplies by mp and value, where mp is
	 * measurePeriod / 1000. With measurePeriod 300000, "1/mp#8" turns 600 into 600 * 8 / 300 = 16.
	 * A null string or one without '#' leaves the value unchanged.
	 */
	private final double processFactors(String measFactor,double m){
		double n= m;
		if(measFactor == null) return n;
		double mp = (measurePeriod / 1000);
		StringTokenizer tokenizer = new StringTokenizer(measFactor,"#");
		if(tokenizer.countTokens() < 2) return n;
		String measureFactor = tokenizer.nextToken();
		String measureFactorValue = tokenizer.nextToken();
		double measureArgument = 0;
		// For these two types an unparsable value returns the input unchanged, whereas the mp
		// types fall back to a multiplier of 1.
		if(measureFactor.equalsIgnoreCase("none") || measureFactor.equals("1")){
			try{
			n = m * Double.parseDouble(measureFactorValue);
			}catch(NumberFormatException ne){
				ne.printStackTrace();
				return m;
			}
		} else if (measureFactor.equalsIgnoreCase("1/mp")) {
			try{
				measureArgument = Double.parseDouble(measureFactorValue);
			}catch(NumberFormatException ne){
				measureArgument = 1.0;
			}
			n = (1 / mp) * m * measureArgument;
			
		} else if (measureFactor.equalsIgnoreCase("mp")) {
			try{
				measureArgument = Double.parseDouble(measureFactorValue);
			}catch(NumberFormatException ne){
				measureArgument = 1.0;
			}
			n = m * mp * measureArgument;
		} else {
			return 1;
		}
		return n;
	}
	
	//Stores measure -> function -> descriptor -> original descriptor -> value
	public final void fillHashForDD_1(String measName,String descrOrtestID,String origInfo,String funcName,double nn){
		if(!needToStoreMeasuresForDD) return;
		if(getMeasuresForDD.containsKey(measName)){
			Hashtable funcList = (Hashtable)getMeasuresForDD.get(measName);
			if(funcList != null && funcList.size() != 0){
				Hashtable descrList = (Hashtable)funcList.get(funcName);
				if(descrList != null && descrList.size() != 0){
					Hashtable instWise = (Hashtable)descrList.get(descrOrtestID);
					if(instWise != null && instWise.size() != 0){
						instWise.put(origInfo,new Double(nn));
					}else{
						instWise = new Hashtable();
						instWise.put(origInfo,new Double(nn));
						descrList.put(descrOrtestID,instWise);
					}
				} else {
					Hashtable instWise = new Hashtable();
					instWise.put(origInfo,new Double(nn));
					descrList = new Hashtable();
					descrList.put(descrOrtestID,instWise);
					funcList.put(funcName,descrList);
				}
			} else {
				Hashtable instWise = new Hashtable();
				instWise.put(origInfo,new Double(nn));
				Hashtable descrList = new Hashtable();
				descrList.put(descrOrtestID,instWise);
				funcList = new Hashtable();
				funcList.put(funcName,descrList);
				getMeasuresForDD.put(measName,funcList);
			}
		}else{
			
			Hashtable instWise = new Hashtable();
			Hashtable descrList = new Hashtable();
			Hashtable funcList = new Hashtable();
			instWise.put(origInfo,new Double(nn));
			descrList.put(descrOrtestID,instWise);
			funcList.put(funcName,descrList);
			getMeasuresForDD.put(measName,funcList);
		}
		
	}
	
	//Stores measure -> function -> descriptor -> value
	public final void fillHashForDD_2(String measName,String descrOrtestID,String funcName,double nn){
		if(!needToStoreMeasuresForDD) return;
		if(getMeasuresForDD.containsKey(measName)){
			Hashtable descrList = (Hashtable)getMeasuresForDD.get(measName);
			if(descrList != null && descrList.size() != 0){
				Hashtable measInfo = (Hashtable)descrList.get(funcName);
				if(measInfo != null && measInfo.size() != 0){
					measInfo.put(descrOrtestID,new Double(nn));
				} else {
					measInfo = new Hashtable();
					measInfo.put(descrOrtestID,new Double(nn));
					descrList.put(funcName,measInfo);
				}
			} else {
				Hashtable measInfo = new Hashtable();
				measInfo.put(descrOrtestID,new Double(nn));
				descrList = new Hashtable();
				descrList.put(funcName,measInfo);
				getMeasuresForDD.put(measName,descrList);
			}
		} else {
			Hashtable descrList = new Hashtable();
			Hashtable measInfo = new Hashtable();
			measInfo.put(descrOrtestID,new Double(nn));
			descrList.put(funcName,measInfo);
			getMeasuresForDD.put(measName,descrList);
		}
	}
	
	
	
	/**
	 * Computes a percentage from two inner functions run through processData: key3 on
	 * firstArgument with measureFactor, and key4 on secondArgument with secondFactor. The ratio
	 * numerator / denominator * 100 then goes through measureFactor and round; for
	 * XenMemoryTest_ag it is (denominator - numerator) / denominator * 100, so 25 of 200 gives
	 * 12.5, or 87.5 for that entity.
	 */
	public final Hashtable pct(String funcName,boolean aggregateInfos, Hashtable firstArgument,Hashtable secondArgument,String measureFactor,String secondFactor,String key1, String key2, String key3,String key4){
		Hashtable returnHtl = new Hashtable();
		Object sfe1 = processData(key3,new Object[]{key3,new Boolean(aggregateInfos),firstArgument,measureFactor,key1,""}); 
		Object sfe2 = processData(key4,new Object[]{key4,new Boolean(aggregateInfos),secondArgument,secondFactor,key2,""});
		Object obj = ((Hashtable)sfe1).get(key3);
		Object obj2 = ((Hashtable)sfe2).get(key4);
		double rem = 0.0;
		// Both inner results are descriptor tables when aggregateInfos is false. Each suffix of
		// the numerator is divided by the same suffix of the denominator, and a negative numerator
		// such as -5 counts as 0; suffixes present only in the denominator are not emitted.
		if(obj instanceof Hashtable && obj2 instanceof Hashtable){
			Hashtable itrCur = (Hashtable)obj;
			Hashtable itrMax = (Hashtable)obj2;
			Hashtable results = new Hashtable();
			Iterator keyNames = itrCur.keySet().iterator();
			 while(keyNames.hasNext()){
				 String key = (String)keyNames.next();
				 ArrayList valList = (ArrayList) itrCur.get(key);
				 ArrayList maxList = (ArrayList) itrMax.get(key);
				 double valNum =((Double)valList.get(0)).doubleValue();
				 double valDen =	((Double)maxList.get(0)).doubleValue();
				 if(valNum < 0)valNum = 0;
		
				rem = 0.0;
				if(entity.equalsIgnoreCase("XenMemoryTest_ag"))	{ 
					
					rem = ((valDen - valNum) /  valDen) * 100;
				} else {
					rem = ((double)valNum /valDen) * 100;
				}
				rem = Double.parseDouble(round(processFactors(measureFactor,rem),4));
				ArrayList numList = new ArrayList();
				numList.add(new Double(rem));
				results.put(key,numList);
			 }
				returnHtl.put(funcName,results);
			 return  returnHtl;
		} else {
			 // In aggregate mode both inner results are single Doubles and one percentage is
			 // returned.
			 double valNum =((Double)obj).doubleValue();
			 double valDen =	((Double)obj2).doubleValue();
			 double result = 0.0;
			 if(entity.equalsIgnoreCase("XenMemoryTest_ag"))	{
				
				result = ((valDen - valNum) /  valDen) * 100;
			 }else{
			result = ((double)valNum /valDen) * 100;
			 }
			result = Double.parseDouble(round(processFactors(measureFactor,result),4));
			 returnHtl.put(funcName,new Double(result));
			 return returnHtl;
		}
		
	}
	
	/**
	 * Counts how many samples meet a threshold condition on their average reading. Settings come
	 * from agg.getDetailsForComparison as "operator|threshold|...|matchingType|aggregationFactor",
	 * and the code below needs all five fields. Results are a count rounded up when
	 * aggregationFactor is "Number", and a percentage otherwise.
	 */
	public final Hashtable condition(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measureFactor,String conditionMsmt,String measUnit){
		if (column_name_mapping.isEmpty()){
			column_name_mapping=agg.getTestMeasureNames(entity);
		}
		// conditionMsmt is the measure name passed by process; its mapped text after the first ':'
		// selects the comparison settings.
		String tName=(String)column_name_mapping.get(conditionMsmt);
		String ds=agg.getDetailsForComparison(entity,tName.substring(tName.indexOf(":")+1));
		String conditionalOperator=null;
		double thresholdVal=0;

		String matchingType=null;
		String aggregationFac=null;
		if(ds!=null){
			ds=ds.trim();
			if(ds.length()>0){
				StringTokenizer st=new StringTokenizer(ds,"|");
				if(st.countTokens()==5){
					conditionalOperator=st.nextToken();
					conditionalOperator=conditionalOperator.trim();
					String temp=st.nextToken();
					temp=temp.trim();
					// A threshold that does not parse is printed and left at 0.
					try{
						thresholdVal=Double.parseDouble(temp);
					}catch(Exception e){
						e.printStackTrace();
					}
					st.nextToken();				
					matchingType=st.nextToken();
					matchingType=matchingType.trim();
					aggregationFac=st.nextToken();
					aggregationFac=aggregationFac.trim();
					
				}
				
			}
			
		}
		
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		boolean measureUnavailable = true;
		int totalCount =0;
		ArrayList keyOrders = null;
		int totalAgents=0;
		int totalMatched_agents=0;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		//agent name -> (descriptor -> 1 if the condition matched, else 0)
		Hashtable agentLists=new Hashtable();
		boolean hasDescriptors=false;
		Iterator it =instInfoList.keySet().iterator();	
		while(it.hasNext()){
			String descrOrtestID = (String)it.next();
			// The agent name is the text before the first ':' of the sample key, the target host,
			// so each host's descriptors group together.
			int index=descrOrtestID.indexOf(":");
			String agentName=descrOrtestID.substring(0,index);
			if(!agentLists.containsKey(agentName)){
				agentLists.put(agentName,new Hashtable());
			}
			// hasDescriptors becomes true once any key has text after its '+'; if every key ends
			// in a bare '+', the aggregate result counts samples directly instead of per host.
			if(descrOrtestID.substring(descrOrtestID.indexOf("+")).length()>1)hasDescriptors=true;			
			if(!aggregateInfos)
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			int count =0;
			double value = 0;
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			totalCount += 1;
			//Keep on Adding values till the end of the iterator
			while(itr.hasNext()){
				double m = ((Double)itr.next()).doubleValue();
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double w = ((Double)thresh.get(0)).doubleValue();
					double c = ((Double)thresh.get(1)).doubleValue();
					if(m > w) {
						m = c;
					}
				}
				value += m;
				count ++;
			}
			if(count == 0){
				continue;
			} else {
				double avgValue;
				if(measureUnavailable){
					avgValue = -5;
				} else {
					avgValue = value / count;
				}
				// Each sample with readings counts as one agent and is matched on its average:
				// with operator GT and threshold 50, averages 60 and 40 give 1 and 0.
				totalAgents ++;
				double m;
				if(conditionalOperator.equalsIgnoreCase("GT") && avgValue > thresholdVal){
					m = 1.0;
					totalMatched_agents++;
				}
				else if(conditionalOperator.equalsIgnoreCase("LT") && avgValue < thresholdVal){
					m = 1.0;
					totalMatched_agents++;
				}
				else if(conditionalOperator.equalsIgnoreCase("GE") && avgValue >= thresholdVal){
					m = 1.0;
					totalMatched_agents++;
				}
				else if(conditionalOperator.equalsIgnoreCase("LE") && avgValue <= thresholdVal){
					m = 1.0;
					totalMatched_agents++;
				}
				else if(conditionalOperator.equalsIgnoreCase("EQ") && avgValue == thresholdVal){
					m = 1.0;
					totalMatched_agents++;
				}
				else {
					m = 0.0;
				}
				// Aggregate mode stores each sample's flag under its host and moves on; those
				// flags are used only when descriptors are present.
				if(aggregateInfos){
					Hashtable h1=(Hashtable)agentLists.get(agentName);
					if(m == 0.0)
						h1.put(descrOrtestID,new Integer(0));
					else
						h1.put(descrOrtestID,new Integer(1));
					fillHashForDD_2(conditionMsmt,descrOrtestID,funcName,m);
					continue;
				}
				String origDescrOrtestID = descrOrtestID;
				if(descrOrtestID.indexOf("+") > -1){						
					descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));							
					fillHashForDD_1(conditionMsmt,descrOrtestID,origDescrOrtestID,funcName,m);
				}
				if(subAggregateInfoList.containsKey(descrOrtestID)){
					List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);							
					s.add(new Double(m));
					subAggregateInfoList.put(descrOrtestID,s);
				} else {
					ArrayList s = new ArrayList();
					s.add(new Double(m));
					subAggregateInfoList.put(descrOrtestID,s);
				}
			}
		}
		
		// Each suffix's list holds one 0 or 1 per sample with readings.
		if(!aggregateInfos){
			Set keyList = subAggregateInfoList.keySet();
			for(Iterator itrr = keyList.iterator(); itrr.hasNext();){
				String key = (String)itrr.next();
				ArrayList tmpList = (ArrayList)subAggregateInfoList.get(key);
				double tmpValue = 0;
				int actualCount = tmpList.size();
				for(int i=0; i < actualCount; i++)
					tmpValue += ((Double)tmpList.get(i)).doubleValue();
				// Per suffix, "Number" gives the matched count through the factor, rounded up;
				// otherwise it is the share of matched samples times 100, so 2 of 3 gives about
				// 66.67 before the factor.
				if(actualCount > 0){
					if(aggregationFac.equalsIgnoreCase("Number"))
						tmpValue = Math.ceil(Double.parseDouble(round(processFactors(measureFactor,tmpValue),4)));
					else
						tmpValue = Double.parseDouble(round(processFactors(measureFactor,tmpValue / actualCount * 100),4));
				}
				ArrayList s = new ArrayList();
				s.add(new Double(tmpValue));
				subAggregateInfoList.put(key,s);
			}
			Set labelSet = subAggregateInfoList.keySet();
			
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}
			returnHtl.put(funcName,subAggregateInfoList);
			return returnHtl;
		}
		
		double result;
		// Without descriptors the counts from the loop stand: matched samples over samples with
		// readings. totalCount zero or no usable reading gives -5.
		if(totalCount != 0 && !measureUnavailable){
			// With descriptors the counts are redone per host: "All" needs every descriptor of the
			// host to match, "Any" at least one, and "Majority" more than half, so 3 of 5
			// qualifies and 2 of 4 does not.
			if(hasDescriptors){
				//Count the agents whose descriptors match as per the matching type
				totalMatched_agents=0;
				totalAgents=agentLists.size();
				Iterator iter_agentlist=agentLists.keySet().iterator();					
				while(iter_agentlist.hasNext()){
					String key_agentlist=(String)iter_agentlist.next();
					Hashtable h1=(Hashtable)agentLists.get(key_agentlist);
					int total_descr=h1.size();
					int descr_match_cnt=0;
					Iterator iter1=h1.keySet().iterator();
					while(iter1.hasNext()){
						String key1=(String)iter1.next();
						if(((Integer)h1.get(key1)).intValue() == 1)
							descr_match_cnt++;
					}
					if(matchingType.equalsIgnoreCase("All") && total_descr == descr_match_cnt)
						totalMatched_agents++;
					else if(matchingType.equalsIgnoreCase("Any") && descr_match_cnt>0)
						totalMatched_agents++;
					else if(matchingType.equalsIgnoreCase("Majority") && descr_match_cnt>(total_descr*1.0/2.0))
						totalMatched_agents++;
				}
			}
			// The result is the matched count, rounded up for "Number", or matched agents over
			// agents times 100, both passed through the factor and round.
			if(aggregationFac.equalsIgnoreCase("Number"))
				result = Math.ceil(Double.parseDouble(round(processFactors(measureFactor,totalMatched_agents),4)));
			else
				result = Double.parseDouble(round(processFactors(measureFactor,totalMatched_agents*1.0/totalAgents*100),4));
		} else {
			result = -5;
		}
		returnHtl.put(funcName,new Double(result));
		return returnHtl;
	}
	
	
	
	/**
	 * Grades samples into three levels against a threshold per level and turns the share of
	 * matching samples into a level 3, 2, 1 or 0. Settings are
	 * "operator|t1/t2/t3|p4/p5/p6|matchingType|...": t1, t2 and t3 are the thresholds for levels
	 * 3, 2 and 1, and p4, p5 and p6 the percentages of samples needed to report those levels.
	 */
	public final Hashtable multi_condition(String funcName,boolean aggregateInfos, Hashtable instInfoList,String measureFactor,String conditionMsmt,String measUnit){
		if (column_name_mapping.isEmpty()){
			column_name_mapping=agg.getTestMeasureNames(entity);
		}
		String tName=(String)column_name_mapping.get(conditionMsmt);
		String ds=agg.getDetailsForComparison(entity,tName.substring(tName.indexOf(":")+1));
		String conditionalOperator=null;
		String matchingType=null;
		//Thresholds for the levels 3, 2 and 1
		double thresholdVal1=-1;
		double thresholdVal2=-1;
		double thresholdVal3=-1;
		//Percentages of matches needed for the levels 3, 2 and 1
		double thresholdVal4=-1;
		double thresholdVal5=-1;
		double thresholdVal6=-1;
		if(ds!=null){
			ds=ds.trim();
			if(ds.length()>0){
				StringTokenizer st=new StringTokenizer(ds,"|");
				if(st.countTokens()==5){
					conditionalOperator=st.nextToken();
					String temp1=st.nextToken();
					temp1=temp1.trim();
					String temp2=st.nextToken();
					temp2=temp2.trim();
					try{
						StringTokenizer st1=new StringTokenizer(temp1,"/");
						if(st1.countTokens()==3){
							String temp11=st1.nextToken().trim();
						String temp12=st1.nextToken().trim();
						String temp13=st1.nextToken().trim();
						// A "-" or unparsable entry leaves -1, and every later check requires a
						// value above -1, so that level is switched off; a negative threshold
						// cannot be configured.
						if(!temp11.equals("-")){
							try{
								thresholdVal1=Double.parseDouble(temp11);
							}catch(Exception e){e.printStackTrace();}
						}
						if(!temp12.equals("-")){
							try{
								thresholdVal2=Double.parseDouble(temp12);
							}catch(Exception e){e.printStackTrace();}
						}
						if(!temp13.equals("-")){
							try{
								thresholdVal3=Double.parseDouble(temp13);
							}catch(Exception e){e.printStackTrace();}
						}
						}
						st1=new StringTokenizer(temp2,"/");
						if(st1.countTokens()==3){
							String temp11=st1.nextToken().trim();
						String temp12=st1.nextToken().trim();
						String temp13=st1.nextToken().trim();
						if(!temp11.equals("-")){
							try{
								thresholdVal4=Double.parseDouble(temp11);
							}catch(Exception e){e.printStackTrace();}
						}
						if(!temp12.equals("-")){
							try{
								thresholdVal5=Double.parseDouble(temp12);
							}catch(Exception e){e.printStackTrace();}
						}
						if(!temp13.equals("-")){
							try{
								thresholdVal6=Double.parseDouble(temp13);
							}catch(Exception e){e.printStackTrace();}
						}
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
					matchingType=st.nextToken();
					st.nextToken();
					
				}
				
			}
			
		}
		
		Hashtable returnHtl = new Hashtable();
		Hashtable subAggregateInfoList = new Hashtable();
		boolean measureUnavailable = true;
		int totalCount =0;
		ArrayList keyOrders = null;
		int totalAgents=0;
		int totalMatched_agents1=0;
		int totalMatched_agents2=0;
		int totalMatched_agents3=0;
		if(!aggregateInfos)
			keyOrders = new ArrayList();
		//agent name -> (descriptor -> level 3/2/1 match flags)
		Hashtable agentLists=new Hashtable();
		boolean hasDescriptors=false;
		Iterator it =instInfoList.keySet().iterator();
		while(it.hasNext()){
		
			String descrOrtestID = (String)it.next();
			int index=descrOrtestID.indexOf(":");
			String agentName=descrOrtestID.substring(0,index);
			if(!agentLists.containsKey(agentName)){
				agentLists.put(agentName,new Hashtable());
			}
			if(descrOrtestID.substring(descrOrtestID.indexOf("+")).length()>1)hasDescriptors=true;			
			if(!aggregateInfos)
				keyOrders.add(descrOrtestID.substring(descrOrtestID.indexOf("+")));
			int count =0;
			double value = 0;
			ListIterator itr = ((ArrayList)instInfoList.get(descrOrtestID)).listIterator();
			totalCount += 1;
			//Keep on Adding values till the end of the iterator
			while(itr.hasNext()){
				
				double m = ((Double)itr.next()).doubleValue();
				if(m < 0)continue;
				measureUnavailable = false;
				if(zeroMeasures.containsKey(testName)) {
					
					Vector thresh = (Vector)zeroMeasures.get(testName);
					double w = ((Double)thresh.get(0)).doubleValue();
					double c = ((Double)thresh.get(1)).doubleValue();
					if(m > w) {
						m = c;
					}
				}
				value += m;
				count ++;
			}
			if(count == 0){
				continue;
			} else {
				double m;
				if(measureUnavailable){
					m = -5;
				} else {
					m = value / count;
				}
				// Counts samples with readings; without descriptors this is the divisor for the
				// final shares.
				totalAgents++;
				int level3Flag=0;
				int level2Flag=0;
				int level1Flag=0;
				
				// Levels are tried from 3 down to 1 and the first whose threshold the average
				// meets wins; any other level with the same threshold is flagged too. With GT and
				// thresholds 90/70/50, an average of 75 sets only level 2; with 90/70/70 it sets
				// levels 2 and 1.
				if(conditionalOperator.equalsIgnoreCase("GT")){
					if(thresholdVal1>-1 && m>thresholdVal1){
						totalMatched_agents3++;
						level3Flag++;
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal1){
							totalMatched_agents2++;
							level2Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal1){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal2>-1 && m>thresholdVal2){
						totalMatched_agents2++;
						level2Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal2){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal2){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal3>-1 && m>thresholdVal3){
						totalMatched_agents1++;
						level1Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal3){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal3){
							totalMatched_agents2++;
							level2Flag++;
						}
					}
				}
				else if(conditionalOperator.equalsIgnoreCase("LT")){
					if(thresholdVal1>-1 && m<thresholdVal1){
						totalMatched_agents3++;
						level3Flag++;
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal1){
							totalMatched_agents2++;
							level2Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal1){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal2>-1 && m<thresholdVal2){
						totalMatched_agents2++;
						level2Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal2){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal2){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal3>-1 && m<thresholdVal3){
						totalMatched_agents1++;
						level1Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal3){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal3){
							totalMatched_agents2++;
							level2Flag++;
						}
					}
				}
				else if(conditionalOperator.equalsIgnoreCase("GE")){
					if(thresholdVal1>-1 && m>=thresholdVal1){
						totalMatched_agents3++;
						level3Flag++;
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal1){
							totalMatched_agents2++;
							level2Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal1){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal2>-1 && m>=thresholdVal2){
						totalMatched_agents2++;
						level2Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal2){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal2){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal3>-1 && m>=thresholdVal3){
						totalMatched_agents1++;
						level1Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal3){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal3){
							totalMatched_agents2++;
							level2Flag++;
						}
					}
				}
				else if(conditionalOperator.equalsIgnoreCase("LE")){
					if(thresholdVal1>-1 && m<=thresholdVal1){
						totalMatched_agents3++;
						level3Flag++;
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal1){
							totalMatched_agents2++;
							level2Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal1){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal2>-1 && m<=thresholdVal2){
						totalMatched_agents2++;
						level2Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal2){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal2){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal3>-1 && m<=thresholdVal3){
						totalMatched_agents1++;
						level1Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal3){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal3){
							totalMatched_agents2++;
							level2Flag++;
						}
					}
				}
				else if(conditionalOperator.equalsIgnoreCase("EQ")){
					if(thresholdVal1>-1 && m==thresholdVal1){
						totalMatched_agents3++;
						level3Flag++;
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal1){
							totalMatched_agents2++;
							level2Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal1){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal2>-1 && m==thresholdVal2){
						totalMatched_agents2++;
						level2Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal2){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal3>-1 && thresholdVal3==thresholdVal2){
							totalMatched_agents1++;
							level1Flag++;
						}
					}
					else if(thresholdVal3>-1 && m==thresholdVal3){
						totalMatched_agents1++;
						level1Flag++;
						if(thresholdVal1>-1 && thresholdVal1==thresholdVal3){
							totalMatched_agents3++;
							level3Flag++;
						}
						if(thresholdVal2>-1 && thresholdVal2==thresholdVal3){
							totalMatched_agents2++;
							level2Flag++;
						}
					}
				}
				
				// Aggregate mode keeps each sample's three flags under its host for the per-host
				// pass below.
				if(aggregateInfos){
					((Hashtable)agentLists.get(agentName)).put(descrOrtestID,new int[]{level3Flag,level2Flag,level1Flag});
					fillHashForDD_2(conditionMsmt,descrOrtestID,funcName,m);
					continue;
				}
				String origDescrOrtestID = descrOrtestID;
				if(descrOrtestID.indexOf("+") > -1){						
					descrOrtestID = descrOrtestID.substring(descrOrtestID.indexOf("+"));							
					fillHashForDD_1(conditionMsmt,descrOrtestID,origDescrOrtestID,funcName,m);
				}
				if(subAggregateInfoList.containsKey(descrOrtestID)){
					List s = (ArrayList)subAggregateInfoList.get(descrOrtestID);							
					s.add(new int[]{level3Flag,level2Flag,level1Flag});
					subAggregateInfoList.put(descrOrtestID,s);
				} else {
					ArrayList s = new ArrayList();
					s.add(new int[]{level3Flag,level2Flag,level1Flag});
					subAggregateInfoList.put(descrOrtestID,s);
				}
			}
		}
		
		// Each suffix's list holds one three-flag array per sample, in level 3, 2, 1 order.
		if(!aggregateInfos){
			Iterator itrr = subAggregateInfoList.keySet().iterator();
			while(itrr.hasNext()){
				int level3Count=0;
				int level2Count=0;
				int level1Count=0;
				String key = (String)itrr.next();
				ArrayList tmpList = (ArrayList)subAggregateInfoList.get(key);
				double tmpValue = 0;
				int actualCount = tmpList.size();
				for(int i=0; i < actualCount; i++){
					int[] flags = (int[])tmpList.get(i);
					level3Count += flags[0];
					level2Count += flags[1];
					level1Count += flags[2];
				}
				// Per suffix, the level is 3 if more than p4 percent of its samples carry the
				// level-3 flag, else 2 or 1 by p5 and p6, else 0: with 4 samples, 3 flagged at
				// level 3 and p4 of 50, 75 > 50 gives 3.
				if(actualCount > 0){
					double level = 0;
					if(thresholdVal4>-1 && level3Count*1.0/actualCount*100>thresholdVal4)
						level = 3;
					else if(thresholdVal5>-1 && level2Count*1.0/actualCount*100>thresholdVal5)
						level = 2;
					else if(thresholdVal6>-1 && level1Count*1.0/actualCount*100>thresholdVal6)
						level = 1;
					tmpValue = Double.parseDouble(round(processFactors(measureFactor,level),4));
				}
				ArrayList s = new ArrayList();
				s.add(new Double(tmpValue));
				subAggregateInfoList.put(key,s);
			}
			Set labelSet = subAggregateInfoList.keySet();
			
			if(!labelSet.containsAll(keyOrders)){
				for (int i = 0; i < keyOrders.size(); i++){
					String key = (String)keyOrders.get(i);
					if(!labelSet.contains(key)) {
						ArrayList s = new ArrayList();
						s.add(new Double(-5));
						subAggregateInfoList.put(key,s);
					}
				}
			}
			returnHtl.put(funcName,subAggregateInfoList);
			return returnHtl;
		}
		
		double result;
		if(totalCount != 0 && !measureUnavailable){
			// Per host, a descriptor matches when any level flag is set. "All" and "Majority"
			// count the host at the lowest flagged level when targetViolationByDescType is
			// "LEAST"; otherwise "Any" and "Majority" take the highest flagged level, and "All"
			// needs every descriptor flagged at that same level.
			if(hasDescriptors){
				//Count the agents per level as per the matching type
				totalMatched_agents3=0;
				totalMatched_agents2=0;
				totalMatched_agents1=0;
				totalAgents=agentLists.size();
				Iterator iter_agentlist=agentLists.keySet().iterator();
				while(iter_agentlist.hasNext()){
					String key_agentlist=(String)iter_agentlist.next();
					Hashtable h1=(Hashtable)agentLists.get(key_agentlist);
					int level3Count=0;
					int level2Count=0;
					int level1Count=0;
					int total_descr=h1.size();
					int descr_match_cnt=0;
					Iterator iter1=h1.keySet().iterator();
					while(iter1.hasNext()){
						String key1=(String)iter1.next();
						int[] flags=(int[])h1.get(key1);
						if(flags[0]==1 || flags[1]==1 || flags[2]==1)
							descr_match_cnt++;
						level3Count += flags[0];
						level2Count += flags[1];
						level1Count += flags[2];
					}
					if(matchingType.equalsIgnoreCase("All") && total_descr == descr_match_cnt){
						if(targetViolationByDescType.equalsIgnoreCase("LEAST")){
							if(thresholdVal6>-1 && level1Count>0)
								totalMatched_agents1++;
							else if(thresholdVal5>-1 && level2Count>0)
								totalMatched_agents2++;
							else if(thresholdVal4>-1 && level3Count>0)
								totalMatched_agents3++;
						} else {
							if(thresholdVal4>-1 && level3Count==total_descr)
								totalMatched_agents3++;
							else if(thresholdVal5>-1 && level2Count==total_descr)
								totalMatched_agents2++;
							else if(thresholdVal6>-1 && level1Count==total_descr)
								totalMatched_agents1++;
						}
					}
					else if(matchingType.equalsIgnoreCase("Any") && descr_match_cnt>0){
						if(thresholdVal4>-1 && level3Count>0)
							totalMatched_agents3++;
						else if(thresholdVal5>-1 && level2Count>0)
							totalMatched_agents2++;
						else if(thresholdVal6>-1 && level1Count>0)
							totalMatched_agents1++;
					}
					else if(matchingType.equalsIgnoreCase("Majority") && descr_match_cnt>(total_descr*1.0/2.0)){
						if(targetViolationByDescType.equalsIgnoreCase("LEAST")){
							if(thresholdVal6>-1 && level1Count>0)
								totalMatched_agents1++;
							else if(thresholdVal5>-1 && level2Count>0)
								totalMatched_agents2++;
							else if(thresholdVal4>-1 && level3Count>0)
								totalMatched_agents3++;
						} else {
							if(thresholdVal4>-1 && level3Count>0)
								totalMatched_agents3++;
							else if(thresholdVal5>-1 && level2Count>0)
								totalMatched_agents2++;
							else if(thresholdVal6>-1 && level1Count>0)
								totalMatched_agents1++;
						}
					}
				}
			}
			// The final level compares each level's share of agents with its percentage, trying 3,
			// then 2, then 1; without descriptors the agents are the samples counted in the main
			// loop, and the level then goes through the factor and round.
			double level = 0;
			if(thresholdVal4>-1 && totalMatched_agents3*1.0/totalAgents*100>thresholdVal4)
				level = 3;
			else if(thresholdVal5>-1 && totalMatched_agents2*1.0/totalAgents*100>thresholdVal5)
				level = 2;
			else if(thresholdVal6>-1 && totalMatched_agents1*1.0/totalAgents*100>thresholdVal6)
				level = 1;
			result = Double.parseDouble(round(processFactors(measureFactor,level),4));
		} else {
			result = -5;
		}
		returnHtl.put(funcName,new Double(result));
		return returnHtl;
	}

}
