/*
 * Collects per-disk activity by running iostat twice, once with -d and once with -D, each sampling
 * two 5-second reports, and parses only the last report. The -d output supplies busy percentage,
 * transfers per second and KB rates. When more than eleven measures are configured, the -D output
 * adds read and write service times and queue wait for the same disk. Each disk's values go to
 * addNewMeasure as one list with a fixed position per metric. With caching on, results live in
 * static fields guarded by dsync and shared by all instances; they are replayed while fresh and
 * cleared by stopTest.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DiskActivityTest extends GenericTest
{

	/**
	 * Built with new String so the lock object is distinct from any interned "dt" literal
	 * elsewhere.
	 */
	private static String dsync = new String("dt");

	EgUtilities egutil = null;

	//variables for the caching
	private static long lastCacheTime = 0; 
	/**
	 * Maps each disk name to a copy of its measure list from the last full run. The whole table is
	 * swapped at the end of computeMeasures.
	 */
	private static Hashtable lastResults = new Hashtable();
	public Hashtable newMeasures=new Hashtable();

	
	// This test uses the iostat command to get the Disk Activity metrics
	public DiskActivityTest(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		System.out.println("DiskActivityTest measurecount: "+measureCount);
		
		egutil = EgUtilities.createInstance();
		
	}

	// reset the caches
	public void stopTest()
	{
		// stopTest also runs when an iostat command returns nothing, so a failed run discards the
		// cache.
		if ( cacheTestResults ) 
		{
			synchronized(dsync) 
			{
				lastResults.clear();
				lastCacheTime = 0;
			}
		}
	}

	public void computeMeasures(Hashtable params)
	{
		if ( cacheTestResults )
		{
			synchronized(dsync) 
			{
				if ( lastResults!=null && lastResults.size()>0 )
				{
					// Cached rows are replayed when they are younger than a third of
					// minMeasurePeriod; with a period of 300000, that is any cache under 100000 ms
					// old.
					if( (System.currentTimeMillis() - lastCacheTime) < (minMeasurePeriod/3) )
					{
						Enumeration enu = lastResults.keys();
						while (enu.hasMoreElements()) 
						{
							String instName = (String)enu.nextElement();
							addNewMeasure(instName, (ArrayList)lastResults.get(instName));
						}
						return;
					}

				}

			}
		}

		ArrayList resultLines = null;
		ArrayList resultLines1 = null; 

		ArrayList dataSegments = null;
		ArrayList titles = new ArrayList();
		
		String command 			= "iostat -d 5 2";
		String command1 		= "iostat -D 5 2";
		// -5 marks a value that could not be obtained. util, qlen, serv_time, service_time,
		// wait_time and total_time are never reassigned, so they go out as -5 in every row.
		double util 				= -5;    
		double qlen 				= -5;     
		double serv_time 		= -5;  
		double Kps 					= -5;        
		double Kpsread 			= -5;     
		double Kpswrite 		= -5;    
		double Tps 					= -5;       
		double avg_time 		= -5;  
		double service_time = -5;
		double wait_time 		= -5;
		double total_time 	= -5;
		String device 			= null;

		boolean isMarker = false;
		double qwait 				= -5;
		double svc 					= -5;
		double total 				= -5;

		String strTps="tps";
		String strAvgserv = "%_tm_act";
		String strKbread="Kb_read";
		String strKbwrit="Kb_wrtn";
		// Column positions stay -1 until a header line is parsed, and getValue turns a negative
		// position into -5.
		int tps1=-1,avgserv1=-1,kbread=-1,kbwrit=-1;
		int c=-5;
		int e=-5;
		int f=-5;
		int g=-5;


		String diskstr="";

		resultLines = egutil.getExecOutputLines(command);
		resultLines1=egutil.getExecOutputLines(command1);


		if(resultLines==null || resultLines.size() ==0)
		{
			System.err.println("Error in executing the command ...");
			stopTest();
			return;
		}
		
		if(resultLines1==null || resultLines1.size()==0)
		{
			System.err.println("Error in executing the command ...");
			stopTest();
			return;
		}

		// The first element of each command result is itself the list of output lines.
		dataSegments = (java.util.ArrayList)resultLines.get(0);//dataSegments has the latest iostat data...set of lines

		// drop the "Disk history flag turned off" notices
		if( dataSegments!=null )
		{
			ArrayList temp2 = new ArrayList();
			int sz = dataSegments.size();
			for(int kk=0; kk<sz; kk++)
			{
				String txt = ((String)(dataSegments.get(kk))).trim();
				// Any line containing "turned off" is dropped, not only lines that start with the
				// notice.
				if ( (!txt.startsWith("Disk history flag turned off")) && (txt.indexOf("turned off")<=-1) )
				{
					temp2.add(txt);
				}
			}
			dataSegments = (java.util.ArrayList)temp2.clone();
		}

		int headerline=0;

		int beginningrow1;
		int dataRows = dataSegments.size();
		// Skips roughly the first half of the lines so that only the last report is read: with 10
		// lines, 10 - (10 - 2) / 2 = 6, so rows 6 to 9 are used.
		beginningrow1 = dataRows - ((dataRows-2)/2);  // to get the starting row for the last data snapshot represented in the iostat output
		Hashtable tempht = new Hashtable();

		for(int k = 0; k < dataSegments.size(); k++)
		{
			String line = (String)dataSegments.get(k);
			
			// a line holding a single token is continued on the next line
			if(new StringTokenizer(line).countTokens()==1)
			{
				line = line+" "+(((String)dataSegments.get(k+1)).trim());
				
				// Advancing k consumes the continuation line, so it is not parsed again as a row.
				k++;
			}

			if (line.indexOf("Kbps") >= 0)
			{
				// Only the first header sets the column positions; later headers just keep
				// headerline set.
				if(headerline==0)
				{
				// Joining "% tm_act" into one token lets it match strAvgserv when the header is
				// split on whitespace.
				line=replace(line,"% tm_act","%_tm_act");
				StringTokenizer st1=new StringTokenizer(line);
				
				while(st1.hasMoreTokens())
				{
				titles.add(st1.nextToken());
				}
				tps1=titles.indexOf(strTps);
				avgserv1=titles.indexOf(strAvgserv);
				kbread=titles.indexOf(strKbread);
				kbwrit=titles.indexOf(strKbwrit);
				}
				
				headerline=1;
			}
			else
			{
				
				if (headerline!=0)
				{
					
					// Rows before beginningrow1 belong to the first report and are skipped even
					// after a header has been seen.
					if(k < beginningrow1)
					{
						continue;
					}
					if((line.length()==0) || line.startsWith("cd") || (line.indexOf("Disk history flag turned off.")>=0)) //if header information or blank lines...ignore
					{
					
						continue;
					}
				
					StringTokenizer st=new StringTokenizer(line);
					ArrayList values = new ArrayList();

					while(st.hasMoreTokens())
					{	
						values.add(st.nextToken());
					}
					if(values.size()==0)
					{
						continue;
					}
					diskstr=(String)values.get(0);
					
					// A row whose first token contains a colon is not a disk row and is skipped.
					if(diskstr.indexOf(":") >=0)
					{
						continue;
					}	
					Tps = getValue(values,tps1);
					Kps = getValue(values,titles.indexOf("Kbps"));
					// Kb_read and Kb_wrtn are totals over the 5-second interval, so 500 becomes
					// 100 KB/s. A missing column's -5 becomes -1 here.
					Kpsread = getValue(values,kbread)/5;  //to convert from KB taken every 5 seconds to Kb/s
					Kpswrite = getValue(values,kbwrit)/5;//divide by 5 to get kb/sec since we run iostat 5 type	
					avg_time = getValue(values,avgserv1);
					// The busy percentage is capped at 100.
					if (avg_time > 100 ) avg_time = 100.0;
					// Row positions are: 0 busy percentage, 1 to 6 the -5 placeholders, 7 tps, 8
					// KB read per second, 9 Kbps, 10 KB written per second. Later positions are
					// added only when measureCount asks for them.
					ArrayList temp = new ArrayList();
					temp.add(new Double(avg_time));
					temp.add(new Double(util));
					temp.add(new Double(qlen));
					temp.add(new Double(serv_time));
					temp.add(new Double(service_time));
					temp.add(new Double(wait_time));
					temp.add(new Double(total_time));

					temp.add(new Double(Tps));
					temp.add(new Double(Kpsread));
					temp.add(new Double(Kps));
					temp.add(new Double(Kpswrite));
					
					if (measureCount > 11)
					{
						int loc = -5;
                                    ArrayList dataSegments1 = (ArrayList)resultLines1.get(0);
						// len is one below the size, so the look-ahead at i+1 stays in range.
						int len = dataSegments1.size()-1;
						if(dataSegments1 != null)
						{
							// The last line containing "-" wins, so loc ends at the first data
							// line of the last report. It moves one line further when the next
							// line is blank or a history notice. If no line matches, loc stays -5
							// and the scan below does not run.
							for(int i = 0; i < len; i++)
							{
								String strLine = (String)dataSegments1.get(i);
								if ( strLine.indexOf("-") > -1 )
								{
									String line11=(String)dataSegments1.get(i+1);
									if(line11.indexOf("Disk history flag turned off.")>-1 || line11==null || (line11.length()==0))
									{
										loc=(i+2);
									}												
									else
									{
										loc=(i+1);
									}
								}									
							}
							for(int cc = loc; cc >= 0 && cc < len; cc++)
							{
									double readsvc = -5;
									double writesvc = -5;
									double queuewait = -5;
									String readline = "";
									String writeline = "";
									String queueline = "";
									String thisline = (String)dataSegments1.get(cc);
									StringTokenizer st1=new StringTokenizer(thisline);

									// A disk's block starts with a line containing "xfer:" whose
									// first token is the disk name. Its read, write and queue
									// labels are expected at offsets 2, 4 and 6, each followed by
									// its values line. Each label must appear after column 0,
									// because indexOf must return more than 0.
									if(  (thisline.indexOf("xfer:")>-1) && (st1.nextToken().equals(diskstr)) )
									{

									if(cc+2 <= len)
									{
									line=(String)dataSegments1.get(cc+2);
									if(line!=null && line.indexOf("read:")>0 && (cc+3<=len))
									{
									readline=(String)dataSegments1.get(cc+3);
									}
									}

									if(cc+4 <= len)
									{
									line=(String)dataSegments1.get(cc+4);
									if(line!=null && line.indexOf("write:")>0 && (cc+5<=len))
									{
									writeline=(String)dataSegments1.get(cc+5);
									}
									}

									if(cc+6 <= len)
									{
									line=(String)dataSegments1.get(cc+6);
									if(line!=null && line.indexOf("queue:")>0 && (cc+7<=len))
									{
									queueline=(String)dataSegments1.get(cc+7);
									}
									}

									if(readline!=null && writeline!=null & queueline!=null)
									{
										if(readline!=null && readline.length()!=0)
										{
											// The second token of the values line is divided by
											// 1000, so "4.2" becomes 0.0042. An unparsable token
											// gives -5.
											StringTokenizer st11=new StringTokenizer(readline);
											st11.nextToken();
											String svctm="";
											svctm=st11.nextToken();
											try{
											readsvc = Double.parseDouble(svctm)/1000;
											}
											catch(Exception we)
											{
												readsvc=-5.0;
											}
											
										}
										if(writeline!=null && writeline.length()!=0)
										{
											StringTokenizer st11=new StringTokenizer(writeline);
											st11.nextToken();
											String svctm="";
											svctm=st11.nextToken();
											try{
											writesvc = Double.parseDouble(svctm)/1000;
											}
											catch(Exception we)
											{
												writesvc=-5.0;
											}
											
										}
										if(queueline!=null && queueline.length()!=0)
										{

											StringTokenizer st11=new StringTokenizer(queueline);
											// The queue wait is the first token of the queue
											// values line, scaled the same way.
											String avgtaken=st11.nextToken();
											try{
											queuewait = Double.parseDouble(avgtaken)/1000;
											}
											catch(Exception we)
											{
												queuewait=-5.0;
											}
											st11.nextToken();
											st11.nextToken();
											String avgusd = st11.nextToken();
											try
											{
											double dblavgusd = Double.parseDouble(avgusd);
											}
											catch(Exception we)
											{
												double total11=-5.0;
											}
											String avgque = st11.nextToken();
											try
											{
											double qlen1 = Double.parseDouble(avgque);
											}
											catch(Exception we)
											{
												double total11=-5.0;
											}

										}
										
										svc = -5;
										total = -5;
										// svc sums the read and write times only when both parsed,
										// and total adds the queue wait only when both parts are
										// non-negative: 0.004 + 0.006 = 0.01, plus 0.002 gives
										// 0.012.
										if((readsvc>=0 ) && (writesvc>=0))
										{

										svc = readsvc + writesvc;
										}
										qwait = queuewait;
										if((svc>=0) && (qwait>=0))
										{
											total = svc + qwait;
										}
										// Stops at the first block found for this disk.
										break;
									}
								}
							}
						}
						else
						{
							svc = -5;
							qwait = -5;
							total = -5;
						}
						
													
						// These three values fill positions 11, 12 and 13.
						temp.add(new Double(svc));
						temp.add(new Double(qwait));
						temp.add(new Double(total));
						
						
					}
					// Positions 14 to 16 are filled with -5 when more than fourteen measures are
					// configured.
					if (measureCount > 14  )
					{
						
						temp.add(new Double(-5));
						temp.add(new Double(-5));
						temp.add(new Double(-5));

					}
					
					// A clone is cached, so the list handed to addNewMeasure and the cached list
					// are separate objects.
					if(cacheTestResults) tempht.put(diskstr, temp.clone());
					System.out.println("Info: "+diskstr+" : "+temp);
					
					addNewMeasure(diskstr, temp);
				}
			}
		}

		if ( cacheTestResults )
		{
		//cache the complete results
		synchronized(dsync) 
		{
			// The table is replaced even when it is empty. An empty cache is never replayed, so
			// the next call runs iostat again.
			lastResults = tempht;
			lastCacheTime = System.currentTimeMillis();
		}
		
		}

		return;

	}

	/**
	 * Replaces the leftmost match on each pass until none remains.
	 */
	private String replace(String str, String pattern, String replace)
	{
		int e;
		do
		{
			e = str.indexOf(pattern);
			if (e != -1)
			{
				str = str.substring(0, e) + replace + str.substring(e + pattern.length());
			}
		} while (e != -1);
		return str;
	}

	/**
	 * Returns -5 when the column is absent (negative or past the row's end), and -1 when the row
	 * is null or the token is not a number.
	 */
	private double getValue(ArrayList dataSegments, int loc)
	{
		if(loc < 0)
		{
			return -5;
		}
		if( dataSegments == null )
		{
			return -1;
		}

		if( loc >= dataSegments.size() )
		{
			return -5;
		}
		
		String number =  (String)dataSegments.get(loc);
		try
		{
			return Double.parseDouble(number);
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	public static void main(String[] args)
	{
		// Only constructs the test; computeMeasures is not called here.
		new DiskActivityTest(args);
	}

}
