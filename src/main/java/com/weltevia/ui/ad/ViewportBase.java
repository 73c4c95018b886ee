/*
 * Base for components that wrap a platform content object: it registers with its screen through
 * attachView and moves that registration when reparented. Size and position are mirrored onto the
 * content, and the content is enabled only while the component is both visible and active.
 */
package com.weltevia.ui.ad;

import com.weltevia.callback.Bounded;
import com.weltevia.game.ui.Screen;
import com.weltevia.ui.widget.Component;

public abstract class ViewportBase extends Component {
	/**
	 * Holds the last value passed to setActive so that setVisible can respect it.
	 */
	private boolean active;
	
	public ViewportBase(Component parent) {
		super(parent);
		Screen owner = getScreen();
		if (owner != null) {
			owner.attachView(this);
		}
	}
	
	@Override
	public void setParent(Component parent) {
		Screen owner = getScreen();
		if (owner != null) {
			// Deregisters from the old screen before reparenting, because getScreen answers from
			// the current parent.
			owner.removeListener(this);
		}
		super.setParent(parent);
		Screen newOwner = getScreen();
		if (newOwner != null) {
			newOwner.attachView(this);		
		}
	}

	public abstract Bounded getContent();

	public final void setActive(boolean v) {
		// The flag is stored even when the component is hidden, so a later setVisible(true)
		// enables the content.
		if (isVisible() && v) {
			getContent().setEnabled(true);
		} else {
			getContent().setEnabled(false);
		}
		this.active = v;
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		getContent().setSize(width, height);
	}
	 
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		getContent().setPosition(x, y);
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b && active) {
			getContent().setEnabled(true);
		} else {
			getContent().setEnabled(false);
		}
	}
}
