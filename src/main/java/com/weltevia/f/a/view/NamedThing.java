/*
 * Loads a table-2 entry: a second name from the aux id, a display name from the genre and
 * modifier, a list of ids, and rangeEnd. Describer reads these together with rangeStart from the
 * header. The style is secondary whenever bit 0x10 of flags is set, whatever the mode.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;
import com.weltevia.f.a.dictionary.WordIndex;

public class NamedThing extends Thing {
	public static int nameMask = 31;
	private int[] ids;
	private String name2;
	private String displayName;
	private boolean highlighted;
	private boolean flagged;
	private int rangeEnd;

	public void load(Dictionary dict, int index) {
		// Table 2 entry. Describer reads name2, displayName and rangeEnd, and compares rangeEnd with
		// rangeStart.
		readHeader(dict, 2, index);
		
		name2 = dict.getWordAt(getAuxId());
		displayName = dict.getNameAt(getGenreId(), getModifier());
		
		highlighted = (flags & 0x10) != 0;
		flagged = (flags & 0x10) != 0;
		
		WordIndex reader = dict.getEntryReader(getTableId());
		short[] codes = reader.getCodeTable();
		
		int size;
		if (hasExtra) {
			size = extraFlags & nameMask;
		} else {
			// Without the extra word, the id count is bits 6-7 of flags, e.g. flags 0xC0 gives 3
			// ids. With the extra word, the low 5 bits of extraFlags allow up to 31 ids.
			size = (flags >> 6) & 3;
		}
		
		ids = new int[size];
		for (int i = 0; i < size; i++) {
			ids[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		// rangeEnd is indexed by the entry index, not by the code offset, so it does not depend on
		// how many ids were read.
		rangeEnd = reader.getExtraValues()[index];
	}

	@Override
	public int getStyle(int mode)
	{
		return highlighted ? Format.STYLE_SECONDARY : Format.STYLE_DEFAULT;
	}
	
	public final String getName2() {
		return name2;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final int getRangeEnd() {
		return rangeEnd;
	}

}
