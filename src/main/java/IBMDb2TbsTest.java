import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*************************************************************************************************************
 * Module      : IBMDb2TbsTest.java
 * Type        : Java Class File
 * Description : This Java class file is responsible for Monitoring IBM DB2 Tablespace metrics.This class is extended from GenericTest.java
 ************************************************************************************************************/

// ------------- Class Definition Start --------------- //
public class IBMDb2TbsTest  extends GenericTest
{

  private static final  int MEASURES_COUNT=5;
  private String user;
  private String password;
  private String includeDb;
  private String excludeDb;
  private String sys_OS = "";
  private String debugFlag = "";

  /**
   * Pages times page size gives bytes, and dividing by 1048576 gives MB.
   */
  private static final int BYTE_TO_MB = 1024*1024;
  private EgUtilities egutil = EgUtilities.createInstance();
  private String scriptDir =  EgConfigInfo.homeDir + "/bin/";// Directory from where scripts need to run

   // Debug Flag
  boolean debug = false;

    // Standalone entry point: runs the test every 3 seconds
    public static void main(String args[]) 
    {
        // Runs forever, every 3 seconds; an exception is printed and the loop goes on.
        IBMDb2TbsTest a = new IBMDb2TbsTest(args);        // creating class object
        while(true)
        {
            try
            {
                Hashtable params = new Hashtable();
                a.computeMeasures(params);
                Thread.sleep(3000);
            }
            catch(Exception e)
            {
                System.out.println("[IBMDb2TbsTest]exception==========>"+e);
            }
        }
    }
    
    /**
    *
    * @param args test parameters passed from the probe
    **/
  public IBMDb2TbsTest(String[] args)
  {
    super(args);// initializing super class
    isDynamicInfoTest =  true;
    user=getValueForParam("user");// Reading parameter values passed from probe
    password =getValueForParam("password");
    includeDb=getValueForParam("include_db");
    excludeDb=getValueForParam("exclude_db");
    
    sys_OS = System.getProperty("os.name");  //Getting OS where test runs
    
    debugFlag = getValueForParam("debug");
    if((sys_OS == null) || (sys_OS.length() == 0))//if Operating System Name not Found
    {
      logToErrorFile("Error", "IBMDb2TbsTest","Operating System Name not Found");
      return;
    }
    else
    {
      sys_OS = sys_OS.trim().toUpperCase();//sys_OS is converted to uppercase
    }
    // Only "true" or "yes", in any case, turn debugging on; any other value leaves it off.
    if(debugFlag==null)//false by default if debug flag is null
    {
      debug = false;
    }
    else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true")|| debugFlag.equalsIgnoreCase("yes")))
    {
      debug=true;// if debug Flag is yes or true allows debugging
    }
    else
    {
      debug=false;
    }
  }

    /**
    *
    * @param measures
    *
    */
  public void computeMeasures(Hashtable params)
  {
    try
    {
        // Nothing is collected when meAgentless is set.
        if(meAgentless)//nothing to collect when running agentless
        {
            return;
        }
      ArrayList dbList = null;
      //get the list of databases
       if(sys_OS.startsWith("WIN"))//if OS name starts with WIN then getDatabasesFor Windows method called
       {
          dbList = getDatabasesForWindows();
       }
       else
       {
          dbList = getDatabasesForOtherOs();//else getDatabasesForOtherOs method is called
       }
       // A null list means the listing failed. An empty list passes on and measures nothing.
       if(dbList == null)
       {
         logToErrorFile("Error", "[IBMDb2TbsTest]computeMeasures", "get databases list returns null");
       }
       else
       {
         if(debug)
         {
          System.out.println("DbList==========>"+dbList);
         }
         ArrayList includeList = new ArrayList();
         ArrayList excludeList = new ArrayList();
         ArrayList temp = null;
       
         StringTokenizer strtoken = null;// split the string
         // include_db and exclude_db must be present, since they are compared directly; "none" in
         // any case means no filter.
         if(!includeDb.equalsIgnoreCase("none"))
         {
           //split the include_db string by ","
           strtoken = new StringTokenizer(includeDb, ",");
           while(strtoken.hasMoreTokens())
           {
             // Names are upper-cased and kept once. Exclude entries are matched against listed
             // names as they stand, so they only match names listed in upper case.
             String str =strtoken.nextToken().toUpperCase();
             if(!includeList.contains(str))
             {
               includeList.add(str);
             }
           }
       }
      if(!excludeDb.equalsIgnoreCase("none"))
      {
          //split the exclude_db string by ","
          strtoken = new StringTokenizer(excludeDb, ",");
          while(strtoken.hasMoreTokens())
          {
            String str =strtoken.nextToken().toUpperCase();
            if(!excludeList.contains(str))
            {
              excludeList.add(str);
            }
          }
       }
      ArrayList dblist = new ArrayList();
      // A non-empty include list wins outright. The exclude list is ignored, and included names
      // are queried even if they are not in the listed databases.
      if(includeList != null && includeList.size()>0)//if the user mentions some number of databases to be included
      {
        dblist= (ArrayList)includeList.clone();
      }
      else //get the list of all databases
      {
        temp = dbList;
        //delete the list of databases to be excluded
        if(temp != null)
        {
          for(int i=0;i<temp.size();i=i+1)
          {
            String str =(String)temp.get(i);
            //check if the list of database should be excluded
            if(excludeList == null || !excludeList.contains(str) )
            {
              dblist.add(str);
            }
          }
        }
      }
      // If filtering leaves nothing, every listed database is queried, so excluding all of them
      // has no effect.
      if(dblist != null && dblist.size()>0)//check if the user mentions some number of databases to be added
      {
        for(int i=0;i<dblist.size();i=i+1)
        {
          String str = (String)dblist.get(i);
          getTablespaces(str);//if user mentions some number of databases to be added getTablespaces method is called
        }
      }
      else
      {
        for(int i=0;i<dbList.size();i=i+1)
        {
          String str = (String)dbList.get(i);
          getTablespaces(str);
        }
      }

       }

    }
    catch(Exception e)
    {
      logToErrorFile("Error", "[IBMDb2TbsTest]computeMeasures", e.toString());
      e.printStackTrace();
    }
  }

