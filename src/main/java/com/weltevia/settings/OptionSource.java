/*
 * A list of labelled entries plus the listener to notify when its value changes.
 */
package com.weltevia.settings;

public interface OptionSource {
	public int getCount();

	public String getLabel(int index);

	public OptionListener getChangeListener();
}
