/*
 * Collects per-LDEV performance figures from HitachiVSPHelper and reports nine measures for each
 * LDEV id. After setData refreshes the helper, it returns a table of nine named entries, each an
 * array of tables that map an LDEV id to numeric text. computeMeasures walks the IOPS array slot
 * by slot and uses each id in a slot to read the same slot of the other eight arrays. It then
 * hands the nine values to addNewMeasure in a fixed order, with absent or non-numeric values
 * turned into -5 so every row keeps nine entries.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/************************************************************************************************************
 * Hitachi VSP LDEV IO Usage Performance Test class
 * This test reports the Performance Utilization health measures that includes
 * the LDEV Hit ratio,backend transfer rate,I/O Ops and response time
 ************************************************************************************************************/
public class HiVSPLdevDetTest extends GenericTest
{

    /**
     * Built in the constructor from the same agent arguments and reused on every computeMeasures
     * call, which runs setData on it before reading the LDEV table.
     */
    HitachiVSPHelper vsphelp = null;

    /**
     * Constructor for the test class.
     *
     * @param args The arguments passed from the agent.
     */
    public HiVSPLdevDetTest( String [] args )
    {
        super( args );
        vsphelp = new HitachiVSPHelper( args );
	// Nine matches the values added per id, in this order: IOPS, transfer rate, read IOPS, write
	// IOPS, read hit, write hit, cache-to-disk transfer, response time and backend transfer.
	setMeasureCount(9);
    }

