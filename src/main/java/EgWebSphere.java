/*
 * Fetches measure lines over HTTP or HTTPS, groups them into named entries and turns stored
 * readings into values. returnMeasures hands the connection to a WsHelper and polls its done flag
 * until the inherited timeout passes; tokenizeMeasureString parses the lines into finalHashtable,
 * getInfo lists its entry names and getValue reads one key, using prevValues for delta and rate
 * results. getParams fills the inherited target fields and the params table from the command line.
 */
import com.eg.*;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import java.util.Base64;

public class EgWebSphere extends EgTest{
	public boolean print = true;
 	/**
 	 * Last raw reading per "key:entry" pair, kept across getValue calls for the delta and rate
 	 * modes.
 	 */
 	Hashtable prevValues  = new Hashtable();
	/**
	 * Entry name to a Hashtable of key to raw value string; it is not cleared between parses, so
	 * names from earlier calls stay until overwritten.
	 */
	Hashtable finalHashtable = new Hashtable();
	protected Hashtable params = new Hashtable();
	
	public EgWebSphere(String[] args) {
		super(args);
		getParams(args);
	}
	
	
	/**
	 * Each line is split on ':'; the first token is skipped, the second is the entry name and the
	 * third a key=value pair, so text after a third ':' is dropped and a line with fewer tokens
	 * throws. Example: "x:Pool 1:size=5", "x:Pool 1:used=2", "x:Srv#1:up=1" give Pool_1 with size
	 * and used, then Srv:1 with up.
	 */
	public void tokenizeMeasureString(ArrayList amList){
		
		if (amList == null) {
			finalHashtable = null;
			return;
		}
		String arg1string = null;
		String arg2 = null;
		String arg2string = null;
		Hashtable finalTable = new Hashtable();
		ArrayList tempAl = new ArrayList();
		int alSize = amList.size(); 
		for(int i = 0; i < alSize ; i++){
			String value = (String)amList.get(i);
			//delimiters are ':' and '='
			StringTokenizer tokenizer = new StringTokenizer(value,":");
		    tokenizer.nextToken();
		    arg1string = tokenizer.nextToken();
		    arg2string = tokenizer.nextToken();
		    arg1string=arg1string.trim();
		    arg2string=arg2string.trim();
		    
		    // '#' becomes ':' only after tokenizing, so a name can carry a colon only in this
		    // encoded form.
		    if(arg1string.indexOf('#') != -1){
		    	arg1string = arg1string.replace('#',':');
		    }
		    
			if(arg1string.indexOf(' ') != -1){
		    	arg1string = arg1string.replace(' ','_');
		    }
		  
			// Lines of one entry must be adjacent: when the name changes the collected pairs are
			// stored under the previous name and a new group starts, so a name that shows up again
			// later replaces its earlier table.
			if(arg2 != null && !arg2.equals(arg1string)){
			    finalTable = tokenizeMeasures(tempAl);
			    
			    finalHashtable.put(arg2,finalTable);
			    tempAl = new ArrayList();
			    tempAl.add(arg2string);
			    arg2 = new String(arg1string);
			    if(i == alSize -1){
				   finalTable = tokenizeMeasures(tempAl);
				   finalHashtable.put(arg2,finalTable);
			    }
			    
			  }
		   else{
			   tempAl.add(arg2string);
			   arg2 = new String(arg1string);
			   if(i == alSize -1){
				   finalTable = tokenizeMeasures(tempAl);
				   finalHashtable.put(arg2,finalTable);
			   }
		   }	
		
		}
		
	}

