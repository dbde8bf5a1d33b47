/*
 * Collects per-site web traffic figures for one server host and port by passing site settings to a
 * native library through shared memory and reading counters back. executeTest drives each run: it
 * finds the shared memory id (shmId), attaches with checkShmid, rebuilds the site, alias and
 * category arrays in openConfigFile when the agent topology changed, sends them with
 * sendConfigInfo under a shared lock, then calls getResult per site and turns the raw counters
 * into rates and percentages. shmId and sharedMemPtr carry the attachment from step to step and
 * between runs. Per-site values are only added when the configuration was not resent in the same
 * run.
 */
import com.eg.*;
import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;

public class WebSiteTest extends WebAdapterTest 
{
	/**
	 * Names joined with each matching port as "name:port" keys for topology lookup in
	 * openConfigFile.
	 */
	public ArrayList reportingNames = new ArrayList();
	/**
	 * When true, openConfigFile rebuilds even if the topology reports no update; it is cleared
	 * after the rebuild.
	 */
	public boolean reread = false;
	/**
	 * Positions of the ten output fields (numOutputFields = 10) within each site's result set.
	 */
	private int connectionRateIndex = 0;
	private int requestRateIndex = 1;
	private int kbytesSentRateIndex = 2;
	private int kbytesRecvdRateIndex = 3; 
	private int pctErrorsIndex = 4;
	private int pctAbortsIndex = 5;
	private int pct300sIndex = 6;
	private int pct400sIndex = 7;
	private int pct500sIndex = 8;
	private int numCurrentRequestsIndex = 9;
	private String index; 
	/**
	 * Filled by getResult for one site at a time; read by position: 0 connections, 1 requests, 2
	 * aborts, 3 errors, 4 and 5 bytes sent and received, 7 to 9 the 300, 400 and 500 counts.
	 */
	private double[] webSiteResult; 
	private String[] webSites;
	/**
	 * Per site, transaction names and their matching patterns; rows are MAX_NUM_CATEGORIES long,
	 * and categoryCount holds how many entries are filled.
	 */
	private String[][] categoryName;
	private String[][] categoryInfo;
	/**
	 * A row is null when the site has no aliases; aliasSiteCount holds the number of filled
	 * entries.
	 */
	private String[][] aliasSites;
	private int monitorPeriod;
	private int numWebSites;
	private int[] categoryCount;
	/**
	 * Limits are read from EgTest.configInfo once, when the instance is created.
	 */
	private int MAX_NUM_CATEGORIES = EgTest.configInfo.maxCategories; 
	private int MAX_NUM_WEBSITES = EgTest.configInfo.maxNumWebSites;
	private int MAX_NUM_ALIASES = EgTest.configInfo.maxAliasSites;
	private long lastModifiedTime = 0;
	private int[] aliasSiteCount = null;
	private boolean debug = false;

	/**
	 * Set true by openConfigFile when it rebuilds; decides whether sendConfigInfo runs and whether
	 * site values are recorded.
	 */
	private boolean isConfigFileModified = false;
	private EgAgentTopoInfo topo = null;
	/**
	 * -1 means not attached; otherwise the value returned by checkShmid.
	 */
	private long sharedMemPtr = -1;

	static
	{
		// Loaded when the class initializes, so a missing library fails before any instance or
		// native call.
		System.loadLibrary( "eg_reptr_site" );
	}	

	public native boolean detachSharedId(long ptr);

	/**
	 * Returns -1 when the segment cannot be attached, which executeTest treats as unavailable
	 * memory.
	 */
	public native long checkShmid(int shmid);

	/**
	 * Sends one site's settings; index is the site position and num the total site count.
	 */
	public native boolean sendConfigInfo( int index, String[] category, String[] categoryInfo, 
		int ctgCount, int shmid, int period, String siteinfo, int num, String[] alias, int aliasCount, long ptr );

	/**
	 * Fills result with the counters for the site at index.
	 */
	public native boolean getResult( int index, double[] result, int structCount, int shmid, int numSites, long ptr ); 

	public static void main( String[] args )
	{
		WebSiteTest adapterSite = new WebSiteTest( args );
		adapterSite.executeTest();
	}

