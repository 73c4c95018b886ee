/*
 * Loads a table-4 entry holding two id lists read one after the other from the code table, with
 * the flag bit 0x10 kept as hasFlag. The list sizes come from either the extra-flags word or the
 * attribute byte.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class FlaggedArrayThing extends Thing {
	private boolean hasFlag;
	private int[] firstIds;
	private int[] secondIds;
	public static int countMask = 7;
	public static int indexMask = 7;
	public static int sizeMask = 15;

	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();

		hasFlag = (flags & 0x10) != 0;

		int firstSize;
		int secondSize;
		// With the extra word, the first size is bits 5-7 of flags and the second is the low 4
		// bits of extraFlags. Without it, there is exactly one first id, e.g. flags 0x60 gives 1
		// first id and (0x60>>5)&7 = 3 second ids.
		if (hasExtra) {
			firstSize = (flags >> 5) & 7;
			secondSize = extraFlags & sizeMask;
		} else {
			firstSize = 1;
			secondSize = (flags >> 5) & 7;
		}
		
		firstIds = new int[firstSize];
		for (int i = 0; i < firstSize; i++) {
			firstIds[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		secondIds = new int[secondSize];
		for (int i = 0; i < secondSize; i++) {
			secondIds[i] = codes[dataOffset++] & 0xFFFF;
		}
	}

	@Override
	public int getStyle(int mode)
	{
		switch (mode)
		{
		case 5: {
			return Format.STYLE_TERTIARY;
		}
		default:
			return Format.STYLE_DEFAULT;
		}
	}

}
