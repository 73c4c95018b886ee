package com.weltevia.ui.list;

import com.weltevia.core.Action;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.ScrollIndicator;

/**
 * Abstract vertical scroller. Subclasses supply the item count, drawing, layout and tap mapping,
 * and keep contentSize current; this class owns the pixel offset, clamps it to the content, and
 * turns touch events into drags, taps and flings. A move calls scrollBy, and a press cancels any
 * fling. A tap is passed on in local coordinates, and a fast enough release starts a FlingTask
 * every 100 ms that moves the offset and decays its speed by 10% until it stops or hits an edge.
 */
public abstract class ScrollContainer extends ScrollIndicator {
	private Screen owner;
	private Action flingTimer;
	private double flingVelocity;
	/**
	 * Pixel distance from the top of the content to the top of the visible area.
	 */
	protected int offset;
	protected int contentSize;
	protected boolean looping;
	private long lastTouchTime = 0;

	protected int itemGap;
	private int dragThreshold;
	protected TextStyle paint;

	ScrollContainer(Component parent) {
		super(parent, true);

		ScreenInfo info = Theme.platform.getScreenInfo();
		// Divider thickness is 1 dp and tap slop is 12 dp.
		itemGap = info.dpToPxX(1);
		dragThreshold = info.dpToPxX(12);

		setFillColor(Colors.colorWhite);
		paint = Theme.platform.createTextStyle();
		paint.setFillColor(Colors.colorBlack);
		paint.setPaintStyle(PaintStyle.FILL);
	}

	public final void setLooping(boolean b) {
		looping = b;
	}

	public void onStateChanged(int newState, int view, int offset) {
	}

	public Screen getOwner() {
		return owner;
	}

	public void setScreen(Screen owner) {
		this.owner = owner;
	}

	protected abstract int getItemCount();

	protected abstract void drawItem(Canvas2 canvas, int offset, int top);

	public void scrollBy(int dragDist) {
		// The offset moves opposite to the drag distance; updateFirstVisible is cheaper than the
		// full updateLayout used by scrollTo.
		offset -= dragDist;
		clampOffset();
		updateFirstVisible();
	}

	public void scrollTo(int dragDist) {
		offset = dragDist;
		clampOffset();
		updateLayout();
	}

	public abstract void reset();

	// Keeps the offset inside the content; returns false if it had to be clamped.
	protected boolean clampOffset() {
		boolean rc = true;
		// With contentSize 1000, height 400 and gap 2, the largest offset is 598; content shorter
		// than the view gives a negative maximum that the next check turns into 0.
		if (offset > contentSize - height - itemGap) {
			offset = contentSize - height - itemGap;
			rc = false;
		}
		if (offset < 0) {
			offset = 0;
			rc = false;
		}
		return rc;
	}

	protected abstract void updateLayout();

	protected abstract void updateFirstVisible();

	@Override
	public int getTotalLength() {
		return contentSize - itemGap;
	}

	@Override
	public int getViewOffset() {
		return offset;
	}

	@Override
	public void onTouch(TouchEvent event) {
		super.onTouch(event);
		// A release outside the bounds is still handled when the gesture began inside.
		if (containsPoint(event.getX(), event.getY())
				|| (event.isRelease() && containsPoint(event.getStartX(),
						event.getStartY()))) {
			if (event.isMove()) {
				this.scrollBy(event.getDeltaY());
			} else if (event.isPress()) {
				lastTouchTime = event.getTime();
				// flingTimer is also read and cleared by FlingTask under the same lock.
				synchronized (this) {
					if (flingTimer != null) {
						flingTimer.perform();
						flingTimer = null;
					}
				}
			} else if (event.isTapWithin(200, height > getTotalLength() ? dragThreshold*2
					: dragThreshold)) {
				tapAt(event.getX() - left, event.getY() - top);
			} else if (event.isRelease()) {
				long frameTimeGap = event.getTime() - lastTouchTime;
				int dist = event.getVerticalDistance();
				// Avoids dividing by zero when release and press share a timestamp.
				if (frameTimeGap == 0)
					return;
				// A swipe of 300 px over 200 time units gives 1.5, above the 0.5 threshold; an
				// upward swipe (start y larger) gives positive speed, which increases the offset.
				double velocity = (double) dist / frameTimeGap;
				if (velocity > 0.5) {
					flingTimer = Theme.platform.scheduleRepeating(new FlingTask(),
							100, true);
					flingVelocity = (event.getStartY() - event.getY()) > 0 ? velocity
							: -velocity;
				}
			}
		}
	}
	
	protected abstract void tapAt(int x, int y);

	private class FlingTask implements Task {
		@Override
		public void execute() {
			// Each tick moves speed times 30 pixels, so 1.5 gives 45, then 1.35 gives 40; the
			// fling ends when this truncates to 0 or a clamp occurs.
			int delta = (int) (flingVelocity * 30);
			offset += delta;
			MainHolder.main.repaint(ScrollContainer.this);
			if (delta == 0 || !clampOffset()) {
				updateFirstVisible();
				synchronized (ScrollContainer.this) {
					if (flingTimer != null) {
						flingTimer.perform();
						flingTimer = null;
					}
				}
			} else {
				updateFirstVisible();
				flingVelocity *= 0.9;
			}
		}
	}
	
}
