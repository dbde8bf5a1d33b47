import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

//****************************
/**
 * This class displays the system configuration information of the
 * Dell networking device, collected over SNMP.
 * compute measure logic:
 * MIB oids: .1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.*
 * The measure list contains the below attributes
 * Name,Location,Contact,Vendor,ModelName,SoftwareRevision
 *
 */

public class DellNSysTest_cf extends EgSnmpGenericTest {
	 /**
	  * Must equal the number of entries added to measureList in computeMeasures.
	  */
	 private static final int DELLNSYSTEST_MEASURECOUNT = 6;

	    public DellNSysTest_cf(String args[]) {
	        super(args);
	        this. setConfigInfoTestFlag(false);
	         this.snmpPortNo = getValueForParam( "snmpPort" );
	         this.snmpVersion = getValueForParam( "snmpVersion" );
	         this.community = getValueForParam( "snmpCommunity" );
	         this.setMeasureCount( DELLNSYSTEST_MEASURECOUNT);
	    }

    public static void main( String args[] ) {
        DellNSysTest_cf dnt = new DellNSysTest_cf( args );
        Hashtable ht = new Hashtable();
        dnt.computeMeasures( ht );
    }

    /**
    *  Compute measure logic: reads every system attribute oid and reports the values as one measure list.
    *
    */

    public void computeMeasures( Hashtable params ) {
        try {
            String system_Name = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.1";
            String system_Location = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.4";
            String system_Contact =  ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.13";
            String system_Vendor = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.9";
            String system_ModelName = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.11";
            String system_SoftwareRevision = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.10";

            // calling getMeasure method
            String system_Name_Value = getMeasure( system_Name );
            String system_Location_Value =  getMeasure( system_Location );
            String system_Contact_Value = getMeasure( system_Contact );
            String system_Vendor_Value = getMeasure( system_Vendor );
            String system_ModelName_Value = getMeasure( system_ModelName );
            String system_SoftwareRevision_Value = getMeasure( system_SoftwareRevision );

            // The order Name, Location, Contact, Vendor, ModelName, SoftwareRevision is the
            // measure order and must not change.
            ArrayList measureList = new ArrayList();
             measureList.add( system_Name_Value );
             measureList.add( system_Location_Value );
             measureList.add( system_Contact_Value );
             measureList.add( system_Vendor_Value );
             measureList.add( system_ModelName_Value );
             measureList.add( system_SoftwareRevision_Value );
             System.out.println(entity+"measureList===>,"+measureList);

            // One unkeyed list: this test reports a single row for the device.
            addNewMeasure( measureList );
        } catch( Exception ex ) {
            logToErrorFile( "Error:", entity + ",error occur in the computeMeasure", ex.toString() );
            ex.printStackTrace();
        }
    }//end of computeMeasures

    /** This method runs the snmp command for the given oid and returns its value,
    * or "-" when no value is available.
    */
    private String getMeasure( String oidValue ) {
        boolean cmdStatus = runSnmpCmdForOid( oidValue );

        String module_Descr_Value = null;

        // With several rows not starting with ".", the last one wins. A blank value there gives
        // "-".
        if( cmdStatus ) {
            for( int i = 0;i < lhs.length; i++ ) {
                //Checking if the value starts with dot
                if( lhs[i].startsWith( "." ) ) {
                    continue;
                }//End of if(lhs[i].startsWith("."))
                if( rhs[i] != null && rhs[i].trim().length() > 0 ) {
                    module_Descr_Value = rhs[i];
                } else {
                    module_Descr_Value = "-";
                }//End of if


            }//End of for(int i=0;i<lhs.length;i++)
        }

        // Also covers a failed command and a run where every row was skipped.
        if( module_Descr_Value == null || module_Descr_Value.trim().length() == 0 ) {
            module_Descr_Value = "-";
        }

        return module_Descr_Value;
    }//End of getMeasure
}
