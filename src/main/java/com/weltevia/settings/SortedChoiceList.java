/*
 * Single-choice option list whose entries pair a display key with a stored value, both TextValues.
 * Entries come from an index and label, from two strings, or from an int array where key and value
 * are the same NumberValue, and sort orders them by key text. The chosen entry is saved as its
 * value text under a preference name in the default store. getIndex and getLabelFor search
 * linearly for the first entry whose value text equals that string, while getStoredValue returns
 * the string itself.
 */
package com.weltevia.settings;

import java.util.ArrayList;
import java.util.Collections;

public class SortedChoiceList extends OptionBase
{
    private ArrayList<SortedEntry> entries;
    
    public SortedChoiceList() {
        this.entries = new ArrayList<SortedEntry>();
    }
    
    public SortedChoiceList(final int[] indexes) {
        this.entries = new ArrayList<SortedEntry>();
        for (int i = 0; i < indexes.length; ++i) {
            final NumberValue value = new NumberValue(indexes[i]);
            // Key and value are the same object, so the label shown and the text stored are
            // identical.
            this.entries.add(new SortedEntry(value, value));
        }
    }
    
    public void sort() {
        // Compares key text as plain Strings, which is case-sensitive and lexicographic, so "10"
        // sorts before "9". Collections.sort is stable, so equal keys keep their order.
        Collections.sort(this.entries);
    }
    
    public void addItem(final int index, final String label) {
        // The IndexedValue key is what getLabel shows and what getIntValue reads, while the label
        // string is what gets stored.
        final SortedEntry entry = new SortedEntry(new IndexedValue(index), new StringValue(label));
        this.entries.add(entry);
    }
    
    public void addItem(final String ui, final String value) {
        final SortedEntry entry = new SortedEntry(new StringValue(ui), new StringValue(value));
        this.entries.add(entry);
    }
    
    public boolean hasIntKeys() {
        // Only the first entry is checked, so this treats the list as all built the same way. On
        // an empty list, get(0) throws IndexOutOfBoundsException.
        return this.entries.get(0).key instanceof IndexedValue;
    }
    
    @Override
    public int getCount() {
        return this.entries.size();
    }
    
    @Override
    public String getLabel(final int index) {
        return this.entries.get(index).key.getText();
    }
    
    public int getIntValue(final int index) {
        // Throws ClassCastException if the entry's key is not an IndexedValue, so check hasIntKeys
        // first.
        return ((IndexedValue)this.entries.get(index).key).getIndex();
    }
    
    @Override
    public int getIndex(final String preferenceName) {
        // Stays -1 when nothing is stored or no entry's value matches. With duplicate values, the
        // first match wins.
        int result = -1;
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        final String value = pref.getString(preferenceName, null);
        if (value != null) {
            for (int i = 0; i < this.entries.size(); ++i) {
                if (this.entries.get(i).value.getText().equals(value)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
    
    @Override
    public String getLabelFor(final String preferenceName) {
        String result = "";
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        final String value = pref.getString(preferenceName, null);
        if (value != null) {
            for (int i = 0; i < this.entries.size(); ++i) {
                if (this.entries.get(i).value.getText().equals(value)) {
                    result = this.entries.get(i).key.getText();
                    break;
                }
            }
        }
        return result;
    }
    
    @Override
    public String getStoredValue(final String preferenceName) {
        // Returns an empty string instead of null when nothing is stored.
        String result = "";
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        final String value = pref.getString(preferenceName, null);
        if (value != null) {
            result = value;
        }
        return result;
    }
    
    @Override
    public void setValue(final String preferenceName, final int index) {
        final PreferenceStore pref = SettingsRegistry.getInstance().getDefaultStore();
        // Stores the value text, not the key, so reordering with sort changes an entry's position
        // but not which entry getIndex finds.
        pref.putString(preferenceName, this.entries.get(index).value.getText());
    }
    
    private class SortedEntry implements Comparable
    {
        TextValue key;
        TextValue value;
        
        @Override
        public int compareTo(final Object other) {
            // The raw Comparable takes an Object, so the cast throws ClassCastException when
            // compared with anything other than a SortedEntry.
            return this.compareKeys((SortedEntry)other);
        }
        
        public SortedEntry(final TextValue key, final TextValue value) {
            this.key = key;
            this.value = value;
        }
        
        public int compareKeys(final SortedEntry other) {
            return this.key.getText().compareTo(other.key.getText());
        }
    }
}
