/*
 * Shows a vertical selectable list inside a white frame with a blue border, and places the list
 * itself. setPosition does nothing. setSize takes the size of the render area, works out the frame
 * height from the item count and the frame width from a fixed target or from the widest item, then
 * centers the frame or places it next to the anchor. Anchor mode 1 lays the list over the anchor,
 * shifted so the selected row lines up with it. Any other mode drops the list just below the
 * anchor. After a consumed touch, onTouch can also close the popup.
 */
package com.weltevia.ui.widget;

import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.game.ui.MainHolder;

public class ItemListView extends SelectableListPanel
{
	private int gutter;
	private int inset;
	private TextStyle strokePaint;
	private TextStyle fillPaint;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;
	private int innerWidth;
	private int innerHeight;
	private boolean compact;
	private boolean hasCustomWidth;
	private Component anchor;
	private int maxWidth;
	/**
	 * Any mode other than 1 means placement below the anchor.
	 */
	private int anchorMode = 1;
	private boolean closeOnSelect;

	public ItemListView(Component parent, int itemCount, ClickListener[] listeners)
	{
		super(parent, itemCount, listeners);
	}

	public ItemListView(Component parent, int[] textIds, ClickListener[] listeners)
	{
		super(parent, textIds, listeners);
		// The last item gets a yellow background, so textIds must not be empty.
		TextButton last = getChildren()[textIds.length - 1];
		last.setBackground(Colors.colorYellow);
	}

	public ItemListView(Component parent, String[] itemText, ClickListener[] listeners)
	{
		super(parent, itemText, listeners);
	}

	@Override
	protected void initSizes()
	{
		super.initSizes();
		setVertical(true);
		
		strokePaint = Theme.platform.createTextStyle();
		strokePaint.setPaintStyle(PaintStyle.STROKE);
		strokePaint.setFillColor(Colors.colorBlue);
		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setPaintStyle(PaintStyle.FILL);
		fillPaint.setFillColor(Colors.colorWhite);
		setSizeUnit(3);
	}

	public void setAnchorMode(int anchorMode)
	{
		this.anchorMode = anchorMode;
	}

	@Override
	public void setPosition(int x, int y)
	{
		// the position is derived from the anchor in setSize
	}

	public void setCompact(boolean compact)
	{
		this.compact = compact;
	}

	/**
	 * Stores a lower bound for the fitted width and turns fitting on; 0 only turns fitting on.
	 */
	public void setMinWidth(int maxWidth)
	{
		hasCustomWidth = true;
		this.maxWidth = maxWidth;
	}

	public void setAnchor(Component anchor)
	{
		this.anchor = anchor;
	}

	public void setCloseOnSelect(boolean closeOnSelect)
	{
		this.closeOnSelect = closeOnSelect;
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		super.onTouch(event);
		// An item that took the click closes the list.
		if (closeOnSelect && event.isConsumed())
			MainHolder.main.closePopup();
	}

	@Override
	public void setSize(int renderWidth, int renderHeight)
	{
		ScreenInfo screen = Theme.platform.getScreenInfo();
		// Compact lists use a 2 dp frame and no side inset, other lists a 10 dp frame and a 6 dp
		// inset.
		gutter = screen.dpToPxY(compact ? 2 : 10);
		inset = screen.dpToPxY(compact ? 0 : 6);

		// The list may take up to 90% of the area on phones and 75% elsewhere.
		double maxScreenW = screen.isPhone() ? .9 : .75;
		double maxScreenH = screen.isPhone() ? .9 : .75;
		int maxWidth2 = (int) (maxScreenW * renderWidth);
		int maxHeight2 = (int) (maxScreenH * renderHeight);
		int targetWidth2 = screen.dpToPxY(500);

		// Set the height.
		// determine the total height necessary
		int numItems = getChildren().length;
		int itemHeightDp = 45;
		if (screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET)
		{
			itemHeightDp = 65;
		}
		// Allows 45 dp per item, or 65 dp on large tablets, capped by the height limit; for
		// example, 4 items ask for 180 dp.
		frameHeight = Math.min(maxHeight2, screen.dpToPxX(itemHeightDp * numItems));
		innerHeight = frameHeight - gutter;
		// Shares what is left after the gaps among the items, and the rebuilt height drops the
		// rounding remainder; for example, 300 px with a gap of 3 and 4 items gives rows of 71 and
		// an inner height of 299. At least one child is needed.
		int newItemHeight = (innerHeight - getItemSize() * (getChildren().length + 1)) / getChildren().length;
		innerHeight = (newItemHeight + getItemSize()) * getChildren().length + getItemSize();
		frameHeight = innerHeight + gutter;

		// Set the width.
		if (hasCustomWidth)
		{
			// Starts from the requested width within the cap, widens to each item's preferred
			// width plus 25 dp, then caps again; button heights are set only on this path.
			frameWidth = Math.min(maxWidth, maxWidth2);

			// widen the list to fit the widest item
			int pixelMult = 25;
			int pixelMult2 = screen.dpToPxY(pixelMult);
			for (TextButton button : getChildren())
			{
				button.setHeight(newItemHeight);
				frameWidth = Math.max(frameWidth, button.getPreferredWidth() + pixelMult2);
			}

			frameWidth = Math.min(frameWidth, maxWidth2);
		}
		else
		{
			// Without fitting, the width is 500 dp, capped by the screen limit.
			frameWidth = Math.min(maxWidth2, targetWidth2);
		}

		innerWidth = frameWidth - gutter - inset * 2;

		setFixedSize(newItemHeight);

		super.setSize(innerWidth, innerHeight);

		if (anchor == null)
		{
			frameLeft = (renderWidth - frameWidth) / 2;
			frameTop = (renderHeight - frameHeight) / 2;
		}
		else
		{
			if (anchorMode == 1)
			{
				frameLeft = anchor.getLeft();
				// Moves up by the selected index times the row height; for example, an anchor top
				// of 400 with row 2 selected and rows of 71 gives 258. The frame is then kept
				// inside the area.
				frameTop = anchor.getTop() - (getSelectedIndex() <= 0 ? 0 : getSelectedIndex() * newItemHeight);
				if (frameTop < 0)
					frameTop = 0;
				else if (frameTop + frameHeight + gutter / 2 > renderHeight)
				{
					frameTop = renderHeight - frameHeight - gutter / 2;
				}

				// Pulls the frame left when its right edge, gutter and inset would overflow the
				// area.
				if (frameLeft + frameWidth + gutter / 2 + inset > renderWidth)
				{
					frameLeft = renderWidth - frameWidth - gutter / 2 - inset;
				}
			}
			else
			{
				// Aligns left edges when the frame fits to the right, otherwise aligns right
				// edges, and sits 4 px below the anchor.
				if (anchor.getLeft() + frameWidth <= renderWidth)
				{
					frameLeft = anchor.getLeft();
				}
				else
				{
					frameLeft = anchor.getLeft() - frameWidth + anchor.getWidth();
				}

				frameTop = anchor.getTop() + anchor.getHeight() + 4;
			}
			
			System.out.println("Setting dialogY to: " + frameTop);
		}

		// set the position of the child objects so everything is proper.
		super.setPosition(frameLeft + gutter / 2 + inset, frameTop + gutter / 2);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		canvas.drawRect(frameLeft, frameTop, frameWidth, frameHeight, fillPaint);
		super.draw(canvas);

		// The border is one gutter wide with corners of half a gutter.
		strokePaint.setStrokeWidth(gutter);
		int half = gutter / 2;
		canvas.drawRoundRect(frameLeft, frameTop, frameWidth, frameHeight, half, half, strokePaint);
	}
}
