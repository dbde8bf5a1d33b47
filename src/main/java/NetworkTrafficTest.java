/*
 * Runs a netstat interface listing, remembers each interface's input and output packet counters
 * between runs, and reports per-interface packet rates. executeTest gets the command output,
 * either from a class-wide cache shared by all instances when cacheTestResults is set or by
 * running the command. It parses each interface row and updates parallel arrays indexed by
 * position in interfaceNames. computeResults then turns the stored counter differences into rates
 * and adds them to the result sets. An interface seen for the first time gets -5 as its
 * differences, so it reports -5 rates until a second run supplies a real difference.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class NetworkTrafficTest extends EgTest {

    /**
     * Previous counters per interface, in the same order as interfaceNames; all four long arrays
     * grow together by one slot when a new interface appears.
     */
    private long [] prevIpkts;
    private long [] prevOpkts;

    /**
     * Starts empty so the first run treats every interface as new; the copy loops then run zero
     * times, so the still-null counter arrays are never read.
     */
    private String [] interfaceNames = new String[0];
    private long [] diffIpkts;
    private long [] diffOpkts;

    /**
     * Column positions in the result set for each interface key; they match numOutputFields = 2.
     */
    private int iPktRateIndex=0;
    private int oPktRateIndex=1;

    private String commandToUse="netstat -in -f inet";

    EgUtilities egutil = null;

    /**
     * Static, so the cached output is shared by every instance; reads and writes are guarded by
     * the lock on sync.
     */
    public static ArrayList al_lastResults = new ArrayList();
    /**
     * A distinct String object used only as the monitor for the shared cache fields.
     */
    public static String sync = new String("as");
    /**
     * Millisecond time when the cache was last filled; 0 after stopTest.
     */
    private static long lastCacheTime = 0;
    /**
     * Clears the shared cache only when caching is on, so the next executeTest runs the command
     * again instead of reusing stale output.
     */
    public void stopTest() {
	if (cacheTestResults) {
	    synchronized(sync) {
		al_lastResults.clear();
		lastCacheTime = 0;
	    }
	}
    }

    /**
     * Runs twice, 10 seconds apart, so the second run has previous counters and can produce real
     * rates.
     */
    public static void main (String args[]) {

	NetworkTrafficTest test = new NetworkTrafficTest(args);
	test.executeTest();

	try {
	    Thread.sleep(10000);
	} catch (Exception e) {}

	test.executeTest();
    }

    public NetworkTrafficTest(String args[], String os) {
        super(args);
	/* usage : -host hostName */

	targetHost = getHostName();

        // Only a -host pair given as the first two arguments overrides the local host name.
        if (args.length >=2 && args[0].equalsIgnoreCase("-host")) {
            targetHost = new String(args[1]);
        }
	numOutputFields =2;

	this.os = os;
	if (os.equals("8")) {

	    // prefer inet6 output if the command produces any, otherwise fall back to inet
	    commandToUse = new String("netstat -in -f inet6");
	    int found=0;
	    BufferedReader[] readers;
	    // readers[1] is read as the command's output; both readers are closed and the process
	    // destroyed whether or not reading throws.
	    if ((readers = executeProgram(commandToUse)) != null && readers[1] != null) {
		
		try {
		    String line=null;
		    
		    // Only the first line is checked: any output at all keeps the inet6 command.
		    if ((line = readers[1].readLine()) != null) {
			found=1;
		    }
		    closeReader(readers[1]);
		    closeReader(readers[2]);
		    if (process != null)
			destroy(process);
		} catch (Exception e) {
		    closeReader(readers[1]);
		    closeReader(readers[2]);
		    if (process != null)
			destroy(process);
		    
		}

	    }

	    if (found == 0) {
		commandToUse = new String("netstat -in -f inet");
	    }
	 
	}

	egutil = EgUtilities.createInstance();
    }

    public NetworkTrafficTest(String args[]) {
        super(args);
	/* usage : -host hostName */

	targetHost = getHostName();

        if (args.length >=2 && args[0].equalsIgnoreCase("-host")) {
            targetHost = new String(args[1]);
        }
	numOutputFields =2;
	egutil = EgUtilities.createInstance();
    }

    public boolean executeTest() {

	ArrayList lines=null;

	initTest();

	ArrayList<String> al_names = new ArrayList<String>();
 
	if (cacheTestResults) {
	    synchronized(sync) {
		// Cached output is reused only when it is non-empty and younger than a third of
		// minMeasurePeriod; with minMeasurePeriod 300000, output cached under 100000 ms ago is
		// reused.
		if (al_lastResults != null && al_lastResults.size() > 0 && ((System.currentTimeMillis() - lastCacheTime) < (minMeasurePeriod/3))) {
		    // Works on a shallow copy of the list, so a later refill of the cache does not replace
		    // the list being parsed.
		    lines = (ArrayList) al_lastResults.clone();
		}
	    }
	}

	 if (lines == null || lines.size() == 0) {

	     lines = egutil.getExecOutputLines(commandToUse);
	    // Output is cached only if it has at least two entries, the same threshold the failure
	    // check below uses.
	    if (cacheTestResults && lines != null && lines.size() >=2) {
		synchronized(sync) {
		    al_lastResults = (ArrayList) lines.clone();
		    lastCacheTime = System.currentTimeMillis();
		}
	    }
	 }

	 if (lines == null || lines.size() < 2) {
	    System.err.println("Error in executing the command ...");
	    stopTest();
	    return false;
	}

	// Only the first entry of the output is parsed, as a list of text lines; an empty or null
	// first entry takes the else branch and reports a command failure.
	ArrayList al = (ArrayList) lines.get(0);
	if (al != null && al.size() > 0) {
	    try {
		for (int i=0; i < al.size(); i++) {
		    String line = (String)al.get(i);
		    // Skips the header row and loopback rows before any token parsing.
		    if (line.indexOf("Ipkts") >=0 || line.indexOf("127.0.0.1") != -1 || line.startsWith("lo0")) {
			continue;
		    }
		    line = line.trim();
		    if (line.equals("")) {
			continue;
		    }
		    /* Get the interface number */
		    int interfaceNum = -1;

		    StringTokenizer st = new StringTokenizer(line);

		    if (st.countTokens() == 10) { // with 10 columns, the fifth column is dropped so the line has the expected layout

			String tempLine = "";

			for (int j=0; j < 10; j++) {
			    if (j==4) {
				st.nextToken();
			    } else {
				tempLine += st.nextToken()+"   ";
			    }
			}
			line = tempLine.trim();
		    }

		    StringTokenizer tokenizer = new StringTokenizer(line);

		    if (tokenizer.countTokens() <=0) {
			continue;
		    }

		    String fields[] = new String[tokenizer.countTokens()];

		    int numTokens = tokenizer.countTokens();
		    for (int j=0; j < numTokens; j++) {
			String token = tokenizer.nextToken();
			fields[j]=token;
		    }

		    String interfaceName = fields[0];

		    // A name already seen in this run is skipped, so only the first row per interface is
		    // counted.
		    if (al_names.indexOf(interfaceName) >=0) {
			continue;
		    }
		    al_names.add(interfaceName);

		    System.out.println(" Line:"+line);


		    for (int j=0; j < interfaceNames.length; j++) {
			if (interfaceName.equals(interfaceNames[j])) {
			    interfaceNum = j;
			    break;
			}
		    }

		    if (interfaceNum < 0) {
			/* Interface not found */
			int numInterfaces = interfaceNames.length;

			// Grows every parallel array by one slot, copying old entries to the same positions so
			// existing indexes stay valid.
			String tempNames[] = new String[numInterfaces];
			long tempPreviousIpkts[] = new long[numInterfaces];
			long tempPreviousOpkts[] = new long[numInterfaces];

			long tempDiffIpkts[] = new long[numInterfaces];
			long tempDiffOpkts[] = new long[numInterfaces];
	    
			for (int j=0; j < numInterfaces; j++) {
			    tempNames[j] = interfaceNames[j];
			    tempPreviousIpkts[j] = prevIpkts[j];
			    tempPreviousOpkts[j] = prevOpkts[j];

			    tempDiffIpkts[j] = diffIpkts[j];
			    tempDiffOpkts[j] = diffOpkts[j];
			}
	    
			interfaceNames = new String[numInterfaces+1];
			prevIpkts = new long[numInterfaces+1];
			prevOpkts = new long[numInterfaces+1];

			diffIpkts = new long[numInterfaces+1];
			diffOpkts = new long[numInterfaces+1];

			for (int j=0; j < numInterfaces; j++) {
			    interfaceNames[j] = tempNames[j];
			    prevIpkts[j] = tempPreviousIpkts[j];
			    prevOpkts[j] = tempPreviousOpkts[j];

			    diffIpkts[j] = tempDiffIpkts[j];
			    diffOpkts[j] = tempDiffOpkts[j];
			}
			// input packets are the fifth column from the end, output packets the third
			interfaceNames[numInterfaces] = fields[0];
			// With 9 fields, input packets come from index 4 and output packets from index 6.
			prevIpkts[numInterfaces] = Long.parseLong(fields[fields.length-5]);
			prevOpkts[numInterfaces] = Long.parseLong(fields[fields.length-3]);


			// -5 marks that there is no earlier sample yet, which computeResults passes on as a -5
			// rate.
			diffIpkts[numInterfaces] = -5;
			diffOpkts[numInterfaces] = -5;

			} else {
			// Difference is current minus previous, e.g. 1500 - 1200 = 300; the previous values
			// are then replaced. A counter that drops gives a negative difference, which is
			// reported as -5.
			diffIpkts[interfaceNum] = Long.parseLong(fields[fields.length-5]) - prevIpkts[interfaceNum];
			diffOpkts[interfaceNum] = Long.parseLong(fields[fields.length-3]) - prevOpkts[interfaceNum];

			prevIpkts[interfaceNum] = Long.parseLong(fields[fields.length-5]);
			prevOpkts[interfaceNum] = Long.parseLong(fields[fields.length-3]);

						System.out.println("I");
						for (int p=0; p < diffIpkts.length; p++) {
						    System.out.println ( p+" = "+diffIpkts[p]);
						}

			System.out.println("O");
			for (int p=0; p < diffOpkts.length; p++) {
			    System.out.println (p+" = "+diffOpkts[p]);
			}

		    }
		}
		if (process != null)
		    destroy(process);
		    
		computeResults();
	    } catch (Exception e) {
		e.printStackTrace();
		if (process != null) {
		    destroy(process);
		}
		stopTest();
		updateAllResultSets();
	    }
	} else {
		try {
		    if (process != null)
			destroy(process);
		} catch (Exception e) {
		}
		errorMsg = new String("Failed to run the command "+commandToUse);
		updateAllResultSets();
		stopTest();
		return false;
	}

	return true;
    }

    /**
     * For each interface, rate is difference divided by timeSinceLastTest, e.g. 300 packets over
     * 60 gives 5. Either value being negative gives -5. Each interface gets its own key, built
     * from siteName, the separators and the interface name. The result sets are pushed once, after
     * all interfaces.
     */
    private void computeResults() {

	for (int i = 0; i < interfaceNames.length; i++) {

	    double iPktsRate=0;
	    double oPktsRate=0;

	    if (timeSinceLastTest < 0 || diffIpkts[i] < 0) {
		iPktsRate = -5;
	    } else {
		iPktsRate = diffIpkts[i]/timeSinceLastTest;
	    }

	    if (timeSinceLastTest < 0 || diffOpkts[i] < 0) {
		oPktsRate = -5;
	    } else {
		oPktsRate = diffOpkts[i]/timeSinceLastTest;
	    }

	    String key = siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + interfaceNames[i];

	    addValueToResultSet(key, iPktRateIndex, iPktsRate);
	    addValueToResultSet(key, oPktRateIndex, oPktsRate);
	    System.out.println("IP:"+diffIpkts[i]+" OP:"+diffOpkts[i]);
	}
	updateAllResultSets();
    }
}
