/*
 * Turns per-transaction metric tables into measure rows. The constructor reads the comma-separated
 * Include_TCodes parameter into an upper-cased list and sets the measure count to the size of
 * finalMetricsList. computeMeasures fetches the "TRANSACTIONS" table, first adds a row for each
 * included code, then a row for every other key. Each row holds one value per finalMetricsList
 * entry, in that order.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapTranLdTest extends AsAbapSessBase
{
	/**
	 * Upper-cased transaction codes from Include_TCodes; stays empty when the parameter is absent
	 * or "none".
	 */
	ArrayList includedTransList=new ArrayList();
	public AsAbapTranLdTest(String[] args) 
	{
		super(args); 

		// get this from base Test
		setMeasureCount(finalMetricsList.size());
		String TCodes=getValueForParam("Include_TCodes");
		if(TCodes!= null && !TCodes.equalsIgnoreCase("none"))
		{
                  StringTokenizer st = new StringTokenizer(TCodes, ",");
                  String str_transaction=null;
                
                  while(st.hasMoreTokens()) 
                  {
			// Trimming and upper-casing turns " se16 " into "SE16", the form used for the lookup
			// below and for the contains check in the second pass.
			str_transaction = st.nextToken().trim().toUpperCase();
		
			includedTransList.add(str_transaction);
		  }
		
		printOut("included Trans list is " + includedTransList.toString());
		}
		isDynamicInfoTest=true;
	}

	/**
	 * computeMeasures()
	 */
   public void computeMeasures(Hashtable params)
	{
		Hashtable TransH;
		String TranName=null; 
		ArrayList TransMeasuresList=null;
		String key=null;
		Double dblVal=null;
		Enumeration ke;

		Hashtable TransData=getData("TRANSACTIONS");
                
		printOut("AsAbapTranLdTest : Done with getdata from base");

		// With no table, nothing is added at all, not even dummy rows for included codes.
		if (TransData == null) return;
		ke = TransData.keys();

		// Included codes come first, in configured order, so each one gets a row even when it had
		// no activity.
		for(int g=0; g<includedTransList.size(); g++)
		{
			TranName = (String)includedTransList.get(g);
			TransH = (Hashtable) (TransData.get(TranName));
			if(TransH!=null)
                        {
				TransMeasuresList=new ArrayList();

				// create measures list for each Tran
				for(int i=0; i<finalMetricsList.size(); i++)
				{
					key=(String)finalMetricsList.get(i);
					dblVal=(Double)TransH.get(key);
					// A missing metric becomes NaDbl, so the list length always equals
					// finalMetricsList.size() and positions stay aligned with the metric names.
					if(dblVal==null) dblVal=NaDbl;
					TransMeasuresList.add(dblVal);
				}
				printOut("Adding measures for included Tran " + TranName + ": " + TransMeasuresList.toString());
				addNewMeasure(TranName, TransMeasuresList);
			}
			else
			{
				printOut("No activity from included Tran " + TranName + ". Adding dummy measures");
				addNewMeasure(TranName, dummyMeasuresList);
			}
		}//for
		// Second pass over every key in the table; keys already emitted as included codes are
		// skipped.
		while(ke.hasMoreElements())
		{
			TranName = (String)(ke.nextElement());
			// The key is upper-cased before the check, so "se16" is skipped when "SE16" was
			// configured.
			if(includedTransList.size()>0 && includedTransList.contains(TranName.toUpperCase())){
				printOut("Already added measure for included Tran " + TranName);
				continue;
			}

			TransH = (Hashtable) (TransData.get(TranName));
			TransMeasuresList=new ArrayList();

			// create measures list for each Tran
			for(int i=0; i<finalMetricsList.size(); i++)
			{
				key=(String)finalMetricsList.get(i);
				dblVal=(Double)TransH.get(key);
				if(dblVal==null) dblVal=NaDbl;
				TransMeasuresList.add(dblVal);
			}
                       
			printOut("Adding measures for Tran " + TranName + ": " + TransMeasuresList.toString());
			addNewMeasure(TranName, TransMeasuresList);
		}//while
	}

 	public static void main (String[] args) {

		for (int z = 0; z < args.length; z++) {
			if (args[z].equalsIgnoreCase("-password")) {
				// Replaces the value after the first -password flag with its decrypted form before
				// the constructor reads the arguments; a flag given as the last argument throws
				// ArrayIndexOutOfBoundsException.
				args[z + 1] = EgCrypt.decrypt(args[z + 1]);
				break;
			}
		}

		Hashtable h1=new Hashtable();
		// computeMeasures never reads its parameter, so an empty table is enough.
		new AsAbapTranLdTest(args).computeMeasures(h1);
	}
}
