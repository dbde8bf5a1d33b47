package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgNonInfoSnmpTest extends EgSmartSnmpTest {

	/**
	 * One value per configured OID, in the same order as al_measureNames. -1 marks an OID that
	 * failed or returned a non-number.
	 */
	private double[] objectValues;
	private boolean firstTime = false;
	
	public static void main(String[] args) {
		EgNonInfoSnmpTest test = new EgNonInfoSnmpTest(args);
		test.executeTest();
	}
	
	public EgNonInfoSnmpTest(String[] args) {
		super(args);
		firstTime = true;
		EgTest.debug = false;       
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	//*********************************** CORE METHODS *****************************************************************
	//-----------------------------------------------------------------------------------------------------------------
	
	public void computeMeasures(Hashtable params) {		// overriding this method
				
		// Stop the run when loadMethods() fails, without reading any OID.
		if(!loadMethods()) return;
		// getData() rereads MEASURE_OID_MAPPING only when firstTime is true, so the mapping is
		// reparsed only in runs where fileModified is set.
		firstTime = fileModified;
		if(!setMeasures()) {	
		   	    return;
		}
		// getData() cleared firstTime. Restore it from fileModified before clearing fileModified,
		// so the next run rereads the mapping only if the file changes again.
		firstTime = fileModified;	
		fileModified = false;
		
		
		ArrayList updations = new ArrayList(); 
	
		// Normal runs pass Double objects to processMeasures. Config tests pass the same values as
		// strings and skip processing.
		if(isConfigTest==false) {
			
			for(int i=0; i<objectValues.length; i++)
			    updations.add(new Double(objectValues[i]));
		} else {
			for(int i=0; i<objectValues.length; i++) 
			    updations.add(Double.toString(objectValues[i]));
	    }       
	
		// process the measures unless this is a config test
		if(isConfigTest == false) updations = processMeasures(updations);	
	
		
		addNewMeasure(updations);		
	}
	
	
	// here the measure names are not used to obtain the key and object fields;
	// instead the measure names and the corresponding oids are taken from
	// the measure oid mapping
	private boolean setMeasures() {
		
		// gather the currently configured values for measure names and oids 
		getData();
	
		// An empty or unreadable mapping leaves both lists empty, so the run stops here and adds
		// no measures.
		if(al_measureNames==null || al_measureNames.size()==0) {sop(entity+":No measures Defined"); return false;}
		if(al_oids==null || al_oids.size()==0) {sop(entity+":No oids Defined"); return false;}
		
		// getData() adds names and OIDs in pairs. Index i of one list always belongs to index i of
		// the other.
		if(al_measureNames.size() != al_oids.size()) { 
			sop(entity+":Measure_oid mapping not unique"); 
			return false;
		}
		
		objectValues = new double[al_oids.size()];
				
		for(int i=0;i<al_oids.size();i++) {			
			// A failed walk, or a walk with no value, records -1 so later values keep their
			// positions. Only rhs[0], the first returned value, is used.
			if(runSnmpCmdForOid((String)al_oids.get(i))==false||rhs.length < 1) {
				logToErrorFile("ERROR",entity,"Snmpwalk failed for oid "+(String)al_oids.get(i));
				objectValues[i]=-1;
			}			
			else {
				try {
					objectValues[i] = Double.parseDouble(rhs[0]);				
				} catch (NumberFormatException nfe) {
					objectValues[i] = -1;
					sop(entity+nfe.toString());
				} 				
			}			
				
		}
		
		return true;
		
	}
	
	/**
	 * Parses MEASURE_OID_MAPPING into al_measureNames and al_oids. When firstTime is false the
	 * lists from the earlier parse are kept.
	 */
	private void getData() {   
		
		// if this is the first time we are reading
		// the measure oid mapping then read from the info value
		if(firstTime==false) 
			return;
		
		al_measureNames = new ArrayList();
		al_oids = new ArrayList();
		
		// the measure names and their oids are obtained from the
		// measure oid mapping preference item. we expect this mapping to be of the
		// following configuration
		// measure1:.1,measure1_12:.23.3,....
		
		String MOP = testsFilePtr.getValue("MEASURE_OID_MAPPING",entity);
		sop("MOP = "+MOP);
		// The lists are already reset here, so an empty mapping leaves them empty rather than
		// keeping the old entries.
		if(MOP==null||MOP.equals("")) { logToErrorFile("ERROR",entity,"No measure_oid mapping available");return;}
		
		StringTokenizer st1 = new StringTokenizer(MOP,",");
		while(st1.hasMoreTokens()) {
			String token = st1.nextToken();
			sop("Token = "+token);
			String measureOidTuple="";String mt="";
			StringTokenizer st = new StringTokenizer(token,":");
			// Each pair must split into exactly two ':' parts. "cpu:.1.3" gives name "cpu" and OID
			// ".1.3". Pairs with more or fewer parts are logged and skipped. StringTokenizer drops
			// empty parts, so "cpu::.1" still gives two.
			if(st.countTokens()!=2) {
				sop(entity+":Wrong measure_oid mapping");
				continue;
			}
					
			String measure_name = st.nextToken();
			String oid_info = st.nextToken();

			al_measureNames.add(measure_name);
			al_oids.add(oid_info);		
		}
		
		// Cleared only after a parse that got past the empty-mapping check.
		firstTime= false;
	}
	
}
