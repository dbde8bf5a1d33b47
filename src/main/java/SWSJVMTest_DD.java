/*
 * Builds the drill-down line for the heap memory measure from the jvmInfo of the SWSJVMTest passed
 * in. It joins the VM name, vendor and version into one string, adds it as a single line and
 * uploads the results. When the test has no table, it returns without adding a line or uploading.
 */
import com.eg.*;
import java.util.Hashtable;

public class SWSJVMTest_DD extends EgTest_DD {
  
  private boolean uploadStatus=false; 
  
  public SWSJVMTest_DD(String testName){
                super(testName);
  
  }
  
  public void Heap_Memory_Size_dd(   String agentId,
                                  			String entity,
                                 			String host,
                                  			String targetHost,
                                 			String portNo,
                                 			String reportingName,
                                 			String descriptor,
                                  			String measureName,
                                  			String testDateAndTime,
                                  			String site,
                                 			EgTest egTest ){
                                 			
	  // 获取 SWSJVMTest 测试的信息值
                Hashtable p_heapInfo = null;
                // The field holds whatever the most recent computeMeasures stored. That can
                // include a run that later failed while parsing and reported -5 values.
                p_heapInfo = ((SWSJVMTest) egTest).jvmInfo;
                
                // 如果测试失败或者抽屉收集失败，则无法得到系列信息
                if(p_heapInfo == null || p_heapInfo.size() == 0) return;
                
                // 用 fieldSep 作为内容间的分隔符
                String content = "";
                
                // Hashtable.get returns null for a missing key, so toString throws
                // NullPointerException here. This happens outside the try, so the exception
                // reaches the caller before anything is added.
                String VMName = p_heapInfo.get("process.1.jvm.vMName").toString();
                String VMVendor = p_heapInfo.get("process.1.jvm.vMVendor").toString();
                String VMVersion = p_heapInfo.get("process.1.jvm.vMVersion").toString();
                
                // Example: "A", "B" and "C" give "A" + fieldSep + "B" + fieldSep + "C", with no
                // separator after the version.
                content = content + VMName+ fieldSep ;
                content = content + VMVendor+ fieldSep ;
                content = content + VMVersion;
                
                
                System.out.println("SWSJVMTest_DD = " + content);
                addLine(content);
                // 上载数据
                try {
                                // An upload exception is only printed. uploadStatus keeps the last
                                // value returned and is not read here.
                                uploadStatus = uploadResults(
                                                                                                agentId,
                                                                                                entity,
                                                                                                targetHost,
                                                                                                portNo,
                                                                                                reportingName,
                                                                                                descriptor,
                                                                                                measureName,
                                                                                                testDateAndTime,
                                                                                                site
                                                                                                );
                                
                } catch(Exception e) {
                                e.printStackTrace();
                }
                
	  }
                                 
  
}
