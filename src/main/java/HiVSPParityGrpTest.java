/*
 * Reports nine performance values for each parity group from the table that HitachiVSPHelper
 * supplies after setData. Nine per-measure tables, each mapping a group id to numeric text, are
 * looked up by fixed names. The ids of the IOPS table drive the loop, and each id is looked up in
 * the other eight tables. Negative, missing or non-numeric values are reported as -5, so every row
 * keeps nine values in a fixed order.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPParityGrpTest extends GenericTest
{

/**
 * Created once in the constructor from the agent arguments and refreshed by setData on every
 * computeMeasures call.
 */
HitachiVSPHelper vsphelp = null;

/**
* Constructor for the test class.
*
* @param args The arguments passed from the agent.
*/

public HiVSPParityGrpTest( String [] args )
{
super( args );
vsphelp = new HitachiVSPHelper( args );
	// Nine matches the values added per group: IOPS, transfer rate, read and write IOPS, read and
	// write hit, cache-to-disk transfer, response time and backend transfer.
	setMeasureCount(9);
}

/**
* Computes the measures of the VSP parameters and send it back to the
* agent.
*/

public void computeMeasures(Hashtable params)
{

Hashtable Hash_PG = null;
String IOPS_Size="";
String Trans_Size="";
String Read_IOPS_Size="";
String Write_IOPS_Size="";
String Read_Hit_Size="";
String Write_Hit_Size="";
String C2D_Trans_Size="";
String Response_Size="";
String BackTrans_Size="";

double samplingTime = 0.00;
// Called outside the try below, so an exception from it is not caught in this method.
vsphelp.setData();
try{
// A null table, or a NullPointerException from the lookup, logs one error and adds no measures.
Hash_PG = vsphelp.getVSPParityGrpData();
if(Hash_PG == null){
logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures","Hitachi VSP Parity Group Information not available");
return;
}
}catch(NullPointerException npe){
logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures",npe.toString());
return;
}
try{

// Each entry is cast to a Hashtable from group id to value text; an entry of another type throws
// ClassCastException, which the outer catch logs.
Hashtable IOPS_Hash = (Hashtable)Hash_PG.get("PG_IOPS.CSV");
Hashtable Trans_Hash = (Hashtable)Hash_PG.get("PG_TRANSRATE.CSV");
Hashtable Read_IOPS_Hash = (Hashtable)Hash_PG.get("PG_READ_IOPS.CSV");
Hashtable Write_IOPS_Hash = (Hashtable)Hash_PG.get("PG_WRITE_IOPS.CSV");
Hashtable Read_Hit_Hash = (Hashtable)Hash_PG.get("PG_READ_HIT.CSV");
Hashtable Write_Hit_Hash = (Hashtable)Hash_PG.get("PG_WRITE_HIT.CSV");
Hashtable C2D_Trans_Hash = (Hashtable)Hash_PG.get("PG_C2D_TRANS.CSV");
Hashtable Response_Hash = (Hashtable)Hash_PG.get("PG_RESPONSE.CSV");
Hashtable BackTrans_Hash = (Hashtable)Hash_PG.get("PG_BACKTRANS.CSV");

// All nine tables are required; if any one is absent, nothing is reported.
if((Response_Hash != null) && (BackTrans_Hash != null) && (IOPS_Hash != null) && (Trans_Hash != null) && (Read_IOPS_Hash != null) && (Write_IOPS_Hash != null)
	&& (Read_Hit_Hash != null)&& (Write_Hit_Hash != null) && (C2D_Trans_Hash != null)){

		IOPS_Size="";
		Trans_Size="";
		Read_IOPS_Size="";
		Write_IOPS_Size="";
		Read_Hit_Size="";
		Write_Hit_Size="";
		C2D_Trans_Size="";
		Response_Size="";
		BackTrans_Size="";

		// Only ids in the IOPS table are reported; an id missing from another table gets -5 for
		// that value.
		Enumeration e = IOPS_Hash.keys();

		while(e.hasMoreElements()){

			ArrayList listMeasures = new ArrayList();

		String id = (String)e.nextElement();
		try{

		String IO_Value = (String)IOPS_Hash.get(id);
		// parseDouble throws on null or non-numeric text, sending this value to the catch, and a
		// negative number is replaced. Example: "-1" gives -5.0, "4.2" gives 4.2, and an absent id
		// gives -5.
		if(Double.parseDouble(IO_Value) < 0) {
				listMeasures.add(new Double("-5.0"));
		}
		else {
			listMeasures.add(new Double(IO_Value));
		}
		}catch(Exception n){
		// Each failure adds exactly one value, so later values stay in their positions.
		listMeasures.add(new Double("-5"));
		}

		try{

		String Trans_Value = (String)Trans_Hash.get(id);
			if(Double.parseDouble(Trans_Value) < 0) {
					listMeasures.add(new Double("-5.0"));
			}
			else {
				listMeasures.add(new Double(Trans_Value));
			}
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}

		try{

		String RIO_Value = (String)Read_IOPS_Hash.get(id);
		  if(Double.parseDouble(RIO_Value) < 0) {
				  listMeasures.add(new Double("-5.0"));
		  }
		  else {
			  listMeasures.add(new Double(RIO_Value));
		  }
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}

		try{

			String WIO_Value = (String)Write_IOPS_Hash.get(id);
			  if(Double.parseDouble(WIO_Value) < 0) {
					  listMeasures.add(new Double("-5.0"));
			  }
			  else {
				  listMeasures.add(new Double(WIO_Value));
			  }
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}

		try{

			String RHR_Value = (String)Read_Hit_Hash.get(id);
			if(Double.parseDouble(RHR_Value) < 0) {
				listMeasures.add(new Double("-5.0"));
			}
			else {
				listMeasures.add(new Double(RHR_Value));
			}
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}

		try{

			String WHR_Value = (String)Write_Hit_Hash.get(id);
			if(Double.parseDouble(WHR_Value) < 0) {
					listMeasures.add(new Double("-5.0"));
			}
			else {
					listMeasures.add(new Double(WHR_Value));
			}
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}

		try{

			String C2DT_Value = (String)C2D_Trans_Hash.get(id);
			if(Double.parseDouble(C2DT_Value) < 0) {
					listMeasures.add(new Double("-5.0"));
			}
			else {
					listMeasures.add(new Double(C2DT_Value));
			}
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}
		try{

		String Resp_Value = (String)Response_Hash.get(id);
		if(Double.parseDouble(Resp_Value) < 0) {
			listMeasures.add(new Double("-5.0"));
		}
		else {
			listMeasures.add(new Double(Resp_Value));
		}
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}
		try{

		String BTrans_Value = (String)BackTrans_Hash.get(id);
		if(Double.parseDouble(BTrans_Value) < 0) {
			listMeasures.add(new Double("-5.0"));
		}
		else {
			// Ninth and last value; the row now has as many entries as the count set in the
			// constructor.
			listMeasures.add(new Double(BTrans_Value));
		}
		}catch(Exception n){
		listMeasures.add(new Double("-5"));
		}
		// Printed to standard output for every group, separately from the error log.
		System.out.println("["+this.getClass().getName()+"]=Hitachi VSP Parity FINAL=> "+id+"==>"+listMeasures);
		//Sending measurements to Hashtable
		addNewMeasure(id,listMeasures);
		}// end of while
	}
	  else
		{
		logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures","VSP Parity Group measures missing");
		return;
		}

	}catch(Exception exp){

		// Catches failures outside the per-value tries, such as a cast error; ids not yet reached
		// are not reported.
		logToErrorFile("Error","HiVSPParityGrpTest.computeMeasures",exp.toString());
		return;
	}

}
/**
 * Runs one collection with an empty parameter table, which computeMeasures does not read.
 */
public static void main(String[] args) {
	Hashtable params = new Hashtable();
	HiVSPParityGrpTest tmpInst = new HiVSPParityGrpTest(args);
	tmpInst.computeMeasures(params);
}

}
