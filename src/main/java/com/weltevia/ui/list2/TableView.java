/*
 * Draws a sortable, selectable table through RowList: item 0 is the header from the ListModel, and
 * items 1..n are the Row objects. layoutColumns measures every header and row string to size the
 * entry slots, wraps entries onto several lines when they don't fit, and shrinks the font until
 * they do; drawItem and onStateChanged then use the resulting columns, rowsPerColumn and colX.
 * Layout needs the model, the items and a nonzero size, so each of those setters reruns it.
 * Tapping the header sorts through Row.compareTo, and tapping a row toggles its selection.
 */
package com.weltevia.ui.list2;

import com.weltevia.config.AppFlags;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.ui.list.RowList;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;
import java.util.Arrays;

public class TableView extends RowList {
	/**
	 * Number of stacked text lines per item when entries wrap; 1 when all entries fit on one line.
	 */
	private int columns;
	private int rowHeight;
	private boolean sortDescending;
	private int sortColumn;
	private ListModel model;
	private Row[] items;
	private boolean multiSelect;
	/**
	 * pressedIndex is the single-select row and lastSelected the row shown as current in
	 * multi-select; -1 means none.
	 */
	private int pressedIndex = -1, lastSelected = -1;
	private TextStyle textPaint, fillPaint, strokePaint;
	private Color selectedFill, rowFill;
	private boolean[] selected;
	/**
	 * Entry slots per line; entry n sits on line n / rowsPerColumn in slot n % rowsPerColumn.
	 */
	private int rowsPerColumn;
	private Callback listener;
	/**
	 * Per-entry widths (colWidths) and the left edge of each slot (colX), both set by
	 * layoutColumns.
	 */
	private int[] colWidths, colX;
	private int maxFontSize;
	private int checkSize;
	private int checkOffset;
	private int columnGap;
	private int fontSize;
	private int padding;

	/**
	 * Starts in multi-select mode; the three styles serve text, the sort arrow strokes and the row
	 * fills.
	 */
	public TableView(Component parent) {
		super(parent);
		multiSelect = true;
		textPaint = Theme.platform.createTextStyle();
		textPaint.setVerticalAlign(Alignment.CENTER);
		strokePaint = Theme.platform.createTextStyle();
		strokePaint.setPaintStyle(PaintStyle.STROKE);
		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setPaintStyle(PaintStyle.FILL);
		rowFill = Theme.platform.createColor(255, 180, 255, 180);
		selectedFill = Theme.platform.createColor(255, 0, 255, 0);
		setLooping(true);
		loadStyle();
	}

	/**
	 * Sets font, gap and padding sizes in pixels from dp values chosen by screen size class, with
	 * both phone classes sharing one set; arrow and stroke sizes are the same for every class.
	 */
	private void loadStyle() {
		ScreenInfo screenInfo;

		screenInfo = Theme.platform.getScreenInfo();
		switch (screenInfo.sizeClass) {
		case LARGE_TABLET:
			fontSize = screenInfo.dpToPxY(18);
			maxFontSize = screenInfo.dpToPxY(30);
			columnGap = screenInfo.dpToPxY(20);
			padding = screenInfo.dpToPxY(12);
			break;
		case SMALL_TABLET:
			fontSize = screenInfo.dpToPxY(14);
			maxFontSize = screenInfo.dpToPxY(26);
			columnGap = screenInfo.dpToPxY(20);
			padding = screenInfo.dpToPxY(12);
			break;
		case LARGE_PHONE:
		case SMALL_PHONE:
			fontSize = screenInfo.dpToPxY(12);
			maxFontSize = screenInfo.dpToPxY(24);
			columnGap = screenInfo.dpToPxY(20);
			padding = screenInfo.dpToPxY(12);
			break;
		}
		checkOffset = screenInfo.dpToPxY(2);
		checkSize = screenInfo.dpToPxY(10);
		strokePaint.setStrokeWidth(screenInfo.dpToPxY(2));
	}
	
