/*
 * Turns one configuration's license record into a single row of 46 display values. The inherited
 * collectMetrics runs first, then the record is looked up in the inherited licensesHash by
 * reportingName. The record is read by fixed position and blank or invalid entries are normalised
 * to placeholders. The row is then passed to addNewMeasure. If the record is missing or too short,
 * or any step throws, the inherited configError flag is set instead, and no row is added.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsLicTest_cf extends CtxNsConfigTestBase {

	/**
	 * Passes the arguments to the base class, then sets the measure count from the inherited
	 * measureCount field and turns the config-info test flag off before any measures are computed.
	 */
	public CtxNsLicTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable params) {
		// CHECKSTYLE:OFF
		try{
			// Runs before the lookup below, which reads licensesHash, so the collected data must
			// be in place before the record is fetched.
			collectMetrics();
			ArrayList masterData = null;
			// Both checks are needed: a null map or an absent key leaves masterData null, which
			// the size check below treats as a configuration error.
			if(licensesHash != null && licensesHash.containsKey(reportingName)){
				//pull info from licensesHash for this config
				masterData = (ArrayList)licensesHash.get(reportingName);
			}
			// The record must hold at least 46 entries, indices 0 through 45, because every one is
			// read by position; extra entries past index 45 are ignored.
			if(masterData == null || masterData.size() < 46) {
				configError = true;
			} else {
				
				// Entries are taken by fixed position, so the producer of licensesHash and this
				// method must agree on the order; a value of the wrong type throws
				// ClassCastException, which the catch below turns into configError.
				String licno = (String)masterData.get(0);
				// Indices 1, 10 and 11 are expected to be Long and every other index a String;
				// these three numeric values are formatted separately instead of being defaulted
				// in place.
				Long timeleft = (Long)masterData.get(1);
				String featureversion = (String)masterData.get(2);
				String sernum = (String)masterData.get(3);
				String licdetails = (String)masterData.get(4);
				String feature = (String)masterData.get(5);
				String lictype = (String)masterData.get(6);
				String vendorname = (String)masterData.get(7);
				String license_type = (String)masterData.get(8);
				String id = (String)masterData.get(9);
				Long expirydays = (Long)masterData.get(10);
				Long count = (Long)masterData.get(11);
				String serial_number = (String)masterData.get(12);
				String skgevalstr = (String)masterData.get(13);
				String skgversion = (String)masterData.get(14);
				String containsSP = (String)masterData.get(15);
				String expirytimedateset = (String)masterData.get(16);
				String trial = (String)masterData.get(17);
				String completion_notify = (String)masterData.get(18);
				String userCount = (String)masterData.get(19);
				String productVersion = (String)masterData.get(20);
				String opId = (String)masterData.get(21);
				String messages = (String)masterData.get(22);
				String FINANCE = (String)masterData.get(23);
				String SRPESC = (String)masterData.get(24);
				String GW5k = (String)masterData.get(25);
				String GWADM = (String)masterData.get(26);
				String GWADMUC = (String)masterData.get(27);
				String allfeatures = (String)masterData.get(28);
				String maxfutureuse = (String)masterData.get(29);
				String instance = (String)masterData.get(30);
				String support = (String)masterData.get(31);
				String grp = (String)masterData.get(32);
				String vendor = (String)masterData.get(33);
				String customer = (String)masterData.get(34);
				String expiry = (String)masterData.get(35);
				String num = (String)masterData.get(36);
				String end = (String)masterData.get(37);
				String bidexp = (String)masterData.get(38);
				String videxp = (String)masterData.get(39);
				String enfzcount = (String)masterData.get(40);
				String primary = (String)masterData.get(41);
				String igpos = (String)masterData.get(42);
				String pathname = (String)masterData.get(43);
				String tub = (String)masterData.get(44);
				String cstzusedserial = (String)masterData.get(45);
				
				// Each string field follows the same rule: null or empty becomes "-", and any
				// other value is kept as is, so no row cell is ever null or blank.
				if(licno == null || licno.length() <=0)
					licno = "-";
				
				String timeleftresult = "-";
				// Only non-negative values are shown: a timeleft of 30 becomes "30", while -1 or
				// null stays "-".
				if(timeleft != null && timeleft.longValue() >= 0)
					timeleftresult = ""+timeleft.longValue();
				
				if(featureversion == null || featureversion.length() <= 0)
					featureversion = "-";
				
				if(sernum == null || sernum.length() <= 0)
					sernum = "-";
				
				if(licdetails == null || licdetails.length() <= 0)
					licdetails = "-";
				
				if(feature == null || feature.length() <= 0)
					feature = "-";
				
				if(lictype == null || lictype.length() <= 0)
					lictype = "-";
				
				if(vendorname == null || vendorname.length() <= 0)
					vendorname = "-";
				
				if(license_type == null || license_type.length() <= 0)
					license_type = "-";
				
				if(id == null || id.length() <= 0)
					id = "-";
				
				String expirydaysresult = "-";
				// Same rule as timeleft: 0 gives "0", a negative value or null gives "-".
				if(expirydays != null && expirydays.longValue() >= 0)
					expirydaysresult = ""+expirydays.longValue();
				
				// a count of zero means no limit
				String countresult = "-";
				// A count of 0 gives "Unlimited", 5 gives "5", and -2 or null stays "-".
				if(count != null){
					if(count.longValue() == 0)
						countresult = "Unlimited";
					else if(count > 0)
						countresult = ""+count.longValue();
				}
				
				if(serial_number == null || serial_number.length() <= 0)
					serial_number = "-";
				
				if(skgevalstr == null || skgevalstr.length() <= 0)
					skgevalstr = "-";
				
				if(skgversion == null || skgversion.length() <= 0)
					skgversion = "-";
				
				if(containsSP == null || containsSP.length() <= 0)
					containsSP = "-";
				
				if(expirytimedateset == null || expirytimedateset.length() <= 0)
					expirytimedateset = "-";
				
				if(trial == null || trial.length() <= 0)
					trial = "-";
				
				if(completion_notify == null || completion_notify.length() <= 0)
					completion_notify = "-";
				
				if(userCount == null || userCount.length() <= 0)
					userCount = "-";
				
				if(productVersion == null || productVersion.length() <= 0)
					productVersion = "-";
				
				if(opId == null || opId.length() <= 0)
					opId = "-";
				
				if(messages == null || messages.length() <= 0)
					messages = "-";
				
				if(FINANCE == null || FINANCE.length() <= 0)
					FINANCE = "-";
				
				if(SRPESC == null || SRPESC.length() <= 0)
					SRPESC = "-";
				
				if(GW5k == null || GW5k.length() <= 0)
					GW5k = "-";
				
				if(GWADM == null || GWADM.length() <= 0)
					GWADM = "-";
				
				if(GWADMUC == null || GWADMUC.length() <= 0)
					GWADMUC = "-";
				
				if(allfeatures == null || allfeatures.length() <= 0)
					allfeatures = "-";
				
				if(maxfutureuse == null || maxfutureuse.length() <= 0)
					maxfutureuse = "-";
				
				if(instance == null || instance.length() <= 0)
					instance = "-";
				
				if(support == null || support.length() <= 0)
					support = "-";
				
				if(grp == null || grp.length() <= 0)
					grp = "-";
				
				if(vendor == null || vendor.length() <= 0)
					vendor = "-";
				
				if(customer == null || customer.length() <= 0)
					customer = "-";
				
				if(expiry == null || expiry.length() <= 0)
					expiry = "-";
				
				if(num == null || num.length() <= 0)
					num = "-";
				
				if(end == null || end.length() <= 0)
					end = "-";
				
				if(bidexp == null || bidexp.length() <= 0)
					bidexp = "-";
				
				if(videxp == null || videxp.length() <= 0)
					videxp = "-";
				
				if(enfzcount == null || enfzcount.length() <= 0)
					enfzcount = "-";
				
				if(primary == null || primary.length() <= 0)
					primary = "-";
				
				if(igpos == null || igpos.length() <= 0)
					igpos = "-";
				
				if(pathname == null || pathname.length() <= 0)
					pathname = "-";
				
				if(tub == null || tub.length() <= 0)
					tub = "-";
				
				if(cstzusedserial == null || cstzusedserial.length() <= 0)
					cstzusedserial = "-";
				
				//CHECKSTYLE:ON
				ArrayList measures = new ArrayList();
				// The row keeps the same order as the source record, with the three numeric
				// entries replaced by their formatted strings, so cell i of the row matches index
				// i of masterData.
				measures.add(licno);
				measures.add(timeleftresult);
				measures.add(featureversion);
				measures.add(sernum);
				measures.add(licdetails);
				measures.add(feature);
				measures.add(lictype);
				measures.add(vendorname);
				measures.add(license_type);
				measures.add(id);
				measures.add(expirydaysresult);
				measures.add(countresult);
				measures.add(serial_number);
				measures.add(skgevalstr);
				measures.add(skgversion);
				measures.add(containsSP);
				measures.add(expirytimedateset);
				measures.add(trial);
				measures.add(completion_notify);
				measures.add(userCount);
				measures.add(productVersion);
				measures.add(opId);
				measures.add(messages);
				measures.add(FINANCE);
				measures.add(SRPESC);
				measures.add(GW5k);
				measures.add(GWADM);
				measures.add(GWADMUC);
				measures.add(allfeatures);
				measures.add(maxfutureuse);
				measures.add(instance);
				measures.add(support);
				measures.add(grp);
				measures.add(vendor);
				measures.add(customer);
				measures.add(expiry);
				measures.add(num);
				measures.add(end);
				measures.add(bidexp);
				measures.add(videxp);
				measures.add(enfzcount);
				measures.add(primary);
				measures.add(igpos);
				measures.add(pathname);
				measures.add(tub);
				measures.add(cstzusedserial);
				
				// Reached only when all 46 entries were read and formatted without an exception,
				// so a partial row is never added.
				addNewMeasure(measures);
			}
		} catch(Exception e) {
			// Any exception in collectMetrics, the lookup, the casts or addNewMeasure is treated
			// as a configuration error rather than propagated.
			configError = true;
		}
		
	}
	
	/**
	 * Builds the test from the command-line arguments and runs one measurement pass with an empty
	 * parameter table.
	 */
	public static void main(String[] args){
		new CtxNsLicTest_cf(args).computeMeasures(new Hashtable());
	}
	
}
