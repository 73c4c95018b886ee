/*
 * Multi-select option list that keeps a checked flag per option. It saves the checked options as
 * one comma-joined string of keys under a preference name in SettingsRegistry's default store.
 * getLabelFor loads that string once, marks and counts the matching options, then shows either a
 * summary string or the comma-joined labels. setValue toggles one option, keeps checkedCount in
 * step and rewrites the whole stored string. Labels come from Theme.platform.getString, using each
 * option's index as a string id.
 */
package com.weltevia.settings;

import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckedList extends OptionBase
{
    /**
     * Keeps display order, which both the labels and the saved string follow.
     */
    private ArrayList<Option> options;
    /**
     * Looks up an option by the key text that loadChecked reads back from the store.
     */
    private HashMap<String, Option> optionMap;
    /**
     * Number of options whose checked flag is set. getLabelFor compares it with 3 and setValue
     * compares it with selectionLimit.
     */
    private int checkedCount;
    /**
     * Minimum number of options that must stay checked. With the default of 1, the last checked
     * option cannot be unchecked.
     */
    private int selectionLimit;
    /**
     * Set once a stored string has been read, so later getLabelFor calls don't reload it. It stays
     * false while nothing is stored.
     */
    private boolean checked;
    
    public CheckedList() {
        this.options = new ArrayList<Option>();
        this.optionMap = new HashMap<String, Option>();
        this.checkedCount = 0;
        this.selectionLimit = 1;
    }
    
    // the stored preference is a comma-separated list of checked keys
    private void loadChecked(final String preferenceName) {
        if (!this.checked) {
            final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
            final String value = pref.getString(preferenceName, null);
            if (value != null) {
                final String[] keys = value.split(",");
                for (int i = 0; i < keys.length; ++i) {
                    final Option option = this.optionMap.get(keys[i]);
                    // Options that are already checked are skipped, so a key listed twice adds
                    // only one to checkedCount.
                    if (!option.checked) {
                        option.checked = true;
                        ++this.checkedCount;
                    }
                }
                this.checked = true;
            }
        }
    }
    
    @Override
    public int getCount() {
        return this.options.size();
    }
    
    @Override
    public String getLabel(final int index) {
        // The option's index is a string id resolved by the platform, not a position in the list.
        return Theme.platform.getString(this.options.get(index).index);
    }
    
    @Override
    public int getIndex(final String preferenceName) {
        return 0;
    }
    
    @Override
    public String getLabelFor(final String preferenceName) {
        this.loadChecked(preferenceName);
        String result = "";
        // With more than three options checked, a single summary string replaces the names. With
        // none checked, the result is empty.
        if (this.checkedCount > 3) {
            result = Theme.platform.getString(DisplayConstants.MANY_SELECTED);
        }
        else {
            boolean first = true;
            final StringBuffer names = new StringBuffer();
            for (int i = 0; i < this.options.size(); ++i) {
                if (this.options.get(i).checked) {
                    if (!first) {
                        names.append(",");
                    }
                    names.append(Theme.platform.getString(this.options.get(i).index));
                    first = false;
                }
            }
            result = names.toString();
        }
        return result;
    }
    
    @Override
    public String getStoredValue(final String preferenceName) {
        return null;
    }
    
    public boolean isChecked(final int index) {
        return this.options.get(index).checked;
    }
    
    @Override
    public void setValue(final String preferenceName, final int index) {
        final Option option = this.options.get(index);
        // an option may only be unchecked while more than the limit are checked
        if (!option.checked || this.checkedCount > this.selectionLimit) {
            option.checked = !option.checked;
            if (option.checked) {
                ++this.checkedCount;
            }
            else {
                --this.checkedCount;
            }
            boolean first = true;
            // Keys are written in options order, not in click order: in a list a, b, c, checking c
            // and then a stores "a,c".
            final StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < this.options.size(); ++i) {
                if (this.options.get(i).checked) {
                    if (!first) {
                        buffer.append(",");
                    }
                    buffer.append(this.options.get(i).key);
                    first = false;
                }
            }
            final String joined = buffer.toString();
            final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
            pref.putString(preferenceName, joined);
        }
    }
    
    /**
     * key is the text that gets stored, index is the string id of its label, and checked is the
     * current selection.
     */
    private class Option
    {
        String key;
        int index;
        boolean checked;
    }
}
