import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//******************************
/**
* DellNSUnitUpTest reports the status and uptime of every unit, collected over SNMP.
* The unit status is read from
* ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.11"
* and the unit uptime from
* ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.14"
*  Measure list looks like <UnitUp, RebootFlag, RebootTime, UptimeMinutes>
*   Formula:
*       Unit Up = 100 when the snmp response for the unit status is "1", otherwise the value as it comes.
*       The uptime is converted to seconds.
*       On the first run all measures are -5.
*       If the current uptime is less than the previous one, Reboot Flag = 0 and Reboot Time = current uptime.
*       Otherwise Reboot Flag = 1 and Reboot Time = difference between current and previous uptime.
*       If the unit is not up or no uptime is available, all values except Unit Up are -5.
*
* compute measure logic:
*  Output comes in hashtable, the unit id as key.
*  The snmp response for the uptime comes in one of the formats below:
*   5 days 8 hours 22 minutes 56 seconds
*   5:8:22:56.00
*/

public class DellNSUnitUpTest extends EgSnmpGenericTest {
    /**
     * Holds each unit's [status, uptime seconds] list from the last run that produced at least one
     * unit. It stays empty until then, so the first run reports -5 for all four measures.
     */
    public Hashtable preHash = new Hashtable();
    private static final int DELLNSUNITUPTIMETEST_MEASURECOUNT = 4;

    public DellNSUnitUpTest(String args[]) {
        super(args);
        setMeasureCount( DELLNSUNITUPTIMETEST_MEASURECOUNT );
        //Here we are getting the snmp settings from the application parameters.
        this.snmpPortNo = getValueForParam( "snmpPort" );
        this.snmpVersion = getValueForParam( "snmpVersion" );
        this.community = getValueForParam( "snmpCommunity" );
        this.isNewDynamicInfoTest = true;
    }//End of DellNSUnitUpTest()

