/*
 * Reports five destination-settings values for each job server that belongs to this node. The
 * inherited getAttrs call takes a name/type filter and the attribute list, and returns a table of
 * server name to attribute name to Double. Each server becomes one measure named after it, with
 * the values in attrArrayList order. computeMeasures reports the values, while main calls the same
 * method as a dry run that only prints them.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiAJSDestTest extends BobiBase{
    /**
     * Must match the size of attrArrayList, because each list supplies one value per attribute.
     */
    private static final int ADAPTIVE_JOB_SERVER_DESTINATION_MEASURE_COUNT = 5;

    private static final String SERVER_TYPE = "jobserver";

    /**
     * The order of the names fixes the order of the values in each measure list.
     */
    private static final ArrayList attrArrayList = new ArrayList();

    static {
        attrArrayList.add("File System Destination Default Settings Valid");
        attrArrayList.add("FTP Destination Default Settings Valid");
        attrArrayList.add("Inbox Destination Default Settings Valid");
        attrArrayList.add("Email Destination Default Settings Valid");
        attrArrayList.add("SAP StreamWork Destination Default Settings valid");
        
        
    }

    public BobiAJSDestTest(String args[]) {
        super(args);
        setMeasureCount(ADAPTIVE_JOB_SERVER_DESTINATION_MEASURE_COUNT);
        isDynamicInfoTest = true;
    }

    public void debugComputeMeasures(Hashtable params, boolean dryRun) {
        ArrayList measureList = null;
        Hashtable hashtable = null;

        printOut("Node name :" + nodeName);

        // For a node named n1 this gives "Servers:name=n1*,type=jobserver", so any server whose
        // name starts with the node name matches.
        String filter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
        printOut("Query Filter :" + filter);
        //get the attributes values of the matching servers
        Hashtable hashtable1 = getAttrs(filter, attrArrayList);

        // A null or empty result is logged as a warning and no measure is added for this run.
        if ((hashtable1 == null) || (hashtable1.size() == 0) || (hashtable1.isEmpty())) {
            logToErrorFile("WARNING", reportingName + ":" + entity,
                           "Attributes data hashtable value is null");

            return;
        } else {

            Enumeration enumServerInfo = hashtable1.keys();
            while (enumServerInfo.hasMoreElements()) {

                String attName = (String)enumServerInfo.nextElement();
                hashtable = (Hashtable)hashtable1.get(attName);
                measureList = new ArrayList();

                printOut("Info :" + attName);
                
                    for (int i = 0; i < attrArrayList.size(); i++) {

                        String s = ((String)attrArrayList.get(i));
                        // Each attribute is looked up by name in the server's own table, so
                        // position i of measureList holds the i-th attribute.
                        Double d = (Double)hashtable.get(s);

                        if(dryRun || EgTest.debug) {
                            printOut("attrName  "+s+" :" + d.toString());
                        }
                        measureList.add(d);
                        
                    }
                    // A dry run builds and prints the list but does not report it.
                    if(!dryRun){
                        
                        addNewMeasure(attName,measureList);
                    }
                    printOut("Info  :" + attName + "  ,Measure ArrayList  :" + measureList);

                
            }
        }
        
    }

    /**
     * Normal runs report the values; printing per attribute then depends only on EgTest.debug.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(params, false);
    }
    /**
     * Runs once as a dry run, so values are printed and none are reported.
     */
    public static void main(String[] args) {

        BobiAJSDestTest ctest = new BobiAJSDestTest(args);
        ctest.debugComputeMeasures(new Hashtable(), true);
    }

}