	public WebSiteTest( String[] args )
	{
		super( args );
		// Requires -host at position 0 and -port at 2 with at least six arguments; -period may
		// appear anywhere after.
		if( args.length < 6 || !(args[0].equalsIgnoreCase( "-host" )) || !(args[2].equalsIgnoreCase( "-port" )) )
		{
			System.err.println( "Usage: WebSiteTest -host <serverName> -port <portNo> -period <period> \n" );
			System.exit( -1 );
		}	

		this.numOutputFields = 10;
		webSiteResult = new double[numOutputFields];
		targetHost = new String( args[1] );
		portNo = new String( args[3] );

		// If the value after -period does not parse, a trace is printed and the scan goes on;
		// monitorPeriod stays 0 when none parses.
		for( int i = 0 ; i < args.length ; i++ )	
		{
			if( args[i].equalsIgnoreCase( "-period" ) )
			{
				try
				{
					monitorPeriod = Integer.parseInt ( args[i+1] );
					break;
				}
				catch( NumberFormatException nfe )
				{
					nfe.printStackTrace();
				}
			}
		}
	}


	/**
	 * stopTest and resetTest detach and drop shmId but leave sharedMemPtr as it was, so the next
	 * run searches for the id again.
	 */
	public void stopTest()
	{
		if( debug )
		{
			System.out.println( "STOPPING TEST with shmid " +shmId );
		}

		if( sharedMemPtr != -1  )
		{	
			detachSharedId( sharedMemPtr );		
		}
		this.shmId = -1;
	}	

	public void resetTest()
	{
		if( sharedMemPtr != -1  )
		{	
			detachSharedId( sharedMemPtr );		
		}
		this.shmId = -1;
	}

	/**
	 * Unlike resetTest, keeps shmId, so the next run takes the reattach branch in executeTest
	 * rather than a fresh search.
	 */
	public void finishTest()
	{
		if( sharedMemPtr != -1  )
		{	
			detachSharedId( sharedMemPtr );		
		}
		sharedMemPtr = -1;
	}

