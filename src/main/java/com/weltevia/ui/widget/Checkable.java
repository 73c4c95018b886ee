/*
 * Contract for widgets with a checked state that report toggles to a listener.
 */
package com.weltevia.ui.widget;

public abstract interface Checkable {
	public abstract void setToggleListener(ToggleListener listener);

	public abstract void setChecked(boolean checked);
}
