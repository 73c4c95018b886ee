/*
 * Loads a table-4 entry with 0 to 3 ids, counted by bits 4-5 of flags. The style is tertiary in
 * mode 5 and the default otherwise.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class SingleArrayThing extends Thing {
	private int[] ids;
	public static int countMask = 3;

	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();
		
		int size = (flags >> 4) & countMask;
		ids = new int[size];
		for (int i = 0; i < size; i++) {
			ids[i] = codes[dataOffset++] & 0xFFFF;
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
