/*
 * Reads three SNMP values, one walk each, and turns them into three measures. It also keeps the
 * rows from a fourth walk in ddList, which BBerryAgtConTest_DD uploads. The constructor sets the
 * SNMP connection fields and the debug flag from parameters. computeMeasures then fills ddList and
 * reports the measures, and freeTest empties ddList afterwards. The detail class reads ddList
 * directly, so it sees only what the last computeMeasures call stored.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class BBerryAgtConTest  extends EgSnmpGenericTest
{

public BBerryAgtConTest(String[] args)   //Constructor
  {

        super(args);   //call the base class constructor
        isNewDynamicInfoTest=true;

        //Get the Community,SnmpPort and SnmpVersion to be used to connect to the Agent
        snmpPortNo=getValueForParam("snmpPort");
        snmpVersion =getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");

        //get the param to find out whether to display the debug msg or not
        String debugStr=getValueForParam("debug");
        // A missing debug parameter turns debug off, and "true" or "yes" in any case turns it on.
        // Any other value leaves EgTest.debug as it was.
        if(debugStr==null)
        {
            EgTest.debug=false;
        }
        if(debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
        {
            EgTest.debug=true;
        }
        this.setMeasureCount(3);
 }

  /*
   * Base class contains the method runSnmpCmdForOid(OID)
   * Call this method to get the string output of the SNMP Query
   */
  public void computeMeasures(Hashtable params)
  {
     String noOfConnUsrId = ".1.3.6.1.4.1.3530.6.7.10.80.10.1.4";
     String fconnection = ".1.3.6.1.4.1.3530.6.7.10.80.15.1.6";
     String conreshis = ".1.3.6.1.4.1.3530.6.7.10.80.20.1.6";

     String value_noofusers = getMeasure(noOfConnUsrId);
     String value_fconnection = getMeasure(fconnection);
     String value_response = getMeasure(conreshis);
     // An empty or missing response value leaves -5; otherwise the value is divided by 1000, so
     // "2500" becomes 2.5.
     double avgResTime = -5;
     if(value_response !=null && value_response.length()>0){
        avgResTime = Double.parseDouble(value_response);
	avgResTime = (avgResTime)/1000;
     }
     ddList = getDDList(".1.3.6.1.4.1.3530.6.7.10.70.10.1.2");



     if(debug){
         System.out.println("[BBerryAgtConTest] "+"No BB Usrs==>"+value_noofusers);
         System.out.println("[BBerryAgtConTest] "+"Failed_Connections ===>"+value_fconnection);
         System.out.println("[BBerryAgtConTest] "+"Avg Res Time===>"+value_response);
      }

      ArrayList temp = new ArrayList();
                                                                                                           
      // Each count falls back to -5 when getMeasure returned null or an empty string.
      temp.add(new Double(value_noofusers != null && value_noofusers.length() > 0 ? Double.parseDouble(value_noofusers) : -5));
      temp.add(new Double(value_fconnection != null && value_fconnection.length() > 0 ? Double.parseDouble(value_fconnection) : -5));
      temp.add(new Double(avgResTime));


 	    if(debug){
			System.out.println("[BBerryAgtConTest] "+"value====>" + temp);
		}

       addNewMeasure(temp);

 } // computemeasures


 /**
  * Drops the rows of the last computeMeasures call, so the detail class cannot upload them again.
  */
 public void freeTest(){
	ddList = new ArrayList();
 }


 public ArrayList ddList = new ArrayList();

 public ArrayList getDDList(String oid)
 {
     ArrayList rows = new ArrayList();
     if(runSnmpCmdForOid(oid))
     {
	String colvalues = "";
        String tempvalue="";

        for(int i=0;i<this.lhs.length;i++)
	{
		rows.add(this.rhs[i]);

	}

	return rows;
    }
   return rows;
 }

 /**
  * Each row overwrites temp, so only the last row's value is returned: for rows "3" and "7" the
  * result is "7". A failed walk or a walk with no rows gives an empty string.
  */
 public String getMeasure(String oid)
 {
     String temp1="";
     String temp="";
     if(runSnmpCmdForOid(oid))
     {
        for(int i=0;i<this.lhs.length;i++)
	{
             temp=this.rhs[i];
	}
	return temp;
     }
    return temp;

 }

  /**
   * Just a simple test
  */

  public static void main(String[] args)
  {
    BBerryAgtConTest test = new BBerryAgtConTest(args);
    test.computeMeasures(new Hashtable());
 }

}