	/**
	 * Like tokenizeMeasureString(ArrayList), but only keeps the entries whose
	 * names are contained in strResult.
	 */
	public void tokenizeMeasureString(ArrayList amList, ArrayList strResult){
		
		if (amList == null) {
			finalHashtable = null;
			return;
		}
		String arg1string = null;
		String arg2 = null;
		String arg2string = null;
		Hashtable finalTable = new Hashtable();
		ArrayList tempAl = new ArrayList();
		int alSize = amList.size(); 
		
		ArrayList newList = new ArrayList();
		
		for(int i=0; i<alSize; i++){
			String value = (String)amList.get(i);
			StringTokenizer tokenizer = new StringTokenizer(value,":");
		    tokenizer.nextToken();
		    arg1string = tokenizer.nextToken();
		    arg2string = tokenizer.nextToken();
		    arg1string=arg1string.trim();
		    arg2string=arg2string.trim();
		    
		    if(arg1string.indexOf('#') != -1){
		    	arg1string = arg1string.replace('#',':');
		    }
		    
			if(arg1string.indexOf(' ') != -1){
		    	arg1string = arg1string.replace(' ','_');
		    }
			
			// The converted name is compared with strResult but the original line is kept; with a
			// null strResult no line is kept and finalHashtable is left unchanged.
			if( (strResult!=null) && (strResult.indexOf(arg1string) >=0 ) ){
				newList.add(value);
			}
		}
		
		for(int i = 0; i < newList.size(); i++){
			String value = (String)newList.get(i);
			//delimiters are ':' and '='
			StringTokenizer tokenizer = new StringTokenizer(value,":");
		    tokenizer.nextToken();
		    arg1string = tokenizer.nextToken();
		    arg1string=arg1string.trim();
		    arg2string = tokenizer.nextToken();
		    arg2string=arg2string.trim();
		    
			arg1string = replace(arg1string," ","_").replace('#',':');
			
			// Starting arg2 at the first name sends the first line into the same-name branch, so
			// the grouping matches the one-argument version.
			if(arg2 == null){
				arg2 = new String(arg1string);
			}
			
			if(!arg2.equals(arg1string)){
			    finalTable = tokenizeMeasures(tempAl);
			    
			    finalHashtable.put(arg2,finalTable);
			    tempAl = new ArrayList();
			    tempAl.add(arg2string);
			    arg2 = new String(arg1string);
			    if(i == newList.size() -1){
					   finalTable = tokenizeMeasures(tempAl);
					   finalHashtable.put(arg2,finalTable);
			    }
			    
			}else{
				tempAl.add(arg2string);
				arg2 = new String(arg1string);
				if(i == newList.size() -1){
					   finalTable = tokenizeMeasures(tempAl);
					   finalHashtable.put(arg2,finalTable);
				}
		    }	
		}
	}
	
	/**
	 * Splits each "key=value" on '=' and keeps only the text up to the next '='; a pair with
	 * nothing after '=' throws NoSuchElementException. "size=5" maps size to "5".
	 */
	public Hashtable tokenizeMeasures(ArrayList amList){
		Hashtable table = new Hashtable();
		for(int i=0; i<amList.size(); i++){
			String value = (String)amList.get(i);
			StringTokenizer tokenizer = new StringTokenizer(value,"=");
			String key = tokenizer.nextToken();
			String realValue = tokenizer.nextToken();
			table.put(key,realValue);
		}
		return table;
	}
		
 	/**
 	 * Returns the current entry names in Hashtable order, or null when there are none.
 	 */
 	public String[] getInfo(){
		Enumeration ejobs = finalHashtable.keys();
		ArrayList<String> keyList = new ArrayList<String>();
		while(ejobs.hasMoreElements()){
			keyList.add((String)ejobs.nextElement());
		}
		return toStringArray(keyList);
	}	
	public String[] toStringArray(ArrayList amList){
		if(amList == null || amList.size() == 0)
			return null;
		String amstring[] = new String[amList.size()];
		for(int i = 0; i < amList.size(); i++){
			amstring[i] = (String)amList.get(i);
		}
		return amstring;
	}
	/**
	 * Looks up key arg2 in entry arg1, returning -1.0 when either is absent. A value of the form
	 * "a@b" is a rate: the first call stores it and returns -1.0, later calls give the change in b
	 * divided by the change in a. Without '@', isDynamic gives the change since the last call;
	 * otherwise the number itself is returned.
	 */
	public double getValue(String arg1,String arg2,boolean isDynamic){
		double value = -1;
		Hashtable table = (Hashtable)finalHashtable.get(arg1);
		if(table == null)
			return -1.0;
		
		String valueTemp = (String)table.get(arg2);
		if(valueTemp == null)
			return -1.0;
		int atPos = valueTemp.indexOf("@");
		if(isDynamic || atPos >= 0){
			String tempValue = (String)prevValues.get(arg2+":"+arg1);
			if(tempValue == null){
				prevValues.put(arg2+":"+arg1,valueTemp);
				return -1.0;
			}
			// Example: previous "100@40" and current "110@70" give 30 / 10 = 3.0; a drop in either
			// part gives -1.0 and an unchanged a gives 0.0. A previous value without '@' returns
			// -1.0 after the new one is stored.
			if(atPos >= 0){
				String tempPrev = null;
				Double d1 = null,d2 = null;
				int atPos1 = tempValue.indexOf("@");
				prevValues.put(arg2+":"+arg1,valueTemp);
				if(atPos1 >=0){
					d1 = new Double(valueTemp.substring(0,atPos));
					d2 = new Double(valueTemp.substring(atPos+1));
					
					tempPrev = tempValue.substring(0,atPos1);
					tempValue = tempValue.substring(atPos1+1);
					Double d3 = new Double(tempPrev);
					Double d4 = new Double(tempValue);
					
					double value1 = d2 - d4;
					double value2 = d1 - d3;
					if(value2<0 || value1 <0 )
						value = -1.0;
					else if(value2 == 0)
						value = 0.0;
					else 
						value = value1/value2;
				}
				else{
					return -1.0;
				}
			}
			else{
				// Example: previous "50" and current "80" give 30; a negative change gives -1.
				Double d1 = new Double(valueTemp);
				Double d2 = new Double(tempValue);
				prevValues.put(arg2+":"+arg1,valueTemp);
				value = d1 - d2;
				value = value <0 ? -1:value;
			}
				
		}
		else{
			value = new Double(valueTemp).doubleValue();
		}
		return value;
	}
	public String getHostName(){
		String hostName = null;
		try{
			hostName = InetAddress.getLocalHost().getHostName();
		}
		catch(Exception e){
			return null;
		}
		return hostName;
	}	

