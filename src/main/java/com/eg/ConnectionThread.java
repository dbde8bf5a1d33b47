/*
 * Runs one HTTP exchange on an HttpURLConnection it is handed, on a background thread that every
 * constructor starts. The constructors that take whoIs set haveToConnect, and they take one of two
 * formats. First, run writes a request body: whoIs and then the input items, as UTF-8 text lines
 * or as serialized objects. Then it connects. After that, run reads the response code, and on 200
 * it collects the body into data as text lines or deserialized objects. Callers wait for done and
 * then read code and data. The optional caller string only labels console messages.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Vector;

public class ConnectionThread extends Thread {
    private HttpURLConnection con = null;
    private String caller = null;
    private boolean isObjectStream = false;
    /**
     * Set to true on every exit from run, success or failure.
     */
    public boolean done = false;
    /**
     * After done, 0 means the write or the status read failed; otherwise it holds the HTTP status.
     */
    public int code = 0;
    /**
     * Replaced by a new empty list before the status is read, so a status other than 200 leaves it
     * empty, not null.
     */
    public ArrayList data = null;
    /**
     * In text mode each element is cast to String, so a non-String element throws and fails the
     * whole request.
     */
    private ArrayList input = null;
    /**
     * Written only in object mode, and only when input is non-null: each element goes as a
     * separate object after the input list.
     */
    private Object[] inputList= null;
    private String whoIs = null;
    /**
     * When false, run goes straight to getResponseCode, which opens the connection itself.
     */
    private boolean haveToConnect = false;
    /**
     * Applies to text mode only: each input string goes through EgCrypt.encrypt, while whoIs is
     * written unchanged.
     */
    private boolean sendEncryptedText = false;

    /**
     * With no body to send, run only reads the response.
     */
    public ConnectionThread(HttpURLConnection con, boolean isObjectStream) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.start();
    }

    public ConnectionThread(HttpURLConnection con, boolean isObjectStream, String caller) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.caller = caller;
        this.start();
    }

    public ConnectionThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.haveToConnect = true;
        this.input = input;
        this.whoIs = whoIs;
        this.start();
    }
    
     public ConnectionThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input,boolean sendEncryptedText) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.haveToConnect = true;
        this.input = input;
        this.whoIs = whoIs;
        this.sendEncryptedText = sendEncryptedText;
        this.start();
    }

    public ConnectionThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input, Object[] inputList) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.haveToConnect = true;
        this.input = input;
        this.inputList = inputList;
        this.whoIs = whoIs;
        this.start();
    }
    
    /**
     * Copies the Vector's elements into a new ArrayList so that run handles it like the other
     * constructors; a null Vector leaves input null, so nothing is written and run just connects.
     */
    public ConnectionThread(HttpURLConnection con, boolean isObjectStream, String whoIs, Vector inVector) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.haveToConnect = true;
        if(inVector != null) {
            this.input = new ArrayList();
            for(int i = 0; i < inVector.size(); i++) {
                Object obj = inVector.get(i);
                this.input.add(obj);
            }
        }
        else {
            this.input = null;
        }
        this.whoIs = whoIs;
        this.start();
    }

    public ConnectionThread(HttpURLConnection con, boolean isObjectStream, String whoIs, ArrayList input, String caller) {
        this.con = con;
        this.isObjectStream = isObjectStream;
        this.haveToConnect = true;
        this.caller = caller;
        this.input = input;
        this.whoIs = whoIs;
        this.start();
    }

    public void run() {
        if(haveToConnect == true) {
            // With input null, whoIs is not written at all, even when it is set.
            if(input != null) {
                if(!isObjectStream) {//Text
                    try {
                        PrintWriter pr = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                        if(whoIs != null) {
                            pr.println(whoIs);
                        }
                        if(input != null) {
                            for(int i = 0, cnt = input.size(); i < cnt; i++) {
                                if(sendEncryptedText)
                                   pr.println(EgCrypt.encrypt(((String)input.get(i))));
                                else
                                  pr.println(((String)input.get(i)));
                            }
                        }
                        // Closing the writer flushes the body; this has to happen before the
                        // response code is requested.
                        pr.close();
                        con.connect();
                    }
                    catch(Exception ecx) {
                        code = 0;
                        done = true;
                        if(caller != null) {
                            System.out.println("Connection failed for " + caller + " " + ecx.toString());
                        }
                        return;
                    }
                }
                else {//Object
                    try {
                        // The order is the whoIs string, then the whole input list as one object,
                        // then each inputList element, and the receiver must call readObject in
                        // that same order.
                        ObjectOutputStream oos = new ObjectOutputStream(con.getOutputStream());
                        if(whoIs != null) {
                            oos.writeObject(whoIs);
                        }
                        if(input != null) {
                            oos.writeObject(input);
                        }

                        if(inputList != null) {
                            for(int i = 0; i < inputList.length; i++) {
                                oos.writeObject(inputList[i]);
                            }
                        }
                        // Closing flushes the serialized body before the status is read.
                        oos.close();
                        con.connect();
                    }
                    catch(Exception ecx) {
                        code = 0;
                        done = true;
                        if(caller != null) {
                            System.out.println("Connection failed for " + caller + " " + ecx.toString());
                        }
                        return;
                    }
                }
            }
            else {
                try {
                    con.connect();
                }
                catch(Exception ecx) {
                    code = 0;
                    done = true;
                    if(caller != null) {
                        System.out.println("Connection failed for " + caller + " " + ecx.toString());
                    }
                    return;
                }
            }
        }

        try {
            data = new ArrayList();
            // getResponseCode blocks until the status line arrives; any exception it throws sets
            // code back to 0.
            code = con.getResponseCode();
            // The body is read only for 200; the helpers catch their own errors, so code can be
            // 200 while data holds partial or no content.
            if(code == HttpURLConnection.HTTP_OK) {
                if(isObjectStream) {
                    readObjectsFromStream();
                }
                else {
                    readLinesFromStream();
                }
            }
            done = true;
        }
        catch(Exception ecx) {
            code = 0;
            done = true;
            if(caller != null) {
                System.out.println("Failed to get connection response code for " + caller + " " + ecx.toString());
            }
        }
    }

    /**
     * Wraps the response in the stream returned by EgCheckConnUtil.filteredStream and calls
     * readObject until it returns null or throws. For example, a stream holding A then B gives
     * data [A, B], with the exception at end of stream ending the loop. A null object sent
     * mid-stream stops reading early.
     */
    private void readObjectsFromStream() throws Exception {
        ObjectInputStream ois = null;
        try {
            ois = com.zenrero.util.EgCheckConnUtil.filteredStream(con.getInputStream());
            if(ois != null) {
                data = new ArrayList();
                Object obj = ois.readObject();
                while(obj != null) {
                    data.add(obj);
                    try {
                        obj = ois.readObject();
                    }
                    catch(Exception ecx1) {
                        break;
                    }
                }
                try {
                    if(ois != null) {
                        ois.close();
                    }
                }
                catch(Exception ecx2) {
                    ;
                }
            }
        }
        catch(Exception ecx) {
            if(caller != null) {
                System.out.println("Read failed for " + caller + " " + ecx.toString());
            }
            try {
                if(ois != null) {
                    ois.close();
                }
            }
            catch(Exception ecx2) {
                ;
            }
        }
    }

    /**
     * Decodes the body as UTF-8 and adds each line, without its terminator, to data. Lines read
     * before an I/O error stay in data; the error is printed only if caller is set.
     */
    private void readLinesFromStream() throws Exception {
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = con.getInputStream();
            br = new BufferedReader(new InputStreamReader(is , "UTF-8"));
            if(br != null) {
                data = new ArrayList();
                String line = br.readLine();
                while(line != null) {
                    data.add(line);
                    line = br.readLine();
                }
                try {
                    if(br != null) {
                        br.close();
                    }
                }
                catch(Exception ecx) {
                    ;
                }
            }
        }
        catch(Exception ecx) {
            if(caller != null) {
                System.out.println("Read failed for " + caller + " " + ecx.toString());
            }
            try {
                if(br != null) {
                    br.close();
                }
            }
            catch(Exception ecx1) {
                ;
            }
        }
    }
}
