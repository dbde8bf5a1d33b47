/*
 * Supplies fixed measure data for one entity, report name and measure name from a text file under
 * the install directory. getStaticDataFilePath builds the path, and getMeasureData reads it as
 * "key=value" lines into a table of key to list of values. The static helpers round values to a
 * number of decimal places and pick out tab-separated fields. The parse and random helpers turn
 * text into numbers or draw values within a range.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public class StaticDDData {
	private boolean debug = false;
	private String entity, reportingName, measureName;
	/**
	 * Base folder; files sit at <base><reportingName>/<entity>_<measureName>.txt.
	 */
	private String staticDataFileDirectory = EgInstallInfo.getInstallDir()+"/lib/StaticData/";

	public StaticDDData(String entityname, String repName, String measName, boolean dbg) {
		entity = entityname;
		reportingName = repName;
		measureName = measName;
		debug = dbg;
	}

	/**
	 * Each line is split at its first '=', so "k=a=b" stores "a=b" under "k". Repeated keys append
	 * in file order, e.g. "k=1" then "k=2" gives k → [1, 2]. Lines with no '=' are skipped. A read
	 * or open error is printed, and whatever was loaded before it is returned.
	 */
	public Hashtable getMeasureData() {
		String staticDataFilePath = "", line = "";

		Hashtable dataStaticHT = new Hashtable();

		staticDataFilePath = getStaticDataFilePath();
		if(debug){
			System.out.println(" staticDataFilePath for "+reportingName+" <==> "+entity+" is "+staticDataFilePath);
		}
				
		// An empty path means entity or reportingName was null; an empty table is returned.
		if (staticDataFilePath == null || staticDataFilePath.length() <= 0) {
			return dataStaticHT;
		}

		try {
            BufferedReader in = new BufferedReader( new InputStreamReader(new FileInputStream(staticDataFilePath), "UTF-8"));
			while ((line = in.readLine()) != null) {
				if(debug) System.out.println("Line is "+line);
				if (line.indexOf("=") < 0) continue;
				String attr = line.substring(0, line.indexOf("="));
				String meas = line.substring(line.indexOf("=")+1);
				ArrayList alist = (ArrayList)dataStaticHT.get(attr);

				if (alist == null) {
					ArrayList tmpList = new ArrayList();
					tmpList.add(meas); 	
					dataStaticHT.put(attr, tmpList);
				} else {
					alist.add(meas);
					dataStaticHT.put(attr, alist);
				}
			} 


			if (debug) {
				System.out.println("====**======**====**====> DD HT is "+dataStaticHT); 
			}

			in.close();
			//dataStaticHT is now loaded up
		} catch (UnsupportedEncodingException e) {
 			System.err.println(e.getMessage());
 		}
 		catch (IOException e) {
 			System.err.println(e.getMessage());
 		}
 		catch (Exception e) {
 			System.err.println(e.getMessage());
 		}

		return dataStaticHT;
	}

	/**
	 * Scales by 10^places, rounds to the nearest long and scales back: 3.14159 with 2 places gives
	 * 314.159, then 314, then 3.14. Negative places throw IllegalArgumentException.
	 */
	public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
	
	public String getStaticDataFilePath(){
		String tmpStr = "";

		if(entity != null && reportingName != null){
			// A null measureName is concatenated as the text "null".
			tmpStr = staticDataFileDirectory+reportingName+"/"+entity+"_"+measureName+".txt";
		}else{
 			System.err.println("Entity or Reporting Name is NULL");
		}

		return tmpStr;
	}

	/**
	 * Keeps only the second and fourth tab-separated fields. "a\tb\tc\td\te" gives [b, d], and
	 * "a\tb" gives [b]. Fields are cut with substring, so two adjacent tabs yield an empty string.
	 */
	public static ArrayList parseLine(String line) {
        ArrayList retVal = new ArrayList();

		String val = line, tmpStr = "";
		int startIndex = -1;
		int index = -1;

        index = val.indexOf((char)9);
		startIndex ++;

		while(startIndex < 4 && index != -1){
			if(startIndex == 1 || startIndex == 3){
				tmpStr = val.substring(0, index);
				retVal.add(tmpStr);
			}

			val = val.substring(index+1);
			index = val.indexOf((char)9);
			startIndex ++;
		}

		if(startIndex == 1 || startIndex == 3){
			retVal.add(val);
		}

        return retVal;
    }	

	/**
	 * Null or unparseable text gives 0.0.
	 */
	public double stringToDouble(String tmpStr){
		double tmpdbl = 0.00;
		try{
			tmpdbl = Double.parseDouble(tmpStr);
		}catch(Exception e){
			tmpdbl = 0.00;
		}
		return tmpdbl;
	}
	/**
	 * Null or unparseable text gives 0.
	 */
	public int stringToInt(String tmpStr){
		int tmpdbl = 0;
		try{
			tmpdbl = Integer.parseInt(tmpStr);
		}catch(Exception e){
			tmpdbl = 0;
		}
		return tmpdbl;
	}

	/**
	 * Returns a value from min up to but not including max using a fresh Random each call. If min
	 * is above max, the result falls between max and min instead.
	 */
	public double randomInRange(double min, double max) {
        double range = max - min;
        double scaled = new Random().nextDouble() * range;
        double shifted = scaled + min;
        return shifted; // == (rand.nextDouble() * (max-min)) + min;
    }

}
