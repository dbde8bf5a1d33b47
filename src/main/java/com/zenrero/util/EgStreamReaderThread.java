/*
 * Reads a character stream line by line on its own thread into a list that getData returns, so
 * output can be gathered without blocking the caller. The public done flag works both ways: run
 * sets it true when reading ends, and another thread may set it true to stop the loop after the
 * next line. The static reRun flag records that a malformed character sequence was met.
 */
package com.zenrero.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.MalformedInputException;
import java.util.ArrayList;

public class EgStreamReaderThread extends Thread {
	/**
	 * Static, so it is shared by every instance and never reset here; once any reader meets a
	 * MalformedInputException it stays true.
	 */
	public static boolean reRun = false;
	
	private BufferedReader reader = null;
	private ArrayList al_data;
	private InputStream in = null;
	public boolean done = false;
	public boolean stDebug = false;

	// Constructor - in case we don't have a reader to supply, but instead the raw stream
	public EgStreamReaderThread(InputStream in)
	{
		this.in = in;
		try {
			// The stream is decoded with the platform default charset.
			reader = new BufferedReader( new InputStreamReader(this.in));
		} catch (Exception e) {
			reader = null;
			e.printStackTrace();
		}
		al_data = new ArrayList();
	}
	
	// Constructor - it just takes the reader object
	public EgStreamReaderThread(BufferedReader reader)
	{
		this.reader = reader;
		al_data = new ArrayList();
	}

	// Constructor - takes the reader object and the debug flag
	public EgStreamReaderThread(BufferedReader reader, boolean stDebug)
	{
		this.reader = reader;
		al_data = new ArrayList();
		this.stDebug = stDebug;
	}
	
	public void run()
	{
		if( reader == null )
		{
			done = true;
			return;
		}
		
		String line;
		
		try 
		{
			line = null;

			if(stDebug) System.out.println( "[EgStreamReaderThread].run() Enter readLine() while loop" );
			// Reset before the loop, so a stop request made before run starts is discarded.
			done = false;
	
			while( (line = reader.readLine()) != null )
			{
				if(stDebug)System.out.println( "[EgStreamReaderThread].run() inside while() READLINE ==> " + line );

				al_data.add( line );
				
				// Checked only after a line arrives, so setting done does not interrupt a readLine
				// that is blocked waiting for input.
				if(done)  // If time out has happened, break while loop
				{
					if(stDebug) System.out.println( "[EgStreamReaderThread].run() Timeout occured, break while loop" );
					break;
				}
			}
	
			// in is set only by the InputStream constructor; with a supplied reader only the
			// reader is closed.
			if( in != null )
			{
				if(stDebug) System.out.println( "[EgStreamReaderThread] close input stream" );
				in.close();
				in = null;
			}
	
			if( reader != null )
			{
				if(stDebug) System.out.println( "[EgStreamReaderThread] close reader stream" );
				reader.close();
				reader = null;
			}
			
			if(stDebug) System.out.println( "[EgStreamReaderThread] return from run" );

			done = true;
		} catch(MalformedInputException mie) {			
			// Caught before IOException, of which it is a subclass; lines read so far stay in the
			// list.
			reRun = true;

			if(in != null) {
				try {
					in.close();
					done = true;
				}catch(Exception e) {}
			}
			if(reader != null) {
				try {
					reader.close();
					done = true;
				}catch(Exception e) {}
			}
		}
		catch( IOException e )
		{
			if( in != null )
			{
				try {
					in.close();
					done = true;
				}
				catch( Exception e1 ) {
                    e1.printStackTrace();
				}
			}
	
			if( reader != null )
			{
				try {
					reader.close();
					done = true;
				}
				catch( Exception e1 ) {
					done = true;
                    e1.printStackTrace();
				}
			}

			e.printStackTrace();  
		}
		// Set on every exit path, including when closing fails.
		done = true;
	}
	
	public ArrayList getData()
	{
		// Returns the live list, which run keeps filling until done becomes true.
		return al_data;
	}
}
