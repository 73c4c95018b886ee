/*
 * Shows a vertical list of buttons inside a white frame with a black border, sized to its widest
 * visible label and placed against an anchor component. setSize measures the buttons and works out
 * both the content and the frame size, ignoring the size it was asked for. setPosition then aligns
 * the frame's right edge with the anchor's right edge plus an offset and sets its top from
 * anchorSide, so setAnchor and setSize must both come before it. draw paints the fill, the items
 * and then the border.
 */
package com.weltevia.ui.popup;

import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.WidgetStyle;

public class PopupSelector extends SelectableListPanel
{
	private int framePadding;
	private int margin;
	private TextStyle strokePaint;
	private TextStyle fillPaint;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;
	private int contentWidth;
	private int contentHeight;
	private int spacing;
	private Component anchor;
	private int anchorOffsetX;
	private int anchorOffsetY;
	/**
	 * By default the popup opens above its anchor.
	 */
	private Alignment anchorSide = Alignment.TOP;
	
	public PopupSelector(Component parent, int[] values, String[] labels, ClickListener[] listeners)
	{
		super(parent, values, labels, listeners);
		setStyle(WidgetStyle.MODERN);
		setSeparators(true);
		setLeadingSpace(false);
	}

	@Override
	protected void initSizes() 
	{
		super.initSizes();
		setVertical(true);
		
		strokePaint = Theme.platform.createTextStyle();
		strokePaint.setPaintStyle(PaintStyle.STROKE);
		strokePaint.setFillColor(Colors.colorBlack);
		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setPaintStyle(PaintStyle.FILL);
		fillPaint.setFillColor(Colors.colorWhite);
		
		ScreenInfo screen = Theme.platform.getScreenInfo();
		// The padding is also the border stroke width in draw.
		framePadding = screen.dpToPxY(3);
		margin = screen.dpToPxY(3);
		spacing = screen.dpToPxY(4);
		setSizeUnit(spacing);
	}
	
	public void setAnchor(Component anchor, int offsetX, int offsetY)
	{
		// setPosition reads the anchor's bounds, so the anchor must be set first.
		this.anchor = anchor;
		this.anchorOffsetX = offsetX;
		this.anchorOffsetY = offsetY;
	}
	
	public void setAnchorSide(Alignment side)
	{
		this.anchorSide = side;
	}
	
	@Override
	public void setPosition(int posX, int posY)
	{
		// The popup's right edge lines up with the anchor's right edge plus the offset. frameWidth and
		// frameHeight come from setSize, so the popup must be sized before it is positioned.
		frameLeft = anchor.getLeft() + anchorOffsetX - frameWidth + anchor.getWidth();
		// TOP puts the popup above the anchor and BOTTOM below it. Any other side leaves frameTop at
		// its previous value.
		if (anchorSide == Alignment.TOP)
		{
			frameTop =  anchor.getTop() + anchorOffsetY - frameHeight;
		}
		else if (anchorSide == Alignment.BOTTOM)
		{
			frameTop =  anchor.getTop() + anchorOffsetY + anchor.getHeight();
		}
		// Children start inside the padding, and horizontally also inside one margin, because
		// frameWidth adds a margin on each side.
		super.setPosition(frameLeft + framePadding + margin, frameTop + framePadding);
	}

	@Override
	public void setSize(int newWidth, int newHeight)
	{
		ScreenInfo screen = Theme.platform.getScreenInfo();
		// Items are 70 dp on large tablets, 40 dp on small phones and 50 dp on everything else.
		int itemSize = screen.dpToPxY(screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 70 : (screen.sizeClass != ScreenInfo.SizeClass.SMALL_PHONE ? 50 : 40));
		int widest = 0;
		TextButton[] buttons = getChildren();
		int count = buttons.length;
		// At least one child is needed. The first button's text paint, set to half the item
		// height, measures every label.
		TextButton first = buttons[0];
		TextStyle textStyle = first.getTextPaint();
		textStyle.setSize(itemSize / 2);
		
		for (int i = 0; i < buttons.length; ++i)
		{
			if (buttons[i].isVisible())
			{
				buttons[i].setHeightAndRelayout(itemSize, false);
				int textWidth = textStyle.measureWidth(buttons[i].getText());
				if (textWidth > widest)
				{
					widest = textWidth;
				}
			}
			else
			{
				// Hidden buttons take up no height.
				--count;
			}
		}
		
		// Adds the item height, the widest label and a border on each side; for example, 100 + 180
		// + 2 * 4 gives 288.
		int width = itemSize + widest + first.getBorderWidth() * 2;

		for (int i=0; i<buttons.length; ++i)
		{
			if (buttons[i].isVisible())
			{
				buttons[i].setWidth(width);
			}
		}
	
		contentWidth = width;
		frameWidth = contentWidth + framePadding * 2 + margin * 2;
		// Items are separated by the spacing with none after the last; for example, 3 items of 100
		// with a spacing of 8 give 316.
		contentHeight = (itemSize + spacing) * count - spacing;
		frameHeight = contentHeight + framePadding * 2;
		setFixedSize(itemSize);
		super.setSize(contentWidth, contentHeight);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		// Fills first, then draws the items, then strokes the border so it stays on top.
		canvas.drawRect(frameLeft, frameTop, frameWidth, frameHeight, fillPaint);		
		super.draw(canvas);
		
		strokePaint.setStrokeWidth(framePadding);
		// The corner radius is half the stroke width.
		int half = framePadding / 2;
		canvas.drawRoundRect(frameLeft, frameTop, frameWidth, frameHeight, half, half, strokePaint);
	}
	
}
