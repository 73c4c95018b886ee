/*
 * One table row: strings are the text that is drawn and measured, and cells are the values it
 * sorts by, compared on the owning TableView's current sort column.
 */
package com.weltevia.ui.list2;

import java.util.ArrayList;

public class Row implements Comparable {
	private ArrayList<String> strings;
	private ArrayList<Object> cells;
	private TableView table;

	@Override
	public int compareTo(Object row) {
		return compareCells((Row) row);
	}

	public Row(TableView table) {
		this.table = table;
	}

	public void setCells(ArrayList<Object> cells) {
		this.cells = cells;
	}

	public final ArrayList<String> getStrings() {
		return strings;
	}

	public final void setStrings(ArrayList<String> strings) {
		this.strings = strings;
	}

	/**
	 * A missing cell counts as null. With sortDescending false, nulls sort after values and values
	 * compare as b.compareTo(a); with it true both flip, so nulls come first and a.compareTo(b)
	 * applies.
	 */
	public int compareCells(Row otherItem) {
		int i, j;
		int asc;
		Comparable a, b;

		i = this.cells.size();
		a = table.getSortColumn() >= i ? null
				: (Comparable) this.cells.get(table.getSortColumn());
		j = otherItem.cells.size();
		b = table.getSortColumn() >= j ? null
				: (Comparable) otherItem.cells.get(table.getSortColumn());
		if (a == null) {
			return b == null ? 0 : table.isSortDescending() ? -1 : 1;
		} else if (b == null) {
			return table.isSortDescending() == false ? -1 : 1;
		} else {
			asc = table.isSortDescending() ? a.compareTo(b) : b.compareTo(a);
		}
		return asc;
	}
}
