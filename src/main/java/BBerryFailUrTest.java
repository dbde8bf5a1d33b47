import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents the blackberry server entries. It is responsible
 * for collecting the measurements from the blackberry server for the client
 * metrics
 * 
 *
 */
public class BBerryFailUrTest extends EgSnmpGenericTest{

 public BBerryFailUrTest(String[] args) {
  super(args);
  isNewDynamicInfoTest=true;
  snmpPortNo = getValueForParam("snmpPort");
  snmpVersion = getValueForParam("snmpVersion");
  community   = getValueForParam("snmpCommunity");
  
  String d = getValueForParam("debug");
  if(d == null)
    debug = false;
  //if d does not equal null,check to see if d equals true
  if(d != null)
    if(d.equalsIgnoreCase("true") || d.equalsIgnoreCase("yes"))
      debug = true;

  // Two values: the difference in users added, then the pending count as read.
  setMeasureCount(2);
 }

 public void computeMeasures(Hashtable params) {


  Hashtable usersInfo = new Hashtable();
  Hashtable noOfUrsg;
  Hashtable NoOfUsersPending;
  Hashtable usersNoOfTransactionsbberry;
  String NoOfUrsgStr = "";
  String NoOfUsersPendingStr = "";
  String usersNoOfTransactionsbberrystr  = "";

  // The first table supplies the measure names; the other two are matched by its row keys.
  usersNoOfTransactionsbberry = this.getMeasure(BBerryFailUrTest.NO_OF_USERS_TRANS_BBERRY);
  noOfUrsg = this.getMeasure(BBerryFailUrTest.NO_OF_USERES_ADDED);
  NoOfUsersPending = this.getMeasure(BBerryFailUrTest.NO_OF_USERES_PENDING_NO_TRANS_INIATED_PER_USER);
	  	  			 	  
  if(debug){
    System.out.println("[BBerryFailUrTest] index===>"+usersNoOfTransactionsbberry);
    System.out.println("[BBerryFailUrTest] No_Usrs_Added ==>"+noOfUrsg);
    System.out.println("[BBerryFailUrTest] No_Trans_Pending ===>"+NoOfUsersPending);
  }
  String key1 ="";
  
   		for(Enumeration e = usersNoOfTransactionsbberry.keys(); e.hasMoreElements();)
   		{
   			 ArrayList noofursgList=null;
   			 noofursgList=new ArrayList();
   			String key = (String) e.nextElement();
   			System.out.println(" Key value in BBerryFailUrTest : "+key);
   			
			usersNoOfTransactionsbberrystr = (String) usersNoOfTransactionsbberry.get(key);

			NoOfUrsgStr = (String) noOfUrsg.get(key);

			NoOfUsersPendingStr = (String) NoOfUsersPending.get(key);
			
			// Missing, empty or "NULL" readings become -5; the name taken from the first table
			// gets no such check.
			if((NoOfUrsgStr == null) || (NoOfUrsgStr.length() == 0) || NoOfUrsgStr.equalsIgnoreCase("NULL")){
   	        	NoOfUrsgStr="-5";
			}
			if((NoOfUsersPendingStr == null) || (NoOfUsersPendingStr.length() == 0) || NoOfUsersPendingStr.equalsIgnoreCase("NULL")){
	 	 		NoOfUsersPendingStr="-5";
			}
   	         
              	 // new Double throws NumberFormatException for non-numeric text, ending the poll.
              	 noofursgList.add(new Double(NoOfUrsgStr));
           	 	 noofursgList.add(new Double(NoOfUsersPendingStr));

              	 // The first table's value is the map key: repeated values overwrite, and a null
              	 // one makes Hashtable.put throw NullPointerException.
              	 usersInfo.put(usersNoOfTransactionsbberrystr,noofursgList);

		}//for
						  		    
  if(usersInfo!=null && usersInfo.size()>0){
    
  	  for (Enumeration e1=usersInfo.keys();e1.hasMoreElements();)
  	  {
  		key1 =(String)e1.nextElement();

  		// On the first poll every name gets two -5 placeholders; later, names missing from the
  		// baseline get no measure.
  		if(prevhash!=null && prevhash.size()>0)
  		{
  			ArrayList arr_cur=(ArrayList)usersInfo.get(key1);
   			ArrayList arr_pre=(ArrayList)prevhash.get(key1);
			if(arr_pre!=null && arr_cur!=null)
			{
				double curUsrsAdded=-5.0;
				double curPendingTrans=-5.0;
				double preUsrsAdded=-5.0;
				double difUsrsAdded=-5.0;
						
				curUsrsAdded=((Double)arr_cur.get(0)).doubleValue();
				curPendingTrans=((Double)arr_cur.get(1)).doubleValue();

				// Only the first value is differenced: 40 then 43 gives 3, and a negative reading
				// leaves -5. The pending count is reported as read.
				preUsrsAdded=((Double)arr_pre.get(0)).doubleValue();
				if(curUsrsAdded>=0 && preUsrsAdded >=0){
					difUsrsAdded=curUsrsAdded-preUsrsAdded;
														
				}
   		        
   				ArrayList alist1=new ArrayList();
				alist1.add(new Double(difUsrsAdded));
				     
				alist1.add(new Double(curPendingTrans));
   				

   				if(debug){
   					System.out.println("[BBerryFailUrTest]cur NumofUsrs Added===>" +curUsrsAdded);
   					System.out.println("[BBerryFailUrTest]pre NumofUsrs Added===>" +preUsrsAdded);
					System.out.println("[BBerryFailUrTest]dif NumofUsrs Added===>" +difUsrsAdded);
				
   					System.out.println("[BBerryFailUrTest]cur Num of pending Trans===>" +curPendingTrans);
          					
   				}
   				
   				System.out.println("[BBerryFailUrTest][In IF block info]===>" + key1 + "     [value]====>"	+ alist1);
               				
								addNewMeasure(key1, alist1);      
   			}
  		}
   		else
			{
   		
				ArrayList infoList = new ArrayList();
					infoList.add(new Double(-5.0));
							
					infoList.add(new Double(-5.0));
				if(debug){ System.out.println("[BBerryFailUrTest else]info===>" + key1 + "     value====>"	+ infoList);}
							
				addNewMeasure(key1, infoList);
 					} }
    // Replaced only after a non-empty poll; an empty one returns and keeps the old baseline.
    prevhash=(Hashtable)usersInfo.clone();}
  else
  {
	  	return;
	  	
	 }

	}
	
