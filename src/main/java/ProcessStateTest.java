/*
 * Sets up a dynamic-info test with six measures and a ps command listing state, pid, user and
 * arguments, but computeMeasures has an empty body, so a run adds no measures.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.Hashtable;

public class ProcessStateTest extends GenericTest{
	public EgUtilities egutil = null;
	private String cmd = "ps -aef -o s,pid,user,args";
	public Hashtable output = new Hashtable();

	public ProcessStateTest(String[] args) {
		super(args);
		egutil = EgUtilities.createInstance();
		setMeasureCount(6);
		isDynamicInfoTest = true;
	}
	public static void main(String[] args) {
		ProcessStateTest ps = new ProcessStateTest(args);
		Hashtable params = new Hashtable();
		ps.computeMeasures(params);
	}

	@Override
	public void computeMeasures(Hashtable params) {
	}
}
