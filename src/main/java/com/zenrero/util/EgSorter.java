package com.zenrero.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Takes a list of rows, or a flat list read as rows of cols items, and returns it sorted by one
 * column. New lists keep the input's type: ArrayList or Vector, and anything else becomes a
 * LinkedList.
 */
public class EgSorter{
	
	private List listForSorting;
	private int cols;
	private boolean isNormalList;

	/**
	*	creates the EgSorter instance
	*	Accepted collection implementations are:
	*	java.util.ArrayList
	*	java.util.LinkedList
	*	java.util.Vector
	*
	*	param aList java.util.List contains data
	*	param nCols int	specifies columns of data
	*
	*/
	public EgSorter(List aList, int nCols) {
		this.cols = nCols;
		if (aList instanceof List) {
			// Only the first element decides the mode; an empty list counts as flat and builds no
			// rows.
			Object obj = aList.isEmpty() ? null : aList.get(0);
			if (obj instanceof List)  {
				if (aList instanceof ArrayList) 
					this.listForSorting = new ArrayList();
				else if (aList instanceof Vector)
					this.listForSorting = new Vector();
				else 
					this.listForSorting = new LinkedList();

				// Sorting reorders this copy, not the caller's list; the row lists themselves are
				// shared with the caller.
				listForSorting.addAll(aList);
			} else {
				buildDataForSorting(aList);
				isNormalList =  true;
			}
			obj  = null;
		}
	}

	private void buildDataForSorting(List aList) {
		if (aList instanceof ArrayList) 
			listForSorting = new ArrayList();
		else if (aList instanceof Vector)
			listForSorting = new Vector();
		else
			listForSorting = new LinkedList();
		int size = aList.size();
		// The flat list must hold a whole number of rows. 6 items with cols 3 give rows [0..2] and
		// [3..5]; 7 items make the last row read past the end and throw.
		for (int i=0;i<size;i+=cols) {
			List tmpList = null;
			if (aList instanceof ArrayList) 
				tmpList = new ArrayList();
			else if (aList instanceof Vector)
				tmpList = new Vector();
			else
				tmpList = new LinkedList();
			for (int j=i;j<i+cols;j++) {
				tmpList.add(aList.get(j));
			}
			listForSorting.add(tmpList);
		}
		
	}

	/**
	*	performs sort
	*	<code>EgSorter.sort(1, "String", "asc");</code>
	* 	will perform sorting by column 1, on a per String basis in ascending 
	*	order
	*	
	*	@param nColumn int column on which sorting is to be done
	*	@param aType java.lang.String any of Byte, Short, Integer, Long, Float, Double, 
	*	String, Date, Character
	*	@param order java.lang.String "asc" for ascending, anything else for descending
	*
	*	@return java.util.List containing sorted data
	*/
	public List sort(int nColumn, String aType, String order) {
		// Callers number columns from 1 and the rule from 0, so column 1 sorts on index 0 of each
		// row.
		EgSortRule egSorter  = new EgSortRule(nColumn-1,aType,order);
		// The sort is done in place on listForSorting, so a later sort call starts from this
		// order.
		Collections.sort(listForSorting,egSorter);
		if (isNormalList) 
			return buildNormalList(listForSorting);
		else
			return listForSorting;
	}

	/**
	*	after sorting, flattens the sorted rows back into a single list
	*/
	private List buildNormalList(List sortedList) {
		// Rows are joined in sorted order: rows [b,2] and [a,1] sorted on column 1 become
		// [a,1,b,2].
		List lst = null;
		if (sortedList instanceof ArrayList) 
			lst = new ArrayList();
		else if (sortedList instanceof Vector)
			lst = new Vector();
		else
			lst = new LinkedList();
		int size = sortedList.size();
		for(int i=0;i<size;i++) {
			List tmpList = (List)sortedList.get(i);
			lst.addAll(tmpList);
		}
		return lst;
	}
}
