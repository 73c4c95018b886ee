/*
 * Draws a rounded, bordered panel that lists text items on centred rows, with a highlight that
 * runs clockwise around the border as progress rises from 0 to 1. setItems pairs each item with an
 * order value and keeps a sorted copy. setSize then derives padding, corner radii and a row
 * height, dropping items by descending order value until the rows are tall enough, or falling back
 * to the title alone. setSize must follow setItems for the list to be laid out. The paints are
 * static, so every panel shares them.
 */
package com.weltevia.ui.widget;

import com.weltevia.config.AppFlags;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.layout.TextWrapper;
import java.util.ArrayList;
import java.util.Collections;

public class MenuPanel extends Component
{
	/**
	 * Shared by all instances and filled once by initPaints; the sizes are density-independent
	 * values converted to pixels for this screen.
	 */
	private static int strokeWidth;
	private static int minPadding;
	private static int itemPadding;
	private static int minItemHeight;
	private static TextStyle fillPaint;
	private static TextStyle textPaint;
	private static TextStyle strokePaint;
	private static int minCornerSize;
	
	/**
	 * Items in the caller's order; displayList is rebuilt from this list on each setSize.
	 */
	private ArrayList<String> items;
	/**
	 * Same labels sorted ascending by order value, used only to pick which item setSize drops
	 * next.
	 */
	private ArrayList<MenuPanel.SortedItem> sortedItems;
	private String title;
	private int itemHeight;
	private int cornerRadius;
	private int innerCornerRadius;
	private int padding;
	/**
	 * Fraction of the border highlighted: each quarter belongs to one quadrant, clockwise from the
	 * top centre, so 0 shows none and 1 or more fills all four.
	 */
	private double progress = 0;
	/**
	 * True when the rows could not be made tall enough and draw shows only the title.
	 */
	private boolean singleLine;
	private int lineSpacing;
	private Color borderColor = Colors.colorYellow;
	private Color highlightColor = Colors.colorBlue;
	/**
	 * Labels currently drawn, kept in the caller's order even though removal follows order values.
	 */
	private ArrayList<String> displayList = new ArrayList<String>();
	
	public MenuPanel(Component parent)
	{
		super(parent);
		initPaints();
	}
	
