/*
 * Builds one row of nine numbers per parity group from CSV-keyed tables returned by
 * HitachiUSPHelper, clamping negative readings, and registers each row with addNewMeasure.
 * computeMeasures calls setData on the helper before getUspParityGrpData and rejects the pass if
 * any table is absent. Group names come from PG_IOPS.CSV. main runs one pass with an empty
 * parameter table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspParityGrpTest extends GenericTest {
	HitachiUSPHelper usphelp;
		public UspParityGrpTest(String[] args)
		{
			super(args);
			usphelp= new HitachiUSPHelper(args);
			// Matches the nine values each row receives below.
			setMeasureCount(9);
		}

		public void computeMeasures(Hashtable params)
		{
			usphelp.setData();
			Hashtable lun = null;
			try {
				lun = usphelp.getUspParityGrpData();
				if (lun==null){
					logToErrorFile("Error","UspParityGrp.computeMeasures","USP Parity Group Information not available");
					return ;
				}
			}catch (NullPointerException err){
				logToErrorFile("Error","UspParityGrp.computeMeasures",err.toString());
				return ;
			}
			try {
				// Local names differ from the keys they hold: lun_read_hit holds PG_TRANSRATE.CSV,
				// lun_ran_hit PG_READ_IOPS.CSV, lun_tran_rate PG_WRITE_IOPS.CSV, lun_write_hit
				// PG_READ_HIT.CSV and lun_write_seq PG_WRITE_HIT.CSV. The row order below follows
				// these keys.
				Hashtable lun_fhiops = (Hashtable)lun.get("PG_IOPS.CSV");
				Hashtable lun_read_hit = (Hashtable)lun.get("PG_TRANSRATE.CSV");
				Hashtable lun_ran_hit = (Hashtable)lun.get("PG_READ_IOPS.CSV");
				Hashtable lun_tran_rate = (Hashtable)lun.get("PG_WRITE_IOPS.CSV");
				Hashtable lun_write_hit = (Hashtable)lun.get("PG_READ_HIT.CSV");
				Hashtable lun_write_seq = (Hashtable)lun.get("PG_WRITE_HIT.CSV");
				Hashtable lun_con_disk = (Hashtable)lun.get("PG_C2D_TRANS.CSV");
				Hashtable lun_response = (Hashtable)lun.get("PG_RESPONSE.CSV");
				Hashtable lun_backTran = (Hashtable)lun.get("PG_BACKTRANS.CSV");

				// All nine tables are required; any null one logs once and skips every group.
				if (lun_read_hit==null||
						lun_ran_hit==null  || lun_write_hit==null||
						lun_write_seq==null|| (lun_response==null) ||
						lun_fhiops==null|| lun_tran_rate==null	||
						lun_con_disk==null || lun_backTran== null )
				{
					logToErrorFile("Error","UspParityGrp.computeMeasures","USP Parity Group measures missing");
					return ;
				}
				String PG_IOPS_Value="";
				String PG_KBPS_Value="";
				String PG_IOPS="";
				String PG_TRANSRATE="";
				String PG_READ_IOPS="";
				String PG_WRITE_IOPS="";
				String PG_READ_HIT="";
				String PG_WRITE_HIT="";
				String PG_C2D_TRANS="";
				String PG_RESPONSE="";
				String PG_BACKTRANS="";
				// Group names are taken from PG_IOPS.CSV only. A name missing from another table
				// gives null, which parseDouble rejects, so that position gets -5.
				for(Enumeration lunName=lun_fhiops.keys();lunName.hasMoreElements();)
				{
					ArrayList lunMeasureRows = new ArrayList();
					String lun1=(String)lunName.nextElement();
					try{
						PG_IOPS = (String)lun_fhiops.get(lun1);
						// Each value is parsed first so that negatives can be caught. "12.5" is
						// stored as 12.5, "-1" as -5.0, and null or non-numeric text as -5 from
						// the catch. Both fallbacks equal -5.0, so a reading below zero and an
						// unreadable one look the same in the row.
						double dBPG_IOPS_Value = Double.parseDouble(PG_IOPS);
						if(dBPG_IOPS_Value <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_IOPS));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_TRANSRATE = (String)lun_read_hit.get(lun1);
						double dBPG_TRANSRATE = Double.parseDouble(PG_TRANSRATE);
						if(dBPG_TRANSRATE <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_TRANSRATE));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_READ_IOPS = (String)lun_ran_hit.get(lun1);
						double dBPG_READ_IOPS = Double.parseDouble(PG_READ_IOPS);
						if(dBPG_READ_IOPS <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_READ_IOPS));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_WRITE_IOPS = (String)lun_tran_rate.get(lun1);
						double dBPG_WRITE_IOPS = Double.parseDouble(PG_WRITE_IOPS);
						if(dBPG_WRITE_IOPS <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_WRITE_IOPS));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_READ_HIT = (String)lun_write_hit.get(lun1);
						double dBPG_READ_HIT = Double.parseDouble(PG_READ_HIT);
						if(dBPG_READ_HIT <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_READ_HIT));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_WRITE_HIT = (String)lun_write_seq.get(lun1);
						double dBPG_WRITE_HIT = Double.parseDouble(PG_WRITE_HIT);
						if(dBPG_WRITE_HIT <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_WRITE_HIT));


					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_C2D_TRANS = (String)lun_con_disk.get(lun1);
						double dBPG_C2D_TRANS = Double.parseDouble(PG_C2D_TRANS);
						if(dBPG_C2D_TRANS <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_C2D_TRANS));

					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}

					try{
						PG_RESPONSE = (String)lun_response.get(lun1);
						double dBPG_RESPONSE = Double.parseDouble(PG_RESPONSE);
						if(dBPG_RESPONSE <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_RESPONSE));

					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						PG_BACKTRANS = (String)lun_backTran.get(lun1);
						double dBPG_BACKTRANS = Double.parseDouble(PG_BACKTRANS);
						if(dBPG_BACKTRANS <0.0)
							lunMeasureRows.add(new Double("-5.0"));
						else
							lunMeasureRows.add(new Double(PG_BACKTRANS));

					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					// Printed on every pass, before the row is registered under the group name.
					System.out.println("["+this.getClass().getName()+"]=USP Parity FINAL=> " +lun1+"==>"+lunMeasureRows);
					addNewMeasure(lun1,lunMeasureRows);
				}

			}
			catch (Exception e){
				// Reached only for failures outside the per-value try blocks, such as a non-String
				// group key, and ends the pass for the remaining groups.
				logToErrorFile("Error","UspParityGrp.computeMeasures",e.toString());
				return ;
			}

		}
		public static void main(String[] args){

			new UspParityGrpTest(args).computeMeasures(new Hashtable());
		}
}
