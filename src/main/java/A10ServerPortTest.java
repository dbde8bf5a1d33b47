/*
 * Reports fourteen values per server port from fifteen SNMP column walks, turning six counter
 * columns into rates against the previous poll. computeMeasures reads each column with getMeasure
 * into a table keyed by row, passes the six counter tables and their prev* counterparts to
 * getDiff, then walks the name table and joins every column on the same key. After the loop the
 * current counter tables replace the prev* fields, so rates depend on successive calls on one
 * instance, and the first poll reports -5 for every rate.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10ServerPortTest extends EgSnmpGenericTest {
    /**
     * Each prev* table holds the previous poll's raw counter strings for one counter column, keyed
     * by row; computeMeasures replaces them at the end of each pass.
     */
    private Hashtable prevBytesIn = new Hashtable();
    private Hashtable prevBytesOut = new Hashtable();
    private Hashtable prevPktsIn = new Hashtable();
    private Hashtable prevPktsOut = new Hashtable();
    private Hashtable prevTotConns = new Hashtable();
    private Hashtable prevTotReq = new Hashtable();
    /**
     * Divisor getDiff uses to turn byte deltas into MB before dividing by the interval.
     */
    private static final double  BYTE_TO_MB = 1024*1024;
  
   /** 
     * Test constructor
     */
    public A10ServerPortTest(String[] args) {
	  super(args);
      snmpPortNo  = getValueForParam("snmpPort");
      snmpVersion  = getValueForParam("snmpVersion");
      community    =  getValueForParam("snmpCommunity");  

      // Must equal the fourteen Doubles added per port on both branches below.
      setMeasureCount(14); 
      isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
       try {

       	    Hashtable protocolHash           = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.2");    //Server port protocol
            Hashtable portHash               = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.3");    //Port

            Hashtable nameHash               = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.4");    //Port Name
            
            Hashtable prevBytesCurrentHash   = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.6");
            Hashtable prevBytesPeakHash      = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.8");
            Hashtable pktCurrentHash         = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.5");
            Hashtable pktPeakHash            = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.7");

            Hashtable peakTotConnsHash       = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.10");
            Hashtable currentTotConnsHash    = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.9");
            Hashtable totalConnsHash         = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.11");

            Hashtable reqCurrentHash         = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.16");
            Hashtable reqPeakHash            = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.14");
            Hashtable totalReqHash           = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.13");
            Hashtable reqStatHash            = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.15");

            Hashtable status	             = getMeasure(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.12");
			
			// The error is only logged; an empty name table yields no measures, though the prev*
			// fields are still updated.
			if (nameHash == null || nameHash.size() == 0) {
				logToErrorFile("Error :","A10ServerPortTest error occured in Compute Measures for ",targetHost);
			}

		    // Byte to MB.
		    Hashtable axPortBytesCurrentRATEHashtable  = getDiff(prevBytesCurrentHash,prevBytesIn,true);
            // This line and the one above divide byte deltas by BYTE_TO_MB; the four below leave
            // packet, connection and request deltas as counts per unit of timeSinceLastTest.
            Hashtable axPortBytesPeakRATEHashtable  = getDiff(prevBytesPeakHash,prevBytesOut,true);
		    Hashtable axPkCurrentRATEHashtable      = getDiff(pktCurrentHash,prevPktsIn,false);
            Hashtable axPkPeakRATEHashtable      = getDiff(pktPeakHash,prevPktsOut,false);
            Hashtable axTotConnsRATEHashtable  = getDiff(currentTotConnsHash,prevTotConns,false);
            Hashtable axTotReqRATEHashtable  = getDiff(totalReqHash,prevTotReq,false);

            Enumeration measureKeys = nameHash.keys();   
				
            while (measureKeys.hasMoreElements()) {         	           
                String key               =  (String)measureKeys.nextElement();
            	if(key==null) continue;
				
				String name 		 = (String)nameHash.get(key);	//Port Name		
				String protocol      = (String)protocolHash.get(key);	//Protocol
				String port = 		 (String)portHash.get(key);		//Port

				String stats		 = (String)status.get(key);   //Port Status
				  
				// Rows lacking a status or protocol are skipped entirely and produce no measure.
				if( (stats == null) || (protocol == null )) continue;  
				
				// Protocol codes 2 and 3 map to TCP and UDP; other codes stay as raw digits. E.g.
				// name "web", protocol "2" and port "80" give the instance name "web#TCP:80".
				if(protocol != null)
				if(protocol.equalsIgnoreCase("2")) {
					protocol ="TCP";
				} else if(protocol.equalsIgnoreCase("3")) {
					protocol ="UDP";
				}
        		name=name+"#"+protocol+":"+port;

	   		    ArrayList measure =  new ArrayList();

				//-- Port disabled
			    if(stats.equalsIgnoreCase("0") || stats.equalsIgnoreCase("2")) {
					measure.add(new Double(stats));
					//-- Consider all other values as -5
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));
					measure.add(new Double(-5));

					addNewMeasure(name,measure);

					continue;
			    } 

           		String cConnectionCount     = (String)currentTotConnsHash.get(key);
				String maxConnection     = (String)peakTotConnsHash.get(key);
           		String totalConnection     = (String)totalConnsHash.get(key);
           		String cRequest     = (String)reqCurrentHash.get(key);
           		String pRequest     = (String)reqPeakHash.get(key);
           		String reqStat     = (String)reqStatHash.get(key);

           		if(cConnectionCount == null || cConnectionCount.trim().length()==0) cConnectionCount = "-5";
           		if(maxConnection == null || maxConnection.trim().length()==0) maxConnection = "-5";
           		if(totalConnection == null || totalConnection.trim().length()==0) totalConnection = "-5";
           		if(cRequest == null || cRequest.trim().length()==0) cRequest = "-5";
           		if(pRequest == null || pRequest.trim().length()==0) pRequest = "-5";
           		if(reqStat == null || reqStat.trim().length()==0) reqStat = "-5";

				double peakConnection    = getDoubleValue(maxConnection);
				// Reads the rate getDiff computed for the current-connections column, or -5 if
				// that row has none.
				double currentTotConns = getValue(axTotConnsRATEHashtable,key);
				//Ratio of the connection value to the connection rate, capped at 100
				double connRatio = -5;
				// E.g. a peak of 50 and a rate of 200 give 25; a peak of 300 against 200 gives
				// 150, which is then held to 100. Either value at or below zero leaves -5.
				if(currentTotConns>0 && peakConnection>0){
					connRatio = (peakConnection/currentTotConns)*100;
				}
				if(connRatio>100){
					connRatio = 100;
				}

				// Slot order is status, peak-bytes rate, current-bytes rate, peak-packet rate,
				// current-packet rate, then the connection and request values; the list is
				// positional, so both branches must keep the same order and count.
				measure.add(new Double(stats));
				measure.add(getValue(axPortBytesPeakRATEHashtable,key));
       			measure.add(getValue(axPortBytesCurrentRATEHashtable,key));
           		measure.add(getValue(axPkPeakRATEHashtable,key));
           		measure.add(getValue(axPkCurrentRATEHashtable,key));
           		measure.add(new Double(peakConnection));
           		// A non-numeric raw string here makes new Double throw, and the outer catch ends
           		// the pass before the prev* fields are updated.
           		measure.add(new Double(cConnectionCount));
           		measure.add(new Double(currentTotConns));
                measure.add(new Double(connRatio));
           		measure.add(new Double(totalConnection));
           		measure.add(new Double(cRequest));
           		measure.add(new Double(pRequest));
                measure.add(getValue(axTotReqRATEHashtable,key));
                measure.add(new Double(reqStat));
                System.out.println("[A10ServerPortTest]serverName===>"+name+"  measure===>"+measure);
				addNewMeasure(name,measure);
            }

			//--Previous Samples 
    		prevBytesIn = prevBytesCurrentHash;
        	prevBytesOut = prevBytesPeakHash;
        	prevPktsIn  = pktCurrentHash;
        	prevPktsOut = pktPeakHash;
        	prevTotConns = currentTotConnsHash;
        	prevTotReq = totalReqHash;
		
        	}catch(Exception ex) {
            					ex.printStackTrace();
            				 }
    } 

       /*
        *  Calculate The Diff for the give counter values / Timetaken for giving the samples.
        */ 
     
       private Hashtable getDiff(Hashtable currHashtable,Hashtable privHashtable, boolean isBytes) {
           Hashtable rtHashtable = new Hashtable();
           // A null current or previous table yields an empty result, so getValue returns -5 for
           // every row.
           if((currHashtable == null) || (privHashtable == null))
           return rtHashtable;

           Enumeration enumx = currHashtable.keys(); 
           
           while(enumx.hasMoreElements()) {
              String nextKey = (String)enumx.nextElement();
              String currValue = (String)currHashtable.get(nextKey);
              String prevValue = (String)privHashtable.get(nextKey);
              
              // Rows new since the last poll get -5 rather than a rate.
              if(prevValue == null) { //No previous counters
                  Double nd = new Double(-5);
                  rtHashtable.put(nextKey,nd);
                  continue;
              }
              
              if(currValue==null) { //No Counters
                  continue;
              }
              
              try {
              		double diffCounter = -5;
					double currCounter = getDoubleValue(currValue);
					double prevCounter = getDoubleValue(prevValue);		 
					// A -5 from getDoubleValue fails this test, leaving -5. E.g. byte counters
					// 3145728 then 13631488 with timeSinceLastTest 10 give (10485760 / 1048576) /
					// 10 = 1 MB per unit of time.
					if(currCounter >=0 && prevCounter>=0) {
						diffCounter = currCounter - prevCounter;
						if(isBytes) diffCounter = diffCounter/BYTE_TO_MB;
						//Reset In couner not calculate the rate
						if((timeSinceLastTest >0) && (diffCounter >=0))
							diffCounter = diffCounter/timeSinceLastTest;
						else
							diffCounter = -5;
     				}	
              		// Negative deltas and a timeSinceLastTest at or below zero also store -5 here.
              		Double nd = new Double(diffCounter);
              		rtHashtable.put(nextKey,nd);
         			}catch(Exception ex) {
                  			ex.printStackTrace();
              					   }
              }//While

              return rtHashtable;
       } 
  
   /*
    * Gets the values of the given OID, keyed by row index.
    */
  public Hashtable getMeasure(String oid) {

		boolean bRunCommand            = runSnmpCmdForOid(oid);
        Hashtable snmpHashTable      	 = new Hashtable();
      
        String samKey 		 			= "";
		String samValue      			= "";
		
		
        try {
            if (bRunCommand) { 
				for(int i=0;i<lhs.length;i++) {		
						String key = lhs[i];
						// Skips left-hand entries starting with a dot; an exception mid-loop is
						// logged and the rows read so far are returned.
						if(key.startsWith(".")) continue; 
						samKey	   = lhs[i];
						samValue   = rhs[i];
						snmpHashTable.put(samKey,samValue);		
				} 
				
                return snmpHashTable;
    	     }
            
		}catch (Exception e) {
				logToErrorFile("Error :","A10ServerPortTest error occured in getMeasures",e.toString());
				e.printStackTrace();
        }     
        return snmpHashTable;
    }    
		  /**
		   * Gives -5 for null or non-numeric text, which the callers treat as missing.
		   */
		  private double getDoubleValue(String value) {
				double doubleValue = -5;
				try {
						doubleValue = Double.parseDouble(value);
					} catch (Exception e) {
						System.out.println("Exception in getDoubleValueMethod:"+e);
						e.printStackTrace();
					}
				return doubleValue;
			}

/**
 * Gives the Double stored by getDiff for the key, or a new -5 when the table or entry is absent.
 */
private Double getValue(Hashtable hash,String key) {
			Double nd = new Double(-5);
			if(hash == null)
			return nd;
			try {
					nd   = (Double)hash.get(key);
					if(nd != null)
                       return nd;
					else
                       return new Double(-5);
				 }catch(Exception e) { e.printStackTrace(); return nd;}
		} 

}
