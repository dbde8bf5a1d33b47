/*
 * Counts, for each configured directory, the regular files whose last-modified time is older than
 * a configured number of hours, and reports each count as one measure under that directory's
 * description. The constructor reads the comma-separated directory and hour lists once.
 * computeMeasures then walks both lists in step and emits one measure per directory. For each
 * count it also fills ddFilePath and ddaccTime with parallel lists of the matching paths and their
 * modification times, which DirectoryUpdateTest_DD reads by description to write one detail line
 * per file.
 */
import com.eg.*;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DirectoryUpdateTest extends GenericTest{
		
					String path="";
					String hoursold="";
                             /**
                              * Both tables are keyed by description and hold lists of equal
                              * length, where index i of one pairs with index i of the other. They
                              * are not cleared between runs, so an empty directory leaves an
                              * earlier entry in place.
                              */
                             public Hashtable ddFilePath = new Hashtable();
                             public Hashtable ddaccTime = new Hashtable();

					
					public DirectoryUpdateTest(String[] args)
					{
						super(args);				
						setMeasureCount(1);
						path=getValueForParam("Directory_List");
						hoursold=getValueForParam("Hours_Older");
						
						// Missing parameters become empty strings, so the length checks in
						// computeMeasures reject them instead of failing on null.
						if(path==null)
						{
							path="";
						}
						if(hoursold == null)
						{
							hoursold = "";
						}
						path=path.trim();
						
					}

					public void computeMeasures(Hashtable params)
					{

					// Measuring needs a directory list longer than two characters and at least one
					// hours value; otherwise only an error is logged.
					if(path.length()>2 && hoursold.length()>=1)
					{	
						StringTokenizer pathstr = new StringTokenizer(path,",");
						StringTokenizer hoursstr = new StringTokenizer(hoursold,",");

						double hoursinmilli=0;
						long toget=0;
						String timeoldhours="";
						boolean statehrs=false;

						
						// A single hours value is shared by every directory. Otherwise the hours
						// list must have exactly one entry per directory, or nothing is measured.
						if(hoursstr.countTokens() == 1)
						{
							timeoldhours =  hoursstr.nextToken(); 
							statehrs=true;
						}
						
						if(!statehrs && pathstr.countTokens() != hoursstr.countTokens())
						{
							logToErrorFile("Error","DirectoryUpdate.computeMeasures","hrs val must be either one or equal to Num of paths");
							return;
						}


						
						while (pathstr.hasMoreTokens()) 
						{
							String pathwithdesc="";
							String directoryPath="";
							String description="";
							ArrayList tempList = new ArrayList();
		                                 ArrayList filepaths = new ArrayList();
		                                 ArrayList AccessTimes =new ArrayList();
							
							pathwithdesc=pathstr.nextToken().trim();
							int pathwithdesclen=pathwithdesc.length();
							// An entry of the form description@directory is split at the first @,
							// so "logs@/var/log" reports /var/log under "logs".
							if(pathwithdesc.indexOf("@")>-1)
							{
								int pos=pathwithdesc.indexOf("@");
								directoryPath = pathwithdesc.substring(pos+1,pathwithdesclen);
								description = pathwithdesc.substring(0,pos);
							}
							else
							{
								directoryPath=pathwithdesc;
								description=pathwithdesc;
								logToErrorFile("INFO","DirectoryUpdate.computeMeasures","Description for Directory path not given,so Directory path as a Description");
							}
						
							EgInstallInfo.getInstallDir();


						if(!statehrs)
						{
							timeoldhours = hoursstr.nextToken(); 
						}
						// The hours value becomes whole milliseconds: "1.5" gives 3600 * 1000 *
						// 1.5 = 5400000. This parse runs outside the try block below, so that
						// catch does not handle a non-numeric value.
						hoursinmilli = 3600 * 1000 * Double.parseDouble(timeoldhours);
						Double hrsdouble = new Double(hoursinmilli);
						toget = hrsdouble.longValue();


						File f = new File(directoryPath);
						// A path that is not a directory is logged and skipped, so it yields no
						// measure at all.
						if ( !f.isDirectory() )
						{						
						logToErrorFile("Error","DirectoryUpdate.computeMeasures","Directory does not exist");
						continue;
						}
						try
						{
							int m=0;
							File[] files= f.listFiles();
							

							long dateOfLastModified =0;
							int filevalue=0;
							// An unreadable or empty directory reports 0 and does not touch the
							// detail tables.
							if(files == null || files.length==0)
							{
									tempList.add(new Double("0"));
									addNewMeasure(description,tempList);
							}
							else
							{
							    for(int i=0;i<files.length;i++)
							    {
    								dateOfLastModified = 0;
      							       String fpath = files [i].toString().trim();
      							       File tempFile = new File(fpath);
                                                // Subdirectories are neither counted nor descended
                                                // into.
                                                if(!tempFile.isDirectory())
                                                {
      							                dateOfLastModified = files[i].lastModified();
								            long date = System.currentTimeMillis();
								            // Only files strictly older than the threshold count,
								            // and the current time is read again for each file.
								            if( (date - dateOfLastModified)>toget)
      							             {
      							                String accTimedate = new Date(dateOfLastModified).toString();
                                                            m++;
                                                            filepaths.add(fpath);
      								            AccessTimes.add(accTimedate);
          							      }
                                                }
							    }
							        filevalue=m;
                                                 tempList.add(new Double(filevalue));
                                                 ddFilePath.put(description,filepaths);
                                                 ddaccTime.put(description,AccessTimes);
    								addNewMeasure(description,tempList);
    								
						
							}

						}
						catch(Exception et)
						{
							logToErrorFile("Error","DirectoryUpdate.computeMeasures",et.toString());
						}

					} //while for all paths ends
					
					}
					
					else
					{
					logToErrorFile("Error","DirectoryUpdate.computeMeasures","Directory Path not Found");
					}	
				}





				/**
				 * Replaces every occurrence of pattern by scanning backwards with lastIndexOf, so
				 * edits near the end never shift indexes still to be visited. For example,
				 * replace("a-b-c", "-", "+") edits index 3, then index 1, giving "a+b+c".
				 */
				public static final String replace(String source,String pattern, String replace)
				{
					
					
					StringBuffer sb = new StringBuffer(source);
					int patLen = pattern.length();
					int srcLen = source.length();

					int si=srcLen;
					while ((si=source.lastIndexOf(pattern,si-1))>-1)
						sb.replace(si,si+patLen,replace);

					return sb.toString();
				}
							

                    public static void main(String[] args)
                    {
                    			Hashtable params=new Hashtable();

                                           // Runs one measurement with an empty parameter table,
                                           // which computeMeasures does not read.
                                           new DirectoryUpdateTest(args).computeMeasures(params);

                    }
			
}
