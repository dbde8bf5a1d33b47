/*
 * Command-line check that opens an HTTPS connection to args[0] on an optional port (args[1],
 * default 443), with an optional wait limit in milliseconds (args[2], default 60000), while JSSE
 * prints its debug output. main sets the default HTTPS socket factory and hostname verifier, opens
 * the connection and wraps it in an HttpHelper. It then polls that helper's done flag until the
 * flag is set or the limit passes.
 */
import com.eg.*;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class checkSSLCert {

	public static void main(String[] args) {

		 Object connection = null;
	        int connectTimeout = 60 * 1000;
	        try {
	        			int port = 443;
	        			// An unparsable port or timeout is ignored and the default kept.
	        			if (args.length > 1) 
	        			try { port = Integer.parseInt(args[1]); } 
	        			catch (Exception e2) {} 
	        			
	        			if (args.length > 2)
	        			try { connectTimeout = Integer.parseInt(args[2]); } 
	        			catch (Exception e2) {};
	        			
	        			////////////////////// SSL
	        			
	        	        System.setProperty("javax.net.debug", "ssl,handshake,data,trustmanager");
	        			
	        			com.eg.EgSSL.getInstance().enableSSL();
	        			 SSLSocketFactory dfl = (SSLSocketFactory)SSLSocketFactory.getDefault();
	        		 		
	        		 		try {
	        	  				 
	        		 			javax.net.ssl.SSLContext sslCtx = null;
	        	            	javax.net.ssl.KeyManager[] km = null;
	        	            	javax.net.ssl.TrustManager[] trustManager;
	        	            	trustManager = new javax.net.ssl.TrustManager[1];
	        	            	trustManager[0] = new MyX509TrustManager();
	        	            	// The context has no key managers and one MyX509TrustManager;
	        	            	// installing it as the HttpsURLConnection default before
	        	            	// openConnection is what makes the connection below use it.
	        	            	sslCtx = SSLContext.getInstance("SSL");
	        	            	sslCtx.init(km, trustManager, new java.security.SecureRandom());
	        	            	HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
	        	            	
	        	            	HttpsURLConnection.setDefaultHostnameVerifier( new MyHostnameVerifier());
	        	            	
	        	           	 URL u = null;
	        	           	 HttpURLConnection conn = null;
	        	           	 HttpHelper getHttp = null;
	        	        
	        	           		 // Create a new connection to the given URL
	        	    			 u = new  URL("https://" + args[0] + ":" + port);
	        	    			 
	        	    			conn = (HttpURLConnection)u.openConnection();
	        	
	        	    			getHttp = new HttpHelper(conn, null);
	        		
		        			long delta = 0;
		        			long timeleft = connectTimeout;
		        			long startTime = 0;
		        			long waitTime = 250;
		        			
		        			int counter = 0;
		        			
		        			startTime = System.currentTimeMillis();

	        			// Sleeps in 250 ms steps and returns from main as soon as the helper
	        			// reports done; with the 60000 ms default that is about 240 checks at
	        			// most.
	        			do {
	        				
	        				suspendForPeriod(waitTime);
	        				
	        				if(getHttp.done) {
	        					return;
	        				}
	        			} while((System.currentTimeMillis() - startTime) <= connectTimeout);
	        			
	        			// timed out: stop the helper thread
	        				getHttp.interrupt();
	        				Thread.currentThread().yield();
	        				getHttp.stop();
	        				getHttp = null;
	        		 		} catch (Exception e) {
	        			 e.printStackTrace();
	        			 }
	        	            
	        		 		} catch (Exception e) {
	        			 
	        			 		}

	}


    /**
     * Blocks until the clock reaches now plus period, recomputing the remainder after each sleep
     * so that early wakeups or interruptions sleep again. Each slice is at least 25 ms, and a
     * period of zero or less returns at once. Asked for 250 ms and woken after 240, it sleeps
     * another 25 rather than 10.
     */
    private static void suspendForPeriod(long period) {
		
		long now = System.currentTimeMillis();
		long stopTime = now + period;
		boolean timeReached = period <= 0;
      
		while(!timeReached) {
               if(period < 25) {
            	 period = 25;
			}
			try {
			 	Thread.sleep(period);
			} catch (Exception e) {
		}
		now = System.currentTimeMillis();
		period = stopTime - now;
		timeReached = period <= 0;
	}
}

}
