/*
 * Loads a table-4 entry with one value and uses the tertiary style in modes 5 and 20.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class SingleValueThing extends Thing {
	int value;
	
	
	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();
		// The short is sign-extended without masking, so codes at 0x8000 and above become
		// negative. dataOffset is not advanced.
		value = codes[dataOffset];
	}

	@Override
	public int getStyle(int mode) {
		switch (mode) {
		case 5:
		case 20:
			return Format.STYLE_TERTIARY;
		default:
			return Format.STYLE_DEFAULT;
		}
		
	}
}
