/*
 * Reports two kinds of disk rows read over SNMP: array disks and virtual disks, each as seven
 * numbers stored under its name. Every column is first fetched into its own table keyed by index.
 * The first loop walks the indexes of the array-disk name column, and the second walks those of
 * the virtual-disk name column. Sizes given as a GB figure plus an MB figure are merged into one
 * GB value, and missing values become -5. Utilization is derived from the used and total sizes.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellHwDriveTest extends EgSnmpGenericTest{

	public  DellHwDriveTest(String[] args) 
	{
		super(args);
		// Both loops add exactly seven values per row; -5 fills the two virtual-disk positions
		// that have no source column.
		setMeasureCount(7);
		snmpPortNo =  getValueForParam("snmpPort"); 
		snmpVersion = getValueForParam("snmpVersion");
		community   = getValueForParam("snmpCommunity"); 

		isNewDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable params)
	{
		Hashtable arrDiskName 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.2");
		Hashtable vdiskName 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.2");
		Hashtable arrdiskstat 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.4");
		Hashtable Totgbsize 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.11");
		Hashtable Totmbsize 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.12");
		Hashtable Usedgbsize 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.17");
		Hashtable Usedmbsize 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.18");
		Hashtable Freegbsize 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.19");
		Hashtable Freembsize 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.20");
		Hashtable arrdiskcapable 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.23");
		Hashtable arrdiskvendorinfo 	= getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.4.1.29");


		Hashtable vdiskStat 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.4");
		Hashtable vdiskTotgbsize 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.6");
		Hashtable vdiskTotmbsize 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.7");
		Hashtable vdiskUsedgbsize 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.8");
		Hashtable vdiskUsedmbsize 	    = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.9");
		Hashtable streOpDesc 	        = getMeasure(".1.3.6.1.4.1.674.10893.1.20.140.1.1.19");

		// used size of the virtual disks keeps its last value across rows that report none
		double vdiskusdgb = -5, vdiskusdmb = -5;

		// A status or size missing for an array-disk index becomes -5; the row itself is still
		// reported.
		Enumeration enumVar = arrDiskName.keys();
		String   indexKey = "";
		String   arrDiskName1  = "" ,arrdiskstat1="", arrdiskcapable1="", arrdiskvendorinfo1= "";
		String   Totgbsize1 = "", Totmbsize1 = "", Usedgbsize1 = "", Usedmbsize1 = "", Freegbsize1 = "", Freembsize1 = "";

		double totGB = -5, totmb = -5, usedGB = -5, usedmb = -5, freeGB = -5, freembsize = -5;
		while(enumVar.hasMoreElements()){	
			ArrayList metlist = new ArrayList();
			indexKey     = (String)enumVar.nextElement();
			arrDiskName1 = (String)arrDiskName.get(indexKey);
			arrdiskstat1 = (String)arrdiskstat.get(indexKey);
			Totgbsize1 = (String)Totgbsize.get(indexKey);
			Totmbsize1= (String)Totmbsize.get(indexKey);
			Usedgbsize1=(String)Usedgbsize.get(indexKey);
			Usedmbsize1=(String)Usedmbsize.get(indexKey);
			Freegbsize1=(String)Freegbsize.get(indexKey);
			Freembsize1=(String)Freembsize.get(indexKey);
			arrdiskcapable1=(String)arrdiskcapable.get(indexKey);
			arrdiskvendorinfo1=(String)arrdiskvendorinfo.get(indexKey);

			totGB = parseValue(Totgbsize1);
			totmb = parseValue(Totmbsize1);
			// The MB figure is divided by 1024*1024 and added to the GB figure, for example 100 GB
			// and 524288 MB give 100.5. A missing or zero MB figure leaves the GB value unchanged.
			if(totmb>0){
				totGB = totGB + ( (totmb) / (1024*1024) );
			}
			usedGB=parseValue(Usedgbsize1);
			usedmb=parseValue(Usedmbsize1);
			if(usedmb>0){
				usedGB = usedGB + ( (usedmb) / (1024*1024) ); 
			}
			freeGB=parseValue(Freegbsize1);
			freembsize=parseValue(Freembsize1);
			if(freembsize>0){
				freeGB = freeGB + ( (freembsize) / (1024*1024) ); 
			}

			// Status codes 2 and 4 are reported as 95 and 96, other codes as their own number, and
			// a missing status as -5.
			if(arrdiskstat1==null||arrdiskstat1.length()==0||arrdiskstat1.equalsIgnoreCase("NULL")){
			    metlist.add(new Double(-5));
			}
			else{
				if(arrdiskstat1.trim().equalsIgnoreCase("2")){
					arrdiskstat1="95";
				}
				else if(arrdiskstat1.trim().equalsIgnoreCase("4")){
					arrdiskstat1="96";
				}
				metlist.add(new Double(arrdiskstat1));
			}
			// The order of the adds sets the measure positions: status, total, used, free, the .23
			// column, the .29 column, utilization.
			metlist.add(new Double(totGB));
			metlist.add(new Double(usedGB));
			metlist.add(new Double(freeGB));
			if(arrdiskcapable1==null||arrdiskcapable1.length()==0||arrdiskcapable1.equalsIgnoreCase("NULL")){
			    metlist.add(new Double(-5));
			}
			else{
				metlist.add(new Double(arrdiskcapable1));
			}

			if(arrdiskvendorinfo1==null||arrdiskvendorinfo1.length()==0||arrdiskvendorinfo1.equalsIgnoreCase("NULL")){
			    metlist.add(new Double(-5));
			}
			else{
				metlist.add(new Double(arrdiskvendorinfo1));
			}
			double utilpercent = 0;
			// Utilization needs a known used size and a positive total, for example 25 of 100 GB
			// gives 25.0. A zero or missing total gives -5 rather than dividing by zero.
			if((usedGB>=0) && (totGB > 0) )
				utilpercent	=	(usedGB/totGB)*100;
			else
				utilpercent = -5;
			metlist.add(new Double(utilpercent));
			System.out.println("[DellHwDriveTest]ArrayDisk Details==========>"+"DiskName:"+arrDiskName1+"arrayList:"+metlist);
			addNewMeasure(arrDiskName1,metlist);
		}

		Enumeration enumVar1 = vdiskName.keys();
		String   indexKey1 = "";
		String     vdiskName1   = "", vdiskStat1     = "", vdiskTotgbsize1     = "", vdiskTotmbsize1    = "", vdiskUsedgbsize1     = "", vdiskUsedmbsize1 = "", streOpDesc1 = "";
		double vdiskTotGB = -5, vdiskTotMB = -5, vdiskUsedGB = -5;
		while(enumVar1.hasMoreElements()){			
			ArrayList metlist = new ArrayList();
			indexKey1  = (String)enumVar1.nextElement();
			vdiskName1 = (String)vdiskName.get(indexKey1);
			vdiskStat1 = (String)vdiskStat.get(indexKey1);
			vdiskTotgbsize1=(String)vdiskTotgbsize.get(indexKey1);
			vdiskTotmbsize1=(String)vdiskTotmbsize.get(indexKey1);
			vdiskUsedgbsize1=(String)vdiskUsedgbsize.get(indexKey1);
			vdiskUsedmbsize1=(String)vdiskUsedmbsize.get(indexKey1);
			streOpDesc1=(String)streOpDesc.get(indexKey1);

			vdiskTotGB = parseValue(vdiskTotgbsize1);
			vdiskTotMB = parseValue(vdiskTotmbsize1);
			if(vdiskTotMB>0){
				vdiskTotGB = vdiskTotGB + ( (vdiskTotMB) / (1024*1024) );
			}
			// If the first row has an empty used value, the starting -5 is used, so that row's
			// used size and utilization come out as -5.
			if(vdiskUsedgbsize1 != null && vdiskUsedgbsize1.length() > 0){
				vdiskusdgb = Double.parseDouble(vdiskUsedgbsize1.trim());
			}
			if(vdiskUsedmbsize1 != null && vdiskUsedmbsize1.length() > 0){
				vdiskusdmb = Double.parseDouble(vdiskUsedmbsize1.trim());
			}
			// A positive MB figure is added as a fraction of a GB; otherwise the used size is the
			// GB figure alone.
			if(vdiskusdmb>0){
				vdiskUsedGB = vdiskusdgb + ( (vdiskusdmb) / (1024*1024) );
			}
			else{
				vdiskUsedGB = vdiskusdgb;
			}

			double utilpercent = 0;
			if((vdiskUsedGB>=0) && (vdiskTotGB > 0) )
			      utilpercent	=	(vdiskUsedGB/vdiskTotGB)*100;
			else
				  utilpercent = -5;

			metlist.add(new Double(parseValue(vdiskStat1)));
			metlist.add(new Double(vdiskTotGB));
			// Positions three and six have no virtual-disk source and are always -5.
			metlist.add(new Double(-5));
			metlist.add(new Double(vdiskUsedGB));
			metlist.add(new Double(parseValue(streOpDesc1)));
			metlist.add(new Double(-5));
			metlist.add(new Double(utilpercent));
			System.out.println("[DellHwDriveTest]VirtualDisk Details==========>"+"VirtualDiskName:"+vdiskName1+"arrayList:"+metlist);
			addNewMeasure(vdiskName1,metlist);
		}
	}
	private double parseValue(String value)
	{
		// Null, blank or the literal text NULL all mean no value and map to -5. Any other text
		// must parse as a number, or the exception leaves computeMeasures.
		if(value==null||value.trim().length()==0||value.trim().equalsIgnoreCase("NULL")){
			return -5;
		}
		return Double.parseDouble(value.trim());
	}
	/** generic method to get all the values of an SNMP OID, keyed by index */
	public Hashtable getMeasure(String oid)
	{
		// Copies the index/value pairs from lhs and rhs by position into a table; a failed run
		// gives an empty table, so that column's lookups return null.
		boolean executeSuccess  =   runSnmpCmdForOid(oid);
		Hashtable measure = new Hashtable();
		String currentIndex 	= "" , measureString ="" ;
		if(executeSuccess){
			for(int cnt=0; cnt < lhs.length; cnt++){
				measure.put(lhs[cnt],rhs[cnt]);
			}
			return measure;
		}
		return measure;
	}
	public static void main(String args[]){
        String str[]= {
			"-host","192.168.8.49","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		DellHwDriveTest t = new DellHwDriveTest(args);
		Hashtable params = new Hashtable();
		t.computeMeasures(params);
	}

}