	/**
	 * Every exit calls updateAllResultSets; a false return means a shared memory or native call
	 * failure, while missing configuration still returns true.
	 */
	public boolean executeTest()
	{
		initTest();	

		// When isFileExist reports false, dropping shmId forces the search below to run again.
		if( ! isFileExist() )
			resetTest();

		// First-run path: find, attach, load and send the configuration, then fetch counters once;
		// no site values are added here.
		if( shmId == -1 )
		{
			if( !searchFiles() )
			{
				System.out.println( "failed to open  webadapterFile for " +reportingName+  ":" + portNo );
				errorMsg = new String( "WebAdapterData file for " +reportingName+  ":" + portNo +" could not be opened" );
				updateAllResultSets();
				return false;
			}

			// searchFiles succeeded without finding an id, so the run reports success with nothing
			// measured.
			if( shmId == -1 )
			{
				updateAllResultSets();
				return true;
			}

			try
			{
				this.sharedMemPtr = checkShmid( shmId );
				if( debug )
				{
					System.out.println( "CHECK SHMID Site returns " + this.sharedMemPtr );
				}

				if( this.sharedMemPtr == -1 )
				{
					errorMsg = "Shared memory " +shmId+ " not available for " +reportingName+  ":" + portNo;
					this.shmId = -1;
					updateAllResultSets();
					return false;
				}
			}

			catch( RuntimeException re )
			{
				this.shmId = -1;
				errorMsg = "JNI Exception in checkShmid() for " +reportingName+  ":" + portNo;
				updateAllResultSets();
				return false;
			}

			if( !openConfigFile() )
			{
				resetTest();
				updateAllResultSets();
				return true;
			}

			try
			{				 	
				// The lock on WebAdapterTest keeps this configuration write from interleaving with
				// others that use the same lock.
				synchronized(WebAdapterTest.lockForConfigChanges)
				{
					for( int siteIndex = 0; siteIndex < numWebSites ; siteIndex++ )
					{
						if ( !(sendConfigInfo( siteIndex, categoryName[ siteIndex ], categoryInfo[ siteIndex ], categoryCount[ siteIndex ],
						                shmId, monitorPeriod, webSites[ siteIndex ], numWebSites, aliasSites[ siteIndex ], aliasSiteCount[ siteIndex ], this.sharedMemPtr ) ) )
						{
							resetTest();
							errorMsg = "could not send config info for " +reportingName+  ":" + portNo;
							updateAllResultSets();
							return false;
						}						
					}
					// Cleared so the next run, if the topology is unchanged, goes straight to
					// reading results.
					isConfigFileModified = false;
				}
			}
			catch( RuntimeException re )
			{
				resetTest();
				errorMsg = " Jni Return False in sendConfigInfo() for " +reportingName+  ":" + portNo;
				updateAllResultSets();
				return false;
			} 

			try
			{
				for( int siteIndex = 0; siteIndex < numWebSites ; siteIndex++ )
				{
					if( !(getResult( siteIndex, webSiteResult, this.numStructures, shmId, numWebSites-1, this.sharedMemPtr ) ) )
					{
						resetTest();
						errorMsg = new String( "Shared memory" +"not found for " +reportingName+  ":" + portNo );
						updateAllResultSets();
						return false;
					}
				}
			}
			catch( RuntimeException re )
			{
				resetTest();
				errorMsg = "Jni Return False in getResult() for " +reportingName+  ":" + portNo;
				updateAllResultSets();
				return false;
			}

			updateAllResultSets();
			// Detaches after the run but keeps shmId, so the next call reattaches at the check
			// below.
			finishTest();
			return true;
		}	

		// Reattach when the id is known but finishTest cleared the pointer on the previous run.
		if( this.sharedMemPtr < 0 && shmId >= 0 )
		{
			try
			{
				this.sharedMemPtr = checkShmid( shmId );
				if( debug )
				{
					System.out.println( "CHECK SHMID Site returns " + this.sharedMemPtr );
				}

				if( this.sharedMemPtr == -1 )
				{
					errorMsg = "Shared memory " +shmId+ " not available for " +reportingName+  ":" + portNo;
					this.shmId = -1;
					updateAllResultSets();
					return false;
				}
			}

			catch( RuntimeException re )
			{
				this.shmId = -1;
				errorMsg = "JNI Exception in checkShmid() for " +reportingName+  ":" + portNo;
				updateAllResultSets();
				return false;
			}
		}

		if( ! openConfigFile() )
		{
			resetTest();
			updateAllResultSets();
			return true ;
		}

		// Resend only when openConfigFile rebuilt the arrays during this call.
		if( this.isConfigFileModified )
		{
			try
			{
				synchronized( WebAdapterTest.lockForConfigChanges )
				{
					for( int siteIndex = 0; siteIndex < numWebSites ; siteIndex++ )
					{
						if ( !(sendConfigInfo( siteIndex, categoryName[ siteIndex ], categoryInfo[ siteIndex ], categoryCount[ siteIndex ],
									shmId, monitorPeriod, webSites[ siteIndex ], numWebSites, aliasSites[ siteIndex ], aliasSiteCount[ siteIndex ], this.sharedMemPtr ) ) )
						{
							resetTest();
							errorMsg = "could not send config info for " +reportingName+  ":" + portNo;
							updateAllResultSets();
							return false;
						}                                               
					}
				}
			}
			catch( RuntimeException re )
			{
				resetTest();
				errorMsg= "Jni returns false in sendConfigInfo " +reportingName+ ":" + portNo;
				updateAllResultSets();
				return false;
			}
		}

		try
		{
			for( int siteIndex =0 ; siteIndex < numWebSites ; siteIndex ++ )
			{
				if( !(getResult( siteIndex, webSiteResult, this.numStructures, shmId, numWebSites-1 ,this.sharedMemPtr ) ) )
				{
					resetTest();
					errorMsg = new String( "Shared memory" +"not found for "  +reportingName+  ":" + portNo );
					updateAllResultSets();

					return false;
				}

				// After a resend the counters are fetched but not converted, and
				// updateAllResultSets is skipped at the end of the run.
				if( !this.isConfigFileModified )
				{
					String resultSet = webSites[ siteIndex ] + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator;
					double errorPct, abortPct, pct300s, pct400s, pct500s;

					// Percentages are relative to the request count; e.g. 10 errors in 200
					// requests gives errorPct 5. Zero requests sets all five to 0.
					if( webSiteResult[1] != 0 )
					{
						errorPct = ( webSiteResult[3]*100/webSiteResult[1] );
						abortPct = ( webSiteResult[2]*100/webSiteResult[1] );	
						pct300s = (webSiteResult[7]*100/webSiteResult[1] );
						pct400s = ( webSiteResult[8]*100/webSiteResult[1] );
						pct500s = ( webSiteResult[9]*100/webSiteResult[1] );
					}	
					else
						errorPct = abortPct = pct300s = pct400s = pct500s = 0; 

					// Rates are per unit of timeSinceLastTest, and bytes are divided by 1024; e.g.
					// 51200 bytes over 10 gives 5.0. A negative rate is reported as -5, and no
					// elapsed interval gives -1 for all four.
					if( timeSinceLastTest > 0 )
					{
						double connRate, requestRate, bytesSentRate, bytesRecdRate;
					
						connRate = webSiteResult[0]/timeSinceLastTest;
						if (connRate < 0)
							connRate = -5; 
						addValueToResultSet( resultSet, connectionRateIndex, connRate );
                                                
						requestRate = webSiteResult[1]/timeSinceLastTest;
						if (requestRate < 0)
							requestRate = -5; 
						addValueToResultSet( resultSet, requestRateIndex, requestRate );
                                                
						bytesSentRate = webSiteResult[4] /(timeSinceLastTest*1024);
						if (bytesSentRate < 0)
							bytesSentRate = -5; 
						addValueToResultSet( resultSet, kbytesSentRateIndex, bytesSentRate);			
                                                                                                                                                                                
 						bytesRecdRate = webSiteResult[5] /(timeSinceLastTest*1024);
						if (bytesRecdRate < 0)
							bytesRecdRate = -5; 
						addValueToResultSet( resultSet, kbytesRecvdRateIndex, bytesRecdRate);
                         	
						
					}
					else
					{
						addValueToResultSet( resultSet, connectionRateIndex, -1.0 );
						addValueToResultSet( resultSet, requestRateIndex, -1.0 );
						addValueToResultSet( resultSet, kbytesSentRateIndex, -1.0 );
						addValueToResultSet( resultSet, kbytesRecvdRateIndex, -1.0 );
					}

					// Percentages are capped at 100; the current request count is always reported
					// as -5.0.
					addValueToResultSet( resultSet, pctAbortsIndex, abortPct>100 ? 100 : abortPct );
					addValueToResultSet( resultSet, pctErrorsIndex, errorPct>100 ? 100 : errorPct );
					addValueToResultSet( resultSet, numCurrentRequestsIndex, -5.0 );
					addValueToResultSet( resultSet, pct300sIndex, pct300s>100 ? 100 : pct300s );
					addValueToResultSet( resultSet, pct400sIndex, pct400s>100 ? 100 : pct400s );
					addValueToResultSet( resultSet, pct500sIndex, pct500s>100 ? 100 : pct500s );
				}
			}
		}
		catch( RuntimeException re )
		{	
			resetTest();
			updateAllResultSets();                                                                
			errorMsg = new String( "JNI Exception Errorin getResult() for " +reportingName+  ":" + portNo );
		
			return false;
		}
		finishTest();

		// Only record the run when the counters above were converted.
		if ( !this.isConfigFileModified )
			updateAllResultSets();

		return true;
	}

