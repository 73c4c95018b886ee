/*
 * A one-entry option with no labels that listens to itself, so any change notification runs
 * execute, which subclasses supply along with getTitle.
 */
package com.weltevia.settings;

public abstract class ActionOption implements OptionSource, OptionListener {

	public int getCount() {
		return 1;
	}

	public abstract void execute();

	public void onChanged(OptionSource source) {
		execute();
	}

	public String getLabel(int index) {
		return null;
	}

	public abstract String getTitle();

	public OptionListener getChangeListener() {
		return this;
	}
}
