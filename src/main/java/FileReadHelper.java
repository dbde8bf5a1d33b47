/*
 * Expands comma-separated file specifications, which may hold * wildcards in directory and
 * file-name segments, into a list of paths without duplicates, and collects lines from those files
 * that changed since the previous check. readFiles drives the flow: setFileNames fills a_fileList
 * for each specification through the two getMatchingFiles overloads and updateList, mergeFileList
 * folds each result into one list, and parseFile hands every path to readLogFile. readLogFile
 * keeps the last modification time and size per path-plus-alias key in holdTimeStamp and
 * holdFileSize across calls, and leaves the lines it read in al_FileLines for getAllLines. Because
 * isFirstTime is shared by the whole instance, the first readLogFile call after construction only
 * records state and returns nothing.
 */
import com.zenrero.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileReadHelper {

    ArrayList path = new ArrayList();
    ArrayList fileNames = new ArrayList();
    ArrayList aliasNames = new ArrayList();
    /**
     * Last seen modification time per key, the file path concatenated with its alias; kept across
     * calls so later reads can detect a change.
     */
    Hashtable holdTimeStamp = new Hashtable();
    /**
     * Last seen length in bytes under the same key; on the next read this stored size is the value
     * handed to LogFileReader as its second argument.
     */
    Hashtable holdFileSize = new Hashtable();
    /**
     * Lines from the most recent readLogFile call; a new list is put here at the start of every
     * call, so a call that reads nothing leaves it empty.
     */
    ArrayList al_FileLines = new ArrayList(); 

    /**
     * Instance-wide rather than per file: only the very first readLogFile call after construction
     * is suppressed, whichever file it concerns.
     */
    private boolean isFirstTime = true;
    /**
     * Result of setFileNames, read back through getFileList; cleared and rebuilt for each
     * specification.
     */
    private ArrayList a_fileList = new ArrayList();

    public static void main(String args[])  {

    	FileReadHelper helper = new FileReadHelper();
    	// Runs one read of a fixed path; on a new instance this first call only stores the file's
    	// time and size.
    	helper.parseFile("c:\\temp\\TestPattern.java","TestPattern.java");

    }


    /**
     * This is a main method which Parses the file .
     *
     * @param strFileName       FileName
     * @param alias             Alias String
     * @return                  true if parsed successfully, else false
     *
     */

    public boolean parseFile(String strFileName, String alias) {
        long timeStamp = 0;
        long fileSize = 0;
        String str = null, key;
        Object path = null, fileName = null;
        Object obj1 = null;
        Object obj2 = null;
        ArrayList al = null;
        File fileSource;
        // For a missing file, File.lastModified() and length() both return 0, which readLogFile
        // then stores like any other snapshot.
        fileSource = new File(strFileName);
        if (!readLogFile(fileSource.lastModified(), fileSource.length(), strFileName, alias)) {
            return false;
        }
        return true;
    }

    /**
     * This method reads the files.
     *
     * @param timeStamp    time
     * @param fileSize     size of the file
     * @param strFileName  name of the file
     * @param fileName     FileName
     * @return             true if new lines were read, else false
     *
     */

    private boolean readLogFile(long timeStamp, long fileSize, String strFileName,
                                String fileName) {

       al_FileLines = new ArrayList();
        // Snapshot from the previous call for this path and alias pair; both values are null on
        // the first visit.
        Long lastSavedTimeStamp = (Long) holdTimeStamp.get(strFileName + fileName);
        Long lastSavedFileSize = (Long) holdFileSize.get(strFileName + fileName);
        long lastAccessedTimeStamp;
        long lastAccessedFileSize;
        if (lastSavedTimeStamp != null && lastSavedFileSize != null) {
            lastAccessedTimeStamp = lastSavedTimeStamp.longValue();
            lastAccessedFileSize = lastSavedFileSize.longValue();
        }
        else {
            // First visit: the current values are used as the previous ones, so the comparison
            // below finds no change.
            lastAccessedTimeStamp = timeStamp;
            lastAccessedFileSize = fileSize;
            holdTimeStamp.put(strFileName + fileName, new Long(lastAccessedTimeStamp));
            holdFileSize.put(strFileName + fileName, new Long(lastAccessedFileSize));
        }
        // The new snapshot is saved before any early return, so every call compares against the
        // call directly before it.
        holdTimeStamp.put(strFileName + fileName, new Long(timeStamp));
        holdFileSize.put(strFileName + fileName, new Long(fileSize));

        // The first call on the instance returns false even when the file already has content;
        // only later calls can report lines.
        if (isFirstTime == true) {
            isFirstTime = false;
            return false;
        }
        // No read happens when either the time or the size equals the recorded value. Example:
        // recorded 1000 bytes at time T, now 1500 bytes at a later time, so the read goes ahead;
        // 1000 bytes at a later time returns false.
        if (timeStamp == lastAccessedTimeStamp || fileSize == lastAccessedFileSize) {
            return false;
        }
        else if (fileSize < lastAccessedFileSize) {
            // A smaller size than recorded resets the value handed to LogFileReader to 0 instead
            // of the old, now larger size.
            lastAccessedFileSize = 0;
        }
        isFirstTime = false;
        ArrayList al = null;

        try {
            // LogFileReader receives the path and the previous size, or 0 after a shrink; the
            // lines it returns become al_FileLines.
            al_FileLines = new LogFileReader(strFileName, lastAccessedFileSize).readAllLines();
            if (al_FileLines != null && al_FileLines.size() > 0) {
                return true;
            }
        }
        catch (Exception e) {
            // Read failures are printed and reported as false; the new snapshot is already stored,
            // so the same change is not read again on the next call.
            e.printStackTrace();
           
        }
        return false; 
    }

    /**
     * Expands one specification into a_fileList. It must contain '/'; without '*' it is taken
     * literally. Otherwise the directory part is walked segment by segment: literal segments
     * before the first wildcard build a base path, a wildcard segment replaces the list with
     * matching subdirectories, literal segments after that are appended to every entry, and the
     * final file-name part keeps only matching plain files.
     */
    private void setFileNames(String fmFileName) { 
    	//to set the filenames
    	
        try {
            // Reset so results from the previous specification don't carry into this one.
            if (a_fileList != null) {
                a_fileList.clear();
            }
            else {
                a_fileList = new ArrayList();
            }
            // Any specification without '/' is rejected, including paths written only with
            // backslashes.
            if (fmFileName.indexOf("/") < 0) {
                System.out.println("Error in File Name Input String ");
                return;
            }
            if (fmFileName.indexOf("*") < 0) {
                a_fileList.add(fmFileName);
                return;
            }
            else {
                // Part after the last '/'; empty when the specification ends in '/', which is
                // rejected below.
                String fileName = fmFileName.substring(fmFileName.lastIndexOf("/") + 1, fmFileName.length());
                if (fileName == null || fileName.length() == 0) {
                    System.out.println("Error in File Name Input String ");
                    return;
                }
                else {
                    String path = new String(fmFileName);
                    String pathName = path.substring(0, path.lastIndexOf("/") + 1);
                    String sPathName = "";
                    ArrayList alTempFiles;
                    // Delimiters are returned as tokens, so the '/' pieces go through the literal
                    // branch too and keep the base path intact.
                    StringTokenizer strTokens = new StringTokenizer(pathName, "/", true);
                    while (strTokens.hasMoreTokens()) {
                        String sToken = strTokens.nextToken();
                        if (sToken.indexOf("*") >= 0) {   
                            // Once the list holds directories, each wildcard segment is matched
                            // under every one of them; before that it is matched under the base
                            // path built so far.
                            if (a_fileList != null && a_fileList.size() != 0) {
                                alTempFiles = (ArrayList) a_fileList.clone();
                                a_fileList = getMatchingFiles(alTempFiles, sToken, true);
                            }
                            else {
                                a_fileList = getMatchingFiles(sPathName, sToken, true);
                            }
                            continue;
                        }
                        else {
                            if (a_fileList != null && a_fileList.size() != 0) {
                                updateList(sToken);
                            }
                            else {
                                sPathName += sToken;
                            }
                        }
                    }
                    // The file-name pattern is applied last with directory set to false, so only
                    // non-directories are kept.
                    if (a_fileList != null && a_fileList.size() != 0) {
                        alTempFiles = (ArrayList) a_fileList.clone();
                        a_fileList = getMatchingFiles(alTempFiles, fileName, false);
                    }
                    else {
                        a_fileList = getMatchingFiles(sPathName, fileName, false);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends '/' plus the token to every entry in place, moving each matched directory down by
     * one literal segment.
     */
    private void updateList(String sToken) {
      
        int noOFElements = a_fileList.size();
        String strTempFileName = "";
        for (int i = 0; i < noOFElements; i++) {
            strTempFileName = (String) a_fileList.get(i);
            a_fileList.set(i, strTempFileName + "/" + sToken);
        }
    }


    /**
     * Runs the single-folder match for each entry and concatenates the results; folders that don't
     * exist return null and are skipped.
     */
    private ArrayList getMatchingFiles(ArrayList listOfFiles, String matchPattern,
                                       boolean directory) {
       
        int noOfElements = listOfFiles.size();
        ArrayList listOfMatchedDirs = new ArrayList();
        ArrayList alMatchedFiles = new ArrayList();

        for (int i = 0; i < noOfElements; i++) {
            listOfMatchedDirs = getMatchingFiles((String) listOfFiles.get(i), matchPattern,
                                                 directory);
            if (listOfMatchedDirs != null) {
                alMatchedFiles.addAll(listOfMatchedDirs);
            }
        }
        return alMatchedFiles;
    }


    /**
     * Returns the absolute paths of entries in folder whose names pass
     * PatternHelper.doesPatternMatch, keeping only directories when dir is true and only
     * non-directories otherwise. Returns null when folder is missing or not a directory, and an
     * empty list when it has no entries or cannot be listed.
     */
    private ArrayList getMatchingFiles(String folder, String match, boolean dir) {
        
        ArrayList list = new ArrayList();
    	try {
            File fv1 = new File(folder);
            File[] filecollection;

            if (fv1.exists() && fv1.isDirectory()) {
                filecollection = fv1.listFiles();
            }
            else {
                return null;
            }
            int numFiles;
            if (filecollection != null && filecollection.length > 0) {
                numFiles = filecollection.length;
            }
            else {
                return list;
            }
            for (int i = 0; i < numFiles; i++) {
                if (dir == true) {
                    if (filecollection[i].isDirectory()
                        && PatternHelper.doesPatternMatch(filecollection[i].getName(), match, true)) {
                        list.add(filecollection[i].getAbsolutePath());
                    }
                }
                else {
                    if (filecollection[i].isDirectory() == false
                        && PatternHelper.doesPatternMatch(filecollection[i].getName(), match, true)) {
                        list.add(filecollection[i].getAbsolutePath());
                    }
                }
            }

            return list;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Replaces each occurrence of a in result1 with b, scanning left to right and continuing on
     * the remainder after each hit; text after the last hit is appended unchanged. Example:
     * ('x.y.z', '.', '/') gives 'x/y/z'.
     */
    public String findAndReplaceString(String result1, String a, String b) {
        int index = -1;
        StringBuffer outputstr = new StringBuffer();
        String remainingStr = null;

        while (result1.indexOf(a) > index) {
            remainingStr = result1.substring(result1.indexOf(a) + a.length(), result1.length());
            String temp = result1.substring(0, result1.indexOf(a)) + b;
            outputstr.append(temp);
            result1 = remainingStr;
        }
        if (result1.length() > 0) {
            outputstr.append(result1);
        }
        return outputstr.toString();
    }

    public ArrayList getFileList() {
      
    	return a_fileList;
    }

    public ArrayList getAllLines() {
      
    	return al_FileLines;
    }

    /**
     * Puts in a new list rather than clearing the old one, so a list obtained earlier through
     * getAllLines keeps its contents.
     */
    public void clearAllLines() {
     
    	al_FileLines = new ArrayList();
    }

    /**
     * Splits the comma-separated input, expands each piece, merges the paths without duplicates,
     * then reads each file and concatenates the lines of those that changed. Returns an empty list
     * when nothing matches or an error occurs.
     */
    public ArrayList readFiles(String strFileName) {
      
    	ArrayList alAllLines = new ArrayList();
        try {
            String fileName = "";
            StringTokenizer stk = new StringTokenizer(strFileName, ",");
            ArrayList alTemp;
            ArrayList alFinalList = new ArrayList();
            while (stk.hasMoreTokens()) {
                setFileNames(stk.nextToken());
                alTemp = getFileList();
                if (alTemp != null && alTemp.size() > 0) {
                    mergeFileList(alFinalList, alTemp);
                }
            }
            if (alFinalList != null && alFinalList.size() != 0) {
                int noOfFiles = alFinalList.size();
                for (int i = 0; i < noOfFiles; i++) {
                    strFileName = (String) alFinalList.get(i);
                    // The alias is the name after the last '/', so the state key is the full path
                    // followed by that name.
                    fileName = strFileName.substring(strFileName.lastIndexOf("/") + 1,
                                                     strFileName.length());
                    if (parseFile(strFileName, fileName) == true) {
                        ArrayList alTempLines = getAllLines();
                        if (alTempLines != null && alTempLines.size() > 0) {
                            alAllLines.addAll(alTempLines);
                        }
                    }
                }
                return alAllLines;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return alAllLines;
    }

    /**
     * Adds trimmed, non-null paths from alTemp to alFinalList in order, skipping any already
     * present; the caller's list is changed in place, so the caller must pass a non-null list.
     */
    private void mergeFileList(ArrayList alFinalList, ArrayList alTemp) {
        
    	try {
            if (alTemp == null || alTemp.size() == 0) {
                return;
            }
            String temp = "";
            if (alFinalList == null) {
                alFinalList = new ArrayList();
            }
            int size = alTemp.size();
            for (int i = 0; i < size; i++) {
                temp = (String) alTemp.get(i);
                if (temp != null) {
                    temp = temp.trim();
                    if (!alFinalList.contains(temp)) {
                        alFinalList.add(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
