/*
 * Builds detail lines from the rows held by a NimCntrlTrapTest for the call whose name matches the
 * descriptor, then uploads them. The call name is compared with the descriptor minus its first
 * character, case-insensitively. Each row becomes one line of trap id, date, trap metric and the
 * joined remaining fields, written through addLine. uploadResults then sends them.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;

/**
* Description: This class to display details from dician data upload 
*/

public class NimCntrlTrapTest_DD extends EgTest_DD{
    /**
     * Holds the result of the last uploadResults call; nothing here reads it.
     */
    boolean uploadStatus = false;

    public NimCntrlTrapTest_DD (String testName){
        super (testName);
    };

    /**
    * Dician data upload function to display detailed metrics information in
    * eGDiagnosis portal. 
    */
    public void Num_messages_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest){

        // Passing any other test type throws a ClassCastException, which the catch below logs, and
        // no upload happens.
        NimCntrlTrapTest NimCntrlTraptest = (NimCntrlTrapTest)egTest;
        
        //Initializing the variables
        ArrayList row = null;
        String trapId = "";
        StringBuffer metric = null;
        String errorMessage = "";
        String metricTrap = "";
        Date datestamp = null;

        try{

            //Collecting the output details and uploading required information.
            if(NimCntrlTraptest.al_StoreOutput != null){
                for (int i=0;i<NimCntrlTraptest.al_StoreOutput.length;i++){
                    // callName and al_StoreOutput are indexed in parallel; e.g. descriptor "xABC"
                    // selects the entry whose callName is "abc".
                    if (((NimCntrlTraptest.callName[i]).equalsIgnoreCase(descriptor.substring(1))) && NimCntrlTraptest.al_StoreOutput[i] != null){
                        if (((NimCntrlTraptest.al_StoreOutput[i]).size() > 0)){
							// Rows are walked from the last stored to the first, so lines are
							// added in reverse of storage order.
							for(int indexing = (NimCntrlTraptest.al_StoreOutput[i].size()-1); indexing >= 0; indexing--){
							metric = new StringBuffer();
                            row = (ArrayList)(NimCntrlTraptest.al_StoreOutput[i]).get(indexing);
                            if(row != null){
                            if (row.size() > 0){
                                
								// Row layout: 0 is the trap id String, 1 is a Date, 2 is the trap
								// metric String, and 3 onward are String fields.
								trapId = (String) row.get(0);
								datestamp = (Date) row.get(1);
								metricTrap = (String) row.get(2);

								String nullmetric = metricTrap+"=any";								
								
                                for(int j=3; j < row.size(); j++){
                                    String temp = (String) row.get(j);
									// The last field loses its final two characters, e.g. "a=1xy"
									// becomes "a=1". A last field shorter than two characters
									// throws, and the upload is skipped.
									if((j+1) == row.size()){
										temp = temp.substring(0, temp.length()-2);
									}
                                    // Fields equal to "<metricTrap>=any" (ignoring case) are
                                    // dropped; the rest are joined with no separator.
                                    if(!temp.equalsIgnoreCase(nullmetric)){
                                        metric.append(temp);
                                    }
                                }
                                
								if(metric == null || metric.length() == 0){
                                   // "-" stands in when every field was filtered out or the row
                                   // had only three entries.
                                   metric.append("-");
                                }

                                // The Date is written using its toString form; fieldSep is
                                // inherited.
                                addLine(trapId + fieldSep + datestamp + fieldSep + metricTrap + fieldSep + metric.toString());
                                
                            }
                            }
                            }
                        }
                    }
                }
            }
			
			
            //Call to upload the metrics information to eGDiagnosis portal.
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
            if (uploadStatus){
               
            }

        }catch (Exception e){
            e.printStackTrace();
            System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
        }
    }
}
