/*
 * Polls a set of per-row SNMP tables for physical disks and reports one measure row per disk,
 * keyed by its slot name. computeMeasures calls getMeasure once per column; each table maps a row
 * index to a string, and the slot-name table's keys drive the loop that joins the other columns on
 * that index. Missing or blank values become -5, the three size columns are divided by 1024, and a
 * used percentage is derived. Each row's seven numbers are passed to addNewMeasure in a fixed
 * order.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxPhyDiskTest extends EgSnmpGenericTest {
	/**
	 * Set to false after the first empty-name-table error, so later polls with the same problem
	 * return without logging again.
	 */
	boolean isFirst=true;
	public VrtxPhyDiskTest(String[] args)
	{   
		super(args);
		// Matches the seven values each disk row adds to its list below.
		setMeasureCount(7);
		snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;  
	}

	public void computeMeasures(Hashtable params) 
	{
		try
		{
			// Each call runs a separate SNMP request. A failed request gives an empty table, so
			// the check below only covers the name table and the other columns fall back per row.
			Hashtable slot_name =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.2");
			Hashtable status =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.24");
			Hashtable operation =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.4");
			Hashtable drive_temperature =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.22");
			Hashtable total_RAW_Memory =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.11");
			Hashtable memory_used =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.17");
		    Hashtable memory_free =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.4.1.19");

			// With no slot names there is nothing to key rows on, so the whole poll is skipped.
			if(slot_name==null||slot_name.size()==0)
			{
			    if(isFirst){
				logToErrorFile("Error :","VrtxPhyDiskTest error occured in getMeasure for targetHost:",targetHost);				
				isFirst=false;			
				}	    
				return;
		    }   

		    Enumeration keys = slot_name.keys();
		    while( keys.hasMoreElements())
		    {
			    // Keys come from the name table only; an index absent from another column's table
			    // yields null there, which the checks below turn into -5.
			    String index = (String)keys.nextElement();
				    String slot_Name =(String)slot_name.get(index);
				    String slot_status=(String)status.get(index);
				    String slot_operation=(String)operation.get(index);
				    String drive_temper=(String)drive_temperature.get(index);
				    String total_Raw_Memory=(String)total_RAW_Memory.get(index);
				    String used_Memory=(String)memory_used.get(index);
				    String free_Memory=(String)memory_free.get(index);

				
					if(slot_status==null||slot_status.trim().length()==0)
					{
						slot_status="-5";
					}
					if(slot_operation==null||slot_operation.trim().length()==0)
					{
						slot_operation="-5";
					}
					if(drive_temper==null||drive_temper.trim().length()==0)
					{
						drive_temper="-5";
					}
					if(total_Raw_Memory==null||total_Raw_Memory.trim().length()==0)
					{
						total_Raw_Memory="-5";
					}
					if(used_Memory==null||used_Memory.trim().length()==0)
					{
						used_Memory="-5";
					}
					if(free_Memory==null||free_Memory.trim().length()==0)
					{
						free_Memory="-5";
					}

					
					// The placeholder -5 is not scaled, since only positive sizes are divided. If
					// total is -5 or 0, the percentage stays -5.
					double total_Mem = -5, used_Mem = -5, free_Mem = -5, prcntUsed_Mem=-5;
							total_Mem = getDoubleValue(total_Raw_Memory);
							used_Mem = getDoubleValue(used_Memory);
							free_Mem = getDoubleValue(free_Memory);
                              
							// positive sizes are scaled down by 1024
							if(total_Mem>0.0)
						   {
							 total_Mem =  total_Mem/1024;
						   }
						   if(used_Mem>0.0)
						   {
							 used_Mem =  used_Mem/1024;
						   }
						   if(free_Mem>0.0)
						   {
							 free_Mem =  free_Mem/1024;
						   }             
                    
						   if(total_Mem>0.0)
							{                       
							 // Both sizes were divided by the same 1024, so the ratio is
							 // unchanged. For example, raw total 2048 and used 512 give 2 and 0.5,
							 // which is 25 percent.
							 prcntUsed_Mem = used_Mem/total_Mem*100;
						    }
					     
								
								
							// operation state 7 is reported as 0
							if(slot_operation.trim().equalsIgnoreCase("7"))
						{

							slot_operation="0";
						}


					ArrayList alist =new ArrayList();
					// new Double(String) throws on a non-numeric value; the outer catch then ends
					// the loop, so later disks are not added in that poll.
					alist.add(new Double(slot_status));
					alist.add(new Double(slot_operation));
					alist.add(new Double(drive_temper));
					alist.add(new Double(total_Mem));
					alist.add(new Double(used_Mem));
					alist.add(new Double(free_Mem));
					alist.add(new Double(prcntUsed_Mem));

					// The slot name is the row's descriptor; Hashtable enumeration gives no fixed
					// row order.
					addNewMeasure(slot_Name,alist);
		    }			
		 }catch(Exception e){e.printStackTrace();}
	 }
 

	public Hashtable getMeasure(String oid)
	{
		// On success the inherited paired arrays lhs and rhs hold the returned rows. lhs[i] is the
		// key kept in the table and rhs[i] is its value.
		boolean result= runSnmpCmdForOid(oid);
		Hashtable oidValueTable = new Hashtable();
		String oid1="";
        String value="";
		if(result==true)
		{
		try{
		   for(int i=0; i < lhs.length;i++)
		  {
			 oid1 = lhs[i];
             // Keys beginning with "." are dropped. Only the remaining keys, which the callers use
             // as row indexes, are kept.
             if(!oid1.startsWith(".")) 
             {
			 value = rhs[i];              
			 oidValueTable.put(oid1,value);
			 }
		   }
		 return (oidValueTable);
		 }catch(Exception ex) { 
			 logToErrorFile("Error :","VrtxPhyDiskTest error occured in getMeasure",ex.toString());
			 ex.printStackTrace(); }
		}
	  // Reached on a failed request or a loop exception, so callers get an empty or partial table
	  // and never null.
	  return (oidValueTable);
	}

	private double getDoubleValue(String valueStr){
    	// Unparseable input, including the "-5" fallbacks' neighbours like text values, yields -5
    	// after the exception is printed; a "-5" string parses to -5 directly.
    	double value = -5;
    	try{
    			value = Double.parseDouble(valueStr);
    		}catch(Exception ex){
    				System.out.println("Exception in getDoubleValueMethod:"+ex);
    				ex.printStackTrace();
    		}			
    		return value;
    }
}
