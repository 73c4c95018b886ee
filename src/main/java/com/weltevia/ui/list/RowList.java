package com.weltevia.ui.list;

import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.ui.widget.Component;

/**
 * Fixed-height rows. rowSize includes itemGap. When looping, item 0 is an endcap pinned to the top
 * of the view.
 */
public abstract class RowList extends ScrollContainer {
	private int firstRow; // The first item visible
	private int visibleRows; // The number of visible rows
	protected int rowSize;

	public RowList(Component parent) {
		super(parent);
	}

	public int getRowSize() {
		return Theme.platform.getScreenInfo().dpToPxX(45);
	}

	@Override
	public int getLeadingOffset() {
		return looping ? getRowSize() : 0;
	}

	public final int getVisibleCount() {
		return visibleRows;
	}

	@Override
	public void reset() {
		offset = 0;
		setSize(width, height);
	}

	public void refreshEntries() {
		setSize(width, height);
	}

	@Override
	protected void updateLayout() {
		// One extra row covers partial rows at both edges, capped by the item count. With height
		// 500 and rowSize 46, this gives ceil(10.87)+1 = 12.
		visibleRows = (int) Math.ceil(height / (double) rowSize) + 1;
		visibleRows = Math.min(visibleRows, getItemCount());
		firstRow = offset / rowSize;
	}

	public void scrollToRow(int i) {
		// Compute the scroll adjustment when selecting a one before the
		// endcap.
		int maxRows = getItemCount() - getVisibleCount();
		// The target row is kept between 0 and the last full page, allowing one more step when
		// looping.
		int maxPermittedCount = Math.max(0, Math.min(i, maxRows
				+ (looping ? 1 : 0)));
		if (looping && i == getItemCount() - 2)
			maxPermittedCount++;
		scrollTo(maxPermittedCount * rowSize);
	}

	@Override
	protected void tapAt(int xPos, int row) {
		int item = (offset + row) / rowSize;
		if (item < 0 || item >= getItemCount())
			return;
		// When looping, touches in the top row hit the pinned endcap, and the raw y is passed on
		// unchanged.
		if (row / rowSize == 0 && looping)
			item = 0;
		else
			row = (offset + row) - item * rowSize;
		onStateChanged(item, xPos, row);
	}

	@Override
	protected void updateFirstVisible() {
		firstRow = offset / rowSize;
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		// rowSize and contentSize must be set before clampOffset, which reads contentSize.
		rowSize = getRowSize() + itemGap;
		contentSize = rowSize * getItemCount();
		clampOffset();
		updateLayout();
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.drawContent(canvas);
		int rowCount = getItemCount();
		int i = firstRow;
		if (looping) {
			// Item firstRow is skipped when looping.
			i += 1; // Skip over the endcap on the top
		}
		canvas.clipRect(left, top, width, height);
		for (; i < firstRow + visibleRows && i < rowCount; ++i) {
			// Compute the destination of this row minus the visible clip
			int srcTop = top + rowSize * i - offset;
			drawItem(canvas, i, srcTop);
			canvas.drawRect(left, srcTop + rowSize - itemGap, width, itemGap,
					paint);
		}
		if (looping) {
			// Finally draw the endcap row at the top (only when looping)
			drawItem(canvas, 0, top);
			canvas.drawRect(left, top + rowSize - itemGap, width, itemGap, paint);
		}
		canvas.restore();
		super.drawBar(canvas);
	}
}
