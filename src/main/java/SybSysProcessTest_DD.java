/*
 * Turns the process lists held by a SybSysProcessTest into detail rows, with one public method for
 * each list: blocked, sleeping, running, infected, background, remote and stopped. Each method
 * casts the passed EgTest and returns without uploading when its list is null or empty. Otherwise
 * it rewrites every "null" in a row to "-", splits the row on ps.delim and keeps only rows with
 * exactly 13 tokens. It then swaps in the full command from ps.fullCmdTable, truncates each field
 * with checkSize, joins the chosen fields with fieldSep and passes the row to addLine; one
 * uploadResults call follows the loop. The blocked method first indexes the blocking list so that
 * each blocked row can carry details of its blocker.
 */
import com.eg.*;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybSysProcessTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call from any of the methods; the field is
	 * shared, so it reflects only the last call.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned at the start of each method from its egTest argument, so it points at the test
	 * whose lists the current call reads; for any other EgTest type the cast throws
	 * ClassCastException, which the method's catch prints.
	 */
	private SybSysProcessTest ps = null;
	/**
	 * The text that replaceNull searches for; together with dash it maps the word null in raw rows
	 * to a single dash.
	 */
	String nullstring = "null";
	String dash = "-";
	

	/**
	 * Passes the test name straight to EgTest_DD; no other state is set up here.
	 */
	public SybSysProcessTest_DD(String testName) {
		super(testName);
	}
	
	/**
	 * Emits one row per blocked process. When ps.numOutputFields is above 6 the row has 12 fields:
	 * spid, pId, cmd, ureq, wlt, statraw, pmId, transId, instId, CPU, mem and the full command.
	 * Otherwise it has spid, cmd, ureq and transId, then the fields stored for the blocker whose
	 * id equals the row's third token, then the full command.
	 */
	public void Blocked_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			// A null or empty list returns here, so nothing is uploaded for this call.
			if (ps.al_blockedProcs == null || ps.al_blockedProcs.size() == 0) {
				return;
		     }
			int num = ps.al_blockedProcs.size();
			if(num > 0){
				// id of each blocking process -> its id plus its 5th and 6th fields
				Hashtable ht = new Hashtable();
				// Blocking rows are not passed through checkSize, so their stored fields keep
				// their full length; a later row with the same first token replaces the earlier
				// entry.
				if(ps.al_blockingProcs != null && ps.al_blockingProcs.size() > 0){
					int num2 = ps.al_blockingProcs.size();
					for (int m = 0; m < num2; m++) {
						String allProps = (String) ps.al_blockingProcs.get(m);
						// Runs before tokenizing so that null values show up as "-" in the stored
						// columns.
						allProps = replaceNull(allProps);
						StringTokenizer st = new StringTokenizer(allProps, ps.delim);
						int q = st.countTokens();
						StringBuffer allBuf = new StringBuffer();
						// Rows whose token count is not 13 are skipped and never become keys;
						// StringTokenizer merges adjacent delimiters, so an empty field lowers the
						// count and drops the row.
						if(q == 13){
							String pidStr = st.nextToken();
							// Tokens two to four are read only to advance the tokenizer; only
							// tokens one, five and six are kept.
							st.nextToken();
							st.nextToken();
							st.nextToken();
							String sqltext = st.nextToken();
							String execSqlText = st.nextToken();
							// The stored value is the id, the fifth token and the sixth token
							// joined by fieldSep, so it fills three columns when spliced into a
							// blocked row.
							allBuf.append(pidStr + fieldSep + sqltext + fieldSep + execSqlText);
							ht.put(pidStr, allBuf.toString());
						}
					}
				}
				for (int i = 0; i < num; i++) {
					String allProps = (String) ps.al_blockedProcs.get(i);
					allProps = replaceNull(allProps);
					StringTokenizer st = new StringTokenizer(allProps, ps.delim);
					int q = st.countTokens();
					// Exactly 13 tokens are required because the thirteen nextToken calls below
					// consume every token; a shorter row would throw NoSuchElementException and
					// end the whole method in the catch.
					if(q == 13){
					    String spid = st.nextToken();
					    String pId = st.nextToken();
					    String pmId = st.nextToken();
					    // The fourth token is read and discarded in every method so that the later
					    // positions stay aligned.
					    st.nextToken();
					    String cmd = st.nextToken();
					    String ureq = st.nextToken();
					    String wlt = st.nextToken();
					    String statraw = st.nextToken();
					    String transId = st.nextToken();
					    String instId = st.nextToken();
					    String CPU = st.nextToken();
					    String mem = st.nextToken();
					    String nID = st.nextToken();
					    // the last field stands in when no full command was collected
					    String fullCMD = (String)(ps.fullCmdTable.get(spid));
					    // The lookup key is the raw spid, before checkSize truncates it to 32
					    // characters.
					    if(fullCMD == null)
					    	fullCMD = nID;
					    
						// Limits are 32, 128 or 2048 characters; for example, a 150-character cmd
						// becomes its first 124 characters plus "..", 126 in all, and an empty
						// full command from fullCmdTable becomes "-".
						spid = checkSize(spid, 32);
						pId = checkSize(pId, 128);
						pmId = checkSize(pmId, 32);
						cmd = checkSize(cmd, 128);
						ureq = checkSize(ureq, 128);
						wlt = checkSize(wlt, 128);
						statraw = checkSize(statraw, 128);
						transId = checkSize(transId, 32);
						instId = checkSize(instId, 32);
						CPU = checkSize(CPU, 32);
						mem = checkSize(mem, 32);
						fullCMD = checkSize(fullCMD, 2048);
						StringBuffer allBuf = new StringBuffer();
					    // The wide layout is chosen when more than six output fields are
					    // configured; the short layout below uses a different set of columns.
					    if(ps.numOutputFields > 6){
					    	allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
					    	allBuf.append(wlt+fieldSep+statraw+fieldSep+pmId+fieldSep+transId+fieldSep);
					    	allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					    }
					   else{
						   allBuf.append(spid+fieldSep+cmd+fieldSep+ureq+fieldSep+transId+fieldSep);
						   // Looks up the blocker by the row's third token, so the stored id,
						   // fifth token and sixth token of that blocking row follow transId.
						   String addlInfo = (String)ht.get(pmId);
						   allBuf.append(addlInfo + fieldSep+fullCMD);
					   }
					   // Each finished row is handed to addLine before the next row is parsed;
					   // rows skipped by the token check add nothing.
					   addLine(allBuf.toString());
	 				}
				}
				// Called once after the loop, even when every row was skipped for a wrong token
				// count; an exception anywhere above jumps to the catch and skips this call.
				uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
				if (!uploadStatus)
					return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Sleeping rows use the same 12 wide columns as blocked rows, but with "-" in the pmId and
	 * transId positions; the short layout has five fields: spid, cmd, ureq, pId and the full
	 * command.
	 */
	public void Sleeping_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			if (ps.al_sleepingProcs == null || ps.al_sleepingProcs.size() == 0) {
				return;
		     }
			int num = ps.al_sleepingProcs.size();
			if(num > 0){
					for (int i = 0; i < num; i++) {
						String allProps = (String) ps.al_sleepingProcs.get(i);
						allProps = replaceNull(allProps);
						StringTokenizer st = new StringTokenizer(allProps, ps.delim);
						int q = st.countTokens();
						if(q == 13){
							String spid = st.nextToken();
							String pId = st.nextToken();
							String pmId = st.nextToken();
							st.nextToken();
							String cmd = st.nextToken();
							String ureq = st.nextToken();
							String wlt = st.nextToken();
							String statraw = st.nextToken();
							String transId = st.nextToken();
							String instId = st.nextToken();
							String CPU = st.nextToken();
							String mem = st.nextToken();
							String nID = st.nextToken();
							
						    // As in every method, a spid with no entry in fullCmdTable falls back
						    // to the 13th token.
						    String fullCMD = (String)(ps.fullCmdTable.get(spid));
						    if(fullCMD == null)
						    	fullCMD = nID;
						    
							spid = checkSize(spid, 32);
							pId = checkSize(pId, 128);
							pmId = checkSize(pmId, 32);
							cmd = checkSize(cmd, 128);
							ureq = checkSize(ureq, 128);
							wlt = checkSize(wlt, 128);
							statraw = checkSize(statraw, 128);
							transId = checkSize(transId, 32);
							instId = checkSize(instId, 32);
							CPU = checkSize(CPU, 32);
							mem = checkSize(mem, 32);
							fullCMD = checkSize(fullCMD, 2048);
							StringBuffer allBuf = new StringBuffer();
						    if(ps.numOutputFields > 6){
						    	allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
						    	// Literal dashes fill the two columns that only blocked rows
						    	// populate, which keeps the 12-column order the same across all
						    	// the lists.
						    	allBuf.append(wlt+fieldSep+statraw+fieldSep+"-"+fieldSep+"-"+fieldSep);
						    	allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
						    }
						   else{
							   // Short sleeping rows carry pId instead of the instance, CPU and
							   // memory fields used by running rows.
							   allBuf.append(spid+fieldSep+cmd+fieldSep+ureq+fieldSep+pId+fieldSep+fullCMD);
						   }
						   addLine(allBuf.toString());
	 				}
				}
				// One upload per call, covering the rows added in the loop above.
				uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
				if (!uploadStatus)
					return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Running rows use the wide layout described for sleeping rows; the short layout has seven
	 * fields: spid, cmd, ureq, instId, CPU, mem and the full command.
	 */
	public void Running_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			if (ps.al_runningProcs == null || ps.al_runningProcs.size() == 0) {
				return;
		     }
			int num = ps.al_runningProcs.size();
			if(num > 0){
				for (int i = 0; i < num; i++) {
					String allProps = (String) ps.al_runningProcs.get(i);
					allProps = replaceNull(allProps);
					StringTokenizer st = new StringTokenizer(allProps, ps.delim);
					int q = st.countTokens();
					
					if(q == 13){
						String spid = st.nextToken();
						String pId = st.nextToken();
						String pmId = st.nextToken();
						st.nextToken();
						String cmd = st.nextToken();
						String ureq = st.nextToken();
						String wlt = st.nextToken();
						String statraw = st.nextToken();
						String transId = st.nextToken();
						String instId = st.nextToken();
						String CPU = st.nextToken();
						String mem = st.nextToken();
						String nID = st.nextToken();
						
					    String fullCMD = (String)(ps.fullCmdTable.get(spid));
					    if(fullCMD == null)
					    	fullCMD = nID;
					    
						spid = checkSize(spid, 32);
						pId = checkSize(pId, 128);
						pmId = checkSize(pmId, 32);
						cmd = checkSize(cmd, 128);
						ureq = checkSize(ureq, 128);
						wlt = checkSize(wlt, 128);
						statraw = checkSize(statraw, 128);
						transId = checkSize(transId, 32);
						instId = checkSize(instId, 32);
						CPU = checkSize(CPU, 32);
						mem = checkSize(mem, 32);
						fullCMD = checkSize(fullCMD, 2048);
						StringBuffer allBuf = new StringBuffer();
					    if(ps.numOutputFields > 6){
					    	allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
					    	allBuf.append(wlt+fieldSep+statraw+fieldSep+"-"+fieldSep+"-"+fieldSep);
					    	allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					    }
					   else{
						   // The short layout drops pId, wlt, statraw and transId but keeps
						   // instId, CPU and mem.
						   allBuf.append(spid+fieldSep+cmd+fieldSep+ureq+fieldSep);
						   allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					   }
					   addLine(allBuf.toString());
 				}
			}
			// This sits inside the num > 0 block, which always holds after the early return, so
			// the upload runs whenever the list had at least one entry.
			uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (!uploadStatus)
				return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	
	
	/**
	 * Infected rows are parsed and laid out exactly like running rows, with the same seven-field
	 * short layout.
	 */
	public void Infected_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			if (ps.al_infectedProcs == null || ps.al_infectedProcs.size() == 0) {
				return;
		     }
			int num = ps.al_infectedProcs.size();
			if(num > 0){
				for (int i = 0; i < num; i++) {
					String allProps = (String) ps.al_infectedProcs.get(i);
					allProps = replaceNull(allProps);
					StringTokenizer st = new StringTokenizer(allProps, ps.delim);
					int q = st.countTokens();
					
					if(q == 13){
						String spid = st.nextToken();
						String pId = st.nextToken();
						String pmId = st.nextToken();
						st.nextToken();
						String cmd = st.nextToken();
						String ureq = st.nextToken();
						String wlt = st.nextToken();
						String statraw = st.nextToken();
						String transId = st.nextToken();
						String instId = st.nextToken();
						String CPU = st.nextToken();
						String mem = st.nextToken();
						String nID = st.nextToken();
						
					    String fullCMD = (String)(ps.fullCmdTable.get(spid));
					    if(fullCMD == null)
					    	fullCMD = nID;
					    
						spid = checkSize(spid, 32);
						pId = checkSize(pId, 128);
						pmId = checkSize(pmId, 32);
						cmd = checkSize(cmd, 128);
						ureq = checkSize(ureq, 128);
						wlt = checkSize(wlt, 128);
						statraw = checkSize(statraw, 128);
						transId = checkSize(transId, 32);
						instId = checkSize(instId, 32);
						CPU = checkSize(CPU, 32);
						mem = checkSize(mem, 32);
						fullCMD = checkSize(fullCMD, 2048);
						StringBuffer allBuf = new StringBuffer();
					    if(ps.numOutputFields > 6){
					    	allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
					    	allBuf.append(wlt+fieldSep+statraw+fieldSep+"-"+fieldSep+"-"+fieldSep);
					    	allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					    }
					   else{
						   allBuf.append(spid+fieldSep+cmd+fieldSep+ureq+fieldSep);
						   allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					   }
					   addLine(allBuf.toString());
 				}
			}
			uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (!uploadStatus)
				return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Background rows also follow the running layout; only the source list ps.al_backgroundProcs
	 * differs.
	 */
	public void Background_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			if (ps.al_backgroundProcs == null || ps.al_backgroundProcs.size() == 0) {
				return;
		     }
			int num = ps.al_backgroundProcs.size();
			if(num > 0){
				for (int i = 0; i < num; i++) {
					String allProps = (String) ps.al_backgroundProcs.get(i);
					allProps = replaceNull(allProps);
					StringTokenizer st = new StringTokenizer(allProps, ps.delim);
					int q = st.countTokens();
					
					if(q == 13){
						String spid = st.nextToken();
						String pId = st.nextToken();
						String pmId = st.nextToken();
						st.nextToken();
						String cmd = st.nextToken();
						String ureq = st.nextToken();
						String wlt = st.nextToken();
						String statraw = st.nextToken();
						String transId = st.nextToken();
						String instId = st.nextToken();
						String CPU = st.nextToken();
						String mem = st.nextToken();
						String nID = st.nextToken();
						
					    String fullCMD = (String)(ps.fullCmdTable.get(spid));
					    if(fullCMD == null)
					    	fullCMD = nID;
					    
						spid = checkSize(spid, 32);
						pId = checkSize(pId, 128);
						pmId = checkSize(pmId, 32);
						cmd = checkSize(cmd, 128);
						ureq = checkSize(ureq, 128);
						wlt = checkSize(wlt, 128);
						statraw = checkSize(statraw, 128);
						transId = checkSize(transId, 32);
						instId = checkSize(instId, 32);
						CPU = checkSize(CPU, 32);
						mem = checkSize(mem, 32);
						fullCMD = checkSize(fullCMD, 2048);
						StringBuffer allBuf = new StringBuffer();
					    if(ps.numOutputFields > 6){
					    	allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
					    	allBuf.append(wlt+fieldSep+statraw+fieldSep+"-"+fieldSep+"-"+fieldSep);
					    	allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					    }
					   else{
						   allBuf.append(spid+fieldSep+cmd+fieldSep+ureq+fieldSep);
						   allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					   }
					   addLine(allBuf.toString());
 				}
			}
			uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (!uploadStatus)
				return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Remote rows read ps.al_remoteIOProcs and always use the 12-column wide layout, whatever the
	 * value of ps.numOutputFields.
	 */
	public void Remote_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			if (ps.al_remoteIOProcs == null || ps.al_remoteIOProcs.size() == 0) {
				return;
		     }
			int num = ps.al_remoteIOProcs.size();
			if(num > 0){
				for (int i = 0; i < num; i++) {
					String allProps = (String) ps.al_remoteIOProcs.get(i);
					allProps = replaceNull(allProps);
					StringTokenizer st = new StringTokenizer(allProps, ps.delim);
					int q = st.countTokens();
					
					if(q == 13){
						String spid = st.nextToken();
						String pId = st.nextToken();
						String pmId = st.nextToken();
						st.nextToken();
						String cmd = st.nextToken();
						String ureq = st.nextToken();
						String wlt = st.nextToken();
						String statraw = st.nextToken();
						String transId = st.nextToken();
						String instId = st.nextToken();
						String CPU = st.nextToken();
						String mem = st.nextToken();
						String nID = st.nextToken();
						
					    String fullCMD = (String)(ps.fullCmdTable.get(spid));
					    if(fullCMD == null)
					    	fullCMD = nID;
					    
						spid = checkSize(spid, 32);
						pId = checkSize(pId, 128);
						pmId = checkSize(pmId, 32);
						cmd = checkSize(cmd, 128);
						ureq = checkSize(ureq, 128);
						wlt = checkSize(wlt, 128);
						statraw = checkSize(statraw, 128);
						transId = checkSize(transId, 32);
						instId = checkSize(instId, 32);
						CPU = checkSize(CPU, 32);
						mem = checkSize(mem, 32);
						fullCMD = checkSize(fullCMD, 2048);
						StringBuffer allBuf = new StringBuffer();
						// There is no numOutputFields check here, so the short layouts never apply
						// to these rows.
						allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
						allBuf.append(wlt+fieldSep+statraw+fieldSep+"-"+fieldSep+"-"+fieldSep);
						allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					   
					   addLine(allBuf.toString());
 				}
			}
			uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (!uploadStatus)
				return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	
	/**
	 * Stopped rows mirror the remote method: they always have 12 columns, with "-" for pmId and
	 * transId.
	 */
	public void Stopped_processes_dd(String agentId, String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime, String site, EgTest egTest){
		try{
			ps = (SybSysProcessTest)egTest;
			if (ps.al_stoppedProcs == null || ps.al_stoppedProcs.size() == 0) {
				return;
		     }
			int num = ps.al_stoppedProcs.size();
			if(num > 0){
				for (int i = 0; i < num; i++) {
					String allProps = (String) ps.al_stoppedProcs.get(i);
					allProps = replaceNull(allProps);
					StringTokenizer st = new StringTokenizer(allProps, ps.delim);
					int q = st.countTokens();
					
					if(q == 13){
						String spid = st.nextToken();
						String pId = st.nextToken();
						String pmId = st.nextToken();
						st.nextToken();
						String cmd = st.nextToken();
						String ureq = st.nextToken();
						String wlt = st.nextToken();
						String statraw = st.nextToken();
						String transId = st.nextToken();
						String instId = st.nextToken();
						String CPU = st.nextToken();
						String mem = st.nextToken();
						String nID = st.nextToken();
						
					    String fullCMD = (String)(ps.fullCmdTable.get(spid));
					    if(fullCMD == null)
					    	fullCMD = nID;
					    
						spid = checkSize(spid, 32);
						pId = checkSize(pId, 128);
						pmId = checkSize(pmId, 32);
						cmd = checkSize(cmd, 128);
						ureq = checkSize(ureq, 128);
						wlt = checkSize(wlt, 128);
						statraw = checkSize(statraw, 128);
						transId = checkSize(transId, 32);
						instId = checkSize(instId, 32);
						CPU = checkSize(CPU, 32);
						mem = checkSize(mem, 32);
						fullCMD = checkSize(fullCMD, 2048);
						StringBuffer allBuf = new StringBuffer();
						allBuf.append(spid+fieldSep+pId+fieldSep+cmd+fieldSep+ureq+fieldSep);
						allBuf.append(wlt+fieldSep+statraw+fieldSep+"-"+fieldSep+"-"+fieldSep);
						allBuf.append(instId+fieldSep+CPU+fieldSep+mem+fieldSep+fullCMD);
					   
					   addLine(allBuf.toString());
 				}
			}
			// Reached only if no exception was thrown while the rows were built.
			uploadStatus = uploadResults(agentId,  entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (!uploadStatus)
				return;
			}
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Replaces every occurrence of "null" with "-", scanning again from the start after each
	 * replacement; for example, "a|null|nullx" becomes "a|-|-x". Matches inside longer words are
	 * replaced as well. The loop ends because "-" cannot be part of a new match, and a null
	 * argument throws NullPointerException into the caller's catch.
	 */
	private String replaceNull(String allp){
		String updateString = allp;
		int place = updateString.indexOf(nullstring);
		while(place != -1){
			String frontPart = updateString.substring(0, place);
			String tail = updateString.substring((place+nullstring.length()));
			StringBuffer allbuf1 = new StringBuffer();
			allbuf1.append(frontPart + dash + tail);
			updateString = allbuf1.toString();
			place = updateString.indexOf(nullstring);
		}
		return updateString;
	}
	
	/**
	 * Returns "-" for null or empty input and leaves strings at or under optSize unchanged. Longer
	 * strings are cut to optSize - 4 characters plus "..", two characters under the limit; for
	 * example, optSize 32 and 40 characters gives 28 + 2 = 30. optSize must be at least 4 or
	 * substring throws, and every caller passes 32 or more.
	 */
	private String checkSize(String a_str, int optSize) {
		if (a_str == null || a_str.length() <= 0) {
			a_str = "-";
		} else {
			if (a_str.length() > optSize) {
				a_str = a_str.substring(0, optSize - 4);
				a_str = a_str + "..";
			}
		}
		return a_str;
	}

}
