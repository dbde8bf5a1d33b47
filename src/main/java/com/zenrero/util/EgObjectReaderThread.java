/*
 * Collects the objects deserialized from a stream on a thread the caller starts, exposing them
 * through getData once done turns true. The constructors build the ObjectInputStream up front,
 * which reads the stream header, so a failed header leaves reader null and run ends at once. run
 * reads until end of stream, a null object or done being set from outside, then closes both
 * streams. A MalformedInputException sets the static reRun flag, and run sets done on each of its
 * returns.
 */
package com.zenrero.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.MalformedInputException;
import java.util.ArrayList;

public class EgObjectReaderThread extends Thread
{
	/**
	 * Static, so one value is shared by all instances; this class sets it but never clears it.
	 */
	public static boolean reRun = false;
	private ObjectInputStream reader = null;
	private ArrayList al_data;
	private InputStream inputstream = null;
	public boolean done = false;
	public boolean stDebug = false;

	public EgObjectReaderThread(InputStream stream)
	{
		inputstream = stream;
		try
		{
			reader = new ObjectInputStream(inputstream);
		}
		catch(Exception e)
		{
			reader = null;
			e.printStackTrace();
		}
		al_data = new ArrayList();
	}

	public EgObjectReaderThread(InputStream stream, boolean debug)
	{
		inputstream = stream;
		try
		{
			reader = new ObjectInputStream(inputstream);
		}
		catch(Exception e)
		{
			reader = null;
			e.printStackTrace();
		}
		al_data = new ArrayList();
		stDebug = debug;
	}

	public void run()
	{

		if(reader == null)
		{
			done = true;
			return;
		}

		try
		{
			Object obj = null;
			if(stDebug)
				System.out.println("[EgObjectReaderThread].run() Enter readLine() while loop");

			// Resetting done here means a value set by a caller before run starts has no effect.
			done = false;
			while(done == false)
			{
				try
				{
					obj = reader.readObject();
				}
				catch(EOFException eofe)
				{
					// End of stream is the normal end of the object sequence.
					break;
				}

				if( obj== null )
					break;

				if(stDebug)
					System.out.println("[EgObjectReaderThread].run() inside while() READLINE ==> " + obj);

				al_data.add(obj);

				// done is public, so another thread can set it to stop reading after the current
				// object.
				if(done)
				{
					if(stDebug)
						System.out.println("[EgObjectReaderThread].run() Timeout occured, break while loop");

					break;
				}
			}

			// Each stream is nulled after closing so the cleanup cannot run twice on it.
			if(inputstream != null)
			{
				if(stDebug)	System.out.println("[EgObjectReaderThread] close input stream");
				inputstream.close();
				inputstream = null;
			}

			if( reader != null )
			{
				if(stDebug)	System.out.println("[EgObjectReaderThread] close reader stream");
				reader.close();
				reader = null;
			}
			if(stDebug)	System.out.println("[EgObjectReaderThread] return from run");
			done = true;
			return;
		}
		catch(MalformedInputException mie)
		{
			reRun = true;
			if(inputstream != null)
			{
				try
				{
					inputstream.close();
					done = true;
				}
				catch(Exception e)
				{
				}
			}

			if( reader != null )
			{
				try
				{
					reader.close();
					done = true;
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(IOException ioe)
		{
			if(inputstream != null)
			{
				try
				{
					inputstream.close();
					done = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			if( reader != null )
			{
				try
				{
					reader.close();
					done = true;
				}
				catch(Exception e)
				{
					done = true;
					e.printStackTrace();
				}
			}

			ioe.printStackTrace();
		}
		catch(Exception e)
		{
			if(inputstream != null)
			{
				try
				{
					inputstream.close();
					done = true;
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}
			}

			if( reader != null )
			{
				try
				{
					reader.close();
					done = true;
				}
				catch(Exception ee)
				{
					done = true;
					ee.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		done = true;
		return;
	}

	public ArrayList getData()
	{
		return al_data;
	}
}
