/*
 * Turns captured connection-listing lines into a count of remote peers, ranked highest first, and
 * uploads it. Current_connections_dd reads the lines, the reportNames flag and the display limit
 * from the TcpTest it receives. Current_connections filters the lines and extracts one remote
 * address per connection, a Hashtable counts repeats, and sorting orders the distinct addresses by
 * count and keeps at most the display limit. Each resulting "address, separator, count" line goes
 * to addLine before uploadResults sends them.
 */
import com.eg.*;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpTest_DD    extends    EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call, overwritten on each run.
	 */
	boolean uploadStatus	=	false;
	/**
	 * Scratch value for the counting loop; it carries no meaning between runs.
	 */
	int countval	=	0;
	public TcpTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	 * Lines reach addLine in sorting's order, so the upload lists the highest counts first; upload
	 * exceptions are logged and not rethrown.
	 */
	public void Current_connections_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,
		String measureName,String testDateAndTime,String site,EgTest egTest)
	{	
		ArrayList al_dd_values =	null;
		TcpTest tcp_test = (TcpTest)egTest;
		al_dd_values = Current_connections(tcp_test.al_DDOutput,tcp_test.reportNames,tcp_test.ddDisplayLimit);
		String value	=	null;
		if(al_dd_values	!=	null){
			for(int i=0;i<al_dd_values.size();i++){
				value	=	(String)al_dd_values.get(i);
				addLine(value);	
			}
		 }
		 try {
			uploadStatus	=	uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if(uploadStatus){
			  }
		 }catch(Exception no){
		  	no.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		 }
    }

    /**
     * Returns null for null input, and also when no address survives extraction, because sorting
     * returns null for an empty table.
     */
    private ArrayList Current_connections(ArrayList input,boolean reportNames,int display_limit)
    {	 
		if(input	==	null) return null;
		
		ArrayList output	=	new ArrayList();
	    	String unclean_line	=	"";
			String clean_line		=	"";
			
           String line;
	    	
			StringTokenizer tokenizer;
			int tokenizer_size;
			boolean is_IpAddress	=	false;
			boolean validate_IPV6_Flag	=	false;
		
			/* 	To accumulate lines in the case when for the netstat output 
			the foreign address gets printed in the next Line */
			String prev_Line = "";
        	for(int i = 0,size = input.size();i<size;i++)
        	{
        	    line = (String)input.get(i);
			
			if(line!=null && line.length() !=0)
			{
	   			line = line.trim();
	   				
					/*
					  * Skip header lines, wildcard addresses, listening sockets and TIME_WAIT entries.
					  */
					if(!(line.startsWith("Active Connections") || line.startsWith("Proto") || line.indexOf("0.0.0.0")>-1 ||
							line.indexOf("LISTENING")>-1 || line.indexOf("TIME_WAIT")>-1))
					{
					}
					else
					{
						continue;
					}//else
				
				String space = " ";
				if(line!=null)
					tokenizer=new StringTokenizer(line,space);
				else
					continue;
				
				tokenizer_size =tokenizer.countTokens();
		int uppser_tokenizer_size		=	0;
				
		// Walks every token only to inspect the last one. When that token holds a colon after its
		// first character, the whole line is buffered in prev_Line, so a following single-token
		// line can be joined to it below; only that join clears prev_Line.
		for(int j=0;j<tokenizer_size;j++)
	   {
	   	
		if(j == tokenizer_size -1)
		{
			clean_line	= (tokenizer.nextToken()).trim();
		
			if(clean_line.indexOf(":")>0)
			{
				if(prev_Line.equalsIgnoreCase(""))
					prev_Line +=line;
				else
					prev_Line +=" "+line;
			}			
		}
		
		if(tokenizer.hasMoreElements())
			tokenizer.nextToken();
		
	   }
	   
		if(line.indexOf("ESTABLISHED")>-1||line.indexOf("CLOSE_WAIT")>-1)
		{
			tokenizer	=	new StringTokenizer(line," ");
			uppser_tokenizer_size 	= tokenizer.countTokens();;
			if(uppser_tokenizer_size == 1)
			{
				if(prev_Line!=null &&  prev_Line.length()>0)
				{
					line	=	prev_Line+" "+line;
					tokenizer	=	new StringTokenizer(line," ");
					uppser_tokenizer_size	=	tokenizer.countTokens();
					prev_Line	=	"";				
				}				
			}				
		
		// The remote address is taken by position: the third of four tokens, the fifth of six, or
		// the second when there are more than six; for any other count clean_line keeps the last
		// token read by the scan above.
		if(uppser_tokenizer_size == 4)
		{
			tokenizer.nextToken().trim();
			unclean_line	=	tokenizer.nextToken().trim();
			
			clean_line	=	tokenizer.nextToken().trim();

			tokenizer.nextToken().trim();
		}
		else if(uppser_tokenizer_size == 6)
		{					
			if(line.indexOf("CLOSE_WAIT")>-1)
				continue;
			
			tokenizer.nextToken().trim();	
			unclean_line	=	tokenizer.nextToken().trim();	
						
			tokenizer.nextToken().trim();
			tokenizer.nextToken().trim();
			clean_line	=	tokenizer.nextToken().trim();
			tokenizer.nextToken().trim();
		}
		else if(uppser_tokenizer_size > 6) {
			tokenizer.nextToken().trim();
			clean_line	=	tokenizer.nextToken().trim();
			tokenizer.nextToken().trim();
			tokenizer.nextToken().trim();		
			tokenizer.nextToken().trim();
			tokenizer.nextToken().trim();
			tokenizer.nextToken().trim();
		}
			if(clean_line.startsWith(".")) continue;
			
			if(clean_line.lastIndexOf(":") > -1){
				StringTokenizer st	=	new StringTokenizer(clean_line,".");
				if((st.countTokens() > 4) || st.countTokens() == 2){
					if(!reportNames){
						clean_line = clean_line.substring(0,clean_line.lastIndexOf(".")).trim();
						is_IpAddress	=	isIpAddress(clean_line);
						validate_IPV6_Flag	=	IPV6Helper.validateIPV6(clean_line);
						if(is_IpAddress || validate_IPV6_Flag){
							output.add(clean_line);
						}
					}
											
					continue;
				}
			}else{
				if(clean_line.lastIndexOf(".") > -1)
					output.add(clean_line.substring(0,clean_line.lastIndexOf(".")).trim());
				continue;
			}
			
			clean_line = clean_line.substring(0,clean_line.lastIndexOf(":")).trim();
			
			if(!reportNames){
				is_IpAddress	=	isIpAddress(clean_line);
				String ip_token	=	"";
				validate_IPV6_Flag	=	IPV6Helper.validateIPV6(clean_line);
				if(!is_IpAddress && !validate_IPV6_Flag){
					// look for an IPv4 part within the address
					StringTokenizer addr_tokenizer	=	new StringTokenizer(clean_line,":");
					while(addr_tokenizer.hasMoreTokens()){
						String part	=	addr_tokenizer.nextToken();
						if(part!=null && isIpAddress(part)){
							ip_token	=	part;
							break;
						}
					}
				}else
					ip_token	=	clean_line;
				output.add(ip_token);
			}else
				output.add(clean_line);
		}		
	   }
	  }/*************	for loop ends over here *******************/
          
       /*************** to prepare hashentry for sorting ******************/ 
       Hashtable ht = new Hashtable();
       for(int t=0;t<output.size();t++)
		{
			String tempEntry = (String)output.get(t);
			if(ht.containsKey(tempEntry)){
				countval = ((Integer)ht.get(tempEntry)).intValue();
				ht.put(tempEntry,new Integer(countval+1));
			}else
				ht.put(tempEntry,new Integer(1));
		}
		
		return sorting(ht,display_limit);
	}//currentConnections

	/**
	 * True only for exactly four dot-separated tokens that each parse as an integer from 0 to 255;
	 * a non-numeric token makes parseInt throw, and the method then returns false.
	 */
	public boolean isIpAddress(String ip){
		StringTokenizer token	=	new StringTokenizer(ip,".");
		boolean status	=	false;
		if(token.countTokens()!=4)
		return status;
		
		String tempToken	=	null;
		int portvalue		=	32;
		int i				=	token.countTokens();
		for(int j=0;j<i;j++){
			try{
				tempToken	=	token.nextToken();
				portvalue	=	Integer.parseInt(tempToken);
				if(portvalue> 255 || portvalue< 0){
					status	=	false;
					return status;
				}
			}catch(Exception noe){
				status	=	false;
				return status;
			}
			
		}
		status	=	true;
		return status;	
	}
  
   /**
    * Returns null for a null or empty table, otherwise at most display_limit lines of key,
    * fieldSep and count; a limit of zero or less gives an empty list.
    */
   public ArrayList sorting(Hashtable ht,int display_limit)
   {
   		int highest = 0;
		if(ht	== null || ht.size()== 0) return null;
		
		int		count		=  0;
		String	sMachine	=  "";
		String	sCount		=  "";
		int 	iHigh		= -5;
		
		ArrayList	lines = new ArrayList();
		int			ht_size	= ht.size();
		int			customCountsArray[] = new int[ht_size];
		String      customKey[] = new String[ht_size];
		
		Enumeration en = ht.keys();
		int j = 0;
		String token = null;
		while(en.hasMoreElements()){
			token = (String)en.nextElement();
			// Empty keys are skipped, and their slots stay null with count 0, so they sink to the
			// end after sorting and the output loop ignores them.
			if(token!=null && token.length() >0){
				count = ((Integer)ht.get(token)).intValue();
				customKey[j] = token;
				customCountsArray[j++] = count;
			}
		}
		
		
		// Each new element is swapped forward through the already-descending prefix whenever it is
		// larger, e.g. counts [1,3,2] become [3,1,2] and then [3,2,1]; equal counts stay in place.
		for(int out = 0;out<ht_size;out++)
		{
			for(int in=0;in<out;in++)
			{
				if(customCountsArray[out]>customCountsArray[in])
				{
					String temp = customKey[out];
					customKey[out] = customKey[in];
					customKey[in] = temp;
					int tem = customCountsArray[out];
					customCountsArray[out] = customCountsArray[in];
					customCountsArray[in] = tem;
				}
			}
		}
		
		String key = "";
		
		for(int m=0;m<customCountsArray.length && m<display_limit;m++){
			 if(customKey[m]!=null && customKey[m].length() >0 )
				lines.add(new StringBuffer(customKey[m]).append(EgTest_DD.fieldSep).append(customCountsArray[m]).toString());
		}		
			
		return lines;
   }
	
}
