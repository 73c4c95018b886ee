/*
 * An ordered list of SettingItems under one id, such as the language group that
 * SettingsBase.buildInfo builds.
 */
package com.weltevia.settings;

import java.util.ArrayList;

public class OptionGroup {

	private ArrayList<SettingItem> items;

	private int id;

	public OptionGroup(int id) {
		items = new ArrayList<SettingItem>();
		this.id = id;
	}

	public ArrayList<SettingItem> getItems() {
		return items;
	}

	public void addItem(SettingItem item) {
		items.add(item);
	}

	public int getId() {
		return id;
	}
}
