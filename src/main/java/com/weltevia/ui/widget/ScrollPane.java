package com.weltevia.ui.widget;

import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;

/**
 * A panel that can be scrolled to only show some of its contents
 */
public class ScrollPane extends ScrollIndicator
{
	/**
	 * Current vertical offset when scrolled<br>
	 * The value is the distance the content is shifted up.
	 */
	protected int scrollOffset;
	/**
	 * Length of the content
	 */
	protected int contentLength;

	/**
	 * Content wrapped in the scroll panel
	 */
	private Component content;
	
	/**
	 * Constructor
	 * @param parent parent screen component
	 */
	public ScrollPane(Component parent)
	{
		super(parent, true);
	}

	/**
	 * Set content to be placed in the scroll pane
	 * @param content new content
	 */
	public final void setContent(Component content)
	{
		// Content must be set before scroll, setPosition or setSize is called.
		this.content = content;
	}
	
	/**
	 * Scroll by specified amount
	 * @param delta amount to scroll
	 */
	public void scroll(int delta)
	{
		// A positive delta lowers the offset and reveals content further up.
		scrollOffset -= delta;
		clampOffset();
		content.setPosition(left, top - scrollOffset);
	}

	/**
	 * Scroll back to the top of the content
	 */
	public void resetPosition()
	{
		scroll(scrollOffset);
	}

	/**
	 * Keep the scroll offset within the content
	 */
	protected void clampOffset()
	{
		// The upper bound is applied first so the 0 floor wins. Content shorter than the view
		// always sits at 0. For example, content 500 in a 300 view allows up to 200.
		if (scrollOffset > (contentLength - height))
			scrollOffset = contentLength - height;
		if (scrollOffset < 0)
			scrollOffset = 0;
	}

	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
		content.setPosition(left, top - scrollOffset);
		contentLength = content.getContentHeight();
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		content.setSize(width, height);
		contentLength = content.getContentHeight();
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		// The bar is drawn last so it sits above the content.
		super.drawContent(canvas);
		canvas.clipRect(left, top, width, height);
		content.draw(canvas);
		canvas.restore();
		super.drawBar(canvas);
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		super.onTouch(event);
		// Moves inside the pane scroll it. Other events go to the content.
		if (containsPoint(event.getX(), event.getY()))
		{
			if (event.isMove())
			{
				scroll(event.getDeltaY());
			}
			else
			{
				content.onTouch(event);
			}
		}
	}

	@Override
	public int getTotalLength()
	{
		return contentLength;
	}

	@Override
	public int getViewOffset()
	{
		return scrollOffset;
	}


}
