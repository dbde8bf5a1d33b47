/*
 * Polls per-port network counters from a Domino server over SNMP and reports, for each port, the
 * rate of change of five counters plus the raw concurrent-session limit. Each executeTest call
 * reads the port names and six counter columns, pairs them by position, and keys every result by
 * the site prefix plus the decoded port name. Earlier counter values live in lists that run
 * parallel to arrPortNames, so a port's baseline sits at the same index in every list. A port seen
 * for the first time only records its baseline and reports -1 in all six fields.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.StringTokenizer;

// This test checks network usage information on Domino servers
// and reports 6 values.
public class DominoNetTest extends EgSnmpTest
{
   public static final boolean verbose = false;
   
   // info fields result indexes
   private static int bytesRcvdRateIndex = 0;
   private static int bytesSentRateIndex = 1;
   private static int inboundSessionRateIndex = 2;
   private static int outboundSessionRateIndex = 3;
   private static int dropSessionRateIndex = 4;
   private static int concurrSessionLimitIndex = 5;
   
   // daemon details
   private double bytesRcvdRate = -1;
   private double bytesSentRate = -1;
   private double inboundSessionRate = -1;
   private double outboundSessionRate = -1;
   private double dropSessionRate = -1;
   private long concurrSessionLimit = -1;
   
   private ArrayList arrByteRcvd = null;
   private ArrayList arrByteSent = null;
   private ArrayList arrInSess = null;
   private ArrayList arrOutSess = null;
   private ArrayList arrDropSess = null;
   
   /**
    * Baselines for the rate computation, one Long per known port, kept at the same index as that
    * port in arrPortNames; entries are only ever appended or overwritten, never removed.
    */
   private ArrayList prevArrByteRcvd = new ArrayList();
   private ArrayList prevArrByteSent = new ArrayList();
   private ArrayList prevArrInSess = new ArrayList();
   private ArrayList prevArrOutSess = new ArrayList();
   private ArrayList prevArrDropSess = new ArrayList();
   
   private ArrayList arrPortNames = new ArrayList();
   private String portName = "";
   
   private long bytesRcvd = -1;
   private long bytesSent = -1;
   private long inboundSession = -1;
   private long outboundSession = -1;
   private long dropSession = -1;
   
   private int entry = 0;
  
   private static String bytesRcvdOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.3";
   private static String bytesSentOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.4";
   private static String inboundSessionOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.5";
   private static String outboundSessionOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.6";
   private static String dropSessionOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.11";
   private static String concurrSessionLimitOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.7";
   private static String portNameOid = ".1.3.6.1.4.1.334.72.1.1.7.6.1.2";
   

   public DominoNetTest(String[] args) 
   {
      super(args);
      
      numOutputFields = 6;
      // args[0] must be -host and args[1] the host; anything else exits the JVM with status -1.
      if( (args.length < 2) || (!args[0].equalsIgnoreCase("-host")) ) {
         System.err.println("Usage: DominoNetTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
         System.exit(-1);
      }
      targetHost = new String(args[1]);

      if( args.length>2 ) {
         // Unknown options are skipped. A flag given as the last argument with no value prints
         // usage and returns early, so any later options are never read.
         for (int i = 2; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-port")) {
               ++i;
               if (i < args.length)
                  portNo = new String(args[i]);
               else {
                  System.err.println("Usage: DominoNetTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
                  return;
               }
            } else if( args[i].equalsIgnoreCase("-snmpPort") ) {
               ++i;
               if( i<args.length )
                  snmpPortNo = new String(args[i]);
               else {
                  System.err.println("Usage: DominoNetTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
                  return;
               }
            } else if( args[i].equalsIgnoreCase("-snmpCommunity") ) {
               ++i;
               if( i<args.length )
                  community = new String(args[i]);
               else {
                  System.err.println("Usage: DominoNetTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
                  return;
               }
            }
         }
      }
   }


   // Test run stub  
   public static void main(String[] args) 
   {
      // this is just a sample argument string list
      // usually this is passed in
      String []realArgs = new String[] {"-host","192.168.10.40",
                                    "-snmpPort","161", "-snmpCommunity","public"};
      DominoNetTest testobj = new DominoNetTest(realArgs);
      try {
         // The first pass only records baselines, so rates can appear only from the second pass
         // onward, about 5000 ms later.
         for( int i=0; i<4; i++ ) {
            testobj.executeTest();
            Thread.sleep(5000);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public boolean executeTest()
   {
      initTest();
      
      // Key prefix shared by all results of this test; the port name is appended.
      String infoFieldPrefix = new StringBuffer().append(siteName)
            .append(EgTest.siteAndInfoSeparator)
            .append(EgTest.infoFieldSeparator).toString();
      
      String portName = "";
      String portKey = "";
      String uniqueID = "";
      
      // Names and counters come from separate SNMP reads and are matched by index i, so row i of
      // each counter array is taken to belong to port i.
      ArrayList portNames = getPortNames(portNameOid);
      
      long[] arrByteRcvd = getMeasure(bytesRcvdOid);
      long[] arrByteSent = getMeasure(bytesSentOid);
      long[] arrInSess = getMeasure(inboundSessionOid);
      long[] arrOutSess = getMeasure(outboundSessionOid);
      long[] arrDropSess = getMeasure(dropSessionOid);
      long[] arrConcurrSessionLimit = getMeasure(concurrSessionLimitOid);
      
      if( portNames != null && portNames.size() > 0 ) {
    	  for(int i=0; i < portNames.size(); i++) {
    		  portKey = ((String) portNames.get(i)).trim();
    		  uniqueID = new StringBuffer().append(infoFieldPrefix).append(portKey).toString();
    		  
    		  // The counter fields are assigned only when all six reads succeeded.
    		  if(arrByteRcvd != null && arrByteSent != null && arrInSess != null && arrOutSess != null && arrDropSess != null && arrConcurrSessionLimit != null ) {
    			  bytesRcvd = arrByteRcvd[i];
    			  bytesSent = arrByteSent[i];
    			  inboundSession = arrInSess[i];
    			  outboundSession = arrOutSess[i];
    			  dropSession = arrDropSess[i];
    			  concurrSessionLimit = arrConcurrSessionLimit[i];
    		  } 
    		  
    		  // indexOf uses String.equals on the trimmed, decoded name, so two rows with the same
    		  // name share one baseline entry.
    		  entry = arrPortNames.indexOf(portKey);
    		  if(entry == -1) { // Entry doesn't exist
    			  arrPortNames.add(portKey);
    			  prevArrByteRcvd.add(new Long(bytesRcvd));
    			  prevArrByteSent.add(new Long(bytesSent));
    			  prevArrInSess.add(new Long(inboundSession));
    			  prevArrOutSess.add(new Long(outboundSession));
    			  prevArrDropSess.add(new Long(dropSession));
    			  
    			  addValueToResultSet(uniqueID,bytesRcvdRateIndex,-1.);
    			  addValueToResultSet(uniqueID,bytesSentRateIndex,-1.);
    			  addValueToResultSet(uniqueID,inboundSessionRateIndex,-1.);
    			  addValueToResultSet(uniqueID,outboundSessionRateIndex,-1.);
    			  addValueToResultSet(uniqueID,dropSessionRateIndex,-1.);
    			  addValueToResultSet(uniqueID,concurrSessionLimitIndex,-1.);
    		  } 
    		  else {
    			  // The port is known, but without a valid time since the last test no rate can be
    			  // formed. The stored baseline is left unchanged.
    			  if( timeSinceLastTest < 0.0 ) {
    				  // If there is no last test time that means that this is the
    				  // first test; so there are no rates yet to report.
    				  // Add -1s to the result sets and finish up...
    				  addValueToResultSet(uniqueID,bytesRcvdRateIndex,-1.);
    				  addValueToResultSet(uniqueID,bytesSentRateIndex,-1.);
    				  addValueToResultSet(uniqueID,inboundSessionRateIndex,-1.);
    				  addValueToResultSet(uniqueID,outboundSessionRateIndex,-1.);
    				  addValueToResultSet(uniqueID,dropSessionRateIndex,-1.);
    				  addValueToResultSet(uniqueID,concurrSessionLimitIndex,-1.);
    			  }
    			  else {
    				  long preBytesRcvdRate = ((Long)prevArrByteRcvd.get(entry)).longValue();
    				  long preBytesSentRate = ((Long)prevArrByteSent.get(entry)).longValue();
    				  long preInboundSessionRate = ((Long)prevArrInSess.get(entry)).longValue();
    				  long preOutboundSessionRate = ((Long)prevArrOutSess.get(entry)).longValue();
    				  long preDropSessionRate = ((Long)prevArrDropSess.get(entry)).longValue();
    				  
    				  // Example: 12000 bytes now, a baseline of 2000 and timeSinceLastTest 10 give
    				  // (12000 - 2000) / 10 = 1000. If the counter drops, for example from 5000 to
    				  // 1000, the rate is negative and is reported as -1.
    				  bytesRcvdRate = (((double) bytesRcvd) - preBytesRcvdRate) / timeSinceLastTest;
    				  bytesRcvdRate = bytesRcvdRate < 0. ? -1. : bytesRcvdRate;
    				   
    				  bytesSentRate = (((double) bytesSent) - preBytesSentRate) / timeSinceLastTest;
    				  bytesSentRate = bytesSentRate < 0. ? -1. : bytesSentRate;
    				 
    				  inboundSessionRate = (((double) inboundSession) - preInboundSessionRate) / timeSinceLastTest;
    				  inboundSessionRate = inboundSessionRate < 0. ? -1. : inboundSessionRate;
    				  
    				  outboundSessionRate = (((double) outboundSession) - preOutboundSessionRate) / timeSinceLastTest;
    				  outboundSessionRate = outboundSessionRate < 0. ? -1. : outboundSessionRate;
    				 
    				  dropSessionRate = (((double) dropSession) - preDropSessionRate) / timeSinceLastTest;
    				  dropSessionRate = dropSessionRate < 0. ? -1. : dropSessionRate;
    				  
    				  // remember the current counters for the next rate computation
    				  prevArrByteRcvd.set(entry, new Long(bytesRcvd));
    				  prevArrByteSent.set(entry, new Long(bytesSent));
    				  prevArrInSess.set(entry, new Long(inboundSession));
    				  prevArrOutSess.set(entry, new Long(outboundSession));
    				  prevArrDropSess.set(entry, new Long(dropSession));
    				    				 
    				  addValueToResultSet(uniqueID,bytesRcvdRateIndex,bytesRcvdRate);
    				  addValueToResultSet(uniqueID,bytesSentRateIndex,bytesSentRate);  				
    				  addValueToResultSet(uniqueID,inboundSessionRateIndex,inboundSessionRate);
    				  addValueToResultSet(uniqueID,outboundSessionRateIndex,outboundSessionRate);
    				  addValueToResultSet(uniqueID,dropSessionRateIndex,dropSessionRate);
    				  // The session limit is sent as read from the device, not as a rate.
    				  addValueToResultSet(uniqueID,concurrSessionLimitIndex,concurrSessionLimit);
    				  
    				  updateAllResultSets(true);
    			  }
    		  }
    	  }   	  
      }
      else {
    	  // With no port names, the result sets are still updated once.
    	  updateAllResultSets(true);
      }
            
      return true;
      
   }
   
   

   /**
    * Parses each returned value as a long, so a non-numeric value throws NumberFormatException to
    * the caller. Returns null when the SNMP command fails, and the caller treats that as no data
    * for all counters.
    */
   private long[] getMeasure(String oid) {

	   long[] measureLong = null;

	   if( runSnmpCmdForOid(oid) ) {
		   // rhs is filled by runSnmpCmdForOid, and one slot is made per returned value, in walk
		   // order.
		   measureLong = new long[rhs.length];
		   int num = 0;
		   for(int i=0; i<lhs.length;i++) {       	  
			   measureLong[num] = Long.parseLong(rhs[i]);
			   ++num;
		   }
	   }

	   if(measureLong !=null ) {
		   return measureLong;
	   }

	   return null;
   }

   // Decodes a hex string into characters; returns the input unchanged if it is not valid hex.
   public String convert(String hexValue) {

	   StringBuffer returnBuff = new StringBuffer();
	   byte [] bytes = hexValue.getBytes();
	   int offset = 0;

	   while( offset < bytes.length ) {
		   try {
			   char b0 = (char)0;
			   // On odd length, for example "abc", the last slice goes past the end: "ab" decodes,
			   // then "c" throws. The catch returns the whole input unchanged, and so does any
			   // non-hex pair.
			   b0 = (char) Integer.parseInt(new String(bytes, offset,2),16);
			   returnBuff.append(b0);
			   offset += 2;
		   } catch (Exception e2) {
			   return hexValue;
		   }
	   }
	   return returnBuff.toString();
   }
   
   /**
    * Returns an empty list when the SNMP command fails, but null as soon as any returned value is
    * null. Each name has its spaces removed and is then hex-decoded, so "41 42" becomes "4142" and
    * then "AB".
    */
   private ArrayList getPortNames(String oid) {

	   ArrayList measure = new ArrayList();
	   if( runSnmpCmdForOid(oid) ) {
		   for(int i=0; i<lhs.length;i++) {        	
			   if(rhs[i] == null) {
				   return null;
			   } else {
				   measure.add(convert(removeSpace(rhs[i])).trim());
			   }
		   }
	   }

	   return measure;
   }
   
   private String removeSpace(String strWithSpace) {
	   // Splits only on the space character and joins the pieces, so tabs and other whitespace
	   // stay in the result.
	   StringTokenizer st = new StringTokenizer(strWithSpace , " ");
	   StringBuffer buff = new StringBuffer();
	   while(st.hasMoreTokens()) {
		   buff.append(st.nextToken());
	   }
	   return buff.toString();
   }
                 
}
