/*
 * Polls SNMP for a list of indices and reports four memory measures for each entry under every
 * index, with sizes converted from bytes to megabytes. computeMeasures gets the index list from
 * getMeasure. For each index it calls getMeasures three times to get a name table, a total-size
 * table and a used-percentage table, all keyed alike, and joins them by key. getDouble turns each
 * reading string into a number and gives -5 for an empty one. isFirst keeps the empty-name-table
 * error to one log entry per instance.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRMemUtilTest extends EgSnmpGenericTest
{
    /**
     * Cleared after the first logged failure, so later empty name tables from this instance are
     * not logged again.
     */
    boolean isFirst=true;
    /**
     * Bytes per megabyte (1024*1024); for example 2147483648 bytes divide to 2048 MB.
     */
    double bytetoMB=1048576;
    public HPRMemUtilTest(String args[])
    {
       super(args);
       // Four measures, matching the four values added to each list in computeMeasures.
       setMeasureCount(4);
       snmpPortNo=getValueForParam("snmpPort");
       snmpVersion=getValueForParam("snmpVersion");
       community=getValueForParam("snmpCommunity");
       isDynamicInfoTest=true;
    }
    /**
     * params is not read; all SNMP settings come from the constructor.
     */
    public void computeMeasures(Hashtable params)
    {
       try
       {
           // Each value in this list becomes an OID suffix below; an empty list means no queries
           // and no measures.
           ArrayList alIndexVal = getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");
           for(int i=0;i<alIndexVal.size();i++){
           Hashtable ht1 = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7."+alIndexVal.get(i));
           Hashtable ht2 = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.10."+alIndexVal.get(i));
           Hashtable ht3 = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.8."+alIndexVal.get(i));
           // An empty name table ends the whole loop, so later indices are not queried either; the
           // two reading tables are not checked.
           if(ht1 == null || ht1.size() == 0) {
                if(isFirst){
                    logToErrorFile("Error :", "HPRMemUtilTest error occured in getMeasure for targetHost:",targetHost);
                    isFirst=false;
                 }
		break;
            }
           // Reset for each index, so if the first key enumerated has no total, it falls back to
           // 0.0 rather than to a value from another index.
           double totalMemory=0.0;
           double availableMemory=0.0;
           double usedPercentMemory=0.0;
               for(Enumeration en=ht1.keys();en.hasMoreElements();)
               {
                       String strKey=(String)en.nextElement();
                       String strName=(String)ht1.get(strKey);
                       // A key missing from ht2 or ht3 yields null, which getDouble turns into -5,
                       // the same value getMeasures stores for blank replies.
                       String strTotalMemory=(String)ht2.get(strKey);
                       String strBufferPercent = (String)ht3.get(strKey);
                       // a missing reading keeps the previous total
                       double rawTotalMemory = getDouble(strTotalMemory);
                       // The test skips the -5 value; which earlier total is kept depends on
                       // Hashtable enumeration order, which is not the order of the SNMP reply.
                       if(rawTotalMemory >= 0) {
                           totalMemory=rawTotalMemory/bytetoMB;
                       }
                       usedPercentMemory = getDouble(strBufferPercent);
                       // Example: 2048 MB total at 25 percent used gives 2048 - 512 = 1536 MB
                       // available and 512 MB used; a missing percentage (-5) gives 2150.4 MB
                       // available and -102.4 MB used.
                       availableMemory = totalMemory - (totalMemory*usedPercentMemory)/100;
                       double usedMemory = totalMemory - availableMemory;
                       ArrayList<Double> l = new ArrayList<>();
                       l.add(new Double(totalMemory));
                       l.add(new Double(availableMemory));
                       l.add(new Double(usedMemory));
                       l.add(new Double(usedPercentMemory));
                       System.out.println("[HPRMemUtilTest]MeasureList=====>"+l);
                       // With more than one index each entry is named by its ht1 value; with a
                       // single index the list is added without a name.
                       if(alIndexVal.size()>1)
                       {addNewMeasure(strName,l);}
                       else
                       {addNewMeasure(l);}
               }
           }
       }
       catch(Exception e)
       {
          // Any exception, including a NumberFormatException from getDouble, skips all remaining
          // entries and indices.
          e.printStackTrace();
       }
    }
     /**
      * Maps each trimmed lhs key to its trimmed rhs value, storing "-5" when the value is null or
      * blank; a later duplicate key replaces the earlier one. When runSnmpCmdForOid returns false
      * the table is empty, and after an exception it holds only what was stored before it.
      */
     public Hashtable getMeasures(String oid)
     {
         boolean flag=runSnmpCmdForOid(oid);

         Hashtable ht=new Hashtable();
         String indexId="";
         String strTemp="";
         try
         {
                 if(flag)
                 {
                         for(int i=0;i<lhs.length;i++)
                         {
                                 String key=lhs[i].trim();
                                 String value="-5";
				 if(rhs[i]!=null && rhs[i].trim().length()>0) 
				 	value=rhs[i].trim();
                                 ht.put(key,value);
                         }
                         return ht;
                 }
         }
         catch(Exception ex)
         {
             logToErrorFile("Error:", "HPRMemUtilTest error occured in getMeasure",ex.toString());
             ex.printStackTrace();
         }
         return ht;
     }
		/**
		 * Returns the rhs values in reply order, trimming non-empty ones and keeping null and
		 * empty entries unchanged; lhs only supplies the count. An unsuccessful command gives an
		 * empty list.
		 */
		public ArrayList getMeasure(String oid)
			{
					boolean flag=runSnmpCmdForOid(oid);
					ArrayList a=new ArrayList();
					String strTemp="";
					try
					{
							if(flag)
							{
									for(int i=0;i<lhs.length;i++)
									{
										strTemp=rhs[i];
										if(strTemp!=null && strTemp.length()>0)
										{
												strTemp=strTemp.trim();
										}
										a.add(strTemp);
									}
							}
					}
					catch(Exception ex)
					{
							logToErrorFile("Error:", "HPRMemUtilTest error occured in getMeasure",ex.toString());
                                                        ex.printStackTrace();
							
					}
					return a;
			}
                /**
                 * Returns -5 for null or empty input, otherwise the parsed value; non-numeric text
                 * throws NumberFormatException to the caller.
                 */
                public double getDouble(String s)
                {
                        double d=-5;
                        if(s!=null && s.length()>0)
                        {
                                d=Double.parseDouble(s);
                        }
                        return d;
                }
      /**
       * Runs one collection with the command-line arguments and an empty params table.
       */
      public static void main(String args[])
      {
           HPRMemUtilTest rt=new HPRMemUtilTest(args);
           Hashtable ht=new Hashtable();
           rt.computeMeasures(ht);
      }
}
