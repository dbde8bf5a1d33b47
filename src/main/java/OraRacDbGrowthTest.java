/*
 * Measures overall data file space of an Oracle database. One query lists each data file's maximum
 * or current size, its allocated bytes and the free bytes inside that allocation, and
 * computeMeasures sums these into ten gigabyte figures and percentages. The constructor reads
 * connection parameters through getValueForParam and normalizes absent values. computeMeasures
 * opens a connection with them on every call and adds one measure row, or none when the connection
 * is missing or any step fails. An optional alternate view replaces DBA_FREE_SPACE as the source
 * of free space once its name passes isViewName.
 */
import com.eg.*;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraRacDbGrowthTest extends GenericTest
{

   private String user;

   private String passwd;

   private String oraSid;

   private String viewName;

   /**
    * The ten values that computeMeasures adds to one row line up with this count.
    */
   private final static int i_measureCount = 10;
   
   /**
    * Bytes per gigabyte, 1024 cubed; every byte sum is divided by it before reporting.
    */
   private static double gbConvertor = 1024 * 1024 * 1024;

   private boolean service = true;
   
   private String serviceName = "";

   public OraRacDbGrowthTest(String args[])
   {
      super(args);
      setMeasureCount(i_measureCount);  // 10 measurements

      // get the values for user and password
      user = this.getValueForParam("username");
      passwd = this.getValueForParam("password");

      // get the oracle sid
      oraSid = getValueForParam("orasid");
      
      serviceName = getValueForParam("servicename");

      // get view name
      viewName = getValueForParam("alternate_view");
      
      // Absent, "NULL" or "none" become the empty string, so the connection call never receives a
      // null user, password or SID.
      if (user == null || user.equalsIgnoreCase("NULL")
            || user.equalsIgnoreCase("none"))
         user = "";
      if (passwd == null || passwd.equalsIgnoreCase("NULL")
            || passwd.equalsIgnoreCase("none"))
         passwd = "";
      if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
            || oraSid.equalsIgnoreCase("none"))
         oraSid = "";
      // Without a usable service name, the connection is requested without a service.
      if (serviceName == null
            || serviceName.equalsIgnoreCase("NULL")
            || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
         service = false;   

   }

   public void computeMeasures(Hashtable params)
   {

      ArrayList measure = new ArrayList();
      Connection conn = null;
      Statement stmtObj = null;
      ResultSet rs = null;         
      double aval = 0;
      double cavail = 0;
      double rval = 0;
      double cusd = 0;
      double aval1 = 0;
      double rval1 = 0;
      double cusd1  = 0;
      String qrystr = "";
      double tot = 0.0;
      double tot_alloc = 0.0;
      double tot_free = 0.0;
      double free_bytes = 0;
      double total = 0;
      double total_alloc_tot = 0.0;
      double alloc_tot_size = 0.0;

      try
      {
         String queryStmt = null;

         // Without a usable alternate view, free space comes from DBA_FREE_SPACE. The left join
         // keeps files with no free extents, whose free_size column is then SQL NULL.
         if (viewName == null || viewName.equals("")
               || viewName.equalsIgnoreCase("NULL")
               || viewName.equalsIgnoreCase("none"))
            
             queryStmt = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes allocated_size,b.free_space free_size from dba_data_files a left join (select file_id,sum(bytes) as free_space from DBA_FREE_SPACE group by file_id) b on a.file_id = b.file_id";
         
            else
            {
            // The name is checked before it is concatenated into SQL; a rejected name throws, the
            // catch block prints the exception, and no measure is added.
            if (!isViewName(viewName))
               throw new IllegalArgumentException("Invalid alternate_view: " + viewName);
            queryStmt = "select a.FILE_ID,decode(a.maxbytes,0,a.bytes,a.maxbytes) total_size,a.bytes allocated_size,b.free_space free_size from dba_data_files a left join (select file_id,sum(bytes) as free_space from "
               + viewName.trim() + " group by file_id) b on a.file_id = b.file_id";
            }
            
         System.out.println("OraRacDbGrowthTest before getting " +
               "connection targetHost:" + targetHost +
               " CurrentTime:" +new Date());
         
         conn = ConnectionManager.getOraClstrConn(entity, targetHost,
               portNo, oraSid, service,serviceName, user, passwd, debug);
         
         if (conn == null)
         {
            System.out.println(entity + " connection is null "
                  + "targetHost:" + targetHost+
                  " CurrentTime:" + new Date());
            return;// no measures are added
         }
         System.out.println("OraRacDbGrowthTest connection established "
               + "targetHost:" + targetHost+
               " CurrentTime:" + new Date());
         
         

         stmtObj = conn.createStatement();
         
         System.out.println("OraRacDbGrowthTest statement created "
               + "targetHost:" + targetHost+
               " CurrentTime:" + new Date());
         System.out.println("OraRacDbGrowthTest before executing query"
               + " targetHost:" + targetHost+
               " CurrentTime:"+ new Date());
         
         rs = stmtObj.executeQuery(queryStmt);
         
         System.out.println("OraRacDbGrowthTest after executing query"
               + " targetHost:" + targetHost+
               " CurrentTime:" + new Date());

         while (rs.next())
         {
            // Get File ID
            double file_id = rs.getDouble(1);
            

            // Get Total Size
            double total_size = rs.getDouble(2);
            
            // Get Allocated Size
            double alloc_size = rs.getDouble(3);
            
            
            // Get Free Size
            double free_size = rs.getDouble(4);
            
            
            // getDouble returns 0 for SQL NULL, so a file without free extents counts zero free
            // bytes; a zero total size falls back to the allocated size.
            if (total_size == 0)
            {
               total_size = alloc_size;
            } 
            
            total += total_size;
            // space still available: unallocated part plus free space in the allocated part
            tot_free += total_size - alloc_size + free_size;
            alloc_tot_size = alloc_tot_size + alloc_size;
            free_bytes += free_size;
            
         }

         // c_mem_used holds the space still available (the unallocated part plus free space), not
         // the used space.
         double c_tot = total / gbConvertor;
         double c_alloc = alloc_tot_size / gbConvertor;
         double c_mem_used = tot_free / gbConvertor;
         double c_mem_free = free_bytes / gbConvertor; 

         // Values are added in a fixed order: allocated, used within the allocation, free within
         // the allocation, their two percentages, then total, used of total, available, and their
         // two percentages.
         measure.add(new Double(c_alloc));
         measure.add(new Double(c_alloc - c_mem_free ));
         measure.add(new Double(c_mem_free));
         
         // Example: 10 GB allocated with 2.5 GB free gives 7.5 GB used, 75.00 and 25.00 percent.
         // If nothing is allocated, the quotient is NaN and the BigDecimal constructor throws
         // NumberFormatException, so no measure row is added.
         java.math.BigDecimal obj2 = new java.math.BigDecimal(
               (c_alloc - c_mem_free) / c_alloc * 100);
         // Rounding mode 6 is BigDecimal.ROUND_HALF_EVEN, keeping two decimal places.
         obj2 = obj2.setScale(2, 6);
         
         measure.add(new Double(obj2.doubleValue()));
         
         java.math.BigDecimal obj3 = new java.math.BigDecimal(
               ( c_mem_free / c_alloc) * 100);
         obj3 = obj3.setScale(2, 6);
         
         measure.add(new Double(obj3.doubleValue()));
         // Example: a 40 GB total with 10 GB allocated and 2.5 GB of it free gives c_mem_used = 40
         // - 10 + 2.5 = 32.5, so used of total is 7.5 GB and the shares are 18.75 and 81.25
         // percent.
         measure.add(new Double(c_tot));
         measure.add(new Double(c_tot - c_mem_used));
         measure.add(new Double(c_mem_used));
         
         java.math.BigDecimal obj_free = new java.math.BigDecimal(
               (c_tot - c_mem_used) / c_tot * 100);
         obj_free = obj_free.setScale(2, 6);
         
         measure.add(new Double(obj_free.doubleValue()));
         
         java.math.BigDecimal obj = new java.math.BigDecimal(
               (c_mem_used / c_tot) * 100);
         
         obj = obj.setScale(2, 6);
         
         measure.add(new Double(obj.doubleValue()));
         
         // The row is added only after all ten values were computed, so a failure in any of them
         // leaves no partial row.
         this.addNewMeasure(measure);
         rs.close();
         stmtObj.close();
         conn.close();

      } 
      catch (Exception e)
      {
         System.out.println("Exception Occured in OraRacDbGrowthTest.computeMeasures():"+e.toString());
         e.printStackTrace();
      } 
      finally
      {
         // Each resource closes in its own try and is skipped when null, so one failure does not
         // block the other closes.
         try
         {
            if (rs != null)
               rs.close();
         } 
         catch (Exception e)
         {
         }
         try
         {
            if (stmtObj != null)
               stmtObj.close();
         } 
         catch (Exception e)
         {
         }
         try
         {
            if (conn != null)
               conn.close();
         } 
         catch (Exception e)
         {
            System.out.println("Exception Occured in OraRacDbGrowthTest.computeMeasures() in finllay block:"+e.toString());
         }
      }

   }// end of method

   /**
    * Checks that the name is an Oracle object name, optionally qualified
    * by a schema, in unquoted or quoted form.
    */
   private static boolean isViewName(String name)
   {
      // Example: SYS.DBA_FREE_SPACE and "My View" in double quotes match; a name with a space
      // outside quotes, a semicolon or a third dotted part does not.
      String part = "([A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";
      return name.trim().matches(part + "(\\." + part + ")?");
   }
}// end of class
