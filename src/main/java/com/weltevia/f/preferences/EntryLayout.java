/*
 * Row shape for WordListView: one text line per entry, or two in taller rows.
 */
package com.weltevia.f.preferences;

public enum EntryLayout {
	ONESTRING,
	TWOSTRING
}
