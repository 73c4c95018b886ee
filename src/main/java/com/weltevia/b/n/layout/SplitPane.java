/*
 * Divides its area between two panes along one axis with a draggable divider. The divider offset
 * is stored in preferences under a key for the orientation, plus an optional suffix, so it
 * survives later sessions. The offset is clamped between a minimum share for the first pane and a
 * maximum that leaves room after the divider. Size changes call recalculate, and both drags and
 * moveBy re-clamp, re-store, re-size and re-position the children. When only one pane is visible
 * it fills the whole area and the divider is ignored. Both panes must be set before setSize or
 * either percent setter, because those paths call isVisible on them.
 */
package com.weltevia.b.n.layout;

import com.weltevia.config.AppFlags;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.ui.widget.ArrowFrame;
import com.weltevia.ui.widget.Component;

public class SplitPane extends Component {
	private String key;
	private boolean horizontal;
	/**
	 * position is the offset in pixels of the divider from the left edge (horizontal split) or the
	 * top edge (vertical split).
	 */
	private int position;
	private int minPosition;
	/**
	 * minPercent sets the smallest share for the first pane. maxPercent sets the space,
	 * dividerSize, that must stay free after the divider.
	 */
	private int minPercent, maxPercent;
	private ArrowFrame divider;
	private Component firstPane, secondPane;
	/**
	 * These are the extra pixels on each side of the divider band where a press still starts a
	 * drag.
	 */
	private int slopBefore, slopAfter;
	private int dividerSize;
	private int handleSize;
	private boolean dragArmed;
	private boolean passThrough;
	private boolean handleHidden;
	private boolean swapped;
	
	private PreferenceStore settings;

	public SplitPane(Component parent, boolean landscape) {
		super(parent);
		horizontal = landscape;
		minPercent = 10;
		maxPercent = 10;
		divider = new ArrowFrame(this);
		
		settings = SettingsRegistry.getInstance().getDefaultStore();
		
		ScreenInfo di = Theme.platform.getScreenInfo();
		slopBefore = di.dpToPxY(10);
		slopAfter = di.dpToPxY(10);
		handleSize = di.dpToPxY(di.getTextSize());
		position = computeClampedPosition();
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setFirstPane(Component c) {
		firstPane = c;
	}
	
	public void setSecondPane(Component c) {
		secondPane = c;
	}
	
	/**
	 * This does nothing until the pane has a size. After that it moves the divider to the given
	 * offset through moveBy, which clamps and stores the offset.
	 */
	public void setPosition(int position) {
		if (width == 0 || height == 0) {
			return;
		}
		moveBy(position-this.position);
	}
	
	/**
	 * The offset is clamped to at most the size minus dividerSize and handleSize, then raised to
	 * at least minPosition, so the lower bound wins if the two conflict. For example, with a width
	 * of 1000, 10% for each percent and a handle of 30, the range is 100 to 870, and a request of
	 * 950 becomes 870.
	 */
	public void moveBy(int deltaPosition) {
		position += deltaPosition;
		if (horizontal) {		
			if (width - (position + handleSize) < dividerSize) {
				position = width - (dividerSize + handleSize); 
			}
			position = Math.max(minPosition, position);
			settings.updateInt(getStorageKey(), position);
		} else {
			if (height - (position + handleSize) < dividerSize) {
				position = height - (dividerSize + handleSize); 
			}
			position = Math.max(minPosition, position);
			settings.updateInt(getStorageKey(), position);
		}
		layoutChildren();
		positionChildren();
	}
	
	public void setMinPercent(int minPercent) {
		this.minPercent = minPercent;
		recalculate();
	}
	
	public void setMaxPercent(int maxPercent) {
		this.maxPercent = maxPercent;
		recalculate();
	}
	
	/**
	 * Both bounds are recomputed from the current size. The offset is re-clamped only when both
	 * panes are visible.
	 */
	public void recalculate() {
		if (horizontal) {
			minPosition = width*minPercent/100;
			dividerSize = width*maxPercent/100;
		} else {
			minPosition = height*minPercent/100;
			dividerSize = height*maxPercent/100;
		}
		if (firstPane.isVisible() && secondPane.isVisible()) {
			position = computeClampedPosition();
		}
	}
	
	public int getPosition() {
		// Reads the stored offset. If nothing is stored yet it returns 60 pixels.
		return settings.readInt(getStorageKey(), 60);
	}
	
	public int computeClampedPosition() {
		// Clamps the stored offset into the current range. Unlike moveBy, the upper bound is
		// applied last here.
		int position = Math.max(getPosition(), minPosition);
		if (horizontal) {
			return Math.min(position, width - dividerSize - handleSize);
		} else {
			return Math.min(position, height - dividerSize - handleSize);
		}
	}
	
	/**
	 * moveBy already writes the offset through updateInt. This also writes the requested,
	 * unclamped value through setInt.
	 */
	public void setPositionPersisted(int position) {
		setPosition(position);
		settings.setInt(getStorageKey(), position);
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// The handle thickness follows the current text size, but only when AppFlags is enabled
		// and the handle is not hidden.
		if (AppFlags.enabled && !handleHidden) {
			ScreenInfo di = Theme.platform.getScreenInfo();
			handleSize = Theme.platform.getScreenInfo().dpToPxY(di.getTextSize());
		}
		recalculate();
		// Only the sizes change here; the children are positioned later by setPosition(int, int).
		layoutChildren();
	}
	
	private void layoutChildren() {
		if (width == 0 || height == 0) {
			return;
		}
		if (firstPane.isVisible() && secondPane.isVisible()) {
			if (horizontal) {		
				firstPane.setSize(position, height);
				// The second pane gets whatever space is left after the first pane and the handle.
				secondPane.setSize(width-position-handleSize, height);
				divider.setSize(handleSize, height);
			} else {
				firstPane.setSize(width, position);
				secondPane.setSize(width, height-position-handleSize);
				divider.setSize(width, handleSize);
			}
		} else if (firstPane.isVisible()) {
			firstPane.setSize(width, height);
		} else if (secondPane.isVisible()) {
			secondPane.setSize(width, height);
		}
	}
	
	private void positionChildren() {
		if (firstPane.isVisible() && secondPane.isVisible()) {
			if (horizontal) { 
				firstPane.setPosition(left, top);
				divider.setPosition(left+ position, top);
				secondPane.setPosition(left+position+handleSize, top);
			} else {
				firstPane.setPosition(left, top);
				divider.setPosition(left, top + position);
				secondPane.setPosition(left, top + position + handleSize);
			}
		} else if (firstPane.isVisible()) {
			firstPane.setPosition(left, top);
		} else if (secondPane.isVisible()) {
			secondPane.setPosition(left, top);
		}
	}
	
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		positionChildren();
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		if (firstPane.isVisible() && secondPane.isVisible()) {
			// The divider is drawn first, so the panes paint over it. When swapped is set, the
			// first pane is drawn last and so sits on top.
			if (!handleHidden) {
				divider.draw(canvas);
			}
			if (swapped) {
				secondPane.draw(canvas);
				firstPane.draw(canvas);
			} else {
				firstPane.draw(canvas);
				secondPane.draw(canvas);
			}
		} else if (firstPane.isVisible()) {
			firstPane.draw(canvas);
		} else if (secondPane.isVisible()) {
			secondPane.draw(canvas);
		}
	}
	
