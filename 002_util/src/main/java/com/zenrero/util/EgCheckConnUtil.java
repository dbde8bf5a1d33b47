package com.zenrero.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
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
		ObjectInputStream reader = new ObjectInputStream(con.getInputStream());
		if(reader == null)	return;
		data = new ArrayList();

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
