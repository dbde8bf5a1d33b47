/*
 * Reads two scalar SNMP values and reports them as one two-value measure, active tunnel count
 * first and session count second, which matches the measure count of 2 set in the constructor.
 * Each value comes from getMeasure, which runs one SNMP command and parses its result.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class JnxVPNInfoTest extends EgSnmpGenericTest
{
   
    /**
     * Constructs an test.  
     */  
    public JnxVPNInfoTest(String [] argv)
    {
        super(argv);
        snmpPortNo = getValueForParam("snmpPort"); 
        snmpVersion = getValueForParam("snmpVersion");             	
        community = getValueForParam("snmpCommunity");
        setMeasureCount(2);
    	isNewDynamicInfoTest=true;
    	                             	
    }

    public void computeMeasures(Hashtable params)
    {
    	double jnxTunnelActiveCount;
    	double jnxTunnelSessionCount;
    	jnxTunnelActiveCount = getMeasure(".1.3.6.1.4.1.2636.3.26.1.1.1.0");
    	jnxTunnelSessionCount = getMeasure(".1.3.6.1.4.1.2636.3.26.1.1.2.0");
    	ArrayList measureList = new ArrayList();
    	measureList.add(new Double(jnxTunnelActiveCount));
    	measureList.add(new Double(jnxTunnelSessionCount));
    	System.out.println(new StringBuffer().append("[JnxVPNInfoTest]measureList===>").append(measureList).toString());
    	addNewMeasure(measureList);
    }
    /**
     * Returns the parsed value of the last row left in rhs by runSnmpCmdForOid. A failed command,
     * no rows, or an unparseable last row each yield 0.0, because the loop overwrites measure on
     * every row.
     */
    public double getMeasure(String oid)
    {
    	boolean errFlag = runSnmpCmdForOid(oid);
    	double measure = 0.0;
    	String tmpRhs = "";
    	if(errFlag )
    	{
    		 
    		for(int i=0;i<lhs.length;i++)
    		{
    			tmpRhs = rhs[i];
    			try
    			{
    				measure = Double.parseDouble(tmpRhs);
    				
    			}
    			catch(Exception e){ measure = 0.0; }	
    		}
    		return measure;
    	}
    	else
    	{
    		return measure;
    	}
    }
   
  
   
}
