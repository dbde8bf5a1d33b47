/*
 * Checks whether a host:port answers with either of two marker strings, and does the check on its
 * own thread. The constructor stores the target and starts the thread, so callers wait for the
 * public done flag and then read isXen. When ssl is set, run fetches the root URL through an
 * HttpsURLConnection that has a custom trust manager and hostname verifier. Otherwise it opens a
 * plain Socket, sends a bare HTTP/1.0 GET and scans the reply line by line. Both paths share the
 * pw, br and sd fields, which cleanup closes.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class CitrixXenServerHelperThread extends Thread
{
   private String hostIp;
   private int portNo;
   /**
    * Only the plain-socket path assigns this; it stays null when ssl is set.
    */
   public Socket sd;
   private int timeOut;
   private PrintWriter pw;
   private BufferedReader br;
   /**
    * Set to true when the probe stops, whether a marker was found, none was found or an exception
    * was caught.
    */
   public boolean done;
   public boolean ssl;
   /**
    * Stays false unless a line of the response contains one of the markers.
    */
   public  boolean isXen=false;

   /**
    * The thread starts as the last step, so every field is assigned before run reads it.
    */
   public CitrixXenServerHelperThread(String hostIp,int portNo,int timeOut,boolean ssl){
      this.hostIp=hostIp;
      this.portNo=portNo;
      this.timeOut=timeOut;
      this.ssl=ssl;
      this.start();
   }

   public void run(){
      if(ssl){
      try{
         // The property is set for the whole JVM, not only for this probe.
         System.setProperty("org.apache.axis.components.net.SecureSocketFactory", "org.apache.axis.components.net.SunFakeTrustSocketFactory");
         SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
         MyX509TrustManager xtm = new MyX509TrustManager();
         KeyManager[] km = null;
         TrustManager[] tm = { xtm };

         SSLContext ctx = SSLContext.getInstance("SSL");
         ctx.init(km, tm, new SecureRandom());
         HttpsURLConnection con = null;
            try {
                URL url = new URL("https://"+hostIp +":"+portNo);
                con = (HttpsURLConnection) url.openConnection();
                con.setSSLSocketFactory(ctx.getSocketFactory());
                con.setHostnameVerifier(new MyHostnameVerifier());
                con.setDoInput(true);
                con.setUseCaches(false);
                // getContentLength returns -1 when the header is absent, so -1 still reads the
                // body; only an explicit length of 0 skips it.
                int len = con.getContentLength();
                if(len != 0) {
                    try{
                        br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String line = br.readLine();
                        while(line != null) {
                            // A match on either marker sets isXen and stops reading at the first
                            // matching line.
                            if(line.indexOf("<address>Xapi Server</address>")>=0 || line.indexOf("XenServer")>=0) {
                                isXen = true;
                                break;
                            }
                            line=br.readLine();
                        }
                        done=true;
                        cleanup();
                        return;
                    }
                    catch (Exception error) {
                        done=true;
                        cleanup();
                        return;
                    }
                }
            }
            catch (Exception ex) {
                    done=true;
                    cleanup();                  
                    return;
            }

        }
        catch(Exception e){
           done=true;
           cleanup();
           return;
        }
      }
      else{
         try{
            sd = new Socket(hostIp,portNo);
            // This timeout bounds each read only, not the connect in the constructor above.
            sd.setSoTimeout(timeOut);
         }
         catch(Exception e){
              done = true;
              cleanup();
              return;
         }

        try{
            // With autoFlush off, the explicit flush below is what sends the request before the
            // reply is read.
            pw=new PrintWriter(sd.getOutputStream(), false);
            // HTTP/1.0 makes the server close the connection after the response, so readLine
            // reaches null at the end.
            pw.print("GET / HTTP/1.0\r\n\r\n");
            pw.flush();
            br=new BufferedReader(new InputStreamReader(sd.getInputStream()));
            if(br!=null){
                  String line=br.readLine();
                  while(line!=null){
                     try{
                        if(line.indexOf("<address>Xapi Server</address>")<0 && line.indexOf("XenServer")<0){
                            line=br.readLine();
                        }
                        else{
                           isXen=true;
                           break;
                        }
                     }
                     catch(Exception e){break;}
                  }
            }
            done = true;
            cleanup();
         }
         catch(Exception e){
            done = true;
            cleanup();
         }
      }
   }

   /**
    * Each close has its own try, so a failure closing one stream does not skip the rest, and null
    * fields are passed over.
    */
   public void cleanup(){
      try{if(pw!=null) pw.close();}catch(Exception e){}
      try{if(br!=null) br.close();}catch(Exception e){}
      try{if(sd!=null) sd.close();}catch(Exception e){}
   }
}