	private String getStorageKey() {
		// Each orientation has its own key, and the optional suffix lets several split panes keep
		// their offsets separately.
		String base = (horizontal ? "layout.dividerXDisp" : "layout.dividerYDisp");
		return (key != null ? base + "." + key : base);
	}
	
	@Override
	public void onTouch(TouchEvent event) {
		// In pass-through mode every event goes to the panes and no drag can start. The second
		// pane only receives an event that the first pane did not consume.
		if (passThrough) {
			dragArmed = false;
			if (firstPane.isVisible()) {
				firstPane.onTouch(event);
			}
			if (secondPane.isVisible() && !event.isConsumed()) {
				secondPane.onTouch(event);
			}
		} else if ((!divider.hitTest(event) && !dragArmed
				&& (horizontal || event.getY() - top >= position + handleSize + slopAfter || event.getY() - top <= position - slopBefore)
				&& (!horizontal || event.getX() - left >= position + handleSize + slopAfter || event.getX() - left <= position - slopBefore))
				|| !firstPane.isVisible() || !secondPane.isVisible()) {
			// away from the divider, or only one pane shown: forward to the panes
			if (firstPane.isVisible()) {
				firstPane.onTouch(event);
			}
			if (secondPane.isVisible() && !event.isConsumed()) {
				secondPane.onTouch(event);
			}
			dragArmed = false;
		} else if (event.isPress()) {
			dragArmed = true;
		} else if (dragArmed && event.isMove()) {
			if (horizontal) {		
				// While armed, each move shifts the divider by the event delta and applies the
				// same clamp and store as moveBy.
				position += event.getDeltaX();
				if (width - (position + handleSize) < dividerSize) {
					position = width - (dividerSize + handleSize); 
				}
				position = Math.max(minPosition, position);
				settings.updateInt(getStorageKey(), position);
			} else {
				position += event.getDeltaY();
				if (height - (position + handleSize) < dividerSize) {
					position = height - (dividerSize + handleSize);
				}
				position = Math.max(minPosition, position);
				settings.updateInt(getStorageKey(), position);
			}
			layoutChildren();
			positionChildren();
		} else {
			if (firstPane.isVisible()) {
				firstPane.onTouch(event);
			}
			if (secondPane.isVisible() && !event.isConsumed()) {
				secondPane.onTouch(event);
			}
			dragArmed = false;
		}
	}
	
	public void setDefaultPosition(int position) {
		// The value -999999 marks an unset preference, so the default is written only when no
		// offset is stored yet.
		if (settings.readInt(getStorageKey(), -999999) == -999999) {
			settings.setInt(getStorageKey(), position);
		}
	}
}
