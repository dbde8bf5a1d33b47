/*
 * Fetches per-bean EJB measures from a JSP on the monitored web server, sums them per EJB group
 * and hands six values per group to the inherited result-set methods. The constructor turns
 * command-line options into connection fields. executeTest builds the base URL and then takes one
 * of two paths. It either measures each group, or, when timeToUpload reports the interval has
 * elapsed or disableInfo is set, calls uploadLatestBeans to report every bean name with zero
 * values. updateEjbGroups caches the group-to-beans map and a flat bean list from topology info;
 * these decide which beans are requested and how they are summed. Per-bean detail lines are kept
 * in ejbDD for WsEjbTest_DD to read.
 */
import com.eg.*;
import com.eg.EgAgentTopoInfo;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test fetches from the <b>EgWebSphere.jsp</b> running on the Webserver the bean information
 * that uploads to the eG Database.
 */

public class WsEjbTest extends EgWebSphere
{
	/**
	 * Path of the JSP, appended after url in both request builders.
	 */
	private String uri = "zenrero/zenrero/EgWebSphere.jsp";
	private String webServerPort = "80";
	/**
	 * Chooses https in executeTest and is passed on to returnMeasures there; set from -ssl, where
	 * only the text "true", in any case, gives true.
	 */
	public boolean isSsl = false;
	private String url = "";
	/**
	 * This and the next three fields go into the query string as they are; "none" is sent when the
	 * option is absent.
	 */
	private String ndmanager = "none";
	private String connectorport = "none";
	private String user = "none";
	private String password = "none";
	/**
	 * Stays null until the end of the constructor, which falls back to getHostName().
	 */
	private String serverName = null;
	/**
	 * Only "true", in any case, makes the constructor encrypt password.
	 */
	private String encryptPass = "false";

	/**
	 * Column positions of the six output fields, matching numOutputFields = 6; every group key
	 * gets one value at each index.
	 */
	private static int instantiatesIndex=0;
	private static int destroysIndex=1;
	private static int totalMethodCallsIndex=2;
	private static int avgMethodRtIndex=3;
	private static int avgCreateTimeIndex=4;
	private static int poolSizeIndex=5;


	/**
	 * Scratch values for a single bean, overwritten for each bean in executeTest's inner loop
	 * before being added to the group sums.
	 */
	private double instantiates = 0, destroys = 0, totalMethodCalls = 0, avgMethodRt = 0, avgCreateTime = 0, poolSize = 0;
	/**
	 * Starting at 0 makes the first timeToUpload call return true, since now - 0 exceeds either
	 * interval.
	 */
	private long lastUploadTime = 0;
    private EgDateInfo dateInfo = new EgDateInfo();

	EgAgentTopoInfo topoInfo = new EgAgentTopoInfo( "agent" );
	/**
	 * Maps a group name to the ArrayList of its bean strings; null until updateEjbGroups first
	 * runs.
	 */
	private Hashtable ejbGroups = null;
	/**
	 * Every bean string of every group in one list, used to select beans when tokenizing and to
	 * detect an empty topology.
	 */
	private ArrayList completeList = null;
	/**
	 * Group name to ArrayList of "~"-separated detail lines; replaced with a new table on each
	 * executeTest run, so it holds only the latest run's beans.
	 */
	public Hashtable ejbDD = new Hashtable();
    private String tempHost = "";
	/**
	 * Assigns the parameters passed from the argument fields to the variables used for determining
	 * the URL to connect to and the host to send the data to the DB
	 * @param args Argument list as obtained in the calling method.
	*/

