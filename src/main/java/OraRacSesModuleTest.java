/*
 * Reports, per application module, how many cluster sessions the latest active-session-history
 * samples show on CPU or in each main wait class, plus a "Summary" total. The constructor
 * normalizes the connection parameters. computeMeasures runs one query, merges rows that share a
 * module name into a Hashtable of 7-value lists, registers each list via addNewMeasure, and then
 * registers the column totals. The three close helpers release JDBC objects while swallowing
 * errors, and main repeats the collection about once a second on one instance.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class OraRacSesModuleTest extends GenericTest {
  private String oraSid = "";
  private String userName  = "";
  private String userPasswd = "" ;
  /**
   * Cleared by the constructor when no usable service name is given; passed with serviceName to
   * getOraClstrConn.
   */
  private boolean service = true;
  private String serviceName = "";
  private int  timeCount = 0;
  private String time ="";
  public OraRacSesModuleTest(String args[])
  {
            super(args);
            // Seven matches the cpu, user I/O, cluster, commit, txlock, latch and other values in
            // every registered list.
            setMeasureCount(7);
            isDynamicInfoTest = true;
            // "sid" and "user" are fallbacks for absent primary names. No debug parameter is read
            // here, so EgTest.debug keeps its current value.
            oraSid = (String)getValueForParam("orasid");
            userName = (String)getValueForParam("username");
            if(userName == null) userName = (String)getValueForParam("user");
            userPasswd = (String)getValueForParam("password");
            if(oraSid == null) oraSid = (String)getValueForParam("sid");
            serviceName = (String)getValueForParam("servicename");
            // Null, empty, "NULL" or "none" in any case collapse to an empty string for user, SID
            // and password.
            if( userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") || userName.length() == 0) userName = "";
            if( oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0 ) oraSid = "";
            if( userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none") || userPasswd.length() == 0 ) userPasswd = "";
            // A placeholder service name clears the flag, while serviceName keeps what was read.
            if( serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0 )   service = false;
      }
  public void computeMeasures(Hashtable params)
  {
      // Keyed by module name; each value is a 7-double list in measure order. It is local to one
      // call, so nothing carries over between iterations of main's loop.
      Hashtable reTable = new Hashtable();
      
      String colName = "";
      // For each instance, subquery b finds the newest foreground sample id in the last 10
      // seconds, where 10/(60*60*24) is 10 seconds as a fraction of a day. Only sessions in that
      // sample are counted, one row per session, grouped by ten-second bucket, module and wait
      // class. Null modules become '*', and programs like 'oracle@g%' and module 'mon' are
      // dropped. Rows labelled 'sub total', or with a total of 1 or less, are filtered out, and
      // results are ordered by the cpu column.
      String topQuery = "select time,decode(module,'','sub total',module) module,total,cpu,userio,cluste,commit,txlock,latch,other from (select time,decode(time,'','total',module) module, sum(decode(class, '', asl, 0)) cpu,sum(decode(class, 'User I/O', asl, 0)) userio,sum(decode(class, 'Cluster', asl, 0)) cluste,sum(decode(class, 'Commit', asl, 0)) commit, sum(decode(class, 'Application', asl, 0)) txlock,sum(decode(class, 'Concurrency', asl, 0)) latch,sum(decode(class, 'Other', asl, 0)) other,  sum(asl) total from      (select substr(to_char(max(a.sample_time),'YYMMDD HH24MISS'),1,12)||'0' time,nvl(a.module,'*') module,  a.wait_class class, count(*) asl from      gv$active_session_history a,(select inst_id,max(sample_id) max_sid from      gv$active_session_history where   sample_time > sysdate-(10/(60*60*24)) and session_type='FOREGROUND' group by inst_id  ) b where   a.inst_id=b.inst_id and a.sample_id=b.max_sid and a.program not like 'oracle@g%' and module != 'mon' group by substr(to_char(a.sample_time,'HH24MISS'),1,5), a.module, a.wait_class ) s group by time,module  )where   module != 'sub total' and  total > 1 order by 4";
      Connection con = null;
      Statement st = null;
      ResultSet rs = null,rs1 = null;
      
      if(EgTest.debug)
        System.out.println("OraRacSesModuleTest..............."+topQuery);
      try {
          con = ConnectionManager.getOraClstrConn(entity,targetHost,portNo, oraSid, service, serviceName,userName,userPasswd,EgTest.debug);
          if(con == null)
          {
              System.out.println("Connection is null ");
              return;
          }
          double sumCpu = 0;
          double sumUserIO = 0;
          double sumCluster = 0;
          double sumCommit = 0;
          double sumTxLock = 0;
          double sumLatch = 0;
          double sumOther = 0;
          st = con.createStatement();
          rs = st.executeQuery(topQuery);
          String modName = "";
          String cpu = "";
          String userIO = "";
          String cluster = "";
          String commit = "";
          String txLock = "";
          String latch = "";
          String other = "";
          ArrayList sum = new ArrayList();
          while(rs.next())
          {
        	  ArrayList temp = new ArrayList();
              // Column 1 is the time label with its last seconds digit replaced by 0, so second 37
              // becomes 30. Column 3, the row total, is not read. The cpu column uses
              // decode(class, '', ...): Oracle treats '' as NULL and DECODE matches NULL to NULL,
              // so it counts samples with no wait class.
              modName = rs.getString(2).trim();
              cpu = rs.getString(4).trim();
              userIO = rs.getString(5).trim();
              cluster = rs.getString(6).trim();
              commit = rs.getString(7).trim();
              txLock = rs.getString(8).trim();
              latch = rs.getString(9).trim();
              other = rs.getString(10).trim();
              if(EgTest.debug)
              {
                  System.out.println("[OraRacSesModuleTest]:====>modName:=="+modName);
                  System.out.println("[OraRacSesModuleTest]:====>cpu:=="+cpu);
                  System.out.println("[OraRacSesModuleTest]:====>userIO:=="+userIO);
                  System.out.println("[OraRacSesModuleTest]:====>cluster:=="+cluster);
                  System.out.println("[OraRacSesModuleTest]:====>commit:=="+commit);
                  System.out.println("[OraRacSesModuleTest]:====>txlock:=="+txLock);
                  System.out.println("[OraRacSesModuleTest]:====>latch:=="+latch);
                  System.out.println("[OraRacSesModuleTest]:====>other:=="+other);
            
                  System.out.println();
              }
              // Summary totals add every row before module merging, so they equal the sum of the
              // registered module lists.
              sumCpu = sumCpu + Double.parseDouble(cpu);
              sumUserIO = sumUserIO + Double.parseDouble(userIO);
              sumCluster = sumCluster + Double.parseDouble(cluster);
              sumCommit = sumCommit + Double.parseDouble(commit);
              sumTxLock = sumTxLock + Double.parseDouble(txLock);
              sumLatch = sumLatch + Double.parseDouble(latch);
              sumOther = sumOther + Double.parseDouble(other);
              // A module can appear on several rows, one per time bucket, because the query groups
              // by time as well as module. Those rows are summed here: cpu 2 and 3 become 5.
              if(reTable.containsKey(modName))
              {
            	  // accumulate onto the values already collected for this module
            	  ArrayList prev = (ArrayList)reTable.get(modName);
            	  // Positions 0 to 6 hold cpu, user I/O, cluster, commit, txlock, latch and other,
            	  // the order the else branch writes.
            	  double prevcpu = (Double)prev.get(0);
            	  double previo = (Double)prev.get(1);
            	  double prevcluster = (Double)prev.get(2);
            	  double prevcommit = (Double)prev.get(3);
            	  double prevtxlock = (Double)prev.get(4);
            	  double prevlatch = (Double)prev.get(5);
            	  double prevother = (Double)prev.get(6);
            	  // Despite their names, preWait through average hold the merged cpu, user I/O,
            	  // cluster, commit, txlock, latch and other values, in that order.
            	  double preWait = prevcpu + Double.valueOf(cpu.trim()).doubleValue();
                  double curWait = previo + Double.valueOf(userIO.trim()).doubleValue();
                  double preTime = prevcluster + Double.valueOf(cluster.trim()).doubleValue();
                  double curTime = prevcommit + Double.valueOf(commit.trim()).doubleValue();
                  double totWait = prevtxlock + Double.valueOf(txLock.trim()).doubleValue();
                  double totTime = prevlatch + Double.valueOf(latch.trim()).doubleValue();
                  double average = prevother + Double.valueOf(other.trim()).doubleValue();
                  temp.add(new Double(preWait));
                  temp.add(new Double(curWait));
                  temp.add(new Double(preTime));
                  temp.add(new Double(curTime));
                  temp.add(new Double(totWait));
                  temp.add(new Double(totTime));
                  temp.add(new Double(average));
            	  if(EgTest.debug)
                  {
            		  System.out.println("[OraRacSesModuleTest]:====>modName:=="+modName);
            		  System.out.println("[OraRacSesModuleTest]:====>prewait:=="+preWait);
            		  System.out.println("[OraRacSesModuleTest]:====>curwait:=="+curWait);
            		  System.out.println("[OraRacSesModuleTest]:====>pretime:=="+preTime);
            		  System.out.println("[OraRacSesModuleTest]:====>curtime:=="+curTime);
            		  System.out.println("[OraRacSesModuleTest]:====>totWait:=="+totWait);
            		  System.out.println("[OraRacSesModuleTest]:====>totTime:=="+totTime);
            		  System.out.println("[OraRacSesModuleTest]:====>average:=="+average);
            		  System.out.println();
                  }
            	  
                  reTable.put(modName, temp);
              }
              else
              {
            	  temp.add(new Double(cpu));
                  temp.add(new Double(userIO));
                  temp.add(new Double(cluster));
                  temp.add(new Double(commit));
                  temp.add(new Double(txLock));
                  temp.add(new Double(latch));
                  temp.add(new Double(other));
                  reTable.put(modName, temp);
              }
          }
          // Closed right after reading; finally closes them again, which the helpers tolerate.
          closeRS(rs);
          closeST(st);
          
          if(reTable != null && reTable.size() > 0)
          {
				// Hashtable key order is unspecified, so modules are registered in no fixed order.
				Set set = reTable.keySet();
				Iterator iterator = set.iterator();
					while (iterator.hasNext()) 
					{
						colName = (String) iterator.next();
						
						ArrayList temp = (ArrayList)reTable.get(colName);
						if(EgTest.debug)
						{
							System.out.println("[OraRacSesModuleTest]:====>temp................."+temp);
						}
						if(temp != null && temp.size() > 0)
						{
							addNewMeasure(colName,temp);
						}
					}
				}
          
          // If no rows came back, Summary still carries seven zeros.
          sum.add(new Double(sumCpu));
          sum.add(new Double(sumUserIO));
          sum.add(new Double(sumCluster));
          sum.add(new Double(sumCommit));
          sum.add(new Double(sumTxLock));
          sum.add(new Double(sumLatch));
          sum.add(new Double(sumOther));
          // Printed whether or not debug is on.
          System.out.println("[OraRacSesModuleTest]:====>sum................."+sum);
          addNewMeasure("Summary",sum);
          closeConn(con);
      }
      catch(SQLException e) {
          // Any SQLException, including a query failure after connecting, reports this same
          // connect message.
          System.out.println("Could not connect to the database(2): "
              + e.getMessage());
      } catch (Exception ex) {
          ex.printStackTrace();
      } finally {
          try
          {
              closeRS(rs);
              closeRS(rs1);
              closeST(st);
              closeConn(con);
          }
          catch (Exception ex1)
          {
              ex1.printStackTrace();
          }
      }
      return;
  }
  
  /**
   * Ignores null and swallows any exception from close, so it can be called on objects that are
   * already closed or were never opened.
   */
  void closeRS(ResultSet rs)
  {
      try
      {
          if  (rs != null)
          {
            rs.close();
            rs=null;
          }
      }
      catch (Exception ex)
      {
      }
  }

  /**
   * Same contract as closeRS, for statements.
   */
  void closeST(Statement st)
  {
      try
      {
          if  (st != null)
          {
            st.close();
            st=null;
          }
      }
      catch (Exception ex)
      {
      }
  }

  /**
   * Same contract as closeRS, for connections.
   */
  void closeConn(Connection con)
  {
      try
      {
          if  (con != null)
          {
            con.close();
            con=null;
          }
      }
      catch (Exception ex)
      {
      }
  }

 public static void main(String argv[])
 {
	 
	 OraRacSesModuleTest gTest = new OraRacSesModuleTest(argv);
	 // Loops forever on one instance, collecting roughly once a second plus query time. An
	 // exception is printed and the loop continues.
	 while(true)
     {
          try
          {
        	  gTest.computeMeasures(new Hashtable());
              Thread.sleep(1000);
          }
          catch(Exception e)
          {
              e.printStackTrace();
          }
      }
 }
}