    /**
    * compute measure logic:
    *  MIB oids: ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.11"or".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.14"
    *  Output comes in hashtable, the unit id as key.
    *  The uptime of every unit is compared with the uptime of the previous run to find out whether
    *  the unit was rebooted.
    *  if the snmp does not return value then we will make RebootFlag and RebootTime as -5.
    */
    public void computeMeasures( Hashtable params ) {
        // Keyed "Unit-<index>". Each value is [status, uptime seconds] and feeds the reboot
        // comparison in the second pass.
        Hashtable infoHash = new Hashtable();

        try {
            String moduleDescrOid = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.11";
            String moduleDescrValueOid = ".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.13.2.2.1.14";
            String deviceModuleDescr, deviceModuleDescrValue;
            String timeStr = null;
            String millisecStr = null;

            //Run the oid and get the output
            Hashtable deviceModuleDescrTable = getMeasure( moduleDescrOid );
            Hashtable deviceModuleDescrValueTable = getMeasure( moduleDescrValueOid );

            // Only the status table decides whether the run goes on. getMeasure never returns
            // null, so a unit missing from the uptime table just gets uptime -5.
            if( deviceModuleDescrTable==null || deviceModuleDescrTable.isEmpty() || deviceModuleDescrTable.size()==0) {
                logToErrorFile( "Info:", entity + ",Error occur for get Info Value", targetHost );
                return;
            }

            Enumeration e = deviceModuleDescrTable.keys();
            while( e!=null && e.hasMoreElements() ) {
                deviceModuleDescr="";
                String key = ( String )e.nextElement();
                if( key == null || key.trim().length() == 0 ) {
                    continue;
                }

                String unitKey ="Unit-" + key;
                deviceModuleDescr = ( String )deviceModuleDescrTable.get( key );
                deviceModuleDescrValue = ( String )deviceModuleDescrValueTable.get( key );
                // A unit with no status is dropped for this run: it gets no measure and is absent
                // from preHash on the next run.
                if( deviceModuleDescr == null || deviceModuleDescr.trim().length() == 0) {
                    continue;
                }

                if( deviceModuleDescrValue ==null || deviceModuleDescrValue.trim().length() ==0) {
                    // "-5" has no unit word and no "." or ":", so it falls through to the else
                    // branch and ends as CurrentTime -5.
                    deviceModuleDescrValue ="-5";
                }

                // Only "1" becomes 100. Any other status passes through as is and must parse as a
                // number in new Double below. Otherwise the outer catch ends the run with no
                // measures added and preHash unchanged.
                if( deviceModuleDescr.trim().equals( "1" ) ) {
                    deviceModuleDescr = "100";
                }

                double CurrentTime;
                // Any unit word picks the word format, e.g. "5 days 8 hours 22 minutes 56
                // seconds". Everything else goes to the colon format.
                if( deviceModuleDescrValue.trim().indexOf( "day" ) > -1 || deviceModuleDescrValue.trim().indexOf( "days" ) > -1 ||
                        deviceModuleDescrValue.trim().indexOf( "hour" ) > -1 || deviceModuleDescrValue.trim().indexOf( "hours" ) > -1 ||
                        deviceModuleDescrValue.trim().indexOf( "minute" ) > -1 || deviceModuleDescrValue.trim().indexOf( "minutes" ) > -1 ||
                        deviceModuleDescrValue.trim().indexOf( "second" ) > -1 || deviceModuleDescrValue.trim().indexOf( "seconds" ) > -1 ||
                        deviceModuleDescrValue.trim().indexOf( "millisecond" ) > -1 || deviceModuleDescrValue.trim().indexOf( "milliseconds" ) > -1) {
                    int diffDays = 0;
                    int diffHours = 0;
                    int diffMinutes = 0;
                    int diffSeconds = 0;
                    int diffMilliSeconds =0;
                    StringTokenizer strTokenizer = new StringTokenizer( deviceModuleDescrValue );
                    ArrayList arrLst = new ArrayList();

                    while( strTokenizer.hasMoreTokens() ) {
                        arrLst.add( strTokenizer.nextToken() );
                    }

                    // Tokens come in pairs of a number followed by its unit
                    for( int i = 0; i + 1 < arrLst.size(); i++ ) {
                        String sep = ( String )arrLst.get( i + 1 );

                        if( sep.startsWith( "day" ) || sep.startsWith( "days" ) ) {
                            try {
                                // A number that fails to parse leaves that component at 0 and the
                                // rest still count.
                                diffDays = Integer.parseInt( ( String )arrLst.get( i ) );
                            } catch( Exception ex1 ) {
                                ex1.printStackTrace();
                            }
                            i++;
                        }else if( sep.startsWith( "hour" ) || sep.startsWith( "hours" ) ) {
                            try {
                                diffHours = Integer.parseInt( ( String )arrLst.get( i ) );
                            } catch( Exception ex2 ) {
                                ex2.printStackTrace();
                            }
                            i++;
                        }else if( sep.startsWith( "minute" ) || sep.startsWith( "minutes" ) ) {
                            try {
                                diffMinutes = Integer.parseInt( ( String )arrLst.get( i ) );
                            } catch( Exception ex3 ) {
                                ex3.printStackTrace();
                            }
                            i++;
                        }else if( sep.startsWith( "second" ) || sep.startsWith( "seconds" ) ) {
                            try {
                                diffSeconds = Integer.parseInt( ( String )arrLst.get( i ) );
                            } catch( Exception ex4 ) {
                                ex4.printStackTrace();
                            }
                            i++;
                        }else if( sep.startsWith( "millisecond" ) || sep.startsWith( "milliseconds" ) ) {
                            try {
                                diffMilliSeconds = Integer.parseInt( ( String )arrLst.get( i ) );
                            } catch( Exception ex5 ) {
                                ex5.printStackTrace();
                            }
                            i++;
                        }
                    } //End of for loop

                    // Example: 5 days 8 hours 22 minutes 56 seconds gives 432000 + 28800 + 1320 +
                    // 56 = 462176 seconds.
                    CurrentTime =  ( diffDays * 86400 ) + ( diffHours * 3600 ) + ( diffMinutes * 60 ) + diffSeconds;
                } else{

                	   int diffFDays = 0;
                       int diffFHours = 0;
                       int diffFMinutes = 0;
                       int diffFSeconds = 0;
                       int diffFMilliSeconds =0;
                       CurrentTime = 0.0;

                   // Needs both "." and ":". A plain "5:8:22:56" without a fraction is reported as
                   // -5.
                   if(((deviceModuleDescrValue!=null)&&(deviceModuleDescrValue.length()>0))&& ((deviceModuleDescrValue.indexOf(".")>-1)&&(deviceModuleDescrValue.indexOf(":")>-1)))
                   {
                       // Format: days:hours:minutes:seconds.milliseconds
                       StringTokenizer mainToken1 = new StringTokenizer(deviceModuleDescrValue, ".");

                       if (mainToken1.countTokens() == 2) {
                           timeStr = mainToken1.nextToken();

                           millisecStr = mainToken1.nextToken();
                       }

                       if (timeStr != null) {
                           StringTokenizer token2=new StringTokenizer(timeStr,":");
                           // With other than four colon fields every component stays 0, so
                           // CurrentTime becomes 0, not -5. Example: "5:8:22:56.00" gives 462176.
                           if(token2.countTokens()==4)
                           {
                           String daysValue=(String)token2.nextToken();
                           String hoursValue=(String)token2.nextToken();
                           String minutesValue=(String)token2.nextToken();
                           String secondsValue=(String)token2.nextToken();
                           //Processing each value to .ToInt
                           diffFDays = changeMyValue( daysValue );
                           diffFHours = changeMyValue( hoursValue );
                           diffFMinutes = changeMyValue( minutesValue );
                           diffFSeconds = changeMyValue( secondsValue );

                           }

                         //Calculating the total uptime
                           CurrentTime = (diffFDays*86400)+( diffFHours*3600 )+( diffFMinutes*60 )+ diffFSeconds;
                       }


                       if (millisecStr != null) {
                       	 diffFMilliSeconds = changeMyValue(millisecStr);
                       }

                   } else {
                       CurrentTime = -5.0;
                   }
                }
                // Any negative uptime collapses to the single sentinel -5.
                if( CurrentTime < 0.0 ) {
                    CurrentTime=-5;
                }
                ArrayList measureList = new ArrayList();
                measureList.add( new Double( deviceModuleDescr ) );
                measureList.add( new Double( CurrentTime ) );
                infoHash.put( unitKey, measureList );
            }

            // Second pass: each unit's uptime is compared with the value stored for the same key
            // on the previous run.
            if( infoHash!=null && infoHash.size()>0) {
                Enumeration ee = infoHash.keys();
                while( ee!=null && ee.hasMoreElements() ) {
                    ArrayList measureList_1= new ArrayList();
                    String infoKey = ( String ) ee.nextElement( );
                    // While preHash is empty (the first run, or every earlier run saw no unit),
                    // all four measures, Unit Up included, are -5.
                    if( preHash != null && preHash.size() > 0    ) {
                        ArrayList info_current = ( ArrayList ) infoHash.get(infoKey);
                        ArrayList info_previous = ( ArrayList ) preHash.get(infoKey);
                        double unitValue = (( Double )info_current.get(0)).doubleValue();
                        double curTime = (( Double )info_current.get( 1 )).doubleValue();
                        // A unit new since the last run has no previous entry and is treated as
                        // having no previous uptime.
                        double preTime = ( info_previous != null ) ? (( Double )info_previous.get( 1 )).doubleValue() : -5;
                        double uptimeDiff = -5;

                        if(preTime > 0 ) {
                            uptimeDiff=curTime-preTime;
                        }// the uptime difference is calculated only when a previous uptime exists

                        double rebootFlag = -5;
                        double rebootTime = -5;
                        double uptimeMin = -5;

                        // An uptime of 0 or -5 on either side leaves the reboot measures at -5.
                        if( curTime > 0 && preTime > 0 ) {
                            // The uptime went down, so the unit restarted. Example: previous 7200,
                            // current 300 gives flag 0, reboot time 300, uptime 5 minutes.
                            if( curTime < preTime ) {
                                rebootFlag=0;
                                rebootTime=curTime;
                                uptimeMin=Math.round(curTime/60);
                                System.out.println( entity + ",reboot yes" );
                            } else {
                                // Example: previous 3600, current 3900 gives flag 1, reboot time
                                // 300, uptime round(65.0) = 65 minutes.
                                rebootFlag=1;
                                rebootTime=uptimeDiff;
                                uptimeMin=Math.round(curTime/60);//converting sec to minutes
                                System.out.println( entity + ",reboot no" );
                            }
                        }

                        // A unit that is not up overrides whatever the comparison produced.
                        if ( unitValue != 100) {
                        rebootFlag = -5;
                        rebootTime = -5;
                        uptimeMin = -5;
                        }

                        measureList_1.add( new Double( unitValue ) );
                        measureList_1.add( new Double( rebootFlag ) );
                        measureList_1.add( new Double( rebootTime ) );
                        measureList_1.add( new Double( uptimeMin ) );
                        System.out.println( entity + ",info_final1" + "==>" + infoKey + ",measureList_1" + "==>" + measureList_1 );
                        addNewMeasure( infoKey, measureList_1 );
                    }else {
                    	ArrayList measureList_2= new ArrayList();
                    	measureList_2.add( new Double( -5 ) );
                        measureList_2.add( new Double( -5 ) );
                        measureList_2.add( new Double( -5 ) );
                        measureList_2.add( new Double( -5 ) );
                        System.out.println( entity + ",info_final2" + "==>" + infoKey + ",measureList_2" + "==>" + measureList_2 );
                        addNewMeasure( infoKey, measureList_2 );
                    }
                }//End of while
                // Replaced only when this run produced units. After an empty run the older
                // snapshot is still used next time.
                preHash = (Hashtable)(infoHash.clone());
            }//End of if
        } catch( Exception ex ) {
            logToErrorFile( "Error :", entity + ",Error occured in computeMeasures", ex.toString() );
            ex.printStackTrace();
        }
    }//End of computeMeasures();

