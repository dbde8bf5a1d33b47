/*
 * Reports SAP buffer statistics as one measure per buffer. computeMeasures fetches the "Buffers"
 * data rows and getOutput groups them into a table from buffer name to metric values. getFromHash
 * then turns each of the four expected metrics into a number, using -5 for anything missing or
 * unparsable.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class R3BufferTest extends EgSapGenericTest
{
    double defValue = -1;

    public R3BufferTest( String args[] )
    {
        super( args );

        setMeasureCount( 4 );

        if ( isPassive )
            defValue = -5;
    }

    public void computeMeasures( Hashtable params )
    {
        Hashtable ht = null;       
        ArrayList output = null;

        setData();
        output = getData( "Buffers" );

        System.out.println( "Get Data value in altemp  is :" + output );
        ht = getOutput( output );
       
        if ( ht != null )
        {
            Hashtable submeasures = null;
            String instance = null;
       
            int index = 0;
            for ( Enumeration enums = ht.keys(); enums.hasMoreElements(); )
            {
                instance = ( String ) enums.nextElement();
               
                submeasures = ( Hashtable ) ht.get( instance );

                if ( submeasures != null && submeasures.size() != 0 )
                {
                    submeasures.keys();

                    ArrayList al = new ArrayList();
                    double DirUsage = getFromHash( submeasures, "DirectoryUsed" );
                    double SpUsage = getFromHash( submeasures, "SpaceUsed" );

                    double HitRatio = getFromHash( submeasures, "HitRatio" );
                    // A hit ratio parsed as exactly 0 is reported as 100, while a missing or
                    // unparsable one stays -5.
                    if ( HitRatio == 0 )
                        HitRatio = 100;
                    double SwapCnt = getFromHash( submeasures, "Swap" );

                    // The order of the four values sets the measure positions: directory usage,
                    // space usage, hit ratio, then swap count.
                    al.add( new Double( DirUsage ) );
                    al.add( new Double( SpUsage ) );
                    al.add( new Double( HitRatio ) );
                    al.add( new Double( SwapCnt ) );

                    addNewMeasure( instance, al );
                }

                index++;
            }
        }
    }

    /**
     * Returns -5 for a null table, a missing key or a value that Double.parseDouble rejects, so
     * "12.5" gives 12.5 and "n/a" gives -5.
     */
    private double getFromHash( Hashtable ht, String key )
    {
        if ( ht == null )
            return -5;
       
        String val = ( String ) ht.get( key );

        if ( val == null )
            return -5;

        double value = 0;

        try
        {
            value = Double.parseDouble( val );
        } catch( Exception e )
        {
            value = -5;
        }

        return value;
    }

    /**
     * Each line must have the form "buffer|metric|value"; for example, "PXA|HitRatio|98.5" becomes
     * ht["PXA"]["HitRatio"] = "98.5". The outer key is the buffer, and computeMeasures uses it as
     * the measure name.
     */
    private Hashtable getOutput( ArrayList al )
    {
        String line = null;
        Hashtable ht = new Hashtable();
       
        if ( al == null )
        {
            System.out.println("ArrayList is null");
            return null;
        }

        for ( int cntr = 0; cntr < al.size(); cntr++ )
        {
            line = ( String ) al.get( cntr );

            if ( line != null )
            {
                StringTokenizer st = new StringTokenizer( line, "|" );

                // A single line without exactly three fields discards the whole table, so no
                // measure is added for that run. StringTokenizer skips the empty field between two
                // adjacent "|", so such a line also triggers this.
                if ( st.countTokens() != 3 )
                    return null;

                String bufType  = st.nextToken();

                if ( bufType != null )
                {
                    String instance = st.nextToken();

                    if ( instance != null )
                    {
                        String value = st.nextToken();
                       
                        if ( value == null )
                            value = "-5";

                        Hashtable properties = ( Hashtable ) ht.get( bufType );
                       
                        if ( properties == null )
                            properties = new Hashtable();

                        properties.put( instance, value );
                        ht.put( bufType, properties );
                    }
                }
            }
        }

        return ht;
    }

    public static void main( String args[] )
    {
        for ( int cntr = 0; cntr < args.length; cntr++ )
        {
            // The value after -password is replaced with the EgCrypt.decrypt result before the
            // constructor parses the arguments.
            if ( args[ cntr ].equalsIgnoreCase("-password") )
            {
                args[cntr + 1] = EgCrypt.decrypt( args[ cntr + 1] );
                break;
            }
        }

        R3BufferTest btest = new R3BufferTest( args );

        btest.computeMeasures( new Hashtable() );
    }
}
