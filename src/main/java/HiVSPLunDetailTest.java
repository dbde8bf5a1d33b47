import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/************************************************************************************************************
 * Hitachi VSP LUN IO Usage Performance Test class
 * This test reports the Performance Utilization health measures that includes
 * the LU Hit ratio,transfer rate,I/O Ops and response time
 ************************************************************************************************************/
public class HiVSPLunDetailTest extends GenericTest
{

    HitachiVSPHelper vsphelp = null;
    /**
     * Constructor for the test class.
     *
     * @param args The arguments passed from the agent.
     */
    public HiVSPLunDetailTest( String [] args )
    {
        // The order matters: the helper has to exist before computeMeasures runs, and the measure
        // count of 8 must match the eight values added per LU.
        super( args );
        vsphelp = new HitachiVSPHelper( args );
	setMeasureCount(8);
    }

    /**
     * Computes the measures of the VSP parameters and send it back to the
     * agent.
     */
    public void computeMeasures(Hashtable params)
    {

        Hashtable Hash_lu = null;
        String IOPS_Size="";
        String Trans_Size="";
        String Read_Seq_Size="";
        String Read_Rnd_Size="";
        String Write_Seq_Size="";
        String Write_Rnd_Size="";
        String C2D_Trans_Size="";
        String Response_Size="";


        // Refreshes the helper's figures before the LU tables are read. It runs outside the try
        // blocks below.
        vsphelp.setData();
        try{
            Hash_lu = vsphelp.getVSPLunData();
            if(Hash_lu== null){
                logToErrorFile("Error","HiVSPLunDetailTest.computeMeasures","Hitachi VSP LUN Information not available");
                return;
            }
        }catch(NullPointerException npe){
            logToErrorFile("Error","HiVSPLunDetailTest.computeMeasures",npe.toString());
            return;
        }
        try{
            Hashtable IOPS_Hash = (Hashtable)Hash_lu.get("LU_IOPS.CSV");
            Hashtable Trans_Hash  = (Hashtable)Hash_lu.get("LU_TRANSRATE.CSV");
            Hashtable Read_Seq_Hash  = (Hashtable)Hash_lu.get("LU_SEQ_READ_HIT.CSV");
            Hashtable Read_Rnd_Hash  = (Hashtable)Hash_lu.get("LU_RND_READ_HIT.CSV");
            Hashtable Write_Seq_Hash  = (Hashtable)Hash_lu.get("LU_SEQ_WRITE_HIT.CSV");
            Hashtable Write_Rnd_Hash  = (Hashtable)Hash_lu.get("LU_RND_WRITE_HIT.CSV");
            Hashtable C2D_Trans_Hash  = (Hashtable)Hash_lu.get("LU_C2D_TRANS.CSV");
            Hashtable Response_Hash  = (Hashtable)Hash_lu.get("LU_RESPONSE.CSV");


            // All eight tables must be present. If any one is missing, no LU is reported at all,
            // not just that measure.
            if((Response_Hash != null) && (IOPS_Hash != null) && (Trans_Hash != null) && (Read_Seq_Hash != null) && (Read_Rnd_Hash != null) && (Write_Seq_Hash != null) && (Write_Rnd_Hash != null) && (C2D_Trans_Hash != null)){

					IOPS_Size="";
					Trans_Size="";
					Read_Seq_Size="";
					Read_Rnd_Size="";
					Write_Seq_Size="";
					Write_Rnd_Size="";
					C2D_Trans_Size="";
				    Response_Size="";

					// Ids come only from the IOPS table. An LU that appears only in another table
					// is never reported. The Hashtable key order is unspecified.
					Enumeration e = IOPS_Hash.keys();

    				while(e.hasMoreElements()){

    					// The list is built fresh for each LU. A value's position in the list is
    					// its measure index, so the eight blocks below must stay in this order.
    					ArrayList listMeasures = new ArrayList();

                        String id = (String)e.nextElement();
                        try{
                                // Get the IOP's from IOPS Hash table
                                String IO_Value = (String)IOPS_Hash.get(id);
                                // new Double throws NumberFormatException on text that is not a
                                // number, and NullPointerException when the id is absent from the
                                // table. Both end in the catch.
                                listMeasures.add(new Double(IO_Value));
                        }catch(Exception n){
				// -5 stands in for a value that could not be read, so one bad figure does not drop
				// the other seven.
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get Transfer Rate from Trans Rate Hash table
                                String Trans_Value = (String)Trans_Hash.get(id);
                                listMeasures.add(new Double(Trans_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        
                        try{
                                // Get Sequential Read Hit from Read Seq Hash table
                                String RIO_Value = (String)Read_Seq_Hash.get(id);
                                listMeasures.add(new Double(RIO_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }

                         try{
                                // Get Random Read Hit from Read Rnd Hash table
                                String RIO_Value = (String)Read_Rnd_Hash.get(id);
                                listMeasures.add(new Double(RIO_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get Sequential Write Hit from Write Seq Hash table
                                String WIO_Value = (String)Write_Seq_Hash.get(id);
                                listMeasures.add(new Double(WIO_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get Random Write Hit from Write Rnd Hash table
                                String WIO_Value = (String)Write_Rnd_Hash.get(id);
                                listMeasures.add(new Double(WIO_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get Cache to Disk Trans from C2D Trans Hash table
                                String C2DT_Value = (String)C2D_Trans_Hash.get(id);
                                listMeasures.add(new Double(C2DT_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }
                        try{
                                // Get Response time from Response Hash table
                                String Resp_Value = (String)Response_Hash.get(id);
                                listMeasures.add(new Double(Resp_Value));
                        }catch(Exception n){
				listMeasures.add(new Double("-5"));
                        }

                       // Printed only in debug mode, and before the measures are handed on.
                       if (EgTest.debug) System.out.println("["+this.getClass().getName()+"]=Hitachi VSP LUN FINAL=> "+id+"==>"+listMeasures);
                        //Sending measurements to Hashtable
    			addNewMeasure(id,listMeasures);
                     }
               }
           else
            {
                logToErrorFile("Error","HiVSPLunDetailTest.computeMeasures","Hitachi VSP LUN measures missing");
                return;
            }

        }catch(Exception exp){

                logToErrorFile("Error","HiVSPLunDetailTest.computeMeasures",exp.toString());
                return;
        }

    }
    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        HiVSPLunDetailTest tmpInst = new HiVSPLunDetailTest(args);
        tmpInst.computeMeasures(params);
    }

}
