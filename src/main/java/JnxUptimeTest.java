/*
 * Reports one uptime value per node of an SNMP device. Two column walks, one for node names and
 * one for raw uptimes, are read into tables keyed by row suffix and then joined on that key. Each
 * node's uptime is converted to minutes, rounded to four places and added as its own descriptor,
 * named after the node. The constructor reads the SNMP port, version and community from test
 * parameters before computeMeasures runs the walks.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JnxUptimeTest extends EgSnmpGenericTest
{
   
    /**
     * Constructs an test.  
     */  
    public JnxUptimeTest(String [] argv)
    {
        super(argv);
        snmpPortNo = getValueForParam("snmpPort"); 
        snmpVersion = getValueForParam("snmpVersion");             	
        community = getValueForParam("snmpCommunity");
        setMeasureCount(1);
    	isNewDynamicInfoTest=true;
    	                             	
    }

    public void computeMeasures(Hashtable params)
    {
    	Hashtable jnxNodeNameHashtable;
    	Hashtable jnxSystemUpTimeTable;
    	String infoName = "";
    	String upTime = "";
    	// Both tables are keyed by the row suffixes the walks return, so a node name and its
    	// uptime are matched by the same key below.
    	jnxNodeNameHashtable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
    	jnxSystemUpTimeTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.13");
    	
    	double formattedUpTime=0.0;
    	String strFormattedUpTime = "";
    	Enumeration keys = jnxNodeNameHashtable.keys();
    	while (keys.hasMoreElements())
    	{	
    		String currentKey = (String)keys.nextElement();
    		String currentInfoName = (String)jnxNodeNameHashtable.get(currentKey);
    		// A node whose key has no uptime entry, or whose uptime does not parse, gets -5 from
    		// getValue, which becomes -5/60000 before rounding.
    		double currentUpTime = getValue((String)jnxSystemUpTimeTable.get(currentKey));
//    		divide by 1000 and then by 60 to get the output in minutes
    		currentUpTime = ((currentUpTime/1000)/60);
    		String strCurrentUpTime = round(currentUpTime,4);
    		ArrayList measureList = new ArrayList();
    		measureList.add(new Double(strCurrentUpTime));
    		System.out.println(new StringBuffer().append("[JnxUptimeTest]====info:").append(currentInfoName).append("\t").append("Measure:").append(measureList).toString());
    		addNewMeasure(currentInfoName,measureList);
    		
    	}
    	
    }
    /**
     * Copies the lhs/rhs pairs left by runSnmpCmdForOid into a table; when the command reports
     * failure the table is returned empty, so computeMeasures adds no descriptors for that walk.
     */
    public Hashtable getMeasure(String oid)
    {
    	boolean errFlag = runSnmpCmdForOid(oid);
    	Hashtable measure = new Hashtable();
    	String tmpRhs = "";
    	String tmpLhs = "";
    	if(errFlag )
    	{
    		 
    		for(int i=0;i<lhs.length;i++)
    		{
    			tmpLhs=lhs[i];
    			tmpRhs = rhs[i];
    			measure.put(tmpLhs,tmpRhs);
    			
    		}
    		
    		return measure;
    	}
    	else
    	{
    		return measure;
    	}
    }
    
    /**
     * Parses an SNMP value as a double, returning -5 for null or unparseable text.
     */
    private double getValue(String value)
	{
		if (value==null)
			
			return -5;
		double retValue=-5;
	    try
		{
			retValue = Double.parseDouble(value);
	    }
		catch(Exception e)
		{	}
		return retValue;
	}   
  
   
}
