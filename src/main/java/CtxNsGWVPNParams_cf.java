/*
 * Formats the single VPN parameter row stored under this reportingName in vpnParameterHash into
 * one 26-column measure. Unlike the per-key session classes, the value looked up is itself an
 * ArrayList, not a Hashtable of rows, so addNewMeasure is called once with no key. Counters at
 * indexes 1, 2, 21 and 22 go through getLongAsString, the String[] at index 23 is comma-joined,
 * and every other empty String becomes "-". A missing or short row returns before addNewMeasure
 * and sets configError, as does any exception.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsGWVPNParams_cf extends CtxNsConfigTestBase {
	public CtxNsGWVPNParams_cf(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		// Passes false here, where the per-key session and virtual server classes pass true.
		this.setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable params) {

		try{
			// The lookup below reads vpnParameterHash only after collectMetrics() has run.
			this.collectMetrics();

			ArrayList vpnParameterArray = null;

			// A missing table and a missing key both leave vpnParameterArray null, which the next
			// check treats as a configuration error.
			if ((vpnParameterHash != null) && vpnParameterHash.containsKey(reportingName))
				vpnParameterArray = (ArrayList) vpnParameterHash.get(reportingName);

			// Indexes up to 25 are read below, so a row of 25 or fewer entries is counted as a
			// configuration error rather than skipped, and no measure is added.
			if((vpnParameterArray == null) || (vpnParameterArray.size() < 26)) {
				configError = true;
				return;
			}
            
			// Element types must match these casts (String, Long or String[]). A mismatch throws
			// ClassCastException, which the catch below turns into configError.
			String policyName = (String)vpnParameterArray.get(0);
			Long matched = (Long)vpnParameterArray.get(1);
            String matched_s = getLongAsString(matched);
            Long bypassed = (Long)vpnParameterArray.get(2);
            String bypassed_s  = getLongAsString(bypassed);
			String clientless = (String)vpnParameterArray.get(3);
			String httpOnly  = (String)vpnParameterArray.get(4);
			String ssoConfig = (String)vpnParameterArray.get(5);
			String split = (String)vpnParameterArray.get(6);
			String l2l  = (String)vpnParameterArray.get(7);
			String f2f = (String)vpnParameterArray.get(8);
			String secureF2f = (String)vpnParameterArray.get(9);
			String useTranslate = (String)vpnParameterArray.get(10);
			String statCollect   = (String)vpnParameterArray.get(11);
			String useStaticContentCacheForMinify = (String)vpnParameterArray.get(12);
			String enableMainPageReferer       = (String)vpnParameterArray.get(13);
			String useMainPageReferer  = (String)vpnParameterArray.get(14);
			String useMainPageReferer2  = (String)vpnParameterArray.get(15);
			String enableJavaScript  = (String)vpnParameterArray.get(16);
			String ipSec  = (String)vpnParameterArray.get(17);
			String robotsCompliance  = (String)vpnParameterArray.get(18);
			String aaaStatus  = (String)vpnParameterArray.get(19);
			String defaultAuthorization  = (String)vpnParameterArray.get(20);
			Long sessionActionRequestCount = (Long)vpnParameterArray.get(21);
            String sessionActionRequestCount_s = getLongAsString(sessionActionRequestCount);
			Long sessionActionResponseCount = (Long)vpnParameterArray.get(22);
            String sessionActionResponseCount_s = getLongAsString(sessionActionResponseCount);
			String[] authGroupList = (String[])vpnParameterArray.get(23);

            String authGroupList_s = "-";
			// Comma-joins the non-empty names: {"staff", "", "admins"} gives "staff,admins", and a
			// null, empty or all-empty array leaves "-".
			if(authGroupList != null && authGroupList.length > 0 ) {
				boolean firstEntry = true;
				for(String authGroup: authGroupList) {
					if(authGroup != null && authGroup.length() > 0 ) {
						if(firstEntry) {
							authGroupList_s = authGroup;
							firstEntry = false;
						}
						else
							authGroupList_s +=  "," + authGroup;
					}
				}
			}

			String aaaPolicy = (String)vpnParameterArray.get(24);
			String vPNGroup = (String)vpnParameterArray.get(25);

			// Null or empty Strings become "-" so no column is blank.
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

			// Columns follow input index order 0 to 25, with formatted strings standing in for the
			// counters and the group array.
			ArrayList vpnParameterArray_af = new ArrayList();
			vpnParameterArray_af.add(policyName);
			vpnParameterArray_af.add(matched_s);
			vpnParameterArray_af.add(bypassed_s);
			vpnParameterArray_af.add(clientless);
			vpnParameterArray_af.add(httpOnly);
			vpnParameterArray_af.add(ssoConfig);
			vpnParameterArray_af.add(split);
			vpnParameterArray_af.add(l2l );
			vpnParameterArray_af.add(f2f);
			vpnParameterArray_af.add(secureF2f);
			vpnParameterArray_af.add(useTranslate);
			vpnParameterArray_af.add(statCollect   );
			vpnParameterArray_af.add(useStaticContentCacheForMinify);
			vpnParameterArray_af.add(enableMainPageReferer       );
			vpnParameterArray_af.add(useMainPageReferer  );
			vpnParameterArray_af.add(useMainPageReferer2  );
			vpnParameterArray_af.add(enableJavaScript  );
			vpnParameterArray_af.add(ipSec  );
			vpnParameterArray_af.add(robotsCompliance  );
			vpnParameterArray_af.add(aaaStatus  );
			vpnParameterArray_af.add(defaultAuthorization  );
			vpnParameterArray_af.add(sessionActionRequestCount_s);
			vpnParameterArray_af.add(sessionActionResponseCount_s);
			vpnParameterArray_af.add(authGroupList_s);
			vpnParameterArray_af.add(aaaPolicy);
			vpnParameterArray_af.add(vPNGroup);

			addNewMeasure(vpnParameterArray_af);

		}
		catch(Exception pex) {
			// Unlike the session classes, the exception is not printed; only configError records
			// the failure.
			configError =true;
		}
	}
	
	/**
	 * Null becomes -5, so null and every negative counter are shown as "-"; 7 becomes "7".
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
	 * One pass with an empty params table, which computeMeasures does not read.
	 */
	public static void main(String args[]) { new CtxNsGWVPNParams_cf(args).computeMeasures(new Hashtable()); }
}
