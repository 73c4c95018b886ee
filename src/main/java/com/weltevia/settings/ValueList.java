/*
 * Option list of typed settings, where each item pairs a Setting (type and value) with a key. The
 * key's text is what gets stored under a preference name in the default store. getIndex and
 * findSetting search linearly for the stored key and return the first match, and setValue writes
 * an item's key text. Both getLabel and getLabelFor return an empty string.
 */
package com.weltevia.settings;

import com.weltevia.core.Colors;
import java.util.ArrayList;

public class ValueList extends OptionBase
{
    private ArrayList<Item> items;
    
    public ValueList() {
        this.items = new ArrayList<Item>();
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public String getLabel(final int index) {
        return "";
    }
    
    public Object getValue(final int index) {
        // Returns the Setting's untyped value. getType tells the caller what it holds, such as
        // GENERIC_COLOR for a Color, as in findSetting's fallback.
        return this.items.get(index).setting.getValue();
    }
    
    public ValueType getType(final int index) {
        return this.items.get(index).setting.getType();
    }
    
    @Override
    public int getIndex(final String preferenceName) {
        // Stays -1 when nothing is stored or no key matches.
        int result = -1;
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        final String value = pref.getString(preferenceName, null);
        if (value != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (this.items.get(i).key.getText().equals(value)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
    
    @Override
    public String getLabelFor(final String preferenceName) {
        return "";
    }
    
    public Setting findSetting(final String preferenceName) {
        Setting result = null;
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        final String value = pref.getString(preferenceName, null);
        // If a string is stored but matches no key, the result is null, not the black fallback,
        // which applies only when nothing is stored.
        if (value != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (this.items.get(i).key.getText().equals(value)) {
                    result = this.items.get(i).setting;
                    break;
                }
            }
        }
        else {
            // nothing stored yet: fall back to black
            result = new Setting(ValueType.GENERIC_COLOR, Colors.colorBlack);
        }
        return result;
    }
    
    @Override
    public void setValue(final String preferenceName, final int index) {
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        pref.putString(preferenceName, this.items.get(index).key.getText());
    }
    
    private class Item
    {
        Setting setting;
        TextValue key;
    }
}
