/*
 * Compares two table rows, each a List, by the value in one column read as a named type, so
 * Collections.sort can order rows; every result is multiplied by sortOrder, 1 for "asc" in any
 * case and -1 for anything else. When reading a cell throws, the exception is printed and the rows
 * are ordered only by which cells can be read, using the parses helper.
 */
package com.zenrero.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EgSortRule implements Comparator {

	/**
	 * columnNumber is a zero-based index into each row list; sortOrder is 1 for ascending and -1
	 * for descending.
	 */
	int columnNumber, sortOrder;
	String columnType;

	public EgSortRule(int cNum, String cType, String order) {
		columnNumber = cNum;
		columnType = cType;
		// order is dereferenced here, so a null order throws; any string other than "asc",
		// ignoring case, gives descending.
		if (order.equalsIgnoreCase("asc"))
			sortOrder =1 ;
		else
			sortOrder =-1;
	}

	public int compare(Object fst, Object snd) {
		int cmpColumnResult=0;

		List fstList = (List)fst;
		List sndList = (List)snd;

		// Both arguments must be Lists with at least columnNumber+1 elements, or the cast or get
		// throws before the try block is reached.
		Object fstData = (Object)fstList.get(columnNumber);
		Object sndData = (Object)sndList.get(columnNumber);

	try{
		// A columnType matching none of these names leaves the result at 0, so all rows compare
		// equal and a stable sort keeps their order.
		if (columnType.equalsIgnoreCase("Byte")) {
          Byte fstByte = new Byte(fstData.toString().trim());
          Byte sndByte = new Byte(sndData.toString().trim());
          cmpColumnResult = fstByte.compareTo(sndByte) * sortOrder;
        } else if (columnType.equalsIgnoreCase("Short")) {
          Short fstShort = new Short(fstData.toString().trim());
          Short sndShort =  new Short(sndData.toString().trim());
          cmpColumnResult = fstShort.compareTo(sndShort)* sortOrder;
        } else if (columnType.equalsIgnoreCase("Integer")) {
          Integer fstInt = new Integer(fstData.toString().trim());
          Integer sndInt = new Integer(sndData.toString().trim());
          cmpColumnResult = fstInt.compareTo(sndInt)* sortOrder;
        } else if (columnType.equalsIgnoreCase("Long")) {
          Long fstLong = new Long(fstData.toString().trim());
          Long sndLong = new Long(sndData.toString().trim());
          cmpColumnResult = fstLong.compareTo(sndLong)* sortOrder;
        } else if (columnType.equalsIgnoreCase("Float")) {
          Float fstFloat = new Float(fstData.toString().trim());
          Float sndFloat = new Float(sndData.toString().trim());
          cmpColumnResult = fstFloat.compareTo(sndFloat)* sortOrder;
        } else if (columnType.equalsIgnoreCase("Double")) {
          Double fstDouble = new Double(fstData.toString().trim());
          Double sndDouble = new Double(sndData.toString().trim());
          cmpColumnResult = fstDouble.compareTo(sndDouble)* sortOrder;
       } else if (columnType.equalsIgnoreCase("Character")) {
          // Only the first character of the trimmed text is compared; an empty cell throws and
          // falls into the catch.
          Character fstChar = new Character(fstData.toString().trim().charAt(0));
          Character sndChar = new Character(sndData.toString().trim().charAt(0));
          cmpColumnResult = fstChar.compareTo(sndChar) * sortOrder;
        } else if (columnType.equalsIgnoreCase("String")) {
          String fstString = fstData.toString().trim();
          String sndString = sndData.toString().trim();
          // Case is ignored, so "abc" and "ABC" tie.
          cmpColumnResult = fstString.compareToIgnoreCase(sndString) * sortOrder;
        } else if (columnType.equalsIgnoreCase("Date")) {
		  //for sorting date type data
		  SimpleDateFormat dFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		  SimpleDateFormat dFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		  ParsePosition pPos1 = new ParsePosition(0);
		  ParsePosition pPos2 = new ParsePosition(0);
		  // parse with a ParsePosition returns null instead of throwing on text that does not
		  // match the pattern; a null date then throws at compareTo and reaches the catch.
		  Date d1 = dFormat1.parse(fstData.toString().trim(),pPos1);
		  Date d2	= dFormat2.parse(sndData.toString().trim(),pPos2);
		  cmpColumnResult= d1.compareTo(d2) * sortOrder;
        }

	}
	catch (Exception e){
		e.printStackTrace();
		// cells that cannot be read as the column type are placed after readable ones
		boolean fstOk = parses(fstData);
		boolean sndOk = parses(sndData);
		// Example with Integer cells "7" and "x": only "7" parses, so its row gets -1 and comes
		// first whatever the sort order; when both cells parse or both fail, the result stays 0.
		if (fstOk != sndOk)
			cmpColumnResult = fstOk ? -1 : 1;
	}

		return cmpColumnResult;

	}

	/**
	 * Repeats the compare step's parse for one cell and reports whether it succeeds; for Date,
	 * success means the pattern yields a non-null Date, and String or any unknown type always
	 * counts as readable.
	 */
	private boolean parses(Object data) {
		try {
			String s = data.toString().trim();
			if (columnType.equalsIgnoreCase("Byte")) Byte.parseByte(s);
			else if (columnType.equalsIgnoreCase("Short")) Short.parseShort(s);
			else if (columnType.equalsIgnoreCase("Integer")) Integer.parseInt(s);
			else if (columnType.equalsIgnoreCase("Long")) Long.parseLong(s);
			else if (columnType.equalsIgnoreCase("Float")) Float.parseFloat(s);
			else if (columnType.equalsIgnoreCase("Double")) Double.parseDouble(s);
			else if (columnType.equalsIgnoreCase("Character")) s.charAt(0);
			else if (columnType.equalsIgnoreCase("Date"))
				return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(s, new ParsePosition(0)) != null;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	* always reports this rule as equal to any object
	*/
	public boolean equals(Object obj){
		return true;
	}

}
