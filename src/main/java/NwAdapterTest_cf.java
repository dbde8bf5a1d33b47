/*
 * Finds the running non-loopback network interfaces from ifconfig output and, for each one whose
 * name contains "en", records a measure with its running status, its hardware address from entstat
 * and its adapter description from lscfg. getAdapterDetails builds the interface map.
 * computeMeasures walks that map and derives a port number for each interface. It passes that
 * number to getMacAddress and getManufacturer, and each of these runs its own command through the
 * shared egu helper. An empty interface list or any exception during the walk sets configError.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NwAdapterTest_cf extends GenericTest {

	
	/**
	 * Command runner shared by all three helpers; it is set in the constructor, so it exists
	 * before computeMeasures runs.
	 */
	EgUtilities egu = null;

    public NwAdapterTest_cf(String[] args) {
        super(args);
        setMeasureCount(4);
        setConfigInfoTestFlag(true);
        egu = EgUtilities.createInstance();
    }
	
	/**
	 * Keys the map by the text before each line's first colon, so "en0: flags=..." gives "en0"
	 * with the value "RUNNING". Blank lines, lines without a colon, lines starting with one and
	 * names beginning with "lo" are skipped. No output returns null, while skipping every line
	 * returns an empty map.
	 */
	private Hashtable getAdapterDetails(String adaptCmd){
		
		ArrayList adaptDetailOut = egu.getCommandOutputLines(adaptCmd);
		
		if(adaptDetailOut == null || adaptDetailOut.size() == 0){
			return null;
		}

		Hashtable htMacs = new Hashtable();
		for (int i = 0; i < adaptDetailOut.size(); i++) {
			String tempStr = ((String) adaptDetailOut.get(i)).trim();
			if (tempStr == null || tempStr.length() == 0) {
				continue;
			}

			int colonIndex = tempStr.indexOf(":");

			if (colonIndex <= 0) {
				continue;
			}
			
			String tempIf = tempStr.substring(0, colonIndex);
			
			if (tempIf.startsWith("lo")) {
				continue;
			}
			
			htMacs.put(tempIf, "RUNNING");
		}

		return htMacs;			
 
	}
	
	/**
	 * Reads each lscfg line's tokens in pairs and strips the letters e, n and t from the second
	 * token, so "ent0" gives "0". Once that parses to intPort, it skips one token and joins the
	 * rest of the line as the result. It returns "-" when nothing matches.
	 */
	private String getManufacturer(String adaptCmd, int intPort){
		
		String manufacturer = "";
		boolean blnFoundIntf = false;
		ArrayList adaptDetailOut = egu.getCommandOutputLines(adaptCmd);
		
		if(adaptDetailOut == null || adaptDetailOut.size() == 0){
			return "-";
		} 
    	
    	for (int i = 0; i < adaptDetailOut.size(); i++) {
    		
			String tempStr = ((String) adaptDetailOut.get(i)).trim();
			StringTokenizer strTokenzie = new StringTokenizer(tempStr);

			if(blnFoundIntf == false){
			while(strTokenzie.hasMoreTokens())
			{
				if(blnFoundIntf == false){
				
					String temp=strTokenzie.nextToken();
			
					String spaceseparated=strTokenzie.nextToken();
					StringTokenizer strTokenzie1=new StringTokenizer(spaceseparated,"ent");
			
					if(strTokenzie1.hasMoreTokens())
					{
						String temptoken=strTokenzie1.nextToken();
						try{
							int intTempPort = Integer.parseInt(temptoken);
							if(intTempPort == intPort){
								blnFoundIntf = true;
								String temp5=strTokenzie.nextToken();
							}
						}
						catch(Exception ex){
							continue;}	
					 }
				} else {
					manufacturer += " " + strTokenzie.nextToken();
				}
			}

		
			}
			if(blnFoundIntf == true){
				break;
			}
	
			
    }	
		
    	if(blnFoundIntf == true){
    		return manufacturer.trim();
    	}
    	else {
    		return "-";
    	}
		
	}

	/**
	 * Returns the third whitespace token of the first line, which is the value after "Hardware
	 * Address:".
	 */
	private String getMacAddress(String adaptCmd){
		
		ArrayList adaptDetailOut = egu.getCommandOutputLines(adaptCmd);
		
		if(adaptDetailOut == null || adaptDetailOut.size() == 0){
			return "-";
		} 
		if(adaptDetailOut.size()>0){
		String macDetailStr = ((String) adaptDetailOut.get(0)).trim();
    	StringTokenizer strTokenzie = new StringTokenizer(macDetailStr);
		String temoStr=strTokenzie.nextToken();
		String temoStr1=strTokenzie.nextToken();
    	
		return strTokenzie.nextToken().trim();
		}
		else return "-";
		
	}

    public void computeMeasures(Hashtable params){
        if (meAgentless) {
      	  return;
        }

        try {
			String macAddr = "-";
			String manufacturer = "-";
			ArrayList aListTemp = null;
			
	    	Hashtable htNwAdapterDetail = getAdapterDetails("ifconfig -a | grep RUNNING");
	    	
	    	if(htNwAdapterDetail == null || htNwAdapterDetail.size()==0){ //possibility of no adapters.
	    		System.out.println("No adapter found..........");
	    		configError = true;
	    		return;
	    	}
	    	
	    	Enumeration enumAdapter = htNwAdapterDetail.keys();
	    	
	    	while(enumAdapter.hasMoreElements()){
	    		
			 	String str1 = (String) enumAdapter.nextElement();
			 	String str2 = (String) htNwAdapterDetail.get(str1);
			 	aListTemp = new ArrayList();
				int intPort = -1;
				
				aListTemp.add(str2);
				
				// The letters e and n act as delimiters, so "en1" yields port 1; a non-numeric
				// remainder throws and ends the walk.
				if(str1.indexOf("en") != -1){
					StringTokenizer strtAdapter = new StringTokenizer(str1, "en");
					if(strtAdapter.hasMoreTokens()){
						 intPort = Integer.parseInt(strtAdapter.nextToken());
					}//end of if
					macAddr = getMacAddress("entstat -d ent" + intPort + " | grep 'Hardware Address:'");
					aListTemp.add(macAddr);
					manufacturer = getManufacturer("/usr/sbin/lscfg | grep '+ ent' ", intPort);
					aListTemp.add(manufacturer);
					addNewMeasure(str1,aListTemp);
				}
				else {
					aListTemp.add("-");
					aListTemp.add("-");
				}
			
	    	}	

        } catch(Exception e){
         e.printStackTrace();
         configError = true;
         return;
        }
    }



    public static void main(String[] args) throws Exception {
        NwAdapterTest_cf nw = new NwAdapterTest_cf(args);
        nw.computeMeasures(new Hashtable());
    }

}
