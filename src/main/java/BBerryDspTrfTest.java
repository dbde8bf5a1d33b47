import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents the blackberry Dispatcher Traffic Statistics
 * entries. It is responsible for collecting the measurements
 * from the blackberry server for the Traffic Statistics metrics
 * 		
 *
 */
class BBerryDspTrfTest extends EgSnmpGenericTest{
	
		/* Stores the most recently computed set of
	 	 * measurments.  These will be used to compare
	 	 * against the next round of measurment
	 	 */
	private Hashtable prevhash = new Hashtable();


	private final static String MSGFRMBB_PRV =".1.3.6.1.4.1.3530.6.7.15.30.34.1.2";
	private final static String PARENT_OID_MSGFRMBB =".1.3.6.1.4.1.3530.6.7.15.10.10.1.4";
	
	private final static String MSGTOBB_PRV =".1.3.6.1.4.1.3530.6.7.15.30.33.1.2";
	

	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public BBerryDspTrfTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String d = getValueForParam("debug");
		if(d == null)
			debug = false;
		//if d does not equal null,check to see if d equals true
		if(d != null)
			if(d.equalsIgnoreCase("true") || d.equalsIgnoreCase("yes"))
				debug = true;
		// Two values: the differences in messages to and from, in that order.
		setMeasureCount(2);
	}// end constructor
	
	/**
	 * Method computeMeasures - calculates the measures and adds them as new measures
	 * 
	 * @param hash not used
	 */
	public void computeMeasures(Hashtable params) {
		//local variables 
		Hashtable msgfrmbb;
		Hashtable msgtobb;
		Hashtable indexMsgFrmBB;
		Hashtable msgInfoHashTable; 
     	String msgfrmbbstr = "";
		String msgtobbstr  = "";
		String indexStr  = "";
		String arrayMsgFrmBBStrKey  = "";
	
		// The other tables are joined by the row keys of the index table.
		indexMsgFrmBB=this.getMeasure(PARENT_OID_MSGFRMBB);
		msgtobb=this.getMeasure(MSGTOBB_PRV);
		msgfrmbb=this.getMeasure(MSGFRMBB_PRV);
		msgInfoHashTable = new Hashtable();
				
		if(debug){
            	
            System.out.println("[BBerryDspTrfTest] index===>"+indexMsgFrmBB);
            System.out.println("[BBerryDspTrfTest] msgto_BB ==>"+msgtobb);
            System.out.println("[BBerryDspTrfTest] msgfrm_BB ===>"+msgfrmbb);
            
		}
    		  		    			
		for(Enumeration e = indexMsgFrmBB.keys(); e.hasMoreElements();)
		{
				
			String key = (String) e.nextElement();
			System.out.println(" Key value in BBerryDspTrfTest : "+key);
			// The index value becomes the map key; a repeated value overwrites the earlier row,
			// and a null one makes Hashtable.put throw NullPointerException.
			arrayMsgFrmBBStrKey=(String) indexMsgFrmBB.get(key);
			msgtobbstr = (String) msgtobb.get(key);
			msgfrmbbstr = (String) msgfrmbb.get(key);

			if((msgtobbstr == null) || (msgtobbstr.length() == 0) || (msgtobbstr.equalsIgnoreCase("NULL"))){
	 	 		msgtobbstr="-5";
			}
			
			if((msgfrmbbstr == null) || (msgfrmbbstr.length() == 0) || (msgfrmbbstr.equalsIgnoreCase("NULL"))){
	 	 		msgfrmbbstr="-5";
			}
			
			// messages to BB first, messages from BB second
			ArrayList arrMsgFrmToInfo= new ArrayList();
				
			// new Double throws NumberFormatException for non-numeric text; the difference step
			// below reads these by position.
			arrMsgFrmToInfo.add(new Double(msgtobbstr));
			arrMsgFrmToInfo.add(new Double(msgfrmbbstr));
		
			System.out.println("[BBerryDspTrfTest][Info]==>" + arrayMsgFrmBBStrKey +  "[Value]=>" + arrMsgFrmToInfo );
				
			msgInfoHashTable.put(arrayMsgFrmBBStrKey,arrMsgFrmToInfo);
			
		}// for
    	  		    
    if(msgInfoHashTable!=null && msgInfoHashTable.size()>0){
			
			for (Enumeration e1=msgInfoHashTable.keys();e1.hasMoreElements();)
			{
				String key1 =(String)e1.nextElement();
			
			// On the first poll, with no baseline, every key gets two -5 placeholders. Later, keys
			// new since the last poll get no measure.
			if(prevhash!=null && prevhash.size()>0)
			{
		
		    	ArrayList arrayCurMsgData=(ArrayList)msgInfoHashTable.get(key1);
		    	ArrayList arrayPreMsgData=(ArrayList)prevhash.get(key1);
				if(arrayPreMsgData!=null && arrayCurMsgData!=null)
				{
					double curTotMsgFrmBB=-5.0;
					double curTotMsgToBB=-5.0;
					double preTotMsgFrmBB=-5.0;
					double preTotMsgToBB=-5.0;
					double difTotMsgFrmBB=-5.0;
					double difTotMsgToBB=-5.0;
				
					// Both counters are differenced: 1000 then 1040 gives 40. A negative reading
					// on either side, such as the -5 placeholder, leaves -5.
					curTotMsgToBB=((Double)arrayCurMsgData.get(0)).doubleValue();
				
					curTotMsgFrmBB=((Double)arrayCurMsgData.get(1)).doubleValue();
		
					//to get previous value
					preTotMsgToBB=((Double)arrayPreMsgData.get(0)).doubleValue();
					if(curTotMsgToBB>=0 && preTotMsgToBB >=0){
						difTotMsgToBB=curTotMsgToBB-preTotMsgToBB;
															
					}
					
					preTotMsgFrmBB=((Double)arrayPreMsgData.get(1)).doubleValue();
					if(curTotMsgFrmBB>=0 && preTotMsgFrmBB >=0){
						difTotMsgFrmBB=curTotMsgFrmBB-preTotMsgFrmBB;
															
					}
					
					ArrayList alist1=new ArrayList();
					alist1.add(new Double(difTotMsgToBB));
					alist1.add(new Double(difTotMsgFrmBB));
					if(debug){
						
	         				  System.out.println("[BBerryDspTrfTest]cur Tot Msgs To BB===>" +curTotMsgToBB);
						System.out.println("[BBerryDspTrfTest]pre Tot Msgs To BB===>" +preTotMsgToBB);
						System.out.println("[BBerryDspTrfTest]dif Tot Msgs To BB===>" +difTotMsgToBB);
						System.out.println("[BBerryDspTrfTest]cur Tot Msgs From BB===>" +curTotMsgFrmBB);
						System.out.println("[BBerryDspTrfTest]pre Tot Msgs From BB===>" +preTotMsgFrmBB);
						System.out.println("[BBerryDspTrfTest]dif Tot Msgs From BB===>" +difTotMsgFrmBB);
						
					}
										
						System.out.println("[BBerryDspTrfTest][In IF block info]===>" + key1 + "     [value]====>"
		                            + alist1);
		        			addNewMeasure(key1, alist1);                          
				}
			}
			else
			{
				ArrayList infoList = new ArrayList();
								infoList.add(new Double(-5.0));
								infoList.add(new Double(-5.0));
				if(debug){ System.out.println("[BBerryDspTrfTest else]info===>" + key1 + "     value====>"+ infoList);}
								
							addNewMeasure(key1, infoList);
			}
		}	 
				 // Replaced only after a non-empty poll; an empty one returns and keeps the old
				 // baseline.
				 prevhash=(Hashtable)msgInfoHashTable.clone();}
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
            // lhs and rhs are read as parallel arrays; a repeated key keeps the later value.
            hTable.put(lhs[i],rhs[i]);
        }
      }
	return (hTable);
	}//end
	
  public static void main(String[] args){
    // A single run has no baseline, so it only reports placeholders.
    BBerryDspTrfTest dspTrfTest = new BBerryDspTrfTest(args);

    dspTrfTest.computeMeasures(new Hashtable());
  }
}// end Class
