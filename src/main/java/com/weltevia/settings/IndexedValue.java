package com.weltevia.settings;

import com.weltevia.core.Theme;

/**
 * A <code>TextValue</code> whose text is looked up by a string resource id.
 */
public class IndexedValue extends TextValue {
	
	private int index;

	public IndexedValue(int index) {
		this.index = index;
	}
	
	/**
	 * Returns the resource id passed in, not a position in any list.
	 */
	public int getIndex() {
		return index;
	}

	@Override
	public String getText() {
		return Theme.platform.getString(index);
	}
}
