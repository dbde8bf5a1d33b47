/*
 * Monitors a configured set of files, reporting for each whether it exists, its size in KB, its
 * growth since the previous run, whether it grew, and whether its last modification is older than
 * a maximum age. The constructor parses the fileName, Date_Pattern and Max_age_in_hours parameters
 * into FilesList, isDatePattern and fileMaxAge. Each computeMeasures call resolves every entry
 * into a display name and a path, optionally putting the current date in place of a date token
 * through applyDatePattern and getDateForm, then records one row of values per file through
 * addNewMeasure. Previous sizes in prevHash and per-path age limits in filePathWithMaxAgeHash
 * persist between calls on the same instance.
 */
import com.eg.*;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test provides the status of the configured files, their growth and the aging of the files.
 *
 * @eg.test.param.info	List of File names
 * @param fileName Name of the file along with path   @mandatory
 * @param Date_Pattern default : n ,this option will be enabled if there is a date pattern in the fileName , putting this option as y will scan all the files with the date pattern specified.
 * @param Max_age_in_hours default : -5 ,this option will be enabled if there is a MaxFile age specified , putting this option will start testing the file aging.
 *
 * @eg.test.measurement.info  File exists:
 * This measure gives whether the file exists.
 * <ul><li>
 * </li><li>yes 100</li>
 * <li>no 0
 * </li>
 * @eg.test.measurement.info 	File size
 * This measure gives the File Size in KB.
 * @eg.test.measurement.info Growth in size
 * This measure gives the change in file size in KB since the last measurement.
 * @eg.test.measurement.info  Files has grown
 * This measure gives if there is modification to the files
 * <ul><li>
 * </li><li>yes 100</li>
 * <li>no 0
 * </li>
 * @eg.test.measurement.info File age is over limit
 * This measure gives if the file is older than a specified limit.
 * <ul><li>
 * </li><li>yes 1</li>
 * <li>no 0
 * </li>
 */

public class FileStatusTest extends GenericTest {

    /**
     * Previous size in KB per display name, stored as a string; growth is computed against it on
     * the next run.
     */
    Hashtable prevHash = new Hashtable();
    boolean isDatePattern = false;
    /**
     * Default age limit in milliseconds: 4 hours is 14,400,000; the value -5 turns the age check
     * off.
     */
    private long fileMaxAge = 4 * 60 * 60 * 1000;
    ArrayList FilesList = new ArrayList();
    /**
     * Age limit in milliseconds keyed by the resolved path; entries persist across runs.
     */
    Hashtable filePathWithMaxAgeHash = new Hashtable();

    public FileStatusTest(String[] args) {

        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        String fileNamesValue = getValueForParam("fileName");

        // The strings 'null' and 'none', in any case, mean no files and leave FilesList empty.
        if (fileNamesValue != null && fileNamesValue.length() > 0 &&
            !fileNamesValue.equalsIgnoreCase("null") && !fileNamesValue.equalsIgnoreCase("none")) {
            FilesList = new ArrayList();
            fileNamesValue = fileNamesValue.trim();
            // Backslashes become forward slashes, so 'C:\logs\a.txt' is kept as 'C:/logs/a.txt'.
            fileNamesValue = replace(fileNamesValue, "\\", "/");
            StringTokenizer ste1 = new StringTokenizer(fileNamesValue, ",");
            while (ste1.hasMoreTokens()) {
                String file_path = ste1.nextToken();
                if (file_path == null || file_path.length() == 0) {
                    continue;
                }
                file_path = file_path.trim();
                FilesList.add(file_path);
            }
        }


        String Date_Pattern = getValueForParam("Date_Pattern");
        // Accepts true, yes or y in any case; anything else leaves date substitution off.
        if (Date_Pattern != null && (Date_Pattern.equalsIgnoreCase("true") ||
                                     Date_Pattern.equalsIgnoreCase("yes") ||
                                     Date_Pattern.equalsIgnoreCase("y"))) {
            isDatePattern = true;
        }
        String Max_age_in_hours = getValueForParam("Max_age_in_hours");
        // A blank value or 'none' turns the default age check off with -5.
        if (Max_age_in_hours == null || Max_age_in_hours.trim().length() <= 0 ||
            Max_age_in_hours.equalsIgnoreCase("none")) {
            fileMaxAge = -5;
        }
        else {
            Max_age_in_hours = Max_age_in_hours.trim();
            try {
                int maxAgeInHours = Integer.parseInt(Max_age_in_hours);
                // Hours to milliseconds in long arithmetic: '12' gives 43,200,000.
                fileMaxAge = maxAgeInHours * 1000L * 60 * 60;
            }
            catch (Exception e) {
                // Non-numeric input falls back to the 4 hour default rather than turning the check
                // off.
                fileMaxAge = 4 * 60 * 60 * 1000;
            }
        }
    }


