/*
 * Keeps install paths, separators, numeric code tables and a map from performance counter keys to
 * readable labels, all as static members. The path fields are computed once, when the class is
 * initialized, from EgInstallInfo.getInstallDir(). The separator getters return the constants
 * unchanged. The debug and SSH getters read VmInfo's mutable statics on every call, so a change
 * there shows on the next call. getEsxPerformanceCounters fills the shared counter table through
 * setPerforamceCounterMap when it finds it empty, and then returns that same instance.
 */
import com.eg.*;
import java.util.Hashtable;

public class VmConstants
{

    /**
     * Evaluated once, at class initialization. Static fields initialize in the order they are
     * written, so this must stay above every field that concatenates it.
     */
    public static final  String EG_HOME_DIR             =   EgInstallInfo.getInstallDir();


    /**
     * Relative folder name. The win, linux and sunos variants are subfolders under this same path.
     */
    public static final  String EG_TOOLS_DIR            =   "/vmgfiles";
    public static final  String EG_TOOLS_DIR_WIN        =   "/vmgfiles/win";
    /**
     * With an install dir of /x this gives /x/lib. If EG_HOME_DIR were declared below this line,
     * it would still be null here and the result would be null/lib.
     */
    public static final  String EG_LIB_DIR              =   EG_HOME_DIR +"/lib";


    public static final  String EG_TOOLS_DIR_LINUX  	=  	"/vmgfiles/linux";
    public static final  String EG_TOOLS_DIR_SUNOS  	=  	"/vmgfiles/sunos";

    /**
     * Calls getInstallDir() again and appends /lib and then EG_TOOLS_DIR, so an install dir of /x
     * gives /x/lib/vmgfiles.
     */
    public static final  String EG_VMGFILES_DIR_PATH		=	EgInstallInfo.getInstallDir()+"/lib"+EG_TOOLS_DIR;



    public static final String EG_DEFAULT_INSTALL_DIR="/opt/zenrero";

    public static final String EG_REMOTE_DIRECTORY = "eg";

    /**
     * Two command-kind codes with the values 0 and 1; the spelling of the names must be kept
     * wherever they are referenced.
     */
    public static final  int INTERNAL_COMMAMD   =   0;
    public static final  int EXTERNAL_COMMAMD   =   1;

    /**
     * The Java literal holds a single backslash character.
     */
    public static final String DOMAIN_USER_SEPARATOR             =   "\\";
    public static final String USER_VMNAME_SEPARATOR              =   "_on_";

    /**
     * Distinct API identifiers from 1 to 5, usable as map keys or switch labels.
     */
    public static final int API_ID_getVmGuestsInfo               =   1;
    public static final int API_ID_getLoggedOnUsers              =   2;
    public static final int API_ID_getOsInfo                     =   3;
    public static final int API_ID_getRegisteredVmGuests         =   4;
    public static final int API_ID_getNonWindowsVmIpaddress      =   5;


    public static final String RESOURCE_FILE_NAME                =   "vmg_resources";
    /**
     * A single # character. SEPARATOR_PASSWORDS also contains #, so a split on this delimiter
     * would also cut text that was joined with the password separator.
     */
    public static final   String COMMAND_SEARCH_STRING_DELIMITER =   "#";

    public static final int RESOURCE_RELOAD_PERIOD               =   15;



    public static final String MS_WINDOWS =   "Windows";
    /**
     * The OS codes are labels, not a range. OS_AIX is 4, numbered after OS_OTHERS at 3, so compare
     * them by equality only.
     */
    public static final int OS_WINDOWS    =   0;
    public static final int OS_LINUX      =   1;
    public static final int OS_SUNOS      =   2;
    public static final int OS_OTHERS      =  3;
    public static final int OS_AIX   		  =  4;

    /**
     * Code 0 means no change, and the four tool codes take the values 1 to 4.
     */
    public static final int CT_NO_CHANGE      =   0;
    public static final int CT_SMBCLIENT      =   1;
    public static final int CT_WINEXE         =   2;
    public static final int CT_PLINK          =   3;
    public static final int CT_EGREMOTE       =   4;

    /**
     * A fixed string of five asterisks.
     */
    public static final String PWD_HIDER                         =   "*****";
    public static final  String SEPARATOR_DOMAINS        =   ",";



    public static final  String SEPARATOR_USERS          =   ",";


