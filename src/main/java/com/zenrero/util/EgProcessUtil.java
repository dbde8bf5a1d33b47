package com.zenrero.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.eg.EgInstallInfo;

/**
 * EgProcessUtil is a utility class to get the "Process" data 
 * on Windows Platform
 */

public class EgProcessUtil {

	/**
	 * installation directory
	 */
	private static String s_egInstallPath = EgInstallInfo.getInstallDir();
	
	/**
	 * creating EgUtilities Instance
	 */
	private static EgUtilities egUtil=EgUtilities.createInstance();

	/**
	 * Method getProcessPidOnWindows
	 * which gets the PIDs of the processes running from a path
	 * with a process name 
	 *
	 * @param   path path from where the process is spawned
	 * @param   pName process name
	 * @return   String[]
	 */
	public static synchronized String[] getProcessPidOnWindows(String path,String pName){
		// Returns null for a null or empty argument or when pv prints nothing, and an empty array
		// when no line matches.
		if(path==null || path.equals(""))return null;
		if(pName==null || pName.equals(""))return null;
		
		ArrayList stOutput;
		
		// Path is upper-cased and its slashes turned into backslashes, so "c:/eg/lib" matches
		// "C:\EG\LIB" anywhere in a line.
		path = path.toUpperCase();
		
		/**
       * The command to execute
       */
		String cmd=new StringBuffer().append(s_egInstallPath).append("/bin/pv.exe -e").toString();

		stOutput=egUtil.getExecOutputLines(cmd);
		String osNameVersion=egUtil.getOSName().toUpperCase();

		path=path.replace('/','\\');
		
		ArrayList st_Data = (ArrayList)stOutput.get(0);
		ArrayList st_Error = (ArrayList)stOutput.get(1);

		if(st_Data.size()==0)return null;

		Vector v = new Vector();
		for(int i=0;i<st_Data.size();i++){
			String st = (String)st_Data.get(i);
			if(st.toUpperCase().indexOf(path)!=-1){
				// Each matching line must have at least four space-separated tokens (name, pid,
				// cpu time, memory), or nextToken throws NoSuchElementException.
				StringTokenizer it = new StringTokenizer(st," ");
				String  procName 		 = it.nextToken();
				String  pid 			 = it.nextToken();
				String 	cpuTime 		 = it.nextToken();
				String 	memUsage 		 = it.nextToken();

				// a name given without an extension is compared
				// with the part of the process name before the first dot
				procName = procName.toUpperCase();
				pName 	 = pName.toUpperCase();
				// "tomcat" matches "TOMCAT.EXE", but "tomcat.exe" must equal the whole process
				// name.
				if (pName.indexOf(".")!=-1) {
					if (procName.equalsIgnoreCase(pName))
						v.add(pid);
				} else {
					// The process name needs a dot here, since substring(0, -1) throws
					// StringIndexOutOfBoundsException.
					String procName2=procName.substring(0,procName.indexOf("."));
					if (procName2.equalsIgnoreCase(pName))
						v.add(pid);
				}
			}
		}

		String pids[] = new String[v.size()];
		v.copyInto(pids);
		return pids;
	}

	/**
	 * Method getProcessPidOnWindows
	 * which gets the PIDs of each process running from a path
	 * with its corresponding process name 
	 *
	 * @param   paths paths from where the processes are spawned
	 * @param   pNames process names
	 * @return   Java.util.Properties
	 */
	public static synchronized Properties getProcessPidOnWindows(String[] paths,String[] pNames){
		// paths and pNames are parallel; pNames sets the loop length, so paths must be at least as
		// long. A null path falls back to the name-only lookup, a null name is skipped, and a name
		// with no match maps to an empty array.
		if(paths == null)
			return null;
		if(pNames == null)
			return null;

		Properties hmPids = new Properties();

		for(int i=0;i<pNames.length;i++){
			String[] pids = null;
			if(paths[i] != null && pNames[i] != null)
				pids = getProcessPidOnWindows(paths[i],pNames[i]);

			if(paths[i] == null && pNames[i] != null)
				pids = getProcessPidOnWindows(pNames[i]);
				
			if(pNames[i] != null)
				hmPids.put(pNames[i],pids != null ? pids : new String[0]);
		}

		return hmPids;
	}

