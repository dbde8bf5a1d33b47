/*
 * Reads the target's uptime over SNMP on each call and reports one measure: 1 when the uptime did
 * not grow since the previous call, and 0 otherwise. computeMeasures fetches the OID value and
 * parses it in one of two forms: days:hh:mm:ss, or value/unit pairs such as "1 day, 10:17:36". It
 * converts the result to hundredths of a second and compares it with prevTicks from the last call.
 * It also fills ddStrTicks for SysUpTimeTest_DD to upload.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SysUpTimeTest extends EgSnmpGenericTest {
	private String oid = ".1.3.6.1.2.1.1.3";
	
	/**
	 * Tick count from the previous call, in hundredths of a second. A new count that is not larger
	 * than this one is taken as a counter reset.
	 */
	private double prevTicks;
	
	private boolean firstTime = true;
	
	/**
	 * Set only on non-first calls with a value, as "days hh:mm:ss.hh~ticks". For example, "2 days
	 * 10:17:36.45" is followed by "~" and the tick count. SysUpTimeTest_DD splits it on "~".
	 */
	public String ddStrTicks;
	
	public SysUpTimeTest(String [] args) {
		super(args);
        setMeasureCount(1);
	}

	public void computeMeasures(Hashtable params) {
		String uptime 	= null;
		boolean ok;
		int days = 0, hours = 0, minutes = 0, seconds = 0, msecs = 0;
		double ticks  = 0;
		StringTokenizer st2;

		try {
			ok = runSnmpCmdForOid(oid);
			// When the SNMP call fails, no measure is added, and prevTicks and firstTime keep
			// their values until the next successful call.
			if (!ok) 
				return;

			if (ok) {
				uptime = (String)rhs[0];
				StringTokenizer st = new StringTokenizer(uptime, ".");
				String daysAndHours = null; 

				// The part after the '.' holds the hundredths of a second
				if (st.countTokens() == 2) {
					daysAndHours = st.nextToken();
					String minsAndSecs = st.nextToken();
					
					if (minsAndSecs != null) {
						try { 
							msecs = Integer.parseInt(minsAndSecs); 
						} catch (Exception e) {
							msecs = 0;
						}
					}
					else {
						msecs = 0;
					}
				}
				else {
					daysAndHours = st.nextToken();
				}


				if (daysAndHours != null) {
					//
					// The SNMP value is in days:hh:mm:ss
					//
					StringTokenizer st1 = new StringTokenizer(daysAndHours, ":");
					// Example: "2:10:17:36.45" splits on "." into "2:10:17:36" and "45", then on
					// ":" into days 2, hours 10, minutes 17 and seconds 36, with 45 hundredths.
					if (st1.countTokens() == 4) { 		
						String tmp1 = st1.nextToken();
						String tmp2 = st1.nextToken();
						String tmp3 = st1.nextToken();
						String tmp4 = st1.nextToken();
						try { 
							days = Integer.parseInt(tmp1); 
						}
						catch(Exception e) { 
							days = 0; 
						}
				
						try { 
							hours = Integer.parseInt(tmp2); 
						}
						catch(Exception e) { 
							hours = 0; 
						}
				
						try { 
							minutes = Integer.parseInt(tmp3); 
						}
						catch(Exception e) { 
							minutes = 0; 
						}
					
						try { 
							seconds = Integer.parseInt(tmp4); 
						}
						catch(Exception e) { 
							seconds = 0; 
						}
					}
					else {
						// SNMP value is given as value/unit pairs (days, hours, minutes, seconds)
						
						st2 = new StringTokenizer(daysAndHours);
						ArrayList arrAtoms = new ArrayList();
						
						while (st2.hasMoreTokens()) {
							arrAtoms.add(st2.nextToken());
						}

						// Each unit word is matched against the number just before it, and a match
						// skips over both tokens. So "5 hours, 3 minutes" gives hours 5 and
						// minutes 3, and a number that fails to parse leaves its field unchanged.
						for (int i = 0 ; i < arrAtoms.size() - 1; i++) {
							String unit = ((String)arrAtoms.get(i + 1));
							if (unit.startsWith("day")) {
								try {
									days = Integer.parseInt((String)arrAtoms.get(i));								
								}
								catch (Exception e) {
								}
								i++;
							}
							else if (unit.startsWith("hour")) {
								try {
									hours = Integer.parseInt((String)arrAtoms.get(i));								
								}
								catch (Exception e) {
								}
								i++;
							}
							else if (unit.startsWith("min"))	{
								try {
									minutes = Integer.parseInt((String)arrAtoms.get(i));								
								}
								catch (Exception e) {
								}
								i++;
							}
							else if (unit.startsWith("sec")) {
								try {
									seconds = Integer.parseInt((String)arrAtoms.get(i));								
								}
								catch (Exception e) {
								}
								i++;
							}
						}

						// a clock time h:mm:ss may follow the value/unit pairs (1 day, 10:17:36)
						if (arrAtoms.size() > 0) {
							StringTokenizer st3 = new StringTokenizer((String)arrAtoms.get(arrAtoms.size() - 1), ":");
							if (st3.countTokens() == 3) {
								try {
									hours = Integer.parseInt(st3.nextToken());
									minutes = Integer.parseInt(st3.nextToken());
									seconds = Integer.parseInt(st3.nextToken());
								}
								catch (Exception e) {
								}
							}
						}
					}
				}

				// Worked example: 2 days 10:17:36.45 gives (172800 + 36000 + 1020 + 36) * 100 + 45
				// = 20985645 ticks.
				ticks = ((days * 24 * 60 * 60) + (hours * 60 * 60) 
								+ (minutes * 60) + seconds) * 100.00 + msecs;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		double tov;
		ArrayList arrTmp = new ArrayList();

		// The first call has no earlier count to compare with. It stores a baseline and reports 0
		// without setting ddStrTicks.
		if (firstTime) {
			firstTime = false;
			prevTicks = ticks;
			arrTmp.add(new Double(0));
			addNewMeasure(arrTmp);			
			return;
		}
		
		tov = ticks - prevTicks;
		// A count that did not grow reports 1. For example, a previous count of 20985645 followed
		// by 3000 means the counter restarted. Any increase reports 0.
		if (tov > 0) {
			tov = 0;
		}
		else {
			tov = 1;
		}
		
		prevTicks = ticks;
		
		if(uptime != null) {
			ddStrTicks = days+" days "+hours+":"+minutes+":"+seconds+"."+msecs;
			ddStrTicks = ddStrTicks+"~"+ticks;

		}
		arrTmp.add(new Double(tov));
		addNewMeasure(arrTmp);
	}

	public static void main(String[] args) {
		SysUpTimeTest up = new SysUpTimeTest(args);
		up.computeMeasures(new Hashtable());
	}

}
