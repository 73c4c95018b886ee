/*
 * An OptionSource that holds a list of OptionGroups. Its count is the number of groups and it
 * provides no labels of its own; SettingsBase keeps one such menu through setState.
 */
package com.weltevia.settings;

import java.util.ArrayList;

public class OptionMenu implements OptionSource {

	private ArrayList<OptionGroup> groups;

	private OptionListener listener;

	public OptionMenu() {
		groups = new ArrayList<OptionGroup>();
	}

	public ArrayList<OptionGroup> getGroups() {
		return groups;
	}

	public void addGroup(OptionGroup group) {
		groups.add(group);
	}

	public int getCount() {
		return groups.size();
	}

	public OptionListener getChangeListener() {
		return listener;
	}

	public String getLabel(int index) {
		return null;
	}
}