	/**
	 * Method getProcessPidOnWindows
	 * which gets the PIDs of the processes with
	 * each process name 
	 *
	 * @param   pName process names
	 * @return   java.lang.String[]
	 */
	public static synchronized String[] getProcessPidOnWindows(String pName){
		// Every line after the first is considered whatever its path, and each line is trimmed
		// before tokenizing.
		if(pName==null || pName.equals(""))return null;
		
		ArrayList stOutput;
		
		/**
		 * The command to execute
		 */
		String cmd=new StringBuffer().append(s_egInstallPath).append("/bin/pv.exe -e").toString();

		stOutput=egUtil.getExecOutputLines(cmd);

		String osNameVersion=egUtil.getOSName().toUpperCase();
		
		ArrayList st_Data = (ArrayList)stOutput.get(0);
		ArrayList st_Error = (ArrayList)stOutput.get(1);

		if(st_Data.size()==0)return null;
		
		Vector v = new Vector();
		// the first output line is skipped
		for(int i=1;i<st_Data.size();i++){
				String st=(String)st_Data.get(i);
				st=st.trim();
				StringTokenizer it = new StringTokenizer(st," ");
				String  procName 		 = it.nextToken();
				String  pid 					   = it.nextToken();
				String 	cpuTime 		 = it.nextToken();
				String 	memUsage 		 = it.nextToken();

				// a name given without an extension is compared
				// with the part of the process name before the first dot
				procName 		 = procName.toUpperCase();
				pName 	 		 = pName.toUpperCase();
				if (pName.indexOf(".")!=-1) {
					if (procName.equalsIgnoreCase(pName))
						v.add(pid);
				} else {
					// A process name without a dot is compared whole.
					String procName2=procName.indexOf(".")!=-1 ? procName.substring(0,procName.indexOf(".")) : procName;
					if (procName2.equalsIgnoreCase(pName))
						v.add(pid);
				}
		}

		String pids[] = new String[v.size()];
		v.copyInto(pids);
		return pids;
	}

	/**
	 * Method getProcessPidOnWindows
	 * which gets the PIDs of each process running
	 * with its corresponding process name 
	 *
	 * @param   pNames process names
	 * @return   java.util.Properties
	 */
	public static synchronized Properties getProcessPidOnWindows(String[] pNames){
		// Each name maps to the String[] returned by the single-name lookup, as returned.
		if(pNames==null)return null;

		Properties hmPids = new Properties();

		for(int i=0;i<pNames.length;i++){
			String[] pids = getProcessPidOnWindows(pNames[i]);
			hmPids.put(pNames[i],pids);

		}
		return hmPids;
	}

