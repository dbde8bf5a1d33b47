/*
 * Reports basic Oracle database details from v$database: keyed by the database name, it adds the
 * creation date, log mode and open mode as strings. The constructor reads and checks the
 * connection parameters, and computeMeasures connects through ConnectionManager, runs the query
 * and closes its resources in finally.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDatabaseInfo_cf extends GenericTest {
	 	
	String strQuery="select name,created,log_mode,open_mode from v$database";
		String strDriver="oracle.jdbc.driver.OracleDriver";
		String 	strDbHost;
		String	strDbPort;
		String   strOraSid;
		String	strUserName;
		String   strPassword;
		
			
		public OraDatabaseInfo_cf(String[] args)
		{
		  super(args);
		  	setMeasureCount(4);
		  	setConfigInfoTestFlag(true);
	  	  	strOraSid = getValueForParam("info"); //sid 
		  	setSid(strOraSid);
		  				
			// Each check throws on a null or empty value and is caught below, so the first failure
			// stops the later assignments and is only printed; e.g. an empty port leaves
			// strUserName and strPassword null.
			try
			{ 	
				strDbHost=targetHost;
				if(strDbHost==null)
				{
					throw (new Exception("Db Host cannot be null"));
				}
				else if(strDbHost.length()==0)
				{
					throw (new Exception("Db Host cannot be empty"));
				}

				strDbPort=portNo;
				if(strDbPort==null)
				{
					throw (new Exception("Db Port cannot be null"));
				}
				else if(strDbPort.length()==0)
				{
					throw (new Exception("Db Port cannot be empty"));
				}

				
				
				
				// Overwrites the SID read earlier with the value for key "INFO".
				strOraSid = getValueForParam("INFO"); //sid 
				if(strOraSid==null)
				{
					throw (new Exception("Oracle sid cannot be null"));
				}
				else if(strOraSid.length()==0)
				{
					throw (new Exception("Oracle sid cannot be empty"));
				}

				strUserName = getValueForParam("USER");
				if(strUserName==null)
				{
					throw (new Exception("User name cannot be null"));
				}
				else if(strUserName.length()==0)
				{
					throw (new Exception("User name cannot be empty"));
				} 

				strPassword = getValueForParam("PASSWORD"); 
				if(strPassword==null)
				{
					throw (new Exception("Password connot be null"));
				}
				else if(strPassword.length()==0)
				{
					throw (new Exception("Password cannot be empty"));
				}
			
				
			}
			catch(Exception exception)
			{
					exception.printStackTrace();
			}
		
		} 

		public void computeMeasures(Hashtable params) 
		{
			Connection m_con = null;
			Statement statement = null;
			ResultSet resultSet = null;
			ArrayList l = null;
			String dataFileName="";
			int i=1;
			
			try
			{
				
				// connection
				m_con = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName , strPassword, EgTest.debug);

    
				// If no connection is returned, no measures are added and configError is not set.
				if(m_con != null)
				{
					// open statement
					statement = m_con.createStatement(); 
					
					// execute query
					resultSet = statement.executeQuery(strQuery);
					dataFileName = "";
					while(resultSet.next() )
					{
						l = null;
						l = new ArrayList(); 
						 // Column 1 (name) is the key, and columns 2 to 4 are read by position as
						 // strings.
						 dataFileName=resultSet.getString(1);	
					  l.add(resultSet.getString(2));
					  l.add(resultSet.getString(3));
					  l.add(resultSet.getString(4));				
					   
							addNewMeasure(dataFileName,l);
						   				 
					}    
				}				
			}
			catch(Exception e)
		   {  
			   // Any failure during connection, query or row reading marks the configuration run
			   // as failed.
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
		}
	}
