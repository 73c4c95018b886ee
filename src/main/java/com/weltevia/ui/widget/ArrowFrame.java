package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;

/**
 * A bar/frame where each end is marked with a pair of arrow heads
 */
public class ArrowFrame extends Component
{
	/** Size of points on arrows */
	private int arrowSize;
	/** Style for background of frame */
	private TextStyle framePaint;
	/** Style for arrows in frame */
	private TextStyle arrowPaint;
	/** Vertical points of arrow images */
	private int[] ys = new int[3];
	/**  Horizontal points of arrow images */
	private int[] xs = new int[3];

	/**
	 * Constructor
	 * @param parent parent screen component
	 */
	public ArrowFrame(Component parent)
	{
		super(parent);
		framePaint = Theme.platform.createTextStyle();
		framePaint.setFillColor(Colors.colorLightBlue);
		framePaint.setPaintStyle(PaintStyle.FILL);
		arrowPaint = Theme.platform.createTextStyle();
		arrowPaint.setFillColor(Colors.colorBlack);
		arrowPaint.setPaintStyle(PaintStyle.FILL);
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		// Arrows are as large as the short side of the frame.
		arrowSize = Math.min(width, height);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		canvas.drawRect(left, top, width, height, framePaint);
		// Each pair spans from x-arrowSize/2 to x+1.5*arrowSize. For example, height 20 and width
		// 200 give pairs over 10..50 and 150..190.
		if (width > height)
		{
			drawVerticalArrow(canvas, left + arrowSize);
			drawVerticalArrow(canvas, left + width - arrowSize * 2);
		}
		else
		{
			drawHorizontalArrow(canvas, top + arrowSize);
			drawHorizontalArrow(canvas, top + height - arrowSize * 2);
		}
	}

	/**
	 * Draw a vertical arrow
	 * @param canvas graphics canvas
	 * @param x horizontal position
	 */
	private void drawVerticalArrow(Canvas2 canvas, int x)
	{
		int halfSize = arrowSize / 2;
		xs[0] = x;
		xs[1] = x + halfSize;
		xs[2] = x - halfSize;
		// The first triangle has its tip at the top edge. The second is shifted right by arrowSize
		// with its tip at the bottom.
		ys[0] = top;
		ys[1] = ys[2] = top + height;
		canvas.drawImage(Theme.platform.createPath(xs, ys), arrowPaint);
		xs[0] += arrowSize;
		xs[1] += arrowSize;
		xs[2] += arrowSize;
		ys[0] = top + height;
		ys[1] = ys[2] = top;
		canvas.drawImage(Theme.platform.createPath(xs, ys), arrowPaint);
	}

	/**
	 * Draw a horizontal arrow
	 * @param canvas graphics canvas
	 * @param y vertical position
	 */
	private void drawHorizontalArrow(Canvas2 canvas, int y)
	{
		int halfSize = arrowSize / 2;
		// The first triangle has its tip at the left edge. The second is shifted down by arrowSize
		// with its tip at the right.
		xs[0] = left;
		xs[1] = xs[2] = left + width;
		ys[0] = y;
		ys[1] = y + halfSize;
		ys[2] = y - halfSize;
		canvas.drawImage(Theme.platform.createPath(xs, ys), arrowPaint);
		xs[0] = left + width;
		xs[1] = xs[2] = left;
		ys[0] += arrowSize;
		ys[1] += arrowSize;
		ys[2] += arrowSize;
		canvas.drawImage(Theme.platform.createPath(xs, ys), arrowPaint);
	}
}
