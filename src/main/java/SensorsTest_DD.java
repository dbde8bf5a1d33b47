/*
 * Turns nested result tables held on a SensorsTest into text rows and then uploads them. Each row
 * method reads one Hashtable field of the SensorsTest passed in and takes the part of the
 * descriptor after its first plus sign as a key. It finds the inner table stored under that key,
 * ignoring case, and adds one line per inner entry through addLine. Every method then calls
 * uploadResults whether or not any rows were added, keeps the outcome in the shared uploadStatus
 * field, and logs a fixed message if the upload throws. The nine row methods differ only in which
 * table they read.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SensorsTest_DD extends EgTest_DD {
	/**
	 * Holds the outcome of the latest uploadResults call made by any row method. Each call
	 * overwrites it, and it keeps its earlier value when the upload throws.
	 */
	boolean	uploadStatus = false;
	

	
	/**
	 * Hands the test name straight to EgTest_DD; the constructor does nothing else.
	 */
	public SensorsTest_DD(String testName)
	{
		super(testName);
	}
	
  /**
   * Reads sensorDD from the given test, which must be a SensorsTest, or the cast throws
   * ClassCastException before any row is added. The outer table maps a key to an inner Hashtable,
   * and each inner entry maps a row name to an ArrayList whose first two elements are Strings.
   */
  public void Total_sensor_count_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
     	Hashtable result = ((SensorsTest)egTest).sensorDD;
	String dataKey = "";
	
	// Only the text after the first plus is used: descriptor "Fan+CPU" gives key "CPU", and
	// "a+b+c" gives "b+c". With no plus the key stays empty, so rows come out only if the table
	// holds an empty key.
	if(descriptor.indexOf("+") >= 0)
	{
		dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
	}
	
	
	// containsKey is an exact, case-sensitive test and only gates the scan. The scan below then
	// takes the first key the enumeration yields that equals dataKey ignoring case, and Hashtable
	// enumeration order is not fixed.
	if(result != null && result.containsKey(dataKey))
	{
		Enumeration e = result.keys();
		
		while(e.hasMoreElements())
		{
			Object ele = e.nextElement();
			
			if(((String)ele).equalsIgnoreCase(dataKey))
			{
				// A null inner table adds no rows, but the break below still ends the scan.
				Hashtable subResult = (Hashtable)result.get((String)ele);

                if(subResult != null)
				{
					Enumeration e1 = subResult.keys();
					// Rows come out in the inner table's enumeration order, one addLine per entry,
					// so their order can differ between runs.
					while(e1.hasMoreElements())
					{
						String subele = (String)e1.nextElement();
						ArrayList values = (ArrayList)subResult.get(subele);
						
						String maxResponseTime = "";
						String reachableResponseTime = "";
						
						// A missing list, or one with fewer than two elements, still yields a row,
						// with both value fields empty. Elements past the second are ignored.
						if(values != null && values.size() >= 2)
						{

							maxResponseTime = (String)values.get(0);
							reachableResponseTime = (String)values.get(1);

						}
						// Row "s1" with values ["10","20","30"] becomes s1, 10 and 20 joined by
						// the inherited fieldSep.
						addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

					}
				}
				// only the first matching key is reported
				break;
			}				
		}//end of while
	}//end if


	// The upload runs even when nothing matched and no row was added, so it does not depend on the
	// lookup above.
	try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                // Only a fixed message is logged. The exception itself is dropped, and
                // uploadStatus keeps whatever value it held before.
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same lookup-and-upload flow as Total_sensor_count_dd, but it reads currnormalSensorDD from the
   * given SensorsTest.
   */
  public void Current_normal_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).currnormalSensorDD;
        String dataKey = "";

        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }


        // Both checks must pass. A null table, or a key missing under exact case, skips straight
        // to the upload with no rows.
        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd over currunknownsensorDD. Each matched inner entry yields
   * one row of name, first value and second value.
   */
  public void Current_Unknown_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).currunknownsensorDD;
        String dataKey = "";

        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }


        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        // Each outer key is cast to String before comparing. Because the
                        // comparison ignores case, key "cpu" matches dataKey "CPU".
                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd, reading currfaultysensorDD from the given test.
   */
  public void Current_faulty_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).currfaultysensorDD;
        String dataKey = "";


        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }

        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                // A list of exactly two, such as ["5","7"] under row
                                                // "s2", gives s2, 5 and 7 joined by fieldSep.
                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd, reading currabsentsensorDD from the given test.
   */
  public void Current_absent_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).currabsentsensorDD;
        String dataKey = "";

        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }

        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                // Stopping here means at most one inner table is reported per
                                // call, even if other keys also match ignoring case.
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd, reading newnormalSensorDD from the given test.
   */
  public void New_normal_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).newnormalSensorDD;
        String dataKey = "";

        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }

        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                // Each call overwrites the shared uploadStatus, so after several row methods run,
                // only the last result is kept.
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd, reading newunknownsensorDD from the given test.
   */
  public void New_unknown_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).newunknownsensorDD;
        String dataKey = "";

        if(descriptor.indexOf("+") >= 0)
        {
                // The substring starts one past the first plus, so descriptor "x+" gives an empty
                // key.
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }


        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd, reading newfaultysensorDD from the given test.
   */
  public void New_faulty_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).newfaultysensorDD;
        String dataKey = "";


        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }

        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                // Inner keys are cast to String. Since the try below
                                                // covers only the upload, a cast failure here leaves
                                                // the method before uploadResults is called.
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method

  /**
   * Same flow as Total_sensor_count_dd, reading newabsentsensorDD from the given test.
   */
  public void New_absent_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName,
                  String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
  {
        Hashtable result = ((SensorsTest)egTest).newabsentsensorDD;
        String dataKey = "";

        if(descriptor.indexOf("+") >= 0)
        {
                dataKey = descriptor.substring(descriptor.indexOf("+") + 1);
        }

        if(result != null && result.containsKey(dataKey))
        {
                Enumeration e = result.keys();

                while(e.hasMoreElements())
                {       
                        Object ele = e.nextElement();

                        if(((String)ele).equalsIgnoreCase(dataKey))
                        {
                                Hashtable subResult = (Hashtable)result.get((String)ele);
                                if(subResult != null)
                                {
                                        Enumeration e1 = subResult.keys();
                                        while(e1.hasMoreElements())
                                        {
                                                String subele = (String)e1.nextElement();
                                                ArrayList values = (ArrayList)subResult.get(subele);

                                                String maxResponseTime = "";
                                                String reachableResponseTime = "";

                                                if(values != null && values.size() >= 2)
                                                {

                                                        maxResponseTime = (String)values.get(0);
                                                        reachableResponseTime = (String)values.get(1);

                                                }
                                                addLine(subele + fieldSep + maxResponseTime + fieldSep + reachableResponseTime);

                                        }
                                }
                                break;
                        }
                }//end of while
        }//end if


        try
        {
                uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);

                if(uploadStatus == true)
                {

                }//end of if
        }//end of try
        catch(Exception e)
        {
                // Any Exception from the upload is caught here, so this step never throws out of
                // the method.
                logToErrorFile("Error", "Exception while uploading");
        }

  }//end of method


}//end of class
