/*
 * Walks one SNMP volume table and reports, for each volume, total, used and available space
 * divided by KBtoGB, plus the percent free. Rows whose key starts with "1." carry a volume index.
 * The keys "2.", "3.", "4." and "5." followed by that index hold the name, total, used and
 * available values.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class NwVolumeSpaceTest extends EgSnmpGenericTest{
	
	/**
	 * Divisor of 1048576, so a raw total of 2097152 becomes 2.0.
	 */
	private final static int KBtoGB = 1024*1024;
  
	public NwVolumeSpaceTest(String[] args) {
		super(args);
		setMeasureCount(4);
	}
	
	

	
	public void computeMeasures(Hashtable params){
		
		try{
			
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.14.1") == false){
				return;
			}
		
			int i;
			ArrayList volumeIndexList = new ArrayList();
			Hashtable volumeInfoHash = new Hashtable(lhs.length);
			
			for(i = 0; i < lhs.length; i++){
			
				if(lhs[i].startsWith("1.")){
					volumeIndexList.add(rhs[i]);
				}
				
				volumeInfoHash.put(lhs[i], rhs[i]);
			}
			
			String volumeIndex;
			String volumeName;
			ArrayList aTemp;
			double totSpce;
			double usedSpce;
			double availSpce;

			// add measures to final structure
			for(i = 0; i < volumeIndexList.size(); i++){
			
				volumeIndex = (String)volumeIndexList.get(i);
				volumeName = (String)volumeInfoHash.get("2." + volumeIndex);
				aTemp = new ArrayList(2);
		
				totSpce = Double.parseDouble((String)volumeInfoHash.get("3." + volumeIndex));
				usedSpce = Double.parseDouble((String)volumeInfoHash.get("4." + volumeIndex));
				availSpce = Double.parseDouble((String)volumeInfoHash.get("5." + volumeIndex));
				
				double pcntFreeSpace = 0.0D;
				// The free share comes from total minus used, so 200 and 50 give 75.0; a zero
				// total leaves it at 0.
				if(totSpce>0){
					pcntFreeSpace = 100*(totSpce - usedSpce)/totSpce;
				}
				
				aTemp.add(new Double(totSpce/KBtoGB));
				aTemp.add(new Double(pcntFreeSpace));
				aTemp.add(new Double(usedSpce/KBtoGB));
				aTemp.add(new Double(availSpce/KBtoGB));
				
				addNewMeasure(volumeName, aTemp);
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	
}