	protected void initPaints()
	{
		// The body runs only while fillPaint is null, so the shared paints are built once for all
		// panels unless setSize clears fillPaint.
		if (fillPaint == null)
		{
			ScreenInfo screenInfo = Theme.platform.getScreenInfo();
			minPadding = screenInfo.dpToPxY(5);
			minCornerSize = screenInfo.dpToPxY(5);
			minItemHeight = screenInfo.dpToPxY(8);
			itemPadding = screenInfo.dpToPxY(3);
			strokeWidth = screenInfo.dpToPxY(2);
			strokePaint = Theme.platform.createTextStyle();
			strokePaint.setFillColor(Colors.colorBlack);
			strokePaint.setPaintStyle(PaintStyle.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
			
			fillPaint = Theme.platform.createTextStyle();
			fillPaint.setFillColor(Colors.colorBlack);
			fillPaint.setPaintStyle(PaintStyle.FILL);
			
			textPaint = Theme.platform.createTextStyle();
			textPaint.setFillColor(Colors.colorBlack);
			textPaint.setHorizontalAlign(Alignment.CENTER);
			textPaint.setVerticalAlign(Alignment.CENTER);
			textPaint.setPaintStyle(PaintStyle.FILL);
		}
	}
	
	public void setProgress(double newProgress)
	{
		progress = newProgress;
	}
	
	public void setHighlightColor(Color highlightColor)
	{
		this.highlightColor = highlightColor;
	}
	
	/**
	 * textPaint is static, so this color applies to every panel until the paints are rebuilt.
	 */
	public void setTextColor(Color color)
	{
		textPaint.setFillColor(color);
	}
	
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	public ArrayList<String> getItems()
	{
		return items;
	}

	/**
	 * order needs an entry for each item, entry i being the order value of item i.
	 * Collections.sort is stable, so items with equal values keep their relative order.
	 */
	public void setItems(ArrayList<String> items, ArrayList<Integer> order)
	{
		this.items = items;
		sortedItems = new ArrayList<MenuPanel.SortedItem>();
		for (int i = 0; i < items.size(); i++)
		{
			sortedItems.add(new SortedItem(items.get(i), order.get(i)));
		}
		Collections.sort(sortedItems);
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
	}
	
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		if (AppFlags.enabled)
		{
			// Rebuilding replaces every shared paint, which also returns the text color to black
			// for all panels.
			fillPaint = null;
			initPaints();
		}
		// For a 300 by 200 panel the small side is 200, giving padding and corner radius 20
		// (unless the minimum is larger) and an inner radius of (200 - 40) / 10 = 16.
		int smallSide = Math.min(width, height);
		padding = Math.max(smallSide / 10, minPadding);
		cornerRadius = Math.max(smallSide / 10, minCornerSize);
		innerCornerRadius = Math.max((smallSide - padding * 2) / 10, 0);
		// Without items only the border sizes change.
		if (items != null)
		{
			displayList.clear();
			displayList.addAll(items);
			// drop the highest-ordered items until the text is large enough, else show the title only
			while (true)
			{
				int rows = displayList.size();
				int gridWidth = width - (padding + itemPadding) * 2;
				int multiWidth = gridWidth;
				int gridHeight = height - (padding + itemPadding) * 2;
				int multiHeight = gridHeight;
				// Rows share 85% of the inner height; a 154 px grid with 3 rows gives 154 * 0.85 /
				// 3 = 43.
				itemHeight = (int)(multiHeight * .85 / rows);
				for (int i = 0; i < displayList.size(); i++)
				{
					// The height is lowered to the size at which the widest-fitting label still
					// fits the grid width, so every row uses one common text size.
					int fitWidth = TextWrapper.fitWidth(displayList.get(i), multiWidth, itemHeight, textPaint);
					if (fitWidth < itemHeight)
						itemHeight = fitWidth;
				}
				textPaint.setSize(itemHeight);
				lineSpacing = itemHeight + itemPadding;
				// With one row left and the text still below the minimum, the list is abandoned
				// and the title is fitted to the whole grid instead.
				if (itemHeight < minItemHeight 
					&& displayList.size() == 1)
				{
					singleLine = true;
					itemHeight = TextWrapper.fitWidth(title, gridWidth, gridHeight, textPaint);
					break;
				}
				else if (itemHeight < minItemHeight)
				{
					// Items leave in descending sorted order, so the one at the current list
					// length minus one in sortedItems is the highest-ordered label still shown.
					String removed = sortedItems.get(displayList.size() - 1).label;
					displayList.remove(removed);
				}
				else
				{
					singleLine = false;
					break;
				}
			}
		}
	}
	
