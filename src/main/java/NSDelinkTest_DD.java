/*
 * Turns the raw connection text lines that an NSDelinkTest has collected into reported rows, with
 * one method per list field of that test. Every method runs the same pipeline. It reads each
 * string and peels keyword-prefixed values off it from left to right, using '-' to end each value.
 * It joins those values with EgTest_DD.fieldSep into a nine-column line, puts -5 in the columns it
 * does not parse, and sums the sent and received bytes. Rows are ranked by that sum, at most ten
 * go to addLine, and uploadResults then runs in a separate try, so it is attempted even after a
 * parse failure.
 */
import com.eg.*;
import com.zenrero.util.EgSorter;

import java.util.ArrayList;

/**
 * Keeps no parsed data between calls; each method rebuilds its rows from the egTest passed in, and
 * only uploadStatus outlives a call.
 */
public class NSDelinkTest_DD extends EgTest_DD {

    /**
     * Every method overwrites this with its uploadResults result; if the upload throws, it keeps
     * the value from the previous call, or false before any call.
     */
    boolean uploadStatus = false;

    public NSDelinkTest_DD(String testName) {
        // Hands the test name to EgTest_DD; uploadStatus is the only field of this class and needs
        // no setup.
        super(testName);
    }

    /**
     * Reports dd_connDelinks, expecting fields in the order Source, Vserver, NatIP, Destination,
     * Delink Time, Total_bytes_send, Total_bytes_recv. Output columns are source, destination, NAT
     * IP, vserver, delink time, -5, -5, sent, received. egTest must be an NSDelinkTest or the cast
     * throws ClassCastException, which the first catch logs before the upload still runs.
     */
    public void conn_delinks_dd(String agentId, String entity,
                                String host, String targetHost, String portNo,
                                String reportingName, String descriptor, String measureName,
                                String testDateAndTime, String site,
                                EgTest egTest) {
        String dataLine = "";
        try {

            ArrayList connDelinks = ( (NSDelinkTest) egTest).dd_connDelinks;

            // A null or empty list skips all parsing and adds no lines, but the upload below still
            // happens.
            if (connDelinks != null && connDelinks.size() > 0) {
                String destin = "";
                String source = "";
                String vserver = "";                
                String natIP="";
                String delinkTime = "";
                String tSendBytes = "";
                String tRecvBytes = "";
                double totalBytes=0;
                ArrayList finalData = new ArrayList();
                for (int i = 0; i < connDelinks.size(); i++) {
                    // Clearing every field per line means a keyword absent from this line gives an
                    // empty column instead of the previous line's value.
                    source = "";                    
                    vserver = "";
                    natIP="";
                    destin = "";
                    tSendBytes = "";
                    tRecvBytes = "";
                    delinkTime = "";
                    // dataLine first holds the raw string, then shrinks to the unparsed remainder
                    // after each field, and is finally overwritten with the output line.
                    dataLine = (String) connDelinks.get(i);
                    // Text before 'Source' is dropped; the value runs from the keyword to the
                    // first '-' after it, and dataLine becomes everything after that dash.
                    if (dataLine.indexOf("Source") > -1) {
                    	String temp=dataLine.substring(dataLine.indexOf("Source"));                    	
                        source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf("-")).trim();
                        dataLine = temp.substring(temp.indexOf("-") + 1);
                    }
                    // Each later field is sought only in what remains, so fields must come in this
                    // order, and a value cannot itself contain '-'. If the first dash lies before
                    // the keyword, substring throws StringIndexOutOfBoundsException and the catch
                    // abandons the whole list, so no line at all is added.
                    if (dataLine.indexOf("Vserver") > -1) {
                        vserver = dataLine.substring(dataLine.indexOf("Vserver") + "Vserver".length(), dataLine.indexOf("-")).trim();
                        dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
                    }
                    if (dataLine.indexOf("NatIP") > -1) {
                        natIP = dataLine.substring(dataLine.indexOf("NatIP") + "NatIP".length(), dataLine.indexOf("-"));
                        dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
                    }
                    if (dataLine.indexOf("Destination") > -1) {
                        destin = dataLine.substring(dataLine.indexOf("Destination") + "Destination".length(), dataLine.indexOf("-")).trim();
                        dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
                    }                    
                    if (dataLine.indexOf("Delink Time") > -1) {
                        delinkTime = dataLine.substring(dataLine.indexOf("Delink Time") + "Delink Time".length(), dataLine.indexOf("-"));
                        dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
                    }
                    if (dataLine.indexOf("Total_bytes_send") > -1) {
                        tSendBytes = dataLine.substring(dataLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), dataLine.indexOf("-"));
                        dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
                    }
                    if (dataLine.indexOf("Total_bytes_recv") > -1) {
                        // The last field runs to the end of the line, so it needs no trailing '-'.
                        tRecvBytes = dataLine.substring(dataLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), dataLine.length());
                    }
                    // For 'Source a - Vserver v - NatIP n - Destination d - Delink Time t -
                    // Total_bytes_send 100 - Total_bytes_recv 50' this builds a, d, n, v, t, -5,
                    // -5, 100, 50 joined by fieldSep, and the row total below comes to 150.0.
                    dataLine = source.trim() + EgTest_DD.fieldSep + destin.trim() +                    	
                    		EgTest_DD.fieldSep + natIP.trim() +
                            EgTest_DD.fieldSep + vserver.trim() +
                            EgTest_DD.fieldSep + delinkTime.trim() +
                            EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep + "-5" +
                            EgTest_DD.fieldSep + tSendBytes.trim() +
                            EgTest_DD.fieldSep + tRecvBytes.trim();
                    // An empty send or receive value adds nothing to the total; a non-numeric one
                    // makes parseDouble throw NumberFormatException, which ends parsing of the
                    // whole list.
                    if (tSendBytes.trim().length() > 0) {
                        totalBytes += Double.parseDouble(tSendBytes.trim());
                    }
                    if (tRecvBytes.trim().length() > 0) {
                        totalBytes += Double.parseDouble(tRecvBytes.trim());
                    }
                    // Each row is a two-element list with the formatted line at index 0 and its
                    // byte total at index 1; only index 0 is reported, and the total serves just
                    // the ranking.
                    ArrayList temp = new ArrayList();
                    temp.add(dataLine);
                    temp.add(new Double(totalBytes));
                    finalData.add(temp);
                    totalBytes = 0;
                }
                // Report only the ten connections with the most bytes transferred
                EgSorter sorter = new EgSorter(finalData, 2);
                // The list returned by sort replaces finalData, which is why it is checked for
                // null before use.
                finalData = (ArrayList) sorter.sort(2, "Double", "desc");
                if (finalData != null && finalData.size() > 0) {
                    // With four rows the loop below runs four times; with twenty, only the first
                    // ten after sorting are added.
                    int iterationsize = 10;
                    if (finalData.size() < 10) {
                        iterationsize = finalData.size();
                    }
                    for (int i = 0; i < iterationsize; i++) {
                        ArrayList tempal = (ArrayList) finalData.get(i);
                        this.addLine( (String) tempal.get(0));
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure while parsing or sorting drops every row of this call, because addLine
            // is reached only after the whole list has been parsed and sorted.
            logToErrorFile("Error",
                           EgInstallInfo.getStackTraceAsString(e));
        }
        // Running in its own try after the parsing block means results are uploaded even when
        // parsing threw or the list was empty; targetHost, not host, is passed on.
        try {
            uploadStatus = this.uploadResults(agentId, entity,
                                              targetHost, portNo, reportingName,
                                              descriptor, measureName, testDateAndTime, site);
            if (uploadStatus) {
            }
        }
        catch (Exception e) {
            // Only a fixed message is logged here, not the stack trace that the parsing catch
            // records.
            logToErrorFile("Error", "Exception while uploading NSDelinkTest_DD Test");
        }
    }

