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

/**
 * A vertical list popup drawn inside a filled, outlined box. It is placed next to an anchor
 * component, not at the position passed to setPosition.
 */
public class PopupSelector extends SelectableListPanel
{
	private int padding2;
	private int margin;
	private TextStyle strokePaint;
	private TextStyle fillPaint;
	private int left2;
	private int top2;
	private int width2;
	private int height2;
	private int contentWidth;
	private int contentHeight;
	private int spacing;
	private Component anchor;
	private int anchorOffsetX;
	private int anchorOffsetY;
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
		padding2 = screen.dpToPxY(3);
		margin = screen.dpToPxY(3);
		spacing = screen.dpToPxY(4);
		setSizeUnit(spacing);
	}
	
	public void setAnchor(Component anchor, int offsetX, int offsetY)
	{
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
		// The popup's right edge lines up with the anchor's right edge plus the offset. width2 and
		// height2 come from setSize, so the popup must be sized before it is positioned.
		left2 = anchor.getLeft() + anchorOffsetX - width2 + anchor.getWidth();
		// TOP puts the popup above the anchor and BOTTOM below it. Any other side leaves top2 at
		// its previous value.
		if (anchorSide == Alignment.TOP)
		{
			top2 =  anchor.getTop() + anchorOffsetY - height2;
		}
		else if (anchorSide == Alignment.BOTTOM)
		{
			top2 =  anchor.getTop() + anchorOffsetY + anchor.getHeight();
		}
		// Children start inside the padding, and horizontally also inside one margin, because
		// width2 adds a margin on each side.
		super.setPosition(left2 + padding2 + margin, top2 + padding2);
	}

	@Override
	public void setSize(int newWidth, int newHeight)
	{
		ScreenInfo screen = Theme.platform.getScreenInfo();
		// Item height in dp depends on size class: 70 on large tablets, 40 on small phones and 50
		// otherwise.
		int itemSize = screen.dpToPxY(screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 70 : (screen.sizeClass != ScreenInfo.SizeClass.SMALL_PHONE ? 50 : 40));
		int widest = 0;
		TextButton[] buttons = getChildren();
		int count = buttons.length;
		// At least one child is required. The first button's text style is sized and then used to
		// measure every label.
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
				// count ends as the number of visible buttons, since hidden ones take no height.
				--count;
			}
		}
		
		int width = itemSize + widest + first.getBorderWidth() * 2;

		for (int i=0; i<buttons.length; ++i)
		{
			if (buttons[i].isVisible())
			{
				buttons[i].setWidth(width);
			}
		}
	
		contentWidth = width;
		width2 = contentWidth + padding2 * 2 + margin * 2;
		// Spacing sits only between items. For example, 3 items of 50px with 4px spacing give 3 *
		// 54 - 4 = 158.
		contentHeight = (itemSize + spacing) * count - spacing;
		height2 = contentHeight + padding2 * 2;
		setFixedSize(itemSize);
		super.setSize(contentWidth, contentHeight);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		// The fill goes first, so the items draw over it and the outline is drawn last on top.
		canvas.drawRect(left2, top2, width2, height2, fillPaint);		
		super.draw(canvas);
		
		strokePaint.setStrokeWidth(padding2);
		int half = padding2 / 2;
		canvas.drawRoundRect(left2, top2, width2, height2, half, half, strokePaint);
	}
	
}
