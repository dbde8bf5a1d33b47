/*
 * Builds three message measures for each name found by an SNMP walk. It keeps the previous run's
 * raw values in prevhash so that two of the measures can be reported as changes between runs.
 * computeMeasures walks four OIDs into maps keyed by row index and joins them by that index. It
 * then compares each name's values with prevhash before storing the current values for the next
 * call. The first call, with prevhash empty, reports -5 for every measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BBerryAgtMsgTest  extends EgSnmpGenericTest
{
  /**
   * Maps each name to the list of raw failed, pending and expiring values from the last call that
   * found at least one name.
   */
  private Hashtable prevhash = new Hashtable();

  public BBerryAgtMsgTest(String[] args)	//Constructor
  {
	super(args);   //call the base class constructor
	isNewDynamicInfoTest=true;

	//Get the Community,SnmpPort and SnmpVersion to be used to connect to the Agent
	snmpPortNo=getValueForParam("snmpPort");
	snmpVersion =getValueForParam("snmpVersion");
	community=getValueForParam("snmpCommunity");

	//get the param to find out whether to display the debug msg or not
	String debugStr=getValueForParam("debug");
	if(debugStr==null)
	{
	    debug=false;
	}
	if(debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
	{
	    debug=true;
	}
	this.setMeasureCount(3);
  }


  /*
   * Base class contains the method runSnmpCmdForOid(OID)
   * Call this method to get the string output of the SNMP Query
   */
  public void computeMeasures(Hashtable params)
  {
     Hashtable curhash = new Hashtable();
     String mds_sind = ".1.3.6.1.4.1.3530.6.7.10.10.10.1.4";				// Index as Hashtable
     String msgfailed = ".1.3.6.1.4.1.3530.6.7.10.40.10.1.10";
     String msgpending = ".1.3.6.1.4.1.3530.6.7.10.40.10.1.16";
     String msgexpiring = ".1.3.6.1.4.1.3530.6.7.10.40.10.1.18";

     // The sindmap rows give the measure names. The other three maps are looked up with the same
     // row index, so a row missing from one of them counts as -5.
     Hashtable sindmap = getMeasure(mds_sind);
     Hashtable msgfailedmap = getMeasure(msgfailed);
     Hashtable msgpendingmap = getMeasure(msgpending);
     Hashtable msgexpiringmap = getMeasure(msgexpiring);


     if(debug){
         System.out.println("[BBerryAgtMsgTest] index===>" + sindmap);
	 System.out.println("[BBerryAgtMsgTest] "+"Msgs_Failed ==>"+msgfailedmap);
	 System.out.println("[BBerryAgtMsgTest] "+"Msgs_Pending ===>"+msgpendingmap);
	 System.out.println("[BBerryAgtMsgTest] "+"Msgs_Expired ===>"+msgexpiringmap);
      }

      String value1 = "";
      String value2 = "";
      String value3 = "";
      String value4 = "";
      String info1 = "";
      Enumeration keys = sindmap.keys();
	while(keys.hasMoreElements()) {
           String index = (String)keys.nextElement();
           info1 = (String)sindmap.get(index);
           value1 = (String)msgfailedmap.get(index);
           value2 = (String)msgpendingmap.get(index);
           value3 = (String)msgexpiringmap.get(index);
	    // Missing, empty or "NULL" values become "-5" so the Double constructors below get a
	    // number.
	    if(value1 == null || value1.length()==0 || value1.equalsIgnoreCase("NULL"))
			value1 = "-5";
	    if(value2 == null || value2.length()==0 || value2.equalsIgnoreCase("NULL"))
			value2 = "-5";
	    if(value3 == null || value3.length()==0 || value3.equalsIgnoreCase("NULL"))
			value3 = "-5";

	    ArrayList value = new ArrayList();
             value.add(new Double(value1));
	     value.add(new Double(value2));
	     value.add(new Double(value3));
	    // Keyed by name rather than index, so two rows with the same name keep only the one
	    // enumerated last.
	    curhash.put(info1,value);
	}

      if(!(curhash ==null || curhash.size()<=0))
      {
	 Enumeration e = curhash.keys();
	 while (e.hasMoreElements()) {
 	 	String infovalue =  (String)e.nextElement();
 	 	if(!(prevhash ==null || prevhash.size()<=0)){  // if prev hash is not null

 	 		ArrayList cur = (ArrayList)curhash.get(infovalue); //cur hash contains arraylist of message counts
 	 		ArrayList pre = (ArrayList)prevhash.get(infovalue); // pre hash contains arraylist of message counts

				// A name absent from the previous run gets no measure this time; it is only stored
				// for comparison on the next call.
				if ((pre !=null) && (cur != null)){
					double d1= -5;
					double d3= -5;

					double c1= (Double)cur.get(0);
					double c2= (Double)cur.get(1);
					double c3= (Double)cur.get(2);

					double p1= (Double)pre.get(0);
					double p3= (Double)pre.get(2);
					// Failed and expiring values are reported as differences, e.g. 10 then 14
					// gives 4, but stay -5 if either side is negative. Pending is reported as its
					// current value.
					if(c1 >=0 && p1>=0) {
						d1= c1-p1;
					}
					if(c3 >=0 && p3>=0) {
						d3= c3-p3;
					}

					ArrayList value = new ArrayList();
					value.add(new Double(d1));
					value.add(new Double(c2));
					value.add(new Double(d3));


	 				if(debug){
	                                        System.out.println("[BBerryAgtMsgTest]"+"cur NumMsgs Pending===>"+c1);
	                                        System.out.println("[BBerryAgtMsgTest]"+"pre NumMsgs Failed===>"+p1);
	                                        System.out.println("[BBerryAgtMsgTest]"+"dif NumMsgs Failed===>"+d1);
	                                        System.out.println("[BBerryAgtMsgTest]"+"cur NumMsgs Pending===>"+c2);
	                                        System.out.println("[BBerryAgtMsgTest]"+"cur NumMsgs Expired===>"+c3);
	                                        System.out.println("[BBerryAgtMsgTest]"+"pre NumMsgs Expired===>"+p3);
	                                        System.out.println("[BBerryAgtMsgTest]"+"dif NumMsgs Expired===>"+d3);
				        }

					 System.out.println("[BBerryAgtMsgTest]"+"[In IF block info]===>"+infovalue+"     [value]====>"+value);
					 addNewMeasure(infovalue,value);
				}
			}
			else{
				ArrayList value = new ArrayList();
				value.add(new Double(-5));
				value.add(new Double(-5));
				value.add(new Double(-5));
				if(debug){
					System.out.println("[BBerryAgtMsgTest else]"+"info===>"+infovalue+"     value====>"+value);
				}

	 				addNewMeasure(infovalue,value);

	 		}
	}

	// Reached only when at least one name was found, so a run with no names keeps the older values
	// for the next comparison.
	prevhash = (Hashtable)curhash.clone();
     }
  }

 public Hashtable getMeasure(String oid)
 {

     // A failed walk leaves the returned table empty; otherwise each row's lhs maps to its rhs.
     boolean retval = runSnmpCmdForOid(oid);
     Hashtable serv = new Hashtable();
     String temp1="";
     String temp="";
	 if(retval==true){
	 for (int i=0; i< lhs.length; i++){
		 serv.put(lhs[i],rhs[i]);
             }
         }

     	return serv;
 }


  /**
   * Just a simple test
  */

  public static void main(String[] args)
  {
    // Runs one computation with empty parameters.
    BBerryAgtMsgTest test = new BBerryAgtMsgTest(args);
    test.computeMeasures(new Hashtable());
 }

}