    public void computeMeasures(Hashtable params) {

        try {
            double totalFileSize = 0;
            ArrayList arraylistFile = new ArrayList();
            ArrayList arraylistName = new ArrayList();
            if (EgTest.debug) {
                System.out.println("[FileStatusTest] FilesList-->" + FilesList);
            }
            // Nothing is reported in agentless mode or when no files are configured.
            if (meAgentless || FilesList == null || FilesList.size() == 0) {
                return;
            }
            int count = FilesList.size();
            for (int iCount = 0; iCount < count; iCount++) {
                // -5 means no per-file limit, so the default fileMaxAge applies.
                long maxAgeInMilliSec = -5;
                String mountedDrives = (String) FilesList.get(iCount);
                if ((mountedDrives == null) || (mountedDrives.length() == 0)) {
                    continue;
                }
                mountedDrives = mountedDrives.trim();
                // A trailing '@hours' sets a limit for this file only: 'C:/logs/a.txt@2' yields
                // the path 'C:/logs/a.txt' and 7,200,000 ms. The suffix is stripped before
                // parsing, so unparsable hours still leave a clean path and fall back to the
                // default limit.
                int index = mountedDrives.indexOf("@");
                if (index > -1) {
                    try {
                        String maxAgeInHrs = mountedDrives.substring(index + 1);
                        String fileName = mountedDrives.substring(0, index);
                        mountedDrives = fileName.trim();
                        maxAgeInMilliSec = Long.parseLong(maxAgeInHrs) * 1000 * 60 * 60;
                    }
                    catch (Exception exForMaxAge) {
                        maxAgeInMilliSec = -5;
                    }
                }

                // Colons separate an optional display label from the path while keeping Windows
                // drive letters intact.
                StringTokenizer slash = new StringTokenizer(mountedDrives, ":");
                int len = slash.countTokens();
                String label = null;
                String drive = null;
                // Three or more pieces: the text before the first colon is the label, so
                // 'app:C:/logs/a.txt' gives label 'app' and path 'C:/logs/a.txt'.
                if (len > 2) {
                    int firstColon = mountedDrives.indexOf(":");
                    label = mountedDrives.substring(0, firstColon);
                    drive = mountedDrives.substring(firstColon + 1);
                }
                 else if(len == 2){
                    String firstToken = slash.nextToken();
                    // A one-letter first piece is taken as a drive letter, so 'C:/logs/a.txt' is
                    // both label and path; otherwise 'app:/var/log/a' splits into 'app' and
                    // '/var/log/a'.
                    if(firstToken.length() == 1){
                        label = mountedDrives;
                        drive = mountedDrives;
                    }else{
                        int firstColon = mountedDrives.indexOf(":");
                        label = mountedDrives.substring(0, firstColon);
                        drive = mountedDrives.substring(firstColon + 1);
                    }

                }else {
                    // No colon: the entry serves as both name and path.
                    label = drive = mountedDrives;
                }

                if (!isDatePattern){
                    arraylistFile.add(drive);
                    arraylistName.add(label);
                }
                if (isDatePattern){
                    if (EgTest.debug) {
                        System.out.println("[FileStatusTest] filepath-->" + drive);
                    }
                    // With date substitution the resolved path also becomes the display name,
                    // replacing any label; when no token is found the label and path stay as
                    // parsed.
                    String filePath = applyDatePattern(drive);
                    if (filePath != null){
                        arraylistFile.add(filePath);
                        arraylistName.add(filePath);
                        drive = filePath;
                    }else{
                        arraylistFile.add(drive);
                        arraylistName.add(label);
                    }
                }

                // Keyed by the path after date substitution, which is the same string looked up
                // later as file.
                if (maxAgeInMilliSec > 0) {
                    filePathWithMaxAgeHash.put(drive, new Long(maxAgeInMilliSec));
                }else{
                    filePathWithMaxAgeHash.put(drive, new Long(fileMaxAge));
                }
            }
            ArrayList listMeasures = new ArrayList();
            String info = "";
            double measureAge = 0;
            if (EgTest.debug) {
                System.out.println("[FileStatusTest] files==>" + arraylistFile);
                System.out.println("[FileStatusTest] names==>" + arraylistName);
            }
            if(arraylistFile == null  || arraylistFile.size() == 0){
                return;
            }
            if (arraylistName == null  || arraylistName.size() == 0){
                return;
            }

            int arraylistSize = arraylistFile.size();
            for (int k = 0; k < arraylistSize; k++) {
                String file = (String) arraylistFile.get(k);
                String upDaemon = (String) arraylistName.get(k);
                if(upDaemon == null || file == null){
                    continue;
                }
                File testFile = new File(file);
                ArrayList arraylistLocal = new ArrayList();

                int extSys = 0;
                double formatedFileSize = 0;
                double measureGrowRate = -5;
                double storeFileSize = -5;
                double measurePeriod = 0;
                double measureAgeFlag = -5;
                // Missing file: exists is 0 and size, growth, grown flag and age flag are all -5;
                // prevHash is left as it was.
                if (!testFile.exists()) {

                    extSys = 0;
                    measurePeriod = -5;
                    measureGrowRate = -5;
                    measureAge = -5;
                    measureAgeFlag = -5;


                    // Values go in a fixed order: exists, size in KB, growth in KB, grown flag,
                    // then the age flag only when measureCount is above 4.
                    arraylistLocal.add(new Double(extSys));
                    arraylistLocal.add(new Double(measureAge));
                    arraylistLocal.add(new Double(measurePeriod));
                    arraylistLocal.add(new Double(measureGrowRate));
                    if(measureCount > 4)
                        arraylistLocal.add(new Double(measureAgeFlag));

                    if (EgTest.debug) {
                        System.out.println("[FileStatusTest] info-->" + upDaemon + "  arraylist-->" +
                                           arraylistLocal);
                    }
                    addNewMeasure(upDaemon, arraylistLocal);
                    continue;
                }
                extSys = 100;
                arraylistLocal.add(new Double(extSys));
                double fileSize = testFile.length();
                // Bytes to KB as a double: 3,584 bytes gives 3.5. measureAge carries this size,
                // not an age.
                formatedFileSize = fileSize / 1024;
                measureAge = formatedFileSize;
                arraylistLocal.add(new Double(measureAge));
                // The previous size is read before being overwritten; on the first run for a name
                // storeFileSize stays -5, so growth is reported as -5.
                String oldMeasureAge = (String) prevHash.get(upDaemon);
                if (oldMeasureAge != null && oldMeasureAge.length() > 0) {
                    storeFileSize = Double.parseDouble(oldMeasureAge);
                }
                prevHash.put(upDaemon, formatedFileSize + "");

                // measurePeriod carries the growth in KB. Example: previous 3.5 and now 5.0 gives
                // 1.5.
                if (storeFileSize >= 0) {
                    measurePeriod = formatedFileSize - storeFileSize;
                } else {
                    measurePeriod = -5;
                }

                // A shrink is reported as -5 for both growth and the grown flag; no change gives a
                // grown flag of 0 and any increase gives 100.
                if (measurePeriod < 0) {
                    measureGrowRate = -5;
                    measurePeriod = -5;
                } else if (measurePeriod == 0) {
                    measureGrowRate = 0;
                } else if (measurePeriod > 0) {
                    measureGrowRate = 100;
                }
                // Age flag: 1 when the time since the last modification exceeds the limit, 0 when
                // it doesn't, and -5 when the modification time is in the future or no
                // non-negative limit is stored. Example: a limit of 7,200,000 ms and a last change
                // 3 hours ago (10,800,000 ms) gives 1.
                if(filePathWithMaxAgeHash.containsKey(file)){
                    long maxAge = ((Long)filePathWithMaxAgeHash.get(file)).longValue();
                    if(maxAge >= 0) {
                        long now = System.currentTimeMillis();
                        long filelastModTime = testFile.lastModified();
                        if((now - filelastModTime) <0)
                            measureAgeFlag = -5;
                        else if((now - filelastModTime) > maxAge)
                                 measureAgeFlag = 1;
                            else
                                 measureAgeFlag = 0;
                    }
               }
                arraylistLocal.add(new Double(measurePeriod));
                arraylistLocal.add(new Double(measureGrowRate));
                if(measureCount > 4)
                    arraylistLocal.add(new Double(measureAgeFlag));

                if (EgTest.debug) {
                    System.out.println("[FileStatusTest] info-->" + upDaemon + "  arraylist-->" +
                                       arraylistLocal);
                }
                addNewMeasure(upDaemon, arraylistLocal);
            }
        }
        catch (Exception exp) {
            // Any failure ends the whole run: rows already added stay, but files after the failing
            // one get no values in this call.
            System.out.println("error in FileStatusTest ");
            exp.printStackTrace();
            return;
        }
    } //computeMeasures end...................................