	public WsEjbTest( String[] args )
	{
		super( args );

		numOutputFields = 6;

		// Returning here leaves targetHost and all options at their defaults; main repeats this
		// check so it never builds a test from such arguments.
		if( args.length < 2 || !args[0].equalsIgnoreCase( "-host" ) )
		{
			System.err.println( "Usage: WsEjbTest -host <targetHost> -port <Port> -webServerPort <webServerPort>" );
			return;
		}

		targetHost = new String( args[1] );

		if( args.length > 2 )
		{
			// Each recognised option consumes the next argument through ++i and unknown ones are
			// skipped. A missing value prints usage and leaves the whole constructor, so the
			// serverName fallback and password encryption below are skipped too.
			for( int i = 2; i < args.length; i++ )
			{
				if( args[i].equalsIgnoreCase( "-port" ) )
				{
                			if( ++i >= args.length )
					{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
					}
					portNo = new String( args[i] );
				}
				else if( args[i].equalsIgnoreCase( "-webServerPort" ) )
				{
					if( ++i >= args.length )
					{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
					}
					webServerPort = new String( args[i] );
				}
				else if( args[i].equalsIgnoreCase( "-serverHostName" ) )
        	    		{
					if( ++i >= args.length )
					{
						System.err.println( "Usage:WsTest -host <targetHost> -port <port> -webServerPort <webServerPort> " );
						return;
					}
                			
					serverName = new String( args[i] );
                		}
				else if( args[i].equalsIgnoreCase( "-ssl" ) )
        	        	{
					if( ++i >= args.length )
					{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
					}
      	                		if( args[i] != null )
      	                			isSsl = new Boolean( args[i] ).booleanValue();                			
                		}
				else if( args[i].equalsIgnoreCase( "-ndmanager" ) )
        	        	{
					if( ++i >= args.length )
					{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
					}
      	                		if( args[i] != null )
      	                			ndmanager = new String( args[i] );                			
                		}
				else if( args[i].equalsIgnoreCase( "-connectorport" ) )
        	        	{
					if( ++i >= args.length )
					{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
					}
      	                		if( args[i] != null )
      	                			connectorport = new String( args[i] );                			
                		}
				else if( args[i].equalsIgnoreCase( "-user" ) )
        	        	{
					if( ++i >= args.length )
					{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
					}
      	                		if( args[i] != null )
      	                			user = new String( args[i] );                			
                		}
				else if( args[i].equalsIgnoreCase( "-encryptPass" ) )
                		{
					if( ++i >= args.length )
                    			{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
                    			}
			                if( args[i] != null )
                    			encryptPass = new String( args[i] );  
                		}
				else if( args[i].equalsIgnoreCase( "-password" ) )
               			{
					if( ++i >= args.length )
                    			{
						System.err.println( "Usage:WsEjbTest -host <targetHost> -port <port> -WebServerPort <WebServerPort> " );
						return;
                    			}
			                if( args[i] != null )
                    			password = new String( args[i] );  
                		}
			}
		}
		// A missing name or "localhost" is replaced by this machine's host name, so the JSP
		// receives a concrete name.
		if(serverName == null || serverName.equalsIgnoreCase( "localhost" ))
        		serverName = getHostName();
		// Encryption happens once here, so every later request carries the encrypted password.
		if(encryptPass!= null && encryptPass.equalsIgnoreCase("true"))
		{
		     password = EgCrypt.encrypt(password,true);
		}
	}

	/**
	 * Verifies the arguments, then creates the test with them and executes it.
	 * @param args Argument list as obtained in the calling method.
	*/

	public static void main( String[] args )
	{
		if( args.length < 2 || !args[0].equalsIgnoreCase( "-host" ) )
		{
			System.err.println( "Usage: WsEjbTest -host <targetHost> -port <Port> -webServerPort <webServerPort>" );
			return;
		}
		( new WsEjbTest( args ) ).executeTest( );
	}

	/**
	 * To check whether the latest beans should be uploaded now
	 * @return true if the upload interval has elapsed since the last upload
	*/

	private boolean timeToUpload() 
	{
		long expiry = 0;
		long now = System.currentTimeMillis();

		// Upload every 4 hours when no beans are known, otherwise every 2 hours
		if( ( completeList != null && completeList.size() <= 0 ) ) 
			expiry = EgConfigInfo.msecPerHour*4;
        else
            expiry = EgConfigInfo.msecPerHour*2;

		// With 2 hours as the interval, a call 3 hours after the last upload returns true and
		// restarts the clock; a call after 1 hour returns false. A null completeList counts as
		// non-empty here and gets the 2-hour interval.
		if( (now-lastUploadTime) >= expiry )
		{
			lastUploadTime = now;
			return true;
		}
		else
			return false;

	}

	/**
	 * Fetches the JSP page from the WebServer and uploads the values of the SESSION beans to the corresponding columns
	 * in the database
	*/

