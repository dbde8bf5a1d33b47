/*
 * Measures disk usage for each zone's mounts and reports four measures keyed by zone and mount
 * point. Each run reads the zone list cached by the shared ZoneMonitor, builds a df command for
 * each zone through ZoneCommands and runs it through ZoneHelper. Each usable df line becomes
 * total, used and free megabytes plus percent used. Mounts for removable media, filesystems of
 * size zero and mounts that match the zone's configured directories are skipped.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZoneDiskSpaceTest extends GenericTest {

    ZoneHelper znh=ZoneHelper.getInstance();
    ZoneMonitor zoneMon=null;
    /**
     * Privilege prefix handed to ZoneMonitor and ZoneCommands; the connect_using parameter
     * replaces it when that parameter is non-empty.
     */
    public String prefix="sudo";
    public ZoneDiskSpaceTest(String []args)
    {

	super(args);
        setMeasureCount(4);
	String strPref  = getValueForParam("connect_using");

        if(strPref!=null && strPref.length()>0)
        	prefix=strPref;

        // The monitor is a singleton, and this call also overwrites its prefix with this test's
        // prefix.
        zoneMon=ZoneMonitor.getInstance(prefix);
    }

    public void computeMeasures(Hashtable params) {


      Zones zones=null;
      String strCommand=null;
	// The zone list stays null until the monitor thread finishes its first scan; until then parse
	// only prints a failure message.
	parse(zoneMon.getAllZoneList());

  }

    public void parse(ArrayList allZones)
	{
		Zones zones=null;
		String strCommand=null;
        if (allZones!=null && allZones.size()>0)
		{
                    for (int i=0;i<allZones.size();i++){
                        zones=(Zones) allZones.get(i);
                        int count=0;
                        //1)Get the command for Disk space according to the platform/zone
                        strCommand=ZoneCommands.getZoneTestCommands(zones,1,prefix);
                        ArrayList result=znh.getCommandOutput(strCommand);
			int resultSize = 0;
			if(result!=null && result.size() > 0)
				resultSize = result.size();
			System.out.println("[ZoneDiskSpaceTest] output of  the "+zones.getZoneName()+"'s  command  is "+strCommand+" ");


			if (result!=null && result.size()!=0) {

			   String line=null;
			   String zoneDir=null;
			   String []output=null;
			   long totalblocks=0;
			   long availableblocks=0;
			   long usedblocks=0;
                	   for (int nI=0;nI < resultSize ;nI++) {
                                 line=(String)result.get(nI);
				if(!line.startsWith("Filesystem"))
				 {
				 usedblocks=0;
				 availableblocks=0;
                               StringTokenizer stk=new StringTokenizer(line);
                               // Only lines with exactly six fields are read: field 3 is used KB,
                               // field 4 is available KB and field 6 is the mount point. Lines
                               // with any other field count, or with sizes that are not numbers,
                               // are skipped.
                               if(stk.countTokens() == 6 ){
                                      stk.nextToken();
                                      stk.nextToken();
				      try{
                                      usedblocks=Long.parseLong(stk.nextToken().trim());
                                      availableblocks =Long.parseLong(stk.nextToken().trim());
				      }
					catch(Exception e)
					{
						continue;
					}
                                      stk.nextToken();
                                      zoneDir=stk.nextToken();
                                   }
                               else
	           		 continue;
                              if(  (zoneDir.indexOf("cdrom")>=0) ||
                                   (zoneDir.indexOf("/dev/fd")>=0)||
                                   (zoneDir.indexOf("/mnt/floppy")>=0)
                                  )
				   continue;

			      else
				if(usedblocks+availableblocks ==0 )
				  continue;
                              else
                                {
                                 // Example: 300 KB used and 700 KB available give 30.0 percent and
                                 // a total of 1000/1024, about 0.98 MB.
                                 double pctused=((double)usedblocks)/((double)(usedblocks+availableblocks))*100;
                                 ArrayList prevMeasure=new ArrayList();
   	      			 double totalblocksMB=((double)(usedblocks+availableblocks))/1024.0;
				 // The list of configured directories is fetched again for every df line of the
				 // zone.
				 String strCommonDir=ZoneCommands.getCommondirs(zones.getZoneName()+"");
				 ArrayList commondirArr=znh.getCommandOutput(strCommonDir);
                                   // Measures go in the order total MB, used MB, available MB,
                                   // percent used, four in all as set by setMeasureCount(4).
                                   prevMeasure.add(new Double(totalblocksMB));
                                   prevMeasure.add(new Double((double)usedblocks/1024.0));
                                   prevMeasure.add(new Double((double)availableblocks/1024.0));
                                   prevMeasure.add(new Double(pctused));

                                   boolean duplicate=false;

				   String mountpt=zones.getZoneName()+":"+zoneDir;
				   if(mountpt!=null && mountpt.startsWith(ZoneCommands.RUNNING_ZONE))
                                	duplicate=false;
                                   else
					duplicate= isDuplicate(commondirArr,zoneDir);

                                   // Measures are keyed as "zone:mountpoint".
                                   if (!duplicate)
                                     addNewMeasure(mountpt,prevMeasure);
	                         }

              		  }
	       		}
     		   }
			}
		}

        else
		System.out.println("[ZoneDiskSpaceTest] failed to get zone's info");
	}

	/**
	 * Runs one measurement every 10 seconds until an exception ends the loop.
	 */
	public static void main(String []args)
    {
		ZoneDiskSpaceTest ztest=new ZoneDiskSpaceTest(args);

          try{
            while(true)
            {

		    ztest.computeMeasures(new Hashtable());
		    Thread.currentThread().sleep(10000);
            }
        }
        catch(Exception e)
		{
		e.printStackTrace();
	        System.out.println("Exceptione ==>"+e);
		}

        

    }
    /**
     * Matches by substring: true when any trimmed entry occurs anywhere in mountedDir, so
     * "/export" matches "/export/home". A null or empty list gives false.
     */
    public boolean isDuplicate(ArrayList commondirs,String mountedDir)
    {
        if(commondirs!=null && commondirs.size()!=0)
	{
	boolean flag=false;
	for (int i =0 ;i< commondirs.size() && !flag  ;i++)
        {
          if( mountedDir.indexOf(commondirs.get(i).toString().trim() ) >= 0)
             flag=true;
        }
	return flag;
	}
	return false;
    }



}
