/*
 * Builds one row of three numbers per port (IOPS, KBPS and response) from the tables
 * HitachiUSPHelper returns, and registers each row with addNewMeasure. computeMeasures calls
 * setData before getUspPortData and lists every table key on standard output. It then fills rows
 * keyed by the port names in PORT_IOPS.CSV.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspPortUsageTest extends GenericTest {

	HitachiUSPHelper usphelp;
		public UspPortUsageTest(String[] args)
		{
			super(args);
			usphelp= new HitachiUSPHelper(args);
			setMeasureCount(3);
		}

		public void computeMeasures(Hashtable params)
		{
			usphelp.setData();
			Hashtable lun = null;
			try {
				lun = usphelp.getUspPortData();
				if (lun==null){
					logToErrorFile("Error","UspPortUsageTest.computeMeasures","USP Port Information not available");
					return ;
				}
			}catch (NullPointerException err){
				logToErrorFile("Error","UspPortUsageTest.computeMeasures",err.toString());
				return ;
			}
			// Prints each CSV key the helper supplied, showing which port tables were loaded
			// before the three needed ones are checked.
			Enumeration usp=lun.keys();
			for(;usp.hasMoreElements();){
				
				System.out.println("USP PORT Usage sub class--->"+(String)usp.nextElement());
			}
			try {
				Hashtable lun_iops = (Hashtable)lun.get("PORT_IOPS.CSV");
				Hashtable lun_kbps = (Hashtable)lun.get("PORT_KBPS.CSV");
				Hashtable lun_response = (Hashtable)lun.get("PORT_RESPONSE.CSV");

				// All three tables are required; one missing table logs once and records no ports.
				if (lun_iops==null||
						lun_kbps==null  || lun_response==null)
				{
					logToErrorFile("Error","UspPortUsageTest.computeMeasures","USP Port measures missing");
					return ;
				}
				String PORT_IOPS_Value="";
				String PORT_RESPONSE_Value="";
				String PORT_KBPS_Value="";
				String PORT_IOPS="";
				String PORT_RESPONSE="";
				String PORT_KBPS="";


				for(Enumeration lunName=lun_iops.keys();lunName.hasMoreElements();)
				{
					ArrayList lunMeasureRows = new ArrayList();
					String lun1=(String)lunName.nextElement();
					// A port absent from a table, or a value new Double cannot parse, records -5
					// at that position, so the three positions stay aligned.
					try{
						PORT_IOPS = (String)lun_iops.get(lun1);
						lunMeasureRows.add(new Double(PORT_IOPS));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PORT_KBPS= (String)lun_kbps.get(lun1);
						lunMeasureRows.add(new Double(PORT_KBPS));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PORT_RESPONSE= (String)lun_response.get(lun1);
						lunMeasureRows.add(new Double(PORT_RESPONSE));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					
					System.out.println("["+this.getClass().getName()+"]=USP Port FINAL=> " +lun1+"==>"+lunMeasureRows);
					addNewMeasure(lun1,lunMeasureRows);
				}

			}
			catch (Exception e){
				// Catches failures outside the per-value blocks, such as a non-String port key,
				// and ends the pass for the remaining ports.
				logToErrorFile("Error","UspPortUsageTest.computeMeasures",e.toString());
				return ;
			}

		}
		public static void main(String[] args){

			new UspPortUsageTest(args).computeMeasures(new Hashtable());
		}
}
