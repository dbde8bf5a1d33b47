/*
 * Reports nine performance values for each parity group from data that HitachiVSPGxHelper loads
 * after setData. The helper's parity group table maps each CSV name to one Hashtable from group
 * key to numeric string, and the IOPS table's keys decide which groups are reported. Each value is
 * parsed in its own try and placed in a fixed slot. A missing, non-numeric or negative value is
 * reported as -5, so a raw negative reading is never passed on.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxPGroupTest extends GenericTest
{

    /**
     * Created from the test's own arguments and reused by every computeMeasures call.
     */
    HitachiVSPGxHelper vspGxHelper = null;

    public HiVSPGxPGroupTest(String[] args)
    {
        super(args);
        vspGxHelper = new HitachiVSPGxHelper(args);
        // Slots 0 to 8 below follow this fixed order, which must match the declared measures.
        setMeasureCount(9); // Measures for each Parity Group
    }

    public void computeMeasures(Hashtable params)
    {
        // Has to run first, since getVSPGxParityGrpData returns what it loaded.
        vspGxHelper.setData();
        Hashtable vspGxParityGrpData = null;

        try
        {
            // A null table or a NullPointerException ends the run with no measures; other
            // exceptions from the helper are not caught here.
            vspGxParityGrpData = vspGxHelper.getVSPGxParityGrpData();
            if (vspGxParityGrpData == null)
            {
                logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures", " Hitachi VSP Parity Group Information not available");
                return;
            }
        }
        catch (NullPointerException e)
        {
            logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures", e.toString());
            return;
        }
        try
        {
            Hashtable pgIOPS = (Hashtable) vspGxParityGrpData.get("PG_IOPS.CSV");
            Hashtable pgTrans = (Hashtable) vspGxParityGrpData.get("PG_TRANSRATE.CSV");
            Hashtable pgReadIops = (Hashtable) vspGxParityGrpData.get("PG_READ_IOPS.CSV");
            Hashtable pgWriteIops = (Hashtable) vspGxParityGrpData.get("PG_WRITE_IOPS.CSV");
            Hashtable pgRhit = (Hashtable) vspGxParityGrpData.get("PG_READ_HIT.CSV");
            Hashtable pgWhit = (Hashtable) vspGxParityGrpData.get("PG_WRITE_HIT.CSV");
            Hashtable pgTransrate = (Hashtable) vspGxParityGrpData.get("PG_C2D_TRANS.CSV");
            Hashtable pgResponse = (Hashtable) vspGxParityGrpData.get("PG_RESPONSE.CSV");
            Hashtable pgBackTrans = (Hashtable) vspGxParityGrpData.get("PG_BACKTRANS.CSV");
            
            // All nine tables must be present; one missing CSV stops the whole run with nothing
            // reported.
            if (pgResponse == null || pgBackTrans == null || pgIOPS == null || pgTrans == null || pgReadIops == null || pgWriteIops == null || pgRhit == null || pgWhit == null || pgTransrate == null)
            {
                logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures", " Hitachi VSP Parity Group measures missing");
                return;
            }
            String key;
            String io = "";
            String trans = "";
            String readiops = "";
            String writeiops= "";
            String rhit = "";
            String whit = "";
            String transrate = "";
            String response = "";
            String backtrans = "";
            
            // Threshold for the negative check in every slot; values equal to 0 pass through
            // unchanged.
            Double nullval= new Double(0);
            // Groups present in other tables but not in the IOPS table are never reported.
            for (Enumeration e = pgIOPS.keys(); e.hasMoreElements();)
            {
                ArrayList parityGroup = new ArrayList();
                key = (String) e.nextElement();
                try
                {
                    // The value is parsed twice, once for the check and once for the stored value;
                    // "-1" becomes -5.0, "0" stays 0.0, and "" or a missing key throws and becomes
                    // -5.
                    io = (String) pgIOPS.get(key);
                    if (Double.parseDouble(io) < nullval.doubleValue())
                    {
                        // Any value below 0 is reported as the same -5 used for missing data, so
                        // consumers cannot tell the two cases apart.
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(io)); // 0
                    }

                } catch (Exception ioerr)
                {
                    parityGroup.add(new Double("-5"));

                }
                // Each later slot repeats this check-and-add pattern, so a bad value in one metric
                // never shifts the positions of the others.
                try
                {
                    trans = (String) pgTrans.get(key);
                    if (Double.parseDouble(trans) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(trans)); // 1
                    }

                } catch (Exception e1)
                {
                    parityGroup.add(new Double("-5"));
                }
                try
                { // 2
                    readiops = (String) pgReadIops.get(key);
                    if (Double.parseDouble(readiops) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(readiops));
                    }

                } catch (Exception e2)
                {
                    parityGroup.add(new Double("-5"));
                }
                try
                { // 3
                    writeiops = (String) pgWriteIops.get(key);
                    if (Double.parseDouble(writeiops) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(writeiops));
                    }
                } catch (Exception e3)
                {
                    parityGroup.add(new Double("-5"));
                }
                try
                {
                    rhit = (String) pgRhit.get(key);
                    if (Double.parseDouble(rhit) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(rhit)); //4
                    }
                } catch (Exception rhiterr)
                {
                    parityGroup.add(new Double("-5"));

                }
                try
                {
                    whit = (String) pgWhit.get(key);
                    if (Double.parseDouble(whit) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(whit));      // 5
                    }
                } catch (Exception whiterr)
                {
                    parityGroup.add(new Double("-5"));

                }

                try
                {
                    transrate = (String) pgTransrate.get(key);
                    if (Double.parseDouble(transrate) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(transrate));  //6
                    }
                } catch (Exception warerr)
                {
                    parityGroup.add(new Double("-5"));
                }
                try
                {
                    response = (String) pgResponse.get(key);
                    if (Double.parseDouble(response) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(response)); // 7
                    }
                } catch (Exception e8)
                {
                    parityGroup.add(new Double("-5"));
                }
                try
                {
                    // Slot 8 is the last, so the list always ends with exactly nine entries
                    // whatever failed.
                    backtrans = (String) pgBackTrans.get(key);
                    if (Double.parseDouble(backtrans) < nullval.doubleValue())
                    {
                        parityGroup.add(new Double("-5.0"));
                    } else
                    {
                        parityGroup.add(new Double(backtrans)); // 8
                    }
                } catch (Exception e8)
                {
                    parityGroup.add(new Double("-5"));
                }
                
                

                // Printed through the helper on every row, not only when EgTest.debug is set.
                vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP Parity Group FINAL=> " + key + "==>" + parityGroup);

                // The group key becomes the descriptor, with the nine values as its measures.
                addNewMeasure(key, parityGroup);
            }

        }
        catch (Exception e)
        {

            // Logs any other failure; groups added before it stay reported.
            logToErrorFile("Error", "HiVSPGxPGroupTest.computeMeasures", e.toString());

        }

    }

    /**
     * Runs one collection with empty parameters.
     */
    public static void main(String[] args)
    {
        new HiVSPGxPGroupTest(args).computeMeasures(new Hashtable());
    }

}
