/*
 * Runs shell commands and returns their output lines, finds a zone by name in a zone list, and
 * saves or loads a key-to-number table as text lines split on ZoneCommands.DELIMITER. Callers use
 * one lazily created shared instance, though getCommandOutput is static. The read and write
 * methods keep their stream in instance fields and clear those fields after each call.
 */
import com.zenrero.util.EgUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZoneHelper {

    public static ZoneHelper znHpObj=null;
    private DataOutputStream out=null;
    private DataInputStream in=null;

    /**
     * Synchronized so that callers arriving at the same time on first use all get one shared
     * instance.
     */
    public static synchronized ZoneHelper getInstance(){
        if(znHpObj==null)
      	 znHpObj = new ZoneHelper();

	return znHpObj;


    }

    /**
     * Returns the first element of RunCmd's result, as a list, when that result holds at least two
     * elements. A null or empty command, or a shorter result, gives null. Callers treat the
     * returned list as the command's output lines.
     */
    public static ArrayList getCommandOutput(String strCommand){

      RunCmd  zoneProcess = new RunCmd();
      ArrayList result = null;
      ArrayList arr4 = null;

      if(strCommand!=null && strCommand.length()>0)
          result =  zoneProcess.getCommandOutputLines(strCommand);

        if(result!=null && result.size()>=2){
	   arr4 = (ArrayList)result.get(0);
             return arr4;
        }
      else
        	return null;
    }

    /**
     * Scans the list and compares trimmed names exactly; when several zones share a name, the last
     * one wins. A null or empty list, or no match, gives null.
     */
    public Zones getZoneByName(ArrayList allZones,String zonename){


       if(allZones!=null && allZones.size()!=0)
       {
        Zones zone=null;
	Zones returnZone=null;
          
        for (int i=0;i<allZones.size();i++)
        {
          zone=(Zones)allZones.get(i);
          String name=zone.getZoneName().trim();
          if (name!=null && name.equals(zonename))
            returnZone=zone;
        }
        return returnZone;
       }
      else
       return null;
    }






    /**
     * Writes one "key=value" line per entry, with values printed as Double. Errors are printed,
     * and the file may be left with only some lines written.
     */
    public void writeDoubleToFile(Hashtable htMeasures,File dataFile){


	try {
		out=new DataOutputStream(new FileOutputStream(dataFile));
                Enumeration eKeys=htMeasures.keys();
                while(eKeys.hasMoreElements()){
                        String key=(String)eKeys.nextElement();
                        Double value=(Double)htMeasures.get(key);
                        String finalLine=key +ZoneCommands.DELIMITER + value;
                        out.writeBytes(finalLine);
                        out.writeBytes("\n");
                        out.flush();
		 }
        }
	catch(Exception e){
		e.printStackTrace();
		}
        finally{
                try {out.close(); } catch (Exception err){}
                out=null;
                }
        }
    /**
     * Returns null when the file does not exist. Each line is split on "=", so "/var=12.5" gives
     * key "/var" and value "12.5"; values are stored as Strings, not Double. A line without a
     * value throws inside the loop, and the entries read so far are returned.
     */
    public Hashtable readDoubleFromFile(File dataFile){

        Hashtable htResult = new Hashtable();

        try{

                if(!dataFile.exists())
                        return null;


		in=new DataInputStream (new FileInputStream(dataFile));
                String line=null;
		while((line=in.readLine())!=null)
                {
                        StringTokenizer stk=new StringTokenizer(line,ZoneCommands.DELIMITER);
                        String key=stk.nextToken();
                        String value=stk.nextToken();
                        htResult.put(key,new String(value));
		}

	}
        catch(Exception e)
        {
                e.printStackTrace();
        }
        finally {
                try {in.close(); } catch (Exception err){}
                in=null;
                }

        return htResult;
    }


     public ArrayList getCommandOutputLines(String strCommand)
    {
        ArrayList result=null;
        result=(ArrayList)EgUtilities.createInstance().getExecOutputLines(strCommand);

        if(result!=null && result.size()!=0)
        {
                ArrayList arr=null;
                // When element 1 prints as "[]", as an empty list does, element 0 is returned;
                // otherwise element 1 is returned.
                if((result.get(1)).toString().equals("[]"))
                        arr=(ArrayList)result.get(0);
                else
                        arr=(ArrayList)result.get(1);

                return arr;
                }
        else
                return null;
	}

}
