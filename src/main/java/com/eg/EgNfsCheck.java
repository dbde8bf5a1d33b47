package com.eg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class EgNfsCheck {
	long timeout = 30000L;
	static String filesystem = "/etc/filesystems";

	public EgNfsCheck(String [] args) {
		if (args != null) {
			for (int i=0; i<args.length; i++) {
				if (args[i].equalsIgnoreCase("-timeout") && i + 1 < args.length) {
					String timeoutS = args[i+1];
					try {
						timeout = Long.parseLong(timeoutS);
						// The option is given in seconds and stored in milliseconds, so "-timeout
						// 45" becomes 45000; a non-numeric value falls back to 30000.
						timeout = timeout*1000;
					} catch (Exception e) {
						timeout = 30000L;
					}
				}
			}
		}
	}

    public ArrayList getNfsDirs() {
		try {
			BufferedReader br = new BufferedReader (new FileReader (filesystem));
			if (br == null) {
				return null;
			}
			String dirName = "";
			ArrayList nfsDirs = new ArrayList();
			String tempLine;
			while ( (tempLine = br.readLine()) != null) {
				if (tempLine == null || tempLine.trim().length() == 0) continue;
				tempLine = tempLine.trim();
				// A line like "/home:" opens a stanza, and its path without the colon is kept
				// until that stanza declares vfs = nfs.
				if (tempLine.startsWith("/") && tempLine.endsWith(":")) {
					dirName = tempLine.substring (0, tempLine.length() - 1);
				}
				if (dirName.trim().length() > 0) {
					if (tempLine.startsWith("vfs") && tempLine.endsWith("nfs")) {
						int index = tempLine.indexOf ("=");
						if (index < 0) {
							continue;
						}
						String key = tempLine.substring (0, index).trim();
						String value = tempLine.substring (index + 1).trim();
						if (key.equalsIgnoreCase ("vfs") && value.equalsIgnoreCase ("nfs")) {
							nfsDirs.add (dirName);
							// Clearing the name adds each stanza at most once and ignores lines
							// until the next "/...:" header.
							dirName = "";
						}
					} //if vfs
				} //if stanza
			} //while

			try {
				br.close();
			} catch (Exception e) { }
			return nfsDirs;
		} catch (Exception e) {
			return null;
		}
	}

	public static void main(String[] args) {
		EgNfsCheck snfs_check = new EgNfsCheck(args);
		snfs_check.checkNfs();
		System.exit(-1);
		Runtime.getRuntime().halt(1);
	} //main

	public ArrayList checkNfs() {
		long contacting_server_time = timeout;
		long time_taken = 0;
		long sleeping_time = 1000;
		ArrayList al_nfsDetailsText = null;

		// get the nfs mount points
		ArrayList al_nfsDirNames = getNfsDirs();
		// Null means the filesystems file could not be read, so nothing is printed.
		if(al_nfsDirNames == null) return null;

		// create measure array list
		al_nfsDetailsText = new ArrayList();
		
		for(int i=0; i<al_nfsDirNames.size(); i++) {
			String nfsIpPath = (String)al_nfsDirNames.get(i);
			
			// start a thread which checks for dir[i] and waits for a
			// timeout of default 30s or the "-timeout" secs
			DirExistThread nfsCheck = new DirExistThread(
							nfsIpPath, timeout);

			// till the timeout check if the thread has finished
			// checking and if it has read out the message
			// and break out of the loop
			for (time_taken=0; time_taken<contacting_server_time;
					time_taken=time_taken+sleeping_time) {
				try {
					Thread.sleep(sleeping_time);
				} catch (Exception e) { }
				// The thread is polled only after each 1 s sleep, so each directory waits between
				// 1 s and about the timeout, e.g. 30 polls for 30000 ms.
				if(nfsCheck.done) break;
			}

			// If the thread has not finished, the values it holds at this point are recorded.
			al_nfsDetailsText.add(
					  nfsIpPath + "?" +
					  nfsCheck.fileExist + "?" +
					  nfsCheck.respTime);

			System.out.println("eG="+nfsIpPath+" "+
					nfsCheck.fileExist+" "+
					nfsCheck.respTime);
		}

		System.out.println("Nfs eG done!");
		// return
		return al_nfsDetailsText ;
	} // check
}
