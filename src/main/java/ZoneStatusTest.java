/*
 * Tracks the zone inventory between polls. computeMeasures calls findZoneNames and then passes the
 * monitor's Zones list to parse. parse counts zones by status and compares current names with the
 * names saved from the previous non-empty poll. It records six measures in order: added, removed,
 * total, running, configured and installed. prevObj and prevZoneNames carry state across calls, so
 * the first poll reports no changes. freeTest resets the per-poll lists.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZoneStatusTest extends GenericTest{

	/**
	 * These lists hold Zones objects and are rebuilt from each poll's list.
	 */
	ArrayList no_of_running_zones = null;
	ArrayList no_of_configured_zones = null;
	ArrayList no_of_installed_zones = null;
	ArrayList addedZonesLst = null;
	ArrayList removedZonesLst = null;
	ArrayList registeredZonesLst = null;
	/**
	 * Names saved from the last non-empty poll; curObj holds the current poll's names.
	 */
	ArrayList prevObj = null;
	ArrayList curObj = null;
	String strName = null;
	/**
	 * Holds the Zones objects of the previous non-empty poll, needed because removed zones no
	 * longer appear in the current list.
	 */
	ArrayList prevZoneNames = null;
	ZoneHelper znh = ZoneHelper.getInstance();
	ZoneMonitor zoneMon = null;
	public static final String RUNNING = "running";
	public static final String INSTALLED = "installed";
	public static final String CONFIGURED = "configured";
	public String prefix = "sudo";

	public ZoneStatusTest(String args[]){

		super(args);
		// Six measures, matching the six Doubles added in parse.
		setMeasureCount(6);
		String connection = this.getValueForParam("connect_using");
		if(connection != null && connection.length() > 0){

			prefix = connection;
		}
		zoneMon = ZoneMonitor.getInstance(prefix);
	}

	public void computeMeasures(Hashtable params){

		ArrayList outputLst = null;
		zoneMon.findZoneNames();
		outputLst = zoneMon.getAllZoneList();
		parse(outputLst);
	}

	public void freeTest(){
		registeredZonesLst = new ArrayList();
		no_of_running_zones = new ArrayList();
		addedZonesLst = new ArrayList();
		removedZonesLst = new ArrayList();
		no_of_configured_zones = new ArrayList();
		no_of_installed_zones = new ArrayList();
	}

	/**
	 * Returns names in list order; a null list throws NullPointerException.
	 */
	private ArrayList getZonesNames(ArrayList zoneLst){

		int sz = zoneLst.size();
		ArrayList zno = new ArrayList();
		for(int i=0;i<sz;i++){

			Zones zn = (Zones)zoneLst.get(i);
			zno.add(zn.getZoneName());
		}
		return zno;
	}

	public Hashtable parse(ArrayList out){

		int added = 0;
		int removed = 0;
		Zones zn = null;
		ArrayList measureLst = new ArrayList();
		int size = 0;
		addedZonesLst = new ArrayList();
		removedZonesLst = new ArrayList();
		registeredZonesLst = new ArrayList();
		if(out != null && out.size() != 0){

			curObj = this.getZonesNames(out);
			no_of_running_zones = getZoneCount(out,this.RUNNING);
			no_of_configured_zones= getZoneCount(out,this.CONFIGURED);
			no_of_installed_zones = getZoneCount(out,this.INSTALLED);
			// The clone is shallow, so the same Zones objects are shared with out.
			if(out != null)
				registeredZonesLst = (ArrayList)out.clone();
			// On the first poll, or after an empty saved snapshot, added and removed stay zero.
			if(!(prevObj == null || prevObj.size() == 0)){

				size = 0;
				// Only pure additions or pure removals are counted; with prev [a,b] and cur [a,c],
				// neither containsAll holds, so both counts stay 0.
				if(curObj.containsAll(prevObj)){

					size = curObj.size();
					for(int i=0;i<size;i++){

						strName = (String)curObj.get(i);
						if(!prevObj.contains(strName)){

							added++;
							// Every Zones entry whose name matches is added, so duplicate names
							// add more than one object.
							for(int j=0;j<out.size();j++){

								zn = (Zones)out.get(j);
								if(zn.getZoneName().toString().equals(strName))
									addedZonesLst.add(zn);
							}
						}
					}
				}else if(prevObj.containsAll(curObj)){

					size = prevObj.size();
					for(int i=0;i<size;i++){

						strName = (String)prevObj.get(i);
						if(!curObj.contains(strName)){

							removed++;
							for(int j=0;j<prevZoneNames.size();j++){

								zn = (Zones)prevZoneNames.get(j);
								if(zn.getZoneName().toString().equals(strName))
									removedZonesLst.add(zn);
							}
						}
					}
				}
			}else{

				added = 0;
				removed = 0;
			}
			// The order must stay added, removed, total, running, configured, installed to match
			// the six measures.
			measureLst.add(new Double(added));
			measureLst.add(new Double(removed));
			measureLst.add(new Double(out.size()));
			measureLst.add(new Double(no_of_running_zones.size()));
			measureLst.add(new Double(no_of_configured_zones.size()));
			measureLst.add(new Double(no_of_installed_zones.size()));
			// Saved only on a non-empty poll, so an empty poll leaves the earlier snapshot for the
			// next comparison.
			prevObj = (ArrayList)curObj.clone();
			prevZoneNames = (ArrayList)out.clone();
			this.addNewMeasure(measureLst);
		}else{

			System.out.println("[ZoneStatusTest] output of  out object is null");
		}
		// Always returns null; results are delivered through addNewMeasure.
		return null;
	}

	public ArrayList getZoneCount(ArrayList out,String zoneStatus){

		ArrayList zoneStatusLst = new ArrayList();
		for(int i=0;i<out.size();i++){

			Zones zn = (Zones)out.get(i);
			// Requires an exact match after trimming; a null status throws NullPointerException.
			if(zn.getStatus().trim().equals(zoneStatus))
				zoneStatusLst.add(zn);
		}
		return zoneStatusLst;
	}

	public static void main(String args[]){

		ZoneStatusTest znstst = new ZoneStatusTest(args);
		ZoneStatusTest_DD znst_dd = new ZoneStatusTest_DD(null);
		try {

			Thread t;

			// repeat infinitely
			while(true){

				Hashtable h = new Hashtable();
				znstst.computeMeasures(h);
				t = Thread.currentThread();
				// Waits ten seconds between polls; any exception ends the loop.
				t.sleep(10000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exceptione ==>"+e);
		}
	}
}
