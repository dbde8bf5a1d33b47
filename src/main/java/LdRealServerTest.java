/*
 * Polls a device's real-server table over SNMP and reports three values per real server: a state
 * value, a connection rate and a data rate in MB. The identity columns (address, port, bind id,
 * protocol) are walked by getAllLocalDirectors on the first run and again each time reRun counts
 * up to reDiscoveryCount; the state and counter columns are walked on every run. Counter values
 * are kept across runs in prevTotalConnections and prevTotalBytes, so rates come from differences.
 * hashCompare keeps those tables in step with the rows currently returned and drops results for
 * rows that disappear.
 */
import com.eg.*;
import java.util.Enumeration;
import java.util.Hashtable;

public class LdRealServerTest extends EgSnmpTest
{
	private String cldeRealIpAddress=".1.3.6.1.4.1.9.9.99.1.2.2.1.1";
	private String cldeRealPort=".1.3.6.1.4.1.9.9.99.1.2.2.1.2";
	private String cldeRealBindId=".1.3.6.1.4.1.9.9.99.1.2.2.1.3";
	private String cldeRealProtocol=".1.3.6.1.4.1.9.9.99.1.2.2.1.4";
	private String cldeRealState=".1.3.6.1.4.1.9.9.99.1.2.2.1.5";
	private String cldeRealTotalConnections=".1.3.6.1.4.1.9.9.99.1.2.2.1.6";
	private String cldeRealTotalBytes=".1.3.6.1.4.1.9.9.99.1.2.2.1.8";
	/**
	 * Positions of the three output values in each result row; numOutputFields is set to 3 to
	 * match.
	 */
	private int stateIndex=0;
	private int connRateIndex=1;
	private int dataRateIndex=2;
	
	private double BtoMB = 1024*1024;
	
	/**
	 * executeTest reruns identity discovery once reRun reaches this count.
	 */
	private int reDiscoveryCount=12;
	private int reRun=0;
  
	/**
	 * Counter values from the previous run, keyed by SNMP row suffix; -1 marks a row with no
	 * earlier value.
	 */
	private Hashtable prevTotalConnections = new Hashtable();
	private Hashtable prevTotalBytes = new Hashtable();
	/**
	 * Maps a row suffix to its result key, so that hashCompare can remove the results of rows that
	 * vanish.
	 */
	private Hashtable keyIndexMapping = new Hashtable();
	
	private Hashtable realIpAddress;
	private Hashtable realPort;
	private Hashtable realBindId;
	private Hashtable realProtocol;
	private Hashtable realState;
	private Hashtable realTotalConnections;
	private Hashtable realTotalBytes;
	
	public LdRealServerTest(String [] args)
	{
		super(args);
		numOutputFields=3; 
		// -host <name> must come first. The remaining arguments are optional -snmpPort and
		// -snmpCommunity pairs in any order, and a flag with no value ends parsing.
		if (args.length < 2 || ! args[0].equalsIgnoreCase("-host"))
		{
			System.err.println("Usage: LdRealServerTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>"	);
			System.exit(-1);
		}
		// get the name of the target host.
		targetHost = new String(args[1]);
		if (args.length>2)
		{
			for (int i=2;i<args.length;i++)
			{
			    if (args[i].equalsIgnoreCase("-snmpPort"))
			    {
			        i++;
			        if (i >= args.length)
			        {
			            System.err.println("Usage:LdRealServerTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>" );
			            return;
			        }
			    	snmpPortNo = new String(args[i]);
			    }
			    else if (args[i].equalsIgnoreCase("-snmpCommunity"))
			    {
			        i++;
			        if (i >= args.length)
			        {
			            System.err.println("Usage:LdRealServerTest -host <targetHost>  -snmpPort <snmpPort> -snmpCommunity <community>" );
			            return;
			        }
			    	community = new String(args[i]);
			    }
			}
		}
	}
	public static void main(String[] args)
	{
		// Create a new LdRealServerTest and run it.
		LdRealServerTest test = new LdRealServerTest(args);
		test.executeTest();
	}
	
