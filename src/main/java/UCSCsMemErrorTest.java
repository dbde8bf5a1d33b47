/*
 * Reads the per-memory-array error statistics for the reporting component and reports each array
 * as four separate instances, one per error type. computeMeasures runs collectMetrics, takes the
 * list under reportingName in serversMemArrayErrorsStatsHash and turns it into a Hashtable keyed
 * by instance name. For each array it parses twenty-four counters with getDoubleValue. It derives
 * a short name from the key, adds a suffix for each error type and passes six values per type to
 * addNewMeasure. No detail rows are kept, and main builds the test from the command-line arguments
 * and runs computeMeasures once.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsMemErrorTest extends UCSTestBase{

	/**
	 * Same setup as the other tests, but no detail table is kept, so the only state filled per run
	 * is what addNewMeasure records.
	 */
	public UCSCsMemErrorTest(String[] args)
	{
		super(args);
		// Marks this test as a dynamic DD test.
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Computes the ECC single bit, ECC multi bit, mismatch and address parity error measures
	 * for every memory array of the reporting component.
	 */

	public void computeMeasures(Hashtable params)
	{
		try
		{
			// Runs before serversMemArrayErrorsStatsHash is read below, so the lookup sees
			// whatever this call left there.
			collectMetrics();
			ArrayList serversMemArrayErrorsStatsHashInfo = null;

			// If reportingName has no entry, the list stays null and no measures are added in this
			// run.
			if (this.serversMemArrayErrorsStatsHash.containsKey(this.reportingName))
			{
				serversMemArrayErrorsStatsHashInfo = (ArrayList) this.serversMemArrayErrorsStatsHash.get(this.reportingName);
			}

			Hashtable actualMemArrayErrorsStatsHashInfo = null;

            if (serversMemArrayErrorsStatsHashInfo != null && serversMemArrayErrorsStatsHashInfo.size() > 0)
			{
				//converting the list to hashtable to access it easily
				actualMemArrayErrorsStatsHashInfo = getValueAsHashtable(serversMemArrayErrorsStatsHashInfo);
			}



			// No table is reset here, because this test stores nothing beyond the measures it
			// adds.
			if (actualMemArrayErrorsStatsHashInfo != null && actualMemArrayErrorsStatsHashInfo.size() != 0)
			{
				Hashtable currentMemErrorHashProperties = null;
				Enumeration mErrEnum = actualMemArrayErrorsStatsHashInfo.keys();
				while (mErrEnum.hasMoreElements())
				{
					String uniqueInstanceName = (String) mErrEnum.nextElement();
					// Entries with a null or empty key are skipped.
					if (uniqueInstanceName == null || uniqueInstanceName.length() == 0)
					{
						continue;
					}
					currentMemErrorHashProperties = (Hashtable)actualMemArrayErrorsStatsHashInfo.get(uniqueInstanceName);
					// An array with no statistics is skipped, so none of its four error-type
					// instances is reported.
					if( currentMemErrorHashProperties == null || currentMemErrorHashProperties.size() == 0)
						continue;
					// Error statistics reported for this memory array
					String input_eccSinglebitErrors = (String)currentMemErrorHashProperties.get("eccSinglebitErrors");
					String input_eccSinglebitErrors15Min = (String)currentMemErrorHashProperties.get("eccSinglebitErrors15Min");
					String input_eccSinglebitErrors1Hour = (String)currentMemErrorHashProperties.get("eccSinglebitErrors1Hour");
					String input_eccSinglebitErrors1Day = (String)currentMemErrorHashProperties.get("eccSinglebitErrors1Day");
					String input_eccSinglebitErrors1Week = (String)currentMemErrorHashProperties.get("eccSinglebitErrors1Week");
					String input_eccSinglebitErrors2Weeks = (String)currentMemErrorHashProperties.get("eccSinglebitErrors2Weeks");
                    String input_eccMultibitErrors = (String)currentMemErrorHashProperties.get("eccMultibitErrors");
					String input_eccMultibitErrors15Min = (String)currentMemErrorHashProperties.get("eccMultibitErrors15Min");
					String input_eccMultibitErrors1Hour = (String)currentMemErrorHashProperties.get("eccMultibitErrors1Hour");
					String input_eccMultibitErrors1Day = (String)currentMemErrorHashProperties.get("eccMultibitErrors1Day");
					String input_eccMultibitErrors1Week = (String)currentMemErrorHashProperties.get("eccMultibitErrors1Week");
					String input_eccMultibitErrors2Weeks = (String)currentMemErrorHashProperties.get("eccMultibitErrors2Weeks");
                    String input_mismatchErrors = (String)currentMemErrorHashProperties.get("mismatchErrors");
                    String input_mismatchErrors15Min = (String)currentMemErrorHashProperties.get("mismatchErrors15Min");
                    String input_mismatchErrors1Hour = (String)currentMemErrorHashProperties.get("mismatchErrors1Hour");
                    String input_mismatchErrors1Day = (String)currentMemErrorHashProperties.get("mismatchErrors1Day");
                    String input_mismatchErrors1Week = (String)currentMemErrorHashProperties.get("mismatchErrors1Week");
                    String input_mismatchErrors2Weeks = (String)currentMemErrorHashProperties.get("mismatchErrors2Weeks");
                    String input_addressParityErrors = (String)currentMemErrorHashProperties.get("addressParityErrors");
					String input_addressParityErrors15Min = (String)currentMemErrorHashProperties.get("addressParityErrors15Min");
					String input_addressParityErrors1Hour = (String)currentMemErrorHashProperties.get("addressParityErrors1Hour");
					String input_addressParityErrors1Day = (String)currentMemErrorHashProperties.get("addressParityErrors1Day");
					String input_addressParityErrors1Week = (String)currentMemErrorHashProperties.get("addressParityErrors1Week");
					String input_addressParityErrors2Weeks = (String)currentMemErrorHashProperties.get("addressParityErrors2Weeks");


					// All twenty-four counters go through getDoubleValue with no state mapping, so
					// whatever it returns for a null or non-numeric string becomes the measure
					// value.
					double eccSinglebitErrors= this.getDoubleValue(input_eccSinglebitErrors);
					double eccSinglebitErrors15Min= this.getDoubleValue(input_eccSinglebitErrors15Min);
					double eccSinglebitErrors1Hour= this.getDoubleValue(input_eccSinglebitErrors1Hour);
					double eccSinglebitErrors1Day= this.getDoubleValue(input_eccSinglebitErrors1Day);
					double eccSinglebitErrors1Week= this.getDoubleValue(input_eccSinglebitErrors1Week);
					double eccSinglebitErrors2Weeks= this.getDoubleValue(input_eccSinglebitErrors2Weeks);
                    double eccMultibitErrors= this.getDoubleValue(input_eccMultibitErrors);
					double eccMultibitErrors15Min= this.getDoubleValue(input_eccMultibitErrors15Min);
					double eccMultibitErrors1Hour= this.getDoubleValue(input_eccMultibitErrors1Hour);
					double eccMultibitErrors1Day= this.getDoubleValue(input_eccMultibitErrors1Day);
					double eccMultibitErrors1Week= this.getDoubleValue(input_eccMultibitErrors1Week);
					double eccMultibitErrors2Weeks= this.getDoubleValue(input_eccMultibitErrors2Weeks);
                    double mismatchErrors = this.getDoubleValue(input_mismatchErrors);
                    double mismatchErrors15Min = this.getDoubleValue(input_mismatchErrors15Min);
                    double mismatchErrors1Hour = this.getDoubleValue(input_mismatchErrors1Hour);
                    double mismatchErrors1Day = this.getDoubleValue(input_mismatchErrors1Day);
                    double mismatchErrors1Week = this.getDoubleValue(input_mismatchErrors1Week);
                    double mismatchErrors2Weeks = this.getDoubleValue(input_mismatchErrors2Weeks);
                    double addressParityErrors = this.getDoubleValue(input_addressParityErrors);
                    double addressParityErrors15Min = this.getDoubleValue(input_addressParityErrors15Min);
                    double addressParityErrors1Hour = this.getDoubleValue(input_addressParityErrors1Hour);
                    double addressParityErrors1Day = this.getDoubleValue(input_addressParityErrors1Day);
                    double addressParityErrors1Week = this.getDoubleValue(input_addressParityErrors1Week);
                    double addressParityErrors2Weeks = this.getDoubleValue(input_addressParityErrors2Weeks);



                    // Keeps only the text between the first and the last "/". For example, "a/b/c"
                    // becomes "b" and "a/b/c/d" becomes "b/c". With exactly one "/", as in "a/b",
                    // substring(2, 1) throws, the catch below handles it, and the remaining arrays
                    // are not processed. A key with no "/" is used as is.
                    if(uniqueInstanceName.indexOf("/")> -1)
						uniqueInstanceName = uniqueInstanceName.substring((uniqueInstanceName.indexOf("/") + 1),uniqueInstanceName.lastIndexOf("/"));

                    //instance name has been broken to different measures and new unique names are added
                    String uniqueInstanceNameEccSinglebit = uniqueInstanceName + ":EccSinglebitErrors";
                    String uniqueInstanceNameEccMultibit= uniqueInstanceName + ":EccMultibitErrors";
                    String uniqueInstanceNameeMismatch= uniqueInstanceName + ":MismatchErrors";
                    String uniqueInstanceNameAddressParity = uniqueInstanceName + ":AddressParityErrors";

                    //instance name is broken in to different measures. That means these are separate measures.

					//adding the measures of each error type
					ArrayList singlebitEccList = new ArrayList();
					// Each list holds six values in the same order: the plain counter, then 15
					// minutes, 1 hour, 1 day, 1 week and 2 weeks.
					singlebitEccList.add(new Double(eccSinglebitErrors));
					singlebitEccList.add(new Double(eccSinglebitErrors15Min));
					singlebitEccList.add(new Double(eccSinglebitErrors1Hour));
                    singlebitEccList.add(new Double(eccSinglebitErrors1Day));
                    singlebitEccList.add(new Double(eccSinglebitErrors1Week));
                    singlebitEccList.add(new Double(eccSinglebitErrors2Weeks));

					// One addNewMeasure call per error type, so each memory array adds four
					// instances with six values each.
					this.addNewMeasure(uniqueInstanceNameEccSinglebit, singlebitEccList);

                    // Same six-value order as the single-bit list, built from the multi-bit
                    // counters.
                    ArrayList multibitEccList = new ArrayList();
					multibitEccList.add(new Double(eccMultibitErrors));
					multibitEccList.add(new Double(eccMultibitErrors15Min));
                    multibitEccList.add(new Double(eccMultibitErrors1Hour));
                    multibitEccList.add(new Double(eccMultibitErrors1Day));
                    multibitEccList.add(new Double(eccMultibitErrors1Week));
                    multibitEccList.add(new Double(eccMultibitErrors2Weeks));

					this.addNewMeasure(uniqueInstanceNameEccMultibit, multibitEccList);

                    // Same six-value order, built from the mismatch counters.
                    ArrayList mismatchErrList = new ArrayList();
					mismatchErrList.add(new Double(mismatchErrors));
					mismatchErrList.add(new Double(mismatchErrors15Min));
                    mismatchErrList.add(new Double(mismatchErrors1Hour));
					mismatchErrList.add(new Double(mismatchErrors1Day));
					mismatchErrList.add(new Double(mismatchErrors1Week));
					mismatchErrList.add(new Double(mismatchErrors2Weeks));

					this.addNewMeasure(uniqueInstanceNameeMismatch, mismatchErrList);


                    // Same six-value order, built from the address-parity counters.
                    ArrayList addressParityErrList = new ArrayList();
					addressParityErrList.add(new Double(addressParityErrors));
					addressParityErrList.add(new Double(addressParityErrors15Min));
                    addressParityErrList.add(new Double(addressParityErrors1Hour));
					addressParityErrList.add(new Double(addressParityErrors1Day));
					addressParityErrList.add(new Double(addressParityErrors1Week));
					addressParityErrList.add(new Double(addressParityErrors2Weeks));

					this.addNewMeasure(uniqueInstanceNameAddressParity, addressParityErrList);

				}
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop, so arrays after the failing one report nothing in this
			// run. Instances already added stay in place.
			System.out.println("[UCSCsMemErrorTest] Exception occured while calling the computeMeasures method " + e);
			String errorInfo = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("ERROR", this.entity, errorInfo);
			e.printStackTrace();

		}
	}
	/**
	 * Runs the test once from the command line. computeMeasures never reads its params, so the
	 * empty Hashtable passed here makes no difference.
	 */
	public static void main(String args[])
	{
        UCSCsMemErrorTest mErr = new UCSCsMemErrorTest(args);
        mErr.computeMeasures(new Hashtable());
	}

}
