/*
 * Merges agent names into a colon-separated nickname list: update reads the section names of
 * eg_agents.ini in the agent config directory, then appends each name from the NICKNAME/Nick entry
 * of eg_nick.ini that is not already there, ignoring case. getNickAsString joins the list, and
 * setNick writes it back to that same entry.
 */
import com.eg.*;
import com.eg.EgUDConfigInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class EgUpdateNick {
	String egInstallDir = null;
	String s_agentDir="";
	public EgUpdateNick(){
		egInstallDir = EgInstallInfo.getInstallDir();
		new EgUDConfigInfo("agent");
		s_agentDir = EgUDConfigInfo.egAgentConfigDir;
	}
	public EgUpdateNick(String installDir){
		egInstallDir = installDir;
		new EgUDConfigInfo("agent");
		s_agentDir = EgUDConfigInfo.egAgentConfigDir;
	}
	public void update(){
		
			ArrayList aList = new ArrayList();
			IniFile file = new IniFile(s_agentDir+"/" + "eg_agents.ini");
			String sections[] = file.getSubjects();
			if(sections != null && sections.length > 0){
				aList.addAll(Arrays.asList(sections));
			}
			// With no sections nothing is written, so an existing Nick entry stays as it is.
			// Example: sections a and b with Nick "B:c:c" give [B, c] from getNick; B matches b,
			// so only c is added and "a:b:c" is saved.
			if (aList != null && !aList.isEmpty()) {
					ArrayList nickList = getNick();
					if(nickList != null && nickList.size()>0){
							for(int i=0 ; i<nickList.size();i++){
								String nick = (String) nickList.get(i); 
								boolean flag = false;
								for(int j=0 ; j<aList.size();j++){
									String agent  = (String) aList.get(j);
									if(agent.equalsIgnoreCase(nick)){
										flag = true;
										break;
									}
								}
								if(!flag){
									aList.add(nick);
								}
							}
					}
					String ss = getNickAsString(aList);
					
					setNick(ss);
				} else {
					System.out.println("INFO : eg_agents.ini is empty ");
				}
			
	
	}
	public ArrayList getNick(){
		IniFile nickFile = new IniFile(s_agentDir+"/eg_nick.ini");
			String nick = nickFile.getValue("NICKNAME","Nick");
			ArrayList nickList = new ArrayList();
			if(nick!=null){
				StringTokenizer stk = new StringTokenizer(nick,":");
				while(stk.hasMoreTokens()){
					String value = stk.nextToken();
					// Duplicates are dropped here only by exact match; the case-insensitive check
					// happens in update.
					if(!nickList.contains(value))
						nickList.add(value);
				}
			}
			return nickList;
	}
	
	public String getNickAsString(ArrayList list){
		String nick = null;
		if(list == null || list.isEmpty())
			return null;
		for(int i=0 ;i< list.size();i++){
			String s = (String)list.get(i);
			if(i==0){
				nick = s;
			}else{
				nick = nick+":"+s;
			}
		}
		return nick;
	}
	public void setNick(String nick){
		
		if(nick!=null){
			  IniFile nickFile = new IniFile(s_agentDir+"/eg_nick.ini",true);
			  nickFile.setValue("NICKNAME","Nick",nick);
			  nickFile.saveFile();
			
		}
	}
}
