package com.zenrero.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Reads the lines added to a log file after a given old file size, one line per
 * call of readLine(). Files starting with a UTF-8 byte order mark are read as UTF-8.
 */
public class FileMonLogFileReader
{
	private long buf_pos = 0, buf_end = 0;
	private long oldFileSize = 0, newFileSize = 0;
	private File logFile = null;
	private ArrayList al_buffStr = null;
	public boolean useUTF8 = false;
	private RandomAccessFile raf = null;
	
	/*This variable points to the line number(starting position of a line in byte) of the 
	 * new log file lines which already processed.*/
	private  long line = 0;
	
	/*This  arrayList point to the starting position of line, which will be added to 
	 * the arrayList before processing the line.*/
	public  ArrayList lineIndexList = new ArrayList();
	
	/*An integer  variable point to the position of current line in the lineIndexList,
	 * (starting with 1).*/
	private   int lineIndex = 1;
	
	private  boolean isFileOpen = true;
	/*A boolean variable which initially to be true, and only being used to determine when(the oldfileSize)need
	 * to be added to the lineNumListArray.*/
	private  boolean isFirstSet = true;
	
	
	
	
	/**
	 * This constructor uses the old file size
	 * @param filename String File name.
	 * @param oldFileSize long old file size to start reading from.
	 * @param sysEncoding "true" to read the file as UTF-8.
	 * @throws FileNotFoundException If file does not exist in specified directory
	 */
	public FileMonLogFileReader(String filename, long oldFileSize, String sysEncoding) throws FileNotFoundException
	{
		if(sysEncoding != null && sysEncoding.equalsIgnoreCase("true"))
			useUTF8 = true;
		
		if(!useUTF8)
		{
			boolean hasBOM = checkForBOM(filename);
			if(hasBOM)
				useUTF8 = true;
		}
		
		this.oldFileSize = oldFileSize;
		logFile = new File(filename);
		if(logFile.exists())			
			this.newFileSize = logFile.length();
		else
			throw new java.io.FileNotFoundException();
			
	}
	
	/**
	 * This constructor uses the old file size
	 * @param filename String File name.
	 * @param oldFileSize long old file size to start reading from.
	 * @throws FileNotFoundException If file does not exist in specified directory
	 */
	public FileMonLogFileReader(String filename, long oldFileSize) throws FileNotFoundException
	{
		useUTF8 = false;
		
		if(!useUTF8)
		{
			boolean hasBOM = checkForBOM(filename);
			if(hasBOM)
				useUTF8 = true;
		}
		
		this.oldFileSize = oldFileSize;
		logFile = new File(filename);
		if(logFile.exists())			
			this.newFileSize = logFile.length();
		else
			throw new java.io.FileNotFoundException();
			
	}
	
	public FileMonLogFileReader(File logFile, long oldFileSize) throws FileNotFoundException
	{
		boolean hasBOM = checkForBOM(logFile);
		if(hasBOM)
			useUTF8 = true;
		
		this.logFile = logFile;
		this.oldFileSize = oldFileSize;
		if(logFile.exists())			
			this.newFileSize = logFile.length();
		else
			throw new java.io.FileNotFoundException();
			
	}
	
