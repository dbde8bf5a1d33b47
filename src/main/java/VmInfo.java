/*
 * Public static settings with default values that any class can read or overwrite at run time.
 * They cover thread limits, cache periods, command timeouts, SSH choices and several flags;
 * VmConstants exposes the debug and SSH fields through its getters.
 */
import java.util.Hashtable;

public class VmInfo
{

    public static int maxVmgThreads                   = 10;

    public static long CACHE_PERIOD_getVmGuestsInfo   = 10;
    public static long CACHE_PERIOD_getVCVmGuestsInfo   = 10;
    public static long CACHE_PERIOD_getLoggedOnUsers  = 5;
    public static long CACHE_PERIOD_getOsInfo         = 10;

    public static int commandTimeOut                  = 180;
    public static int lparCommandTimeOut                  = 180;

    public static String strVmGuestsScriptFile        = "getinfo.sh";


     public static boolean bDebugEnabled        = true;

     public static long JavaSshTimeOut =       	60;
	public static long LparSshTimeOut =		60;
	public static boolean bUseJavaSsh =		true;

	public static boolean isToRefreshCache= false;
    public static boolean bUseDnsNameForVmGetInfo    = false;


    public static boolean isToEncryptVmAgentData    = true;

	/**
	 * Shared table that starts empty.
	 */
	public static Hashtable isToRefreshEsxCache = new Hashtable();

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void print()
    {
    }

	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}

}