	public void uploadLatestBeans()
	{
		try
		{
			String key;
			ArrayList lines;

	                // Every result key is siteName, then both separators, then a bean or group
	                // name.
	                String prefix = siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator;

			String measureUri = url + "/" + uri + "?module=beanModule&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password;
			System.out.println(("Measure uri from WsEjbTest :"+measureUri.replace("&password=" + password, "&password=****")));
			// A null result or an empty name list clears prevValues and flushes the result sets,
			// so nothing from an earlier run is reused.
			lines = returnMeasures(measureUri, "bean");
			if( lines == null )
			{
				prevValues = new Hashtable();
				updateAllResultSets();
				return;
			}

			tokenizeMeasureString( lines );

			String [] names = getInfo();
			if( names == null || names.length == 0 )
			{
			    prevValues = new Hashtable();
			    updateAllResultSets();
			    return;
			}

			// Names ending in "_beanModule" or "_beanModule.methods" are skipped; every other name
			// is reported with zero in all six columns.
			for( int i = 0; i < names.length; i++ ) 
			{
				if( names[i].endsWith( "_beanModule" ) || names[i].endsWith( "_beanModule.methods" ) )
					continue;

				key = prefix + names[i];

				addValueToResultSet( key, instantiatesIndex, 0.0 );
				addValueToResultSet( key, destroysIndex, 0.0 );
				addValueToResultSet( key, totalMethodCallsIndex, 0.0 );
				addValueToResultSet( key, avgMethodRtIndex, 0.0 );
				addValueToResultSet( key, avgCreateTimeIndex, 0.0 );
				addValueToResultSet( key, poolSizeIndex, 0.0 );
			}
			// The exception path below still flushes the result sets, so a failed fetch always
			// ends with an update.
			updateAllResultSets( true );
		}
		catch(Exception e)
		{
			updateAllResultSets();
		}
		return;
	}

	/**
	 * The test implementation - fetches the JSP page from the WebServer and uploads the values of the SESSION beans <br>
	 * to the corresponding columns in the database. It retrieves the EJB groups and aggregates the 
	 * EJB information of each group before uploading to the database.  
	 * @return boolean The status of the test
	*/