	public boolean executeTest()
	{
		initTest();
		// Trace with reDiscoveryCount 12: the first run discovers and sets reRun to 1, and the
		// increment below makes it 2. reRun reaches 12 on the eleventh run and resets to 0, so the
		// twelfth run discovers again. A failed discovery keeps reRun at 0, so the next run
		// retries.
		if(reRun==0)
		{
			if(!getAllLocalDirectors())
				reRun =0;
			else
				reRun =1;
		}  
		if(reRun==0) 
		{
			updateAllResultSets();
			return true;
		} 
		else if(realIpAddress==null || realIpAddress.size() ==0)
		{
			updateAllResultSets();
			reRun=0;
			return true;
		}
		reRun++;
		if(reRun>=reDiscoveryCount)
		{	
			reRun=0;
		}
		
		findStates(); 
		findTotalConnections();
		findTotalBytes();
		
		long currentTotalConn=0; 
		long prevTotalConn=0;
		long currentTotalBytes=0;
		long prevTotalByteCount=0;
		double currentConnRate=0;
		double currentDataRate=0;
		
		Enumeration keys = realIpAddress.keys();
		while (keys.hasMoreElements())
		{
			String IpPortBindProt = "";
			int state = 0;
			  
			Object currentKey = keys.nextElement();
			// Rows missing from any of the other tables this run are skipped.
			if (!realPort.containsKey(currentKey) || !realBindId.containsKey(currentKey) || !realProtocol.containsKey(currentKey)
				|| !realState.containsKey(currentKey) || !realTotalConnections.containsKey(currentKey) || !realTotalBytes.containsKey(currentKey))
				continue;
			IpPortBindProt = new StringBuffer().append((String)realIpAddress.get(currentKey)).append("_").append((String)realPort.get(currentKey)).toString();
			IpPortBindProt += "_" + (String)realBindId.get(currentKey);
			IpPortBindProt += "_" + (String)realProtocol.get(currentKey);
			
			// the state is parsed but the reported state stays 0
			Integer.parseInt((String)realState.get(currentKey));
			currentTotalConn = Long.parseLong((String)realTotalConnections.get(currentKey));
			currentTotalBytes = Long.parseLong((String)realTotalBytes.get(currentKey));
			
			// These casts find an entry: hashCompare has already added every key of the current
			// counter tables, and the check above ensures this key is in them.
			prevTotalConn = ((Long)prevTotalConnections.get(currentKey)).longValue();
			prevTotalByteCount = ((Long)prevTotalBytes.get(currentKey)).longValue();
			
			// Example: 1000 connections before and 1600 now, with timeSinceLastTest of 60, gives
			// 10 per unit of time; 62914560 more bytes over 60 gives 1 MB per unit. A first sample
			// (-1) or a zero interval reports -1.
			if(timeSinceLastTest > 0)
			{
				if(prevTotalConn==-1)
					currentConnRate=-1;
				else
					currentConnRate = ((double)currentTotalConn - (double)prevTotalConn)/timeSinceLastTest;
				
				if(prevTotalByteCount==-1)
					currentDataRate=-1;
				else
					currentDataRate = ((double)currentTotalBytes - (double)prevTotalByteCount)/(BtoMB*timeSinceLastTest);
			}
			else
			{
				currentConnRate=-1;
				currentDataRate=-1;
			}
			
			// The current counters become the baseline for the next run, even when the rate was
			// -1.
			prevTotalConnections.put(currentKey,new Long(currentTotalConn));
			prevTotalBytes.put(currentKey,new Long(currentTotalBytes));
			
			// The result key joins the site name, the separators and the
			// address_port_bindid_protocol label.
			String newKey=new StringBuffer().append(siteName).append(siteAndInfoSeparator).append(infoFieldSeparator).append(IpPortBindProt).toString();
			
			// Only the first result key recorded for a row is kept.
			if(!keyIndexMapping.containsKey(currentKey))
				keyIndexMapping.put(currentKey,newKey);
			
			addValueToResultSet(newKey, stateIndex,state);
			addValueToResultSet(newKey, connRateIndex,currentConnRate);
			addValueToResultSet(newKey,dataRateIndex, currentDataRate);
		} 
		updateAllResultSets();
		 
		return true;
	}
	
