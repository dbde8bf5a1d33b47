/*
 * Reads the hardware vendor and model from the "System Model:" line of /usr/sbin/prtconf and
 * reports them as two string measures. computeMeasures returns without a measure on agentless
 * runs. It sets configError and returns when prtconf is absent or the grep yields no line.
 * getMeasures runs the shell command and always returns a list, empty when there is no output.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class SystemInfo_cf extends GenericTest {
	public SystemInfo_cf(String[] args) {
		super(args);
        setMeasureCount(2);
		setConfigInfoTestFlag(false);
	}
	
    public void computeMeasures(Hashtable params) {
    	// Don't run for agentless tests
    	if(meAgentless)
    		return;
    	
    	ArrayList arrResult = new ArrayList();
    	ArrayList arr;
    	
    	String vendor = "-";
    	String model = "-";
    	
    	File f = new File("/usr/sbin/prtconf");
    	if(f == null ||	(f != null && !f.exists())) {
    			configError = true;
    			return;    		
    	}
    	else{
    		arr = getMeasures("/usr/sbin/prtconf | grep \"System Model:\"");
    		if(arr == null || (arr != null && arr.size() == 0)) {
    			configError = true;
    			return;    		
    		}
    	}

  		String tmp = ((String)arr.get(0)).trim();  
  		// Expected form: System Model: <vendor>,<model>
    	int indexOfSys = tmp.indexOf(":");
    	String valString = tmp.substring(indexOfSys + 1);
    	
    	valString = valString.trim();
    	
    	// Example: "System Model: abc,xyz-1" yields vendor "abc" and model "xyz-1". Only the first
    	// comma splits the value, and a value with no comma makes substring(0, -1) throw.
    	int indexofVendor = valString.indexOf(",");
    	vendor = valString.substring(0, indexofVendor);
    	vendor = vendor.trim();
    	
    	model = valString.substring(indexofVendor + 1);
    	model = model.trim();
    	
    	arrResult.add(vendor);
    	arrResult.add(model);

        addNewMeasure(arrResult);
    }
    
    private ArrayList getMeasures(String cmd) {
 		EgUtilities egc = EgUtilities.createInstance();
  		ArrayList rows=egc.getCommandOutputLines(cmd, false);

		//Use command result array for further processing
		if(rows != null && rows.size() >= 1){
			return rows;
		}
		return new ArrayList();
    }
	
	public static void main(String[] args) throws Exception {
		
		Hashtable params = new Hashtable();
		SystemInfo_cf asi = new SystemInfo_cf(args);
		asi.computeMeasures(params);

	}
}
