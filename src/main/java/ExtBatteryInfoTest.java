/*
 * Walks one SNMP subtree and reports three values from the entries whose OIDs start with "1.0",
 * "2.0" and "4.0". Any value not found stays -5. A failed walk, or an exception while parsing,
 * reports nothing.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class ExtBatteryInfoTest extends EgSnmpGenericTest {
	private static String startOid = ".1.3.6.1.4.1.318.1.1.1.2.2";
	private static int numMeasures = 3;

	public ExtBatteryInfoTest(String args[]) {
		super(args);
		setMeasureCount(numMeasures);
	}

	/**
	 * Parses the text after the first colon, or the whole string when there is none, e.g.
	 * "INTEGER: 42" gives 42; null, empty or unparsable text gives -5.
	 */
	private double getValue(String value) {
		double retValue = -5.0;
		if ((value == null) || (value.length() == 0)) {
			return retValue;

		} else {
			try {
				value = value.substring(value.indexOf(":") + 1, value.length());
				retValue = Double.parseDouble(value.trim());
				System.out.println("[UpsStatusTest] D value is ==>" + retValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retValue;
		}
	}

	public void computeMeasures(Hashtable params) {
		double battRun = -5.0;
		double input = -5.0;
		double outPut = -5.0;
		double charge = 0;
		try {
			boolean flag;
			flag = runSnmpCmdForOid(startOid);
			if (!flag)
				return;
			for (int i = 0; i < lhs.length; i++) {
				if (lhs[i].startsWith("1.0")) {
					battRun = getValue(rhs[i]);
				} else if (lhs[i].startsWith("2.0")) {
					input = getValue(rhs[i]);
				} else if (lhs[i].startsWith("4.0")) {
					// This value is parsed whole, with no colon stripping; 2 becomes 0, 1 becomes
					// 100, and other codes pass through unchanged.
					outPut = Double.parseDouble(rhs[i]);
					if (outPut == 2)
						outPut = 0;
					else if (outPut == 1)
						outPut = 100;
				}
			}
			ArrayList mesList = new ArrayList();
			mesList.add(new Double(battRun));
			mesList.add(new Double(input));
			mesList.add(new Double(outPut));
			System.out.println("MeasureList  :" + mesList);
			addNewMeasure(mesList);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void main(String[] args) {
		ExtBatteryInfoTest eO = new ExtBatteryInfoTest(args);
		eO.computeMeasures(new Hashtable());
	}

}
