/*
 * Loads a table-4 entry whose one code picks localized text. Modifiers 1 and 7 read it from table
 * 3, and 2 and 3 read it from table 4. Other modifiers consume no code and leave text null. The
 * style is always the default.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class LookupStringThing extends Thing {
	String text;
	private static int[] lookupCodes = {6, 5, 8, 63, 14, 31, 36, 20};
	
	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		short[] codes = dict.getEntryReader(getTableId()).getCodeTable();
		
		if ((modifier == 7) || (modifier == 1)) {
			int istrue = codes[dataOffset++] & 0xFFFF;
			text = dict.readLocalized(3, istrue, -1, true);
		} else if (modifier == 2) {
			int wordDisplay = codes[dataOffset++] & 0xFFFF;
			text = dict.readLocalized(4, wordDisplay, -1, true);
		} else if (modifier == 3) {
			int nameDisplay = codes[dataOffset++] & 0xFFFF;
			text = dict.readLocalized(4, nameDisplay, -1, true);
		}
	}

	@Override
	public int getStyle(int mode)
	{
		return Format.STYLE_DEFAULT;
	}

}
