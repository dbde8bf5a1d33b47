/*
 * Reads two aggregated pool-manager memory values through the inherited storeMeasures, getMeasures
 * and procHash, converts each non-negative value to MB and reports it per descriptor.
 * displayMeasures repeats the same steps but only prints the results. main calls displayMeasures
 * when the debug parameter is true and computeMeasures otherwise.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoolDataAggrTest extends SapWasGenericTest {

	/**
	 * Bytes per MB (2^20), so 524288000 becomes 500.
	 */
	private static final double		MB						=		1048576;

	/**
	 * The keys include literal double quotes around the path.
	 */
	private static final String		TOTAL_MEM_ALLOC			=		"\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryAllocated\"";
	private static final String		TOTAL_MEM_USED			=		"\"/Kernel/Pool Manager/Aggregated Data/TotalMemoryUsed\"";

	ArrayList	keysList;
	
	public PoolDataAggrTest(String args[]) {
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest=true;
		if(keysList == null){
			keysList = new ArrayList();
			keysList.add(TOTAL_MEM_ALLOC);
			keysList.add(TOTAL_MEM_USED);
		}
	}

	public void computeMeasures(Hashtable params) {
		Hashtable h = null;
		try{
			storeMeasures();
			h = getMeasures(keysList,0);
			procHash(h);
			Enumeration e = h.keys();
			ArrayList a = null;
			String key = "";
			double measure = 0.0;
			while(e.hasMoreElements()){
				a = new ArrayList();
				key = (String)e.nextElement();
				// Each descriptor maps to a list of Double values, which are scaled in place and
				// reported under that key.
				a = (ArrayList)h.get(key);
				if(a==null || a.size()==0 )
					continue;
				// Display data in MB
				for(int i=0;i<a.size();i++){
					measure = ((Double)a.get(i)).doubleValue();
					// Negative values pass through unscaled; only values of zero or more are
					// divided.
					if(measure >= 0)
						measure = measure/MB;
					a.set(i,new Double(measure));
				}
				addNewMeasure(key, a);
				printOut("Got new measure for descriptor "+key+" measures : "+a);
			}
		}catch(Exception e){
			logToErrorFile("ERROR",entity,
				"Error in computeMeasures() : "+e.toString());
			e.printStackTrace();
		}
	}

	public void displayMeasures() {
		Hashtable h = null;
		try{
			storeMeasures();
			h = getMeasures(keysList,0);
			procHash(h);
			Enumeration e = h.keys();
			ArrayList a = null;
			String key = "";
			double measure = 0.0;
			while(e.hasMoreElements()){
				a = new ArrayList();
				key = (String)e.nextElement();
				a = (ArrayList)h.get(key);
				if(a==null || a.size()==0 )
					continue;
				// Display data in MB
				for(int i=0;i<a.size();i++){
					measure = ((Double)a.get(i)).doubleValue();
					if(measure >= 0)
						measure = measure/MB;
					a.set(i,new Double(measure));
				}
				// Same scaling as computeMeasures, but nothing is passed to addNewMeasure.
				printOut("Got new measure for descriptor "+key+" measures : "+a);
			}
		}catch(Exception e){
			logToErrorFile("ERROR",entity,
				"Error in computeMeasures() : "+e.toString());
			e.printStackTrace();
		}
	}

	public static void main(String argv[]) {
		PoolDataAggrTest test = new PoolDataAggrTest(argv);
		test.decryptPassword();
		String val = test.getValueForParam("debug");
		boolean debugMode = false;
		// Boolean.valueOf yields true only for "true" in any letter case, and a missing parameter
		// gives false.
		debugMode = Boolean.valueOf(val).booleanValue();
		test.printOut("debug value is " + debugMode);
		if(debugMode){
			test.displayMeasures();
			test.printOut("Keys : "+test.keysList);
		}
		else{
			test.computeMeasures(new Hashtable());
		}
	}

}