	/**
	 * Returns the WsHelper's arraylist once its done flag is set, or null on timeout or error.
	 */
	public ArrayList returnMeasures(String url, String encoding){
		
		try{				
			ArrayList aList = null;

			URL u = new URL(url);
		   	HttpURLConnection c = (HttpURLConnection)u.openConnection();
			WsHelper stoppable = new WsHelper(c, encoding);

			// Waits run 1, 2, 4, ... ms, the last one cut so the total stops at timeout seconds.
			// With timeout 1 the waits sum to 511 ms after the 256 ms wait, the next 512 is cut to
			// 489, and the loop ends at 1000 ms.
			long waittime = 1, totalwaittime = 0;

			// Poll the helper thread so that a stalled InputStream
			// cannot block this thread indefinitely.

			while(true) {
                suspendForPeriod(waittime);

                if (stoppable.done) {
					aList = stoppable.arraylist;
					System.out.println("EgWebSphere: returnMeasures am=" +aList);
    	            return aList;
				}

                totalwaittime += waittime;	// Increment total wait
                
                if ((totalwaittime >= timeout*1000L) || (waittime <= 0)){
                	break;	// Timeout then break even if still not done
                }
                
                waittime *= 2;	// Double the wait time for next cycle

                if (timeout*1000L - totalwaittime < waittime){	// If resultant wait > time to timeout, then set wait = timeout - totalwaittime
                    waittime = timeout*1000L - totalwaittime;
                }

            }

            // On timeout the helper is interrupted and then stopped, so a late result is never
            // read.
            stoppable.interrupt();
            Thread.currentThread().yield();
            stoppable.stop();

            System.out.println("EgWebSphere timeout occured");
            return(null);
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}	
	}		
			
