import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*************************************************************
# Class Name:: TuxedoTransTest
# Product :: eG Agent
# Purpose : For Printing all transaction informations for monitored Server
#	  How to run from Command-Line: java TuxedoTransTest < class-init-params >
**************************************************************/ 

class TuxedoTransTest extends GenericTest{
	
	private String tuxDir = "";
	private String appDir = "";
	private String tuxConfig = "";
	private String cmd = "";
	private String exeCmc = "";
	private String debugFlag = "";
	private String	sys_OS = "";
	private String[] envp = null;
	private boolean debug=false;

	/**
	 * These statuses are always reported; any not seen in the output is sent with a count of 0.
	 */
	private String[] statusStr;

	public ArrayList ddList = null;

	// DD lines of the transactions, keyed by transaction status
	public Hashtable ddHash = null;

	// hash table -> key=status,value = count of trans with that status
	public Hashtable measureHash = null;

	// static DD separator 
	private static String fieldSep=new String("");
	private static String sync0=new String("x");

	public TuxedoTransTest( String[] args ){
		super( args );
		setMeasureCount(1);
		isDynamicInfoTest = true;
		tuxDir = getValueForParam("tuxdir");
		appDir = getValueForParam("appdir");
		tuxConfig = getValueForParam("tuxconfig");
		debugFlag = getValueForParam("debug");
		envp = new String[2];
		statusStr=new String[]{"TMGACTIVE","TMGABORTED","TMGTOBEABORTED","TMGCOMMITED","TMGCOMMITCALLED","TMGDECIDED"};

		// Absent, "NULL" or "none" in any case become empty strings.
		if((tuxDir==null)||(tuxDir.equalsIgnoreCase("NULL")))
			tuxDir="";
		if(tuxDir.equalsIgnoreCase("none"))
			tuxDir="";
		if((appDir==null)||(appDir.equalsIgnoreCase("NULL")))
			appDir="";
		if(appDir.equalsIgnoreCase("none"))
			appDir="";
		if((tuxConfig==null)||(tuxConfig.equalsIgnoreCase("NULL")))
			tuxConfig="";
		if(tuxConfig.equalsIgnoreCase("none"))
			tuxConfig="";

		if(debugFlag == null)
			debug=false;
		else{
			if((debugFlag != null) && ((debugFlag.equalsIgnoreCase("true")) || (debugFlag.equalsIgnoreCase("yes"))))
				debug=true;
			else
				debug=false;
		}

		cmd="printtrans";

		// Change the directory and call tux.sh with 
		// the following parameters
		sys_OS = System.getProperty("os.name").toUpperCase();
		// Separators are converted to the platform's form before the command line is built.
		if(sys_OS.trim().startsWith("WIN")){
			// WINNT = NT and Win2k Series
			// WIN* = Win95 and Win98 Series
			tuxDir = tuxDir.replace('/','\\');
			appDir = appDir.replace('/','\\');
			tuxConfig = tuxConfig.replace('/','\\');
			exeCmc = EgInstallInfo.getInstallDir() + "\\eGurkha\\lib\\"+"tux.bat " + 
					tuxDir +" " + appDir + " " + tuxConfig + " " + cmd;
		}else{	
			tuxDir = tuxDir.replace('\\','/');
			appDir = appDir.replace('\\','/');
			tuxConfig = tuxConfig.replace('\\','/');
			envp[0] = "PATH="+EgInstallInfo.getInstallDir()+"/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc = EgInstallInfo.getInstallDir() + "/bin/tux.sh " + 
					tuxDir +" " + appDir + " " + tuxConfig + " " + cmd;
		}

		// static DD separator here ::
		if(fieldSep.length()==0){			
            synchronized(sync0){			
                if(fieldSep.length()==0){
					EgTesterInfo egTI=new EgTesterInfo("agent");				
					fieldSep = egTI.getDDSeparator1();
				}
			}
		}
	}