	/**
	 * getMeasure(String oid)
	 * gets the SNMP data and loads it into a hashtable
	 *
	 * @param oid  String which is the oid for a measurement
	 * @return the values keyed by instance, empty if the command failed
	 */
	public Hashtable getMeasure(String oid){
    	//run the snmp command for a particular measure
      boolean ok = runSnmpCmdForOid(oid);
      Hashtable hTable = new Hashtable();
      String tableKey="";
      String hTableValue = "";

      if(ok){
        // if no errors, update hash table
        for(int i = 0; i < lhs.length; i++){
            hTable.put(lhs[i],rhs[i]);
        }
      }
	return (hTable);
	}//end
	
 	/* Stores the most recently computed set of
	 * measurments.  These will be used to compare
	 * against the next round of measurment
	 */
	private Hashtable prevhash = new Hashtable();
	//=========== no of users & their outstanding no. of transactions for BB ==========================
	private final static String NO_OF_USERES_ADDED = ".1.3.6.1.4.1.3530.6.7.10.20.10.1.4"; 
	private final static String NO_OF_USERES_PENDING_NO_TRANS_INIATED_PER_USER = ".1.3.6.1.4.1.3530.6.7.10.20.13.1.2"; 
	
	private final static String 	NO_OF_USERS_TRANS_BBERRY =".1.3.6.1.4.1.3530.6.7.10.10.10.1.4";

  public static void main(String[] args){
    BBerryFailUrTest failUrTest = new BBerryFailUrTest(args);

    failUrTest.computeMeasures(new Hashtable());
  }
}
