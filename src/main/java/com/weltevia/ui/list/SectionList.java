/*
 * Scrolls items of varying height. sectionEnds[i] is the content pixel where item i ends, built
 * cumulatively with itemGap between items, and its last value becomes contentSize. updateLayout
 * finds the first and last visible items by a linear scan; draw, tapAt and scrollToSection each
 * derive an item's top as the previous end plus the gap. With two 45-pixel items and gap 1, the
 * ends are 45 and 91.
 */
package com.weltevia.ui.list;

import com.weltevia.config.AppFlags;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.ui.widget.Component;

public abstract class SectionList extends ScrollContainer {
	/**
	 * Null until computeOffsets runs; updateLayout does nothing until then.
	 */
	private int[] sectionEnds;

	private int firstVisible;
	private int lastVisible;

	/**
	 * Height of every item unless getItemSize is overridden.
	 */
	private int defaultSize = Theme.platform.getScreenInfo().dpToPxX(45);

	public SectionList(Component parent) {
		super(parent);
	}

	public int getItemSize(int i) {
		return defaultSize;
	}

	public final int getLastVisible() {
		return lastVisible;
	}

	@Override
	public void reset() {
		computeOffsets();
		clampOffset();
		updateLayout();
	}

	@Override
	protected void updateLayout() {
		if (sectionEnds != null) {
			firstVisible = -1;
			lastVisible = -1;
			int count = getItemCount();
			for (int i = 0; i < count; ++i) {
				// First is the first item ending below the offset, and last is the first ending
				// below the bottom edge; if none ends below it, the final item is used.
				if (offset < sectionEnds[i] && firstVisible == -1)
					firstVisible = i;
				if (offset + height < sectionEnds[i] && lastVisible == -1)
					lastVisible = i;
			}
			if (lastVisible == -1)
				lastVisible = count - 1;
		}
	}

	public void computeOffsets() {
		int count = getItemCount();
		// The array is reallocated only when the item count changes size.
		if (sectionEnds == null || sectionEnds.length != count)
			sectionEnds = new int[count];

		for (int i = 0; i < count; ++i) {
			if (i == 0)
				sectionEnds[i] = getItemSize(i);
			else
				sectionEnds[i] = sectionEnds[i - 1] + getItemSize(i) + itemGap;
		}
		// The last end becomes contentSize, or zero when there are no items.
		contentSize = count > 0 ? sectionEnds[count -1] : 0;
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		if (AppFlags.enabled) {
			defaultSize = Theme.platform.getScreenInfo().dpToPxX(45);
		}
		if (sectionEnds != null) {
			clampOffset();
			// Offsets are rebuilt here only when the array is shorter than the item count.
			if (sectionEnds.length < getItemCount())
				computeOffsets();
			updateLayout();
		}
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.drawContent(canvas);
		canvas.clipRect(left, top, width, height);
		// A firstVisible of -1 skips drawing entirely.
		for (int i = firstVisible; i >= 0 && i <= lastVisible; ++i) {
			// With ends 45 and 91, offset 10 and top 0, item 1 starts at 45 + 1 - 10 = 36.
			int srcTop = (i == 0) ? (top - offset) : top + sectionEnds[i - 1]
					+ itemGap - offset;
			drawItem(canvas, i, srcTop);
			int ypos = top + sectionEnds[i] - offset;
			canvas.drawRect(left, ypos, width, itemGap, paint);
		}
		canvas.restore();
		super.drawBar(canvas);
	}

	@Override
	public void tapAt(int xPos, int row) {
		// Converts to content coordinates; taps past the last end match no item and are ignored.
		int layoutOffset = row + offset;
		for (int i = 0; i < sectionEnds.length; ++i) {
			if (layoutOffset < sectionEnds[i]) {
				int localOffset = (i == 0) ? layoutOffset : layoutOffset
						- sectionEnds[i - 1] - itemGap;
				onStateChanged(i, xPos, localOffset);
				break;
			}
		}
	}

	public void scrollToSection(int section) {
		if (sectionEnds.length < getItemCount())
			computeOffsets();
		// Puts the start of the given section at the top edge, subject to clamping.
		scrollTo((section == 0) ? 0 : sectionEnds[section - 1] + itemGap);
		updateLayout();
	}

	@Override
	public void updateFirstVisible() {
		// Drags and flings call this, so offsets are built lazily if items were added.
		if (sectionEnds.length < getItemCount())
			computeOffsets();
		updateLayout();
	}
}