    /**
     * Applies the same field order and nine-column layout as conn_delinks_dd to
     * dd_otherConnDelinks, with the same top-ten ranking and upload afterwards.
     */
    public void other_conn_delinks_dd(String agentId, String entity,
                                        String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName,
                                        String testDateAndTime,  String site,
                                EgTest egTest) {
        String dataLine = "";
 try {

     ArrayList connDelinks = ( (NSDelinkTest) egTest).dd_otherConnDelinks;
     if (connDelinks != null && connDelinks.size() > 0) {
         String destin = "";
         String source = "";
         String vserver = "";         
         String natIP = "";
         String delinkTime = "";
         String tSendBytes = "";
         String tRecvBytes = "";
         double totalBytes = 0;
         ArrayList finalData = new ArrayList();
         for (int i = 0; i < connDelinks.size(); i++) {
             source = "";
             vserver = "";
             destin = "";
             natIP = "";
             tSendBytes = "";
             tRecvBytes = "";
             delinkTime = "";
             dataLine = (String) connDelinks.get(i);
             if (dataLine.indexOf("Source") > -1) {
                 String temp = dataLine.substring(dataLine.indexOf("Source"));
                 // Source, vserver and destination are trimmed only when the output line is built
                 // rather than when extracted, which yields the same column values.
                 source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf("-"));
                 dataLine = temp.substring(temp.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Vserver") > -1) {
                 vserver = dataLine.substring(dataLine.indexOf("Vserver") + "Vserver".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             if (dataLine.indexOf("NatIP") > -1) {
                 natIP = dataLine.substring(dataLine.indexOf("NatIP") + "NatIP".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Destination") > -1) {
                 destin = dataLine.substring(dataLine.indexOf("Destination") + "Destination".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Delink Time") > -1) {
                 delinkTime = dataLine.substring(dataLine.indexOf("Delink Time") + "Delink Time".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Total_bytes_send") > -1) {
                 tSendBytes = dataLine.substring(dataLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Total_bytes_recv") > -1) {
                 tRecvBytes = dataLine.substring(dataLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), dataLine.length());
             }
             dataLine = source.trim() + EgTest_DD.fieldSep + destin.trim() +                     
                     EgTest_DD.fieldSep + natIP.trim() +
                     EgTest_DD.fieldSep + vserver.trim() +
                     EgTest_DD.fieldSep + delinkTime.trim() +
                     EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep + "-5"+
                     EgTest_DD.fieldSep + tSendBytes.trim() +
                     EgTest_DD.fieldSep + tRecvBytes.trim();
             if (tSendBytes.trim().length() > 0) {
                 totalBytes += Double.parseDouble(tSendBytes.trim());
             }
             if (tRecvBytes.trim().length() > 0) {
                 totalBytes += Double.parseDouble(tRecvBytes.trim());
             }
             ArrayList temp = new ArrayList();
             temp.add(dataLine);
             temp.add(new Double(totalBytes));
             finalData.add(temp);
             totalBytes = 0;
         }
         // The list is non-empty here, since the enclosing check passed and every completed loop
         // iteration adds exactly one row.
         EgSorter sorter = new EgSorter(finalData, 2);
         finalData = (ArrayList) sorter.sort(2, "Double", "desc");
         if (finalData != null && finalData.size() > 0) {
             int iterationsize = 10;
             if (finalData.size() < 10) {
                 iterationsize = finalData.size();
             }
             for (int i = 0; i < iterationsize; i++) {
                 ArrayList tempal = (ArrayList) finalData.get(i);
                 this.addLine( (String) tempal.get(0));
             }
         }
     }
 }
 catch (Exception e) {
     logToErrorFile("Error",
                    EgInstallInfo.getStackTraceAsString(e));
 }
 // As in the other methods, the upload is attempted regardless of how parsing ended.
 try {
     uploadStatus = this.uploadResults(agentId, entity,
                                       targetHost, portNo, reportingName,
                                       descriptor, measureName, testDateAndTime, site);
     if (uploadStatus) {
     }
 }
 catch (Exception e) {
     logToErrorFile("Error", "Exception while uploading NSDelinkTest_DD Test");
 }
}

    /**
     * Reports dd_connTerminate, expecting Source, Destination, Start Time, End Time,
     * Total_bytes_send, Total_bytes_recv in that order. Columns three to five get -5 and the start
     * and end times take columns six and seven, so the line keeps the nine-column width of the
     * delink methods.
     */
    public void conn_terminate_dd(String agentId, String entity,
                                        String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName,
                                        String testDateAndTime,  String site,
                                EgTest egTest) {
        String dataLine = "";
 try {

     ArrayList connDelinks = ( (NSDelinkTest) egTest).dd_connTerminate;
     if (connDelinks != null && connDelinks.size() > 0) {
         String destin = "";
         String source = "";
         String startTime = "";
         String endTime = "";
         String tSendBytes = "";
         String tRecvBytes = "";
         double totalBytes = 0;
         ArrayList finalData = new ArrayList();
         for (int i = 0; i < connDelinks.size(); i++) {
             source = "";
             destin = "";
             tSendBytes = "";
             tRecvBytes = "";
             startTime = "";
             endTime = "";
             dataLine = (String) connDelinks.get(i);
             if (dataLine.indexOf("Source") > -1) {
                 String temp = dataLine.substring(dataLine.indexOf("Source"));
                 source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf("-")).trim();
                 dataLine = temp.substring(temp.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Destination") > -1) {
                 destin = dataLine.substring(dataLine.indexOf("Destination") + "Destination".length(), dataLine.indexOf("-")).trim();
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             // The keyword contains a space and must match exactly; its value ends at the first
             // remaining '-', so it cannot hold a dash.
             if (dataLine.indexOf("Start Time") > -1) {
                 startTime = dataLine.substring(dataLine.indexOf("Start Time") + "Start Time".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }

             if (dataLine.indexOf("End Time") > -1) {
                 endTime = dataLine.substring(dataLine.indexOf("End Time") + "End Time".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }

             if (dataLine.indexOf("Total_bytes_send") > -1) {
                 tSendBytes = dataLine.substring(dataLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), dataLine.indexOf("-"));
                 dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
             }
             if (dataLine.indexOf("Total_bytes_recv") > -1) {
                 tRecvBytes = dataLine.substring(dataLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), dataLine.length());
             }
             // For 'Source a - Destination d - Start Time s - End Time e - Total_bytes_send 7 -
             // Total_bytes_recv 3' this gives a, d, -5, -5, -5, s, e, 7, 3 and a row total of
             // 10.0.
             dataLine = source.trim() + EgTest_DD.fieldSep + destin.trim() +
                     EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep + "-5" +
                     EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep + startTime.trim() +
                     EgTest_DD.fieldSep + endTime.trim() + EgTest_DD.fieldSep +
                     tSendBytes.trim() + EgTest_DD.fieldSep + tRecvBytes.trim() ;

             if (tSendBytes.trim().length() > 0) {
                 totalBytes += Double.parseDouble(tSendBytes.trim());
             }
             if (tRecvBytes.trim().length() > 0) {
                 totalBytes += Double.parseDouble(tRecvBytes.trim());
             }
             ArrayList temp = new ArrayList();
             temp.add(dataLine);
             temp.add(new Double(totalBytes));
             finalData.add(temp);
             totalBytes = 0;
         }
         if (finalData != null && finalData.size() > 0) {
             // Same ranking as the other methods: rows are ordered by their Double total, largest
             // first, before the first ten are added.
             EgSorter sorter = new EgSorter(finalData, 2);
             finalData = (ArrayList) sorter.sort(2, "Double", "desc");
             if (finalData != null && finalData.size() > 0) {
                 int iterationsize = 10;
                 if (finalData.size() < 10) {
                     iterationsize = finalData.size();
                 }
                 for (int i = 0; i < iterationsize; i++) {
                     ArrayList tempal = (ArrayList) finalData.get(i);
                     this.addLine( (String) tempal.get(0));
                 }
             }
         }
     }
 }
 catch (Exception e) {
     logToErrorFile("Error",
                    EgInstallInfo.getStackTraceAsString(e));
 }
 try {
     uploadStatus = this.uploadResults(agentId, entity,
                                       targetHost, portNo, reportingName,
                                       descriptor, measureName, testDateAndTime, site);
     if (uploadStatus) {
     }
 }
 catch (Exception e) {
     logToErrorFile("Error", "Exception while uploading NSDelinkTest_DD Test");
 }
}



	 /**
	  * Reports dd_NATconnDelinks, expecting Source, Destination, NatIP, Delink Time,
	  * Total_bytes_send, Total_bytes_recv in that order. With no Vserver field, column four gets
	  * -5, so every other column sits where conn_delinks_dd puts it.
	  */
	 public void nat_conn_delinks_dd(String agentId, String entity,
             String host, String targetHost, String portNo,
             String reportingName, String descriptor, String measureName,
             String testDateAndTime, String site,
             EgTest egTest) {
		 String dataLine = "";
try {

	ArrayList connDelinks = ( (NSDelinkTest) egTest).dd_NATconnDelinks;
	if (connDelinks != null && connDelinks.size() > 0) {
		String destin = "";
		String source = "";
		String natIP="";
		String delinkTime = "";
		String tSendBytes = "";
		String tRecvBytes = "";
		double totalBytes=0;
		ArrayList finalData = new ArrayList();
		for (int i = 0; i < connDelinks.size(); i++) {
		source = "";                    
		natIP="";
		destin = "";
		tSendBytes = "";
		tRecvBytes = "";
		delinkTime = "";
		dataLine = (String) connDelinks.get(i);
		if (dataLine.indexOf("Source") > -1) {
			String temp=dataLine.substring(dataLine.indexOf("Source"));                    	
			source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf("-")).trim();
			dataLine = temp.substring(temp.indexOf("-") + 1);
		}
		if (dataLine.indexOf("Destination") > -1) {
			destin = dataLine.substring(dataLine.indexOf("Destination") + "Destination".length(), dataLine.indexOf("-")).trim();
			dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
		}
		// NatIP is sought after Destination here, the reverse of conn_delinks_dd. A line laid out
		// for that method therefore throws here once Destination is found past an earlier dash.
		if (dataLine.indexOf("NatIP") > -1) {
			natIP = dataLine.substring(dataLine.indexOf("NatIP") + "NatIP".length(), dataLine.indexOf("-"));
			dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
		}  
		if (dataLine.indexOf("Delink Time") > -1) {
			delinkTime = dataLine.substring(dataLine.indexOf("Delink Time") + "Delink Time".length(), dataLine.indexOf("-"));
			dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
		}                   
		if (dataLine.indexOf("Total_bytes_send") > -1) {
			tSendBytes = dataLine.substring(dataLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), dataLine.indexOf("-"));
			dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
		}
		if (dataLine.indexOf("Total_bytes_recv") > -1) {
			tRecvBytes = dataLine.substring(dataLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), dataLine.length());
		}
		// For 'Source a - Destination d - NatIP n - Delink Time t - Total_bytes_send 0 -
		// Total_bytes_recv 8' this gives a, d, n, -5, t, -5, -5, 0, 8 with a row total of 8.0.
		dataLine = source.trim() + EgTest_DD.fieldSep + destin.trim() +                    	
		               EgTest_DD.fieldSep + natIP.trim() +
		               EgTest_DD.fieldSep + "-5" +
		               EgTest_DD.fieldSep + delinkTime.trim() +
		               EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep +
		               tSendBytes.trim() +EgTest_DD.fieldSep + tRecvBytes.trim() ;


		if (tSendBytes.trim().length() > 0) {
			totalBytes += Double.parseDouble(tSendBytes.trim());
		}
		if (tRecvBytes.trim().length() > 0) {
			totalBytes += Double.parseDouble(tRecvBytes.trim());
		}
		ArrayList temp = new ArrayList();
		temp.add(dataLine);
		temp.add(new Double(totalBytes));
		finalData.add(temp);
		totalBytes = 0;
	}
	// Only the byte total decides the ranking; which of several rows with equal totals reach the
	// top ten depends on how EgSorter orders ties.
	EgSorter sorter = new EgSorter(finalData, 2);
	finalData = (ArrayList) sorter.sort(2, "Double", "desc");
	if (finalData != null && finalData.size() > 0) {
		int iterationsize = 10;
		if (finalData.size() < 10) {
			iterationsize = finalData.size();
		}
		for (int i = 0; i < iterationsize; i++) {
			ArrayList tempal = (ArrayList) finalData.get(i);
			this.addLine( (String) tempal.get(0));
		}
	}
}
}
catch (Exception e) {
logToErrorFile("Error",
		EgInstallInfo.getStackTraceAsString(e));
}
try {
uploadStatus = this.uploadResults(agentId, entity,
		targetHost, portNo, reportingName,
		descriptor, measureName, testDateAndTime, site);
if (uploadStatus) {
}
}
catch (Exception e) {
logToErrorFile("Error", "Exception while uploading NSDelinkTest_DD Test");
}
}


/**
 * Applies the parsing order and column layout of nat_conn_delinks_dd to dd_NATotherConnDelinks.
 * Source, destination and NatIP are trimmed only when the output line is built.
 */
public void nat_other_delinks_dd(String agentId, String entity,
String host, String targetHost, String portNo,
String reportingName, String descriptor, String measureName,
String testDateAndTime, String site,EgTest egTest) {
String dataLine = "";
try {
ArrayList connDelinks = ( (NSDelinkTest) egTest).dd_NATotherConnDelinks;
if (connDelinks != null && connDelinks.size() > 0) {
String destin = "";
String source = "";
String natIP = "";
String delinkTime = "";
String tSendBytes = "";
String tRecvBytes = "";
double totalBytes;
ArrayList finalData = new ArrayList();
for (int i = 0; i < connDelinks.size(); i++) {
source = "";
destin = "";
natIP = "";
tSendBytes = "";
tRecvBytes = "";
delinkTime = "";
// Zeroing the total at the start of each iteration lets the send value below be assigned rather
// than added, with the same result.
totalBytes = 0;
dataLine = (String) connDelinks.get(i);
if (dataLine.indexOf("Source") > -1) {
	String temp = dataLine.substring(dataLine.indexOf("Source"));
	source = temp.substring(temp.indexOf("Source") + "Source".length(), temp.indexOf("-"));
	dataLine = temp.substring(temp.indexOf("-") + 1);
}
if (dataLine.indexOf("Destination") > -1) {
	destin = dataLine.substring(dataLine.indexOf("Destination") + "Destination".length(), dataLine.indexOf("-"));
	dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
}
if (dataLine.indexOf("NatIP") > -1) {
	natIP = dataLine.substring(dataLine.indexOf("NatIP") + "NatIP".length(), dataLine.indexOf("-"));
	dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
}
if (dataLine.indexOf("Delink Time") > -1) {
	delinkTime = dataLine.substring(dataLine.indexOf("Delink Time") + "Delink Time".length(), dataLine.indexOf("-"));
	dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
}
if (dataLine.indexOf("Total_bytes_send") > -1) {
	tSendBytes = dataLine.substring(dataLine.indexOf("Total_bytes_send") + "Total_bytes_send".length(), dataLine.indexOf("-"));
	dataLine = dataLine.substring(dataLine.indexOf("-") + 1);
}
if (dataLine.indexOf("Total_bytes_recv") > -1) {
	tRecvBytes = dataLine.substring(dataLine.indexOf("Total_bytes_recv") + "Total_bytes_recv".length(), dataLine.length());
}
dataLine = source.trim() + EgTest_DD.fieldSep + destin.trim() +
           EgTest_DD.fieldSep + natIP.trim() +
           EgTest_DD.fieldSep + "-5" +
           EgTest_DD.fieldSep + delinkTime.trim() +
           EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep + "-5" + EgTest_DD.fieldSep +
           tSendBytes.trim() + EgTest_DD.fieldSep + tRecvBytes.trim() ;
if (tSendBytes.trim().length() > 0) {
	// Equal to adding to zero; the receive value is then added, so send 100 and receive 50 still
	// give 150.0.
	totalBytes = Double.parseDouble(tSendBytes.trim());
}
if (tRecvBytes.trim().length() > 0) {
	totalBytes += Double.parseDouble(tRecvBytes.trim());
}
ArrayList temp = new ArrayList();
temp.add(dataLine);
temp.add(new Double(totalBytes));
finalData.add(temp);
totalBytes = 0;
}
// Rows are ordered by their byte totals, largest first, and the loop below keeps at most ten of
// them.
EgSorter sorter = new EgSorter(finalData, 2);
finalData = (ArrayList) sorter.sort(2, "Double", "desc");
if (finalData != null && finalData.size() > 0) {
int iterationsize = 10;
if (finalData.size() < 10) {
	iterationsize = finalData.size();
}
for (int i = 0; i < iterationsize; i++) {
	ArrayList tempal = (ArrayList) finalData.get(i);
	this.addLine( (String) tempal.get(0));
}
}
}
}
catch (Exception e) {
logToErrorFile("Error",
		EgInstallInfo.getStackTraceAsString(e));
}
// Upload uses the same parameters as the other methods and runs even if this list was null, empty
// or failed to parse.
try {
uploadStatus = this.uploadResults(agentId, entity,
		targetHost, portNo, reportingName,
		descriptor, measureName, testDateAndTime, site);
if (uploadStatus) {
}
}
catch (Exception e) {
// As elsewhere, only a fixed message is logged, and uploadStatus keeps its previous value.
logToErrorFile("Error", "Exception while uploading NSDelinkTest_DD Test");
}
}

}
