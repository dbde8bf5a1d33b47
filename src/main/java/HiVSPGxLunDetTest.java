/*
 * Reports eight performance values per LUN from data that HitachiVSPGxHelper loads after setData.
 * The helper's LUN table maps each CSV name to one Hashtable from LUN key to numeric string, and
 * the keys of the IOPS table decide which LUNs are reported. Each value is parsed in its own try,
 * so a missing or non-numeric value becomes -5 in its fixed slot without shifting the others.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxLunDetTest extends GenericTest
{

    /**
     * Created from the test's own arguments and reused by each computeMeasures call.
     */
    HitachiVSPGxHelper vspGxHelper = null;

    public HiVSPGxLunDetTest(String[] args)
    {
        super(args);
        vspGxHelper = new HitachiVSPGxHelper(args);
        // Slots 0 to 7 below are filled in this fixed order, which must match the declared
        // measures.
        setMeasureCount(8); // Measures for each LUN
    }

    public void computeMeasures(Hashtable params)
    {
        // Loads the data that getVSPGxLunData returns, so it has to come first.
        vspGxHelper.setData();
        Hashtable vspGxLunData = null;

        try
        {
            // A null table or a NullPointerException ends the run before any measure is added;
            // other exceptions from the helper are not caught here.
            vspGxLunData = vspGxHelper.getVSPGxLunData();
            if (vspGxLunData == null)
            {
                logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", " Hitachi VSP LUN Information not available");
                return;
            }
        } catch (NullPointerException e)
        {
            logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", e.toString());
            return;
        }
        try
        {
            Hashtable lunIOPS = (Hashtable) vspGxLunData.get("LU_IOPS.CSV");
            Hashtable lunTransRate = (Hashtable) vspGxLunData.get("LU_TRANSRATE.CSV");
            Hashtable lunSRHit = (Hashtable) vspGxLunData.get("LU_SEQ_READ_HIT.CSV");
            Hashtable lunRRHit = (Hashtable) vspGxLunData.get("LU_RND_READ_HIT.CSV");
            Hashtable lunSWHit = (Hashtable) vspGxLunData.get("LU_SEQ_WRITE_HIT.CSV");
            Hashtable lunRWHit = (Hashtable) vspGxLunData.get("LU_RND_WRITE_HIT.CSV");
            Hashtable lunCacheTransRate = (Hashtable) vspGxLunData.get("LU_C2D_TRANS.CSV");
            Hashtable lunRespose = (Hashtable) vspGxLunData.get("LU_RESPONSE.CSV");

            // All eight tables are required; if any is absent, nothing is reported for this run.
            if (lunIOPS == null || lunTransRate == null || lunSRHit == null || lunRRHit == null || lunSWHit == null || lunRWHit == null || lunCacheTransRate == null || lunRespose == null)
            {
                logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", " Hitachi VSP LUN measures missing");
                return;
            }
            // Declared once outside the loop, but each is reassigned before it is parsed, so a
            // value from an earlier LUN is never reported.
            String key;
            String io = "";
            String trans = "";
            String sread = "";
            String rread = "";
            String swrite = "";
            String rwrite = "";
            String ctransrate = "";
            String response = "";

            // A LUN that appears in another table but not in the IOPS table is never reported.
            for (Enumeration e = lunIOPS.keys(); e.hasMoreElements();)
            {
                ArrayList logicalDevice = new ArrayList();
                key = (String) e.nextElement();
                try
                {
                    // A key missing from a table yields null and new Double(null) throws, so the
                    // slot becomes -5; "40" gives 40.0.
                    io = (String) lunIOPS.get(key);
                    logicalDevice.add(new Double(io)); // 0
                } catch (Exception ioerr)
                {
                    logicalDevice.add(new Double("-5"));

                }

                try
                {
                    trans = (String) lunTransRate.get(key);
                    logicalDevice.add(new Double(trans)); // 1
                } catch (Exception transerr)
                {
                    logicalDevice.add(new Double("-5"));

                }

                try
                {
                    sread = (String) lunSRHit.get(key);
                    logicalDevice.add(new Double(sread)); // 2
                } catch (Exception sreaderr)
                {
                    logicalDevice.add(new Double("-5"));

                }

                try
                {
                    rread = (String) lunRRHit.get(key);
                    logicalDevice.add(new Double(rread)); // 3
                } catch (Exception rreaderr)
                {
                    logicalDevice.add(new Double("-5"));

                }
                try
                {
                    swrite = (String) lunSWHit.get(key);
                    logicalDevice.add(new Double(swrite)); // 4
                } catch (Exception swriteerr)
                {
                    logicalDevice.add(new Double("-5"));
                }

                try
                {
                    rwrite = (String) lunRWHit.get(key);
                    logicalDevice.add(new Double(rwrite)); // 5
                } catch (Exception rwriterr)
                {
                    logicalDevice.add(new Double("-5"));

                }
                try
                {
                    ctransrate = (String) lunCacheTransRate.get(key);
                    logicalDevice.add(new Double(ctransrate)); // 6
                } catch (Exception cacheerr)
                {
                    logicalDevice.add(new Double("-5"));
                }
                try
                {
                    response = (String) lunRespose.get(key);
                    logicalDevice.add(new Double(response)); // 7
                } catch (Exception cacheerr)
                {
                    logicalDevice.add(new Double("-5"));
                }

                // The per-LUN trace is printed only when debug is on.
                if (EgTest.debug)
                    vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP LUN FINAL=> " + key + "==>" + logicalDevice);

                // The LUN key becomes the descriptor and the eight values are its measures.
                addNewMeasure(key, logicalDevice);
            }

        } catch (Exception e)
        {
            // Logs any other failure; LUNs added before it stay reported.
            logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", e.toString());
        }

    }

    /**
     * Runs one collection with empty parameters.
     */
    public static void main(String[] args)
    {
        new HiVSPGxLunDetTest(args).computeMeasures(new Hashtable());
    }
}
