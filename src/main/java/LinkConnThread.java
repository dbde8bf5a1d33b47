/*
 * Runs one timed HTTP exchange on its own thread over a connection the caller has already set up.
 * In uplink mode it posts numPostBytes 'x' characters in chunks of at most 8 KB and then reads and
 * discards the response. In downlink mode it sends a single character and then drains the response
 * body. Callers poll the public done, code and endTime fields; when an exception occurs, code is 0
 * and done and endTime are still set.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

public class LinkConnThread extends Thread
{
    private HttpURLConnection uc;

	public boolean done=false;
	public int code=0;
	public long endTime=0;
	private  long numPostBytes = 0;
	private boolean isDownLink = false;

    public LinkConnThread(HttpURLConnection url, long nbytes,boolean isDownLink)
    { 
        uc=url; 
		this.isDownLink = isDownLink;
		numPostBytes = nbytes;
        // The thread starts inside the constructor, after the fields are assigned, so the caller
        // gets back a thread that is already running.
        start(); 
	
	}
    public void run()
    {
		if(!isDownLink)
		{
		System.out.println("Executing UplinkTest..");
		try 
		{
			done=false; code=0;
			PrintWriter  pw = new PrintWriter(uc.getOutputStream());
			char buf[] = null;
			// For example, with 20000 bytes the loop writes chunks of 8192, 8192 and 3616: after
			// each full chunk, nLeft shrinks and the next buffer is sized to what remains.
			if(numPostBytes < 8*1024)
				buf = new char[(int)numPostBytes];
			else
				buf = new char[8*1024];
			int idx = 0;
			long nLeft = numPostBytes;
			for(int i = 0 ; i < numPostBytes ; i++) 
			{
				buf[idx] = 'x';
				idx++;
				if(idx >= 8*1024)
				{
					pw.write(buf);
					pw.flush();
					idx = 0;
					nLeft -= buf.length;
					if(nLeft < 8*1024)
						buf = new char[(int) nLeft];
					else
						buf = new char[8*1024];
				}
			}
			// This writes the last partial chunk; its length is 0 when the total is zero or an
			// exact multiple of 8192, and then nothing more is written.
			if(buf.length > 0)
			{
				pw.write(buf);
				pw.flush();
			}
			pw.close();
			uc.connect();
			code = uc.getResponseCode();
			BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			String line;
			// The response is read to the end so that endTime marks the completed exchange.
			while ((line = br.readLine()) !=null){}
			br.close();
			done = true;
			endTime = System.currentTimeMillis();
		}
		catch(Exception e)
		{
			code=0; 
			endTime = System.currentTimeMillis();
			done=true;
		}
		} //end of upload test code
		else  // download Test Code
			{
			System.out.println("Executing DownLink Test..");
			try 
			{
			    done = false; code = 0;
			    PrintWriter  pw = new PrintWriter(uc.getOutputStream());
			    char buf[] = new char[1];
			    buf[0] = 'x';
			    pw.write(buf);
			    pw.flush();
			    pw.close();
				uc.connect();
			    InputStream ins = uc.getInputStream();
			    byte b[] = new byte[8*1024];
			    while((ins.read(b))>0)
			    {}
			    ins.close();
			    done = true;
			    endTime = System.currentTimeMillis();
			    // The status code is read only after the body has been drained.
			    code = uc.getResponseCode();
			}
			catch(Exception e)
			{  
				System.out.println("Exception : "+e);
				code = 0; 
				endTime = System.currentTimeMillis(); 
				done = true;
			}
			}
		} //run
   }