	@Override
	public void draw(Canvas2 canvas)
	{
		fillPaint.setFillColor(borderColor);
		// The size is reset because the static text paint may have been resized by another panel's
		// setSize.
		textPaint.setSize(itemHeight);
		canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, fillPaint);
		int corner;
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		
		// the border fills with the highlight color clockwise, a quarter of the progress per corner
		for (corner = 0; corner < 4; corner++)
		{
			double cornerProgress = 0.25 * corner;
			// This quadrant's turn has not started yet.
			if (progress <= cornerProgress)
			{
				continue;
			}
			else if (progress >= cornerProgress + 0.125)
			{
				// The whole quadrant is filled with the highlight; the white inner rectangle drawn
				// later covers all but the border band.
				switch (corner)
				{
				case 0:
					canvas.clipRect(left + halfWidth, top, halfWidth + 1, halfHeight);
					break;
				case 1:
					canvas.clipRect(left + halfWidth, top + halfHeight, halfWidth + 1, halfHeight + 1);
					break;
				case 2:
					canvas.clipRect(left, top + halfHeight, halfWidth, halfHeight + 1);
					break;
				case 3:
					canvas.clipRect(left, top, halfWidth, halfHeight);
					break;
				}
				fillPaint.setFillColor(highlightColor);
				canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, fillPaint);
				// Pairs with the clipRect above so later drawing is not limited to the quadrant.
				canvas.restore();
			}
			// The bar reaches the corner at +0.125: for half width 150 and padding 20, progress
			// 0.0625 gives 0.0625 * 130 * 8 = 65 px.
			if (progress > cornerProgress && progress < cornerProgress + 0.125)
			{
				int sliceWidth;
				if (corner == 0 || corner == 2)
					sliceWidth = halfWidth;
				else
					sliceWidth = halfHeight;
				int size = (int)((progress - cornerProgress) * (sliceWidth - padding) * 8);
				// Keeps a visible sliver as soon as the quadrant's turn begins.
				if (size == 0)
					size = 1;
				fillPaint.setFillColor(highlightColor);
				switch (corner)
				{
				case 0:
					canvas.drawRect(halfWidth + left, top, size, padding, fillPaint);
					break;
				case 1:
					canvas.drawRect(left + width - padding, top + halfHeight, padding, size, fillPaint);
					break;
				case 2:
					canvas.drawRect(left + halfWidth - size, top - padding + height, size, padding, fillPaint);
					break;
				case 3:
					canvas.drawRect(left, top + halfHeight - size, padding, size, fillPaint);
					break;
				}
			}
			// After the quadrant fill, a border-colored strip hides the part of the next edge the
			// highlight has not reached; it shrinks as size grows and is gone at +0.25.
			if (progress < cornerProgress + 0.25
				&& progress >= cornerProgress + 0.125)
			{
				int sliceWidth;
				if (corner == 1 || corner == 3)
					sliceWidth = halfWidth;
				else
					sliceWidth = halfHeight;
				int size = (int)((progress - cornerProgress - 0.125) * (sliceWidth - padding) * 8);
				int inverseSize = sliceWidth - padding - size;
				fillPaint.setFillColor(borderColor);
				switch (corner)
				{
				case 0:
					canvas.drawRect(left + width - padding, top + padding + size, padding, inverseSize, fillPaint);
					break;
				case 1:
					canvas.drawRect(left + halfWidth, top + height - padding, inverseSize, padding, fillPaint);
					break;
				case 2:
					canvas.drawRect(left, top + halfHeight, padding, inverseSize, fillPaint);
					break;
				case 3:
					canvas.drawRect(left + halfWidth - inverseSize, top, inverseSize, padding, fillPaint);
					break;
				}
			}
		}
		// The outline and inner white panel are drawn last so they cover the highlight fills
		// everywhere except the border band.
		canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, strokePaint);
		fillPaint.setFillColor(Colors.colorWhite);
		canvas.drawRoundRect(left + padding, top + padding, width - padding * 2, height - padding * 2, innerCornerRadius, innerCornerRadius, fillPaint);
		canvas.drawRoundRect(left + padding, top + padding, width - padding * 2, height - padding * 2, innerCornerRadius, innerCornerRadius, strokePaint);
		if (!(displayList == null))
		{
			if (singleLine)
			{
				canvas.drawText(title, left + halfWidth, top + halfHeight, textPaint);
			}
			else
			{
				int textTop;
				// Both branches place the first row (n - 1) / 2 line spacings above centre, so
				// rows centre on the panel: for 3 rows with spacing 46 they sit at -46, 0 and +46.
				if (displayList.size() % 2 == 0)
					textTop = (int)(top + halfHeight - ((double)(displayList.size() - 2) / 2) * lineSpacing - ((double)lineSpacing / 2));
				else
					textTop = (int)(top + halfHeight - ((double)(displayList.size() - 1) / 2) * lineSpacing);
				for (int i = 0; i < displayList.size(); i++)
				{
					canvas.drawText(displayList.get(i), left + halfWidth, textTop, textPaint);
					textTop += lineSpacing;
				}
			}
		}
	}
	
	@Override
	public void onTouch(TouchEvent event)
	{
		super.onTouch(event);
	}
	
	/**
	 * Orders labels ascending by their order value; label identity plays no part in comparison.
	 */
	private class SortedItem implements Comparable
	{
		String label;
		int value;

		@Override
		public int compareTo(Object o)
		{
			return compareValue((SortedItem)o);
		}
		
		public SortedItem(String label, int value)
		{
			this.label = label;
			this.value = value;
		}
		
		public int compareValue(SortedItem otherItem)
		{
			int result;
			if (this.value < otherItem.value)
				result = -1;
			else if (this.value > otherItem.value)
				result = 1;
			else
				result = 0;
			return result;
		}
	}
}
