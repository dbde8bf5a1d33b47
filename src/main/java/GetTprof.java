/*
 * Profiles per-process CPU with tprof and caches the result in static tables shared by every
 * instance. runTprof serves the cache while it is younger than timeOut. Otherwise one caller at a
 * time, under sync2, calls GetTprofOut and getPsOut, and then, under sync1, joins the two into the
 * shared tables. GetTprofOut first waits for other tprof or trace processes to go away, using
 * getPsOut and the owner of the agent's start script from getZenreroInsalledUser. It then runs
 * tprof around a 2 s sleep and sums a per-PID value from the profile file. Results come back under
 * the keys tprof and topcpu.
 */
import com.eg.*;
import com.eg.IniFile;
import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class GetTprof {
	public static long lastRunTime=0;
	/**
	 * Cache lifetimes in milliseconds; after each run, runTprof picks one of them from how long
	 * that run took.
	 */
	public static long timeout1=48500;
	public static long timeout2=72100; 
	public static long timeout3=123000; 

	public static long timeOut=timeout1;
	private static String sync1=new String("sync1");
	private static String sync2=new String("sync2");
	private static Hashtable psCpu = new Hashtable();
	private static Hashtable tprofOut = new Hashtable();
	/**
	 * psCpu holds ps output only while it is being joined. tprofOut maps PID to the summed tprof
	 * value, and tprofResults maps pid#command#user to the same value; all three are written only
	 * inside sync1.
	 */
	private static Hashtable tprofResults = new Hashtable();
	/**
	 * The profile is read from this base name plus .prof.
	 */
	String tmpFile=EgInstallInfo.getInstallDir()+"/"+"sleep";

	public Hashtable GetTprofOut(){
		String zenreroInsalledUser = getZenreroInsalledUser();
		int ii=0 ;
		boolean  tprofRuning=false;
		// Up to ten rounds of checking ps for tprof or trace processes; the loop ends early when
		// none is found or ps gives nothing.
		for(; ii<10;ii++){

			Hashtable psOut =getPsOut();
			if(psOut==null || psOut.size()==0)
				break;

			Enumeration psOutKeys = psOut.keys();
			tprofRuning=false;
			ArrayList ownpidsList = new ArrayList();
			ArrayList otherpidsList = new ArrayList();

			while(psOutKeys.hasMoreElements()){
				String key = (String)psOutKeys.nextElement();
				if(key==null)
					continue;

				String value=(String)psOut.get(key);
				if(value==null)
					continue;
				value=value.trim().toLowerCase();
				// The test works on the lowercased user:args string from getPsOut, so the user
				// part is the text before the first colon.
				if(value.startsWith("tprof ") || value.indexOf("/usr/bin/tprof ")>=0  || value.indexOf("/usr/bin/trace ")>=0 || 
					value.indexOf("/usr/sbin/trace ")>=0){ // we think tprof is running 
					tprofRuning=true;
					int index = value.indexOf(":");
					if (index>=0) {
						String user=value.substring(0,index);
						if (user != null){
							// A null install user never matches, so in that case every match is
							// treated as another user's.
							if(user.equalsIgnoreCase(zenreroInsalledUser)){
								ownpidsList.add(key); //Keep it like this its good for killing.
							} else {
								otherpidsList.add(key);
							}
						}						
					}
				}
			}

			if(tprofRuning==false){
				System.out.println(" [GetTprof]  tprof command was not running in the system. we can run now ");
				break;
			}

			// Processes owned by the same user as the agent are killed outright, and the next
			// round checks ps again.
			if(ownpidsList != null && ownpidsList.size()>0){
				for(int j=0;j<ownpidsList.size();j++){
					String otherpid =(String)ownpidsList.get(j);
					String killCmd ="kill -9 "+otherpid;
					EgUtilities egUtil = EgUtilities.createInstance();
					egUtil.getExecOutputLines(killCmd);
				}
			}
			if(otherpidsList != null && otherpidsList.size()>0){

				boolean otherAgentRunning=false;
				for(int k=0; k<otherpidsList.size();k++){
					String pid=(String)otherpidsList.get(k);
					otherAgentRunning=true;
					break;
				}

				// Another user's tprof is waited on, 6 s per round, rather than killed.
				if(otherAgentRunning==true){
					try{
					Thread.sleep(6000);
					} catch (Exception E){}
				}
			}

		}

		// Runs only if a round found no tprof; ii is 10 only when every round saw one running.
		if(ii!=10 && tprofRuning==false) { // we can run a tprof command now
			//We should run "tprof -P all -x sleep 2" 
			String vp=new IniFile(EgInstallInfo.getInstallDir()+
					"/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS", "AixTprofPrefix");
			// AixTprofPrefix from eg_tests.ini is put in front of the command with a space; a
			// missing value or none means no prefix.
			if( vp == null || vp.equalsIgnoreCase("none"))
				vp="";
			vp=vp.trim();
			if(vp.length()>0) vp = vp + " ";
			String command=vp+"tprof -P all -x sleep 2";
			Hashtable h=new Hashtable();

			try{
				ArrayList l = null;int xyz=0;
				String errorij="";
				// Up to three attempts, 3 s apart. An attempt is repeated when 'Only one trace
				// session' appears in stdout (element 0) or stderr (element 1). After the third
				// attempt, l holds that attempt's stdout either way.
				for(xyz=0;xyz<3;xyz++){
					if(xyz!=0){
						try{
							Thread.sleep(3000);
						} catch (Exception E){}
					}
					EgUtilities egUtil = EgUtilities.createInstance();
					ArrayList allLines = egUtil.getExecOutputLines(command);
					if(allLines == null || allLines.size() < 2) {
						System.out.println("GetTProf - command failed - "+
									command +" Output is "+allLines);
						return new Hashtable();
					}
					l = (ArrayList)allLines.get(0);
					if(l == null){
						System.out.println("GetTProf - command failed - "+
									command +" Output is "+allLines);
						return new Hashtable();
					}
					int isData_oneTraceSession_run=0;
					for(int i=0; i < l.size();i++){
						String o = (String)l.get(i);
						if(o.indexOf("Only one trace session")>=0){
							isData_oneTraceSession_run=1;
							break;
						}
					}
					if(isData_oneTraceSession_run == 0){
						ArrayList ll = (ArrayList)allLines.get(1);
						if(ll != null &&  ll.size()>0){
							for(int i=0;i<ll.size();i++){
								String s=(String)ll.get(i);
								if(s.indexOf("Only one trace session")>=0){
									isData_oneTraceSession_run=1;
									break;
								}
							}
						}
					}
					if(isData_oneTraceSession_run!=0){
						continue;
					}
					break;
				}//for

				if(l==null || l.size()==0){
					System.out.println("GetTProf - command failed - "+
								command);
					return new Hashtable();
				}
				String last = (String) l.get(l.size()-1);
				if(last != null && last.length()>0)
					last=last.trim();

				// Only output ending in 'Generating sleep.prof' is taken as having produced the
				// profile that is read below.
				if(!last.equalsIgnoreCase("Generating sleep.prof")){
					return h;
				}

				ArrayList fileOut =  new ArrayList();
				BufferedReader br=null; 
				try {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile+".prof")));
					String str=null;
					while((str = br.readLine()) != null){
						fileOut.add(str.trim());
					}
					br.close();
				}catch (Exception e) {
					try{
						br.close();
					}catch(Exception eee){}
				}

				// An unreadable file and an empty file both end here, since read errors are
				// swallowed above.
				if(fileOut==null || fileOut.size()==0){
					System.out.println("GetTProf Error - file "+tmpFile+".prof is not found!");
					return new Hashtable();
				}
				int fileOutSize=fileOut.size();
				for(int i=0;i<fileOutSize; i++){
					String s=(String)fileOut.get(i);
					int index=-1;
					// Rows come from the lines after a header starting with Process and containing
					// PID; separator (==) and Total lines are skipped. A row needs more than seven
					// tokens: the second is the PID and the fourth the value. Values for a
					// repeated PID are summed, so 1.5 and 2.0 for PID 100 give 3.5. A value that
					// doesn't parse drops the row.
					if (s.startsWith("Process") && ((index=s.indexOf("PID")) >-1 ))
					{
						for(int j=i+1;j<fileOutSize;j++){
							String profOut=(String)fileOut.get(j);
							if(profOut!=null)
								profOut=profOut.trim();
							if(profOut ==null || profOut.length()==0)
								continue;
							if(profOut.startsWith("==")){
								//gotoendloop
								continue;
							}else if(profOut.startsWith("Total")){
								//gotoendloop
								continue;
							}else{
								StringTokenizer st1 = new StringTokenizer(profOut);
								if(st1.countTokens()>7){
									st1.nextToken();
									String pid=st1.nextToken().trim();
									st1.nextToken();
									String tp=st1.nextToken().trim();
									if(!h.containsKey(pid)){
										double tprof=-5.0;
										try{
											tprof = Double.parseDouble(tp);
										}catch (Exception ee){
											continue;
										}
										h.put(pid, new Double(tprof));
									}else{
										double tprof =-5.0;
										try{
											tprof = Double.parseDouble(tp);
										}catch (Exception ee){
											continue;
										}
										Double doubleTprof=(Double)h.get(pid);
										if(doubleTprof != null){
											tprof = tprof + doubleTprof.doubleValue();
											h.put(pid, new Double(tprof));
										}

									}
								}
							}
						}
					}
				}
			}catch (Exception ee){
				ee.printStackTrace();
			}
			return h;
		}else {
			System.out.println(" [GetTprof] tprof command is running in the system. we can't run tprof now so return "+tprofRuning+"  "+ii);
			return new Hashtable();
		}
		
	}

	/**
	 * Maps each PID from ps to user:args, skipping any line containing PID and lines with fewer
	 * than three tokens. Argument tokens are rejoined with single spaces, so '123 root
	 * /usr/bin/foo  -a' becomes 123 -> root:/usr/bin/foo -a.
	 */
	public Hashtable getPsOut(){
		String command = "ps -e -o pid,user,args";
		Hashtable h = new Hashtable();

		try{
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList allLines = egUtil.getExecOutputLines(command);
			if(allLines == null || allLines.size() < 2) {
				System.out.println("GetTProf - command failed - "+
								command +" Output is "+allLines);
				return new Hashtable();
			}
			//first line element is the command out put  and second line element is error output.
			ArrayList pids = (ArrayList)allLines.get(0);    
			if(pids == null || pids.size()==0) {
				System.out.println("the psoutput is null");
				return new Hashtable();
			}
			String pidLine=null;
			for(int i=0;i<pids.size();i++){
				pidLine=(String) pids.get(i);
				if (pidLine == null || pidLine.length() == 0)
					continue;
				if (pidLine.indexOf("PID")>-1)
					continue;

				StringTokenizer st = new StringTokenizer(pidLine);
				if (st.countTokens()>2){
					String pid=st.nextToken().trim();
					String user=st.nextToken().trim();
					String t=st.nextToken().trim();
					while (st.hasMoreTokens()){
						String i1=st.nextToken().trim();
						t=t+" "+i1;
					}
					h.put(pid, user+":"+t);
				}

			}
			
		}catch (Exception ee){
			ee.printStackTrace();
		}
		return h;
	}

	public Hashtable runTprof(){
		Hashtable h=new Hashtable();
		
		// Cache hit: within timeOut ms of the last run, shallow copies of the shared tables are
		// returned, so callers get their own tables.
		if (System.currentTimeMillis()-lastRunTime<=timeOut){
			synchronized(sync1){
				psCpu=new Hashtable();
				h.put("tprof", tprofOut.clone());
				h.put("topcpu", tprofResults.clone());
			}
			return h;
		} else{
			Hashtable outP = new Hashtable();
			Hashtable psOut = new Hashtable();
			synchronized(sync2){
				// Checked again under sync2: a caller that waited here while another thread ran
				// tprof finds a fresh lastRunTime and reads the cache instead of running it again.
				if (System.currentTimeMillis()-lastRunTime<=timeOut){
					synchronized(sync1){
						psCpu=new Hashtable();
						h.put("tprof", tprofOut.clone());
						h.put("topcpu", tprofResults.clone());
					}
					return h;
				}
			
				else {
					//must run tprof
					lastRunTime=System.currentTimeMillis();
					long start=lastRunTime;
					// lastRunTime was set just before this slow call, so callers that don't enter
					// sync2 in the meantime take the cache path and get the previous results.
					outP = GetTprofOut();
					lastRunTime=System.currentTimeMillis();
					psOut = getPsOut();
					lastRunTime=System.currentTimeMillis();
					// The next cache lifetime is three times this run's duration, rounded up to a
					// tier. A 20 s run gives 60000, which falls between 48500 and 72100, so
					// timeOut becomes 72100.
					long x=(lastRunTime-start)*3;
					if (x<=timeout1){
						timeOut=timeout1;
					} else if (x<=timeout2){
						timeOut=timeout2;
					} else {
						timeOut=timeout3;
					}
						
				}
				
				synchronized(sync1){
					psCpu=psOut;
					tprofOut=outP;
					lastRunTime=System.currentTimeMillis();
					tprofResults=new Hashtable();

					// Joins PIDs with the ps output: the user is the text before the first colon
					// and the command is the text after it, giving keys like 123#/usr/bin/foo
					// -a#root. PIDs missing from ps are dropped.
					if (tprofOut!=null){
						Enumeration e=tprofOut.keys();
						while(e.hasMoreElements()){
							String key=(String)e.nextElement();
							String value=(String)psCpu.get(key);
							if (value==null)
								continue;
							int index=value.indexOf(":");
							if (index<0)
								continue;

							String user=value.substring(0,index);
							String cmds=value.substring(index+1);
							
							if (cmds!=null) {
								Double d=(Double)tprofOut.get(key);
								tprofResults.put(key+"#"+cmds+"#"+user, d);
							}

						}
					}

					lastRunTime=System.currentTimeMillis();
					// psCpu is emptied once the join is done.
					psCpu=new Hashtable();
					h.put("tprof", tprofOut.clone());
					h.put("topcpu", tprofResults.clone());
				}
				return h;
			}
		}

	}

	public String getZenreroInsalledUser() {

		// Run through sh -c so the pipe to awk works; awk prints the owner column of ls -l.
		String command = "ls -l /opt/zenrero/bin/start_agent |awk '{ print $3}'";
		String shellcmd[] =  {"/usr/bin/sh", "-c", command};
		ArrayList allLines = EgUtilities.createInstance().getExecOutputLines(shellcmd);
				if(allLines == null || allLines.size() < 2) {
					System.out.println("GetTProf - command failed - "+
									command +" Output is "+allLines);
					return null;
				}
				//first line element is the command out put  and second line element is error output.
				ArrayList pids = (ArrayList)allLines.get(0);
				if(pids == null || pids.size()==0) {
					System.out.println("GetTProf the psoutput is null  in  getZenreroInsalledUser");
					return null;
				}
				String user = "";
				String lineElement = null;
				// The last non-null line wins; an empty string comes back if every line is null.
				for(int i=0;i<pids.size();i++){
					lineElement=(String) pids.get(i);
					if (lineElement != null) {
						user = lineElement;
					}	
				}
				return user;
	}

	/**
	 * Runs one profile and prints the returned table.
	 */
	public static void main(String []args){
		Hashtable h=new GetTprof().runTprof();
		System.out.println("H = " + h);
	}
}
