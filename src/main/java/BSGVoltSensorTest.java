/*
 * Reads four SNMP table columns from the target and reports a reading and a compliant value only
 * for rows whose type cell is "4". computeMeasures gets each column through getMeasure. getMeasure
 * runs the inherited SNMP walk and maps its parallel lhs/rhs arrays into a key-to-text table. Rows
 * are driven by the name table's keys, and type, compliant and value are looked up with the same
 * key.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BSGVoltSensorTest extends EgSnmpGenericTest{

	/**
	 * Cleared after the first empty name table, so the error below is logged only once per
	 * instance.
	 */
	boolean isFirst =true;
	public BSGVoltSensorTest(String args[]){
		super(args);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable params){
		Hashtable nameHashtable =getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.9");

		Hashtable typeHashtable =getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.3");

		Hashtable compliantHashtable = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.5");
		Hashtable valueHashtable = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.7");


		if(nameHashtable == null || nameHashtable.size() ==0 ){	
			if(isFirst){
				logToErrorFile("Error :", "BSGVoltSensorTest error occured in Compute Measures for ",targetHost);
				
			}
			isFirst=false;
		}

		Enumeration enum1 = nameHashtable.keys();
			while(enum1.hasMoreElements()){
				String Oid =(String)enum1.nextElement();
				
				String type = (String)typeHashtable.get(Oid);

				// Only rows whose trimmed type equals "4" produce a measure; a missing type skips
				// the row.
				if(type != null && type.trim().equalsIgnoreCase("4")){
					String name = (String)nameHashtable.get(Oid);

				
				String compliant = (String)compliantHashtable.get(Oid);
				String value = (String)valueHashtable.get(Oid);
				
				// Blank or absent cells become -5 before parsing, so a row with no compliant cell
				// reports [value, -5.0]; other non-numeric text makes new Double throw.
				if(compliant == null ||compliant.trim().length()==0)
					compliant = "-5";
				if(value == null ||value.trim().length()==0)
					value = "-5";
				
				ArrayList finalarraylist =  new ArrayList();
				finalarraylist.add(new Double(value));
				finalarraylist.add(new Double(compliant));

				System.out.println("[BSGVoltSensorTest]info====      >"+name+"  measure::      "+finalarraylist);
				addNewMeasure(name,finalarraylist );
				}
			}

		

		
	}
	
	
	public Hashtable getMeasure(String  oid) {
		
		boolean retflag = runSnmpCmdForOid(oid);
		Hashtable retvals = new Hashtable();
		String vals = "";
		String key = "";
		try {
			
			if (retflag) {
				
				// runSnmpCmdForOid leaves keys in lhs and values in rhs at matching indexes; keys
				// beginning with a dot are dropped, and the remaining keys join the four columns
				// row by row.
				for(int i=0; i<lhs.length; i++){
					if(lhs[i].startsWith("."))
						continue;
					retvals.put(lhs[i], rhs[i]);
					
				}
				
				
			}

		} catch (Exception e) {
			logToErrorFile("Error :", "BSGVoltSensorTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}

		return retvals;

	}


	 public static void main(String[] args) {

	        String params[] = { "-host", "192.168.8.247", "-port", "NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
	        BSGVoltSensorTest snmptest = new BSGVoltSensorTest(params);
	        Hashtable hash = new Hashtable();
	        snmptest.computeMeasures(hash);

	    }
}
