/*
 * Adds the zenreRo Init, PathCheck and Addlog directives to a Netscape-style server configuration
 * file given on the command line. main reads the whole file into the shared lines vector and stops
 * with the error text if the file could not be opened. It then lets checkForUpdate insert any
 * missing directives and set writeFlag, and rewrites the file only when writeFlag is set.
 * Positions found during the scan decide where each directive goes, and each insertion shifts the
 * recorded positions that follow it. errorMsg stays "TRUE" unless an I/O step fails, and it is
 * printed at the end.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class SetupSSLNetscape
{

    /**
     * Line indexes found by checkForUpdate. 0 means not found, so a match on the very first line
     * is treated as missing.
     */
    int loadModuleLineNo;
    int pathCheckLineNo;
    int addLogLineNo;
    String httpdFile;
    String errorMsg = "TRUE";
    boolean writeFlag = false;
    BufferedReader reader = null;
    BufferedWriter writer = null;
    Vector lines = new Vector(10, 2);


    public static void main(String args[]) {
        // Two arguments are needed: -serverpath and the path of the configuration file itself.
        if (args.length <= 1) {
            System.out.println("Insufficient arguments ");
            System.out.println(" Usage :- java SetupSSLNetscape " +
                               "-serverpath <netscape server_path > ");
            return;
        }
        if (!args[0].equals("-serverpath") ) {
            System.out.println(" Usage :- java SetupSSLNetscape " +
                               "-serverpath <netscape server_path > ");
            return;
        }
        File f = new File(args[1]);
        if (!f.exists()) {
            System.out.println(args[1] = " File doesn't not exist ...");
            return;
        }
        SetupSSLNetscape ssl = new SetupSSLNetscape(args[1]);
        ssl.readConfigFile();
        // A null reader means the file could not be opened, so nothing is scanned or written.
        if (ssl.reader == null) {
            System.out.println(ssl.errorMsg);
            return;
        }
        ssl.checkForUpdate();
        if(ssl.writeFlag)
            ssl.updateConfigFile();
            System.out.println(ssl.errorMsg);
        }

        public SetupSSLNetscape(String hFile) {
        	    httpdFile = hFile;
        }

       // Adds the zenreRo Init, PathCheck and Addlog directives inside the
       // default object section when they are missing.
       void checkForUpdate() {
        boolean objectTag                = false;
        int   size;
        String searchLine,newLine;
        int loadtypeLineNo               = 0;
        int beginSection                 = 0;
        int serviceLineNo                = 0;
        int loadTypePresent              = 0;
        int pathCheckLineForLoadTypeNo   = 0;
        int pathCheckFoundSection        = 0;
        int addLogLineForLoadTypeNo      = 0;
        int addLogFoundSection           = 0;
        size = lines.size();

        int l;
        pathCheckLineNo = 0;
        loadModuleLineNo = 0;
        addLogLineNo = 0;
          for(int i=0; i<size; i++)
          {
                   searchLine = (String)lines.get(i);
                	 if (searchLine == null)
                		     {
                   	       break;
                		     }
                   searchLine = searchLine.trim();
                   if ((searchLine.length() <= 0) || searchLine.startsWith("#"))
                	        {
                   	      continue;
                	        }
                   // Lowercased so the keyword tests below ignore case; blank and # lines have
                   // already been skipped.
                   searchLine = searchLine.toLowerCase();

                   // Any active line mentioning lib_eg_ssl.so counts as the Init directive already
                   // being present.
                   l = searchLine.indexOf("lib_eg_ssl.so");
                   if (l != -1)
                       loadModuleLineNo = i;

                   l = searchLine.indexOf("load-types");
                   if(l != -1){
                     // Only the first load-types line is kept, and the Init directive is inserted
                     // right after it.
                     if(loadTypePresent == 0)
                         loadtypeLineNo = i;
                     loadTypePresent = 1;
                   }
                   l = searchLine.indexOf("<object");
                   // A line containing both <object and default opens the default section. Until a
                   // PathCheck has been seen, PathCheck would be inserted just after this tag.
                   if((l != -1) && (searchLine.indexOf("default") != -1)) {
                      objectTag = true;
                      if(pathCheckFoundSection == 0)
                          pathCheckLineForLoadTypeNo = i + 1;
                   }

                   l = searchLine.indexOf("</object>");
                   if(l != -1)
                      objectTag = (objectTag != true) ? false : false;

                   if(!objectTag)
                     continue;
                   else {
                        l = searchLine.indexOf("pathcheck".toLowerCase());
                        if(l != -1) {
                             // The first PathCheck in the section becomes the insertion point, so
                             // the new PathCheck goes before the existing ones. A line that also
                             // names getrequest means the directive is already there.
                             if(pathCheckFoundSection == 0)
                                  pathCheckLineForLoadTypeNo = i;
                             pathCheckFoundSection = 1;

                             l = searchLine.indexOf("getrequest");
                             if(l != -1)
                                 pathCheckLineNo = i;
                        }
                       l = searchLine.indexOf("service".toLowerCase());
                       // The last service line in the section is kept as the fallback anchor for
                       // Addlog.
                       if (l != -1)
                           serviceLineNo = i;

                       l = searchLine.indexOf("addlog".toLowerCase());
                        if(l != -1) {
                             // The first AddLog line is the preferred insertion point for Addlog,
                             // and one naming getresponse marks it as present.
                             if(addLogFoundSection == 0)
                                  addLogLineForLoadTypeNo = i;
                             addLogFoundSection = 1;

                             l = searchLine.indexOf("getresponse");
                             if(l != -1)
                                 addLogLineNo = i;
                        }

                   }

          }
          if(loadModuleLineNo == 0) {
              newLine = "Init fn=load-modules shlib=" +
                        "\"/opt/zenrero/lib/lib_eg_ssl.so\" "+
			"funcs=getRequest,getResponse"; 
              // The Init line is inserted ahead of these recorded lines, so each index is raised
              // by one to keep pointing at the same line. A zero addlog index stays zero because
              // it means none was found.
              pathCheckLineForLoadTypeNo ++;
              if(addLogLineForLoadTypeNo != 0)
                  addLogLineForLoadTypeNo ++;
              serviceLineNo ++;
              // Goes right after the first load-types line. With no load-types line,
              // loadtypeLineNo stays 0 and the Init line lands at index 1.
              lines.add(loadtypeLineNo+1,newLine);
              writeFlag = true;
          }
          if(pathCheckLineNo == 0) {
             newLine = "PathCheck fn=getRequest";
              if(addLogLineForLoadTypeNo != 0)
                  addLogLineForLoadTypeNo ++;
              serviceLineNo ++;
              // Example: a default object tag at index 10 with no PathCheck gives insertion point
              // 11, or 12 after an Init line was counted above. The tag line itself stays in
              // place.
              lines.add(pathCheckLineForLoadTypeNo,newLine);
              writeFlag = true;
          }
          if(addLogLineNo == 0) {
              newLine = "Addlog fn=getResponse";
              // Addlog goes before the first existing AddLog line, or else right after the last
              // service line.
              if(addLogLineForLoadTypeNo != 0)
                 lines.add(addLogLineForLoadTypeNo,newLine);
               else 
                 lines.add(serviceLineNo+1,newLine);
              writeFlag = true;
          }
       }
       void readConfigFile() {
           String line;
           try {
               // lines stays empty on failure, and the null reader stops main.
               reader = new BufferedReader(new FileReader(httpdFile));
           } catch (IOException e) {
               errorMsg = new StringBuffer("Error in opening the file ").
                       append(httpdFile).toString();
               return;
           }
           try {
               while ( (line = reader.readLine()) != null) {
                   if (line == null) {
                       break;
                   }
                   lines.add(line);
               }
           } catch (IOException e) {
               // Lines read before the failure are kept, and the reader is still closed below.
               errorMsg = new StringBuffer("Error in reading the file ").
                       append(httpdFile).toString();
           }
           try {
               reader.close();
           } catch (IOException e) {
               errorMsg = new StringBuffer("Error when closing " +
                                           " the file ").
                       append(httpdFile).
                       append(" data may not be read properly").
                       toString();
           }

       }
      void updateConfigFile() {
           try {
               // FileWriter replaces the file's content, so everything in lines is written back,
               // each line followed by the platform line separator.
               writer = new BufferedWriter(new FileWriter(httpdFile));
           } catch (IOException e) {
               errorMsg = new StringBuffer("zenreRo cannot opened " +
                                           "the file " ).
                       append(httpdFile)
                       .append(" for writing ..").toString();
               return;
           }
           int size, len;
           size = lines.size();
           for (int i = 0; i < size; i++) {
               try {
                   String searchline = (String) lines.get(i);
                   if (searchline == null) {
                       break;
                   }
                   len = searchline.length();
                   writer.write(searchline, 0, len);
                   writer.newLine();
               } catch (IOException e) {
                   // A failed line is recorded in errorMsg, and writing continues with the next
                   // line.
                   errorMsg = new StringBuffer("Error when zenreRo " +
                   "write in the file"). append(httpdFile).toString();
               }
           }
           try {
               writer.close();
           } catch (IOException e) {
               errorMsg = new StringBuffer("Error when closing " +
                                           " the file ").
                       append(httpdFile).
                       append(" data may not be written properly").
                       toString();
           }

       }
}
