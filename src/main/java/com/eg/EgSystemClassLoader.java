package com.eg;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

/**
 * On Java 9 and later the system class loader is no URLClassLoader, so EgJarFileLoader cannot add the
 * jars of agent/lib or manager/lib to it. Started with
 * <pre>
 * java -Djava.system.class.loader=com.eg.EgSystemClassLoader --add-opens java.base/java.net=ALL-UNNAMED ...
 * </pre>
 * this loader takes the class path over, as the system class loader of Java 8 did, and the jars that
 * EgJarFileLoader adds to it are seen by every class of the program.
 */
public class EgSystemClassLoader extends URLClassLoader
{
	static
	{
		// Must run before the first instance exists; it lets class loading lock per class name
		// rather than on this loader, which every thread uses.
		ClassLoader.registerAsParallelCapable();
	}

	/** @param appLoader the JDK's application class loader, whose parent becomes this loader's parent */
	public EgSystemClassLoader(ClassLoader appLoader) throws Exception
	{
		// Parented to the app loader's parent, not to the app loader, so this loader defines the
		// class path classes itself. Those classes then see the jars added to it later.
		super(classPath(), appLoader.getParent());
	}

	private static URL[] classPath() throws Exception
	{
		// StringTokenizer skips empty entries, so "a::b" gives two URLs, and an empty class path
		// gives none.
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
		URL[] urls = new URL[st.countTokens()];
		for (int i = 0; i < urls.length; i++)
			urls[i] = new File(st.nextToken()).toURI().toURL();
		return urls;
	}
}