	/**
	 * Compound assignment truncates back to int, so 15 * 1.5 gives 22; the change takes effect on
	 * the next layout, and loadStyle overwrites both values when it runs.
	 */
	public void scale(double ratio) {
		fontSize *= ratio;
		maxFontSize *= ratio;
	}

	public void setModel(ListModel model) {
		this.model = model;
		layoutColumns(width, height);
	}

	public Row[] getItems() {
		return items;
	}

	public void setItems(Row[] items) {
		this.items = items;
		layoutColumns(width, height);
		reset();
		// Sized to the new row count, so any earlier selection is dropped.
		this.selected = new boolean[items == null ? 0 : items.length];
		this.lastSelected = -1;
	}

	public int countSelected() {
		int count;
		if (multiSelect) {
			count = 0;
			for (int i = 0; i < selected.length; i++)
				if (selected[i])
					count++;
		} else {
			// In single-select mode this counts 1 when a row is pressed.
			count = pressedIndex != -1 ? 1 : 0;
		}
		return count;
	}

	/**
	 * True when some row other than lastSelected is selected; false in single-select mode or when
	 * nothing is selected.
	 */
	public boolean hasOtherSelected() {
		boolean found = false;
		if (multiSelect && lastSelected != -1) {
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] && i != lastSelected) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public void select(int id) {
		changeSelection(id, false, true);
	}

	public void deselect(int id) {
		changeSelection(id, false, false);
	}

	/**
	 * toggle flips the flag, otherwise value is stored. Deselecting the current row moves
	 * lastSelected to the lowest-indexed row still selected, or to -1. Single-select mode only
	 * records id as the pressed row.
	 */
	private void changeSelection(int id, boolean toggle, boolean value) {
		if (multiSelect) {
			if (toggle)
				selected[id] = !selected[id];
			else
				selected[id] = value;
			if (selected[id])
				lastSelected = id;
			else if (id == lastSelected) {
				lastSelected = -1;
				for (int i = 0; i < selected.length; i++) {
					if (selected[i]) {
						lastSelected = i;
						break;
					}
				}
			}
		} else
			pressedIndex = id;
	}

	public int getSelectedIndex() {
		return multiSelect ? lastSelected : pressedIndex;
	}

	public boolean isSelected(int id) {
		return multiSelect ? selected[id] : id == pressedIndex;
	}

	public void clearSelection() {
		if (multiSelect) {
			for (int i = 0; i < selected.length; i++)
				selected[i] = false;
			lastSelected = -1;
		} else
			pressedIndex = -1;
	}