    /**
    *
    * @param name
    *
    */
  private void getTablespaces(String name)
  {
    try
    {
      Connection db2con = null;
      Statement stmt = null;
      ResultSet result = null;
      String funcName = null;
      
      if(debug)
      {
        System.out.println("[IbmDb2TbsTest] inside getTablespaces dbname===========>"+name);
      }
      
      DB2JdbcHelper dbhelper = new DB2JdbcHelper(targetHost, portNo, user,password,name);// get connection
      
      db2con = dbhelper.getConnection();
      if(db2con == null)
      {
        System.out.println("Error in getting database connection");//Error in getting database connection
        return;
      }
      String query = "";
      // Version 8 uses the snapshot function named by the helper. Version 9 and up join the V97
      // partition snapshot with the V91 tablespace snapshot on tbsp_id. Any other version leaves
      // the query empty, and executeQuery fails into the inner catch.
      int version = dbhelper.getDb2MajorVersion (db2con);
      funcName = dbhelper.getTbsSnapshotFunction (db2con);
      if(version == 8 )//check db2 version
      {
        query = "SELECT TABLESPACE_NAME,TABLESPACE_TYPE,USABLE_PAGES,USED_PAGES,FREE_PAGES,PAGE_SIZE FROM table(" + funcName +") DBM";
      }
      else if(version >= 9)
      {
        // DMS maps to 0 and SMS to 1, so both queries yield the same TABLESPACE_TYPE column; other
        // types come back null.
        query = "select " +
            "t.tbsp_name tablespace_name ,"+
            "case when ts.tbsp_type='DMS' then 0 " +
            "when ts.tbsp_type='SMS' then 1 " +
            "end tablespace_type,"+
            "t.tbsp_usable_pages usable_pages,"+
            "t.tbsp_used_pages used_pages,"+
            "t.tbsp_free_pages free_pages,"+
            "ts.tbsp_page_size page_size " +
            "from TABLE(SNAP_GET_TBSP_PART_V97(CAST(NULL AS VARCHAR(128)),-1)) AS T," +
            " TABLE(SNAP_GET_TBSP_V91('')) AS TS "+
            "where t.tbsp_id=ts.tbsp_id";          
      }
      try
      {
        stmt = db2con.createStatement();//creating statement object
        ArrayList measuresList;

        //find the list of objects in the database
        if(debug)
        {
            System.out.println("query==========>"+query);
        }
        result = stmt.executeQuery(query);//query exceuted
        while(result.next())
        {
          //get the metrics values returned by the query
          double usablePages = result.getDouble("USABLE_PAGES");
          double usedPages = result.getDouble("USED_PAGES");
          double freePages = result.getDouble("FREE_PAGES");
          double pageSize = result.getDouble("PAGE_SIZE");
          // Keyed as database_tablespace, e.g. SAMPLE_USERSPACE1, so tablespaces of different
          // databases stay apart.
          String key = name + "_" +  result.getString("TABLESPACE_NAME");//key is the database name joined with the tablespace name
          int type=result.getInt("TABLESPACE_TYPE");

          // Worked example: 1000 pages of 4096 bytes is 4096000 bytes, and 4096000 / 1048576 is
          // about 3.91 MB.
          usablePages = usablePages * pageSize / BYTE_TO_MB;//usablePages converted from byte to MB
          usedPages = usedPages * pageSize / BYTE_TO_MB;//usedPages converted from byte to MB
          freePages = freePages * pageSize / BYTE_TO_MB;//freePages converted from byte to MB

                 
          //Free% is only calculated for DMS tablespaces, otherwise it stays -5
           double freePer=-5; 
           if(type ==0)//if the tablespace_type is dms type
           {
           	// Zero usable pages also leaves -5, avoiding a division by zero. Worked example: 250
           	// MB free of 1000 MB usable gives 25.
           	if(usablePages > 0)
           	{
           		freePer = ((freePages /usablePages) * 100);
           	}
	    }
			

          //initialize the measureslist and add the metric values
          measuresList = new ArrayList(MEASURES_COUNT);
          // The order is type, usable MB, used MB, free MB, free %; MEASURES_COUNT is the size of
          // this list.
          measuresList.add(new Double(type));
          measuresList.add(new Double(usablePages));
          measuresList.add(new Double(usedPages));
          measuresList.add(new Double(freePages));
          measuresList.add(new Double(freePer));
          if(debug)
          {
            System.out.println("[IBMDb2TbsTest]===info===>"+key+"==Measures===>"+measuresList);
          }
          addNewMeasure(key, measuresList);//add new measure
        }//end of while

      }
      catch(Exception e)
      {
        // A failed query for one database is only printed, not logged, and the caller goes on with
        // the next database.
        e.printStackTrace();
      }
      finally
      {
         dbhelper.closeResultSet(result);
         dbhelper.closeStatement(stmt);
      	 // Each database gets its own connection, closed here whatever happened.
      	 dbhelper.closeConnection(db2con);
      }
      
    }
    catch(Exception e)
    {
      logToErrorFile("Error", "[IBMDb2TbsTest]getTablespaces", e.toString());
      e.printStackTrace();
    }
  }

