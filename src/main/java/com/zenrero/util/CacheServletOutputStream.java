/*
 * Copies every byte written through the write methods to two places: first the wrapped servlet
 * stream, then an in-memory buffer that starts at 4096 bytes. getBuffer returns that same buffer,
 * so a caller can read back what was sent.
 */
package com.zenrero.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

	class CacheServletOutputStream extends ServletOutputStream{

		ServletOutputStream op;
		ByteArrayOutputStream baos;
	
		CacheServletOutputStream(ServletOutputStream op){
			this.op=op;
			baos=new ByteArrayOutputStream(4096);
		}
	 
		public ByteArrayOutputStream getBuffer(){	

			 return baos;
		}
	 
		public void write(int i) throws IOException{	
			   ((OutputStream) op).write(i);
			   baos.write(i);
		}

		public void write(byte b[]) throws IOException{
			((OutputStream) op).write(b);
			baos.write(b);
		}

		public void write(byte b[], int offset, int len) throws IOException{
				((OutputStream) op).write(b,offset,len);
				baos.write(b,offset,len);
		 }
	 
	}
