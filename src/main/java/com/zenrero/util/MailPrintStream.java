package com.zenrero.util;

import java.io.OutputStream;
import java.io.PrintStream;

/*
* PrintStream that translates all '\n' (LF) to '\r\n' (CR+LF) and
* escapes '.' to '..' wherever it occurs at the beginning of a new line.
*/

class MailPrintStream extends PrintStream {
    int lastChar;

    public MailPrintStream(OutputStream out) {
	super(out, true);
    }

    public void write(int data) {
	if (data == '\n' && lastChar != '\r') {
	    rawWrite('\r');
	    rawWrite(data);
	} else if (data == '.' && lastChar == '\n') {
	    rawWrite('.');
	    rawWrite(data);
	} else if (data != '\n' && lastChar == '\r') {
	    rawWrite('\n');
	    rawWrite(data);
	    if (data == '.')
		rawWrite('.'); // escape leading '.' on next line
	} else {
	    rawWrite(data);
	}
	// Holds the last input byte, so an input CR LF passes through unchanged.
	lastChar = data;
    }

    public void write(byte[] buffer, int offset, int length) {
	for (int i = 0; i < length; i++) {
	    write(buffer[offset + i]);
	}
    }

    void rawWrite(int data) {
	super.write(data);
    }

    void rawPrint(String str) {
	int length = str.length();
	for (int i = 0; i < length; i++) {
	    rawWrite(str.charAt(i));
	}
    }
}
