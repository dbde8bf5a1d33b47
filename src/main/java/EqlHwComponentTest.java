/*
 * Reads the name and status of each hardware component over SNMP and reports one single-number
 * measure per component. When member entries exist, each label carries the owning member's name.
 * computeMeasures fetches the name, status and member tables through getMeasure. Before labelling,
 * it scans for repeated member names and repeated component names and stores the results in two
 * fields. The labelling loop then builds each name from those flags and the member match, and
 * reads the status by the same key.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

class EqlHwComponentTest extends EgSnmpGenericTest  {

     boolean dflag=true;
 /**
  * Set once any two member keys share a name and never cleared afterwards, so it only matters for
  * the first run on a given object.
  */
 boolean duplicateMemFlag=false;
    /**
     * Copies the SNMP settings from the test parameters. A "debug" value of "true" or "yes" in any
     * case turns on the static EgTest.debug, an absent one turns it off, and any other value
     * leaves it unchanged.
     */
    public EqlHwComponentTest(String[] args) {
        super(args);
        isDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        String debugParam = getValueForParam("debug");
        if(debugParam == null)
            EgTest.debug = false;
        if(debugParam != null && (debugParam.equalsIgnoreCase("true") || debugParam.equalsIgnoreCase("yes")))
            EgTest.debug = true;
        setMeasureCount(1);
    }

    public void computeMeasures(Hashtable params) {
        // Status is later looked up with the name table's keys, so both tables must be indexed the
        // same way.
        Hashtable nameTable = getMeasure(".1.3.6.1.4.1.12740.2.1.20.1.2");
        Hashtable statusTable = getMeasure(".1.3.6.1.4.1.12740.2.1.20.1.5");
        Hashtable memberTable = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");
        if(EgTest.debug)
            System.out.println((new StringBuffer("[EqlHwComponentTest]nameTable===>")).append(nameTable).toString());
        if(EgTest.debug)
            System.out.println((new StringBuffer("[EqlHwComponentTest]statusTable===>")).append(statusTable).toString());
       // Each member key goes into hAry once, and every member name into vAry. A name found twice,
       // e.g. keys 1 and 2 both mapping to "m1", sets duplicateMemFlag.
       Iterator i=memberTable.keySet().iterator();
         ArrayList hAry=new ArrayList();
         ArrayList vAry=new ArrayList();
         String key="";
         String value="";
         String actInfo="";
         String ip="";
         String ibox="";
         String cType="";
         String instName="";
        while(i.hasNext()) {
               key=(String)i.next();
                value=(String)memberTable.get(key);
              if (!hAry.contains(key)) {
                                  hAry.add(key);

                              }
                              if(vAry.contains(value)){
                                   duplicateMemFlag=true;
                              }
                              vAry.add(value);
        }

           // dflag ends up true only when two components share the same name
           ArrayList aryList=new ArrayList();
            Enumeration enumeration1=nameTable.keys();
            String key1="";
               while(enumeration1.hasMoreElements()) {
                    key1 = (String)enumeration1.nextElement();

                                      // A repeat ends the scan with dflag true, and each new name
                                      // sets it to false. A pass over all distinct names leaves it
                                      // false, so suffixes are added only when names clash.
                                      if (aryList.contains((String)nameTable.get(key1) )) {
                                          dflag = true;
                                          break;
                                      }
                                      else{
                                          dflag=false;
                                           aryList.add((String)nameTable.get(key1));
                                      }


        }

                key="";
                value="";
                actInfo="";
           Enumeration enumeration=nameTable.keys();
           instName="";
     ip="";
     ibox="";
     cType="";
        while(enumeration.hasMoreElements()) {
            ArrayList measures = new ArrayList();
            String key2 = (String)enumeration.nextElement();
            // Key "4.2" gives parentOid "4" and instId ".2", keeping the dot; every key must
            // contain a dot or substring(0, -1) throws.
            String parentOid = key2.substring(0, key2.lastIndexOf(".") );            
            String paramName = ((String)nameTable.get(key2));
            String instId = key2.substring(key2.lastIndexOf("."), key2.length());
            if(hAry!=null && !hAry.isEmpty()) {
                               if(hAry!=null && hAry.size()>0){
                               // With repeated component names and repeated member names, the raw
                               // suffix is prefixed first, e.g. "PSU" becomes ".2_PSU".
                               if(dflag) {
                                        if(duplicateMemFlag) {
                                             paramName = (new StringBuffer(String.valueOf(instId))).append("_").append(paramName).toString();
                                        }
                                }
                               // Takes the name of the first member whose key matches the prefix
                               // or the whole key. Member "4" named "m1" gives "m1:PSU", and with
                               // no match the label keeps the suffix, as ".2:PSU".
                               for(int count=0; count < hAry.size(); ++count) {
                                   key = (String)hAry.get(count);
                                   if(parentOid.equals(key)) {
                                       instId = (String)memberTable.get(key);
                                       break;
                                   }  if(key2.equals(key)) {
                                    instId = (String)memberTable.get(key);
                                    break;
                                    }
                               }
                               paramName = (new StringBuffer(String.valueOf(instId))).append(":").append(paramName).toString();
                               }
            } else if(dflag) {
            	String instId1 = key2.substring(key2.lastIndexOf(".")+1 , key2.length());
                paramName = (new StringBuffer(String.valueOf(paramName))).append("_").append(instId1).toString();
            }            
            String status = (String)statusTable.get(key2);
            // Missing or blank status is reported as -5; non-numeric text makes the Double
            // constructor throw NumberFormatException.
            if(status == null || status.trim().length() <= 0)
                status = "-5";
            measures.add(new Double(status));
            if(EgTest.debug)
                System.out.println((new StringBuffer("[EqlHwComponentTest]info===>")).append(paramName).append("     value====>").append(measures).toString());
            addNewMeasure(paramName, measures);
        }
    }

    /**
     * Sends one SNMP request and keeps each lhs/rhs pair whose name does not start with ".", with
     * later duplicates replacing earlier ones. A failed request returns an empty table, so no
     * measures are added.
     */
    public Hashtable getMeasure(String oid) {
        boolean flag = runSnmpCmdForOid(oid);
        Hashtable data = new Hashtable();
        String oidName = "";
        String oidValue = "";
        if(flag) {
            int i = 0;
            for(; i < lhs.length; i++)
			    if(!lhs[i].startsWith("."))
                data.put(lhs[i], rhs[i]);
            return data;
        } else {
            return data;
        }
    }

    public static void main(String args[]) {
        EqlHwComponentTest obj =new EqlHwComponentTest(args);
        Hashtable hashtable = new Hashtable();
         obj.computeMeasures(hashtable);
    }
}