	public final void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		// Reallocates the flags, discarding the previous selection; null when no items are set.
		this.selected = items != null ? new boolean[items.length] : null;
	}

	public final boolean isSortDescending() {
		return sortDescending;
	}

	public final int getSortColumn() {
		return sortColumn;
	}

	public final void setSort(int column, boolean descending) {
		sortColumn = column;
		sortDescending = descending;
	}

	/**
	 * Row.compareTo reads sortColumn and sortDescending from this view, so setSort must run first;
	 * the listener runs once after sorting.
	 */
	public void sortItems() {
		Arrays.sort(items);
		if (listener != null) {
			listener.run();
		}
	}

	@Override
	public void setSize(int width, int height) {
		// Layout runs before super.setSize and therefore takes the new size as arguments, because
		// the fields still hold the old size.
		if (AppFlags.enabled)
			loadStyle();
		layoutColumns(width, height);
		super.setSize(width, height);
	}

	private void layoutColumns(int width, int height) {
		int count;
		int w, wMax;
		ArrayList<String> list;
		String[] maxList;

		// Layout waits until model, items and a nonzero size are all set. setModel, setItems and
		// setSize each retry it.
		if (model == null || items == null || width == 0 || height == 0)
			return;
		count = model.getCount();
		colWidths = new int[count];
		// Keeps the widest string per column, so the shrink loop below re-measures just one string
		// per column.
		maxList = new String[count];
		textPaint.setSize(fontSize);
		list = model.getList();
		for (int i = 0; i < count; i++) {
			String s = list.get(i);
			w = textPaint.measureWidth(s);
			colWidths[i] = w;
			maxList[i] = s;
		}
		int itemCount = items.length;
		for (int i = 0; i < itemCount; i++) {
			list = items[i].getStrings();
			for (int c = 0; c < count; c++) {
				String s;
				// Rows with fewer strings than headers are measured as a single space.
				if (c >= list.size()) {
					s = " ";
				} else {
					s = list.get(c);
				}
				wMax = textPaint.measureWidth(s);
				if (wMax > colWidths[c]) {
					colWidths[c] = wMax;
					maxList[c] = s;
				}
			}
		}
		w = 0;
		for (int i = 0; i < count; i++)
			w += colWidths[i];
		// Room left after a gap before, between and after count entries on one line.
		int cWidth = width - (count + 1) * columnGap;

		columns = 1;
		rowsPerColumn = count;
		int[] rowWidths;
		rowWidths = colWidths;
		// Wrap the columns onto more lines until their widest entries fit or a line holds one slot
		if (w > cWidth && count > 1) {
			columns = 2;
			while (true) {
				// Spreads count entries over columns lines, and the inner loop adds lines until
				// they hold every entry. E.g. count 5: 2 lines give 3 slots each; 4 lines give 1
				// slot, and 4 < 5, so 5 lines of 1 slot are used.
				rowsPerColumn = (count + 1) / columns;
				while (columns * rowsPerColumn < count) {
					columns++;
					rowsPerColumn = (count + 1) / columns;
				}
				rowWidths = new int[rowsPerColumn];
				// Gaps now depend on slots per line rather than on the entry count.
				cWidth = width - (rowsPerColumn + 1) * columnGap;
				w = 0;
				maxColumnWidths(rowWidths, colWidths);
				for (int i = 0; i < rowsPerColumn; i++)
					w += rowWidths[i];
				if (w > cWidth && rowsPerColumn > 1) {
					columns++;
				} else
					break;
			}
		}
		// Shrink the font until the widest entries fit the available width
		rowHeight = (int) Math.floor((double) cWidth / w * fontSize);
		rowHeight = Math.min(rowHeight, maxFontSize);
		while (true) {
			textPaint.setSize(rowHeight);
			for (int i = 0; i < count; i++)
				colWidths[i] = textPaint.measureWidth(maxList[i]);
			maxColumnWidths(rowWidths, colWidths);
			w = 0;
			for (int i = 0; i < rowsPerColumn; i++)
				w += rowWidths[i];
			// Steps down 1 px at a time until the widest entries fit.
			if (w > cWidth) {
				rowHeight--;
			} else
				break;
		}
		// Slot i starts after a leading gap plus the widths and gaps of slots 0..i-1.
		colX = new int[rowsPerColumn];
		int x = columnGap;
		for (int c = 0; c < rowsPerColumn; c++) {
			colX[c] = x;
			x += rowWidths[c] + columnGap;
		}
		// Leaves textPaint at the final size that drawItem uses.
		textPaint.setSize(rowHeight);
	}

	/**
	 * For each slot i, stores in maxList the widest rowList entry across all lines at index
	 * rowsPerColumn*line + i; indices past the end count as 0.
	 */
	private void maxColumnWidths(int[] maxList, int[] rowList) {
		int colW, i;
		int count = rowList.length;
		for (i = 0; i < rowsPerColumn; i++) {
			colW = 0;
			for (int col = 0; col < columns; col++) {
				int n = rowsPerColumn * col + i;
				int w;
				if (n < count)
					w = rowList[n];
				else
					w = 0;
				if (w > colW)
					colW = w;
			}
			maxList[i] = colW;
		}
	}

	@Override
	public int getRowSize() {
		// Each of the columns lines takes rowHeight plus padding, with one more padding at the
		// bottom.
		return (rowHeight + padding) * columns + padding;
	}

	@Override
	protected int getItemCount() {
		// One extra item for the header at id 0.
		return (items == null ? 0 : items.length) + 1;
	}

	@Override
	protected void drawItem(Canvas2 canvas, int id, int y) {
		int count;
		ArrayList<String> list;

		// Header: labels and count come from the model, and the background comes from its header
		// fill.
		if (id == 0) {
			count = model.getCount();
			list = model.getList();
			fillPaint.setFillColor(model.getHeaderFill());
			canvas.drawRect(0, y, width, rowSize, fillPaint);
		} else {
			Row row = items[id - 1];
			list = row.getStrings();
			count = list.size();
			boolean selected;
			Color fill;
			if (multiSelect)
				selected = this.selected[id - 1];
			else
				selected = id - 1 == pressedIndex;
			// In multi-select, the current row (lastSelected) gets selectedFill and other selected
			// rows get rowFill; a single-select pressed row gets rowFill.
			if (selected) {
				if (multiSelect && id - 1 == getSelectedIndex())
					fill = selectedFill;
				else
					fill = rowFill;
				fillPaint.setFillColor(fill);
				canvas.drawRect(0, y, width, rowSize, fillPaint);
			}
		}
		for (int col = 0; col < columns; col++) {
			// n is the first entry on this line; textY is the line's vertical center, which
			// matches textPaint's center alignment.
			int n = col * rowsPerColumn;
			int textY = y + ((rowHeight + padding) * col + padding + rowHeight / 2);

			for (int i = 0; i < rowsPerColumn; i++) {
				// A row may have fewer strings than there are header entries, so drawing stops at
				// count.
				if (n + i >= count)
					break;
				String s = list.get(n + i);
				canvas.drawText(s, colX[i], textY, textPaint);
				// Sort indicator next to the header of the sorted column
				if (id == 0 && sortColumn == n + i) {
					int x;
					// The vertical stroke sits checkSize/2 + checkOffset to the right of the label
					// and spans the line height.
					x = colX[i] + textPaint.measureWidth(s) + checkSize / 2;
					x += checkOffset;
					canvas.drawLine(x, textY - rowHeight / 2, x, textY
							+ rowHeight / 2, strokePaint);
					// Descending puts the arrowhead at the bottom end, ascending at the top.
					if (sortDescending) {
						canvas.drawLine(x - checkSize / 2, textY
								+ rowHeight / 2 - checkSize / 2, x, textY
								+ rowHeight / 2, strokePaint);
						canvas.drawLine(x + checkSize / 2, textY
								+ rowHeight / 2 - checkSize / 2, x, textY
								+ rowHeight / 2, strokePaint);
					} else {
						canvas.drawLine(x - checkSize / 2, textY
								- rowHeight / 2 + checkSize / 2, x, textY
								- rowHeight / 2, strokePaint);
						canvas.drawLine(x + checkSize / 2, textY
								- rowHeight / 2 + checkSize / 2, x, textY
								- rowHeight / 2, strokePaint);
					}
				}
			}
		}
	}

	@Override
	public void onStateChanged(int id, int x, int y) {
		// id 0 is the header; any other id toggles the selection of row id - 1.
		if (id == 0) {
			// Header tapped: sort by that column, toggling the order if it is already the sort column
			int col, row;
			// Approximate height of one wrapped line; dividing y by it picks the line.
			int rowSize = getRowSize() / columns;

			row = y / rowSize;
			col = -1;
			// The tapped slot is the one before the first slot that starts right of x; past the
			// last start it is the last slot.
			for (int i = 1; i < colX.length; i++) {
				if (colX[i] > x) {
					col = i - 1;
					break;
				}
			}
			if (col == -1)
				col = rowsPerColumn - 1;
			col += rowsPerColumn * row;
			col = Math.min(col, model.getCount() - 1);
			// Sorting reorders items under the selected indices, so the selection is cleared
			// first.
			clearSelection();
			if (sortColumn == col)
				sortDescending = !sortDescending;
			else {
				// A newly chosen column starts descending.
				sortDescending = true;
				sortColumn = col;
			}
			sortItems();
		} else
			changeSelection(id - 1, true, false);
	}
}
