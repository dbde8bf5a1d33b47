/*
 * Keeps a cached list of zones with their status, IP address, OS name and network interface, and a
 * background thread refreshes it. The first getInstance call creates the single instance, which
 * starts its own thread. The run loop checks from time to time that it is running in the global
 * zone, and rebuilds the list by running zoneadm and per-zone commands through ZoneHelper and
 * ZoneCommands. Each new list replaces the old one under the sync lock, and readers such as the
 * disk test get it through getAllZoneList.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class ZoneMonitor extends Thread
{

    public ZoneHelper znh=ZoneHelper.getInstance();
    public static ZoneMonitor zoneMon=null;


    /**
     * Static and shared; null until the first successful scan, then replaced as a whole by each
     * scan.
     */
    private static ArrayList zoneNames=null;
    /**
     * Lock object that guards reads and writes of zoneNames.
     */
    private static String sync =new String("sync");
    private boolean _bThreadStarted=false;
    /**
     * Both timestamps start at 0, so the first pass of the loop runs the global check and the scan
     * at once.
     */
    long lastUpdateTime=0;
    long lastGlobalZoneCheckTime=0;
    private String prefix="sudo";
    /**
     * The constructor starts the thread, so the run loop begins before getInstance returns.
     */
    private ZoneMonitor(String strPONTECTION)
    {
        
	prefix=strPONTECTION;
	System.out.println("[ZoneMonitor] this.prefix is "+prefix+" prefix is "+strPONTECTION);
        start();
    }

    public static synchronized ZoneMonitor getInstance(String strProtect)
    {
        if (zoneMon==null)
        {
           zoneMon=new ZoneMonitor(strProtect);
          
        }

	// Runs on every call, so the next scan uses the prefix of the most recent caller.
	zoneMon.resetPrefix(strProtect);

        return zoneMon;
    }
