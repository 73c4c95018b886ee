/*
 * Receives the source and its new state after a Checkable is toggled.
 */
package com.weltevia.ui.widget;

public abstract interface ToggleListener {
	public abstract void onToggled(Checkable source, boolean checked);
}
