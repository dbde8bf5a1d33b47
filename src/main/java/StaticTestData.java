/*
 * Supplies fixed or random measure values for one entity and report name from
 * <install>/lib/StaticData/<reportingName>/<entity>.txt. getMeasureData reads "key=spec" lines,
 * where spec is a '|'-separated list of items. Each item is a plain number or "min,max[,places]",
 * which gives a random value in the range rounded by round. The parse helpers turn bad text into
 * zero, so a malformed number still yields a value.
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
import java.util.StringTokenizer;

public class StaticTestData {
	private boolean debug = false;
	private String entity, reportingName;
	private String staticDataFileDirectory = EgInstallInfo.getInstallDir()+"/lib/StaticData/";

	public StaticTestData(String entityname, String repName, boolean dbg) {
		entity = entityname;
		reportingName = repName;
		debug = dbg;
	}

	/**
	 * Returns a table of key to list of Doubles; a later line with the same key replaces the
	 * earlier list.
	 */
	public Hashtable getMeasureData() {
		String staticDataFilePath = "", line = "";

		Hashtable dataStaticHT = new Hashtable();

		staticDataFilePath = getStaticDataFilePath();
		if(debug){
			System.out.println(" staticDataFilePath for "+reportingName+" <==> "+entity+" is "+staticDataFilePath);
		}
				
		if (staticDataFilePath == null || staticDataFilePath.length() <= 0) {
			return dataStaticHT;
		}

		try {
            BufferedReader in = new BufferedReader( new InputStreamReader(new FileInputStream(staticDataFilePath), "UTF-8"));
			while ((line = in.readLine()) != null) {
				if(debug) System.out.println("Line is "+line);
				String attr = "NO-INFO", meas = "";
				// Empty lines and the "Format=" header line carry no data.
				if(line == null || line.length() == 0){
					continue;	
				}

				//skip the format line of the file
				if(line.startsWith("Format=")){	
					continue;
				}

				// StringTokenizer drops empty tokens, so "k==v" still counts as two tokens. A line
				// with no '=' goes to the else branch under "NO-INFO".
				StringTokenizer st = new StringTokenizer(line, "=");
				if(st.countTokens() == 2){
					ArrayList tmpList = new ArrayList(); 
					attr = st.nextToken();
					meas = st.nextToken();
					if(debug)System.out.println("Info : "+attr);
					if(debug)System.out.println("MeasureValue 1 : "+meas);
				
					if(meas != null && meas.length() > 0) {
						StringTokenizer st1 = new StringTokenizer(meas, "|");
						while(st1.hasMoreTokens()){
							String tmp = st1.nextToken();

							if(tmp != null && tmp.length() > 0) {
								double min = 0.00, max = 0.00, finalMeasure = 0.00;
								// "10,20,1" gives a random value in [10, 20) rounded to 1 place,
								// e.g. 14.3. With no third part the value keeps 2 places, and an
								// unparseable place count gives 0 places. "10," has one token, so
								// the second nextToken throws and reading stops.
								if(tmp.indexOf(",") > -1){
									StringTokenizer st2 = new StringTokenizer(tmp, ",");	
									String tmpStr1 = st2.nextToken();
									String tmpStr2 = st2.nextToken();
									String tmpStr3 = "2";
									if(st2.hasMoreTokens()){
										tmpStr3 = st2.nextToken();
									}
									min = stringToDouble(tmpStr1);	
									max = stringToDouble(tmpStr2);	
									int decPlace = stringToInt(tmpStr3);
									finalMeasure = round(randomInRange(min, max), decPlace);	
									if(debug)System.out.println("finalMeasure 1 : "+finalMeasure);
								}else{
									// A plain item such as "5" gives 5.0; unparseable text gives
									// 0.0.
									finalMeasure = stringToDouble(tmp);
									if(debug)System.out.println("finalMeasure 2 : "+finalMeasure);
								}
									
								tmpList.add(new Double(finalMeasure)); 	
							}
						}			
					}
						if(debug)System.out.println("MeasureList 1 : "+tmpList);
					dataStaticHT.put(attr, tmpList);
				}else{
					ArrayList tmpList = new ArrayList(); 
					attr = "NO-INFO";
					// With one token the whole line is the spec; with three or more, only the text
					// before the first '=' is used. A line of only '=' throws here and ends
					// reading.
					meas = st.nextToken();
					if(debug)System.out.println("MeasureValue 2 : "+meas);
				
					if(meas != null && meas.length() > 0) {
						StringTokenizer st1 = new StringTokenizer(meas, "|");
						while(st1.hasMoreTokens()){
							String tmp = st1.nextToken();

							if(tmp != null && tmp.length() > 0) {
								double min = 0.00, max = 0.00, finalMeasure = 0.00;
								if(tmp.indexOf(",") > -1){
									StringTokenizer st2 = new StringTokenizer(tmp, ",");	
									String tmpStr1 = st2.nextToken();
									String tmpStr2 = st2.nextToken();
									String tmpStr3 = "2";
									if(st2.hasMoreTokens()){
										tmpStr3 = st2.nextToken();
									}
									min = stringToDouble(tmpStr1);	
									max = stringToDouble(tmpStr2);	
									int decPlace = stringToInt(tmpStr3);
									finalMeasure = round(randomInRange(min, max), decPlace);	
									// Unlike the keyed branch, this branch prints its values
									// whether or not debug is set.
									System.out.println("finalMeasure 3 : "+finalMeasure);
								}else{
									finalMeasure = stringToDouble(tmp);
									System.out.println("finalMeasure 4 : "+finalMeasure);
								}
									
								tmpList.add(new Double(finalMeasure)); 	
							}
						}			
					}
						System.out.println("MeasureList 2 : "+tmpList);
					dataStaticHT.put(attr, tmpList);
				}

				// Printed for every data line, regardless of debug.
				System.out.println("HT is : "+dataStaticHT);
			} 


			if (debug) {
				System.out.println("====**======**====**====> DD HT is "+dataStaticHT); 
			}

			// Reached only when reading finishes; an exception skips it and returns the rows
			// loaded so far.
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
			// Returns an empty string when entity or reportingName is null, which getMeasureData
			// treats as no file.
			tmpStr = staticDataFileDirectory+reportingName+"/"+entity+".txt";
		}else{
 			System.err.println("Entity or Reporting Name is NULL");
		}

		return tmpStr;
	}

	public double stringToDouble(String tmpStr){
		double tmpdbl = 0.00;
		try{
			tmpdbl = Double.parseDouble(tmpStr);
		}catch(Exception e){
			tmpdbl = 0.00;
		}
		return tmpdbl;
	}
	public int stringToInt(String tmpStr){
		int tmpdbl = 0;
		try{
			tmpdbl = Integer.parseInt(tmpStr);
		}catch(Exception e){
			tmpdbl = 0;
		}
		return tmpdbl;
	}

	public double randomInRange(double min, double max) {
        double range = max - min;
        double scaled = new Random().nextDouble() * range;
        double shifted = scaled + min;
        return shifted; // == (rand.nextDouble() * (max-min)) + min;
    }

}
