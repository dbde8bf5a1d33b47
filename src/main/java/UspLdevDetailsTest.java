/*
 * Turns per-device measures gathered by HitachiUSPHelper into one row of nine numbers per device
 * key and registers each row with addNewMeasure. The constructor builds the helper from the same
 * arguments and declares nine measures. computeMeasures calls setData before it reads the data
 * table, so the helper is loaded first. The data table maps each measure key to an array of
 * Hashtables, and the arrays are read in parallel by position. main runs one pass with an empty
 * parameter table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspLdevDetailsTest extends GenericTest {

	HitachiUSPHelper usphelp;
	public UspLdevDetailsTest(String[] args)
	{
		super(args);
		usphelp= new HitachiUSPHelper(args);
		// Must equal the number of values added to each row below.
		setMeasureCount(9);
	}

	public void computeMeasures(Hashtable params)
	{
		usphelp.setData();
		Hashtable lun = null;
		try {
			lun = usphelp.getUspLdevData();
			if (lun==null){
				logToErrorFile("Error","UspLdevDetails.computeMeasures","USP LDEV Information not available");
				return ;
			}
		}catch (NullPointerException err){
			logToErrorFile("Error","UspLdevDetails.computeMeasures",err.toString());
			return ;
		}
		try {
			Hashtable[] lun_fhiops = (Hashtable[])lun.get("LDEV_IOPS");
			Hashtable []lun_tran_rate = (Hashtable[])lun.get("LDEV_TransRate");
			Hashtable []lun_read_iops = (Hashtable[])lun.get("LDEV_Read_IOPS");
			Hashtable []lun_write_iops = (Hashtable[])lun.get("LDEV_Write_IOPS");
			Hashtable []lun_hit_read = (Hashtable[])lun.get("LDEV_Read_Hit");
			Hashtable []lun_hit_write = (Hashtable[])lun.get("LDEV_Write_Hit");
			Hashtable []lun_con_disk = (Hashtable[])lun.get("LDEV_C2D_Trans");
			Hashtable []lun_back_tran = (Hashtable[])lun.get("LDEV_BackTrans");
			Hashtable []lun_response = (Hashtable[])lun.get("LDEV_Response");

			// All nine arrays must be present; one missing key logs a single error and drops the
			// whole pass, not just that measure.
			if ((lun_response==null || lun_back_tran==null) ||
					(lun_fhiops==null||lun_tran_rate==null)||
					(lun_read_iops==null||lun_write_iops==null)||
					(lun_hit_read==null||lun_hit_write==null) ||
					(lun_con_disk==null))
			{
				logToErrorFile("Error","USPLdevDetails.computeMeasures","USP ldev measures missing");
				return ;
			}
			String LDEV_Read_Hit_Value="";
			String LDEV_Write_Hit_Value="";
			String LDEV_IOPS_Value="";
			String LDEV_TransRate_Value="";
			String LDEV_Read_IOPS_Value="";
			String LDEV_Write_IOPS_Value="";
			String LDEV_C2D_Trans_Value="";
			String LDEV_Response_Value="";
			String LDEV_BackTrans_Value="";


			// Device keys come only from the IOPS tables, and slot i of every other array is
			// assumed to cover the same devices. If another array is shorter, indexing it throws
			// and that measure becomes -5. If lun_fhiops[i] itself is null, keys() throws and the
			// outer catch ends the pass, skipping later slots.
			for (int i=0;i<lun_fhiops.length;i++){
				for(Enumeration lunName=lun_fhiops[i].keys();lunName.hasMoreElements();)
				{
					ArrayList lunMeasureRows = new ArrayList();
					String lun1=(String)lunName.nextElement();
					try{
						// Each value goes through new Double(String). A missing key gives null and
						// a NullPointerException, and text such as "n/a" gives a
						// NumberFormatException; both record -5, so the row keeps its nine
						// positions. Row order is IOPS, TransRate, Read_IOPS, Write_IOPS,
						// Read_Hit, Write_Hit, C2D_Trans, Response, BackTrans.
						LDEV_IOPS_Value = (String)lun_fhiops[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_IOPS_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_TransRate_Value = (String)lun_tran_rate[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_TransRate_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}

					try{
						LDEV_Read_IOPS_Value = (String)lun_read_iops[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_Read_IOPS_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_Write_IOPS_Value= (String)lun_write_iops[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_Write_IOPS_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_Read_Hit_Value = (String)lun_hit_read[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_Read_Hit_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_Write_Hit_Value = (String)lun_hit_write[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_Write_Hit_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_C2D_Trans_Value= (String)lun_con_disk[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_C2D_Trans_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_Response_Value= (String)lun_response[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_Response_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					try{
						LDEV_BackTrans_Value = (String)lun_back_tran[i].get(lun1);
						lunMeasureRows.add(new Double(LDEV_BackTrans_Value));
					}catch (Exception ex){
						lunMeasureRows.add(new Double("-5"));
					}
					
					System.out.println("["+this.getClass().getName()+"]=USP LDEV FINAL=> " +lun1+"==>"+lunMeasureRows);
					addNewMeasure(lun1,lunMeasureRows);
				}
			}

		}
		catch (Exception e){
			logToErrorFile("Error","USPLdevDetails.computeMeasures",e.toString());
			return ;
		}
	}
	public static void main(String[] args){

		new UspLdevDetailsTest(args).computeMeasures(new Hashtable());
	}
}