	/**
	 * Method getPidCpuMemOnWindows
	 * which gets the Process ID,CPU%,Mem(KB) 
	 * of the processes from a path with a process name 
	 *
	 * @param   path path from where the process is spawned
	 * @param   pName process name
	 * @return   double[][]
	 */
	public static synchronized double[][] getPidCpuMemOnWindows(String path,String pName){
		if(path==null || path.equals(""))return null;
		if(pName==null || pName.equals(""))return null;	

		// Duplicate instance names are made unique before reading counters. Row columns are 0 pid,
		// 1 % processor time, 2 working set in bytes.
		String[] instances = EgJNIUtil.discoverInstances("Process");

		//total memory
		long totalMem=(long)EgJNIUtil.getTotalPhysicalMemory();
		EgJNIUtil egJni = new EgJNIUtil();

		String[] counterNames = {"ID Process", "% Processor Time", "Working Set"};

		double[][] dbPidCpuMem=egJni.getCounterValue("Process",setRightInstances(instances),counterNames);
		if(dbPidCpuMem==null)return null;

		String[] pids = getProcessPidOnWindows(path,pName);
		if(pids==null)return null;

		String[] temp=new String[dbPidCpuMem.length];
		// Pids are turned into long strings to match the text pids from pv, e.g. 1234.0 becomes
		// "1234".
		for(int i=0;i<dbPidCpuMem.length;i++)
			temp[i]=new String(""+(long)dbPidCpuMem[i][0]);

		Vector procid = new Vector();
		Vector cpu  = new Vector();
		Vector mem  = new Vector();

		// Locale.US fixes '.' as the decimal separator so new Double can read the formatted text
		// back; 12.34567 becomes "12.346", then 12.346.
		DecimalFormat df=new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));
		df.setMaximumFractionDigits(3);
		for(int i=0;i<pids.length;i++){
			for(int j=0;j<temp.length;j++){
				if(pids[i].equals(temp[j])){
					procid.add(new Double(temp[j]));	
					cpu.add(new Double(df.format(dbPidCpuMem[j][1])));
					// Bytes to KB: a working set of 52428800 bytes gives 51200.0.
					mem.add(new Double((double)(dbPidCpuMem[j][2]/1024)));
					// The first counter row with a matching pid wins.
					break;
				}
			}
		}
		temp=null;

		// null, not an empty array, when none of the pids appear in the counter data.
		if(procid.size()==0)
			return null;

		double[][] dbData=new double[procid.size()][3];
		for(int i=0;i<procid.size();i++){
			dbData[i][0]=((Double)procid.get(i)).doubleValue();
			dbData[i][1]=((Double)cpu.get(i)).doubleValue();
			dbData[i][2]=((Double)mem.get(i)).doubleValue();
		}

		return dbData;
	}

	/**
	 * Method getPidCpuMemOnWindows
	 * which gets the Process ID,CPU%,Mem(KB) 
	 * of each process from a path with a process name 
	 *
	 * @param   paths paths from where the processes are spawned
	 * @param   pNames process names
	 * @return   java.util.Properties
	 */
	public static synchronized Properties getPidCpuMemOnWindows(String[] paths,String[] pNames){
		if(paths==null)return null;
		if(pNames==null)return null;

		String[] instances = EgJNIUtil.discoverInstances("Process");
		if(instances==null || instances.length==0)return null;

		//total memory
		long totalMem=(long)EgJNIUtil.getTotalPhysicalMemory();

		EgJNIUtil egJni = new EgJNIUtil();

		String[] counterNames = {"ID Process", "% Processor Time", "Working Set"};
		double[][] dbPidCpuMem=egJni.getCounterValue("Process",setRightInstances( instances),counterNames);
		if(dbPidCpuMem==null)return null;

		Hashtable hmPids = getProcessPidOnWindows(paths,pNames);
		// Properties is a Hashtable, so the map from the pid lookup is used directly.
		if(hmPids==null || hmPids.size()==0)return null;

		String[] temp=new String[dbPidCpuMem.length];
		for(int i=0;i<dbPidCpuMem.length;i++)
			temp[i]=new String(""+(long)dbPidCpuMem[i][0]);
		
		// Hashtable key order is unspecified, so names come out in no fixed order.
		Enumeration en = hmPids.keys();
		Properties hmPCM = new Properties();
		
		while(en.hasMoreElements()){
			String pName = (String)en.nextElement();
			String[] pids = (String[])hmPids.get(pName);

			Vector procid = new Vector();
			Vector cpu  = new Vector();
			Vector mem  = new Vector();

			DecimalFormat df=new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));
			df.setMaximumFractionDigits(3);
			for(int i=0;i<pids.length;i++){
				for(int j=0;j<temp.length;j++){
					if(pids[i].equals(temp[j])){
						procid.add(new Double(temp[j]));	
						cpu.add(new Double(df.format(dbPidCpuMem[j][1])));
						mem.add(new Double((double)(dbPidCpuMem[j][2]/1024)));
						break;
					}
				}
			}
			
			if(procid.size()==0){
				//process with this name doesn't exist
				//so set an empty array.
				hmPCM.put(pName,new double[0][0]);
				continue;
				
			}

			double[][] dbData=new double[procid.size()][3];
			for(int i=0;i<procid.size();i++){
				dbData[i][0]=((Double)procid.get(i)).doubleValue();
				dbData[i][1]=((Double)cpu.get(i)).doubleValue();
				dbData[i][2]=((Double)mem.get(i)).doubleValue();
			}
			hmPCM.put(pName,dbData);
		}
		return hmPCM;
	}

	/**
	 * Method getPidCpuMemOnWindows
	 * which gets the Process ID,CPU%,Mem(KB) 
	 * of the processes with a process name 
	 *
	 * @param   pName process name
	 * @return   double[][]
	 */
	public static synchronized double[][] getPidCpuMemOnWindows(String pName){
		// A null or empty pName gives null through the name lookup, but only after the counters
		// have been read.
		String[] instances = EgJNIUtil.discoverInstances("Process");
		//total memory
		long totalMem=(long)EgJNIUtil.getTotalPhysicalMemory();
	
		EgJNIUtil egJni = new EgJNIUtil();

		String[] counterNames = {"ID Process", "% Processor Time", "Working Set"};
		double[][] dbPidCpuMem=egJni.getCounterValue("Process",setRightInstances(instances),counterNames);
		if(dbPidCpuMem==null)return null;

		String[] pids = getProcessPidOnWindows(pName);
		if(pids==null)return null;

		String[] temp=new String[dbPidCpuMem.length];
	
		for(int i=0;i<dbPidCpuMem.length;i++)
			temp[i]=new String(""+(long)dbPidCpuMem[i][0]);

		Vector procid = new Vector();
		Vector cpu  = new Vector();
		Vector mem  = new Vector();

		DecimalFormat df=new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));
		df.setMaximumFractionDigits(3);
		for(int i=0;i<pids.length;i++){
			for(int j=0;j<temp.length;j++){
				if(pids[i].equals(temp[j])){
					procid.add(new Double(temp[j]));	
					cpu.add(new Double(df.format(dbPidCpuMem[j][1])));
					mem.add(new Double((double)(dbPidCpuMem[j][2]/1024)));
					break;
				}
			}
		}
		temp=null;

		if(procid.size()==0)
			return null;

		double[][] dbData=new double[procid.size()][3];
		for(int i=0;i<procid.size();i++){
			dbData[i][0]=((Double)procid.get(i)).doubleValue();
			dbData[i][1]=((Double)cpu.get(i)).doubleValue();
			dbData[i][2]=((Double)mem.get(i)).doubleValue();
		}

		return dbData;
	}

	/**
	 * Method getPidCpuMemOnWindows
	 * which gets the Process ID,CPU%,in Mem(KB) 
	 * of each process with a process name 
	 *
	 * @param   pNames process names
	 * @return   java.util.Properties
	 */
	public static synchronized Properties getPidCpuMemOnWindows(String[] pNames){
		if(pNames==null)return null;

		String[] instances = EgJNIUtil.discoverInstances("Process");
		if(instances==null || instances.length==0)return null;

		//total memory
		long totalMem=(long)EgJNIUtil.getTotalPhysicalMemory();

		EgJNIUtil egJni = new EgJNIUtil();

		String[] counterNames = {"ID Process", "% Processor Time", "Working Set"};
		double[][] dbPidCpuMem=egJni.getCounterValue("Process",setRightInstances( instances),counterNames);
		if(dbPidCpuMem==null)return null;

		Hashtable hmPids = getProcessPidOnWindows(pNames);
		if(hmPids==null || hmPids.size()==0)return null;

		String[] temp=new String[dbPidCpuMem.length];
		for(int i=0;i<dbPidCpuMem.length;i++)
			temp[i]=new String(""+(long)dbPidCpuMem[i][0]);
		
		Enumeration en = hmPids.keys();
		Properties hmPCM = new Properties();
		
		while(en.hasMoreElements()){
			String pName = (String)en.nextElement();
			String[] pids = (String[])hmPids.get(pName);

			Vector procid = new Vector();
			Vector cpu  = new Vector();
			Vector mem  = new Vector();

			DecimalFormat df=new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));
			df.setMaximumFractionDigits(3);
			for(int i=0;i<pids.length;i++){
				for(int j=0;j<temp.length;j++){
					if(pids[i].equals(temp[j])){
						procid.add(new Double(temp[j]));	
						cpu.add(new Double(df.format(dbPidCpuMem[j][1])));
						mem.add(new Double((double)(dbPidCpuMem[j][2]/1024)));
						break;
					}
				}
			}
			
			if(procid.size()==0){
				//process with this name doesn't exist
				//so set an empty array.
				hmPCM.put(pName,new double[0][0]);
				continue;
				
			}

			double[][] dbData=new double[procid.size()][3];
			for(int i=0;i<procid.size();i++){
				dbData[i][0]=((Double)procid.get(i)).doubleValue();
				dbData[i][1]=((Double)cpu.get(i)).doubleValue();
				dbData[i][2]=((Double)mem.get(i)).doubleValue();
			}
			hmPCM.put(pName,dbData);
		}
		return hmPCM;
	}

	/**
	 * Method setRightInstances
	 * makes duplicate instance names unique by appending "#n"
	 * to each later occurrence
	 *
	 * @param   inst array of unmodified instances obtained from JNI
	 * @return   java.lang.String[]
	 */
	private static String[] setRightInstances(String[] inst){
		// Changes the array in place and returns it: {"svchost","svchost","svchost"} becomes
		// {"svchost","svchost#1","svchost#2"}.
		if(inst==null)return null;
		int count,j;
			
		for (int i=0;i<inst.length;i++){
			count = 1;
			j = i+1;
			String p = inst[i];			
			while(j<inst.length){
				String temp = inst[j];					
				if(temp.equals(p)){					
					inst[j] = inst[j] + "#" + count;					
					count++;	
				}
				j++;
			}
		}

		return inst;
	}

	public static void main(String args[]){
		long i = System.currentTimeMillis();
		EgProcessUtil epu = new EgProcessUtil();

		//args[0] is the install directory
		if(args!=null && args.length!=1 ){
			System.out.println("Usage: java EgProcessUtil <egInstallDir>");
			return;
	}
		String[] paths =
			{null,
			 new StringBuffer().append(args[0]).append("\\manager\\tomcat\\bin").toString(),
			 new StringBuffer().append(args[0]).append("\\lib").toString()};
		String[] pnames = {"inetinfo","tomcat","js"};

		Hashtable hm = epu.getPidCpuMemOnWindows(paths,pnames);
		if(hm!=null){
			double[][] dbPCM = null;
			Enumeration en = hm.keys();
			while(en.hasMoreElements()){
				String pName = (String)en.nextElement();
				dbPCM = (double[][])hm.get(pName);
				System.out.println("For process -> " + pName + " =>");
				if(dbPCM!=null){
					for(int j=0;j<dbPCM.length;j++){
						System.out.println(dbPCM[j][0] + " " + dbPCM[j][1] + " " + dbPCM[j][2]);
					}
				}
			}
		}

		long j = System.currentTimeMillis();
		System.out.println("Time taken to execute --> " + (j-i));

	}
}