	/**
		Method that is called by the AGENT at each polling interval and used to obtain the performance stats.
		@param params Hash table of parameters
		@return void
	*/
	public void computeMeasures( Hashtable params ){		
		ArrayList execOutputLines = new ArrayList();
		ddList=new ArrayList();
		EgUtilities commands=EgUtilities.createInstance();

		if(sys_OS.trim().startsWith("WIN"))
			execOutputLines = commands.getExecOutputLines( exeCmc);
		else{
			execOutputLines = commands.getExecOutputLinesForUnix( exeCmc, envp );
		}
		
		/* ASCII LIST OF TRANSACTIONS */
		if( execOutputLines != null && execOutputLines.size() > 0){
			ArrayList transTrimedOutputs = (ArrayList)execOutputLines.get(0);

			/* NO TRANSACTIONS CONDITIONS */
			if(transTrimedOutputs == null ||  transTrimedOutputs.size() == 0 ){
				// create a dummy list
				ArrayList measureList=new ArrayList();
				// The command ran but printed nothing: every status gets a count of 0, all sharing
				// this one list.
				measureList.add( new Double(0) );
				for(int y=0;y<statusStr.length;y++){
					String key=statusStr[y];	
					if(debug) System.out.println("[TuxedoTransTest] key=====" +key+ "=======measureList========>"+ measureList); 
					addNewMeasure(key, measureList);
				}


			}else{
				// Both tables are rebuilt only when there is output to parse.
				ddHash = new Hashtable();
				measureHash=new Hashtable();

				String gtrid="";
				String machine="";
				String groupCount="";
				String gtrs="";
				String transactionState="";
				
				try{
					
					for(int i=0;i<transTrimedOutputs.size();i++){
						String trimedline=(String)transTrimedOutputs.get(i);
						trimedline=trimedline.trim();
						if(trimedline==null || trimedline.trim().length()==0)
							continue; 
						// a gtrid line, then a Machine line followed by the line with the group count
						if(trimedline.indexOf("gtrid")>-1){
							// Only the text after the last '=' is kept. A gtrid line must precede
							// its Machine line; the last gtrid seen is used.
							gtrid=trimedline.substring(trimedline.indexOf("=") + 1).trim();
							gtrid=gtrid.substring(gtrid.lastIndexOf("=") + 1).trim();
						}else{
							if(trimedline.indexOf("Machine")>-1){
															
								// Reading i + 1 throws if the Machine line is the last line; the
								// catch below then ends parsing for this poll.
								String sString=((String)transTrimedOutputs.get(i+1)).trim(); // second line

								// Picking up group count
								String groupCountString=sString.substring(sString.indexOf("Group count")+1);
								// Group count is the text after the first ':' that follows the
								// "Group count" label.
								groupCount = groupCountString.substring(groupCountString.indexOf(":")+1).trim();
															
								// Picking up machine index
								String machineString = trimedline.substring(trimedline.indexOf(":") + 1).trim();
								// E.g. "Machine id: 0: SITE1, Transaction status: TMGACTIVE"
								// leaves "SITE1, Transaction status: TMGACTIVE" here.
								machineString = machineString.substring(machineString.indexOf(":") + 1).trim();
																
								// Machine is the text up to the first ',', "SITE1" in the example;
								// without a ',' the previous value is kept.
								if(machineString.indexOf(",")>=0)
									machine = machineString.substring(0, machineString.indexOf(","));

								// Picking up transaction state
								transactionState=trimedline.substring(trimedline.indexOf("Transaction status")).trim();
								// The status is the text after the ':' following "Transaction
								// status", "TMGACTIVE" in the example; a Machine line without that
								// label throws.
								transactionState=transactionState.substring(transactionState.indexOf(":")+1).trim();

								/* calc details */
								String ddString=gtrid+fieldSep+machine+fieldSep+transactionState+fieldSep+groupCount;
								// Detail lines are grouped by status: gtrid, machine, status and
								// group count joined by fieldSep.
								if(!ddHash.containsKey(transactionState)){
									ArrayList ddTrans=new ArrayList();
									ddTrans.add(ddString);
									ddHash.put(transactionState,ddTrans );
								}else{
									ArrayList ddTrans=(ArrayList)ddHash.get(transactionState);
									ddTrans.add(ddString);
									ddHash.put(transactionState,ddTrans );
								}

								/*hashing */
								if(!measureHash.containsKey(transactionState)){
									// Each count is a one-element list because the list is passed
									// directly to addNewMeasure.
									ArrayList countTrans=new ArrayList();
									countTrans.add( new Double(1) );
									measureHash.put(transactionState,countTrans );									
								}else{
									 ArrayList countTrans=(ArrayList)measureHash.get(transactionState);
									if(countTrans!=null&&countTrans.size()==1){										
										double old=((Double)countTrans.get(0)).doubleValue();
										old++;
										countTrans.clear();
										countTrans.add(new Double(old) );
										measureHash.put(transactionState,countTrans );
									}
								}																
								
								// the next line was already read for the group count
								i++;

							}
						}
					}					
				}catch(Exception e){						
					logToErrorFile("Error:", "TuxedoTransTest.computeMeasures", e.toString());					
				}
			}
								
			if(measureHash!=null&&measureHash.size()>0){
				Enumeration e=measureHash.keys();
				while(e.hasMoreElements()){
					String key=(String)e.nextElement();					
					ArrayList value=(ArrayList)measureHash.get(key);
					if(key != null && value != null && value.size()>0)
						addNewMeasure(key,value);
				}

				// Statuses listed in statusStr but absent from the output get 0; statuses not in
				// statusStr were still reported by the loop above.
				for(int y=0;y<statusStr.length;y++){
					String key=statusStr[y];
					if(measureHash!=null&&(!measureHash.containsKey(key))){
						ArrayList tempList=new ArrayList();
						tempList.add( new Double(0) );
						if(debug) System.out.println("[TuxedoTransTest] key=========" +key+ "=======tempList========>"+ tempList ); 
						addNewMeasure(key, tempList);
					}

				}

			}
		}
	}



	/**
		This method is used to free up the resources held by the test.  This method is
		     guaranteed to be called by the agent
	*/
	public void freeTest() {
		ddList=new ArrayList();
		measureHash=new Hashtable();
		ddHash=new Hashtable();
	}   



	/**
	 * Polls once a second until an exception ends the loop.
	 */
	public static void main(String[] args) {
		TuxedoTransTest ctt=new TuxedoTransTest(args);
		try{
			while(true){		
			ctt.computeMeasures(new Hashtable());
			Thread.sleep(1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
