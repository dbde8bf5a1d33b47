/*
 * Walks the SNMP volume table and reports, for each volume, the percent free computed from total
 * and used, plus the raw fifth-column value. Each "2." key marks one volume, and its suffix is the
 * index used to read the other columns.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class NwVolumeTest extends EgSnmpGenericTest {
	
	public NwVolumeTest(String[] args) {
		super(args);
		setMeasureCount(2);
	}
	
	
	public void computeMeasures(Hashtable params){
				
		try{
			
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.13") == false){
				return;
			}
			
			int vlmCount = Integer.parseInt(rhs[0]);
		
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.14.1") == false){
				return;
			}

			int i;
			Hashtable volumeInfoHash = new Hashtable(lhs.length);
			
			for(i = 0; i < lhs.length; i++){
				volumeInfoHash.put(lhs[i], rhs[i]);
			}

			String volumeName;
			ArrayList aTemp;
			double totSpce;
			double usedSpce;
			
			for(i = 0; i < lhs.length; i++){
			
				if(!lhs[i].startsWith("2.")){
					continue;
				}
				// For the key "2.7" the index is "7", so total and used come from "3.7" and "4.7".
				String idx = lhs[i].substring(2);
				volumeName = (String)volumeInfoHash.get("2." + idx);
				aTemp = new ArrayList(2);
		
				totSpce = Double.parseDouble((String)volumeInfoHash.get("3." + idx));
				usedSpce = Double.parseDouble((String)volumeInfoHash.get("4." + idx));
		
				// A total of 400 with 100 used gives 75.0.
				double pcnt = 100*(totSpce - usedSpce)/totSpce;
				
				aTemp.add(new Double(pcnt));
				aTemp.add(new Double((String)volumeInfoHash.get("5." + idx)));
				
				addNewMeasure(volumeName, aTemp);
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
}
