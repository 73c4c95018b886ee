/*
 * Draws a translucent scroll bar that appears on scrolling and fades out after a quiet second.
 * show and touch moves make it visible and start or extend a one-second delay; FadeStartTask
 * reschedules itself until that deadline passes, then starts FadeStepTask, which lowers alpha
 * every 50 ms until the bar hides. Subclasses supply the content length and offset that drawBar
 * turns into bar size and position.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Action;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.game.ui.MainHolder;

/**
 * Component with a scroll bar that shows while moving and then fades out
 */
public abstract class ScrollIndicator extends Component
{
	private boolean visible;
	/**
	 * Opacity as a percentage, scaled to the bar color's alpha of 128 when drawn.
	 */
	private int alpha = 100;
	private boolean vertical;
	private TextStyle barPaint;
	private Color barColor;
	private int barThickness;
	private int barMargin;
	/**
	 * Repeating FadeStepTask timer while a fade runs, else null.
	 */
	private Action fadeTimer;
	/**
	 * Pending FadeStartTask while waiting out the delay, else null.
	 */
	private Action delayTimer;
	/**
	 * Time after which the fade may start; moves push it forward instead of scheduling new tasks.
	 */
	private long fadeDeadline;

	/**
	 * Constructor
	 * @param parent parent screen component
	 * @param vertical true if content scrolls vertically
	 */
	public ScrollIndicator(Component parent, boolean vertical)
	{
		super(parent);
		this.vertical = vertical;
		ScreenInfo screenInfo = Theme.platform.getScreenInfo();
		barThickness = screenInfo.dpToPxY(5);
		barMargin = screenInfo.dpToPxY(3);
		barPaint = Theme.platform.createTextStyle();
		barColor = Theme.platform.createColor(128, 0, 0, 0);
		barPaint.setFillColor(barColor);
		barPaint.setPaintStyle(PaintStyle.FILL);
	}
	
	public void show()
	{
		visible = true;
		restartFade();
	}
	
	public abstract int getTotalLength();
	public abstract int getViewOffset();
	/**
	 * Length at the start of the content that the bar ignores; the vertical bar starts below it.
	 */
	public int getLeadingOffset()
	{
		return 0;
	}
	
	private synchronized void restartFade()
	{
		// Nulling fadeTimer also makes any FadeStepTask still queued do nothing, since it checks
		// the field.
		if (fadeTimer != null)
		{
			fadeTimer.perform();
			fadeTimer = null;
		}
		delayTimer = Theme.platform.schedule(new FadeStartTask(), 1000, true);
		fadeDeadline = Theme.platform.currentTimeMillis() + 1000;
		alpha = 100;
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		if (hitTest(event) && event.isMove())
		{
			synchronized (this)
			{
				visible = true;
				// With a start task already pending, only the deadline moves, so at most one start
				// task is queued.
				if (delayTimer != null)
				{
					fadeDeadline = Theme.platform.currentTimeMillis() + 1000;
				}
				else
				{
					restartFade();
				}
			}
		}
	}

	/**
	 * Lets a subclass that overrides draw still reach Component's own drawing before adding its
	 * content and bar.
	 */
	protected void drawContent(Canvas2 canvas)
	{
		super.draw(canvas);
	}

	private class FadeStepTask implements Task
	{
		@Override
		public void execute()
		{
			synchronized (ScrollIndicator.this)
			{
				if (fadeTimer != null)
				{
					// Five steps of 20 take alpha from 100 to 0, about 250 ms.
					alpha -= 20;
					if (alpha <= 0)
					{
						visible = false;
						fadeTimer.perform();
						fadeTimer = null;
					}
					MainHolder.main.refresh();
				}
			}
		}
	}
	
	private class FadeStartTask implements Task
	{
		@Override
		public void execute()
		{
			synchronized (ScrollIndicator.this)
			{
				long currTime = Theme.platform.currentTimeMillis();
				// An early run reschedules itself for the remaining time, because moves may have
				// pushed the deadline back.
				if (currTime >= fadeDeadline)
				{
					if (fadeTimer != null)
						fadeTimer.perform();
					fadeTimer = Theme.platform.scheduleRepeating(new FadeStepTask(), 50, true);
					delayTimer = null;
					MainHolder.main.refresh();
					
				}
				else
				{
					delayTimer = Theme.platform.schedule(new FadeStartTask(), (int)(fadeDeadline - currTime), true);
				}
			}
		}
	}

	protected void drawBar(Canvas2 canvas)
	{
		if (visible)
		{
			int leadingOffset = getLeadingOffset();
			int length = getTotalLength() - leadingOffset;
			int viewLength;
			if (vertical)
				viewLength = height - leadingOffset;
			else
				viewLength = width;
			// The bar shows only when the content is longer than the view.
			if (length != 0 && length > viewLength)
			{
				int viewAreaLength = viewLength - barMargin * 2;
				// Bar length is the track times the visible share: track 394 and length 1000 give
				// 394 * 0.394 = 155.
				int barLength = (int)(viewAreaLength * ((double)viewAreaLength / length));
				// The offset maps scroll range to free track: offset 300 of 600 range gives 0.5 *
				// (394 - 155) = 119.
				int baseOffset = (int)(((double)getViewOffset() / (length - viewLength)) * (viewAreaLength - barLength));
				if (alpha == 100)
					barPaint.setFillColor(barColor);
				else
				{
					// Alpha 60 becomes 60 * 128 / 100 = 76.
					int intermediateAlpha = alpha * 128 / 100;
					barPaint.setFillColor(Theme.platform.createColor(intermediateAlpha, 0, 0, 0));
				}
				if (vertical)
					canvas.drawRoundRect(left + width - barThickness - barMargin, leadingOffset + top + barMargin + baseOffset, barThickness, barLength, barThickness / 2, barThickness / 2, barPaint);
				else
					canvas.drawRoundRect(left + barMargin + baseOffset, top + height - barThickness - barMargin, barLength, barThickness, barThickness / 2, barThickness / 2, barPaint);
			}
		}
	}
}
