/*
 * Loads a table-3 entry on top of the shared header: an optional label word taken from the aux id,
 * and, when the flag bit is set, one extra code that Describer resolves as the index of another
 * table-3 entry. getStyle chooses the display style from the mode and the genre id.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class CountedThing extends Thing {
	private String label;
	private int extra;
	public static int flagMask = 0x10;

	public final int getExtra()
	{
		return extra;
	}

	@Override
	public int getStyle(int mode)
	{
		switch (mode)
		{
		case 5:
			switch (genreId) {
			case 0x10:
				return Format.STYLE_SECONDARY;
			case 8:
				return Format.STYLE_TERTIARY;
			}
			return Format.STYLE_DEFAULT;
		case 6:
			switch (genreId) {
			case 0x10:
				return Format.STYLE_SECONDARY;
			}
			return Format.STYLE_DEFAULT;
		default:
			return Format.STYLE_DEFAULT;
		}
	}

	public void load(Dictionary dict, int index) {
		readHeader(dict, 3, index);
		
		if (auxId != 0) {
			// An aux id of 0 leaves label null.
			label = dict.getWordAt(auxId);
		}
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();
		
		// flagMask is public and static, so changing it changes how every later load reads
		// entries. The extra code is taken at dataOffset, which readHeader has already moved past
		// the header words.
		boolean hasExtra = (flags & flagMask) != 0;
		if (hasExtra) {
			extra = codes[dataOffset++] & 0xFFFF;
		}
	}

}
