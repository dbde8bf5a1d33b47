/*
 * Reports nine performance values for each logical device, using data that HitachiVSPGxHelper
 * loads. computeMeasures calls setData before asking the helper for the LDEV table, which maps
 * each metric name to an array of Hashtables. The arrays are read in parallel, so position i of
 * every metric array is taken to hold the same group of devices. The keys of the IOPS table at
 * each position decide the rows, and any metric that is missing for a key or cannot be parsed is
 * reported as -5 in its slot.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxLdevDetTest extends GenericTest
{

    /**
     * Created from the test's own arguments and reused by every computeMeasures call.
     */
    HitachiVSPGxHelper vspGxHelper = null;

    public HiVSPGxLdevDetTest(  String[] args)
    {
        super(args);
        vspGxHelper = new HitachiVSPGxHelper(args);
        // The nine slots below are filled in a fixed order from 0 to 8, which must match the
        // measure order this test declares.
        setMeasureCount(9); // Measures for each LDEV
    }

    public void computeMeasures(Hashtable params)
    {
        // Must run before the get call below, which returns what setData loaded.
        vspGxHelper.setData();
        Hashtable vspGxLdevData = null;

        try
        {
            // A null result, or a NullPointerException inside the helper, ends the run with no
            // measures; other exceptions from the helper are not caught here.
            vspGxLdevData = vspGxHelper.getVSPGxLdevData();
            if (vspGxLdevData == null)
            {
                logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", " Hitachi VSP LDEV Information not available");
                return;
            }
        }
        catch (NullPointerException e)
        {
            logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", e.toString());
            return;
        }
        try
        {
            // Each metric maps to an array of Hashtables from device key to a numeric string.
            Hashtable[] ldevIOPS   = (Hashtable[]) vspGxLdevData.get("LDEV_IOPS");
            Hashtable[] ldevTrans  = (Hashtable[]) vspGxLdevData.get("LDEV_TransRate");
            Hashtable[] ldevRIOPS  = (Hashtable[]) vspGxLdevData.get("LDEV_Read_IOPS");
            Hashtable[] ldevWIOPS  = (Hashtable[]) vspGxLdevData.get("LDEV_Write_IOPS");
            Hashtable[] ldevRHit   = (Hashtable[]) vspGxLdevData.get("LDEV_Read_Hit");
            Hashtable[] ldevWHit   = (Hashtable[]) vspGxLdevData.get("LDEV_Write_Hit");
            Hashtable[] ldevCacheTrans   = (Hashtable[]) vspGxLdevData.get("LDEV_C2D_Trans");
            Hashtable[] ldevRespose   = (Hashtable[]) vspGxLdevData.get("LDEV_Response");
            Hashtable[] ldevBackTrans   = (Hashtable[]) vspGxLdevData.get("LDEV_BackTrans");
            

            // All nine metrics are required; one missing array ends the run with nothing reported.
            if (ldevRespose == null || ldevBackTrans == null || ldevIOPS == null || ldevTrans == null || ldevRIOPS == null || ldevWIOPS == null || ldevRHit == null || ldevWHit == null || ldevCacheTrans == null)
            {
                logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", " Hitachi VSP ldev measures missing");
                return;
            }
            // Only ldevIOPS sets the number of positions; when another array is shorter, indexing
            // it throws inside that metric's try and the slot becomes -5.
            for (int i = 0; i < ldevIOPS.length; i++)
            {
                String key; 
                String io            = "" ;
                String trans         = "" ;
                String riops         = "" ;
                String wiops         = "" ; 
                String rhit          = "" ;  
                String whit          = "" ;   
                String ctransrate    = "" ;   
                String response      = "" ;
                String backtrans     = "" ;
              

            for (Enumeration e = ldevIOPS[i].keys(); e.hasMoreElements();)
            {
                    // A fresh list per device keeps slot positions aligned with the declared
                    // measures.
                    ArrayList logicalDevice = new ArrayList();
                    key = (String) e.nextElement();
                    try 
                    { 

                    // A key absent from a table gives null and new Double(null) throws, so the
                    // slot becomes -5; "12.5" gives 12.5, while "n/a" also gives -5.
                    io = (String) ldevIOPS[i].get(key); 

                        logicalDevice.add(new Double(io));           // 0
                    } 
                    catch (Exception ioerr)
                    {
                        logicalDevice.add(new Double("-5"));

                    }

                    try
                    {
                         // Each later slot follows the same pattern, so one failing metric never
                         // shifts the positions of the others.
                         trans = (String) ldevTrans[i].get(key); 

                        logicalDevice.add(new Double(trans));           //1
                    } 
                    catch (Exception transerr)
                    {
                        logicalDevice.add(new Double("-5"));

                    }

                    try 
                    {
                        riops = (String) ldevRIOPS[i].get(key); 

                        logicalDevice.add(new Double(riops));           //2
                    } 
                    catch (Exception readiop)
                    {
                        logicalDevice.add(new Double("-5"));

                    }
                    try 
                    {
                        wiops = (String) ldevWIOPS[i].get(key); 

                        logicalDevice.add(new Double(wiops));           //3 
                    } 
                    catch (Exception writeiop)
                    {
                        logicalDevice.add(new Double("-5"));
                    }
                    try
                    {
                        rhit = (String) ldevRHit[i].get(key); 

                        logicalDevice.add(new Double(rhit));            //4
                    } 
                    catch (Exception rhiterr)
                    {
                        logicalDevice.add(new Double("-5"));

                    }
                    try
                    {
                        whit = (String) ldevWHit[i].get(key); 

                        logicalDevice.add(new Double(whit));            //5
                    } 
                    catch (Exception whiterr)
                    {
                        logicalDevice.add(new Double("-5"));

                    }
                    try
                    {
                        ctransrate = (String) ldevCacheTrans[i].get(key); 

                        logicalDevice.add(new Double(ctransrate));      //6
                    } 
                    catch (Exception cacheerr)
                    {
                        logicalDevice.add(new Double("-5"));
                    }
                    try
                    {
                        response = (String) ldevRespose[i].get(key); 

                        logicalDevice.add(new Double(response));      //7
                    } 
                    catch (Exception cacheerr)
                    {
                        logicalDevice.add(new Double("-5"));
                    }
                    try
                    {
                        backtrans = (String) ldevBackTrans[i].get(key); 

                        // Slot 8 is the last, so each list holds exactly nine values whatever
                        // failed.
                        logicalDevice.add(new Double(backtrans));      //8
                    } 
                    catch (Exception cacheerr)
                    {
                        logicalDevice.add(new Double("-5"));
                    }
                    
                    // Printed through the helper on every row, not only when EgTest.debug is set.
                    vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP LDEV FINAL=> " + key + "==>" + logicalDevice);
                    // The device key becomes the descriptor, with the nine values as its measures.
                    addNewMeasure(key, logicalDevice);

            }

    }

        } catch (Exception e)
        {
            // Any other failure is logged, and rows added before it stay reported.
            logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", e.toString());
        }

    }

    /**
     * Runs one collection with empty parameters.
     */
    public static void main(String[] args)
    {
        new HiVSPGxLdevDetTest(args).computeMeasures(new Hashtable());
    }
}
