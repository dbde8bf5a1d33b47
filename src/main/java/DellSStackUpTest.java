/*
 * Polls one SNMP column of per-unit uptime text, converts each value to seconds, and compares it
 * with the previous poll to produce three measures per unit: a reboot flag, a reported seconds
 * value and uptime in minutes. Text containing unit words such as "2 days 3 hours" is parsed as
 * number/unit pairs. Otherwise a colon-and-dot form is parsed, and anything else gives -5. preHash
 * carries each unit's seconds from one poll to the next. On the first poll it is empty, so every
 * unit reports -5 for all three measures.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DellSStackUpTest extends  EgSnmpGenericTest
{
	/**
	 * Maps "Unit-<key>" to a one-element list holding that unit's uptime seconds from the last
	 * poll that returned data.
	 */
	public Hashtable preHash = new Hashtable();
	private final static int DELLSSTACKUPTIMETEST_MEASURECOUNT = 3;
	public DellSStackUpTest(String args[]) 
	{
		super(args);
		setMeasureCount(DELLSSTACKUPTIMETEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community =getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public  void computeMeasures(Hashtable params)
	{
		Hashtable<String, ArrayList<Double>> infoHash = new Hashtable<String, ArrayList<Double>>();
		try{
			ArrayList measureList_1 = null;
			ArrayList measureList_2 = null;
			String key = null;
			Hashtable rawInfo = new Hashtable();
			String temp1 = null;
			String temp2 = null;
			// Despite its name, this holds a total in seconds. Each branch below resets it before
			// use for every unit.
			double hours = 0.0;
			rawInfo = getMeasure(".1.3.6.1.4.1.6027.3.26.1.3.4.1.12");
			// A null or empty result logs and returns without touching preHash, so the next
			// successful poll is compared with the older poll.
			if(rawInfo != null && !rawInfo.isEmpty() && rawInfo.size() != 0)
			{
				key = "";
				Enumeration keyEnum = rawInfo.keys();
				while(keyEnum != null && keyEnum.hasMoreElements()){
					key = (String)keyEnum.nextElement();
					if(key != null && key.trim().length() != 0){
						String info_final_1 = "";
						String unit_idx = "Unit-" + key;
						info_final_1 = (String)rawInfo.get(key);
						if(info_final_1 != null && info_final_1.trim().length() != 0){
							// Each plural also contains its singular, so this amounts to a check
							// for "day", "hour", "minute" or "second"; "millisecond" also contains
							// "second".
							if((info_final_1.trim().indexOf("day") > -1) || (info_final_1.trim().indexOf("days") > -1)
											|| (info_final_1.trim().indexOf("hour") > -1) || (info_final_1.trim().indexOf("hours") > -1)
											|| (info_final_1.trim().indexOf("minute") > -1) || (info_final_1.trim().indexOf("minutes") > -1)
											|| (info_final_1.trim().indexOf("second") > -1) || (info_final_1.trim().indexOf("seconds") > -1)
											|| (info_final_1.trim().indexOf("millisecond") > -1) || (info_final_1.trim().indexOf("milliseconds") > -1)){
									int Fdates = 0;
									int FHrs = 0; //Variable declaration
									int FMins = 0;
									int FSecs = 0;
									int FMSecs = 0;
									StringTokenizer st = new StringTokenizer(info_final_1 );
									//Collecting the whitespace separated tokens
									ArrayList values=new ArrayList();
									while(st.hasMoreTokens())
									{
										values.add(st.nextToken());
									}
									// tokens come in "<number> <unit>" pairs
									for(int i=0; i+1<values.size(); i++)
									{
										String mySplitVal1 = (String)values.get(i+1);
										if(mySplitVal1.startsWith("day") || mySplitVal1.startsWith("days"))
										{
											try{
												Fdates= (Integer.parseInt((String)values.get(i)));
											}catch(Exception e){
												e.printStackTrace();
											}
											i++;
										}else if(mySplitVal1.startsWith("hour") || mySplitVal1.startsWith("hours"))
										{
											try{
												FHrs= (Integer.parseInt((String)values.get(i)));
											}catch(Exception e){
												e.printStackTrace();
											}
											i++;
										}
										else if(mySplitVal1.startsWith("minute") || mySplitVal1.startsWith("minutes"))
										{
											try{
												FMins= (Integer.parseInt((String)values.get(i)));
											}catch(Exception e){
												e.printStackTrace();
											}
											i++;
										}
										else if(mySplitVal1.startsWith("second") || mySplitVal1.startsWith("seconds"))
										{
											try{
												FSecs= (Integer.parseInt((String)values.get(i)));
											}catch(Exception e){
												e.printStackTrace();
											}
											i++;
										}else if(mySplitVal1.startsWith("millisecond") || mySplitVal1.startsWith("milliseconds"))
										{
											try{
												FMSecs= (Integer.parseInt((String)values.get(i)));
											}catch(Exception e){
												e.printStackTrace();
											}
											i++;
										}
									}
									//Finding total seconds for days,Hours,Minutes and seconds
									hours = (86400*Fdates)+(3600*FHrs)+(60*FMins)+(FSecs);
								} else{
								int Fdates = 0;
								int FHrs = 0;
								int FMins = 0;
								int FSecs = 0;
								hours = 0;
								// This form needs both a dot and a colon. For example,
								// "1:02:03:04.50" splits into temp1 "1:02:03:04" and temp2 "50".
								if(info_final_1 != null && info_final_1.length() > 0 && (info_final_1.indexOf(".") > -1) && (info_final_1.indexOf(":") > -1))
								{
									StringTokenizer st = new StringTokenizer(info_final_1,".");
									if (st.countTokens() == 2)
									{
										temp1 = st.nextToken();
										temp2 = st.nextToken();
									}
									if (temp1 != null)
									{
										String disp_time = temp1;
										StringTokenizer stz = new StringTokenizer(disp_time,":");
										// With exactly four colon fields, "1:02:03:04" gives 86400
										// + 7200 + 180 + 4 = 93784 seconds. Any other field count
										// leaves all fields at 0, so the total is 0.
										if (stz.countTokens() == 4)
										{
											String dd = stz.nextToken();
											String hh = stz.nextToken();
											String mm = stz.nextToken();
											String ss = stz.nextToken();

											// The helper returns 0 for a blank or unparseable
											// field, so one bad field counts as zero rather than
											// failing the unit.
											Fdates = changeMyValue(dd);
											FHrs = changeMyValue(hh);
											FMins = changeMyValue(mm);
											FSecs = changeMyValue(ss);
										}
										//finding total seconds through days,Hours,Minutes,Seconds
										hours = (86400*Fdates)+(3600*FHrs)+(60*FMins)+(FSecs);
									}
									if((temp2)!=null){
										// the fractional part is parsed but not added
										changeMyValue(temp2);
									}
								}else{
									hours = -5;
								}
							}//end else
							// Any negative total, for example from a negative parsed field, is
							// reported as -5.
							if(hours < 0.0){
								hours = -5;
							}
							ArrayList infoValue = new ArrayList();
							infoValue.add(new Double(hours)); //System uptime
							// Inserting values into hash table	
							infoHash.put(unit_idx,infoValue);	
						}
					}
				}
			}else{
				logToErrorFile("Info:",entity+",Error occur for get Info Value",targetHost);
				return;
			}
			if(infoHash != null && infoHash.size() > 0){
				Enumeration orgEnum = infoHash.keys();
				while(orgEnum != null && orgEnum.hasMoreElements()){					
					String info_final = (String)orgEnum.nextElement();
					// preHash is empty on the first poll and stays empty while no poll has
					// produced data. In that case each unit reports three -5 values.
					if(preHash != null && preHash.size() > 0){
						measureList_1 = infoHash.get(info_final);
						ArrayList preInfoList = (ArrayList)preHash.get(info_final);
						double currenTemp = ((Double)measureList_1.get(0)).doubleValue();
						// A unit not present in the previous poll has no list, so preTemp is -5
						// and all three measures stay -5.
						double preTemp = (preInfoList != null) ? ((Double)preInfoList.get(0)).doubleValue() : -5;
						double uptime_diff = -5;
						if(preTemp > 0)
							uptime_diff = currenTemp - preTemp;
						double rebootFlag = -5;
						double reportFlag = -5;
						double uptimeMinutes = -5;
						// If both readings are positive and the current one is smaller, the
						// counter restarted. For example, a previous 93784 and current 120 gives
						// flag 0, report 120 and 2 minutes. Otherwise, a previous 93784 and
						// current 94084 gives flag 1, report 300 (the seconds elapsed) and
						// round(1568.07) = 1568 minutes.
						if(currenTemp > 0 && preTemp > 0){
							if(currenTemp < preTemp){
								rebootFlag = 0;
								reportFlag = currenTemp;
								// Math.round on a double yields a long, which widens back to
								// double here.
								uptimeMinutes = Math.round((currenTemp/60));
								System.out.println(entity+",reboot yes");
							}else{
								rebootFlag = 1;
								reportFlag = uptime_diff;
								uptimeMinutes = Math.round((currenTemp/60));
								System.out.println(entity+",reboot no");
							}
						}
						measureList_1 = new ArrayList();
						measureList_1.add(new Double(rebootFlag));
						measureList_1.add(new Double(reportFlag));
						measureList_1.add(new Double(uptimeMinutes));
						System.out.println(entity+",info_final1==>"+info_final+",measureList_1==>"+measureList_1);	
						addNewMeasure(info_final,measureList_1);
					}else{
						measureList_2 = new ArrayList();
						measureList_2.add(new Double(-5));
						measureList_2.add(new Double(-5));
						measureList_2.add(new Double(-5));
						System.out.println(entity+",info_final2==>"+info_final+",measureList_2==>"+measureList_2);					
						addNewMeasure(info_final,measureList_2);
					}
				}
				// This is a shallow copy of this poll's table. A unit missing from this poll drops
				// out of preHash, so when it returns it starts again at -5.
				preHash = (Hashtable)infoHash.clone();					
			}
		}catch(Exception e){
			logToErrorFile("Error :",entity+",Error occured in computeMeasures",e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Integer.parseInt is given the untrimmed text, so text with surrounding spaces throws. The
	 * exception is logged, and the method returns 0, as it does for null or blank input.
	 */
	private int changeMyValue(String valueTxt){
		int temp_value = 0;
		try{
			if(valueTxt != null && valueTxt.trim().length() > 0){
				temp_value = Integer.parseInt(valueTxt);
			}
		}catch(Exception e){
			logToErrorFile("Error :",entity+",Error occured in changeMyValue",e.toString());
			e.printStackTrace();
		}	
		return temp_value;
	}
	/**
	 * Runs the walk, then reads the inherited lhs and rhs arrays index by index. It keeps pairs
	 * whose lhs does not start with "." and stores rhs values unchanged. If the command reports
	 * failure, it returns an empty table.
	 */
	public Hashtable getMeasure(String oidId) {
		boolean flag=runSnmpCmdForOid(oidId);
		String lhs1 = "";
		String rhs1 = "";
		Hashtable objsHash = new Hashtable();
		try{
			if(flag)
			{
				for(int i=0;i<lhs.length;i++) {
					String keyId = lhs[i];
					if(!(lhs[i].startsWith(".")))
						objsHash.put(keyId,rhs[i]);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :",entity+",Error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return objsHash;
		}

			/**
			 * Fixed argument pairs for a standalone run; the constructor reads the SNMP settings
			 * from them.
			 */
			public static void main(String arg[]) 
			{
					String[] args = new String[10];
					args[0] = "-host";
					args[1] = "192.168.8.206";
					args[2] = "-port";
					args[3] = "NULL";
					args[4] = "-snmpPort";
					args[5] = "161";
					args[6] = "-snmpversion";
					args[7] = "v1";
					args[8] = "-snmpCommunity";
					args[9] = "public";
					DellSStackUpTest test = new DellSStackUpTest(args);
					
				try {
						
						test.computeMeasures(new Hashtable());
						
				} catch(Exception e) {
						e.printStackTrace();
				}
					}

	}
