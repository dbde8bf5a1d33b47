/*
 * Reads interface lines from the first list the utility returns for the command, skipping the
 * first line and loopback lines. Current counts are kept in fresh tables, which replace the
 * previous-run tables only after every line has parsed. The differences therefore always compare
 * two complete runs. -5 marks a measure with no earlier value or a counter that went down.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

//This test runs "netstat -in -f inet" and reports the change in input errors,
//output errors and collisions of each interface since the previous run.
 
public class NetworkErrorTest extends GenericTest
{
  private EgUtilities  egutil = null;
  /**
   * Counts from the last complete run, keyed by the first token of each interface line.
   */
  private Hashtable prevInErr = new Hashtable();
  private Hashtable prevOutErr = new Hashtable();
  private Hashtable prevCollisions = new Hashtable();
  private static String cmd = "netstat -in -f inet";

  public NetworkErrorTest(String[] args) {
    super(args);
    egutil = EgUtilities.createInstance ();
    isDynamicInfoTest = true;
    setMeasureCount (3);
  }

  public static void main(String args[]) {

    NetworkErrorTest aRuntest = new NetworkErrorTest(args);
    // Polls every two seconds forever, ignoring any exception.
    for(;;)
      {
      try
      {
        aRuntest.computeMeasures(new Hashtable());
          Thread.sleep(2000);
        }
       catch(Exception e)
      {
      }
    }
  }

  public void computeMeasures(Hashtable params) {

    Object obj = null;
    ArrayList indexList = new ArrayList ();    
    ArrayList aList = egutil.getExecOutputLines (cmd);
    // At least two lists are required, though only the first is read for interface lines.
    if (aList == null || aList.size() < 2)
    {
      System.out.println("Failed to run"+cmd);
      setErrorMessage("NetworkErrorsTest: Failed to run " + cmd);
      return;
    }    
    try
    {
      ArrayList header = (ArrayList) aList.get(0);
      ArrayList values = (ArrayList) aList.get(1);
      if (header == null || header.size () <= 0)
      return;
      int size = header.size();
      Hashtable tmpPrevInErr = new Hashtable();
      Hashtable tmpPrevOutErr = new Hashtable();
      Hashtable tmpPrevCollisions = new Hashtable();
     
      for (int j=0; j<size; j++)
      {
          String s = ((String) header.get(j)).trim();
          if( j==0 ||
              s.indexOf("127.0.0.1") >= 0 ||
              s.startsWith("lo0"))
          {
            continue;         
          }
          StringTokenizer st = new StringTokenizer(s);
          int count = st.countTokens();
	  System.out.println("[NetworkErrorTest]count====>"+count);

          // Lines with fewer than nine tokens are ignored.
          if(count < 9)
          {
              continue;
          }
         
          // Only the first line for an interface name is used in a run.
          String index = st.nextToken();
          if(indexList.contains(index))
          {
            continue;
          }
          String s3 = st.nextToken();
          String s4 = st.nextToken();
          String s5 = st.nextToken();
          // With nine tokens the counts are tokens 6, 8 and 9; a tenth token shifts them to 7, 9
          // and 10, so the extra column is consumed here.
          if(count == 10)
          {
            String s6 = st.nextToken();
          }
          String s7 = st.nextToken();

          double cInErr = -1.0;
          double cOutErr = -1.0;
          double cColl = -1.0;
          // An unparseable count becomes -1.0.
          cInErr = getValue(st.nextToken());
          s7 = st.nextToken();
          cOutErr = getValue(st.nextToken());
          cColl = getValue(st.nextToken());

		double pInErr = -1.0;		
		double pOutErr = -1.0; 
		double pColl = -1.0;
      
		if(prevInErr.containsKey(index)) 
		{
			pInErr = ((Double) prevInErr.get(index)).doubleValue();
			pOutErr = ((Double) prevOutErr.get(index)).doubleValue();
			pColl = ((Double) prevCollisions.get(index)).doubleValue();
		}
		
		double inErrRate = -5.0;
		double outErrRate = -5.0;
		double collisionsRate = -5.0;
		
		// Worked example: a previous 10 and a current 15 give 5. A missing previous value keeps
		// -5, and a drop such as 15 to 3, or a current value of -1, also gives -5.
		if(pInErr >= 0 )
		{
			inErrRate = cInErr - pInErr;
			if(inErrRate < 0) 
				inErrRate = -5;
		}
		
		if(pOutErr >= 0) 
		{
			outErrRate = cOutErr - pOutErr;
			if(outErrRate < 0) 
				outErrRate = -5;
		}
		
		if(pColl >= 0) 
		{
			collisionsRate = cColl - pColl;
			if(collisionsRate < 0) 
				collisionsRate = -5;
		}
		
		ArrayList measures = new ArrayList();
		measures.add(new Double(inErrRate));
		measures.add(new Double(outErrRate));
		measures.add(new Double(collisionsRate));
		System.out.println("[NetworkErrorTEst]index=====>"+index+"measures===>"+measures);
		addNewMeasure(index, measures);
              
          // Stored even when a rate is -5, so the next run has a baseline.
          tmpPrevInErr.put(index, new Double(cInErr));
          tmpPrevOutErr.put(index, new Double(cOutErr));
          tmpPrevCollisions.put(index, new Double(cColl));                   
          indexList.add(index);            
        }
        
        // Reached only if every line parsed; an exception keeps the old tables and the measures
        // already added.
        prevInErr = tmpPrevInErr;
        prevOutErr = tmpPrevOutErr;
        prevCollisions = tmpPrevCollisions;
    }
    catch(Exception e)
    {
      System.err.println("Error in the ouput received from the command...");
      return;
    }       
  }  
  /**
   * Returns -1.0 for null or non-numeric text.
   */
  private double getValue(String dataValue)
  {
    double retval = -1.0;
    if (dataValue == null)
      return retval;
    try 
    {
      retval = Double.parseDouble(dataValue);
    }
    catch (Exception e) 
    {
      return retval ;
    }
    return retval;
  }
}
