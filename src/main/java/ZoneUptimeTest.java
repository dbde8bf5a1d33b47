/*
 * For each zone, reports whether it rebooted since the previous poll, the change in uptime and the
 * current uptime in minutes. computeMeasures gets the zone list, and parse runs uptime command 8
 * in each zone and compares each value with the one saved by the previous run. computeMeasures
 * then writes this run's values to a properties file for the next comparison. Uptimes are in
 * seconds; -0.1 marks a zone with no command output and -0.5 an installed zone.
 */
import com.eg.*;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZoneUptimeTest extends GenericTest {

    private static final double DAY = 3600 * 24;
    private static final double HOUR = 3600;
    private static final double MINUTES = 60;
    private double currSysuptime = 0;
	private double prevSysuptime = 0;
	/**
	 * This run's uptimes by zone name, filled in parse and saved by computeMeasures; parse reads
	 * the file before it is rewritten, so it compares against the previous run.
	 */
	private Hashtable uptimeList = null;
	private String tempFileName = EgInstallInfo.getInstallDir() +
												"/lib/sysUptime_"+ reportingName + ".properties";
	private File fileName = null;
	ZoneHelper znh = ZoneHelper.getInstance();
	ZoneMonitor zoneMon = null;

	//default
	public String prefix = "sudo";

	public ZoneUptimeTest(String[] args) {

		super(args);
		setMeasureCount(3);

		// Deleting a leftover file makes the first run after start take the placeholder branch in
		// parse instead of comparing with values from an earlier process.
		if(new File(tempFileName).exists()){
			new File(tempFileName).delete();
		}

		fileName = new File(tempFileName);
		fixedTestPeriod = true;
		//	prefix stays sudo unless connect_using is set
		String connectUsing = null;
		connectUsing = getValueForParam("connect_using");
		if(connectUsing != null && connectUsing.length() > 0) {
			prefix = connectUsing;	
		}
		zoneMon = ZoneMonitor.getInstance(prefix);	
	}
    


	void debug(String msg) {
		logToErrorFile("ZoneUptimeTest", "INFO", "" + new Date() + " " + msg);
	}
    
    public void computeMeasures(Hashtable params) {
    	
    	 ArrayList lst = null;
    	 ArrayList retLst = null;
    	 ArrayList allZnsLst = zoneMon.getAllZoneList();
	   	 parse(allZnsLst); 
	   	 // Must follow parse; writing first would make parse compare each zone with itself.
	   	 znh.writeDoubleToFile(uptimeList, fileName);
    	 
   }   
		   
public void parse(ArrayList out) {
	
	 Hashtable prevlst = new Hashtable();
	 ArrayList retLst = null;
	
	 ArrayList chkLst = null;	
	
	 String zoneName = "";
	
	ArrayList thisLst = new ArrayList();
		
	 if(out == null || out.size() == 0) {
		 
		 System.out.println("[ZoneUptimeTest] output of " +
	 										" out object is null");
		 debug("output of  out " + 
						"object is null");
		 
	 } else {

		 for(int i = 0; i < out.size(); i++) {
			 
			 Zones zn = (Zones)out.get(i);
			 
			 zoneName = zn.getZoneName();
			 String zoneStatus = zn.getStatus().trim();
			 
			 String cmd = ZoneCommands.getZoneTestCommands(zn, 8, prefix);
				
			 ArrayList retLines = znh.getCommandOutput(cmd);
			 
			 System.out.println("ZoneUptimeTest - For zone " + ((Zones)out.get(i)).getZoneName() +
					 						" status " + zoneStatus + " command " +cmd + " out " + retLines);
			 
			 // Only running and installed zones get an entry, so zones in any other state are left
			 // out of both the saved file and the measures.
			 if(zoneStatus != null && zoneStatus.equals("running")) {
				 prevlst.put(zoneName, new Double(getZoneUptime(retLines)));
			 } else if(zoneStatus != null && zoneStatus.equals("installed")) { 
				 prevlst.put(zoneName, new Double(-0.5));
			 }
		 }
		 /* keep a copy of this run's uptimes to be written to file for the next run */
		 uptimeList = (Hashtable)prevlst.clone();
		 if(prevlst != null && prevlst.size() != 0 && fileName.exists()) {
			 
		 if (prevlst != null && prevlst.size() != 0) {
								
    		Enumeration en = prevlst.keys();
    			    		
    		while(en.hasMoreElements()) {
    		
    				
    			zoneName = (String) en.nextElement();
    			
    			Double dbluptVal = (Double)prevlst.get(zoneName);
    			
    			if(dbluptVal != null){
    				currSysuptime = dbluptVal;
    			} 
    			
    			// The saved file is read again for every zone. A zone missing from it leaves
    			// prevSysuptime at -0.1, and a saved value that does not parse sets it to -5.
    			Hashtable preUpTimeList = znh.readDoubleFromFile(fileName);
    			prevSysuptime = -0.1;

    			if( preUpTimeList != null &&
    					preUpTimeList.containsKey(zoneName)){
    				String preUpTime = (String)preUpTimeList.get(zoneName);
    				
    				 if (preUpTime != null) {
						try {
							prevSysuptime = Double.parseDouble(preUpTime);
						 } catch (Exception e){
							prevSysuptime = -5;
						 }
						}
    			 }
    				
    				ArrayList chklst = new ArrayList();
    				
    				
    				// Installed zones (-0.5) are skipped with continue and get no measure this
    				// run. A zone with no output (-0.1) reports -1 for all three values. An uptime
    				// below the saved one counts as a reboot and reports flag 1, the uptime and
    				// the uptime in minutes, so saved 90000 and now 600 give 1, 600, 10.
    				if(currSysuptime == -0.5){
        				
    					continue;
    				
    				} else if(currSysuptime == -0.1){
    					
    					chklst.add(new Double(-1));
	 					chklst.add(new Double(-1));
	 					chklst.add(new Double(-1));
	 					debug("output of " + 
	 										" uptimeVal is null for" +
	 										zoneName+ "====>"+chklst);
    				
    				} else if(currSysuptime < prevSysuptime){
						//rebooted
						
						chklst.add(new Double(1));
	 					chklst.add(new Double(currSysuptime));
	 					double mins = currSysuptime/MINUTES;
	 					chklst.add(new Double(mins));
	 					
	 					
					} else if(currSysuptime > 0) {
						
						// A zone saved as installed last run and running now is also reported as
						// rebooted. A zone absent from the saved file reports -5 for the first two
						// values, but still the current minutes.
						if(prevSysuptime == -0.5){
							chklst.add(new Double(1));
		 					chklst.add(new Double(currSysuptime));
		 					double mins = currSysuptime/MINUTES;
		 					chklst.add(new Double(mins));
		 					debug(zoneName + "is rebooted"+chklst);
		 					
						} else if(prevSysuptime == -0.1){
	         				
	         					chklst.add(new Double(-5));
		 						chklst.add(new Double(-5));
		 						double mins = currSysuptime/MINUTES;
		 						chklst.add(new Double(mins));
		 						debug(zoneName + "command is running successfully" + 
		 																	chklst);
	         		
	         			} else {
						
						// Normal case: flag 0, the seconds gained since the saved value, and the
						// minutes up; saved 7200 and now 7800 give 0, 600, 130.
						chklst.add(new Double(0));
						double test = 0;
						test = currSysuptime - prevSysuptime;
						chklst.add(new Double(test));
						double mins = currSysuptime/MINUTES;
						chklst.add(new Double(mins));
	         			}
		 					
					}
			
    			prevSysuptime = currSysuptime;
    			addNewMeasure(zoneName, chklst);
    			
    		}
    		
      } else {
		System.out.println("[ZoneUptimeTest] output of " +
					" uptimeVal is null");
      	  			 
      }
      
  } else {
  		/* no previous uptimes on file yet: report placeholder values for the running zones */

		for(int y = 0; y < out.size();y++)
		{
			// No saved file exists yet, as on the first run after start, so each running zone
			// reports -5 three times.
			ArrayList data = new ArrayList();
			Zones zn = (Zones)out.get(y);
			String status = zn.getStatus().trim();
			
			if(status != null && status.equals("running")){	
				data.add(new Double(-5));
				data.add(new Double(-5));
				data.add(new Double(-5));
					
				addNewMeasure(zn.getZoneName(), data );
			}
		}
	}

 }

} /*parse method */
	   

/**
 * Turns the first line of uptime output into seconds and returns -0.1 when there is no output. It
 * skips the time and up tokens and reads a day count if the line contains day and an hour count if
 * it contains hr. It then reads the next token as hh:mm or as plain minutes, with any trailing
 * comma dropped. up 11:49, gives 11*3600 + 49*60 = 42540, and up 187 day(s), 16:06, gives
 * 16214760.
 */
public double getZoneUptime(ArrayList out) {
	
	int i = 0;
	double[] csr = null;
	
	ArrayList chkLst = new ArrayList();
	
		if(out == null || out.size() == 0) {
			
			System.out.println("[ZoneUptimeTest] getZoneUptime out object is null");
			debug("getZoneUptime out object is null");
			return -0.1;
		
		} else {
			
			System.out.println("ZoneUptimeTest ... to get uptime for " + out);
			
			// only the first line of the output is read
			if(i < out.size()){
				
				double day = 0;
				double hrs = 0;
				double min = 0;
				
				String strday = "0";
				String strhour = "0";
				String strminute = "";
				String upTime = out.get(i).toString().trim();
				StringTokenizer st = new StringTokenizer(upTime);
				st.nextToken(); //time
				st.nextToken(); // up
			
				// to deal with uptime with include day info - 11:44pm  up 187 day(s), 16:06, 1 user, load average: 0.00, 0.00, 0.00
				// or uptime without day info - 10:29pm  up 11:49,  5 users,  load average: 0.96, 1.35, 1.22
				// 11:21pm  up 325 day(s), 2 min(s),  1 user,  load average: 0.00, 0.00, 0.00
				
				 if(upTime.indexOf("day") >=0){
					strday = st.nextToken();// day count
					 st.nextToken(); // day(s)
				 }
				 
				if(upTime.indexOf("hr") >=0){
					strhour = st.nextToken(); // hour count
					st.nextToken(); // hr(s)
				}
				
				String strhrs = st.nextToken(); // upTime
				
				
				//remove trailing comma from the token
				if (strhrs.endsWith(",")) {
					strhrs = strhrs.substring(0, strhrs.length() - 1);
				}
				
				int index = strhrs.indexOf(":");
				// A token without a colon is taken as minutes, so up 325 day(s), 2 min(s) gives
				// 325*86400 + 120.
				if (index < 0) {
					if (strhrs != null && strhrs.length() > 0){
						strminute = strhrs;
					  }
				} else {
					String str = strhrs;
					strhour = str.substring(0, index);
					strminute = str.substring(index + 1);
					
				}
				
				
				// Parsing stops at the first bad field, and that field and any after it stay 0; an
				// empty minute string therefore counts as 0 minutes.
				try{
					day = Double.parseDouble(strday);
					hrs = Double.parseDouble(strhour);
					min = Double.parseDouble(strminute);
						
				}catch(Exception e){
					System.out.println("[ZoneUptimeTest] getZoneUptime Exception ===>" + e);
				}
				csr = new double[2];
					
				csr[0] =  (day*DAY) + (hrs*HOUR)
										+ (min*MINUTES) ;
			
		}
			
	 	}
	 	return csr[0];
}




	 /**
	  * Same ten-second polling loop as in the other tests, ended only by an exception.
	  */
	 public static void main(String[] args) {
	        
	      ZoneUptimeTest obj = new  ZoneUptimeTest(args);
	       
		     try {
		    
		    	 while(true) {
		    		 
		    		 Hashtable params = new Hashtable();
		    		 
		    		 obj.computeMeasures(params);
		   
		    	     Thread.currentThread().sleep(10000);	//PERIOD
		    	 }
		     } catch(Exception e) {
		    	 e.printStackTrace();
		    	 System.out.println("Exceptione ==>" + e);
		     }

		  }

}
