import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;


public class ClusterStatusTest extends EgSnmpGenericTest{
	
	//Cluster specific enterprise MIB OIDs
	
	private static final String OID_clusterName = ".1.3.6.1.4.1.6213.2.4.2.5.1.2";
	private static final String OID_clusterIndex = ".1.3.6.1.4.1.6213.2.4.2.5.1.1";
	/**
	 * The status column is read from this walk as rows "1.4.<index>".
	 */
	private static final String OID_clusterTable = ".1.3.6.1.4.1.6213.2.4.2.5";
	
	
	private static int numMeasures = 1;
	
	/**
	Function:    ClusterStatusTest
	Parameter:   String args[]
	Return:      
	Constructor 1) Standard eG constructor call
	            2) Use SNMP v2 and report dynamic info
	*/
    public ClusterStatusTest(String args[]){
	super(args);
	isSnmpV2 = true;
	setMeasureCount(numMeasures);
	isDynamicInfoTest = true;
    }
    
    //Variables 
    private int numClusters;
    private int count = 0;
    /**
     * Names are refreshed on the first run and every 12th run after; the runs in between use the
     * cached map.
     */
    private int discCount = 12; 
    private Hashtable indexToName = new Hashtable();
    
    /**
    	Function:getValue()
    	Parameter: i
    	Return: double
    	Purpose:   1) If the value is not a number, then return -5
	*/
    private double getValue(int i){
	double d = -5;
	try{
	    d = Double.parseDouble(rhs[i]);
	}catch(Exception e){
	}//end of catch
	
	return d;
    }//end of getValue()
    
    /**
    	Function: discoverClusters
    	Parameter: None
    	Returns : void
    	Purpose:  Maps each cluster index to its name
	*/
    private void discoverClusters(){
    
	indexToName = new Hashtable();
	
	//Get the cluster names running on this server
	if(!runSnmpCmdForOid(OID_clusterName))
		return;
		
	if(rhs == null || rhs.length <= 0)
		return;

	for(int i=0; i < rhs.length; i++){
	    
	    rhs[i] = rhs[i].replace('\"', ' ').trim();
	    rhs[i] = rhs[i].replace('\'', ' ').trim();
    
	    indexToName.put(lhs[i], rhs[i]);
	}//end of for

    }//end of discoverClusters()
    
    //compute measures
    public void computeMeasures(Hashtable params){
	double clusterStatus = 0;
	//Store the information deduced in respective hashTables
	Hashtable currClusterStatus = new Hashtable();
	
	//Rediscover the clusters every discCount runs
	if(count == 0){
	    discoverClusters();
	}
	count++;
	if(count == discCount){
	    count = 0;
	}
	
	// Nothing is reported until at least one cluster name is found.
	if(indexToName.size() == 0){
	   return;
    	}
	
	//Get the request specific data
	if(runSnmpCmdForOid(OID_clusterTable)){
    
	    for(int i=0;i < lhs.length; i++){
    
		int dotIndex = lhs[i].lastIndexOf('.');
		String idStr = "";
		if(dotIndex > 0)
		    idStr = lhs[i].substring(dotIndex+1, lhs[i].length());
    
		if( lhs[i].startsWith("1.4.")){  
		    double d = getValue(i);
		    clusterStatus = d;
		    // Clamped so 1 or above becomes 100 and a negative value, including an unparsable -5,
		    // becomes 0. Values between 0 and 1 pass unchanged.
		    if(clusterStatus < 0){
			clusterStatus = 0;
		    }
		    
		    if(clusterStatus >= 1){
			clusterStatus = 100;
		    }
		    currClusterStatus.put(idStr, new Double(clusterStatus));
		}//end of if
		
	    }//end of for
    
	}//end of if
	
	//Report the measures for each respective cluster
	Enumeration e = indexToName.keys();
	
	while(e.hasMoreElements()){
	    
	    String clusterIndex = (String) e.nextElement();
	    String clusterName = (String) indexToName.get(clusterIndex);
    
	    ArrayList valueList = new ArrayList();
	    Double d = (Double) currClusterStatus.get(clusterIndex);
	    // -5 when the walk failed or had no status row for that index.
	    if(d == null){
		valueList.add(new Double(-5));
	    }else{
		valueList.add(new Double(d.doubleValue()));
	    }
	    
	    addNewMeasure(clusterName, valueList);

	}//end of while
	
    }//end of computeMeasures()
    
    public static void main(String args[]){
	ClusterStatusTest csTest = new ClusterStatusTest(args);
	Hashtable hashTab = new Hashtable();
	csTest.computeMeasures(hashTab);
    }	
}