    /*This method runs the db2GetDb.sh script to get Databases list*/
  private ArrayList getDatabasesForOtherOs()
  {
    try
    {
      ArrayList dbList = new ArrayList();// initialization
      ArrayList al_output = null;// initialization
      ArrayList outAl = null;// initialization
      String str = "";// initialization
      String cmdToGetAListOfDb = scriptDir+"db2GetDb.sh";
      al_output = egutil.getExecOutputLines(cmdToGetAListOfDb);//get output of the cmd and store in al_output
        if(debug)
        {
            System.out.println("[getDatabasesForOtherOs]AL2 ==========>"+al_output);
        }
      if(al_output == null || al_output.size() < 1)
      {
        // No output gives an empty list, not null, so computeMeasures logs nothing and then
        // measures nothing.
        return dbList;
      }
      {
         // Only the first element of the exec output is read, as a list of output lines.
         outAl = (ArrayList)al_output.get(0);
         if(debug)
        {
            System.out.println("[getDatabasesForOtherOs]out ==========>"+outAl);
        }
         for(int i=0;i<outAl.size();i=i+1)
         {
            str =(String)outAl.get(i);
            // From a line like "Database name = SAMPLE", the text after "=" is kept trimmed. A
            // name listed more than once is kept once.
            if(str.trim().startsWith("Database name"))// get the Database name
            {
              StringTokenizer strtoken = new StringTokenizer(str, "=");// field seperator "="
              if(strtoken.hasMoreTokens())
              {
                strtoken.nextToken();
                str =strtoken.nextToken().trim();
                if(!dbList.contains(str))
                {
                  dbList.add(str);
                }
              }
            }
         }
      }
      return dbList;// return dbList
    }
    catch(Exception e)
    {
      logToErrorFile("Error", "[IBMDb2TbsTest]getDatabasesForOtherOs", e.toString());
      e.printStackTrace();
      return null;
    }
  }
    /*This method uses the cmd.exe to get Databases list*/
  private ArrayList getDatabasesForWindows()
  {
    try
    {
      ArrayList dbList = new ArrayList();// initialization
      ArrayList al_output = null;// initialization
      ArrayList outAl = null;// initialization
      String str = "";// initialization
      // Lists the database directory from a DB2 command window; the output is parsed as on other
      // systems.
      String cmdToGetAListOfDb="db2cmd -c -w -i db2 \"list database directory\" ";
      al_output = egutil.getExecOutputLines(cmdToGetAListOfDb);//get output of the cmd and store in al_output
      if(debug)
        {
            System.out.println("AL2 ==========>"+al_output);
        }
      if(al_output == null || al_output.size() < 1)
      {
        return dbList;
      }
      else
      {
         outAl = (ArrayList)al_output.get(0);
         if(debug)
        {
        System.out.println("[IBMDb2TbsTEst]out=========>"+outAl);
        }
         for(int i=0; i<outAl.size();i=i+1)
         {
            str = (String)outAl.get(i);
            if(str.trim().startsWith("Database name"))// get the Database name
            {
              StringTokenizer strtoken = new StringTokenizer(str, "=");// field seperator "="
              if(strtoken.hasMoreTokens())
              {
                strtoken.nextToken();
                str =strtoken.nextToken().trim();
                if(!dbList.contains(str))
                {
                  dbList.add(str);
                }
              }
            }
         }
      }
      return dbList;// return dbList
    }
    catch(Exception e)
    {
      logToErrorFile("Error", "[IBMDb2TbsTest]getDatabasesForWindows", e.toString());
      e.printStackTrace();
      return null;
    }
  }
}
