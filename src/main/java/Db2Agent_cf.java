/*
 * Reports four configuration values taken from datacoll after computeValues fills it. On the first
 * run the version is fetched once with getDb2Version, and any version below 10.5 logs an INFO line
 * and returns on every run without measures. If computeValues returns false, configError is set
 * and nothing is reported.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Agent_cf extends  IBMDb2ConfigBase {
	/**
	 * Stays at 10.0, which is below the threshold, until the first computeMeasures call replaces
	 * it.
	 */
	private double db2Version = 10.0;
	/**
	 * Cleared after the first lookup, so the version is fetched once per instance.
	 */
	private boolean checkDB2Version =true;
	
	/**
	 * This is the constructor, where we initialise any member variables
	 */
	public Db2Agent_cf(String[] args) {
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(false);        
	}

	/**
	 * Run the test and add all the measures
	 */
	public void computeMeasures(Hashtable params) {

		if(checkDB2Version) {
			db2Version = getDb2Version(db2DbHost, db2DbPort,db2UserName, db2Password, db2DbName, index);
			checkDB2Version = false;
		}
		if(db2Version < 10.5 ){
			logToErrorFile("INFO", entity + " run from DB2 version 10.5 onwards", reportingName);
			return;
		}
		String value = null;
		ArrayList holderinfo;

		// If collection fails, configError is set and the method returns before reading datacoll.
		if (!computeValues()) {
			configError = true;
			return;
		}

		// datacoll holds the collected configuration values keyed by parameter name
		if (!datacoll.isEmpty()) {
			holderinfo = new ArrayList();
			// The four values go in a fixed order matching setMeasureCount(4), each passed through
			// checkNull(value, null).
			value = (String)datacoll.get("num_poolagents");
			holderinfo.add(checkNull(value,null));
			value = (String)datacoll.get("num_initagents");
			holderinfo.add(checkNull(value,null));
			value = (String)datacoll.get("max_coordagents");
			holderinfo.add(checkNull(value,null));
			value = (String)datacoll.get("spm_max_resync");
			holderinfo.add(checkNull(value,null));
			
			addNewMeasure(holderinfo);
		}
	}
	
	public static void main(String[] args)throws Exception{
		Hashtable params = new Hashtable();
        Db2Agent_cf dbAgent = new Db2Agent_cf(args);
        dbAgent.computeMeasures(params);
	}
}
