/*
 * Builds the shell command strings that the zone monitoring code runs, but runs none of them
 * itself. Most builders return a fixed command or put a zone name into a zonecfg pipeline.
 * getZoneTestCommands and getZoneIpaddress put a privilege prefix and zlogin in front of their
 * command so it runs inside a non-global zone. That prefix is cached in the shared static
 * sudoCommand, guarded by syncVector, so the value one caller sets affects commands built later
 * for every caller.
 */
import java.util.Vector;

public class ZoneCommands
{
    private static  String strCommand=null;
    private static String sudoString =new String("/opt/sfw/bin/sudo");

    /**
     * Used only as the lock object for writes to sudoCommand.
     */
    private static Vector syncVector=new Vector();
    /**
     * Shared privilege prefix, null until the first call to getZoneTestCommands or
     * getZoneIpaddress supplies one.
     */
    private static String sudoCommand=null;

    /**
     * ZoneMonitor multiplies this by EgConfigInfo.msecPerMin to get its refresh interval; it is
     * public and not final, so changing it changes that interval.
     */
    public static long CACHE_PERIOD=10;

    public static final String DELIMITER = "=";

    //the following strings are used to qualify names
    public static final String GLOBAL_ZONE="global";
    public static final String RUNNING_ZONE="running";
    public static final String INSTALLED_ZONE="installed";
    public static final String CONFIGURED_ZONE="configured";



    public static final String TCP_OUT_SEGS="tcpOutSegs";

    public static final boolean addGlobalZone=true;

    /**
     * IDs passed as nCommandID to getZoneTestCommands; the callers shown pass the literals 1 and 6
     * instead of these names.
     */
    private static final int ZONE_DISKSPACETEST_ID=1;
    private static final int ZONE_RESOURSETEST_ID=2;
    private static final int ZONE_TCPTEST_ID=3;
    private static final int ZONE_STATUSTEST_ID=4;
    private static final int ZONE_RESOURSETEST_DD_ID=5;
    private static final int ZONE_OS_VERSION_ID=6;//(uname -sr)
    private static final int ZONE_TCPTRAFFICTEST_ID=7;
    private static final int ZONE_UPTIMETEST_ID=8;
    private static final int ZONE_MEMORYTEST_DD_ID=9;



    public static String  getZoneInfo(){
        // Get all the zones info currently configured for this node
        return "/usr/sbin/zoneadm list -pc";

    }

    /**
     * Picks a base command by ID, then chooses by zone: the global zone gets the bare command, a
     * running zone gets it behind the prefix and zlogin, and any other status gives null. An ID
     * with no case leaves the base command empty. Example: zone "web1", status "running", ID 1 and
     * sudo "sudo" give "sudo /usr/sbin/zlogin web1 df -k -l".
     */
    public static String  getZoneTestCommands(Zones zones,int nCommandID,String sudo){

        String strCommand="";
        String zoneName= zones.getZoneName().trim();
        String zoneStatus=zones.getStatus().trim();


        switch (nCommandID){

                case (ZONE_DISKSPACETEST_ID):
                strCommand="df -k -l";
                break;
                case (ZONE_RESOURSETEST_ID):
                // need to filter out last column which has blanks
                // if we use tr -s " "  filtering blanks will occur and cut will not work properly.
                strCommand="prstat -t 5 2 | tr -s \" \" \" \" | cut -d \" \" -f2,4,5,6,8 ";
                break;
                case (ZONE_RESOURSETEST_DD_ID):
                strCommand="ps -ef -o zone,pcpu,pid,args  | sort -r | grep -v \"%CPU\"  ";
                break;
                case (ZONE_MEMORYTEST_DD_ID):
                strCommand="ps -ef -o zone,pmem,pid,args  | sort -r | grep -v \"%MEM\"  ";
                break;
                case (ZONE_TCPTEST_ID):
                strCommand="netstat -s -P tcp | grep \"tcpCurrEstab\"";
                break;
                case (ZONE_TCPTRAFFICTEST_ID):
                strCommand=" netstat -ain ";
                break;
                case(ZONE_UPTIMETEST_ID):
	        strCommand="uptime";
		break;
                case(ZONE_OS_VERSION_ID):
		strCommand="uname -sr";
		break;
        }


    if (zoneName!=null && zoneName.equals(GLOBAL_ZONE))
	 return strCommand;
    if (zoneStatus!=null && zoneStatus.equals(RUNNING_ZONE))
    {
        // The null check is repeated inside the lock so that two first callers cannot both assign;
        // a later caller with a different prefix replaces the cached one.
        if (sudoCommand==null)
        {
            synchronized (syncVector)
            {
                if (sudoCommand==null)
                    sudoCommand=sudo;
            }
        }
        else
        {
            if (!sudoCommand.equals(sudo))
            {
                synchronized (syncVector)
                {
                    sudoCommand=sudo;
                }
            }
        }

        strCommand=sudoCommand + " /usr/sbin/zlogin " + zoneName + " " + strCommand;
        System.out.println("[ZoneCommands] 0 strCommand is "+strCommand);
    return strCommand;
	}
        else
         return null;
}

    public static String getResourceTestCmd(){

	return "prstat -Z 5 2 | tr -s \" \" ";
    }
    /**
     * Lists the dir values from the zone's zonecfg info, leaving out pkg-dir lines, and keeps the
     * text after the first colon; the disk test drops mounts that match these.
     */
    public static String   getCommondirs(String zonename){

    return "/usr/sbin/zonecfg -z "+ zonename +" info | grep \"dir\" | grep -v \"pkg-dir\" | cut -d \":\" -f2 ";
    }

    /**
     * Unlike getZoneTestCommands, this sets the cached prefix only when none exists, so a
     * different sudo argument has no effect once a prefix is cached. The command lists the zone's
     * inet addresses other than 127.0.0.1.
     */
    public static String   getZoneIpaddress(String zonename,String sudo){

        String strCommand="";

        if (sudoCommand==null)
        {
            synchronized (syncVector)
            {
                if (sudoCommand==null)
                sudoCommand=sudo;
            }
        }
        strCommand=sudoCommand + " /usr/sbin/zlogin " + zonename + " "+"/sbin/ifconfig -aZ | grep \"inet\" | grep -v \"127.0.0.1\" | cut -d \" \" -f2";
    System.out.println("[ZoneCommands] 1 strCommand is "+strCommand);
    return strCommand;
    }
    public static String   getZoneNWInterface(String zonename)
    {
        return ("/usr/sbin/zonecfg -z "+ zonename+" info | grep \"physical\" | cut -d \":\" -f2");
    }

    /**
     * The monitor counts the host as valid only when this command prints "global".
     */
    public static String  checkForValidOs()
    {
        // Check for valid OS
        return "/sbin/zonename";


    }

} // ZoneCommands