    /**
     * A three-character separator, unlike the single comma shared by domains and users, so the
     * values joined by it may themselves contain commas.
     */
    public static final  String SEPARATOR_PASSWORDS          =   "#~#";

    /**
     * Distinct short codes from 0 to 4. RF_FIRST_TIME equals 0, which is also the default value of
     * an unassigned short field.
     */
    public static final short RF_FIRST_TIME         =   0;
    public static final short RF_EXECUTE            =   1;
    public static final short RF_NOT_EXECUTE        =   2;
    public static final short RF_EXECUTING_AGAIN    =   3;
    public static final short RF_NOT_EXEC_SOMETIME  =   4;

    /**
     * Shared by every caller. Final fixes only the reference, so the contents stay mutable and are
     * filled lazily.
     */
    public static final Hashtable ht_PerfCounterDetails = new Hashtable();

		/**
		 * Returns the shared table itself rather than a copy, so a put or remove by any caller is
		 * seen by all callers.
		 */
		public static Hashtable getEsxPerformanceCounters()
	{
		// An empty table triggers the fill, so clearing it makes the next call refill it. A
		// repeated fill only rewrites the same fixed keys and adds no duplicates.
		if(ht_PerfCounterDetails==null || ht_PerfCounterDetails.size()==0)
			setPerforamceCounterMap();

	return ht_PerfCounterDetails;
	}
	 public  static String getDomainsSeparator(){      return SEPARATOR_DOMAINS;     }
        public  static String getUsersSeparator(){      return SEPARATOR_USERS;     }
        public  static String getPasswordsSeparator(){      return SEPARATOR_PASSWORDS;     }

	 /**
	  * isDebugEnabled and getDebug both read VmInfo.bDebugEnabled, so they always return the same
	  * value.
	  */
	 public static boolean isDebugEnabled()   { return VmInfo.bDebugEnabled;      }
	 public static boolean getDebug()   { return VmInfo.bDebugEnabled;      }
	 public static long getJavaSshTimeOut()   { return VmInfo.JavaSshTimeOut;      }
	 public static long getLparSshTimeOut()   { return VmInfo.LparSshTimeOut;      }
	 public static boolean hasToUseJavaSsh()   { return VmInfo.bUseJavaSsh;      }



