/*
 * Polls every zone for a TCP counter and reports it as the test's single measure per zone. The
 * constructor settles the command prefix and the ZoneMonitor. computeMeasures takes the zone list
 * from that monitor, and parse runs command 3 from ZoneCommands in each zone, turning each output
 * line into one measure value.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZoneTcpTest extends GenericTest {

    ZoneHelper znh = ZoneHelper.getInstance();   
	ZoneMonitor zoneMon = null;
	//default
	public String prefix = "sudo";

    
	/**
	 * prefix defaults to sudo and a non-empty connect_using parameter replaces it; this has to be
	 * settled before ZoneMonitor.getInstance, because the monitor is obtained with it.
	 */
	public ZoneTcpTest(String[]  args) {
		super(args);
		setMeasureCount(1);	
		//	prefix stays sudo unless connect_using is set
        String connectUsing = null;
        connectUsing = getValueForParam("connect_using");
        if(connectUsing != null && connectUsing.length() > 0)
        	prefix = connectUsing;	
        zoneMon = ZoneMonitor.getInstance(prefix);	
	}
	
        
    public void computeMeasures(Hashtable params) {
    	
    	 ArrayList lst = null;
    	 ArrayList retLst = null;
    	
    	 ArrayList allZnsLst = zoneMon.getAllZoneList();
	   	 parse(allZnsLst); 
    	 
   }  
		   
public void parse(ArrayList out) {
	
	 ArrayList retLst = null;
	
	 ArrayList lst = null;
	 Double dbltcpOutSegs = new Double(0);
	 	
	 ArrayList thisLst = null;
	 
	 if(out == null || out.size() <= 0) {
		 System.out.println("[ZoneTcpTest] failed to get zone names on server!");
	 } else {
		 for(int i = 0; i < out.size(); i++) {
			 
				 Zones zn = (Zones)out.get(i);
			 
			    String cmd = ZoneCommands.getZoneTestCommands(zn, 3, prefix);
									   
				ArrayList retLines = znh.getCommandOutput(cmd);
				
				int cnt = 0;

				if(retLines != null && retLines.size() > 0) {
					cnt = retLines.size();
				} else {
					cnt = 0;
				}
				
				if(cnt != 0) {
					for(int j = 0; j < cnt; j++) {
						String	thisln = (String)retLines.get(j);
						// The value is the text between the first = and the word tcpOutSegs,
						// trimmed, so a line a= 1234 tcpOutSegs gives 1234. Each output line makes
						// its own addNewMeasure call under the same zone name.
						int equalIdx = thisln.indexOf("=");
						int outSegs = thisln.indexOf("tcpOutSegs");
						String tcpVal = thisln.substring(equalIdx + 1, outSegs).trim();
						dbltcpOutSegs = new Double(tcpVal);
						
						lst = new ArrayList();	
						String znName = zn.getZoneName();
						lst.add(dbltcpOutSegs);
						this.addNewMeasure(znName, lst);
					}
				} else { // something went wrong
					System.out.println("[ZoneTcpTest] " + 
							"No output for zoneName: " + zn.getZoneName() + "'s command - " + cmd);
				}
		 }
	 }
}
	   


	 public static void main(String[] args) {
	        
	      ZoneTcpTest obj = new  ZoneTcpTest(args);
	       
		     try {
		    
		    	 // Runs computeMeasures every ten seconds until an exception ends the loop.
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
