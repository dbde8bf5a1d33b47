/*
 * Walks one SNMP subtree of disk rows and reports five measures per disk. runSnmpCmdForOid fills
 * the inherited lhs/rhs arrays, and each lhs entry is a column number, a dot and a row index. The
 * first loop sorts values into one table per column, keyed by row index. The second loop emits,
 * for each row named in column 2, a list in the fixed order of columns 6, 7, 8, 9 and 10.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//Thist test provides an extended means of monitoring disk usage information through
//SNMP.
public class NetSnmpDiskTest extends EgSnmpGenericTest
{
 private static String oid = ".1.3.6.1.4.1.2021.9.1";
 /**
  * Must match the five entries that each disk's measure list carries.
  */
 private static int numMeasures = 5;

  public NetSnmpDiskTest(String[] args)
  {
    super(args);
    setMeasureCount(numMeasures);
    isNewDynamicInfoTest = true;
  }
   
  /**
   * Parses the rhs value at index; it prints the stack trace and returns -1.0 when that value is
   * not a number.
   */
  private double getValue(int index)
  {
    double retVal = -1.0;

    try
	{
        retVal = Double.parseDouble(rhs[index]);
	}
	catch (Exception e) 
      	{
		e.printStackTrace();
	}
	return retVal;
  }

  public void computeMeasures(Hashtable params)
  {
	if(runSnmpCmdForOid(oid) == false)
      return;

    if (lhs == null || lhs.length == 0)
      return;
    
    double meas1 = 0, meas2 = 0, meas3 = 0, meas4 = 0, meas5 = 0;

    Hashtable IndexToName = new Hashtable();
    Hashtable SpaceAvail = new Hashtable();
    Hashtable Perc = new Hashtable();
    Hashtable SpaceTotal = new Hashtable();
    Hashtable SpaceTotal100 = new Hashtable();
    Hashtable SpaceUsed = new Hashtable();

    for (int i = 0; i < lhs.length; i++)
    {
      // The column prefix is cut with substring(2) here and with substring(3) for the two-digit
      // "10." prefix, leaving only the row index as the key.
      if (lhs[i].startsWith("2."))
      {
        IndexToName.put (lhs[i].substring(2), rhs[i]);
      }

      else if (lhs[i].startsWith("6."))
      {       
        meas1 = getValue(i); 
                  
        // Only positive values are scaled, so a -1.0 parse failure stays -1.0, while 2048 becomes
        // 2.0.
        if (meas1 > 0)
          meas1 = meas1/1024.0;
        SpaceAvail.put (lhs[i].substring(2), new Double(meas1));
      }               

      else if (lhs[i].startsWith("7."))
      {       
        // Divided by 1024 and, if still positive, by 1024 again, so 2097152 becomes 2.0.
        meas2 = getValue(i)/1024.0; 
        
        if (meas2 > 0)
        {
          meas2 = meas2/1024.0;
        }

        SpaceTotal.put (lhs[i].substring(2), new Double(meas2));
      }

      else if (lhs[i].startsWith("8."))
      {       
        meas3 = getValue(i)/1024.0; 
        
        if (meas3 > 0)
        {
          meas3 = meas3/1024.0;
        }

        SpaceUsed.put (lhs[i].substring(2), new Double(meas3));
      }
                   
      else if (lhs[i].startsWith("9."))
      {        
        meas4 = getValue(i); 
        Perc.put (lhs[i].substring(2), new Double(meas4));
      }
            
      else if (lhs[i].startsWith("10."))
      {       
        meas5 = getValue(i);; 
        SpaceTotal100.put (lhs[i].substring(3), new Double(meas5));
      }
                   
    }    
    
    java.util.List measureList = null;
    Enumeration e = IndexToName.keys();

    // Hashtable enumeration order is unspecified, so disks are added in no set order.
    while (e.hasMoreElements())
    {
      String index = (String) e.nextElement();
      String diskName = (String) IndexToName.get(index);

      // A column missing for this row puts null at its position, which keeps every measure at a
      // fixed position.
      measureList = new ArrayList ();
      measureList.add (SpaceAvail.get(index));
      measureList.add (SpaceTotal.get (index));
      measureList.add (SpaceUsed.get(index));
      measureList.add (Perc.get (index));
      measureList.add (SpaceTotal100.get(index));

      addNewMeasure(diskName, measureList);
    }
  }

  public static void main(String[] args)
  {
    Hashtable params = new Hashtable();
    NetSnmpDiskTest test = new NetSnmpDiskTest(args);
    test.computeMeasures (params);
  }
}
