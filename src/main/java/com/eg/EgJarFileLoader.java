/*
 * Adds the .jar and .zip files found recursively under the agent or manager lib directory to the
 * system class loader at run time. The constructor first records the file: entries already on the
 * class path. It then walks the directory and invokes URLClassLoader.addURL reflectively for each
 * archive not yet recorded, adding it to the record. Subdirectories named jboss are skipped unless
 * isJava6 reports a minor version of 6 or more. If the system class loader is not a
 * URLClassLoader, the cast fails and the constructor prints an error and loads nothing.
 */
package com.eg;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EgJarFileLoader
{
	/**
	 * Filled lazily through loadClassByName and shared by all instances.
	 */
	static Class urlClass;
	static Class urlClassLoaderClass;
	
	 // Parameters for adding the URL to the class loader
	private static final Class parameters[] = new Class[] { urlClass == null ? (urlClass = loadClassByName("java.net.URL")) : urlClass };

	/**
	 * Paths already on the class path, compared as exact strings with absolute file paths;
	 * prefilled by getCurrentFilesInClassPath.
	 */
	private ArrayList existingList = new ArrayList();
	private URLClassLoader sysLoader = null;
	private Class sysclass = null;
	private boolean java6 = false;
	/**
	 * An instDir of exactly agent selects agent/lib; anything else, null included, selects
	 * manager/lib.
	 */
	public EgJarFileLoader(String instDir)
	{
		String folderPath = "";
		if(instDir != null && instDir.equals("agent"))
			folderPath = EgInstallInfo.getInstallDir() + "/agent/lib";
		else
			folderPath = EgInstallInfo.getInstallDir() + "/manager/lib";
		java6 = isJava6();

		try
		{
			sysLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			sysclass = urlClassLoaderClass == null ? (urlClassLoaderClass = loadClassByName("java.net.URLClassLoader")) : urlClassLoaderClass;
			existingList = getCurrentFilesInClassPath();
			loadLibraryFile(folderPath);
		}
		catch(Exception e)
		{
			System.err.println("Unable to load the library files in the classpath ..." );
		}
	}
	
	private void loadLibraryFile(String directoryPath)
	{

		File directory = null;
		try
		{
			directory = new File(directoryPath);
			
			File[] files = directory.listFiles();
			if(files !=null && files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					if(files[i].isFile())
					{
						String fileName = files[i].getName();
						String fileNameWithPath = files[i].getAbsolutePath();
						fileName = fileName.toLowerCase();
						if (fileName.endsWith(".jar") || fileName.endsWith(".zip") ) 
						{
							addFileToClasspath(fileNameWithPath);
						}
					}
					else if(files[i].isDirectory())
					{
						// jboss directories are skipped only when isJava6 returned false.
						if(java6)
							loadLibraryFile(files[i].getAbsolutePath());
						else
						{
							String dirName  = files[i].getName();
							if(dirName != null && dirName.equals("jboss"))
								continue;
							loadLibraryFile(files[i].getAbsolutePath());
						}
					}
				}
			}
			else
			{
				System.out.println("There no files in the directory "+directoryPath);
			}
		}
		catch (Exception e)
		{
			System.err.println("Exception in [EgJarFileLoader][getJarsAndZips] : " + e.getMessage());
		}
		
	}
	/**
	 * Converts the path to a URL, makes the protected addURL accessible and invokes it on the
	 * system loader, then records the path so a repeat call is skipped. Failures are printed and
	 * swallowed.
	 */
	public void addFileToClasspath(String fileNameWithPath)
	{
		if(existingList.contains(fileNameWithPath))
		{
			System.out.println(" "+fileNameWithPath +" is already available in the system classpath");
			return;
		}

		boolean added = false;
		File f = null;
		URL fileUrl = null;
		try
		{
			f = new File(fileNameWithPath);
			fileUrl = f.toURL();
			Method method = sysclass.getDeclaredMethod("addURL", parameters);
			if(method != null)
			{
				method.setAccessible(true);
				method.invoke(sysLoader, fileUrl);
				added = true;
			}
			if(added)
			{
				System.out.println(" File ==>" + fileNameWithPath + " is successfully included in the classpath");
				if(!existingList.contains(fileNameWithPath))
					existingList.add(fileNameWithPath);
			}

		}
		catch(Exception e)
		{
			System.err.println("Error, could not add URL " + fileUrl + " to system classloader ");
		}
	}

	private ArrayList getCurrentFilesInClassPath()
	{
		ArrayList fileList = new ArrayList();
		try
		{
			URL[] urls = sysLoader.getURLs();
			for(int i = 0; i < urls.length; i++)
			{
				String patch = urls[i].toString();
				// Strips the first six characters, so file:/opt/x.jar becomes opt/x.jar.
				if(patch.startsWith("file:"))
					fileList.add(patch.substring(6));
			}
		}
		catch(Exception ex)
		{
			System.err.println("Cann't get Current System Classpath list");
		}
		return fileList;
	}

	public void printClasspathDetails()
	{
		ArrayList fileList = getCurrentFilesInClassPath();		
		for (int i=0; i<fileList.size(); i++){
			System.out.println(i+" : "+fileList.get(i));
		}		
	}

	/**
	 * Parses the second dot-separated token of java.version. For example, 1.8.0 gives 8 and
	 * returns true, 11.0.2 gives 0 and returns false, and 17 has one token and returns false.
	 */
	private boolean isJava6()
	{
		String javaVersion = System.getProperty("java.version");
		boolean java6 = false;
		StringTokenizer strTokenizer = new StringTokenizer(javaVersion,".");
		int countTokens = strTokenizer.countTokens();
		if(countTokens >= 2)
		{
			strTokenizer.nextToken();
		}
		else
		{
			return java6;
		}
		String minorVersion = strTokenizer.nextToken();
		try
		{
			int javaMinorVersion = Integer.parseInt(minorVersion);
			if(javaMinorVersion >= 6)
				java6 = true;
		}
		catch(NumberFormatException ne)
		{
		}
		catch(Exception ex)
		{}
		return java6;
	}	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, so a failure during static
	 * initialization surfaces as an error.
	 */
	static Class loadClassByName(final String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
