/*
 * Callback told which OptionSource changed after a setting is saved.
 */
package com.weltevia.settings;

public interface OptionListener {

	public void onChanged(OptionSource source);
}
