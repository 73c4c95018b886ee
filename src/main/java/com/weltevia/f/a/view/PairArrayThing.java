/*
 * Loads a table-4 entry that holds either one single code or two id lists, chosen by flag bit
 * 0x10. In the single case no list codes are read.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class PairArrayThing extends Thing {
	private int single;
	private int[] firstIds;
	private int[] secondIds;

	public static int maskA = 7;
	public static int maskB = 7;
	
	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();

		boolean hasSingle = (flags & 0x10) != 0;
		boolean hasFirstIds = (flags & 0x20) != 0;

		int firstSize;
		int secondSize;
		if (!hasSingle) {
			if (hasExtra) {
				// With the extra word, bit 0x20 is part of the 3-bit first count rather than a
				// selector.
				firstSize = ((flags >> 5) & maskA);
				secondSize = (extraFlags & maskB);
			} else {
				// Without the extra word, bit 0x20 decides which list takes the count in bits 6-7,
				// and the other list stays empty. For example, flags 0x60 gives 1 first id and 0
				// second ids, and flags 0x40 gives 0 first ids and 1 second id.
				if (hasFirstIds) {
					firstSize = (flags >> 6) & 3;
				} else {
					firstSize = 0;
				}
				if (!hasFirstIds) {
					secondSize = (flags >> 6) & 3;
				} else {
					secondSize = 0;
				}
			}
		} else {
			single = codes[dataOffset++] & 0xFFFF;
			firstSize = 0;
			secondSize = 0;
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
		// Mode 5 gives tertiary and mode 6 gives secondary; every other mode gives the default.
		switch (mode)
		{
		case 5: {
			return Format.STYLE_TERTIARY;
		}
		case 6: {
			return Format.STYLE_SECONDARY;
		}
		default:
			return Format.STYLE_DEFAULT;
		}
	}

}
