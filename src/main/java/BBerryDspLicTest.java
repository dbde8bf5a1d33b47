import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents the BBErry License summary  entries. It is responsible for collecting
 * the measurements from the blackberry server for the License
 * 
 *
 */
class BBerryDspLicTest extends EgSnmpGenericTest {
	
	/* Stores the most recently computed set of
	 * measurments.  These will be used to compare
	 * against the next round of measurment
	 */
	public Hashtable prevhash = new Hashtable();
	
	private final static String LICPERLICSER_PRV =".1.3.6.1.4.1.3530.6.7.15.10.15.1.2";
	private final static String PARENT_OID= ".1.3.6.1.4.1.3530.6.7.15.10.10.1.4";
	
	private final static String LICUSED_PRV=".1.3.6.1.4.1.3530.6.7.15.10.15.1.4";

	private final static String LICREM_PRV=".1.3.6.1.4.1.3530.6.7.15.10.15.1.6";
	

	/**
	 * Constructor
	 * 
	 * @param args
	 */
	public BBerryDspLicTest(String[] args) {
		
		super(args);
		isNewDynamicInfoTest=true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String d= getValueForParam("debug");
		if(d == null)
			debug = false;
		//if d does not equal null,check to see if d equals true
		if(d != null)
			if(d.equalsIgnoreCase("true") || d.equalsIgnoreCase("yes"))
				debug = true;
		// Four values per license entry: licenses, keys used, keys remaining, and the ratio
		// computed below.
		setMeasureCount(4);
	}// end constructor
	
	/**
	 * Method computeMeasures - calculates the measures and adds them as new measures
	 * 
	 * @param hash not used
	 */
	public void computeMeasures(Hashtable params) {
		//local variables 
		Hashtable licperlicser;
		Hashtable lickeysUsed;
		Hashtable license_index;
		Hashtable license_remain;
		String info = "";
		String index="";
		String perlicStr = "";
		String keysUsedStr ="";
		String remainingKeysStr ="";
		double keysUsed=-5.0;
		double keysRemaining=-5.0;
		double perUsed=-5.0;
		double remainingKeys=-5.0;
		double licenses=-5.0;
		// Tables are joined by the row key of the index table; a key missing elsewhere reads as
		// null and becomes -5.
		license_index = this.getMeasure(PARENT_OID);
		licperlicser = this.getMeasure(LICPERLICSER_PRV);
		lickeysUsed = this.getMeasure(LICUSED_PRV);
		license_remain = this.getMeasure(LICREM_PRV);
	

		if(debug){
        	
        	System.out.println("[BBerryDspLicTest]index===>"+license_index);
        	System.out.println("[BBerryDspLicTest] license_count ==>"+licperlicser);
            System.out.println("[BBerryDspLicTest] license_used ===>"+lickeysUsed);
            System.out.println("[BBerryDspLicTest] license_remaining ===>"+license_remain);
            
        }

		// No baseline is used here: each poll reports values as read, and every index key yields a
		// measure.
		for(Enumeration e =  license_index.keys() ; e.hasMoreElements() ;) {
			ArrayList licenseMeasure=null;
			licenseMeasure=new ArrayList();
			
			String key = (String) e.nextElement();
			System.out.println(" Key value in BBerryDspLicTest : "+key);
			index =(String)	license_index.get(key);
			perlicStr =(String) licperlicser.get(key);
		
			if((perlicStr==null)||(perlicStr.length()==0)||(perlicStr.equalsIgnoreCase("NULL"))){
		    	perlicStr="-5";
			}	
			// The check above leaves the string non-empty, so this always parses; non-numeric text
			// throws NumberFormatException.
			if(perlicStr!=null && perlicStr.length()>0){
		    	licenses=Double.parseDouble(perlicStr);
			}
			
			keysUsedStr=(String) lickeysUsed.get(key);
			if((keysUsedStr==null)||(keysUsedStr.length()==0)||(keysUsedStr.equalsIgnoreCase("NULL"))){
				keysUsedStr="-5";
			}	               			
            if(keysUsedStr!=null && keysUsedStr.length()>0){
            	keysUsed=Double.parseDouble(keysUsedStr);
            }
			
            remainingKeysStr=(String) license_remain.get(key);
            if((remainingKeysStr==null)||(remainingKeysStr.length()==0)||(remainingKeysStr.equalsIgnoreCase("NULL"))){
            	remainingKeysStr="-5";
			}	   	           			
            if(remainingKeysStr!=null && remainingKeysStr.length()>0){
            	remainingKeys=Double.parseDouble(remainingKeysStr);
            }
            // Remaining keys over licenses as a percentage: 25 remaining of 100 gives 25.0.
            // Division by zero on doubles gives Infinity or NaN, not an exception.
            double val=remainingKeys/licenses;
            perUsed = val*100;
            
			licenseMeasure.add(new Double(licenses));
			licenseMeasure.add(new Double(keysUsed));
			licenseMeasure.add(new Double(remainingKeys));
			licenseMeasure.add(new Double(perUsed));
			
			
			System.out.println("[BBerryDspLicTest]Info ==>" + index + "Measure List  " + licenseMeasure);
			
            // The measure is named by the index table's value, not by its row key.
            addNewMeasure(index,licenseMeasure);
			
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
    
  public static void main(String[] args){
    BBerryDspLicTest dspLicFailTest = new BBerryDspLicTest(args);

    dspLicFailTest.computeMeasures(new Hashtable());
  }
}// end Class