    /**
     * Returns the name with its date token replaced by the current date, null when the name is
     * empty or has no supported token, and the unchanged name on error. Example:
     * '/logs/app_YYYYMMDD.log' has its eight-letter token replaced by the current date as eight
     * digits.
     */
    private String applyDatePattern(String dateEnteredFileName) {

        try {
            if (dateEnteredFileName == null || dateEnteredFileName.length() == 0) {
                return null;
            }
            String dateFormat_str = getDateForm(dateEnteredFileName);
            if (dateFormat_str == null || dateFormat_str.length() == 0) {
                return null;
            }
            String replacedFileName = dateEnteredFileName;
            // The token is searched in the name case-insensitively, using the uppercase form of
            // the format.
            String upperDateFormat_str = dateFormat_str.toUpperCase();
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormat_str);
            String systemDate = dateFormat.format(new Date()).toString();
            if (systemDate == null || systemDate.length() == 0) {
                return null;
            }
            int patLen = upperDateFormat_str.length();
            // Scans from the end backwards, so a replacement at i cannot shift the positions still
            // to be checked to its left.
            for (int i = replacedFileName.length() - patLen; i >= 0; i--) {
                if (replacedFileName.regionMatches(true, i, upperDateFormat_str, 0, patLen)) {
                    replacedFileName = replacedFileName.substring(0, i) + systemDate +
                                       replacedFileName.substring(i + patLen);
                }
            }
            return replacedFileName;
        }
        catch (Exception e) {
            e.printStackTrace();
            String stre = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", stre);
            return dateEnteredFileName;
        }
    }

    /**
     * Picks the first supported token found in the uppercased name and turns it into a
     * SimpleDateFormat pattern; returns null when no token is found and an empty string if an
     * exception occurs.
     */
    private String getDateForm(String str_input) {

        String dateform = "";
        str_input = str_input.toUpperCase();
        String sgdtform;
        String gdtform_YYYYMMDD = "YYYYMMDD";
        String gdtform_YYYYDDMM = "YYYYDDMM";
        String gdtform_DDMMYYYY = "DDMMYYYY";
        String gdtform_DDYYYYMM = "DDYYYYMM";
        String gdtform_MMDDYYYY = "MMDDYYYY";
        String gdtform_MMYYYYDD = "MMYYYYDD";
        String gdtform_YYMMDD = "YYMMDD";
        String gdtform_YYDDMM = "YYDDMM";
        String gdtform_DDMMYY = "DDMMYY";
        String gdtform_DDYYMM = "DDYYMM";
        String gdtform_MMDDYY = "MMDDYY";
        String gdtform_MMYYDD = "MMYYDD";
        String simdtform = "";
        try {
            // Four-digit-year forms are tried first, because a name holding 'YYYYMMDD' also holds
            // 'YYMMDD' and would otherwise be read with a two-digit year.
            if (str_input.indexOf(gdtform_YYYYMMDD) != -1) { // yyyyMMdd
                sgdtform = gdtform_YYYYMMDD;
            }
            else if (str_input.indexOf(gdtform_YYYYDDMM) != -1) { // yyyyddMM
                sgdtform = gdtform_YYYYDDMM;
            }
            else if (str_input.indexOf(gdtform_DDMMYYYY) != -1) { // ddMMyyyy
                sgdtform = gdtform_DDMMYYYY;
            }
            else if (str_input.indexOf(gdtform_DDYYYYMM) != -1) { // ddyyyyMM
                sgdtform = gdtform_DDYYYYMM;
            }
            else if (str_input.indexOf(gdtform_MMDDYYYY) != -1) { // MMddyyyy
                sgdtform = gdtform_MMDDYYYY;
            }
            else if (str_input.indexOf(gdtform_MMYYYYDD) != -1) { // MMyyyydd
                sgdtform = gdtform_MMYYYYDD;
            }
            else if (str_input.indexOf(gdtform_YYMMDD) != -1) { // yyMMdd
                sgdtform = gdtform_YYMMDD;
            }
            else if (str_input.indexOf(gdtform_YYDDMM) != -1) { // yyddMM
                sgdtform = gdtform_YYDDMM;
            }
            else if (str_input.indexOf(gdtform_DDMMYY) != -1) { // ddMMyy
                sgdtform = gdtform_DDMMYY;
            }
            else if (str_input.indexOf(gdtform_DDYYMM) != -1) { // ddyyMM
                sgdtform = gdtform_DDYYMM;
            }
            else if (str_input.indexOf(gdtform_MMDDYY) != -1) { // MMddyy
                sgdtform = gdtform_MMDDYY;
            }
            else if (str_input.indexOf(gdtform_MMYYDD) != -1) { // MMyydd
                sgdtform = gdtform_MMYYDD;
            }
            else {
                String msg = "This Date format not supported by eG Monitor ";
                logToErrorFile(entity, "INFO", "FileStatusTest.getDateForm  " + msg + str_input);
               
            	return null;
            }
            // Y becomes y for year and D becomes d for day of month, while M stays as the month
            // letter: 'DDMMYY' turns into 'ddMMyy'.
            char[] strArr = sgdtform.toCharArray();
            for (int k = 0; k < strArr.length; k++) {
                if (strArr[k] == 'Y') {
                    strArr[k] = 'y';
                }
                else if (strArr[k] == 'D') {
                    strArr[k] = 'd';
                }
                else if (strArr[k] == 'm') {
                    strArr[k] = 'M';
                }
            }
            simdtform = new String(strArr);

        }
        catch (Exception e) {
            e.printStackTrace();
            String temp = EgInstallInfo.getStackTraceAsString(e);

            logToErrorFile(entity, "Error", temp);
        }
        if (EgTest.debug) {
            System.out.println("[FileStatusTest] simdtform ->" + simdtform);
        }
        return simdtform;
    }


    /**
     * Replaces each occurrence of pattern by working back from the end with lastIndexOf, so every
     * StringBuffer edit lies to the right of the next match and the positions found in str stay
     * valid even when the lengths differ.
     */
    final private static String replace(String str, String pattern, String replace) {

        StringBuffer result = new StringBuffer(str);
        int s = 0;
        int e = 0;
        int patLen = pattern.length();
        int strLen = str.length();
        e = strLen;
        while ((s = str.lastIndexOf(pattern, e - 1)) > -1) {
            result.replace(s, s + patLen, replace);
            e = s;
        }
        return result.toString();
    }

    /**
     * Builds the test from the command-line arguments and runs a single computeMeasures pass with
     * an empty parameter table.
     */
    public static void main(String args[]) throws Exception {

        FileStatusTest fst = new FileStatusTest(args);
        for (int i = 0; i < 1; i++) {
            Hashtable hashtable = new Hashtable();
            fst.computeMeasures(hashtable);
        }

    }
}
