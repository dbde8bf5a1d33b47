/*
 * Turns the session action rows stored under this reportingName in sessActionsHash into one
 * 26-column measure per key. After collectMetrics() runs, the lookup yields an inner Hashtable
 * whose values are ArrayLists read by index. In each usable row, the four Long counters are
 * formatted by getLongAsString, the String[] at index 23 is comma-joined, and every null or empty
 * String becomes "-". The results go to addNewMeasure under the row's own key. Any exception stops
 * the pass and sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWSessActions_cf extends CtxNsConfigTestBase {
	public CtxNsGWSessActions_cf(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.setConfigInfoTestFlag(true);
	}
	
	/**
	 * params is never read; the rows come from sessActionsHash, which is read only after
	 * collectMetrics() has run.
	 */
	public void computeMeasures(Hashtable params) {

		try{
			this.collectMetrics();

			Hashtable sessActionHash = null;
			if ((sessActionsHash != null) && sessActionsHash.containsKey(reportingName))
				sessActionHash = (Hashtable) sessActionsHash.get(reportingName);
			
			// A missing or empty table only logs a line and returns: no measure is added and
			// configError is left unchanged.
			if ((sessActionHash == null) || sessActionHash.size() == 0) {
				System.out.println("[" + entity + "] sessActionHash is null or sessActionHash Size is zero, So return!");
				return;
			}

			// Hashtable key enumeration order is unspecified, so measures are added in no fixed
			// order.
			Enumeration e = sessActionHash.keys();
			while ( e.hasMoreElements() ) {
				String key = (String) e.nextElement();
				ArrayList value = (ArrayList)sessActionHash.get(key);
				// Indexes up to 25 are read below, so rows with fewer than 26 entries are skipped
				// silently. A wrong element type instead throws ClassCastException, which the
				// outer catch turns into configError, ending the loop.
				if( (value == null) || 
						(value.size() < 26)) continue;
				String policyName = (String)value.get(0);
				Long matched = (Long)value.get(1);
                String matched_s = getLongAsString(matched);
                Long bypassed = (Long)value.get(2);
                String bypassed_s  = getLongAsString(bypassed);
				String clientless = (String)value.get(3);
				String httpOnly  = (String)value.get(4);
				String ssoConfig = (String)value.get(5);
				String split = (String)value.get(6);
				String l2l  = (String)value.get(7);
				String f2f = (String)value.get(8);
				String secureF2f = (String)value.get(9);
				String useTranslate = (String)value.get(10);
				String statCollect   = (String)value.get(11);
				String useStaticContentCacheForMinify = (String)value.get(12);
				String enableMainPageReferer       = (String)value.get(13);
				String useMainPageReferer  = (String)value.get(14);
				String useMainPageReferer2  = (String)value.get(15);
				String enableJavaScript  = (String)value.get(16);
				String ipSec  = (String)value.get(17);
				String robotsCompliance  = (String)value.get(18);
				String aaaStatus  = (String)value.get(19);
				String defaultAuthorization  = (String)value.get(20);
				Long sessionActionRequestCount = (Long)value.get(21);
                String sessionActionRequestCount_s = getLongAsString(sessionActionRequestCount);
				Long sessionActionResponseCount = (Long)value.get(22);
                String sessionActionResponseCount_s = getLongAsString(sessionActionResponseCount);
				String[] authGroupList = (String[])value.get(23);

                String authGroupList_s = "-";
				// Joins the non-empty group names with commas, skipping null and empty entries.
				// For {"g1", null, "", "g2"} the result is "g1,g2", and an array holding only
				// nulls or empties leaves "-".
				if(authGroupList != null && authGroupList.length > 0 ) {
					boolean firstEntry = true;
					for(String authGroup: authGroupList) {
						if(authGroup != null && authGroup.length() > 0 ) {
							if(firstEntry) {
								authGroupList_s = authGroup;
								firstEntry = false;
							}
							else {
								authGroupList_s +=  "," + authGroup;
							}	
						}
					}
				}
				
				String aaaPolicy = (String)value.get(24);
				String vPNGroup = (String)value.get(25);

				// Null or empty Strings become "-", so no output column is blank.
				if(policyName == null || policyName.length() <= 0) policyName = "-";
				if(clientless == null || clientless.length() <= 0) clientless = "-";
				if(httpOnly == null || httpOnly.length() <= 0) httpOnly = "-";
				if(ssoConfig == null || ssoConfig.length() <= 0) ssoConfig = "-";
				if(split == null || split.length() <= 0) split = "-";
				if(l2l == null || l2l.length() <= 0) l2l = "-";
				if(f2f == null || f2f.length() <= 0) f2f = "-";
				if(secureF2f == null || secureF2f.length() <= 0) secureF2f = "-";
				if(useTranslate == null || useTranslate.length() <= 0) useTranslate = "-";
				if(statCollect == null || statCollect.length() <= 0) statCollect = "-";
				if(useStaticContentCacheForMinify == null || useStaticContentCacheForMinify.length() <= 0) useStaticContentCacheForMinify = "-";
				if(enableMainPageReferer == null || enableMainPageReferer.length() <= 0) enableMainPageReferer = "-";
				if(useMainPageReferer == null || useMainPageReferer.length() <= 0) useMainPageReferer = "-";
				if(useMainPageReferer2 == null || useMainPageReferer2.length() <= 0) useMainPageReferer2 = "-";
				if(enableJavaScript == null || enableJavaScript.length() <= 0) enableJavaScript = "-";
				if(ipSec == null || ipSec.length() <= 0) ipSec =  "-";
				if(robotsCompliance == null || robotsCompliance.length() <= 0) robotsCompliance = "-";
				if(aaaStatus == null || aaaStatus.length() <= 0) aaaStatus = "-";
				if(defaultAuthorization == null || defaultAuthorization.length() <= 0) defaultAuthorization = "-";
				if(aaaPolicy == null || aaaPolicy.length() <= 0) aaaPolicy = "-";
				if(vPNGroup == null || vPNGroup.length() <= 0) vPNGroup = "-";

				 // Output order mirrors input index order 0 to 25, with the four counters and the
				 // group list replaced by their formatted strings.
				 ArrayList toput = new ArrayList();
				 toput.add(policyName);
				 toput.add(matched_s);
				 toput.add(bypassed_s);
				 toput.add(clientless);
				 toput.add(httpOnly);
				 toput.add(ssoConfig);
				 toput.add(split);
				 toput.add(l2l );
				 toput.add(f2f);
				 toput.add(secureF2f);
				 toput.add(useTranslate);
				 toput.add(statCollect   );
				 toput.add(useStaticContentCacheForMinify);
				 toput.add(enableMainPageReferer       );
				 toput.add(useMainPageReferer  );
				 toput.add(useMainPageReferer2  );
				 toput.add(enableJavaScript  );
				 toput.add(ipSec  );
				 toput.add(robotsCompliance  );
				 toput.add(aaaStatus  );
				 toput.add(defaultAuthorization  );
				 toput.add(sessionActionRequestCount_s);
				 toput.add(sessionActionResponseCount_s);
				 toput.add(authGroupList_s);
				 toput.add(aaaPolicy);
				 toput.add(vPNGroup);

				 addNewMeasure(key,toput);
			}
			return;
		}
		catch(Exception pex) {
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + pex );
			configError = true;
		}
	}
	
	/**
	 * Formats a counter for display. Null is mapped to -5, so that it, like any negative value,
	 * yields "-"; 42 yields "42" and 0 yields "0".
	 */
	private String getLongAsString(Long valObj) {
		String retVal = "-";
		try {
			long valLong = (valObj != null) ? valObj.longValue() : -5;
			if(valLong >= 0) 
				retVal = valLong + "";
			
		} catch(Exception ex) {
			System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + ex);
		}
		return retVal;
	}
	
	/**
	 * Runs a single pass with an empty params table, which computeMeasures does not read.
	 */
	public static void main(String args[]) { new CtxNsGWSessActions_cf(args).computeMeasures(new Hashtable()); }
}
