import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/************************************************************************************************************
 * Hitachi VSP Port IO Usage Performance Test class
 * This test reports the Performance Utilization health measures that includes
 * the Port I/O Ops, transfer rate in KBPS and response time
 ************************************************************************************************************/

public class HiVSPPortUsageTest extends GenericTest
{

    HitachiVSPHelper vsphelp = null;

    /**
     * Constructor for the test class.
     *
     * @param args The arguments passed from the agent.
     */
    public HiVSPPortUsageTest( String [] args )
    {
        super( args );
        vsphelp = new HitachiVSPHelper( args );
	// Three measures, in the order IOPS, KBPS, response.
	setMeasureCount(3);
    }

    /**
     * Computes the measures of the VSP parameters and send it back to the
     * agent.
     */
    public void computeMeasures(Hashtable params)
    {

        Hashtable Hash_PORT = null;
        String IOPS_Size="";
        String KBPS_Size="";
        String Response_Size="";

        vsphelp.setData();
        try{
            Hash_PORT = vsphelp.getVSPPortData();
            if(Hash_PORT == null){
                logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures","Hitachi VSP Port Information not available");
                return;
            }
        }catch(NullPointerException npe){
            logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures",npe.toString());
            return;
        }
        // Lists the file names the helper found for the port group, to the console, each cycle.
        Enumeration e1 = Hash_PORT.keys();
        while(e1.hasMoreElements())
        {
         String sub_res = (String)e1.nextElement();
         System.out.println("Hitachi VSP PORT Usage sub class--->"+sub_res);
        }
        try{
            Hashtable IOPS_Hash = (Hashtable)Hash_PORT.get("PORT_IOPS.CSV");
            Hashtable KBPS_Hash  = (Hashtable)Hash_PORT.get("PORT_KBPS.CSV");
            Hashtable Response_Hash  = (Hashtable)Hash_PORT.get("PORT_RESPONSE.CSV");

            // All three tables must be present, or no port is reported.
            if((Response_Hash != null) && (IOPS_Hash != null) && (KBPS_Hash != null) ){

			IOPS_Size="";
            KBPS_Size="";
            Response_Size="";

			// Only ports present in the IOPS table are reported.
			Enumeration e = IOPS_Hash.keys();

    		while(e.hasMoreElements()){

    			// The list index is the measure index, so the three blocks stay in this order.
    			ArrayList listMeasures = new ArrayList();;

                        String id = (String)e.nextElement();
                        try{
                                // Get the IOP's from IOPS Hash table
                                String IO_Value = (String)IOPS_Hash.get(id);
                               // A port absent from a table gives a null value, which throws and
                               // falls to -5 like unparsable text.
                               listMeasures.add(new Double(IO_Value));
                        }catch(Exception n){
				// -5 marks a value that could not be read, without dropping the other two.
				listMeasures.add(new Double("-5"));
                        }

                        try{
                                // Get KBPS from KBPS Hash table
                                String Trans_Value = (String)KBPS_Hash.get(id);
                                listMeasures.add(new Double(Trans_Value));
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
                        System.out.println("["+this.getClass().getName()+"]=Hitachi VSP Port FINAL=> "+id+"==>"+listMeasures);
                        //Sending measurements to Hashtable
    	addNewMeasure(id,listMeasures);

                     }
               }
           else
            {
                logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures","Hitachi VSP Port measures missing");
                return;
            }

        }catch(Exception exp){

                logToErrorFile("Error","HiVSPPortUsageTest.computeMeasures",exp.toString());
                return;
        }

    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        HiVSPPortUsageTest tmpInst = new HiVSPPortUsageTest(args);
        tmpInst.computeMeasures(params);
    }

}
