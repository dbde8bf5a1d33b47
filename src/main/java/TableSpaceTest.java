/*
 * Reads the Database rows of SAP data and groups them into per-name value lists. The filtered rows
 * contain PSAP or SYSTEM in their first field and have exactly three pipe-separated fields.
 * Consecutive rows that share a first field form one group. The third field of each row is parsed
 * as a double and added to that group's list, and each finished group goes to addNewMeasure under
 * its name.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TableSpaceTest extends EgSapGenericTest {

	String sapVer = null;

	public TableSpaceTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		ArrayList al = new ArrayList();
		// Loads the data that the getData calls inside getOutput read from.
		setData();

		String columnName = "temp";
		String FreePct = "temp";
		String data = null;

		ArrayList alData = getOutput("Database");

		if(alData != null)
		{
			int iLength = alData.size();
			for(int i=0; i < iLength; i++){

				data  = (String)alData.get(i);
				if(data != null)
				{
					StringTokenizer stData = new StringTokenizer(data,"|");
					if (stData.countTokens() == 3)
					{
						columnName = stData.nextToken();
						if(columnName != null)
						{
							// The first row seeds the current group name, so it is appended rather
							// than treated as a change of group.
							if (i==0)
								FreePct = columnName;

							stData.nextToken(); // skip the second field

							Double d = new Double(getDValue(stData.nextToken()));

							// A name change closes the previous group. For example, rows A|x|10,
							// A|y|20 and B|x|30 give A with [10, 20], then B with [30] from the
							// last-row check below. Non-adjacent rows with the same name form
							// separate groups.
							if(!columnName.equalsIgnoreCase(FreePct))
							{
								addNewMeasure(FreePct,al);

								al = new ArrayList();
								al.add(d);
								FreePct = columnName;

							 }
							else
								al.add(d);

							// The final group is never closed by a name change, so it is emitted
							// here. This relies on every row from getOutput having three tokens.
							if(i+1 == iLength)
								addNewMeasure(columnName,al);
 						}
					}
				}
			} 
		}
	}

	/**
	 * Keeps only three-field rows whose first field contains PSAP or SYSTEM in any case. It
	 * returns an empty list when none match, and null when getData returns null.
	 */
	private ArrayList getOutput(String tableName)
	{
		ArrayList alData = getData(tableName);
        ArrayList alAppData = new ArrayList();
		String data = null;
		if(alData != null)
		{
			for(int i = 0; i<alData.size();i++)
			{
				data = (String)alData.get(i);
				if(data != null)
				{
					StringTokenizer stData = new StringTokenizer(data,"|");
					if(stData.countTokens()==3)
					{
						String Pvalue= stData.nextToken();
						if(Pvalue !=null)
						{
							if(Pvalue.toUpperCase().indexOf("PSAP")>=0 || Pvalue.toUpperCase().indexOf("SYSTEM")>=0)
							{
								alAppData.add(data);
							}
						}
					}
				}
			}
			return	alAppData;
		}
		else
		{
			System.out.println("ArrayList is null");
			return null;
		}
	}
	/**
	 * Reads the rows named by dataName and keeps three-field rows whose first field equals
	 * tableName, ignoring case. It prints each mismatch.
	 */
	private ArrayList getOutput(String tableName,String dataName)
	{
		ArrayList alData = getData(dataName);
        ArrayList alAppData = new ArrayList();
		String data = null;
		if(alData != null)
		{
			for(int i = 0; i<alData.size();i++)
			{
				data = (String)alData.get(i);
				if(data != null)
				{
					StringTokenizer stData = new StringTokenizer(data,"|");
					if(stData.countTokens()==3)
					{
						String Pvalue= stData.nextToken();
						if(Pvalue !=null)
						{
							if(!Pvalue.equalsIgnoreCase(tableName))
							{
								System.out.println("test name does not match"+Pvalue +"\ts:"+tableName);
							}
							else
								alAppData.add(data);
						}
					}
				}
			}
			return	alAppData;
		}
		else
		{
			System.out.println("ArrayList is null");
			return null;
		}
	}


	/**
	 * Returns -5 for null or unparseable text, for example abc, and otherwise the parsed value,
	 * for example 12.5.
	 */
	private double getDValue(String s)
	{
		 double d = -5;
		 try
		 {
			if (s != null)
				d = Double.parseDouble(s);
		 }
		 catch(Exception ee)
		 {
			d = -5;
		 }
		return d;
	}


public static void main(String[] args)
{

		// Replaces the argument after -password with EgCrypt.decrypt's result before the base
		// class reads the arguments.
		for(int i=0;i<args.length;i++)
		{
            if(args[i].equalsIgnoreCase("-password"))
            {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		TableSpaceTest tbl = new TableSpaceTest(args);
		tbl.computeMeasures(new Hashtable());
	}
}
