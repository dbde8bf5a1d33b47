/*
 * Reads three columns of one SNMP table by walking their OIDs and joins them on the key each walk
 * returns. It then reports one measure list per row, filed under that row's value from the first
 * column. Each walk goes through getMeasures, which copies the inherited lhs/rhs arrays into a
 * table. For each row, computeMeasures turns the status code into a label with getState and the
 * MAC column into colon-separated hex with convertMACAddress, then adds the state and the MAC as
 * that row's list. An empty first walk is logged only the first time, tracked by isFirst.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TriComVlanTest_cf extends EgSnmpGenericTest{

    /**
     * Cleared after the first empty walk is logged, so later empty walks stay silent.
     */
    boolean isFirst=true;
    
    public TriComVlanTest_cf(String args[])
    {
        super(args);
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
        // SNMP port, version and community come from the test parameters passed to the
        // constructor.
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community   = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }
    public void computeMeasures(Hashtable params)
    {
        try
        {
            Hashtable vlanDD      = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.9.1.1.3");
            Hashtable vlanState   = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.9.1.1.4");
            Hashtable vlanMACAddr = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.9.1.1.2");
            if(vlanDD !=null && vlanDD.size() !=0)
            {
                Enumeration enu=vlanDD.keys();
                while(enu.hasMoreElements())
                {                 
                   String key       = (String)enu.nextElement();
                   String dd        = (String)vlanDD.get(key);
                   // A key missing from the state or MAC walk yields null here, and that null goes
                   // into the list unchanged.
                   String state     = (String)vlanState.get(key);
                   String macAddr   = (String)vlanMACAddr.get(key);
                   // "-" marks a row whose value came back empty in getMeasures, so it is passed
                   // through instead of being parsed.
                   if(state != null && !state.equals("-")){
                       state = getState(state);
                   }
                   if(macAddr != null &&! macAddr.equals("-")){                       
                       macAddr = convertMACAddress(macAddr);
                   }
                   ArrayList arraydata=new ArrayList();                  
                   arraydata.add(state);
                   arraydata.add(macAddr);
                   System.out.println("[TriComVlanTest_cf]Measurelist===>"+arraydata);
                   addNewMeasure(dd,arraydata);
                }
            }
            else if (isFirst)
            {
                logToErrorFile("Error :","TriComVlanTest_cf error occured in getMeasure for targetHost:",targetHost);
                isFirst = false;
            }
            
         
        }
        catch(Exception exception)
        {
            logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",exception.toString());
            exception.printStackTrace();
        }        
    }

    public Hashtable getMeasures(String oid)
    {
        // runSnmpCmdForOid fills the inherited lhs (keys) and rhs (values) arrays, which are read
        // below in step; when it returns false the empty table is returned.
        boolean flag = runSnmpCmdForOid(oid);
        Hashtable ht = new Hashtable();
        String key ="";
        String keyVal ="";                      
        try
        {
            if(flag)
            {
                
                for(int i1 = 0; i1 < lhs.length; i1++)
                {                                        
                    key = (String)lhs[i1];
                    keyVal = (String)rhs[i1];
                    // An empty or null value is stored as "-", which computeMeasures uses to skip
                    // conversion.
                    if(keyVal != null && keyVal.length() > 0)
                        ht.put(key, keyVal);
                    else
                        ht.put(key, "-");
                    
                }                        
            }
        }
        catch(Exception exception)
        {
            logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",exception.toString());
            exception.printStackTrace();
        }
        return ht;
    }
    
    private String getState(String val){
        String state = "";
        // A non-numeric code throws NumberFormatException, which the catch in computeMeasures
        // handles, ending the rest of that poll. Codes outside 1 to 6 give an empty string; for
        // example "2" gives "Not in Service".
        switch(Integer.parseInt(val)){
           case 1 : state = "Active";
                    break;
                    
           case 2 : state = "Not in Service";
                    break;
                    
           case 3 : state = "Not Ready";
                    break;
                    
           case 4 : state = "Create And Go";
                    break;
                    
           case 5 : state = "Create And Wait";
                    break;
                    
           case 6 : state = "Destroy";
                    break;
        }
        return state;
    }
    
    private String convertMACAddress(String val){
      String formatedVal = null;
      // Splits on whitespace; Integer.decode accepts decimal, 0x or # hex and leading-0 octal
      // tokens, so "0x00 0x1a 10" becomes "00:1a:0a". Input with no tokens returns null.
      StringTokenizer st = new StringTokenizer(val);
      int count = 0;
      while(st.hasMoreTokens()){
          int mac = Integer.decode(st.nextToken()).intValue();
          if (count ==  0)
              formatedVal = String.format("%02x", mac);
          else
              formatedVal = formatedVal + ":" + String.format("%02x", mac);
          count++;
      }
      return formatedVal;
    }
    
    public static void main(String args[])
    {
        // Runs one poll from the command line with an empty parameter table.
        TriComVlanTest_cf objTriComVlanTest_cf = new TriComVlanTest_cf(args);
        objTriComVlanTest_cf.computeMeasures(new Hashtable());
    }

}
