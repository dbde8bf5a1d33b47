/*
 * Converts 4.x licence files into 5.x licences with two external executables from one folder.
 * viewCert4 prints an old licence as "key: value" lines, which are parsed into a map, and genCert5
 * gets a command line built from the converted values. doConversion fixes the order: read the map,
 * copy its entries into the string fields, turn the expiry date into a day count, and only if that
 * date is still ahead rewrite the other fields and generate. The fields are reassigned on every
 * conversion, so one instance handles files one after another.
 */
package com.zenrero.util;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CertConverter{
	
	/* The 4.x licenseinfo parameters */
	String ipAddress = "",hostId = "",company = "",eMail = "";
	/**
	 * version comes from the constructor, not from the 4.x licence, and is passed to genCert5
	 * unchanged.
	 */
	String expiryDate = "",product = "",version = "";
	String totalAgents = "",totalSites = "",totalUsers = "",totalExtAgents = "";
	String totalBasic = "",totalSegments = "",totalMTargets = "";
	String totalNDevices = "",totalApps = "";
    String totalAlBasic = "",totalAlPremium = "",totalDesktop = "";
    String ic = "",tt = "",dd = "",extSuMgr = "";
	String eGSuMgr = "",egRep = "",rca = "",sms = "";
	String cm = "",agg = "";
	String cluster = "",aps = "",clEmu = "";
	/**
	 * Path of the 4.x licence being converted, appended to the viewCert4 command.
	 */
	String license = "";
	String exesDir = "";

	/* Map to contain 4.x licenseinformations */
	Map licenseInfoMap = null;

	EgUtilities egUtil = null;

	public CertConverter(String dir,String version){
		egUtil=EgUtilities.createInstance();
		exesDir = dir;
		this.version = version;
	}

	private void getLicenceV4Info(){

		String cmd = exesDir+"\\"+"viewCert4"+" "+license;
		// The map is created before the command runs, so a failed or empty read leaves it empty
		// rather than null.
		licenseInfoMap = new HashMap();
		String data = "";
		ArrayList lines = new ArrayList();
		ArrayList al = new ArrayList();
		ArrayList json=null;
		try{
			json = egUtil.getExecOutputLines(cmd);
			if (json!=null){
				// Only element 0 of the result is read, as the list of output lines; a null result
				// leaves al empty.
				al = (ArrayList) json.get(0);
			}
			

			String key = "";
			String val = "";
			
			for(int i=0; i < al.size(); i++)
			{
				data = (String)al.get(i);

			   if(data.trim().length() > 0)
			   {
				 // Splits at the first colon only, so "Expiry Date: Mon Oct 25 00:00:00 2004"
				 // gives key "Expiry Date" and value "Mon Oct 25 00:00:00 2004". Lines without a
				 // colon are skipped, and a repeated key keeps its last value.
				 int index= data.indexOf(":");
				 if (index>-1)
				 {
					 key=data.substring(0,index).trim();
					 val=data.substring(index+1).trim();
					 
					 licenseInfoMap.put(key,val);
				 }
			   }	       
			}
		}catch(Exception e){ 
			// Failures are printed and swallowed; the map keeps whatever entries were stored
			// before them.
			System.out.println("Exception in executeCmd for viewCert: "+ e);
			e.printStackTrace();
		}
	}

	private void initialize(){

		if (licenseInfoMap==null)
			throw new NullPointerException("Sorry..! Can't read 4.x License Info...");

		// These fields are all overwritten on each call, so values from a previous licence don't
		// carry over.
		ipAddress = getValue("IP Address");
		hostId = getValue("Host ID");
		company = getValue("Company Name");
		eMail = getValue("Email Address");
		expiryDate = getValue("Expiry Date");
		product = getValue("Product");
		totalAgents = getValue("No of Agents");
		totalSites = getValue("No of Web Sites");
		totalUsers = getValue("No of Monitor Users");
		totalExtAgents = getValue("No of External Agents");
		totalBasic= getValue("No of Basic Agents");
		totalSegments= getValue("No of Segments");
		totalMTargets= getValue("No of Monitored Targets");
		totalNDevices= getValue("No of Network Devices");
		totalApps= getValue("No of Applications");
		totalAlBasic= getValue("Agentless Systems-Basic");
		totalAlPremium= getValue("Agentless Systems-Premium");
		totalDesktop= getValue("No of Desktop Agents");
		ic= getValue("Integration Console");
		tt= getValue("Trouble Ticket Manager");
		dd= getValue("Detailed Diagnosis");
		extSuMgr= getValue("External Supermanager");
		eGSuMgr= getValue("eG Supermanager Support");
		egRep= getValue("eG Reporter");
		rca= getValue("Remote Control Activities");
		sms= getValue("SMS Alerts");
		cm= getValue("Configuration Management");
		agg= getValue("Metric Aggregation");
		cluster= getValue("Cluster Type");
		aps= getValue("Agent Per System");
		clEmu= getValue("Client Emulation");
	}

	private String getValue(String key){

		String val = "";

		try{
		  // A missing key makes get return null, so toString throws; the catch then returns "" and
		  // prints a stack trace.
		  val=licenseInfoMap.get(key).toString().trim();
		  // "Not Applicable" becomes the sentinel "-1", which changeBasicAgents and
		  // changeTotalAgents test for.
		  if(val != null && val.equals("Not Applicable")){
			  val = "-1";
		  }
		}catch(Exception e){
		  System.out.println("Problem in collecting license4 information.......");
		  e.printStackTrace();
		}
		return val;
	}

	/* Wildcard "Any Host ID" value from v4.x need to change as "-1" */
	private void changeHostID(){

		 if(hostId.equals("Any Host ID"))
			 hostId = "-1";
	}

	private void changeProduct(){

		// Known product names become codes 1, 2 or 3; any other text is passed on unchanged, as in
		// changeClusterType.
		if(product.equals("eG Monitoring Suite - Enterprise"))
			product = "1";
		else if(product.equals("eG Monitoring Suite - Reporter Only"))
			product = "2";
		else if(product.equals("eG Monitoring Suite - Super Manager"))
			product = "3";
	}

	private void changeClusterType(){

		if(cluster.equals("Active-Active"))
			cluster = "1";

		else if(cluster.equals("Active-Passive"))
			cluster = "2";

		else if(cluster.equals("Not supported"))
			cluster = "3";
	}

	/* Set total Basic agent number in 5.x re-generated license */
	private void changeBasicAgents(){

		// A total of "-1" stays "-1". If the agentless basic count is "-1", the total becomes
		// "-1"; otherwise the two are added, e.g. "10" and "5" give "15". Non-numeric text makes
		// parseInt throw NumberFormatException out of doConversion.
		if(!totalBasic.equals("-1")){

			 if(totalAlBasic.equals("-1")){

				 totalBasic = "-1";
			 }
			 else{
				 int cntBasic  = Integer.parseInt(totalBasic);
				 int cntBasic1 = Integer.parseInt(totalAlBasic);

				 int tB =cntBasic+cntBasic1;
				 totalBasic = tB +"";
			 }
		 }
	}

	/* Set total agents number in 5.x re-generated license */
	private void changeTotalAgents(){

		// Either agentless count being "-1" makes the total "-1"; otherwise all three are added,
		// e.g. 20 + 5 + 3 gives "28".
		if(!totalAgents.equals("-1")){

			if(totalAlBasic.equals("-1")){

				 totalAgents = "-1";
			 }
			 else if(totalAlPremium.equals("-1")){

				  totalAgents = "-1";
			 }
			else{
				int cntTotal  = Integer.parseInt(totalAgents);
				int cntBasic = Integer.parseInt(totalAlBasic);
				int cntPremium = Integer.parseInt(totalAlPremium);

				int tT =cntTotal+cntBasic+cntPremium;
				totalAgents = tT +"";
			}
		  }
	}

	/* In 4.x the expiry date format is "Mon Oct 25 00:00:00 2004" */
	private boolean changeExpiryDate() {

		// Parsing uses the default locale, so the day and month names are read in that language;
		// the second format is used only to compare times of day.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
		SimpleDateFormat tformat = new SimpleDateFormat("HH:mm:ss");

		/* Expiry Date in 4.x */
		Date expDate = (Date)format.parse(expiryDate,new ParsePosition(0));

		/* Current Date */
		Date curDate = (Date)new Date();
		
		/* Expire date in timeinmillisec */
		long v4 = expDate.getTime();

		/* Current date in timeinmillisec */
		long cu = curDate.getTime();
		
		/* Expire time should bigger then current time..otherwise return */
		if(v4 <= cu)
			return false;
		
		/* Caluculating Mills secs for one day el...(24*60*60*1000) */
		long l = 1000 * 60 * 60 * 24;
		
		/* Caluculted total expire days */
		long diff = (v4-cu)/l;

		// The division truncates leftover hours; these calendars recover each date's time of day
		// to decide whether to count one more day.
		Calendar ce = Calendar.getInstance();
		Calendar cs = Calendar.getInstance();
		
		ce.setTime(expDate);
		cs.setTime(curDate);

		int c1 = ce.get(Calendar.HOUR_OF_DAY);
		int c2 = cs.get(Calendar.HOUR_OF_DAY);

		int c3 = ce.get(Calendar.MINUTE);
		int c4 = cs.get(Calendar.MINUTE);

		int c5 = ce.get(Calendar.SECOND);
		int c6 = cs.get(Calendar.SECOND);
		
		/*Set hours,minutes,secs for expire and current date timing */
		String ft =  c1+":"+c3+":"+c5;
		String ct =  c2+":"+c4+":"+c6;
		
		// Both times parse onto the same base date, so comparing their milliseconds compares time
		// of day only. Example: now 10:00, expiry 08:00 three days later is 2 days 22 hours, so
		// diff is 2; 08:00 is before 10:00, so diff becomes 3.
		Date fhrs = (Date)tformat.parse(ft,new ParsePosition(0));
		Date chrs = (Date)tformat.parse(ct,new ParsePosition(0));
		
		/* Creating one extra day if "expiry time" < "current time" */
		if(fhrs.getTime() < chrs.getTime())
		  diff = diff+1;
		
		/* 5.x accespts only no.of days in string format */
		expiryDate = diff +"";
		// True only after expiryDate holds the day count; the earlier false return leaves the 4.x
		// date text in place.
		return true;
	}

	private void genLicense(String dst){

		/* Command to produce new v5.x from v4.x parameters */
		String cmd = exesDir+"\\"+"genCert5"+" "+dst+" "+"-ipAddress"+" "+ipAddress+
										" "+"-hosId"+" "+hostId+" "+"-company"+" "+company+" "+"-eMail"+" "+eMail;
		
		cmd = cmd+" "+"-product"+" "+product+" "+"-version"+" "+version+" "+"-expiryDays"+" "+expiryDate+
										" "+"-totalMonitors"+" "+totalAgents+" "+"-totalSites"+" "+totalSites;
		
		cmd = cmd+" "+"-monitorUsers"+" "+totalUsers+" "+"-extAgents"+" "+totalExtAgents+" "+"-basicMonitors"+" "+
										totalBasic+" "+"-segments"+" "+totalSegments;
		
		cmd = cmd+" "+"-monitorTargets"+" "+totalMTargets+" "+"-nwDevices"+" "+totalNDevices+
										" "+"-apps"+" "+totalApps+" "+"-desktopAgents"+" "+totalDesktop;
		
		// -egmanagers is always sent as 0, not read from the 4.x licence.
		cmd = cmd+" "+"-egmanagers"+" "+"0"+" "+"-ic"+" "+ic+" "+"-tt"+" "+tt+" "+"-dd"+" "+
										dd+" "+"-extSuperMgr"+" "+extSuMgr+" "+"-egSuperMgr"+" "+eGSuMgr+
										" "+"-reporter"+" "+egRep+" "+"-remCtrlActivity"+" "+rca;
		
		cmd = cmd+" "+"-sms"+" "+sms+" "+"-configMgmt"+" "+cm+" "+"-agg"+" "+agg+" "+
										"-cluster"+" "+cluster+" "+"-agentPerSystem"+" "+aps+" "+"-clEmulation"+" "+clEmu;

		// Failures are printed and swallowed, so a directory run in main moves on to the next
		// file.
		try{
			System.out.print(dst+"....");
			egUtil.getExecOutputLines(cmd);
			
			System.out.println("....generated successfully");
		}catch(Exception e){
			
			System.out.println("Error while generating new license..."+dst);
			e.printStackTrace();
		}
	}

	private void setLicenseName(String lic){
		license = lic;
	}

	public void doConversion(String src,String dstDir){
		
		// initialize needs the map from getLicenceV4Info, and the change methods need the fields
		// that initialize sets.
		setLicenseName(src);                /* Set the license Name */
		getLicenceV4Info();                 /* Get the 4.x license parameters */
		initialize();                           /* Initializing the license details */
		
		// The 5.x licence keeps the source file's name, placed in dstDir; e.g. c:\license4\a.lic
		// with dstDir c:\license5 gives c:\license5\a.lic.
		String dstLic = new File(src).getName();  /*Getting 5.x licensename from 4.x name */

		// An expired licence produces no output file, and the host ID, product, count and cluster
		// changes are skipped.
		if(changeExpiryDate()){                      /* Checking to Convert expire date from 4.x to 5.x */
			changeHostID();                         /* Change the wild card option */
			changeProduct();                        /* Set the Product Name details */
			changeBasicAgents();                    /* Set the Basic agent details in 5.x */
			changeTotalAgents();					/* Set the Total agent details in 5.x */
			changeClusterType();                    /* Set the CLuster type details in 5.x */

			/* Construct the new destination fullpath */
			dstLic = dstDir+"\\"+dstLic;

			genLicense(dstLic);
		}
		else 
		  System.out.println("Expiry time is lesser then current time for ...."+src);
	}

	public static void main(String[] args) throws Exception{
		
		/*Commnad Usage */
		String usage = "Usage > java CertConverter -exe <dir> -src <file|dir> -des <dir> -ver <5.X>";
		String exe = "-exe\tDirectory path of viewCert4.exe and genCert5.exe";
		String src = "-src\tFile or directory path of v4.X license(s)";
		String des = "-des\tDirectory path to store the newly generated v5.X license(s)";
		String ver = "-ver\t<MajorVersion>.<MinorVersion>";
		String msg = "e.g : java CertConverter -exe c:\\temp -src c:\\license4 -des c:\\license5 -ver 5.1";

		// Four flag/value pairs are read by fixed position at indices 0 to 7; anything after index
		// 7 is ignored. The length test runs first, so args[0] is read only when at least eight
		// arguments exist.
		if((args.length < 8) || args[0].equalsIgnoreCase("-usage"))
		{
			System.out.println("\n"+usage);
			System.out.println("\n\t"+exe+"\n\t"+src+"\n\t"+des+"\n\t"+ver+"\n\n"+msg);
			return;
		}

		String exeDir = "";
		String licDir = "";
		String outDir = "";
		String version = "";
		
		if(args[0].equalsIgnoreCase("-exe"))
			exeDir = args[1];
		else{
			System.out.println(usage);
			return;
		}
		
		if(args[2].equalsIgnoreCase("-src"))
			licDir = args[3];
		else{
			System.out.println(usage);
			return;
		}
		
		if(args[4].equalsIgnoreCase("-des"))
			outDir = args[5];
		else{
			System.out.println(usage);
			return;
		}
		
		if(args[6].equalsIgnoreCase("-ver"))
			version = args[7];
		else{
			System.out.println(usage);
			return;
		}

		CertConverter cc = null;
		File f = new File(exeDir);
		File lic4 = new File(licDir);
		File lic5 = new File(outDir);

		if(!f.isDirectory()){
		   System.out.println("\nThe executables(viewCert4 & genCert5) directory is not exist......");
		   return;
		}
		
		File[] chk = f.listFiles();

		boolean avilE1 = false;
		boolean avilE2 = false;

		for(int i=0;i<chk.length;i++){
			// Matched by the end of the absolute path, so any file whose name ends in these names
			// counts.
			if(chk[i].getAbsolutePath().endsWith("viewCert4.exe"))
			  avilE1 = true;
			if(chk[i].getAbsolutePath().endsWith("genCert5.exe"))
			  avilE2 = true;
		}
		
		if(avilE1 == false){
			System.out.println("\nThe viewCert4 is not available.......");
			return;
		}

		if(avilE2 == false){
			System.out.println("\nThe genCert5 is not available........");
			return;
		}

		cc = new CertConverter(exeDir,version);

		if(!lic5.isDirectory())
			lic5.mkdirs();

		// A directory is scanned one level deep: every plain file in it is converted whatever its
		// name, and subfolders are skipped.
		if(lic4.isFile())
			cc.doConversion(licDir,outDir);
		else if(lic4.isDirectory()){
			File[] chk1 = lic4.listFiles();

			for(int i=0 ; i<chk1.length ; i++){
				 if(chk1[i].isFile())
					cc.doConversion(chk1[i].getAbsolutePath(),outDir);
			}
		}
		else{
			System.out.println(" Source file / folder does not exist .....");
			return;
		}
	}
}
