/*
 * Reads an HTTP reply on a background thread that the constructor starts at once, so callers poll
 * the public done flag and then read code and data. run fetches the status code and, only on 200,
 * fills data with deserialized objects or with text lines, depending on the flag given to the
 * constructor. Object replies go through filteredStream, whose resolveClass override rejects any
 * class whose name isAllowedClass does not match by package prefix. Any exception sets code to 0
 * and still sets done.
 */
package com.zenrero.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class EgCheckConnUtil extends Thread
{
	private HttpURLConnection con = null;
	private boolean isObjectStream = false;
	public boolean done = false;
	public int code = 0;
	public ArrayList data = null;

	public EgCheckConnUtil(HttpURLConnection conn, boolean oStream)
	{
		con = conn;
		isObjectStream = oStream;
		// start() comes last so that con and isObjectStream are already assigned when run reads
		// them; run may begin before the constructor returns to the caller.
		start();
	}

	public void run()
	{
		try
		{
			code = con.getResponseCode();

			if(code == HttpURLConnection.HTTP_OK)
			{
                                if(isObjectStream)
                                        readObjectsFromStream();
                                else
                                        readLinesFromStream();
                        }
			// done is set for non-200 codes too, in which case data stays null.
			done = true;
		}
		catch(Exception e)
		{
			code = 0;
			done = true;
			e.printStackTrace();
		}
	}

	private void readObjectsFromStream() throws Exception
	{
		ObjectInputStream reader = filteredStream(con.getInputStream());
		if(reader == null)	return;
		data = new ArrayList();

		// An exception from this first read reaches run's catch, which sets code to 0; later read
		// failures, including end of stream, only end the loop and keep the objects already read.
		Object obj = reader.readObject();
		while (obj != null)
		{
			data.add(obj);
			try
			{
				obj = reader.readObject();
			}
			catch(Exception e)
			{
				break;
			}
		}

		try
		{
			reader.close();
		}
		catch(Exception e1)	{}
	}

	/** An object stream of a manager's reply that reads only the JDK's value classes and the product's own. */
	public static ObjectInputStream filteredStream(InputStream in) throws IOException
	{
		return new ObjectInputStream(in)
		{
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				if(!isAllowedClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "class not allowed");
				return super.resolveClass(desc);
			}
		};
	}

	private static boolean isAllowedClass(String name)
	{
		int i = 0;
		while(i < name.length() && name.charAt(i) == '[')	i++;
		if(i > 0)
		{
			// A primitive array such as "[I" has no 'L' after the brackets and is allowed;
			// "[Ljava.lang.String;" becomes "java.lang.String" by dropping the brackets, the 'L'
			// and the trailing ';'.
			if(i >= name.length() || name.charAt(i) != 'L')	return true;
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("java.lang.") || name.startsWith("java.util.")
			|| name.startsWith("java.math.") || name.startsWith("com.zenrero.") || name.startsWith("com.eg.");
	}

	private void readLinesFromStream() throws Exception
	{
		InputStream str = con.getInputStream();

		BufferedReader reader = new BufferedReader(new InputStreamReader(str));
		if(reader == null)	return;
		data = new ArrayList();

		String data_line = reader.readLine();
		while (data_line != null)
		{
			data.add(data_line);
			data_line = reader.readLine();
		}

		try
		{
			reader.close();
		}
		catch(Exception e1)	{}
	}
}
