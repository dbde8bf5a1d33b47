/*
 * Turns the dump data gathered by an R3DumpsTest into detail lines and uploads them. Each method
 * casts the supplied EgTest to R3DumpsTest, reads one of its collections, writes each chosen entry
 * as "Entire System", fieldSep and the entry through addLine, and then sends the collected lines
 * with uploadResults. Total_dumps_dd reads the status list stored under the "Entire System" key
 * and keeps only distinct entries that mention "Short dump". New_dumps_dd forwards every entry of
 * al_dumps.
 */
import com.eg.*;
import java.util.ArrayList;

// ############################################################################


// ############################################################################
// R3DumpsTest_DD ***********************************************************
// ############################################################################


public class R3DumpsTest_DD extends EgTest_DD
{

    // ************************************************************************
    // Variables
    // ************************************************************************

    boolean uploadStatus = false;
    /**
     * Used both as the key into ht_StatusValues and as the first field of every detail line, so
     * both methods report against this one descriptor.
     */
    String layer ="Entire System";

    // ************************************************************************
    // Constructor(s)
    // ************************************************************************

    public R3DumpsTest_DD (String testName)
    {
        super (testName);
    }

    public void Total_dumps_dd (String agentId, String entity,
															  String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName , String testDateAndTime , String site  , EgTest egTest)
    {
        ArrayList msgList = null;
       
        // The cast sits outside the try block, so an EgTest of another type throws to the caller
        // instead of being logged.
        R3DumpsTest r3dumpsTest =  (R3DumpsTest)egTest;
				try
				{
						msgList = new ArrayList();
						String alTemp=null;
						// When there is no "Entire System" entry, the method ends before
						// uploadResults and nothing is sent for this cycle; an empty list still
						// reaches the upload, with no lines added.
						ArrayList allList= (ArrayList)r3dumpsTest.ht_StatusValues.get(layer);
						if( allList == null)
							return;
						for (int i=0; i  < allList.size() ; i++)
						{
							alTemp = (String)allList.get(i);
							// msgList removes repeats: if the list holds the same short-dump line
							// three times, only the first one is added.
							if(alTemp.indexOf("Short dump")>=0 && !msgList.contains(alTemp))
							{
							System.out.println("DDtotal:"+alTemp);
							addLine (layer + fieldSep + alTemp );
							msgList.add(alTemp);
							}
						}
			 	 		uploadStatus = uploadResults (agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName , testDateAndTime , site);
			 	 		if (!uploadStatus)
			 	 		{
								return;
						}
			 	 }
				 catch (Exception e)
				 {
						e.printStackTrace ();
						logToErrorFile ("Error", "Exception while uploading");
				 } 
				  
							          
      
     }
    
		public void New_dumps_dd (String agentId, String entity,
															  String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName , String testDateAndTime , String site  , EgTest egTest)
		{
				
			R3DumpsTest r3dumpsTest =  (R3DumpsTest)egTest;
				try
				{
						String alTemp = null;
						// A null or empty al_dumps returns without calling uploadResults. Unlike
						// in Total_dumps_dd, entries are neither filtered nor de-duplicated here.
						if( r3dumpsTest.al_dumps == null )
							return;
						int aSize = r3dumpsTest.al_dumps.size();
						if( aSize ==0 )
							return;
					

						for( int i=0 ;i <aSize ;i++)
						{
							alTemp = (String)r3dumpsTest.al_dumps.get(i);
							System.out.println("DDnewdumps:"+alTemp);
							addLine (layer + fieldSep + alTemp);                                      
						}
												
			 	 	 uploadStatus = uploadResults (agentId, entity, host, targetHost, portNo, reportingName, descriptor, measureName , testDateAndTime , site);
		 	 	 if (!uploadStatus)
		 	 	 {
										return;
						  }
		 		 }
				 catch (Exception e)
				 {
							e.printStackTrace ();
							logToErrorFile ("Error", "Exception while uploading");
				 }
       
     }
    
}
