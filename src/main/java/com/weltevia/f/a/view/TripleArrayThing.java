/*
 * Loads a table-4 entry made of three id lists read one after another, sized from the attribute
 * byte and, when present, the extra-flags word. The style is tertiary in mode 5 and the default
 * otherwise.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class TripleArrayThing extends Thing {
	private int[] ids;
	private int[] extraIds;
	private int[] tailIds;
	public static int countMask = 7;
	public static int sizeMask = 7;
	public static int extraMask = 31;

	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();
		
		int idSize;
		int extraSize;
		int tailSize;
		if (hasExtra) {
			// With the extra word, flags bits 4-6 size ids, and extraFlags supplies the extra
			// count in its low 3 bits and the tail count in bits 3-7.
			idSize = (flags >> 4) & countMask;

			extraSize = extraFlags & sizeMask;
			tailSize = (extraFlags >> 3) & extraMask;
		} else {
			// Without the extra word, there are always 1 to 4 ids, no extra ids, and bits 6-7 for
			// the tail. For example, flags 0x70 gives 4 ids and 1 tail id.
			idSize = 1 + ((flags >> 4) & 0x03);
			extraSize = 0;
			tailSize = (flags >> 6) & 0x03;
		}
		
		ids = new int[idSize];
		for (int i = 0; i < idSize; i++) {
			ids[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		extraIds = new int[extraSize];
		for (int i = 0; i < extraSize; i++) {
			extraIds[i] = codes[dataOffset++] & 0xFFFF;
		}
		
		tailIds = new int[tailSize];
		for (int i = 0; i < tailSize; i++) {
			tailIds[i] = codes[dataOffset++] & 0xFFFF;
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
