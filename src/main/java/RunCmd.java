import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

/**
 *
 * This Class is used to execute the commands and fetches the output as lists of lines
 *
 */
public class RunCmd
{

    public EgUtilities egutil 	= EgUtilities.createInstance();

    // Executes the passed command through sh and returns its output and error lines.
    // This function does not check for the return status for the passed command.
    // So it will try to get the output even if the execuetd command throws error.
    // Returns null if the shell lookup fails and an empty list if no shell path is found.
    public ArrayList getCommandOutputLines(String cmd)
    {
        Process p = null;
        BufferedReader[] bur = null;
        ArrayList outputLines = new ArrayList();
        String cmdarr[] = {"which","sh"};
        ArrayList cmddetails = egutil.getExecOutputLines(cmdarr) ;
        if(cmddetails == null || cmddetails.size() < 2 )
        {
            return null;
        }
        ArrayList shpatharr =(ArrayList) cmddetails.get(0);
        if(shpatharr == null || shpatharr.size() < 1 )
        {
            return new ArrayList();
        }
        String shpath = shpatharr.get(0).toString().trim();
        cmdarr = new String[3];
        cmdarr[0] = shpath;
        cmdarr[1] = "-c";
        cmdarr[2] = cmd;
        try
        {
            p = Runtime.getRuntime().exec(cmdarr);
            bur = getBufferedStream(p);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // the error lines are read beside the output, on a thread of their own, so that neither pipe fills up and stops the command
        BufferedReader errReader = bur[1];
        CompletableFuture<ArrayList> errRead = CompletableFuture.supplyAsync(() -> getData(errReader), task -> new Thread(task).start());
        ArrayList stout = getData(bur[0]);
        ArrayList sterr = errRead.join();
        outputLines = new ArrayList();
        outputLines.add(stout);
        outputLines.add(sterr);
        try
        {
            if(bur[0] != null)
            {
                bur[0].close();
            }
        }
        catch(Exception ig)
        {
        }
        try
        {
            if(bur[1] != null)
            {
                bur[1].close();
            }
        }
        catch(Exception ig)
        {
        }
        return outputLines;
    }

    public ArrayList getData(BufferedReader bur)
    {
        if(bur == null)
        {
            return null;
        }
        ArrayList linedetails = new ArrayList();
        String line = null;
        try
        {
            while(bur != null && (line = bur.readLine()) != null)
            {
                linedetails.add(line.toString().trim());
            }
        }
        catch(Exception e)
        {
            System.out.println("[runCmd] getData "+e);
        }
        return linedetails;
    }

    public BufferedReader[] getBufferedStream(Process p)
    {
        BufferedReader[] bufreaders = new BufferedReader[2];
        if(p == null)
        {
            return null;
        }
        try
        {
            bufreaders[0] = new BufferedReader(new InputStreamReader(p.getInputStream()));
            bufreaders[1] = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        }
        catch(Exception e)
        {
            System.out.println("[runCmd] BufferedStream Error ==>"+e);
        }
        return bufreaders;
    }

    public static void main(String args[]) throws Exception {
        RunCmd cmd = new RunCmd();
        ArrayList outputLines = null;
        outputLines = cmd.getCommandOutputLines("ps -ef -o pmem,pid,args ");
        Vector v = new Vector((ArrayList)outputLines.get(0));
        Collections.sort(v);
        System.out.println("output for cmd is ===> "+v);
    }
}
