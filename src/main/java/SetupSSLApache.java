/*
 * Adds the zenreRo module directives to an Apache httpd configuration file named on the command
 * line. main builds an instance from the file path and the y/n SSL flag, then calls
 * readConfigFile, checkForUpdate and updateConfigFile in that order. All three share the lines
 * vector, which holds the whole file in memory. checkForUpdate inserts any missing LoadModule and
 * AddModule lines into that vector and sets writeFlag, and the file is rewritten only when
 * writeFlag is set and the file could be opened. errorMsg starts as "TRUE" and is replaced by the
 * last error text, so main prints "TRUE" on success.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class SetupSSLApache
{
    /**
     * Line indexes found by checkForUpdate. Each is reset to -1 at the start of a scan, and -1
     * means no matching line was seen.
     */
    int             sslEngineLineNo;
    int             clearModuleListLineNo;
    int             loadModuleLineNo;
    int             addModuleLineNo;
    int             lastAddModuleNo;
    int             lastLoadModuleNo;
    String          httpdFile;
    /**
     * Printed by main as the result. It stays "TRUE" unless an open, read or close step fails and
     * overwrites it.
     */
    String          errorMsg = "TRUE";
    boolean         writeFlag = false;
    /**
     * Left null when the config file cannot be opened, which main checks before rewriting.
     */
    BufferedReader  reader    = null;
    BufferedWriter  writer    = null;
    FileInputStream readFile  = null;
    FileOutputStream writeFile = null;
    /**
     * Holds every line of the config file in order, without line terminators. Inserting at an
     * index shifts all later lines down by one.
     */
    Vector          lines     = new Vector(10, 2);
    boolean         sslEnabled = false ;

    public static void main(String []args)
    {
	    // At least four arguments are needed: -serverpath, the config file path, -sslenabled, and
	    // y or n.
	    if (args.length <= 3)
	    {
	        System.out.println("insufficient arguments ");
	    	System.out.println(" Usage :- java SetupSSLApache "+
                "-serverpath <apache server_path > ");
	    	return;
	    }
	    if ( ! args[0].equals("-serverpath"))
	    {
	    	System.out.println(" Usage :- java SetupSSLApache "+
                "-serverpath <apache server_path > "+
                "-sslenabled < y/n > ");
	    	return;
	    }
	    if( ! args[2].equals("-sslenabled"))
	    {
	    	System.out.println(" Usage :- java SetupSSLApache "+
                "-serverpath <apache server_path > "+
                "-sslenabled < y/n > ");
	    	return;
	    }

	    // args[1] is the httpd configuration file itself, not a directory.
	    File f = new File(args[1]);
	    if ( ! f.exists())
	    {
	    	System.out.println(args[1]=" file Not exist ...");
	    	return;
	    }
            // The order matters: checkForUpdate works on the lines filled by readConfigFile, and
            // updateConfigFile writes out what checkForUpdate changed.
            SetupSSLApache ssl = new SetupSSLApache(args[1], args[3]);            
            ssl.readConfigFile();
            ssl.checkForUpdate();
            if (ssl.writeFlag && ssl.reader != null)
                {
                    ssl.updateConfigFile();
                }
            System.out.println(ssl.errorMsg);
        }

    public SetupSSLApache(String hFile, String sslEnbled)
        {
            httpdFile = hFile;
             // Only the exact lowercase "y" enables SSL; "Y", "yes" or anything else selects the
             // non-SSL module.
             if(sslEnbled.equals("y"))
              {
                sslEnabled = true ;
              }
            else
             {
                sslEnabled = false; 
             }
        }

    // Inserts the zenreRo LoadModule/AddModule directives after the last
    // existing ones, or appends them when none are present.
    void checkForUpdate()
        {
            String searchLine;
            int    size;
            size = lines.size();            
            int l ;
            loadModuleLineNo    = -1;
            addModuleLineNo     = -1;
            clearModuleListLineNo = -1;
            sslEngineLineNo     = -1;
            lastAddModuleNo     = -1;
            lastLoadModuleNo    = -1;
            for(int i=0; i<size; i++)
                {
                 searchLine = (String)lines.get(i);
                 if (searchLine == null)
                     {
                        break;
                     }
                // Whitespace is trimmed and blank or commented lines are skipped, so a
                // commented-out directive does not count as present.
                searchLine = searchLine.trim();
                if ( (searchLine.length() <= 0)  ||  searchLine.startsWith("#"))
                     {
                       continue; 
                     }
                // Matching is case-insensitive and by substring, so any active line containing
                // LOADMODULE or ADDMODULE anywhere counts, and the last such line wins.
                searchLine = searchLine.toUpperCase();
                l = searchLine.indexOf("LOADMODULE");
                if (l != -1)
                   {
                    lastLoadModuleNo = i;
                   }
                l = searchLine.indexOf("ADDMODULE"); 
                if (l != -1)
                   { 
                       lastAddModuleNo = i;
                   }
                l = searchLine.indexOf("ZENRERO_MODULE");
                if (l != -1)
                    {
                    loadModuleLineNo = i;
                    }
                l = searchLine.indexOf("MOD_ZENRERO.C");
                if (l != -1)
                    {
                        addModuleLineNo = i;
                    }
        }
        String   newLine ;
        if (loadModuleLineNo == -1)
            {
                writeFlag = true;
                if (lastLoadModuleNo != -1)
                    {
                        // sslEnabled chooses which shared library path the LoadModule line points
                        // to.
                        if(sslEnabled)
                               newLine = "LoadModule zenrero_module     libexec/mod_ssl_zenrero.so" ;
                        else
                              newLine = "LoadModule zenrero_module     libexec/mod_zenrero.so";

                        // The new line goes right after the last existing LoadModule. Example:
                        // with LoadModule last at index 5 and AddModule last at index 9, the new
                        // line takes index 6 and pushes the AddModule to index 10, hence the
                        // increment below.
                        lines.add((lastLoadModuleNo+1), newLine);
                        if ( lastAddModuleNo > lastLoadModuleNo)
                                lastAddModuleNo ++;
                    }
                else
                    {
                    	if(sslEnabled)
                               newLine = "LoadModule zenrero_module     libexec/mod_ssl_zenrero.so" ;
                        else
                              newLine = "LoadModule zenrero_module     libexec/mod_zenrero.so";
                        // With no LoadModule in the file, the directive is appended at the end.
                        lines.add(newLine);
                    }
            }
      if (addModuleLineNo == -1)
          {
            writeFlag = true;
            // AddModule goes right after the last AddModule only when both kinds of directive were
            // found. Otherwise it is appended after everything, including a LoadModule appended
            // just above.
            if(lastAddModuleNo != -1 && lastLoadModuleNo != -1)
                {
                  newLine   = "AddModule mod_zenrero.c";
                  lines.add((lastAddModuleNo+1),newLine);
                }
            else
                {
                    newLine   = "AddModule mod_zenrero.c";
                    lines.add(newLine);
                }
          }
    }

    void readConfigFile()
        {
            String line ;
            try
             {
                // On failure reader stays null and lines stays empty, so main skips the rewrite.
                reader = new BufferedReader( new FileReader(httpdFile));
             }
            catch(IOException e)
             {
                 errorMsg  = new StringBuffer("Error in opening the file ").
                              append(httpdFile).toString();
                 return;
             }
            try
              {
                while (( line = reader.readLine()) != null)
                    {
                     if (line == null)
                           {
                             break;
                           }
                     // Lines are stored exactly as read, so the rewrite keeps comments, blank
                     // lines and indentation.
                     lines.add(line);
                    }
              }
            catch (IOException e)
              {
                  // A read failure keeps the lines read so far and still goes on to close the
                  // reader.
                  errorMsg = new StringBuffer("Error in reading the file ").
                               append(httpdFile).toString();
              }
              try
                   {
                    reader.close();
                   }
              catch (IOException e)
                    {
                      errorMsg = new StringBuffer("Error when closing "+
                                                  " the file ").
                                         append(httpdFile).
                                         append(" data may not be read properly").
                                         toString();
                    }
        }

        void  updateConfigFile()
          {
             try
                   {
                     // FileWriter replaces the file's content, so the whole file is rebuilt from
                     // lines. If opening fails, nothing is written and errorMsg names the file.
                     writer = new BufferedWriter(new FileWriter(httpdFile));
                   }
             catch (IOException e)
                    {
                        errorMsg = new StringBuffer(httpdFile).
                                        append(" File cannot ").
                                        append(" opened for zenreRo Configuration ").
                                        toString();
                        return;
                     }
              int size,len;
              size = lines.size();
              for(int i=0; i<size; i++)
                    {
                      try
                       {
                         String searchline = (String)lines.get(i);
                         if (searchline == null)
                              {
                                break;
                              }
                         len = searchline.length();
                         writer.write(searchline,0,len);
                         // newLine writes the platform line separator, so line endings may differ
                         // from the original file.
                         writer.newLine();
                        }
                      catch(IOException e)
                          {
                              // A failed write is only printed; the loop goes on with the next
                              // line and errorMsg is not changed.
                              System.out.println(new StringBuffer("Error when zenreRo write in the file").
                              append(httpdFile).
                              toString());    
                          }
                   }
                 try
                 {
                   // Closing flushes the buffered output, and a failure here is reported through
                   // errorMsg.
                   writer.close();
                 }
                catch (IOException e)
                    {
                      errorMsg = new StringBuffer("Error when closing "+
                                                  " the file ").
                                         append(httpdFile).
                                         append(" data may not be written properly").
                                         toString();
                    }

            }
}
