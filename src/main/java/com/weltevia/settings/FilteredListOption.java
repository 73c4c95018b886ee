/*
 * A choice list whose position 0 is a fixed none entry and whose later positions show the options
 * that pass a prefix filter. The stored value is the one-based index into the full options array,
 * not into the filtered list. Because of that the filter can change without invalidating the
 * stored value, and setValue translates a filtered position back to the full index.
 */
package com.weltevia.settings;

import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import java.util.ArrayList;
import java.util.Arrays;

public class FilteredListOption extends OptionBase {

	private ArrayList<String> filtered = new ArrayList<String>();

	private String[] options;

	public void clearFilter() {
		filtered.clear();
		filtered.addAll(Arrays.asList(options));
	}

	public void applyFilter(String filter) {
		LanguageConverter lc = LanguageManager.getInstance().getCurrentLanguage();
		// The filter and each option are lowered with the current language's rules, so matching
		// ignores case for that language.
		filter = lc.toLowerText(filter);

		filtered.clear();
		if (filter.length() == 0) {
			filtered.addAll(Arrays.asList(options));
		} else {
			for (int i = 0; i < options.length; i++) {
				String test = lc.toLowerText(options[i]);
				if (test.startsWith(filter)) {
					filtered.add(options[i]);
				}
			}
		}
		System.out.println("Number of filtered items: " + filtered.size());
	}

	public int getCount() {
		// The extra entry is the none label at position 0. Until clearFilter or applyFilter runs,
		// filtered is empty and the count is 1.
		return filtered.size() + 1;
	}

	public String getLabel(int index) {
		if (index == 0) {
			return Theme.platform.getString(DisplayConstants.noneLabel);
		} else {
			return filtered.get(index - 1);
		}
	}

	public int getIndex(String customKey) {
		int index = SettingsRegistry.getInstance().getDefaultStore().getInt(customKey, 0);
		return index > options.length ? 0 : index;
	}

	public String getLabelFor(String customKey) {
		String value;
		int index = SettingsRegistry.getInstance().getDefaultStore().getInt(customKey, 0);
		if (index <= 0 || index > options.length) {
			value = Theme.platform.getString(DisplayConstants.noneLabel);
		} else {
			value = options[index - 1];
		}
		return value;
	}

	public String getStoredValue(String key) {
		String value;
		int index = SettingsRegistry.getInstance().getDefaultStore().getInt(key, 0);
		if (index <= 0 || index > options.length) {
			value = Theme.platform.getString(DisplayConstants.noneLabel);
		} else {
			value = options[index - 1];
		}
		return value;
	}

	public void setValue(String key, int index) {
		PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
		// Filtered positions differ from option positions only while a filter hides entries. The
		// filtered entries are the same String objects as in options, so the reference match finds
		// the original. For example, options [Apple, Banana, Berry] with filter "b" give [Banana,
		// Berry], and position 2 is stored as 3.
		if (index > 0 && options.length != filtered.size()) {
			String value = filtered.get(index - 1);
			for (int i = 0; i < options.length; i++) {
				if (options[i] == value) {
					index = i + 1;
					break;
				}
			}
		}
		store.putString(key, Integer.toString(index));
	}
}
