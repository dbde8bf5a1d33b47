/*
 * Reports concurrent user counts, one measure per descriptor, from the "System Configuration"
 * data. getOutput parses lines of the form field|user|value, keeps those whose first field is
 * "Concurrent Users", and builds a map from the middle field to a Double. debugComputeMeasures
 * then turns the bracketed part of each key into a descriptor and adds the value as that
 * descriptor's single measure. The map stays in ht for R3UsersTest_DD. When nothing is parsed, a
 * single -5 measure without a descriptor is added instead.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class R3UsersTest extends EgSapGenericTest
{

    /**
     * Shared with R3UsersTest_DD. Replaced by each debugComputeMeasures call, and null when
     * getData returns no list.
     */
    Hashtable ht ;
	private double defValue =-1;

    public R3UsersTest (String[] args)
    {
        super (args);
		setMeasureCount(1);
		if( isPassive)
			defValue =-5;
    }


    public void computeMeasures (Hashtable params)
    {
		debugComputeMeasures(true);	
    }


    /**
     * With addMeasures false, as main passes, the method only prints what it would add.
     */
    public void debugComputeMeasures (boolean addMeasures)
    {
        
		setData();
		ht = getOutput("Concurrent Users","System Configuration");
       
        printOut("HashTable" + ht);
		
        if (ht == null || ht.size() == 0)
        {
			execDefaultMeas(measureCount);
			return;
        }
        try
        {


		Enumeration keysEnum = ht.keys();	
		String valueinfo = "";		
		while(keysEnum.hasMoreElements())
		{
			printOut("-------------------------------");
			String key = (String)keysEnum.nextElement();
			// Takes the text between the first "(" and the last character: key "Users (all
			// Clients)" gives "all Clients", which becomes the descriptor "Summary". A key with no
			// "(" keeps all but its last character.
			valueinfo = key.substring(key.indexOf("(")+1,key.length()-1).trim();		
            Double value = (Double) getValue (key, ht);
			
				
			ArrayList measList = new ArrayList();
			measList.add(value);
			if(valueinfo.equalsIgnoreCase("all Clients"))
				valueinfo = "Summary";
				
				printOut("Adding measure for info " + valueinfo + " : " + measList.toString());
				if( addMeasures== true)
				{
					addNewMeasure(valueinfo,measList);
				}
		}
			
	}
        catch (Exception e)
        {
            e.printStackTrace ();
        }

    }
	
	// ########################################################################

	public void execDefaultMeas(int count)
	{
		ArrayList measures = new ArrayList();
		for(int i=0; i<count ;i++)
		{
			measures.add(new Double(-5));
		}
		if (measures!=null || !measures.isEmpty() || measures.size()!=0)
		{
			System.out.println("Adding Default Measure....................................");
			addNewMeasure(measures);
		}
	}
	
	// ########################################################################

	private Double getValue (String key,Hashtable ht)
    {
        Double userValue;
        userValue = (Double) ht.get (key);
        if (userValue == null)
        {
            return new Double(-5);
        }
        return userValue;
    }
	// ########################################################################

	private Hashtable getOutput(String field, String infoName)
    {
        StringTokenizer tokenizer;
        String subcat = null;
        String user ;
        Hashtable subHash = new Hashtable ();

        ArrayList list = getData (infoName);

        printOut("ArrayList :" + list);

        if (list == null)
        {
            printOut("ArrayList is null");
            return null;
        }

        for (int i = 0; i < list.size (); i++)
        {
            String line = (String) list.get (i);
            if (line == null)
                continue;

            tokenizer = new StringTokenizer (line, "|");
            // StringTokenizer drops empty fields, so "Concurrent Users||3" yields only two tokens
            // and is skipped, like any line without exactly three fields.
            if (tokenizer.countTokens () != 3)
                continue;
			subcat =tokenizer.nextToken ();
            if (subcat == null)
            {

            }
			else if (subcat.equalsIgnoreCase(field))
            {
                user = tokenizer.nextToken ();
                String val = tokenizer.nextToken ();
				
				if( user == null)
					continue;
					
				boolean added = false;
				
				// The first line for a user wins; later lines with the same middle field are
				// ignored.
				if( subHash.containsKey(user) ==true)
					added = true;
				
                if (added == false)
                {
					Double value = null;
					
					try
					{
						value = new Double( Double.parseDouble(val) );
					}
					catch( NumberFormatException nfe)
					{
						// A value that is not a number, such as "n/a", is stored as -5.
						value = new Double(-5);
					}
					
					subHash.put (user,value);
				}
            }
        }
        return subHash;
    }

	// ########################################################################

    public static void main (String[] args)
    {
        // Decrypt encoded Password in args for connecting to SAP
        for (int i =0; i<args.length; i++)
        {
            // The value that follows -password is replaced in place, before the arguments reach
            // the constructor.
            if (args[i].equalsIgnoreCase("-password"))
            {
                args[i + 1] = (String) EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }

        R3UsersTest solution =  new R3UsersTest (args);
        solution.debugComputeMeasures(false);

    }
}