	/**
	 * This method is used to open the file which is being read.
	 * @throws IOException
	 */
	private void openFile() throws IOException
	{
		try
		{
			raf = new RandomAccessFile(this.logFile,"r");

		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	
	/**
	 * This method is used to close the file which is being read.
	 * @throws IOException
	 */
	private void closeFile() throws IOException
	{
		try
		{
			raf.close();
		}
		catch(FileNotFoundException exx)
		{
			exx.printStackTrace();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Reads previous lines of the opened file No of total lines to read is specified by argument(prevCnt) .
	 * @param prevCnt
	 * @return ArrayList containing the lines
	 * @throws Exception
	 */
	public ArrayList getPrevLines(int prevCnt) throws Exception
	{
		long pos = 0;
		int j = 0;
		ArrayList al_retValue = new ArrayList();
		
		if( this.lineIndex < 1)
		{
			return al_retValue;
		}
		
		int idx = 0;
		if(this.lineIndex <= prevCnt )
		{
			raf.seek(this.oldFileSize);
			pos = this.oldFileSize;
			idx = 0;
		 }
		
		else
		{
			idx = this.lineIndex - prevCnt - 2;
			if(idx < 0)
				idx = 0;
			
			pos = ((Long)lineIndexList.get(idx)).longValue();
			raf.seek(pos);

		}
		
		String curline = null;
	
		while ((curline = raf.readLine()) != null)
		{
			if(useUTF8)
				curline = new String(curline.getBytes("ISO-8859-1"),"UTF-8");
			
			char c[] = curline.toCharArray();
			
			if(c.length != 0)
				if(c[0] == '\uFEFF')
				{
					curline = curline.substring(1);
				}
			
			al_retValue.add(curline);
			pos = raf.getFilePointer();
			
			raf.seek(pos);
			
			if(pos == this.line)
				break;

		}
		setCurrentLine();
		return al_retValue;
	}
	
	/**
	 * Set the current read and write pointer of the opened file to the position 
	 * specified by current line.
	 * @throws Exception
	 */
	private void setCurrentLine() throws Exception
	{
		raf.seek(this.line);
	}
	
	/**
	 * Reads next lines of the opened file No of total lines to read is specified by argument(nextCnt) .
	 * @param nextCnt
	 * @return ArrayList containing the lines
	 * @throws Exception
	 */
	public ArrayList getNextLines(int nextCnt) throws Exception
	{
		long pos = 0;
		int idx = 0;
		ArrayList al_retValue = new ArrayList();
		ArrayList al_temp = null;
		if( this.lineIndexList.size() <= 1 )
		{
			raf.seek(this.oldFileSize);
			pos = this.oldFileSize;
		 }
		
		else
		{
			idx = 0;
			if(lineIndexList != null)
				idx = lineIndexList.size() - 1;
			
			if(idx < 0)
				idx = 0;

			pos = ((Long)lineIndexList.get(idx)).longValue();
			raf.seek(pos);

		}
		String curline = null;
		try
		{
			curline = raf.readLine();
		}
		catch(Exception e)
		{
			curline = null;
			e.printStackTrace();
		}

		while ( curline != null )
		{
			if(useUTF8)
				curline = new String(curline.getBytes("ISO-8859-1"),"UTF-8");	
			al_retValue.add(curline);
			
			pos = raf.getFilePointer();
			
			raf.seek(pos);

			if( --nextCnt == 0)
				break;
			
			try
			{
				curline = raf.readLine();
			}
			catch(Exception e)
			{
				curline = null;
				e.printStackTrace();
			}
		}
		setCurrentLine();
		return al_retValue;
	}
	
	
	/**
	 * Fills the buffer with next set of lines to be read.
	 * @throws IOException
	 * 
	 */
	private ArrayList fillBuffer() throws IOException
	{
		ArrayList al_str = null;
		
		//pointed back to the begining of the buffer
		this.buf_pos = 0;
		this.buf_end = 0;
		
		// if there is no further data left to be read
		if(this.newFileSize <= this.oldFileSize)
			return null;
		/**
		 * If file had been just read for the first time, keep track of line index in 
		 * the file, so that only the new lines added to the file are read.
		 */
		if(this.isFirstSet)
		{
			if(this.oldFileSize > 0)
				this.raf.seek(this.oldFileSize);
			this.buf_end = this.newFileSize - this.oldFileSize;
			if(this.buf_end <= 0 )
				return null;
			//add the old filesize to the list
			this.lineIndexList.add(new Long(this.oldFileSize));
			this.line = this.oldFileSize;
			this.isFirstSet = false;
		}
		
		al_str = null;
		
		al_str = new ArrayList();
		String curline =null;
		try
		{
			curline = raf.readLine();
		}
		catch(Exception e)
		{
			curline = null;
			e.printStackTrace();
		}
		
		while (curline != null)
		{
			al_str.add(curline);
			this.line = raf.getFilePointer();
			lineIndexList.add(this.lineIndex,new Long(this.line) );
			this.lineIndex ++;
			
			raf.seek(this.line);
			
			if(al_str.size() == 1)
				break;
			
			try
			{
				curline= raf.readLine();
			}
			catch(Exception e)
			{
				curline = null;
				e.printStackTrace();
			}
			
		}
	
		if(curline == null)
			if(raf != null)
				closeFile();
		
		return al_str;
	}

	
	
	/**
	 * This method when used, always initiates a new buffer read.
	 * @return ArrayList of line strings.
	 * @throws IOException
	 */
	public ArrayList readLine() throws IOException
	{
		if(this.isFileOpen)
		{
			openFile();
			isFileOpen = false;
		}
		this.al_buffStr = fillBuffer();
		ArrayList al_export = 	new ArrayList();	
		String line = null;
		String temp = null;
		
		int readLoopValue = (al_buffStr != null) ? al_buffStr.size() : 0;
						
		if(al_buffStr != null &&  readLoopValue > 0)
		{
			for( int i = 0; i < readLoopValue; i++ )
			{
				line = (String)al_buffStr.get(i);
				
				if(useUTF8)
					temp = new String(line.getBytes("ISO-8859-1"),"UTF-8");	
				else
					temp = line;
				
				char c[] = temp.toCharArray();
				if(c.length != 0)
					if(c[0] == '\uFEFF')
						temp = temp.substring(1);
				
				al_export.add(temp.trim());
			}
			return al_export;
		}
		else
			return al_export;
	}
	
	/**
	 * @return ArrayList  
	 * @throws IOException
	 */
	public ArrayList readLineUTF16() throws IOException
	{
		if(this.isFileOpen)
		{
			openFile();
			isFileOpen = false;
		}
		this.al_buffStr = fillBuffer();
		ArrayList al_export = 	new ArrayList();	
		String line = null;
		String temp = null;
		
		int readLoopValue = (al_buffStr != null) ? al_buffStr.size() : 0;
						
		if(al_buffStr != null &&  readLoopValue > 0)
		{
			for( int i = 0; i < readLoopValue; i++ )
			{
				line = (String)al_buffStr.get(i);
				
				if(useUTF8)
					temp = new String(line.getBytes(),"UTF-16");	
				else
					temp = line;
				al_export.add(temp.trim());
			}
			return al_export;
		}
		else
			return al_export;
	}
	
	private boolean checkForBOM(String fileName)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),"UTF-8"));
			String firstLine = null;
			try
			{
				firstLine = reader.readLine();
			}
			finally
			{
				reader.close();
			}
			if(firstLine != null)
			{
				char c[] = firstLine.toCharArray();
				if(c.length != 0)
				{
					if(c[0] == '\uFEFF')
						return true;
					else
						return false;
				}
			}
		}				
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	private boolean checkForBOM(File file)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
			String firstLine = null;
			try
			{
				firstLine = reader.readLine();
			}
			finally
			{
				reader.close();
			}
			
			if(firstLine != null)
			{
				char c[] = firstLine.toCharArray();
				if(c.length != 0)
				{
					if(c[0] == '\uFEFF')
						return true;
					else
						return false;
				}
			}
		}				
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	
		
}