    /**
     * Computes the measures of the VSP parameters and send it back to the
     * agent.
     */
    public void computeMeasures(Hashtable params)
    {

        Hashtable Hash_LDEV = null;
        String IOPS_Size="";
        String Trans_Size="";
        String Read_IOPS_Size="";
        String Write_IOPS_Size="";
        String Read_Hit_Size="";
        String Write_Hit_Size="";
        String C2D_Trans_Size="";
        String Response_Size="";
        String BackTrans_Size="";

        // Called outside the try below, so an exception from it is not caught in this method.
        vsphelp.setData();
        try{
            // A null table, or a NullPointerException from the lookup, ends the run after one
            // error log line, and no measures are added.
            Hash_LDEV = vsphelp.getVSPLdevData();
            if(Hash_LDEV == null){
                logToErrorFile("Error","HiVSPLdevDetTest.computeMeasures","Hitachi VSP LDEV Information not available");
                return;
            }
	 }catch(NullPointerException npe){
            logToErrorFile("Error","HiVSPLdevDetTest.computeMeasures",npe.toString());
            return;
        }
        try{
            // Each entry is cast to an array of tables, one per slot, mapping an LDEV id to its
            // value as text; an entry of another type throws ClassCastException, which the outer
            // catch logs before returning.
            Hashtable IOPS_Hash[] = (Hashtable[])Hash_LDEV.get("LDEV_IOPS");
            Hashtable Trans_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_TransRate");
            Hashtable Read_IOPS_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_Read_IOPS");
            Hashtable Write_IOPS_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_Write_IOPS");
            Hashtable Read_Hit_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_Read_Hit");
            Hashtable Write_Hit_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_Write_Hit");
            Hashtable C2D_Trans_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_C2D_Trans");
            Hashtable Response_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_Response");
            Hashtable BackTrans_Hash[]  = (Hashtable[])Hash_LDEV.get("LDEV_BackTrans");

            // All nine arrays are required; if any one is absent, nothing is reported and a single
            // error is logged.
            if((Response_Hash != null) && (BackTrans_Hash != null) && (IOPS_Hash != null) && (Trans_Hash != null) && (Read_IOPS_Hash != null) && (Write_IOPS_Hash != null) && (Read_Hit_Hash != null)&& (Write_Hit_Hash != null) && (C2D_Trans_Hash != null)){

                // The IOPS array sets the slot count, and the other arrays are read at the same
                // index j, so a shorter array throws ArrayIndexOutOfBoundsException inside each
                // value's try and that value becomes -5.
                for(int j=0;j< IOPS_Hash.length;j++)
                {
                    IOPS_Size="";
                    Trans_Size="";
                    Read_IOPS_Size="";
                    Write_IOPS_Size="";
                    Read_Hit_Size="";
                    Write_Hit_Size="";
                    C2D_Trans_Size="";
                    Response_Size="";
                    BackTrans_Size="";

                    // Ids come only from this slot's IOPS table, so an id present only in another
                    // array's table is never reported.
                    Enumeration e = IOPS_Hash[j].keys();

    		    while(e.hasMoreElements()){

    			// A fresh list for each id, so each addNewMeasure call gets its own nine values.
    			ArrayList listMeasures = new ArrayList();

                        String id = (String)e.nextElement();
                        try{
                                // Get the IOP's from IOPS Hash table
                                String IO_Value = (String)IOPS_Hash[j].get(id);
                               // new Double(String) parses the text; a missing id yields null and
                               // throws NullPointerException, and bad text throws
                               // NumberFormatException, both caught below. Example: "12.5" gives
                               // 12.5, while an absent id gives -5.
                               listMeasures.add(new Double(IO_Value));
                        }catch(Exception n){
				// The catch adds exactly one value in place of the failed one, so every later
				// value keeps its position in the row.
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get Transfer Rate from Trans Rate Hash table
                                String Trans_Value = (String)Trans_Hash[j].get(id);
                                listMeasures.add(new Double(Trans_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        
                        try{
                                // Get Read IOPS from Read IOPSHash table
                                String RIO_Value = (String)Read_IOPS_Hash[j].get(id);
                                listMeasures.add(new Double(RIO_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        
                        try{
                                // Get Write IOPS from Write IOPSHash table
                                String WIO_Value = (String)Write_IOPS_Hash[j].get(id);
                                listMeasures.add(new Double(WIO_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        
                        try{
                                // Get Read HIT Ratio from Read Hit Hash table
                                String RHR_Value = (String)Read_Hit_Hash[j].get(id);
                                listMeasures.add(new Double(RHR_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        
                        try{
                                // Get Write HIT Ratio from Write Hit Hash table
                                String WHR_Value = (String)Write_Hit_Hash[j].get(id);
                                listMeasures.add(new Double(WHR_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get Cache to Disk Trans from C2D Trans Hash table
                                String C2DT_Value = (String)C2D_Trans_Hash[j].get(id);
                                listMeasures.add(new Double(C2DT_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        try{
                                // Get Response time from Response Hash table
                                String Resp_Value = (String)Response_Hash[j].get(id);
                                listMeasures.add(new Double(Resp_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        try{
                                // Get Backend Trans from Backend Trans Hash table
                                String BTrans_Value = (String)BackTrans_Hash[j].get(id);
                                // Ninth and last value; the row now has as many entries as the
                                // count set in the constructor.
                                listMeasures.add(new Double(BTrans_Value));

                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        // Writes the id and its nine values through the helper's printOut before
                        // the row is added.
                        vsphelp.printOut("["+this.getClass().getName()+"]=Hitachi VSP LDEV FINAL=> "+id+"==>"+listMeasures);
                        //Sending measurements to Hashtable
    			addNewMeasure(id,listMeasures);
                     }
               }
            }else
            {
                // Reached when at least one of the nine arrays is absent from the helper's table.
                logToErrorFile("Error","HiVSPLdevDetTest.computeMeasures","Hitachi VSP ldev measures missing");
                return;
            }

        }catch(Exception exp){

                // Catches failures outside the per-value tries, such as a cast error or a null
                // slot in the IOPS array; ids not yet reached in that pass are not reported.
                logToErrorFile("Error","HiVSPLdevDetTest.computeMeasures",exp.toString());
                return;
        }

    }
    /**
     * Runs one collection from the command line with an empty parameter table, which
     * computeMeasures does not read.
     */
    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        HiVSPLdevDetTest tmpInst = new HiVSPLdevDetTest(args);
        tmpInst.computeMeasures(params);
    }

}