	public boolean executeTest()
	{
			try {
			    initTest();
			    // A fresh table means WsEjbTest_DD only sees beans measured in this run.
			    ejbDD = new Hashtable();
			    tempHost = IPV6Helper.getValidIPAddress(targetHost);
				if (isSsl){
	                url = "https://" + tempHost + ":"+ webServerPort;
				}
				else{
	                url = "http://" + tempHost + ":" + webServerPort;
				}
		
				// timeToUpload is evaluated first, so it runs on every call and may move
				// lastUploadTime even when disableInfo then forces the else branch.
				if ( !timeToUpload() && !disableInfo)
				{
					String beanName, key;
					ArrayList lines;
	
			                String prefix = siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator;
			
					String measureUri = url + "/" + uri + "?module=beanModule&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password;
					System.out.println(("Measure uri to hit is %%%%%%%%%% :"+measureUri.replace("&password=" + password, "&password=****")));
	
					// Refreshing the groups must come before the empty check, because completeList
					// is rebuilt inside updateEjbGroups.
					updateEjbGroups();
					if( completeList == null || completeList.size() == 0 )
					{
						prevValues = new Hashtable();
						updateAllResultSets();
						errorMsg = new String( "Measures from eG WebSphere monitoring component is null " +
								"eG Enterprise Application may not be running. Check in WebSphere " +
								"Advanced Administrative Console" );
						return false;
					}
					// This call also passes isSsl and "none", unlike the two-argument call in
					// uploadLatestBeans.
					lines = returnMeasures(measureUri, "bean", isSsl, "none");
					if( lines == null )
					{
						prevValues = new Hashtable();
						updateAllResultSets();
						errorMsg = new String( "Measures from eG WebSphere monitoring component is null " +
								"eG Enterprise Application may not be running. Check in WebSphere " +
								"Advanced Administrative Console" );
						return false;
					}
		
					// Passing completeList limits the parsed measures to beans that belong to some
					// group.
					tokenizeMeasureString( lines, completeList );
					String [] names = getInfo();
					// No parsed names is not treated as a failure: result sets are cleared and
					// true is returned without an error message.
					if( names == null || names.length == 0 )
					{
					    prevValues = new Hashtable();
					    updateAllResultSets();
					    return true;
					}
					String beanString = null;
					Enumeration enumer = ejbGroups.keys();
					ArrayList list = null;
					while( enumer.hasMoreElements() )
					{
						beanName = (String)enumer.nextElement();
						list = (ArrayList)ejbGroups.get( beanName );
						if( list == null || list.size() == 0 )
							continue;
	
						double instantiatesValue=0;
						double poolSizeValue=0;
						double destroysValue=0;
						double totalMethodCallsValue=0;
						double avgMethodRtValue=0;
						double avgCreateTimeValue=0;
						// Collects one detail line per bean that had any positive rate or time,
						// and is stored in ejbDD under this group.
						ArrayList beanDDList = new ArrayList();
						for( int i = 0; i < list.size(); i++ ) 
						{
							beanString = (String)list.get( i );
							boolean datasPresent = false;	//for ejbdd
							instantiates = getValue( beanString, "instantiates", true );
							destroys = getValue( beanString, "destroys", true );
							totalMethodCalls = getValue( beanString, "totalMethodCalls", true );
							avgMethodRt = getValue( beanString, "avgMethodRt", true );
							// Times are scaled down by 1000 before use; for example, 2500 becomes
							// 2.5.
							if( avgMethodRt > 0 )
								avgMethodRt = avgMethodRt /1000;
							avgCreateTime = getValue( beanString, "avgCreateTime", true );
							if( avgCreateTime > 0 )
								avgCreateTime = avgCreateTime /1000;
							poolSize = getValue( beanString, "poolSize", false ); // not divided by time
							// Only the three counts are divided by the elapsed time; for example,
							// 120 instantiates over 60 gives 2. If time is not positive or any
							// value is negative, all five values become -1 and poolSize keeps its
							// value.
							if( timeSinceLastTest > 0 && 
								( instantiates >= 0 && destroys >= 0 && totalMethodCalls >= 0 && avgCreateTime >= 0 && avgMethodRt >= 0 ) )
							{
								instantiates = instantiates/(timeSinceLastTest);
								destroys = destroys/(timeSinceLastTest);
								totalMethodCalls = totalMethodCalls/(timeSinceLastTest);
							}
							else
								instantiates = destroys = totalMethodCalls = avgMethodRt = avgCreateTime = -1;
							// Only positive values are added, so a bean marked -1 adds nothing and
							// the group sums stay at zero or above. Times are summed across beans,
							// not averaged.
							if( instantiates > 0 )
							{
								datasPresent = true;	//for ejbdd
								instantiatesValue = instantiatesValue + instantiates;
							}
							if( destroys > 0 )
							{
								destroysValue = destroysValue + destroys;
								datasPresent = true;	//for ejbdd
							}
							if( totalMethodCalls > 0 )
							{
								totalMethodCallsValue = totalMethodCallsValue + totalMethodCalls;
								datasPresent = true;	//for ejbdd
							}
							if( avgMethodRt >0 )
							{
								avgMethodRtValue = avgMethodRtValue + avgMethodRt;
								datasPresent = true;	//for ejbdd
							}
							if( avgCreateTime > 0 )
							{
								avgCreateTimeValue = avgCreateTimeValue + avgCreateTime;
								datasPresent = true;	//for ejbdd
							}
							// Pool size is added but never sets datasPresent, so a bean with only
							// a pool size gets no detail line.
							if( poolSize > 0)
							{
								poolSizeValue = poolSizeValue + poolSize; // This poolsize is not to be divided by time
							}
							if(datasPresent)	//for ejbdd
							{
								String strInstantiates = round( instantiates, 4 );
								String strDestroys = round( destroys, 4 );
								String strTotalMethodCalls = round( totalMethodCalls, 4 );
								String strAvgMethodRt = round( avgMethodRt, 4 );
								String strAvgCreateTime = round( avgCreateTime, 4 );	
								// Fields are value of beanString, then instantiates, destroys,
								// method calls, method time and create time, each rounded to 4
								// decimals, then the raw pool size, all joined by "~".
								beanDDList.add( beanString + "~" + strInstantiates + "~" + strDestroys + "~" + strTotalMethodCalls + "~" + strAvgMethodRt + "~" + strAvgCreateTime + "~" + poolSize);
							}
						}
						if(beanDDList.size()>0)
						{
							ejbDD.put(beanName, beanDDList);
						}
						// The key ends in the group name, which WsEjbTest_DD later takes from the
						// descriptor to look up ejbDD.
						key = prefix + beanName;
						if(instantiatesValue < 0) 
		   					instantiatesValue = -1;
						if(destroysValue < 0) 
		   					destroysValue = -1;
						if(totalMethodCallsValue < 0) 
		   					totalMethodCallsValue = -1;
						if(avgMethodRtValue < 0) 
		   					avgMethodRtValue = -1;
						if(avgCreateTimeValue < 0) 
		   					avgCreateTimeValue = -1;
						if(poolSizeValue < 0) 
		   					poolSizeValue = -1;
		   		
						addValueToResultSet( key, instantiatesIndex, instantiatesValue );
						addValueToResultSet( key, destroysIndex, destroysValue );
						addValueToResultSet( key, totalMethodCallsIndex, totalMethodCallsValue );
						addValueToResultSet( key, avgMethodRtIndex, avgMethodRtValue );
						addValueToResultSet( key, avgCreateTimeIndex, avgCreateTimeValue );
						addValueToResultSet( key, poolSizeIndex, poolSizeValue );
	
					}
					updateAllResultSets();
					return true;
				}
				else
				{
					disableInfo = true;
					uploadLatestBeans();
					return true;
				}
			}
			catch(Exception e)
			{
				// Any exception still flushes whatever values were added and reports success, so
				// only the two null-data cases return false.
				updateAllResultSets();
				return true;
			}
	}