private void resetPrefix(String strProtect)
{

	prefix=strProtect;

}
    /**
     * Compares list identity, not contents. Each scan builds a new list, so this is true for any
     * list obtained before the latest scan, and false before the first scan.
     */
    public boolean isUpdated(ArrayList possibleZoneNames)
    {
        if (zoneNames ==null)
          return false;
        else
          return (possibleZoneNames!=getAllZoneList() );
    }

    public ArrayList getAllZoneList()
    {   
  	synchronized(sync)
	{
       		return zoneNames;
	}
    }

    public void run()
    {
        _bThreadStarted = true;
        while ( true )
        {
          try
          {
            // refresh the zone list every CACHE_PERIOD minutes and re-check if isValid should be
            // called every half of that period
            long now = System.currentTimeMillis();

            // With CACHE_PERIOD 10, this check runs every 5 times msecPerMin and the scan below
            // every 10 times. A false isValid ends the loop and the thread, and the last list
            // stays in place.
            if ((now - lastGlobalZoneCheckTime) > (ZoneCommands.CACHE_PERIOD * EgConfigInfo.msecPerMin/2.0))
            {             
	      System.out.println("[ZoneMonitor] calling isValid method at "+new Date());
              lastGlobalZoneCheckTime = now;
              if (!isValid())
                 break;
            }

          if ((now - lastUpdateTime) > ZoneCommands.CACHE_PERIOD * EgConfigInfo.msecPerMin)
            {

               findZoneNames();
               lastUpdateTime = now;
            }
          }
          catch(Exception e)
          {
             // Exceptions are printed, and the loop goes on after its 10-second sleep.
             e.printStackTrace();
          }
	try
	{
              sleep(10000);
        }
	catch (Exception existing)
	{
        }
       }
    }
    // Utility method to split the args based on delimiter
    public static String[]  split( String str, String delimiter ){

        // Empty fields are lost because StringTokenizer merges delimiters that follow each other,
        // so "1::running" gives two elements, not three; a null string gives null.
        StringTokenizer st=null;
        if ( str == null )
            return null;

        st = new StringTokenizer( str, delimiter );

        String returnArgs[] = new String[st.countTokens()];
        int nTotalElements = 0;
        while ( st.hasMoreElements() )
        {
            returnArgs[nTotalElements] = st.nextElement().toString();
            nTotalElements++;

        }
        return returnArgs;
    }
    // This method is to find the zone details

    public  void findZoneNames()
    {
        // Initialize the variable
       		ArrayList result=null;
        	String []arr2=null;
        	Zones zones=null;
	
       		String value=ZoneCommands.getZoneInfo();

		result = znh.getCommandOutput(value);

        if(result!=null && result.size()>0)
            {
               ArrayList allzones=new ArrayList();
               // Each line is split on ':' ; field 1 is the zone name and field 2 its status
                 for(int i=1;i<result.size();i++)
                 {
                   // Field 1 is the name and field 2 is the status, and lines with fewer than
                   // three fields are dropped. Because the loop starts at 1, the first output
                   // element is never parsed.
                   arr2= split((result.get(i)).toString().trim(),":");
                   zones = new  Zones();
                   if (arr2!=null && arr2.length>=3)
                   {
                   zones.setZoneName(arr2[1]);
                   zones.setStatus(arr2[2]);

                   // Each zone runs three more commands: addresses, OS version (command ID 6) and
                   // interface. Any of these that gives no output records "-". The OS version
                   // command is null for zones that are neither global nor running, so those zones
                   // get "-".
                   String zonename=  ZoneCommands.getZoneIpaddress(arr2[1],prefix);
		   ArrayList ipaddress=znh.getCommandOutput(zonename);

                   if( ipaddress!=null && ipaddress.size()>0)
                     zones.setIpAddress(ipaddress.get(0)+ "");
                   else
                     zones.setIpAddress("-");

                   String strCommand=ZoneCommands.getZoneTestCommands(zones,6,prefix);
		   ArrayList output=znh.getCommandOutput(strCommand);

                   if(output!=null && output.size()>0)
                     zones.setOsName(output.get(0)+"");
                   else
                     zones.setOsName("-");
  
                   
		   String strIntName=ZoneCommands.getZoneNWInterface(arr2[1]);
	           ArrayList intfName= znh.getCommandOutput(strIntName);

                   if( intfName !=null && intfName.size()>0)
                     zones.setNtInterface(intfName.get(0)+ "");
                   else
                     zones.setNtInterface("-");


		  allzones.add(zones);
                   }
                   }
                
		// The list is swapped in only after it is fully built, so readers see either the old list
		// or the complete new one. When zoneadm gives no output, the old list stays.
		synchronized(sync)
		{
                        zoneNames=allzones;
		}
	   }
	else	
		System.out.println("[ZoneMonitor] output of "+value+" is null");
        
    }
    /**
     * True only when the trimmed first output line of the zonename command is exactly "global"; no
     * output gives false.
     */
    public boolean isValid()
    {

        boolean bstatus=false;
        String strCommand=ZoneCommands.checkForValidOs();

	ArrayList arrCommand=znh.getCommandOutput(strCommand);


        if(arrCommand!=null && arrCommand.size()!=0)
        {
        String name=arrCommand.get(0).toString().trim();

       if( name!=null && name.equals(ZoneCommands.GLOBAL_ZONE))
	    bstatus=true;
        return bstatus;
        }
    else
        System.out.println("[ZoneMonitor] output of "+arrCommand+" is null");
     return false;
    }
    /**
     * Waits 10 seconds for the first scan, then walks the cached list.
     */
    public static void main(String []args)
    {
	ZoneMonitor zm = getInstance("sudo");
	try
	{
		sleep(10000);
	}
	catch (Exception existing)
	{
	}

	ArrayList zoneList = zm.getAllZoneList();
	for (int k=0;k<zoneList.size();k++)
	{
		Zones zones=(Zones)zoneList.get(k);
	}

    }    
}
