/*
 * Runs the qshape report on the deferred queue through the shell and turns its text output into
 * measures. The constructor picks the command once, adding sudo when the useSUDO parameter is set.
 * computeMeasures runs that command and reads the first row after the header as totals, which
 * become a single measure of eleven numbers. It keeps each later row as a list of twelve strings
 * in queue_dd. queue_dd is replaced with a new list at the start of every run and by freeTest, so
 * rows from an earlier run are not carried over.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DeferredQueueTest extends GenericTest {
	
	/**
	 * Per-domain rows of the latest run; each entry is an ArrayList holding the row label followed
	 * by that row's next eleven tokens, all as strings.
	 */
	public ArrayList queue_dd = new ArrayList();
	private boolean isUseSUDO = false;
	private String cmdToExec = "";
	
	EgUtilities egutil = null;

	public DeferredQueueTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Sudo is turned on only by "true" or "yes" in any letter case; a missing parameter or any
		// other value leaves it off.
		String sValue = getValueForParam("useSUDO");
		if (sValue != null &&(sValue.equalsIgnoreCase("true") || sValue.equalsIgnoreCase("yes") )) {
			isUseSUDO = true;
		}
		if(isUseSUDO){
			// The pipe to head needs a shell, so computeMeasures runs this through /bin/sh -c;
			// head keeps the first ten lines, which leaves at most eight rows after the header and
			// totals.
			cmdToExec = "sudo qshape -s deferred | head";
		}else {
			cmdToExec = "qshape -s deferred | head";
		}

		egutil = EgUtilities.createInstance();
	}
	public void freeTest() 
	{
		queue_dd = new ArrayList();
	}
	public void computeMeasures(Hashtable params) 
	{
		ArrayList measureList = new ArrayList();
		queue_dd = new ArrayList();
		try
		{
			// Element 0 of the result holds the output lines and element 1 is printed as the error
			// side; a result with fewer than two elements counts as a failed run.
			ArrayList aList = egutil.getExecOutputLines(new String[] {"/bin/sh", "-c", cmdToExec});
			String   total = "";
			if((aList != null) && (aList.size() >=2 ) )
			{
				ArrayList aOut = (ArrayList)aList.get(0);
				if((aOut == null) || (aOut.size() == 0))
				{
					// With no output lines, the method returns with queue_dd empty and no measure
					// added.
					System.err.println("["+entity+"]"+" cmdToExec-->"+cmdToExec+" aOut "+aOut+" aErr"+aList.get(1));
					return ;
				}else {
					int size = aOut.size();
					// line 0 is the header; line 1 holds the totals, the rest are per-domain rows
					for(int f=1;f<size;f++) {
						String tmpOut = (String)aOut.get(f);
						if((tmpOut == null) || (tmpOut.length() == 0 ))
							continue;
						tmpOut = tmpOut.trim();
						// The delimiter string is a set of characters, so runs of spaces count as
						// one gap; tabs do not split tokens.
						StringTokenizer STR = new StringTokenizer( tmpOut, "  "); 
						// A row with fewer than twelve tokens is skipped silently. If the totals
						// row is skipped, total keeps its initial value, which is not "0", so
						// later rows are still kept.
						if(STR.countTokens() >= 12) {
							String D_A_D_D = STR.nextToken().trim();
							if(f == 1){
								total = STR.nextToken().trim();
								String ihr = STR.nextToken().trim();
								String six= STR.nextToken().trim();
								String day = STR.nextToken().trim();
								String fsix= STR.nextToken().trim();
								String fday= STR.nextToken().trim();
								String twodays= STR.nextToken().trim();
								String ftwodays= STR.nextToken().trim();
								String forweek= STR.nextToken().trim();
								String tenweek= STR.nextToken().trim();
								String oldweek= STR.nextToken().trim();

								// A non-numeric token makes Double.valueOf throw; the catch at the
								// end then ends the run with no totals measure and no later rows.
								Double dtotal = Double.valueOf(total);
								Double dihr = Double.valueOf(ihr);
								Double dsix = Double.valueOf(six);
								Double dday = Double.valueOf(day);
								Double dfsix = Double.valueOf(fsix);
								Double dfday = Double.valueOf(fday);
								Double dtwodays = Double.valueOf(twodays);
								Double dftwodays = Double.valueOf(ftwodays);
								Double dfweek = Double.valueOf(forweek);
								Double dten = Double.valueOf(tenweek);
								Double dold = Double.valueOf(oldweek);
								ArrayList tmpList = new ArrayList();
								tmpList.add(dtotal);
								tmpList.add(dihr);
								tmpList.add(dsix);
								tmpList.add(dday);
								tmpList.add(dfsix);
								tmpList.add(dfday);
								tmpList.add(dtwodays);
								tmpList.add(dftwodays);
								tmpList.add(dfweek);
								tmpList.add(dten);
								tmpList.add(dold);
								addNewMeasure(tmpList);
								continue;
							}
							String ihr = STR.nextToken().trim();
							String six= STR.nextToken().trim();
							String day = STR.nextToken().trim();
							String fsix= STR.nextToken().trim();
							String fday= STR.nextToken().trim();
							String twodays= STR.nextToken().trim();
							String ftwodays= STR.nextToken().trim();
							String forweek= STR.nextToken().trim();
							String tenweek= STR.nextToken().trim();
							String oldweek= STR.nextToken().trim();
							String large= STR.nextToken().trim();
							// Rows are kept only when the totals row reported a count other than
							// "0". When total is "0", queue_dd stays empty even if rows follow.
							if((total != null) && (! total.equals("0"))){
								ArrayList tmpList = new ArrayList();
								tmpList.add(D_A_D_D);
								tmpList.add(ihr);
								tmpList.add(six);
								tmpList.add(day);
								tmpList.add(fsix);
								tmpList.add(fday);
								tmpList.add(twodays);
								tmpList.add(ftwodays);
								tmpList.add(forweek);
								tmpList.add(tenweek);
								tmpList.add(oldweek);
								tmpList.add(large);
								queue_dd.add(tmpList);
							}
						}
					} 
				}
			}
			else {
				System.err.println("["+entity+"]"+" cmdToExec-->"+cmdToExec+" aList "+aList);
			}
		}
		catch(Exception ex) {
			// Rows added to queue_dd before the exception stay in the list; the rows after it are
			// lost.
			ex.printStackTrace();
		}
	}
}
