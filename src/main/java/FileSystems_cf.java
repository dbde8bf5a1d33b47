import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
  *   <p> Configuration test that reports, for each mount point, the device, the file system type,
  *   the value reported by df, the mount date and the mount options.</p>
  */
public class FileSystems_cf extends GenericTest {

    private int measureCount = 6;

    public FileSystems_cf(String args[]) {

		super(args);
        setMeasureCount(measureCount);  	//measure counts are to be set here
		setConfigInfoTestFlag(true);

   }

	/*  computeMeasures collects the mount details of each file system
	 *  and adds them as measures. */

  public void computeMeasures(Hashtable params) {

        if (meAgentless) return;

        try{
	   		EgUtilities eu = EgUtilities.createInstance();
			ArrayList l = eu.getCommandOutputLines("mount");  // get the list of mount points

            if (l == null || l.size() == 0 ) {
			   return;
			}

            // Drops the header, turns each run of spaces into one ':' and keeps fields 2 and 7,
            // giving "value:mountpoint" lines matched to mount entries by mount point.
            ArrayList dfList = eu.getCommandOutputLines("df -m | grep -v 'Filesystem' | tr -s ' ' ':' | cut -d ':' -f2,7");

 			if (dfList == null  || dfList.size() == 0) {
			   return;
			}

 			Hashtable mountHashTable = new Hashtable();

			int mountListSize = l.size();
			for (int mountCounter = 0; mountCounter < mountListSize; mountCounter ++) {
				String mountPoint = (String) l.get(mountCounter);
                if(mountPoint != null) mountPoint = mountPoint.trim();

				// Skips blank lines, dashed separators and any line containing "node" anywhere,
				// which covers the header row.
				if ( mountPoint==null || mountPoint.length() == 0 || mountPoint.startsWith("---") || mountPoint.startsWith("node") || mountPoint.indexOf("node") > -1)
				    continue;

			    StringTokenizer st = new StringTokenizer(mountPoint, " ");
		    	int tokenCount = st.countTokens();
				if (st.hasMoreTokens() == false) continue;
				String[] dt = new String[5];

				// Lines with 8 tokens carry a leading node name; otherwise 7 are expected. A
				// shorter line throws NoSuchElementException, and the outer catch then ends the
				// run with no mount point reported.
				if (tokenCount == 8) {  // skip the leading node name column
					st.nextToken();
				}

				dt[0] = st.nextToken();
				String mount = st.nextToken();
				dt[1] = st.nextToken();
				String sizeStr = st.nextToken();
				sizeStr += " " + st.nextToken();
				sizeStr += " " + st.nextToken();
				dt[2] = sizeStr;
				dt[3] = st.nextToken();
				// A mount point listed twice keeps only its last line.
				mountHashTable.put(mount, dt);
 			}

 			int dfSize =  dfList.size(); //number of lines in df
 			for (int dfCounter = 0; dfCounter < dfSize; dfCounter ++) {
               	String dfLine = (String) dfList.get(dfCounter);
                if(dfLine != null) dfLine = dfLine.trim();
 			 	StringTokenizer st = new StringTokenizer(dfLine, ":");
				String percent = st.nextToken().trim();
				String mount = st.nextToken().trim();
				String[] dt = (String []) mountHashTable.get(mount);
				// A mount point without a matching df line keeps dt[4] null and is still reported.
				if( dt != null )  dt[4] = percent;
 			}

 			Enumeration en = mountHashTable.keys();
 			ArrayList measureList = null;
			String mountPoint = "";
			String[] dt = null;
			while (en.hasMoreElements()) {	//different mount points
			   mountPoint = (String) en.nextElement();
			   dt = (String[]) mountHashTable.get(mountPoint);
			   if(dt == null) continue;
			   measureList = new ArrayList();
			   // Measure order is positional: device, type, df value, mount date, options.
			   measureList.add(dt[0]); //device
			   measureList.add(dt[1]); //Status
			   measureList.add(dt[4]); //value from df
			   measureList.add(dt[2]);
			   measureList.add(dt[3]);
			   addNewMeasure(mountPoint, measureList);
 			}
   		}
   		catch(Exception exp){
   			exp.printStackTrace();
  		}
  }

}