	/**
	 * Prints the ten raw counters of one site, and only when debug is on.
	 */
	void printResult( int index )
	{
		if (debug)
		{
			System.out.println ("Print Result from java for site=" + webSites[index] );

			for (int i = 0; i < 10; i++ )
			{
				System.out.print( webSiteResult[i] +"\t" );
			}
			System.out.println (); 
		}
	}

	/**
	 * Copies up to the shorter length, so source entries beyond dest are dropped; this is how
	 * category names past MAX_NUM_CATEGORIES are ignored.
	 */
	void printandcopy( String src[], String dest[] )
	{
		for( int i = 0 ; i < src.length && i < dest.length ; i++ )
		{
			dest[i] = src[i];
		} 
	}

	/**
	 * Rebuilds webSites, aliasSites and categoryName/categoryInfo from the topology and sets
	 * isConfigFileModified; when nothing changed it only clears that flag. Both exits return true.
	 */
	public boolean openConfigFile()
	{
		// Reload only when forced, on first use, or when the topology has changed
		if( reread || topo == null || topo.checkForUpdate() )
		{
			// The topology object is created on first use and reused afterwards.
			if( topo == null )
			{
				topo = new EgAgentTopoInfo( "agent" );
			}

			reread = false;
			isConfigFileModified = true;

			lastModifiedTime = topo.lastModified();

			ArrayList srvrPortsList = new ArrayList();
			String srvrPot;
			int i;

			// Collects distinct ports whose address is "*", this host's IP or "_default_"; e.g.
			// addresses {"*","_default_"} with ports {"80","80"} give ["80"].
			for( i = 0; i < srvrAddress.length; i++ )
			{
				int j;

				if( srvrAddress[i].equals( "*" ) || srvrAddress[i].equals( hostIpAddress ) || srvrAddress[i].equals( "_default_" ) )
				{
					boolean found = false;

					for( j = 0; j < srvrPortsList.size(); j++ )
					{
						srvrPot = (String)srvrPortsList.get( j );

						if( srvrPot.equals( srvrPorts[i] ) )
						{
							found = true;
							break;
						}
					}
					if( !found )
					{
						srvrPortsList.add( srvrPorts[i] );
					}
				}
			}
			// With no matching address, the configured portNo is the only port looked up.
			if( srvrPortsList.size() == 0 )
			{
				srvrPortsList.add( portNo );
			}

			ArrayList webSitesList = new ArrayList();
			String site;
			String tmpSrvr;

			// Each reporting name with each port forms a key such as "www:80"; sites are
			// deduplicated across all keys in first-seen order.
			for( i = 0; i < srvrPortsList.size(); i++ )
			{
				int j;

				for( j = 0; j < reportingNames.size(); j++ )
				{
					site = (String)reportingNames.get( j);

					String srvr = site + ":" + (String)srvrPortsList.get( i );

					String tmpSites[] = topo.getWebSitesForServer( srvr );

					if( tmpSites == null || tmpSites.length == 0 )
					{
						continue;
					}
					int ii, jj;

					for( ii = 0; ii < tmpSites.length; ii++ )
					{
						boolean found = false;

						for( jj = 0; jj < webSitesList.size(); jj++ )
						{
							tmpSrvr = (String)webSitesList.get( jj );
							if( tmpSites[ii].equals( tmpSrvr ) )
							{
								found = true;
								break;	
							}
						}
						if( !found )
						{
							webSitesList.add( tmpSites[ii] );
						}
					}
				}
			}

			// With no sites, numWebSites becomes 0 while the old arrays stay, so the send and
			// result loops in executeTest run zero times.
			if( webSitesList.size() == 0 )
			{
				if( debug )
				{
					System.out.println( "WebSiteTest:  No WebSites to Monitor for " +reportingName+  ":" + portNo );
				}				
				numWebSites = 0;
				return true;
			}

			webSites = new String[ webSitesList.size() ];

			for( i = 0; i < webSitesList.size(); i++ )
			{
				webSites[i] = (String)(webSitesList.get( i ));
			}
			numWebSites = webSites.length;

			// Truncates the count only; webSites keeps every entry, but only the first numWebSites
			// are used.
			if( numWebSites > MAX_NUM_WEBSITES )
			{
				this.errorMsg = new String( "Number of websites exceed the" +
						"configInfo.maxNumWebSites " +MAX_NUM_WEBSITES+ " for " +
						reportingName+  ":" + portNo );
				numWebSites = MAX_NUM_WEBSITES;
			}

			aliasSites = new String[numWebSites][MAX_NUM_ALIASES];
			aliasSiteCount = new int[numWebSites];

			for( i = 0; i < numWebSites; i++ )
			{
				String tmpalias[] = topo.getSiteAlias (webSites[i]);

				if ( ( tmpalias == null ) || ( tmpalias.length == 0 ) )
				{
					aliasSiteCount[i] = 0;
					aliasSites[i] = null;
				}
				else
				{
					int aliasLength = tmpalias.length;

					// Aliases past MAX_NUM_ALIASES are dropped.
					if ( aliasLength > MAX_NUM_ALIASES )
					{
						aliasLength = MAX_NUM_ALIASES;
					}
			
					for ( int aliasIndex = 0; aliasIndex < aliasLength; aliasIndex++ )
					{
						this.aliasSites [i][aliasIndex] = tmpalias [aliasIndex];
					}
					aliasSiteCount[i] = aliasLength;
				}
			}

			categoryCount = new int[numWebSites];
			categoryName = new String[numWebSites][MAX_NUM_CATEGORIES];
			categoryInfo = new String[numWebSites][MAX_NUM_CATEGORIES];

			for (i = 0; i < numWebSites; i++)
			{
				String tmpArray [] = topo.getTransactionsForWebSite( webSites[i] );

				if ( tmpArray == null )
				{
					categoryCount[i] = 0;
				}
				else
				{
					// The count is capped to the row length, matching what printandcopy copies.
					categoryCount[i] = Math.min( tmpArray.length, MAX_NUM_CATEGORIES );
					printandcopy( tmpArray, categoryName[i] );
				}
			}

			for(i = 0; i < numWebSites; i++)
			{
				// Each copied transaction name gets its pattern from the topology, in the same
				// position.
				for(int j = 0; j<categoryCount[i]; j++)
				{
					categoryInfo[i][j] = topo.getPatternForTransaction( webSites[i], categoryName[i][j] );
				} 
			}
		}
		else
			isConfigFileModified = false;

		return true;
	}
}
