import com.eg.*;
// This test checks memory usage information on Domino servers
// and reports 3 values: Total MB of memory allocated, MB of memory
// allocated by processes and MB of shared memory allocated.
public class DominoMemTest extends EgSnmpTest
{
   public static final boolean verbose = false;
   
   // info fields result indexes
   private int totalMemAllocatedIndex = 0;
   /**
    * Indexes must stay 0 to 2 to match numOutputFields = 3.
    */
   private int memAllocProcessIndex = 1;
   private int memAllocSharedIndex = 2;

   // daemon details
   private double totalMemAllocated = -1;
   private double memAllocProcess = -1;
   private double memAllocShared = -1;
   
   private String totalMemAllocatedOid = ".1.3.6.1.4.1.334.72.1.1.9.1";
   private String memAllocProcessOid = ".1.3.6.1.4.1.334.72.1.1.9.2";
   private String memAllocSharedOid = ".1.3.6.1.4.1.334.72.1.1.9.3";
   
   
   public DominoMemTest(String[] args) 
   {
      super(args);
      
      numOutputFields = 3;
      // The first two arguments must be "-host" and the target; otherwise the process exits.
      if( (args.length < 2) || (!args[0].equalsIgnoreCase("-host")) ) {
         System.err.println("Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
         System.exit(-1);
      }
      targetHost = new String(args[1]);

      // Options are read as flag/value pairs; unknown flags are ignored, and a flag with no value
      // prints usage and returns with later options unset.
      if( args.length>2 ) {
         for (int i = 2; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-port")) {
               ++i;
               if (i < args.length)
                  portNo = new String(args[i]);
               else {
                  System.err.println("Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
                  return;
               }
            } else if( args[i].equalsIgnoreCase("-snmpPort") ) {
               ++i;
               if( i<args.length )
                  snmpPortNo = new String(args[i]);
               else {
                  System.err.println("Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
                  return;
               }
            } else if( args[i].equalsIgnoreCase("-snmpCommunity") ) {
               ++i;
               if( i<args.length )
                  community = new String(args[i]);
               else {
                  System.err.println("Usage: DominoMemTest -host <targetHost> -port <port>-snmpPort <snmpPort> -snmpCommunity <community>");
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
                                    "-port","25", "-snmpPort","161", "-snmpCommunity","public"};
      DominoMemTest testobj = new DominoMemTest(realArgs);
      try {
         // Repeated runs are needed because the first run only reports -1.
         for( int i=0; i<5; i++ ) {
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
      
      // Key prefix shared by all results of this test.
      String infoFieldPrefix = new StringBuffer().append(siteName)
            .append(EgTest.siteAndInfoSeparator)
            .append(EgTest.infoFieldSeparator).toString();

      // Bytes to megabytes, e.g. 268435456 / 1048576 = 256.0. A failed read of -1 becomes about
      // -0.00000095 here, not -1.
      totalMemAllocated = getMeasure(totalMemAllocatedOid) / (1024 * 1024);
      memAllocProcess = getMeasure(memAllocProcessOid) / (1024 * 1024);
      memAllocShared = getMeasure(memAllocSharedOid) / (1024 * 1024);

      // The values read above are discarded on the first run.
      if( timeSinceLastTest < 0.0 ) {
         // If there is no last test time that means that this is the
         // first test; so nothing is reported yet.
         // Add -1s to the result sets and finish up...
         addValueToResultSet(infoFieldPrefix,memAllocProcessIndex,-1.0);
         addValueToResultSet(infoFieldPrefix,memAllocSharedIndex,-1.0);
         addValueToResultSet(infoFieldPrefix,totalMemAllocatedIndex,-1.0);
         updateAllResultSets();
      }
      else {
         // If there is a last test then we can add the values
         // which were read above...
         addValueToResultSet(infoFieldPrefix,memAllocProcessIndex,memAllocProcess);
         addValueToResultSet(infoFieldPrefix,memAllocSharedIndex,memAllocShared);
         addValueToResultSet(infoFieldPrefix,totalMemAllocatedIndex,totalMemAllocated);
         updateAllResultSets();
      }
            
      return true;
   }
   
   

   /**
    * Returns the value from the last row of the reply, or -1 when the query fails or returns no
    * rows. A non-numeric reply makes parseDouble throw out of executeTest.
    */
   private double getMeasure(String oid) {

      String measure = null;

      if( runSnmpCmdForOid(oid) ) {
         for(int i=0; i<lhs.length;i++) {
            measure = rhs[i];  // should only be 1
         }
      }

      if(measure !=null ) {
         return Double.parseDouble(measure);
      }

      return -1;
   }
                 
}
