/*
 * Reports configuration for each Oracle datafile listed in DBA_DATA_FILES: keyed by file name, it
 * adds the tablespace, the size in KB and the maximum size in KB. The constructor builds
 * connection settings from the test parameters, and computeMeasures connects through
 * ConnectionManager, runs the query once and closes its resources in finally.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDataFile_cf extends OraServerBase 
{
	 	
	String strDriver; 
	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;
	
	String strUrl;
	String strQuery; 
	private int measureCount = 4;   
	

public OraDataFile_cf(String[] args)
{
	super(args);
	setMeasureCount(measureCount);		
	
	strDbHost = targetHost;
	strDbPort = portNo;
	strOraSid = getValueForParam("info");
	strUserName = getValueForParam("user");
	strPassword = getValueForParam("password");
	strDriver = "oracle.jdbc.driver.OracleDriver";
	strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort+":"+strOraSid;
	// Sizes are divided by 1024 to give KB; the loop reads these columns back by the expression
	// labels "BYTES/1024" and "MAXBYTES/1024".
	strQuery = "SELECT FILE_NAME,TABLESPACE_NAME,BYTES/1024,MAXBYTES/1024 FROM DBA_DATA_FILES";
	setConfigInfoTestFlag(true);
	setSid(strOraSid); 
		
}
	
	
public void computeMeasures(Hashtable params)
{  
	Connection m_con = null;
	Statement statement = null;
	ResultSet resultSet = null;
	ArrayList l = null;
	String dataFileName;
	int numCols = 0; 

	try
	{
	  m_con = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName , strPassword, EgTest.debug); 
	  // If no connection is returned, no measures are added and configError is not set.
	  if( m_con != null )
	  {  
		  	statement = m_con.createStatement();
		  	resultSet = statement.executeQuery(strQuery); 
		  	ResultSetMetaData cols = resultSet.getMetaData();	    
		  	numCols = cols.getColumnCount();
		  	
		  	String dataType="-",
		  	       dataName = null;  
		    
			while(resultSet.next() )
			{
				l = null;
				l = new ArrayList();
				
				// FILE_NAME is the measure key, and the other three columns form its value list in
				// query order.
				dataFileName = resultSet.getString("FILE_NAME");					
				l.add(checkNull(resultSet.getString("TABLESPACE_NAME"),null));
				l.add(checkNull(resultSet.getString("BYTES/1024"),null));
				l.add(checkNull(resultSet.getString("MAXBYTES/1024"),null)); 
			
				addNewMeasure(dataFileName ,l);
				 
			}    
	  }		
    }
	catch(Exception e)
   {  
	   // Any failure during connection, query or row reading marks the configuration run as
	   // failed.
	   configError = true;
	   e.printStackTrace();	  
   }
	finally
  	{   
	   try{
		
		if (resultSet != null)	      
        	resultSet.close();
        if (statement != null)
        	statement.close();
        if (m_con != null)
        	m_con.close();  	
        }
	   catch(Exception exc2)
	   {      
   
		   exc2.printStackTrace();				
	   }
  }
	 
}	
	

public static void main(String[] args)
{
	OraDataFile_cf t = new OraDataFile_cf(args);
	t.computeMeasures(new Hashtable());
}	
	}