	 	/**
	 	 * Prints a fixed greeting and does not touch any of the constants.
	 	 */
	 	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}

	/**
	 * Maps dotted keys of the form group.name.rollup to labels; for example, cpu.usage.average
	 * maps to cpu usage (average). Lookups are exact and case-sensitive, so mem.swapinRate.average
	 * needs its capital R.
	 */
	private static void setPerforamceCounterMap()
	{

		ht_PerfCounterDetails.put("cpu.usagemhz.average"           		,"cpu usage in mhz");
		ht_PerfCounterDetails.put("cpu.usage.average"              		,"cpu usage (average)");
		ht_PerfCounterDetails.put("cpu.system.summation"           		,"cpu system");
		ht_PerfCounterDetails.put("cpu.wait.summation"             		,"cpu wait");
		ht_PerfCounterDetails.put("cpu.ready.summation"            		,"cpu ready");
		ht_PerfCounterDetails.put("cpu.extra.summation"            		,"cpu extra");
		ht_PerfCounterDetails.put("cpu.used.summation"             		,"cpu used");
		ht_PerfCounterDetails.put("cpu.guaranteed.summation"       		,"cpu guaranteed");
		ht_PerfCounterDetails.put("rescpu.maxLimited1.latest"      		,"cpu throttled (1 min. average)");
		ht_PerfCounterDetails.put("sys.uptime.summation"           	,"uptime");
		ht_PerfCounterDetails.put("sys.resourceCpuUsage.average"   	,"resource cpu usage");
		ht_PerfCounterDetails.put("sys.heartbeats.summation"       	,"heartbeat");
		ht_PerfCounterDetails.put("mem.usage.average"              	,"memory usage");
		ht_PerfCounterDetails.put("mem.granted.average"            	,"memory granted");
		ht_PerfCounterDetails.put("mem.active.average"             	,"memory active");
		ht_PerfCounterDetails.put("mem.shared.average"             	,"memory shared");
		ht_PerfCounterDetails.put("mem.zero.average"               	,"memory zero");
		ht_PerfCounterDetails.put("mem.unreserved.average"         	,"memory unreserved");
		ht_PerfCounterDetails.put("mem.swapunreserved.average"     	,"memory swap unreserved");
		ht_PerfCounterDetails.put("mem.swapused.average"           	,"memory swap used");
		ht_PerfCounterDetails.put("mem.sharedcommon.average"       	,"memory shared common");
		ht_PerfCounterDetails.put("mem.heap.average"               	,"memory keep");
		ht_PerfCounterDetails.put("mem.heapfree.average"           	,"memory keep free");
		ht_PerfCounterDetails.put("mem.state.latest"               		,"memory state");
		ht_PerfCounterDetails.put("mem.swapped.average"            	,"memory swapped");
		ht_PerfCounterDetails.put("mem.swaptarget.average"         	,"memory swap target");
		ht_PerfCounterDetails.put("mem.swapin.average"             	,"memory swap in");
		ht_PerfCounterDetails.put("mem.swapout.average"            	,"memory swap out");
		ht_PerfCounterDetails.put("mem.vmmemctl.average"           	,"memory balloon");
		ht_PerfCounterDetails.put("mem.vmmemctltarget.average"     	,"memory balloon target");
		ht_PerfCounterDetails.put("mem.consumed.average"           	,"memory consumed");
		ht_PerfCounterDetails.put("mem.overhead.average"             ,"memory overhead");
		ht_PerfCounterDetails.put("mem.reservedCapacity.average"   	,"memory reserved capacity");
		ht_PerfCounterDetails.put("mem.sysUsage.average"				,"memory used by vmkernel");
		ht_PerfCounterDetails.put("mem.swapinRate.average"         	,"swap in rate");
		ht_PerfCounterDetails.put("mem.swapoutRate.average"        	,"swap out rate");
		ht_PerfCounterDetails.put("net.usage.average"              	,"network usage");
		ht_PerfCounterDetails.put("net.packetsRx.summation"        	,"network packets received");
		ht_PerfCounterDetails.put("net.packetsTx.summation"        	,"network packets transmitted");
		ht_PerfCounterDetails.put("net.received.average"           	,"network data receive rate");
		ht_PerfCounterDetails.put("net.transmitted.average"        	,"network data transmit rate");
		ht_PerfCounterDetails.put("net.droppedTx.summation"        	,"droppedtx");
		ht_PerfCounterDetails.put("net.droppedRx.summation"        	,"droppedrx");
		ht_PerfCounterDetails.put("disk.usage.average"              	,"disk usage");
		ht_PerfCounterDetails.put("disk.numberRead.summation"      	,"disk read requests");
		ht_PerfCounterDetails.put("disk.numberWrite.summation"     	,"disk write requests");
		ht_PerfCounterDetails.put("disk.read.average"              	,"disk read rate");
		ht_PerfCounterDetails.put("disk.write.average"             	,"disk write rate");
		ht_PerfCounterDetails.put("disk.commands.summation"        	,"disk commands issued");
		ht_PerfCounterDetails.put("disk.commandsAborted.summation" 	,"disk command aborts");
		ht_PerfCounterDetails.put("disk.busResets.summation"       	,"disk bus resets");
		ht_PerfCounterDetails.put("disk.deviceReadLatency.average" 	,"physical device read latency");
		ht_PerfCounterDetails.put("disk.kernelReadLatency.average" 	,"kernel disk read latency");
		ht_PerfCounterDetails.put("disk.totalReadLatency.average"  	,"disk read latency");
		ht_PerfCounterDetails.put("disk.queueReadLatency.average"  	,"queue read latency");
		ht_PerfCounterDetails.put("disk.deviceWriteLatency.average"	,"physical device write latency");
		ht_PerfCounterDetails.put("disk.kernelWriteLatency.average"	,"kernel disk write latency");
		ht_PerfCounterDetails.put("disk.totalWriteLatency.average" 	,"disk write latency");
		ht_PerfCounterDetails.put("disk.queueWriteLatency.average" 	,"queue write latency");
		ht_PerfCounterDetails.put("disk.deviceLatency.average"     	,"physical device command latency");
		ht_PerfCounterDetails.put("disk.kernelLatency.average"     	,"kernel disk command latency");
		ht_PerfCounterDetails.put("disk.totalLatency.average"      	,"disk command latency");
		ht_PerfCounterDetails.put("disk.queueLatency.average"      	,"queue command latency");



		}

}