	public ArrayList returnMeasures(String url, String encoding, boolean sslfag, String encpwd){
		 URL u = null;
		try{
			if(sslfag){
				com.eg.EgSSL.getInstance();
				com.eg.EgSSL.enableSSL();
				SSLSocketFactory factory = ( SSLSocketFactory )SSLSocketFactory.getDefault();
				
				try {
		            // Create an SSLContext that uses our TrustManager
		            TrustManager[] trustManagers = new TrustManager[] {new MyX509TrustManager()};
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, trustManagers, new SecureRandom());

					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		        } catch(Exception e) {
		            System.err.println("Error in Connecting to secure server : " +e);
		            return null;
		        }
			}
			
			u = new URL(url);			
		    HttpURLConnection c = (HttpURLConnection)u.openConnection();
			// Any encpwd other than "none", in any case, is Base64-encoded with the platform
			// default charset and sent as the Basic credential.
			if(!encpwd.equalsIgnoreCase("none")){
	        	Base64.Encoder encoder = Base64.getEncoder();
	        	String encprd = encoder.encodeToString(encpwd.getBytes());
	        	c.setRequestProperty("Authorization", "Basic " + encprd);
        	}
		    WsHelper runnable = new WsHelper(c, encoding);
		    
		    long waittime = 1, totalwaittime = 0;

			// Poll the helper thread so that a stalled InputStream
			// cannot block this thread indefinitely.

			while(true) {
                // Suspend thread for waittime

    		    suspendForPeriod(waittime);

                if (runnable.done) {
	    	            return(runnable.arraylist);
				}

                totalwaittime += waittime;	// Increment total wait

                if ((totalwaittime >= timeout*1000L) || (waittime <= 0)){
                	break;	// Timeout then break even if still not done
                }
                waittime *= 2;	// Double the wait time for next cycle
                
                if (timeout*1000L - totalwaittime < waittime){	// If resultant wait > time to timeout, then set wait = timeout - totalwaittime
                    waittime = timeout*1000L - totalwaittime;
                }

            }

            runnable.interrupt();

            Thread.currentThread().yield();	// Temp stop this thread coz we want WsHelper to get more CPU

            runnable.stop();

		    return(null);	// Timeout caused a null

        } catch(Exception e) {
			System.out.println("Error "+e.toString()+" for "+url);
			return null;
        }
	}

    /**
     * Sleeps until the end time, sleeping again for the rest if it wakes early; an interruption
     * returns at once, and a zero or negative period doesn't sleep.
     */
    private void suspendForPeriod(long period){
	    long endTime = System.currentTimeMillis() + period;

        while (period > 0) {
            try {
                Thread.sleep(period);
            } catch (Exception e) {
                return;
       		}

    		period = endTime - System.currentTimeMillis();
    	}

	    return;
	}

	/**
	 * Replaces every occurrence of key with val and resumes the search beyond the inserted text,
	 * so a val containing key isn't rescanned. "Pool 1" with " " and "_" gives "Pool_1".
	 */
	public String replace(String str,String key,String val){
		int i = 0;
		while((i = str.indexOf(key, i)) >= 0){
               String str_a, str_b;
               str_a = str.substring(0, i);
               str_b = str.substring(i + key.length());
               str = new StringBuffer().append(str_a).append(val).toString();
               i = str.length() + 1;
               str = new StringBuffer().append(str).append(str_b).toString();
       	}
       	return str;
	}
	/**
	 * -rptName, -host and -port, in any case, set reportingName, targetHost and portNo from the
	 * next argument. Any other argument starting with '-' names a param whose value is the
	 * following non-option arguments joined by spaces, with '|' turned into ','; other arguments
	 * are skipped.
	 */
	public final void getParams(String[] args){
		if (args == null || args.length == 0)
			return;
		String name = null;
		String value = null;
		
		for (int i=0; i < args.length; i++) {
			
			if (args[i].equalsIgnoreCase("-rptName")) {
				i++;
				if (i < args.length)
					reportingName = args[i];
				else
					System.err.println("Error in args");
			}
			else if (args[i].equalsIgnoreCase("-host")) {
				i++;
				if (i < args.length)
					targetHost = args[i];
				else
					System.err.println("Error in args");
			}
			else if (args[i].equalsIgnoreCase("-port")) {
				i++;
				if (i < args.length)
					portNo = args[i];
				else
					System.err.println("Error in args");
			}
			else if (isParameter(args[i])) {
				name = args[i].substring(1);
				value = "";
				
				// Example: "-mode", "a|b", "c", "-x" store mode as "a,b c"; i is set back so the
				// outer loop reaches "-x", which gets the empty value.
				for (int j=++i; j < args.length; j++) {
					String arg = args[j];
					if (arg != null) {
						if (!isParameter(arg)) {
							if (arg != null) {
								if (arg.indexOf("|") != -1) {
									arg = arg.replace('|', ',');
								}
							}
							if (value.length() == 0)
								value += arg;
							else
								value += " " + arg;
						} else {
							i = j - 1;
							break;
						}
					} else {
						// a null argument ends the value list
						i = j;
						break;
					}
				}
				params.put(name,value);
			}
		}
	}

	/**
	 * Matches names ignoring case and returns null if none matches; "\-" becomes "-", so a value
	 * can start with a dash without being taken as an option.
	 */
	public String getValueForParam(String keyName) {
		Enumeration keys = params.keys();
		String key = null;
		String value = null;
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			if (key.equalsIgnoreCase(keyName)) {
				value = (String)params.get(key);
				return replace(value,"\\-","-");
			}
		}
		return null;
	}

	public final boolean isParameter(String name) {
		if (name.startsWith("-"))
			return true;
		return false;
	}

}
