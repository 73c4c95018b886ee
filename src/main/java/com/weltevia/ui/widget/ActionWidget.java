package com.weltevia.ui.widget;

import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.game.ui.MainHolder;

/**
 * Widget which can be activated by the player
 */
public abstract class ActionWidget extends Component
{
	/**
	 * True while the pointer hovers over the widget
	 */
	protected boolean hovered = false;
	/**
	 * True if widget reacts to touches
	 */
	protected boolean enabled = true;
	/**
	 * Listener for user click events
	 */
	private ClickListener listener;
	/**
	 * Maximum travel for a release to still count as a click while hovered
	 */
	private int hoverSlop;

	/**
	 * Constructor
	 * @param parent parent screen component
	 * @param listener listener for click events
	 */
	public ActionWidget(Component parent, ClickListener listener)
	{
		super(parent);
		this.listener = listener;
		ScreenInfo screenInfo = Theme.platform.getScreenInfo();
		// Drift allowed for a hovered release to still count as a click, 50 dp converted to
		// pixels.
		hoverSlop = screenInfo.dpToPxX(50);
	}

	/**
	 * Constructor
	 * @param parent parent screen component
	 */
	public ActionWidget(Component parent)
	{
		this(parent, null);
	}

	/**
	 * Set action listener
	 * @param listener listener to activate when user clicks this widget
	 */
	public final void setListener(ClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Act as though clicked
	 * @param x horizontal touch position
	 * @param y vertical touch position
	 * @return true if point is within this widget
	 */
	public boolean press(int x, int y)
	{
		// Unlike onTouch, this ignores the enabled flag. It reports a hit even when no
		// listener is set.
		boolean result;
		if (containsPoint(x, y))
		{
			if (listener != null)
				listener.onClick(this);
			result = true;
		}
		else
			result = false;
		return result;
	}

	/**
	 * Set whether widget is enabled
	 * @param enabled if true, button can be clicked
	 */
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		if (hitTest(event) && enabled)
		{
			if (listener != null && event.isRelease())
			{
				//if touch up over button than perform listener's click event
				if (containsPoint(event.getStartX(), event.getStartY()) || event.getVerticalDistance() < hoverSlop && hovered)
				{
					listener.onClick(this);
					event.setConsumed(true);
				}
				//touch up in any case to stop hovering effect
				hovered = false;
			}
			else
			{
				// A release always ends hovering. Redraw only when the hover state flips.
				boolean nowHovered = !event.isRelease() && containsPoint(event.getX(), event.getY());
				if (nowHovered != hovered)
				{
					hovered = nowHovered;
					MainHolder.main.repaint(this);
				}
			}
		}
	}
}