	/**
	 * Walks the four identity columns into fresh tables keyed by row suffix and clears
	 * keyIndexMapping. It returns false at the first failed walk, and the later tables keep their
	 * previous contents.
	 */
	public boolean getAllLocalDirectors()
	{
		realIpAddress = new Hashtable();
		keyIndexMapping = new Hashtable();
		
		if (runSnmpCmdForOid(cldeRealIpAddress))
		{
			for (int i=0;i<lhs.length;i++)
				realIpAddress.put(lhs[i],rhs[i]);
		}else 
			return false;
		
		realPort = new Hashtable();
		if (runSnmpCmdForOid(cldeRealPort))
		{
			for (int i=0;i<lhs.length;i++)
				realPort.put(lhs[i],rhs[i]);
		}else 
			return false;
		
		realBindId = new Hashtable();
		if (runSnmpCmdForOid(cldeRealBindId))
		{
			for (int i=0;i<lhs.length;i++)
				realBindId.put(lhs[i],rhs[i]);
		}else 
			return false;
		
		realProtocol = new Hashtable();
		if (runSnmpCmdForOid(cldeRealProtocol))
		{
			for (int i=0;i<lhs.length;i++)
				realProtocol.put(lhs[i],rhs[i]);
		}else 
			return false;
		
		return true;
	}

	/**
	 * A failed walk leaves the state table empty, so executeTest skips every row.
	 */
	public void findStates()
	{
		realState = new Hashtable();
		if (runSnmpCmdForOid(cldeRealState))
		{
			for (int i=0;i<lhs.length;i++)
				realState.put(lhs[i],rhs[i]);
		} 
		return;
	}
	   
	/**
	 * A failed walk gives an empty table, and hashCompare then drops every stored baseline.
	 */
	public void findTotalConnections()
	{
		realTotalConnections = new Hashtable();
		if (runSnmpCmdForOid(cldeRealTotalConnections))
		{
			for (int i=0;i<lhs.length;i++)
				realTotalConnections.put(lhs[i],rhs[i]);
		} 
		prevTotalConnections = hashCompare(prevTotalConnections,realTotalConnections);
	}

	public void findTotalBytes()
	{
		realTotalBytes = new Hashtable();
		if (runSnmpCmdForOid(cldeRealTotalBytes))
		{
			for (int i=0;i<lhs.length;i++)
				realTotalBytes.put(lhs[i],rhs[i]);
		} 
		prevTotalBytes = hashCompare(prevTotalBytes,realTotalBytes);
	}

	/**
	 * Brings prev in line with current, changing prev in place and returning it. Each new key
	 * triggers a full identity rediscovery and gets a -1 baseline. Each key no longer returned is
	 * removed from prev, and its result entry is removed too when keyIndexMapping still maps it.
	 */
	public Hashtable hashCompare(Hashtable prev,Hashtable current)
	{
		Enumeration keys = current.keys();
		while (keys.hasMoreElements())
		{
			Object currentKey = keys.nextElement();
			if (!prev.containsKey(currentKey))
			{
				getAllLocalDirectors();
				prev.put(currentKey, new Long(-1));
			}
		}
		keys = prev.keys();
		while (keys.hasMoreElements())
		{
			Object currentKey = keys.nextElement();
			if (!current.containsKey(currentKey))
			{
			    prev.remove(currentKey);
			    if (keyIndexMapping.containsKey(currentKey))
			    {
			    	String keyToDelete = (String)keyIndexMapping.get(currentKey);
			    	results.remove(keyToDelete);
			    }
			}
		}
		return prev;
	}
}
