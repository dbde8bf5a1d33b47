/*
 * Checks on a background thread whether a path exists and can be listed, and records the outcome
 * in public fields. The constructor starts the thread immediately. `run` sets `fileExist` to 100
 * or 0, sets `respTime` to the check's duration in seconds, then sets `done`.
 */
package com.eg;

import java.io.File;

public class DirExistThread extends Thread {

  String thisFile = "";
  public long fileExist = 0;
  public long timeout = 30000l;
  public double respTime = -1.0;
  public boolean done = false;

  /**
   * Repeatedly creates, interrupts and stops a checker, with no exit condition.
   */
  public static void main(String[] args){
    while(true){
      DirExistThread ref = new DirExistThread("/tmp/data5", 30000);

      int sleepTime = 10;
      try{ Thread.sleep(sleepTime); }catch(Exception e){}

      try{
      ref.interrupt();
      }catch(Exception e){e.printStackTrace();}

      try{
	Thread.currentThread().yield();
      }catch(Exception e){}

      ref.stop();
      ref = null;
      System.gc();
    }
  }

  public DirExistThread(String _thisFile, long _timeout){
    thisFile = _thisFile;
    timeout = _timeout;
    // Starting here means the check begins as soon as the object exists, before the caller can
    // change any field.
    start();
  }

  public void run(){
    long startTime = System.currentTimeMillis();
    File dirRef = new File(thisFile);
    boolean exists = dirRef.exists();
    if(exists){
      File[] files = dirRef.listFiles();
      // `listFiles()` returns null when the path is not a directory or cannot be read, so such
      // paths count as absent.
      if(files == null) exists = false;
    }
    long finishTime = System.currentTimeMillis();
    if(exists) fileExist = 100;
    else fileExist = 0l;
    // For example, a check taking 250 ms gives 0.25.
    respTime = (finishTime - startTime) / 1000.0;
    done = true;
  }
}
