/*
 * Builds one row of eight numbers per logical unit from the CSV-keyed tables that HitachiUSPHelper
 * returns, and registers each row with addNewMeasure. The constructor declares eight measures, and
 * computeMeasures calls setData on the helper before reading getUspLunData. Here each CSV key maps
 * directly to one Hashtable of unit name to value text, not to an array of them. main runs a
 * single pass with empty parameters.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspLunDetailsTest extends GenericTest {

	HitachiUSPHelper usphelp;
		public UspLunDetailsTest(String[] args)
		{
			super(args);
			usphelp= new HitachiUSPHelper(args);
			setMeasureCount(8);
		}

		public void computeMeasures(Hashtable params)
		{
			usphelp.setData();
			Hashtable lun = null;
			try {
				// A null result and a NullPointerException both log and return; any other
				// exception from the lookup goes to the caller.
				lun = usphelp.getUspLunData();
				if (lun==null){
					logToErrorFile("Error","UspLunDetails.computeMeasures","USP LUN Information not available");
					return ;
				}
			}catch (NullPointerException err){
				logToErrorFile("Error","UspLunDetails.computeMeasures",err.toString());
				return ;
			}
			try {
				Hashtable lun_fhiops = (Hashtable)lun.get("LU_IOPS.CSV");
				Hashtable lun_read_hit = (Hashtable)lun.get("LU_SEQ_READ_HIT.CSV");
				Hashtable lun_ran_hit = (Hashtable)lun.get("LU_RND_READ_HIT.CSV");
				Hashtable lun_tran_rate = (Hashtable)lun.get("LU_TRANSRATE.CSV");
				Hashtable lun_write_hit = (Hashtable)lun.get("LU_RND_WRITE_HIT.CSV");
				Hashtable lun_write_seq = (Hashtable)lun.get("LU_SEQ_WRITE_HIT.CSV");
				Hashtable lun_con_disk = (Hashtable)lun.get("LU_C2D_TRANS.CSV");
				Hashtable lun_response = (Hashtable)lun.get("LU_RESPONSE.CSV");

				// All eight tables are required; if any is null the pass logs once and records
				// nothing.
				if (lun_read_hit==null||
						lun_ran_hit==null  || lun_write_hit==null||
						lun_write_seq==null|| (lun_response==null) ||
						lun_fhiops==null|| lun_tran_rate==null	||
						lun_con_disk==null)
				{
					logToErrorFile("Error","UspLunDetails.computeMeasures","USP LUN measures missing");
					return ;
				}
				String LU_Read_Hit_Value="";
				String LU_Write_Hit_Value="";
				String LU_IOPS_Value="";
				String LU_Response_Value="";
				String LU_TRANSRATE_Value="";
				String LU_C2D_TRANS_Value="";
				String LU_SEQ_READ_HIT="";
				String LU_RND_WRITE_HIT="";

				// Unit names come only from LU_IOPS.CSV. A unit absent from another table yields
				// null there, which new Double rejects, so that position becomes -5 instead of
				// shifting later values.
				for(Enumeration lunName=lun_fhiops.keys();lunName.hasMoreElements();)
				{
					ArrayList lunMeasureRows = new ArrayList();
					String lun1=(String)lunName.nextElement();
					// Row order follows the CSV keys, not the local names: IOPS, TRANSRATE,
					// SEQ_READ_HIT, RND_READ_HIT, SEQ_WRITE_HIT, RND_WRITE_HIT, C2D_TRANS,
					// RESPONSE. For example, the local LU_RND_WRITE_HIT is filled from
					// LU_RND_READ_HIT.CSV.
					try{
						LU_IOPS_Value = (String)lun_fhiops.get(lun1);
						lunMeasureRows.add(new Double(LU_IOPS_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LU_TRANSRATE_Value= (String)lun_tran_rate.get(lun1);
						lunMeasureRows.add(new Double(LU_TRANSRATE_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LU_SEQ_READ_HIT= (String)lun_read_hit.get(lun1);
						lunMeasureRows.add(new Double(LU_SEQ_READ_HIT));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LU_RND_WRITE_HIT= (String)lun_ran_hit.get(lun1);
						lunMeasureRows.add(new Double(LU_RND_WRITE_HIT));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LU_Write_Hit_Value = (String)lun_write_seq.get(lun1);
						lunMeasureRows.add(new Double(LU_Write_Hit_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LU_Read_Hit_Value = (String)lun_write_hit.get(lun1);
						lunMeasureRows.add(new Double(LU_Read_Hit_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LU_C2D_TRANS_Value = (String)lun_con_disk.get(lun1);
						lunMeasureRows.add(new Double(LU_C2D_TRANS_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}

					try{
						LU_Response_Value = (String)lun_response.get(lun1);
						lunMeasureRows.add(new Double(LU_Response_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					// The row is printed only when the shared debug flag is set.
					if (EgTest.debug)
						System.out.println("["+this.getClass().getName()+"]=USP LUN FINAL=> " +lun1+"==>"+lunMeasureRows);
					addNewMeasure(lun1,lunMeasureRows);
				}

			}
			catch (Exception e){
				// Reached only by failures outside the per-value try blocks, such as a key that is
				// not a String, which ends the loop for the remaining units.
				logToErrorFile("Error","UspLunDetails.computeMeasures",e.toString());
				return ;
			}

		}
		public static void main(String[] args){

			new UspLunDetailsTest(args).computeMeasures(new Hashtable());
		}
}
