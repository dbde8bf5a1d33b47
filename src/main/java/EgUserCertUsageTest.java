/*
 * Runs a dynamic-info test that fetches certificate usage rows from the manager's
 * EgCertInfoServlet with usage=user and reports each row as a measure through addNewMeasure. The
 * response is one serialized list of lists, read through an ObjectInputStream that accepts only
 * the ArrayList and String classes.
 */
import com.eg.*;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class EgUserCertUsageTest extends GenericTest {

    public EgUserCertUsageTest(String[] args) {
		super(args);
		setMeasureCount(11);
		isDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable params) {
		System.out.println("[EgUserCertUsageTest] computeMeasures() starting...");
		URL userCertInfoUrl = null;
		ObjectInputStream inObjStream = null;
		Object dataObj = null;
		String measureName = null;
		ArrayList dataList = null;
		try {
			userCertInfoUrl = new URL(com.eg.EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":" + EgMainAgent.port + "/EgCertInfoServlet" + "?usage=user");
			inObjStream = new ObjectInputStream(userCertInfoUrl.openStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// Any other class in the stream raises InvalidClassException before readObject
					// returns, so the catch below reports it and no row is added.
					if (!"java.util.ArrayList".equals(name) && !"java.lang.String".equals(name))
						throw new InvalidClassException(name, "Unexpected class in certificate usage data");
					return super.resolveClass(desc);
				}
			};
			dataObj = inObjStream.readObject();
			ArrayList twoDList = (ArrayList)dataObj;
			for(int i=0; i<twoDList.size(); i++){
				Object tempObj = twoDList.get(i);
				measureName = null;
				dataList = new ArrayList();
				ArrayList tempAl = (ArrayList)tempObj;
				// The first element of a row is the measure name and each later element is a
				// numeric string; row ["Expired","3","5"] yields measure Expired with [3.0, 5.0].
				// A non-numeric value jumps to the catch, so only the rows before it are added.
				for(int j=0; j<tempAl.size(); j++){
					Object listData = tempAl.get(j);
					if(j == 0)
						measureName = (String)listData;
					else
						dataList.add(new Double((String)listData));
				}
				addNewMeasure(measureName,dataList);
			}
		}
		catch(Exception e){
			System.out.println("[EgUserCertUsageTest] Error in computeMeasures()");
			e.printStackTrace();
		}
	}
	
	
	public static void main(String[] args) throws InterruptedException {
		EgUserCertUsageTest userCertUsageTestObj = new EgUserCertUsageTest(args);
		userCertUsageTestObj.computeMeasures(new Hashtable());
	}

}
