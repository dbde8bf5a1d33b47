/*
 * Polls a fixed set of SNMP columns for every row found under the id column, and reports for each
 * row how much each counter grew since the previous poll. computeMeasures drives each poll.
 * initAll gives it fresh current tables, and discIds refreshes idMap on every fourth call.
 * runCommand then fetches one column and turns the raw readings into deltas against that column's
 * prev table, and the measure rows are built from the current tables. The prev tables and idNames
 * persist between polls and are cleared together when the discovered set of names changes. The
 * value -5 marks any missing, unparsable or unusable reading.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EDirProtocolTest extends EgSnmpGenericTest {
	
	
	/**
	 * Column walked by discIds; each row maps a row index (lhs) to the rhs text that becomes the
	 * measure descriptor.
	 */
	private static String id="";
	private static String protoIfUnauthBinds="";		
	private static String protoIfBindSecurityErrors="";
	private static String protoIfReadOps ="";
	private static String protoIfAddEntryOps = "";
	private static String protoIfRemoveEntryOps = "";
	private static String protoIfModifyEntryOps = "";
	private static String protoIfSearchOps = "";
	private static String protoIfChainings = "";
	private static String protoIfErrors = "";
	private static String protoIfReplicationUpdatesIn = "";
	private static String protoIfReplicationUpdatesOut = "";
	private static String protoIfInBytes = "";
	private static String protoIfOutBytes = "";

	static
	{
		id = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.3";
		protoIfUnauthBinds = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.4";
		protoIfBindSecurityErrors =".1.3.6.1.4.1.23.2.98.1.2.3.1.1.7";
		protoIfReadOps=".1.3.6.1.4.1.23.2.98.1.2.3.1.1.9";
		protoIfAddEntryOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.11";
		protoIfRemoveEntryOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.12";
		protoIfModifyEntryOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.13";
		protoIfSearchOps = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.16";
		protoIfChainings = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.21";
		protoIfErrors =".1.3.6.1.4.1.23.2.98.1.2.3.1.1.23";
		protoIfReplicationUpdatesIn = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.24";
		protoIfReplicationUpdatesOut = ".1.3.6.1.4.1.23.2.98.1.2.3.1.1.25";
		protoIfInBytes =".1.3.6.1.4.1.23.2.98.1.2.3.1.1.26";
		protoIfOutBytes =".1.3.6.1.4.1.23.2.98.1.2.3.1.1.27";

	}

	/**
	 * Must equal the number of values computeMeasures puts in each row: eleven counters plus the
	 * two byte columns.
	 */
	private static int numMeasures = 13;
	/**
	 * Starts at -1 so the first discIds call rolls it to 0 and walks at once; -1 is restored after
	 * a failed walk so the next call retries.
	 */
	private int rediscCount = -1;
	
	private static int maxRediscPeriod = 4;

	ArrayList idNames = new ArrayList();

	/**
	 * Keys are row indexes, the same keys runCommand writes into every current table; values are
	 * descriptors.
	 */
	private Hashtable idMap = new Hashtable();
	
	private Hashtable ProtoIfUnauthBinds;
	private Hashtable ProtoIfBindSecurityErrors;
	private Hashtable ProtoIfReadOps;
	private Hashtable ProtoIfAddEntryOps;
	private Hashtable ProtoIfRemoveEntryOps;
	private Hashtable ProtoIfModifyEntryOps;
	private Hashtable ProtoIfSearchOps;
	private Hashtable ProtoIfChainings;
	private Hashtable ProtoIfErrors;
	private Hashtable ProtoIfReplicationUpdatesIn;
	private Hashtable ProtoIfReplicationUpdatesOut;
	private Hashtable ProtoIfInBytes;
	private Hashtable ProtoIfOutBytes;


	/**
	 * Last raw reading per row index for each column, kept across polls so runCommand can
	 * subtract.
	 */
	private Hashtable prevProtoIfUnauthBinds = new Hashtable();
	private Hashtable prevProtoIfBindSecurityErrors = new Hashtable();
	private Hashtable prevProtoIfReadOps = new Hashtable();
	private Hashtable prevProtoIfAddEntryOps = new Hashtable();
	private Hashtable prevProtoIfRemoveEntryOps = new Hashtable();
	private Hashtable prevProtoIfModifyEntryOps = new Hashtable();
	private Hashtable prevProtoIfSearchOps = new Hashtable();
	private Hashtable prevProtoIfChainings = new Hashtable();
	private Hashtable prevProtoIfErrors = new Hashtable();
	private Hashtable prevProtoIfReplicationUpdatesIn = new Hashtable();
	private Hashtable prevProtoIfReplicationUpdatesOut = new Hashtable();
	private Hashtable prevProtoIfInBytes = new Hashtable();
	private Hashtable prevProtoIfOutBytes = new Hashtable();

	/**
	 * Zero until a walk succeeds, which makes computeMeasures report nothing.
	 */
	private int numIds = 0;

	public EDirProtocolTest(String[] args)
	{
		super(args);
		setMeasureCount(numMeasures);
	}

	public static void main(String[] args)
	{		
			String[] h1=new String[]{
                         "-host", "192.168.10.34" , "-port" , "NULL" , "-snmpCommunity" , "public", "-snmpPort" ,"161"
                        };	

			EDirProtocolTest test = new EDirProtocolTest(h1);

			// The first poll reports -5 for every counter because no previous readings exist yet.
			int nTimes = 10;
			for(int i=0; i<nTimes; i++)
			{
				test.computeMeasures(new Hashtable());
			}
			
	}


	/**
	 * Fresh tables each poll mean a column whose walk fails stays empty and reads back as -5,
	 * rather than repeating the last poll's deltas.
	 */
	private void initAll()
	{
		
		ProtoIfUnauthBinds = new Hashtable();
		ProtoIfBindSecurityErrors = new Hashtable();
		ProtoIfReadOps = new Hashtable();
		ProtoIfAddEntryOps = new Hashtable();
		ProtoIfRemoveEntryOps = new Hashtable();
		ProtoIfModifyEntryOps = new Hashtable();
		ProtoIfSearchOps = new Hashtable();
		ProtoIfChainings = new Hashtable();
		ProtoIfErrors = new Hashtable();
		ProtoIfReplicationUpdatesIn = new Hashtable();
		ProtoIfReplicationUpdatesOut = new Hashtable();
		ProtoIfInBytes = new Hashtable();
		ProtoIfOutBytes = new Hashtable();
	}

	/**
	 * After the name set changes, the next poll yields -5 instead of a delta against readings
	 * taken before the change.
	 */
	private void initPrev()
	{
		prevProtoIfUnauthBinds = new Hashtable();
		prevProtoIfBindSecurityErrors = new Hashtable();
		prevProtoIfReadOps = new Hashtable();
		prevProtoIfAddEntryOps = new Hashtable();
		prevProtoIfRemoveEntryOps = new Hashtable();
		prevProtoIfModifyEntryOps = new Hashtable();
		prevProtoIfSearchOps = new Hashtable();
		prevProtoIfChainings = new Hashtable();
		prevProtoIfErrors = new Hashtable();
		prevProtoIfReplicationUpdatesIn = new Hashtable();
		prevProtoIfReplicationUpdatesOut = new Hashtable();
		prevProtoIfInBytes = new Hashtable();
		prevProtoIfOutBytes = new Hashtable();
	}

	/**
	 * rediscCount cycles through -1→0 (walk), 1, 2, 3 (skip), then 4 resets to 0 (walk). When the
	 * walk fails or returns no rows, idMap, idNames and numIds keep their earlier contents and the
	 * counter returns to -1, so the next poll walks again.
	 */
	private void discIds()
	{
		rediscCount++;

		if(rediscCount >= maxRediscPeriod)
			rediscCount = 0;

		if( rediscCount != 0)
			return;

		if((runSnmpCmdForOid(id))&&(lhs != null)&&(lhs.length>0))
		{		
			idMap = new Hashtable();
			boolean changed = false;

			ArrayList newIdNames = new ArrayList();
			for(int i=0; i<lhs.length; i++)
			{	
				idMap.put(lhs[i],rhs[i]);
				newIdNames.add(rhs[i]);

			}
			// The lists differ when their sizes differ or when a name is missing from the other
			// list in either direction; contains ignores how often a name repeats.
			if(newIdNames.size() == idNames.size())
			{
				for(int i=0; i < newIdNames.size(); i++)
				{				
					String name = (String)newIdNames.get(i);
					if(!idNames.contains(name))
					{
						changed = true;
						break;
					}
				}
				if(changed == false)
				{
					for(int i=0; i < idNames.size(); i++)
					{
						if(!newIdNames.contains((String)idNames.get(i)))
						{
							changed = true;
							break;
						}
					}
				}
			}
			else
				changed = true;						

			if(changed == true)
			{
				initPrev();
			}

			idNames = newIdNames;
			numIds = lhs.length;
		}		
		else
		{
			rediscCount = -1;
		}

	}


	/**
	 * Null or non-numeric text yields -5, which every caller treats as no value because it is
	 * negative.
	 */
	private double getValue(String str)
	{
		double doubleVal = -5.0d;
		try{
			Double val = new Double(str);
			doubleVal = val.doubleValue();
		}catch(Exception x){

		}

		return doubleVal;
	}

	/**
	 * initAll must run before runCommand so each column starts empty. Each idMap entry then
	 * becomes one list whose order must match numMeasures.
	 */
	public void computeMeasures(Hashtable params)
	{

		initAll();

		discIds();

		if(numIds == 0)
			return;		

		runCommand(protoIfUnauthBinds,ProtoIfUnauthBinds,prevProtoIfUnauthBinds);
		runCommand(protoIfBindSecurityErrors,ProtoIfBindSecurityErrors,prevProtoIfBindSecurityErrors);
		runCommand(protoIfReadOps,ProtoIfReadOps,prevProtoIfReadOps);
		runCommand(protoIfAddEntryOps,ProtoIfAddEntryOps,prevProtoIfAddEntryOps);
		runCommand(protoIfRemoveEntryOps,ProtoIfRemoveEntryOps,prevProtoIfRemoveEntryOps);
		runCommand(protoIfModifyEntryOps,ProtoIfModifyEntryOps, prevProtoIfModifyEntryOps);
		runCommand(protoIfSearchOps,ProtoIfSearchOps, prevProtoIfSearchOps);
		runCommand(protoIfChainings,ProtoIfChainings, prevProtoIfChainings);
		runCommand(protoIfErrors,ProtoIfErrors, prevProtoIfErrors);
		runCommand(protoIfReplicationUpdatesIn,ProtoIfReplicationUpdatesIn, prevProtoIfReplicationUpdatesIn);
		runCommand(protoIfReplicationUpdatesOut,ProtoIfReplicationUpdatesOut, prevProtoIfReplicationUpdatesOut);
		runCommand(protoIfInBytes,ProtoIfInBytes, prevProtoIfInBytes);
		runCommand(protoIfOutBytes,ProtoIfOutBytes, prevProtoIfOutBytes);

		Enumeration keySet = idMap.keys();
		while(keySet.hasMoreElements())
		{
			String idName = (String)keySet.nextElement();
			String idValStr = (String)idMap.get(idName);

			ArrayList measureList = new ArrayList();

			measureList.add(new Double(getValueFromTable(ProtoIfUnauthBinds,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfBindSecurityErrors,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfReadOps,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfAddEntryOps,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfRemoveEntryOps,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfModifyEntryOps,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfSearchOps,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfChainings,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfErrors,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfReplicationUpdatesIn,idName)));
			measureList.add(new Double(getValueFromTable(ProtoIfReplicationUpdatesOut,idName)));

			//Values of bytes in is not in kiB
			double inByteVal = getValueFromTable(ProtoIfInBytes,idName);
			//Values of bytes out is not in kiB
			double outByteVal = getValueFromTable(ProtoIfOutBytes,idName);

			// Only real deltas are scaled, so -5 stays -5. For example, a delta of 3072 bytes
			// becomes 3.0.
			if(inByteVal >= 0)
				inByteVal = inByteVal/1024;

			if(outByteVal >= 0)
				outByteVal = outByteVal/1024;

			measureList.add(new Double(inByteVal));
			measureList.add(new Double(outByteVal));

			addNewMeasure(idValStr,measureList);	

		}		
	}

	/**
	 * Returns -5 when the table is null or when the row was absent from that column's walk.
	 */
	public double getValueFromTable(Hashtable table,String key)
	{
		double retval = -5.0;

		if(table == null)
			return retval;	

		if(table.containsKey(key))
			retval = ((Double)table.get(key)).doubleValue();

		return retval;	
	}

	/**
	 * Worked cases: prev 100 and now 130 gives 30. With no prev yet, the result is -5. Now 90
	 * after 100 gives -5 but stores 90, so a later 120 gives 30. An unparsable reading gives -5
	 * and leaves prev untouched. A failed walk leaves newTable empty.
	 */
	public void runCommand(String snmpOid,Hashtable newTable,Hashtable prevTable)
	{
		if((runSnmpCmdForOid(snmpOid))&&(lhs != null) && (lhs.length>0))
		{
			for(int i = 0; i < lhs.length; i++)
			{						
				String str = (String)rhs[i];
				double currentVal = getValue(str);

				double diff = -1;
				double prevVal = -1;

				if(prevTable.containsKey(lhs[i]))		
					prevVal = ((Double) prevTable.get(lhs[i])).doubleValue();

				diff = -5.0;

				if((currentVal >= 0)&&(prevVal >= 0)){
					diff = currentVal - prevVal;
					if(diff < 0)
						diff = -5.0d;
				}

				if(currentVal >= 0)
					prevTable.put(lhs[i],new Double(currentVal));

				newTable.put(lhs[i], new Double(diff));
			}			
		}
	}
}