	/**
	 * Reloads the EJB groups from the topology information when they are missing or outdated
	 * @return void
	*/

	private void updateEjbGroups()
	{
		// Reloads only on first use or when topology reports a change; otherwise the cached groups
		// are reused across runs.
		if( ejbGroups == null || topoInfo.checkForUpdate() )
		{
			Hashtable table;
			ejbGroups = new Hashtable();
	    	completeList = new ArrayList();

	    	// Both collections are emptied first, so an empty topology leaves them empty rather
	    	// than stale.
	    	table = topoInfo.getEjbGroups( entity, reportingName + ":" +portNo );
			if( table == null || table.size() == 0 )
				return;

			Enumeration enumer = table.keys();
			String key = null, value =null;
			StringTokenizer tokenizer;
			ArrayList list = null;

			while( enumer.hasMoreElements() )
			{
				key = (String)enumer.nextElement();
				value = (String)table.get( key );
				list = new ArrayList();
				// Each group's value is a comma-separated bean list; a bean in two groups appears
				// twice in completeList.
				tokenizer = new StringTokenizer( value, "," );
				while( tokenizer.hasMoreTokens() )
				{
					value = tokenizer.nextToken();
					list.add( value );
					completeList.add( value );
				}
				ejbGroups.put( key, list );
			}
		}
		return;
	}

	// This rounds numbers upto given no of decimals
	public String round( double aNumber, int decimals )
	{
		// With no decimals, the number is rounded half away from zero and cast to int; for
		// example, 2.5 gives "3" and -2.5 gives "-3".
		if( decimals <= 0 )
			return( new StringBuffer().append( "" ).append( (int)(aNumber + (aNumber>0?.5:-.5)) ).toString() );

		String s = "" ;
		if( aNumber < 0 ) 
		{
			s += "-";
			aNumber =  (-aNumber);
		}
		
		// Adding half of the last kept digit makes the truncation below round; for example,
		// 3.14159 with 2 decimals becomes 3.14659.
		double d = aNumber + 0.5 * Math.pow( 10.0, -decimals );
		if( d > 1 )
		{
			// The integer part (3 in the example) is written, leaving d as 0.14659.
			long value = (long)d;
			s += value;
			d -= (double)value;
		}
		else
			s += "0";

		if( d > 0 )
		{
			// the leading 1 keeps the zeros after the decimal point and is cut off again
			String fraction = "" + (long)((d+1) * Math.pow( 10.0, decimals ) );
			// Here (1.14659 * 100) truncates to 114, and dropping the leading "1" gives "3.14".
			s = s + "." + fraction.substring( 1 );
		}
		return s;
	}

}	// End Of Class WsEjbTest
