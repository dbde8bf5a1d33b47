/*
 * Selects qmail log lines that fall inside a time window. getFiles walks a directory and decodes
 * the timestamp in each "@"-prefixed file name. Files newer than the start, plus the file named
 * "current", go to processFile, which keeps the lines whose leading timestamp lies strictly
 * between start and end. The result holds one list of matching lines for each selected file.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

class QmailLogReader
{
    long secs;
    String fileSpec;
    String file;
    File f;
    String[] files;

    /**
     * Hex digits are folded in four bits at a time. result keeps the low 32 bits and days collects
     * everything above them, so for a 24-digit label the first 16 digits end up in days and the
     * last 8 are dropped. For example, "400000000000000a00000005" gives days 0x400000000000000a,
     * and subtracting MASK returns 0. A character past 'f' ends the scan, and the value is also
     * left in secs.
     */
    private long decode( String s )
    {
        long result = 0;
        secs = 0;
        
            long days = 0;
            // TAI64 label offset (2^62 + 10)
            long MASK = 0x400000000000000AL;
            long temp;
            
            char array[] = new char[ s.length() ];
            
            s.getChars( 0, s.length(), array, 0 );
            
            for (int i = 0; i < array.length; i++)
            {
                temp = ((long)array[i]) - 48L;
                
                if (temp >= 10L)
                {
                    temp = ((long)array[i]) - 97L;
                    
                    if (temp >= 6L)
                    {
                        break;
                    }
                    else
                    {
                        temp += 10L;
                    }
                }

                days <<= 4;
                days += (result >> 28);
                result = ((result & 0x000000000FFFFFFFL) << 4) + temp;
            }
            
            secs = days;
        
            secs -= MASK;
        
            return secs;
    }

    /**
     * Synchronized because it keeps its working values in the shared fields f, files, fileSpec and
     * file. A failure on one file is printed and that file is skipped, so the remaining files are
     * still read.
     */
    public synchronized ArrayList getFiles( String dir, long start, long end )
    {
        ArrayList result = new ArrayList();
        f = new File( dir );

        files = f.list();
        
        for ( int x = 0; x < files.length; x++)
        {
            ArrayList qlf;    
            
            try 
            {
                fileSpec = new StringBuffer( dir ).append( File.separator ).append( files[x] ).toString();
                file = fileSpec.substring( fileSpec.lastIndexOf( "/" ) + 1, fileSpec.length() );                

                if ( file.startsWith( "@" ) )
                {
                    String decodedTime = "";
                    decodedTime = file.substring( 0, file.indexOf( "." ) );
                    
                    long length = decode( decodedTime );
                      
                    if ( length > start )
                    {
                         qlf = new ArrayList();
                         qlf = processFile( fileSpec, start, end );
                         result.add( qlf );
                    }
                } 
                else if ( files[x].equals( "current" ) )
                {
                       qlf = new ArrayList();
                       qlf = processFile( fileSpec, start, end );
                       result.add( qlf );
                }
            } catch ( Exception e ) { System.err.println("Error " + files[x] + ": " + e.getMessage() ); }
        }
        
        return result;
    }
    
    public ArrayList processFile( String fileName, long start, long end )
    {
        FileReader fr       = null;
        BufferedReader br   = null;
        
        String line = "";
        long time = 0;

        ArrayList qlf = new ArrayList();

        try
        {
            fr = new FileReader( fileName );
            br = new BufferedReader( fr );

            while (( line = br.readLine() ) != null)
            {
               StringTokenizer st = new StringTokenizer( line );
               if ( !st.hasMoreTokens() )
                   continue;
               String decodedTime = st.nextToken();
               time = decode( decodedTime );

               // Both bounds are exclusive, so a line stamped exactly at start or at end is
               // dropped.
               if ( time > start && time < end )
                   qlf.add( line );            
            }

            br.close();
            fr.close();
            
        } catch ( Exception e )
        {
            System.out.println( e.getMessage() );

            // On a read error the lines matched so far are still returned, and any failure while
            // closing here is ignored.
            try
            {
                br.close();
                fr.close();
            } catch ( Exception ee ) {} ;
        }
        
        return qlf;
    }
    
    public static void main( String args[] ) throws Exception
    {
    }
}
