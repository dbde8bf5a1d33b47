/*
 * Connects to a host and port on its own thread as soon as it is constructed, sends one status
 * request, and reads the reply line by line into allData, a table from each record's realIP value
 * to a list of six terminal values. Callers poll the public fields. status turns true when the
 * connection fails or the reply stream ends, and stays false if reading throws. lastRunTime moves
 * forward with every line read, so a stalled reply can be spotted.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

class SunRayThread extends Thread {
    public Socket sd=null;
    private String hostIp;
    private int portNo;
    private long timeout;
    private PrintWriter pw;
    private BufferedReader br;
    public Hashtable allData=null;
    public boolean status=false;
    public long lastRunTime=System.currentTimeMillis();

    public SunRayThread(String ip, String pno, long time) {
        hostIp=ip;
        portNo=Integer.parseInt(pno);
        timeout=time;
        // The connection and read begin before the constructor returns; a non-numeric port string
        // throws from parseInt above, and then the thread is never started.
        start();
    }

    public void run() {
        try {
            sd=new Socket(hostIp, portNo);
            // Read timeout in milliseconds, narrowed from long to int; zero makes reads wait
            // without limit.
            sd.setSoTimeout((int)timeout);
        } catch (Exception e) {
            // status is set even on failure, and allData then stays null.
            status=true;
            cleanup();
            return;
        }
        String ip,openPorts,closedPorts,filteredPorts,os,pname,gt,latency;
        allData=new Hashtable();
        try {
            pw = new PrintWriter(sd.getOutputStream(), false);
            pw.print("status\r\n");
            pw.flush();
            br=new BufferedReader(new InputStreamReader(sd.getInputStream()));

            ip="";
            openPorts="";
            closedPorts="";
            filteredPorts="";
            os="";
            latency="";
            pname="";
            gt="";
            String line;
            String arr[]=new String[2];
            // Values carry over between records because nothing resets them after end, so a record
            // missing a key reuses the previous record's value. A matching line without '=' makes
            // split return null, and the indexing then throws into the catch below.
            while((line=br.readLine())!=null) {
				lastRunTime=System.currentTimeMillis();
                if(line.startsWith("realIP"))
                    ip=split(line, "=")[1];
                else if(line.startsWith("terminalPackets"))
                    openPorts=split(line, "=")[1];
                else if(line.startsWith("terminalLostPackets"))
                    closedPorts=split(line, "=")[1];
                else if(line.startsWith("terminalConnectTime"))
                    filteredPorts=split(line, "=")[1];
                else if(line.startsWith("terminalIdleTime"))
                    os=split(line, "=")[1];
                else if(line.startsWith("terminalBytes"))
                    latency=split(line, "=")[1];
                else if(line.startsWith("terminalLatency"))
                    gt=split(line, "=")[1];
                else if(line.startsWith("end")) {
                    // Value order is terminalPackets, terminalLostPackets, terminalBytes,
                    // terminalConnectTime, terminalIdleTime, terminalLatency; a repeated realIP
                    // replaces the earlier entry.
                    ArrayList ports=new ArrayList();
                    ports.add(openPorts);
                    ports.add(closedPorts);
                    ports.add(latency);
                    ports.add(filteredPorts);
                    ports.add(os);
                    ports.add(gt);
                    allData.put(ip, ports);
                }
            }
            status=true;
            cleanup();
            return;
        } catch(Exception e) {e.printStackTrace();cleanup();}
    }

    /**
     * Each close is guarded on its own so a null or failing stream does not skip the rest; pw and
     * br are still null when the connection failed.
     */
    public void cleanup() {
        try {pw.close();}
        catch(Exception e) {}
        try {br.close();}
        catch(Exception e) {}
        try {sd.close();}
        catch(Exception e) {}
    }

    /**
     * Splits at the first delim only, so "terminalBytes=4=2" gives "terminalBytes" and "4=2";
     * returns null when delim is absent.
     */
    public String []split(String line, String delim) {
        String arr[]=new String[2];
        int i1=line.indexOf(delim);
        if(i1<0)
            return null;
        arr[0]=line.substring(0, i1);
        arr[1]=line.substring(i1+delim.length());
        return (arr);
    }
}
