/*
 * Decodes the bytes a log file has gained past a caller-supplied offset and hands them out as
 * lines or single chars. A constructor records the offset and the file's current length, and picks
 * the charset: the given name, else UTF-8 when the file starts with a byte order mark, else the
 * platform default. The first readLine, readAllLines or getFileSize call loads the bytes from the
 * offset to the file's current end into one char buffer, and buf_pos then walks forward through
 * it. getFileSize afterwards gives the offset to pass on the next run.
 */
package com.zenrero.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class LogFileReader {
	private char[] buffer;
	private boolean buffFilled = false;
	private int buf_pos = 0;
	private int buf_end = 0;
	private long oldFileSize = 0;
	private long newFileSize = 0;
	private File logFile = null;
	/**
	 * A value of "none" makes fillBuffer decode with the platform default charset.
	 */
	public String encode = "none";
	
	public LogFileReader(String logFileName, long oldFileSize, String encode) throws FileNotFoundException{
		// A given name wins over BOM detection, and the probe runs before the existence check, so
		// a missing file yields false there and then FileNotFoundException below.
		if (encode.equalsIgnoreCase("none")){
			if (checkForBOM(logFileName, "UTF-8"))
				this.encode = "UTF-8";
		}else{
			this.encode = encode;
		}
		this.oldFileSize = oldFileSize;
		this.logFile = new File(logFileName);
		if (this.logFile.exists()){
			this.newFileSize = this.logFile.length();
		}else{
			throw new FileNotFoundException();
		}
	}

	public LogFileReader(String logFileName, long oldFileSize) throws FileNotFoundException{
		// These constructors always probe for a UTF-8 BOM and otherwise keep "none".
		if (checkForBOM(logFileName,"UTF-8"))
			this.encode = "UTF-8";
		this.oldFileSize = oldFileSize;
		this.logFile = new File(logFileName);
		if (this.logFile.exists()){
			this.newFileSize = this.logFile.length();
		}else{
			throw new FileNotFoundException();
		}
	}
	
	public LogFileReader(File logFile, long oldFileSize) throws FileNotFoundException{
		if (checkForBOM(logFile,"UTF-8"))
			this.encode = "UTF-8";
		this.logFile = logFile;
		this.oldFileSize = oldFileSize;
		if (this.logFile.exists()){
			this.newFileSize = this.logFile.length();
		}else{
			throw new FileNotFoundException();
		}
	}
	
	private void fillBuffer() throws IOException {
		this.buf_pos = 0;
		this.buf_end = 0;
		// With no growth, or a shrunk file, nothing is loaded and buffFilled stays false, so later
		// calls try again.
		if (this.newFileSize <= this.oldFileSize)
			return;
		FileChannel fc = null;
		ByteBuffer byteBuffer = null;
		Charset charset;
		CharBuffer charBuffer;
		try{
			this.buf_end = (int)(this.newFileSize - this.oldFileSize);
			if (this.buf_end > 0){
				fc = (new RandomAccessFile(this.logFile, "r")).getChannel();
				if (fc.size() < this.oldFileSize){
					//file may be truncated
					fc.close();
					return;
				}
				// Sizing from the channel rather than newFileSize also takes bytes written after
				// construction, e.g. offset 100, length 150 at construction and 160 now gives 60
				// bytes.
				byteBuffer = ByteBuffer.allocate((int)(fc.size() - this.oldFileSize));
				fc.read(byteBuffer, this.oldFileSize);
				//reset the buffer to 0 position so it can be read again.
				byteBuffer.flip();
				// The next offset comes from the bytes actually read, 160 in that example.
				this.newFileSize = this.oldFileSize + byteBuffer.limit();
				charset = null;
				if (!this.encode.equalsIgnoreCase("none")){
					charset = Charset.forName(this.encode);
				}else{
					charset = Charset.defaultCharset();
				}
				charBuffer = charset.decode(byteBuffer);
				this.buffer = charBuffer.array();
				// the backing array may be larger than the decoded text
				this.buf_end = charBuffer.limit();
				this.buffFilled = true;
			}
		}catch(IOException io){
			throw io;
		}catch(Exception e){
			//an unknown encoding reaches the caller as a read error, not as a file without lines
			throw new IOException(e);
		}catch(Throwable th){
			th.printStackTrace();
		}finally{
			try{if (fc != null)fc.close();}catch(IOException io){io.printStackTrace();}			
		}
	}
	
	/**
	 * Starts at the current position, so lines already taken by readLine are left out; a non-IO
	 * failure is printed and the lines gathered so far are returned.
	 */
	public ArrayList readAllLines() throws IOException {
		if (!this.buffFilled)
			fillBuffer();
		ArrayList answer = new ArrayList();
		String currLine = null;
		try{
			while((currLine = this.readLine())!= null){
				answer.add(currLine.trim());
			}
		}catch(IOException io){
			throw io;
		}catch(Exception e){
			e.printStackTrace();
		}
		return answer;
	}
	
	public ArrayList readAllLinesUTF16() throws IOException {
		return readAllLines();
	}
	
	public String readLine() throws IOException {
		if (!this.buffFilled)
			fillBuffer();
		if (this.buffer == null)
			return null;
		int i = -1;
		if (this.buf_pos >= this.buf_end)
			return null;
		//keep the end position within the decoded buffer.
		if (this.buf_end > this.buffer.length)
			this.buf_end = this.buffer.length;
		//skip a leading \uFEFF byte order mark.
		if (this.buffer[this.buf_pos] == '\uFEFF')
			this.buf_pos = this.buf_pos + 1;
		// For "ab\r\ncd" from position 0 the newline is at 3 with '\r' before it, so "ab" is
		// returned and buf_pos becomes 4; the next call finds no newline, stops at 6 and returns
		// "cd".
		for(i = this.buf_pos; i < this.buf_end; i++){
			if (this.buffer[i] == '\n')
				break;
		}
		if (i < 0)
			i = this.buf_end;
		String temp = null;
		if (i > 0 && this.buffer[i - 1] == '\r'){
			// right trim the carriage return.
			temp = new String(this.buffer, this.buf_pos, i - this.buf_pos - 1);
		}else
			temp = new String(this.buffer, this.buf_pos, i - this.buf_pos);
		// After a last line with no newline this lands one past buf_end, so the next call returns
		// null.
		this.buf_pos = i + 1;
		return temp;
	}
	
	/**
	 * Does not load the buffer itself: until another call has filled it, buf_end is 0 and this
	 * returns -1.
	 */
	public int read() throws IOException{
		int answer = -1;
		if (this.buf_pos >= this.buf_end)
			return answer;
		if (this.buf_end == 0)
			return answer;
		answer = this.buffer[this.buf_pos++];
		return answer;
	}
	
	/**
	 * Before loading, or when the file did not grow, this is the length seen at construction,
	 * which can be below the old offset if the file shrank.
	 */
	public long getFileSize() throws IOException{
		if (!this.buffFilled)
			fillBuffer();
		return this.newFileSize;
	}
	
	/**
	 * Decodes the first line with the named charset and checks for U+FEFF; an empty or unreadable
	 * file or an unknown charset name gives false.
	 */
	public boolean checkForBOM(String filename, String charSetName){
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), charSetName));
			String str = reader.readLine();
			if (str == null){
				reader.close();
				return false;
			}
			char[] chars = str.toCharArray();
			if (chars.length == 0){
				reader.close();
				return false;
			}
			if (chars[0] == '\uFEFF'){
				reader.close();
				return true;
			}else{
				reader.close();
				return false;
			}
		}catch(Exception e){
			try{
				if (reader != null){
					reader.close();
					reader = null;
				}
			}catch(Exception ex){
			}
			return false;
		}
	}
	
	public boolean checkForBOM(File file, String charSetName){
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charSetName));
			String str = reader.readLine();
			if (str == null){
				reader.close();
				return false;
			}
			char[] chars = str.toCharArray();
			if (chars.length == 0){
				reader.close();
				return false;
			}
			if (chars[0] == '\uFEFF'){
				reader.close();
				return true;
			}else{
				reader.close();
				return false;
			}
		}catch(Exception e){
			try{
				if (reader != null){
					reader.close();
					reader = null;
				}
			}catch(Exception ex){
			}
			return false;
		}
	}	
}
