/*
 * Column choices for the word list: one, two, or Smart, which decides by fit. DEFAULT_RESULTS is
 * built once at class load as a sorted list with values "1", "2" and "3".
 */
package com.weltevia.f.preferences;

import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.settings.OptionBase;
import com.weltevia.settings.SortedChoiceList;

public enum MatchMode {
    One,
    Two,
    Smart;

    public static final OptionBase DEFAULT_RESULTS;

    static {
        DEFAULT_RESULTS = createDefaultResults();
    }

    public static OptionBase createDefaultResults() {
        SortedChoiceList list = new SortedChoiceList();
        list.addItem("1", "1");
        list.addItem("2", "2");
        list.addItem(DisplayConstants.SMART_OPTION, "3");
        return list;
    }
}