    /**
     * Blank or null input gives 0. A non-integer is logged and also gives 0, e.g. "08" gives 8,
     * "8a" gives 0.
     */
    private int changeMyValue( String timeAttrValue ) {
        int attrValue = 0;
        try {
            //Checking whether the input value is null or not
           if( timeAttrValue == null||timeAttrValue.trim().length()<=0) {
            	 attrValue = 0;
            	 return attrValue;
            }
            attrValue = Integer.parseInt( timeAttrValue );

        } catch( Exception ex ) {
            logToErrorFile( "Error :", entity + ",Error occured in changeMyValue", ex.toString() );
            ex.printStackTrace();
        }
        return attrValue;
    }
//End of changeMyValue()

    /**
    *  This method will return the final data for the input oid.
    */
    public Hashtable getMeasure( String oidValue ) {
        // Returns an empty table, never null, when the command fails.
        boolean cmdStatus = runSnmpCmdForOid( oidValue );

        String module_Descr = new String( "" );
        String module_Descr_Value = new String( "" );
        Hashtable measures = new Hashtable();

        try {
            if( cmdStatus ) {
                for( int i = 0;i < lhs.length; i++ ) {
                //   Checking if the value starts with dot
                    if( lhs[i].startsWith( "." ) ) {
                        continue;
                    }//End of if(lhs[i].startsWith("."))

                    // Hashtable rejects a null value. The exception is caught, and the rows stored
                    // before it are still returned.
                    measures.put( lhs[i], rhs[i] );
                }//End of for(int i=0;i<lhs.length;i++)
            }//End of if(cmdStatus)
        } catch( Exception ex ) {
            logToErrorFile( "Error :", entity + ",Error occured in getMeasures", ex.toString() );
            ex.printStackTrace();
        }//End of try.
        return measures;
    }//End of getMeasure(String oidValue)

    /**
     * computeMeasures does not read params, so an empty table is enough.
     */
    public static void main( String args[] ) {
        DellNSUnitUpTest bt = new DellNSUnitUpTest( args );
        try {
            Hashtable ht = new Hashtable();
            bt.computeMeasures( ht );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }
}
