/*
 * Holds a TableView's header labels: getCount gives the number of entries that layout and drawing
 * use, and getHeaderFill colors the header row.
 */
package com.weltevia.ui.list2;

import com.weltevia.core.Colors;
import com.weltevia.render.text.Color;

import java.util.ArrayList;

public class ListModel {
	Color headerFill = Colors.colorYellow;
	private ArrayList<String> list;

	public ListModel(ArrayList<String> list) {
		this.list = list;
	}

	public final Color getHeaderFill() {
		return headerFill;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}
}
